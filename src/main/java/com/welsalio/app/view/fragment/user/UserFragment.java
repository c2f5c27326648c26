/*
 * Builds the user tab. onCreateView inflates the layout once, keeps it in rootView, and wires each
 * entry row to a handler that opens another screen. onResume refreshes the name and status lines
 * from the shared Constant.user, and the same field decides whether tapping the head opens login
 * or the profile. Three overlays live inside the same layout: a share sheet, a poster panel and an
 * invitation-code panel. Each show method makes its overlay visible and attaches click listeners,
 * and the matching hide or clear method hides it and detaches them. isPoster and isShowInvitation
 * track whether the poster and invitation panels are open.
 */
package com.welsalio.app.view.fragment.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalio.ad.ADError;
import com.welsalio.ad.AdInfo;
import com.welsalio.ad.AdSDKUtils;
import com.welsalio.ad.OnAdvertisementListener;
import com.welsalio.Constant;
import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.UserApi;
import com.welsalio.app.api.interfaces.UserNetWorkService;
import com.welsalio.app.utlis.CreateQrCodeUtils;
import com.welsalio.app.utlis.StringCheckUtils;
import com.welsalio.app.view.activity.collection.UserCollectionActivity;
import com.welsalio.app.view.activity.download.DownLoadActivity;
import com.welsalio.app.view.activity.history.TextHistoryRecordActivity;
import com.welsalio.app.view.activity.user.module.UserHomePageActivity;
import com.welsalio.app.view.activity.user.module.other_function.UserLoginActivity;
import com.welsalio.short_video.activity.RequestVideoActivity;
import com.welsalio.app.view.activity.webview.WebViewActivity;
import com.welsalio.app.view.activity.user.settings.function.NoticeActivity;
import com.welsalio.app.web.SkipWebActivity;
import com.welsalio.global.utils.BaseUtils;
import com.welsalio.app.view.activity.user.module.AppIntroduceActivity;
import com.welsalio.short_video.activity.OpinionFeedbackActivity;
import com.welsalio.short_video.activity.SettingActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class UserFragment extends Fragment {

    private TextView userName;
    private TextView userStatus;
    private RelativeLayout userLayout;
    private TextView userHomepage;
    private Button actionButton;
    private ImageView userImage;
    private FrameLayout invitationParentLayout;
    private LinearLayout invitationShareLayout;
    private EditText invitationInput;
    /**
     * Shown at a fixed 200 dp height only while native ads are enabled, and hidden again when the
     * ad completes or fails, so no empty gap stays in the list.
     */
    private FrameLayout adContainer;
    private UserNetWorkService userNetworkService;
    private SharedPreferences userSettingsPrefs;
    private Handler handler;
    private LoadingPopupView loadingPopup;
    private RecyclerView recyclerView;
    private View rootView;
    List<UserFunctionObj> functions = new ArrayList<>();

    /**
     * Set true by showPoster and false by clearPoster; it is public, so code holding the fragment
     * can ask whether the poster panel is currently open.
     */
    public boolean isPoster = false;
    /**
     * Set true by showInvitation and false by clearInvitation; like isPoster it is public so the
     * open state can be read from outside the fragment.
     */
    public boolean isShowInvitation = false;

    public UserFragment() {
    }

    /**
     * 初始化
     *
     * @param contentLayoutId 布局
     */
    public UserFragment(int contentLayoutId) {
        // onCreateView below inflates app_user_fragment itself without calling super, so the
        // layout id given here is not what the fragment shows.
        super(contentLayoutId);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only once per fragment instance; later calls return the cached
        // rootView with its listeners as they are, instead of inflating and wiring again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_user_fragment, container, false);
            // Back presses and taps outside cannot dismiss the loading popup, so once shown it
            // stays until code dismisses it.
            loadingPopup = new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).asLoading("加载中...");
            userSettingsPrefs = getContext().getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
            handler = new Handler();
            userNetworkService = UserApi.generate();
            // initViews looks up every widget through rootView, so it must run after the inflate
            // above.
            initViews();
            initData();
            initListeners();

        }
        return rootView;
    }

    private void initData() {
    }

    private void initViews() {
        invitationParentLayout = rootView.findViewById(R.id.invitation_parent_layout);
        invitationShareLayout = rootView.findViewById(R.id.invitation_share_layout);
        adContainer = rootView.findViewById(R.id.ad_container);
        if (AdSDKUtils.isNativeEnable()) {
            adContainer.setVisibility(View.VISIBLE);
            // dp2px turns 200 dp into pixels for the current screen, so the ad keeps the same
            // physical height across densities; LinearLayout params assume the container's parent
            // is a LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AutoSizeUtils.dp2px(getContext(), 200));
            adContainer.setLayoutParams(params);
            AdSDKUtils.nativeAd(new AdInfo.Buildr(getContext()).setContainer(adContainer).setListener(new OnAdvertisementListener() {
                @Override
                public void onShow() {

                }

                @Override
                public void onCompleted(boolean isPlayCompleted) {
                    // Once the ad finishes, the container is hidden so its 200 dp slot no longer
                    // takes space.
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(ADError adError) {
                    // A failed ad load hides the container as well, leaving the page as if ads
                    // were disabled.
                    adContainer.setVisibility(View.GONE);
                }
            }).build());
        } else {
            adContainer.setVisibility(View.GONE);
        }
        invitationInput = rootView.findViewById(R.id.invitation_input);
        userName = rootView.findViewById(R.id.user_name);
        userStatus = rootView.findViewById(R.id.user_status);
        userLayout = rootView.findViewById(R.id.user_layout);
        userHomepage = rootView.findViewById(R.id.user_homepage);
        userImage = rootView.findViewById(R.id.user_image);
        // The whole head layout and the homepage label share one handler, so both lead to the same
        // login or profile screen.
        userLayout.setOnClickListener(view -> {
            onUserClick(view);
        });
        userHomepage.setOnClickListener(view -> {
            onUserClick(view);
        });
        rootView.findViewById(R.id.user_history).setOnClickListener(view -> {
            onHistoryClick(view);
        });

        rootView.findViewById(R.id.user_collection).setOnClickListener(view -> {
            onCollectionClick(view);
        });
        rootView.findViewById(R.id.user_download).setOnClickListener(view -> {
            onDownloadClick(view);
        });
        rootView.findViewById(R.id.user_feedback).setOnClickListener(view -> {
            onFeedbackClick(view);
        });
        rootView.findViewById(R.id.user_setting).setOnClickListener(view -> {
            onSettingClick(view);
        });
        rootView.findViewById(R.id.advert).setOnClickListener(view -> {
            onAdvertClick(view);
        });
        rootView.findViewById(R.id.share).setOnClickListener(view -> {
            onShareClick(view);
        });
        rootView.findViewById(R.id.request_video).setOnClickListener(view -> {
            onRequestVideoClick(view);
        });
        rootView.findViewById(R.id.about_us).setOnClickListener(view -> {
            onAboutUsClick(view);
        });
        rootView.findViewById(R.id.contact_us).setOnClickListener(view -> {
            onContactUsClick(view);
        });
        rootView.findViewById(R.id.user_agreement).setOnClickListener(view -> {
            onUserAgreementClick(view);
        });
        rootView.findViewById(R.id.privacy_policy).setOnClickListener(view -> {
            onPrivacyPolicyClick(view);
        });
        rootView.findViewById(R.id.baidu_login).setOnClickListener(view -> {
            onBaiduLoginClick(view);
        });
    }

    private void initListeners() {
    }

    /**
     * Back from the login, profile, password change or reset screens, the head shows who is
     * logged in, or 未登录 once Constant.user is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        userName.setText(Constant.user == null ? "未登录" : Constant.user.getUser_nick_name());
        userStatus.setText(Constant.user == null ? "" : "已登录：" + Constant.user.getUser_phone());
    }

    /**
     * The head opens the login screen while no one is logged in, the profile once logged in.
     */
    private void onUserClick(View view) {
        startActivity(new Intent(getContext(), Constant.user == null ? UserLoginActivity.class : UserHomePageActivity.class));
    }

    private void onAdvertClick(View view) {
        startActivity(new Intent(getContext(), NoticeActivity.class));
    }


    private void onShareClick(View view) {
        shareShow();
    }

    private void onRequestVideoClick(View view) {
        startActivity(new Intent(getContext(), RequestVideoActivity.class));
    }

    private void onAboutUsClick(View view) {
        Intent intent = new Intent(getContext(), AppIntroduceActivity.class);
        intent.putExtra("title", "关于我们");

        intent.putExtra("content", "当前版本：3.1.2");
        startActivity(intent);

    }

    private void onContactUsClick(View view) {
        // The contact text from the app config is appended after two fixed lines; the \n breaks
        // keep each part on its own line in the introduce screen.
        String content = "如您使用中有任何关于内容相关的问题\n请及时联系我们,我们会尽快处理!\n" + Constant.appConfig.other.contact;
        Intent intent = new Intent(getContext(), AppIntroduceActivity.class);
        intent.putExtra("title", "联系我们");
        intent.putExtra("content", content);
        startActivity(intent);
    }


    private void onShareCancelClick(View view) {
        hideShareLayout();
    }

    private void onInvitationCancelClick(View view) {
        hideShareLayout();
    }

    private void onCopyAppLinkClick(View view) {
        Constant.updateClipboard = false;
        BaseUtils.setClipboard(getContext(), Constant.appConfig.user.share_url);
        Toasty.success(getContext(), "复制链接成功").show();
        // The share sheet closes after copying, which also detaches its button listeners.
        hideShareLayout();
    }

    private void onSharePosterClick(View view) {
        // The poster panel opens before the share sheet is hidden, so only the poster stays
        // visible afterwards.
        showPoster();
        hideShareLayout();
    }


    private void onClearInvitationClick(View view) {
        clearInvitation();
    }

    private void onSubmitInvitationClick(View view) {
        String invitation_code = invitationInput.getText().toString();
        // Codes that StringCheckUtils.isInvitationCode rejects stop here with an error toast, and
        // no request is sent.
        if (!StringCheckUtils.isInvitationCode(invitation_code)) {
            Toasty.error(getContext(), "您输入的不是一个有效的邀请码").show();
            return;
        }
        // A user may not submit their own code; this reads Constant.user, so the panel is expected
        // to be used only while someone is logged in.
        if (Constant.user.getInvitation_code().equals(invitation_code)) {
            Toasty.error(getContext(), "不可以输入自己的邀请码").show();
            return;
        }
        // The request runs asynchronously through MyCallback. On error only the message is shown,
        // so the panel stays open for another try. On success the message is shown and
        // clearInvitation closes the panel and empties the input.
        userNetworkService.invitation(invitation_code).enqueue(new MyCallback<String>() {
            @Override
            public void error(String msg) {
                Toasty.error(UserFragment.this.getContext(), msg).show();
            }

            @Override
            public void success(String msg) {
                Toasty.success(UserFragment.this.getContext(), msg).show();
                UserFragment.this.clearInvitation();
            }
        });
    }


    /**
     * Undoes shareShow: hides the dim background and the sheet, plays the slide-out animation, and
     * removes the three listeners shareShow attached so the hidden views no longer react.
     */
    private void hideShareLayout() {
        invitationParentLayout.setVisibility(View.GONE);
        Animation animDownHide = AnimationUtils.loadAnimation(getContext(), R.anim.anthology_end);
        invitationShareLayout.setVisibility(View.GONE);
        invitationShareLayout.startAnimation(animDownHide);
        invitationParentLayout.setOnClickListener(null);
        rootView.findViewById(R.id.invitation_cancel).setOnClickListener(null);
        rootView.findViewById(R.id.share_copy_app_link).setOnClickListener(null);
        rootView.findViewById(R.id.invitation_cancel_preserve).setOnClickListener(null);
    }


    private void showPoster() {
        isPoster = true;
        ((LinearLayout) rootView.findViewById(R.id.poster_parent)).removeAllViews();
        // The poster is inflated with no parent, so its root layout params are dropped and addView
        // below gives it the container's default params.
        View posterView = LayoutInflater.from(getContext()).inflate(R.layout.poster, null);
        ImageView poster_image = posterView.findViewById(R.id.poster_image);
        rootView.findViewById(R.id.poster_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.poster_layout).setOnClickListener(view -> {
            onPosterLayoutClick(view);
        });
        rootView.findViewById(R.id.clear_poster).setOnClickListener(view -> {
            onClearPosterClick(view);
        });
        ((LinearLayout) rootView.findViewById(R.id.poster_parent)).addView(posterView);
        // The QR code encodes the configured share URL in a square of 100 dp per side converted to
        // pixels; with a display density of 3.0, 100 dp becomes a 300 by 300 pixel bitmap.
        Bitmap bitmap = CreateQrCodeUtils.createQRCodeBitmap(Constant.appConfig.user.share_url, AutoSizeUtils.dp2px(getContext(), 100), AutoSizeUtils.dp2px(getContext(), 100));
        ImageView poster_qr_code = posterView.findViewById(R.id.poster_qr_code);
        poster_qr_code.setImageBitmap(bitmap);
        // The lambda captures this call's posterView, so saving always renders the poster built
        // here, not a later one.
        rootView.findViewById(R.id.storage_poster).setOnClickListener(view -> {
            savePoster(posterView, view);
        });
    }

    private void onPosterLayoutClick(View view) {
        clearPoster();
    }

    private void onClearPosterClick(View view) {
        clearPoster();
    }

    private void savePoster(View posterView, View view) {
        // The poster view is drawn into a bitmap; a null result takes the error path and nothing
        // is written to the gallery.
        Bitmap bitmap = BaseUtils.viewChangeBitmap(posterView);
        if (bitmap != null) {
            BaseUtils.saveImageToGallery(getContext(), bitmap, "懒懒视频海报.jpg");
            Toasty.success(getContext(), "海报已经保存到系统相册中").show();
        } else {
            Toasty.error(getContext(), "保存失败").show();
        }
        // The poster panel closes whether saving succeeded or not.
        clearPoster();
    }

    private void onHistoryClick(View view) {
        startActivity(new Intent(getContext(), TextHistoryRecordActivity.class));
    }

    private void onCollectionClick(View view) {
        startActivity(new Intent(getContext(), UserCollectionActivity.class));
    }

    private void onUserAgreementClick(View view) {
        // The page name is appended to the server host by the two-argument startActivity below,
        // which opens it in SkipWebActivity with this title.
        startActivity("用户协议", "agreement.html");
    }

    private void onPrivacyPolicyClick(View view) {
        startActivity("隐私政策", "privacy.html");
    }

    private void onBaiduLoginClick(View view) {
        startActivity(new Intent(getContext(), WebViewActivity.class));

    }

    private void onDownloadClick(View view) {
        startActivity(new Intent(getContext(), DownLoadActivity.class));
    }

    private void onFeedbackClick(View view) {
        startActivity(new Intent(getContext(), OpinionFeedbackActivity.class));
    }

    private void onSettingClick(View view) {
        startActivity(new Intent(getContext(), SettingActivity.class));
    }

    /**
     * Pairs a label with an icon resource id; as a non-static inner class, every instance holds a
     * reference to its UserFragment.
     */
    public class UserFunctionObj {
        public String text;
        public int icon;

        public UserFunctionObj(String text, int icon) {
            this.text = text;
            this.icon = icon;
        }
    }

    //分享弹窗显示
    public void shareShow() {
        //分享弹窗打开
        invitationParentLayout.setVisibility(View.VISIBLE);
        // Tapping the dimmed background closes the sheet in the same way as the cancel button.
        invitationParentLayout.setOnClickListener(view -> {
            onShareCancelClick(view);
        });
        invitationShareLayout.setVisibility(View.VISIBLE);
        // The slide-in animation starts only after the sheet is made visible, so it plays on a
        // shown view.
        Animation toUp = AnimationUtils.loadAnimation(getContext(), R.anim.anthology_appearance);
        //分享弹窗显示动画
        invitationShareLayout.startAnimation(toUp);
        rootView.findViewById(R.id.invitation_cancel).setOnClickListener(view -> {
            onInvitationCancelClick(view);
        });
        rootView.findViewById(R.id.share_copy_app_link).setOnClickListener(view -> {
            onCopyAppLinkClick(view);
        });
        // Despite its id, this button opens the poster panel through onSharePosterClick rather
        // than cancelling.
        rootView.findViewById(R.id.invitation_cancel_preserve).setOnClickListener(view -> {
            onSharePosterClick(view);
        });
    }

    public void showInvitation() {
        isShowInvitation = true;
        // The panel is made visible before the animation starts so the entry animation can be
        // seen.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.feedback_start);
        rootView.findViewById(R.id.invitation_layout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.invitation_layout).startAnimation(anim);
        // An empty click listener makes the panel consume taps, so touches on its blank areas do
        // not fall through to the rows beneath it.
        rootView.findViewById(R.id.invitation_layout).setOnClickListener(view -> {
            return;
        });
        ((TextView) rootView.findViewById(R.id.invitation_content)).setText(Constant.appConfig.user.invitation_rule);
        ((TextView) rootView.findViewById(R.id.invitation_content)).setMovementMethod(ScrollingMovementMethod.getInstance());
        rootView.findViewById(R.id.clear_invitation).setOnClickListener(view -> {
            onClearInvitationClick(view);
        });
        rootView.findViewById(R.id.submit).setOnClickListener(view -> {
            onSubmitInvitationClick(view);
        });
    }

    /**
     * 清除邀请码弹窗
     */
    public void clearInvitation() {
        isShowInvitation = false;
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.feedback_clear);
        rootView.findViewById(R.id.invitation_layout).setVisibility(View.GONE);
        // The panel is set to GONE before the exit animation is started, matching the order
        // hideShareLayout uses.
        rootView.findViewById(R.id.invitation_layout).startAnimation(anim);
        // Removing the listeners set in showInvitation means the hidden panel and its buttons no
        // longer respond.
        rootView.findViewById(R.id.invitation_layout).setOnClickListener(null);
        rootView.findViewById(R.id.submit).setOnClickListener(null);
        rootView.findViewById(R.id.clear_invitation).setOnClickListener(null);
        // The input is emptied here, so the next showInvitation starts blank after both a
        // successful submit and a cancel.
        invitationInput.setText("");
    }

    /**
     * 清除海报
     */
    public void clearPoster() {
        isPoster = false;
        rootView.findViewById(R.id.poster_layout).setVisibility(View.GONE);
        // Only the panel and its listeners are reset; the poster view stays inside poster_parent
        // until the next showPoster removes it.
        rootView.findViewById(R.id.poster_layout).setOnClickListener(null);
        rootView.findViewById(R.id.clear_poster).setOnClickListener(null);

    }

    /**
     * This overload takes two strings, so it does not clash with Fragment.startActivity(Intent),
     * which it calls at the end. The URL is getService() plus uri, so a host ending in api gives
     * api/privacy.html for the privacy page.
     */
    public void startActivity(String title, String uri) {
        Intent intent = new Intent(getContext(), SkipWebActivity.class);
        intent.putExtra("url", getService() + uri);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    public String getService() {
        // Ensures exactly one slash between host and page name when the host lacks a trailing
        // slash: a host h becomes h/, and a host already ending in / is returned unchanged.
        return com.welsalio.Constant.VIDEO_SERVER_HOST.endsWith("/") ? com.welsalio.Constant.VIDEO_SERVER_HOST : com.welsalio.Constant.VIDEO_SERVER_HOST + "/";
    }


}
