/*
 * Keys a static EnumMap of Typefaces by font constant, and each constant carries its font file's
 * asset path.
 */
package com.pingan.papd.utils;

import android.graphics.Typeface;

import java.util.EnumMap;

public class FontTypeFaceFactory {

    /**
     * Shared across the process, with one slot per constant.
     */
    private static EnumMap<FontTypeFace, Typeface> typefaceCache = new EnumMap<FontTypeFace, Typeface>(FontTypeFace.class);

    public enum FontTypeFace {

        GOTHAM_RND_MEDIUM("font/gotham_rnd_medium.ttf"),

        ;
        private String path;

        FontTypeFace(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

}
