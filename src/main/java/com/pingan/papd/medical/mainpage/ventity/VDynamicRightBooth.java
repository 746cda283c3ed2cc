/*
 * One dynamic booth entry with a type, texts, a background image and a jump URL; it is markable.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class VDynamicRightBooth extends BaseMarkable {

    public int type;

    public String title;

    public String subTitle;

    public String content;

    public String bgImage;

    public String jumpUrl;
}
