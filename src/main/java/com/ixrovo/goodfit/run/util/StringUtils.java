/*
 * Declares an empty class with no fields or methods.
 */
package com.ixrovo.goodfit.run.util;

public class StringUtils
{
}
