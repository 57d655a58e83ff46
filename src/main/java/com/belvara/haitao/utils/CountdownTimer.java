package com.belvara.haitao.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer {
    /**
     * CountdownTimer counts down from a total time, calling onTick() once every
     * [interval] ms along the way, and then calling onFinish() when the time is up.
     * The delay to the next tick is corrected by the time spent in onTick().
     * <p>
     * Usage:
     * <p>
     * CountdownTimer countdownTimer = new CountdownTimer(30 * 1000, 1000) {
     * public void onTick(long millisUntilFinished) {
     * // called every second
     * }
     * <p>
     * public void onFinish() {
     * // called after 30 seconds are up
     * }
     * }.start();
     **/

    private long stopTimeInFuture;
    private boolean cancelled = false;
    public long millisInFuture;
    private final long countDownInterval;

    /**
     * @param millisInFuture    The number of millis in the future from the call to
     *                          {@link #start()} until the countdown is done and
     *                          {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(final long millisInFuture, final long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public synchronized final void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeMessages(MSG);
        handler.sendMessage(handler.obtainMessage(MSG));

        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG = 1;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long delta = stopTimeInFuture - SystemClock.elapsedRealtime();

                if (delta <= 0) {
                    onFinish();
                } else if (delta < countDownInterval) {
                    sendMessageDelayed(obtainMessage(MSG), delta);
                } else {
                    final long start = SystemClock.elapsedRealtime();

                    onTick(delta);

                    // time spent in onTick()
                    long elapsed = SystemClock.elapsedRealtime() - start;

                    long delay = countDownInterval - elapsed;

                    // a tick that took longer than the interval skips to the next interval
                    while (delay < 0) delay += countDownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }

            }

        }
    };

}
