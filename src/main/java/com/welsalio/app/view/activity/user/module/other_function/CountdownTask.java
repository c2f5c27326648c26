/*
 * Counts down the resend delay for the code button. Each Timer tick posts either a label update
 * or, once the shared countdown is 1 or less, a reset that cancels the timer and re-enables the
 * button.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final  VerificationCallback callback;
    final Timer timer;

    CountdownTask(final VerificationCallback callback,final  Timer timer){
        this.callback = callback;
        this.timer = timer;
    }
    @Override
    public void run() {
        if (this.callback.retrieveActivity.countdown <= 1) {
            // Restored to the full lock time, for example 60, so the next code request starts
            // counting from a fresh value.
            this.callback.retrieveActivity.countdown = this.callback.buttonProhibitTime;
            timer.cancel();
            this.callback.retrieveActivity.runOnUiThread(new EnableButtonTask(this));
            return;
        }


        this.callback.retrieveActivity.runOnUiThread(new UpdateCountdownTask(this));


    }
}
