package com.ixrovo.reactnative.consult.kit.plugin.user;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.JKNKitManager;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * RN 层面的用户信息支持类
 */
@SuppressWarnings(value = {"unused"})
public class JKNUserInfoManager extends BasicMedicJavaModule<RNMedUserInfoManager> {

    public static final String RN_NAME = "JKNUserInfoManager";
    private RNMedUserInfoManager userInfoManager;

    @Override
    public String getName() {

        return RN_NAME;
    }

    public JKNUserInfoManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public void initialize() {
        super.initialize();
        userInfoManager = getImpl(RNMedUserInfoManager.class);
    }


    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // The constants are a snapshot taken when the map is built, so later user changes are not
        // seen through them; the promise calls below fetch the data at call time.
        RNUserInfo userInfo = JKNKitManager.enter().getUserInfo();
        // With no user info the map stays empty, so every *Const key is undefined on the
        // JavaScript side.
        if (userInfo != null) {
            constants.put("userIdConst", userInfo.getUserId());
            constants.put("userNameConst", userInfo.getUserName());
            constants.put("userHeadIconKeyConst", userInfo.getUserHead());
            constants.put("userTokenConst", userInfo.getUserToken());
            // detailInfoConst is added only when a detail object exists; the other four keys are
            // put even when their values are null.
            if (userInfo.getUserDetail() != null) {
                constants.put("detailInfoConst", userInfo.getUserDetail());
            }
        }
        return constants;
    }

    /**
     * 获取用户信息
     */
    @ReactMethod
    public void userInfo(Promise promise) {
        if (userInfoManager != null) {
            userInfoManager.getUserInfo(getReactApplicationContext(), promise);
        }else {
            operation("rn://get_userInfo",promise);
        }
    }

    /**
     * 获取详细信息
     */
    @ReactMethod
    public void userDetailInfo(Promise promise) {
        if (userInfoManager != null) {
            userInfoManager.getUserProfile(getReactApplicationContext(), promise);
        }else {
            operation("rn://get_userDetailInfo",promise);
        }

    }

    /**
     * 获取用户的token
     */
    @ReactMethod
    public void userToken(Promise promise) {
        if (userInfoManager != null) {
            userInfoManager.getUserToken(getReactApplicationContext(), promise);
        }else {
            operation("rn://get_userToken",promise);
        }
    }

}
