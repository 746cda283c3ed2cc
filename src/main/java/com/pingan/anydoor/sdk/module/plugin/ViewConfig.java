/*
 * Single shared store of the frame's mutable state. View code sets the public flags and timing
 * fields directly and the rest through accessors. The list and map setters swap null for empty
 * containers, so the getters never return null. clearData resets the plugin collections and the
 * screen index when the frame is taken down, and every other field keeps its value. Nothing here
 * is synchronized.
 */
package com.pingan.anydoor.sdk.module.plugin;

import com.pingan.anydoor.sdk.AnyDoorViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the frame shows now: web or native, its screen, line layout, plugins on show, and the
 * timing marks of its start.
 */
public class ViewConfig {
    private static final ViewConfig INSTANCE = new ViewConfig();

    public boolean isH5View;
    public boolean needShowHostLeftView;
    /**
     * Starts at 1, so a dp value equals its pixel value until the real density is stored.
     */
    public float density = 1f;
    public int isReleaseH5;
    public int isShakeViewVisibility;
    /**
     * The timing fields start at 0 and hold whatever time values callers store in them.
     */
    public long mInitTime;
    public long mInitFinishTime;
    public long mCreateH5Time;
    public long mCreateH5FinishTime;
    public long mWebviewLoadH5Time;
    public long mWebviewFocusLoadH5Time;

    private AnyDoorViewConfig anyDoorViewConfig;
    /**
     * Starts at 2, the main screen, and clearData puts it back there.
     */
    private int mCurrentScreen = 2;
    private boolean singleLine = true;
    private boolean showBluerBar;
    private boolean showDefaultBlueBar;
    private boolean pluginVisible = true;
    private ArrayList<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
    private ArrayList<PluginInfo> pluginSwitchInfos = new ArrayList<PluginInfo>();
    /**
     * Maps an int key to a list of plugins; its setter replaces the whole map and clearData
     * empties it.
     */
    private HashMap<Integer, ArrayList<PluginInfo>> switchPInfoMap = new HashMap<Integer, ArrayList<PluginInfo>>();

    public static ViewConfig getInstance() {
        return INSTANCE;
    }

    public AnyDoorViewConfig getAnyDoorViewConfig() {
        return anyDoorViewConfig;
    }

    public void setAnyDoorViewConfig(AnyDoorViewConfig config) {
        this.anyDoorViewConfig = config;
    }

    /** 1 the left screen, 2 the main screen, 3 the right screen. */
    public int getCurrentScreen() {
        return mCurrentScreen;
    }

    /**
     * Accepts any int; nothing here limits it to 1, 2 or 3.
     */
    public void setmCurrentScreen(int screen) {
        this.mCurrentScreen = screen;
    }

    public boolean getSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public boolean isShowBluerBar() {
        return showBluerBar;
    }

    public void setShowBluerBar(boolean show) {
        this.showBluerBar = show;
    }

    public boolean isShowDefaultBlueBar() {
        return showDefaultBlueBar;
    }

    public boolean isPluginVisible() {
        return pluginVisible;
    }

    public void setPluginVisible(boolean visible) {
        pluginVisible = visible;
    }

    public ArrayList<PluginInfo> getPluginInfos() {
        return pluginInfos;
    }

    public void setPluginInfos(ArrayList<PluginInfo> infos) {
        // The caller's list itself is stored, not a copy, so later edits by the caller show up
        // here.
        this.pluginInfos = infos == null ? new ArrayList<PluginInfo>() : infos;
    }

    public ArrayList<PluginInfo> getPluginSwitchInfos() {
        return pluginSwitchInfos;
    }

    public void setPluginSwitchInfos(ArrayList<PluginInfo> infos) {
        this.pluginSwitchInfos = infos == null ? new ArrayList<PluginInfo>() : infos;
    }

    public HashMap<Integer, ArrayList<PluginInfo>> getSwitchPInfoMap() {
        return switchPInfoMap;
    }

    public void setSwitchPInfoMap(HashMap<Integer, ArrayList<PluginInfo>> map) {
        this.switchPInfoMap = map == null ? new HashMap<Integer, ArrayList<PluginInfo>>() : map;
    }

    /** Forgets the frame's state when it is taken down. */
    public void clearData() {
        // New containers are made rather than calling clear(), so lists and maps handed out
        // earlier keep their contents.
        pluginInfos = new ArrayList<PluginInfo>();
        pluginSwitchInfos = new ArrayList<PluginInfo>();
        switchPInfoMap = new HashMap<Integer, ArrayList<PluginInfo>>();
        // Only these four fields are reset; the flags, density, timings and the stored
        // AnyDoorViewConfig all survive a teardown.
        mCurrentScreen = 2;
    }
}
