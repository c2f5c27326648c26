/*
 * Robolectric tests of the watch-history screens. setUp empties the history store and adds three
 * entries (ids 201, 202, 203) with a rising last value, then each test builds a screen and checks
 * its rows, its title count, which activity a tap starts and what deletion leaves in the store.
 * The screens covered are TextHistoryRecordActivity, its search screen (opened from its intent or
 * built with a type list), the drama app's search screen and the older HistoryRecordActivity. The
 * static helpers shownList, name and tab find the page on screen, read a row's name and switch
 * tabs; other tests reuse them.
 */
package com.welsalio.app.view.activity.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;

/** Watch history: the list per type, playing an entry, select and delete, searching the history. */
@RunWith(RobolectricTestRunner.class)
public class TextHistoryRecordActivityTest {

    /**
     * Rebuilt in each setUp; the tests also read it after deleting, to check the store and not
     * only the screen.
     */
    private AppHistorySQLOperationUtils history;

    @Before
    public void setUp() {
        TestServer.get(); // before the screens make their Retrofit client, so answers come on the main looper
        history = AppHistorySQLOperationUtils.getInstance(RuntimeEnvironment.getApplication());
        // Empties the store so each test starts from these three entries and nothing from an
        // earlier test.
        history.deleteHistoryAll();
        // as the play page records them: newest last
        history.addHistory(new HistoryVideo(1, 0, 201, "甲片", "正片", 60000, "", "", 1000));
        history.addHistory(new HistoryVideo(2, 0, 202, "乙剧", "1", 30000, "", "", 2000));
        // Type 13 under parent 2, so the type-2 tab counts it alongside 乙剧 (202), which gives that
        // tab its two rows.
        history.addHistory(new HistoryVideo(13, 2, 203, "丙剧", "4", 90000, "", "", 3000));
    }

