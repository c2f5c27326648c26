/*
 * Hosts the app's main screen: a ViewPager2 of three fragments switched by bottom navigation
 * buttons, plus overlay panels (feedback, notice, version update, share, poster, comment options)
 * that sit in the same layout and are shown and hidden in place. Show methods make a panel
 * visible, often start an enter animation, and wire its click listeners; the matching clear
 * methods hide the panel and set those listeners back to null. Flags such as feedbackShowing,
 * shareShowing and posterShowing record which panels are open, so the back key closes the topmost
 * one before the two-press exit logic runs. onCreate sets the layout, preferences, loader and
 * share views, then calls init to build the pager and the feedback list; both permission callbacks
 * call init again.
 */
package com.welsalio;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.NetWorkApi;
import com.welsalio.app.api.pojo.index_data.FeedbackObj;
import com.welsalio.app.api.pojo.obj.Notice;
import com.welsalio.app.api.pojo.obj.Version;
import com.welsalio.app.api.pojo.video.VideoComment;
import com.welsalio.app.api.pojo.video.VideoInformation;
import com.welsalio.global.adapter.ViewPgaer2ContentAdapter;
import com.welsalio.global.custom_view.RadiuImageView;
import com.welsalio.global.decoration.FeedbackItemSpaceItemDecoration;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.global.utils.CreateQrCodeUtils;
import com.welsalio.app.utlis.SPUtils;
import com.welsalio.global.utils.SystemUtils;
import com.welsalio.global.utils.ToastUtil;
import com.welsalio.short_video.activity.RecordVideoFeedbackActivity;
import com.welsalio.short_video.adapters.FeedbackAdapter;
import com.welsalio.short_video.fragments.FilmLibraryFragment;
import com.welsalio.short_video.fragments.NewUserFragment;
import com.welsalio.short_video.fragments.recommend.ReCommendFragment;
import com.welsalio.short_video.utils.BaseLoader;
import com.welsalio.short_video.utils.StatusBarUtil;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Main activity that handles clicks on its own bottom navigation buttons and receives emoji picker
 * callbacks; panel helpers are public so the hosted fragments can open them.
 */
