/*
 * Handles the height-and-weight step: it shows number pickers, routes each picked value to the
 * view and posts the entered values as health data. pickHeight and pickWeight set heightMode
 * before opening a dialog, and onDataSelected reads that flag to choose the view method.
 * saveHeightWeight builds a JSON list and calls "gdfitcenter.batchSaveUserHealthyData". The
 * inherited submitUserInfo sends the step marker and navigates through the step-one view.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;
import com.ixrovo.goodfit.usercenter.base.view.NumberPickDialog;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep3Contract;
import com.ixrovo.goodfit.usercenter.utils.UserCenterErrorHandler;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.BaseApplication;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc Step3 页面Presenter
 */

public class Step3Presenter extends BaseStepPresenter implements NumberPickDialog.NumberPickDataListener, IStep3Contract.IPresenter {

    /**
     * Receives picked values and the save response; the inherited view field is used only for
     * navigation.
     */
    IStep3Contract.IView view3;

    public Step3Presenter(Activity activity, IStep3Contract.IView view3, IStep1Contract.IView view) {
        super(activity);
        this.view3 = view3;
        this.view = view;
    }

    /**
     * True while the height dialog is the one most recently opened.
     */
    private boolean heightMode;

    /**
     * Each picker is built on first use and then reused.
     */
    private NumberPickDialog heightPicker;

    private NumberPickDialog weightPicker;

    public void pickHeight() {
        heightMode = true;
        showHeightDialog();
    }

    public void pickWeight() {
        heightMode = false;
        showWeightDialog();
    }

    public void saveHeightWeight(String height, String weight) {
        // If both are empty, no request is sent; if one is empty, only the other is included.
        if (TextUtils.isEmpty(height) && TextUtils.isEmpty(weight)) {
            return;
        }

        // For example, height "170" and weight "" produce a one-element array holding healthyValue
        // 170 with dataType HEIGHT.
        JSONArray array = new JSONArray();
        JSONObject heightObj = new JSONObject();
        JSONObject weightObj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(height)) {
                heightObj.put("healthyValue", height);
                heightObj.put("dataType", "HEIGHT");
                array.put(heightObj);
            }
            if (!TextUtils.isEmpty(weight)) {
                weightObj.put("healthyValue", weight);
                weightObj.put("dataType", "WEIGHT");
                array.put(weightObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JkRequest.Builder body = new JkRequest.Builder();
        body.setApiName("gdfitcenter.batchSaveUserHealthyData");
        // The whole list is sent as a JSON string in a single parameter.
        body.putParam("healthyList", array.toString());

        JkRequest req = body.build();
        JKSyncRequest.request(req, BaseResponse.class)
                .compose(RxApiResponseHelper.handleResult(BaseApplication.getInstance()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        try {
                            if (view3 != null) {
                                // Every successful response is passed on, whatever its code.
                                view3.onSaveResult(response);
                            }
                        } catch (Exception e) {

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        try {
                            // This method opens no loading dialog itself, so this only closes one
                            // left open by another call.
                            hideLoading();
                            PajkLogger.log(getClass().getSimpleName(), "保存身高体重错误---->" + e.getMessage());
                            UserCenterErrorHandler.handleError(activity, e);
                        } catch (Exception e1) {

                        }
                    }
                });
    }

    private void showHeightDialog() {
        if (heightPicker == null) {
            NumberPickDialog.Builder builder = new NumberPickDialog.Builder(activity);
            // One column from 50 to 300 with unit "cm", starting at 165.
            heightPicker = builder.addRangeColumn(50, 300, 165, "cm")
                    .setDataListener(this).build();
        }

        heightPicker.show();
    }

    private void showWeightDialog() {
        if (weightPicker == null) {
            NumberPickDialog.Builder builder = new NumberPickDialog.Builder(activity);
            // One column from 10 to 300 with unit "kg", starting at 50.
            weightPicker = builder.addRangeColumn(10, 300, 50, "kg").setDataListener(this).build();
        }

        weightPicker.show();
    }

    @Override
    public void onDataSelected(ArrayList<String> columns, ArrayList<String> values) {
        if (view3 != null) {
            if (heightMode) {
                // Only the first value is read, since each picker has a single column.
                view3.showHeight(values.get(0));
            } else {
                view3.showWeight(values.get(0));
            }
        }
    }
}
