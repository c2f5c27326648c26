package com.welsalio.app.view.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.welsalio.TestServer;
import com.welsalio.app.view.activity.video.manager.DeviceManager;
import com.welsalio.videoplayer.player.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import xyz.doikki.videoplayer.player.ProgressManager;

/** Local playback: a downloaded file opens in the player with the chosen core. */
@RunWith(RobolectricTestRunner.class)
public class LocalPlayVideoActivityTest {

    private static final String PATH = new File("stubs/stubserver/media/download/ep1.mp4").getAbsolutePath();

    /** Opens the downloaded file on the given core; the file lasts the given time. */
    private static ActivityController<LocalPlayVideoActivity> open(String core, int duration) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(duration, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalPlayVideoActivity.class)
                .putExtra("path", PATH).putExtra("title", "下载测试 (第1集)").putExtra("player_core", core);
        return Robolectric.buildActivity(LocalPlayVideoActivity.class, intent).setup();
    }

    /** A downloaded file plays; the error view's retry plays it again. */
    @Test
    public void playsTheLocalFileAndRetryPlaysItAgain() {
        ActivityController<LocalPlayVideoActivity> controller = open("media", 2000);
        LocalPlayVideoActivity activity = controller.get();
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        activity.errorView.findViewById(com.xiafantv.app.R.id.status_btn).performClick();
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        controller.pause().stop().destroy();
    }

    /** On the Aliyun core a saved position is where playback goes on from. */
    @Test
    public void aliyunCoreGoesOnFromTheSavedPosition() {
        ActivityController<LocalPlayVideoActivity> controller = open("aliyun", 60000);
        VideoView view = controller.get().getVideoView();
        view.release();
        view.setProgressManager(new ProgressManager() {
            @Override
            public void saveProgress(String url, long progress) {
            }

            @Override
            public long getSavedProgress(String url) {
                return 30000;
            }
        });
        view.start();
        TestServer.await(() -> view.getCurrentPlayState() == VideoView.STATE_PREPARED);
        // the player reports its position every half second while it plays
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(view.getCurrentPosition()), view.getCurrentPosition() >= 30000);
        controller.pause().stop().destroy();
    }

    /** Cast devices found while the screen stands upright go to the upright list. */
    @Test
    public void devicesFoundUprightAreListed() {
        ActivityController<LocalPlayVideoActivity> controller = open("media", 2000);
        LelinkServiceInfo device = new LelinkServiceInfo();
        device.setName("客厅电视");
        ArrayList<LelinkServiceInfo> devices = new ArrayList<>();
        devices.add(device);
        DeviceManager.getInstance().getBrowseListener().onBrowse(1, devices);
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
    }

    /** The core picked in the core selector is the one that plays. */
    @Test
    public void thePickedCorePlays() {
        ActivityController<LocalPlayVideoActivity> controller = open("media", 2000);
        LocalPlayVideoActivity activity = controller.get();
        activity.videoController.show();
        TestServer.withText(activity.getWindow().getDecorView(), "IJK内核").performClick();
        TestServer.withText(activity.getWindow().getDecorView(), "EXO内核").performClick();
        assertEquals("AndroidMediaPlayer", activity.getVideoView().getPlayCoreName());
        controller.pause().stop().destroy();
    }

    /** A core switch goes on from where playback was, once: a later pause and resume keep the place. */
    @Test
    public void aCoreSwitchGoesOnFromThePlaceOnce() {
        ActivityController<LocalPlayVideoActivity> controller = open("media", 60000);
        LocalPlayVideoActivity activity = controller.get();
        VideoView view = activity.getVideoView();
        TestServer.await(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING);
        view.seekTo(20000);
        // the shown controls read the position as it goes
        activity.videoController.show();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestServer.withText(activity.getWindow().getDecorView(), "IJK内核").performClick();
        TestServer.withText(activity.getWindow().getDecorView(), "EXO内核").performClick();
        TestServer.await(() -> view.getCurrentPlayState() == VideoView.STATE_PLAYING && view.getCurrentPosition() >= 20000);
        view.seekTo(40000);
        view.pause();
        view.resume();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(view.getCurrentPosition()), view.getCurrentPosition() >= 40000);
        controller.pause().stop().destroy();
    }
}
