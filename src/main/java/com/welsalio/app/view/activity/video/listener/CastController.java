package com.welsalio.app.view.activity.video.listener;

import android.app.Activity;

/**
 * State of a cast from the page: whether the page's cast controls take taps, and who hears the
 * user stopping the cast. renderLocal hands the picture back to the page's own player.
 */
public class CastController {
    private OnUserStopCastListener listener;
    private boolean clickable = true;

    public CastController(Activity activity) {
    }

    public void setOnUserStopCastListener(OnUserStopCastListener listener) {
        this.listener = listener;
    }

    /**
     * The page restarts its own player itself, so nothing is left to switch here.
     */
    public void renderLocal() {
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
