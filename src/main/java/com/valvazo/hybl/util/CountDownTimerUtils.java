package com.valvazo.hybl.util;

import android.os.CountDownTimer;

/**
 * @Description 倒计时Util
 */
public class CountDownTimerUtils extends CountDownTimer {

    /**
     * Must be non-null, since onTick and onFinish forward to it with no check.
     */
    public CountDownTimerUtilsListener countDownTimerUtilsListener;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */

    public CountDownTimerUtils(long millisInFuture, long countDownInterval, CountDownTimerUtilsListener countDownTimerUtilsListener) {
        super(millisInFuture, countDownInterval);
        this.countDownTimerUtilsListener = countDownTimerUtilsListener;
    }

    @Override
    public void onFinish() {
        countDownTimerUtilsListener.onFinish();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countDownTimerUtilsListener.onTick(millisUntilFinished);
    }

    /**
     * Receives the timer's callbacks unchanged; millisUntilFinished is the remaining time as given
     * by CountDownTimer.
     */
    public interface CountDownTimerUtilsListener {

        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
