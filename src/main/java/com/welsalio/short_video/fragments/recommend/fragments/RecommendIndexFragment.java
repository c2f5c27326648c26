/*
 * Shows a vertical, paged feed of recommended dramas fetched from DJXSdk, with one child
 * RecommendIndexVideoFragment per drama. Dramas are requested fifteen at a time. The page-change
 * callback records the visible position and requests the next batch when few pages remain, and the
 * loading flag keeps only one request in flight. Children call isPlayer to decide whether to play
 * and call next to advance, while onPause and onResume forward to the current child.
 */
package com.welsalio.short_video.fragments.recommend.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.google.android.exoplayer2.util.Log;
import com.welsalio.BaseFragment;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.short_video.activity.ShortSearchActivity;
import com.welsalio.short_video.fragments.recommend.ReCommendFragment;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: RecommendIndexFragment
 * @Description: 基于djx_sdk的推荐fragment类
 **/
public class RecommendIndexFragment extends BaseFragment {

    private ViewPager2 pageView; // page组件

    private List<Fragment> fragmentList; // fragment列表
    private BasePageViewAdapter basePageViewAdapter; // 数据适配器

    /**
     * The next page number to request; it advances only after a non-empty result, so an error or
     * empty result makes the next call ask for the same page again.
     */
    private int page = 1; // 页数

    /**
     * Total child pages created so far; each new child takes the current value before it is
     * incremented, so indices run 0, 1, 2 across all loaded batches.
     */
    private int videoCount = 0; // 视频数量

    private int index = 0; // 当前播放的下标

    /**
     * Set before a request and cleared in both callbacks, so scroll events that arrive while a
     * batch is loading start no second request.
     */
    private boolean loading = false; // 是否正在请求

    private boolean status = false;
    private ReCommendFragment parentFragment;

    @Override
    protected void initView() {
        findViewById(R.id.search_icon).setOnClickListener(view -> {
            startActivity(new Intent(getContext(), ShortSearchActivity.class));
        });

        pageView = (ViewPager2) findViewById(R.id.page);
        pageView.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        pageView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                index = position;
                // Prefetch when three or fewer pages remain: with 15 pages loaded, selecting
                // position 12 gives 15 - 12 = 3 and requests the next batch.
                if (videoCount - position <= 3) {
                    requestAllDramaByRecommend();
                }
            }
        });
        initViewData();
    }


    /**
     * 初始化视频数据
     */
    private void initViewData() {
        fragmentList = new ArrayList<>();
        basePageViewAdapter = new BasePageViewAdapter(getChildFragmentManager(), getLifecycle(), fragmentList);
        pageView.setAdapter(basePageViewAdapter);
        requestAllDramaByRecommend();
    }

    /**
     * 请求获取全部视频
     */
    private void requestAllDramaByRecommend() {
        if (loading) {
            return;
        }
        loading = true;
        DJXSdk.service().requestAllDramaByRecommend(page, 15, new IDJXService.IDJXDramaCallback() {
            @Override
            public void onError(int code, String msg) {
                loading = false;
                showError(msg);
            }

            @Override
            public void onSuccess(List<? extends DJXDrama> dramas, Map<String, Object> extraInfo) {
                loading = false;
                if (dramas != null && dramas.size() > 0) {
                    page++;
                    Log.i("短剧测试", "首页加载视频");
                    for (int i = 0; i < dramas.size(); i++) {
                        basePageViewAdapter.addItem(new RecommendIndexVideoFragment(videoCount++, dramas.get(i), RecommendIndexFragment.this));
                    }
                    basePageViewAdapter.notifyDataSetChanged();
                } else {
                    showError("当前无法加载更多视频，请稍后尝试");
                }
            }
        });
    }


    /**
     * 显示错误信息
     *
     * @param message 错误信息
     */
    private void showError(String message) {
        if (getContext() != null) {
            Toasty.error(getContext(), message).show();
        }
    }

    /**
     * 获取当前Fragment正在被展示
     *
     * @return true正在被展示，false没有被展示
     */
    public boolean isPlayer() {
        // Playback is allowed only while this fragment is resumed and a parent is set that also
        // reports it is playing.
        return status && parentFragment != null && parentFragment.isPlayer();
    }

    /**
     * 下一页
     */
    public void next() {
        // Moves one page forward from the recorded position; the guard skips the call before the
        // child list exists or when the index is out of range.
        if (fragmentList != null && index < fragmentList.size()) {
            pageView.setCurrentItem(index + 1);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.new_recomment_index_fragment;
    }


    @Override
    public void onPause() {
        super.onPause();
        status = false;
        if (fragmentList != null && index < fragmentList.size()) {
            // The current child's onPause is called directly, which pauses its card if it is
            // playing.
            fragmentList.get(index).onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        status = true;
        // The child is resumed only when the parent also reports playing, so returning here while
        // the parent is hidden starts no video.
        if (fragmentList != null && index < fragmentList.size() && parentFragment != null && parentFragment.isPlayer()) {
            fragmentList.get(index).onResume();
        }
    }

    /**
     * Keeps the parent whose isPlayer state gates playback here and in every child.
     */
    public RecommendIndexFragment(ReCommendFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * parentFragment stays null here, so isPlayer always returns false.
     */
    public RecommendIndexFragment() {
    }
}
