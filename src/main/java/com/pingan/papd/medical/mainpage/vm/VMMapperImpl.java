/*
 * Converts a loaded MainPageModule into MainPageData by letting a fresh VMDataParser fill a new
 * MainPageData, so no parser state or result is shared between calls.
 */
package com.pingan.papd.medical.mainpage.vm;

import com.pingan.papd.medical.mainpage.entity.MainPageModule;
import com.pingan.papd.medical.mainpage.ventity.MainPageData;

/**
 * Maps the loaded main page module into its view data with VMDataParser.
 */
public class VMMapperImpl implements VMMapper<MainPageData, MainPageModule> {
    @Override
    public MainPageData map(MainPageModule module) {
        MainPageData data = new MainPageData();
        new VMDataParser().parseMainPage(module, data);
        return data;
    }
}
