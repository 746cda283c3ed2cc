package com.pingan.papd.medical.mainpage.entity.api.req;

/**
 * Parameters of demeter.getO2oCityInfo.
 */
public class O2OReq {
    public String coordinate;
    public String longitude;
    public String latitude;
}
