/*
 * Lets a logged-in user change their password by sending the three fields to the server; on
 * success the local session is dropped and the screen closes. onCreate must look up the three eye
 * icons and build the loading popup before init runs, because init attaches listeners to those
 * icons and the submit handler shows that popup. Each eye icon keeps its own show/hide state in
 * its selected flag.
 */
package com.welsalio.app.view.activity.user.module;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.welsalio.Constant;
import com.welsalio.BaseApplication;
import com.welsalio.app.view.activity.user.module.other_function.UserRetrieveActivity;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.xiafantv.app.R;

import es.dmoral.toasty.Toasty;

import com.welsalio.app.api.callback.MyCallback;

import com.welsalio.app.api.core.UserApi;

public class UserUpdatePasswordActivity extends BaseApplication {

    private MaterialEditText oldPwdInput;
    private MaterialEditText newPwdInput;
    private MaterialEditText confirmPwdInput;
    /**
     * Shown while the update request is in flight and dismissed on both outcomes.
     */
    private LoadingPopupView loadingPopup;
    /**
     * The selected state of each eye icon is the only record of whether its field currently shows
     * plain text.
     */
    private ImageView oldSeeButton;
    private ImageView newSeeButton;
    private ImageView confirmSeeButton;

    /**
     * 初始化组件
     */
    private void init() {
        oldPwdInput = findViewById(R.id.old_pwd);
        newPwdInput = findViewById(R.id.new_pwd);
        confirmPwdInput = findViewById(R.id.new_pwd2);
        UserUpdatePasswordActivity context = this;
        findViewById(R.id.update_button).setOnClickListener(context::onSubmitClick);
        // These three icons were looked up in onCreate; calling init before those lookups would
        // throw a NullPointerException here.
        oldSeeButton.setOnClickListener(context::onOldPwdVisibilityClick);
        newSeeButton.setOnClickListener(context::onNewPwdVisibilityClick);
        confirmSeeButton.setOnClickListener(context::onConfirmPwdVisibilityClick);
    }

    /**
     * 提交点击事件
     *
     * @param view 视图
     */
    private void onSubmitClick(View view) {
        // The texts are read at tap time and all three are sent unchanged, so the server decides
        // whether they are acceptable.
        String oldPwd = oldPwdInput.getText().toString();
        String newPwd = newPwdInput.getText().toString();
        String confirmPwd = confirmPwdInput.getText().toString();
        loadingPopup.show();
        // The message shown in either toast comes from the callback, not from this screen.
        UserApi.generate().pwdUpdate(oldPwd, newPwd, confirmPwd).enqueue(new MyCallback<String>() {
            @Override
            public void error(String msg) {
                // On failure the fields keep their contents so the user can correct them and
                // submit again.
                Toasty.warning(UserUpdatePasswordActivity.this, msg).show();
                loadingPopup.dismiss();
            }

            @Override
            public void success(String msg) {
                Toasty.success(UserUpdatePasswordActivity.this, msg).show();
                // The stored token is overwritten with an empty string and committed
                // synchronously, so after a password change the user must log in again; the
                // in-memory flag and user below are cleared to match.
                getSharedPreferences("ll_user_setting", MODE_PRIVATE).edit().putString("user_token", "").commit();
                Constant.isLogin = false;
                Constant.user = null;
                // finish returns immediately, so the popup dismissal below still runs.
                finish();
                loadingPopup.dismiss();
            }
        });
    }

    /**
     * 旧密码可见性点击事件
     *
     * @param view 视图
     */
    private void onOldPwdVisibilityClick(View view) {
        // Unselected means hidden: the first tap marks the icon selected and switches to
        // visible-password input, and the next tap reverses both, so the field alternates hidden,
        // shown, hidden.
        if (!oldSeeButton.isSelected()) {
            oldSeeButton.setSelected(true);
            oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            oldSeeButton.setSelected(false);
            oldPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 新密码可见性点击事件
     *
     * @param view 视图
     */
    private void onNewPwdVisibilityClick(View view) {
        // Same toggle as the old-password icon, applied to the new-password field.
        if (!newSeeButton.isSelected()) {
            newSeeButton.setSelected(true);
            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            newSeeButton.setSelected(false);
            newPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 确认密码可见性点击事件
     *
     * @param view 视图
     */
    private void onConfirmPwdVisibilityClick(View view) {
        // Same toggle, applied to the confirmation field.
        if (!confirmSeeButton.isSelected()) {
            confirmSeeButton.setSelected(true);
            confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            confirmSeeButton.setSelected(false);
            confirmPwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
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
     * 找回点击事件
     *
     * @param view 视图
     */
    private void onRetrieveClick(View view) {
        // This screen is finished after launching retrieval, so going back from there does not
        // return here.
        startActivity(new Intent(this, UserRetrieveActivity.class));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_update_password_layout);
        oldSeeButton = findViewById(R.id.old_see_button);
        newSeeButton = findViewById(R.id.new_see_button);
        confirmSeeButton = findViewById(R.id.new_pwd2_see_button);
        UserUpdatePasswordActivity context = this;
        findViewById(R.id.exit).setOnClickListener(context::onExitClick);
        findViewById(R.id.retrieve_button).setOnClickListener(context:: onRetrieveClick);
        // Built before init so the submit handler always has a popup to show.
        loadingPopup = new XPopup.Builder(this).asLoading("验证中...");
        init();
    }
}
