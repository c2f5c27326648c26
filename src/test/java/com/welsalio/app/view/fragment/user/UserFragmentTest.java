package com.welsalio.app.view.fragment.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.welsalio.Constant;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.fragment.Home;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The "me" tab: each entry opens its screen; the share sheet copies the app link. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Test
    public void entriesOpenTheirScreensAndShareCopiesTheLink() {
        BaseActivity home = Home.open();
        home.findViewById(R.id.user_button).performClick();
        ShadowLooper.idleMainLooper();
        int[] entries = {R.id.user_history, R.id.user_collection, R.id.user_download, R.id.user_feedback,
                R.id.user_setting, R.id.advert, R.id.request_video, R.id.about_us, R.id.user_agreement};
        String[] screens = {"TextHistoryRecordActivity", "UserCollectionActivity", "DownLoadActivity",
                "OpinionFeedbackActivity", "SettingActivity", "NoticeActivity", "RequestVideoActivity",
                "AppIntroduceActivity", "SkipWebActivity"};
        Intent last = null;
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            last = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i], last.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals(Constant.VIDEO_SERVER_HOST + "agreement.html", last.getStringExtra("url"));

        home.findViewById(R.id.share).performClick();
        home.findViewById(R.id.share_copy_app_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Constant.appConfig.user.share_url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
