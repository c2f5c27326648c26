/*
 * Runs on the UI thread after the register countdown ends and gives the get-code button back its
 * clickable initial look, undoing the disable done when the code was requested.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.graphics.Color;

class EnableGetCodeRunnable implements Runnable {
    final CountdownTimerTask countdownTimerTask;

    EnableGetCodeRunnable(CountdownTimerTask countdownTimerTask) {
        this.countdownTimerTask = countdownTimerTask;
    }

    @Override
    public void run() {
        countdownTimerTask.verificationCallback.activity.getCodeButton.setEnabled(true);
        countdownTimerTask.verificationCallback.activity.getCodeButton.setText("获取验证码");
        countdownTimerTask.verificationCallback.activity.getCodeButton.setTextColor(Color.parseColor("#03A9F4"));
    }
}
