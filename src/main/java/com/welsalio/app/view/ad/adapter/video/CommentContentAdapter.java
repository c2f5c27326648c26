/*
 * Renders video comments. Each row shows the author name, emoji-converted content, send time and
 * up to three inline replies. The holder routes taps on the operation button, the like and dislike
 * icons, the reply area, the more-replies link and the author name to optional listeners. setData
 * swaps in the list and reloads userId from MyApplication.sp, but the adapter does not notify
 * itself, so callers must refresh the RecyclerView afterwards. Listener fields are read at tap
 * time and ignored while null, so they may be set in any order.
 */
package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.MyApplication;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.utlis.user.DateTimeFormatUtils;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.welsalio.global.utils.BaseUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class CommentContentAdapter extends RecyclerView.Adapter<CommentContentAdapter.CommentContentHolder> {

    private List<VideoComment.VideCommentData> commentList;

    private CommentOperationButtonClickListener operationClickListener;

    private MoreCommentButtonClickListener moreCommentClickListener;

    private ReplyButtonClickListener replyClickListener;

    private UserNameOnClickListener userNameClickListener;

    private CommentUpAndDownListener upAndDownListener;

    private Context context;

    /**
     * Reloaded from the "user_id" preference on every setData, defaulting to 0 when the key is
     * absent. Nothing in the binding code reads it.
     */
    private int userId;

    /**
     * Parsed once and shared by all instances; it colours reply author names and the more-replies
     * link.
     */
    private static final int nameColor = Color.parseColor("#1996c8");

    public CommentContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }

    /**
     * Stores the reference as given, so a null list yields zero rows through getItemCount.
     */
    public void setData(List<VideoComment.VideCommentData> data){
        this.commentList = data;
        userId = MyApplication.sp.getInt("user_id",0);
    }

    public void setMoreCommentButtonClickListener(MoreCommentButtonClickListener listener){
        moreCommentClickListener = listener;
    }

    public void setOperationButtonClickListener(CommentOperationButtonClickListener operationButtonClickListener){
        this.operationClickListener = operationButtonClickListener;
    }

    public void setReplyButtonClickListener(ReplyButtonClickListener replyButtonClickListener){
        this.replyClickListener = replyButtonClickListener;
    }

    public void setUpAndDownListener(CommentUpAndDownListener upAndDownListener) {
        this.upAndDownListener = upAndDownListener;
    }

    public void setUserNameOnClickListener(UserNameOnClickListener userNameOnClickListener){
        this.userNameClickListener = userNameOnClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull CommentContentHolder holder, int position) {
        // 评论的数据
        VideoComment.VideCommentData data = commentList.get(position);

        // A null entry leaves the row's texts as they were from its previous binding. Only the
        // reply button below is still made visible.
        if(data != null) {
            // Only an exact empty string gets the placeholder name; a null name passes this check
            // and is handed to setText.
            if(!"".equals(data.comment_name)) {
                holder.userName.setText(data.comment_name);
            }else {
                holder.userName.setText("空名称用户");
            }

            if(!"".equals(data.comment_content)) {
                holder.commentContent.setText(EmojiUtils.getEmoji(context,data.comment_content));
            }else {
                holder.commentContent.setText("");
            }

            // 设置回复的内容
            holder.bindReplies(data);

            // comment_time is treated as seconds. The 1000L factor forces long arithmetic, so
            // 3,000,000 s becomes 3,000,000,000 ms instead of overflowing int.
            long timeMillis = data.comment_time * 1000L;

            holder.sendTime.setText(DateTimeFormatUtils.getString(timeMillis));

        }

        holder.replyButtonLayout.setVisibility(View.VISIBLE);
    }

    @NonNull
    @Override
    public CommentContentAdapter.CommentContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentContentHolder(LayoutInflater.from(context).inflate(R.layout.comment_content_item,parent,false));
    }

    public class CommentContentHolder extends RecyclerView.ViewHolder{

        ImageView userImage;

        TextView userName;

        EmojiconTextView commentContent;

        TextView sendTime;

        ImageView operationButton;

        ImageView stepIcon;

        TextView stepCount;

        TextView giveCount;

        ImageView giveIcon;

        LinearLayout replyButtonLayout;

        LinearLayout replyLayout;

        public CommentContentHolder(@NonNull View itemView) {
            super(itemView);

            // The context-menu callback adds no menu items; a long press only copies the comment
            // and shows a toast.
            itemView.findViewById(R.id.item).setOnCreateContextMenuListener((menu, view, info) -> onCreateContextMenu(menu,view,info));
            operationButton = itemView.findViewById(R.id.operation_button);
            operationButton.setOnClickListener(this::onOperationClick);
            giveIcon = itemView.findViewById(R.id.give_icon);
            stepIcon = itemView.findViewById(R.id.step_icon);
            giveIcon.setOnClickListener(this::onGiveClick);
            stepIcon.setOnClickListener(this::onStepClick);

            replyButtonLayout = itemView.findViewById(R.id.reply_button_layout);
            replyButtonLayout.setOnClickListener(this::onReplyClick);

            replyLayout = itemView.findViewById(R.id.reply_layout);


            userImage = itemView.findViewById(R.id.user_image_icon);
            userName = itemView.findViewById(R.id.user_name);
            sendTime = itemView.findViewById(R.id.send_time);
            commentContent = itemView.findViewById(R.id.comment_content);
            giveCount = itemView.findViewById(R.id.give);
            stepCount = itemView.findViewById(R.id.step);
            userName.setOnClickListener(this::onUserNameClick);

        }

        /**
         * Rebuilds the reply area from scratch on every bind, because holders are recycled: it
         * removes old child views, then adds at most three reply lines, so five replies produce
         * three lines. The more-replies link depends on the comment_reply counter, not the list
         * size, so comment_reply 8 with three listed replies shows three lines plus a link naming
         * a total of 8. A null or empty list hides the area entirely.
         */
        private void bindReplies(VideoComment.VideCommentData datas){
            List<VideoComment.VideCommentData> replys = datas.replys;

            if(replys != null && replys.size() != 0) {
                int count =  replys.size() > 3 ? 3 : replys.size();


                TextView moreReplyNum;
                replyLayout.removeAllViews();
                replyLayout.setVisibility(View.VISIBLE);

                for( int i = 0 ; i < count ; i++){
                    VideoComment.VideCommentData data = replys.get(i);

                    TextView replyItem = new EmojiconTextView(replyLayout.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    params.bottomMargin = 15;
                    replyItem.setLayoutParams(params);
                    SpannableString span = new SpannableString(data.comment_name + "："+EmojiUtils.getEmoji(context,data.comment_content));
                    // Only the characters of the author name are coloured; the separator and the
                    // content keep the black text colour set below.
                    span.setSpan(new ForegroundColorSpan(nameColor),0,data.comment_name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    replyItem.setText(span);
                    replyItem.setTextColor(Color.BLACK);

                    replyLayout.addView(replyItem);

                }

                if(datas.comment_reply > 3){
                    moreReplyNum = new TextView(replyLayout.getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = 15;
                    params.bottomMargin = 15;
                    moreReplyNum.setLayoutParams(params);

                    moreReplyNum.setTextColor(nameColor);

                    moreReplyNum.setText("共"+datas.comment_reply+"条回复"+" >");

                    replyLayout.addView(moreReplyNum);

                    moreReplyNum.setOnClickListener(this::onMoreReplyClick);
                }

            }else{
                replyLayout.setVisibility(View.GONE);
            }

        }

        private void onMoreReplyClick(View view) {
            if(moreCommentClickListener != null){
                // Like the other row callbacks, this reads commentList at one less than the holder
                // position and reports that same shifted index.
                moreCommentClickListener.click(commentList.get(getPosition() - 1),getPosition() - 1);
            }
        }

        private void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info){
            // Copies the text as currently displayed in the content view, after emoji conversion.
            BaseUtils.setClipboard(context, commentContent.getText().toString());
            Toasty.info(context,"以为您复制该评论").show();
        }

        private void onOperationClick(View view) {
            if(operationClickListener != null){
                // For a holder at position 3 the listener receives commentList.get(2) and 2, and
                // the logged entry is that same element.
                int position = getPosition() - 1;
                Log.i("数据",commentList.get(position).toString());
                operationClickListener.click(commentList.get(position),position);
            }
        }

        private void onGiveClick(View view) {
            if(upAndDownListener != null){
                // The tapped icon view is handed over so the listener can change its appearance
                // directly.
                upAndDownListener.up(commentList.get(getPosition() - 1), giveIcon, getPosition() - 1);
            }
        }

        private void onStepClick(View view) {
            if(upAndDownListener != null){
                upAndDownListener.down(commentList.get(getPosition() - 1), stepIcon, getPosition() - 1);
            }
        }

        private void onReplyClick(View view) {
            if(replyClickListener != null){
                replyClickListener.reply(commentList.get(getPosition() - 1), getPosition() -1);
            }
        }


        private void onUserNameClick(View view) {
            if(userNameClickListener != null){
                // Passes the displayed text, so for a comment with an empty name the listener
                // receives the placeholder rather than an empty string.
                userNameClickListener.click(userName.getText().toString());
            }
        }

    }

    public interface CommentOperationButtonClickListener{
        void click(VideoComment.VideCommentData commentData, int position);
    }

    public interface MoreCommentButtonClickListener{
        void click(VideoComment.VideCommentData commentData,int position);
    }

    public interface ReplyButtonClickListener{
        void reply(VideoComment.VideCommentData commentData,int position);
    }

    public interface UserNameOnClickListener{
        void click(String userName);
    }


    /**
     * Both methods get the comment, the icon that was tapped and the shifted list index computed
     * in the holder.
     */
    public interface CommentUpAndDownListener{
        void up(VideoComment.VideCommentData commentData, ImageView imageView, int position);

        void down(VideoComment.VideCommentData commentData, ImageView imageView,int position);
    }

}
