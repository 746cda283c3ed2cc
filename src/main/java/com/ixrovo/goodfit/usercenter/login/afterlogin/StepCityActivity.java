/*
 * Onboarding step that asks for the user's province and city. Tapping the city field first runs a
 * location lookup. Once a result or a permission denial arrives, later taps open the city picker
 * from UserDataPresenter, whose choice comes back through showRegion. onNext submits province,
 * city and step 4 through Step1Presenter, and the presenter's navigateToGenderBirth callback then
 * opens SportsPreferActivity in onboarding mode. Skip and missing values fall back to fixed
 * placeholder province and city strings.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.data.userdata.IUserDataContract;
import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.data.userdata.p.UserDataPresenter;
import com.ixrovo.goodfit.usercenter.data.userdata.util.UserCenterLocationUtil;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.Step1Presenter;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.iwear.R;

import java.util.HashMap;
import java.util.Map;

public class StepCityActivity extends BaseStepActivity implements IUserDataContract.IView, UserCenterLocationUtil.OnLocationListener, IStep1Contract.IView {

    private Step1Presenter presenter;
    private UserDataPresenter userDataPresenter;

    private UserCenterLocationUtil locationUtil;

    private String province;
    private String city;

    private TextView cityText;
    private LinearLayout locatingLayout;

    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_usercenter_step4;
    }

    @Override
    protected void initView() {
        super.initView();
        presenter = new Step1Presenter(this, this);
        userDataPresenter = new UserDataPresenter(this, this);
        locationUtil = new UserCenterLocationUtil(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationUtil.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
        cityText = findViewById(R.id.tv_city);
        locatingLayout = findViewById(R.id.ll_locating);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setClickListeners(new int[]{R.id.tv_skip, R.id.tv_city});
        locationUtil.setOnLocationListener(this);
    }

    /**
     * Set after the first location result or permission denial. From then on, tapping the city
     * field opens the manual picker instead of locating again.
     */
    private boolean locationGranted = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_skip:
                if (ButtonUtil.isFastDoubleClick(R.id.tv_skip)) {
                    return;
                }
                // Skip submits the same fixed fallback pair that onNext and onLocationResult use
                // for empty values.
                province = "太阳系";
                city = "地球";
                onNext(null);
                break;
            case R.id.tv_city:
                if (locationGranted) {
                    userDataPresenter.showCityPicker(this);
                } else {
                    // Replaces the city text with the locating indicator until onLocationResult
                    // restores it.
                    locationUtil.requestLocation();
                    cityText.setVisibility(View.GONE);
                    locatingLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }

    public void onNext(View view) {
        // Blank fields fall back to the placeholder pair, so the server always gets a non-empty
        // province and city.
        String province = TextUtils.isEmpty(this.province) ? "太阳系" : this.province;
        String city = TextUtils.isEmpty(this.city) ? "地球" : this.city;
        Map<String, String> userInfo = new HashMap<>(1);
        userInfo.put("province", province);
        userInfo.put("city", city);
        userInfo.put("step", "4");
        presenter.submitUserInfo(userInfo);
        // Keeps the shared user model in step with what was just submitted.
        UserCenterInfoModel.getInstance().setProvince(province);
        UserCenterInfoModel.getInstance().setCity(city);
    }

    private void openSportsPrefer() {
        Intent intent = new Intent(this, SportsPreferActivity.class);
        intent.putExtra("from", 0);
        startActivity(intent);
        finish();
    }

    @Override
    public void navigateToGenderBirth() {
        openSportsPrefer();
    }

    @Override
    public void onAvatarSelected(String localFilePath) {
    }

    @Override
    public void onAvatarUploaded(String url) {
    }

    @Override
    public void onUploadError() {
    }

    @Override
    public void showGender(String gender) {
    }

    @Override
    public void showBirthday(String birthday) {
    }

    @Override
    public void showRegion(String province, String city) {
        this.province = province;
        this.city = city;
        // Combined names longer than 9 characters are shortened to their first 4 and last 5
        // characters around "...". For example, "ABCDEFGHIJ" becomes "ABCD...FGHIJ". Shorter pairs
        // are shown with two spaces between them.
        if (province.length() + city.length() > 9) {
            String s = province + city;
            s = s.substring(0, 4) + "..." + s.substring(s.length() - 5);
            cityText.setText(s);
        } else {
            cityText.setText(province + "  " + city);
        }
    }

    @Override
    public void onLocationResult(String province, String city) {
        // Any result, including the null pair from a permission denial, enables Next, hides the
        // locating indicator and switches the city field to manual picking.
        findViewById(R.id.btn_next).setEnabled(true);
        cityText.setVisibility(View.VISIBLE);
        locatingLayout.setVisibility(View.GONE);
        locationGranted = true;
        if (TextUtils.isEmpty(province)) {
            province = "太阳系";
        }
        if (TextUtils.isEmpty(city)) {
            city = "地球";
        }
        this.province = province;
        this.city = city;
        cityText.setText(province + "  " + city);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denied permission ends the lookup with the fallback pair. If none is denied,
        // including when no results arrive, location is requested again.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                onLocationResult(null, null);
                return;
            }
        }
        locationUtil.requestLocation();
    }
}
