/*
 * Covers the watch-history screen and the local tables behind it. listsOpensAndDeletes seeds two
 * HistoryVideo rows through HistorySQLOperationUtils, one SDK and one local-server. It checks that
 * each row opens its own player and that deleting in select mode leaves one row. The other tests
 * use the storage layer directly. One checks that ShortHistoryTool keeps update_time as a full
 * long. The other checks that the last_watch and history tables are both reachable when their two
 * helpers are opened one after the other.
 */
package com.welsalio.short_video.activity;

import com.welsalio.TestServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.short_video.Screens;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.short_video.sql.entry.ShortVideoHistory;
import com.welsalio.short_video.sql.tool.ShortHistoryTool;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.welsalio.sql.helpers.HistorySqlLiteOpenHelper;
import com.welsalio.sql.helpers.LastWatchSqlListOpenHelper;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RobolectricTestRunner;

/** Watch history: lists the dramas watched, opens each on its own player, deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class ShortHistoryActivityTest {

    /**
     * Robolectric's application context, shared by the screens and the database helpers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void add(int id, String name, int position, int belong) {
        HistoryVideo video = new HistoryVideo();
        video.videoId = id;
        video.videoName = name;
        video.position = position;
        video.belong = belong;
        // time reuses the id, giving each seeded row a distinct value.
        video.time = id;
        HistorySQLOperationUtils.getInstance(context).addHistory(video);
    }

    @Test
    public void listsOpensAndDeletes() {
        // Seeded at position 5, this row is expected to show as 观看至6集, one past the stored
        // position.
        add(3002, "山间小院", 5, HistoryVideo.SDK);
        add(951, "山海小镇", 0, HistoryVideo.LOCAL_SERVER);
        ShortHistoryActivity activity = Robolectric.buildActivity(ShortHistoryActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // Waits for the list, which fills asynchronously, to show the SDK row's progress text.
        TestServer.await(() -> Screens.texts(root).contains("观看至6集"));

        ((View) TestServer.withText(root, "山间小院").getParent().getParent()).performClick();
        // The SDK row starts SdkPlayerDetailsActivity with the request extra set to true.
        Intent sdk = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkPlayerDetailsActivity.class.getName(), sdk.getComponent().getClassName());
        assertTrue(sdk.getBooleanExtra("request", false));
        ((View) TestServer.withText(root, "山海小镇").getParent().getParent()).performClick();
        // The local-server row starts ShortVideoActivity with its id as a long extra, here 951.
        Intent local = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(951L, local.getLongExtra("id", 0));

        // The function button enters select mode. The looper is drained so the mode change has run
        // before the next click, which then selects the row instead of opening it.
        activity.findViewById(R.id.function_button).performClick();
        ShadowLooper.idleMainLooper();
        ((View) TestServer.withText(root, "山海小镇").getParent().getParent()).performClick();
        // Deletes the selected rows; the database is then polled until the count drops from two to
        // one.
        activity.findViewById(R.id.delete_select).performClick();
        TestServer.await(() -> HistorySQLOperationUtils.getInstance(context).getHistoryList().size() == 1);
        // The remaining row on screen is the unselected 山间小院.
        assertTrue(Screens.texts(root).contains("山间小院"));
    }

    /** The short-video history keeps the wall-clock milliseconds of the last watch, more than an int holds. */
    @Test
    public void shortHistoryKeepsTheWatchTimeWhole() {
        // Taken before the insert, so an update_time set during the insert must be at least this.
        long start = System.currentTimeMillis();
        ShortVideoHistory entry = new ShortVideoHistory();
        entry.video_id = 4101;
        // Only video_id is set on the entry; update_time comes from the insert itself.
        ShortHistoryTool.getInstance(context).insert(entry);
        // Both query and queryAll must return the full millisecond value. A value cut to int would
        // fall far below start.
        assertTrue(ShortHistoryTool.getInstance(context).query(4101).update_time >= start);
        assertTrue(ShortHistoryTool.getInstance(context).queryAll().get(0).update_time >= start);
    }

    /** The last-watch table and the watch history both open, whichever helper comes first. */
    @Test
    public void lastWatchAndHistoryOpenTogether() {
        // SQLiteOpenHelper opens its database lazily, so the order of the getWritableDatabase
        // calls below decides which helper opens first.
        LastWatchSqlListOpenHelper lastWatch = new LastWatchSqlListOpenHelper(context);
        HistorySqlLiteOpenHelper history = new HistorySqlLiteOpenHelper(context);
        // Each query throws if its table is missing, which is the whole check; the cursors are
        // closed at once.
        lastWatch.getWritableDatabase().query("last_watch", null, null, null, null, null, null).close();
        history.getWritableDatabase().query("history", null, null, null, null, null, null).close();
        // Closes both helpers so no database stays open for later tests.
        lastWatch.close();
        history.close();
    }
}
