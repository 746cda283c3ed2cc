/*
 * A category tab above an info-flow list. Its code identifies the category when a page is
 * requested, and its name is what the tab shows. One tab may be flagged as the "more" tab.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

/**
 * One category tab over an info-flow list: its code (what the list is asked for), its name and
 * the page it opens; the "more" tab opens its showcase instead of filtering.
 */
public class HeadTabItemBaseInfo {
    public String code;
    public String name;
    public String operationContent;
    /**
     * Off unless setMoreTab is called. The constructor never sets it.
     */
    private boolean moreTab;

    public HeadTabItemBaseInfo(String code, String name, String operationContent) {
        this.code = code;
        this.name = name;
        this.operationContent = operationContent;
    }

    public boolean isMoreTab() {
        return moreTab;
    }

    public void setMoreTab(boolean moreTab) {
        this.moreTab = moreTab;
    }
}
