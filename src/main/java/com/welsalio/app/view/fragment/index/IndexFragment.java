/*
 * Builds the home screen: a row of category titles above a ViewPager2 holding one child fragment
 * per video category, plus the search, download and history entry points. On the first onResume it
 * builds titles and pages from the same category list, then requests version info and, only after
 * that succeeds, the notice. Title index i, titleViews[i], uiList[i] and pager position i all
 * refer to classifications.get(i), so the title click and page-change handlers stay in step.
 * onCreateView must run before onResume, since requestData needs the views it looks up.
 */
package com.welsalio.app.view.fragment.index;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.AppVersion;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.IndexClassificationObj;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.utlis.VideoTypeUtils;
import com.welsalio.app.utlis.often.BaseStyle;
import com.welsalio.app.utlis.often.CarryVideoId;
import com.welsalio.app.utlis.often.DataLoadError;
import com.welsalio.app.utlis.often.ToastUtil;
import com.welsalio.app.view.BaseActivity;
import com.welsalio.app.view.activity.download.DownLoadActivity;
import com.welsalio.app.view.activity.history.TextHistoryRecordActivity;
import com.welsalio.app.view.activity.search.SearchUiActivity;
import com.welsalio.app.view.activity.video.PlayVideoActivity;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.dialog.BaseDialogFragment;
import com.welsalio.app.view.dialog.VersionDialog;
import com.welsalio.app.view.fragment.index.item.IndexContentFragment;
import com.welsalio.app.view.fragment.index.item.IndexVarietyContentFragment;
import com.welsalio.app.view.obj.ClassificationNavigationSlide;
import com.welsalio.global.Global;
import com.welsalio.socket.together.fragment.RoomListFragment;
import com.welsalio.sql.AppHistorySQLOperationUtils;
import com.welsalio.sql.entry.HistoryVideo;
import xyz.doikki.videoplayer.util.PlayerUtils;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the home page; it is handed to the look-together and content child pages so they
 * can call back into it, for example setSlideEnable.
 */
public class IndexFragment extends Fragment {
    /**
     * Replaced by requestData; its order sets both the title order and the page order.
     */
    private List<IndexClassificationObj> classifications = new ArrayList<>();
    public ViewPager2 content;
    public List<Fragment> uiList = new ArrayList<>();
    private ViewPgaer2ContentAdapter pagerAdapter;
    private RelativeLayout searchLayout;
    private LinearLayout titleLayout;
    private HorizontalScrollView titleScroll;
    private View rootView;
    private TextView searchText;
    private BaseActivity baseActivity;
    private DataLoadError loadError;
    private NetWorkService apiService;
    /**
     * Last version response, kept so the success callback can build and configure the update
     * dialog from the same object.
     */
    Version version;
    /**
     * 数据是否 已经加载
     */
    private boolean dataLoaded = false;

    /**
     * Any message hides the last-watched bar; showLastWatchLayout schedules message 0 so the bar
     * disappears on its own.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            clearLastWatchLayout();
        }
    };

    public IndexFragment() {
    }

    /**
     * Hides the bar and drops its click listener; the null check covers calls made before
     * onCreateView has inflated the layout.
     */
    private void clearLastWatchLayout() {
        if (rootView != null) {
            ((LinearLayout) rootView.findViewById(R.id.last_watch_layout)).setVisibility(View.GONE);
            ((LinearLayout) rootView.findViewById(R.id.last_watch_layout)).setOnClickListener(null);
        }
    }

    private void onDownloadClick(View view) {
        startActivity(new Intent(getContext(), DownLoadActivity.class));
    }


    /**
     * Title currently drawn in the selected style; both the click listener and the page callback
     * restyle it before swapping it.
     */
    private TextView selectedTitle;

    /**
     * Sized in requestData to the category count and filled by initNavigationTitle, so a pager
     * position indexes straight into it.
     */
    private TextView titleViews[];

