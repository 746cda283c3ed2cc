/*
 * Keeps, in a process-wide singleton, the title of the page the frame is shown on. The field is
 * public and null until the host sets it.
 */
package com.pingan.anydoor.sdk;

/**
 * What the host says about its screen now: the title of the page the frame is shown on.
 */
public class ParamInfoInternal {
    private static final ParamInfoInternal INSTANCE = new ParamInfoInternal();
    public String currentPageTitle;

    public static ParamInfoInternal getInstance() {
        return INSTANCE;
    }
}
