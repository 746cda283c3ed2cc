/*
 * Holds guide screen data parsed from JSON: introduction text and hot words.
 */
package com.pingan.papd.guide.entity;

import java.util.List;

public class GuideLableData {

    public String introduction;
    public List<UserGuideHotWord> words;
}
