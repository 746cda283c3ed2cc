package com.ixrovo.goodfit.usercenter.login.afterlogin.impl;

/**
 * @desc BaseStepPresenter接口
 */

public interface IBaseStepPresenter {
    // 基类接口

}
