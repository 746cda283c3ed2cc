/*
 * Declares a public class in the scheme package that has no members.
 */
package com.ixrovo.goodfit.scheme.pajkscheme;

public class PajkSchemeConstants {
}
