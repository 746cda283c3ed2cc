package com.ixrovo.reactnative.consult.kit.plugin.camera.reactnative.frame;

/**
 * Marker type taken by the private {@link Frame} constructor.
 */
final class FrameGuard {
}
