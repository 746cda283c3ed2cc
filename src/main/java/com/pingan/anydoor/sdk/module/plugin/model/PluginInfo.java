/*
 * Holds one plugin entry exactly as the plugin list's JSON carries it: PluginJsonConstruct builds
 * each instance with Gson, which matches JSON keys to these field names, then fills url4BadNetwork
 * itself and drops hidden entries. Almost every field stays a String, so flags and numbers arrive
 * as the text the list sends, and each caller compares them itself, as parsePluginBody does with
 * isHide against "Y". The int and boolean fields hold layout positions and counts. jsCallbackParam
 * is transient, so neither Gson nor Java serialization carries it, and it is null in parsed and
 * deserialized objects. Copies come from clone(), which is shallow.
 */
package com.pingan.anydoor.sdk.module.plugin.model;

import com.pingan.anydoor.library.hybrid.HFJsCallbackParam;

import java.io.Serializable;
import java.util.List;

/**
 * One plugin (a tile of the frame or a web page to open) as the plugin list describes it.
 */
public class PluginInfo implements Cloneable, Serializable {
    /**
     * Gson reads each key into the field of the same name, and no renaming is declared, so
     * renaming a field here stops it being filled from the plugin list; the getters and setters
     * play no part in that.
     */
    public String pluginUid;
    public String url;
    public String title;
    public String name;
    public String detail;
    public String detailColor;
    public String icon;
    public String iconColor;
    public String iconImg;
    public String iconType;
    public String iconVersion;
    public String iconStartTime;
    public String iconEndTime;
    public String iconTimeSpan;
    public String ideaId;
    public String category;
    public String colSpan;
    public String company;
    public String displayScenarios;
    public String h5BaseUrl;
    public String h5Cacheable;
    public String h5Time;
    public String hasMessage;
    /**
     * Only the exact text "Y" counts as hidden in parsePluginBody; "y", "N", an empty string or a
     * missing key all keep the plugin in the list.
     */
    public String isHide;
    public String isJumpingApp;
    public String isNewPlugin;
    /**
     * getUriParas falls back to this package only when jumpingLink is empty.
     */
    public String jumpAppPackageAndroid;
    public String jumpAppVersionAndroid;
    /**
     * getUriParas prefers this link, trimmed, over jumpAppPackageAndroid.
     */
    public String jumpingLink;
    public String loc;
    public String md5Sign;
    public String messageUrl;
    public String navigationVersion;
    public String needLogin;
    public String pluginVersion;
    public String scrollSwitch;
    public String shape;
    public String titleColor;
    public String type;
    public String updatedDate;
    /**
     * Gson fills this only from a key spelled url4BadNetwork; parsePluginBody then overwrites it
     * from "url4BadNetWork" when that key is present, and otherwise keeps Gson's value.
     */
    public String url4BadNetwork;
    public String userSystem;
    public String version;
    public String isProxy;
    public String dataFrom;
    public String isShowIcon;
    public String minaAppId;
    public String minaModel;
    public String minaPath;
    public String navigationImg;
    public String navigationUrl;
    public String openMode;
    public String postParams;
    public String sourceCode;
    public String categoryType;
    /**
     * Gson fills this from a JSON array of strings; clone() copies only the reference, so a clone
     * and its source share one list and a change to it shows in both.
     */
    public List<String> bgImgs;
    /** Shown through the switch panel, with its places in the multi- and single-line layouts. */
    public boolean isSwitch;
    /**
     * Gson builds PluginInfo through its no-argument constructor, so positions the list omits stay
     * 0.
     */
    public int switchMutLoc;
    public int switchSingleLoc;
    public int screenLoc;
    /** How many tiles a category tile stands for (1 for a plain plugin). */
    public int categoryCount = 1;
    /**
     * For the same reason, an entry without categoryCount keeps the 1 set above, while this flag
     * stays false unless the list sends it.
     */
    public boolean isCategoryContent;
    /** The page call that opened this plugin, answered when it closes. */
    public transient HFJsCallbackParam jsCallbackParam;

    /**
     * The accessors below only read or write their field, with no checks; null stays null.
     */
    public String getPluginUid() {
        return pluginUid;
    }

