/*
 * Holds the user's O2O city and the page the O2O floor opens; EMPTY, with o2o false, stands for no
 * usable city.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

/**
 * The user's O2O city as the medical page's O2O floor shows it (gateway demeter.getO2oCityInfo).
 */
public class VCityInfoGW implements IEmptyEntity {
    /** no city: O2O unknown or not served here */
    public static final VCityInfoGW EMPTY = new VCityInfoGW();

    /** Whether O2O delivery serves the user's city. */
    public boolean o2o;
    public String name;
    /** The O2O page the floor opens. */
    public String businessUrl;
    /** Set once the floor's guide exposure was reported for this data. */
    public boolean isEvent;

    /** empty when O2O does not serve the city or there is no city or page to open */
    @Override
    public boolean isEmpty() {
        // All three must hold for the data to count as present. Example: o2o true and a name but
        // no businessUrl is still empty.
        return !o2o || TextUtils.isEmpty(name) || TextUtils.isEmpty(businessUrl);
    }

    @Override
    public String toString() {
        // isEvent is left out of the printout.
        return "VCityInfoGW{o2o=" + o2o + ", name='" + name + "', businessUrl='" + businessUrl + "'}";
    }
}
