/*
 * Retrofit callback for a verification-code request that either the register screen or the reset
 * screen can use. Each constructor keeps the given screen and reads its button and loading popup
 * once. Both result methods dismiss that popup and show a toast. On an accepted code, it stores
 * the returned key on whichever screen is set and starts a repeating timer task.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.lxj.xpopup.impl.LoadingPopupView;
import com.welsalio.app.api.pojo.obj.Verification;

import es.dmoral.toasty.Toasty;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the code response of the register screen (activity) and of the reset screen
 * (retrieveActivity); the other one is null. Every failure path re-enables the get-code button; a
 * success keeps the returned key for the later request and starts that screen's resend countdown.
 */
class VerificationCallback implements Callback<Verification> {
    final UserRegisterActivity activity;
    final UserRetrieveActivity retrieveActivity;
    final int buttonProhibitTime;
    /**
     * Timer period in seconds; the schedule call multiplies it by 1000, so 1 gives a tick every
     * 1000 ms.
     */
    final int second;
    /**
     * Whichever screen was passed in, used as the toast context so neither branch has to check for
     * null.
     */
    private final Activity screen;
    private final TextView getCodeButton;
    private final LoadingPopupView loadingPopup;

    /**
     * getCodeButton and loadingPopup are copied here, so the screen must have set them before
     * building this callback.
     */
    VerificationCallback(UserRegisterActivity activity, int buttonProhibitTime, int second) {
        this.activity = activity;
        this.retrieveActivity = null;
        this.buttonProhibitTime = buttonProhibitTime;
        this.second = second;
        this.screen = activity;
        this.getCodeButton = activity.getCodeButton;
        this.loadingPopup = activity.loadingPopup;
    }

    VerificationCallback(final UserRetrieveActivity activity, final int buttonProhibitTime, final int second){
        this.activity = null;
        this.retrieveActivity = activity;
        this.buttonProhibitTime = buttonProhibitTime;
        this.second = second;
        this.screen = activity;
        this.getCodeButton = activity.getCodeButton;
        this.loadingPopup = activity.loadingPopup;
    }

    @Override
    public void onFailure(Call<Verification> call, Throwable t) {
        Log.i("错误", t.getMessage());
        Toasty.error(screen, "服务器异常").show();
        getCodeButton.setEnabled(true);
        loadingPopup.dismiss();
    }

    @Override
    public void onResponse(Call<Verification> call, Response<Verification> response) {
        // Retrofit gives a null body for a non-2xx response or an empty body.
        Verification verification = response.body();
        // Dismissed before branching so the popup closes on every outcome.
        loadingPopup.dismiss();
        if (verification == null) {
            getCodeButton.setEnabled(true);
            Toasty.error(screen, "服务器异常").show();
            return;
        }

        // Either code counts as success. The returned key must go with the later request.
        if (verification.code == 200 || verification.code == 1) {
            if (activity != null) {
                activity.verifyKey = verification.data.key;
            } else {
                retrieveActivity.verificationKey = verification.data.key;
            }
            // 成功后开始倒计时
            Toasty.success(screen, verification.msg).show();

            Timer timer = new Timer();

            // Register flows get CountdownTimerTask and reset flows get CountdownTask; each
            // receives this callback and the timer.
            TimerTask task = activity != null ? new CountdownTimerTask(this, timer) : new CountdownTask(this, timer);
            // A delay of 0 runs the first tick at once.
            timer.schedule(task, 0, second * 1000);
        } else {
            Toasty.error(screen, verification.msg).show();
            getCodeButton.setEnabled(true);
        }
    }
}
