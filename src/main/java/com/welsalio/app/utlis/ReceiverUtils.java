/*
 * Keeps one process-wide connectivity broadcast receiver in static fields and passes listener add
 * and remove calls on to it. registerNetWorkReceiver must run first: until then, adding or
 * removing listeners does nothing. Unregistering detaches the receiver from the context but keeps
 * the object and its listeners.
 */
package com.welsalio.app.utlis;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.welsalio.app.receiver.NetWorkStateReceiver;

public class ReceiverUtils {

    /**
     * Replaced on each registerNetWorkReceiver call; listeners added to an earlier instance do not
     * move to the new one.
     */
    private static NetWorkStateReceiver netWorkStateReceiver;

    /**
     * Context the held receiver is currently registered with, or null when it is not registered.
     */
    private static Context registeredContext;

    /**
     * 注册网络状态监听
     */
    public static void addNetStateListener(NetWorkStateReceiver.NetStateListener listener){
        // Listeners passed before registration are dropped without notice, because the receiver
        // does not exist yet.
        if(netWorkStateReceiver != null){
            netWorkStateReceiver.addListener(listener);
        }

    }

    /**
     * 注册网络状态广播
     * @param context
     */
    public static void registerNetWorkReceiver(Context context){
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkStateReceiver = new NetWorkStateReceiver();
        context.registerReceiver(netWorkStateReceiver, filter);
        registeredContext = context;
    }

    /**
     * 移除网络状态监听
     */
    public static void removeNetWorkReceiver(NetWorkStateReceiver.NetStateListener listener){
        if(netWorkStateReceiver != null){
            netWorkStateReceiver.removeListener(listener);
        }

    }

    /**
     * 移除全部网络状态监听
     */
    public static void removeNetWorkReceiverAll(){
        // Needs registerNetWorkReceiver to have run first, because the receiver is used here
        // without a null check.
        netWorkStateReceiver.removeAll();
    }


    /**
     * 取消注册网络状态广播
     * @param context
     */
    public static void unRegisterNetWorkReceiver(Context context){
        if(netWorkStateReceiver != null && registeredContext != null){
            context.unregisterReceiver(netWorkStateReceiver);
            // Clearing this field turns a second unregister call into a no-op.
            registeredContext = null;
        }
    }

}