    public void setPluginUid(String pluginUid) {
        this.pluginUid = pluginUid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getDetailColor() {
        return detailColor;
    }

    public void setDetailColor(String detailColor) {
        this.detailColor = detailColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconColor() {
        return iconColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public String getIconVersion() {
        return iconVersion;
    }

    public void setIconVersion(String iconVersion) {
        this.iconVersion = iconVersion;
    }

    public String getIconStartTime() {
        return iconStartTime;
    }

    public void setIconStartTime(String iconStartTime) {
        this.iconStartTime = iconStartTime;
    }

    public String getIconEndTime() {
        return iconEndTime;
    }

    public void setIconEndTime(String iconEndTime) {
        this.iconEndTime = iconEndTime;
    }

    public String getIconTimeSpan() {
        return iconTimeSpan;
    }

    public void setIconTimeSpan(String iconTimeSpan) {
        this.iconTimeSpan = iconTimeSpan;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getColSpan() {
        return colSpan;
    }

    public void setColSpan(String colSpan) {
        this.colSpan = colSpan;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDisplayScenarios() {
        return displayScenarios;
    }

    public void setDisplayScenarios(String displayScenarios) {
        this.displayScenarios = displayScenarios;
    }

    public String getH5BaseUrl() {
        return h5BaseUrl;
    }

    public void setH5BaseUrl(String h5BaseUrl) {
        this.h5BaseUrl = h5BaseUrl;
    }

    public String getH5Cacheable() {
        return h5Cacheable;
    }

    public void setH5Cacheable(String h5Cacheable) {
        this.h5Cacheable = h5Cacheable;
    }

    public String getH5Time() {
        return h5Time;
    }

    public void setH5Time(String h5Time) {
        this.h5Time = h5Time;
    }

    public String getHasMessage() {
        return hasMessage;
    }

    /**
     * Writes hasMessage even though the name leaves out "has"; there is no setHasMessage.
     */
    public void setMessage(String hasMessage) {
        this.hasMessage = hasMessage;
    }

    public String getIsHide() {
        return isHide;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public String getIsJumpingApp() {
        return isJumpingApp;
    }

    public void setIsJumpingApp(String isJumpingApp) {
        this.isJumpingApp = isJumpingApp;
    }

    public String getIsNewPlugin() {
        return isNewPlugin;
    }

    /**
     * Writes isNewPlugin, although the method name is plural.
     */
    public void setIsNewPlugins(String isNewPlugin) {
        this.isNewPlugin = isNewPlugin;
    }

    public String getJumpAppPackageAndroid() {
        return jumpAppPackageAndroid;
    }

    public void setJumpAppPackageAndroid(String jumpAppPackageAndroid) {
        this.jumpAppPackageAndroid = jumpAppPackageAndroid;
    }

    public String getJumpAppVersionAndroid() {
        return jumpAppVersionAndroid;
    }

    public void setJumpAppVersionAndroid(String jumpAppVersionAndroid) {
        this.jumpAppVersionAndroid = jumpAppVersionAndroid;
    }

    public String getJumpingLink() {
        return jumpingLink;
    }

    public void setJumpingLink(String jumpingLink) {
        this.jumpingLink = jumpingLink;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getMd5Sign() {
        return md5Sign;
    }

    public void setMd5Sign(String md5Sign) {
        this.md5Sign = md5Sign;
    }

    public String getMessageUrl() {
        return messageUrl;
    }

    public void setMessageUrl(String messageUrl) {
        this.messageUrl = messageUrl;
    }

    public String getNavigationVersion() {
        return navigationVersion;
    }

    public void setNavigationVersion(String navigationVersion) {
        this.navigationVersion = navigationVersion;
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getPluginVersion() {
        return pluginVersion;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }

    public String getScrollSwitch() {
        return scrollSwitch;
    }

    public void setScrollSwitch(String scrollSwitch) {
        this.scrollSwitch = scrollSwitch;
    }

    public String getShape() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getUrl4BadNetwork() {
        return url4BadNetwork;
    }

    public void setUrl4BadNetwork(String url4BadNetwork) {
        this.url4BadNetwork = url4BadNetwork;
    }

    public String getUserSystem() {
        return userSystem;
    }

    public void setUserSystem(String userSystem) {
        this.userSystem = userSystem;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getIsProxy() {
        return isProxy;
    }

    public void setIsProxy(String isProxy) {
        this.isProxy = isProxy;
    }

    /**
     * categoryType, categoryCount and isCategoryContent have getters only, so they are set through
     * their public fields, either by Gson or by direct assignment.
     */
    public String getCategoryType() {
        return categoryType;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public boolean isCategoryContent() {
        return isCategoryContent;
    }

    public List<String> getBgImgs() {
        return bgImgs;
    }

    public void setBgImgs(List<String> bgImgs) {
        this.bgImgs = bgImgs;
    }

    /**
     * screenLoc has this setter but no getter; readers use the public field.
     */
    public void setScreenLoc(int screenLoc) {
        this.screenLoc = screenLoc;
    }

    /**
     * Makes a shallow copy through Object.clone: every String, int and boolean is copied, but
     * bgImgs and jsCallbackParam are the same objects in both copies, so give the clone its own
     * list before changing it.
     */
    @Override
    public PluginInfo clone() {
        try {
            return (PluginInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // Can't be reached while the class implements Cloneable, because Object.clone throws
            // CloneNotSupportedException only for classes that don't.
            throw new AssertionError(e);
        }
    }
}
