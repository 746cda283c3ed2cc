/*
 * Each constant carries the lowercase string JS uses for it; getValue returns that string
 * unchanged.
 */
package com.ixrovo.reactnative.consult.kit.plugin.file;

/**
 * What JS uploads: "img" files are compressed first, "file" ones go as they are.
 */
public enum RNFileType {
    IMG("img"), FILE("file");

    private final String value;

    RNFileType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
