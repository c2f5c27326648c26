/*
 * Lowers the register screen's verifyTime by one on the UI thread and shows the remaining seconds
 * on its get-code button.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.graphics.Color;

class CountdownTickRunnable implements Runnable {
    final CountdownTimerTask countdownTimerTask;

    CountdownTickRunnable(CountdownTimerTask countdownTimerTask) {
        this.countdownTimerTask = countdownTimerTask;
    }

    @Override
    public void run() {
        // Pre-decrement: a stored 60 is shown as 59.
        countdownTimerTask.verificationCallback.activity.getCodeButton.setText(--countdownTimerTask.verificationCallback.activity.verifyTime + "秒重新获取");
        countdownTimerTask.verificationCallback.activity.getCodeButton.setTextColor(Color.BLACK);
    }
}
