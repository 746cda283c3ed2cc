/*
 * Holds a list of module wrappers with a checksum and a flag for cached data.
 */
package com.pingan.papd.entity;

import java.util.List;

public class MainPageModules {
    public List<PageModuleInfoWrapper> moduleList;
    public boolean isCacheData;
    public String checksum;

    /**
     * Sets isCacheData to false.
     */
    public MainPageModules(List<PageModuleInfoWrapper> moduleList, String checksum) {
        this(moduleList, checksum, false);
    }

    public MainPageModules(List<PageModuleInfoWrapper> moduleList, String checksum, boolean isCacheData) {
        this.moduleList = moduleList;
        this.checksum = checksum;
        this.isCacheData = isCacheData;
    }

    @Override
    public String toString() {
        // Includes the list's text, in which each wrapper adds its own prefix.
        return "MainPageModules{" +
                "moduleList=" + moduleList +
                ", isCacheData=" + isCacheData +
                ", checksum='" + checksum + '\'' +
                '}';
    }
}
