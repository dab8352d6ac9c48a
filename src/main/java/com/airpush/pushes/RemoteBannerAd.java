/*
 * Styled ad with type id 10 that is shown as a custom remote-view banner; its parser class is
 * JsonAdParser.
 */
package com.airpush.pushes;

public class RemoteBannerAd extends StyledAd {
    private static final int TYPE_ID = 10;

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    @Override
    public Class<? extends JsonAdParser> getParser() {
        return JsonAdParser.class;
    }
}
