/*
 * Empty holder whose nested permission class declares no constants.
 */
package com.ixrovo.iwear;

public final class Manifest {

    public static final class permission {
    }
}