    /**
     * Returns the list from the first fragment that is resumed, so on a paged screen it reads the
     * page currently shown; it fails the test if no fragment is resumed.
     */
    public static RecyclerView shownList(FragmentActivity activity, int listId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.isResumed()) return f.getView().findViewById(listId);
        throw new AssertionError("no page shown");
    }

    /**
     * The row must already be laid out: for a position off screen findViewHolderForAdapterPosition
     * gives null and this throws a NullPointerException.
     */
    public static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.video_name)).getText().toString();
    }

    /**
     * Clicks every title child whose text matches, then moves the main looper's clock on 2 s so
     * delayed page-switch work runs; with no match, nothing is clicked and the same page stays
     * shown.
     */
    static void tab(FragmentActivity activity, String text) {
        ViewGroup titles = activity.findViewById(R.id.navigation_title);
        for (int i = 0; i < titles.getChildCount(); i++)
            if (text.equals(((TextView) titles.getChildAt(i)).getText().toString())) titles.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsPlaysDeletesAndSearches() {
        TextHistoryRecordActivity activity = Robolectric.buildActivity(TextHistoryRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView all = shownList(activity, R.id.collection_content);
        assertEquals(3, all.getAdapter().getItemCount());
        assertEquals("历史记录（共3条)", activity.title.getText().toString());
        // Newest first: 丙剧 carries the largest last value (3000).
        assertTrue(name(all, 0).startsWith("丙剧"));

        // Position 2 is the oldest entry, 甲片, so id 201 is handed to the play page.
        all.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(201, CarryVideoId.getId());

        // the series tab holds the series and the one filed under it
        tab(activity, "电视剧");
        RecyclerView series = shownList(activity, R.id.collection_content);
        assertEquals(2, series.getAdapter().getItemCount());

        // edit, pick the first row, delete it
        activity.edit.performClick();
        // Entering edit mode turns the button into 取消 and shows the selection bar.
        assertEquals("取消", activity.edit.getText().toString());
        View bar = ((View) series.getParent()).findViewById(R.id.select_button_layout);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Lets the rows rebind in edit mode before they are tapped, so a tap selects a row instead
        // of opening it.
        ShadowLooper.idleMainLooper();
        // Row 0 on this tab is 丙剧 (203), the newer of the two.
        series.findViewHolderForAdapterPosition(0).itemView.performClick();
        bar.findViewById(R.id.delete_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, series.getAdapter().getItemCount());
        // One of three is gone from the store, while the title counts only the rows of the tab now
        // shown.
        assertEquals(2, history.getHistoryAll(0).length);
        assertEquals("历史记录（共1条)", activity.title.getText().toString());

        // searching the history, on its 全部 tab
        activity.findViewById(R.id.search).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Built from the intent the history screen started, so it gets whatever extras that screen
        // passed.
        SearchHistoryRecordActivity search = Robolectric.buildActivity(SearchHistoryRecordActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        EditText box = search.findViewById(R.id.search_video);
        box.setText("剧");
        // IME_NULL is the action a hardware Enter sends; it runs the same search as a submit.
        box.onEditorAction(EditorInfo.IME_NULL);
        ShadowLooper.idleMainLooper();
        RecyclerView found = shownList(search, R.id.content);
        // Only 乙剧 matches 剧: 丙剧 was deleted above and 甲片 does not contain it.
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(name(found, 0).startsWith("乙剧"));
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(202, CarryVideoId.getId());
    }

    /** A short video (type 28) on the 全部 tab opens the short-video player. */
    @Test
    public void shortVideoOnTheAllTabOpensTheShortPlayer() {
        // The largest last value (4000) makes this entry row 0 of the 全部 tab.
        history.addHistory(new HistoryVideo(28, 0, 204, "丁短片", "1", 0, "", "", 4000));
        ActivityController<TextHistoryRecordActivity> screen = Robolectric.buildActivity(TextHistoryRecordActivity.class).setup();
        TextHistoryRecordActivity activity = screen.get();
        ShadowLooper.idleMainLooper();
        RecyclerView all = shownList(activity, R.id.collection_content);
        assertTrue(name(all, 0).startsWith("丁短片"));
        all.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), play.getComponent().getClassName());
        // The short player gets the id as an int extra instead of through CarryVideoId.
        assertEquals(204, play.getIntExtra("id", 0));
        screen.pause().stop().destroy();
    }

    /** The history search screen, re-created (rotation), lists its page's type again: the series and the one filed under it. */
    @Test
    public void searchScreenListsItsTypeWhenRecreated() {
        ArrayList<IndexClassificationObj> types = new ArrayList<>();
        // One type is passed to the screen, type 2; setUp has restored both 202 and 203, so two
        // rows are expected.
        types.add(new IndexClassificationObj(2, 1, "电视剧", "电视剧", 0));
        ActivityController<SearchHistoryRecordActivity> screen = Robolectric.buildActivity(SearchHistoryRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchHistoryRecordActivity.class).putExtra("type", types)).setup();
        ShadowLooper.idleMainLooper();
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shownList(screen.get(), R.id.content).getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    /** The drama app's history search screen hosts the same page: it lists the type's history too. */
    @Test
    public void dramaSearchScreenListsItsType() {
        ArrayList<IndexClassificationObj> types = new ArrayList<>();
        types.add(new IndexClassificationObj(2, 1, "电视剧", "电视剧", 0));
        ActivityController<com.welsalio.short_video.activity.SearchHistoryRecordActivity> screen = Robolectric.buildActivity(
                com.welsalio.short_video.activity.SearchHistoryRecordActivity.class, new Intent().putExtra("type", types)).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(2, shownList(screen.get(), R.id.content).getAdapter().getItemCount());
        screen.pause().stop().destroy();
    }

    @Test
    public void olderHistoryScreenSelectsAllAndEmpties() {
        HistoryRecordActivity activity = Robolectric.buildActivity(HistoryRecordActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.history_content);
        assertEquals(3, list.getAdapter().getItemCount());

        // nothing picked: no dialog
        activity.findViewById(R.id.edit_checkBox).performClick();
        activity.findViewById(R.id.delete_select).performClick();
        // No dialog is shown when nothing is picked; this holds only because no earlier step of
        // this test opened one.
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.findViewById(R.id.select_all).performClick();
        ShadowLooper.idleMainLooper();
        // Once every row is picked, the same control reads 取消全选.
        assertEquals("取消全选", ((TextView) activity.findViewById(R.id.select_all)).getText().toString());
        activity.findViewById(R.id.delete_select).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, history.getHistoryAll().length);
        // The empty store leaves the list with no rows, so the tips view is shown in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tips).getVisibility());
    }
}
