/*
 * Shows one video feedback record, whose title, content, time and status come from the launching
 * intent, with its reply thread below in a chat layout and an input bar for sending replies.
 * onCreate must create the loading view and service before initView, because initView fires the
 * first requestMessage. requestMessage replaces the replies list that the adapter reads, while
 * sendMessage posts a reply and on success appends it locally through addMessage. The keyboard
 * listener, the emoji button, the back key and sendMessage all share the emojiPanelOpen flag to
 * decide whether the input bar and emoji panel stay raised. canRequest throttles fetches and is
 * reset by enableRequest two seconds after each response.
 */
package com.welsalio.app.view.user.settings.function.feedback.video;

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
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.app.view.custom.KeyboardChangeListener;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoFeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private XRecyclerView replyList;
    private EmojiconEditText commentInput;
    private FeedbackReplyAdapter adapter;
    private LinearLayout editLayout;
    private ImageView emojiButton;
    private FrameLayout emojiLayout;
    private View backgroundView;
    /**
     * True while the emoji panel stands in for the keyboard; while it is set, a keyboard hide
     * event leaves the input bar raised.
     */
    private boolean emojiPanelOpen;
    private NetWorkService service;
    private int feedbackId;
    private DataLoading loadingView;
    /**
     * The list the adapter reads; a successful fetch swaps in a new list, so code must read this
     * field again rather than keep a reference to it.
     */
    private List<FeedbackReply> replies = new ArrayList<>();
    /**
     * False from the moment a fetch is sent until two seconds after its answer or error; refresh
     * or load-more calls made in that window send nothing.
     */
    private boolean canRequest = true;
    private Handler handler3 = new Handler();
    private Runnable enableRequest = new Runnable() {
        @Override
        public void run() {
            canRequest = true;
        }
    };

    /**
     * Appends a reply locally, stamped with the current time in seconds, and scrolls to it after
     * 100 ms so the list has time to lay out the new row first.
     */
    private void addMessage(int type, String text) {


        replies.add(new FeedbackReply(0, 0, text, type, new Date().getTime() / 1000));
        adapter.notifyDataSetChanged();

        new Handler().postDelayed(() -> runOnUiThread(() -> replyList.scrollToPosition(replies.size() - 1)), 100);
    }

    /**
     * Drops the input bar back to the bottom with no margin, hides the emoji panel, emoji button
     * and backdrop, and removes their click handlers.
     */
    private void hide() {
        FrameLayout.LayoutParams dl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dl.gravity = Gravity.BOTTOM;
        editLayout.setLayoutParams(dl);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    private void initView() {
        findViewById(R.id.exit).setOnClickListener(view -> finish());

        replyList = findViewById(R.id.feedback_reply_list);

        // A one-column vertical staggered grid, so replies stack as a single list.
        replyList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        replyList.setNestedScrollingEnabled(true);

        adapter = new FeedbackReplyAdapter();

        replyList.setAdapter(adapter);
        commentInput = findViewById(R.id.comment_input);

        this.editLayout = findViewById(R.id.edit_layout);

        this.emojiButton = findViewById(R.id.emoji_button);

        this.emojiLayout = findViewById(R.id.emoji_layout);

        this.backgroundView = findViewById(R.id.background_view);


        RecyclerView.ItemAnimator animator = replyList.getItemAnimator();


        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        replyList.getDefaultFootView().setProgressStyle(12);
        replyList.setHasFixedSize(true);
        replyList.setItemViewCacheSize(10);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        int size = 10;
        recycledViewPool.setMaxRecycledViews(0, size);
        replyList.setRecycledViewPool(recycledViewPool);

        // These later calls override the earlier ones, leaving an item view cache size of 8.
        replyList.setHasFixedSize(true);
        replyList.setItemViewCacheSize(8);

        // Both pull-to-refresh and load-more fetch the whole thread again through requestMessage.
        replyList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                requestMessage();
            }

            @Override
            public void onLoadMore() {
                requestMessage();
            }
        });

        EmojiconsFragment emojiconsFragment = EmojiconsFragment.newInstance(false);

        // The emoji picker fragment is placed in the emoji panel; its clicks come back through
        // onEmojiconClicked and onEmojiconBackspaceClicked.
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, emojiconsFragment).commit();

        requestMessage();


    }

    private void onListener() {


        KeyboardChangeListener.setListener(this, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Lifts the input bar above the keyboard by giving it a bottom margin equal to the
                // keyboard height.
                FrameLayout.LayoutParams dl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dl.gravity = Gravity.BOTTOM;
                dl.bottomMargin = height;


                editLayout.setLayoutParams(dl);


                backgroundView.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // The flag is set before the keyboard is cleared, so the keyBoardHide that follows
                // sees the panel as open and does not call hide.
                emojiButton.setOnClickListener(view -> {
                    emojiPanelOpen = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    SystemUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                });

                backgroundView.setOnClickListener(view -> clearKeyboardAndHide(view));

                FrameLayout.LayoutParams dl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dl2.gravity = Gravity.BOTTOM;
                // The emoji panel is sized to the keyboard height, so when it opens it fills the
                // space the keyboard leaves.
                dl2.height = height;

                emojiLayout.setLayoutParams(dl2);


            }


            private void clearKeyboardAndHide(View view) {
                SystemUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                emojiPanelOpen = false;
                hide();
            }

            @Override
            public void keyBoardHide(int height) {
                // A keyboard that closes while the emoji panel is open leaves the bar and panel in
                // place.
                if (!emojiPanelOpen) {
                    hide();
                }
            }
        });


    }

    private void requestMessage() {
        // Ends the refresh and load-more spinners first, so they stop even when the throttle
        // blocks the request.
        replyList.loadMoreComplete();
        replyList.refreshComplete();

        if (canRequest) {
            canRequest = false;
            loadingView.show();

            service.getVideoFeedbackReply(feedbackId).enqueue(new MyCallback<List<FeedbackReply>>() {
                @Override
                public void success(List<FeedbackReply> data) {
                    loadingView.dismiss();
                    // Re-enabling is delayed two seconds from the answer, so one fetch that
                    // returns at t=1s blocks any further fetch until t=3s.
                    handler3.postDelayed(enableRequest, 2000);
                    if (data != null) {
                        Log.i("数据", data.toString());
                        // The whole thread is replaced by the server's list; a null answer keeps
                        // the replies shown before.
                        replies = data;
                        adapter.notifyDataSetChanged();
                        new Handler().postDelayed(() -> runOnUiThread(() -> replyList.scrollToPosition(replies.size() - 1)), 100);
                    }


                }

                @Override
                public void error(String msg) {
                    handler3.postDelayed(enableRequest, 2000);
                    loadingView.dismiss();
                    Log.i("错误", msg);
                }
            });
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details_layout);
        this.loadingView = new DataLoading(this);
        this.service = NetWorkApi.generate();

        // Defaults to 0 when the intent carries no id.
        this.feedbackId = getIntent().getIntExtra("id", 0);


        TextView titleView = findViewById(R.id.feedback_title);
        titleView.setText(getIntent().getStringExtra("title"));

        TextView contentView = findViewById(R.id.feedback_content);
        contentView.setText(getIntent().getStringExtra("content"));

        TextView timeView = findViewById(R.id.feedback_time);
        timeView.setText(getIntent().getStringExtra("time"));


        TextView statusView = findViewById(R.id.feedback_status);
        statusView.setText(getIntent().getStringExtra("status"));


        initView();

        onListener();


    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput, emojicon);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the emoji panel open only closes the panel; otherwise the screen is finished.
        // The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (emojiPanelOpen) {
                emojiPanelOpen = false;
                hide();
                return false;
            } else {
                finish();
            }

        }
        return false;
    }

    /**
     * Bound from the layout. Empty input does nothing. The input is cleared before the request is
     * sent. The reply is added to the thread only when the server answers exactly "提交成功"; any
     * other answer shows a toast, and a network error puts the text back and shows the toast.
     */
    public void sendMessage(View view) {
        String text = commentInput.getText().toString();
        if (!"".equals(text) && text != null) {


            emojiPanelOpen = false;
            hide();

            // The converted text s is what is sent and what is appended on success, while a failed
            // send restores the text the user typed.
            String s = EmojiUtils.getString(text);


            SystemUtils.clearKeyboard(this);


            // Clearing before the request means a second tap cannot send the same text again.
            commentInput.setText("");


            service.replyVideoFeedback(feedbackId, s).enqueue(new MyCallback<String>() {
                @Override
                public void success(String data) {
                    if ("提交成功".equals(data)) {
                        addMessage(0, s);
                    } else {
                        Toasty.error(VideoFeedbackDetailsActivity.this, "发送消息失败").show();
                    }
                }

                @Override
                public void error(String msg) {
                    Log.i("错误", msg);
                    commentInput.setText(text);
                    Toasty.error(VideoFeedbackDetailsActivity.this, "发送消息失败").show();
                }
            });


        }
    }

    /**
     * Renders replies as chat rows, with the layout's right side or left side chosen by the admin
     * value and a time tip shown between rows that are far apart in time.
     */
    public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.FeedbackReplyHolder> {
        @Override
        public int getItemCount() {
            return replies == null ? 0 : replies.size();
        }


        @Override
        public void onBindViewHolder(@NonNull FeedbackReplyHolder holder, int position) {

            FeedbackReply reply = replies.get(position);
            Log.i("数据", reply.toString());


            // The converted content is written back into the reply object, not only into the view.
            reply.reply_content = EmojiUtils.getEmoji(BaseApplication.context, reply.reply_content);


            // Admin 0 is shown on the right, labelled as the user, and admin 1 on the left,
            // labelled as official; any other value leaves both layouts as they were last bound.
            switch (reply.admin) {
                case 0:
                    holder.rightLayout.setVisibility(View.VISIBLE);
                    holder.rightText.setText(reply.reply_content);
                    holder.rightIdView.setText("用户");
                    holder.leftLayout.setVisibility(View.GONE);
                    holder.tipsView.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.leftLayout.setVisibility(View.VISIBLE);
                    holder.leftText.setText(reply.reply_content);
                    holder.leftIdView.setText("官方");
                    holder.rightLayout.setVisibility(View.GONE);
                    holder.tipsView.setVisibility(View.GONE);
                    break;
            }


            // A row after the first shows a time tip only when isDifferMinute, called with 10,
            // reports a gap from the previous reply. Both reply times are converted from seconds
            // to milliseconds first.
            if (position != 0) {
                boolean isDiff = DateTimeFormatUtils.isDifferMinute(10, (replies.get(position - 1).reply_time) * 1000L, (reply.reply_time) * 1000L);
                if (isDiff) {
                    holder.tipsView.setVisibility(View.VISIBLE);
                    // A reply from today is formatted with getMinute, and an older one with
                    // getRoomCreateTime.
                    if (DateTimeFormatUtils.isSameDate(new Date().getTime(), (reply.reply_time) * 1000L)) {
                        holder.tipsView.setText(DateTimeFormatUtils.getMinute((reply.reply_time) * 1000L));
                    } else {
                        holder.tipsView.setText(DateTimeFormatUtils.getRoomCreateTime((reply.reply_time) * 1000L));
                    }
                } else {
                    holder.tipsView.setVisibility(View.GONE);
                }
            } else {
                // The first row always shows a time tip.
                holder.tipsView.setVisibility(View.VISIBLE);
                if (DateTimeFormatUtils.isSameDate(new Date().getTime(), (reply.reply_time) * 1000L)) {
                    holder.tipsView.setText(DateTimeFormatUtils.getMinute((reply.reply_time) * 1000L));
                } else {
                    holder.tipsView.setText(DateTimeFormatUtils.getRoomCreateTime((reply.reply_time) * 1000L));
                }
            }


        }


        @NonNull
        @Override
        public FeedbackReplyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FeedbackReplyHolder(LayoutInflater.from(VideoFeedbackDetailsActivity.this).inflate(R.layout.user_reply_item, viewGroup, false));
        }


        public class FeedbackReplyHolder extends RecyclerView.ViewHolder {

            LinearLayout leftLayout;
            LinearLayout rightLayout;

            ImageView leftAvatar;
            ImageView rightAvatar;

            TextView leftText;
            TextView rightText;
            TextView spareText;

            TextView spareLabel;

            TextView tipsView;
            TextView leftIdView;
            TextView rightIdView;

            public FeedbackReplyHolder(@NonNull View itemView) {
                super(itemView);

                leftLayout = itemView.findViewById(R.id.left_user);
                rightLayout = itemView.findViewById(R.id.right_user);
                leftAvatar = itemView.findViewById(R.id.left_user_image);
                rightAvatar = itemView.findViewById(R.id.right_user_image);
                leftText = itemView.findViewById(R.id.left_user_text);
                rightText = itemView.findViewById(R.id.right_user_text);
                tipsView = itemView.findViewById(R.id.tips);
                leftIdView = itemView.findViewById(R.id.left_id);
                rightIdView = itemView.findViewById(R.id.right_id);
            }
        }


    }

}
