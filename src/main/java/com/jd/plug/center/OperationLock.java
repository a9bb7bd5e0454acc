/*
 * Click guard: lock clears the flag at once. unLock restores it on a Timer thread 200 ms later, so
 * isCanOper stays false briefly after unlocking.
 */
package com.jd.plug.center;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作锁
 */
public class OperationLock {
    private boolean isCanClick; // 操作锁标志

    public OperationLock() {
        this.isCanClick = true;
    }

    public boolean isCanOper() {
        return isCanClick;
    }

    public synchronized void lock() {
        isCanClick = false;
    }

    public synchronized void unLock() {
        // Each unLock starts a new Timer.
        Timer timerStop = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                isCanClick = true;
            }
        };
        timerStop.schedule(task, 200);
    }
}
