/*
 * Holds the service card's title, links, per-member service details and its widget module.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

/**
 * The private doctor service card of the main page.
 */
public class VPersonServiceModule extends BaseMarkable {
    public String title;
    public String rightUrl;
    public String addUrl;
    public List<VPersonServiceDetail> personServiceDetailList;
    public DCWidgetModuleInfo widgetModuleInfo;

    public String getTitle() {
        return title;
    }

    /** the address of the selected member's rights, the member's personId appended to it */
    public String getRightUrl() {
        // Returns the field as stored; nothing is appended here.
        return rightUrl;
    }
}
