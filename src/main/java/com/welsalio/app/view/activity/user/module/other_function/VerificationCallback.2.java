package com.welsalio.app.view.activity.user.module.other_function;

import android.util.Log;

import com.welsalio.app.api.pojo.obj.Verification;

import es.dmoral.toasty.Toasty;

import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reset-code response. Every failure path re-enables the get-code button; a success
 * starts the resend countdown.
 */
class VerificationCallback implements Callback<Verification> {
         final  UserRetrieveActivity activity;
         final  int buttonProhibitTime;
         final int second;
    VerificationCallback(final UserRetrieveActivity activity, final int buttonProhibitTime, final int second){
        this.activity = activity;
        this.buttonProhibitTime = buttonProhibitTime;
        this.second = second;
    }
    @Override
    public  void  onFailure(Call<Verification> call, Throwable t){
        Log.i("错误",t.getMessage());
        Toasty.error(this.activity,"服务器异常").show();
        this.activity.getCodeButton.setEnabled(true);
        this.activity.loadingPopup.dismiss();
    }
    @Override
    public  void onResponse(Call<Verification> call, Response<Verification> response){
        // Retrofit gives a null body for non-2xx responses, and that case is reported as a server
        // error.
        Verification verification = response.body();
        this.activity.loadingPopup.dismiss();
        if(verification == null){
            this.activity.getCodeButton.setEnabled(true);
            Toasty.error(this.activity,"服务器异常").show();
            return;
        }
        int code = verification.code;
        // Either code counts as success. The returned key must go with the later reset request.
        if(code == 200 || code == 1) {
            this.activity.verificationKey = verification.data.key;
            Toasty.success(this.activity,verification.msg).show();
            // Ticks the resend countdown on the code button
            Timer timer = new Timer();
            CountdownTask ct = new CountdownTask(this,timer);

            // The first tick runs immediately, then repeats every second seconds; with second = 1
            // the period is 1000 ms.
            timer.schedule(ct,0,this.second * 1000);
        }else{
            Toasty.error(this.activity,verification.msg).show();
            this.activity.getCodeButton.setEnabled(true);
        }

    }

}
