/*
 * Lists sports preferences loaded from gdfitcenter.getUserConfig (type PREFERENCE) and saves edits
 * back with updateUserConfig. The "from" extra chooses the mode. With 0 the page is an onboarding
 * step: it has no title bar, it reports step 5 and continues to SportsHintActivity, and Back uses
 * the press-twice exit. With 1, the default, the loaded list is read-only until the user presses
 * reset. stepState drives what the single button does: from 0 it clears the list, and from 2 it
 * uploads. onItemCheckChanged moves the state between 1 and 2.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.goodfit.usercenter.base.BaseResponse;
import com.ixrovo.goodfit.usercenter.login.afterlogin.bean.SportsPreferResponse;
import com.ixrovo.goodfit.usercenter.login.afterlogin.presenter.BaseStepPresenter;
import com.ixrovo.goodfit.usercenter.login.afterlogin.view.SportsPreferRecycleView;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.goodfit.usercenter.utils.UserCenterErrorHandler;
import com.ixrovo.goodfit.usercenter.utils.UserCenterToast;
import com.ixrovo.iwear.R;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsPreferActivity extends BaseStepActivity implements SportsPreferRecycleView.OnItemCheckChangedListener {

    private BaseStepPresenter presenter;

    private int entrySource = -1;  //入口来源
    private int stepState = 0;   // 0：初始状态 1：修改中 2：保存按钮设置

    @Override
    protected int registerActionReceivers() {
        return R.layout.ac_sports_prefer;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void initView() {
        super.initView();
        // Reads the cached field rather than calling getEntrySource. The field holds 0 only if
        // getEntrySource has already loaded the extra; otherwise it is still -1.
        if (entrySource == 0) {
            stepState = 1;
        }
        presenter = new BaseStepPresenter(this);
    }

    @Override
    protected boolean isTitleBarVisible() {
        // The title bar is hidden only in onboarding mode.
        return getEntrySource() != 0;
    }

    /**
     * Reads the "from" extra once and caches it; a missing extra counts as 1. The value -1 marks
     * that it has not been read yet.
     */
    private int getEntrySource() {
        if (entrySource == -1) {
            entrySource = getIntent().getIntExtra("from", 1);
        }
        return entrySource;
    }

    private TextView nextButton;
    private SportsPreferRecycleView preferList;
    private List<SportsPreferResponse.SportsPreferData> preferences;

    @Override
    protected void initData() {
        super.initData();
        nextButton = findViewById(R.id.btn_next);
        preferList = findViewById(R.id.rc_prefer);
        preferList.setItemCheckChangedListener(this);
    }

    @Override
    protected void initListener() {
        super.initListener();

        JkRequest.Builder builder = new JkRequest.Builder()
                .setApiName("gdfitcenter.getUserConfig")
                .putParam("type", "PREFERENCE");
        // The list and the button are filled only after this request succeeds, so preferences
        // stays null until then.
        JKSyncRequest.createObservable(builder.build(), SportsPreferResponse.class)
                .compose(RxApiResponseHelper.handleResult(getApplicationContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(response -> {
                    if (response.getCode() == 0) {
                        preferences = response.getUserConfigList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                preferList.setAdapter(preferences);
                                // In edit mode the loaded choices are shown locked, and the
                                // enabled button reads reset because stepState is still 0.
                                if (entrySource == 1) {
                                    preferList.setItemClickable(false);
                                    setNextEnabled(true);
                                }
                            }
                        });
                    } else {
                        UserCenterToast.showToast(SportsPreferActivity.this, com.ixrovo.scan.R.string.server_error_REQUEST_PARSE_ERROR, Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UserCenterErrorHandler.handleError(SportsPreferActivity.this, throwable);
                });
    }

    @Override
    public void onItemCheckChanged(Checkable v, boolean isChecked, SportsPreferResponse.SportsPreferData data, int count) {
        // Unchecking matters only when it leaves nothing checked: the page goes back to editing
        // (state 1) and the button is disabled.
        if (!isChecked) {
            if (preferList.getCheckedItems().size() == 0) {
                stepState = 1;
                setNextEnabled(false);
            }
        } else {
            // Checking an item while the button is disabled enters state 2 and enables saving.
            // Checking further items while it is already enabled changes nothing.
            if (!nextButton.isEnabled()) {
                stepState = 2;
                setNextEnabled(true);
            }
        }
    }


    /**
     * Chooses the button text from mode and state. Enabled in edit mode shows reset in state 0 and
     * OK otherwise. Enabled in onboarding always shows next step. Disabled always shows the
     * disabled hint.
     */
    private void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
        if (enable) {
            if (entrySource == 1) {
                if (stepState == 0) {
                    nextButton.setText(getResources().getString(R.string.text_sports_prefer_reset));
                } else {
                    nextButton.setText(getResources().getString(R.string.dl_number_pick_ok));
                }
            } else {
                nextButton.setText(getResources().getString(R.string.usercenter_next_step));
            }
        } else {
            nextButton.setText(getResources().getString(R.string.text_sports_prefer_btn_next_disable));
        }
    }

    public void onNext(View view) {
        if (ButtonUtil.isFastDoubleClick(view.getId())) {
            return;
        }
        // State 0 is the read-only view, and pressing reset clears every value, unlocks the items
        // and waits for a new pick. State 1 does nothing here because the button is disabled then.
        if (stepState == 0) {
            stepState = 1;
            clearPreferences();
            preferList.setItemClickable(true);
            setNextEnabled(false);
        } else if (stepState == 2) {
            uploadPreferences();
            // Step 5 is reported only in onboarding, and right after the upload is started rather
            // than after it succeeds.
            if (entrySource == 0) {
                Map<String, String> userInfo = new HashMap<>();
                userInfo.put("step", "5");
                presenter.submitUserInfo(userInfo);
            }
        }
    }

    private void clearPreferences() {
        // Empties the value of every item and redraws the list. This needs the loaded list, so it
        // can only run after the first request has succeeded.
        for (SportsPreferResponse.SportsPreferData data : preferences) {
            data.setValue("");
        }
        preferList.refresh();
    }


    /**
     * Sends the whole preference list, including items whose value was cleared, as a JSON array.
     */
    private void uploadPreferences() {
        JkRequest.Builder builder = new JkRequest.Builder()
                .setApiName("gdfitcenter.updateUserConfig")
                .putParam("type", "PREFERENCE")
                .putParam("jsonData", new Gson().toJson(preferences));
        JKSyncRequest.createObservable(builder.build(), BaseResponse.class)
                .compose(RxApiResponseHelper.handleResult(getApplicationContext()))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(response -> {
                    if (response.getCode() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only onboarding continues to the reminder page; edit mode just
                                // closes after a successful save.
                                if (entrySource == 0) {
                                    startActivity(new Intent(SportsPreferActivity.this, SportsHintActivity.class));
                                }
                                finish();
                            }
                        });
                    } else {
                        UserCenterToast.showToast(SportsPreferActivity.this, com.ixrovo.scan.R.string.server_error_REQUEST_PARSE_ERROR, Toast.LENGTH_SHORT);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    UserCenterErrorHandler.handleError(SportsPreferActivity.this, throwable);
                });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int entrySource = getEntrySource();
        // In onboarding, and for keys other than Back, the key goes to the base class. In edit
        // mode Back closes the page directly.
        if (entrySource == 0 || keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        } else {
            finish();
            return true;
        }
    }

    @Override
    protected void finishPage() {
        int entrySource = getEntrySource();
        // Only onboarding needs the press-twice exit from BaseStepActivity. In edit mode the page
        // simply closes.
        if (entrySource == 0) {
            super.finishPage();
        } else {
            finish();
        }
    }
}
