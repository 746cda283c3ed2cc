package com.ixrovo.goodfit.webview;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

/** What a web page's host screen answers to the scheme actions and plugin calls that the page sends. */
public interface InstanceObjectInterface {

    Activity getActivity();

    Handler getHandler();

    void invokeJsCallback(String callbackId, JSONObject result, int status);

    void sendJsonResult(JSONObject data);

    void handleJsonMessage(String json);

    void closePage(int btnType);

    void refreshPage();

    void reloadPage();

    void clearCache();

    void setTitle(String title);

    void setLoading(boolean isPublic);

    void dismissLoading();

    void hideBackIcon();

    void setCatchBack(Boolean catchBack);

    void setBooleanState(boolean enable);

    void setStatusCode(int statusCode);

    void setTimeRange(long taskId, long groupId);

    void showShareMenu();

    void showToast(String message);

    void openCamera(String content);

    void requestTreasureMapLocation(String callback);

    void onTokenInvalid();

    void gotoLogin();

    void handleLoginRequired();

    void handleError();
}
