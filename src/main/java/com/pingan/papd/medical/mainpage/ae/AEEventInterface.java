/*
 * Marker interface with no methods, implemented by AEEventManager and MedicalAutoExposure.
 */
package com.pingan.papd.medical.mainpage.ae;

public interface AEEventInterface {
}
