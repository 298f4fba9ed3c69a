/*
 * Runs a shared countdown in whole seconds. startTimer resets the count and schedules MyTimerTask
 * every second on a daemon Timer thread. Each tick decrements time and posts a message to the
 * Handler, which calls the registered listener's update or timeEnd on the Handler's thread. The
 * Handler is created with the instance, so the first getInstance call must come from a thread with
 * a Looper.
 */
package com.calretor.garden.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/***
 * 注册获取验证码等待计时器
 * 这是一个单例模式，在多个页面需要用到这个功能都可以调用  通过 time 返回需要改变的值，调用timeEnd()方法表示计时结束
 *
 */
public class RegisterTimer {
    private static RegisterTimer instance;

    private TimeListener mTimeListener;

    private Timer mTimer;

    private TimerTask mTask;

    private long time;

    public static RegisterTimer getInstance() {
        if (instance == null) {
            instance = new RegisterTimer();
        }
        return instance;
    }

    public void startTimer(long time) {
        this.time = time;

        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mTask != null) {
            mTask.cancel();
        }

        mTask = new MyTimerTask();
        mTimer = new Timer(true);

        mTimer.schedule(mTask, 1000, 1000);

        // update fires at once with the starting value, then once a second: startTimer(60) gives
        // update(60), 59 … 1, then timeEnd instead of update(0).
        handler.sendEmptyMessage(0);
    }

    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Stops ticks without notifying anyone and leaves mTimer set, so a later stopTimer still sends
     * timeEnd.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while no listener is set are dropped, not queued.
            if (mTimeListener == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    mTimeListener.update(time);
                    break;

                case 1:
                    mTimeListener.timeEnd();
                    break;
            }
        }

    };

    private class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            time--;
            if (time <= 0) {
                mTimer.cancel();
                mTask.cancel();
                mTimer = null;
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(0);
            }
        }
    }

    public void setTimeListener(TimeListener listener) {
        this.mTimeListener = listener;
    }

    public void removeTimeListener(TimeListener listener) {
        // Clears only when the same listener is passed, so a page that leaves does not detach a
        // listener set after it.
        if (mTimeListener == listener) {
            mTimeListener = null;
        }
    }

    public interface TimeListener {
        void update(long time);

        void timeEnd();
    }
}
