/*
 * Hosts the main screen: four content fragments (index, ranking, classification, user) sit in a
 * ViewPager2 with swiping disabled, so pages change only when onClick handles a tap on a bottom
 * tab. The selected tab is tracked so the previous one can be un-highlighted. The notice and
 * update dialogs are overlay views in the same layout. Public methods fill their text and bind
 * their buttons, and clear methods hide them and unbind the buttons again. A back press first
 * closes the user fragment's overlays, then needs a second press within three seconds to exit.
 */
package com.welsalio.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.view.ad.adapter.index.ViewPgaer2ContentAdapter;
import com.welsalio.app.view.fragment.classification.Classification;
import com.welsalio.app.view.fragment.index.IndexFragment;
import com.welsalio.app.view.fragment.ranking.RanKingFragment;
import com.welsalio.app.view.fragment.user.UserFragment;
import com.welsalio.global.utils.BaseUtils;
import com.xiafantv.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 此类为主页类，用于装载主要的视频功能模块Fragment
 */
public class BaseActivity extends BaseApplication implements View.OnClickListener {


    private ViewPager2 viewPager;

    private LinearLayout indexButton;

    private LinearLayout rankingButton;

    private LinearLayout classificationButton;

    private LinearLayout videoButton;

    private LinearLayout userButton;

    /**
     * The order fixes page positions 0 to 3. onClick, clearUploadDialog (index 0) and onKeyDown
     * (index 3) rely on it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Each tab's child 0 carries the selected state and child 1 is a TextView whose color marks
     * the active tab.
     */
    private LinearLayout selectedTab;

    /**
     * Opened in onCreate before init runs; onNoticeDismissed writes to it only when it is
     * non-null.
     */
    public SharedPreferences sp;

    public boolean isLoad = false;

    /**
     * 隐藏上传提示框
     */
    private void clearUploadDialog() {
        // Reached from the cancel button, which is bound only for non-forced updates. After hiding
        // the overlay, it calls getNotice on fragments.get(0), which must be the IndexFragment
        // that init adds first.
        findViewById(R.id.upload_layout).setVisibility(View.GONE);
        findViewById(R.id.upload_layout).setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(null);
        findViewById(R.id.upload).setOnClickListener(null);
        ((IndexFragment) fragments.get(0)).getNotice();
    }

    /**
     * 初始化按钮控件
     */
    private void initNavButtons() {
        indexButton = findViewById(R.id.index_button);
        indexButton.setOnClickListener(this);
        rankingButton = findViewById(R.id.ranking_button);
        rankingButton.setOnClickListener(this);
        classificationButton = findViewById(R.id.classification_button);
        classificationButton.setOnClickListener(this);
        userButton = findViewById(R.id.user_button);
        userButton.setOnClickListener(this);
        // The index tab starts highlighted, matching page 0, which the pager shows first.
        selectedTab = indexButton;
        selectedTab.getChildAt(0).setSelected(true);
        // videoButton gets a listener, but onClick changes no page for it; it only moves the
        // highlight.
        videoButton = findViewById(R.id.video_button);
        videoButton.setOnClickListener(this);
    }

    private void init() {
        initNavButtons();
        viewPager = this.findViewById(R.id.activity_content);
        // With swiping off, the visible page changes only through onClick and stays in step with
        // selectedTab.
        viewPager.setUserInputEnabled(false);
        fragments.add(new IndexFragment());
        fragments.add(new RanKingFragment());
        fragments.add(new Classification());
        fragments.add(new UserFragment());
        // An offscreen limit equal to the page count keeps every created page attached instead of
        // releasing it when another tab is shown.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new ViewPgaer2ContentAdapter(this.getSupportFragmentManager(), this.getLifecycle(), fragments));
        hideAuthorityTips();
    }

