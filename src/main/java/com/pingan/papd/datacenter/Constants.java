/*
 * Declares an empty Constants class in the datacenter package with no members.
 */
package com.pingan.papd.datacenter;

public class Constants {
}
