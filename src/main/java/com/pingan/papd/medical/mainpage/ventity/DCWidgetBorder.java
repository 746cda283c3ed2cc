/*
 * Carries a floor card's corner radius, margins and background as public fields with preset
 * values.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * A floor's card frame in dp: corner radius, margins and background (picture before colour).
 */
public class DCWidgetBorder {
    public int cornerRadius = 8;
    public int topMargin = 10;
    public int leftMargin = 12;
    public int rightMargin = 12;
    public int bottomMargin = 0;
    public String bgUrl;
    public String bgColor;

    /**
     * Prints the margins in left, top, right, bottom order.
     */
    @Override
    public String toString() {
        return "DCWidgetBorder{cornerRadius=" + cornerRadius + ", margins=" + leftMargin + "," + topMargin + ","
                + rightMargin + "," + bottomMargin + ", bgUrl='" + bgUrl + "', bgColor='" + bgColor + "'}";
    }
}
