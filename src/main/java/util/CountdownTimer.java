package util;

import android.os.CountDownTimer;

/**
 * Counts down on the main thread: onTick every interval with the time left, then onFinish.
 */
public abstract class CountdownTimer extends CountDownTimer {

    public CountdownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
