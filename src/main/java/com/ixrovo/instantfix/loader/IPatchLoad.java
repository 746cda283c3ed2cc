/*
 * Each call reports its success as a boolean.
 */
package com.ixrovo.instantfix.loader;

/**
 * Applies one patch to the running classes, or takes it off again.
 */
public interface IPatchLoad {
    boolean load();

    boolean unload();
}
