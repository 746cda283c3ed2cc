/*
 * Declares what a web page's host screen gives the page bridge: its Activity and Handler, delivery
 * of results back to the page, capture of the back key, login and token renewal, and share data.
 * Every other member has a default. Most defaults do nothing, and many are second names that only
 * forward to another member, so a host overrides the target once and every name that leads to it
 * is covered. Only closeWindow and showToast act on their own, and both need getActivity() to
 * return a live Activity.
 */
package com.ixrovo.goodfit.webview;

import android.app.Activity;
import android.os.Handler;

import com.ixrovo.support.ui.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a web page's host screen answers to the scheme actions and plugin calls that the page sends.
 * The hosts (WebViewActivity, WebViewTabFragment) implement the members they name; the names that the
 * scheme and plugin callers use lead to them. A default that does nothing is left where the host has
 * nothing to do: a member no page action reaches (setBooleanState, requestTreasureMapLocation,
 * openUrl, openNewPage, postHybridMessage and the other members no caller names), or one whose
 * screen a host lacks (the tab's title, menu, camera, share button and time check; the wallet data
 * of onJsonData; the task of showDeleteTaskButton on a page that is no task page).
 */
public interface InstanceObjectInterface {

    Activity getActivity();

    Handler getHandler();

    void hideBackIcon();

    /** Calls the page's callback cmd with the result and status. */
    void setResult(String cmd, JSONObject result, int errorCode);

    /** When enabled the page handles the back key itself. */
    void setH5BackEnabled(Boolean enabled);

    void requestLogin();

    void requestRenewToken();

    void changeShareData(String options);

    /**
     * Returns the host itself, so a caller holding this interface gets the same object back.
     */
    default InstanceObjectInterface getInstanceObject() {
        return this;
    }

    /** 0 closes the page, 1 closes it after a second, 2 closes it unless it is the plain web page. */
    default void closeWindow(int type) {
        // The default ignores type and finishes the Activity at once; a host that honours the
        // types overrides this member.
        getActivity().finish();
    }

    /**
     * Forwards to closeWindow, so a host override of closeWindow also covers closePage.
     */
    default void closePage(int btnType) {
        closeWindow(btnType);
    }

    default void reloadPage() {
    }

    /**
     * Both reload names reach reloadPage, which does nothing unless the host overrides it.
     */
    default void refreshPage() {
        reloadPage();
    }

    default void clearCache() {
    }

    default void setWebTitle(String title) {
    }

    /**
     * Forwards to setWebTitle, which the tab host leaves empty, so a title sent to the tab shows
     * nowhere.
     */
    default void setTitle(String title) {
        setWebTitle(title);
    }

    default void enableCloseButton() {
    }

    default void disableCloseButton() {
    }

    default void setMenu(String options) throws JSONException {
    }

    default void hideMenu() {
    }

    default void notifyClose() {
    }

    default void share(JSONObject jsonObject) {
    }

    /** Opens the camera/gallery choice; the picture goes to the public or the private file store. */
    default void showCamera(boolean isPublic) {
    }

    default void showCameraWithParams(String jsonParam) {
    }

    /**
     * Passes its flag on unchanged as showCamera's isPublic, so this name opens the camera choice
     * rather than showing a loading state.
     */
    default void setLoading(boolean isPublic) {
        showCamera(isPublic);
    }

    /**
     * The content string is handed to showCameraWithParams as its JSON parameters.
     */
    default void openCamera(String content) {
        showCameraWithParams(content);
    }

    default void dismissLoading() {
    }

    default void onDownloadProgress(long downloadId, long downloadedByteSize) {
    }

    default void setMachineId(String machineId) {
    }

    /** A health plan task page offers to delete its task (TaskDetailWebActivity shows the button). */
    default void showDeleteTaskButton(long taskId, long groupId) {
    }

    /**
     * Another name for setResult: callbackId becomes cmd and status becomes errorCode.
     */
    default void invokeJsCallback(String callbackId, JSONObject result, int status) {
        setResult(callbackId, result, status);
    }

    default void onJsonData(JSONObject jsonData) {
    }

    /**
     * Forwards to onJsonData, which does nothing on a host without wallet data.
     */
    default void sendJsonResult(JSONObject data) {
        onJsonData(data);
    }

    /** The page's menu (action 9/11); a tap on an item answers the page with 9/11 and its menuId. */
    default void handleJson(String json) throws JSONException {
        setMenu(json);
    }

    /**
     * A JSONException is printed and swallowed, so a page that sends malformed menu JSON gets no
     * error back and the caller carries on.
     */
    default void handleJsonMessage(String json) {
        try {
            handleJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Another name for setH5BackEnabled; null is passed through as it is.
     */
    default void setCatchBack(Boolean catchBack) {
        setH5BackEnabled(catchBack);
    }

    default void showToast(String message) {
        // Shows the toast through ToastUtil with the host's Activity.
        ToastUtil.showToast(getActivity(), message);
    }

    /** Token run out or unknown (-180/-300). */
    default void onTokenInvalid() {
        // Token problems and handleError both end in requestRenewToken, which the host has to
        // implement.
        requestRenewToken();
    }

    default void handleError() {
        requestRenewToken();
    }

    /** Login needed (-340). */
    default void gotoLogin() {
        // Both login names end in requestLogin, which the host has to implement.
        requestLogin();
    }

    default void handleLoginRequired() {
        requestLogin();
    }

    default void setBooleanState(boolean enable) {
    }

    default void setStatusCode(int statusCode) {
    }

    /** A health plan task page's task and plan (action 5/5): the page may delete the task. */
    default void setTimeRange(long taskId, long groupId) {
        // Carries the page's task and plan ids to showDeleteTaskButton in the same order.
        showDeleteTaskButton(taskId, groupId);
    }

    default void showShareMenu() {
    }

    default void requestTreasureMapLocation(String callback) {
    }

    default void showTitleBarCloseButton() {
    }

    default void hideTitleBarCloseButton() {
    }

    default void onLoadTime(long beginTime, long endTime) {
    }

    default void onCardAdded(boolean isAddNewCard) {
    }

    default void openCordovaPage() {
    }

    default void onPageReady() {
    }

    default void openUrl(String url) {
    }

    default void openNewPage(String url) {
    }

    default void postHybridMessage(String json) {
    }
}
