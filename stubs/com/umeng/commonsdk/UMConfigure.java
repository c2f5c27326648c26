// Stand-in for UMeng's UMConfigure (com.umeng.commonsdk), not served: no OAID service here, so the listener gets an empty id.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {

    public static void getOaid(Context context, OnGetOaidListener listener) {
        if (listener != null) {
            new Thread(() -> listener.onGetOaid("")).start();
        }
    }
}
