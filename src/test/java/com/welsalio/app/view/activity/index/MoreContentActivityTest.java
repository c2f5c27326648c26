/*
 * Opens the more-content screen with a type id and a title as extras, then waits on the test
 * server's answers and checks what its list holds. Each test scrolls the list to its end until
 * Home.ended holds. The second test also fires the pull-to-refresh listener and checks that paging
 * starts again from the first page. Rows are counted as the adapter's items less two.
 */
package com.welsalio.app.view.activity.index;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.view.fragment.Home;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** "More" lists: a section's videos by genre, or the category's recommended ones, paged to the end and refreshed (a row opening its video: IndexFragmentTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class MoreContentActivityTest {

    /**
     * TestServer.get() runs first so the server exists, and Constant.appConfig is parsed from the
     * server's config entry before any activity is built.
     */
    @Before
    public void setUp() {
        TestServer.get();
        Constant.appConfig = new Gson().fromJson(TestServer.get().data.get("config"), BackstageConfig.class);
    }

    /**
     * setup() and visible() take the activity through creation and show its window, so the
     * RecyclerView lays out rows that the Home helpers can read.
     */
    private static MoreContentActivity open(int typeId, String title) {
        return Robolectric.buildActivity(MoreContentActivity.class,
                new Intent().putExtra("typeId", typeId).putExtra("title", title)).setup().visible().get();
    }

    /**
     * The adapter's count holds two items besides the video rows, so 5 items give 3 rows.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount() - 2;
    }

    @Test
    public void sectionMoreListsTheGenreNewestFirst() {
        MoreContentActivity more = open(1, "剧情");
        RecyclerView list = more.findViewById(R.id.more_content);
        // The wait ends only once Home.names(list, 0) yields exactly these three titles in this
        // order.
        TestServer.await(() -> "长河落日 风起之时 小城故事".equals(Home.names(list, 0)));
        Home.scrollEnd(list);
        TestServer.await(() -> Home.ended(list));
        // Reaching the end adds nothing, so the genre's list is complete at its three videos.
        assertEquals(3, rows(list));
    }

    @Test
    public void recommendedPagesToTheEndAndRefreshStartsAgain() throws Exception {
        MoreContentActivity more = open(0, "推荐");
        RecyclerView list = more.findViewById(R.id.more_content);
        // The first page gives 4 rows. Each scroll to the end then loads one more page: 8, then
        // 12, and then 14 once the last page adds only two.
        TestServer.await(() -> rows(list) == 4);
        for (int expected : new int[]{8, 12, 14}) {
            Home.scrollEnd(list);
            TestServer.await(() -> rows(list) == expected);
        }
        Home.scrollEnd(list);
        TestServer.await(() -> Home.ended(list));

        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly, as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(more.findViewById(R.id.sr))).onRefresh();
        // After the refresh only the first page's 4 rows remain, and one scroll brings 8 again, so
        // paging restarted from page one rather than going on.
        TestServer.await(() -> rows(list) == 4);
        Home.scrollEnd(list);
        TestServer.await(() -> rows(list) == 8);
    }
}
