// Stand-in for the speech vendor SDK's log switches (the vendor's engine is not rebuilt); YzsTTsCommon turns them on.
package com.unisound.common;

public class y {
    public static boolean a_3;
    public static boolean b;
    public static boolean c;
    public static boolean d;
    public static boolean e;
    public static boolean f;
    public static boolean g;
    public static boolean h;
    public static boolean i;
}
