/*
 * Edits the logged-in user's nickname, QQ, WeChat, email, Alipay account and Alipay name. onResume
 * fills the inputs from the shared Constant.user. onUpdateClick checks each non-empty field,
 * rejects an unchanged form, then sends all six values with UserApi.infoUpdate. On success the
 * same values are written into Constant.user and the screen closes. A separate button opens the
 * password-change screen.
 */
package com.welsalio.app.view.activity.user.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.welsalio.Constant;
import com.welsalio.BaseApplication;
import com.welsalio.app.api.pojo.user.User;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

import com.rengwuxian.materialedittext.validation.RegexpValidator;

public class UpdateUserActivity extends BaseApplication {
    /**
     * Eleven digits: a three-digit prefix starting 13 to 19 with only certain third digits
     * allowed, then eight more digits.
     */
    private static final String phonePattern = "^(13[0-9]|14[01456879]|15[0-35-9]|16[2567]|17[0-8]|18[0-9]|19[0-35-9])\\d{8}$";
    /**
     * Letters, digits, '_', '.' or '-' before the '@', then dot-separated domain labels ending in
     * .com, .cn or .net; any other ending fails.
     */
    private static final String emailPattern = "^[a-zA-Z0-9_.-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.(com|cn|net)$";
    /**
     * Five to eleven digits with no leading zero.
     */
    private static final String qqPattern = "[1-9][0-9]{4,10}";
    /**
     * A letter followed by 5 to 19 letters, digits, '-' or '_', so 6 to 20 characters in total.
     */
    private static final String usernamePattern = "^[a-zA-Z]{1}[-_a-zA-Z0-9]{5,19}+$";

    private MaterialEditText nickNameInput;
    private MaterialEditText qqInput;
    private MaterialEditText wxInput;
    private MaterialEditText emailInput;
    private MaterialEditText alipayInput;
    private MaterialEditText alipayNameInput;
    private User user;

    private void initListeners() {
        findViewById(R.id.update_password_button).setOnClickListener(this::onUpdatePasswordClick);
        findViewById(R.id.update_button).setOnClickListener(this::onUpdateClick);
    }

    private void onUpdatePasswordClick(View view) {
        startActivity(new Intent(UpdateUserActivity.this, UserUpdatePasswordActivity.class));
    }

    private void onUpdateClick(View view) {
        final String nickName = nickNameInput.getText().toString();
        final String qq = qqInput.getText().toString();
        final String wx = wxInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String alipay = alipayInput.getText().toString();
        final String alipayName = alipayNameInput.getText().toString();

        // Each check runs only on non-empty text, so any field can be cleared and submitted empty.
        if (!"".equals(qq)) {
            if (!qqInput.validate())
                return;
        }

        if (!"".equals(wx)) {
            // WeChat accepts either a phone number or a username. validate is called only so the
            // input shows its message; its result is ignored and submission stops.
            if (!wx.matches(phonePattern) && !wx.matches(usernamePattern)) {
                wxInput.validate();
                return;
            }
        }

        if (!"".equals(email)) {
            if (!emailInput.validate())
                return;
        }

        if (!"".equals(alipay)) {
            // An Alipay account must be a phone number or an email address; as with WeChat,
            // validate only shows the message.
            if (!alipay.matches(phonePattern) && !alipay.matches(emailPattern)) {
                alipayInput.validate();
                return;
            }
        }

        // Refuses to submit when all six values equal those loaded from Constant.user in onResume.
        if (nickName.equals(user.getUser_nick_name()) && qq.equals(user.getUser_qq()) && wx.equals(user.getUser_weixin()) &&
                email.equals(user.getUser_email()) && alipay.equals(user.getUser_alipay()) && alipayName.equals(user.getAlipay_name())) {
            Toasty.warning(this, "您的信息未发生改变，无法提交").show();
            return;
        }

        // The arguments go in the order nickname, email, QQ, WeChat, Alipay, Alipay name, which
        // differs from the order of the inputs.
        UserApi.generate().infoUpdate(nickName, email, qq, wx, alipay, alipayName).enqueue(new MyCallback<String>() {
            @Override
            public void error(String error) {
                Toasty.error(UpdateUserActivity.this, error).show();
            }

            @Override
            public void loginInvalid(String tips, Context context, boolean i) {
                super.loginInvalid(tips, UpdateUserActivity.this, true);
            }

            @Override
            public void success(String data) {
                // Updates the shared Constant.user in place, so UserHomePageActivity shows the new
                // values when its onResume rebuilds the list.
                User userState = Constant.user;
                userState.setUser_nick_name(nickName);
                userState.setUser_qq(qq);
                userState.setUser_weixin(wx);
                userState.setUser_email(email);
                userState.setUser_alipay(alipay);
                userState.setAlipay_name(alipayName);
                Toasty.success(UpdateUserActivity.this, data).show();
                finish();
            }
        });
    }

    private void onExitClick(View view) {
        finish();
    }

    private void init() {
        nickNameInput = findViewById(R.id.user_name_input);

        qqInput = findViewById(R.id.qq_input);
        qqInput.addValidator(new RegexpValidator("QQ账号格式错误", qqPattern));

        wxInput = findViewById(R.id.wx_input);
        // The empty pattern leaves the WeChat rule to onUpdateClick; this validator only supplies
        // the error message shown there.
        wxInput.addValidator(new RegexpValidator("微信号格式错误", ""));

        emailInput = findViewById(R.id.email_input);
        emailInput.addValidator(new RegexpValidator("邮箱格式出错", emailPattern));

        alipayInput = findViewById(R.id.zfb_input);
        // As with WeChat, the Alipay rule lives in onUpdateClick and this validator only carries
        // the message.
        alipayInput.addValidator(new RegexpValidator("支付宝格式错误", ""));

        alipayNameInput = findViewById(R.id.zfb_name_input);

        initListeners();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_user_layout);

        findViewById(R.id.exit).setOnClickListener(this::onExitClick);
        // init looks up the inputs, so it must follow setContentView; onResume, which fills them,
        // runs after onCreate.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fields are reloaded from Constant.user every time the screen resumes, so unsaved edits
        // are overwritten, for example on return from the password screen. A null user closes the
        // screen.
        user = Constant.user;
        if (user == null) {
            finish();
            return;
        }
        nickNameInput.setText(user.getUser_nick_name());
        qqInput.setText(user.getUser_qq());
        wxInput.setText(user.getUser_weixin());
        emailInput.setText(user.getUser_email());
        alipayInput.setText(user.getUser_alipay());
        alipayNameInput.setText(user.getAlipay_name());
    }
}
