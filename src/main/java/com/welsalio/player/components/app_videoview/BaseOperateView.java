/*
 * Base for a panel built from one inflated layout. getRoot hands that view to a host container,
 * and findViewById searches only inside it.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseOperateView {
    private View root;
    private Context context;

    public BaseOperateView(Context context){
        this.context = context;
        this.root = LayoutInflater.from(context).inflate(getLayoutId(),null,false);
        // initView runs inside this constructor, before any subclass field initializers. A
        // subclass field assigned in initView must not have its own initializer, or that
        // initializer will overwrite it.
        initView();
    }


    public abstract void initView();

    public abstract int getLayoutId();

    public <T extends View> T findViewById(int id){
        return root.findViewById(id);
    }

    public String getName(){
        return getClass().getName();
    }

    public View getRoot(){
        return root;
    }

}
