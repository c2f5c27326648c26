/*
 * Plays a video's episodes in ShortVideoActivity under Robolectric, with ShadowMediaPlayer told
 * each episode file's length so the players can reach the playing state. setUp loads the server
 * config, deletes saved history for video 406 so it opens at episode one, and registers media for
 * ep1 and ep2. open builds and shows a screen and records its controller, so close tears every
 * screen down after each test. player and page find a page's fragment by the tag "f" plus its
 * position, and playing checks that page's VideoView state. The tests cover swiping and history, a
 * late play address, recreation, pausing on swipe and tap, per-episode comments and likes,
 * deletion, a missing video and the chasing list.
 */
package com.welsalio.short_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.TestServer;
import com.welsalio.app.view.activity.video.ShadowSpeedMediaPlayer;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.videoplayer.controller.GestureVideoController;
import com.xiafantv.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.ApiServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import xyz.doikki.videoplayer.player.VideoView;

/** The short-video player: a video's episodes as swiped pages, each played through the play lines. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoActivityTest {

    @Before
    public void setUp() {
        Screens.server();
        // the video is new to the user: it opens at its first episode (the history outlives a test)
        HistorySQLOperationUtils.getInstance(RuntimeEnvironment.getApplication()).deleteHistory(406);
        for (String ep : new String[]{"ep1", "ep2"}) {
            // The data source must match the player's address exactly, including the "?406" query,
            // or the shadow has no media for it; 600000 ms gives each episode ten minutes, and 0
            // prepares it with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Constant.SERVER_HOST + "media/video/" + ep + ".mp4?406"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
    }

    /** The screens a test opened, closed when it ends so that no player of it plays on in a later test. */
    private final List<ActivityController<ShortVideoActivity>> opened = new ArrayList<>();

    @After
    public void close() {
        // Tests that close a screen themselves remove it from opened first, so no screen is
        // destroyed twice.
        for (ActivityController<ShortVideoActivity> screen : opened) screen.pause().stop().destroy();
    }

    private ActivityController<ShortVideoActivity> open(long id) {
        Intent intent = new Intent().putExtra("id", id);
        // visible() attaches the window so the pages are laid out and their players can start.
        ActivityController<ShortVideoActivity> screen = Robolectric.buildActivity(ShortVideoActivity.class, intent).setup().visible();
        opened.add(screen);
        return screen;
    }

    private static VideoView player(ShortVideoActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Matches the tag FragmentStateAdapter gives by default, "f" plus the page's position,
            // and takes it only while resumed, that is while that page is the one shown.
            if (f.isResumed() && f.getView() != null && f == activity.getSupportFragmentManager().findFragmentByTag("f" + page)) {
                return f.getView().findViewById(R.id.video_view);
            }
        }
        return null;
    }

    private static boolean playing(ShortVideoActivity activity, int page) {
        VideoView view = player(activity, page);
        // A page that is not shown gives null, so playing returns false instead of throwing.
        return view != null && view.getCurrentPlayState() == VideoView.STATE_PLAYING;
    }

    @Test
    public void playsTheFirstEpisodeSwipesToTheNextAndRecordsHistory() {
        ActivityController<ShortVideoActivity> controller = open(406);
        ShortVideoActivity activity = controller.get();
        TestServer.await(() -> playing(activity, 0));
        ((ViewPager2) activity.findViewById(R.id.video_view)).setCurrentItem(1, false);
        TestServer.await(() -> playing(activity, 1));
        // History is checked after the pause; it must point at index 1, the episode swiped to,
        // with the video's name.
        controller.pause();
        HistoryVideo history = HistorySQLOperationUtils.getInstance(activity).getHistoryVideo(406);
        assertNotNull(history);
        assertEquals(1, history.position);
        assertEquals("山海之间", history.videoName);
    }

    /** The screen closed while the episode's play address was asked for: the late address is dropped, nothing crashes. */
    @Test
    public void anAddressArrivingAfterTheScreenClosedIsDropped() {
        // Every address request blocks on closed until the test releases it, then answers through
        // the normal handler.
        ApiServer.Handler parse = TestServer.handler("provide/parse");
        CountDownLatch closed = new CountDownLatch(1);
        // A one-element array lets the handler's lambda set a flag the test thread reads.
        boolean[] asked = {false};
        TestServer.get().put("provide/parse", f -> {
            asked[0] = true;
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return parse.apply(f);
        });
        try {
            ActivityController<ShortVideoActivity> screen = open(406);
            TestServer.await(() -> asked[0]);
            // The screen is destroyed while its request is held, and removed from opened so close
            // skips it.
            opened.remove(screen.pause().stop().destroy());
        } finally {
            // Releasing the latch in finally lets the held request answer even when the test
            // fails, and the handler is restored for later tests.
            closed.countDown();
            TestServer.get().put("provide/parse", parse);
        }
        // Waits a full second past the release so the late answer lands on the destroyed screen
        // within this test, where a crash would fail it.
        long until = System.currentTimeMillis() + 1000;
        TestServer.await(() -> System.currentTimeMillis() > until);
    }

    /** A re-created screen (rotation) plays the episode again. */
    @Test
    public void playsAgainWhenRecreated() {
        ActivityController<ShortVideoActivity> controller = open(406);
        TestServer.await(() -> playing(controller.get(), 0));
        // recreate destroys and rebuilds the activity; the new instance's first page must reach
        // playing again.
        controller.recreate();
        TestServer.await(() -> playing(controller.get(), 0));
    }

    @Test
    @Config(shadows = ShadowSpeedMediaPlayer.class)
    public void withADeviceLikePlayerSwipingPausesTheLeftEpisode() {
        ShortVideoActivity activity = open(406).get();
        TestServer.await(() -> playing(activity, 0));
        ((ViewPager2) activity.findViewById(R.id.video_view)).setCurrentItem(1, false);
        TestServer.await(() -> playing(activity, 1));
        VideoView left = activity.getSupportFragmentManager().findFragmentByTag("f0").getView().findViewById(R.id.video_view);
        // With ShadowSpeedMediaPlayer the left page must end paused, not only the right page
        // playing.
        assertEquals(VideoView.STATE_PAUSED, left.getCurrentPlayState());
    }

    /** A tap on the shown episode pauses it, after the next page was built (each page's controller has its own listener). */
    @Test
    public void aTapPausesTheShownEpisodeWithTwoPagesBuilt() {
        ShortVideoActivity activity = open(406).get();
        ViewPager2 pages = activity.findViewById(R.id.video_view);
        TestServer.await(() -> playing(activity, 0));
        pages.setCurrentItem(1, false);
        TestServer.await(() -> playing(activity, 1));
        pages.setCurrentItem(0, false);
        TestServer.await(() -> playing(activity, 0));
        VideoView shown = player(activity, 0);
        // the player's container holds the picture, then the controller
        GestureVideoController controller = (GestureVideoController) ((ViewGroup) shown.getChildAt(0)).getChildAt(1);
        // The tap goes straight to the controller's single-tap handler with a bare ACTION_UP event
        // at 0,0, and the shown episode must then pause.
        controller.onSingleTapConfirmed(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestServer.await(() -> shown.getCurrentPlayState() == VideoView.STATE_PAUSED);
    }

    /** A comment and a like go with their episode: the first episode counts them when opened again, the second doesn't. */
    @Test
    public void commentsAndLikesStayWithTheirEpisode() {
        // tok-short is mapped to user 1 on the server and saved as the app's token, so the comment
        // and like are sent as that user.
        TestServer.get().data.getAsJsonObject("user_tokens").addProperty("tok-short", 1);
        MyApplication.sp.edit().putString("user_token", "tok-short").commit();
        ActivityController<ShortVideoActivity> first = open(406);
        TestServer.await(() -> playing(first.get(), 0));
        View page = page(first.get(), 0);
        page.findViewById(R.id.short_comment_button).performClick();
        first.get().getCommentView().editText.setText("第一集真好看");
        first.get().findViewById(R.id.short_comment_send_button).performClick();
        // The comment sheet's count changing shows the post was accepted for episode one.
        TestServer.await(() -> "1条评论".contentEquals(((TextView) first.get().findViewById(R.id.short_comment_count)).getText()));
        page.findViewById(R.id.short_up_button).performClick();
        TestServer.await(() -> page.findViewById(R.id.short_up_icon).isSelected());
        // The first screen is destroyed and dropped from opened before a new screen for the same
        // video is opened.
        opened.remove(first.pause().stop().destroy());

        ShortVideoActivity again = open(406).get();
        TestServer.await(() -> playing(again, 0));
        // The reopened first page reads its counts back: one comment, a selected like icon and one
        // like.
        assertEquals("1", ((TextView) page(again, 0).findViewById(R.id.video_comment_size)).getText().toString());
        assertTrue(page(again, 0).findViewById(R.id.short_up_icon).isSelected());
        assertEquals("1", ((TextView) page(again, 0).findViewById(R.id.video_up_size)).getText().toString());
        ((ViewPager2) again.findViewById(R.id.video_view)).setCurrentItem(1, false);
        TestServer.await(() -> playing(again, 1));
        // Episode two's count stays at 0, and its comment sheet must show the empty-list text.
        assertEquals("0", ((TextView) page(again, 1).findViewById(R.id.video_comment_size)).getText().toString());
        page(again, 1).findViewById(R.id.short_comment_button).performClick();
        TestServer.await(() -> TestServer.withText(again.findViewById(R.id.comment_container), "来早了，没有人发表评论，快抢沙发！") != null);
    }

    /** Deleting the episode's only comment empties the list and its count. */
    @Test
    public void deletingTheOnlyCommentEmptiesTheList() {
        TestServer.get().data.getAsJsonObject("user_tokens").addProperty("tok-short", 1);
        MyApplication.sp.edit().putString("user_token", "tok-short").commit();
        ShortVideoActivity activity = open(406).get();
        TestServer.await(() -> playing(activity, 0));
        ((ViewPager2) activity.findViewById(R.id.video_view)).setCurrentItem(1, false);
        TestServer.await(() -> playing(activity, 1));
        page(activity, 1).findViewById(R.id.short_comment_button).performClick();
        activity.getCommentView().editText.setText("第二集也好看");
        activity.findViewById(R.id.short_comment_send_button).performClick();
        TestServer.await(() -> "1条评论".contentEquals(((TextView) activity.findViewById(R.id.short_comment_count)).getText()));
        View comment = TestServer.withText(activity.findViewById(R.id.comment_list), "第二集也好看");
        while (comment.getId() != R.id.item) comment = (View) comment.getParent();
        comment.performLongClick();
        activity.findViewById(R.id.delete_comment_button).performClick();
        // The count dropping back to 0 and the text leaving the list show the delete reached both
        // the server and the list.
        TestServer.await(() -> "0条评论".contentEquals(((TextView) activity.findViewById(R.id.short_comment_count)).getText()));
        TestServer.await(() -> TestServer.withText(activity.findViewById(R.id.comment_list), "第二集也好看") == null);
    }

    private static View page(ShortVideoActivity activity, int page) {
        // Unlike player this does not require the fragment to be resumed, and it throws if no
        // fragment has that tag.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).getView();
    }

    @Test
    public void aMissingVideoOffersOnlyToClose() {
        // The server data has no video 99999, so the screen shows a dialog whose positive button
        // must finish the screen.
        ShortVideoActivity activity = open(99999).get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(activity::isFinishing);
    }

    /** The collection button puts the video on the chasing list; a second tap takes it off. */
    @Test
    public void theCollectionButtonChasesTheVideo() {
        ChasingSQLOperationUtils chasing = ChasingSQLOperationUtils.getInstance(RuntimeEnvironment.getApplication());
        // Clears any entry left by earlier runs so the first tap adds rather than removes.
        chasing.deleteHistory(406);
        ShortVideoActivity activity = open(406).get();
        TestServer.await(() -> playing(activity, 0));
        View page = page(activity, 0);
        page.findViewById(R.id.collection_button).performClick();
        // Icon and database are asserted straight after each click with no wait, so both change
        // within the click.
        assertTrue(page.findViewById(R.id.collection_icon).isSelected());
        assertEquals("山海之间", chasing.getHistoryVideo(406).videoName);
        page.findViewById(R.id.collection_button).performClick();
        assertFalse(page.findViewById(R.id.collection_icon).isSelected());
        assertNull(chasing.getHistoryVideo(406));
    }
}
