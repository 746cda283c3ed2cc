/*
 * Holds the avatar, texts, default message and link of an unbound-doctor dialog entry, plus the
 * widget module it came with.
 */
package com.pingan.papd.medical.mainpage.ventity;

/**
 * A dialog entry with a doctor not yet bound, as configured for the main page.
 */
public class VDialogConfigDTO extends BaseMarkable {
    public String avatar;
    public String title;
    public String subTitle;
    public String defaultContent;
    public String jumpUrl;
    public DCWidgetModuleInfo widgetModuleInfo;
}
