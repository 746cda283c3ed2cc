/*
 * Plain data holders for an IM tip: display text with an icon, a version, target platforms and
 * highlighted spans that carry a color and click actions. CommonImTip and HighLight hold the
 * version as an int and each span as a range string. The Api_DOLPHIN_ classes hold the same tip
 * with a string version, and each highlight is a message wrapping a start-and-length span.
 */
package com.pingan.im.core.robot;

import java.util.List;

public class CommonImTip {
    public int ver;
    public String icon;
    public String content;
    public HighLight[] highlights;
    public List<String> platforms;

    public static class HighLight {
        public String range;
        public String color;
        public String actionH5;
        public String actionDoctor;
        public String action;
    }

    /**
     * IMTip协议
     */
    public static class Api_DOLPHIN_IMTIP {
        public String ver;
        public String icon;
        public String content;
        public List<Api_DOLPHIN_IMTipMsg> highlights;//高亮列表
        public List<String> platforms;
    }

    public static class Api_DOLPHIN_IMTipMsg {
        public Api_DOLPHIN_Highlight content;
        public long entranceDoctorId;
        public String fromName;//发起方名字
        public String fromAvatar;//发起方头像
        public long told;
    }

    /**
     * 高亮字段定义
     */
    public static class Api_DOLPHIN_Highlight {
        public int start;//开始位置
        public int length;//长度
        public String color;//显示的颜色
        public String action;//点击动作
        public String actionDoctor;//点击动作
        public String actionH5;//点击动作
    }
}
