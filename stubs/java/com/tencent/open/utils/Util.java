// Stand-in for the QQ SDK's utility class (the SDK is not on Maven Central): the one helper the app calls.
package com.tencent.open.utils;

public class Util {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
