/*
 * Shows the reply thread for one feedback item and lets the user post new replies, with an emoji
 * panel that can take the soft keyboard's place. onCreate reads the feedback id and header texts
 * from the intent, initView builds the reply list and emoji fragment and runs the first fetch, and
 * onListener moves the input bar as the keyboard opens and closes. requestMessage fetches the
 * whole thread and swaps it into repliesList, which the inner adapter reads directly, while
 * isRequest lets only one fetch start per two seconds after each answer. sendMessage posts the
 * typed text and, on success, appends it locally through addMessage rather than fetching again.
 */
package com.welsalio.short_video.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.FeedbackReply;
import com.welsalio.global.utils.DataLoading;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.global.utils.KeyboardChangeListener;
import com.welsalio.global.utils.SystemUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private NetWorkService api;
    private XRecyclerView feedbackReplyList;
    private FeedbackReplyAdapter adapter;
    private List<FeedbackReply> repliesList = new ArrayList<>();
    private EmojiconEditText emojiInput;
    private LinearLayout editLayout;
    private ImageView emojiButton;
    private FrameLayout emojiLayout;
    private View backgroundLayout;
    /**
     * True while the emoji panel is open in place of the keyboard. keyBoardHide checks it so that
     * closing the keyboard from the emoji button does not collapse the input bar.
     */
    private boolean isEmojiShow;
    /**
     * Feedback id from the intent, 0 when absent. Both the fetch and the reply post send it.
     */
    private int id;
    private DataLoading loading;
    /**
     * Gate for requestMessage: cleared when a fetch starts and set again by runnable.
     */
    private boolean isRequest = true;
    private Handler handler = new Handler();
    /**
     * Posted 2000 ms after every answer, success or error. A refresh or load-more within those two
     * seconds therefore only stops the spinners and sends nothing.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            isRequest = true;
        }
    };

    //添加自己的信息
    private void addMessage(int state, String message) {
        // The timestamp is in seconds, like the server's reply_time, which the adapter multiplies
        // by 1000. For example, 1,700,000,000,123 ms becomes 1,700,000,000.
        repliesList.add(new FeedbackReply(0, 1, message, state, new Date().getTime() / 1000));
        adapter.notifyDataSetChanged();
        // The 100 ms delay gives the list a layout pass with the new row before it scrolls to the
        // last index.
        new Handler().postDelayed(() -> runOnUiThread(() -> feedbackReplyList.scrollToPosition(repliesList.size() - 1)), 100L);
    }

    /**
     * Puts the input bar back at the bottom with no margin and hides the emoji panel, emoji button
     * and dim background. It also drops the click listeners that keyBoardShow installed.
     */
    private void hide() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        editLayout.setLayoutParams(layoutParams);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        backgroundLayout.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    private void initView() {
        findViewById(R.id.exit).setOnClickListener((view -> finish()));
        feedbackReplyList = findViewById(R.id.feedback_reply_list);
        feedbackReplyList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        feedbackReplyList.setNestedScrollingEnabled(true);
        adapter = new FeedbackReplyAdapter();
        feedbackReplyList.setAdapter(adapter);
        emojiInput = findViewById(R.id.comment_input);
        editLayout = findViewById(R.id.edit_layout);
        emojiButton = findViewById(R.id.emoji_button);
        emojiLayout = findViewById(R.id.emoji_layout);
        backgroundLayout = findViewById(R.id.background_view);
        // Zero durations and no change animations make notifyDataSetChanged redraw rows in place
        // without a fade.
        RecyclerView.ItemAnimator animator = feedbackReplyList.getItemAnimator();
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        feedbackReplyList.getDefaultFootView().setProgressStyle(12);
        feedbackReplyList.setHasFixedSize(true);
        feedbackReplyList.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10);
        feedbackReplyList.setRecycledViewPool(pool);
        // These calls repeat the ones above. The last call wins, so the view cache ends at 8, not
        // 10.
        feedbackReplyList.setHasFixedSize(true);
        //设置缓存的项目数量
        feedbackReplyList.setItemViewCacheSize(8);

        // Pull-to-refresh and load-more both refetch the whole thread. There is no paging here.
        feedbackReplyList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestMessage();
            }

            @Override
            public void onLoadMore() {
                requestMessage();
            }
        });

        // Clicks in this fragment come back through the two listener interfaces this activity
        // implements, which edit emojiInput.
        EmojiconsFragment fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, fragment).commit();
        // First load. It needs loading and api, which onCreate sets before calling initView.
        requestMessage();
    }

    private void onListener() {
        KeyboardChangeListener.setListener(this, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                // Ignored while the emoji panel is shown, because the emoji button hides the
                // keyboard on purpose and the bar must stay raised.
                if (!isEmojiShow) {
                    hide();
                }
            }

            @Override
            public void keyBoardShow(int height) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.BOTTOM;
                // Keyboard height as the bottom margin lifts the bar to sit just above the
                // keyboard.
                layoutParams.bottomMargin = height;
                editLayout.setLayoutParams(layoutParams);
                backgroundLayout.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // Both listeners are installed again on every keyboard show, and hide() removes
                // them.
                emojiButton.setOnClickListener(view -> {
                    isEmojiShow = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    SystemUtils.clearKeyboard(FeedbackDetailsActivity.this);
                });
                backgroundLayout.setOnClickListener((view) -> {
                    SystemUtils.clearKeyboard(FeedbackDetailsActivity.this);
                    isEmojiShow = false;
                    hide();
                });
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParams1.gravity = Gravity.BOTTOM;
                // The emoji panel gets the keyboard's height. When it replaces the keyboard, the
                // bar keeps its raised position above it.
                layoutParams1.height = height;
                emojiLayout.setLayoutParams(layoutParams1);
            }
        });
    }

    //请求留言反馈
    private void requestMessage() {
        // Both spinners stop at once, before the gate check, so a blocked refresh does not leave
        // the header or footer spinning.
        feedbackReplyList.loadMoreComplete();
        feedbackReplyList.refreshComplete();
        if (isRequest) {
            isRequest = false;
            loading.show();
            api.getOpinionFeedbackReply(id).enqueue(new MyCallback<List<FeedbackReply>>() {
                @Override
                public void error(String message) {
                    handler.postDelayed(runnable, 2000);
                    loading.dismiss();
                    Log.i("错误", message);
                }

                @Override
                public void success(List<FeedbackReply> data) {
                    loading.dismiss();
                    handler.postDelayed(runnable, 2000);
                    if (data != null) {
                        // The adapter reads this field, so swapping the list reference is enough.
                        // Rows added locally by addMessage are replaced by the server's list.
                        repliesList = data;
                        adapter.notifyDataSetChanged();
                        new Handler().postDelayed(() -> runOnUiThread(() -> feedbackReplyList.scrollToPosition(repliesList.size() - 1)), 100L);
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details_layout);
        loading = new DataLoading(this);
        api = NetWorkApi.generate();
        id = getIntent().getIntExtra("id", 0);
        ((TextView) findViewById(R.id.feedback_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.feedback_content)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.feedback_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.feedback_status)).setText(getIntent().getStringExtra("status"));
        // initView runs first because the keyboard callbacks set up in onListener use the views it
        // looks up.
        initView();
        onListener();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(emojiInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(emojiInput, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the emoji panel if it is open. Otherwise it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEmojiShow) {
                isEmojiShow = false;
                hide();
            } else {
                finish();
            }
        }
        return false;
    }

    public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.FeedbackReplyHolder> {

        @Override
        public int getItemCount() {
            return repliesList == null ? 0 : repliesList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackReplyHolder holder, int position) {
            FeedbackReply feedbackReply = repliesList.get(position);
            // The stored reply_content is overwritten with EmojiUtils.getEmoji's result before it
            // is shown.
            feedbackReply.reply_content = EmojiUtils.getEmoji(context, feedbackReply.reply_content);
            // admin 0 is the user, shown on the right and labelled "用户". admin 1 is staff, shown
            // on the left and labelled "官方".
            switch (feedbackReply.admin) {
                case 0:
                    holder.right.setVisibility(View.VISIBLE);
                    holder.rightText.setText(feedbackReply.reply_content);
                    holder.rightId.setText("用户");
                    holder.left.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.left.setVisibility(View.VISIBLE);
                    holder.leftText.setText(feedbackReply.reply_content);
                    holder.leftId.setText("官方");
                    holder.right.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
            }
            // The first row always shows a time tip. A later row shows one only when
            // isDifferMinute(10, …) holds for the previous row's time and this row's time. Times
            // are in seconds, and multiplying by 1000L does the work in long. For example,
            // 1,700,000,000 s becomes 1,700,000,000,000 ms, which is beyond int range.
            if (position != 0) {
                if (DateTimeFormatUtils.isDifferMinute(10, repliesList.get(position - 1).reply_time * 1000L, feedbackReply.reply_time * 1000L)) {
                    holder.tips.setVisibility(View.VISIBLE);
                    holder.tips.setText(DateTimeFormatUtils.getMinute(feedbackReply.reply_time * 1000L));
                    // Replies from today show getMinute's format. Older ones show
                    // getRoomCreateTime's format.
                    if (DateTimeFormatUtils.isSameDate(new Date().getTime(), feedbackReply.reply_time * 1000L)) {
                        holder.tips.setText(DateTimeFormatUtils.getMinute(feedbackReply.reply_time * 1000L));
                    } else {
                        holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(feedbackReply.reply_time * 1000L));
                    }
                } else {
                    holder.tips.setVisibility(View.GONE);
                }
            } else {
                holder.tips.setVisibility(View.VISIBLE);
                if (DateTimeFormatUtils.isSameDate(new Date().getTime(), feedbackReply.reply_time * 1000L)) {
                    holder.tips.setText(DateTimeFormatUtils.getMinute(feedbackReply.reply_time * 1000L));
                } else {
                    holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(feedbackReply.reply_time * 1000L));
                }
            }
        }

        @NonNull
        @Override
        public FeedbackReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both sides share one row layout. onBindViewHolder shows one half and hides the
            // other.
            return new FeedbackReplyHolder(LayoutInflater.from(FeedbackDetailsActivity.this).inflate(R.layout.user_reply_item, parent, false));
        }

        public class FeedbackReplyHolder extends RecyclerView.ViewHolder {
            LinearLayout left;
            LinearLayout right;
            ImageView leftUserImg, rightUserImg;
            TextView leftText, rightText, tips, leftId, rightId, leftTime, rightTime;

            public FeedbackReplyHolder(@NonNull View itemView) {
                super(itemView);
                left = itemView.findViewById(R.id.left_user);
                right = itemView.findViewById(R.id.right_user);
                leftUserImg = itemView.findViewById(R.id.left_user_image);
                rightUserImg = itemView.findViewById(R.id.right_user_image);
                leftText = itemView.findViewById(R.id.left_user_text);
                rightText = itemView.findViewById(R.id.right_user_text);
                tips = itemView.findViewById(R.id.tips);
                leftId = itemView.findViewById(R.id.left_id);
                rightId = itemView.findViewById(R.id.right_id);
            }
        }
    }

    /**
     * Empty input does nothing. Otherwise it closes the emoji panel and keyboard, converts the
     * text with EmojiUtils.getString, and sends that converted text, which is also what a success
     * echoes into the list.
     */
    public void sendMessage(View v) {
        String message = emojiInput.getText().toString();
        if (!"".equals(message) && message != null) {
            isEmojiShow = false;
            hide();
            String finalMessage = EmojiUtils.getString(message);
            SystemUtils.clearKeyboard(FeedbackDetailsActivity.this);
            // The input clears before the server answers. A transport error puts the text back.
            final String draft = message;
            emojiInput.setText("");
            // The reply goes to the feedback id taken from the intent in onCreate.
            api.replyOpinionFeedback(id, finalMessage).enqueue(new MyCallback<String>() {
                @Override
                public void error(String message) {
                    Log.i("错误", message);
                    emojiInput.setText(draft);
                    Toasty.error(FeedbackDetailsActivity.this, "发送消息失败").show();
                }

                @Override
                public void success(String data) {
                    // Only the exact reply "提交成功" counts as success. The message is then echoed
                    // with sender flag 0 on the user side. Any other reply shows an error toast. A
                    // transport error restores the input and shows the same toast.
                    if ("提交成功".equals(data)) {
                        addMessage(0, finalMessage);
                    } else {
                        Toasty.error(FeedbackDetailsActivity.this, "发送消息失败").show();
                    }
                }
            });
        }
    }
}