    /**
     * 该方法用于启动通知公告中的引导地址
     *
     * @param notice 通知公告
     * @param v      当前点击组件
     */
    private void openNoticeLink(Notice notice, View v) {
        // The url is parsed exactly as given; showNoticeDialog binds this handler only when the
        // url is non-blank.
        Uri uri = Uri.parse(notice.url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    private void onClearNoticeClick(View v) {
        clearNoticeDialog();
    }

    private void onNoticeDismissed(Notice notice, View v) {
        // Stores the dismissal as notice_status true plus the notice's id and update_time; commit
        // writes before returning.
        if (sp != null) {
            sp.edit().putBoolean("notice_status", true)
                    .putInt("notice_id", notice.id)
                    .putLong("notice_close_time", notice.update_time).commit();
        }
        clearNoticeDialog();
    }

    /**
     * 该方法用于自动启动相关外部地址
     *
     * @param version 版本更新对象
     * @param v       当前点击组件
     */
    private void openAppUrl(Version version, View v) {
        // Used only when app_url is null or empty; otherwise the server-provided address is opened
        // through BaseUtils.webLink.
        String url = "https://127.0.0.1/";
        if (version.app_url != null && !"".equals(version.app_url)) {
            url = version.app_url;
        }
        BaseUtils.webLink(this, url);
    }

    private void hideAuthorityTips() {
        findViewById(R.id.tips_authority).setVisibility(View.GONE);
    }

    private void selectTab(LinearLayout thisTab) {
        // The old tab is reset to unselected with black text before the new one is highlighted. If
        // thisTab is already selected, it is reset and then set again, so it ends highlighted.
        selectedTab.getChildAt(0).setSelected(false);
        ((TextView) selectedTab.getChildAt(1)).setTextColor(Color.BLACK);
        selectedTab = thisTab;
        selectedTab.getChildAt(0).setSelected(true);
        ((TextView) selectedTab.getChildAt(1)).setTextColor(Color.parseColor("#60d3ff"));
    }

    /**
     * 隐藏公告框
     */
    public void clearNoticeDialog() {
        // The no_more_clear button keeps its listener here; showNoticeDialog rebinds it on the
        // next show.
        findViewById(R.id.notice_dialog).setVisibility(View.GONE);
        findViewById(R.id.notice_dialog).setOnClickListener(null);
        findViewById(R.id.notice_link).setOnClickListener(null);
        findViewById(R.id.clear).setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // Compares view identity against the stored tabs. Whatever view arrives ends in selectTab,
        // so it must be a LinearLayout with a TextView at child 1.
        if (v == indexButton) {
            viewPager.setCurrentItem(0, false);
        } else if (v == rankingButton) {
            viewPager.setCurrentItem(1, false);
        } else if (v == videoButton) {
            // 视频按钮不切换页面，只更新选中状态
        } else if (v == classificationButton) {
            viewPager.setCurrentItem(2, false);
        } else if (v == userButton) {
            viewPager.setCurrentItem(3, false);
        }
        selectTab(((LinearLayout) v));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_base);
        sp = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        init();
    }

    boolean exitPending = false;
    /**
     * Bound to the looper of the thread that builds the activity. Its message arrives 3000 ms
     * after the first back press and closes the double-press window.
     */
    Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            exitPending = false;

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Index 3 is the UserFragment. Its poster overlay, then its invitation overlay, are
            // each closed by one back press before the exit logic runs.
            UserFragment fragment = (UserFragment) fragments.get(3);
            if (fragment.isPoster) {
                fragment.clearPoster();
                return false;
            } else if (fragment.isShowInvitation) {
                fragment.clearInvitation();
                return false;
            }
            // Example: a first press at 0 s sets exitPending and schedules the reset at 3 s. A
            // second press at 2 s finds it true and exits, while a press at 4 s starts a new
            // window.
            if (exitPending == false) {
                exitPending = true;
                Toast.makeText(this, "在三秒内再次点击退出键即可退出", Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 3000);
                return false;
            }
            // The login flag is cleared, the activity finishes, and then the whole process is
            // ended.
            Constant.isLogin = false;
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());

        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        findViewById(R.id.tips_authority).setVisibility(View.GONE);
        // init runs again only when the list is empty, so a permission result after onCreate's
        // init adds no duplicate pages.
        if (fragments.isEmpty()) {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 通知公告
     *
     * @param notice 公告参数对象
     */
    public void showNoticeDialog(Notice notice) {
        // A no-op click listener makes the overlay consume touches so they do not reach the views
        // beneath it.
        findViewById(R.id.notice_dialog).setVisibility(View.VISIBLE);
        findViewById(R.id.notice_dialog).setOnClickListener(v -> {
        });
        ((TextView) findViewById(R.id.notice_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.notice_title)).setText(notice.title);
        ((TextView) findViewById(R.id.notice_content)).setText(notice.content);
        // The link is shown only with non-empty tips and a non-null, non-blank url.
        if (notice.tips != null && !"".equals(notice.tips) && notice.url != null && !"".equals(notice.url.trim())) {
            findViewById(R.id.notice_link).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.notice_link)).setText(notice.tips);
            findViewById(R.id.notice_link).setOnClickListener(v -> openNoticeLink(notice, v));
        }
        findViewById(R.id.clear).setOnClickListener(v -> onClearNoticeClick(v));
        // Only this button persists the dismissal through onNoticeDismissed; the clear button just
        // hides the dialog.
        findViewById(R.id.no_more_clear).setOnClickListener(v -> onNoticeDismissed(notice, v));
    }

    /**
     * 更新提示弹窗
     *
     * @param version 更新参数对象
     */
    public void showUploadDialog(Version version) {
        findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(butterknife.R.id.title)).setText(version.app_title);
        ((TextView) findViewById(R.id.upload_desc)).setText(version.app_desc);
        ((TextView) findViewById(R.id.upload_desc)).setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.app_version)).setText("新版本：" + version.app_version);
        // Formats with the default locale and time zone. For example, update_time 86400 seconds
        // becomes 86,400,000 ms, which is 1970-01-02 00:00 in UTC, shifted by the local offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        //时间戳转时间（需要*1000）
        ((TextView) findViewById(R.id.upload_time)).setText("更新时间：" + format.format(version.update_time * 1000L));
        findViewById(R.id.upload_layout).setOnClickListener(v -> {
        });
        // force_update 0 shows cancel. Any other value hides it, leaving only the upload button,
        // so the overlay cannot be closed from the dialog itself.
        if (version.force_update == 0) {
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(v -> clearUploadDialog());
        } else {
            findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        findViewById(R.id.upload).setOnClickListener(v -> openAppUrl(version, v));
    }

    /**
     * Switches to the classification page by the same path as tapping its tab, highlight included.
     */
    public void skipClassification() {
        onClick(classificationButton);
    }
}
