/*
 * Shows one feedback thread. The header fields come from the launching intent, the replies are
 * fetched by feedbackId into the replies list, and FeedbackReplyAdapter draws that list as left
 * (官方) and right (用户) bubbles with time tips. onCreate must set loading and service before
 * initView, because initView already calls requestMessage. A soft-keyboard listener lifts the
 * input bar and sizes an emoji panel to the keyboard height, and emojiPanelShown decides whether a
 * keyboard hide collapses the bar. sendMessage posts a reply and, on success, appends it locally
 * through addMessage instead of refetching.
 */
package com.welsalio.app.view.user.settings.function.feedback.opinion;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.hpplay.common.utils.DeviceUtil;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.video.FeedbackReply;
import com.welsalio.app.utlis.SystemUtils;
import com.welsalio.app.utlis.often.DataLoading;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.app.view.custom.KeyboardChangeListener;
import com.welsalio.global.utils.BaseUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 用户反馈
 */
public class FeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * Created along with the activity, so it posts to the main looper; every request schedules
     * enableRequest on it for the 2-second cool-down.
     */
    private Handler handler2 = new Handler();
    private DataLoading loading;
    private FeedbackReplyAdapter replyAdapter;
    private NetWorkService service;
    private XRecyclerView replyList;
    private int feedbackId;
    /**
     * True while the emoji panel stands in for the keyboard; keyBoardHide and the back key read it
     * to choose between keeping the input bar raised and collapsing it.
     */
    private boolean emojiPanelShown;
    private LinearLayout editLayout;
    private View backgroundView;
    private FrameLayout emojiLayout;
    private EmojiconEditText commentInput;
    private ImageView emojiButton;
    /**
     * The adapter reads this field directly, so requestMessage replaces the reference wholesale,
     * while addMessage appends to whatever list it holds at the time.
     */
    private List<FeedbackReply> replies = new ArrayList<>();
    /**
     * Supplies the date part of the diagnostic tokens checked in sendMessage, so a token matches
     * only on the day it names.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    /**
     * Gate for requestMessage: cleared when a request starts and set again by enableRequest 2
     * seconds after the response arrives.
     */
    private boolean canRequest = true;

    /**
     * Appends a reply locally without a server round trip. The time is stored in seconds
     * (milliseconds / 1000) to match reply_time, which the adapter multiplies back by 1000L.
     * Callers pass identity 0 for the user's own sent text and 1 for diagnostic answers.
     */
    private void addMessage(int identity,String msg){
        replies.add(new FeedbackReply(0,1,msg,identity,new Date().getTime()/1000));
        replyAdapter.notifyDataSetChanged();
        // The scroll waits 100 ms so it runs after the data change has been dispatched; the target
        // is the last index, e.g. a list of size 5 scrolls to position 4.
        new Handler().postDelayed(()-> runOnUiThread(()-> replyList.scrollToPosition(replies.size()-1)),100);
    }

    /**
     * Restores the idle layout. The input bar goes to the bottom with no margin (-1/-2 are
     * MATCH_PARENT/WRAP_CONTENT, gravity 80 is Gravity.BOTTOM). The emoji panel, emoji button and
     * dimming background are all hidden, and their click listeners are removed.
     */
    private void hide() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        layoutParams.gravity = 80;
        editLayout.setLayoutParams(layoutParams);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    /**
     * Builds the list and input views, mounts the emoji fragment into emoji_layout and starts the
     * first fetch; it relies on loading and service having been set by onCreate.
     */
    private void initView() {
        findViewById(R.id.exit).setOnClickListener((view) -> {
            finish();
        });
        replyList = findViewById(R.id.feedback_reply_list);
        replyList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        replyList.setNestedScrollingEnabled(true);
        replyAdapter = new FeedbackReplyAdapter();
        replyList.setAdapter(replyAdapter);
        commentInput = (EmojiconEditText) findViewById(R.id.comment_input);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        emojiButton = (ImageView) findViewById(R.id.emoji_button);
        emojiLayout = (FrameLayout) findViewById(R.id.emoji_layout);
        backgroundView = findViewById(R.id.background_view);
        // All item animations are turned off so notifyDataSetChanged redraws rows in place,
        // without fades or moves.
        RecyclerView.ItemAnimator itemAnimator = replyList.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        replyList.getDefaultFootView().setProgressStyle(12);
        replyList.setHasFixedSize(true);
        replyList.setItemViewCacheSize(10);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // View type 0 is the only type this adapter produces, since it does not override
        // getItemViewType.
        recycledViewPool.setMaxRecycledViews(0,10);
        replyList.setRecycledViewPool(recycledViewPool);
        // The item view cache size ends at 8, the value of this later call.
        replyList.setHasFixedSize(true);
        replyList.setItemViewCacheSize(8);
        // Both pull-to-refresh and load-more refetch the whole thread; requestMessage closes both
        // indicators at once.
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
        // The fragment's emoji and backspace clicks reach this activity through the two listener
        // interfaces it implements.
        EmojiconsFragment emojiconsFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout,emojiconsFragment).commit();
        requestMessage();
    }

    private void onListener() {
        // On show, the input bar is lifted by the keyboard height i through bottomMargin, and the
        // emoji panel is given that same height, so swapping the keyboard for the panel leaves the
        // bar where it is.
        KeyboardChangeListener.setListener(this, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int i) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 80;
                layoutParams.bottomMargin = i;
                editLayout.setLayoutParams(layoutParams);
                backgroundView.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // emojiPanelShown is set before the keyboard is cleared, so the keyBoardHide that
                // follows sees it and keeps the bar raised over the panel instead of calling hide.
                emojiButton.setOnClickListener((view) -> {
                    emojiPanelShown = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    SystemUtils.clearKeyboard(FeedbackDetailsActivity.this);
                });
                // Tapping the dimmed area outside the bar dismisses both the keyboard and the
                // emoji panel.
                backgroundView.setOnClickListener((view) -> {
                    hideKeyboardOnClick(view);
                });
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(-1, -2);
                layoutParams2.gravity = 80;
                layoutParams2.height = i;
                emojiLayout.setLayoutParams(layoutParams2);
            }

            @Override
            public void keyBoardHide(int i) {
                // A hide caused by opening the emoji panel keeps the layout; any other hide
                // collapses it.
                if (!emojiPanelShown) {
                    hide();
                }
            }

            private void hideKeyboardOnClick(View view) {
                SystemUtils.clearKeyboard(FeedbackDetailsActivity.this);
                emojiPanelShown = false;
                hide();
            }
        });
    }

    /**
     * Reopens the request gate; it is posted 2000 ms after each success or error.
     */
    private Runnable enableRequest = new Runnable() {
        @Override
        public void run() {
            canRequest = true;
        }
    };


    /**
     * Fetches the full reply list for feedbackId. Both indicators are completed first, so a
     * dropped call never leaves a spinner running. While canRequest is false, meaning a request is
     * in flight or less than 2 seconds have passed since its response, the call does nothing else.
     */
    private void requestMessage(){
        replyList.loadMoreComplete();
        replyList.refreshComplete();
        if(canRequest){
            canRequest = false;
            loading.show();
            service.getOpinionFeedbackReply(feedbackId).enqueue(new MyCallback<List<FeedbackReply>>() {
                @Override
                public void error(String s) {
                    // The gate reopens after 2 seconds even on failure, so a later refresh can
                    // retry.
                    handler2.postDelayed(enableRequest,2000);
                    loading.dismiss();
                    Log.i("错误",s);
                }

                @Override
                public void success(List<FeedbackReply> data) {
                    loading.dismiss();
                    handler2.postDelayed(enableRequest,2000);
                    // Null data keeps the current list; any other result replaces it and scrolls
                    // to the newest reply.
                    if(data!=null){
                        replies = data;
                        replyAdapter.notifyDataSetChanged();
                        new Handler().postDelayed(()-> runOnUiThread(()-> replyList.scrollToPosition(replies.size()-1)), 100);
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
        service = NetWorkApi.generate();
        // The extras are filled by RecordFeedbackActivity's item click; a missing id reads as 0.
        feedbackId = getIntent().getIntExtra("id",0);
        ((TextView) findViewById(R.id.feedback_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.feedback_content)).setText(getIntent().getStringExtra("content"));
        ((TextView) findViewById(R.id.feedback_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.feedback_status)).setText(getIntent().getStringExtra("status"));
        // initView must follow the loading and service assignments above, since it calls
        // requestMessage.
        initView();
        onListener();
    }

    /**
     * Forwards the emoji fragment's backspace to commentInput.
     */
    @Override
    public void onEmojiconBackspaceClicked(View view) {
        EmojiconsFragment.backspace(commentInput);
    }

    /**
     * Inserts the tapped emoji into commentInput.
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput, emojicon);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Key code 4 is KEYCODE_BACK. With the emoji panel open it only closes the panel;
        // otherwise it finishes the activity. Every key returns false.
        if (i == 4) {
            if (emojiPanelShown) {
                emojiPanelShown = false;
                hide();
            } else {
                finish();
            }
        }
        return false;
    }


    /**
     * Sends the typed reply and ignores empty input. The keyboard and emoji panel are closed
     * first. string2, the EmojiUtils-converted text, is what gets compared and sent, while the raw
     * string is kept to restore the input on failure.
     */
    public void sendMessage(View view) {
        final String string = commentInput.getText().toString();
        if ("".equals(string)) {
            return;
        }
        emojiPanelShown = false;
        hide();
        final String string2 = EmojiUtils.getString(string);
        SystemUtils.clearKeyboard(this);
        // The input is cleared before the send result is known; a failed request puts the text
        // back.
        commentInput.setText("");
        String format = dateFormat.format(new Date());
        // Each of two diagnostic tokens (its name, '@', then today's yyyyMMdd date) is answered
        // locally as an identity-1 message, one with the Android ID and one with
        // Constant.SERVER_HOST; nothing is sent to the server for them.
        if (("GET_ANDROID_DEVICE_ID@" + format).equals(string2)) {
            addMessage(1, DeviceUtil.getAndroidID(this));
        } else if (("GET_ANDROID_SERVER_URL@" + format).equals(string2)) {
            addMessage(1, Constant.SERVER_HOST);
        } else {
            // Any other text goes to replyOpinionFeedback with this thread's feedbackId.
            service.replyOpinionFeedback(feedbackId,string2).enqueue(new MyCallback<String>() {
                @Override
                public void error(String s) {
                    Log.i("错误",s);
                    commentInput.setText(string);
                    Toasty.error(FeedbackDetailsActivity.this,"发送消息失败").show();
                }

                @Override
                public void success(String s) {
                    // The reply is added locally only when the server answers exactly "提交成功". A
                    // network error puts the text back and shows the failure toast.
                    if("提交成功".equals(s)){
                        addMessage(0,string2);
                    }else {
                        Toasty.error(FeedbackDetailsActivity.this,"发送消息失败").show();
                    }
                }
            });
        }
    }

    /**
     * Renders replies by index. The list reference is read from the activity on every call, so a
     * replaced list shows up after notifyDataSetChanged.
     */
    public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.FeedbackReplyHolder> {


        @Override
        public int getItemCount() {
            return replies==null?0:replies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackReplyHolder holder, int position) {
            FeedbackReply reply = replies.get(position);
            // The content is converted with EmojiUtils.getEmoji and written back into the reply,
            // so each later bind of the same row converts the already-converted text again.
            reply.reply_content = EmojiUtils.getEmoji(context,reply.reply_content);
            // admin 0 shows a right-side 用户 bubble and 1 a left-side 官方 bubble; any other value
            // changes neither side's visibility, so a recycled holder keeps its previous state.
            switch (reply.admin){
                case 0:
                    holder.rightUser.setVisibility(View.VISIBLE);
                    holder.rightUserText.setText(reply.reply_content);
                    holder.rightId.setText("用户");
                    holder.leftUser.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.leftUser.setVisibility(View.VISIBLE);
                    holder.leftUserText.setText(reply.reply_content);
                    holder.leftId.setText("官方");
                    holder.rightUser.setVisibility(View.GONE);
                    holder.tips.setVisibility(View.GONE);
                    break;
            }

            // The first row always gets a time tip. Times are in seconds, and multiplying by 1000L
            // does the product in long. The tip text comes from getMinute when the reply is from
            // today and from getRoomCreateTime otherwise.
            if(position==0){
                holder.tips.setVisibility(View.VISIBLE);
                if (DateTimeFormatUtils.isSameDate(new Date().getTime(), reply.reply_time * 1000L)) {
                    holder.tips.setText(DateTimeFormatUtils.getMinute(reply.reply_time*1000L));
                } else {
                    holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(reply.reply_time*1000L));
                }
            }else{
                // Later rows get a tip only when isDifferMinute(10, …) is true for the previous
                // and current reply times; otherwise the tip is hidden. The first setText below is
                // overwritten by the date check after it.
                if(DateTimeFormatUtils.isDifferMinute(10,replies.get(position-1).reply_time*1000L,reply.reply_time*1000L)){
                    holder.tips.setVisibility(View.VISIBLE);
                    holder.tips.setText(DateTimeFormatUtils.getMinute(reply.reply_time*1000L));
                    if (DateTimeFormatUtils.isSameDate(new Date().getTime(), reply.reply_time * 1000L)) {
                        holder.tips.setText(DateTimeFormatUtils.getMinute(reply.reply_time*1000L));
                    } else {
                        holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(reply.reply_time*1000L));
                    }
                }else{
                    holder.tips.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public FeedbackReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FeedbackReplyHolder(LayoutInflater.from(FeedbackDetailsActivity.this).inflate(R.layout.user_reply_item, parent, false));
        }

        public class FeedbackReplyHolder extends RecyclerView.ViewHolder {
            LinearLayout leftUser;
            LinearLayout rightUser;
            ImageView rightUserImage;
            ImageView leftUserImage;
            TextView rightUserText;
            TextView leftUserText;
            TextView leftExtra;
            TextView rightExtra;
            TextView tips;
            TextView leftId;
            TextView rightId;
            /**
             * Finds the bubble views once per holder; long-pressing either bubble's text copies
             * it.
             */
            public FeedbackReplyHolder(@NonNull View itemView) {
                super(itemView);
                leftUser = itemView.findViewById(R.id.left_user);
                rightUser = itemView.findViewById(R.id.right_user);
                leftUserImage = itemView.findViewById(R.id.left_user_image);
                rightUserImage = itemView.findViewById(R.id.right_user_image);
                leftUserText = itemView.findViewById(R.id.left_user_text);
                rightUserText = itemView.findViewById(R.id.right_user_text);
                tips = itemView.findViewById(R.id.tips);
                leftId = itemView.findViewById(R.id.left_id);
                rightId = itemView.findViewById(R.id.right_id);
                leftUserText.setOnLongClickListener((view)->{return copyLeftText(view);});
                rightUserText.setOnLongClickListener((view)->{return copyRightText(view);});
            }

            /**
             * Copies the left bubble's text and shows a toast; returning false leaves the long
             * click unconsumed.
             */
            private boolean copyLeftText(View view){
                BaseUtils.setClipboard(FeedbackDetailsActivity.this,leftUserText.getText().toString());
                Toasty.success(FeedbackDetailsActivity.this,"内容已复制到剪贴板").show();
                return false;
            }

            private boolean copyRightText(View view){
                BaseUtils.setClipboard(FeedbackDetailsActivity.this,rightUserText.getText().toString());
                Toasty.success(FeedbackDetailsActivity.this,"内容已复制到剪贴板").show();
                return false;
            }
        }
    }
}
