/*
 * Onboarding step for gender and birthday. Two check boxes act as a pair where at most one is on,
 * and the Next button is enabled only while one of them is on. A date picker fills the birthday
 * text. Next submits gender, birthday and step 2 through Step1Presenter and mirrors them into
 * UserCenterInfoModel; the navigateToGenderBirth callback then opens StepHeightWeightActivity.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixrovo.goodfit.usercenter.data.userdata.model.UserCenterInfoModel;
import com.ixrovo.goodfit.usercenter.login.afterlogin.impl.IStep1Contract;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.Step1Presenter;
import com.ixrovo.iwear.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 第二步页面
 *
 */
public class StepGenderBirthActivity extends BaseStepActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IStep1Contract.IView {

    private Step1Presenter presenter;
    private DatePickerDialog birthdayDialog;

    private CheckBox maleCheck;
    private CheckBox femaleCheck;
    private Button nextButton;

    private TextView birthdayText;


    @Override
    protected int registerActionReceivers() {
        return R.layout.activity_usercenter_step2;
    }


    @Override
    protected void initView() {
        super.initView();
        presenter = new Step1Presenter(this, this);
    }

    @Override
    protected void initData() {
        super.initData();
        birthdayText = findViewById(R.id.tv_birthday);
        nextButton = findViewById(R.id.btn_next);
        maleCheck = findViewById(R.id.rb_male);
        femaleCheck = findViewById(R.id.rb_female);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setClickListeners(new int[]{R.id.btn_next, R.id.tv_birthday});
        maleCheck.setOnCheckedChangeListener(this);
        femaleCheck.setOnCheckedChangeListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Gender is sent as "0" for male and "1" otherwise. Next is enabled only while one
                // box is checked, so "1" here means female.
                String gender = maleCheck.isChecked() ? "0" : "1";
                // With no date picked, the birthday falls back to "1940-01-01", the earliest date
                // the picker allows.
                String birthday = TextUtils.isEmpty(birthdayText.getText().toString()) ? "1940-01-01" : birthdayText.getText().toString();
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("step", "2");
                userInfo.put("gender", gender);
                userInfo.put("birthday", birthday);
                presenter.submitUserInfo(userInfo);
                // Parses the same "0"/"1" string that was submitted, so the stored gender matches
                // the request.
                UserCenterInfoModel.getInstance().setGender(Integer.parseInt(gender));
                UserCenterInfoModel.getInstance().setBirthday(birthday);
                break;
            case R.id.tv_birthday:
                showBirthdayDialog();
                break;
            default:
        }
    }

    private void showBirthdayDialog() {
        // The dialog is built once and reused, so reopening it keeps the last picked date.
        if (birthdayDialog == null) {
            Calendar calendar = Calendar.getInstance();
            // This calendar gives the picker's lower bound, 1 January 1940 at the current time of
            // day. The dialog itself opens on 1 June 1990, since its month argument is zero-based.
            calendar.set(Calendar.YEAR, 1940);
            calendar.set(Calendar.MONTH, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            birthdayDialog = new DatePickerDialog(
                    this,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The month is shifted from zero-based and nothing is zero-padded:
                            // 1990, month 5, day 1 becomes "1990-6-1".
                            birthdayText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, 1990, 5, 1);
            DatePicker datePicker = birthdayDialog.getDatePicker();
            // Future dates cannot be picked.
            datePicker.setMaxDate(System.currentTimeMillis());
            datePicker.setMinDate(calendar.getTimeInMillis());
            birthdayDialog.setCanceledOnTouchOutside(false);
        }
        birthdayDialog.show();
    }


    /**
     * 下一步
     */
    @Override
    public void navigateToGenderBirth() {
        Intent intent = new Intent(this, StepHeightWeightActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking one box clears the other. That clear fires this listener again with isChecked
        // false, which only recomputes the button state.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rb_male:
                    femaleCheck.setChecked(false);
                    break;
                case R.id.rb_female:
                    maleCheck.setChecked(false);
                    break;
                default:
            }
        }
        // Unchecking the selected box leaves both off and disables Next.
        boolean enable = maleCheck.isChecked() || femaleCheck.isChecked();
        nextButton.setEnabled(enable);
    }


}
