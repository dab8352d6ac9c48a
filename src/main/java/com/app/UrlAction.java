/*
 * A click action that opens url in whichever app views it.
 */
package com.app;

public final class UrlAction extends ClickData {
    private static final long serialVersionUID = 1L;

    public final String url;

    public UrlAction(String url) {
        this.url = url;
    }
}
