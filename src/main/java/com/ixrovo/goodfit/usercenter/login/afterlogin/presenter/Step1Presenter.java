/*
 * Validates the nickname for step one and inherits submitUserInfo; it keeps the step view so a
 * successful submit can navigate.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.presenter;

import android.app.Activity;

import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.utils.SystemUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc Step1 页面Presenter
 */

public class Step1Presenter extends BaseStepPresenter implements IStep1Contract.IPresenter {

    public Step1Presenter(Activity activity, IStep1Contract.IView view1) {
        super(activity);
        this.view = view1;
    }

    /**
     * 校验姓名字段
     *
     * @param fieldStr username
     * @return valid
     */
    public boolean isNameValid(String fieldStr) {
        // Allows common-range CJK ideographs, letters, digits, underscore and hyphen, 2 to 20
        // characters in total.
        String regex = "[\\u4e00-\\u9fa5_a-zA-Z0-9_-]{2,20}";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(fieldStr);
        return m.matches() && isLengthValid(fieldStr);
    }

    private boolean isLengthValid(String fieldStr) {
        // 汉字按两个字符计算长度
        int lengthOfBytes = fieldStr.length() + SystemUtil.countChineseChars(fieldStr);
        return  lengthOfBytes >= 4 && lengthOfBytes <= 20;
    }
}
