/*
 * Asks the user for a body weight in a dialog that cannot be cancelled, saves it to the server and
 * then reports it back. The constructor wires three things: a text watcher that switches the save
 * button, a cancel link that only dismisses, and a save handler that parses the text, checks its
 * range and calls submitWeight. submitWeight sends an asynchronous request. Only on a successful
 * reply does it pass the typed text, kept in inputValue, to the OnDialogConfirmClick listener, and
 * the listener's return value decides whether the dialog closes. A failure shows a toast and
 * leaves the dialog open for another try.
 */
package com.ixrovo.goodfit.plan.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.iwear.R;
import com.ixrovo.support.ui.dialog.BaseDialog;
import com.ixrovo.support.ui.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: 计划的体重更新dialog
 */
public class PlanWeightAddRecordDialog extends BaseDialog {
    /**
     * When this is null, the save button only dismisses and sends nothing.
     */
    private OnDialogConfirmClick confirmListener;
    EditText inputView;
    TextView inputNameView, cancelView, unitView;
    Button saveButton;
    /**
     * Keeps the exact text the user typed, so the listener gets for example "65.50" rather than
     * the "65.5" that Float.toString gives.
     */
    String inputValue;

    public PlanWeightAddRecordDialog(@NonNull Context context) {
        super(context);
        View view = inflateView(R.layout.hd_plan_input_record_data);
        this.setContentView(view);
        // Back presses and outside touches do not close the dialog; only cancel or a confirmed
        // save does.
        this.setCancelable(false);

        unitView = (TextView) view.findViewById(R.id.body_data_unit);
        saveButton = (Button) view.findViewById(R.id.btn_save_record_data);
        inputView = (EditText) view.findViewById(R.id.text_input_record_data);
        inputNameView = (TextView) view.findViewById(R.id.text_input_record_data_name);
        cancelView = (TextView) view.findViewById(R.id.text_cancel);

        unitView.setText(R.string.plan_weight_unit);

        // Half alpha marks the empty state until the watcher first runs.
        saveButton.setAlpha(0.5f);
        saveButton.setTextColor(Color.WHITE);
        cancelView.setOnClickListener((View v ) ->
                this.dismiss());
        saveButton.setOnClickListener((View v) -> {
            if (confirmListener == null) {
                this.dismiss();
            } else {
                String inputResult = inputView.getText().toString();
                // Empty input is ignored without any message.
                if (TextUtils.isEmpty(inputResult)) {
                    return;
                }
                // Set before validation; an invalid value is overwritten by the next valid tap
                // before any request goes out.
                inputValue = inputResult;
                Float weightValue = null;
                // Text that cannot be parsed, such as "abc" or ".", leaves weightValue null and
                // falls through to the error toast.
                try {
                    weightValue = Float.valueOf(inputResult);
                } catch (Exception e) {
                }
                // The accepted range is 10 to 300 inclusive: "9.9" and "300.1" are rejected, while
                // "10" and "300" pass. Float.valueOf also accepts exponent forms, so "1e2" passes
                // as 100.
                if (weightValue != null && weightValue >= 10 && weightValue <= 300) {
                    submitWeight(weightValue);
                } else {
                    ToastUtil.showToastWithDuration(context, "您输入的数值异常，请重新输入", Toast.LENGTH_LONG);
                }
            }
        });

        //监听输入框, 设置按钮状态
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables and fades the button; any text enables it at full alpha.
                if (TextUtils.isEmpty(inputView.getText().toString())) {
                    saveButton.setTextColor(Color.LTGRAY);
                    saveButton.setEnabled(false);
                    saveButton.setAlpha(0.5f);
                } else {
                    saveButton.setTextColor(Color.WHITE);
                    saveButton.setEnabled(true);
                    saveButton.setAlpha(1f);
                }
                saveButton.setTextColor(Color.WHITE);
            }
        };
        inputView.addTextChangedListener(textWatcher);
    }

    /**
     * Replaces the default weight unit set in the constructor; resid is a string resource id.
     */
    public void setUnitText(int resid) {
        if (unitView != null) {
            unitView.setText(resid);
        }
    }


    public void setConfirmListener(OnDialogConfirmClick confirmListener) {
        this.confirmListener = confirmListener;
    }

    private void submitWeight(Float value) {
        // Sends the parsed value, not the typed text, so an input of "065" goes out as "65.0".
        String weightStr = Float.toString(value);
        ASyncApiRequest.send(new JkRequest.Builder()
                        .setApiName("gdfitcenter.saveUserHealthyData")
                        .putParam("dataType", "WEIGHT")
                        .putParam("healthyValue", weightStr)
                        .build(),
                new JkCallback() {
                    @Override
                    public void onComplete(int status, Object object) {
                        // The cast assumes the callback object is a JSONObject or null.
                        handleResponse(status, (JSONObject) object);
                    }

                    public void handleResponse(int status, JSONObject jsonObject) {
                        // A non-zero status or a missing body counts as failure: a toast is shown
                        // and the dialog stays open.
                        if (status != 0 || jsonObject == null) {
                            ToastUtil.showCenteredResToast(getContext(), R.string.plan_weight_edit_fail, Toast.LENGTH_SHORT);
                            return;
                        }
                        try {
                            int code = jsonObject.getInt("code");
                            boolean success = jsonObject.getBoolean("success");
                            // Success needs both code 0 and success true; if either key is
                            // missing, a JSONException is thrown and handled below as a failure.
                            if (code == 0 && success) {
                                //成功时候回调
                                if (confirmListener.onConfirm(inputValue)) PlanWeightAddRecordDialog.this.dismiss();
                            } else {
                                ToastUtil.showCenteredResToast(getContext(), R.string.plan_weight_edit_fail, Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showCenteredResToast(getContext(), R.string.plan_weight_edit_fail, Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public boolean onRawResponse(JkResponse response) {
                        return false;
                    }
                });
    }

    //监听dialog确认的回调
    public interface OnDialogConfirmClick {
        /**
         * Receives the typed text; return true to close the dialog, or false to keep it open.
         */
        boolean onConfirm(String input);
    }
}
