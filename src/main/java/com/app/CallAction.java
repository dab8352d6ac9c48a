/*
 * A click action that opens the dialer with this number.
 */
package com.app;

public final class CallAction extends ClickData {
    private static final long serialVersionUID = 1L;

    public final String number;

    public CallAction(String number) {
        this.number = number;
    }
}
