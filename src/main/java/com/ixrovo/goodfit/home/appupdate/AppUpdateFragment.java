/*
 * Shows either the prompt to update (type 1) or the prompt to install (type 2) inside
 * AppUpdateActivity. onCreate reads the update info and type from the arguments and logs a show
 * event. buildView fills in the version, title, button texts and description, and hides the cancel
 * button for a forced upgrade. A click goes to handleConfirm or handleCancel, which log an event,
 * record the notify time through AppUpdateHelper and ask AppUpdateService to download or install.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;

public class AppUpdateFragment extends Fragment implements View.OnClickListener {

    private AppUpdateInfo updateInfo;
    private int pageType;

    private TextView versionView;
    private TextView titleView;
    private TextView contentView;
    private TextView okButton;
    private TextView cancelButton;

    private HashMap<String, Object> eventParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("type");
            updateInfo = (AppUpdateInfo) args.get("info");
        }

        // "isforce" is 1 for a forced upgrade and 0 otherwise, and it is sent with every event
        // from this page.
        eventParams = new HashMap<>();
        if (updateInfo.forceUpgrade) {
            eventParams.put("isforce", 1);
        } else {
            eventParams.put("isforce", 0);
        }

        // Types other than 1 and 2 finish the host activity right away.
        switch (pageType) {
            case 1: // ask to update
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_upgrade_box_show", eventParams);
                break;
            case 2: // ask to install
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_install_box_show", eventParams);
                break;
            default:
                PajkLogger.error("AppUpdateActivity", "Invalid pageType! Cancel update!");
                getActivity().finish();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = buildView(inflater);

        return view;
    }

    private View buildView(LayoutInflater inflater) {

        View parent = inflater.inflate(R.layout.layout_app_update, null);

        versionView = (TextView) parent.findViewById(R.id.txt_version);
        titleView = (TextView) parent.findViewById(R.id.update_title);
        contentView = (TextView) parent.findViewById(R.id.msg_dlg_content);
        okButton = (TextView) parent.findViewById(com.ixrovo.scan.R.id.msg_dialog_btn_ok);
        cancelButton = (TextView) parent.findViewById(com.ixrovo.scan.R.id.msg_dialog_btn_cancel);

        versionView.setText(updateInfo.versionName);
        // Type 1 keeps the layout's default title; type 2 replaces it with the install title.
        if (pageType == 1) {
            okButton.setText(R.string.update_now);
            cancelButton.setText(R.string.update_next_time);
        } else if (pageType == 2) {
            titleView.setText(R.string.update_wait_install_title);
            okButton.setText(R.string.update_install);
            cancelButton.setText(R.string.cancel);
        }
        // A forced upgrade uses forceDesc and hides cancel, so confirm is the only way out,
        // because AppUpdateActivity ignores back.
        if (updateInfo.forceUpgrade) {
            contentView.setText(formatDesc(updateInfo.forceDesc));
            cancelButton.setVisibility(View.GONE);
        } else {
            contentView.setText(formatDesc(updateInfo.desc));
            cancelButton.setVisibility(View.VISIBLE);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        return parent;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case com.ixrovo.scan.R.id.msg_dialog_btn_ok:
                handleConfirm();
                break;
            case com.ixrovo.scan.R.id.msg_dialog_btn_cancel:
                handleCancel();
                break;
            default:
                break;
        }
    }

    /**
     * Confirming type 1 records the notify time, starts a download started by the user (isAuto
     * false) and closes the dialog. Confirming type 2 asks the service to install and leaves the
     * dialog open, so a forced install prompt stays on screen.
     */
    private void handleConfirm() {
        PajkLogger.info("AppUpdateActivity", "handleConfirm type: " + pageType);
        switch (pageType) {
            case 1:
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_upgrade_box_upgrade_click", eventParams);
                AppUpdateHelper.recordUpdateNotify(getContext());
                AppUpdateHelper.downloadApk(getContext(), updateInfo, false);
                getActivity().finish();
                break;
            case 2:
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_install_box_install_click", eventParams);
                AppUpdateHelper.recordInstallNotify(getContext());
                AppUpdateHelper.installApk(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Cancel still records the notify time, so shouldNotifyUpdate or shouldNotifyInstall return
     * false until DateUtil.getCurrentDate grows. For type 1 it also starts a download with isAuto
     * true rather than dropping the update. The activity always finishes afterwards.
     */
    private void handleCancel() {
        PajkLogger.info("AppUpdateActivity", "handleCancel type: " + pageType);
        switch (pageType) {
            case 1:
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_upgrade_box_reminder_click", eventParams);
                AppUpdateHelper.recordUpdateNotify(getContext());
                AppUpdateHelper.downloadApk(getContext(), updateInfo, true);
                break;
            case 2:
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_install_box_cancel_click", eventParams);
                AppUpdateHelper.recordInstallNotify(getContext());
                break;
            default:
                break;
        }
        getActivity().finish();
    }

    /**
     * Turns escaped line breaks into real ones: the text a\nb, with a backslash followed by n,
     * becomes two lines. Null or empty text gives an empty string.
     */
    private String formatDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return "";
        }
        return desc.replace("\\n", "\n");
    }
}
