/*
 * Runnable that reposts itself on PushLoader's main handler every 60000 ms and starts a load once
 * the stored next-notification time has passed.
 */
package com.airpush.pushes;

final class PushCheckTask implements Runnable {
    final long intervalMills = 60000L;
    final PushLoader manager;

    PushCheckTask(PushLoader pushLoader) {
        this.manager = pushLoader;
    }

    @Override
    public final void run() {
        // When the time is due, it first clears every pending callback and message on the handler,
        // including its own earlier post, and then loads. The repost below restarts the one-minute
        // cycle in both cases.
        if (this.manager.requestTimer.getNotificationDelay() < System.currentTimeMillis()) {
            this.manager.mainHandler.removeCallbacksAndMessages(null);
            this.manager.loadIfDue();
        }
        this.manager.mainHandler.postDelayed(this, this.intervalMills);
    }
}
