/*
 * Wraps one gallery entry; its type, TYPE_IMAGE_VIEW by default, tells readers how to treat the
 * untyped item, which starts null.
 */
package com.ixrovo.goodfit.plan.entity;

public class GalaryImageItem {
    public int type = TYPE_IMAGE_VIEW;
    static public final int TYPE_IMAGE_VIEW = 0;
    static public final int TYPE_IMAGE_LISTVIEW = 1;
    public Object item = null;

    //对应每一项图片的属性
    public static class GalaxyItemEntity {
        public String imgUrl;
        public Float hwRatio;//原始宽和高的比例（高/宽）
    }
}
