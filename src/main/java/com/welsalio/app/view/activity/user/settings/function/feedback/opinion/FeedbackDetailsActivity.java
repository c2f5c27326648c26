/*
 * Shows one feedback thread. The header comes from the launching Intent's id, title, content, time
 * and status extras, and replies load from getOpinionFeedbackReply into replyList. ReplyAdapter
 * draws each reply as a left official bubble or a right user bubble, with occasional time tips.
 * Pull-to-refresh and load-more both reload the whole thread, gated by canRefresh, which a Handler
 * sets again 2 seconds after each response. Sending goes through replyOpinionFeedback and, on
 * success, appends a local copy instead of reloading. A keyboard-height watcher lifts the input
 * bar above the keyboard and sizes an emoji panel to match it, and keyboardShown marks that the
 * emoji panel has taken the keyboard's place.
 */
package com.welsalio.app.view.activity.user.settings.function.feedback.opinion;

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
import com.welsalio.app.api.pojo.video.FeedbackReply;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.user.TextProcessor;
import com.welsalio.app.utlis.user.TimeUtils;
import com.welsalio.app.utlis.DisplayUtils;
import com.welsalio.app.view.custom.KeyboardHeightWatcher;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;
import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.callback.MyCallback;

public class FeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Taken from the "id" extra, defaulting to 0 when absent, and used both to load and to send
     * replies.
     */
    private int feedbackId;
    /**
     * Replaced as a whole by each successful load and appended to by appendReply; ReplyAdapter
     * reads it directly.
     */
    private List<FeedbackReply> replyList = new ArrayList<>();
    private XRecyclerView replyListView;
    private ReplyAdapter replyAdapter;
    private NetWorkService feedbackApi;
    private EmojiconEditText commentInput;
    private FrameLayout emojiLayout;
    private LinearLayout editLayout;
    private ImageView emojiButton;
    private LoadingDialog loadingDialog;
    /**
     * Throttle flag: requestReplies clears it before a request, and refreshRunnable sets it again
     * 2 seconds after the response.
     */
    private boolean canRefresh = true;
    private Handler handler = new Handler();
    /**
     * True only while the emoji panel stands in for the keyboard. The emoji button sets it;
     * background taps, back and sendMessage clear it.
     */
    private boolean keyboardShown;
    private View backgroundView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details_layout);
        loadingDialog = new LoadingDialog(this);
        feedbackApi = NetWorkApi.generate();
        this.feedbackId = getIntent().getIntExtra("id", 0);
        TextView titleText = findViewById(R.id.feedback_title);
        TextView contentText = findViewById(R.id.feedback_content);
        TextView timeText = findViewById(R.id.feedback_time);
        TextView statusText = findViewById(R.id.feedback_status);
        titleText.setText(getIntent().getStringExtra("title"));
        contentText.setText(getIntent().getStringExtra("content"));
        timeText.setText(getIntent().getStringExtra("time"));
        statusText.setText(getIntent().getStringExtra("status"));
        // initViews ends with the first requestReplies call, so the list and its adapter exist
        // before any response arrives.
        initViews();
        setupKeyboardListener();
    }

    private void setupKeyboardListener() {
        KeyboardHeightWatcher.setListener(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void keyBoardHide(int height) {
                if (!keyboardShown) {
                    hideEmojiPanel();
                }
            }

            @Override
            public void keyBoardShow(int height) {
                // 正在显示键盘，软件未显示 -> 将表情栏移动到与键盘同高
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                // The keyboard height drives both layouts. With a 700 px keyboard, the input bar
                // gets a 700 px bottom margin and the emoji panel is made 700 px tall at the
                // bottom, so switching between them keeps the bar in place.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.bottomMargin = height;
                editLayout.setLayoutParams(layoutParams);

                backgroundView.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // The flag is set before the keyboard is hidden, so the hide callback that follows
                // leaves the emoji panel visible.
                emojiButton.setOnClickListener(view -> {
                    keyboardShown = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    DisplayUtils.clearKeyboard(FeedbackDetailsActivity.this);
                });
                // The full-screen background becomes a tap target that closes both the keyboard
                // and the emoji panel.
                backgroundView.setOnClickListener(this::onBackgroundClick);

                FrameLayout.LayoutParams emeoji = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                );
                emeoji.gravity = Gravity.BOTTOM;
                emeoji.height = height;
                emojiLayout.setLayoutParams(emeoji);
            }

            private void onBackgroundClick(View view) {
                DisplayUtils.clearKeyboard(FeedbackDetailsActivity.this);
                keyboardShown = false;
                hideEmojiPanel();
            }
        });
    }

    private void requestReplies() {
        // Both XRecyclerView indicators are finished first, so a throttled pull does not leave a
        // spinner running.
        replyListView.loadMoreComplete();
        replyListView.refreshComplete();
        if (!canRefresh) return; // 防止刚发出信息又刷新导致混乱 、
        canRefresh = false;
        loadingDialog.show();
        feedbackApi.getOpinionFeedbackReply(feedbackId).enqueue(new MyCallback<List<FeedbackReply>>() {
            @Override
            public void error(String message) {
                // Errors also schedule the reset of canRefresh, so a failed load can be retried
                // after 2 seconds.
                handler.postDelayed(refreshRunnable, 2000);
                loadingDialog.dismiss();
                Log.i("错误", message);
            }

            @Override
            public void success(List<FeedbackReply> s) {
                loadingDialog.dismiss();
                handler.postDelayed(refreshRunnable, 2000);
                if (s != null) {
                    // A null body keeps the current list. Otherwise the server list replaces it,
                    // including any replies appended locally since the last load.
                    replyList = s;
                    replyAdapter.notifyDataSetChanged();
                    // The scroll to the last row is deferred 100 ms past the notify above and then
                    // run on the UI thread.
                    new Handler().postDelayed(this::scrollAfterPost, 100L);
                }
            }

            private void scrollAfterPost() {
                FeedbackDetailsActivity.this.runOnUiThread(this::scrollToLast);
            }

            private void scrollToLast() {
                replyListView.scrollToPosition(replyList.size() - 1);
            }
        });
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            canRefresh = true;
        }
    };

    private void appendReply(int admin, String message) {
        // Local copy of a sent reply. The last argument is the current time in whole seconds,
        // matching reply_time, which the adapter multiplies by 1000. Passing admin 0 puts it on
        // the user's right side.
        FeedbackReply reply = new FeedbackReply(0, 1, message, admin, new Date().getTime() / 1000L);
        replyList.add(reply);
        replyAdapter.notifyDataSetChanged();
        new Handler().postDelayed(this::scrollToBottomDelayed, 100L);
    }

    /**
     * Restores the idle state: the input bar returns to the bottom with no margin, the emoji
     * panel, button and background are hidden, and their click listeners are removed.
     */
    private void hideEmojiPanel() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM;
        editLayout.setLayoutParams(params);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    private void initViews() {
        findViewById(R.id.exit).setOnClickListener(this::onExitClicked);
        this.replyListView = findViewById(R.id.feedback_reply_list);
        this.replyListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        this.replyListView.setNestedScrollingEnabled(true);
        this.replyAdapter = new ReplyAdapter();
        this.replyListView.setAdapter(replyAdapter);

        commentInput = findViewById(R.id.comment_input);
        editLayout = findViewById(R.id.edit_layout);
        emojiButton = findViewById(R.id.emoji_button);
        emojiLayout = findViewById(R.id.emoji_layout);
        backgroundView = findViewById(R.id.background_view);//背景

        RecyclerView.ItemAnimator itemAnimator = replyListView.getItemAnimator();
        // All item animation durations are set to zero, and change animations are switched off
        // below, because every list update here goes through notifyDataSetChanged.
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);

        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false); //去除消息item刷新闪烁

        replyListView.getDefaultFootView().setProgressStyle(12);
        replyListView.setHasFixedSize(true);
        replyListView.setItemViewCacheSize(10);

        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        // ReplyAdapter never overrides getItemViewType, so every row is type 0 and this caps the
        // shared pool at 10 rows.
        pool.setMaxRecycledViews(0, 10);
        replyListView.setRecycledViewPool(pool);

        replyListView.setHasFixedSize(true);
        // This second call replaces the cache size of 10 set a few lines above with 8.
        replyListView.setItemViewCacheSize(8);
        replyListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more run the same full reload of the thread; nothing is paged.
                requestReplies();
            }

            @Override
            public void onLoadMore() {
                requestReplies();
            }
        });

        EmojiconsFragment emojiFragment = EmojiconsFragment.newInstance(false);
        // The emoji grid is placed in emoji_layout, the panel that keyBoardShow sizes and the
        // emoji button reveals.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, emojiFragment).commit();
        // Runs last so the list view, the adapter and the loading listener are all in place before
        // the first response.
        requestReplies();
    }


    /**
     * Scrolls to the last reply; appendReply reaches it through scrollToBottomDelayed, which posts
     * it to the UI thread after a 100 ms delay.
     */
    private void scrollToBottom() {
        replyListView.scrollToPosition(replyList.size() - 1);
    }

    private void scrollToBottomDelayed() {
        FeedbackDetailsActivity.this.runOnUiThread(this::scrollToBottom);
    }


    private void onExitClicked(View view) {
        finish();
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit commentInput through the emoji library's static helpers.
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
       EmojiconsFragment.input(commentInput, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel and finishes the screen only when none is open.
        // Every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyboardShown) {
                keyboardShown = false;
                hideEmojiPanel();
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Clears the input and closes the panels before the request is sent. The raw text stays in
     * message for restoring on failure, while the converted message_ is both sent and shown
     * locally.
     */
    public void sendMessage(View view) {
        String message = commentInput.getText().toString();
        if (!"".equals(message) && message != null) {
            keyboardShown = false;
            hideEmojiPanel();
            String message_ = TextProcessor.getString(message);
            DisplayUtils.clearKeyboard(this);
            commentInput.setText("");
            feedbackApi.replyOpinionFeedback(feedbackId, message_).enqueue(new MyCallback<String>() {
                @Override
                public void error(String s) {
                    Log.i("错误", s);
                    // Puts back the unconverted text the user typed.
                    commentInput.setText(message);
                    Toasty.error(FeedbackDetailsActivity.this, "发送消息失败").show();
                }

                @Override
                public void success(String s) {
                    // Success depends on the response text: only the exact string 提交成功 appends the
                    // reply locally, and any other text is treated as a failure.
                    if ("提交成功".equals(s)) {
                        // 添加view
                        appendReply(0, message_);
                    } else {
                        Toasty.error(FeedbackDetailsActivity.this, "发送消息失败").show();
                    }
                }
            });
        }
    }

    public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder> {
        @NonNull
        @Override
        public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReplyViewHolder(
                    LayoutInflater.from(FeedbackDetailsActivity.this)
                            .inflate(R.layout.user_reply_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
            FeedbackReply item = FeedbackDetailsActivity.this.replyList.get(position);
            // getEmoji's result replaces reply_content on the shared list item itself, not only
            // the text shown in the view.
            item.reply_content = TextProcessor.getEmoji(context, item.reply_content);
            // admin 1 draws an official bubble on the left and admin 0 a user bubble on the right.
            // The time tip is hidden here and decided below.
            switch (item.admin) {
                case 1: // 管理向 左边
                    holder.leftUser.setVisibility(View.VISIBLE);
                    holder.leftUserText.setText(item.reply_content);
                    holder.leftId.setText("官方");
                    holder.rightUser.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
                case 0: // 用户向 右边
                    holder.rightUser.setVisibility(View.VISIBLE);
                    holder.rightUserText.setText(item.reply_content);
                    holder.rightId.setText("用户");
                    holder.leftUser.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
            }
            // Rows after the first show a time tip only when TimeUtils.isDifferMinute, given 10
            // minutes, reports a gap from the previous reply. reply_time is in seconds, so it is
            // multiplied by the long 1000L; for example, 3,000,000 s becomes 3,000,000,000 ms,
            // which is beyond int range.
            if (position != 0) {
                boolean time = TimeUtils.isDifferMinute(
                        10,
                        FeedbackDetailsActivity.this.replyList.get(position - 1).reply_time * 1000L,
                        item.reply_time * 1000L
                );
                if (time) {
                    holder.tips.setVisibility(View.VISIBLE);
                    holder.tips.setText(TimeUtils.getMinute(item.reply_time * 1000L));
                    // Replies from today show only the time of day via getMinute, while older ones
                    // use getRoomCreateTime.
                    if (TimeUtils.isSameDate(new Date().getTime(), item.reply_time * 1000L)) {
                        // 是同一天 只显示时间
                        holder.tips.setText(TimeUtils.getMinute(item.reply_time * 1000L));
                    } else {
                        // 不是同一天
                        holder.tips.setText(TimeUtils.getRoomCreateTime(item.reply_time * 1000L));
                    }
                } else {
                    holder.tips.setVisibility(View.GONE);
                }
            } else {
                // The first reply always shows a time tip.
                holder.tips.setVisibility(View.VISIBLE);
                if (TimeUtils.isSameDate(new Date().getTime(), item.reply_time * 1000L)) {
                    // 是同一天 只显示时间
                    holder.tips.setText(TimeUtils.getMinute(item.reply_time * 1000L));

                } else {
                    // 不是同一天
                    holder.tips.setText(TimeUtils.getRoomCreateTime(item.reply_time * 1000L));
                }


            }

        }

        @Override
        public int getItemCount() {
            // A null replyList counts as an empty thread.
            return (FeedbackDetailsActivity.this.replyList == null) ? 0 : FeedbackDetailsActivity.this.replyList.size();
        }

        public class ReplyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout leftUser, rightUser;
            ImageView leftUserImage, rightUserImage;
            TextView leftUserText, rightUserText,headerText,footerText,tips,leftId,rightId;
            public ReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.leftUser = itemView.findViewById(R.id.left_user);
                this.rightUser = itemView.findViewById(R.id.right_user);
                this.leftUserImage = itemView.findViewById(R.id.left_user_image);
                this.rightUserImage = itemView.findViewById(R.id.right_user_image);
                this.leftUserText = itemView.findViewById(R.id.left_user_text);
                this.rightUserText = itemView.findViewById(R.id.right_user_text);
                this.tips = itemView.findViewById(R.id.tips);
                this.leftId = itemView.findViewById(R.id.left_id);
                this.rightId = itemView.findViewById(R.id.right_id);
            }
        }
    }


}
