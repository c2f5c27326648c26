/*
 * Shows a room's chat in a RecyclerView, laying out each message as a right-hand bubble, a
 * left-hand bubble or a centred tip line. onBindViewHolder picks the layout from the message's
 * type (0 for text, 1 for an image loaded with Glide) and its own flag. It also converts emoji in
 * the text and colours the sender's name by whether the sender is the administrator. Image taps
 * are passed to a SelectImageView callback. When the viewing user is the administrator, a context
 * menu on left bubbles records that sender's id for getSelectUserId. addMes appends and setData
 * replaces the list; neither notifies the RecyclerView.
 */
package com.welsalio.app.view.ad.adapter.room;

import android.content.Context;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welsalio.app.api.pojo.video.Message;
import com.welsalio.app.utlis.user.EmojiUtils;
import com.xiafantv.app.R;

import java.util.List;

public class UserChatListAdapter extends RecyclerView.Adapter<UserChatListAdapter.UserChatListHolder> {

    private List<Message> messages;
    private Context context;

    /**
     * Messages from this id get ownTextColor in setNameColor. Each holder also compares it with
     * userId when the holder is created, to decide whether left bubbles get the context menu.
     */
    private String administratorId;
    private SelectImageView selectImageView;
    /**
     * This is the name colour for the administrator's messages; every other sender gets
     * otherTextColor.
     */
    private int ownTextColor = Color.RED;
    private int otherTextColor = Color.parseColor("#03A9F4");

    // 选中移除的用户
    private String selectUserId;

    /**
     * The viewing user's id, read only when holders are created.
     */
    private String  userId;

    public UserChatListAdapter(Context context,String admin,String userId,List<Message> data){
        this.context = context;
        administratorId = admin;
        this.userId =  userId;
        messages  = data;
    }

    /**
     * administratorId must be non-null. A null sender id simply gets otherTextColor, because
     * equals(null) is false.
     */
    private void setNameColor(TextView textView,String id){
        if(administratorId.equals(id)){
            textView.setTextColor(ownTextColor);
        }else {
            textView.setTextColor(otherTextColor);
        }

    }

    /**
     * This appends to the held list without notifying, so the caller must notify the RecyclerView.
     * The list given to the constructor or setData must accept additions.
     */
    public void addMes(Message message)
    {
        messages.add(message);
    }

    public String getSelectUserId() {
        return selectUserId;
    }

    @Override
    public int getItemCount() {
        return messages == null?0:messages.size();
    }

    /**
     * This reads the list directly, so it needs a non-null list. getItemCount is the count that
     * tolerates null.
     */
    public int getSize(){
        return messages.size();
    }

    /**
     * Only rows bound after this call get the new name colours. Holders already created keep the
     * context-menu decision made when they were built.
     */
    public void setAdministratorId(String admin)
    {
        administratorId = admin;
    }

    /**
     * This swaps the held list reference without notifying the adapter.
     */
    public void setData(List<Message> data)
    {
        messages = data;
    }

    public void setSelectImageView(SelectImageView selectImageView)
    {
        this.selectImageView = selectImageView;
    }

