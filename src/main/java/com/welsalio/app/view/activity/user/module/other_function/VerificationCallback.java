package com.welsalio.app.view.activity.user.module.other_function;

import android.util.Log;

import com.welsalio.app.api.pojo.obj.Verification;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VerificationCallback implements Callback<Verification> {
    final UserRegisterActivity activity;
    final int buttonProhibitTime;
    final int second;

    VerificationCallback(UserRegisterActivity activity, int buttonProhibitTime, int second) {
        this.activity = activity;
        this.buttonProhibitTime = buttonProhibitTime;
        this.second = second;
    }

    @Override
    public void onFailure(Call<Verification> call, Throwable t) {
        Log.i("错误", t.getMessage());
        Toasty.error(activity, "服务器异常").show();
        activity.getCodeButton.setEnabled(true);
        activity.loadingPopup.dismiss();
    }

    @Override
    public void onResponse(Call<Verification> call, Response<Verification> response) {
        Verification verification = response.body();
        activity.loadingPopup.dismiss();
        if (verification == null) {
            activity.getCodeButton.setEnabled(true);
            Toasty.error(activity, "服务器异常").show();
            return;
        }

        if (verification.code == 200 || verification.code == 1) {
            activity.verifyKey = verification.data.key;
            // 成功后开始倒计时
            Toasty.success(activity, verification.msg).show();

            Timer timer = new Timer();

            TimerTask task = new CountdownTimerTask(this, timer);
            timer.schedule(task, 0, second * 1000);
        } else {
            Toasty.error(activity, verification.msg).show();
            activity.getCodeButton.setEnabled(true);
        }
    }
}
