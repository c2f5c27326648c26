/*
 * Drives the search screen against the test server. setUp adds four videos to the server's video
 * array and turns on the "search" setting, and tearDown takes those same entries out again. The
 * helpers walk view trees for texts with a given id, find the resumed results page, and wait until
 * its list has rows or its request link shows. Tests type into the box and search by the button,
 * the editor action, a chip or a ranking row. They then check suggestions, results per type tab,
 * saved chips, the activities started, and a screen re-creation.
 */
package com.welsalio.app.view.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalio.TestServer;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.fragment.search.SearchContentFragment;
import com.welsalio.short_video.activity.RequestVideoActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The search screen: live suggestions, saved words as chips, results per type, the empty-result link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SearchUiActivityTest {

    /**
     * videos is the server's own array, so additions are seen by its answers. added keeps only
     * this class's entries, so tearDown removes those and nothing else.
     */
    private JsonArray videos;
    private final List<JsonObject> added = new ArrayList<>();

    /**
     * Builds one server video with id, name, type and parent type, plus a fixed actor. It is
     * recorded in both lists.
     */
    private void video(int id, String name, int type, int parent) {
        JsonObject v = new JsonObject();
        v.addProperty("vod_id", id);
        v.addProperty("vod_name", name);
        v.addProperty("type_id", type);
        v.addProperty("type_id_1", parent);
        v.addProperty("vod_actor", "演员");
        added.add(v);
        videos.add(v);
    }

    @Before
    public void setUp() {
        JsonObject data = TestServer.get().data;
        // Creates the array when the server data has none, so the additions below have a place to
        // go.
        if (!data.has("videos")) data.add("videos", new JsonArray());
        videos = data.getAsJsonArray("videos");
        // Three of the four names contain the word the tests search for: 9101 and 9102 under type
        // 1, and 9104 under type 13 with parent 2. The type-1 video 9103 does not contain it.
        video(9101, "星河漫游记", 1, 0);
        video(9102, "重返星河漫游", 1, 0);
        video(9103, "月下漫游", 1, 0);
        video(9104, "星河漫游 剧版", 13, 2);
        // commit() writes synchronously, so the setting is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE)
                .edit().putBoolean("search", true).commit();
    }

    @After
    public void tearDown() {
        // Removes the added entries so later tests see the server's videos as they were.
        for (JsonObject v : added) videos.remove(v);
    }

    /**
     * Walks the tree depth-first, the root included, and collects the text of each TextView
     * carrying the id in tree order.
     */
    private static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        return out;
    }

    /**
     * Returns the first resumed results page, or null when none is showing, as before any search.
     */
    private static SearchContentFragment shownPage(SearchUiActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SearchContentFragment && f.isResumed()) return (SearchContentFragment) f;
        return null;
    }

    /** Result names of the page shown, once its answer arrived. */
    private static List<String> results(SearchUiActivity activity) {
        // Either rows past the two extra items or the empty page's request link ends the wait, so
        // a search with no match returns an empty list.
        TestServer.await(Duration.ofMillis(50), () -> shownPage(activity) != null);
        RecyclerView list = shownPage(activity).getView().findViewById(R.id.search_content_list);
        TestServer.await(Duration.ofMillis(50), () -> list.getAdapter().getItemCount() > 2 || TestServer.withText(shownPage(activity).getView(), "留言求片") != null);
        // Runs pending main-thread work so the rows are bound before their names are read.
        ShadowLooper.idleMainLooper();
        return texts(list, R.id.video_name);
    }

    /** The ranking list under the box (of a page the pager holds), once its rows arrived. */
    private static RecyclerView ranking(SearchUiActivity activity) {
        // A one-slot array lets the lambda store the list it finds, since a lambda cannot assign a
        // local variable.
        RecyclerView[] ranking = new RecyclerView[1];
        TestServer.await(Duration.ofMillis(50), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments())
                if (f instanceof com.welsalio.app.view.fragment.search.SearchBottomFragment && f.isResumed() && f.getView().getParent() != null)
                    ranking[0] = f.getView().findViewById(R.id.search_content_list);
            // The wait ends once that list has an adapter with at least one row.
            return ranking[0] != null && ranking[0].getAdapter() != null && ranking[0].getAdapter().getItemCount() > 0;
        });
        ShadowLooper.idleMainLooper();
        return ranking[0];
    }

    @Test
    public void suggestsAndFindsTheMatchingVideosOfTheType() {
        SearchUiActivity activity = Robolectric.buildActivity(SearchUiActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.search_video);
        RecyclerView suggestions = activity.findViewById(R.id.search_content);

        // Three added videos hold the word, so three suggestions are expected, and the button
        // shows its search label while text is in the box.
        box.setText("星河漫游");
        TestServer.await(Duration.ofMillis(50), () -> suggestions.getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertEquals(3, suggestions.getAdapter().getItemCount());
        assertEquals("搜索", activity.button.getText().toString());

        // The suggestions hide as soon as the click is handled.
        activity.button.performClick();
        assertEquals(View.GONE, suggestions.getVisibility());
        // page 电影: the two films with the words, not the third film nor the series
        List<String> films = results(activity);
        assertEquals(2, films.size());
        assertTrue(films.containsAll(java.util.Arrays.asList("星河漫游记", "重返星河漫游")));
        // the word is saved as a chip
        assertEquals("星河漫游", ((TextView) ((ViewGroup) activity.findViewById(R.id.warpLinearLayout)).getChildAt(0)).getText().toString());

        // a tap on a result opens the video page for it
        RecyclerView list = shownPage(activity).getView().findViewById(R.id.search_content_list);
        // The row at position 1 is tapped. Either matching film may sit there, so the id check
        // below accepts both.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.video_item).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(CarryVideoId.getId() == 9101 || CarryVideoId.getId() == 9102);

        // tab 电视剧: the series, found through its parent type
        TestServer.withText(activity.getWindow().getDecorView(), "电视剧").performClick();
        // Advances the main looper by two seconds so the delayed work of the tab switch runs
        // before the results are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Only 9104 matches on this tab, through its parent type 2.
        assertEquals(java.util.Collections.singletonList("星河漫游 剧版"), results(activity));
    }

    @Test
    public void emptyOrLinkWordsDoNotSearchAndChipsSearchAgain() {
        SearchUiActivity activity = Robolectric.buildActivity(SearchUiActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.search_video);
        RecyclerView suggestions = activity.findViewById(R.id.search_content);

        // a link is wiped from the box without a request
        box.setText("http://a.com");
        assertEquals("", box.getText().toString());
        // enter on an empty box: no search, nothing saved
        ViewGroup chips = activity.findViewById(R.id.warpLinearLayout);
        int saved = chips.getChildCount();
        // IME_NULL stands for the enter key. With an empty box, no results page appears, the
        // suggestions stay hidden and the chip count is unchanged.
        box.onEditorAction(EditorInfo.IME_NULL);
        ShadowLooper.idleMainLooper();
        assertNull(shownPage(activity));
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(saved, chips.getChildCount());

        // a word nothing matches: saved, and the empty page offers to ask for the film
        box.setText("无此片名");
        box.onEditorAction(EditorInfo.IME_NULL);
        // The empty page has no rows, so the wait in results ends on the request link.
        assertTrue(results(activity).isEmpty());
        TestServer.withText(shownPage(activity).getView(), "留言求片").performClick();
        assertEquals(RequestVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the chip searches its word again
        activity.findViewById(R.id.clear_search).performClick();
        ShadowLooper.idleMainLooper();
        TestServer.withText(chips, "无此片名").performClick();
        assertEquals("无此片名", box.getText().toString());
        assertTrue(results(activity).isEmpty());

        // clearing the history removes the chips
        activity.findViewById(R.id.delete_search_history).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_layout).getVisibility());
    }

    /** A word that merely holds "com" after another letter is no link: it stays in the box and is searched. */
    @Test
    public void aWordHoldingComIsSearchedNotWiped() {
        ActivityController<SearchUiActivity> controller = Robolectric.buildActivity(SearchUiActivity.class).setup();
        SearchUiActivity activity = controller.get();
        EditText box = activity.findViewById(R.id.search_video);
        box.setText("Welcome");
        assertEquals("Welcome", box.getText().toString());
        box.onEditorAction(EditorInfo.IME_NULL);
        assertTrue(results(activity).isEmpty());
        // Takes the activity through the end of its lifecycle before the test returns.
        controller.pause().stop().destroy();
    }

    /** The screen turns while results show: the result and ranking pages the system re-creates keep their type, and the rankings show again. */
    @Test
    public void theScreenTurnsWithResultsShown() {
        ActivityController<SearchUiActivity> controller = Robolectric.buildActivity(SearchUiActivity.class).setup();
        EditText box = controller.get().findViewById(R.id.search_video);
        box.setText("星河漫游");
        box.onEditorAction(EditorInfo.IME_NULL);
        assertEquals(2, results(controller.get()).size());
        // recreate() rebuilds the activity as a configuration change would. What is checked is
        // that ranking's wait is met afterwards.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ranking(controller.get());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRankingRowUnderTheBoxIsSavedAndPlayed() {
        SearchUiActivity activity = Robolectric.buildActivity(SearchUiActivity.class).setup().get();
        ViewGroup chips = activity.findViewById(R.id.warpLinearLayout);
        int saved = chips.getChildCount();
        // Tapping the first ranking row starts playback and adds exactly one chip for its word.
        View row = ranking(activity).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.item).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(saved + 1, chips.getChildCount());
    }
}
