/*
 * Exercises the opinion feedback screens against the stub ApiServer: submitting from the form, the
 * history list, a reply thread, rejecting incomplete input, keeping an unsent reply, and the
 * request-video loading dialog. setUp fetches the shared server and parses its config entry into
 * Constant.appConfig before any screen is built. Assertions on stored data count the server's
 * settings_opinions array directly. The static texts helper flattens a view tree into
 * newline-terminated strings that the tests match against; RecordVideoFeedbackActivityTest imports
 * it too.
 */
package com.welsalio.short_video.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Opinion feedback: the form, its history and the reply thread. */
@RunWith(RobolectricTestRunner.class)
public class OpinionFeedbackActivityTest {

    /**
     * Shared stub server; its data object is read to count stored opinions before and after a
     * submission.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Fills the static Constant.appConfig from the server's config entry before any activity
        // is created in a test.
        Constant.appConfig = new Gson().fromJson(server.data.get("config"), BackstageConfig.class);
    }

    /** The texts shown under a view. */
    static String texts(View view) {
        // Every TextView adds its text plus a newline, whatever its own visibility. EditText and
        // Button are TextViews, so typed input and button labels appear too.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder out = new StringBuilder();
        // A group that is INVISIBLE or GONE adds nothing. Children are walked in index order, so a
        // row yields its texts in layout order, as in 求片\n想看纪录片\n.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Drains the main looper after setup so the type RecyclerView has laid out its view holders
     * before pickType looks them up.
     */
    private OpinionFeedbackActivity form() {
        OpinionFeedbackActivity form = Robolectric.buildActivity(OpinionFeedbackActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return form;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so a position
     * beyond the shown types throws here.
     */
    private static void pickType(OpinionFeedbackActivity form, int position) {
        RecyclerView types = form.findViewById(R.id.opinion_content);
        types.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item).performClick();
    }

    @Test
    public void submittedFeedbackShowsInTheHistoryAndItsReplyThread() {
        OpinionFeedbackActivity form = form();
        // Type position 1 is the one the history later shows as 求片.
        pickType(form, 1);
        ((EditText) form.findViewById(R.id.feedback_input)).setText("想看纪录片");
        form.findViewById(R.id.submit_feedback).performClick();
        // The submit completes asynchronously, so the test polls for the success toast instead of
        // asserting at once.
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful submit empties the feedback input.
        assertEquals("", ((EditText) form.findViewById(R.id.feedback_input)).getText().toString());

        form.findViewById(R.id.record_feedback).performClick();
        // Robolectric only records started activities. The test takes the recorded intent and
        // builds RecordFeedbackActivity from it, so any extras reach the new screen.
        Intent intent = shadowOf(form).getNextStartedActivity();
        RecordFeedbackActivity history = Robolectric.buildActivity(RecordFeedbackActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.record_feedback_list);
        TestServer.await(() -> texts(list).contains("想看纪录片"));
        // Within the row the type name comes first, then the text, each ending in a newline.
        assertTrue(texts(list).contains("求片\n想看纪录片\n"));
        assertTrue(texts(list).contains("待处理"));

        // Clicks the row at adapter position 1 and opens the thread from the intent that click
        // records.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        FeedbackDetailsActivity thread = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup().get();
        // Drains posted work so the feedback content view is filled before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("想看纪录片", ((TextView) thread.findViewById(R.id.feedback_content)).getText().toString());
        ((EditText) thread.findViewById(R.id.comment_input)).setText("越快越好\uD83D\uDE00");
        ((ViewGroup) thread.findViewById(R.id.edit_layout)).getChildAt(2).performClick();
        RecyclerView replies = thread.findViewById(R.id.feedback_reply_list);
        // The reply list must show the sent text with its emoji surrogate pair intact.
        TestServer.await(() -> texts(replies).contains("越快越好\uD83D\uDE00"));

        // opened again, the thread comes from the server, the emoji turned back from its stored form
        FeedbackDetailsActivity again = Robolectric.buildActivity(FeedbackDetailsActivity.class, open).setup().get();
        RecyclerView stored = again.findViewById(R.id.feedback_reply_list);
        // The trailing newline proves the reloaded reply ends with the restored emoji and nothing
        // after it.
        TestServer.await(() -> texts(stored).contains("越快越好\uD83D\uDE00\n"));
        // The reply row also carries the sender label 用户.
        assertTrue(texts(stored).contains("用户"));
    }

    @Test
    public void feedbackWithoutTypeOrTextIsNotSent() {
        // Counts stored opinions first so the end can prove neither click added one.
        int stored = server.data.getAsJsonArray("settings_opinions").size();
        OpinionFeedbackActivity form = form();
        ((EditText) form.findViewById(R.id.feedback_input)).setText("没有类型");
        form.findViewById(R.id.submit_feedback).performClick();
        // With no type chosen, the type check fires even though text is present.
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());

        // Position 0 satisfies the type check, so the empty-text check is reached next.
        pickType(form, 0);
        ((EditText) form.findViewById(R.id.feedback_input)).setText("");
        form.findViewById(R.id.submit_feedback).performClick();
        assertEquals("请输入反馈的内容", ShadowToast.getTextOfLatestToast());
        // Runs pending main-looper work, then recounts settings_opinions, which must be unchanged.
        ShadowLooper.idleMainLooper();
        assertEquals(stored, server.data.getAsJsonArray("settings_opinions").size());
    }

    @Test
    public void replyThatCannotBeSentStaysInTheInput() {
        // Constant.VIDEO_SERVER_HOST is static and shared, so it is saved here and restored in
        // finally for the other tests.
        String host = Constant.VIDEO_SERVER_HOST;
        // Points requests at port 1 on the loopback address so the send fails.
        Constant.VIDEO_SERVER_HOST = "http://127.0.0.1:1/";
        try {
            // Opened straight from an intent with id 1, without passing through the history
            // screen.
            ActivityController<FeedbackDetailsActivity> controller = Robolectric.buildActivity(FeedbackDetailsActivity.class,
                    new Intent().putExtra("id", 1)).setup();
            FeedbackDetailsActivity thread = controller.get();
            EditText input = thread.findViewById(R.id.comment_input);
            input.setText("越快越好");
            ((ViewGroup) thread.findViewById(R.id.edit_layout)).getChildAt(2).performClick();
            TestServer.await(() -> "发送消息失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the failure toast, the typed reply is still in the input.
            assertEquals("越快越好", input.getText().toString());
            // Destroys the activity before finally restores the host.
            controller.pause().stop().destroy();
        } finally {
            Constant.VIDEO_SERVER_HOST = host;
        }
    }

    @Test
    public void requestedTitleShowsTheLoadingUntilTheServerAnswers() {
        int stored = server.data.getAsJsonArray("settings_opinions").size();
        ActivityController<RequestVideoActivity> controller = Robolectric.buildActivity(RequestVideoActivity.class).setup();
        RequestVideoActivity request = controller.get();
        ((EditText) request.findViewById(R.id.input)).setText("纪录片");
        request.findViewById(R.id.submit_button).performClick();
        // The loading dialog must be showing right after the click, before the server has
        // answered.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != null && loading.isShowing());
        TestServer.await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // By the time the success toast appears, the loading dialog has been dismissed.
        assertFalse(loading.isShowing());
        // Exactly one opinion was stored for the requested title.
        assertEquals(stored + 1, server.data.getAsJsonArray("settings_opinions").size());
        controller.pause().stop().destroy();
    }
}
