/*
 * Checks the notice list and notice detail screens under Robolectric against TestServer's data.
 * The first test appends a pinned notice with a link to the shared notices array, checks the
 * list's order, follows row clicks into NoticeItemActivity by replaying the captured intents, and
 * removes the added notice in finally so later tests see the data unchanged. The second test
 * builds a detail screen straight from an intent carrying a Notice that has tips but no url.
 */
package com.welsalio.app.view.activity.user.settings.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.Notice;
import com.xiafantv.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The notice list (pinned notices first) and one notice with its link. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    /**
     * The view holder is non-null only after the list has been laid out, which is why the caller
     * idles the main looper first.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notice_title)).getText().toString();
    }

    @Test
    public void pinnedNoticesComeFirstAndALinkOpens() {
        // This array is TestServer's live data, so what is added here changes what the notice
        // request returns, for later tests as well.
        JsonArray notices = TestServer.get().data.getAsJsonArray("notices");
        JsonObject linked = new JsonObject();
        linked.addProperty("id", 90);
        // top set to 1 makes this the pinned notice that the order check below expects in second
        // place.
        linked.addProperty("top", 1);
        linked.addProperty("update_time", 1765900000L);
        linked.addProperty("title", "新片上线");
        linked.addProperty("content", "详见活动页");
        linked.addProperty("tips", "查看详情");
        linked.addProperty("url", "http://127.0.0.1/event");
        // Appended last, so the server lists it after the existing notices.
        notices.add(linked);
        try {
            NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.notice_content);
            // Three rows: the two notices already in the data plus the added one.
            TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
            ShadowLooper.idleMainLooper();
            // the server lists it last; pinned, it comes before the unpinned one
            assertEquals("欢迎使用", title(list, 0));
            assertEquals("新片上线", title(list, 1));
            assertEquals("维护通知", title(list, 2));
            // The unpinned row at position 2 has its title_label gone.
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.title_label).getVisibility());

            // The click starts NoticeItemActivity; the intent is captured and replayed to build
            // that screen with the same notice extra.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
            Intent open = shadowOf(activity).getNextStartedActivity();
            NoticeItemActivity item = Robolectric.buildActivity(NoticeItemActivity.class, open).setup().get();
            assertEquals("详见活动页", ((TextView) item.findViewById(R.id.notice_content)).getText().toString());
            TextView tips = item.findViewById(R.id.tips);
            assertEquals("查看详情", tips.getText().toString());
            tips.performClick();
            Intent link = shadowOf(item).getNextStartedActivity();
            // The tip line opens the notice's url with a plain ACTION_VIEW intent.
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("http://127.0.0.1/event", link.getDataString());

            // a notice without a link shows no tip line
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            NoticeItemActivity plain = Robolectric.buildActivity(NoticeItemActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(View.GONE, plain.findViewById(R.id.tips).getVisibility());
        } finally {
            // Removing the same object undoes the addition even when an assertion fails, since the
            // array is shared across tests.
            notices.remove(linked);
        }
    }

    @Test
    public void aNoticeWithTipsButNoUrlShowsNoTipLine() {
        // putExtra accepts the Notice only as a Serializable or Parcelable, so Notice must be one
        // of them for this line to compile.
        Notice notice = new Notice();
        notice.title = "维护通知";
        notice.content = "周五凌晨维护";
        notice.tips = "公告";
        ActivityController<NoticeItemActivity> item = Robolectric.buildActivity(NoticeItemActivity.class,
                new Intent().putExtra("notice", notice)).setup();
        assertEquals("周五凌晨维护", ((TextView) item.get().findViewById(R.id.notice_content)).getText().toString());
        // Tips alone leave the tip line gone, as it is for the link-less notice in the first test.
        assertEquals(View.GONE, item.get().findViewById(R.id.tips).getVisibility());
        item.destroy();
    }
}
