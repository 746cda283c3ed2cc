/*
 * Plain holder for a public int array of colors, unset by default.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

public class HomeHearder {
    public int[] colors;
}
