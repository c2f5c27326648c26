/*
 * Keeps one random UUID per install in the "unique_id" preferences under the key "oaid", loading
 * or creating it in init and caching it in a static field. obtainOaid calls init with the
 * application context while the cache is empty, then answers the listener synchronously on the
 * caller's thread.
 */
package com.welsalio.global;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 全局ID容器：首次启动生成设备唯一ID并保存，之后一直使用该ID
 */
public class UniqueId {

    private static String id;

    public interface OnIdListener {
        void giveUniqueId(String id);

        void onFail(String message);
    }

    public static void init(Context context) {
        SharedPreferences sp = context.getSharedPreferences("unique_id", Context.MODE_PRIVATE);
        id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, and the cached id is usable at once.
            sp.edit().putString("oaid", id).apply();
        }
    }

    public static void obtainOaid(Context context, OnIdListener listener) {
        if (id == null) {
            init(context.getApplicationContext());
        }
        if (id == null) {
            listener.onFail("获取ID失败");
        } else {
            listener.giveUniqueId(id);
        }
    }
}
