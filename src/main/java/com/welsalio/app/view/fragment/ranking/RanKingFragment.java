/*
 * Shows the ranking screen: a header image, a scrollable row of tabs and a ViewPager2 with one
 * ranking page per tab. onCreateView builds the view once and loads the header image with a
 * bundled fallback. The first onResume calls request, which builds the pages (a hot list with id
 * 0, then one per video type), attaches them to the pager and then builds the matching tabs. Tabs
 * and pages share indexes, so tabViews[i] belongs to fragments[i]. A tab click moves the pager,
 * and each page change restyles the selected tab and scrolls the tab row to it.
 */
package com.welsalio.app.view.fragment.ranking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalio.Constant;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.BaseStyle;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.obj.ClassificationNavigationSlide;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页 - 排行榜
 */
public class RanKingFragment extends Fragment {

    private View rootView;
    private BaseActivity activity;

    private HorizontalScrollView titleScroll;
    private NetWorkService networkService;

    private LinearLayout tabContainer;

    private ViewPager2 viewPager;
    private TextView selectedTab;

    private List<IndexClassificationObj> classifications;

    /**
     * Indexed like fragments: slot 0 is the hot list and slot i+1 is the i-th classification.
     */
    private TextView[] tabViews;
    private ImageView rankingImage;
    private List<Fragment> fragments = new ArrayList<>();
    ClassificationNavigationSlide navigationSlide;
    private DataLoadError errorView;
    /**
     * Set after the first onResume so that request builds the pages only once.
     */
    public boolean isLoad = false;

    public RanKingFragment(int layoutId) {
        super(layoutId);
    }

    public RanKingFragment() {
    }

    /**
     * Builds one tab and stores it at index; the shared click listener later maps it back to its
     * page by its text.
     */
    private void addTab(int index, String text) {
        int rightMargin = getResources().getDimensionPixelSize(R.dimen.title_text_right);
        TextView tabView = new TextView(tabContainer.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = rightMargin;
        tabView.setLayoutParams(layoutParams);
        tabView.setText(text);
        tabView.setTextSize(20);
        tabView.setTextColor(Color.parseColor("#626262"));
        tabView.setOnClickListener(tabClickListener);
        tabView.setGravity(Gravity.CENTER);
        tabContainer.addView(tabView);
        tabViews[index] = tabView;
    }

    /**
     * The error view's retry runs request again.
     */
    private void retryRequest() {
        request();
    }

    private void initNavigationTitle() {
        // One slot more than there are classifications, for the hot-list tab at index 0.
        tabViews = new TextView[classifications.size() + 1];
        // 热播
        addTab(0, "热播榜");

        for (int i = 0; i < classifications.size(); i++) {
            IndexClassificationObj indexClassificationObj = classifications.get(i);
            addTab(i + 1, indexClassificationObj.type_name);
        }
        // Select the first button by default
        TextView defaultTab = tabViews[0];
        // Only the style is set here, because the pager already starts on page 0.
        selectedTab = defaultTab;
        BaseStyle.reviseText(selectedTab, 1);
    }


    /**
     * 方法用于处理 TextView 点击事件的监听器
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Restyling here gives immediate feedback; setCurrentItem then triggers
            // onPageSelected, which restyles again and scrolls the tab row.
            BaseStyle.reviseText(selectedTab, 0);
            selectedTab = (TextView) v;
            BaseStyle.reviseText(selectedTab, 1);
            for (int i = 0; i < tabViews.length; i++) {
                // The page index is found by comparing tab text, so the first tab whose text
                // matches wins.
                if (selectedTab.getText().equals(tabViews[i].getText().toString())) {
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    };


    private void request() {
        // The offscreen limit of size+1 equals the page count, so every ranking page stays alive
        // once it has been created.
        classifications = VideoTypeUtils.getList();
        viewPager.setOffscreenPageLimit(classifications.size() + 1);
        // Id 0 is the hot-list page that belongs to tab 0.
        fragments.add(new RankingContentFragment(0));
        for (int i = 0; i < classifications.size(); i++) {
            IndexClassificationObj classification = classifications.get(i);
            Fragment fragment = new RankingContentFragment(classification.type_id);
            fragments.add(fragment);
        }
        // The pages are managed by this fragment's child fragment manager and lifecycle.
        ViewPgaer2ContentAdapter mAdapterS = new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), fragments);
        viewPager.setAdapter(mAdapterS);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Fired by both swipes and tab clicks, this keeps the highlight and the tab row's
                // scroll in step with the pager.
                BaseStyle.reviseText(selectedTab, 0);
                selectedTab = tabViews[position];
                BaseStyle.reviseText(selectedTab, 1);
                navigationSlide.slide(selectedTab);
            }
        });
        // The tabs are built after the adapter and callback; both read tabViews by position.
        initNavigationTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pages and tabs are built on the first resume, after onCreateView has found the pager
        // and tab row.
        if (!isLoad) {
            request();
            isLoad = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and reused whenever the fragment's view is re-created.
        if (null == rootView) {
            this.activity = (BaseActivity) getActivity();
            this.rootView = inflater.inflate(R.layout.ranking_activity, container, false);
            titleScroll = rootView.findViewById(R.id.navigation_title_scroll);
            navigationSlide = new ClassificationNavigationSlide(titleScroll);
            rankingImage = rootView.findViewById(R.id.ranking_index_image);
            // The header image comes from the app config, skips the memory cache and is decoded as
            // RGB_565, which uses two bytes per pixel instead of four.
            Glide.with(getContext())
                    .load(Constant.appConfig.other.ranking_pic).skipMemoryCache(true).format(DecodeFormat.PREFER_RGB_565)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // On failure the bundled image is shown, and returning true stops
                            // Glide from applying its own failure handling to the view.
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ranking_image);
                            rankingImage.setImageBitmap(bitmap);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the loaded drawable into the view
                            // itself.
                            return false;
                        }
                    }).into(rankingImage);
            errorView = new DataLoadError(rootView);
            errorView.setAgainLoadListener(this::retryRequest);
            networkService = NetWorkApi.generate();
            tabContainer = (LinearLayout) rootView.findViewById(R.id.ranking_layout);
            viewPager = rootView.findViewById(R.id.ranking_content);
            // ViewPager2 holds its pages in an inner RecyclerView, its first child; turning off
            // that view's over-scroll removes the edge glow at the first and last pages.
            View child = viewPager.getChildAt(0);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            }
        }
        return rootView;
    }
}
