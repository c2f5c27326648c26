/*
 * Shows one video feedback thread as a chat: title, content, time and status come from intent
 * extras, and the integer "id" extra selects which replies to fetch and where to post new ones.
 * requestMessage loads the full reply list into repliesList, which FeedbackReplyAdapter reads on
 * every call. sendMessage posts the input text and, when the server confirms, appends it locally
 * through addMessage. A keyboard listener, hide() and the isEmojiShow flag work together to lift
 * the input bar above the soft keyboard and to swap the keyboard for an emoji panel of the same
 * height.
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

public class VideoFeedbackDetailsActivity extends BaseApplication implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {

    private XRecyclerView feedbackReplyList;
    /**
     * Shared by the adapter, requestMessage and addMessage; the adapter reads the field on each
     * call, so a list that requestMessage swaps in is picked up after notifyDataSetChanged.
     */
    private List<FeedbackReply> repliesList = new ArrayList<>();
    private FeedbackReplyAdapter adapter;
    private DataLoading loading;
    private NetWorkService api;
    /**
     * Feedback id from the intent, 0 when the extra is absent; used both for loading replies and
     * for sending one.
     */
    private int id;
    /**
     * Gate for requestMessage: it is cleared when a request starts and set again by runnable 2000
     * ms after the response, so refreshes inside that window fetch nothing.
     */
    private boolean isRequest = true;
    /**
     * Created in a field initializer while the activity is built on the main thread, so runnables
     * posted to it run on that thread.
     */
    private Handler handler = new Handler();
    private EmojiconEditText emojiInput;
    /**
     * True while the emoji panel stands in for the keyboard; keyBoardHide and the back key read it
     * to decide whether to collapse the input area.
     */
    private boolean isEmojiShow;
    private ImageView emojiButton;
    private LinearLayout editLayout;
    private FrameLayout emojiLayout;
    private Runnable runnable =new Runnable() {
        @Override
        public void run() {
            isRequest=true;
        }
    };
    private View backgroundLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_details_layout);
        loading=new DataLoading(this);
        api= NetWorkApi.generate();
        id=getIntent().getIntExtra("id",0);
        ((TextView)findViewById(R.id.feedback_title)).setText(getIntent().getStringExtra("title"));
        ((TextView)findViewById(R.id.feedback_content)).setText(getIntent().getStringExtra("content"));
        ((TextView)findViewById(R.id.feedback_time)).setText(getIntent().getStringExtra("time"));
        ((TextView)findViewById(R.id.feedback_status)).setText(getIntent().getStringExtra("status"));
        // initView ends by calling requestMessage, so loading and api have to be set before this
        // call.
        initView();
        onListener();
    }

    private void initView() {
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        feedbackReplyList=findViewById(R.id.feedback_reply_list);
        feedbackReplyList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        feedbackReplyList.setNestedScrollingEnabled(true);
        adapter=new FeedbackReplyAdapter();
        feedbackReplyList.setAdapter(adapter);
        emojiInput=findViewById(R.id.comment_input);
        editLayout=findViewById(R.id.edit_layout);
        emojiButton=findViewById(R.id.emoji_button);
        emojiLayout=findViewById(R.id.emoji_layout);
        backgroundLayout=findViewById(R.id.background_view);
        // Zero durations and disabled change animations stop every row from animating when
        // notifyDataSetChanged swaps the whole list.
        RecyclerView.ItemAnimator itemAnimator = feedbackReplyList.getItemAnimator();
        itemAnimator.setAddDuration(0);
            itemAnimator.setChangeDuration(0);
            itemAnimator.setMoveDuration(0);
            itemAnimator.setRemoveDuration(0);
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
            feedbackReplyList.getDefaultFootView().setProgressStyle(12);

            feedbackReplyList.setHasFixedSize(true);
            feedbackReplyList.setItemViewCacheSize(10);
            // The adapter has only view type 0, so this pool keeps at most 10 recycled rows.
            RecyclerView.RecycledViewPool pool=new RecyclerView.RecycledViewPool();
            pool.setMaxRecycledViews(0,10);
            feedbackReplyList.setRecycledViewPool(pool);


            // Repeats the setup above; this later call leaves the item view cache at 8, replacing
            // 10.
            feedbackReplyList.setHasFixedSize(true);
            feedbackReplyList.setItemViewCacheSize(8);
            // Both gestures pass only the id, so refresh and load-more fetch the same full list.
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
            // The emoji grid fills emoji_layout, and its taps come back to this activity through
            // onEmojiconClicked and onEmojiconBackspaceClicked.
            EmojiconsFragment emojiFlagment=EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emoji_layout,emojiFlagment).commit();
        requestMessage();
    }
    private  void onListener(){
        KeyboardChangeListener.setListener(this, new KeyboardChangeListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardHide(int height) {
                // When the emoji button hid the keyboard, isEmojiShow is already true, so the
                // lifted layout stays and the emoji panel takes the keyboard's place.
                if (!isEmojiShow){
                    hide();
                }
            }

            @Override
            public void keyBoardShow(int height) {
                // The input bar sits right above the keyboard; for example, a 700 px keyboard
                // gives a 700 px bottom margin.
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity= Gravity.BOTTOM;
                params.bottomMargin=height;
                editLayout.setLayoutParams(params);
                backgroundLayout.setVisibility(View.VISIBLE);
                emojiButton.setVisibility(View.VISIBLE);
                // isEmojiShow is set before the keyboard is cleared, so the keyBoardHide call that
                // follows keeps the layout instead of collapsing it.
                emojiButton.setOnClickListener(view -> {
                    isEmojiShow = true;
                    emojiLayout.setVisibility(View.VISIBLE);
                    SystemUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                });
                // Tapping the dimmed background closes both the keyboard and the emoji panel.
                backgroundLayout.setOnClickListener(view -> {
                    SystemUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
                    isEmojiShow=false;
                    hide();
                });
                // The emoji panel takes the keyboard's measured height, so swapping one for the
                // other leaves the input bar where it is.
                FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                params1.gravity= Gravity.BOTTOM;
                params1.height=height;
                emojiLayout.setLayoutParams(params1);
            }
        });
    }
    /**
     * Ends both XRecyclerView indicators first, so the spinners stop even when the gate skips the
     * request. Otherwise it fetches the whole thread for id, keeps the loading dialog up until a
     * callback arrives, and reopens the gate 2000 ms after either outcome.
     */
    private void requestMessage() {
        feedbackReplyList.loadMoreComplete();
        feedbackReplyList.refreshComplete();
        if (isRequest){
            isRequest=false;
            loading.show();
            api.getVideoFeedbackReply(id).enqueue(new MyCallback<List<FeedbackReply>>() {
                @Override
                public void error(String error) {
                    handler.postDelayed(runnable,2000);
                    loading.dismiss();
                    Log.i("错误",error);
                }
                @Override
                public void success(List<FeedbackReply> data) {
                    loading.dismiss();
                    handler.postDelayed(runnable,2000);
                    // A null body leaves the current list in place; a non-null one replaces
                    // repliesList outright, dropping any messages added locally.
                    if (data!=null){
                        Log.i("数据",data.toString());
                        repliesList=data;
                        adapter.notifyDataSetChanged();
                        // The scroll waits 100 ms so the rows are laid out before it jumps to the
                        // last reply.
                        new Handler().postDelayed(()->{
                            runOnUiThread(()->{
                                feedbackReplyList.scrollToPosition(repliesList.size()-1);
                            });
                        },100);
                    }
                }
            });
        }
    }

    /**
     * Each row layout holds both a left and a right bubble; a bind shows one of them and hides the
     * other.
     */
    public class FeedbackReplyAdapter extends RecyclerView.Adapter<FeedbackReplyAdapter.FeedbackReplyHolder>{

        @Override
        public int getItemCount() {
            return repliesList==null?0:repliesList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FeedbackReplyAdapter.FeedbackReplyHolder holder, int position) {
            FeedbackReply feedbackReply=repliesList.get(position);
            Log.i("数据",feedbackReply.toString());
            // The converted text is stored back into the item, so later binds convert the already
            // converted value.
            feedbackReply.reply_content = EmojiUtils.getEmoji(BaseApplication.context,feedbackReply.reply_content);
            // admin 0 goes on the right, labelled as the user; admin 1 goes on the left, labelled
            // as official. Any other value leaves both bubbles as the recycled holder had them.
            switch (feedbackReply.admin){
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
            // reply_time is in seconds and is scaled to milliseconds, so replies at 1000 s and
            // 1300 s are passed as 1000000 and 1300000. A time tip appears only when
            // isDifferMinute(10, previous, current) returns true.
            if (position!=0){
                FeedbackReply beform=repliesList.get(position-1);
                if (DateTimeFormatUtils.isDifferMinute(10,beform.reply_time*1000L,feedbackReply.reply_time*1000L)){
                    holder.tips.setVisibility(View.VISIBLE);
                    // Replies from today show getMinute's text; older ones show
                    // getRoomCreateTime's.
                    if(DateTimeFormatUtils.isSameDate(new Date().getTime(),feedbackReply.reply_time*1000L)){
                        holder.tips.setText(DateTimeFormatUtils.getMinute(feedbackReply.reply_time*1000L));
                    }else {
                        holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(feedbackReply.reply_time*1000L));
                    }
                }else {
                    holder.tips.setVisibility(View.GONE);
                }
            }else {
                // The first row always gets a time tip, because there is no earlier reply to
                // compare it with.
                holder.tips.setVisibility(View.VISIBLE);
                if(DateTimeFormatUtils.isSameDate(new Date().getTime(),feedbackReply.reply_time*1000L)){
                    holder.tips.setText(DateTimeFormatUtils.getMinute(feedbackReply.reply_time*1000L));
                }else {
                    holder.tips.setText(DateTimeFormatUtils.getRoomCreateTime(feedbackReply.reply_time*1000L));
                }
            }
        }

        @NonNull
        @Override
        public FeedbackReplyAdapter.FeedbackReplyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FeedbackReplyHolder(LayoutInflater.from(VideoFeedbackDetailsActivity.this).inflate(R.layout.user_reply_item,parent,false));
        }

        /**
         * Looks up the sub-views once per inflated row, so each bind only sets text and
         * visibility.
         */
        public class FeedbackReplyHolder extends RecyclerView.ViewHolder{
            LinearLayout left, right;
            ImageView leftUserImg, rightUserImg;
            TextView leftText, rightText,tips,leftId,rightId;
            TextView leftTime, rightTime;
            public FeedbackReplyHolder(@NonNull View root){
                super(root);
                left = root.findViewById(R.id.left_user);
                right = root.findViewById(R.id.right_user);
                leftUserImg = root.findViewById(R.id.left_user_image);
                rightUserImg = root.findViewById(R.id.right_user_image);
                leftText = root.findViewById(R.id.left_user_text);
                rightText = root.findViewById(R.id.right_user_text);
                tips = root.findViewById(R.id.tips);
                leftId = root.findViewById(R.id.left_id);
                rightId = root.findViewById(R.id.right_id);
            }
        }

    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Taps on the emoji panel edit emojiInput directly through the library's static helpers.
        EmojiconsFragment.backspace(emojiInput);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(emojiInput, emojicon);
    }
    /**
     * Puts the input bar back at the bottom with no margin, hides the panel, the emoji button and
     * the background, and removes the background's click listener. It leaves isEmojiShow alone, so
     * each caller resets that flag itself.
     */
    private void hide(){
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity= Gravity.BOTTOM;
        editLayout.setLayoutParams(params);
        emojiLayout.setVisibility(View.GONE);
        emojiButton.setVisibility(View.GONE);
        backgroundLayout.setVisibility(View.GONE);
        backgroundLayout.setOnClickListener(null);
        emojiLayout.setOnClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open emoji panel; a press with no panel open finishes the activity.
        // Every key returns false, and super is never called.
        if (keyCode==KeyEvent.KEYCODE_BACK) {
            if (isEmojiShow){
                isEmojiShow=false;
                hide();
            }else finish();

            return false;
        }
        return false;
    }

    /**
     * 发送消息
     * @param view
     */
    public void sendMessage(View view) {
        // Empty input sends nothing. The server gets the EmojiUtils.getString form, while s keeps
        // the typed text so a failed request can restore it.
        String s = emojiInput.getText().toString();
        if (!"".equals(s) && s != null){
            isEmojiShow=false;
            hide();
            String finalMsg=EmojiUtils.getString(s);
            SystemUtils.clearKeyboard(VideoFeedbackDetailsActivity.this);
            // The input is cleared before the request; text from a failed request is put back.
            emojiInput.setText("");
            api.replyVideoFeedback(id,finalMsg).enqueue(new MyCallback<String>() {
                @Override
                public void error(String error) {
                    Log.i("错误",error);
                    emojiInput.setText(s);
                    Toasty.error(VideoFeedbackDetailsActivity.this,"发送消息失败").show();
                }

                @Override
                public void success(String data) {
                    // Only this exact confirmation body counts as sent; any other body shows the
                    // failure toast and leaves the input empty.
                    if ("提交成功".equals(data)){
                        // The sent message is appended locally with source 0 instead of fetching
                        // the thread again.
                        addMessage(0,finalMsg);
                    }else {
                        Toasty.error(VideoFeedbackDetailsActivity.this,"发送消息失败").show();
                    }
                }
            });
        }
    }
    /**
     * 聊天窗口添加消息
     * @param source
     * @param text
     */
    private void addMessage(int source, String text) {
        // The current time is divided by 1000 into seconds, the unit the binder assumes when it
        // multiplies reply_time by 1000.
        FeedbackReply chatBackup = new FeedbackReply(0, 0, text, source, new Date().getTime()/1000L);
        repliesList.add(chatBackup);
        // Rebinding every row also works out the new last row's time tip against the row before
        // it.
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(()->{
            runOnUiThread(()->{
                feedbackReplyList.scrollToPosition(repliesList.size()-1);
            });
        },100);
    }
}
