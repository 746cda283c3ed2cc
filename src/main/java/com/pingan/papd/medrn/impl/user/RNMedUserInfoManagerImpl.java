/*
 * Answers React Native requests for the signed-in user's data by filling a WritableMap and
 * resolving the given promise with it. getUserInfo and getUserProfile build the same map from the
 * uid in ConfigReader and the shared UserCenterInfoModel instance. getUserToken reads the token
 * through a fresh UserInfoWrapper. Each request resolves its promise once and never rejects it,
 * and the lifecycle hooks do nothing.
 */
package com.pingan.papd.medrn.impl.user;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.reactnative.consult.kit.plugin.user.RNMedUserInfoManager;
import com.pingan.utils.GsonUtil;

public class RNMedUserInfoManagerImpl implements RNMedUserInfoManager {

    public RNMedUserInfoManagerImpl() {

    }

    @Override
    public void getUserInfo(ReactContext reactContext, Promise promise) {
        WritableMap map = Arguments.createMap();
        UserCenterInfoModel userCenterInfoModel = UserCenterInfoModel.getInstance();

        // Concatenating with an empty string turns the uid into text whatever its type, so the JS
        // side always receives userId as a string.
        map.putString("userId", "" + ConfigReader.getUid());
        map.putString("userHeadIconKey", userCenterInfoModel.getAvatar());
        map.putString("userName", userCenterInfoModel.getNickName());
        map.putInt("gender", userCenterInfoModel.getGender());

        // A failure while serialising the model only drops the detailInfo key; the other fields
        // are still returned.
        try {
            map.putString("detailInfo", GsonUtil.toJson(userCenterInfoModel));
        } catch (Exception e) {
            e.printStackTrace();
        }

        promise.resolve(map);
    }

    @Override
    public void getUserProfile(ReactContext reactContext, Promise promise) {
        WritableMap map = Arguments.createMap();
        UserCenterInfoModel userCenterInfoModel = UserCenterInfoModel.getInstance();

        map.putString("userId", "" + ConfigReader.getUid());
        map.putString("userHeadIconKey", userCenterInfoModel.getAvatar());
        map.putString("userName", userCenterInfoModel.getNickName());
        map.putInt("gender", userCenterInfoModel.getGender());

        try {
            map.putString("detailInfo", GsonUtil.toJson(userCenterInfoModel));
        } catch (Exception e) {
            e.printStackTrace();
        }

        promise.resolve(map);
    }

    @Override
    public void getUserToken(ReactContext reactContext, Promise promise) {
        WritableMap map = Arguments.createMap();
        UserInfoWrapper userInfoWrapper = new UserInfoWrapper();

        // A new wrapper holds no cached state, so each call reads the current token from
        // MobileApiConfig.
        map.putString("userToken", userInfoWrapper.getUserToken());

        promise.resolve(map);
    }

    @Override
    public void initialize(ReactContext context) {

    }

    @Override
    public void onDestroy(ReactContext context) {

    }

    @Override
    public void operation(ReactContext context, String action, Object... params) {

    }

}
