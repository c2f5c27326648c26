/*
 * Base for fragments that inflate one layout and then set themselves up. onCreateView inflates
 * getLayoutId without attaching it to the container, and onViewCreated then calls initView. At
 * that point the inherited findViewById helper can look up views in the root.
 */
package com.welsalio.global.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 碎片基类：加载 getLayoutId 布局，视图创建后调用 initView（此时 getView 已可用）
 */
public abstract class AppBaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Works only while the fragment has a view; requireView throws before onCreateView or after
     * the view is destroyed.
     */
    public <T extends View> T findViewById(int id) {
        return requireView().findViewById(id);
    }

    public abstract int getLayoutId();

    public abstract void initView();
}
