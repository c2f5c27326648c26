/*
 * Shows one classification's videos as a three-column grid, with rows of filter labels in a header
 * above it. onCreateView builds the views only once. onResume sends one unfiltered first-page
 * request, and its answer builds the type, area and year label rows from the server's label
 * strings. Tapping a label highlights it and reloads page 1 with the texts of the type, area and
 * year selections. The fields page and videos are shared by pull-to-refresh, filter reloads and
 * load-more: the first two reset page to 1 and replace the list, while load-more adds the next
 * page to the end.
 */
package com.welsalio.app.view.fragment.classification.video;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.classification.ClassificationData;
import com.welsalio.app.api.pojo.classification.ClassificationLabel;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.video.VideoData;
import com.welsalio.app.decoration.recyclerView_decoration.NewSpaceItem3Decoration;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.NotData;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.ad.adapter.classification.ClassificationVideoAdapterText;
import com.xiafantv.app.R;

import java.util.ArrayList;
import java.util.List;

public class ClassificationItemFragment extends Fragment {
    private XRecyclerView videoRecyclerView;
    private DataLoadError dataLoadError;
    private NotData notData;
    private NetWorkService netWorkService;
    private ClassificationVideoAdapterText videoAdapter;
    /**
     * Highlight colours: the chosen label in each row uses the first, and every other label uses
     * the second.
     */
    private final static int SELECTED_COLOR = Color.parseColor("#60d3ff");
    private final static int UNSELECTED_COLOR = Color.parseColor("#6b6b6b");
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;
    private IndexClassificationObj classificationObj;
    private ClassificationFragment parentFragment;
    private LinearLayout typeLabelLayout;
    private LinearLayout areaLabelLayout;
    private LinearLayout langLabelLayout;
    private LinearLayout yearLabelLayout;
    private LinearLayout starLabelLayout;
    private LinearLayout directorLabelLayout;
    private LinearLayout stateLabelLayout;
    private LinearLayout versionLabelLayout;
    private LinearLayout typeLayout;
    private LinearLayout areaLayout;
    private LinearLayout langLayout;
    private LinearLayout yearLayout;
    private LinearLayout starLayout;
    private LinearLayout directorLayout;
    private LinearLayout stateLayout;
    private LinearLayout versionLayout;
    /**
     * One array per label row, built by createLabelViews: slot 0 is the prefix label and the
     * parsed values follow it. An array stays null until its row is built, and only the type, area
     * and year rows are built by request.
     */
    private TextView[] typeViews;
    private TextView[] areaViews;
    private TextView[] langViews;
    private TextView[] yearViews;
    private TextView[] starViews;
    private TextView[] directorViews;
    private TextView[] stateViews;
    private TextView[] versionViews;
    /**
     * The highlighted label of each row, always an element of the matching array. Its text is what
     * the requests send as a filter value, and it is null while the row does not exist.
     */
    private TextView selectedType;
    private TextView selectedArea;
    private TextView selectedLang;
    private TextView selectedYear;
    private TextView selectedStar;
    private TextView selectedDirector;
    private TextView selectedState;
    private TextView selectedVersion;
    private Animation loadAnimation;
    /**
     * Makes onResume start the first request only once per instance, even though onResume runs
     * again each time the fragment comes back.
     */
    private boolean requested = false;
    private int page = 1;  //当前标签页数
    private List<VideoData> videos = new ArrayList<>(); //videos为视频数据集合
    /**
     * Every row listener follows the same order. It first moves the highlight, so the selected
     * field already points at the tapped view. It then starts the reload and disables the row. The
     * answer re-enables the row through enableGroupOf, which finds the row because the tapped view
     * is now the selected one.
     */
    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedType);
            // Only the type, area and year selections are sent. The argument only tells the answer
            // which row to re-enable.
            loadFilteredVideos(selectedType);
            ClassificationItemFragment.this.setViewsUnclickable(typeViews);
        }
    };
    private View.OnClickListener areaClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedArea);
            loadFilteredVideos(selectedArea);
            ClassificationItemFragment.this.setViewsUnclickable(areaViews);
        }
    };
    private View.OnClickListener langClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedLang);
            loadFilteredVideos(selectedLang);
            ClassificationItemFragment.this.setViewsUnclickable(langViews);
        }
    };
    private View.OnClickListener yearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedYear);
            loadFilteredVideos(selectedYear);
            ClassificationItemFragment.this.setViewsUnclickable(yearViews);
        }
    };
    private View.OnClickListener starClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedStar);
            loadFilteredVideos(selectedStar);
            ClassificationItemFragment.this.setViewsUnclickable(starViews);
        }
    };
    private View.OnClickListener directorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedDirector);
            loadFilteredVideos(selectedDirector);
            ClassificationItemFragment.this.setViewsUnclickable(directorViews);
        }
    };
    private View.OnClickListener stateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedState);
            loadFilteredVideos(selectedState);
            ClassificationItemFragment.this.setViewsUnclickable(stateViews);
        }
    };
    private View.OnClickListener versionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchSelectedLabel((TextView) v, selectedVersion);
            loadFilteredVideos(selectedVersion);
            ClassificationItemFragment.this.setViewsUnclickable(versionViews);
        }
    };

    public ClassificationItemFragment() {
    }

    public ClassificationItemFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * The type is also kept in the arguments, so an instance recreated through the no-argument
     * constructor reads it back in onCreateView. parentFragment lives only in its field.
     */
    public ClassificationItemFragment(IndexClassificationObj data, ClassificationFragment cf) {
        super();
        classificationObj = data;
        parentFragment = cf;
        Bundle arguments = new Bundle();
        // The key must match the one onCreateView reads when it restores classificationObj.
        arguments.putSerializable("classificationObj", data);
        setArguments(arguments);
    }

    private void setViewsClickable(TextView[] textViews) {
        for (TextView view : textViews) {
            view.setClickable(true);
        }
    }

    /**
     * Finds a label's row by comparing it, by identity, against the current selected fields. It
     * then makes every label in that row clickable again. A view that matches no selected field
     * leaves all rows as they are.
     */
    private void enableGroupOf(TextView labelView) {
        TextView[] group = null;

        if (labelView == selectedType) group = typeViews;
        else if (labelView == selectedArea) group = areaViews;
        else if (labelView == selectedLang) group = langViews;
        else if (labelView == selectedYear) group = yearViews;
        else if (labelView == selectedStar) group = starViews;
        else if (labelView == selectedDirector) group = directorViews;
        else if (labelView == selectedState) group = stateViews;
        else if (labelView == selectedVersion) group = versionViews;
        else return;

        ClassificationItemFragment.this.setViewsClickable(group);
    }


    /**
     * Builds one clickable label per comma-separated value, with an extra prefix label in front,
     * and adds them all to targetLayout. It shows parentLayout only when there is at least one
     * label. An empty matchString adds nothing and returns null, so callers must pass a non-empty
     * string before they index the result.
     */
    private TextView[] createLabelViews(LinearLayout targetLayout, LinearLayout parentLayout, String matchString, String prefixString, View.OnClickListener clickListener) {
        //创建标签视图

        int tPadding = getResources().getDimensionPixelSize(R.dimen.classification_video_text_width);
        int vPadding = getResources().getDimensionPixelSize(R.dimen.classification_video_text_height);
        int index = 0;
        TextView[] descendants = null;

        //如果不为长度为空且或者不等于空
        if (matchString.length() != 0 && !"".equals(matchString)) {

            // String.split drops trailing empty parts. For example, "A,B," gives two values and
            // ",A" gives two (an empty one, then "A").
            String[] matches = matchString.split(",");

            // Adds one slot for the prefix. For example, "A,B,C" gives 3 values and an array of
            // length 4.
            descendants = new TextView[matches.length + 1];

            TextView prefix = new TextView(targetLayout.getContext());

            prefix.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            ));
            prefix.setText(prefixString);
            prefix.setPadding(tPadding, vPadding, tPadding, vPadding);
            prefix.setTextColor(UNSELECTED_COLOR);
            prefix.setTextSize(14);
            prefix.setGravity(Gravity.CENTER);
            prefix.setOnClickListener(clickListener);

            targetLayout.addView(prefix);
            descendants[index] = prefix;

            // Row containers are only made visible here, so a row whose string was never passed in
            // stays in its layout default state.
            parentLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < matches.length; ++i) {
                TextView child = new TextView(targetLayout.getContext());

                child.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                ));
                child.setText(matches[i]);
                child.setPadding(tPadding, vPadding, tPadding, vPadding);
                child.setTextColor(UNSELECTED_COLOR);
                child.setTextSize(14);
                child.setGravity(Gravity.CENTER);
                child.setOnClickListener(clickListener);
                targetLayout.addView(child);

                // Values fill slots 1 and up, one past the loop counter, because slot 0 holds the
                // prefix.
                descendants[index + 1] = child;

                ++index;
            }
        }

        // Returns null for an empty input, or an array of matches.length + 1 labels in on-screen
        // order.
        return descendants;
    }

    private void initAreaLabels(String matchString) {
        areaViews = createLabelViews(areaLabelLayout, areaLayout, matchString, "全部", this.areaClickListener);
        // Slot 0 (the prefix label) starts as the selection, so a new row sends the prefix text as
        // its filter. Every init*Labels method needs a non-empty string, because an empty one
        // makes createLabelViews return null and the indexing would then fail. request checks the
        // length before calling.
        selectedArea = areaViews[0];
        selectedArea.setTextColor(SELECTED_COLOR);
        selectedArea.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initDirectorLabels(String matchString) {
        directorViews = createLabelViews(directorLabelLayout, directorLayout, matchString, "全部", this.directorClickListener);
        selectedDirector = directorViews[0];
        selectedDirector.setTextColor(SELECTED_COLOR);
        selectedDirector.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initLangLabels(String matchString) {
        langViews = createLabelViews(langLabelLayout, langLayout, matchString, "全部", this.langClickListener);
        selectedLang = langViews[0];
        selectedLang.setTextColor(SELECTED_COLOR);
        selectedLang.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initStarLabels(String matchString) {
        starViews = createLabelViews(starLabelLayout, starLayout, matchString, "全部", this.starClickListener);
        selectedStar = starViews[0];
        selectedStar.setTextColor(SELECTED_COLOR);
        selectedStar.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initStateLabels(String matchString) {
        stateViews = createLabelViews(stateLabelLayout, stateLayout, matchString, "全部", this.stateClickListener);
        selectedState = stateViews[0];
        selectedState.setTextColor(SELECTED_COLOR);
        selectedState.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initTypeLabels(String matchString) {
        typeViews = createLabelViews(typeLabelLayout, typeLayout, matchString, "全部", this.typeClickListener);
        selectedType = typeViews[0];
        selectedType.setTextColor(SELECTED_COLOR);
        selectedType.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initVersionLabels(String matchString) {
        versionViews = createLabelViews(versionLabelLayout, versionLayout, matchString, "全部", this.versionClickListener);
        selectedVersion = versionViews[0];
        selectedVersion.setTextColor(SELECTED_COLOR);
        selectedVersion.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }

    private void initYearLabels(String matchString) {
        yearViews = createLabelViews(yearLabelLayout, yearLayout, matchString, "全部", this.yearClickListener);
        selectedYear = yearViews[0];
        selectedYear.setTextColor(SELECTED_COLOR);
        selectedYear.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));
    }




    /**
     * 重新加载列表
     */
    private void reloadList() {
        // Reloads page 1 with the current selections. It passes null because no row was tapped.
        loadFilteredVideos(null);
    }

    /**
     * Fetches the given page with the current type, area and year texts, and sends an empty string
     * for any row that is missing. Nothing is sent when the classification or its type_id is null.
     * Rows that come back are added to the end of videos, and an empty or null answer marks the
     * list as having no more pages.
     */
    private void loadMore(int page) {
        String type = selectedType != null ? selectedType.getText().toString() : "";
        String area = selectedArea != null ? selectedArea.getText().toString() : "";
        String year = selectedYear != null ? selectedYear.getText().toString() : "";
        if (classificationObj != null && classificationObj.type_id != null) {
            netWorkService.getClassificationLabel(
                    classificationObj.type_id,
                    type,
                    area,
                    year,
                    page
            ).enqueue(new MyCallback<ClassificationData>() {
                @Override
                public void error(String msg) {
                    // onLoadMore raised page before this call, so lowering it after a failure
                    // makes the next scroll ask for the same page again. For example, page 3
                    // fails, page goes back to 2, and the next attempt asks for 3 again.
                    --ClassificationItemFragment.this.page;
                    ClassificationItemFragment.this.videoRecyclerView.loadMoreComplete();
                    ToastUtil.showShort(ClassificationItemFragment.this.getContext(), "当前网络不佳，请重试");
                }

                @Override
                public void success(ClassificationData data) {
                    ClassificationItemFragment.this.videoRecyclerView.loadMoreComplete();
                    ClassificationItemFragment.this.dataLoadError.dismiss();

                    if (data == null || data.data.size() == 0) {

                        // Tells the list footer there are no more pages. refresh and
                        // loadFilteredVideos clear this again.
                        ClassificationItemFragment.this.videoRecyclerView.setNoMore(true);
                    } else {
                        for (VideoData videoData : data.data) {
                            ClassificationItemFragment.this.videos.add(videoData);
                        }
                        videoAdapter.setData(videos);
                        // The new rows follow the ones held before this append. Example: with 20
                        // items and 20 more arriving, 20 rows are inserted at 20.
                        videoAdapter.notifyItemRangeInserted(videos.size() - data.data.size(), data.data.size());
                    }
                }
            });
        }
    }

    /**
     * Only ends the pull-down spinner until the type labels exist. A missing area or year row is
     * sent as an empty string, as in loadMore.
     */
    private void refresh() {
        if (selectedType == null) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }

        String type = selectedType.getText().toString();
        String area = selectedArea != null ? selectedArea.getText().toString() : "";
        String year = selectedYear != null ? selectedYear.getText().toString() : "";

        // A new first page can have further pages, so loading more is turned on and the no-more
        // state is cleared before the request goes out.
        videoRecyclerView.setLoadingMoreEnabled(true);
        videoRecyclerView.setNoMore(false);

        if (classificationObj != null && classificationObj.type_id != null) {
            netWorkService.getClassificationLabel(
                    classificationObj.type_id,
                    type,
                    area,
                    year,
                    1
            ).enqueue(new MyCallback<ClassificationData>() {

                @Override
                public void error(String msg) {
                    ClassificationItemFragment.this.dataLoadError.showError();
                    ClassificationItemFragment.this.swipeRefreshLayout.setRefreshing(false);
                    ClassificationItemFragment.this.notData.dismiss();
                }

                @Override
                public void success(ClassificationData data) {
                    ClassificationItemFragment.this.videoRecyclerView.startAnimation(loadAnimation);
                    ClassificationItemFragment.this.dataLoadError.dismiss();
                    // The list now holds page 1 again, so the next load-more asks for page 2.
                    ClassificationItemFragment.this.page = 1;

                    if (data == null || data.data.size() == 0) {

                        ClassificationItemFragment.this.notData.show();
                        videos.clear();
                        videoAdapter.setData(videos);
                        videoAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);

                    } else {

                        ClassificationItemFragment.this.updateAdapter(data.data);
                        swipeRefreshLayout.setRefreshing(false);
                        notData.dismiss();
                    }
                }
            });
        }
    }

    private void setViewsUnclickable(TextView[] textViews) {
        for (TextView view : textViews) {
            view.setClickable(false);
        }
    }

    /**
     * Reloads page 1 for the current selections and replaces the list. It returns before any
     * request while the type row does not exist. Both outcomes re-enable the tapped row. An empty
     * result clears the list and also turns load-more off.
     */
    private void loadFilteredVideos(TextView selectedView) {
        // 按照标签筛选视频
        if (selectedType == null) return;

        String type = selectedType.getText().toString();
        String area = selectedArea != null ? selectedArea.getText().toString() : "";
        String year = selectedYear != null ? selectedYear.getText().toString() : "";

        videoRecyclerView.setLoadingMoreEnabled(true);
        videoRecyclerView.setNoMore(false);

        if (classificationObj != null && classificationObj.type_id != null) {
            netWorkService.getClassificationLabel(
                    classificationObj.type_id,
                    type,
                    area,
                    year,
                    1
            ).enqueue(new MyCallback<ClassificationData>() {
                @Override
                public void error(String msg) {
                    // On failure the list is emptied and the error view is shown instead of the
                    // empty-result view.
                    Log.i("错误：", msg);
                    videos.clear();
                    videoAdapter.notifyDataSetChanged();
                    ClassificationItemFragment.this.dataLoadError.showError();
                    notData.dismiss();
                    ClassificationItemFragment.this.enableGroupOf(selectedView);
                }

                @Override
                public void success(ClassificationData data) {
                    ClassificationItemFragment.this.videoRecyclerView.startAnimation(loadAnimation);

                    // Runs before the result is checked, so the row becomes tappable again whether
                    // or not videos came back.
                    ClassificationItemFragment.this.enableGroupOf(selectedView);

                    if (data.data.size() == 0) {
                        notData.show();
                        dataLoadError.dismiss();

                        videos.clear();
                        // An empty filter result has nothing to page through, so load-more is
                        // switched off until the next reload turns it back on.
                        ClassificationItemFragment.this.videoRecyclerView.setLoadingMoreEnabled(false);
                        videoAdapter.setData(videos);
                        videoAdapter.notifyDataSetChanged();
                        page = 1;
                    } else {

                        ClassificationItemFragment.this.updateAdapter(data.data);
                        page = 1;
                        dataLoadError.dismiss();
                        notData.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Moves the highlight from the old label to the new one, then points whichever selected field
     * held the old label at the new label. Each label belongs to exactly one row, so at most one
     * branch of the chain matches.
     */
    private void switchSelectedLabel(TextView newSelectedLabel, TextView oldSelectedLabel) {
        oldSelectedLabel.setTextColor(UNSELECTED_COLOR);
        oldSelectedLabel.setBackground(null);

        newSelectedLabel.setTextColor(SELECTED_COLOR);
        newSelectedLabel.setBackground(getContext().getDrawable(R.drawable.label_button_select_style));

        // The comparison is by identity and uses the fields as they were before this call. That is
        // why the fields are only updated after the colours are changed.
        if (oldSelectedLabel == selectedType) selectedType = newSelectedLabel;
        else if (oldSelectedLabel == selectedArea) selectedArea = newSelectedLabel;
        else if (oldSelectedLabel == selectedLang) selectedLang = newSelectedLabel;
        else if (oldSelectedLabel == selectedYear) selectedYear = newSelectedLabel;
        else if (oldSelectedLabel == selectedStar) selectedStar = newSelectedLabel;
        else if (oldSelectedLabel == selectedDirector) selectedDirector = newSelectedLabel;
        else if (oldSelectedLabel == selectedState) selectedState = newSelectedLabel;
        else if (oldSelectedLabel == selectedVersion) selectedVersion = newSelectedLabel;
    }

    private void init() {
        // The header is inflated without a parent because XRecyclerView places it with
        // addHeaderView below.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.class_video_head, null, false);
        // The three horizontal scroll rows share the list's vertical scrolling. Their parents are
        // asked not to intercept touch events, so side-to-side swipes stay with the rows.
        HorizontalScrollView ho1 = header.findViewById(R.id.ho1);
        HorizontalScrollView ho2 = header.findViewById(R.id.ho2);
        HorizontalScrollView ho3 = header.findViewById(R.id.ho3);

        //设置嵌套冲突
        ho1.getParent().requestDisallowInterceptTouchEvent(true); //父级不拦截子级事件
        ho2.getParent().requestDisallowInterceptTouchEvent(true);
        ho3.getParent().requestDisallowInterceptTouchEvent(true);

        // The SwipeRefreshLayout handles pull-down refresh for this page, and its listener calls
        // refresh.
        swipeRefreshLayout = rootView.findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeColors(Constant.DOWN_LOAD_COLOR);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            //刷新监听
            @Override
            public void onRefresh() {
                //刷新就重新请求数据
                refresh();
            }
        });

        /*嵌套要找到两个视图，第一个是布局id，第二个是标签类型的id*/
        typeLayout = header.findViewById(R.id.type_layout);
        areaLayout = header.findViewById(R.id.area_layout);
        langLayout = header.findViewById(R.id.lang_layout);
        yearLayout = header.findViewById(R.id.year_layout);
        starLayout = header.findViewById(R.id.star_layout);
        directorLayout = header.findViewById(R.id.director_layout);
        stateLayout = header.findViewById(R.id.state_layout);
        versionLayout = header.findViewById(R.id.version_layout);

        typeLabelLayout = (LinearLayout) header.findViewById(R.id.classification_type_layout);
        areaLabelLayout = (LinearLayout) header.findViewById(R.id.classification_area_layout);
        langLabelLayout = (LinearLayout) header.findViewById(R.id.classification_lang_layout);
        yearLabelLayout = (LinearLayout) header.findViewById(R.id.classification_year_layout);
        starLabelLayout = (LinearLayout) header.findViewById(R.id.classification_star_layout);
        directorLabelLayout = (LinearLayout) header.findViewById(R.id.classification_director_layout);
        stateLabelLayout = (LinearLayout) header.findViewById(R.id.classification_state_layout);
        versionLabelLayout = (LinearLayout) header.findViewById(R.id.classification_version_layout);

        videoRecyclerView = rootView.findViewById(R.id.video_content);
        // Three columns in a vertical staggered grid. NewSpaceItem3Decoration adds a spacing of 15
        // between items.
        videoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        videoRecyclerView.addItemDecoration(new NewSpaceItem3Decoration(15));

        videoRecyclerView.setFootViewText("数据加载中...", "已经到底线了！");
        videoRecyclerView.setHasFixedSize(true);
        videoRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        videoRecyclerView.setItemViewCacheSize(10);

        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 30 spare item views for view type 0, the only type the comment above expects
        // this adapter to use.
        recycledViewPool.setMaxRecycledViews(0, 30); //每个子控件在缓存中的个数，因为是同个类型的视图所以只需要一个个数
        videoRecyclerView.setRecycledViewPool(recycledViewPool);
        videoRecyclerView.addHeaderView(header);
        videoAdapter = new ClassificationVideoAdapterText(getContext());
        videoAdapter.setData(videos);
        videoRecyclerView.setAdapter(videoAdapter);
        videoRecyclerView.setLoadingMoreProgressStyle(17);

        RecyclerView.ItemAnimator itemAnimator = videoRecyclerView.getItemAnimator();
        // Setting every duration to zero, and turning change animations off, makes inserts and
        // full reloads show up at once with no item animation.
        itemAnimator.setAddDuration(0);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        itemAnimator.setRemoveDuration(0);
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        // XRecyclerView's own pull refresh is turned off so it does not compete with the
        // SwipeRefreshLayout. Its onRefresh callback below is left empty for the same reason.
        videoRecyclerView.setPullRefreshEnabled(false);//禁用刷新（下拉刷新）
        videoRecyclerView.setLoadingMoreEnabled(true); //启用上拉加载更多

        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            View firstChild;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { //滚动状态改变监听
                int postion;
                if (recyclerView != null && recyclerView.getChildCount() > 0) {
                    firstChild = recyclerView.getChildAt(0);
                }
                // firstChild is a field of this listener, so it keeps the child found on an
                // earlier scroll whenever the list has no children at the moment.
                if (firstChild == null) {
                    postion = 0;
                } else {
                    postion = recyclerView.getChildLayoutPosition(firstChild); //获取View在RecyclerView中的位置，RecyclerView可以回收复用View对象
                }
                // Pull-to-refresh is allowed only when the first child is at layout position 0 and
                // its top edge is not above the list. In practice that means the list is scrolled
                // all the way to the top.
                swipeRefreshLayout.setEnabled(postion == 0 && firstChild.getTop() >= 0);
            }
        });
        videoRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Raises page before the request. loadMore's error path lowers it again, and
                // refresh or a filter reload resets it to 1.
                ClassificationItemFragment.this.loadMore(++page);
            }
        });
    }

    /**
     * The first load, sent with no filters and page 1. Its answer builds the label rows and fills
     * the initially empty list. A failure, or an answer without data, shows a server error and
     * sets the retry button to run request again.
     */
    private void request() {
        if (classificationObj != null && classificationObj.type_id != null) {
            netWorkService.getClassificationLabel(
                    classificationObj.type_id,
                    null,
                    null,
                    null,
                    1
            ).enqueue(new MyCallback<ClassificationData>() {
                @Override
                public void error(String msg) {
                    //加载数据出现异常
                    dataLoadError.showError("服务器异常，请稍后重试");
                    // Until the first request succeeds, retry repeats the unfiltered first load
                    // instead of the reloadList set in onCreateView.
                    dataLoadError.setAgainLoadListener(() -> request());
                }

                @Override
                public void success(ClassificationData data) {
                    // An answer that comes after the page was left (no context any more) is
                    // dropped: the label rows need the page's resources.
                    if (getContext() == null) {
                        return;
                    }
                    if (data != null && data.data != null) {
                        //请求数据成功
                        videoRecyclerView.startAnimation(loadAnimation);
                        ClassificationLabel typeExtend = data.type_extend;
                        if (data.data.size() == 0) {
                            notData.show();
                        } else {
                            notData.dismiss();
                        }
                        // A row is built only from a non-empty string. The type row must exist
                        // before refresh and loadFilteredVideos will send anything.
                        if (!typeExtend.isNull()) {
                            if (typeExtend.type.length() > 0) initTypeLabels(typeExtend.type);
                            if (typeExtend.area.length() > 0) initAreaLabels(typeExtend.area);
                            if (typeExtend.year.length() > 0) initYearLabels(typeExtend.year);
                        }
                        // Adds to videos instead of replacing it. This is a first load into an
                        // empty list, and the adapter already holds the same list from init.
                        videos.addAll(data.data);
                        videoAdapter.notifyDataSetChanged();

                        // Once the labels exist, retry runs refresh, which keeps the current
                        // selections.
                        dataLoadError.setAgainLoadListener(() -> ClassificationItemFragment.this.refresh());
                    } else {
                        dataLoadError.showError("服务器异常，请稍后重试");
                        dataLoadError.setAgainLoadListener(() -> request());
                    }
                }
            });
        }
    }
    /*刷新适配器*/
    public void updateAdapter(List<VideoData> videos) {
        // The adapter was given this same list object in init, so changing it in place and
        // notifying is enough to redraw. The parameter has the same name as the field, which is
        // why the field is qualified.
        ClassificationItemFragment.this.videos.clear();
        for (VideoData videoData : videos) {
            ClassificationItemFragment.this.videos.add(videoData);
        }
        videoAdapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so inflation, setup and label rows happen
        // once per instance. A recreated instance gets its classification back from the arguments.
        if (rootView == null) {
            if (getArguments() != null) classificationObj = (IndexClassificationObj) getArguments().getSerializable("classificationObj");
            rootView = inflater.inflate(R.layout.classification_item, container, false);
            ButterKnife.bind(rootView);
            dataLoadError = new DataLoadError(rootView);
            // Until request succeeds and replaces it, retry runs reloadList, which does nothing
            // while the type row is missing.
            dataLoadError.setAgainLoadListener(() -> reloadList());
            notData = new NotData(rootView);
            notData.setText("当前标签并没有视频");
            netWorkService = NetWorkApi.generate();
            loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.classification_load);
            init();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the flag after starting the request, so only the first resume triggers the initial
        // load.
        if (!requested) {
            request();
            requested = true;
        }
    }
}
