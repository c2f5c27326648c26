/*
 * Timer tick for the register screen's resend countdown; it runs off the UI thread and posts
 * either a one-second decrement or the final reset there.
 */
package com.welsalio.app.view.activity.user.module.other_function;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final VerificationCallback verificationCallback;
    final Timer timer;

    CountdownTimerTask(VerificationCallback verificationCallback, Timer timer) {
        this.verificationCallback = verificationCallback;
        this.timer = timer;
    }

    @Override
    public void run() {
        // At 1 the count ends, so verifyTime is restored and the timer stops.
        if (verificationCallback.activity.verifyTime <= 1) {
            verificationCallback.activity.verifyTime = verificationCallback.buttonProhibitTime;
            timer.cancel();
            verificationCallback.activity.runOnUiThread(new EnableGetCodeRunnable(this));
            return;
        }
        verificationCallback.activity.runOnUiThread(new CountdownTickRunnable(this));
    }
}
