/*
 * Hosts one panel at a time from a fixed set inside an overlay container. The constructor builds
 * each panel once and keys it by its runtime class name. setOperateView swaps the chosen panel
 * into the container, and show and hide toggle the overlay, with a tap on the container dismissing
 * it. getOperateView returns the same instance, so callers can attach listeners to it.
 */
package com.welsalio.player.components.app_videoview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.welsalio.video_components.BaseComponent;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseVideoOperateView extends BaseComponent {

    private FrameLayout container;
    /**
     * Keys come from BaseOperateView.getName. A lookup must pass the panel's exact runtime class,
     * or it gets null.
     */
    private Map<String,BaseOperateView> operateViews;

    public BaseVideoOperateView(@NonNull Context context) {
        super(context);
        List<BaseOperateView> views = new ArrayList<>();

        views.add(new VideoSleepView(context));
        views.add(new SleepView(context));

        operateViews = new HashMap<>();

        for (int i = 0; i <views.size() ; i++) {
            BaseOperateView view = views.get(i);
            operateViews.put(view.getName(),view);
        }
    }

    @Override
    public void initView() {
        container = this.findViewById(R.id.base_layout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_video_operate_view;
    }


    @Override
    public void show() {
        container.setVisibility(VISIBLE);
        // The dismiss listener is attached only while shown, and hide clears it.
        container.setOnClickListener(this::onContainerClick);
    }


    private void onContainerClick(View view){
        this.hide();
    }

    @Override
    public void hide() {
        container.setVisibility(GONE);
        container.setOnClickListener(null);
    }

    public void setOperateView(Class<? extends BaseOperateView> c){
        BaseOperateView operateView = operateViews.get(c.getName());
        // Removing the current panel first keeps a single panel in the container. It also detaches
        // a panel that is set twice, so adding it again does not hit a view that already has a
        // parent.
        container.removeAllViews();
        container.addView(operateView.getRoot());
    }

    public <T extends BaseOperateView> T getOperateView(Class<? extends BaseOperateView> c){
       // Unchecked cast, so the caller's T must match the class passed in.
       return (T) operateViews.get(c.getName());
    }

}
