/*
 * Routes string-named React Native bridge calls to static RnBasicOperation methods. It matches the
 * module name first and then the method name, both case-insensitively, and passes the stored
 * context and the raw params straight through. init must run before invoke, because the handlers
 * get whatever context init stored. A module name with no branch is logged, while a known module
 * with an unmatched method name does nothing. Any Exception thrown by a handler is caught and
 * logged with both names, so it never reaches the caller.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.ixrovo.reactnative.utils.ReactUtils;

import rn.pajk.com.basemodules.bridge.RnBasicExecutorInterface;

public class RnBasicExecutorImpl implements RnBasicExecutorInterface {

    /**
     * init is the only place this is set; until then handlers receive null.
     */
    private ReactApplicationContext reactContext;

    @Override
    public void init(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    /**
     * Does nothing; the stored context reference is kept.
     */
    @Override
    public void destroy(ReactApplicationContext reactContext) {

    }

    @Override
    public void invoke(String moduleName, String methodName, Object... params) {
        // A null or empty name returns before any matching or logging.
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            //网络请求Module
            if ("ApiDispatcher".equalsIgnoreCase(moduleName)) {
                if ("sendRequest".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.callApi(reactContext, params);
                }
            } else if ("ApiManager".equalsIgnoreCase(moduleName)) {
                if ("getConstants".equalsIgnoreCase(methodName)) {
                    // Some handlers get only params and no context, e.g. this one, putSdkVersions
                    // and openScheme.
                    RnBasicOperation.putSecurityConstants(params);
                }
            } else if ("RNCurrentBundle".equalsIgnoreCase(moduleName)) {
                if ("path".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getSourceUrl(reactContext, params);
                } else if ("getContainerType".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getCurrentPageType(reactContext,params);
                }
                //获取设备软件所有信息Module
            } else if ("RNDeviceInfoManager".equalsIgnoreCase(moduleName)) {
                if ("getAppVersionCode".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getVersionCode(reactContext, params);
                } else if ("getConstants".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getDeviceInfo(reactContext, params);
                }
                //日志Module
            } else if ("RNEvent".equalsIgnoreCase(moduleName)) {
                if ("onResume".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.reportPageResume(reactContext, params);
                } else if ("onPause".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.reportPagePause(reactContext, params);
                } else if ("onEvent".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.reportEvent(reactContext, params);
                } else if ("onRealtimeEvent".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.reportRealTimeEvent(reactContext, params);
                } else if ("log".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.openScheme(params);
                }
                //跳转Module
            } else if ("RNNavigator".equalsIgnoreCase(moduleName)) {
                if ("openNewRNView".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.openRnComponent(reactContext, params);
                } else if ("finishRNView".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.finishCurrentActivity(reactContext, params);
                }
            } else if ("RNSDKVersion".equalsIgnoreCase(moduleName)) {
                if ("getConstants".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.putSdkVersions(params);
                }
                //获取用户信息Module
            } else if ("RNUserInfoManager".equalsIgnoreCase(moduleName)) {
                // Two method names on this module map to two separate handlers, the constants one
                // and the JSON one.
                if ("getConstants".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.putUserProfile(reactContext, params);
                } else if ("getUserInfo".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getUserProfileJson(reactContext, params);
                }
            } else if ("RNLog".equalsIgnoreCase(moduleName)) {
                if ("log".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.saveData(reactContext, params);
                } else if ("error".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.removeData(reactContext, params);
                } else if ("log2File".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.setData(reactContext, params);
                }
                //沉浸式状态栏Module
            } else if ("RNStatusBar".equalsIgnoreCase(moduleName)) {
                if ("setStatusBarColor".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.setStatusBarColor(reactContext, params);
                } else if ("openStatusBarImmersiveStyle".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.setStatusBarDarkMode(reactContext, params);
                } else if ("getStatusBarHeight".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.getStatusBarHeight(reactContext, params);
                } else if ("hideStatusBar".equalsIgnoreCase(methodName)) {
                    RnBasicOperation.restoreStatusBar(reactContext, params);
                }
            }
            else {
                // Only a module name with no branch reaches this log; unmatched method names on
                // known modules fall through silently.
                ReactUtils.log("ModuleName:" + moduleName + " ,MethodName:" + methodName + " is not called");
            }
        } catch (Exception ex) {
            // Only the exception's toString is logged, and the caller gets no signal that the call
            // failed.
            ReactUtils.log("ModuleName:" + moduleName + " ,MethodName:" + methodName + " ,Exception:" + ex.toString());
        }
    }
}
