/*
 * Verification-code screen for cancelling the account, built on BaseVcodeActivity. It reads the
 * saved login phone and its area code from the default_settings preferences and passes them to the
 * base class's init. The other overrides mostly defer to the base class or supply the title and
 * layout.
 */
package com.ixrovo.goodfit.usercenter.data.account;

import android.view.View;

import com.ixrovo.goodfit.usercenter.login.BaseVcodeActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * <p>
 * 注销账号
 * </p>
 *
 */
public class GDCancelAccountActivity extends BaseVcodeActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        String loginPhone = SharedPreferenceUtil.getString(this, "default_settings", "login_phone");
        String areaPhone = SharedPreferenceUtil.getString(this, "default_settings", "login_area_phone");
        // The area code comes first, then the phone, then 1, with this activity as the click
        // listener.
        super.init(areaPhone, loginPhone, 1, this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login_out);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    protected int registerActionReceivers() {
        // Returns the verify-code logout layout used for this screen.
        return R.layout.activity_verify_code_logout;
    }

    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

}
