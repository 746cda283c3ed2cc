/*
 * Empty marker interface implemented by the auto-exposure layouts.
 */
package com.pingan.papd.medical.mainpage.view;

public interface MpAutoExposure {
}
