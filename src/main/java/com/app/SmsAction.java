/*
 * A click action that opens a messaging app addressed to number, with sms prefilled as the body.
 */
package com.app;

public final class SmsAction extends ClickData {
    private static final long serialVersionUID = 1L;

    public final String number;
    public final String sms;

    public SmsAction(String number, String sms) {
        this.number = number;
        this.sms = sms;
    }
}
