package com.ixrovo.iwear.support.network;

import java.util.List;

/**
 * Answer of iotgateway.queryAppBarList: code 0 and one value whose content lists the bars, each
 * with its Android page url and icons.
 */
public class TabBarResponse {

    private int code;
    private List<TabBarValue> value;

    public int getCode() {
        return code;
    }

    public List<TabBarValue> getValue() {
        return value;
    }

    public static class TabBarValue {
        private List<TabBarContent> content;

        public List<TabBarContent> getContent() {
            return content;
        }
    }

    public static class TabBarContent {
        private String name;
        private AndroidItem android;

        public String getName() {
            return name;
        }

        public AndroidItem getAndroid() {
            return android;
        }
    }

    public static class AndroidItem {
        private String url;
        private Image img1;
        private Image img2;

        public String getUrl() {
            return url;
        }

        public Image getImg1() {
            return img1;
        }

        public Image getImg2() {
            return img2;
        }
    }

    public static class Image {
        private String key;

        public String getKey() {
            return key;
        }
    }
}