public class BaseActivity extends BaseApplication
        implements View.OnClickListener,
        EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    /**
     * 日志标签
     */
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * 静态常量
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 4; // ViewPager2 预加载的页面数
    private static final int MAX_VALUE_CONSTANT = 999;
    private static final int SECOND_CONSTANT = 888;

    /**
     * 底部按钮布局
     */
    private LinearLayout indexButton, filmButton, recommendButton, videoButton, userButton, currentButton;

    /**
     * 底部按钮下部的文字标题
     */
    private TextView titleView;

    /**
     * 页面容器
     */
    private ViewPager2 contentPager;

    /**
     * 页面下标
     */
    public int index;

    // 是否处于“再按一次退出”的等待状态
    private boolean exitPending;
    /**
     * A delayed message posted by onKeyDown lands here after three seconds and clears exitPending,
     * so a second back press only exits while that window is open.
     */
    Handler exitHandler =
            new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    exitPending = false;
                }
            };
    /**
     * 存放fragment的列表
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * 申请权限
     */
    private String[] permissions = {};

    /**
     * 用户设置存储
     */
    public SharedPreferences sp;

    /**
     * 是否初次访问
     */
    private boolean firstVisit = true;

    /**
     * 反馈窗口
     */
    private FrameLayout feedbackParent;
    /**
     * True from showFeedbackWindow until clearFeedbackWindow; onKeyDown reads it to decide whether
     * back closes the feedback panel.
     */
    private boolean feedbackShowing;
    private List<String> pendingTags = new ArrayList<>();

    /**
     * 加载窗口
     */
    public BaseLoader loader;
    public boolean isLoad = false;

    /**
     * 分享窗口
     */
    private FrameLayout shareParent;
    private LinearLayout shareLayout;
    /**
     * Set by shareShow and cleared by shareClear; onKeyDown checks it after the loader and the
     * feedback panel.
     */
    private boolean shareShowing = false;
    /**
     * Set as soon as showPoster starts, before the image has loaded, so back can close the poster
     * while Glide is still working.
     */
    private boolean posterShowing = false;

    /**
     * 反馈列表
     */
    protected RecyclerView feedbackList;
    /**
     * Holds the feedback type the user picked; submitFeedback2 reads it with getRecord and
     * clearFeedbackWindow resets it to null.
     */
    private FeedbackAdapter feedbackAdapter;

    /**
     * 创建页面
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 防止自动关闭屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 设置透明布局
        StatusBarUtil.setTranslucentStatus(this, true);
        // The layout has to be set before any findViewById below, because init and every panel
        // method look their views up in it.
        setContentView(R.layout.base);
        // Private preference file that holds the first-permission-request flag and the notice
        // dismissal keys written by onNoticeNoMoreClick.
        sp = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
        loader = new BaseLoader(this);
        shareParent = findViewById(R.id.invitation_parent_layout);
        shareLayout = findViewById(R.id.invitation_share_layout);
        // init runs last because it needs the views from the layout, and because onKeyDown relies
        // on loader and the share views already being assigned.
        init();
    }

    /**
     * 点击按钮执行
     */
    @Override
    public void onClick(@NonNull View v) {
        // 原按钮字体恢复灰色
        ((TextView) (currentButton.getChildAt(0))).setTextColor(Color.parseColor("#616264"));
        // 获取新布局按下字体变色
        currentButton = (LinearLayout) v;
        // Each button maps to a fixed pager index that follows the order fragments are added in
        // init: indexButton goes to page 0 (ReCommendFragment), videoButton to page 1
        // (FilmLibraryFragment), userButton to page 2 (NewUserFragment). Page 0 uses a translucent
        // status bar with a black navigation bar and light text; the other two use a white bar
        // with black text. Passing false to setCurrentItem jumps straight to the page without a
        // scroll animation.
        if (v == indexButton) {
            index = 0;
            StatusBarUtil.setTranslucentStatus(this, true);
            contentPager.setCurrentItem(0, false);
            findViewById(R.id.base_navigator_layout).setBackgroundColor(0xFF000000);
            ((TextView) (currentButton.getChildAt(0))).setTextColor(Color.parseColor("#d0d1d3"));
        } else if (v == videoButton) {
            index = 1;
            StatusBarUtil.setTranslucentStatus(this, false);
            contentPager.setCurrentItem(1, false);
            findViewById(R.id.base_navigator_layout).setBackgroundColor(0xFFFFFFFF);
            ((TextView) (currentButton.getChildAt(0))).setTextColor(0xFF000000);
        } else if (v == userButton) {
            index = 2;
            StatusBarUtil.setTranslucentStatus(this, false);
            contentPager.setCurrentItem(2, false);
            findViewById(R.id.base_navigator_layout).setBackgroundColor(0xFFFFFFFF);
            ((TextView) (currentButton.getChildAt(0))).setTextColor(0xFF000000);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Back closes one layer per press in a fixed priority: loader, feedback panel, share
        // panel, poster, and only then the exit check; returning true consumes the key so nothing
        // else reacts to it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (loader.isVisible()) {
                loader.dismiss();
                return true;
            }
            if (feedbackShowing) {
                clearFeedbackWindow();
                return true;
            }
            if (shareShowing) {
                shareClear();
                return true;
            }
            if (posterShowing) {
                clearPoster();
                return true;
            }
            // First press with nothing open: set the pending flag, show a hint, and schedule the
            // reset message 3000 ms later. Pressing again before that message arrives falls
            // through to the exit code.
            if (!exitPending) {
                exitPending = true;
                Toast.makeText(this, "在三秒内再次点击退出键即可退出", Toast.LENGTH_SHORT).show();
                exitHandler.sendEmptyMessageDelayed(0, 3000);
                return false;
            }
            // 退出应用程序
            Constant.isLogin = false;
            // The login flag is cleared and the activity finished before the process is killed, so
            // the whole app stops rather than just this screen.
            finish();
            Process.killProcess(Process.myPid());
        }
        // Keys other than back are not handled here.
        return false;
    }
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        ReCommendFragment fragment = (ReCommendFragment) fragments.get(0);
    }
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        ReCommendFragment fragment = (ReCommendFragment) fragments.get(0);
    }

    /**
     * 权限通过执行了初始化函数
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs whatever the user answered: the tips view is hidden and init is called again in
        // every case.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        findViewById(R.id.tips_authority).setVisibility(View.GONE);
        init();
    }

    /**
     * 集初始化函数
     */
    private void init() {
        // Sets up the navigation buttons, the feedback list and the content pager; it expects the
        // base layout to be in place already.
        bindNavigationButtons();
        feedbackList = findViewById(R.id.feedback_list);
        // Two columns; orientation 1 is StaggeredGridLayoutManager.VERTICAL, so the feedback types
        // scroll vertically.
        feedbackList.setLayoutManager(new StaggeredGridLayoutManager(2, 1));
        FeedbackItemSpaceItemDecoration feedbackItemSpaceItemDecoration =
                new FeedbackItemSpaceItemDecoration(30);
        feedbackList.addItemDecoration(feedbackItemSpaceItemDecoration);
        feedbackAdapter = new FeedbackAdapter(this);
        feedbackList.setAdapter(feedbackAdapter);
        contentPager = findViewById(R.id.activity_content);
        // Swiping is off, so in this class the page changes only through onClick.
        contentPager.setUserInputEnabled(false);
        // A limit of 4 is larger than the three pages, so every fragment stays created while the
        // user switches between them.
        contentPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        // Order matters: the list index is the page index used by onClick, and the emoji callbacks
        // cast fragments.get(0) to ReCommendFragment.
        fragments.add(new ReCommendFragment());
        fragments.add(new FilmLibraryFragment());
        fragments.add(new NewUserFragment());
        contentPager.setAdapter(
                new ViewPgaer2ContentAdapter(getSupportFragmentManager(), getLifecycle(), fragments));
        hideAuthorityTips();
    };

    /**
     * 底部按钮布局
     */
    private void bindNavigationButtons() {
        // Only three buttons are looked up and given listeners; filmButton and recommendButton
        // stay unassigned in this class.
        indexButton = findViewById(R.id.index_button);
        indexButton.setOnClickListener(this);
        userButton = findViewById(R.id.user_button);
        userButton.setOnClickListener(this);
        videoButton = findViewById(R.id.video_button);
        videoButton.setOnClickListener(this);
        // currentButton starts as indexButton, matching page 0, so the first onClick has a
        // previous button whose text it can reset to grey.
        currentButton = indexButton;
    }

    private void showDeviceAuthorizationDialog() {
        RelativeLayout backgroundView = findViewById(R.id.background_view);
        backgroundView.setVisibility(View.VISIBLE);

        // The spans color fixed character ranges; the end index is exclusive, so 12 to 16 colors
        // four characters and 8 to 13 colors five. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
        // either edge from taking on the color.
        SpannableString content1 = new SpannableString("1、下饭免费短剧需要访问您的设备信息，用于表示您为下饭免费短剧的用户");
        content1.setSpan(
                new ForegroundColorSpan(Color.parseColor("#60d3ff")),
                12,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString content2 = new SpannableString("2、需要访问您的位置信息，用于为您推荐当地最新的视频");
        content2.setSpan(
                new ForegroundColorSpan(Color.parseColor("#60d3ff")),
                8,
                12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString content3 = new SpannableString("3、需要访问您的存储卡信息，用于下载保存视频信息");
        content3.setSpan(
                new ForegroundColorSpan(Color.parseColor("#60d3ff")),
                8,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView deviceContent = findViewById(R.id.device_content);
        TextView positionContent = findViewById(R.id.position_content);
        TextView storageContent = findViewById(R.id.storage_context);

        deviceContent.setText(content1);
        positionContent.setText(content2);
        storageContent.setText(content3);

        // Declining hides the dialog, marks the permission request as done and initialises
        // straight away; agreeing hides it and goes through checkAndRequestPermission.
        findViewById(R.id.tv_no_used)
                .setOnClickListener(
                        v -> {
                            onPermissionDeclined(backgroundView, v);
                        });

        findViewById(R.id.tv_agree)
                .setOnClickListener(
                        v -> {
                            onPermissionAgreed(backgroundView, v);
                        });
    }

    /**
     * 关闭权限提示
     */
    private void hideAuthorityTips() {
        findViewById(R.id.tips_authority).setVisibility(View.GONE);
    }

    /**
     * 展示海报布局
     */
    private void showPoster(VideoInformation vodData) {
        // Only one poster is built at a time: old content is removed before the poster layout is
        // inflated and added to posterParent.
        posterShowing = true;
        LinearLayout posterParent = findViewById(R.id.poster_parent);
        posterParent.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.poster, null);
        RadiuImageView posterImage = view.findViewById(R.id.poster_image);
        // SIZE_ORIGINAL loads the image without downscaling, so the bitmap later captured by
        // savePoster keeps full detail. DiskCacheStrategy.ALL caches both the source data and the
        // transformed result.
        Glide.with(this)
                .load(vodData.vod_pic)
                .override(Target.SIZE_ORIGINAL)
                .addListener(
                        new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(
                                    @Nullable GlideException e,
                                    Object model,
                                    Target<Drawable> target,
                                    boolean isFirstResource) {
                                // On failure the user sees an error and the poster closes;
                                // returning false lets Glide carry on with its default failure
                                // handling.
                                Toasty.error(BaseActivity.this, "图片错误,海报生成失败").show();
                                clearPoster();
                                return false;
                            }
                            @Override
                            public boolean onResourceReady(
                                    Drawable resource,
                                    Object model,
                                    Target<Drawable> target,
                                    DataSource dataSource,
                                    boolean isFirstResource) {
                                // Returning false lets Glide place the drawable into posterImage
                                // itself.
                                return false;
                            }
                        })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(posterImage);
        findViewById(R.id.poster_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.poster_layout).setOnClickListener(v -> onPosterLayoutClick(v));
        findViewById(R.id.clear_poster).setOnClickListener(v -> onClearPosterClick(v));
        TextView title = view.findViewById(R.id.poster_video_name);
        title.setText(vodData.vod_name);
        posterParent.addView(view);
        // The QR code encodes the user's share URL as a square bitmap 100 dp wide, converted to
        // pixels for the current screen.
        Bitmap qrCodeUrl =
                CreateQrCodeUtils.createQRCodeBitmap(
                        Constant.appConfig.user.share_url,
                        AutoSizeUtils.dp2px(this, 100),
                        AutoSizeUtils.dp2px(this, 100));
        ((ImageView) view.findViewById(R.id.poster_qr_code)).setImageBitmap(qrCodeUrl);
        // The save button receives the inflated poster view itself, so what gets saved is whatever
        // that view shows when tapped.
        findViewById(R.id.storage_poster).setOnClickListener((v) -> savePoster(view, vodData, v));
    }

    /**
     * Only hides the poster and detaches two listeners; the inflated content stays in posterParent
     * until showPoster removes it.
     */
    private void clearPoster() {
        posterShowing = false;
        findViewById(R.id.poster_layout).setVisibility(View.GONE);
        findViewById(R.id.poster_layout).setOnClickListener(null);
        findViewById(R.id.clear_poster).setOnClickListener(null);
    }

    /**
     * 清除反馈窗口
     */
    public void clearFeedbackWindow() {
        // Also wipes the typed text and the selected feedback type, so the next showFeedbackWindow
        // starts empty.
        feedbackShowing = false;
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.feedback_clear);
        findViewById(R.id.feedback_layout).setVisibility(View.GONE);
        findViewById(R.id.feedback_layout).startAnimation(startAnimation);
        findViewById(R.id.clear_feedback).setOnClickListener(null);
        ((EditText) findViewById(R.id.user_feedback_content)).setText("");
        findViewById(R.id.submit).setOnClickListener(null);
        findViewById(R.id.feedback_layout).setOnClickListener(null);
        feedbackAdapter.setRecord(null);
        findViewById(R.id.video_feedback_button).setOnClickListener(null);
        clearKeyboard();
    }

    /**
     * 清除公告弹窗
     */
    public void clearNoticeDialog() {
        findViewById(R.id.notice_dialog).setVisibility(View.GONE);
        findViewById(R.id.notice_dialog).setOnClickListener(null);
        findViewById(R.id.notice_link).setOnClickListener(null);
        findViewById(R.id.clear).setOnClickListener(null);
        findViewById(R.id.clear_notice).setOnClickListener(null);
    }

    public void clearOptionLayout() {
        Animation hideAnimation =
                AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_end);
        LinearLayout optionLayout = findViewById(R.id.short_video_option_layout);
        // The layouts are hidden only in onAnimationEnd so the exit animation is visible; the
        // background listener is removed immediately.
        hideAnimation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        findViewById(R.id.short_video_option_parent_layout).setVisibility(View.GONE);
                        optionLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });
        optionLayout.startAnimation(hideAnimation);
        findViewById(R.id.short_video_option_parent_layout).setOnClickListener(null);
    }

    private void copyComment(VideoComment.VideCommentData videCommentData, View v) {
        // Copies the comment text to the clipboard, then closes the options panel.
        SystemUtils.setClipboard(this, videCommentData.comment_content);
        clearOptionLayout();
    }
    private void deleteComment(View v) {
        // 删除评论按钮点击事件
        clearOptionLayout();
    }
    private void onOptionBackgroundClick(View v) {
        // 评论的背景布局点击事件
        clearOptionLayout();
    }
    private void onPosterLayoutClick(View v) {
        // 背景点击事件
        clearPoster();
    }

    // 清理海报布局
    private void onClearPosterClick(View v) {
        clearPoster();
    }

    // 保存海报到系统相册
    private void savePoster(View view, VideoInformation videoInformation, View v) {
        // The poster view is rendered to a bitmap and saved as the video name plus a fixed suffix;
        // a null bitmap shows an error instead. The poster closes in both cases.
        Bitmap bitmap = BaseUtils.viewChangeBitmap(view);
        if (bitmap != null) {
            BaseUtils.saveImageToGallery(this, bitmap, videoInformation.vod_name + "海报.jpg");
            Toasty.success(this, "海报已经保存到系统相册中").show();
        } else {
            Toasty.error(this, "保存失败").show();
        }
        clearPoster();
    }

    private void onUploadCancelClick(View v) {
        clearUploadDialog();
    }

    /**
     * 拒绝
     */
    private void onPermissionDeclined(RelativeLayout layout, View v) {
        layout.setVisibility(View.GONE);
        // Writing false means a later checkAndRequestPermission does nothing; commit writes
        // synchronously before init runs.
        sp.edit().putBoolean(Constant.FIRST_REQUEST_PERMISSION, false).commit();
        init();
    }

    /**
     * 同意
     */
    private void onPermissionAgreed(RelativeLayout layout, View v) {
        layout.setVisibility(View.GONE);
        // The agreement flag goes through SPUtils rather than sp, then the permission check and
        // request follow.
        SPUtils.putBoolean("user_agreement", true, this);
        findViewById(R.id.dialog_layout).setVisibility(View.GONE);
        checkAndRequestPermission();
    }

    private void copyShareLink(View v) {
        // Clears Constant.enableAutoPaste before copying the share URL, then confirms with a toast
        // and closes the share panel.
        Constant.enableAutoPaste = false;
        SystemUtils.setClipboard(this, Constant.appConfig.user.share_url);
        Toasty.success(this, "复制链接成功").show();
        shareClear();
    }

    private void onSharePosterClick(VideoInformation vodData, View v) {
        // The poster is opened first and the share panel closed after, so the user moves straight
        // from one overlay to the other.
        showPoster(vodData);
        shareClear();
    }

    private void shareClear() {
        // Mirrors shareShow: the background is hidden at once, the sheet plays its exit animation,
        // and the share listeners are detached.
        shareShowing = false;
        shareParent.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anthology_end);
        shareLayout.setVisibility(View.GONE);
        shareLayout.startAnimation(animation);
        shareParent.setOnClickListener(null);
        findViewById(R.id.invitation_cancel).setOnClickListener(null);
        findViewById(R.id.share_copy_app_link).setOnClickListener(null);
        findViewById(R.id.invitation_cancel_preserve).setOnClickListener(null);
    }

    private void onShareCloseClick(View v) {
        shareClear();
    }

    private void onShareCancelClick(View v) {
        shareClear();
    }

    /**
     * 反馈窗口的关闭点击事件
     */
    private void onFeedbackCloseClick(View v) {
        clearFeedbackWindow();
    }

    /**
     * 关闭公告
     */
    private void onNoticeClearClick(View v) {
        clearNoticeDialog();
    }

    /**
     * 关闭公告且不再展示
     */
    private void onNoticeNoMoreClick(Notice notice, View v) {
        // Both keys are written through the same editor with two commits, so notice_status is
        // stored first and notice_id second, each synchronously.
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("notice_status", true).commit();
        edit.putInt("notice_id", notice.id).commit();
        clearNoticeDialog();
    }

    /**
     * 打开通知网址
     */
    private void openNoticeUrl(Notice notice, View v) {
        // ACTION_VIEW lets the system choose which app opens the notice URL; showNoticeDialog
        // wires this only when the URL is not blank.
        Uri uri = Uri.parse(notice.url);
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * 公告布局消失事件
     */
    private void onNoticeDismissClick(View v) {
        clearNoticeDialog();
    }

    /**
     * 更新网址
     */
    private void openUpdateUrl(Version version, View v) {
        // A fixed default is used when app_url is null or empty; a value made only of spaces is
        // passed through unchanged.
        String url = "https://127.0.0.1/";
        if (version.app_url != null && !"".equals(version.app_url)) {
            url = version.app_url;
        }
        BaseUtils.webLink(this, url);
    }

    /**
     * 清理上传页面
     */
    private void clearUploadDialog() {
        // Hides the update dialog and detaches its background, cancel and upload listeners.
        findViewById(R.id.upload_layout).setVisibility(View.GONE);
        findViewById(R.id.upload_layout).setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(null);
        findViewById(R.id.upload).setOnClickListener(null);
    }

    /**
     * 提交反馈
     */
    private void submitFeedback2(VideoInformation vodData, View v) {
        // Checks run in order: a feedback type must be selected, then the text must be non-empty.
        // Either failure shows a toast and returns with the window still open; text made only of
        // spaces passes, since it is compared only with "".
        FeedbackObj feedback = feedbackAdapter.getRecord();
        if (feedback == null) {
            ToastUtil.showShort(this, "还未选择反馈的信息");
            return;
        }
        // 处理用户的反馈信息

        EditText editText = findViewById(R.id.user_feedback_content);
        String content = editText.getText().toString();
        if ("".equals(content)) {
            ToastUtil.showShort(this, "请输入反馈内容");
            return;
        }

        // The video description joins the video name, a fixed episode label, a fixed app version
        // and the video id into one string sent with the feedback.
        String videoInfo = "";
        videoInfo += "短剧名称：" + vodData.vod_name;
        videoInfo += " (" + "第1集" + ")、" + "APP版本：" + "3.1.2" + "、视频id：" + vodData.vod_id;

        // The request is queued asynchronously; its result shows only as a toast later, because
        // the window closes right after enqueue without waiting.
        NetWorkApi.generate()
                .submitFeedback(videoInfo, content, feedback.type_id)
                .enqueue(
                        new MyCallback<String>() {
                            @Override
                            public void error(String msg) {
                                ToastUtil.showShort(BaseActivity.this, msg);
                            }

                            @Override
                            public void success(String data) {
                                ToastUtil.showShort(BaseActivity.this, "反馈成功");
                            }
                        });

        clearFeedbackWindow();
    }

    /**
     * 需要权限点击 针对于权限认证的判断和执行
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkAndRequestPermission() {
        // Runs only while FIRST_REQUEST_PERMISSION is unset or true. It is set false before
        // asking, so this block runs once per install unless the flag is reset elsewhere.
        if (sp.getBoolean(Constant.FIRST_REQUEST_PERMISSION, true)) {
            findViewById(R.id.tips_authority).setVisibility(View.VISIBLE);
            sp.edit().putBoolean(Constant.FIRST_REQUEST_PERMISSION, false).commit();
            {
                // Only permissions from the permissions field that are not yet granted are
                // requested. If none are missing no request is made, and
                // onRequestPermissionsResult does not run to hide the tips view shown above.
                List<String> deniedPermissionList = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissionList.add(permissions[i]);
                    }
                }
                if (deniedPermissionList.size() != 0) {
                    String[] deniedPermissions = new String[deniedPermissionList.size()];
                    deniedPermissionList.toArray(deniedPermissions);
                    // Request code 1024 is not checked in onRequestPermissionsResult, which hides
                    // the tips and calls init for any result.
                    requestPermissions(deniedPermissions, 1024);
                }
            }
        }
    }

    /**
     * 展示反馈窗口 设置动画效果显示窗口，为反馈选择的文本内容设置监听器，处理反馈提交点击事件
     */
    public void showFeedbackWindow(VideoInformation vodData) {
        // The flag is set first so back can close the panel at once; notifyDataSetChanged redraws
        // the feedback types, which clearFeedbackWindow left with no selection.
        feedbackShowing = true;
        feedbackAdapter.notifyDataSetChanged();
        Animation startAnimation = AnimationUtils.loadAnimation(this, R.anim.feedback_start);
        findViewById(R.id.feedback_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.feedback_layout).startAnimation(startAnimation);
        findViewById(R.id.clear_feedback).setOnClickListener(v -> onFeedbackCloseClick(v));
        findViewById(R.id.video_feedback_button)
                .setOnClickListener(
                        v -> {
                            // Video feedback opens a separate screen and closes this panel,
                            // dropping any text already typed.
                            startActivity(new Intent(this, RecordVideoFeedbackActivity.class));
                            clearFeedbackWindow();
                        });
        findViewById(R.id.submit).setOnClickListener(v -> submitFeedback2(vodData, v));
        // The empty listener makes the panel take taps, so they do not reach the views behind it.
        findViewById(R.id.feedback_layout).setOnClickListener(v -> {});
    }

    /**
     * 展示公告弹窗 为内容启用滚动移动方式，将标题和内容文本设置为给定公告中的标题和内容， 并设置点击事件侦听器以打开通知网址
     */
    public void showNoticeDialog(Notice notice) {
        // The empty listener on the dialog takes taps so content behind it cannot be pressed while
        // the notice is open.
        findViewById(R.id.notice_dialog).setVisibility(View.VISIBLE);
        findViewById(R.id.notice_dialog).setOnClickListener(v -> {});
        ((TextView) findViewById(R.id.notice_content))
                .setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.notice_title)).setText(notice.title);
        ((TextView) findViewById(R.id.notice_content)).setText(notice.content);
        // The link appears only when both the link text and the URL are present; the URL is
        // trimmed before the empty check but the link text is not.
        if (notice.tips != null && !"".equals(notice.tips) && notice.url != null && !"".equals(notice.url.trim())) {
            ((TextView) findViewById(R.id.notice_link)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.notice_link)).setText(notice.tips);
            ((TextView) findViewById(R.id.notice_link))
                    .setOnClickListener(v -> openNoticeUrl(notice, v));
        }
        findViewById(R.id.clear).setOnClickListener(v -> onNoticeDismissClick(v));
        findViewById(R.id.clear_notice).setOnClickListener(v -> onNoticeClearClick(v));
        // This close route also saves the notice id through onNoticeNoMoreClick; the other two
        // only hide the dialog.
        findViewById(R.id.no_more_clear).setOnClickListener(v -> onNoticeNoMoreClick(notice, v));
    }

    // 设置用户点击的查看响应事件
    public void showOptionLayout(VideoComment.VideCommentData videCommentData) {
        Animation showAnimation =
                AnimationUtils.loadAnimation(this, R.anim.anim_short_video_list_start);
        LinearLayout optionLayout = findViewById(R.id.short_video_option_layout);
        findViewById(R.id.short_video_option_parent_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.short_video_option_parent_layout)
                .setOnClickListener(v -> onOptionBackgroundClick(v));
        optionLayout.setVisibility(View.VISIBLE);
        optionLayout.startAnimation(showAnimation);
        findViewById(R.id.copy_comment_button)
                .setOnClickListener(click -> copyComment(videCommentData, click));
        // is_own equal to 1 shows delete and hides report; any other value does the opposite. The
        // hidden button's listener is set to null so only the visible one responds.
        if (videCommentData.is_own == 1) {
            findViewById(R.id.delete_comment_button).setVisibility(View.VISIBLE);
            findViewById(R.id.report_comment_button).setVisibility(View.GONE);
            findViewById(R.id.delete_comment_button).setOnClickListener(v -> deleteComment(v));
            findViewById(R.id.report_comment_button).setOnClickListener(null);
        } else {
            findViewById(R.id.delete_comment_button).setVisibility(View.GONE);
            findViewById(R.id.report_comment_button).setVisibility(View.VISIBLE);
            findViewById(R.id.delete_comment_button).setOnClickListener(null);
            findViewById(R.id.report_comment_button).setOnClickListener(v -> {});
        }
    }

    /**
     * 显示版本更新弹窗
     */
    public void showUploadDialog(Version version) {
        findViewById(R.id.upload_layout).setVisibility(View.VISIBLE);
        ((TextView) findViewById(butterknife.R.id.title)).setText(version.app_title);
        ((TextView) findViewById(R.id.upload_desc)).setText(version.app_desc);
        ((TextView) findViewById(R.id.upload_desc))
                .setMovementMethod(ScrollingMovementMethod.getInstance());
        ((TextView) findViewById(R.id.app_version)).setText("新版本：" + version.app_version);
        // update_time is in seconds; multiplying by 1000L does the math in long, because in int a
        // value such as 3,000,000 times 1000 would overflow. The format uses the device's default
        // locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((TextView) findViewById(R.id.upload_time)).setText("更新时间：" + sdf.format(version.update_time * 1000L));
        findViewById(R.id.upload_layout).setOnClickListener(v -> {});
        // force_update 0 lets the user dismiss the dialog with cancel; any other value hides
        // cancel, leaving only the upload button.
        if (version.force_update == 0) {
            findViewById(R.id.cancel).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setOnClickListener(v -> onUploadCancelClick(v));
        } else {
            findViewById(R.id.cancel).setVisibility(View.GONE);
        }
        findViewById(R.id.upload).setOnClickListener(v -> openUpdateUrl(version, v));
    }

    /**
     * 展示分享的界面样式
     */
    public void shareShow(VideoInformation vodData) {
        // Tapping the dimmed background or the cancel button closes the sheet; the copy button
        // copies the share link, and the poster button builds a poster for this vodData.
        shareShowing = true;
        shareParent.setVisibility(View.VISIBLE);
        shareParent.setOnClickListener(this::onShareCloseClick);
        shareLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anthology_appearance);
        shareLayout.startAnimation(animation);
        findViewById(R.id.invitation_cancel).setOnClickListener(this::onShareCancelClick);
        findViewById(R.id.share_copy_app_link).setOnClickListener(this::copyShareLink);
        findViewById(R.id.invitation_cancel_preserve)
                .setOnClickListener((v) -> onSharePosterClick(vodData, v));
    }

    // 跳转到指定分类
    public void skipClassification() {
        // Behaves exactly like a tap on videoButton: page 1 with the white navigation bar styling.
        onClick(videoButton);
    }
}
