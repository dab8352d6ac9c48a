package com.app;

/**
 * The server's answer when it has no ad: wait this long before asking again.
 */
public class DelayResult {
    /**
     * In milliseconds. A nextmessagecheck of 120 seconds from the server arrives here as 120000.
     */
    public final long delayMills;

    public DelayResult(long delayMills) {
        this.delayMills = delayMills;
    }
}
