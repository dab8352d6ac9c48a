package com.app;

import java.io.IOException;

/**
 * This call blocks. BasePushSdk only calls it from its worker thread.
 */
public interface HttpRequest {
    /**
     * Sends the request and returns the body of the answer.
     */
    String send() throws IOException;
}
