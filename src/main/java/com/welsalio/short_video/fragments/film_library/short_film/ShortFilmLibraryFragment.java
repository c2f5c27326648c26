/*
 * Shows a horizontal strip of drama category labels above a ViewPager2 that holds one content page
 * per label. initData creates the page list and asks the drama SDK for the categories. The success
 * callback builds both the label adapter and the pager, so the views found in initView must
 * already be set when it runs. Tapping a label moves the pager, and swiping the pager moves the
 * label highlight and scrolls the strip; both go through the adapter's selected index.
 */
package com.welsalio.short_video.fragments.film_library.short_film;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bytedance.sdk.djx.DJXSdk;
import com.bytedance.sdk.djx.IDJXService;
import com.welsalio.app.adapter.BaseAdapter;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.short_video.fragments.ShortBaseFragment;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 短剧页面
 */
public class ShortFilmLibraryFragment extends ShortBaseFragment {

    private ViewPager2 viewPager;
    private RecyclerView topTableListView;


    /**
     * Position of the page now shown, kept by the page-change callback; onResume forwards the
     * resume to the first page only while this is 0.
     */
    private int index = 0;

    private List<Fragment> fragmentList;

    /**
     * 请求标签
     */
    private void requestLabel() {
        // The answer arrives asynchronously, and a failure is ignored in onError, so the page
        // stays empty with no retry.
        DJXSdk.service().requestDramaCategoryList(new IDJXService.IDJXDramaCategoryCallback() {

            @Override
            public void onSuccess(List<String> list) {
                // A null or empty list leaves the page blank, with no adapter and no pages. An
                // answer that comes after the page was left (no activity any more) is dropped.
                if (getActivity() == null || list == null || list.size() == 0) {
                    return;
                }
                topLabelAdapter = new TopLabelAdapter(getContext(), list);
                topTableListView.setAdapter(topLabelAdapter);

                // One page per label, so label i opens page i.
                for (int i = 0; i < list.size(); i++) {
                    fragmentList.add(new FilmContentFragment(list.get(i)));
                }

                // An offscreen limit equal to the number of labels keeps every category page alive
                // once it is created, instead of rebuilding it when it is swiped away.
                viewPager.setOffscreenPageLimit(fragmentList.size());
                viewPager.setAdapter(new BasePageViewAdapter(getActivity().getSupportFragmentManager(), getLifecycle(), fragmentList));

                // Copies the pager position into both indexes, so a swipe and a label tap end in
                // the same state.
                viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        index = position;
                        topLabelAdapter.setIndex(position);
                        topLabelAdapter.notifyDataSetChanged();
                        topTableListView.smoothScrollToPosition(position);
                    }
                });

            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.short_film_fragment;
    }

    @Override
    public void initData() {
        fragmentList = new ArrayList<>();
        requestLabel();
    }


    @Override
    public void initView() {
        topTableListView = (RecyclerView) findViewById(R.id.top_label_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        topTableListView.setLayoutManager(linearLayoutManager);
        viewPager = (ViewPager2) findViewById(R.id.page_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls the first page's onResume directly, and only while page 0 is shown; nothing is
        // forwarded before the labels arrive, because the list is still empty then.
        if (fragmentList != null && fragmentList.size() > 0 && index == 0) {
            fragmentList.get(0).onResume();
        }
    }

    private TopLabelAdapter topLabelAdapter;


    /**
     * Binds each label string to a text item, drawing the selected one as selected and white and
     * the rest black; its own index is separate from the fragment's and is kept in step through
     * setIndex.
     */
    private class TopLabelAdapter extends BaseAdapter<String> {


        private int index = 0;

        public void setIndex(int index) {
            this.index = index;
        }

        public TopLabelAdapter(Context mContext, List<String> lists) {
            super(mContext, lists);
        }

        @Override
        public void bindView(@NonNull Holder holder, String obj, int position) {
            holder.setText(R.id.item, obj);
            if (position == index) {
                holder.getView(R.id.item).setSelected(true);
                ((TextView) holder.getView(R.id.item)).setTextColor(Color.WHITE);
            } else {
                holder.getView(R.id.item).setSelected(false);
                ((TextView) holder.getView(R.id.item)).setTextColor(Color.BLACK);
            }

            // A tap changes the highlight at once and then moves the pager; the page-change
            // callback that follows sets the same index again and scrolls the strip to it.
            holder.getView(R.id.item).setOnClickListener(view -> {
                index = position;
                notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            });

        }

        @Override
        public int getLayoutId() {
            return R.layout.short_top_label_item;
        }
    }

}
