/*
 * Callback for when the user chooses to stop casting.
 */
package com.welsalio.app.view.activity.video.listener;

public interface OnUserStopCastListener {
    void onStopCast();
}
