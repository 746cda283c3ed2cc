/*
 * Holds one menu entry that CordovaMenuItemList.parse builds from the page's JSON; nothing changes
 * it after construction, and it is read back through its two getters.
 */
package com.pingan.papd.ui.activities.web;

/** One entry of a web page's overflow menu: the id sent back to the page and the title shown. */
public class CordovaMenuItem {
    private int id;
    private String title;

    public CordovaMenuItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
