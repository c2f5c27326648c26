package com.welsalio.app.view.activity.video;

/**
 * What the LeLink cast plays: the local file being cast, and the sample 1080p addresses (none in
 * this build).
 */
public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();
    private String localVideo;

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public String[] getDrama_1080() {
        return new String[0];
    }

    public void setLocalVideo(String localVideo) {
        this.localVideo = localVideo;
    }
}
