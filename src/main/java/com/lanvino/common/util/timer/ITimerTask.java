package com.lanvino.common.util.timer;

/**
 * What a TimeoutTask runs on the main thread when its timer fires.
 */
public interface ITimerTask {
    void onTimeout();
}
