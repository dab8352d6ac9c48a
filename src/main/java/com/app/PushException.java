/*
 * A DisplayException specific to push notifications, with an optional message.
 */
package com.app;

public class PushException extends DisplayException {
    public PushException() {
    }

    public PushException(String message) {
        super(message);
    }
}
