package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.TestServer;
import com.welsalio.app.view.fragment.Home;
import com.welsalio.short_video.Screens;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Drama search: top list from the SDK, results merged from the API server and the SDK, the query kept as a chip. */
@RunWith(RobolectricTestRunner.class)
public class ShortSearchActivityTest {

    @Test
    public void showsTopListAndMergedResultsAndKeepsHistory() {
        Screens.server();
        // search history switched on (search settings)
        RuntimeEnvironment.getApplication().getSharedPreferences("ll_user_setting", 0).edit().putBoolean("search", true).commit();
        ShortSearchActivity activity = Robolectric.buildActivity(ShortSearchActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        TestServer.await(() -> Screens.texts(root).contains("城南旧事录"));

        ((EditText) activity.findViewById(R.id.search_input)).setText("山");
        // 山间小院 from the SDK, 山海之间 from the API server
        TestServer.await(() -> {
            List<String> texts = Screens.texts(activity.findViewById(R.id.content_list_view));
            return texts.contains("山间小院") && texts.contains("山海之间");
        });
        activity.findViewById(downloader.R.id.search_button).performClick();
        TestServer.await(() -> Screens.texts(activity.findViewById(R.id.history_list_view)).contains("山"));
    }

    /** The video search (type 1) that finds nothing shows the no-data panel with its request button. */
    @Test
    public void videoSearchWithoutAMatchShowsTheNoDataPanel() {
        Screens.server();
        ActivityController<ShortSearchActivity> controller =
                Robolectric.buildActivity(ShortSearchActivity.class, new Intent().putExtra("type", 1)).setup().visible();
        ShortSearchActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.search_input)).setText("无此片");
        TestServer.await(() -> TestServer.withText(activity.getWindow().getDecorView(), "留言求片") != null);
        controller.pause().stop().destroy();
    }

    /** The video search (type 1) loads its next page at the end of the list, and no row twice. */
    @Test
    public void videoSearchLoadsTheNextPage() {
        Screens.server();
        ActivityController<ShortSearchActivity> controller =
                Robolectric.buildActivity(ShortSearchActivity.class, new Intent().putExtra("type", 1)).setup().visible();
        RecyclerView list = controller.get().findViewById(R.id.content_list_view);
        // every video has 演员 among its actors: 14 rows, 10 to a page (header and footer rows around them)
        ((EditText) controller.get().findViewById(R.id.search_input)).setText("演员");
        TestServer.await(() -> list.getAdapter().getItemCount() == 12);
        Home.scrollEnd(list);
        TestServer.await(() -> list.getAdapter().getItemCount() > 12);
        assertEquals(16, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }
}
