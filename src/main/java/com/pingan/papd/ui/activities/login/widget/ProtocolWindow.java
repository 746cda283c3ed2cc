/*
 * Shows a full-screen popup with three agreement links and a cancel button. Each link logs an
 * event, reads a URL from EnvWrapper by key, opens it through ExecuteSchemeUtil.gotoProtocolPage,
 * and dismisses the popup. The loginFlow value chosen at construction is passed as isFlowH5 to
 * every page that opens, and the one-argument constructor sets it to true.
 */
package com.pingan.papd.ui.activities.login.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.pingan.common.EventHelper;
import com.pingan.papd.utils.ExecuteSchemeUtil;

public class ProtocolWindow extends PopupWindow implements View.OnClickListener {

    private Context context;

    private TextView hysText;       //好医生会员协议
    private TextView yztText;   //壹账通会员协议
    private TextView cancelText;    //取消
    private TextView privacyText;   //隐私协议

    /**
     * Set once by the constructor and passed unchanged to gotoProtocolPage for every link.
     */
    private boolean loginFlow;

    public ProtocolWindow(Context context, boolean loginFlow) {
        super(context);
        this.context = context;
        this.loginFlow = loginFlow;
        initViews();
    }

    // default
    public ProtocolWindow(Context context) {
        super(context);
        this.context = context;
        this.loginFlow = true;
        initViews();
    }

    private void initViews() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_protocol_window, null);
        hysText = (TextView) contentView.findViewById(R.id.txtProtocolHYS);
        privacyText = (TextView) contentView.findViewById(R.id.txtProtocolPrivacy);
        yztText = (TextView) contentView.findViewById(R.id.txtProtocolYZT);
        cancelText = (TextView) contentView.findViewById(R.id.txtCancel);

        hysText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        yztText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        // The root view also gets this listener, so a tap on the backdrop lands in the default
        // branch of onClick and closes the window.
        contentView.setOnClickListener(this);

        setContentView(contentView);
        setClippingEnabled(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x7f000000));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtProtocolHYS:
                openLicense(loginFlow);
                dismiss();
                break;
            case R.id.txtProtocolPrivacy:
                openPrivacyProtocol(loginFlow);
                dismiss();
                break;
            case R.id.txtProtocolYZT:
                openYiZhangAgreement(loginFlow);
                dismiss();
                break;
            // txtCancel and every id not listed share this branch, so backdrop taps also log the
            // cancel event.
            case R.id.txtCancel:
            default:
                EventHelper.onEvent(context, "pajk_member_service_agreement_cancel_click");
                this.dismiss();
                break;

        }

    }

    private void openLicense(boolean isFlowH5) {
        EventHelper.onEvent(context, "pajk_member_service_agreement_pajk_click");
        String url = EnvWrapper.getProperty("License");
        ExecuteSchemeUtil.gotoProtocolPage(context, url, isFlowH5);
    }

    private void openYiZhangAgreement(boolean isFlowH5) {
        EventHelper.onEvent(context, "pajk_member_service_agreement_one_click");
        String url = EnvWrapper.getProperty("YiZhangTongServiceAgreeUrl");
        ExecuteSchemeUtil.gotoProtocolPage(context, url, isFlowH5);
    }

    private void openPrivacyProtocol(boolean isFlowH5) {
        EventHelper.onEvent(context, "pajk_member_service_agreement_one_click");
        String url = EnvWrapper.getProperty("PrivacyProtocolURL");
        ExecuteSchemeUtil.gotoProtocolPage(context, url, isFlowH5);
    }

    /**
     * Does nothing if the window is already showing; otherwise it hides the keyboard for the
     * parent's window before showing the popup. Any exception is printed and swallowed, and if it
     * is thrown before the last step, the load event is not logged.
     */
    public void show(View parentview) {
        if (!this.isShowing()) {
            try {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(parentview.getWindowToken(), 0);
                this.showAtLocation(parentview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                this.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
                EventHelper.onEvent(context, "pajk_member_service_agreement_load");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
