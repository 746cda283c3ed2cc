/*
 * Empty class that declares no fields and no methods, so nothing here runs.
 */
package com.pingan.papd.medical.mainpage.vm;

public class MPMainBackgroundManager {
}
