package com.welsalio.app.view.obj;

import com.welsalio.app.api.pojo.video.SetNumber;

/**
 * Tag of an episode button: its 1-based position and the episode.
 */
public class VideoCollectionButtonTag {
    public int position;
    public SetNumber setNumber;

    public VideoCollectionButtonTag(int position, SetNumber setNumber) {
        this.position = position;
        this.setNumber = setNumber;
    }
}
