/*
 * Declares a factory class that has no fields or methods.
 */
package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.frame;

public class RNFrameFactory {
}
