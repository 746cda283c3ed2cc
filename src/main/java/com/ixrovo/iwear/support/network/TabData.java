package com.ixrovo.iwear.support.network;

import java.util.List;

/**
 * The tab bar as kept on the device (JSON under TabBarDelegate's preferences, first from the
 * bundled bar.json): each bar's name, page url (or native://class) and its two icons.
 */
public class TabData {

    private List<Bar> bars;

    public List<Bar> getBars() {
        return bars;
    }

    public void setBars(List<Bar> bars) {
        this.bars = bars;
    }

    public static class Bar {
        private String name;
        private String url;
        /** Icon address when not selected. */
        private String img1;
        /** Icon address when selected. */
        private String img2;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImg1() {
            return img1;
        }

        public void setImg1(String img1) {
            this.img1 = img1;
        }

        public String getImg2() {
            return img2;
        }

        public void setImg2(String img2) {
            this.img2 = img2;
        }
    }
}
