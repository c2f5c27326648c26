/*
 * Runs on the UI thread once per countdown tick, lowering the activity's shared countdown and
 * showing the new seconds-until-retry value in black on the code button.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import android.graphics.Color;

class UpdateCountdownTask implements Runnable {
    final CountdownTask countdownTask;

    UpdateCountdownTask(final CountdownTask countdownTask){
        this.countdownTask = countdownTask;
    }
    @Override
    public void run() {
        // The pre-decrement means a countdown of 60 first shows 59.
        this.countdownTask.callback.retrieveActivity.getCodeButton.setText(--this.countdownTask.callback.retrieveActivity.countdown +"秒重新获取");
        this.countdownTask.callback.retrieveActivity.getCodeButton.setTextColor(Color.BLACK);

    }
}
