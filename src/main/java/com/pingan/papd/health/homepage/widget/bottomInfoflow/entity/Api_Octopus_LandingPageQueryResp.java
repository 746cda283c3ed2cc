/*
 * Plain serializable holders. Each booth has a code, and its paramBinding has to be Base64-decoded
 * and then parsed as JSON before it can be used.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Content of the gateway's octopus.queryLandingPage: the booths of a landing page.
 */
public class Api_Octopus_LandingPageQueryResp implements Serializable {
    public List<Booths> booths;

    public static class Booths implements Serializable {
        /**
         * Identifies the booth among the landing page's booths.
         */
        public String code;
        /** Base64 JSON of the booth's own settings. */
        public String paramBinding;
    }
}
