/*
 * Booths arrive encoded, so boothDecode must be called before any booth's mJsonData is read.
 */
package com.pingan.papd.medical.mainpage.entity;

import java.util.List;

/**
 * The gateway's landing page (octopus.queryLandingPage): the page code and its booths.
 */
public class OctopusLandingPageQueryResp {
    /** stands for "nothing loaded"; compared by identity */
    public static final OctopusLandingPageQueryResp DEFAULT = new OctopusLandingPageQueryResp();

    public String code;
    public List<OctopusBooth> booths;
    public boolean dataFromNet;

    /** decodes each booth's paramBinding into its widget JSON */
    public void boothDecode() {
        // A null booth list makes this a no-op; calling it twice decodes the same paramBinding
        // again and gets the same text.
        if (booths != null) {
            for (OctopusBooth booth : booths) {
                booth.decode();
            }
        }
    }
}
