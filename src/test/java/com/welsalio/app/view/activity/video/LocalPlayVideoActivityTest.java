package com.welsalio.app.view.activity.video;

import android.content.Intent;

import com.welsalio.TestServer;
import com.welsalio.videoplayer.player.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/** Local playback: a downloaded file opens in the player with the chosen core. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayVideoActivityTest {

    /** A downloaded file plays; the error view's retry plays it again. */
    @Test
    public void playsTheLocalFileAndRetryPlaysItAgain() {
        String path = new File("stubs/stubserver/media/download/ep1.mp4").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPlayVideoActivity.class)
                .putExtra("path", path).putExtra("title", "下载测试 (第1集)").putExtra("player_core", "media");
        ActivityController<LocalPlayVideoActivity> controller = Robolectric.buildActivity(LocalPlayVideoActivity.class, intent).setup();
        LocalPlayVideoActivity activity = controller.get();
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        activity.errorView.findViewById(com.xiafantv.app.R.id.status_btn).performClick();
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        controller.pause().stop().destroy();
    }
}
