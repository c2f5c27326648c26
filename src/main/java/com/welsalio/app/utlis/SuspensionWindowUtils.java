/*
 * Shows a draggable floating icon window through the activity's WindowManager and reports show,
 * clear, click and drag events to one WindowClickListener. The constructor builds the layout
 * params and inflates the view once. showWindow adds the view after an overlay-permission check on
 * Android 6.0 and later, and clearWindow removes it; the isShowing flag stops both from repeating.
 * Size setters take effect on the next showWindow, and dragging moves the window by updating the
 * shared layoutParams.
 */
package com.welsalio.app.utlis;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.xiafantv.app.R;

import java.io.Serializable;

public class SuspensionWindowUtils implements Serializable {
    /**
     * Source of the window manager and the inflater, the context for the permission check, and the
     * starter of the settings page.
     */
    private AppCompatActivity activity;

    private WindowManager windowManager;

    /**
     * One instance shared by showWindow and the drag handler; drag offsets build up in x and y, so
     * a window shown again reappears where it was last dragged.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * These sizes reach layoutParams in the constructor and again each time the window is shown;
     * the setters below change the fields alone.
     */
    private int width = 256;

    private int height = 256;

    /**
     * Inflated once and reused, so it must not be added while still attached; isShowing guards
     * this.
     */
    private View rootView;

    private boolean isShowing = false;

    private ImageView iconView;

    /**
     * Only one listener is held; each callback reads this field when its event happens.
     */
    private WindowClickListener clickListener;

    public SuspensionWindowUtils(AppCompatActivity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        this.layoutParams = new WindowManager.LayoutParams();
        // NOT_FOCUSABLE sends key input to the windows behind, and NOT_TOUCH_MODAL passes touches
        // outside the icon through to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = width;
        layoutParams.height = height;
        // Starting offset in pixels; the drag handler adds to these values.
        layoutParams.x = 300;
        layoutParams.y = 300;

        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else{
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Inflated with no parent, so the window's size comes from layoutParams and not from a
        // parent layout.
        rootView = LayoutInflater.from(activity).inflate(R.layout.suspension_window_layout, null);
        // Drags on the root view move the whole window.
        rootView.setOnTouchListener(touchListener);

        this.iconView = rootView.findViewById(R.id.window_icon);
    }

    private void notifyClick(View view){
        // A tap with no listener set does nothing.
        if (this.clickListener != null) {
            this.clickListener.onClick();
        }
    }

    /**
     * 清空悬浮框
     */
    public void clearWindow(){
        // Makes clearWindow safe to call repeatedly; onClear fires only when a view was actually
        // removed.
        if(this.isShowing){
            this.isShowing = false;
            windowManager.removeView(rootView);
            if(this.clickListener != null){
                this.clickListener.onClear();
            }
        }

    }

    /**
     * 当前的悬浮窗是否已经显示
     * @return
     */
    public boolean isShow(){
        return isShowing;
    }

    /**
     * 绑定窗口高度
     */
    public SuspensionWindowUtils setHeight(int height){
        // Changes only the field; the value reaches the window at the next showWindow.
        this.height = height;
        return this;
    }

    /**
     * 设置图标
     * @param icon
     */
    public void setIcon(Bitmap icon){
        // Works whether or not the window is shown, because iconView is looked up once in the
        // constructor.
        iconView.setImageBitmap(icon);
    }

    /**
     * 绑定窗口宽高
     */
    public SuspensionWindowUtils setSize(int width, int height){
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 绑定窗口宽度
     */
    public SuspensionWindowUtils setWidth(int width){
        this.width = width;
        return this;
    }

    /**
     * 绑定点击监听器
     * @param windowClickListener
     */
    public SuspensionWindowUtils setWindowClickListener(WindowClickListener windowClickListener){
        // Replaces any earlier listener, and can be called before or after the window is shown.
        this.clickListener = windowClickListener;
        return this;
    }

    /**
     * 展示悬浮框
     */
    public void showWindow(){
        // Opening the settings page does not wait for the user's choice; without permission this
        // call returns and showWindow must be called again once it is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(activity)) {
                // No permission yet, open the settings page to let the user enable
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(activity)) {
                        // No permission yet, open the settings page to let the user enable
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            activity.startActivity(intent);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            // The "package:" URI opens this app's own entry on the
                            // overlay-permission page.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            activity.startActivity(intent);
                        }
                        // Returns without showing; the window is added only on a later call once
                        // permission is granted.
                        return;
                    }
                }
            }
        }
        // A call while already shown does nothing, which prevents a second addView of the same
        // view.
        if(!isShowing){
            this.isShowing = true;
            // Applies sizes set through setWidth, setHeight or setSize since the last show.
            layoutParams.width = width;
            layoutParams.height = height;
            windowManager.addView(rootView, layoutParams);
            if(this.clickListener != null){
                this.clickListener.onShow();
            }

            // Set again on each show; replacing the same click listener has no side effect.
            this.iconView.setOnClickListener(view -> notifyClick(view));
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Last raw screen position seen, used to turn each move into a small step.
        private int lastX = 0;
        private int lastY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are relative to the screen, so they stay steady while the
                    // window moves under the finger; view-relative coordinates would shift with
                    // it.
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(clickListener!=null){
                        // Fires on every move event during a drag, not once per gesture.
                        clickListener.onTouch();
                    }
                    int newX = (int) event.getRawX();
                    int newY = (int) event.getRawY();
                    // Example: down at (100,200), then a move to (110,195) gives dx 10 and dy -5,
                    // so layoutParams goes from (300,300) to (310,295).
                    int dx = newX - lastX;
                    int dy = newY - lastY;
                    lastX = newX;
                    lastY = newY;
                    layoutParams.x += dx;
                    layoutParams.y += dy;
                    // v is rootView, the only view this listener is attached to.
                    windowManager.updateViewLayout(v,layoutParams);
                    break;
            }

            // Returning false leaves the event unconsumed, so rootView's own default handling
            // still runs.
            return false;
        }
    };



    /**
     * Callbacks from the floating window: a tap on the icon, show, removal and drag movement.
     */
    public interface WindowClickListener {
        /**
         * 触发悬浮框点击事件
         */
        void onClick();

        /**
         * 触发悬浮框展示
         */
        void onShow();

        /**
         * 触发悬浮框隐藏事件
         */
        void onClear();

        /**
         * Called for each move event while the window is being dragged.
         */
        void onTouch();
    }
}
