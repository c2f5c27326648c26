/*
 * Fragment base that inflates its layout once, runs initView once, and returns the same root view
 * on later onCreateView calls.
 */
package com.welsalio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 碎片基类：加载 getLayoutResId 布局一次并保留根视图，然后调用 initView
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On later calls for the same fragment the existing view and its state are returned and
        // initView is not run again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
            initView();
        }
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        // Valid only after onCreateView; before that rootView is null and this throws
        // NullPointerException.
        return rootView.findViewById(id);
    }

    protected abstract int getLayoutResId();

    protected abstract void initView();
}
