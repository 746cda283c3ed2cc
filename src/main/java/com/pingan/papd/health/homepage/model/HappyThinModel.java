/*
 * Wraps two nested serializable holders, the floor and its links, and holds no state of its own.
 * Each link pairs a label (key) with the scheme it opens (value).
 */
package com.pingan.papd.health.homepage.model;

import java.io.Serializable;
import java.util.List;

/**
 * The slimming ("happy thin") floor's data (gateway apate.getSlimmingFloor).
 */
public class HappyThinModel {

    /** The floor: background, title picture, summary, the button and up to two links. */
    public static class Api_APATE_SlimmingFloor implements Serializable {
        public String bgImg;
        public String titleImg;
        public String summary;
        public String btnName;
        public String btnUrl;
        public int status;
        /**
         * Null when unset, so code reading the links has to treat null as having no links.
         */
        public List<Api_APATE_Emp> links;
    }

    /** A link: its text (key) and the scheme it opens (value). */
    public static class Api_APATE_Emp implements Serializable {
        public String key;
        public String value;
    }
}
