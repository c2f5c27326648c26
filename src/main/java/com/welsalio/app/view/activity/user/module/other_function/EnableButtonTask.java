/*
 * Runs on the UI thread when the countdown ends: it re-enables the code button, puts back its
 * original label and swaps the black countdown text for the blue accent colour.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.graphics.Color;

class EnableButtonTask  implements  Runnable{
    final CountdownTask countdownTask;

    EnableButtonTask(final CountdownTask countdownTask){
        this.countdownTask = countdownTask;
    }
    @Override
    public void run() {
        this.countdownTask.callback.retrieveActivity.getCodeButton.setEnabled(true);
        this.countdownTask.callback.retrieveActivity.getCodeButton.setText("获取验证码");
        this.countdownTask.callback.retrieveActivity.getCodeButton.setTextColor(Color.parseColor("#03A9F4"));
    }
}
