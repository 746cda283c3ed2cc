/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.pingan.papd.guide;

public class GenderSexSelectActivity {
}
