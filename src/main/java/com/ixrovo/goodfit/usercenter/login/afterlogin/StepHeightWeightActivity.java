/*
 * Runs the step where the user sets height and weight using number pickers owned by
 * Step3Presenter. The presenter writes picked values back through showHeight and showWeight. On
 * next, the activity submits step "3", saves the numbers as health data and stores them in
 * UserCenterInfoModel. A successful step submit calls navigateToGenderBirth, which opens
 * StepCityActivity.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.base.BaseResponse;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep3Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.Step3Presenter;
import com.ixrovo.iwear.R;

import java.util.HashMap;
import java.util.Map;

public class StepHeightWeightActivity extends BaseStepActivity implements IStep1Contract.IView, IStep3Contract.IView {
    private Step3Presenter step3Presenter;

    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_usercenter_step3;
    }

    @Override
    protected void initView() {
        super.initView();
        // This activity serves as the step-three view for picked values and as the step-one view
        // used for navigation.
        step3Presenter = new Step3Presenter(this, this, this);
    }

    @Override
    protected void initData() {
        super.initData();

        // These fields are assigned here, so showHeight and showWeight must not run before
        // initData.
        heightText = (TextView) findViewById(R.id.tv_height);
        weightText = (TextView) findViewById(R.id.tv_weight);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setClickListeners(R.id.btn_next, R.id.tv_height, R.id.tv_weight);

        TextView tipText = (TextView) findViewById(R.id.tv_complete_tip);
        tipText.setText("填写真实信息有助于热量计算及课程推荐");
    }

    /**
     * 身高
     */
    private TextView heightText;
    /**
     * 体重
     */
    private TextView weightText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // 记录服务端
                Map<String, String> map = new HashMap<>();
                // Only the step marker goes through the generic update call, and its success
                // triggers navigation.
                map.put("step", "3");
                step3Presenter.submitUserInfo(map);
                // 记录服务端
                String height = heightText.getText().toString().replace("cm", "");
                String weight = weightText.getText().toString().replace("kg", "");
                // The presenter sends nothing when both strings are empty.
                step3Presenter.saveHeightWeight(height, weight);
                // 记录本地
                UserCenterInfoModel.getInstance().setHeight(height);
                UserCenterInfoModel.getInstance().setWeight(weight);
                break;
            case R.id.tv_height:
                step3Presenter.pickHeight();
                break;
            case R.id.tv_weight:
                step3Presenter.pickWeight();
                break;
            default:
                break;
        }
    }

    @Override
    public void showHeight(String height) {
        heightText.setText(height);
    }

    @Override
    public void showWeight(String weight) {
        weightText.setText(weight);
    }

    @Override
    public void navigateToGenderBirth() {
        // Continues to StepCityActivity and finishes this step.
        startActivity(new Intent(this, StepCityActivity.class));
        finish();
    }

    /**
     * Receives the health-data save response and does nothing with it, so navigation depends only
     * on the step submit.
     */
    @Override
    public void onSaveResult(BaseResponse response) {

    }
}
