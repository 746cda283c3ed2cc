/*
 * One icon entry with a code, a title, an icon and a jump URL; it is markable.
 */
package com.pingan.papd.medical.mainpage.ventity;

public class VOCIconInfo extends BaseMarkable {
    public String code; //小U,血压,血糖
    public String title;
    public String icon;
    public String jumpUrl;
}
