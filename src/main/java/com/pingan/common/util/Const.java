package com.pingan.common.util;

/**
 * Holds no members; only the default constructor exists.
 */
public class Const {
}
