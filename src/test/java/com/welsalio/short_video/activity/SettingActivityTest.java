/*
 * Checks the settings hub against the stub ApiServer. Its rows must start the expected screens,
 * and its switches must write the keys read back from the ll_user_setting preferences. The version
 * row must compare the server's version entry with 3.1.2, and the contact and personalised-ads
 * rows are checked too. setUp loads Constant.appConfig from the server's config before each test.
 * open() turns a row click into a running screen by replaying the recorded intent. The version
 * test edits the shared server data and restores it in finally, so later tests see the original
 * entry.
 */
package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.view.activity.user.module.AppIntroduceActivity;
import com.welsalio.app.view.user.settings.function.VideoSettingActivity;
import com.welsalio.app.view.dialog.VersionDialog;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** The settings hub: its three setting screens, the version check, contact and the personalised-ads switch. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Shared stub server, whose version entry one test edits temporarily.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        Constant.appConfig = new Gson().fromJson(server.data.get("config"), BackstageConfig.class);
    }

    /**
     * Clicks the row and checks the recorded intent targets the screen by class name. It then
     * builds that screen from the same intent so its extras arrive, and the typed return spares
     * casts at the call sites.
     */
    private <T extends Activity> T open(SettingActivity setting, int row, Class<T> screen) {
        setting.findViewById(row).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void switchesAreStoredUnderTheKeysTheirReadersRead() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opened on its own so stored values are checked by key, independently of the setting
        // screens.
        SharedPreferences readers = RuntimeEnvironment.getApplication().getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);

        VideoSettingActivity video = open(setting, R.id.play_setting, VideoSettingActivity.class);
        video.findViewById(R.id.auto_play_video).performClick();
        video.findViewById(R.id.mobile_auto_play_video).performClick();
        // One click on each switch takes it from off to on. The second switch stores under
        // mobile_auto_play_next_collection, which differs from its view id.
        assertTrue(readers.getBoolean("auto_play_video", false));
        assertTrue(readers.getBoolean("mobile_auto_play_next_collection", false));

        ScreenSettingActivity screen = open(setting, R.id.screen_setting, ScreenSettingActivity.class);
        screen.findViewById(R.id.player_pattern).performClick();
        screen.findViewById(R.id.exit_screen).performClick();
        // The player_pattern switch stores under screen_patten, a key that differs from its view
        // id.
        assertTrue(readers.getBoolean("screen_patten", false));
        assertTrue(readers.getBoolean("exit_screen", false));

        SearchSettingActivity search = open(setting, R.id.search_setting, SearchSettingActivity.class);
        search.findViewById(R.id.search).performClick();
        assertTrue(readers.getBoolean("search", false));
        // monitoring needs auto search: switching it on turns auto search on, auto search off turns it off
        search.findViewById(R.id.monitor_auto_search).performClick();
        assertTrue(((Switch) search.findViewById(R.id.auto_search)).isChecked());
        search.findViewById(R.id.auto_search).performClick();
        // The default true means a missing key would also fail this check. Only a stored false
        // passes.
        assertFalse(readers.getBoolean("monitor_auto_search", true));

        // a screen opened again shows what is stored
        VideoSettingActivity again = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        // A fresh screen shows the stored true for auto play, while record_video, never clicked,
        // stays off.
        assertTrue(((Switch) again.findViewById(R.id.auto_play_video)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.record_video)).isChecked());
    }

    @Test
    public void versionCheckShowsTheDialogOnlyForANewerVersion() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.app_version).performClick();
        // The server still reports 3.1.2, the same version the about screen shows, so the check
        // ends in the no-update toast.
        TestServer.await(() -> "没有可用的更新版本".equals(ShadowToast.getTextOfLatestToast()));

        // Keeps the original version entry so finally can put it back.
        JsonElement current = server.data.get("version");
        try {
            // Replaces each 3.1.2 in the entry's JSON text with 3.2.0 and parses the result back
            // into the shared data.
            server.data.add("version", new Gson().fromJson(current.toString().replace("3.1.2", "3.2.0"), JsonElement.class));
            SettingActivity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
            fresh.findViewById(R.id.app_version).performClick();
            // The version dialog arrives as a fragment after the reply is handled, so the wait is
            // for the fragment list to fill.
            TestServer.await(() -> !fresh.getSupportFragmentManager().getFragments().isEmpty());
            ShadowLooper.idleMainLooper();
            // Takes the first fragment, on the expectation that the dialog is the only one added.
            Fragment dialog = fresh.getSupportFragmentManager().getFragments().get(0);
            assertTrue(dialog instanceof VersionDialog);
            // The dialog's version label shows the patched version.
            assertEquals("新版本：3.2.0", ((TextView) dialog.getView().findViewById(R.id.app_version)).getText().toString());
            dialog.getView().findViewById(R.id.upload).performClick();
            // The upload button starts an ACTION_VIEW activity; its action and address are checked
            // below.
            Intent download = shadowOf(fresh).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("http://127.0.0.1/app.apk", download.getDataString());
        } finally {
            // Restores the original entry even when an assertion above fails.
            server.data.add("version", current);
        }
    }

    @Test
    public void contactAndPersonalisedAds() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppIntroduceActivity contact = open(setting, R.id.contact_us, AppIntroduceActivity.class);
        // The contact screen's text ends with the address taken from the config.
        assertTrue(((TextView) contact.findViewById(R.id.content)).getText().toString().endsWith("feedback@localhost"));

        // Toggles the personalised-ads switch. A second SettingActivity then shows it checked, so
        // the choice was stored rather than held in the first instance.
        setting.findViewById(R.id.individuation).performClick();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.individuation)).isChecked());
    }
}
