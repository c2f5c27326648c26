/*
 * Process-wide statics: the version switch, a Handler for posting work to the main thread from any
 * thread, and a solid-color drawable.
 */
package com.welsalio.global;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * 全局环境：environment 为 1 时是懒懒（长视频）版本，其它值是下饭（短剧）版本；由设置 app.environment 指定
 */
public class Global {

    /**
     * Read once at class load from the system property app.environment; 0 when the property is
     * unset or not an integer.
     */
    public static int environment = Integer.getInteger("app.environment", 0);

    /**
     * 主线程 Handler
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 弹幕中显示的应用图标
     */
    public static Drawable appLogoDrawable = new ColorDrawable(Color.parseColor("#FF5722"));
}
