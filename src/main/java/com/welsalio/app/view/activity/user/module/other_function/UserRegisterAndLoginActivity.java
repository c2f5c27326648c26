/*
 * Combined sign-in and sign-up screen that switches between two tabs over the same email, password
 * and code fields. isRegisterMode and currentTab hold the selected tab: the register tab shows the
 * code row, clears the fields and turns on focus-loss validation for email and password, while the
 * login tab hides the code row. Submitting in login mode sends the email and password to the user
 * API and, on success, records the signed-in flag in shared preferences and closes the screen. In
 * register mode each field is validated in turn and the form values are collected together with
 * verifyKey.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welsalio.BaseApplication;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

import java.util.HashMap;
import java.util.Map;

import com.welsalio.app.api.callback.MyCallback;
import com.welsalio.app.api.core.UserApi;
import com.welsalio.app.api.interfaces.UserNetWorkService;
import com.welsalio.app.api.pojo.user.User;

public class UserRegisterAndLoginActivity extends BaseApplication {
    private TextView loginButton;
    private TextView registerButton;
    private TextView currentTab;
    private Button submitButton;
    private Button getCodeButton;
    private MaterialEditText phoneInput;
    private MaterialEditText passwordInput;
    private MaterialEditText codeInput;

    private LinearLayout codeLayout;

    /**
     * False until the register tab is picked; it decides both the submit path and whether phone
     * and password validate on focus loss.
     */
    private boolean isRegisterMode;

    private static int countdownSeconds = 60;

    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.(com|cn|net)$"; // 邮箱正则表达式
    private static final String PASSWORD_PATTERN = "^[a-zA-Z0-9]{8,18}"; // 密码长度至少8位至18位
    private static final String CODE_PATTERN = "^[0-9]{6}"; // 6位数字验证码

    // 按钮强调色
    private static final int ACCENT_COLOR = Color.parseColor("#e2780e");

    // 用户接口
    private UserNetWorkService userApi;

    // loading
    private LoadingPopupView loadingPopup;
    /**
     * Goes into the register form as "key", alongside the entered code as "value".
     */
    private String verifyKey;

    private void init() {
        // 获取登录和注册按钮
        loginButton = findViewById(R.id.login_button);
        registerButton = findViewById(R.id.register_button);
        // Login is the starting tab, so the first register-tab click gets past the early return in
        // onRegisterTabClick.
        currentTab = loginButton;

        // 获取提交按钮
        submitButton = findViewById(R.id.submit_button);

        // 获取验证码按钮
        getCodeButton = findViewById(R.id.get_code_button);

        // 获取验证码布局
        codeLayout = findViewById(R.id.code_layout);

        // 获取输入框
        phoneInput = findViewById(R.id.phone_input);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only in register mode, so login input is not flagged against the sign-up email
                // and password rules.
                if (!hasFocus && isRegisterMode) {
                    phoneInput.validate();
                }
            }
        });
        passwordInput = findViewById(R.id.password_input);
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && isRegisterMode) {
                    passwordInput.validate();
                }
            }
        });
        codeInput = findViewById(R.id.code_input);
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unlike the other two fields, the code field validates on focus loss in either
                // mode.
                if (!hasFocus) {
                    codeInput.validate();
                }
            }
        });

        // 设置验证规则
        phoneInput.addValidator(new RegexpValidator("邮箱格式错误", EMAIL_PATTERN));
        passwordInput.addValidator(new RegexpValidator("密码长度至少有8位", PASSWORD_PATTERN));
        codeInput.addValidator(new RegexpValidator("验证码错误", CODE_PATTERN));

        currentTab = loginButton;

        // 设置点击事件
        setupClickListeners();
    }

    // 设置点击事件
    private void setupClickListeners() {
        loginButton.setOnClickListener(this::onLoginTabClick);
        registerButton.setOnClickListener(this::onRegisterTabClick);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid email stops here before the popup or the button state changes, so
                // nothing needs undoing.
                if (!phoneInput.validate()) {
                    Toasty.warning(UserRegisterAndLoginActivity.this, "邮箱格式错误").show();
                    return;
                }
                // 显示加载并禁用按钮
                loadingPopup.setTitle("获取验证码中...");
                loadingPopup.show();
                getCodeButton.setEnabled(false);
            }
        });

        // 添加提交按钮的监听器
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 表单数据
                Map<String, String> request = new HashMap<>();
                // The one popup serves both the code request and submit, so each sets its own
                // title before showing it.
                loadingPopup.setTitle("加载中...");
                // The popup is shown before validation, so each failed check below dismisses it
                // again before returning.
                loadingPopup.show();

                if (isRegisterMode) {
                    // 注册模式
                    if (!phoneInput.validate()) {
                        Toasty.warning(UserRegisterAndLoginActivity.this, "邮箱格式错误").show();
                        loadingPopup.dismiss();
                        return;
                    }

                    if (!passwordInput.validate()) {
                        Toasty.warning(UserRegisterAndLoginActivity.this, "密码长度小于8位").show();
                        loadingPopup.dismiss();
                        return;
                    }

                    if (!codeInput.validate()) {
                        Toasty.warning(UserRegisterAndLoginActivity.this, "验证码长度小于6位").show();
                        loadingPopup.dismiss();
                        return;
                    }

                    // 组装注册参数
                    request.put("email", phoneInput.getText().toString());
                    request.put("password", passwordInput.getText().toString());
                    request.put("key", verifyKey);
                    request.put("value", codeInput.getText().toString());
                } else {
                    // 登录模式：账号和密码由服务器核对，通过后才算登录
                    userApi.login(phoneInput.getText().toString(), passwordInput.getText().toString()).enqueue(new MyCallback<User>() {
                        @Override
                        public void error(String msg) {
                            loadingPopup.dismiss();
                            Toasty.error(UserRegisterAndLoginActivity.this, msg).show();
                        }

                        @Override
                        public void success(User data) {
                            loadingPopup.dismiss();
                            Toasty.success(UserRegisterAndLoginActivity.this, "登录成功").show();

                            // 保存登录状态后关闭界面
                            SharedPreferences sharedPreferences = getSharedPreferences("ll_user_setting", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the flag is stored before finish
                            // closes the screen.
                            sharedPreferences.edit().putBoolean("user_status", true).commit();
                            finish();
                        }
                    });
                }
            }
        });
    }

    // 点击登录按钮
    private void onLoginTabClick(View v) {
        if (currentTab == loginButton) return;
        currentTab = loginButton;

        // Switching to login swaps the tab styling and hides the code row but, unlike the register
        // switch, keeps whatever was typed.
        registerButton.setBackground(null);
        registerButton.setTextColor(ACCENT_COLOR);

        loginButton.setBackground(getDrawable(R.drawable.user_register_login_button_backgrund));
        // -1 is 0xFFFFFFFF, opaque white, for text on the filled tab background.
        loginButton.setTextColor(-1);

        submitButton.setText("登录");
        codeLayout.setVisibility(View.GONE);

        isRegisterMode = false;
    }

    // 点击注册按钮
    private void onRegisterTabClick(View v) {
        if (currentTab == registerButton) return;

        currentTab = registerButton;
        loginButton.setBackground(null);
        loginButton.setTextColor(ACCENT_COLOR);

        registerButton.setBackground(getDrawable(R.drawable.user_register_login_button_backgrund));
        registerButton.setTextColor(-1);

        submitButton.setText("注册");
        // Flipping isRegisterMode here also sends submit down the register branch and turns on
        // focus validation for phone and password.
        isRegisterMode = true;
        codeLayout.setVisibility(View.VISIBLE);

        // 清空输入框内容
        phoneInput.setText("");
        passwordInput.setText("");
        codeInput.setText("");
    }

    private void onExitClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_register_and_login_layout);

        // 初始加载 loading
        loadingPopup = new XPopup.Builder(BaseApplication.context)
                .asLoading("正在获取下载地址");

        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        // The popup and API client are created before init attaches the listeners that use them.
        userApi = UserApi.generate();

        // 初始化视图
        init();
    }
}
