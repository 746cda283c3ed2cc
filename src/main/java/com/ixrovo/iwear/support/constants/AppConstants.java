/*
 * Declares an empty class with no fields or methods.
 */
package com.ixrovo.iwear.support.constants;

public class AppConstants {
}
