/*
 * Request options for the main page, built by chaining calls. Every setter except
 * setFreeFamoudDocConsult returns the same object, so that one must be a separate statement.
 */
package com.pingan.papd.entity;

public class MainPageModuleReq {
    public boolean isRefreshDataOpt;//是否是更新维护模块数据
    public String mMainPageCode;//首页type $APP_INITIAL_CODE or moduleCode
    public String mMyServicesTypeCody;//我的服务那块模块code
    public ConsultTypeReq mConsultType;//问诊模块
    public String freeFamoudDocConsult;//全国名医问诊定制模块时使用
    public boolean isShowLoadingView;

    /**
     * Returns a new object on every call, so two calls never share state.
     */
    public static MainPageModuleReq getInstance() {
        return new MainPageModuleReq();
    }

    public MainPageModuleReq setShowLoadingView(boolean showLoadingView) {
        isShowLoadingView = showLoadingView;
        return this;
    }

    public MainPageModuleReq setRefreshDataOpt(boolean refreshDataOpt) {
        isRefreshDataOpt = refreshDataOpt;
        return this;
    }

    public MainPageModuleReq setMainPageCode(String mainPageTpyeCode) {
        mMainPageCode = mainPageTpyeCode;
        return this;
    }

    public MainPageModuleReq setMyServicesTypeCody(String myServicesModuleCode) {
        mMyServicesTypeCody = myServicesModuleCode;
        return this;
    }

    public MainPageModuleReq setConsultType(ConsultTypeReq req) {
        mConsultType = req;
        return this;
    }

    /**
     * Returns void, which ends any chain.
     */
    public void setFreeFamoudDocConsult(String freeFamoudDocConsult) {
        this.freeFamoudDocConsult = freeFamoudDocConsult;
    }
}
