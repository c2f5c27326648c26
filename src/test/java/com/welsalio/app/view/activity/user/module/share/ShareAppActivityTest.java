/*
 * Drives the share screen under Robolectric against TestServer. It checks a logged-in user's
 * invitation code, points balance, QR image, the two copy actions and the points exchange, then
 * follows each record button to its list screen. setUp replaces the shared static Constant.version
 * before any screen is built, and the first test expects its app_url when the link is copied.
 * firstRow and the two text overloads turn a started intent into a real activity and read a row
 * only after the adapter holds the expected count. The other two tests clear the token to check
 * the login redirect and set an emulator build fingerprint.
 */
package com.welsalio.app.view.activity.user.module.share;

import static com.welsalio.app.view.activity.user.module.UserModuleTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.view.activity.user.module.other_function.UserLoginActivity;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The share screen (code, QR, copy, cash exchange) and its three record lists. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppActivityTest {

    @Before
    public void setUp() {
        // The result is dropped; the call is made so that whatever TestServer.get() sets up is in
        // place before any screen is built.
        TestServer.get();
        // Constant.version is static and outlives each test, so a fresh Version is set every time,
        // with the app_url the copy-link assertion expects.
        Constant.version = new Version();
        Constant.version.app_url = "http://127.0.0.1/app.apk";
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * layout lacks the id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getPrimaryClip() is null while nothing has been copied, so each call must follow a copy
     * click.
     */
    private static String clip(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Opens the record screen the button starts; returns its first row once listed. */
    private static View firstRow(ShareAppActivity share, int button, Class<? extends Activity> screen, int rows) {
        share.findViewById(button).performClick();
        // getNextStartedActivity consumes the intent from Robolectric's queue, so each button
        // click is matched by exactly one read here.
        Intent intent = shadowOf(share).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The captured intent is replayed into a real record screen so that its own load runs with
        // the same extras.
        Activity records = Robolectric.buildActivity(screen, intent).setup().get();
        RecyclerView table = records.findViewById(R.id.table_content);
        // The wait ends only once the adapter is attached and holds exactly the given number of
        // rows.
        TestServer.await(() -> table.getAdapter() != null && table.getAdapter().getItemCount() == rows);
        // Idling the main looper lets the RecyclerView lay out its rows; without it
        // findViewHolderForAdapterPosition(0) can return null and the next line throws.
        ShadowLooper.idleMainLooper();
        return table.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheInvitationExchangesThePointsAndListsTheRecords() throws Exception {
        // The login has to come before the screen is built; the second test shows that without a
        // token the screen closes and sends the user to log in.
        logIn("13800000001", "password123");
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        // The code line is filled only once the user data arrives, so the wait is on its exact
        // final text, and the balance and QR checks rely on the same load.
        TestServer.await(() -> text(share, R.id.invitation_code_text).equals("我的邀请码：L8F3K2Q1"));
        assertEquals("120.0", text(share, R.id.money));
        assertNotNull(((ImageView) share.findViewById(R.id.or_code)).getDrawable());
        share.findViewById(R.id.copy).performClick();
        assertEquals("L8F3K2Q1", clip(share));
        share.findViewById(R.id.share_app_button).performClick();
        assertEquals(View.VISIBLE, share.findViewById(R.id.layout).getVisibility());
        share.findViewById(R.id.copy_app_link).performClick();
        assertEquals("http://127.0.0.1/app.apk", clip(share));
        assertEquals(View.GONE, share.findViewById(R.id.layout).getVisibility());

        // the exchange: the server's answer shows, the points reload, the request waits for review
        ShadowToast.reset();
        share.findViewById(R.id.receive_button).performClick();
        // The balance moving away from 120.0 shows that the points were reloaded; the new value is
        // not pinned.
        TestServer.await(() -> !text(share, R.id.money).equals("120.0"));
        assertNotNull(ShadowToast.getTextOfLatestToast());

        // Each call consumes the intent of its own button; 2, 4 and 1 are the row counts expected
        // for the cash, points and invitation lists.
        View cash = firstRow(share, R.id.receive_reward_button, ReceiveRewardActivity.class, 2);
        assertEquals("待审核", text(cash, R.id.status));
        View points = firstRow(share, R.id.integral_button, IntegralRecordActivity.class, 4);
        assertEquals("兑换现金", text(points, R.id.content));
        View invited = firstRow(share, R.id.invitation_button, InvitationRecordActivity.class, 1);
        assertEquals("13800000002", text(invited, R.id.phone));
    }

    @Test
    public void withoutALoginItSendsToTheLoginScreen() {
        // commit() writes synchronously, so the screen built next already sees the empty token.
        MyApplication.sp.edit().putString("user_token", "").commit();
        ShareAppActivity share = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
        TestServer.await(share::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(UserLoginActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onAnEmulatorTheScreenOpensWithoutLoading() {
        ShadowBuild.setFingerprint("generic/sdk_phone/generic:14/UE1A/1:userdebug/test-keys");
        ActivityController<ShareAppActivity> share = Robolectric.buildActivity(ShareAppActivity.class).setup();
        assertFalse(share.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        // Driving the controller through pause, stop and destroy runs the screen's teardown as
        // well.
        share.pause().stop().destroy();
    }
}