    /**
     * Picks one page per category: type_id 3 gives a variety page, type_id -1 the look-together
     * room list, any other id with non-zero type_pid a variety page, and the rest a plain content
     * page. Example: type_id 2 with type_pid 0 gets IndexContentFragment.
     */
    private void initContent() {
        for (int i = 0; i < classifications.size(); i++) {

            if (classifications.get(i).type_id == 3) {
                uiList.add(new IndexVarietyContentFragment(classifications.get(i)));
            } else {

                if (classifications.get(i).type_id == -1) { //一起看视频分类
                    uiList.add(new RoomListFragment(this));

                } else {
                    if (classifications.get(i).type_pid != 0) {
                        uiList.add(new IndexVarietyContentFragment(classifications.get(i)));
                    } else {
                        uiList.add(new IndexContentFragment(classifications.get(i), this));
                    }
                }
            }
        }


        // Child fragment manager and this fragment's lifecycle tie the pages to this fragment
        // rather than to the activity.
        pagerAdapter = new ViewPgaer2ContentAdapter(getChildFragmentManager(), getLifecycle(), uiList);

        content.setAdapter(pagerAdapter);


        // When look-together is enabled the start page is index 1, matching the title chosen in
        // initNavigationTitle; false skips the scroll animation.
        if (Constant.appConfig.other.Look_together_status == 1) {
            content.setCurrentItem(1, false);
        } else {
            content.setCurrentItem(0, false);
        }

        // Swiping restyles the old and new titles and has titleSlide bring the new one into view
        // in the scroll strip.
        content.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                BaseStyle.reviseText(selectedTitle, 0);
                selectedTitle = titleViews[position];
                BaseStyle.reviseText(selectedTitle, 1);
                titleSlide.slide(selectedTitle);
            }
        });
    }


    /**
     * Title taps are mapped back to a page by comparing the tapped text with each type_name.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseStyle.reviseText(selectedTitle, 0);
            selectedTitle = (TextView) v;
            BaseStyle.reviseText(selectedTitle, 1);
            // The first category with a matching name wins, so with two identical names the second
            // page is never reached by tapping.
            for (int i = 0; i < classifications.size(); i++) {
                if (classifications.get(i).type_name.equals(selectedTitle.getText())) {
                    content.setCurrentItem(i);
                    break;
                }
            }

        }
    };

    /**
     * Adds one centred TextView per category to titleLayout, in category order, spaced by the
     * title_text_right dimension.
     */
    private void initNavigationTitle() {
        int right_text_margin =
                getActivity().getResources().getDimensionPixelSize(R.dimen.title_text_right);



        for (int i = 0; i < classifications.size(); i++) {
            TextView textView = new TextView(titleLayout.getContext());
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            param.rightMargin = right_text_margin;
            textView.setLayoutParams(param);
            textView.setTextColor(Color.parseColor("#626262"));
            textView.setTextSize(20);
            textView.setText(classifications.get(i).type_name);
            textView.setOnClickListener(titleClickListener);
            textView.setGravity(Gravity.CENTER);

            titleLayout.addView(textView);

            // Stored at the same index as its category so onPageSelected can find it by position.
            titleViews[i] = textView;
        }
        // Same rule as the start page in initContent, so the highlighted title and the shown page
        // agree.
        if (Constant.appConfig.other.Look_together_status == 1) {
            selectedTitle = titleViews[1];
        } else {
            selectedTitle = titleViews[0];
        }
        BaseStyle.reviseText(selectedTitle, 1);
    }


    private void onHistoryClick(View view) {
        startActivity(new Intent(getContext(), TextHistoryRecordActivity.class));
    }

    private void onSearchClick(View view) {
        startActivity(new Intent(getContext(), SearchUiActivity.class));
    }

    /**
     * The video id goes through CarryVideoId rather than the Intent, so it must be set before the
     * activity starts.
     */
    private void playLastWatchVideo(HistoryVideo videoInfo, View view) {
        CarryVideoId.setId(videoInfo.videoId);
        startActivity(new Intent(getContext(), PlayVideoActivity.class));
        clearLastWatchLayout();
    }

    private void onClearLastWatchClick(View view) {
        clearLastWatchLayout();
    }

    /**
     * Order matters: the title array must be sized before initNavigationTitle fills it, and titles
     * must exist before initContent, whose page callback reads titleViews.
     */
    private void requestData() {
        classifications = VideoTypeUtils.getVideoTypeAllList();

        // Keeps every category page alive off screen, so switching tabs does not recreate pages.
        content.setOffscreenPageLimit(classifications.size());
        titleViews = new TextView[classifications.size()];

        initNavigationTitle();

        initContent();


    }

    /**
     * Shows the newest notice (first list entry) according to the id, status and close time saved
     * in the activity preferences.
     */
    public void getNotice() {
        apiService.getNotice().enqueue(new MyCallback<List<Notice>>() {
            @Override
            public void error(String errMsg) {
                Toasty.error(getContext(), errMsg).show();
            }

            @Override
            public void success(List<Notice> notice) {
                // An empty or missing list shows nothing and leaves the saved values untouched.
                if (notice == null || notice.size() == 0) return;
                Notice item = notice.get(0);


                // A new notice id resets the saved status and stores the id; 1000 is the default
                // when no id is saved yet.
                if (!((baseActivity).sp.getInt("notice_id", 1000) == item.id)) {  //如果不是用同一个公告

                    baseActivity.sp.edit().putBoolean("notice_status", false).putInt("notice_id", item.id).commit();

                    if (item.eject == 1) {
                        baseActivity.showNoticeDialog(item);
                    }


                } else {  //用同一个公告


                    // For the same notice, a false status means it is shown again whenever eject
                    // is 1.
                    boolean status = baseActivity.sp.getBoolean("notice_status", false);
                    long local_time = baseActivity.sp.getLong("notice_close_time", 0);


                    if (!status) {
                        if (item.eject == 1) {
                            baseActivity.showNoticeDialog(item);
                        }
                    } else {


                        // With status true, a newer update_time re-shows it even when eject is not
                        // 1. Example: saved close time 100, update_time 150, so it shows and 150
                        // is saved as the close time.
                        if (item.update_time > local_time) {
                            baseActivity.sp.edit().putBoolean("notice_status", false).putInt("notice_id", item.id).putLong("notice_close_time", item.update_time).commit();
                            baseActivity.showNoticeDialog(item);

                        }
                    }

                }


            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is created once and reused, so the lookups and listeners below run only on the
        // first call.
        if (rootView == null) {
            baseActivity = (BaseActivity) getActivity();
            rootView = inflater.inflate(R.layout.ui_activity_index, container, false);

            searchText = rootView.findViewById(R.id.search_text);
            loadError = new DataLoadError(rootView);
            // Retrying hides the error view and runs requestData again.
            loadError.setAgainLoadListener(new DataLoadError.AgainLoadErrorListener() {
                @Override
                public void error() {
                    loadError.dismiss();
                    requestData();
                }
            });


            titleScroll = rootView.findViewById(R.id.navigation_title_scroll);
            titleSlide = new ClassificationNavigationSlide(titleScroll);

            rootView.findViewById(R.id.download_icon).setOnClickListener(view -> onDownloadClick(view));
            rootView.findViewById(R.id.historical_icon).setOnClickListener(view -> onHistoryClick(view));
            searchLayout = rootView.findViewById(R.id.search);
            searchLayout.setOnClickListener(view -> onSearchClick(view));

            titleLayout = rootView.findViewById(R.id.navigation_title);
            content = rootView.findViewById(downloader.R.id.content);
            //关闭 ViewPager2 内部 RecyclerView 的越界滑动效果
            View childAt = content.getChildAt(0);
            if (childAt instanceof RecyclerView) {
                childAt.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
            }

            // Global.environment selects which NetWorkApi service builds apiService; the same
            // value picks the version code in onResume.
            if (Global.environment == 1) {
                apiService = NetWorkApi.generate();
            } else {
                apiService = NetWorkApi.xiafanApi();
            }
        }
        return rootView;
    }

    ClassificationNavigationSlide titleSlide;

    @Override
    public void onResume() {
        super.onResume();

        // The guard keeps the categories and requests to the first resume only.
        if (!dataLoaded) {

            requestData();
            /////////////////////获取版本更新//////////////////////////////////////////
            String versionUrlCode = "528";

            if (Global.environment == 1) {
                versionUrlCode = "532";
            }

            // Version info is requested with the code chosen above; the notice request runs only
            // inside its success callback.
            apiService.getVersion(versionUrlCode).enqueue(new MyCallback<Version>() {
                @Override
                public void error(String errMsg) {
                    ToastUtil.showShort(getContext(), errMsg);
                }

                @Override
                public void success(Version version) {
                    if (version == null) return;
                    IndexFragment.this.version = version;
                    Constant.version = version;
                    // The dialog appears only when AppVersion.compare accepts the server version;
                    // force_update 1 makes it non-cancelable.
                    if (AppVersion.compare(version.app_version)) {
                        BaseDialogFragment versionDialog = new VersionDialog.VersionBuilder(baseActivity).
                                setVersion(IndexFragment.this.version).build();

                        if (IndexFragment.this.version.force_update == 1) {
                            versionDialog.setCanceled(false);
                        } else {
                            versionDialog.setCanceled(true);
                        }
                        versionDialog.show();
                    }

                    //获取公告
                    getNotice();
                }
            });
            // Set right after the requests are queued, so a failed request is not repeated on
            // later resumes.
            dataLoaded = true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Turns user swiping of the pager on or off; valid only after onCreateView has set content.
     */
    public void setSlideEnable(boolean enable) {
        content.setUserInputEnabled(enable);
    }

    /**
     * Shows the last watched title with its progress, formatted by PlayerUtils, and wires the play
     * and clear buttons.
     */
    public void showLastWatchLayout() {

        HistoryVideo videoInfo = AppHistorySQLOperationUtils.getInstance(getContext()).get();

        if (videoInfo != null) {
            if (rootView != null) {
                ((LinearLayout) rootView.findViewById(R.id.last_watch_layout)).setVisibility(View.VISIBLE);
                ((LinearLayout) rootView.findViewById(R.id.last_watch_layout)).setOnClickListener(view -> {

                });

                ((TextView) rootView.findViewById(R.id.last_content)).setText("上次观看 " + videoInfo.videoName + " " + PlayerUtils.stringForTime((int) videoInfo.progress));
                ((TextView) rootView.findViewById(R.id.play_last_video_button)).setOnClickListener(view -> {
                    playLastWatchVideo(videoInfo, view);
                });


                rootView.findViewById(R.id.clear_last_watch_layout).setOnClickListener(view -> {
                    onClearLastWatchClick(view);
                });
            }
            // Removing the pending message first makes repeated calls restart the 5000 ms
            // countdown instead of hiding the bar early.
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 1000 * 5);
        }
    }

    /**
     * Passes the layout id to Fragment and keeps the given title container, which
     * initNavigationTitle later fills.
     */
    public IndexFragment(int contentLayoutId, LinearLayout titleLayout) {
        super(contentLayoutId);
        this.titleLayout = titleLayout;
    }
}
