/*
 * Pairs a show flag with the card's content; both are plain fields with no logic.
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;

/**
 * The health-life card operation for the user: whether to show it, and what.
 */
public class OperationalModel implements Serializable {
    public boolean isPopup;
    public Content content;

    /**
     * The card's text, pictures and link. Because balance is in hundredths, a balance of 12345
     * means 123.45 yuan.
     */
    public static class Content implements Serializable {
        public String title;
        public String titleSuffix;
        public String icon;
        public String picture;
        public String jumpUrl;
        /** In hundredths of a yuan. */
        public long balance;
    }
}
