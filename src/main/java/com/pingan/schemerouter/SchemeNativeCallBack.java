/*
 * Marker interface with no methods.
 */
package com.pingan.schemerouter;

public interface SchemeNativeCallBack {
}
