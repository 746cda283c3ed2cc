/*
 * Shows the settings of one health plan group passed in the launching intent, builds one input row
 * per group feature, and lets the user save the values or remove the plan. createFeatureView adds
 * exactly one input view to inputViews per feature, in list order, so index i of inputViews pairs
 * with index i of groupFeatureList; the later loops in onCreate depend on that pairing. Saving
 * copies the view contents into the features, checks required fields and calls saveSetting, while
 * the confirm path of okButton calls deletePlan. Both network calls post an integer code to
 * MyHandler, which hides the loading dialog, shows a toast, sets the activity result, notifies the
 * controllers and finishes on success.
 */
package com.pingan.papd.ui.activities.healthdaily;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.GroupFeature;
import com.ixrovo.hm.sdk.android.entity.liveshow.Api_BoolResp;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.api.exception.ResponseException;
import com.pingan.common.EventHelper;
import com.pingan.papd.controller.HealthPlanController;
import com.pingan.papd.health.repository.ActCenterApiService;
import com.pingan.papd.msgcenter.controller.HealthDailyController;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanSettingActivity extends BaseActivity {

    /**
     * Holds the alert confirmation dialog so its own button listeners can dismiss it. It is
     * assigned only on the save path for unrelated groups with isAlertRemind equal to 1.
     */
    private Dialog dialog;
    /**
     * Read from the "settingData" extra and edited in place on save. On a successful save the same
     * object goes back as the "settingData" result extra. It stays null if the extra is missing,
     * which is what the null checks in onCreate guard against.
     */
    private ActGroup group;
    private CheckBox sysNoticeCheckBox;
    private Button okButton;
    private LinearLayout layoutItems;
    /**
     * Holds one input per feature, in feature order: the date TextView for date rows and the
     * EditText for all other rows.
     */
    private List<TextView> inputViews = new ArrayList<TextView>();
    private View bottomLayout;
    /**
     * Both values come from the intent extras and default to 0. They are passed unchanged to
     * HealthPlanController.notifyCallbacks so the caller can locate the item that was edited.
     */
    private int currentPage;
    private int dataItemPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hd_plan_setting);
        showBackView();

        layoutItems = (LinearLayout) findViewById(R.id.layoutItems);
        sysNoticeCheckBox = (CheckBox) findViewById(R.id.cbSysNotice);
        okButton = (Button) findViewById(R.id.btnOk);
        bottomLayout = findViewById(R.id.layoutBottom);

        group = (ActGroup) getIntent().getSerializableExtra("settingData");

        currentPage = getIntent().getIntExtra("extras_current_page", 0);
        dataItemPos = getIntent().getIntExtra("extras_data_item_pos", 0);

        // Without a group, no rows are built and the title, checkbox and bottom layout keep their
        // layout defaults.
        if (group != null) {
            String title = getString(R.string.health_plan_setting_message);
            if (group.title != null) {
                title = title + group.title;
            }
            setTitle(title);

            // Rows are added only when there is at least one feature. Each feature gets a
            // full-width row whose height wraps its content.
            if (group.groupFeatureList != null && group.groupFeatureList.size() > 0) {
                layoutItems.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < group.groupFeatureList.size(); i++) {
                    View v = createFeatureView(group.groupFeatureList.get(i));
                    layoutItems.addView(v, lp);
                }
            }

            // The checkbox is checked only when isSysRemind is 1. Any other value leaves it
            // unchecked.
            sysNoticeCheckBox.setChecked(group.isSysRemind == 1);

            if (group.isRelated) {
                bottomLayout.setVisibility(View.VISIBLE);
            } else {
                bottomLayout.setVisibility(View.GONE);
            }

            // Opens the picker on its own for the first date feature that has no stored
            // millisecond tag. The break limits this to one picker even when several date features
            // are empty.
            if (group.groupFeatureList != null && group.groupFeatureList.size() > 0
                    && inputViews != null && inputViews.size() > 0) {
                for (int i = 0; i < group.groupFeatureList.size(); i++) {
                    GroupFeature groupFeature = group.groupFeatureList.get(i);
                    TextView inputView = inputViews.get(i);
                    if (groupFeature != null && groupFeature.inputType != null && groupFeature.inputType.equals("date")
                            && inputView != null && inputView.getTag() == null) {
                        showDatePicker(inputView);
                        break;
                    }
                }
            }
        }

        // Deleting needs a second confirmation. Only the positive button tracks the event and
        // removes the plan; the negative button just closes the prompt.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setMessage(R.string.health_plan_setting_reconfirm)
                        .setPositiveButton(R.string.health_plan_setting_ensure,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("设置页面点击_删除计划", group.title);
                                        EventHelper.trackEvent(mContext, "page_hd_plan", null, map);
                                        deletePlan(group.id);
                                    }
                                })
                        .setNegativeButton(R.string.health_plan_setting_cancel, null)
                        .show();
            }
        });
        setMoreText(getString(R.string.health_plan_setting_finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays true unless the required-field check below finds an empty input.
                boolean canGoon = true;
                if (group != null) {
                    if (group.groupFeatureList != null && group.groupFeatureList.size() > 0
                            && inputViews != null && inputViews.size() > 0) {
                        // Copies every input into its feature's value before validation, so the
                        // group object holds the edited values even when the save is later
                        // stopped.
                        for (int i = 0; i < group.groupFeatureList.size(); i++) {
                            GroupFeature groupFeature = group.groupFeatureList.get(i);
                            TextView inputView = inputViews.get(i);
                            if (groupFeature != null && inputView != null) {
                                if (groupFeature.inputType != null && groupFeature.inputType.equals("date")) {
                                    // Date features keep their millisecond value in the view tag,
                                    // not in the text. If no date was ever set, the tag is null
                                    // and the value becomes an empty string.
                                    groupFeature.value = inputView.getTag() != null ? "" + (Long) inputView.getTag() : "";
                                } else {
                                    groupFeature.value = inputView.getText().toString();
                                }
                            }
                        }

                        // Checks the visible text, not the stored value. For example, a required
                        // non-date feature whose EditText is empty shows the "please set" text
                        // followed by the feature name, and nothing is saved. For a date row the
                        // text is the formatted date, or empty if none was set. Only the first
                        // missing field is reported.
                        for (int i = 0; i < group.groupFeatureList.size(); i++) {
                            GroupFeature groupFeature = group.groupFeatureList.get(i);
                            TextView inputView = inputViews.get(i);
                            if (groupFeature != null && groupFeature.required && inputView != null) {
                                if (inputView.getText() == null || inputView.getText().toString() == null ||
                                        inputView.getText().toString().equals("")) {
                                    LocalUtils.showToast(mContext, getString(R.string.health_plan_setting_pls_set) + groupFeature.name);
                                    canGoon = false;
                                    break;
                                }
                            }
                        }
                    }
                    // Taken from the checkbox even when validation failed, because it is set
                    // before canGoon is checked.
                    group.isSysRemind = (sysNoticeCheckBox.isChecked() ? 1 : 0);
                }

                if (canGoon) {
                    // Related groups are saved directly with their current alert flag. Unrelated
                    // groups with alert reminders on first get a confirmation dialog.
                    if (group.isRelated) {
                        saveSetting(group.id, group.isAlertRemind, group.isSysRemind, "USER", group);
                    } else {
                        if (group.isAlertRemind == 1) {
                            dialog = DialogUtil.showMessageDialog(
                                    mContext,
                                    null,
                                    mContext.getResources().getString(R.string.health_plan_pop_up_context_text),
                                    mContext.getResources().getString(R.string.health_plan_pop_up_btn_cancel),
                                    mContext.getResources().getString(R.string.health_plan_pop_up_btn_ok),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This listener saves with the alert reminder turned
                                            // off and keeps the system reminder chosen in the
                                            // checkbox.
                                            saveSetting(group.id, 0, group.isSysRemind, "USER", group);
                                            dialog.dismiss();
                                        }
                                    },
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // This listener saves with both the alert reminder and
                                            // the system reminder turned on, whatever the checkbox
                                            // shows.
                                            saveSetting(group.id, 1, 1, "USER", group);
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        } else {
                            // Unrelated groups without alert reminders are saved with their
                            // current flags and no prompt.
                            saveSetting(group.id, group.isAlertRemind, group.isSysRemind, "USER", group);
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends the bind request and reports back to the handler. A null response or a false value
     * posts 2 and a true value posts 1. The tracked event records the checkbox state, not the
     * isSysRemind argument.
     */
    private void saveSetting(long id, int isAlertRemind, int isSysRemind, String sourceType, final ActGroup group) {
        Map<String, Object> map = new HashMap<>();
        map.put("设置页通知_开关", sysNoticeCheckBox.isChecked() ? "开" : "关");
        EventHelper.trackEvent(mContext, "page_hd_plan", null, map);

        // The loading dialog stays up until MyHandler handles code 1 or 2 and hides it.
        showLoadingDialog("");
        // handleResponse is given the activity and the result is subscribed through ioMain. Each
        // outcome is turned into a handler message instead of updating the views here.
        ActCenterApiService.bindGroup(id, isAlertRemind, isSysRemind, sourceType, group)
                .compose(RxApiResponseHelper.handleResponse(this))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Api_BoolResp data = (Api_BoolResp) o;
                        if (data == null || !data.value) {
                            Message.obtain(handler, 2).sendToTarget();
                        } else if (data != null && data.value) {
                            Message.obtain(handler, 1).sendToTarget();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        if (e instanceof ResponseException) {
                            int code = ((ResponseException) e).getErrorCode();
                            String msg = e.getMessage();
                            // arg1 carries the error code and obj carries the message mapped from
                            // that code. Any other error posts 2 without obj, so the handler falls
                            // back to the generic network error text.
                            Message.obtain(handler, 2, code, 0, ApiErrorMessage.getErrorMessage(mContext, code)).sendToTarget();
                        } else {
                            Message.obtain(handler, 2).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Removes the group on the server. A null response or a false value posts 4 and a true value
     * posts 3.
     */
    private void deletePlan(long id) {
        // Uses the same request and message pattern as saveSetting but with codes 3 and 4. The
        // loading dialog is hidden by the handler for either code.
        showLoadingDialog("");
        ActCenterApiService.removeGroup(id)
                .compose(RxApiResponseHelper.handleResponse(mContext))
                .compose(RxSchedulersHelper.ioMain())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Api_BoolResp data = (Api_BoolResp) o;
                        if (data == null || !data.value) {
                            Message.obtain(handler, 4).sendToTarget();
                        } else if (data != null && data.value) {
                            Message.obtain(handler, 3).sendToTarget();
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Throwable e = (Throwable) o;
                        if (e instanceof ResponseException) {
                            int code = ((ResponseException) e).getErrorCode();
                            String msg = e.getMessage();
                            // 根据code，显示对应的错误信息
                            Message.obtain(handler, 4, code, 0, ApiErrorMessage.getErrorMessage(mContext, code)).sendToTarget();
                        } else {
                            Message.obtain(handler, 4).sendToTarget();
                        }
                    }
                });
    }

    /**
     * Builds a date row when inputType is "date" and an editable row for anything else. Each
     * branch adds one input view to inputViews before returning. The non-date branch reads
     * groupFeature.name, so the feature must not be null there.
     */
    private View createFeatureView(GroupFeature groupFeature) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v;
        if (groupFeature != null && groupFeature.inputType != null && groupFeature.inputType.equals("date")) {
            v = inflater.inflate(R.layout.hd_plan_setting_item_date, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            if (groupFeature.name != null) {
                tvTitle.setText(groupFeature.name);
            } else {
                tvTitle.setText("");
            }
            final TextView dateView = (TextView) v.findViewById(R.id.tvDate);
            inputViews.add(dateView);
            View layoutDate = v.findViewById(R.id.layoutDate);
            // A stored date value is a decimal count of milliseconds. It is shown formatted as
            // yyyy-MM-dd and kept as a Long in the view tag, which the save code reads back. A
            // value that is not a decimal long makes Long.valueOf throw.
            if (groupFeature.value != null && !groupFeature.value.equals("")) {
                dateView.setText(DateUtil.formatDate(groupFeature.value, "yyyy-MM-dd"));
                dateView.setTag(Long.valueOf(groupFeature.value));
            } else {
                dateView.setText("");
            }
            // Tapping anywhere on the date area opens the picker for this row's date view.
            layoutDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker(dateView);
                }
            });
        } else {
            v = inflater.inflate(R.layout.hd_plan_setting_item_other, null);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            if (groupFeature.name != null) {
                tvTitle.setText(groupFeature.name);
            } else {
                tvTitle.setText("");
            }
            TextView tvUnit = (TextView) v.findViewById(R.id.tvUnit);
            // A stored value is placed in the field with the cursor at its end. A null value
            // leaves the field empty.
            EditText etValue = (EditText) v.findViewById(R.id.etValue);
            inputViews.add(etValue);
            if (groupFeature.unit != null) {
                tvUnit.setText(groupFeature.unit);
            } else {
                tvUnit.setText("");
            }
            if (groupFeature.value != null) {
                etValue.setText(groupFeature.value);
                etValue.setSelection(etValue.getText().length());
            } else {
                etValue.setText("");
            }
        }

        return v;
    }

    /**
     * Shows a bottom-sheet date dialog for the given row. Both the ok and the cancel view only
     * dismiss the dialog.
     */
    private void showDatePicker(final TextView dateView) {
        final LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.hd_date_setting_dialog, null);
        final Dialog datePickerDialog = DialogUtil.createBottomSheetDialog(mContext, layout);
        TextView okView = (TextView) layout.findViewById(R.id.tvOk);
        TextView cancelView = (TextView) layout.findViewById(R.id.tvCancel);

        // Starts from the current time and is replaced by the row's tag when the tag holds a Long.
        long defaultDate = Calendar.getInstance().getTimeInMillis();
        if (dateView.getTag() != null && (dateView.getTag() instanceof Long)) {
            defaultDate = (Long) dateView.getTag();
        }

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Receives the outcome codes of the two requests: 1 means the save succeeded, 2 means it
     * failed, 3 means the delete succeeded and 4 means it failed.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Returns the edited group with RESULT_OK. Related groups dismiss their task
                    // and refresh it, while the others refresh the health plan list. The
                    // "KEY_PLAY_SETTED" flag is then stored and callbacks are notified with 0
                    // before the activity finishes.
                    Intent it = new Intent();
                    it.putExtra("settingData", group);
                    setResult(Activity.RESULT_OK, it);
                    hideLoadingDialog();
                    LocalUtils.showToast(mContext, getString(R.string.health_plan_setting_finish_addition));
                    if (group != null) {
                        if (group.isRelated) {
                            HealthDailyController.getInstance(mContext).dismissTaskAndRefresh(mContext, group.id);
                        } else {
                            HealthDailyController.getInstance(mContext).refreshHealthPlan(mContext);
                        }
                    }
                    SharedPreferenceUtil.saveBoolean(mContext, "log_status", "KEY_PLAY_SETTED", true);
                    HealthPlanController.notifyCallbacks(currentPage, dataItemPos, group, 0);
                    finish();
                    break;
                case 2:
                case 4:
                    // Shows the message placed in obj by the error consumers, or the generic
                    // network error text when obj is null or empty. The activity stays open so the
                    // user can retry.
                    String str = (String) msg.obj;
                    if (str != null && !"".equals(str)) {
                        LocalUtils.showToast(mContext, str);
                    } else {
                        LocalUtils.showToast(mContext, getString(R.string.health_plan_setting_net_error));
                    }
                    hideLoadingDialog();
                    break;
                case 3:
                    // A successful delete reports result code 100 instead of RESULT_OK, dismisses
                    // the group's task and notifies callbacks with 1.
                    setResult(100);
                    hideLoadingDialog();
                    LocalUtils.showToast(mContext, getString(R.string.health_plan_setting_finish_operation));
                    if (group != null) {
                        HealthDailyController.getInstance(mContext).dismissTask(mContext, group.id);
                    }
                    HealthPlanController.notifyCallbacks(currentPage, dataItemPos, group, 1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created along with the activity, so it is bound to the main thread's looper and
     * handleMessage runs where view updates are allowed.
     */
    private MyHandler handler = new MyHandler();

}
