/*
 * Explanation screen shown before account cancellation. Its next button opens
 * GDCancelAccountActivity, and a privacy link opens a URL built from the environment value
 * fitPrivacy with "0" appended.
 */
package com.ixrovo.goodfit.usercenter.data.account;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.ixrovo.goodfit.usercenter.base.UserCenterBaseActivity;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;

public class GDCancelAccountDesActivity extends UserCenterBaseActivity implements View.OnClickListener {

    private Button nextButton;

    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_gd_cancel_account;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        super.initData();
        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(view -> {
            // The button is made unclickable on tap so that repeated taps cannot start the next
            // screen twice; onResume makes it clickable again when the user returns.
            nextButton.setClickable(false);
            this.startActivity(new Intent(this, GDCancelAccountActivity.class));
        });
        this.findViewById(R.id.tv_user_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast second tap on the link is ignored.
                if (ButtonUtil.isFastDoubleClick(view.getId())) {
                    return;
                }
                UserCenterUtils.openUrl(GDCancelAccountDesActivity.this, EnvWrapper.getValue("fitPrivacy") + "0");


            }
        });
    }


    @Override
    protected boolean isTitleBarVisible() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.login_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is null until initData has assigned it.
        if(null != nextButton){
            nextButton.setClickable(true);
        }

    }
}
