/*
 * A serializable record pairing a booth code with its OPMShowcase items, held in
 * OPMMainPageInfo.booths.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A booth of a medical page and its showcases.
 */
public class OPMBooth implements Serializable {
    public String code;
    public List<OPMShowcase> showcases;
}
