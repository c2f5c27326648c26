/*
 * Shows one video feedback thread as a chat screen. The title, content, time and status come from
 * the launching intent, and the replies are fetched by feedback id and drawn by the inner adapter
 * as left (official) or right (user) bubbles with time tips. Sending posts the text and, on the
 * exact success string, appends a local reply to the shared replies list and scrolls to the
 * bottom. A keyboard height watcher lifts the input bar above the soft keyboard and sizes the
 * emoji panel to that height, so emojis can take the keyboard's place. The emojiPanelOpen flag
 * tells the hide, back and background handlers whether the panel should stay.
 */
package com.welsalio.app.view.activity.user.settings.function.feedback.video;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.video.FeedbackReply;
import com.welsalio.app.utlis.DisplayUtils;
import com.welsalio.app.utlis.often.LoadingDialog;
import com.welsalio.app.utlis.user.TextProcessor;
import com.welsalio.app.utlis.user.TimeUtils;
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

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;

/**
 * Acts as both the screen and the emoji grid's click and backspace listener, so the
 * EmojiconsFragment committed in initViews sends taps to commentInput through the two callbacks
 * below.
 */
public class VideoFeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private ReplyAdapter adapter;
    private LinearLayout editLayout;
    private ImageView emojiButton;
    private FrameLayout emojiLayout;
    private View backgroundView;
    /**
     * Set true by the emoji button and false by Back, a background tap or send. While true,
     * keyBoardHide leaves the lifted layout in place.
     */
    private boolean emojiPanelOpen;
    private EmojiconEditText commentInput;
    private XRecyclerView replyList;
    private LoadingDialog loadingDialog;
    private NetWorkService api;
    /**
     * Shared by loadReplies, appendReply and the adapter, which reads this field directly, so
     * every change must be followed by notifyDataSetChanged.
     */
    private List<FeedbackReply> replies=new ArrayList<>();
    /**
     * Blocks overlapping fetches: cleared when a request starts and restored by enableLoadRunnable
     * 2 s after its response.
     */
    private boolean canLoad= true;
    /**
     * Falls back to 0 when the intent has no "id" extra, and is used for both fetching and
     * replying.
     */
    private int feedbackId;
    private Handler handler=new Handler();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details_layout);
        loadingDialog=new LoadingDialog(this);
        //获取api
        api= NetWorkApi.generate();

        feedbackId=getIntent().getIntExtra("id", 0);
        ((TextView)findViewById(R.id.feedback_title)).setText(getIntent().getStringExtra("title"));
        ((TextView)findViewById(R.id.feedback_content)).setText(getIntent().getStringExtra("content"));
        ((TextView)findViewById(R.id.feedback_time)).setText(getIntent().getStringExtra("time"));
        ((TextView)findViewById(R.id.feedback_status)).setText(getIntent().getStringExtra("status"));
        // initViews must run first because the keyboard callbacks use editLayout, emojiButton,
        // emojiLayout and backgroundView, which are assigned there.
        initViews();
        initKeyboardListener();

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(commentInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(commentInput,emojicon);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 检查是否按下了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the emoji panel open, Back only closes the panel and the screen stays.
            if (emojiPanelOpen){
                emojiPanelOpen=false;
                hideEmojiPanel();
                return false;
            }
            finish();
        }
        return false;
    }
    private Runnable enableLoadRunnable=new Runnable() {
        @Override
        public void run() {
            canLoad=true;
        }
    };
    /**
     * Ends the XRecyclerView refresh and load-more spinners before the gate check, so a pull
     * during the cooldown stops its spinner without sending a request. Example: a pull at 0 s
     * sends a request that answers at 1 s; pulls until 3 s only end the spinner.
     */
    private void loadReplies(){
        replyList.loadMoreComplete();
        replyList.refreshComplete();
        if (canLoad){
            canLoad=false;
            loadingDialog.show();
            api.getVideoFeedbackReply(feedbackId).enqueue(new MyCallback<List<FeedbackReply>>() {
                @Override
                public void error(String error) {
                    // Loading is re-enabled on both paths; without this a failed request would
                    // block every later pull.
                    handler.postDelayed(enableLoadRunnable,2000);
                    loadingDialog.dismiss();
                    Log.i("错误",error);
                }

                @Override
                public void success(List<FeedbackReply> data) {
                    loadingDialog.dismiss();
                    handler.postDelayed(enableLoadRunnable,2000);
                    // Null data keeps the list already shown.
                    if (data!=null){
                        Log.i("数据",data.toString());
                        // The whole list is replaced by reference, and the adapter sees it because
                        // it reads the field.
                        replies=data;
                        adapter.notifyDataSetChanged();
                        // The 100 ms delay lets the adapter lay out the new rows before jumping to
                        // the last one.
                        new Handler().postDelayed(() -> {
                            runOnUiThread(()->{
                                replyList.scrollToPosition(replies.size() - 1);
                            });
                        },100);
                    }
                }
            });
        }
    }
    /**
     * Builds a local reply with two zero fields, the given admin flag and the current time in
     * seconds, the unit the adapter multiplies by 1000. Example: 5,250 ms becomes 5 s.
     */
    private void appendReply(int admin,String content){
        replies.add(new FeedbackReply(0, 0, content, admin, new Date().getTime()/1000));
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(() -> {
            runOnUiThread(this::scrollToBottom);
        },100);

    }
    /**
     * Puts the edit bar back at the bottom with no margin, hides the panel, the emoji button and
     * the dim background, and drops their click listeners so hidden views handle no taps.
     */
    private void hideEmojiPanel(){
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity=Gravity.BOTTOM;
        editLayout.setLayoutParams(layoutParams);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        backgroundView.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }
    private void initKeyboardListener(){
        KeyboardHeightWatcher.setListener(this, new KeyboardHeightWatcher.KeyboardHeightListener() {
            @Override
            public void keyBoardHide(int keyboardHeight) {
                // When the panel was opened, the keyboard closing must not collapse the layout,
                // because the panel now fills the keyboard's space.
                if (!emojiPanelOpen){
                    hideEmojiPanel();
                }
            }

            @Override
            public void keyBoardShow(int keyboardHeight) {
                // The bottom margin equals the keyboard height. With an 800 px keyboard the bar
                // sits 800 px up, and the emoji panel below it is also 800 px tall, so it fills
                // exactly the keyboard's area.
                FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams1.gravity = Gravity.BOTTOM;
                layoutParams1.bottomMargin = keyboardHeight;
                editLayout.setLayoutParams(layoutParams1);
                backgroundView.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // The flag is set before the keyboard is dismissed, so the keyBoardHide that
                // follows keeps the lifted layout.
                emojiButton.setOnClickListener(view -> {
                    emojiPanelOpen=true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    DisplayUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                });
                backgroundView.setOnClickListener(this::onBackgroundClicked);
                FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.gravity = Gravity.BOTTOM;
                layoutParams2.height = keyboardHeight;
                emojiLayout.setLayoutParams(layoutParams2);
            }
            // A tap on the dim background closes both the keyboard and the emoji panel.
            private void onBackgroundClicked(View view) {
                DisplayUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                emojiPanelOpen=false;
                hideEmojiPanel();
            }
        });
    }
    private void initViews(){
        //返回
        findViewById(R.id.exit).setOnClickListener(this::onExitClicked);
        replyList=findViewById(R.id.feedback_reply_list);
        // A one-column vertical staggered grid, so rows stack like a plain list.
        replyList.setLayoutManager(new StaggeredGridLayoutManager(1, LinearLayoutManager.VERTICAL));

        replyList.setNestedScrollingEnabled(true);
        adapter=new ReplyAdapter();
        replyList.setAdapter(adapter);
        commentInput=findViewById(R.id.comment_input);
        editLayout=findViewById(R.id.edit_layout);
        emojiButton=findViewById(R.id.emoji_button);
        emojiLayout=findViewById(R.id.emoji_layout);
        backgroundView=findViewById(R.id.background_view);


        // Zero durations and no change animations let notifyDataSetChanged redraw rows without a
        // flash.
        RecyclerView.ItemAnimator itemAnimator = replyList.getItemAnimator();
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        replyList.getDefaultFootView().setProgressStyle(12);
        replyList.setHasFixedSize(true);
        replyList.setItemViewCacheSize(10);
        // View type 0 is the adapter's only type, since getItemViewType is not overridden.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 10);// 设置最大的缓存的view的个数
        replyList.setRecycledViewPool(pool);
        replyList.setHasFixedSize(true);
        // This later call replaces the 10 set above, so the view cache holds 8 rows.
        replyList.setItemViewCacheSize(8);
        // Both pull-to-refresh and load-more refetch the whole thread through loadReplies.
        replyList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadReplies();
            }

            @Override
            public void onRefresh() {
                loadReplies();
            }
        });
        // Places the emoji grid inside emoji_layout, which stays GONE until the emoji button is
        // pressed.
        EmojiconsFragment keyboardFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout, keyboardFragment).commit();
        //加载数据
        loadReplies();
    }
    private void scrollToBottom(){
        replyList.scrollToPosition(replies.size() - 1);
    }
    /**
     * Does nothing on empty input. Otherwise it closes the panel, converts the text with
     * TextProcessor.getString, hides the keyboard and clears the input before the request runs.
     */
    public void sendMessage(View view) {
        String text =commentInput.getText().toString();
        if (!"".equals(text) && text != null) {
            emojiPanelOpen=false;
            hideEmojiPanel();
            final String reply=TextProcessor.getString(text);
            DisplayUtils.clearKeyboard(this);
            commentInput.setText("");
            api.replyVideoFeedback(feedbackId,reply).enqueue(new MyCallback<String>() {
                @Override
                public void error(String error) {
                    Log.i("错误",error);
                    // On a network error the original unconverted text is put back in the input.
                    commentInput.setText(text);
                    Toasty.error(VideoFeedbackDetailsActivity.this,"发送消息失败").show();
                }

                @Override
                public void success(String data) {
                    // Only the exact reply "提交成功" counts as sent, and any other string shows the
                    // failure toast.
                    if ("提交成功".equals(data)){
                        // Admin 0 places the converted text on the user side without refetching
                        // the thread.
                        appendReply(0,reply);
                    }else {
                        Toasty.error(VideoFeedbackDetailsActivity.this,"发送消息失败").show();
                    }
                }
            });
        }
    }
    private void onExitClicked(View view) {
        finish();
    }

    /**
     * Reads the outer replies field directly, so it always shows whatever list the activity
     * currently holds.
     */
    public class ReplyAdapter extends RecyclerView.Adapter<ReplyAdapter.ReplyViewHolder>{

        @Override
        public int getItemCount() {
            return replies==null?0:replies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
            FeedbackReply reply=replies.get(position);
            Log.i("数据",reply.toString());
            // The converted emoji text is written back into the list item before display.
            reply.reply_content= TextProcessor.getEmoji(BaseApplication.appContext,reply.reply_content);
            // Admin 0 shows a right-side "用户" bubble and admin 1 a left-side "官方" bubble, each
            // hiding the other side and the time tip.
            switch (reply.admin){
                case 0:
                    holder.rightUserLayout.setVisibility(View.VISIBLE);
                    holder.rightUserText.setText(reply.reply_content);
                    holder.rightIdText.setText("用户");
                    holder.leftUserLayout.setVisibility(View.GONE);
                    holder.tipsText.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.leftUserLayout.setVisibility(View.VISIBLE);
                    holder.leftUserText.setText(reply.reply_content);
                    holder.leftIdText.setText("官方");
                    holder.rightUserLayout.setVisibility(View.GONE);
                    holder.tipsText.setVisibility(View.GONE);
                    break;
            }
            // The first row always shows a time tip. A later row shows one only when
            // TimeUtils.isDifferMinute(10, ...) holds for it and the row before. Today's times use
            // getMinute and other days use getRoomCreateTime. The seconds are multiplied by 1000L
            // so the product is computed as a long.
            if (position==0){
                holder.tipsText.setVisibility(View.VISIBLE);
                if (TimeUtils.isSameDate(new Date().getTime(),reply.reply_time*1000L)){
                    holder.tipsText.setText(TimeUtils.getMinute(reply.reply_time*1000L));
                }else {
                    holder.tipsText.setText(TimeUtils.getRoomCreateTime(reply.reply_time*1000L));
                }
            }else {
                FeedbackReply reply1=replies.get(position-1);
                if (TimeUtils.isDifferMinute(10,reply1.reply_time*1000L,reply.reply_time*1000L)){
                    holder.tipsText.setVisibility(View.VISIBLE);
                    if (TimeUtils.isSameDate(new Date().getTime(),reply.reply_time*1000L)){
                        holder.tipsText.setText(TimeUtils.getMinute(reply.reply_time*1000L));
                    }else {
                        holder.tipsText.setText(TimeUtils.getRoomCreateTime(reply.reply_time*1000L));
                    }
                }else {
                    holder.tipsText.setVisibility(View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ReplyAdapter.ReplyViewHolder(LayoutInflater.from(VideoFeedbackDetailsActivity.this).inflate(R.layout.user_reply_item,parent,false));
        }


        /**
         * Caches the views of one user_reply_item row so binding skips repeated findViewById
         * lookups.
         */
        public class ReplyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout leftUserLayout, rightUserLayout;
            ImageView leftUserImage, rightUserImage;
            TextView leftUserText, rightUserText;
            TextView spareTextOne, spareTextTwo;
            TextView tipsText;
            TextView leftIdText,rightIdText;

            public ReplyViewHolder(@NonNull View itemView) {
                super(itemView);
                this.leftUserLayout = itemView.findViewById(R.id.left_user);
                this.rightUserLayout = itemView.findViewById(R.id.right_user);
                this.leftUserImage = itemView.findViewById(R.id.left_user_image);
                this.rightUserImage = itemView.findViewById(R.id.right_user_image);
                this.leftUserText = itemView.findViewById(R.id.left_user_text);
                this.rightUserText = itemView.findViewById(R.id.right_user_text);
                this.tipsText = itemView.findViewById(R.id.tips);
                this.leftIdText = itemView.findViewById(R.id.left_id);
                this.rightIdText = itemView.findViewById(R.id.right_id);
            }
        }
    }
}
