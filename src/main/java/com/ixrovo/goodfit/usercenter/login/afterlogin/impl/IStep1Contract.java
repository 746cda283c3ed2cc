/*
 * Pairs a step view, which exposes one callback for moving on after a successful save, with a
 * marker presenter interface.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.impl;

/**
 * @desc 完善信息页面1的页面协议接口，包含IView
 */

public class IStep1Contract {
    public interface IView {
        /**
         * 保存成功后进入下一步页面
         */
        void navigateToGenderBirth();
    }

    public interface IPresenter extends IBaseStepPresenter {
        // Presenter接口

    }
}
