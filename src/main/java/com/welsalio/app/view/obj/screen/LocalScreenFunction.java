package com.welsalio.app.view.obj.screen;

import android.app.Activity;

/**
 * The casting parts of the local player, which casts through the LeLink SDK: its cast has no
 * pause on the device, so the play/pause button only shows the state.
 */
public class LocalScreenFunction extends ScreenFunction {
    public LocalScreenFunction(Activity activity) {
        super(activity);
    }

    @Override
    protected void onPlayAndStop(boolean play) {
    }
}
