/*
 * Opens PlayVideoActivity for a video, switches to its comments fragment and checks the comment
 * list against the test server's stored data. setUp loads the server config into
 * Constant.appConfig, registers a token for user 1 on the server and in shared preferences, then
 * opens video 951. open waits until the comment tab has a click listener, clicks it, and waits
 * until the fragment's list holds comments. texts binds every adapter position into a fresh holder
 * and so sees rows off screen, while row lays the list out and searches only attached children,
 * whose buttons can be clicked. stored reads the server's video_comments array to confirm what a
 * post, reply, delete or like did.
 */
package com.welsalio.app.view.fragment.video;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.MyApplication;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.global.AppStatus;
import com.xiafantv.app.R;

import org.junit.Before;
import org.junit.Test;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.ApiServer;

/** The comments tab of the video page: paged list in hot or time order, posting as the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class CommentFragmentTest {

    /**
     * The activity and fragment are replaced on every open call; fragment is set inside open's
     * await condition.
     */
    private ApiServer server;
    private PlayVideoActivity activity;
    private CommentFragment fragment;

    @Before
    public void setUp() {
        server = TestServer.get();
        // Loads the config from the server data; a missing ad section is replaced by an empty one,
        // so code reading Constant.appConfig.ad gets an object, not null.
        Constant.appConfig = new Gson().fromJson(server.data.get("config"), BackstageConfig.class);
        if (Constant.appConfig.ad == null) Constant.appConfig.ad = new BackstageConfig.Ad();
        AppStatus.APP_STATUS = 1;
        // The same token is mapped to user 1 on the server and saved as the app's user_token, so
        // the app's requests count as user 1's.
        server.data.getAsJsonObject("user_tokens").addProperty("tok-comment", 1);
        MyApplication.sp.edit().putString("user_token", "tok-comment").putInt("user_id", 1).commit();
        open(951);
    }

    private void open(int id) {
        CarryVideoId.setId(id);
        activity = Robolectric.buildActivity(PlayVideoActivity.class).setup().get();
        // Until its listener is set a click on the comment tab does nothing, so the click waits
        // for it.
        TestServer.await(() -> activity.findViewById(R.id.comment_layout).hasOnClickListeners());
        activity.findViewById(R.id.comment_layout).performClick();
        // The loop ends only when a CommentFragment with a view exists and its list shows at least
        // one comment.
        TestServer.await(() -> (fragment = find()) != null && texts().size() > 0);
    }

    private CommentFragment find() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Fragments without a view, not yet created or already torn down, are skipped.
            if (f instanceof CommentFragment && f.getView() != null) return (CommentFragment) f;
        }
        return null;
    }

    /** The comment texts the list shows, top to bottom. */
    private List<String> texts() {
        RecyclerView list = fragment.getView().findViewById(R.id.video_list);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder rather than read from laid-out children, so
            // rows off screen count too; items whose view has no comment_content are left out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView text = holder.itemView.findViewById(R.id.comment_content);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    @Test
    public void listsHotFirstThenByTimeAndAPostedCommentShows() {
        // Hot order comes first; sort_button switches to time order, which reverses these two.
        assertEquals("[好看, 一般]", texts().toString());
        fragment.getView().findViewById(R.id.sort_button).performClick();
        TestServer.await(() -> texts().toString().equals("[一般, 好看]"));

        // The input box belongs to the activity; release posts its text, and the new comment must
        // then head the list.
        activity.mEditEmojicon.setText("新的评论");
        fragment.getView().findViewById(R.id.release).performClick();
        TestServer.await(() -> texts().toString().equals("[新的评论, 一般, 好看]"));
    }

    /** The laid-out row showing this comment text, or null. */
    private View row(String content) {
        RecyclerView list = fragment.getView().findViewById(R.id.video_list);
        // A fixed 1080x1920 measure and layout attaches the rows that fit as children, so the
        // returned row is one that really handles clicks.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.comment_content);
            if (text != null && content.equals(text.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** The stored comment with this text, or null. */
    private JsonObject stored(String content) {
        // Scans under the lock of server.data so the read does not race the server updating the
        // array.
        synchronized (server.data) {
            for (JsonElement e : server.data.getAsJsonArray("video_comments"))
                if (e.getAsJsonObject().get("comment_content").getAsString().equals(content)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void repliesLikesAndDeletesOwnComment() {
        // Replying to the second comment makes the next release a reply, stored with pid 2, that
        // comment's id.
        row("一般").findViewById(R.id.reply_button_layout).performClick();
        activity.mEditEmojicon.setText("回复一下");
        fragment.getView().findViewById(R.id.release).performClick();
        TestServer.await(() -> stored("回复一下") != null);
        assertEquals(2, stored("回复一下").get("pid").getAsInt());
        // the replied-to comment's page is reloaded and shows the reply under it
        TestServer.await(() -> row("一般") != null && ((android.view.ViewGroup) row("一般").findViewById(R.id.reply_layout)).getChildCount() == 1);

        activity.mEditEmojicon.setText("我的评论");
        fragment.getView().findViewById(R.id.release).performClick();
        TestServer.await(() -> row("我的评论") != null);
        // operation_button opens the menu that holds delete_comment_button.
        row("我的评论").findViewById(R.id.operation_button).performClick();
        fragment.getView().findViewById(R.id.delete_comment_button).performClick();
        // A delete must reach both the server's array and the list the fragment shows.
        TestServer.await(() -> stored("我的评论") == null && !texts().contains("我的评论"));
        // The like count is read first so the check is relative, e.g. a stored 3 must become 4
        // whatever earlier steps left.
        int up = stored("一般").get("comment_up").getAsInt();
        // The list may have reloaded after the delete, so the row is looked up again before its
        // like icon is tapped.
        TestServer.await(() -> row("一般") != null);
        row("一般").findViewById(R.id.give_icon).performClick();
        TestServer.await(() -> stored("一般").get("comment_up").getAsInt() == up + 1);
    }

    /** A comment with more than three replies shows three and a link that opens all of them in its reply details. */
    @Test
    public void theMoreRepliesLinkOpensAllReplies() {
        ViewGroup replies = row("好看").findViewById(R.id.reply_layout);
        assertEquals(4, replies.getChildCount());
        replies.getChildAt(3).performClick();
        RecyclerView details = fragment.getView().findViewById(R.id.more_comment_content);
        // The details list holds the parent comment and its replies, so at least four items shows
        // the full set has loaded.
        TestServer.await(() -> details.getAdapter().getItemCount() >= 4);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.comment_details_layout).getVisibility());
    }

    /** The reply details show the comment replied to above its replies. */
    @Test
    public void theRepliesDetailsShowTheCommentAboveItsReplies() {
        ((ViewGroup) row("好看").findViewById(R.id.reply_layout)).getChildAt(3).performClick();
        RecyclerView details = fragment.getView().findViewById(R.id.more_comment_content);
        TestServer.await(() -> details.getAdapter().getItemCount() >= 4);
        // Laid out the same way as row, so only attached children are read; the expected order
        // puts the parent above its four replies.
        details.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        details.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < details.getChildCount(); i++) {
            TextView text = details.getChildAt(i).findViewById(R.id.comment_content);
            if (text != null) shown.add(text.getText().toString());
        }
        assertEquals("[好看, 第四条回复, 第三条回复, 第二条回复, 同意]", shown.toString());
    }

    /** Scrolled to its end, the list appends the second page of comments. */
    @Test
    public void theSecondPageIsAppendedAtTheEnd() {
        // Video 401's first page holds ten comments; the eleventh only comes with the second page.
        open(401);
        assertEquals(10, texts().size());
        RecyclerView list = fragment.getView().findViewById(R.id.video_list);
        // Paging starts from a scroll, so the list must first be taller than its viewport before
        // it is scrolled to the last item.
        TestServer.await(Duration.ofMillis(50), () -> list.canScrollVertically(1));
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestServer.await(Duration.ofMillis(50), () -> texts().size() == 11);
        // The eleventh comment must also be an attached row, not only an item in the adapter.
        TestServer.await(Duration.ofMillis(50), () -> row("第11条评论") != null);
    }

    /** The emoji button opens the emoji panel. */
    @Test
    public void theEmojiButtonOpensThePanel() {
        fragment.getView().findViewById(R.id.emoji_button).performClick();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emojicons_layout).getVisibility());
    }
}
