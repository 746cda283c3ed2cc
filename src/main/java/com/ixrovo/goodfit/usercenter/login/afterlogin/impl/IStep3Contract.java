/*
 * Defines what the height-and-weight presenter may call on its view: showing the picked height and
 * weight strings, and passing on the health-data save response.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.impl;

import com.ixrovo.goodfit.usercenter.base.BaseResponse;

/**
 * @desc 完善信息页面3的页面协议接口，包含IView
 */

public class IStep3Contract {
    public interface IView {
        /**
         * 设置当前身高
         */
        void showHeight(String height);

        /**
         * 设置当前体重
         */
        void showWeight(String weight);

        void onSaveResult(BaseResponse response);
    }

    public interface IPresenter {
        // Presenter接口

    }
}
