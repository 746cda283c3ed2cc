/*
 * Empty holder class; it declares no constants or other members.
 */
package com.ixrovo.goodfit.scheme;

public class SchemeConstants {
}
