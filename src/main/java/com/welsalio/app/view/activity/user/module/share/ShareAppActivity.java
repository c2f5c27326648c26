/*
 * Shows the signed-in user's invitation code, invitation count, points and a QR code of the app
 * link. It also offers a share popup to copy that link or save the QR code to the gallery.
 * onCreate builds the API client and loading popup before init binds views, and onResume loads the
 * user profile into those views. loadUserInfo runs again on each resume until it first succeeds,
 * and again after a successful exchange. The popup's listeners are bound by shareShow and cleared
 * by hideShare, so its buttons only act while it is shown.
 */
package com.welsalio.app.view.activity.user.module.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.Constant;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.utlis.QRCodeUtils;
import com.welsalio.app.utlis.often.DeviceUtils;
import com.welsalio.app.utlis.often.ImageUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import config.AppConfig;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

import com.welsalio.app.api.interfaces.UserNetWorkService;

public class ShareAppActivity extends BaseApplication {
    /**
     * Set true only by a successful profile load, so onResume keeps retrying the load on every
     * resume until one succeeds.
     */
    private boolean userInfoLoaded = false;
    private LinearLayout invitationLayout;
    private UserNetWorkService userApi;
    private LoadingPopupView loadingPopup;
    private FrameLayout popupLayout;
    private TextView invitationCount;
    private TextView invitationCodeText;
    /**
     * Static, so the most recently loaded code is held across instances of this screen; written by
     * loadUserInfo and read by the copy-code handler.
     */
    private static String invitationCodeValue = "";
    private TextView money;
    private TextView ruleContent;
    /**
     * Built once in init; stays null when Constant.version is null, and in that case the save
     * button that reads it is never bound.
     */
    private Bitmap qrCodeBitmap;
    private ImageView qrCodeImage;

    /**
     * Shows the blocking loading popup, then fetches the profile asynchronously and fills the text
     * views from the callback.
     */
    private void loadUserInfo() {
        loadingPopup.show();
        userApi.getUserInfo().enqueue(new MyCallback<User>() {

            @Override
            public void success(User data) {

                // Stores the fetched user in the shared Constant.user field before updating this
                // screen's views.
                Constant.user = data;
                //显示分享信息
                invitationCodeText.setText("我的邀请码：" + data.getInvitation_code());
                invitationCodeValue = data.getInvitation_code();
                invitationCount.setText(data.getInvitation_count() + "");
                money.setText(data.getUser_points() + "");
                TextView Hello_user= findViewById(R.id.welcome);
                Hello_user.setText("欢迎：" + data.getUser_nick_name());
                loadingPopup.dismiss();
                // Flag is set last, after the views are filled, so the next onResume skips
                // reloading.
                userInfoLoaded = true;
            }

            @Override
            public void loginInvalid(String tips, Context context, boolean is_share) {
                // Passes this activity and true to the base handler rather than the context it was
                // given.
                super.loginInvalid(tips, ShareAppActivity.this, true);
            }

            @Override
            public void error(String errMsg) {
                Toasty.error(ShareAppActivity.this, errMsg).show();
                // A failed load shows the error and closes the screen, so reopening it starts a
                // fresh attempt.
                finish();
            }
        });
    }

    private void hideShare() {
        popupLayout.setVisibility(View.GONE);
        // The exit animation still plays on invitationLayout even though it is made GONE first.
        Animation out = AnimationUtils.loadAnimation(this, R.anim.anthology_end);
        invitationLayout.setVisibility(View.GONE);
        invitationLayout.startAnimation(out);
        // Clearing the overlay and popup button listeners leaves them inert until shareShow binds
        // them again.
        popupLayout.setOnClickListener(null);
        findViewById(R.id.cancel).setOnClickListener(null);
        findViewById(R.id.copy_app_link).setOnClickListener(null);
        findViewById(R.id.preserve).setOnClickListener(null);
    }

    /**
     * 分享
     */
    private void shareShow() {
        //显示出分享弹窗
        popupLayout.setVisibility(View.VISIBLE);
        // Tapping the dimmed overlay outside the invitation panel closes the popup.
        popupLayout.setOnClickListener(this::onPopupTouched);

        //显示分享内容，并绑定动作
        invitationLayout.setVisibility(View.VISIBLE);
        Animation in = AnimationUtils.loadAnimation(this, R.anim.anthology_appearance);
        invitationLayout.startAnimation(in);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
        //分享APP

        findViewById(R.id.copy_app_link).setOnClickListener(this::onCopyLinkClick);
        findViewById(R.id.preserve).setOnClickListener(this::onSaveQrClick);

    }

