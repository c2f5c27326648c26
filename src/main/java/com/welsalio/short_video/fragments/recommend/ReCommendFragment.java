/*
 * Hosts two pages in a ViewPager2, a ChasingFragment at 0 and a RecommendIndexFragment at 1, under
 * a row of TextView tab headers. updateTab keeps the header at index white and turns the old one
 * grey. Header taps and page swipes both drive it. On the first resume it fetches version info,
 * stores it in Constant.version, may show an update dialog, and then fetches notices. Pause and
 * resume are passed on to the recommend page, and status tracks whether this fragment is resumed
 * unless setStop overrides it.
 */
package com.welsalio.short_video.fragments.recommend;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.AppVersion;
import com.welsalio.BaseActivity;
import com.welsalio.BaseFragment;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.interfaces.NetWorkService;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.view.dialog.BaseDialogFragment;
import com.welsalio.app.view.dialog.VersionDialog;
import com.welsalio.app.adapter.BasePageViewAdapter;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.short_video.fragments.recommend.fragments.ChasingFragment;
import com.welsalio.short_video.fragments.recommend.fragments.RecommendIndexFragment;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class ReCommendFragment extends BaseFragment {

    private LinearLayout tabLayout;
    private ViewPager2 viewPager;
    private List<Fragment> fragments;
    /**
     * Set true in onResume and false in onPause, and can be overwritten by setStop. isPlayer
     * reports it.
     */
    private boolean status = false;
    /**
     * Index of the white header. It starts at 0 even though initView paints header 0 grey.
     */
    private int index = 0;
    private NetWorkService api;

    /**
     * Does nothing when newIndex equals index, so the second call caused by a header tap and the
     * page callback is harmless. Each header child must be a TextView.
     */
    private void updateTab(int newIndex) {
        if (index != newIndex) {
            TextView textView = (TextView) tabLayout.getChildAt(index);
            textView.setTextColor(Color.parseColor("#cacaca"));
            index = newIndex;
            textView = (TextView) tabLayout.getChildAt(index);
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Shows or hides the header row the same way setTabLayoutVisibility does.
     */
    public void function(boolean isStandard) {
        if (isStandard) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public void getNotice() {
        api.getNotice().enqueue(new MyCallback<List<Notice>>() {
            @Override
            public void error(String errMsg) {
                Toasty.error(getContext(), errMsg).show();
            }

            @Override
            public void success(List<Notice> notice) {
                if (notice == null || notice.size() == 0) {
                    return;
                }
                BaseActivity activity = (BaseActivity) getActivity();
                Notice noticeData = notice.get(0);
                // The id check and the first writes go through SPUtils, while the other branch
                // reads and writes activity.sp. A different stored id, whose default is 1000,
                // marks the notice as new.
                if (SPUtils.getInt("notice_id", 1000, getContext()) != noticeData.id) {
                    // 处理新出现的公告
                    SPUtils.putBoolean("notice_status", false, getContext());
                    SPUtils.putInt("notice_id", noticeData.id, getContext());
                    if (noticeData.eject == 1) {
                        ((BaseActivity) getActivity()).showNoticeDialog(noticeData);
                    }
                } else {
                    // For the same notice, a false notice_status shows it when eject is 1.
                    // Otherwise it is shown only if update_time is later than the saved
                    // notice_close_time.
                    boolean noticeStatus = activity.sp.getBoolean("notice_status", false);
                    long noticeUpdateTime = activity.sp.getLong("notice_close_time", 0);
                    if (!noticeStatus) {
                        if (noticeData.eject == 1) {
                            activity.showNoticeDialog(noticeData);
                        }
                    } else {
                        // 判断公告是否过期
                        if (noticeData.update_time > noticeUpdateTime) {
                            // The newer update_time becomes the saved close time, so the same
                            // update does not pop up again while notice_status stays true.
                            activity.sp.edit().putBoolean("notice_status", false).putInt("notice_id", noticeData.id).putLong("notice_close_time", noticeData.update_time).commit();
                            activity.showNoticeDialog(noticeData);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        api = NetWorkApi.generate();

        fragments = new ArrayList<>();
        fragments.add(new ChasingFragment(this));
        fragments.add(new RecommendIndexFragment(this));
        viewPager = (ViewPager2) findViewById(R.id.page);
        // The page adapter is built on the activity's fragment manager and this fragment's
        // lifecycle.
        viewPager.setAdapter(new BasePageViewAdapter(getActivity().getSupportFragmentManager(), getLifecycle(), fragments));
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // The copy in id gives the click lambda the value of i for its own header.
            int id = i;
            tabLayout.getChildAt(i).setOnClickListener(v -> {
                updateTab(id);
                viewPager.setCurrentItem(id);
            });
            TextView textView = (TextView) tabLayout.getChildAt(i);
            // Every header starts grey. updateTab(1) then turns header 0 grey and header 1 white.
            textView.setTextColor(Color.parseColor("#cacaca"));


        }
        // 默认标签
        updateTab(1);
        // 滑动监听器设置索引出来
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateTab(position);
            }
        });
        // Opens on the recommend page without animation, matching the header that was already
        // highlighted.
        viewPager.setCurrentItem(1, false);
    }

    public boolean isPlayer() {
        return status;
    }

    /**
     * Clears status and passes the pause to the page at position 1, which must stay a
     * RecommendIndexFragment because of the cast.
     */
    @Override
    public void onPause() {
        super.onPause();
        status = false;
        ((RecommendIndexFragment) fragments.get(1)).onPause();
    }


    private boolean isLoad =false;
    @Override
    public void onResume() {
        super.onResume();
        // isLoad is set as soon as the request is queued, so a failed version request is not
        // repeated on later resumes.
        if (!isLoad) {
            api.getVersion("528").enqueue(new MyCallback<Version>() {
                @Override
                public void error(String errMsg) {
                    ToastUtil.showShort(getContext(), errMsg);
                }

                @Override
                public void success(Version appConfig) {
                    if (appConfig == null) {
                        return;
                    }
                    Constant.version = appConfig;
                    // The dialog appears only when AppVersion.compare returns true for the
                    // server's app_version.
                    if (AppVersion.compare(appConfig.app_version)) {
                        BaseDialogFragment dialogFragment = new VersionDialog.VersionBuilder((AppCompatActivity) getActivity()).setVersion(appConfig).build();
                        // A force_update of 1 makes the dialog non-cancelable. Any other value
                        // lets it be dismissed.
                        if (appConfig.force_update == 1){
                            dialogFragment.setCanceled(false);
                        }else {
                            dialogFragment.setCanceled(true);
                        }
                        dialogFragment.show();
                    }
                    // Notices are fetched only after a non-null version response.
                    getNotice();
                }
            });

            isLoad = true;
        }

        // Every resume marks this fragment as playing, passes the resume to the recommend page and
        // turns swiping back on.
        status = true;
        Log.i("测试内容", "rc-Resume");
        ((RecommendIndexFragment) fragments.get(1)).onResume();
        slide(true);
    }


    /**
     * Lets other code set status directly, for example to false while this fragment is still
     * resumed.
     */
    public void setStop(boolean b) {
        status = b;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.recommend_fragment;
    }

    public void setTabLayoutVisibility(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns swipe paging on or off. The headers still switch pages.
     */
    public void slide(boolean isSlode) {
        viewPager.setUserInputEnabled(isSlode);
    }


}
