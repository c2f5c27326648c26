/*
 * Provides a base dialog fragment whose subclasses supply a style, a layout and three setup hooks.
 * onCreateDialog builds the Dialog with the chosen cancel behaviour, and onCreateView inflates the
 * subclass layout and runs initView, initData and initListener in that order. onActivityCreated
 * then sizes and places the window according to the chosen position. Cancel and position settings
 * must be made before the dialog is shown, because they are read during these callbacks. The host
 * activity is a static field shared by every instance; each BaseBuilder constructor sets it and
 * show() uses it.
 */
package com.welsalio.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public abstract class BaseDialogFragment extends DialogFragment {
    //用于显示对话框的静态Activity对象
    protected static AppCompatActivity activity;
    /**
     * Set in onCreateView before the hooks run, so subclass initView, initData and initListener
     * can find child views through it.
     */
    protected View rootView;
    protected Context context;
    protected Dialog dialog;
    /**
     * 定义了对话框在屏幕底部还是中部不同的样式
     * 初始状态是在中部
     */
    private DialogPosition position = DialogPosition.CENTER;
    /**
     * 定义该对话框是否可取消不可取消
     * 默认可取消
     */
    private boolean cancelable = true;

    /**
     * Sets nothing, so a new instance starts at CENTER and cancelable.
     */
    protected BaseDialogFragment() {
    }

    /**
     * 用来初始化对话框
     * 对其形状和位置改变
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // requireNonNull throws NullPointerException at once if the fragment has no dialog, rather
        // than failing later on getWindow.
        Dialog dialog = getDialog();
        Objects.requireNonNull(dialog);
        Window window = dialog.getWindow();
        // 去除窗口内边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置位置
        switch (position) {
            case BOTTOM:
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                break;
            case CENTER:
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                break;
        }
        // The changed attributes take effect only once they are written back with setAttributes.
        window.setAttributes(lp);
        //更新设置
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), getDialogStyle());
        // These two flags are copied here once; only the key listener below reads the field again
        // on each key press.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // 设置 OnKeyListener
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 不可取消时按下返回键，则消耗该事件
                if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                    return true;
                }
                return false;
            }
        });
        // A window feature has to be requested before content is set, so it is done here while the
        // dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }


    //必须实现该方法的对话框样式,可以使自定义样式也可以是系统样式
    protected abstract int getDialogStyle();

    //实现该方法初始化对话框内的内容，可以指定显示内容的循环条和提示信息
    protected abstract void initView();

    //实现该方法对当前子对话框的数据进行初始化操作
    protected abstract void initData();

    //实现该方法对当前对话框的事件监听处理
    protected abstract void initListener();

    //实现改方法获取当前子对话框的内容来源
    protected abstract int getLayoutId();

    /**
     * 设置根布局内容和初始化内容
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to container; rootView and context are set before the hooks
        // so they can rely on both.
        rootView = inflater.inflate(getLayoutId(), container, false);
        context = getActivity();
        initView();
        initData();
        initListener();
        return rootView;
    }

    /**
     * The view is made focusable and focused first, since the input method shows for the focused
     * view; context is null until onCreateView has run.
     */
    public void openKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 是否可取消
     */
    public void setCanceled(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /**
     * 设置背景位置状态
     */
    public void setDialogPosition(DialogPosition position) {
        this.position = position;
    }

    //定义底部布局和中间的布局两种状态
    public enum DialogPosition {
        CENTER, BOTTOM
    }

    public void show() {
        // Shows in the activity stored by the most recently constructed BaseBuilder, because that
        // field is static.
        super.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * Each builder stores the activity in the shared static field on construction and configures
     * one dialog through chained setters.
     */
    public static abstract class BaseBuilder<Builder extends BaseBuilder, T extends BaseDialogFragment> {
        protected BaseBuilder(AppCompatActivity context) {
            activity = context;
        }

        public abstract Builder setCancelable(boolean cancelable);

        public abstract Builder setPosition(DialogPosition position);

        public abstract T build();

        public abstract void show();
    }
}
