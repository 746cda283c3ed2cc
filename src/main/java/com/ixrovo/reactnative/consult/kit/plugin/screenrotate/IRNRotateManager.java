/*
 * Empty marker interface shared by the rotation bridge module and the RNRotateManager bridge type.
 */
package com.ixrovo.reactnative.consult.kit.plugin.screenrotate;

public interface IRNRotateManager {
}
