/*
 * Robolectric tests for SdkPlayerDetailsActivity. Each test fetches dramas from the SDK service
 * after Screens.server(), opens the page with a MyDjxDrama in the "data" extra, and waits for an
 * expected text. They check three things. The 追剧 button stores a chasing record, and pausing
 * stores history at episode index 0. Chased dramas appear in the home's ChasingFragment. A saved
 * history entry resumes at its episode.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.welsalio.app.api.pojo.external.MyDjxDrama;
import com.welsalio.short_video.Screens;
import com.welsalio.short_video.fragments.recommend.fragments.ChasingFragment;
import com.welsalio.sql.ChasingSQLOperationUtils;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The drama player page over the SDK stand-in: plays, records history and chasing (listed in the home's 追剧 tab), resumes, unlocks by ad. */
@RunWith(RobolectricTestRunner.class)
public class SdkPlayerDetailsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Requests page 1 with 10 dramas and waits until the callback fills the list. onError does
     * nothing, so a failed request leaves the list empty and the wait's condition never holds.
     */
    private static MyDjxDrama drama(int index) {
        Screens.server();
        List<DJXDrama> dramas = new ArrayList<>();
        DJXSdk.service().requestAllDrama(1, 10, false, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onSuccess(List<? extends DJXDrama> list, Map<String, Object> map) {
                dramas.addAll(list);
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
        TestServer.await(() -> !dramas.isEmpty());
        // The index must be below the number of dramas returned; the tests use 0 to 2.
        return new MyDjxDrama(dramas.get(index));
    }

    /** Opens the page and waits until it shows text. */
    private static ActivityController<SdkPlayerDetailsActivity> open(MyDjxDrama drama, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SdkPlayerDetailsActivity.class).putExtra("data", drama);
        ActivityController<SdkPlayerDetailsActivity> controller = Robolectric.buildActivity(SdkPlayerDetailsActivity.class, intent).setup();
        // The page's texts come from asynchronous loading, so the test waits for them instead of
        // reading right after setup.
        TestServer.await(() -> Screens.texts(controller.get().getWindow().getDecorView()).contains(text));
        return controller;
    }

    @Test
    public void playsFirstEpisodeAndRecordsHistoryAndChasing() {
        MyDjxDrama drama = drama(0);
        // Removes history left by earlier runs, so the later assertions see only this visit.
        HistorySQLOperationUtils.getInstance(context).deleteHistory((int) drama.id);
        ActivityController<SdkPlayerDetailsActivity> controller = open(drama, drama.title + " 第1集");
        // 追剧 button of the page's own overlay
        controller.get().findViewById(R.id.collection_button).performClick();
        assertNotNull(ChasingSQLOperationUtils.getInstance(context).getHistoryVideo((int) drama.id));
        // Pausing the activity is the step expected to write the history row read next.
        controller.pause();
        HistoryVideo history = HistorySQLOperationUtils.getInstance(context).getHistoryVideo((int) drama.id);
        assertEquals(drama.title, history.videoName);
        assertEquals(0, history.position);
    }

    @Test
    public void chasingTabListsEveryChasedDrama() {
        List<String> titles = new ArrayList<>();
        // Dramas 1 and 2 are used here; each page is ready once the title prefixed by @ appears.
        for (int i = 1; i <= 2; i++) {
            MyDjxDrama drama = drama(i);
            open(drama, "@" + drama.title).get().findViewById(R.id.collection_button).performClick();
            titles.add(drama.title);
        }
        // The home is built after the clicks, so its tab must read the chasing records those
        // clicks saved.
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TestServer.withText(home.getWindow().getDecorView(), "追剧").performClick();
        // Passes only when a resumed ChasingFragment shows every chased title.
        TestServer.await(() -> home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChasingFragment
                && f.isResumed() && Screens.texts(f.getView()).containsAll(titles)));
    }

    @Test
    public void resumesSavedEpisodeUnlockingPastTheFreeOnes() {
        MyDjxDrama drama = drama(0);
        HistoryVideo saved = new HistoryVideo();
        saved.videoId = (int) drama.id;
        saved.videoName = drama.title;
        saved.position = 5; // episode 6, past the 4 free episodes of 24
        saved.belong = 1;
        HistorySQLOperationUtils.getInstance(context).addHistory(saved);
        // The only check is the wait inside open: the page has to show 第6集 rather than the first
        // episode.
        open(drama, drama.title + " 第6集");
    }
}
