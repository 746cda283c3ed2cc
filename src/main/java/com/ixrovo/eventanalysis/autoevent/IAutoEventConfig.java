/*
 * Both auto-event activity bases return true and false; a subclass overrides either method to
 * change it.
 */
package com.ixrovo.eventanalysis.autoevent;

/**
 * Implemented by a screen whose taps are collected.
 */
public interface IAutoEventConfig {
    boolean isAutoEventEnable();

    /**
     * True to look for tapped views in the whole window, false in the content view only.
     */
    boolean checkFromWindow();
}
