/*
 * Lists discovered LelinkServiceInfo devices by number and name, and hands the tapped device's
 * LelinkServiceInfo to an optional SeekDeviceServiceInfoItemListener. updateInfo supplies the
 * data, and getItemCount tolerates a list that was never set. The adapter never notifies itself,
 * so the caller must refresh the RecyclerView after each update.
 */
package com.welsalio.app.view.ad.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.xiafantv.app.R;

import java.util.List;

public class LocalSeekDeviceAdapter extends RecyclerView.Adapter<LocalSeekDeviceAdapter.SeekDeviceHolder> {

    private List<LelinkServiceInfo> deviceList;

    private Context context;

    private SeekDeviceServiceInfoItemListener infoItemListener;

    public LocalSeekDeviceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return deviceList == null ? 0 : deviceList.size();
    }

    public void setInfoItemListener(SeekDeviceServiceInfoItemListener infoItemListener) {
        this.infoItemListener = infoItemListener;
    }

    /**
     * The first call adopts the caller's list object. Later calls clear the held list and copy the
     * new entries into it, so from then on that first list is modified in place.
     */
    public void updateInfo(List<LelinkServiceInfo> infoList){
        if(deviceList != null){
            deviceList.clear();
            deviceList.addAll(infoList);
        }else{
            deviceList = infoList;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SeekDeviceHolder holder, int position) {

        // Rows are numbered from one: position 0 with a device named X shows "设备1：X".
        holder.deviceName.setText("设备" + (position + 1) + "：" + deviceList.get(position).getName());

    }

    @NonNull
    @Override
    public SeekDeviceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SeekDeviceHolder(LayoutInflater.from(context).inflate(R.layout.local_seek_item,parent,false));
    }

    public class SeekDeviceHolder extends RecyclerView.ViewHolder {

        TextView deviceName;

        public SeekDeviceHolder(@NonNull View itemView) {
            super(itemView);

            LinearLayout itemLayout = itemView.findViewById(R.id.item);
            itemLayout.setOnClickListener(view -> {
                if(infoItemListener != null){
                    // The position is read at tap time, so the callback gets the device currently
                    // shown in that row.
                    infoItemListener.getServiceInfo(deviceList.get(getPosition()));
                }
            });
            // The name view id comes from the com.allenex.dlna resource class, not this app's R.
            deviceName = itemView.findViewById(com.allenex.dlna.R.id.device_name);

        }
    }

    public interface SeekDeviceServiceInfoItemListener {
        void getServiceInfo(LelinkServiceInfo info);
    }

}
