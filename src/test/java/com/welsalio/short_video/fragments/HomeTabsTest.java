package com.welsalio.short_video.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.google.gson.JsonObject;
import com.welsalio.TestServer;
import com.welsalio.BaseActivity;
import com.welsalio.short_video.Screens;
import com.welsalio.short_video.fragments.film_library.short_film.ShortFilmLibraryFragment;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The short-drama home: its three tabs show the dramas of the SDK stand-in (served by the API server) and the user page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @Test
    public void tabsShowDramasCategoriesAndUserMenu() {
        Screens.server();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Recommend tab: the first drama's card; film library: the categories and a category's dramas.
        TestServer.await(() -> Screens.texts(root).contains("归乡的厨子")
                && Screens.texts(root).contains("乡村") && Screens.texts(root).contains("城南旧事录"));
        // User tab: a ten-digit local id and the menu.
        activity.findViewById(R.id.user_button).performClick();
        TestServer.await(() -> Screens.texts(root).contains("青少年模式"));
        String id = ((TextView) activity.findViewById(R.id.app_id)).getText().toString();
        assertTrue(id, id.replaceAll("\\D", "").length() == 10);
        // Jumping to the categories opens the film library tab.
        activity.skipClassification();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.activity_content)).getCurrentItem());
    }

    /** The drama library page left before its categories arrived: the late answer is dropped, nothing crashes. */
    @Test
    public void categoriesArrivingAfterTheLibraryWasLeftAreDropped() {
        Screens.server();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        FragmentManager fragments = controller.setup().get().getSupportFragmentManager();
        ShortFilmLibraryFragment library = new ShortFilmLibraryFragment();
        fragments.beginTransaction().add(android.R.id.content, library).commitNow();
        fragments.beginTransaction().remove(library).commitNow();
        // the stand-in SDK answers in order: once this answer is in, the library's came before it
        boolean[] answered = {false};
        DJXSdk.service().requestDramaCategoryList(new IDJXService.IDJXDramaCategoryCallback() {
            @Override
            public void onSuccess(List<String> list) {
                answered[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                answered[0] = true;
            }
        });
        TestServer.await(() -> answered[0]);
        controller.pause().stop().destroy();
    }

    /** A notice with a tip but no link address shows its text without the link line. */
    @Test
    public void aNoticeWithoutALinkShowsWithoutTheLinkLine() {
        Screens.server();
        JsonObject notice = TestServer.get().data.getAsJsonArray("notices").get(0).getAsJsonObject();
        notice.remove("url");
        try {
            ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
            BaseActivity activity = controller.get();
            TestServer.await(() -> activity.findViewById(R.id.notice_dialog).getVisibility() == View.VISIBLE);
            assertEquals("欢迎使用", ((TextView) activity.findViewById(R.id.notice_title)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.notice_link).getVisibility());
            controller.pause().stop().destroy();
        } finally {
            notice.addProperty("url", "");
        }
    }
}
