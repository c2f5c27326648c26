/*
 * A text span that paints its text in a fixed colour and, when tapped, starts the given activity
 * class from the stored context. The extras bundle is copied into the intent when present.
 */
package com.welsalio.app.view.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class CommonClickableSpan extends ClickableSpan {
    //跳转类
    Class activityClass;
    //字体颜色
    int colorId;
    //上下文
    Context context;


    //跳转参数类
    private Bundle extras;

    //可携带参数
    private HashMap<String, Object> params = new HashMap<>();


    /**
     * The four-argument form keeps a Bundle whose entries are copied into the launch intent;
     * passing null behaves like the three-argument constructor.
     */
    public CommonClickableSpan(@NonNull Context context, int colorId, @NonNull Class startActivityClass, Bundle bundle) {
        this.context = context;
        this.colorId = colorId;
        this.activityClass = startActivityClass;
        this.extras = bundle;
    }

    @Override
    public void onClick(@NonNull View widget) {
        //正常跳转操作
        Intent intent = new Intent(context, activityClass);
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorId goes straight to setColor, so it must be a packed colour value, not a colour
        // resource id. super is not called, so ClickableSpan's default link colour and underline
        // are not applied.
        ds.setColor(colorId);
    }


    //跳转类
    public CommonClickableSpan(@NonNull Context context, int colorId, @NonNull Class startActivityClass) {
        this.context = context;
        this.colorId = colorId;
        this.activityClass = startActivityClass;
    }
}
