package com.pingan.papd.health.homepage.model;

/**
 * The gateway's O2O city of the user (demeter.getO2oCityInfo).
 */
public class CityInfoGW {
}
