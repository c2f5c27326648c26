package com.welsalio.short_video.fragments.recommend.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.Api;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.short_video.http.ShortVideoService;

import java.util.ArrayList;
import java.util.List;

/**
 * Server-driven short-video feed: a vertical pager of IndexVideoFragment pages, filled with random
 * short videos and topped up when a page asks to preload.
 */
public class IndexFragment extends Fragment {
    private final List<Fragment> pages = new ArrayList<>();
    private ViewPager2 pager;
    private BasePageViewAdapter adapter;
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pager = new ViewPager2(inflater.getContext());
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new BasePageViewAdapter(getChildFragmentManager(), getLifecycle(), pages);
        pager.setAdapter(adapter);
        preLoad();
        return pager;
    }

    /**
     * Appends the next batch of random short videos.
     */
    public void preLoad() {
        if (loading) return;
        loading = true;
        Api.create(ShortVideoService.class).getShortList().enqueue(new MyCallback<List<VideoInformation>>() {
            @Override
            public void error(String msg) {
                loading = false;
            }

            @Override
            public void success(List<VideoInformation> data) {
                loading = false;
                if (data == null || getContext() == null) return;
                int start = pages.size();
                for (VideoInformation video : data) {
                    pages.add(new IndexVideoFragment(getContext(), pages.size(), video, IndexFragment.this, false));
                }
                adapter.notifyItemRangeInserted(start, data.size());
            }
        });
    }

    public void nextVideo() {
        if (pager.getCurrentItem() + 1 < pages.size()) pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    /**
     * The feed has no area of its own beside the pages, so showing or hiding a page's panels
     * changes nothing here.
     */
    public void function(boolean show) {
    }

    /**
     * Whether the user may swipe to another video.
     */
    public void slide(boolean enable) {
        pager.setUserInputEnabled(enable);
    }

    /**
     * Pages play only while the feed is on screen.
     */
    public boolean isPlay() {
        return isResumed() && !isHidden();
    }
}
