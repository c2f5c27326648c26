/*
 * Subclasses must supply the layout and initView, while initData may stay empty. Besides that
 * startup order, the class gives screens a context getter, Toasty error and warning toasts, and a
 * fragment swap helper.
 */
package com.welsalio.short_video;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsalio.BaseApplication;

import es.dmoral.toasty.Toasty;

/**
 * 短剧页面基类：设置 getLayoutId 布局，然后依次调用 initView、initData
 */
public abstract class BaseApplicationActivity extends BaseApplication {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initView();
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    public Context getContext() {
        return this;
    }

    public void showErrorToast(String message) {
        Toasty.error(this, message).show();
    }

    public void showWarnToast(String message) {
        Toasty.warning(this, message).show();
    }

    /**
     * 用 fragment 替换容器中的内容
     */
    public void coverFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // though the change may then be missing when that state is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
