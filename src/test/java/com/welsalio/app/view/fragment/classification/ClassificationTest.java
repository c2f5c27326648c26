/*
 * Drives the classification tab of the home through Robolectric against TestServer's canned
 * answers. Each test opens the home with Home.start or Home.open and clicks the tab's button. It
 * then waits with TestServer.await until a list's row count, or the names Home.names reads from
 * it, matches the server's data. Home.clickText idles the main looper after its click, so the
 * request that click starts is already sent when the await begins. Tests that change the server's
 * data or handlers put the old value back in a finally block, so later tests see it unchanged.
 */
package com.welsalio.app.view.fragment.classification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.classification.ClassificationSpecial;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.activity.classification.SpecialActivity;
import com.welsalio.app.view.fragment.Home;
import com.welsalio.app.view.fragment.classification.ranking.RankingContentFragment;
import com.welsalio.app.view.fragment.classification.special.SpecialFragment;
import com.welsalio.app.view.fragment.classification.video.ClassificationItemFragment;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import stubserver.ApiServer;

/** The classification tab: filters over the paged grid, topics and their videos, the lists by day/week/month/all. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class ClassificationTest {

    /**
     * Idling the main looper after the click lets the tab's fragment transactions run, so
     * Home.shown finds the tab's pages right after this returns.
     */
    private static BaseActivity tab() {
        BaseActivity home = Home.open();
        home.findViewById(R.id.classification_button).performClick();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The tab's ranking page, its overall list shown. */
    private static RankingContentFragment rankings() {
        BaseActivity home = tab();
        home.findViewById(R.id.ranking).performClick();
        ShadowLooper.idleMainLooper();
        RankingContentFragment films = Home.shown(home.getSupportFragmentManager(), RankingContentFragment.class);
        RecyclerView list = films.getView().findViewById(R.id.ranking_content);
        // The overall list is read with no header rows; waiting for these four names means the
        // first answer is on screen before a test taps a period.
        TestServer.await(() -> "长河落日 星夜追光 风起之时 末班列车".equals(Home.names(list, 0)));
        return films;
    }

    @Test
    public void filtersNarrowThePagedGrid() {
        BaseActivity home = tab();
        ClassificationItemFragment films = Home.shown(home.getSupportFragmentManager(), ClassificationItemFragment.class);
        RecyclerView grid = films.getView().findViewById(R.id.video_content);
        // Four videos plus the three rows the XRecyclerView adds around the app's adapter, so 7
        // means the first page has come; after the scroll, 8 means the second page brought one
        // more video.
        TestServer.await(() -> grid.getAdapter().getItemCount() == 4 + 3);
        Home.scrollEnd(grid);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 5 + 3);

        ViewGroup area = films.getView().findViewById(R.id.classification_area_layout);
        Home.clickText(area, "大陆");
        // With one header row, Home.names reads from adapter position 2 up to the row before the
        // footer, so only the filtered videos are compared.
        TestServer.await(() -> "长河落日 小城故事".equals(Home.names(grid, 1)));
        // back to every area: the list starts again from its first page and pages on
        Home.clickText(area, "全部");
        TestServer.await(() -> grid.getAdapter().getItemCount() == 4 + 3);
        Home.scrollEnd(grid);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 5 + 3);

        // A second area gives a single name, so its rows replace the first area's rows rather than
        // adding to them.
        Home.clickText(area, "香港");
        TestServer.await(() -> "风起之时".equals(Home.names(grid, 1)));
    }

    @Test
    public void noMatchSaysSoInTheGridUnderTheFilters() {
        BaseActivity home = tab();
        ClassificationItemFragment films = Home.shown(home.getSupportFragmentManager(), ClassificationItemFragment.class);
        RecyclerView grid = films.getView().findViewById(R.id.video_content);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 4 + 3);
        Home.clickText(films.getView().findViewById(R.id.classification_area_layout), "大陆");
        TestServer.await(() -> "长河落日 小城故事".equals(Home.names(grid, 1)));
        ViewGroup years = films.getView().findViewById(R.id.classification_year_layout);
        // The year 2023, on top of the area already chosen, matches no video.
        Home.clickText(years, "2023");
        // the panel is a row of the grid (after the filter rows), not a cover over the home
        TestServer.await(() -> Home.showing(grid, "当前标签并没有视频"));
        Home.clickText(years, "全部");
        // The names are read with two header rows, one more than at 215, so the panel's row still
        // sits ahead of the videos; the assertFalse below checks that its text no longer shows.
        TestServer.await(() -> "长河落日 小城故事".equals(Home.names(grid, 2)));
        assertFalse(Home.showing(grid, "当前标签并没有视频"));
    }

    @Test
    public void aTypeWithoutAreasStillFiltersByGenre() {
        // The area string of the type under key 1 is emptied in the server's data, and the old
        // string is kept in areas for the finally block.
        JsonObject films = TestServer.get().data.getAsJsonObject("index_type_extend").getAsJsonObject("1");
        String areas = films.get("area").getAsString();
        films.addProperty("area", "");
        try {
            BaseActivity home = tab();
            ClassificationItemFragment page = Home.shown(home.getSupportFragmentManager(), ClassificationItemFragment.class);
            RecyclerView grid = page.getView().findViewById(R.id.video_content);
            TestServer.await(() -> grid.getAdapter().getItemCount() == 4 + 3);
            // With no areas to choose from, the genre row must still filter: this genre leaves a
            // single video.
            Home.clickText(page.getView().findViewById(R.id.classification_type_layout), "悬疑");
            TestServer.await(() -> "末班列车".equals(Home.names(grid, 1)));
        } finally {
            films.addProperty("area", areas);
        }
    }

    @Test
    public void aRecreatedHomeLoadsTheTypePagesAgain() {
        // Home.start returns the controller, which is needed to recreate the activity as a
        // configuration change would.
        ActivityController<BaseActivity> controller = Home.start();
        controller.get().findViewById(R.id.classification_button).performClick();
        ShadowLooper.idleMainLooper();
        // After recreate the old activity and its fragments are gone, so the page is looked up
        // again in the new activity's fragment manager and has to load its first page anew.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        ClassificationItemFragment films = Home.shown(controller.get().getSupportFragmentManager(), ClassificationItemFragment.class);
        RecyclerView grid = films.getView().findViewById(R.id.video_content);
        TestServer.await(() -> grid.getAdapter().getItemCount() == 4 + 3);
        // The ranking page is shown and the activity recreated a second time; its list has to
        // reload the same four names.
        controller.get().findViewById(R.id.ranking).performClick();
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        RankingContentFragment ranking = Home.shown(controller.get().getSupportFragmentManager(), RankingContentFragment.class);
        RecyclerView list = ranking.getView().findViewById(R.id.ranking_content);
        TestServer.await(() -> "长河落日 星夜追光 风起之时 末班列车".equals(Home.names(list, 0)));
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /** The home left before the tab's first list came: the late answer is dropped, nothing crashes. */
    @Test
    public void aListArrivingAfterTheHomeWasLeftIsDropped() {
        // asked is awaited below to know the nav request has reached the server; left is counted
        // down only after the home is destroyed, so the held answer comes back to a dead home.
        CountDownLatch asked = new CountDownLatch(1), left = new CountDownLatch(1);
        // hold returns the handler it replaced, which the finally block puts back.
        ApiServer.Handler nav = TestServer.hold("provide/nav", f -> true, asked, left);
        try {
            ActivityController<BaseActivity> controller = Home.start();
            controller.get().findViewById(R.id.classification_button).performClick();
            TestServer.await(() -> asked.getCount() == 0);
            // The home is destroyed while the answer is held and then released; the test passes if
            // handling the late answer throws nothing.
            controller.pause().stop().destroy();
            left.countDown();
            // the answer is handed to the main looper before OkHttp's thread leaves the call (and its name)
            TestServer.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http")));
        } finally {
            TestServer.get().put("provide/nav", nav);
        }
    }

    @Test
    public void topicOpensWithItsVideosAndAnEmptyTopicSaysSo() {
        BaseActivity home = tab();
        home.findViewById(R.id.special).performClick();
        ShadowLooper.idleMainLooper();
        SpecialFragment topics = Home.shown(home.getSupportFragmentManager(), SpecialFragment.class);
        RecyclerView list = topics.getView().findViewById(R.id.special_content);
        TestServer.await(() -> list.getAdapter().getItemCount() == 3 + 3); // with the loading panel's row, hidden
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 100 ms of idling the rows are bound; the row at adapter position 2 must carry a
        // ClassificationSpecial named 高分佳作 in the started intent.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("高分佳作", ((ClassificationSpecial) open.getSerializableExtra("special")).topic_name);

        // Robolectric only records the started intent, so the topic screen is built from it here;
        // its list is expected to fill to 5 rows.
        Activity topic = Robolectric.buildActivity(SpecialActivity.class, open).setup().get();
        RecyclerView videos = topic.findViewById(R.id.special_video_list);
        TestServer.await(() -> videos.getAdapter().getItemCount() == 5);

        // A topic built by hand with id 3, for which the test expects the server to list no
        // videos, so the screen shows its empty-topic text.
        ClassificationSpecial empty = new ClassificationSpecial();
        empty.topic_id = 3;
        empty.topic_name = "即将上线";
        Activity none = Robolectric.buildActivity(SpecialActivity.class,
                new Intent().putExtra("special", empty)).setup().get();
        TestServer.await(() -> Home.showing(none.getWindow().getDecorView(), "当前专题还没有设置视频"));
    }

    @Test
    public void rankingsOrderByTheChosenPeriod() {
        RankingContentFragment films = rankings();
        RecyclerView list = films.getView().findViewById(R.id.ranking_content);
        // The day period reorders the same four videos; the scroll then adds a fifth, and 5 + 2
        // counts those five plus the one row before and one after them that Home.names skips.
        Home.clickText(films.getView().findViewById(R.id.date_layout), "日");
        TestServer.await(() -> "风起之时 末班列车 长河落日 星夜追光".equals(Home.names(list, 0)));
        Home.scrollEnd(list);
        TestServer.await(() -> Home.names(list, 0).endsWith("小城故事"));
        assertTrue(list.getAdapter().getItemCount() == 5 + 2);
    }

    @Test
    public void aPeriodTappedBeforeTheLastAnswerShowsOnlyItsOwnRows() {
        RankingContentFragment films = rankings();
        RecyclerView list = films.getView().findViewById(R.id.ranking_content);
        ViewGroup dates = films.getView().findViewById(R.id.date_layout);
        // The week is clicked with no idle between it and the day tap, so both requests are out
        // before either answer is handled.
        TestServer.withText(dates, "周").performClick(); // its answer comes in only after the next tap
        Home.clickText(dates, "日");
        // Only the day's order may show; the week's answer, coming later, must not replace it.
        TestServer.await(() -> "风起之时 末班列车 长河落日 星夜追光".equals(Home.names(list, 0)));
    }
}
