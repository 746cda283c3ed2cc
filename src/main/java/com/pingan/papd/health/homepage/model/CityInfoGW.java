/*
 * A plain holder. isEvent starts false on a new object and is the one flag the floor sets itself.
 */
package com.pingan.papd.health.homepage.model;

/**
 * The gateway's O2O city of the user (demeter.getO2oCityInfo).
 */
public class CityInfoGW {
    /** Whether O2O delivery serves the user's city. */
    public boolean o2o;
    public String name;
    /** The O2O half page the floor opens. */
    public String businessUrl;
    /** Set by the floor once its exposure was reported for this data. */
    public boolean isEvent;
}
