package com.app;

/**
 * A push request that failed and is to be tried again later.
 */
public class RetryException extends Exception {
    public RetryException(Throwable cause) {
        // The cause holds the real failure, whether from the network, JSON parsing or reflection.
        super(cause);
    }
}
