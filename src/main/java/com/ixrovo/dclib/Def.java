/*
 * Three string constants and nothing else; the class only groups them.
 */
package com.ixrovo.dclib;

/**
 * Labels of the basic tracked events.
 */
public class Def {
    public static final String EVENT_DEFAULT = "default";
    public static final String EVENT_NAMED = "named";
    public static final String EVENT_ALT_KEY = "alt_key";
}
