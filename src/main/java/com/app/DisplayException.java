/*
 * A checked exception for an ad that cannot be displayed, with an optional message.
 */
package com.app;

public class DisplayException extends Exception {
    public DisplayException() {
    }

    public DisplayException(String message) {
        super(message);
    }
}
