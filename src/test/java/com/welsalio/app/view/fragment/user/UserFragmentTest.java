/*
 * Exercises the home screen's user tab: each entry is checked against the activity its click
 * starts, the share sheet's copy action against the clipboard, and the header against a run of
 * registering, logging in, renaming and logging out on the test server. Robolectric only records
 * the intents a click starts, so next asserts the recorded target and builds that screen itself
 * with the same intent. The login test pauses the home controller while other screens are in front
 * and resumes it before each check of the header text.
 */
package com.welsalio.app.view.fragment.user;

import static com.welsalio.app.view.activity.user.module.other_function.UserAccountTest.passSlider;
import static com.welsalio.app.view.activity.user.module.other_function.UserAccountTest.smsCode;
import static com.welsalio.app.view.activity.user.module.other_function.UserAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.activity.user.module.UpdateUserActivity;
import com.welsalio.app.view.activity.user.module.UserHomePageActivity;
import com.welsalio.app.view.activity.user.module.other_function.UserLoginActivity;
import com.welsalio.app.view.activity.user.module.other_function.UserRegisterActivity;
import com.welsalio.app.view.activity.user.module.share.ShareAppActivity;
import com.welsalio.app.view.fragment.Home;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The "me" tab: each entry opens its screen; the share sheet copies the app link; its head logs in and out. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    @Test
    public void entriesOpenTheirScreensAndShareCopiesTheLink() {
        BaseActivity home = Home.open();
        home.findViewById(R.id.user_button).performClick();
        ShadowLooper.idleMainLooper();
        // The two arrays run in parallel: the i-th click must start the i-th screen.
        int[] entries = {R.id.user_history, R.id.user_collection, R.id.user_download, R.id.user_feedback,
                R.id.user_setting, R.id.advert, R.id.request_video, R.id.about_us, R.id.user_agreement};
        String[] screens = {"TextHistoryRecordActivity", "UserCollectionActivity", "DownLoadActivity",
                "OpinionFeedbackActivity", "SettingActivity", "NoticeActivity", "RequestVideoActivity",
                "AppIntroduceActivity", "SkipWebActivity"};
        Intent last = null;
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            last = shadowOf(home).getNextStartedActivity();
            // replaceAll drops everything up to the last dot, so ".view.SettingActivity" becomes
            // "SettingActivity" and the check ignores the package.
            assertEquals(screens[i], last.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        // After the loop last holds the final entry's intent, whose url extra must be
        // agreement.html under Constant.VIDEO_SERVER_HOST.
        assertEquals(Constant.VIDEO_SERVER_HOST + "agreement.html", last.getStringExtra("url"));

        home.findViewById(R.id.share).performClick();
        // The copy entry lives on the sheet the previous click opens, so the two clicks must stay
        // in this order.
        home.findViewById(R.id.share_copy_app_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(Constant.appConfig.user.share_url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The screen the last tap on from started, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers the phone from the login screen; returns the login screen the registration opens. */
    private static UserLoginActivity register(UserLoginActivity login, String phone) throws Exception {
        login.findViewById(R.id.register).performClick();
        UserRegisterActivity register = next(login, UserRegisterActivity.class);
        type(register, R.id.phone_input, phone);
        type(register, R.id.password_input, "goodpass88");
        TextView getCode = register.findViewById(R.id.get_code_button);
        getCode.performClick();
        // The code request raises a slider check; passSlider completes it, and the button's change
        // to its countdown label shows the code was sent.
        passSlider();
        TestServer.await(() -> getCode.getText().toString().equals("59秒重新获取"));
        // smsCode supplies the code issued for this phone.
        type(register, R.id.code_input, smsCode(phone));
        register.findViewById(R.id.register_button).performClick();
        // A successful registration finishes this screen and starts the login screen that next
        // then opens.
        TestServer.await(register::isFinishing);
        return next(register, UserLoginActivity.class);
    }

    @Test
    public void theHeadLogsInShowsTheUserAndLogsOut() throws Exception {
        // Constant.user is cleared so the header starts logged out whatever an earlier test left
        // behind.
        TestServer.get();
        Constant.user = null;
        ActivityController<BaseActivity> home = Home.start();
        home.get().findViewById(R.id.user_button).performClick();
        ShadowLooper.idleMainLooper();
        UserFragment tab = Home.shown(home.get().getSupportFragmentManager(), UserFragment.class);
        TextView name = tab.getView().findViewById(R.id.user_name);
        assertEquals("未登录", name.getText().toString());

        tab.getView().findViewById(R.id.user_layout).performClick();
        // Home is paused while the login screens are in front; the header is checked only after
        // the matching resume.
        home.pause();
        // Registers two phones in a chain, each from the login screen the previous registration
        // opened, then logs in as the first; the expected name ends with that phone's last four
        // digits, 0021.
        UserLoginActivity login = register(register(next(home.get(), UserLoginActivity.class), "13900000021"), "13900000022");
        type(login, R.id.phone_input, "13900000021");
        type(login, R.id.password_input, "goodpass88");
        login.findViewById(R.id.login_button).performClick();
        TestServer.await(login::isFinishing);
        home.resume();
        assertEquals("用户0021", name.getText().toString());
        assertEquals("已登录：13900000021", ((TextView) tab.getView().findViewById(R.id.user_status)).getText().toString());

        tab.getView().findViewById(R.id.user_homepage).performClick();
        home.pause();
        UserHomePageActivity profile = next(home.get(), UserHomePageActivity.class);
        profile.findViewById(R.id.update_user).performClick();
        UpdateUserActivity update = next(profile, UpdateUserActivity.class);
        type(update, R.id.user_name_input, "小河");
        update.findViewById(R.id.update_button).performClick();
        TestServer.await(update::isFinishing);
        // The share screen is opened only after the rename finished, and its welcome line must
        // carry the new name.
        profile.findViewById(R.id.user_data_layout).performClick();
        ShareAppActivity share = next(profile, ShareAppActivity.class);
        TestServer.await(() -> "欢迎：小河".equals(text(share, R.id.welcome)));

        // Logging out finishes the profile screen; once home resumes the header must read logged
        // out again.
        profile.findViewById(R.id.exit_login).performClick();
        TestServer.await(profile::isFinishing);
        home.resume();
        assertEquals("未登录", name.getText().toString());
    }
}
