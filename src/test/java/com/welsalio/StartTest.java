/*
 * Robolectric tests of the launch path. setUp starts TestServer and clears Constant.appConfig and
 * AppStatus.APP_STATUS, so each test sees SplashActivity load the config itself. splash() checks
 * that the launcher set APP_STATUS to 1 and loaded a share_url before returning its next intent.
 * openHome builds that target and returns its ViewPager2. tearDown restores SERVER_HOST, which one
 * test points at a closed port, and resets Global.environment to 0.
 */
package com.welsalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.utlis.PreferenceUtils;
import com.welsalio.app.view.UserInfoActivity;
import com.welsalio.app.view.fragment.index.IndexFragment;
import com.welsalio.global.AppStatus;
import com.welsalio.global.Global;
import com.welsalio.short_video.fragments.recommend.ReCommendFragment;
import com.xiafantv.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher loads the server config and opens the home that the environment setting picks. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private String host;

    @Before
    public void setUp() {
        TestServer.get();
        host = Constant.SERVER_HOST;
        // Cleared so that a non-null config afterwards proves this run's splash fetched it.
        Constant.appConfig = null;
        AppStatus.APP_STATUS = 0;
    }

    @After
    public void tearDown() {
        Constant.SERVER_HOST = host;
        Global.environment = 0;
    }

    /** Runs the launcher until it starts the next screen; returns that intent. */
    private static Intent splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Checked straight after setup, before the config request has finished.
        assertEquals(1, AppStatus.APP_STATUS);
        TestServer.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(Constant.appConfig.user.share_url);
        return shadowOf(splash).getNextStartedActivity();
    }

    private static ViewPager2 openHome(Intent intent, Class<? extends FragmentActivity> home) {
        // Fails if the splash picked a different home than the test expects for its environment.
        assertEquals(home.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(home, intent).setup().visible().get();
        // Waits until the home has attached at least one fragment before the pager is read.
        TestServer.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return activity.findViewById(R.id.activity_content);
    }

    @Test
    public void shortDramaHomeOpensWithItsTabs() {
        Global.environment = 0;
        ViewPager2 pager = openHome(splash(), BaseActivity.class);
        // The short-drama home has three pages, and the first is ReCommendFragment.
        assertEquals(3, pager.getAdapter().getItemCount());
        FragmentActivity home = (FragmentActivity) pager.getContext();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof ReCommendFragment);
    }

    @Test
    public void longVideoHomeOpensAfterTheFirstRunScreen() {
        Global.environment = 1;
        assertEquals(UserInfoActivity.class.getName(), splash().getComponent().getClassName());

        // Marks the first-run screen as done, so the second launch goes straight to the long-video
        // home.
        PreferenceUtils.putBoolean("app_first_user_info", false, RuntimeEnvironment.getApplication());
        ViewPager2 pager = openHome(splash(), com.welsalio.app.view.BaseActivity.class);
        // The long-video home has four pages, and the first is IndexFragment.
        assertEquals(4, pager.getAdapter().getItemCount());
        FragmentActivity home = (FragmentActivity) pager.getContext();
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof IndexFragment);
    }

    @Test
    public void serverDownShowsTheErrorAndStays() {
        // Loopback port 1, where nothing listens, so the config request fails.
        Constant.SERVER_HOST = "http://127.0.0.1:1/";
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The error text is the first child of the activity's content view.
        TextView message = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        TestServer.await(() -> "网络连接失败，请检查网络。".contentEquals(message.getText()));
        // After the failure the launcher starts nothing and leaves appConfig null.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(Constant.appConfig);
    }
}
