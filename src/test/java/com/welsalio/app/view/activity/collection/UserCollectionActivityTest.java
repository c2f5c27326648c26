/*
 * Robolectric test of the saved-videos screen. It fills the collection store directly through
 * CollectionSQLOperationUtils, then builds UserCollectionActivity and checks four things: the row
 * count, the title's count, that a tap starts PlayVideoActivity with the video's id left in
 * CarryVideoId, and edit-mode deletion down to an empty page. TestServer.get must run before any
 * screen is built. The row lookups reuse the static shownList and name helpers of
 * TextHistoryRecordActivityTest.
 */
package com.welsalio.app.view.activity.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.TestServer;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.history.TextHistoryRecordActivityTest;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.sql.CollectionSQLOperationUtils;
import com.welsalio.sql.entry.UserCollectionObj;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Saved videos: added once each, listed per type newest first, played, picked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class UserCollectionActivityTest {

    /**
     * Only type, parent, id and name vary between entries; the other fields stay fixed, so any two
     * entries with the same id are the same save.
     */
    private static UserCollectionObj saved(int type, int parent, int id, String name) {
        return new UserCollectionObj(type, parent, id, "", "", "", name, "", "1");
    }

    @Test
    public void addsOnceListsPlaysAndDeletes() throws InterruptedException {
        TestServer.get(); // before the screen makes its Retrofit client, so answers come on the main looper
        CollectionSQLOperationUtils store = CollectionSQLOperationUtils.getInstance(RuntimeEnvironment.getApplication());
        // Empties the store first so the three rows added below are the only ones, which the
        // counts of 3 and 1 checked later rely on.
        store.delete();
        assertTrue(store.addCollection(saved(1, 0, 301, "甲片")));
        // The short pauses between saves keep them apart in order of time, so the newest-first
        // listing is fixed: 丙漫 (303), 乙剧 (302), 甲片 (301).
        Thread.sleep(5);
        assertTrue(store.addCollection(saved(13, 2, 302, "乙剧")));
        Thread.sleep(5);
        assertTrue(store.addCollection(saved(4, 0, 303, "丙漫")));
        // a second save of the same video is refused
        assertFalse(store.addCollection(saved(1, 0, 301, "甲片")));
        // Looks a video up by its id alone, here the series entry saved with type 13 and parent 2.
        assertTrue(store.isCollection(302));

        UserCollectionActivity activity = Robolectric.buildActivity(UserCollectionActivity.class).setup().get();
        // Runs the work the screen posted while loading, so the list's adapter is filled before it
        // is read.
        ShadowLooper.idleMainLooper();
        RecyclerView all = TextHistoryRecordActivityTest.shownList(activity, R.id.collection_content);
        // Three rows, not four: the refused duplicate of 301 never reached the store.
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("我的收藏（共3条)", activity.title.getText().toString());
        assertTrue(TextHistoryRecordActivityTest.name(all, 0).startsWith("丙漫"));
        // With newest first, position 1 is 乙剧, so the play page is opened for id 302.
        all.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(302, CarryVideoId.getId());

        // edit: pick two rows, delete them
        activity.edit.performClick();
        ShadowLooper.idleMainLooper();
        // Positions 0 and 2 are 丙漫 and 甲片, which leaves only 乙剧 after the delete.
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The list's parent is the page that also holds the delete_select, select_all and
        // select_button_layout views used below.
        View page = (View) all.getParent();
        page.findViewById(R.id.delete_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, all.getAdapter().getItemCount());
        assertTrue(TextHistoryRecordActivityTest.name(all, 0).startsWith("乙剧"));
        assertEquals("我的收藏（共1条)", activity.title.getText().toString());

        // select all and delete: the page empties and edit mode ends
        page.findViewById(R.id.select_all).performClick();
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.delete_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Reads the store itself, not the adapter, so this proves the rows were removed from the
        // database.
        assertEquals(0, store.getCollectionCount());
        assertEquals("编辑", activity.edit.getText().toString());
        assertEquals("我的收藏", activity.title.getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.select_button_layout).getVisibility());
    }

    /** A re-created screen (rotation) keeps listing the saved videos of its pages. */
    @Test
    public void listsAgainWhenRecreated() {
        TestServer.get(); // before the screen makes its Retrofit client, so answers come on the main looper
        CollectionSQLOperationUtils store = CollectionSQLOperationUtils.getInstance(RuntimeEnvironment.getApplication());
        store.delete();
        assertTrue(store.addCollection(saved(1, 0, 301, "甲片")));
        ActivityController<UserCollectionActivity> screen = Robolectric.buildActivity(UserCollectionActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // Rebuilds the activity as a rotation would; the idle after it lets the new screen's pages
        // load their rows before they are counted.
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, TextHistoryRecordActivityTest.shownList(screen.get(), R.id.collection_content).getAdapter().getItemCount());
        assertEquals("我的收藏（共1条)", screen.get().title.getText().toString());
        screen.pause().stop().destroy();
    }
}
