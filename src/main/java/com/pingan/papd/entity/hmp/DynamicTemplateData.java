/*
 * Extends the module type rather than wrapping it, so code that takes a module can take this too;
 * templateData stays null until set.
 */
package com.pingan.papd.entity.hmp;

import com.ixrovo.hm.sdk.android.entity.OPMMainPageInfo;

/**
 * A home page module shown by a template: the module's own data plus its template.
 */
public class DynamicTemplateData extends OPMMainPageInfo {

    public TemplateData templateData;
}