    /**
     * Binds the navigation buttons, looks up the views that loadUserInfo fills, shows
     * AppConfig.rules, and only then builds the QR code and share buttons.
     */
    private void init() {
        //绑定按钮
        findViewById(R.id.receive_reward_button).setOnClickListener(this::onReceiveRewardClick);
        findViewById(R.id.invitation_button).setOnClickListener(this::onInvitationRecordClick);
        findViewById(R.id.integral_button).setOnClickListener(this::onIntegralRecordClick);
        //初始化页面


        ruleContent = findViewById(R.id.rule_content);
        qrCodeImage = findViewById(R.id.or_code);
        //显示规则
        ruleContent.setText(AppConfig.rules);
        //对分享布局进行设置
        popupLayout = findViewById(R.id.layout);
        invitationLayout = findViewById(R.id.invitation_layout);

        //对分享邀请布局进行设置
        invitationCount = findViewById(R.id.invitation_count);
        money = findViewById(R.id.money);
        invitationCodeText = findViewById(R.id.invitation_code_text);


        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_icon);
        // Without version data the method stops here, so the QR image stays empty and the copy,
        // share and receive buttons are never bound.
        if (Constant.version == null) {
            return;
        }
        // Encodes Constant.version.app_url into a 200 by 200 bitmap, black on white, with the app
        // icon passed as the logo.
        qrCodeBitmap = QRCodeUtils.createQRCodeBitmap(Constant.version.app_url, 200, 200, "UTF-8",
                "H", "1", Color.BLACK, Color.WHITE, logo, 0.2F);
        qrCodeImage.setImageBitmap(qrCodeBitmap);


        initShareButtons();

    }

    private void onPopupTouched(View v) {

        hideShare();
    }

    private void onCancelClick(View v) {

        hideShare();
    }

    private void onCopyLinkClick(View v) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Reads Constant.version without a null check. This listener is only reachable through the
        // share button, which init binds only after version was non-null.
        ClipData clip = ClipData.newPlainText("Label", Constant.version.app_url);
        clipboardManager.setPrimaryClip(clip);
        Toasty.success(this, "已为您复制链接，快去发送给好友撒！").show();

        hideShare();
    }

    private void onSaveQrClick(View v) {
        // Always saves under the same file name; qrCodeBitmap is set here because this button is
        // only bound after init built it.
        ImageUtils.saveImageToGallery(this, qrCodeBitmap, "llsp.jpg");
        Toasty.success(this, "已将二维码保存到您的系统相册中").show();

        hideShare();
    }

    /**
     * 初始化分享邀请页面
     */
    private void initShareButtons() {


        // These three buttons are bound only when init got past the version check.
        findViewById(R.id.copy).setOnClickListener(this::onCopyCodeClick);
        findViewById(R.id.share_app_button).setOnClickListener(this::onShareClick);
        findViewById(R.id.receive_button).setOnClickListener(this::onReceiveClick);
    }

    private void onCopyCodeClick(View v) {
        //复制到剪切板
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies whatever code the last successful profile load stored in the static field.
        ClipData clip = ClipData.newPlainText("Label", invitationCodeValue);
        clipboardManager.setPrimaryClip(clip);
        Toasty.success(this, "已为您复制邀请码").show();

    }

    /**
     * 显示分享弹窗
     */
    private void onShareClick(View v) {
        shareShow();
    }

    /**
     * 兑换按钮
     */
    private void onReceiveClick(View v) {
        // Shows the blocking popup and calls the exchange endpoint; both success and error dismiss
        // it.
        loadingPopup.show();
        userApi.cash().enqueue(new MyCallback<String>() {
            @Override
            public void success(String data) {
                loadingPopup.dismiss();

                Toasty.success(ShareAppActivity.this, data).show();
                // Reloads the profile directly, regardless of userInfoLoaded, so the points and
                // counts reflect the exchange; this shows the loading popup again.
                loadUserInfo();
            }

            @Override
            public void error(String errMsg) {
                loadingPopup.dismiss();
                Toasty.error(ShareAppActivity.this, errMsg).show();
            }

            @Override
            public void loginInvalid(String tips, Context context, boolean is_share) {
                super.loginInvalid(tips, ShareAppActivity.this, true);
            }
        });


    }

    private void onReceiveRewardClick(View v) {
        startActivity(new Intent(this, ReceiveRewardActivity.class));
    }

    private void onInvitationRecordClick(View v) {
        startActivity(new Intent(this, InvitationRecordActivity.class));
    }

    private void onIntegralRecordClick(View v) {
        startActivity(new Intent(this, IntegralRecordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_app_layout);
        // On a simulator the layout is shown but nothing else is set up: userApi and loadingPopup
        // stay null and no button is bound.
        if (DeviceUtils.isSimulator(this)) {
            return;
        }
        userApi = UserApi.generate();


        // The popup cannot be closed by Back or by an outside tap, so only the request callbacks
        // dismiss it.
        loadingPopup = new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asLoading("加载中......");
        // Runs after userApi and loadingPopup exist, because the buttons bound here use both.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check skips loading on the simulator path, where onCreate returned before
        // creating userApi.
        if (!userInfoLoaded && userApi != null) {
            loadUserInfo();
        }
    }

}