    @Override
    public void onBindViewHolder(@NonNull UserChatListHolder holder, int position) {
        Message msg = messages.get(position);
        // The converted text is written back into the message object, so the list itself now holds
        // the converted text.
        msg.message = EmojiUtils.getEmoji(context,msg.message);
        switch (msg.type){
            case 0:
                // For text messages, an own value other than 1 or 0 shows the message as a centred
                // tip with both bubbles hidden.
                switch (msg.own){
                    case 1://右边
                        holder.rightUserLayout.setVisibility(View.VISIBLE);
                        holder.rightUserText.setText(msg.message);
                        holder.rightUserText.setVisibility(View.VISIBLE);
                        holder.rightIdText.setText(msg.name);
                        setNameColor(holder.rightIdText,msg.userId);
                        holder.leftUserLayout.setVisibility(View.GONE);
                        holder.tipsText.setVisibility(View.GONE);

                        // Each case hides the other side's layout and the tip line, so a recycled
                        // holder shows only one layout for this message.
                        holder.rightSendImage.setVisibility(View.GONE);
                        break;
                    case 0://左边
                        holder.leftUserLayout.setVisibility(View.VISIBLE);
                        holder.leftUserText.setText(msg.message);
                        holder.leftUserText.setVisibility(View.VISIBLE);
                        holder.leftIdText.setText(msg.name);
                        setNameColor(holder.leftIdText,msg.userId);
                        holder.rightUserLayout.setVisibility(View.GONE);
                        holder.tipsText.setVisibility(View.GONE);
                        holder.leftSendImage.setVisibility(View.GONE);
                        break;
                    default:
                        holder.tipsText.setVisibility(View.VISIBLE);
                        holder.tipsText.setText(msg.message);
                        holder.leftUserLayout.setVisibility(View.GONE);
                        holder.rightUserLayout.setVisibility(View.GONE);
                        holder.leftSendImage.setVisibility(View.GONE);
                        holder.rightSendImage.setVisibility(View.GONE);
                        break;
                }
                break;
            case 1:
                switch (msg.own){
                    case 1://右边
                        holder.rightIdText.setText(msg.name);
                        setNameColor(holder.rightIdText,msg.userId);
                        holder.rightUserLayout.setVisibility(View.VISIBLE);
                        holder.rightUserText.setVisibility(View.GONE);
                        holder.rightSendImage.setVisibility(View.VISIBLE);
                        // The image source is kept as the view's tag, so the ImageView handed to
                        // SelectImageView carries the source it was loaded from.
                        holder.rightSendImage.setTag(msg.message);
                        Glide.with(context).load(msg.message).into(holder.rightSendImage);
                        holder.rightSendImage.setTag(msg.message);
                        holder.leftUserLayout.setVisibility(View.GONE);
                        holder.tipsText.setVisibility(View.GONE);

                        break;
                    case 0://左边
                        holder.leftUserLayout.setVisibility(View.VISIBLE);
                        holder.leftUserText.setVisibility(View.GONE);
                        holder.leftSendImage.setVisibility(View.VISIBLE);
                        holder.leftSendImage.setTag(msg.message);
                        setNameColor(holder.leftIdText,msg.userId);
                        holder.leftIdText.setText(msg.name);
                        Glide.with(context).load(msg.message).into(holder.leftSendImage);
                        holder.leftSendImage.setTag(msg.message);
                        holder.rightUserLayout.setVisibility(View.GONE);
                        holder.tipsText.setVisibility(View.GONE);

                        break;
                    default:

                        break;
                }
                break;
        }

    }

    @NonNull
    @Override
    public UserChatListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserChatListHolder(LayoutInflater.from(context).inflate(R.layout.user_chat_item,parent,false));
    }

    public interface SelectImageView{
        void selectImg(ImageView imageView);
    }

    public class UserChatListHolder extends  RecyclerView.ViewHolder{
        ImageView leftUserImage;
        ImageView rightUserImage;
        TextView leftUserText;
        TextView rightUserText;
        TextView tipsText;
        TextView leftIdText;
        TextView rightIdText;
        ImageView leftSendImage;
        ImageView rightSendImage;

        LinearLayout leftUserLayout;
        LinearLayout rightUserLayout;
        private String tag;

        public UserChatListHolder(@NonNull View itemView) {
            super(itemView);
            leftUserLayout = itemView.findViewById(R.id.left_user);
            rightUserLayout = itemView.findViewById(R.id.right_user);

            leftUserImage = itemView.findViewById(R.id.left_user_image);
            rightUserImage = itemView.findViewById(R.id.right_user_image);
            leftUserText = itemView.findViewById(R.id.left_user_text);
            rightUserText = itemView.findViewById(R.id.right_user_text);
            tipsText = itemView.findViewById(R.id.tips);
            leftIdText = itemView.findViewById(R.id.left_id);
            rightIdText = itemView.findViewById(R.id.right_id);
            leftSendImage = itemView.findViewById(R.id.left_user_send_image);
            rightSendImage = itemView.findViewById(R.id.right_user_send_image);

            // The tapped ImageView itself is handed to the callback. Nothing happens if no
            // callback has been set.
            rightSendImage.setOnClickListener(view -> {
                if(selectImageView!=null){
                    selectImageView.selectImg(rightSendImage);
                }
            });

            leftSendImage.setOnClickListener(this::onLeftSendClick);

            // This runs once per holder at creation. Left bubbles get the remove-user menu only
            // when the viewing user is the administrator.
            if(administratorId.equals(userId)){

                leftUserLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                        menu.add("移除用户");
                        // The sender is recorded while the menu is being built, so getSelectUserId
                        // returns the sender of the left bubble whose menu was opened most
                        // recently. It stays null until a menu is first opened.
                        selectUserId = messages.get(getPosition()).userId;
                    }
                });
            }

        }

        private void onLeftSendClick(View v) {

            if(selectImageView!=null){
                selectImageView.selectImg(leftSendImage);
            }
        }
    }
}
