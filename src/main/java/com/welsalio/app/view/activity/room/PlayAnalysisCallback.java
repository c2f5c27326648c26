/*
 * Gets the parsed play address for the room activity and loads it into the video view with its
 * headers. With play set it restarts playback and attaches a PlayStateListener; otherwise it shows
 * the play prompt, releases the player and enables progress control. Both outcomes dismiss the
 * loading dialog, while error shows a toast and closes the activity.
 */
package com.welsalio.app.view.activity.room;

import com.welsalio.app.api.pojo.video.PlaySources;
import com.welsalio.app.api.pojo.video.SetNumber;
import com.welsalio.app.api.pojo.video.VideoAnalysis;
import com.welsalio.app.view.obj.video.SourceSwitchHelper;
import com.welsalio.app.view.obj.video.VideoSourceManager;

import es.dmoral.toasty.Toasty;

import java.util.List;

class PlayAnalysisCallback implements VideoSourceManager.SourceCallback {
    final boolean play;
    final NewLiveBroadcastRoomActivity activity;
    final int position;
    PlayAnalysisCallback(final NewLiveBroadcastRoomActivity activity, final boolean play, final int position) {
        this.activity = activity;
        this.play = play;
        this.position=position;
    }

    @Override
    public void success(VideoAnalysis videoDatas) {
        activity.videoView.setUrl(videoDatas.url, videoDatas.header);
        if (play){
            // Only the room's landlord broadcasts progress -1 and, when the analysis flag is set,
            // clears it and syncs the URL of the selected collection to the room.
            if(activity.room.getLandlordUid().equals(activity.userId)){
                activity.socketHelper.getSocketClick().send(activity.createProgressMessage(-1));
                if(activity.sourceManager.isAnalysis()){
                    activity.sourceManager.setAnalysis(false);
                    activity.syncPlayUrl(activity.sourceManager.getCollection(activity.sourceManager.getSelectCollectionIndex()).url);
                }
            }
            activity.videoView.release();
            activity.videoView.start();

            // The listener keeps this callback so it can reach the activity and the episode
            // position it switches from.
            activity.videoView.setOnStateChangeListener(new PlayStateListener(this));

        }else{
            activity.playPrompt.show();
            activity.videoView.release();
            activity.progressControl.setEnable(true);

        }
        activity.loadingDialog.dismiss();

    }

    @Override
    public void error() {
        Toasty.error(activity, "没有找到视频资源").show();
        activity.loadingDialog.dismiss();
        activity.finish();
    }

    @Override
    public void switchSource(PlaySources source, List<SetNumber> collection, int position) {
        activity.switchSource(source);
    }

    @Override
    public void switchAnalysis() {
        SourceSwitchHelper.switchAnalysis(this);
    }
}
