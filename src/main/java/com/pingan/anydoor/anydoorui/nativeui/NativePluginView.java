/*
 * Lets bubbles and red dots be placed over a plugin icon from its top, left and width. getPluginId
 * returns the whole PluginInfo.
 */
package com.pingan.anydoor.anydoorui.nativeui;

import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

/**
 * A view that shows one plugin icon: where its icon sits in the window (for bubbles and red dots)
 * and which plugin it stands for.
 */
public interface NativePluginView {
    int getIconTop();

    int getIconLeft();

    int getIconWidth();

    PluginInfo getPluginId();
}
