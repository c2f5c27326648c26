/*
 * Exercises PlayVideoActivity end to end under Robolectric. TestServer supplies the video details,
 * play lines and config, ShadowMediaPlayer plays the episode files, and each test drives one
 * player feature from its button, then checks the resulting URL, play state, database row or
 * server data. setUp resets the shared statics, registers ten-minute media for ep1 and ep2, and
 * clears the watch-count preferences. open() must be called first in every test: it sets the video
 * id, puts the page's own ConnectivityManager on Wi-Fi, returns once playback is playing, and
 * keeps the controller in a static field that tests use for teardown.
 */
package com.welsalio.app.view.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.gson.JsonObject;
import com.welsalio.global.AppStatus;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.xiafantv.app.R;
import com.welsalio.app.view.fragment.video.DetailsFragment;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.CollectionSQLOperationUtils;
import com.welsalio.sql.SkipSQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.entry.SkipVideo;

import java.time.Duration;
import java.time.LocalTime;
import java.util.concurrent.TimeUnit;

import org.fourthline.cling.support.MediaRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.welsalio.videoplayer.player.VideoView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;


/** The video page: details load, the play lines resolve the episode's address and the player plays it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSpeedMediaPlayer.class)
public class PlayVideoActivityTest {

    @Before
    public void setUp() {
        // Called first so that TestServer is set up; the next line reads its config data.
        TestServer.get();
        // appConfig is rebuilt from the config data every time, so a test's changes to it, such as
        // the ad settings, do not carry over to the next test.
        Constant.appConfig = new Gson().fromJson(TestServer.get().data.get("config"), BackstageConfig.class);
        // The reward-ad test writes ad.player and ad.ad_episodes, so a config without an ad block
        // gets an empty one instead of null.
        if (Constant.appConfig.ad == null) Constant.appConfig.ad = new BackstageConfig.Ad();
        AppStatus.APP_STATUS = 1;
        // watchCount is static, so it is zeroed before each test.
        Constant.watchCount = 0;
        for (String ep : new String[]{"ep1", "ep2"}) {
            // Each episode URL gets 600000 ms, that is ten minutes; the cast test's 00:10:00 and
            // the auto-next test's 601-second idle depend on this length.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.SERVER_HOST + "media/video/" + ep + ".mp4"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        // Autoplay is on because open() waits for the playing state; the watch-count and sign-time
        // keys are removed so the reward-ad test starts without them.
        prefs().edit()
                .putBoolean("auto_play_video", true).remove("user_watch_size").remove("user_sign_time").commit();
    }

    /**
     * Holds the page last built by open(); a later open() overwrites it, so tests that reopen the
     * page tear the earlier one down first.
     */
    static ActivityController<PlayVideoActivity> controller;

    /**
     * The player settings live in the ll_user_setting file; tests write its keys before open() and
     * read them afterwards.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
    }

    static PlayVideoActivity open(int id) {
        // The id must be set before the activity is built, because the page loads the video it
        // names.
        CarryVideoId.setId(id);
        // The activity is only created here, not set up, so its context exists for the network
        // setting before its lifecycle runs.
        controller = Robolectric.buildActivity(PlayVideoActivity.class);
        // on SDK 35 each context has its own ConnectivityManager: the page's own is on Wi-Fi too
        Shadows.shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // setup() drives the page through create, start and resume, and its loading starts from
        // there.
        PlayVideoActivity activity = controller.setup().get();
        // Every test below begins from a playing episode.
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        return activity;
    }

    @Test
    public void openingAVideoPlaysItsFirstEpisodeThroughThePlayLine() {
        PlayVideoActivity activity = open(951);
        // Video 951 plays episode 1 from its first play line, with no query added.
        assertEquals(Constant.SERVER_HOST + "media/video/ep1.mp4", activity.getVideoURL());
    }

    @Test
    public void aDeadParseLineFallsBackToTheNextLine() {
        PlayVideoActivity activity = open(952);
        // The first line of video 952 is dead, and the URL that plays ends in the video id,
        // showing it came from the next line.
        assertEquals(Constant.SERVER_HOST + "media/video/ep2.mp4?952", activity.getVideoURL());
    }

    /** A source whose every line is dead falls back to the next source. */
    @Test
    public void aSourceWithOnlyDeadLinesFallsBackToTheNextSource() {
        PlayVideoActivity activity = open(954);
        // As with 952, the URL carries the video id, here 954.
        assertEquals(Constant.SERVER_HOST + "media/video/ep2.mp4?954", activity.getVideoURL());
        // The source the details fragment ends on has the id up.
        assertEquals("up", details(activity).getSource().id);
    }

    /**
     * Finds the page's DetailsFragment by type; if none is attached yet it returns null, and the
     * caller then fails with NullPointerException.
     */
    static DetailsFragment details(PlayVideoActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailsFragment) return (DetailsFragment) f;
        }
        return null;
    }

    @Test
    public void pickingAnotherEpisodePlaysIt() {
        PlayVideoActivity activity = open(951);
        DetailsFragment details = details(activity);
        // anthologyListArray holds one view per episode; index 1 is the second episode, ep2.
        details.anthologyListArray[1].performClick();
        TestServer.await(() -> activity.getVideoURL().endsWith("ep2.mp4")
                && activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        // selectCollectionIndex is zero-based, so 1 marks the second episode.
        assertEquals(1, details.selectCollectionIndex);
    }

    /** The player's own episode panel plays the episode picked there. */
    @Test
    public void thePlayersEpisodePanelPlaysThePickedEpisode() {
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.select_collection).performClick();
        RecyclerView episodes = activity.findViewById(R.id.collection_rv);
        // The list gets a size so its rows exist and withText can find the one for episode 2.
        layOut(episodes);
        TestServer.withText(episodes, "2").performClick();
        TestServer.await(() -> activity.getVideoURL().endsWith("ep2.mp4")
                && activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    /** Leaving the page after playback writes the watch-history row for the episode. */
    @Test
    public void leavingAfterPlaybackWritesTheWatchHistory() {
        // History recording is switched on before the page opens.
        prefs().edit()
                .putBoolean("record_video", true).commit();
        PlayVideoActivity activity = open(951);
        // The page is paused and stopped but not destroyed, and the history row checked next is
        // already written.
        controller.pause().stop();
        HistoryVideo history = AppHistorySQLOperationUtils.getInstance(activity).getHistoryVideo(951);
        assertEquals("山海小镇", history.videoName);
        // No simulated time passes before leaving, so the saved position is 0.
        assertEquals(0, history.position);
    }

    /** With player ads on, the first episode past the free count waits for a completed reward ad, counted for the day. */
    @Test
    public void theRewardAdGatesPlaybackOncePerDay() {
        // Player ads on with zero free episodes puts the very first episode behind the reward ad.
        Constant.appConfig.ad.player = 1;
        Constant.appConfig.ad.ad_episodes = 0;
        PlayVideoActivity activity = open(951);
        SharedPreferences prefs = prefs();
        // After the ad, one episode is counted and a sign time is stored, both under the keys
        // setUp cleared.
        assertEquals(1, prefs.getInt("user_watch_size", 0));
        assertTrue(prefs.getLong("user_sign_time", 0) > 0);
        assertEquals(Constant.SERVER_HOST + "media/video/ep1.mp4", activity.getVideoURL());
    }

    /** A danmaku sent from the player is stored for the episode, at the position chosen in the danmaku settings. */
    @Test
    public void aSentDanmakuIsStoredForTheEpisodeAtTheChosenPosition() {
        PlayVideoActivity activity = open(951);
        // The live array of stored danmaku; its size before sending gives the index of the new
        // entry.
        JsonArray bullets = TestServer.get().data.getAsJsonArray("video_bullets");
        int before = bullets.size();
        activity.findViewById(R.id.bullet_setting).performClick();
        activity.findViewById(R.id.bullet_top).performClick();
        // The top button stores 1 under user_bullet_position, and the sent danmaku carries the
        // same position below.
        assertEquals(1, prefs().getInt("user_bullet_position", 0));
        activity.findViewById(R.id.danm_send).performClick();
        ((EditText) activity.findViewById(R.id.et_pop_danmaku)).setText("顶部弹幕");
        activity.findViewById(R.id.btn_pop_danmaku).performClick();
        // The send goes through TestServer, so the wait is on the array growing by exactly one.
        TestServer.await(() -> bullets.size() == before + 1);
        JsonObject bullet = bullets.get(before).getAsJsonObject();
        assertEquals("顶部弹幕", bullet.get("content").getAsString());
        assertEquals(951, bullet.get("vod_id").getAsInt());
        assertEquals(1, bullet.get("position").getAsInt());
    }

    /** A short "#RGB" typed as the danmaku colour is refused with a toast; the stored colour stays. */
    @Test
    public void aShortColourCodeIsRefusedInTheDanmakuSettings() {
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.bullet_setting).performClick();
        activity.findViewById(R.id.select_color_text).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Shadows.shadowOf(dialog).getView()).setText("#abc");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the toast raised by the positive button show.
        ShadowLooper.idleMainLooper();
        assertEquals("请输入正确是颜色", ShadowToast.getTextOfLatestToast());
        // The refused colour leaves no user_bullet_color key at all.
        assertFalse(prefs().contains("user_bullet_color"));
        controller.pause().stop().destroy();
    }

    /** The collect button stores the video; a second tap removes it. */
    @Test
    public void theCollectButtonAddsAndRemovesTheVideo() {
        PlayVideoActivity activity = open(951);
        CollectionSQLOperationUtils sql = CollectionSQLOperationUtils.getInstance(activity);
        // The first tap stores the video with its name, and the second removes it from the same
        // table.
        activity.findViewById(R.id.collection).performClick();
        assertTrue(sql.isCollection(951));
        assertEquals("山海小镇", sql.getCollection(951).getVideoName());
        activity.findViewById(R.id.collection).performClick();
        assertFalse(sql.isCollection(951));
    }

    /** A saved intro time is stored for the video and the next playback starts past it. */
    @Test
    public void theSavedIntroIsSkippedWhenPlaybackStarts() {
        PlayVideoActivity activity = open(951);
        // The dialog's minute and second fields give 01:30, that is 90 seconds.
        activity.findViewById(R.id.add_skip).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.before_minute)).setText("01");
        ((TextView) dialog.findViewById(R.id.before_second)).setText("30");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("01:30", SkipSQLOperationUtils.getInstance(activity).getSkipVideoById(951).beforeTime);
        // The page is torn down before reopening, since open() replaces the static controller.
        controller.pause().stop().destroy();
        PlayVideoActivity again = open(951);
        // 90000 ms is the 01:30 intro, so the new playback started past it.
        assertTrue(again.getVideoView().getCurrentPosition() >= 90000);
    }

    /** The 30-minute sleep timer pauses playback when it fires, not before. */
    @Test
    public void theSleepTimerPausesPlaybackAfterThirtyMinutes() {
        // This test gives ep1 two hours, longer than the 30-minute timer, so the episode cannot
        // end first; it overrides the ten minutes from setUp.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.SERVER_HOST + "media/video/ep1.mp4"),
                new ShadowMediaPlayer.MediaInfo(7200000, 0));
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.sleep).performClick();
        activity.findViewById(R.id.minutes_30).performClick();
        // After 29 simulated minutes the timer has not fired yet; the next minute reaches 30 and
        // pauses playback.
        ShadowLooper.idleMainLooper(29, TimeUnit.MINUTES);
        assertEquals(VideoView.STATE_PLAYING, activity.getVideoView().getCurrentPlayState());
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
        assertEquals(VideoView.STATE_PAUSED, activity.getVideoView().getCurrentPlayState());
    }

    /** The feedback popup sends the chosen type and the words, and the server stores them. */
    @Test
    public void theFeedbackPopupStoresTheFeedback() {
        PlayVideoActivity activity = open(951);
        // The live array of stored feedback; its size locates the new entry.
        com.google.gson.JsonArray stored = TestServer.get().data.getAsJsonArray("settings_video_feedback");
        int before = stored.size();
        activity.findViewById(R.id.feedback).performClick();
        RecyclerView types = activity.findViewById(R.id.feedback_list);
        layOut(types);
        // Row 1 is the second feedback type, which is then stored as type_name.
        types.getChildAt(1).findViewById(R.id.check_item).performClick();
        ((EditText) activity.findViewById(R.id.user_feedback_content)).setText("卡住了");
        activity.findViewById(R.id.submit).performClick();
        TestServer.await(() -> stored.size() == before + 1);
        JsonObject entry = stored.get(before).getAsJsonObject();
        assertEquals("画面卡顿", entry.get("type_name").getAsString());
        // The stored content starts with the typed words, then a newline and the video's name.
        assertTrue(entry.get("gbook_content").getAsString().startsWith("卡住了\n山海小镇"));
    }

    /** With overlay permission the small window takes the player and plays on after the page is left; closing it pauses. */
    @Test
    public void theSmallWindowTakesThePlayerAndItsCloseIconPauses() {
        // Overlay permission is granted before the page opens.
        ShadowSettings.setCanDrawOverlays(true);
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.small_window).performClick();
        // The page is left by pause and stop only, and the player keeps playing in the small
        // window.
        controller.pause().stop();
        assertTrue(activity.getVideoView().isTinyScreen());
        assertEquals(VideoView.STATE_PLAYING, activity.getVideoView().getCurrentPlayState());
        // getWindow_2() returns the small window's view; its clear icon closes it and pauses
        // playback.
        activity.getVideoView().getWindow_2().findViewById(R.id.clear).performClick();
        assertFalse(activity.getVideoView().isTinyScreen());
        assertEquals(VideoView.STATE_PAUSED, activity.getVideoView().getCurrentPlayState());
    }

    /** The share panel copies the share link, and its poster carries a QR code of the same link. */
    @Test
    public void sharingCopiesTheLinkAndThePosterCodeReadsIt() throws Exception {
        PlayVideoActivity activity = open(951);
        // The config's user.share_url is expected both on the clipboard and in the poster code.
        String link = Constant.appConfig.user.share_url;
        activity.findViewById(R.id.share).performClick();
        activity.findViewById(R.id.share_copy_app_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The share panel is opened again to reach the poster option.
        activity.findViewById(R.id.share).performClick();
        activity.findViewById(R.id.invitation_cancel_preserve).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.poster_layout).getVisibility());
        // The poster's QR bitmap is fed pixel by pixel to the ZXing reader, so the test checks
        // that the code decodes to the link, not only that an image is set.
        Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.poster_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(link, new QRCodeReader().decode(image).getText());
    }

    /** The 一起看 tab turns the page's pager to the watch-together page. */
    @Test
    public void theTogetherTabShowsTheWatchTogetherPage() {
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.talk_together_button).performClick();
        ViewPager2 pager = activity.findViewById(R.id.video_content);
        // The check needs pager item 2 and the invite text that names this video.
        TestServer.await(Duration.ofMillis(50), () -> pager.getCurrentItem() == 2
                && TestServer.withText(pager, "和好友一起看《山海小镇》，点击播放器上的一起看按钮创建房间") != null);
    }

    /**
     * A renderer found on the network takes the episode: the page pauses, the cast panel shows the renderer's time and
     * duration, and its stop button ends the cast and plays on the phone again.
     */
    @Test
    public void castingToAFoundRendererPlaysTheEpisodeThere() {
        // screen_patten is switched on before the page opens.
        prefs().edit()
                .putBoolean("screen_patten", true).commit();
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.tv_button).performClick(); // the details tab's 投屏
        // TestServer.renderer receives the cast; its transport state is checked after the cast
        // ends.
        MediaRenderer renderer = TestServer.renderer;
        ShadowLooper.idleMainLooper();
        ListView devices = activity.findViewById(R.id.vertical_device_content);
        // Clicking the first listed device starts the cast.
        Shadows.shadowOf(devices).performItemClick(0);
        // isPlay turns true once the cast plays; the page then holds isScreen and pauses its own
        // player.
        TestServer.await(() -> activity.isPlay);
        assertTrue(activity.isScreen);
        assertEquals(VideoView.STATE_PAUSED, activity.getVideoView().getCurrentPlayState());
        TextView time = activity.screenFunction.screenSchedule;
        // The panel time is HH:MM:SS, read as seconds; 3 simulated seconds must add at least 2,
        // for example 00:00:05 to at least 00:00:07.
        long before = LocalTime.parse(time.getText()).toSecondOfDay();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(LocalTime.parse(time.getText()).toSecondOfDay() >= before + 2);
        // 00:10:00 is the 600000 ms length that setUp gives ep1.
        assertEquals("00:10:00", activity.screenFunction.screenDuration.getText().toString());

        TestServer.withText(activity.getWindow().getDecorView(), "结束投屏").performClick();
        // Ending the cast stops the renderer and clears isScreen, and the phone's player then
        // plays again.
        assertEquals(MediaRenderer.STOPPED, renderer.getTransportState());
        assertFalse(activity.isScreen);
        TestServer.await(() -> activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    /** A Tencent line is converted through the platform's answer; picking another picture quality plays that stream. */
    @Test
    public void pickingAnotherPictureQualityPlaysItsStream() {
        // The line of video 953 goes through conversion and ends on ep3.mp4.
        PlayVideoActivity activity = open(953);
        assertEquals(Constant.SERVER_HOST + "media/video/ep3.mp4", activity.getVideoURL());
        activity.findViewById(R.id.picture).performClick();
        RecyclerView qualities = activity.findViewById(R.id.picture_list);
        layOut(qualities);
        // Row 1 is the second quality; its stream ends in ep3_hd.mp4, and the picture button then
        // shows its name.
        qualities.getChildAt(1).findViewById(R.id.item).performClick();
        TestServer.await(() -> activity.getVideoURL().endsWith("ep3_hd.mp4")
                && activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("标清", ((TextView) activity.findViewById(R.id.picture)).getText().toString());
    }

    /** The play line's subtitle file shows each cue at its time, traditional characters turned simplified. */
    @Test
    public void theLinesSubtitleShowsEachCueAtItsTime() {
        PlayVideoActivity activity = open(951);
        TextView bottom = activity.findViewById(R.id.bottom_sub_title);
        // 5500 ms lies inside the cue expected here; the wait gives the subtitle update time to
        // show it.
        activity.getVideoView().seekTo(5500);
        TestServer.await(Duration.ofMillis(200), () -> bottom.getVisibility() == View.VISIBLE && "这里开始了".contentEquals(bottom.getText()));
    }

    /** Seeking back into the gap between two cues does not show again the cue that ended before it. */
    @Test
    public void seekingIntoAGapBetweenCuesDoesNotShowTheEndedCue() {
        PlayVideoActivity activity = open(951);
        TextView bottom = activity.findViewById(R.id.bottom_sub_title);
        activity.getVideoView().seekTo(5500);
        TestServer.await(Duration.ofMillis(200), () -> "这里开始了".contentEquals(bottom.getText()));
        // 4500 ms falls in the gap after the earlier cue ended and before the cue at 5500 ms.
        activity.getVideoView().seekTo(4500);
        // Four 100 ms idles cover 4500 to 4900 ms, still inside the gap, and the check runs after
        // each one.
        for (int i = 0; i < 4; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            assertFalse("小镇的早晨".contentEquals(bottom.getText()));
        }
        controller.pause().stop().destroy();
    }

    /** Douban's search gives the video's score, sent to the server; Douban's poster is sent only when the video's own fails. */
    @Test
    public void theDoubanScoreIsSentToTheServerWithAPosterOnlyForABrokenOne() {
        // The first video record in TestServer's data, changed in place; the page's reports land
        // here.
        JsonObject video = TestServer.get().data.getAsJsonArray("videos_video").get(0).getAsJsonObject();
        // The score starts at 8.1 so the wait can see it turn into the searched 8.6.
        video.addProperty("vod_score", "8.1");
        open(951);
        TestServer.await(() -> "8.6".equals(video.get("vod_score").getAsString()));
        assertEquals("35012345", video.get("vod_douban_id").getAsString());
        // The video's own poster loads, so vod_pic stays unchanged.
        assertEquals("media/user/slider.jpg", video.get("vod_pic").getAsString());
        controller.pause().stop().destroy();
        // The key is removed so that the second open runs the search again.
        prefs().edit().remove("douban_time_951").commit();
        // A poster path that fails makes the page send the searched poster instead.
        video.addProperty("vod_pic", "media/user/none.jpg");
        open(951);
        TestServer.await(() -> "https://img.example/s35012345.jpg".equals(video.get("vod_pic").getAsString()));
        // The poster is put back because the data is shared with later tests.
        video.addProperty("vod_pic", "media/user/slider.jpg");
    }

    /** With skipping on, playback reaching the saved outro moves on to the next episode. */
    @Test
    public void reachingTheSavedOutroPlaysTheNextEpisode() {
        // With authSkip on, the skip row gives an outro at 01:00, that is 60 s into the episode,
        // and an empty intro.
        prefs().edit().putBoolean("authSkip", true).commit();
        SkipVideo skip = new SkipVideo();
        skip.videoId = 951;
        skip.videoName = "山海小镇";
        skip.beforeTime = "";
        skip.afterTime = "01:00";
        SkipSQLOperationUtils.getInstance(RuntimeEnvironment.getApplication()).addSkip(skip);
        PlayVideoActivity activity = open(951);
        // After 50 simulated seconds the outro is not reached, so ep1 still plays.
        ShadowLooper.idleMainLooper(50, TimeUnit.SECONDS);
        assertTrue(activity.getVideoURL().endsWith("ep1.mp4"));
        // Fifteen more seconds pass the 60 s outro, and the page moves to ep2.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        TestServer.await(() -> activity.getVideoURL().endsWith("ep2.mp4")
                && activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    /** With auto-next on, an episode that ends plays the next one. */
    @Test
    public void anEpisodeThatEndsPlaysTheNextWithAutoNextOn() {
        prefs().edit()
                .putBoolean("auto_play_next_collection", true).commit();
        PlayVideoActivity activity = open(951);
        // 601 s is one second past ep1's 600 s length, so the episode has ended.
        ShadowLooper.idleMainLooper(601, TimeUnit.SECONDS);
        TestServer.await(() -> activity.getVideoURL().endsWith("ep2.mp4")
                && activity.getVideoView().getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    /** The speed panel sets the player's speed. */
    @Test
    public void theSpeedPanelSetsThePlaybackSpeed() {
        PlayVideoActivity activity = open(951);
        activity.findViewById(R.id.double_speed).performClick();
        // The 2.0X row is found inside the video view's speed panel.
        TestServer.withText(activity.getVideoView(), "2.0X").performClick();
        assertEquals(2.0f, activity.getVideoView().getSpeed(), 0f);
    }

    /** Lays a list out on a 1080 x 1000 screen, so that its rows exist. */
    static void layOut(View view) {
        // EXACTLY specs force a 1080 by 1000 size whatever the layout params are, and layout then
        // places the rows so they can be reached.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1000);
    }
}
