/*
 * Lets floor item views be told to reload what they show.
 */
package com.ixrovo.goodfit.run.tab.floor;

public interface BaseFloorCallback {

    /**
     * 刷新UI
     */
    void refresh();
}
