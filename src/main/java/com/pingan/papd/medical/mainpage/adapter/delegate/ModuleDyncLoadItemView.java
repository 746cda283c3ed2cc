/*
 * Adds to DyncLoadItemView a method returning a module key string.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

public interface ModuleDyncLoadItemView extends DyncLoadItemView{
    public String getModuleKey();
}
