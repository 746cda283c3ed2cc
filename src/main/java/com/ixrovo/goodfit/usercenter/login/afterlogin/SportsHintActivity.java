/*
 * Onboarding page where the user picks weekdays and one time of day for exercise reminders.
 * onSetTime fills timeText from a two-column picker. onChecked keeps the OK button enabled while
 * at least one day is on. onOk sends all seven days to gdfitcenter.updateUserConfig with type
 * REMIND and opens home once the server returns code 0. Both onSkip and onOk report step 6 through
 * BaseStepPresenter, but onSkip opens home at once without sending any reminder.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.home.MainActivityDispatcher;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;
import com.ixrovo.goodfit.usercenter.base.view.NumberPickDialog;
import com.ixrovo.goodfit.usercenter.login.afterlogin.bean.SportsPreferResponse;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.BaseStepPresenter;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterErrorHandler;
import com.ixrovo.goodfit.usercenter.utils.UserCenterToast;
import com.ixrovo.iwear.R;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsHintActivity extends BaseStepActivity {

    private BaseStepPresenter presenter;

    @Override
    protected int registerActionReceivers() {
        return R.layout.ac_sports_hint;
    }

    @Override
    protected void initView() {
        super.initView();
        presenter = new BaseStepPresenter(this);
    }

    /**
     * Holds the reminder time as "HH:mm"; onOk sends whatever text it shows.
     */
    private TextView timeText;

    private CheckedTextView mondayCheck;
    private CheckedTextView tuesdayCheck;
    private CheckedTextView wednesdayCheck;
    private CheckedTextView thursdayCheck;
    private CheckedTextView fridayCheck;
    private CheckedTextView saturdayCheck;
    private CheckedTextView sundayCheck;

    private TextView okButton;

    @Override
    protected void initData() {
        super.initData();
        timeText = findViewById(R.id.text_time);

        // The tag of each day view is 1 while on and 0 while off, and onChecked sums the tags.
        // Every tag starts at 1, so the first sum is 7.
        mondayCheck = findViewById(R.id.ct_w1);
        mondayCheck.setTag(1);

        tuesdayCheck = findViewById(R.id.ct_w2);
        tuesdayCheck.setTag(1);

        wednesdayCheck = findViewById(R.id.ct_w3);
        wednesdayCheck.setTag(1);

        thursdayCheck = findViewById(R.id.ct_w4);
        thursdayCheck.setTag(1);

        fridayCheck = findViewById(R.id.ct_w5);
        fridayCheck.setTag(1);

        saturdayCheck = findViewById(R.id.ct_w6);
        saturdayCheck.setTag(1);

        sundayCheck = findViewById(R.id.ct_w7);
        sundayCheck.setTag(1);

        okButton = findViewById(R.id.btn_ok);
    }

    /**
     * Skips the reminder setup but still marks step 6 done before going home.
     */
    public void onSkip(View view) {
        if (ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("step", "6");
        presenter.submitUserInfo(userInfo);
        openHome();
    }

    /**
     * Flips the tapped day, updates its tag to match, then recounts all seven tags so the OK
     * button follows the number of selected days.
     */
    public void onChecked(View view) {
        CheckedTextView checkedTextView = (CheckedTextView) view;
        boolean checked = !checkedTextView.isChecked();
        checkedTextView.setChecked(checked);
        if (checked) {
            checkedTextView.setTag(1);
        } else {
            checkedTextView.setTag(0);
        }
        int count = (int) (mondayCheck.getTag()) + (int) (tuesdayCheck.getTag()) + (int) (wednesdayCheck.getTag())
                + (int) (thursdayCheck.getTag()) + (int) (fridayCheck.getTag()) + (int) (saturdayCheck.getTag())
                + (int) (sundayCheck.getTag());
        // If the user clears all seven days the count is 0 and OK is disabled. Turning any one day
        // back on makes it 1 and enables OK again.
        if (count == 0) {
            okButton.setEnabled(false);
        } else {
            okButton.setEnabled(true);
        }
    }

    /**
     * Builds zero-padded choices, "00" to "23" for hours and "00" to "59" for minutes, so a
     * selection of 8 and 5 is written as "08:05". The picker opens preset to 19:25.
     */
    public void onSetTime(View view) {

        ArrayList<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                hours.add("0" + i);
            } else {
                hours.add(String.valueOf(i));
            }
        }
        ArrayList<String> mins = new ArrayList<String>();
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                mins.add("0" + i);
            } else {
                mins.add(String.valueOf(i));
            }
        }

        NumberPickDialog numberPickDialog = new NumberPickDialog.Builder(this)
                .setTitle(getResources().getString(R.string.text_sports_hint_set_time_title))
                .addColumn(hours, "19")
                .addColumn(mins, "25")
                .setDataListener(new NumberPickDialog.NumberPickDataListener() {

                    @Override
                    public void onDataSelected(ArrayList<String> selectedIndex, ArrayList<String> selectedValue) {
                        // The chosen values of the two columns, "00" to "23" and "00" to "59".
                        timeText.setText(selectedValue.get(0) + ":" + selectedValue.get(1));
                    }
                })
                .build();
        numberPickDialog.show();
    }


    /**
     * Each day is sent as one item. Its name is the day number 1 to 7, its description is the day
     * label, and its icon is empty. An unselected day has no value set, so only the selected days
     * carry the chosen time.
     */
    public void onOk(View view) {
        if (ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        // The time is read once here and copied into every selected day.
        String time = timeText.getText().toString();

        List<SportsPreferResponse.SportsPreferData> preperDataList = new ArrayList<>();
        SportsPreferResponse.SportsPreferData m = new SportsPreferResponse.SportsPreferData();
        m.setName("1");
        if (mondayCheck.isChecked()) {
            m.setValue(time);
        }
        m.setDescription("周一");
        m.setIcon("");
        SportsPreferResponse.SportsPreferData t = new SportsPreferResponse.SportsPreferData();
        t.setName("2");
        if (tuesdayCheck.isChecked()) {
            t.setValue(time);
        }
        t.setDescription("周二");
        t.setIcon("");
        SportsPreferResponse.SportsPreferData w = new SportsPreferResponse.SportsPreferData();
        w.setName("3");
        if (wednesdayCheck.isChecked()) {
            w.setValue(time);
        }
        w.setDescription("周三");
        w.setIcon("");
        SportsPreferResponse.SportsPreferData th = new SportsPreferResponse.SportsPreferData();
        th.setName("4");
        if (thursdayCheck.isChecked()) {
            th.setValue(time);
        }
        th.setDescription("周四");
        th.setIcon("");
        SportsPreferResponse.SportsPreferData f = new SportsPreferResponse.SportsPreferData();
        f.setName("5");
        if (fridayCheck.isChecked()) {
            f.setValue(time);
        }
        f.setDescription("周五");
        f.setIcon("");
        SportsPreferResponse.SportsPreferData s = new SportsPreferResponse.SportsPreferData();
        s.setName("6");
        if (saturdayCheck.isChecked()) {
            s.setValue(time);
        }
        s.setDescription("周六");
        s.setIcon("");
        SportsPreferResponse.SportsPreferData su = new SportsPreferResponse.SportsPreferData();
        su.setName("7");
        if (sundayCheck.isChecked()) {
            su.setValue(time);
        }
        su.setDescription("周日");
        su.setIcon("");
        // The list order is Monday to Sunday, matching names "1" to "7".
        preperDataList.add(m);
        preperDataList.add(t);
        preperDataList.add(w);
        preperDataList.add(th);
        preperDataList.add(f);
        preperDataList.add(s);
        preperDataList.add(su);

        // The seven items are sent as one JSON array in the jsonData parameter.
        JkRequest.Builder builder = new JkRequest.Builder()
                .setApiName("gdfitcenter.updateUserConfig")
                .putParam("type", "REMIND")
                .putParam("jsonData", new Gson().toJson(preperDataList));
        JKSyncRequest.createObservable(builder.build(), BaseResponse.class)
                .compose(RxApiResponseHelper.handleResult(getApplicationContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(response -> {
                    // Code 0 means the update was accepted. Any other code shows a parse-error
                    // toast and keeps the user on this page.
                    if (response.getCode() == 0) {
                        // Leaves this page for home only after the server has accepted the
                        // reminders.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openHome();
                            }
                        });
                    } else {
                        UserCenterToast.showToast(SportsHintActivity.this, com.ixrovo.scan.R.string.server_error_REQUEST_PARSE_ERROR, Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UserCenterErrorHandler.handleError(SportsHintActivity.this, throwable);
                });
        // Reports step 6 right after the request is sent, without waiting for its result.
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("step", "6");
        presenter.submitUserInfo(userInfo);
    }

    /**
     * Opens MainActivityDispatcher with the home action and closes this page so Back does not
     * return to it.
     */
    private void openHome() {
        Intent intent = new Intent(this, MainActivityDispatcher.class);
        intent.setAction("action_scheme_open_home");
        startActivity(intent);
        finish();
    }


}
