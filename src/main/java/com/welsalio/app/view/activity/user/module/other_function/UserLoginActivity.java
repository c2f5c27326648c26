/*
 * Logs a user in with phone number and password. Unless the device is detected as a simulator,
 * onCreate sets up the background image, the password toggle, the loading popup and the network
 * service, and then init prefills the phone and attaches the remaining listeners. A login tap
 * validates the phone format and sends the request. On a non-null user it stores the phone and
 * token, publishes the user and login flag through Constant, and closes. Register and retrieve
 * lead to other screens.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.welsalio.BaseApplication;
import com.welsalio.Constant;
import com.welsalio.app.api.pojo.user.User;
import com.welsalio.app.utlis.often.DeviceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import config.AppConfig;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

import com.welsalio.app.api.interfaces.UserNetWorkService;

/**
 * 用户登录页面
 */
public class UserLoginActivity extends BaseApplication {
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    /**
     * Created in onCreate before init, so it exists before the login button gets a listener.
     */
    private UserNetWorkService userService;
    private LoadingPopupView loadingPopup;
    private ImageView backgroundImage;
    private ImageView seeButton;

    /**
     * 初始化监听器
     */
    private void initListeners() {
        UserLoginActivity context = this;
        findViewById(R.id.exit).setOnClickListener(context::onExitClick);
        findViewById(R.id.register).setOnClickListener(context::onRegisterClick);
        findViewById(R.id.login_button).setOnClickListener(context::onLoginClick);
        // seeButton is looked up in onCreate before init; this line relies on that order.
        seeButton.setOnClickListener(context::onPasswordVisibilityClick);

    }

    /**
     * 初始化组件
     */
    private void init() {
        phoneInput = findViewById(R.id.phone_input);
        passwordInput = findViewById(R.id.password_input);
        phoneInput.addValidator(new RegexpValidator("手机号格式有误", "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$"));
        // An empty default leaves the field blank when no phone was saved.
        String phone = preferences.getString("user_login_phone", "");
        phoneInput.setText(phone);
        String phoneOld = getIntent().getStringExtra("phone");
        // A phone from the intent overrides the saved one; for example, a saved 13900000001 is
        // replaced by a passed 13900000002, but a null or empty extra keeps the saved value.
        if (phoneOld != null && !"".equals(phoneOld)) phoneInput.setText(phoneOld);
        initListeners();
    }

    /**
     * 退出点击事件
     *
     * @param view 视图
     */
    private void onExitClick(View view) {
        finish();
    }

    /**
     * 注册点击事件
     *
     * @param view 视图
     */
    private void onRegisterClick(View view) {
        startActivity(new Intent(this, UserRegisterActivity.class));
        // Register replaces this screen, unlike retrieve, which leaves this screen underneath.
        finish();
    }

    /**
     * 登录点击事件
     *
     * @param view 视图
     */
    private void onLoginClick(View view) {
        // A phone that fails the pattern stops here, so no popup appears and no request is sent.
        if (!phoneInput.validate()) return;
        String phone = phoneInput.getText().toString();
        String password = passwordInput.getText().toString();
        loadingPopup.show();
        this.userService.login(phone, password).enqueue(new MyCallback<User>() {

            /**
             * 失败回调
             * @param msg 错误信息
             */
            @Override
            public void error(String msg) {
                loadingPopup.dismiss();
                Toasty.error(UserLoginActivity.this, msg).show();
            }

            /**
             * 成功回调
             * @param data 传递数据
             */
            @Override
            public void success(User data) {
                loadingPopup.dismiss();
                // A success with null data only hides the popup; the screen stays open and nothing
                // is stored.
                if (data != null) {
                    // Phone and token are committed synchronously before finish, so later screens
                    // read the new values; the phone is saved under the key init reads for
                    // prefill. The user and the login flag go where the rest of the app reads them.
                    getSharedPreferences("ll_user_setting", MODE_PRIVATE).edit().putString("user_login_phone", phone).commit();
                    getSharedPreferences("ll_user_setting", MODE_PRIVATE).edit().putString("user_token", data.getToken()).commit();
                    Constant.user = data;
                    Constant.isLogin = true;
                    finish();
                }
            }
        });
    }

    /**
     * 密码可见性点击事件
     *
     * @param view 视图
     */
    private void onPasswordVisibilityClick(View view) {
        // Unselected means hidden: each tap flips the selected flag and switches between visible
        // and masked password input.
        if (!seeButton.isSelected()) {
            seeButton.setSelected(true);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            seeButton.setSelected(false);
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 找回点击事件
     *
     * @param view 视图
     */
    private void onRetrieveClick(View view) {
        // This screen is not finished, so backing out of retrieval returns to the login form.
        startActivity(new Intent(this, UserRetrieveActivity.class));
    }

    /**
     * 创建
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        // On a detected simulator onCreate stops after setting the layout, so no listeners, popup
        // or service are set up and the buttons do nothing.
        if (DeviceUtils.isSimulator(UserLoginActivity.this)) return;
        UserLoginActivity context = this;
        findViewById(R.id.retrieve_button).setOnClickListener(context::onRetrieveClick);
        backgroundImage = findViewById(R.id.background_image);
        // An empty configured URL skips Glide and keeps whatever the layout shows.
        if (!"".equals(AppConfig.loginBackgroundUrl)) {
            Glide.with(this).load(AppConfig.loginBackgroundUrl).into(backgroundImage);
        }
        seeButton = findViewById(R.id.see_button);
        loadingPopup = new XPopup.Builder(this).asLoading("登录中...");
        // One service instance is reused for every login attempt on this screen.
        this.userService = UserApi.generate();
        init();
    }
}
