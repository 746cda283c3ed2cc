/*
 * Sends a step's collected fields to the server and manages the loading dialog shared by step
 * presenters. submitUserInfo shows the dialog and turns the map into a
 * "gdfitcenter.updateUserInfo" request. A zero response code calls the view's
 * navigateToGenderBirth, other codes show the server message, and errors go to
 * UserCenterErrorHandler. Subclasses set the activity and view fields, which the callbacks read.
 * showLoading and hideLoading share the single loadingDialog reference.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.presenter;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IBaseStepPresenter;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.utils.UserCenterErrorHandler;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.ui.dialog.LoadingDialog;
import com.ixrovo.support.ui.util.ToastUtil;
import com.pingan.BaseApplication;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.Map;

/**
 * @desc BaseStepPresenter基类
 */

public class BaseStepPresenter implements IBaseStepPresenter {
    protected Activity activity;

    /**
     * Subclass constructors assign this; while it is null, a successful save closes the dialog but
     * does not navigate.
     */
    protected IStep1Contract.IView view;

    public BaseStepPresenter(Activity activity) {
        this.activity = activity;
    }

    public void submitUserInfo(Map<String, String> params) {
        // The dialog is shown before the null check, and each response callback hides it.
        showLoading();
        if (params != null) {
            JkRequest.Builder body = new JkRequest.Builder();
            body.setApiName("gdfitcenter.updateUserInfo");
            // Each entry becomes a string request parameter through toString, so keys and values
            // must be non-null.
            Iterator iter = params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = entry.getKey().toString();
                String val = entry.getValue().toString();

                body.putParam(key, val);
            }

            JkRequest req = body.build();
            JKSyncRequest.request(req, BaseResponse.class)
                    .compose(RxApiResponseHelper.handleResult(BaseApplication.getInstance()))
                    .compose(RxSchedulersHelper.ioMain())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) throws Exception {
                            try {
                                hideLoading();
                                // Code 0 means success; a nonzero code with an empty message only
                                // closes the dialog.
                                if (response.getCode() == 0) {
                                    if (view != null) {
                                        view.navigateToGenderBirth();
                                    }
                                } else if (!TextUtils.isEmpty(response.getErrorMsg())) {
                                    ToastUtil.showCenteredToast(activity, response.getErrorMsg(), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Exception {
                            try {
                                hideLoading();
                                PajkLogger.log(getClass().getSimpleName(), "保存个人信息错误---->" + e.getMessage());
                                // The activity is passed as the context the handler uses to report
                                // the failure.
                                UserCenterErrorHandler.handleError(activity, e);
                            } catch (Exception e1) {

                            }
                        }
                    });
        }
    }

    /**
     * Only one dialog is tracked at a time: showLoading replaces it and hideLoading clears it.
     */
    private LoadingDialog loadingDialog;

    protected void showLoading() {
        try {
            // Skipped when the activity is missing or finishing, because a dialog cannot be
            // attached then.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Dismisses any dialog still showing, so repeated calls never stack two dialogs.
            hideLoading();
            loadingDialog = null;
            loadingDialog = LoadingDialog.create(activity, "", false);
            // The status-bar calls run only from API 23 (M), where light status bar flags exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PajkStatusBar.setLightStatusBarFlag(loadingDialog.getWindow());
                PajkStatusBar.setStatusBarColor(loadingDialog.getWindow(), 0);
            }
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideLoading() {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // The reference is cleared only after a dialog that is showing has been dismissed.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
