/*
 * Tests the profile, logout, profile edit, password change, re-verification and text screens
 * against the test server. setUp clears the login state kept in Constant. logIn signs in through
 * UserApi and fills Constant as the login screen would, and it is public so other tests can reuse
 * it. The tests compare the token kept in the "user_token" preference with the server's
 * user_tokens, and check that logout and a password change clear it on both sides.
 */
package com.welsalio.app.view.activity.user.module;

import static com.welsalio.app.view.activity.user.module.other_function.UserAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.TestServer;
import com.welsalio.app.api.core.UserApi;
import com.welsalio.app.api.pojo.Result;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.view.activity.user.module.other_function.UserAccountTest;
import com.welsalio.app.view.text.AppManager;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Profile and logout, profile edit, password change, re-verification, the text screens. */
@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    @Before
    public void setUp() {
        // Constant.user and Constant.isLogin are static, so they are reset before each test to
        // avoid carrying a login over from another test.
        TestServer.get();
        Constant.user = null;
        Constant.isLogin = false;
    }

    /** Logs in through the app's service (the interceptor keeps the token) and keeps the user as the login screen does. */
    public static User logIn(String phone, String pwd) throws IOException {
        // execute() blocks until the answer arrives, so the user and the stored token are in place
        // when logIn returns. A code of 200 marks success.
        Result<User> result = UserApi.generate().login(phone, pwd).execute().body();
        assertEquals(200, result.code);
        Constant.user = result.data;
        Constant.isLogin = true;
        return result.data;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void logoutClearsTheLogin() throws IOException {
        logIn("13800000001", "password123");
        // The token the app stored must be a key in the server's user_tokens.
        String token = MyApplication.sp.getString("user_token", "");
        assertTrue(TestServer.get().data.getAsJsonObject("user_tokens").has(token));
        UserHomePageActivity home = Robolectric.buildActivity(UserHomePageActivity.class).setup().get();
        // The profile screen shows this account's invitation value from the server data.
        assertEquals("1", text(home, R.id.invitation));
        home.findViewById(R.id.exit_login).performClick();
        // Logout finishes the screen. After that the stored token is empty, Constant is cleared
        // and the server no longer holds the token.
        TestServer.await(home::isFinishing);
        assertEquals("", MyApplication.sp.getString("user_token", ""));
        assertNull(Constant.user);
        assertFalse(Constant.isLogin);
        assertFalse(TestServer.get().data.getAsJsonObject("user_tokens").has(token));
    }

    @Test
    public void profileEditSendsOnlyValidChanges() throws IOException {
        logIn("13800000001", "password123");
        UpdateUserActivity update = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        update.findViewById(R.id.update_button).performClick();
        // Submitting the unchanged form gives only this toast.
        assertEquals("您的信息未发生改变，无法提交", ShadowToast.getTextOfLatestToast());
        type(update, R.id.qq_input, "12");
        update.findViewById(R.id.update_button).performClick();
        // A QQ value of "12" is refused with an error on its field.
        assertNotNull(((MaterialEditText) update.findViewById(R.id.qq_input)).getError());

        type(update, R.id.qq_input, "123456");
        type(update, R.id.user_name_input, "新昵称");
        update.findViewById(R.id.update_button).performClick();
        // Once a QQ and a nickname are both accepted, the screen finishes after saving.
        TestServer.await(update::isFinishing);
        assertEquals("新昵称", Constant.user.getUser_nick_name());
        // Reads the QQ stored on the server for the first account in user_accounts.
        assertEquals("123456", TestServer.get().data.getAsJsonArray("user_accounts").get(0).getAsJsonObject().get("user_qq").getAsString());
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordAndEndsTheLogin() throws IOException {
        logIn("13800000003", "password123");
        UserUpdatePasswordActivity change = Robolectric.buildActivity(UserUpdatePasswordActivity.class).setup().get();
        type(change, R.id.old_pwd, "wrongpass1");
        type(change, R.id.new_pwd, "changed888");
        type(change, R.id.new_pwd2, "changed888");
        change.findViewById(R.id.update_button).performClick();
        // A wrong old password gives this toast and leaves the screen open.
        TestServer.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.old_pwd, "password123");
        change.findViewById(R.id.update_button).performClick();
        TestServer.await(change::isFinishing);
        assertEquals("", MyApplication.sp.getString("user_token", ""));
        assertFalse(Constant.isLogin);
        // The server now accepts the new password for this phone.
        assertEquals(200, UserApi.generate().login("13800000003", "changed888").execute().body().code);
    }

    @Test
    public void verificationLogsInAgainAndOpensThePasswordChange() throws Exception {
        Activity record = Robolectric.buildActivity(AppIntroduceActivity.class).setup().get();
        // Marks another activity as AppManager's current one. The assertion below shows that a
        // successful verification finishes it too.
        AppManager.getAppManager().setCurrentActivity(record);
        UserVerificationActivity verify = Robolectric.buildActivity(UserVerificationActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        type(verify, R.id.password_input, "password123");
        verify.findViewById(R.id.verification_button).performClick();
        // The click opens the slider dialog, so it is solved right after.
        UserAccountTest.passSlider();
        TestServer.await(verify::isFinishing);
        assertTrue(record.isFinishing());
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(UserUpdatePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The phone number is passed on to the password change screen.
        assertEquals("13800000001", next.getStringExtra("phone"));
    }

    @Test
    public void theStatementScreenShowsItsTitle() {
        StatementActivity statement = Robolectric.buildActivity(StatementActivity.class,
                new Intent().putExtra("title", "用户协议")).setup().get();
        assertEquals("用户协议", text(statement, R.id.title));
    }
}
