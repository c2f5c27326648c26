package com.welsalio.app.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.welsalio.Constant;
import com.welsalio.TestServer;
import com.welsalio.app.api.pojo.obj.BackstageConfig;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.global.Global;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The long-video home with the stand-in server's config, as the launcher leaves it; helpers to read its tabs. */
public final class Home {

    private Home() {
    }

    public static BaseActivity open() {
        return start().get();
    }

    /** The home's controller, to pause and resume it as screens open over it and close. */
    public static ActivityController<BaseActivity> start() {
        Constant.appConfig = new Gson().fromJson(TestServer.get().data.get("config"), BackstageConfig.class);
        Global.environment = 1;
        ActivityController<BaseActivity> home = Robolectric.buildActivity(BaseActivity.class).setup().visible();
        ShadowLooper.idleMainLooper();
        return home;
    }

    /** The resumed fragment of the given class (searched through the child managers). */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isResumed()) return (T) f;
            T child = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    /** The user scrolled the list to its end: the list settles and its load-more runs. */
    public static void scrollEnd(RecyclerView list) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    public static void clickText(ViewGroup strip, String text) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                child.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Whether a shown text view of the tree reads the text (status panels, labels). */
    public static boolean showing(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (showing(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The video names shown in an XRecyclerView with the given number of header views, in order. */
    public static String names(RecyclerView list, int headers) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        StringBuilder names = new StringBuilder();
        for (int i = 1 + headers; i < list.getAdapter().getItemCount() - 1; i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            names.append(((TextView) row.itemView.findViewById(com.xiafantv.app.R.id.video_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    /** Whether the list's load-more footer says the list has ended. */
    public static boolean ended(RecyclerView list) {
        ViewGroup footer = ((com.jcodecraeer.xrecyclerview.XRecyclerView) list).getDefaultFootView();
        return footer.getVisibility() == View.VISIBLE && "已经到底线了！".equals(((TextView) footer.getChildAt(1)).getText().toString());
    }
}
