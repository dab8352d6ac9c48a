package com.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Asks the push server for a message on a worker thread and hands the outcome to a listener on
 * the main thread.
 */
public abstract class BasePushSdk extends ContextHolder {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BasePushSdk(Context context) {
        super(context);
    }

    protected abstract int getPushTypeId();

    protected abstract HttpRequest createRequest();

    protected abstract Class<? extends Ad>[] getResponseTypes();

    public void load(final PushListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object outcome;
                try {
                    // Network, JSON parsing and reflection all run off the main thread. Any
                    // failure, including a null parse result, is caught below and becomes a
                    // RetryException.
                    outcome = parse(new JSONObject(createRequest().send()));
                    if (outcome instanceof Ad) {
                        ((Ad) outcome).prepare(context);
                    } else if (!(outcome instanceof DelayResult)) {
                        throw new IllegalStateException("The answer holds neither an ad nor a delay");
                    }
                } catch (Exception e) {
                    outcome = new RetryException(e);
                }
                final Object result = outcome;
                // The listener is called exactly once per load, and always on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result instanceof Ad) {
                            listener.showAd((Ad) result);
                        } else if (result instanceof DelayResult) {
                            listener.scheduleNext((DelayResult) result);
                        } else {
                            // Only a RetryException can reach this branch, because every other
                            // outcome was wrapped above.
                            listener.handleError((RetryException) result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The ad made by the first response type whose parser accepts the answer; else the delay that
     * one of them reads from it; else null.
     */
    public Object parse(JSONObject json) throws ReflectiveOperationException {
        DelayResult delay = null;
        for (Class<? extends Ad> type : getResponseTypes()) {
            // Every response type and its parser need a public no-argument constructor. Failures
            // surface as a ReflectiveOperationException.
            AdParser parser = type.newInstance().getParser().newInstance();
            if (parser.accepts(json)) {
                return parser.createAd(json);
            }
            // The first non-null delay is kept, but an accepting parser later in the list still
            // wins over it.
            if (delay == null) {
                delay = parser.parseDelay(json);
            }
        }
        return delay;
    }
}
