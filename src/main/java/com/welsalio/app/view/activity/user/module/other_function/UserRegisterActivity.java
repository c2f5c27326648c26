/*
 * Phone-number registration screen: the user passes a slider captcha, requests an SMS code, then
 * submits phone, password and code to the user API. A passed captcha calls startCountdown, which
 * disables the get-code button and sends the code request with a VerificationCallback. That
 * callback stores verifyKey and drives the per-second countdown through verifyTime, which is why
 * getCodeButton, loadingPopup, verifyKey and verifyTime are package-visible. Registering sends the
 * stored verifyKey and, on success, opens the login screen with the phone number and closes this
 * one. onCreate creates the popup, API client and Random before init attaches the listeners that
 * use them.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welsalio.app.AppState;
import com.welsalio.BaseApplication;
import com.welsalio.app.utlis.often.DeviceUtils;
import com.welsalio.app.utlis.user.CaptchaDialogs;
import com.welsalio.app.view.custom.SwipeCaptchaView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.Random;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

import config.AppConfig;

import com.welsalio.app.api.interfaces.UserNetWorkService;

public class UserRegisterActivity extends BaseApplication {
    /**
     * Reached on the third failed slider attempt, which closes the dialog and starts the count
     * again.
     */
    private static final int MAX_ERROR_COUNT = 3;  // 最大错误次数
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private MaterialEditText codeInput;
    private MaterialEditText invitationInput;
    private ImageView backgroundImage;
    /**
     * Package-visible so the verification callback and the countdown runnables can disable,
     * relabel and re-enable it.
     */
    TextView getCodeButton;
    private ImageView passwordToggle;

    private Random random;
    /**
     * Counts failed slider attempts across dialogs; it is reset to 0 only when it reaches
     * MAX_ERROR_COUNT, not on success.
     */
    private int errorCount = 0;  // 错误次数

    private UserNetWorkService userApi;

    // loading
    LoadingPopupView loadingPopup;
    /**
     * Set by VerificationCallback when a code request succeeds and sent with register; the field
     * starts null.
     */
    String verifyKey;  // 获取验证码的key

    /**
     * Seconds left on the resend lockout: startCountdown sets it, CountdownTickRunnable lowers it
     * and CountdownTimerTask restores it to the lockout length at the end.
     */
    int verifyTime = 60;  // 验证码倒计时

    // 输入框失去焦点监听
    private void onPhoneFocusChange(View v, boolean hasFocus) {
        // Validates when focus leaves the field, so a bad value is flagged as soon as the user
        // moves on.
        if (!hasFocus)
            phoneInput.validate();
    }

    private void onPasswordFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            passwordInput.validate();
    }

    private void onCodeFocusChange(View v, boolean hasFocus) {
        if (!hasFocus)
            codeInput.validate();
    }

    // 加载验证图片
    private void loadCaptchaImage(SwipeCaptchaView captchaView) {
        // Memory and disk caching are both off, so each call downloads its randomly chosen image
        // afresh.
        Glide.with(this)
                .asBitmap()
                .load(randomBackgroundUrl())  // 使用随机背景替换
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .addListener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        // Returning true marks the failure as handled, so Glide leaves the captcha
                        // view as it is.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        // The bitmap is set by hand so createCaptcha runs only after the new image
                        // is in the view.
                        captchaView.setImageBitmap(bitmap);  // 设置到 ImageView
                        captchaView.createCaptcha();  // 重新创建验证码
                        // Returning true stops Glide from also applying the bitmap to the target,
                        // since the view was already set above.
                        return true;
                    }
                })
                .into(captchaView);
    }

    /**
     * 请求短信验证码，成功后开始倒计时
     */
    private void startCountdown(int second, int buttonProhibitTime) {
        loadingPopup.show();
        // Disabling the button before queuing the request keeps a second tap from queuing another,
        // and setting verifyTime now makes the first tick count down from buttonProhibitTime.
        getCodeButton.setEnabled(false);
        verifyTime = buttonProhibitTime;
        // The callback owns what happens next: it dismisses the popup and either starts the
        // countdown or re-enables the button.
        userApi.getMobileCode(phoneInput.getText().toString()).enqueue(new VerificationCallback(this, buttonProhibitTime, second));
    }

    private void init() {

        // 获取切换密码可见性的图标
        passwordToggle = findViewById(R.id.see_button);

        // 退出
        findViewById(R.id.exit).setOnClickListener(this::onExitClick);

        // 跳转登录界面
        findViewById(R.id.login).setOnClickListener(this::onLoginClick);

        // 获取验证码
        getCodeButton = findViewById(R.id.get_code_button);

        // 初始化输入框
        phoneInput = findViewById(R.id.phone_input);
        passwordInput = findViewById(R.id.password_input);
        codeInput = findViewById(R.id.code_input);
        invitationInput = findViewById(R.id.invitation_input);

        // 添加验证规则
        phoneInput.addValidator(new RegexpValidator("手机号格式错误", "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$"));
        passwordInput.addValidator(new RegexpValidator("密码长度最少8位至18位", ".{8,18}"));
        codeInput.addValidator(new RegexpValidator("验证码小于6位", "^[0-9]{6}"));

        // 设置输入框失去焦点监听
        phoneInput.setOnFocusChangeListener(this::onPhoneFocusChange);

        passwordInput.setOnFocusChangeListener(this::onPasswordFocusChange);

        codeInput.setOnFocusChangeListener(this::onCodeFocusChange);

        // 设置按钮点击监听
        setupButtonListeners();
    }

    /**
     * Called from init only after passwordToggle and getCodeButton are found, since it attaches
     * listeners to them.
     */
    private void setupButtonListeners() {
        // 切换密码可见性
        passwordToggle.setOnClickListener(this::onPasswordToggleClick);

        // 获取验证码
        getCodeButton.setOnClickListener(this::onGetCodeClick);

        // 注册
        findViewById(R.id.register_button).setOnClickListener(this::onRegisterClick);
    }

    // 生成随机URL
    private String randomBackgroundUrl() {
        String[] urls = AppState.captchaImageUrls;
        // Picks one URL uniformly at random; an empty array makes nextInt throw
        // IllegalArgumentException, and random must already have been created in onCreate.
        return urls[random.nextInt(urls.length)];
    }

    // 切换密码可见性
    private void onPasswordToggleClick(View v) {
        // The toggle's selected state records whether the password is shown; each tap flips it and
        // switches the input type between visible and masked text.
        if (!passwordToggle.isSelected()) {
            passwordToggle.setSelected(true);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            passwordToggle.setSelected(false);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    // 获取验证码
    private void onGetCodeClick(View v) {
        // The phone must pass its validator before the captcha is shown, because the code is sent
        // to that number.
        if (!phoneInput.validate())
            return;

        CaptchaDialogs.showSlider(this, new CaptchaDialogs.CaptchaCallback() {
            @Override
            public void error(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView) {
                // With MAX_ERROR_COUNT at 3 the count goes 1, 2, 3, the dialog closes on the
                // third, and the count is set back to 0 so the next dialog allows three more
                // tries.
                errorCount += 1;
                if (errorCount == MAX_ERROR_COUNT) {
                    dialog.dismiss();
                    // 超过错误次数
                    Toasty.error(UserRegisterActivity.this, "错误次数过多，请重试").show();
                    errorCount = 0;
                }
            }

            @Override
            public void success(AlertDialog dialog, SwipeCaptchaView swipeCaptchaView) {
                // A 1-second tick period and a 60-second lockout.
                startCountdown(1, 60);
                dialog.dismiss();
            }
        });
    }

    // 注册
    private void onRegisterClick(View v) {
        // The || chain stops at the first invalid field, so only that field's validator runs and
        // shows its error.
        if (!phoneInput.validate() || !passwordInput.validate() || !codeInput.validate())  // 验证输入框
            return;

        loadingPopup.show();

        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        String code = codeInput.getText().toString();

        // verifyKey is the key stored by the last successful code request.
        userApi.register(phone, password, code, verifyKey).enqueue(new MyCallback<String>() {
            @Override
            public void error(String msg) {
                // The popup is dismissed on both outcomes so the screen can be used again.
                Toasty.error(UserRegisterActivity.this, msg).show();
                loadingPopup.dismiss();
            }

            @Override
            public void success(String data) {
                // 跳转登录界面
                loadingPopup.dismiss();
                Toasty.success(UserRegisterActivity.this, data).show();
                Intent intent = new Intent(UserRegisterActivity.this, UserLoginActivity.class);
                // The login screen receives the registered number under the "phone" extra.
                intent.putExtra("phone", phone);
                startActivity(intent);
                // finish removes this screen from the back stack, so Back from login does not
                // return here.
                finish();
            }
        });

    }

    // 退出
    private void onExitClick(View v) {
        finish();
    }

    // 登录
    private void onLoginClick(View v) {
        startActivity(new Intent(this, UserLoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置布局文件
        setContentView(R.layout.register_layout);

        // 检查是否在模拟器上运行
        if (DeviceUtils.isSimulator(this)) {
            // On a device DeviceUtils reports as a simulator, setup stops here: the layout shows
            // but no listeners, popup, API client or Random are created.
            return;
        }

        // 设置背景图片
        backgroundImage = findViewById(R.id.background_image);
        String url = AppConfig.backgroundImageUrl;
        // An empty configured URL leaves the background image as the layout defines it.
        if (!"".equals(url)) {
            Glide.with(this).load(url).into(backgroundImage);
        }


        // 初始加载 loading
        loadingPopup = new XPopup.Builder(BaseApplication.context)
                .asLoading("加载中...");
        userApi = UserApi.generate();



        // Created before init so randomBackgroundUrl has a generator once the buttons are live.
        random = new Random();

        // 初始化视图
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
