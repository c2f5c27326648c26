/*
 * Binds a list of video comments, one row each, showing the author name, the emoji-converted text
 * and the send time. Taps on a row's operation button and on its up and down controls go to
 * listeners the caller sets. Every click handler takes the comment at the holder's position minus
 * two. Opening a row's context menu copies its comment text to the clipboard.
 */
package com.welsalio.app.view.ad.adapter.video.collection;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class DetailsCommentContentAdapter extends RecyclerView.Adapter<DetailsCommentContentAdapter.CommentContentHolder> {

    private List<VideoComment.VideCommentData> comments;
    private Context context;
    private CommentOperationButtonClickListener operationListener;
    private CommentUpAndDownListener upAndDownListener;
    private static final int accentColor = Color.parseColor("#1996c8");
    /**
     * Snapshot of the current date-time string, taken on every setData call.
     */
    private String currentTime;
    /**
     * Value of user_id in the app's shared preferences, read on each setData; 0 when the key is
     * absent.
     */
    private int userId;

    public DetailsCommentContentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Does not redraw rows by itself. It also refreshes currentTime and userId, so both reflect
     * the moment the data was set.
     */
    public void setData(List<VideoComment.VideCommentData> data) {
        this.comments = data;
        currentTime = DateTimeFormatUtils.getDateTime();
        userId = MyApplication.sp.getInt("user_id", 0);
    }

    public void setOperationButtonClickListener(CommentOperationButtonClickListener listener) {
        this.operationListener = listener;
    }

    public void setUpAndDownListener(CommentUpAndDownListener listener) {
        this.upAndDownListener = listener;
    }


    public class CommentContentHolder extends RecyclerView.ViewHolder {
        ImageView operationButton;
        ImageView giveIcon;
        ImageView stepIcon;
        ImageView userImage;
        TextView userName;
        TextView sendTime;
        EmojiconTextView commentContent;
        TextView giveCount;
        TextView stepCount;


        public CommentContentHolder(@NonNull View itemView) {
            super(itemView);
            // row点击复制评论

            itemView.findViewById(R.id.item).setOnCreateContextMenuListener((menu, v, menuInfo) -> {
                // Runs while the row's context menu is being built, so the copy happens on the
                // gesture that opens the menu, without any menu item being chosen.
                BaseUtils.setClipboard(context, commentContent.getText().toString());
                Toasty.info(context, "以为您复制该评论").show();
            });

            operationButton = itemView.findViewById(R.id.operation_button);
            operationButton.setOnClickListener(v -> {
                if (operationListener != null) {
                    // A tap on the holder at position 5 reports comment 3; the same index goes to
                    // the listener and to comments.get.
                    int p = getPosition() - 2;
                    operationListener.click(comments.get(p), p);
                }
            });
            itemView.findViewById(R.id.give_layout).setOnClickListener(this::onGiveClick);
            itemView.findViewById(R.id.step_layout).setOnClickListener(this::onStepClick);
            giveIcon = itemView.findViewById(R.id.give_icon);
            stepIcon = itemView.findViewById(R.id.step_icon);
            userImage = itemView.findViewById(R.id.user_image_icon);
            userName = itemView.findViewById(R.id.user_name);
            sendTime = itemView.findViewById(R.id.send_time);
            commentContent = itemView.findViewById(R.id.comment_content);
            giveCount = itemView.findViewById(R.id.give);
            stepCount = itemView.findViewById(R.id.step);

        }

        private void onGiveClick(View view) {
            if (upAndDownListener != null) {
                // The icon view is passed along so the listener can change it; both lookups use
                // the same minus-two offset as the operation button.
                upAndDownListener.up(comments.get(getPosition() - 2), giveIcon, getPosition() - 2);
            }
        }

        private void onStepClick(View view) {
            if (upAndDownListener != null) {
                // Same as onGiveClick, but for the down control and its icon.
                upAndDownListener.down(comments.get(getPosition() - 2), stepIcon, getPosition() - 2);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull CommentContentHolder holder, int position) {
        // Binding uses the position directly, with no minus-two offset.
        VideoComment.VideCommentData data = comments.get(position);
        // A null entry leaves the holder showing whatever it last displayed.
        if (data != null) {
            // Only an empty string is skipped. An empty name or content clears the view's existing
            // text.
            if (!"".equals(data.comment_name)) {
                holder.userName.setText(data.comment_name);
            } else {
                holder.userName.setText("");
            }
            if (!"".equals(data.comment_content)) {
                // The raw content passes through EmojiUtils.getEmoji before it reaches the
                // emoji-aware text view.
                String content = EmojiUtils.getEmoji(context, data.comment_content);

                holder.commentContent.setText(content);
            } else {
                holder.commentContent.setText("");
            }
            // comment_time is in seconds; multiplying by 1000L in long arithmetic gives
            // milliseconds, so 90 becomes 90000 without int overflow.
            long time = data.comment_time * 1000L;
            holder.sendTime.setText(DateTimeFormatUtils.getString(time));
        }
    }


    @NonNull
    @Override
    public CommentContentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentContentHolder(LayoutInflater.from(context).inflate(R.layout.details_comment_content_item, parent, false));
    }

    /**
     * Receives the comment behind the tapped operation button and its index in comments.
     */
    public interface CommentOperationButtonClickListener {
        void click(VideoComment.VideCommentData data, int i);
    }

    /**
     * up and down receive the comment, the icon of the tapped control and the comment's index.
     */
    public interface CommentUpAndDownListener {

        void up(VideoComment.VideCommentData data, ImageView iv, int i);

        void down(VideoComment.VideCommentData data, ImageView iv, int i);

    }

}
