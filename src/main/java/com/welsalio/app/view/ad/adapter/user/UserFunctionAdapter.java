/*
 * Shows a list of UserFragment.UserFunctionObj entries as icon-and-label rows and forwards row
 * taps, by position, to an optional UserFunctionItemClick. The list is held by the reference
 * passed to the constructor, so later changes to it appear only after the RecyclerView is told to
 * refresh. The listener field is read at tap time, so setItemClick may be called after rows
 * already exist.
 */
package com.welsalio.app.view.ad.adapter.user;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.view.fragment.user.UserFragment;
import com.xiafantv.app.R;

import java.util.List;

public class UserFunctionAdapter extends RecyclerView.Adapter<UserFunctionAdapter.UserFunctionHolder> {

    private List<UserFragment.UserFunctionObj> functionList;

    private Context context;

    private UserFunctionItemClick itemClickListener;

    public UserFunctionAdapter(Context context, List<UserFragment.UserFunctionObj> userFunctionList) {
        this.context = context;
        functionList = userFunctionList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return functionList == null ? 0 : functionList.size();
    }

    public void setItemClick(UserFunctionItemClick itemClick){
        this.itemClickListener = itemClick;
    }

    @Override
    public void onBindViewHolder(@NonNull UserFunctionHolder holder, int position) {

        UserFragment.UserFunctionObj obj = functionList.get(position);
        holder.text.setText(obj.text);
        // obj.icon is used as a drawable resource id and decoded into a full bitmap on every bind.
        holder.icon.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),obj.icon));
    }

    @NonNull
    @Override
    public UserFunctionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new UserFunctionHolder(LayoutInflater.from(context).inflate(R.layout.user_function_item,parent,false));
    }

    public class UserFunctionHolder extends RecyclerView.ViewHolder{

        ImageView icon;

        TextView text;

        public UserFunctionHolder(@NonNull View itemView) {
            super(itemView);
            // The click handler is attached once per holder, to the child with id item.
            // getPosition() is read at tap time, so a recycled holder reports its current row.
            itemView.findViewById(R.id.item).setOnClickListener(view -> {
                if(itemClickListener != null){
                    itemClickListener.click(getPosition());
                }
            });

            icon = itemView.findViewById(R.id.item_image);
            text = itemView.findViewById(R.id.item_text);
        }

    }

    public interface UserFunctionItemClick{
        void click(int position);
    }

}
