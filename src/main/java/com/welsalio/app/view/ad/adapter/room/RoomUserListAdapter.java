/*
 * Lists room members in a RecyclerView and shows each member's name. A row's button group is shown
 * only when the viewing user is the room administrator. Taps on a row's remove or cede button
 * report that row's user id to the one listener registered through the setter; if no listener is
 * registered, taps do nothing. The constructor keeps a reference to the caller's list, so later
 * changes the caller makes to it are what the adapter reads.
 */
package com.welsalio.app.view.ad.adapter.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.user.RoomUser;
import com.xiafantv.app.R;

import java.util.List;

public class RoomUserListAdapter extends RecyclerView.Adapter<RoomUserListAdapter.RoomUserListHolder> {

    private List<RoomUser> users;
    private Context context;
    private String administratorId;
    private String currentUserId;
    private RoomUserRemoveButtonClickListener removeListener;

    public RoomUserListAdapter(Context context,String currentUserId,String admin,List<RoomUser> data){
        this.currentUserId = currentUserId;
        this.context = context;
        administratorId = admin;
        users  = data;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return users == null?0:users.size();
    }

    public void setRoomUserRemoveButtonClickListener(RoomUserRemoveButtonClickListener roomUserRemoveButtonClickListener)
    {
        removeListener = roomUserRemoveButtonClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RoomUserListHolder holder, int position) {
        RoomUser roomUser = users.get(position);
        holder.userNameText.setText(roomUser.getUserName());

        // The outcome is the same for every row, because it depends only on the two ids given to
        // the constructor and not on the row's user. currentUserId must be non-null here.
        if(currentUserId.equals(administratorId))
        {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
        }else {
            holder.buttonsLayout.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public RoomUserListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomUserListHolder(LayoutInflater.from(context).inflate(R.layout.room_user_list_item,parent,false));
    }


    public class RoomUserListHolder extends RecyclerView.ViewHolder{
        ImageView avatarImage;
        TextView userNameText;
        Button removeButton;
        LinearLayout buttonsLayout;
        Button cedeButton;

        public RoomUserListHolder(@NonNull View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(downloader.R.id.icon);
            userNameText = itemView.findViewById(R.id.room_id);
            removeButton = itemView.findViewById(R.id.remove_button);
            buttonsLayout = itemView.findViewById(R.id.buttons);

            // The row's position is looked up at click time, so the id sent belongs to whichever
            // member occupies the row when it is tapped.
            removeButton.setOnClickListener(view -> {
                if(removeListener != null ){

                    removeListener.remove(users.get(getPosition()).getUserId());
                }

            });

            cedeButton = itemView.findViewById(R.id.cede_button);
            cedeButton.setOnClickListener(this::onCedeClick);
        }

        /**
         * The cede action goes through the same listener as remove. Both callbacks live on one
         * interface, so one registration covers both buttons.
         */
        private void onCedeClick(View v) {
            if(removeListener != null ){
                removeListener.cedeLandlord(users.get(getPosition()).getUserId());
            }
        }
    }

    /**
     * Each callback receives the user id of the row whose button was pressed. Which method is
     * called depends only on which button was tapped.
     */
    public interface RoomUserRemoveButtonClickListener{
        void remove(String userId);
        void cedeLandlord(String userId);

    }
}
