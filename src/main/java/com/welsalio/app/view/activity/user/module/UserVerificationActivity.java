/*
 * Confirms a user's phone number and password before the password update screen opens. A verify
 * tap first checks the phone format, then a slider captcha must be solved, and only then is a
 * login request sent. A successful login closes the screen recorded by AppManager and this one,
 * and opens the update screen. The phone number is prefilled from the launching intent.
 */
package com.welsalio.app.view.activity.user.module;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.utlis.user.CaptchaDialogs;
import com.welsalio.app.view.custom.SwipeCaptchaView;
import com.welsalio.app.view.text.AppManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

/**
 * 用户验证页面
 */
public class UserVerificationActivity extends BaseApplication {

    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private LoadingPopupView loadingPopup;

    /**
     * 初始化组件
     */
    private void init() {
        phoneInput = findViewById(R.id.phone_input);
        Intent intent = getIntent();
        phoneInput.setText(intent.getStringExtra("phone"));
        // The pattern accepts 11 digits starting with one of the listed three-digit prefixes:
        // 13912345678 passes, while 12912345678 fails because 12 is not a listed prefix.
        phoneInput.addValidator(new RegexpValidator("手机号格式错误", "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$"));
        passwordInput = findViewById(R.id.password_input);
        findViewById(R.id.verification_button).setOnClickListener(this::onVerifyClick);
    }

    /**
     * 验证点击事件
     *
     * @param view 视图
     */
    private void onVerifyClick(View view) {
        // validate shows the validator's message on the field; returning here stops before the
        // captcha appears.
        if (!phoneInput.validate()) return;
        CaptchaDialogs.showSlider(this, new CaptchaDialogs.CaptchaCallback() {
            @Override
            public void error(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView) {
                // A failed slide loads a new puzzle image and leaves the dialog open for another
                // try.
                CaptchaDialogs.replaceImage(UserVerificationActivity.this, swipeCaptchaView);
            }

            @Override
            public void success(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView) {
                dialog.dismiss();
                loadingPopup.show();
                // The fields are read only after the captcha is solved, so edits made while the
                // dialog was open are included.
                UserApi.generate().login(phoneInput.getText().toString(), passwordInput.getText().toString()).enqueue(new MyCallback<User>() {

                    /**
                     * 失败回调
                     * @param msg 错误信息
                     */
                    @Override
                    public void error(String msg) {
                        loadingPopup.dismiss();
                        Toasty.error(UserVerificationActivity.this, msg).show();
                    }

                    @Override
                    public void loginInvalid(String msg, Context context, boolean s) {
                        loadingPopup.dismiss();
                        // The superclass handling is given this activity as its context rather
                        // than the context passed in.
                        super.loginInvalid(msg, UserVerificationActivity.this, s);
                    }

                    @Override
                    public void success(User data) {
                        loadingPopup.dismiss();
                        // Closes the screen that AppManager recorded, then this one, so neither
                        // remains behind the update screen; the returned User is not stored.
                        AppManager.getAppManager().getRecord().finish();
                        Intent intent = new Intent(UserVerificationActivity.this, UserUpdatePasswordActivity.class);
                        intent.putExtra("phone", phoneInput.getText().toString());
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * 退出点击事件
     *
     * @param view 视图
     */
    private void onExitClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_verification_layout);
        UserVerificationActivity context = this;
        findViewById(R.id.exit).setOnClickListener(context::onExitClick);
        loadingPopup = new XPopup.Builder(this).asLoading("验证中...");
        init();
    }

}
