/*
 * Styled ad with type id 9 that is shown as an image-and-text banner and is created by
 * SimpleBannerParser.
 */
package com.airpush.pushes;

public class SimpleBannerAd extends StyledAd {
    private static final int TYPE_ID = 9;

    @Override
    public int getAdTypeId() {
        return TYPE_ID;
    }

    @Override
    public Class<? extends SimpleBannerParser> getParser() {
        return SimpleBannerParser.class;
    }
}
