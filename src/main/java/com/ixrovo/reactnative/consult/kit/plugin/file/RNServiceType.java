/*
 * Each destination carries a fixed integer code, 0 or 1, which getCode returns unchanged for the
 * JS side.
 */
package com.ixrovo.reactnative.consult.kit.plugin.file;

/**
 * Where a file is uploaded to: the public file gateway (0) or the private cloud (1).
 */
public enum RNServiceType {
    PUBLIC(0), PRIVATE(1);

    private final int code;

    RNServiceType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
