package com.welsalio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsalio.app.utlis.user.IntenetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * On each connectivity change, tells the listeners the network type now in use.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private final List<NetStateListener> listeners = new ArrayList<>();

    public interface NetStateListener {
        void onChange(String netWorkType);
    }

    /**
     * The same listener under the name the room page uses.
     */
    public interface NetWorkStateListener extends NetStateListener {
    }

    public void addListener(NetStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    public void removeAll() {
        listeners.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = IntenetUtil.getNetworkState(context);
        for (NetStateListener listener : new ArrayList<>(listeners)) {
            listener.onChange(type);
        }
    }
}
