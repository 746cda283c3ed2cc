package com.pingan.utils;

/**
 * The same Gson helper as com.ixrovo.support.util.GsonUtil, under this package.
 */
public class GsonUtil extends com.ixrovo.support.util.GsonUtil {
}
