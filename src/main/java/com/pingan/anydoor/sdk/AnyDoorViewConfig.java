/*
 * Holds how the host wants the frame shown, with each setting as a plain field behind a getter and
 * a setter. The defaults are visible, no bottom padding, not added into the window, and tile kind
 * 0.
 */
package com.pingan.anydoor.sdk;

/**
 * How the host wants the SDK's frame shown: visible or not, its bottom padding, whether it goes
 * straight into the window, and the plugin tile kind.
 */
public class AnyDoorViewConfig {
    private boolean visible = true;
    private int mBottomPadding;
    private boolean addInWindow;
    private int pluginTpye;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getmBottomPadding() {
        return mBottomPadding;
    }

    /**
     * The padding is stored as given, with no unit conversion or range check here.
     */
    public void setmBottomPadding(int bottomPadding) {
        this.mBottomPadding = bottomPadding;
    }

    public boolean isAddInWindow() {
        return addInWindow;
    }

    public void setAddInWindow(boolean addInWindow) {
        this.addInWindow = addInWindow;
    }

    public int getPluginTpye() {
        return pluginTpye;
    }

    /**
     * The tile kind is stored as given; nothing here limits it to known kinds.
     */
    public void setPluginTpye(int pluginTpye) {
        this.pluginTpye = pluginTpye;
    }
}
