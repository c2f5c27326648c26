/*
 * Drives the home tab's category strip and its pages through Robolectric against TestServer's
 * answers. Tests open the home, find the resumed page with Home.shown, and wait with
 * TestServer.await until a list's row count, as rows computes it, or its names match the server's
 * data. Started screens are checked through the recorded intent and, where needed, built from it.
 * The recreation test holds a request with TestServer.hold so its answer reaches a destroyed page,
 * and the update-prompt tests change the server's version data; each puts back what it changed in
 * a finally block.
 */
package com.welsalio.app.view.fragment.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.TestServer;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.activity.index.MoreContentActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.dialog.VersionDialog;
import com.welsalio.app.view.fragment.Home;
import com.welsalio.app.view.fragment.index.item.IndexContentFragment;
import com.welsalio.app.view.fragment.index.item.IndexVarietyContentFragment;
import com.xiafantv.app.R;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;

import stubserver.ApiServer;

/** The home tab: category strip and pages, the recommend page (banner, sections, paged grid, "more"), the notice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class IndexFragmentTest {

    /** Rows of the app's adapter in an XRecyclerView (its refresh row, one header and the footer left out). */
    static int rows(RecyclerView list) {
        // For example a count of 7 gives 4 rows; a list holding only the three added rows gives 0.
        return list.getAdapter().getItemCount() - 3;
    }

    @Test
    public void recommendPageShowsBannerSectionsAndPagesTheGrid() {
        BaseActivity home = Home.open();
        ViewGroup strip = home.findViewById(R.id.navigation_title);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) titles.append(((TextView) strip.getChildAt(i)).getText()).append(' ');
        // Each title is followed by a space, so the expected string ends in one.
        assertEquals("一起看 推荐 电影 电视剧 综艺 动漫 ", titles.toString());
        ViewPager2 pages = home.findViewById(downloader.R.id.content);
        // The pager opens on item 1, the second title 推荐, not on the first title.
        assertEquals(1, pages.getCurrentItem());

        IndexContentFragment page = Home.shown(home.getSupportFragmentManager(), IndexContentFragment.class);
        RecyclerView sections = page.getView().findViewById(R.id.subcategory_content);
        TestServer.await(() -> sections.getAdapter().getItemCount() == 4);
        Banner banner = page.getView().findViewById(R.id.banner);
        // getRealCount gives the number of banner items themselves, five here.
        assertEquals(5, banner.getAdapter().getRealCount());

        // the grid comes page by page (4 a page, 14 videos), then ends
        RecyclerView grid = page.getView().findViewById(R.id.recommend_content);
        // With four videos a page and fourteen in all, each scroll to the end adds a page: 4, 8,
        // 12, and then a last page of 2 makes 14.
        for (int expected : new int[]{4, 8, 12, 14}) {
            Home.scrollEnd(grid);
            TestServer.await(() -> rows(grid) == expected);
        }
        // One more scroll finds no more videos: the footer shows its end text and the count stays
        // at 14.
        Home.scrollEnd(grid);
        TestServer.await(() -> Home.ended(grid));
        assertEquals(14, rows(grid));

        page.getView().findViewById(R.id.recommend_more).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreContentActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("推荐", more.getStringExtra("title"));
        // The recommend page's more opens MoreContentActivity with its title and type id 0.
        assertEquals(0, more.getIntExtra("typeId", -1));
    }

    @Test
    public void sectionMoreOpensItsTabAndTheVarietyTabPagesItsType() {
        BaseActivity home = Home.open();
        IndexContentFragment page = Home.shown(home.getSupportFragmentManager(), IndexContentFragment.class);
        RecyclerView sections = page.getView().findViewById(R.id.subcategory_content);
        TestServer.await(() -> sections.getAdapter().getItemCount() == 4);
        // Adapter position 1 of the sections list is expected to be the TV section.
        RecyclerView.ViewHolder tv = sections.findViewHolderForAdapterPosition(1);
        assertEquals("电视剧", ((TextView) tv.itemView.findViewById(R.id.classification_title)).getText().toString());
        tv.itemView.findViewById(R.id.see_more).performClick();
        ViewPager2 pages = home.findViewById(downloader.R.id.content);
        // Its see-more moves the pager instead of opening a screen: item 3 is the fourth title,
        // counting 一起看 as 0, 推荐 as 1 and 电影 as 2.
        assertEquals(3, pages.getCurrentItem());

        Home.clickText(home.findViewById(R.id.navigation_title), "综艺");
        // In the same count 综艺 is item 4.
        assertEquals(4, pages.getCurrentItem());
        IndexVarietyContentFragment variety = Home.shown(home.getSupportFragmentManager(), IndexVarietyContentFragment.class);
        RecyclerView grid = variety.getView().findViewById(R.id.variety_content);
        TestServer.await(() -> rows(grid) == 1 + 3); // the loading panel's row, hidden, and 3 videos
    }

    /**
     * The home turns while the recommend page, then the variety page, waits for its first answer: the late answer to
     * the old page is dropped, and the page the system re-creates loads its type again.
     */
    @Test
    public void aRecreatedHomeLoadsItsPagesAgain() {
        // the recommend page's answer is held until the home has turned
        CountDownLatch asked = new CountDownLatch(1), turned = new CountDownLatch(1);
        // Only the request with tid 0 is held; the handler it replaced is kept for the restore
        // below.
        ApiServer.Handler index = TestServer.hold("provide/index", f -> "0".equals(f.get("tid")), asked, turned);
        try {
            ActivityController<BaseActivity> controller = Home.start();
            TestServer.await(() -> asked.getCount() == 0);
            // The home is recreated while the answer is held and only then released, so the answer
            // goes to the old page.
            controller.recreate();
            turned.countDown();
            // The new page and its list may not exist yet when polling starts, so each step is
            // checked for null before the 4 sections are counted.
            TestServer.await(() -> {
                IndexContentFragment page = Home.shown(controller.get().getSupportFragmentManager(), IndexContentFragment.class);
                RecyclerView sections = page == null ? null : page.getView().findViewById(R.id.subcategory_content);
                return sections != null && sections.getAdapter() != null && sections.getAdapter().getItemCount() == 4;
            });

            // then the variety page's answer
            TestServer.get().put("provide/index", index);
            CountDownLatch varietyAsked = new CountDownLatch(1), varietyTurned = new CountDownLatch(1);
            TestServer.hold("provide/index", f -> "3".equals(f.get("tid")), varietyAsked, varietyTurned);
            Home.clickText(controller.get().findViewById(R.id.navigation_title), "综艺");
            TestServer.await(() -> varietyAsked.getCount() == 0);
            // The same turn again, now while the variety page's answer is held.
            controller.recreate();
            varietyTurned.countDown();
            ViewGroup strip = controller.get().findViewById(R.id.navigation_title);
            // The new activity's strip fills in after recreation; clicking before it has children
            // would find no 综艺 title and fail.
            TestServer.await(() -> strip.getChildCount() > 0);
            Home.clickText(strip, "综艺");
            IndexVarietyContentFragment variety = Home.shown(controller.get().getSupportFragmentManager(), IndexVarietyContentFragment.class);
            RecyclerView grid = variety.getView().findViewById(R.id.variety_content);
            // The re-created variety page must load its own three videos plus the hidden panel's
            // row.
            TestServer.await(() -> rows(grid) == 1 + 3);
            controller.pause().stop().destroy();
        } finally {
            // Put back whatever hold replaced, even when an assertion above failed.
            TestServer.get().put("provide/index", index);
        }
    }

    @Test
    public void genreRowMoreListsTheGenreAndItsRowOpensTheVideoPage() {
        BaseActivity home = Home.open();
        Home.clickText(home.findViewById(R.id.navigation_title), "电影");
        IndexContentFragment films = Home.shown(home.getSupportFragmentManager(), IndexContentFragment.class);
        // The film page binds its genre rows only after its answer, so the first row's holder is
        // awaited before it is read.
        TestServer.await(() -> films.getView().findViewById(R.id.subcategory_content) != null
                && ((RecyclerView) films.getView().findViewById(R.id.subcategory_content)).findViewHolderForAdapterPosition(0) != null);
        View genre = ((RecyclerView) films.getView().findViewById(R.id.subcategory_content)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("剧情", ((TextView) genre.findViewById(R.id.classification_title)).getText().toString());
        genre.findViewById(R.id.see_more).performClick();

        Intent genreMore = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreContentActivity.class.getName(), genreMore.getComponent().getClassName());
        MoreContentActivity more = Robolectric.buildActivity(MoreContentActivity.class, genreMore).setup().visible().get();
        RecyclerView list = more.findViewById(R.id.more_content);
        // The genre's more screen is built from the recorded intent and must list the genre's
        // three videos in order.
        TestServer.await(() -> "长河落日 风起之时 小城故事".equals(Home.names(list, 0)));
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item).performClick();
        assertEquals(PlayVideoActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The click stores the chosen video's id in CarryVideoId; the row at position 2 is
        // expected to carry id 402.
        assertEquals(402, CarryVideoId.getId());
    }

    @Test
    public void newNoticeShowsOnTheHome() {
        BaseActivity home = Home.open();
        TestServer.await(() -> home.findViewById(R.id.notice_dialog).getVisibility() == View.VISIBLE);
        assertEquals("欢迎使用", ((TextView) home.findViewById(R.id.notice_title)).getText().toString());
        // The shown notice's id, 2, is saved in the activity's preferences under notice_id.
        assertTrue(home.sp.getInt("notice_id", 0) == 2);
    }

    /** Turning the device while the update prompt shows rebuilds the home. */
    @Test
    public void theHomeTurnsWhileTheUpdatePromptShows() {
        com.google.gson.JsonObject version = TestServer.get().data.getAsJsonObject("version");
        // A deep copy keeps the old values, since version is changed in place and the finally
        // block writes them back.
        com.google.gson.JsonObject saved = version.deepCopy();
        version.addProperty("app_version", "3.2.0");
        try {
            ActivityController<BaseActivity> home = Home.start();
            // With app_version 3.2.0 the home is expected to add VersionDialog under the empty
            // tag.
            TestServer.await(() -> home.get().getSupportFragmentManager().findFragmentByTag("") instanceof VersionDialog);
            // The test passes if recreating the home with the dialog showing, and then tearing it
            // down, throws nothing.
            home.recreate();
            ShadowLooper.idleMainLooper();
            home.pause().stop().destroy();
        } finally {
            version.addProperty("app_version", saved.get("app_version").getAsString());
        }
    }

    @Test
    public void newerForcedVersionAsksToUpdateWithoutClosing() {
        com.google.gson.JsonObject version = TestServer.get().data.getAsJsonObject("version");
        com.google.gson.JsonObject saved = version.deepCopy();
        version.addProperty("app_version", "3.2.0");
        // force_update 1 is expected to make the prompt a forced one: it names the new version,
        // and a touch outside the dialog does not cancel it.
        version.addProperty("force_update", 1);
        try {
            BaseActivity home = Home.open();
            TestServer.await(() -> home.getSupportFragmentManager().findFragmentByTag("") instanceof VersionDialog);
            VersionDialog dialog = (VersionDialog) home.getSupportFragmentManager().findFragmentByTag("");
            assertEquals("新版本：3.2.0", ((TextView) dialog.getView().findViewById(R.id.app_version)).getText().toString());
            assertFalse(shadowOf(dialog.getDialog()).isCancelableOnTouchOutside());
        } finally {
            version.addProperty("app_version", saved.get("app_version").getAsString());
            version.addProperty("force_update", saved.get("force_update").getAsInt());
        }
    }
}
