package com.welsalio.app.view.activity.video.manager;

import com.hpplay.sdk.source.api.INewPlayerListener;

/**
 * Holds the page that hears the LeLink cast's playback (null: nobody).
 */
public class CastManager {
    private static final CastManager INSTANCE = new CastManager();
    private INewPlayerListener playerListener;

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void addPlayerListener(INewPlayerListener playerListener) {
        this.playerListener = playerListener;
    }
}
