/*
 * Holds the start and end colors of an arc background. The constructor sets them from MPCode's
 * secondary palette when isUserDoc is true and from the primary palette otherwise.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.consts.MPCode;

public class ArcBackgroundInfo {
    public int startColor;
    public int endColor;
    public boolean showArcBg = true;
    public boolean isUserDoc;
    public ArcBackgroundInfo(boolean isUserDoc){
        this.isUserDoc = isUserDoc;
        setColors(isUserDoc ? MPCode.colorsSecondary : MPCode.colorsPrimary);
    }

    public void setColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * An array shorter than two leaves both colors unchanged, and entries past index 1 are
     * ignored.
     */
    public void setColors(int[] colors) {
        if (colors.length >= 2) {
            this.startColor = colors[0];
            this.endColor = colors[1];
        }
    }
}
