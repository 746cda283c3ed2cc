/*
 * Request extension that fastjson serialises into the fallsExtReq parameter; the constructor sets
 * only cvData and pageId.
 */
package com.pingan.papd.health.homepage.widget.watetfall;

public class FallsExtReq {
    public String itemId;
    public String cvData;
    public String pageId;
    public String rule;

    public FallsExtReq(String cvData, String pageId) {
        this.cvData = cvData;
        this.pageId = pageId;
    }
}
