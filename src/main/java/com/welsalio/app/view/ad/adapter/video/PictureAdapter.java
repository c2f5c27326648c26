/*
 * Shows picture-quality options as text rows. The row at selectIndex is coloured #f66695 and the
 * others white. Taps are reported, with the option and its position, to an optional
 * PictureOnClickListener. setPropertiesList and setSelectIndex only store values, so labels and
 * highlight change once the RecyclerView rebinds.
 */
package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.api.pojo.video.PictureQualityProperties;
import com.xiafantv.app.R;

import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureHolder> {

    private List<PictureQualityProperties> propertiesList;

    private PictureOnClickListener clickListener;

    /**
     * Defaults to 0, so the first option is highlighted until setSelectIndex is called; a value
     * outside the list highlights no row.
     */
    private int selectIndex;

    private Context context;

    public PictureAdapter(Context context, List<PictureQualityProperties> propertiesList) {
        this.context = context;
        this.propertiesList = propertiesList;
    }

    @Override
    public int getItemCount() {
        return propertiesList == null ? 0 : propertiesList.size();
    }

    public void setPictureOnClickListener(PictureOnClickListener pictureOnClickListener){
        this.clickListener = pictureOnClickListener;
    }

    public void setPropertiesList(List<PictureQualityProperties>propertiesList){
        this.propertiesList = propertiesList;
    }

    public void setSelectIndex(int index){
        this.selectIndex = index;
    }

    @Override
    public void onBindViewHolder(@NonNull PictureHolder holder, int position) {

        holder.pictureName.setText(propertiesList.get(position).getPictureName());

        // Every bind sets the colour explicitly, so a recycled row cannot keep a stale highlight.
        if(position == selectIndex){
            holder.pictureName.setTextColor(Color.parseColor("#f66695"));
        }else{
            holder.pictureName.setTextColor(Color.WHITE);
        }


    }

    @NonNull
    @Override
    public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(context).inflate(R.layout.picture_item,parent,false));
    }

    public class PictureHolder extends RecyclerView.ViewHolder {

        TextView pictureName;



        public PictureHolder(@NonNull View itemView) {
            super(itemView);
            // The view with id item is the TextView itself, so it serves as both the label and the
            // tap target.
            pictureName = itemView.findViewById(R.id.item);
            pictureName.setOnClickListener(view -> {
                if(clickListener != null){
                    // The tap does not change selectIndex; the highlight moves only when
                    // setSelectIndex is called and the rows rebind.
                    clickListener.clickPicture(propertiesList.get(getPosition()),getPosition());
                }
            });
        }
    }

    @FunctionalInterface
    public interface PictureOnClickListener{
        void clickPicture(PictureQualityProperties qualityProperties,int position);
    }

}
