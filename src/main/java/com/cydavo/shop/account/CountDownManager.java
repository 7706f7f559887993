/*
 * Runs named Android countdowns from one shared, lazily created instance, keeping at most one live
 * timer per key in a map. Starting a key first cancels and drops any timer already under that key.
 * It then builds a fresh timer that forwards each tick and the finish to the caller's listener.
 */
package com.cydavo.shop.account;

import android.os.CountDownTimer;

import java.util.HashMap;
import java.util.Map;

/**
 * 倒计时时间管理器
 */
public class CountDownManager {
    private static CountDownManager instance;
    /**
     * Live timers by key; an entry is removed on cancel, not when a timer finishes by itself.
     */
    private Map<String, TickCountDown> timers;

    private CountDownManager() {
        timers = new HashMap<>();
    }

    public static CountDownManager getInstance() {
        if (instance == null) {
            instance = new CountDownManager();
        }

        return instance;
    }

    public void startCountDown(long millisInFuture, long countDownInterval, TimeListener impl, String keyName) {

        // Cancelling first means restarting a key replaces its timer, so two timers never report
        // for the same key.
        cancelCountDown(keyName);
        TickCountDown countDownTimerTmp = new TickCountDown(millisInFuture, countDownInterval, impl);
        timers.put(keyName, countDownTimerTmp);
        startTimer(keyName);
    }

    private void startTimer(String keyName) {
        TickCountDown time = timers.get(keyName);
        time.start();
    }

    public void cancelCountDown(String keyName) {
        if (timers.containsKey(keyName)) {
            timers.get(keyName).cancel();
            timers.get(keyName).callback = null;
            timers.remove(keyName);
        }
    }

    private class TickCountDown extends CountDownTimer {

        TimeListener callback;

        public TickCountDown(long millisInFuture, long countDownInterval, TimeListener impl) {
            super(millisInFuture, countDownInterval);
            callback = impl;
        }

        @Override
        public void onFinish() {
            callback.onComplete();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            callback.onProgress(millisUntilFinished);
        }
    }
}
