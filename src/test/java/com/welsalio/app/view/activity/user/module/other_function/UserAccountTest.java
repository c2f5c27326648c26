/*
 * Tests registration, login and password reset against the test server, along with the refusals
 * these flows rest on, the skip-record list and the mail screen. The public helpers are shared
 * with UserModuleTest. passSlider solves the open captcha dialog by moving its piece onto the hole
 * it reads by reflection. smsCode reads the code the server recorded for a phone, and type sets a
 * field's text directly. Each test starts logged out and waits on toasts, finishing activities or
 * button text for the server's answers.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.TestServer;
import com.welsalio.app.view.custom.SwipeCaptchaView;
import com.welsalio.sql.SkipSQLOperationUtils;
import com.welsalio.sql.entry.SkipVideo;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** Register with the slider and SMS code, log in, reset the password; the refusals these rest on. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Before
    public void setUp() {
        TestServer.get();
        Constant.user = null;
        Constant.isLogin = false;
    }

    /** Slides the captcha of the open dialog onto its hole (the picture set here: the test has no network image). */
    public static void passSlider() throws Exception {
        // Runs pending main-thread work so the dialog the click opened exists before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        SwipeCaptchaView captcha = dialog.findViewById(R.id.swipeCaptchaView);
        // A blank 240 by 120 bitmap stands in for the image, and createCaptcha then places the
        // hole on it.
        captcha.setImageBitmap(Bitmap.createBitmap(240, 120, Bitmap.Config.ARGB_8888));
        captcha.createCaptcha();
        // holeX is private, so it is read by reflection. Setting the swipe value to it puts the
        // piece on the hole, and matchCaptcha then accepts it.
        Field hole = SwipeCaptchaView.class.getDeclaredField("holeX");
        hole.setAccessible(true);
        captcha.setCurrentSwipeValue(hole.getInt(captcha));
        captcha.matchCaptcha();
    }

    /** The code the server "sent" to the mobile. */
    public static String smsCode(String mobile) {
        // Scans the server's SMS records and returns the code of the first one for this phone.
        // With none, an AssertionError fails the test with the phone named.
        for (Map.Entry<String, JsonElement> e : TestServer.get().data.getAsJsonObject("user_sms").entrySet()) {
            if (e.getValue().getAsJsonObject().get("mobile").getAsString().equals(mobile)) {
                return e.getValue().getAsJsonObject().get("code").getAsString();
            }
        }
        throw new AssertionError("no code for " + mobile);
    }

    /**
     * Sets the text directly, with no key events.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.phone_input, "13900000011");
        type(register, R.id.password_input, "goodpass88");
        TextView getCode = register.findViewById(R.id.get_code_button);
        getCode.performClick();
        passSlider();
        // The button shows its countdown text and turns disabled once the code has been sent.
        TestServer.await(() -> getCode.getText().toString().equals("59秒重新获取"));
        assertFalse(getCode.isEnabled());

        type(register, R.id.code_input, smsCode("13900000011"));
        register.findViewById(R.id.register_button).performClick();
        TestServer.await(register::isFinishing);
        // Registration finishes and starts the login screen. Building that screen from the same
        // intent shows the phone already filled in.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        assertEquals("13900000011", ((EditText) login.findViewById(R.id.phone_input)).getText().toString());
        type(login, R.id.password_input, "goodpass88");
        login.findViewById(R.id.login_button).performClick();
        TestServer.await(login::isFinishing);
        assertTrue(Constant.isLogin);
        assertEquals("13900000011", Constant.user.getUser_phone());
        // the token the server issued is the one later requests carry
        String token = MyApplication.sp.getString("user_token", "");
        assertTrue(TestServer.get().data.getAsJsonObject("user_tokens").has(token));
    }

    @Test
    public void aWrongPasswordIsRefusedAndAnEmptyPhoneSendsNothing() {
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        // With an empty phone the field shows an error and no dialog opens, so no request was
        // made.
        login.findViewById(R.id.login_button).performClick();
        assertNotNull(((MaterialEditText) login.findViewById(R.id.phone_input)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(login, R.id.phone_input, "13800000001");
        type(login, R.id.password_input, "wrongpass1");
        login.findViewById(R.id.login_button).performClick();
        // A wrong password gives this toast, keeps the screen open and stores no token.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());
        assertFalse(Constant.isLogin);
        assertEquals("", MyApplication.sp.getString("user_token", ""));
    }

    @Test
    public void retrieveSetsANewPasswordAndDropsTheLogin() throws Exception {
        // Stores a token and sets the login flag so the test can check that a reset clears them.
        MyApplication.sp.edit().putString("user_token", "old").commit();
        Constant.isLogin = true;
        UserRetrieveActivity retrieve = Robolectric.buildActivity(UserRetrieveActivity.class).setup().get();
        TextView getCode = retrieve.findViewById(R.id.get_code_button);
        // an unknown phone gets no code: the button comes back
        type(retrieve, R.id.phone_input, "13900000099");
        getCode.performClick();
        passSlider();
        awaitToast("该手机号未注册");
        assertTrue(getCode.isEnabled());

        type(retrieve, R.id.phone_input, "13800000002");
        getCode.performClick();
        passSlider();
        TestServer.await(() -> getCode.getText().toString().equals("59秒重新获取"));
        type(retrieve, R.id.password_input, "newpass999");
        // Picks a code sure to be wrong: "000000", unless that is the real one, in which case
        // "111111".
        type(retrieve, R.id.code_input, "000000".equals(smsCode("13800000002")) ? "111111" : "000000");
        retrieve.findViewById(R.id.retrieve_button).performClick();
        awaitToast("验证码错误");

        type(retrieve, R.id.code_input, smsCode("13800000002"));
        retrieve.findViewById(R.id.retrieve_button).performClick();
        TestServer.await(retrieve::isFinishing);
        assertEquals("", MyApplication.sp.getString("user_token", ""));
        assertFalse(Constant.isLogin);
        // Reads the server's second account, which must now hold the new password.
        JsonObject account = TestServer.get().data.getAsJsonArray("user_accounts").get(1).getAsJsonObject();
        assertEquals("newpass999", account.get("user_pwd").getAsString());
    }

    @Test
    public void authNextListsTheSkipRecords() {
        SkipVideo skip = new SkipVideo();
        skip.videoId = 31;
        skip.videoName = "片头片尾";
        skip.beforeTime = "00:01:00";
        skip.afterTime = "00:40:00";
        // Adds a skip record to the local database before the screen opens, so its table lists it
        // first.
        SkipSQLOperationUtils.getInstance(MyApplication.getInstance()).addSkip(skip);
        AuthNextActivity activity = Robolectric.buildActivity(AuthNextActivity.class).setup().get();
        RecyclerView table = activity.findViewById(R.id.table_content);
        // Runs pending main-thread work so the table's rows are bound before the first one is
        // read.
        ShadowLooper.idleMainLooper();
        View row = table.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("片头片尾", ((TextView) row.findViewById(R.id.video_name)).getText().toString());
        assertEquals("00:40:00", ((TextView) row.findViewById(R.id.after_time)).getText().toString());
    }

    @Test
    public void theMailScreenSwitchesToRegisterAndLogsInOnlyWithTheRightPassword() {
        // Removing user_status makes the screen start with the flag false.
        MyApplication.sp.edit().remove("user_status").commit();
        ActivityController<UserRegisterAndLoginActivity> controller = Robolectric.buildActivity(UserRegisterAndLoginActivity.class).setup();
        UserRegisterAndLoginActivity activity = controller.get();
        // The register button switches the form to registration, showing the code field and the
        // register label. The login button switches it back.
        activity.findViewById(R.id.register_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_layout).getVisibility());
        assertEquals("注册", ((TextView) activity.findViewById(R.id.submit_button)).getText().toString());
        activity.findViewById(R.id.login_button).performClick();
        type(activity, R.id.phone_input, "13800000001");
        type(activity, R.id.password_input, "wrongpass1");
        activity.findViewById(R.id.submit_button).performClick();
        awaitToast("密码错误");
        assertFalse(activity.isFinishing());
        // The wrong password leaves user_status false. The right one sets it true and finishes the
        // screen.
        assertFalse(MyApplication.sp.getBoolean("user_status", false));
        type(activity, R.id.password_input, "password123");
        activity.findViewById(R.id.submit_button).performClick();
        TestServer.await(activity::isFinishing);
        assertTrue(MyApplication.sp.getBoolean("user_status", false));
        controller.destroy();
    }

    @Test
    public void anInvalidRegistrationOnTheMailScreenClosesTheLoader() {
        ActivityController<UserRegisterAndLoginActivity> controller = Robolectric.buildActivity(UserRegisterAndLoginActivity.class).setup();
        UserRegisterAndLoginActivity activity = controller.get();
        activity.findViewById(R.id.register_button).performClick();
        // A value that is not a mail address gives the format toast, and the loading dialog is no
        // longer showing.
        type(activity, R.id.phone_input, "not-a-mail");
        activity.findViewById(R.id.submit_button).performClick();
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.destroy();
    }
}
