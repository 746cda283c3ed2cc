package com.pingan.papd.medical.mainpage.ventity;

/**
 * A dialog entry with a doctor not yet bound, as configured for the main page.
 */
public class VDialogConfigDTO extends BaseMarkable {
    public DCWidgetModuleInfo widgetModuleInfo;
}
