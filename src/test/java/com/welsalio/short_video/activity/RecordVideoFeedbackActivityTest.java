package com.welsalio.short_video.activity;

import static com.welsalio.short_video.activity.OpinionFeedbackActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Video feedback sent from a player: its paged history and its reply thread. */
@RunWith(RobolectricTestRunner.class)
public class RecordVideoFeedbackActivityTest {

    @Test
    public void historyPagesAndOpensTheThread() throws Exception {
        Constant.appConfig = new Gson().fromJson(TestServer.get().data.get("config"), BackstageConfig.class);
        // the history is this device's own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "video-feedback-test");
        for (int i = 1; i <= 12; i++) {
            // as the players send it: the video, the user's words, the feedback type
            assertEquals(200, NetWorkApi.generate().submitFeedback("视频id：" + i, "卡顿" + i, 2).execute().body().code);
        }
        ActivityController<RecordVideoFeedbackActivity> controller = Robolectric.buildActivity(RecordVideoFeedbackActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.record_feedback_list);
        // header row + rows + footer row
        TestServer.await(() -> list.getAdapter().getItemCount() == 12);
        ShadowLooper.idleMainLooper();
        // newest first
        String shown = texts(list);
        assertTrue(shown.contains("画面卡顿\n卡顿12\n视频id：12\n") && shown.indexOf("卡顿12") < shown.indexOf("卡顿11"));

        // every return to the screen appends the next page; after the last one nothing more comes
        controller.pause().resume();
        TestServer.await(() -> list.getAdapter().getItemCount() == 14);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(14, list.getAdapter().getItemCount());

        list.scrollToPosition(1);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        VideoFeedbackDetailsActivity thread = Robolectric.buildActivity(VideoFeedbackDetailsActivity.class, open).setup().get();
        assertEquals("卡顿12\n视频id：12", ((TextView) thread.findViewById(R.id.feedback_content)).getText().toString());
        ((EditText) thread.findViewById(R.id.comment_input)).setText("还是卡");
        ((ViewGroup) thread.findViewById(R.id.edit_layout)).getChildAt(2).performClick();
        RecyclerView replies = thread.findViewById(R.id.feedback_reply_list);
        TestServer.await(() -> texts(replies).contains("还是卡"));
    }

    /** The soft keyboard takes the given height off the 470 px screen (0: it is down), as the visible frame tells it. */
    private static void keyboard(Activity activity, int height) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** On the app's thread screens the emoji button comes with the keyboard and opens the emoji panel, which stays as the keyboard goes. */
    @Test
    public void theEmojiButtonOpensTheEmojiPanel() {
        for (Class<? extends Activity> screen : List.of(
                com.welsalio.app.view.activity.user.settings.function.feedback.video.VideoFeedbackDetailsActivity.class,
                com.welsalio.app.view.activity.user.settings.function.feedback.opinion.FeedbackDetailsActivity.class,
                com.welsalio.app.view.user.settings.function.feedback.video.VideoFeedbackDetailsActivity.class,
                com.welsalio.app.view.user.settings.function.feedback.opinion.FeedbackDetailsActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, new Intent().putExtra("id", 1)).setup().visible();
            Activity thread = controller.get();
            keyboard(thread, 0);
            keyboard(thread, 300);
            View button = thread.findViewById(R.id.emoji_button);
            assertEquals(screen.getName(), View.VISIBLE, button.getVisibility());
            button.performClick();
            keyboard(thread, 0);
            assertEquals(screen.getName(), View.VISIBLE, thread.findViewById(R.id.emoji_layout).getVisibility());
            controller.pause().stop().destroy();
        }
    }
}
