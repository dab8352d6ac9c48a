package com.app;

/**
 * Receives the outcome of one push request, on the main thread.
 */
public interface PushListener {
    void scheduleNext(DelayResult delayResult);

    void showAd(Ad ad);

    /**
     * BasePushSdk only ever passes a RetryException here.
     */
    void handleError(Exception error);
}
