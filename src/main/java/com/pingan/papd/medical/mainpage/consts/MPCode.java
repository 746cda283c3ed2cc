/*
 * Two shared pairs of int color values, one primary and one secondary.
 */
package com.pingan.papd.medical.mainpage.consts;

public interface MPCode {
    int[] colorsPrimary = new int[]{0xFF03A9F4, 0xFF167DFE};
    int[] colorsSecondary = new int[]{0xFF7B8198, 0xFF5E627C};
}
