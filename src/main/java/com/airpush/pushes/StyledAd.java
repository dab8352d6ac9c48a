/*
 * Adds colours and font sizes to BaseAd for the two banner notification kinds. Until StyledParser
 * sets them, the background is white, the text is black and both sizes are 0.
 */
package com.airpush.pushes;

public abstract class StyledAd extends BaseAd {
    private String backgroundColor = "#FFFFFF";
    private float textFontSize = 0.0f;
    private String textColor = "#000000";
    private float titleFontSize = 0.0f;

    @Override
    public boolean containsOptOut() {
        return false;
    }

    public String getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public float getTextFontSize() {
        return this.textFontSize;
    }

    public float getTitleFontSize() {
        return this.titleFontSize;
    }

    void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    void setTextFontSize(float textFontSize) {
        this.textFontSize = textFontSize;
    }

    void setTitleFontSize(float titleFontSize) {
        this.titleFontSize = titleFontSize;
    }
}
