/*
 * Drives two overlay panels on the video play screen: an episode list and a plot introduction.
 * Each panel has a show method and a clear method. Each show method makes its panel visible, plays
 * an enter animation, enables the panel's close view, calls setSlide(false) on the activity and
 * disables the catAll and introduceButton triggers. Each clear method reverses those steps. The
 * isAnthology and isIntroduce flags record which panel is open. The episode list's sort order is
 * reset on close through detailsAdapter, which must be assigned before clearAnthology runs while
 * isSort is true.
 */
package com.welsalio.app.view.obj.video;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.video.collection.BaseDetailsAdapter;
import com.welsalio.app.view.text.MyNestedScrollView;
import com.xiafantv.app.R;

public class VideoAnthologyDialogObj {
    //简介按钮
    public LinearLayout introduceButton;
    //排序按钮
    public TextView sortButton;
    //选集列表
    public RecyclerView anthologyLayoutList;
    //简介窗口
    public LinearLayout introduce;
    //选集详情层
    public LinearLayout anthologyLayout;
    //切换线路按钮
    public LinearLayout switchAnalysisButton;
    //简介窗口滚动组件
    public MyNestedScrollView nestedScrollView;
    private View rootView;
    private PlayVideoActivity activity;
    //当前选集页面是否显示
    public boolean isAnthology;
    //剧情简介页面是否显示
    public boolean isIntroduce;
    //控制排序
    public boolean isSort = false;
    public boolean isOne = true;
    //分集按钮
    public TextView catAll;
    //选集适配器
    public BaseDetailsAdapter detailsAdapter;
    /**
     * Every view is looked up once from rootView here, so rootView must already contain all eight
     * ids, otherwise the fields stay null and the later show/clear calls throw.
     */
    public VideoAnthologyDialogObj(View rootView, PlayVideoActivity context_video_play) {
        this.rootView = rootView;
        this.activity = context_video_play;
        this.introduceButton = rootView.findViewById(R.id.introduce_button);
        this.sortButton = rootView.findViewById(R.id.sort);
        this.anthologyLayoutList = rootView.findViewById(R.id.anthology_layout_list);
        this.introduce = rootView.findViewById(R.id.introduce);
        this.anthologyLayout = rootView.findViewById(R.id.anthology_layout);
        this.catAll = rootView.findViewById(R.id.cat_all);
        this.nestedScrollView = rootView.findViewById(R.id.introduce_scroll);
        this.switchAnalysisButton = rootView.findViewById(R.id.switch_analysis_button);
    }

    //清除选集


    public void clearAnthology() {
        //清除选集
        this.isAnthology = false;
        // The switch-line button is disabled only by showAnthology, so it is re-enabled here but
        // never touched by the introduction panel's methods.
        this.switchAnalysisButton.setClickable(true);
        this.activity.setSlide(true);
        // The exit animation keeps its final frame because of setFillAfter, and the layout is also
        // set to GONE a few lines below.
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_end);
        appearance.setFillAfter(true);
        this.anthologyLayout.startAnimation(appearance);
        this.anthologyLayoutList.setVisibility(View.GONE);
        // The close view is looked up by id on each call instead of being stored in a field.
        rootView.findViewById(R.id.clear_anthology).setClickable(false);

        anthologyLayout.setVisibility(View.GONE);
        catAll.setClickable(true);
        introduceButton.setClickable(true);
        // Closing the list always returns it to the default order. If it was sorted, the button
        // text and down arrow are restored, the flag is cleared and the adapter is told and
        // redrawn; if it was not sorted, the adapter is left alone.
        if (this.isSort) {
            this.sortButton.setText("倒序");
            Drawable down = rootView.getContext().getDrawable(R.drawable.down_arrow);
            // setCompoundDrawables draws the drawable with its existing bounds, so they are set to
            // its minimum size here; without this the arrow would not appear.
            down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());
            sortButton.setCompoundDrawables(null, null, down, null);
            this.isSort = false;
            this.detailsAdapter.setSort(isSort);
            this.detailsAdapter.notifyDataSetChanged();
        }
    }

    //清除剧情简介


    public void clearIntroduce() {
        //清除简介
        this.isIntroduce = false;
        this.activity.setSlide(true);
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.introduce_end);
        // Removes the empty click listener that showIntroduce installed to swallow taps.
        this.introduce.setOnClickListener(null);
        this.introduce.startAnimation(appearance);
        this.introduce.setVisibility(View.GONE);
        rootView.findViewById(R.id.clear_introduce).setClickable(false);
        // Scrolling of the introduction text is turned on only while the panel is shown and off
        // again here.
        nestedScrollView.setScrollingEnabled(false);
        introduceButton.setClickable(true);
        catAll.setClickable(true);
    }

    //展示选集


    public void showAnthology(int position, int nowAnalysisMapKey, int nowSwitchIndex) {
        //显示选集
        this.isAnthology = true;
        // Mirrors clearAnthology, which passes true back to the activity when the panel closes.
        this.activity.setSlide(false);
        this.anthologyLayout.setVisibility(View.VISIBLE);
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.anthology_appearance);
        appearance.setFillAfter(true);
        this.anthologyLayout.startAnimation(appearance);
        //启用关闭按钮
        rootView.findViewById(R.id.clear_anthology).setClickable(true);
        anthologyLayoutList.setVisibility(View.VISIBLE);
        this.catAll.setClickable(false);
        introduceButton.setClickable(false);
        switchAnalysisButton.setClickable(false);
        // The scroll runs 300 ms later on the looper of the calling thread, after the list has
        // been made visible above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When either argument is 1 or 3 the list jumps straight to the episode. For
                // example, nowAnalysisMapKey 1 with nowSwitchIndex 0 jumps, while 2 with 0
                // animates there with smoothScrollToPosition.
                if (nowAnalysisMapKey == 3 || nowSwitchIndex == 3 || nowAnalysisMapKey == 1 || nowSwitchIndex == 1) {
                    anthologyLayoutList.scrollToPosition(position);
                } else anthologyLayoutList.smoothScrollToPosition(position);
            }
        }, 300);

    }

    //展示剧情简介


    public void showIntroduce() {
        //显示简介
        this.isIntroduce = true;
        this.activity.setSlide(false);
        this.introduce.setVisibility(View.VISIBLE);
        this.introduce.setOnClickListener(view -> {
            //拦截简介下层的点击
        });
        Animation appearance = AnimationUtils.loadAnimation(rootView.getContext(), R.anim.introduce_appearance);
        this.introduce.startAnimation(appearance);
        rootView.findViewById(R.id.clear_introduce).setClickable(true);

        // switchAnalysisButton is left clickable here, unlike showAnthology, so the line can still
        // be switched while the introduction is open.
        nestedScrollView.setScrollingEnabled(true);
        //替换按钮属性
        catAll.setClickable(false);
        introduceButton.setClickable(false);

    }
}
