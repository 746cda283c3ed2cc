package com.pingan.papd.medical.mainpage.ventity;

/**
 * The private doctor service card of the main page.
 */
public class VPersonServiceModule extends BaseMarkable {
    public String addUrl;
    public DCWidgetModuleInfo widgetModuleInfo;
}
