/*
 * Holds a dialog's content view and looks up its children by id. Each found view is kept in a
 * SparseArray of weak references. getView first checks that cache; on a miss, or when the
 * reference has been cleared, it searches contentView and stores the result. The text, click and
 * icon setters all go through getView and do nothing when the id is not found. A content view must
 * exist, from inflation or setContentView, before any lookup.
 */
package com.welsalio.app.view.other;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogViewHelper {
    /**
     * 内容View
     */
    private View contentView;
    /**
     * 定义View管理类
     */
    private SparseArray<WeakReference<View>> views;

    /**
     * 初始化，内容View
     */
    public DialogViewHelper(Context context, int viewResource) {
        // Runs the no-arg constructor first so the view cache exists. The layout is then inflated
        // with no parent, so the root element's layout parameters from the XML are not applied.
        this();
        //填充内容View
        contentView = LayoutInflater.from(context).inflate(viewResource, null);
    }

    public DialogViewHelper() {
        views = new SparseArray<>();
    }

    /**
     * 设置内容View
     *
     * @param contentView 内容View
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 获取内容View
     */
    public View getContentView() {
        return contentView;
    }

    /**
     * 根据view的id给view设置文字
     *
     * @param viewId      view的id
     * @param charSequence 文字
     * @param <T>         view父类
     */
    public <T extends View> void setText(int viewId, CharSequence charSequence) {
        //获取view，并设置为textView
        TextView view = getView(viewId);
        // getView casts to TextView, so an id that names a non-text view fails with a
        // ClassCastException before this null check.
        if (view != null) {
            //设置文字
            view.setText(charSequence);
        }
    }

    /**
     * 根据View的Id设置view的点击事件
     *
     * @param viewId   view的id
     * @param listener 点击监听事件
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * 根据view的Id设置imageView的图片
     */
    public void setIcon(int viewId, int verResourceId) {
        // Same cast rule as setText: the id must name an ImageView or a subclass.
        ImageView imageView = getView(viewId);
        if (imageView != null) {
            //设置图片
            imageView.setImageResource(verResourceId);
        }
    }

    /**
     * 根据view的id获取对应的view
     */
    public <T extends View> T getView(int viewId) {
        //sparseArray中获取views
        WeakReference<View> weakReference = views.get(viewId);
        //判断weak是否为空
        View view = null;
        // A weak reference may have been cleared by the garbage collector, so an entry that exists
        // can still yield null.
        if (weakReference != null) {
            view = weakReference.get();
        }
        // Covers both a missing entry and a cleared reference by searching the content view again.
        if (view == null) {
            //重新查找view
            view = contentView.findViewById(viewId);
            // Ids that are not found are not cached, so each later call for them searches again.
            if (view != null) {
                //保存view
                views.put(viewId, new WeakReference<>(view));
            }
        }
        // The cast is unchecked, so a wrong target type fails only where the caller assigns the
        // result.
        return (T) view;
    }
}
