/*
 * Holds one guide hot word and its integer type, parsed from JSON.
 */
package com.pingan.papd.guide.entity;

public class UserGuideHotWord {

    public int wordType;
    public String word;
}
