/*
 * Drives the home screen's ranking tab under Robolectric against the shared test server's
 * "provide/rankinglist" handler. Each test opens Home, taps the ranking button and idles the main
 * looper, then finds the shown RankingContentFragment through Home.shown; the rows helper reads
 * that fragment's loaded data. The tests cover hit order and the play intent a tap starts, type
 * tabs that keep one type, a retry from the load-more footer, a late page arriving after a
 * pull-down, and a recreated activity. Tests that replace the server's handler put the saved one
 * back in finally, so later tests get normal answers.
 */
package com.welsalio.app.view.fragment.ranking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.ranking.ResponseRanking;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.fragment.Home;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.ApiServer;

/** The ranking tab: the hot list and one list per type, most watched first, paged to the end; a tap plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class RanKingFragmentTest {

    /**
     * Reads the adapter's data, not laid-out rows, so it counts every loaded item, including ones
     * off screen; the cast expects the list's adapter to be a BaseQuickAdapter of ResponseRanking.
     */
    @SuppressWarnings("unchecked")
    private static List<ResponseRanking> rows(RankingContentFragment page) {
        RecyclerView list = page.getView().findViewById(R.id.ranking_fragment_content);
        return ((BaseQuickAdapter<ResponseRanking, ?>) list.getAdapter()).getData();
    }

    @Test
    public void hotListPagesInHitOrderAndTypeTabsFilter() {
        BaseActivity home = Home.open();
        home.findViewById(R.id.ranking_button).performClick();
        // Runs queued main-thread work so the ranking fragment and its tab row exist before they
        // are looked up.
        ShadowLooper.idleMainLooper();
        ViewGroup tabs = home.findViewById(R.id.ranking_layout);
        assertEquals(5, tabs.getChildCount());
        assertEquals("热播榜", ((TextView) tabs.getChildAt(0)).getText().toString());

        RankingContentFragment hot = Home.shown(home.getSupportFragmentManager(), RankingContentFragment.class);
        // Fourteen is the row count once the last page has been appended, so this waits for paging
        // to reach the end.
        TestServer.await(() -> rows(hot).size() == 14);
        // Starting at Integer.MAX_VALUE lets the first row pass with any hit count; each later row
        // may equal but never exceed the one above, so ties are allowed.
        int last = Integer.MAX_VALUE;
        for (ResponseRanking r : rows(hot)) {
            assertEquals(true, r.vod_hits <= last);
            last = r.vod_hits;
        }
        assertEquals("少年冒险团", rows(hot).get(0).vod_name);

        RecyclerView list = hot.getView().findViewById(R.id.ranking_fragment_content);
        // The tap must start PlayVideoActivity and leave the tapped row's id, 413, in
        // CarryVideoId.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(413, CarryVideoId.getId());

        // A type tab shows a new RankingContentFragment, so it is looked up again instead of
        // reusing hot.
        Home.clickText(tabs, "电视剧");
        RankingContentFragment tv = Home.shown(home.getSupportFragmentManager(), RankingContentFragment.class);
        TestServer.await(() -> rows(tv).size() == 4);
        // Every row of this tab must carry type_id 2, so no row of another type leaks in.
        for (ResponseRanking r : rows(tv)) assertEquals(2, r.type_id);
        assertEquals("山海之间", rows(tv).get(0).vod_name);
    }

    @Test
    public void aFailedPageIsAskedForAgainFromTheFooter() {
        // The saved handler both answers every other request and is put back at the end.
        ApiServer.Handler ranking = TestServer.handler("provide/rankinglist");
        AtomicBoolean failed = new AtomicBoolean();
        // Only the first page-2 request fails: getAndSet(true) returns false once and true after
        // that, so a retried page 2 reaches the normal handler.
        TestServer.get().put("provide/rankinglist", f -> "2".equals(f.get("pg")) && !failed.getAndSet(true)
                ? ApiServer.fail(0, "当前网络不佳") : ranking.apply(f));
        try {
            BaseActivity home = Home.open();
            home.findViewById(R.id.ranking_button).performClick();
            ShadowLooper.idleMainLooper();
            RankingContentFragment hot = Home.shown(home.getSupportFragmentManager(), RankingContentFragment.class);
            RecyclerView list = hot.getView().findViewById(R.id.ranking_fragment_content);
            BaseLoadMoreModule more = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule();
            // The failed page 2 sets the load-more module to Fail; its footer sits right after the
            // data, at adapter position rows(hot).size().
            TestServer.await(() -> more.getLoadMoreStatus() == LoadMoreStatus.Fail);
            // Tapping the failed footer asks for page 2 again; reaching exactly 14 rows shows the
            // retried page was appended.
            list.findViewHolderForAdapterPosition(rows(hot).size()).itemView.performClick();
            TestServer.await(() -> rows(hot).size() == 14);
        } finally {
            TestServer.get().put("provide/rankinglist", ranking);
        }
    }

    @Test
    public void aPageAskedForBeforeAPullDownIsNotMixedIntoTheNewList() {
        // The predicate matches page 2 only while asked has not counted down, so just the first
        // page-2 request is held and later ones pass through.
        CountDownLatch asked = new CountDownLatch(1), pulled = new CountDownLatch(1);
        // the first page 2 answers only after the pull
        ApiServer.Handler ranking = TestServer.hold("provide/rankinglist", f -> "2".equals(f.get("pg")) && asked.getCount() > 0, asked, pulled);
        try {
            BaseActivity home = Home.open();
            home.findViewById(R.id.ranking_button).performClick();
            ShadowLooper.idleMainLooper();
            RankingContentFragment hot = Home.shown(home.getSupportFragmentManager(), RankingContentFragment.class);
            // Asked at zero means the old page-2 request is in flight and held.
            TestServer.await(() -> asked.getCount() == 0);
            SwipeRefreshLayout pull = hot.getView().findViewById(R.id.sp);
            // Calls the refresh listener straight from the layout's private mListener field, which
            // skips the drag gesture that would normally fire it.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
            // The held page is released only after the refresh began, so its answer arrives for a
            // reset list; 14 rows with the top title first show it was not mixed in.
            pulled.countDown();
            TestServer.await(() -> rows(hot).size() == 14);
            assertEquals("少年冒险团", rows(hot).get(0).vod_name);
        } finally {
            TestServer.get().put("provide/rankinglist", ranking);
        }
    }

    @Test
    public void aRecreatedHomeKeepsTheTypeOfEachList() {
        // Home.start hands back the controller, so the activity can be recreated and later torn
        // down.
        ActivityController<BaseActivity> controller = Home.start();
        controller.get().findViewById(R.id.ranking_button).performClick();
        ShadowLooper.idleMainLooper();
        Home.clickText(controller.get().findViewById(R.id.ranking_layout), "电视剧");
        // After the rebuild, the restored fragment must still load the type tab chosen before,
        // four rows, not the hot list.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        RankingContentFragment tv = Home.shown(controller.get().getSupportFragmentManager(), RankingContentFragment.class);
        TestServer.await(() -> rows(tv).size() == 4);
        assertEquals("山海之间", rows(tv).get(0).vod_name);
        // Tears the activity down so its work does not carry into later tests.
        controller.pause().stop().destroy();
    }
}
