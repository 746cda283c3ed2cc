/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.pingan.papd.common;

public class NativePluginConstants {
}
