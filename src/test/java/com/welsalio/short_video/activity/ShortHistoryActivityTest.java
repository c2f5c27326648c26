package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.welsalio.SdkPlayerDetailsActivity;
import com.welsalio.short_video.Screens;
import com.welsalio.short_video.ShortVideoActivity;
import com.welsalio.sql.HistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Watch history: lists the dramas watched, opens each on its own player, deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class ShortHistoryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void add(int id, String name, int position, int belong) {
        HistoryVideo video = new HistoryVideo();
        video.videoId = id;
        video.videoName = name;
        video.position = position;
        video.belong = belong;
        video.time = id;
        HistorySQLOperationUtils.getInstance(context).addHistory(video);
    }

    @Test
    public void listsOpensAndDeletes() {
        add(3002, "山间小院", 5, HistoryVideo.SDK);
        add(951, "山海小镇", 0, HistoryVideo.LOCAL_SERVER);
        ShortHistoryActivity activity = Robolectric.buildActivity(ShortHistoryActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        Screens.waitFor(() -> false);
        assertTrue(Screens.texts(root).toString(), Screens.texts(root).contains("观看至6集"));

        ((View) Screens.withText(root, "山间小院").getParent().getParent()).performClick();
        Intent sdk = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkPlayerDetailsActivity.class.getName(), sdk.getComponent().getClassName());
        assertTrue(sdk.getBooleanExtra("request", false));
        ((View) Screens.withText(root, "山海小镇").getParent().getParent()).performClick();
        Intent local = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortVideoActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(951L, local.getLongExtra("id", 0));

        activity.findViewById(R.id.function_button).performClick();
        Screens.waitFor(() -> false);
        ((View) Screens.withText(root, "山海小镇").getParent().getParent()).performClick();
        activity.findViewById(R.id.delete_select).performClick();
        Screens.waitFor(() -> false);
        assertEquals(1, HistorySQLOperationUtils.getInstance(context).getHistoryList().size());
        assertTrue(Screens.texts(root).contains("山间小院"));
    }
}
