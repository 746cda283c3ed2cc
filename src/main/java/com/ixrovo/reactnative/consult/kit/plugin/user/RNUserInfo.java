/*
 * Value holder: four strings fixed by the constructor and read back through plain getters, plus
 * one detail object.
 */
package com.ixrovo.reactnative.consult.kit.plugin.user;

/**
 * The signed-in user as the kit hands it to JS as constants.
 */
public class RNUserInfo {
    private final String userId;
    private final String userName;
    private final String userHead;
    private final String userToken;
    private Object userDetail;

    /**
     * Arguments are stored as given; none is checked, so nulls pass straight through to the
     * getters.
     */
    public RNUserInfo(String userId, String userName, String userHead, String userToken) {
        this.userId = userId;
        this.userName = userName;
        this.userHead = userHead;
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserHead() {
        return userHead;
    }

    public String getUserToken() {
        return userToken;
    }

    /**
     * Declared as Object, so callers must cast it to whatever type they expect.
     */
    public Object getUserDetail() {
        return userDetail;
    }
}
