/*
 * Shows the progress of an APK download inside AppUpdateActivity for page type 3 and reacts to how
 * the download ends. onCreate reads the update info, logs a show event and registers
 * DownloadReceiver with the local broadcast manager. onCreateView binds the views and asks
 * AppUpdateService for the current status. Broadcasts from AppUpdateHelper.sendDownloadStatus and
 * sendDownloadProgress then pass through DownloadReceiver into handleDownloadStatus and
 * updateProgress, which redraw the views or finish the activity. The receiver stays registered
 * until onDestroy.
 */
package com.ixrovo.goodfit.home.appupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.AppUpdateInfo;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;

import java.util.HashMap;

public class AppDownloadFragment extends Fragment implements View.OnClickListener {

    /**
     * Both come from the arguments Bundle keys "info" and "type", which
     * AppUpdateActivity.showFragment writes; the rest of the class reads updateInfo without a null
     * check.
     */
    private AppUpdateInfo updateInfo;
    private int pageType;

    private TextView titleView;
    private TextView descView;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView sizeView;
    private TextView totalSizeView;
    private TextView confirmView;
    private TextView retryView;

    private DownloadReceiver receiver;
    /**
     * Keeps the receiver from being registered twice, and from being unregistered when it was
     * never registered.
     */
    private boolean receiverRegistered;

    private HashMap<String, Object> eventParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            pageType = args.getInt("type");
            updateInfo = (AppUpdateInfo) args.get("info");
        }

        // Shared by every event this page tracks; "isforce" is 1 for a forced upgrade and 0
        // otherwise.
        eventParams = new HashMap<>();
        if (updateInfo.forceUpgrade) {
            eventParams.put("isforce", 1);
        } else {
            eventParams.put("isforce", 0);
        }
        // Only type 3 is valid here; any other type finishes the host activity, which also runs
        // AppUpdateActivity's finish override.
        switch (pageType) {
            case 3: // download page
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_download_box_show", eventParams);
                break;
            default:
                PajkLogger.error("AppUpdateActivity", "Invalid pageType! Cancel update!");
                getActivity().finish();
                break;
        }

        // Registered in onCreate and removed in onDestroy, so the receiver spans the fragment's
        // whole life rather than only the time its view is shown.
        registerReceiver2();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = buildView(inflater);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver2();
    }

    private View buildView(LayoutInflater inflater) {

        View parent = inflater.inflate(R.layout.layout_app_download, null);

        titleView = (TextView) parent.findViewById(R.id.txt_title);
        descView = (TextView) parent.findViewById(R.id.txt_desc);
        progressBar = (ProgressBar) parent.findViewById(com.ixrovo.scan.R.id.progressBar);
        percentView = (TextView) parent.findViewById(R.id.txt_precent);
        sizeView = (TextView) parent.findViewById(R.id.txt_size);
        totalSizeView = (TextView) parent.findViewById(R.id.txt_totalSize);
        confirmView = (TextView) parent.findViewById(R.id.txt_confirm);
        retryView = (TextView) parent.findViewById(R.id.txt_retry);
        confirmView.setOnClickListener(this);
        retryView.setOnClickListener(this);

        // A forced upgrade hides the back button and the description, which leaves only the
        // progress and, after a failure, the retry button.
        if (updateInfo.forceUpgrade) {
            confirmView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }

        // This starts AppUpdateService asynchronously and only after the views are bound; any
        // status broadcasts that follow reach DownloadReceiver, which writes into the views bound
        // above.
        AppUpdateHelper.queryUpdateStatus(getContext());

        return parent;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.txt_confirm:
                AppUpdateHelper.trackEvent(getContext(), "pajk_app_download_box_back_click", eventParams);
                getActivity().finish();
                break;
            // Retry hides itself, brings back the back button unless the upgrade is forced, and
            // restarts a download started by the user (isAuto false).
            case R.id.txt_retry:
                retryView.setVisibility(View.GONE);
                if (!updateInfo.forceUpgrade) {
                    confirmView.setVisibility(View.VISIBLE);
                }
                AppUpdateHelper.downloadApk(getContext(), updateInfo, false);
                break;
            default:
                break;
        }
    }

    /**
     * The text comes from the total size and the percent. A size of 10485760 with a percent of 50
     * shows "50%", "/10.0M" and "5.0M" (10485760 * 50 * 0.01 / 1024 / 1024). A size of 0 shows
     * "0%", "/0.0M" and "0.0M".
     */
    private void updateProgress(long size, int percent) {
        percentView.setText(String.format("%d%%", percent));
        totalSizeView.setText(String.format("/%.1fM",
                (size / 1024f / 1024f)));
        sizeView.setText(String.format("%.1fM",
                (size * percent * 0.01 / 1024.0 / 1024.0)));
        progressBar.setProgress(percent);
    }

    private void registerReceiver2() {
        if (!receiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppUpdateHelper.ACTION_DOWNLOAD_STATUS_CHANGE);
            filter.addAction(AppUpdateHelper.ACTION_DOWNLOAD_PROCESS_CHANGE);
            receiver = new DownloadReceiver();
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
    }

    private void unregisterReceiver2() {
        if (receiverRegistered) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /**
     * Receives the local broadcasts registered in registerReceiver2 and routes them on the main
     * thread. Missing extras read as 0, so a status broadcast with no value falls to the default
     * branch, and a progress broadcast with no values resets the display to zero.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action;
            int status;
            int fileSize;
            int percent;

            if (intent == null || intent.getAction() == null) {
                return;
            }
            action = intent.getAction();
            switch (action) {
                case AppUpdateHelper.ACTION_DOWNLOAD_STATUS_CHANGE:
                    status = intent.getIntExtra(AppUpdateHelper.EXTRA_DOWNLOAD_STATUS, 0);
                    handleDownloadStatus(status);
                    break;
                case AppUpdateHelper.ACTION_DOWNLOAD_PROCESS_CHANGE:
                    fileSize = intent.getIntExtra(AppUpdateHelper.EXTRA_DOWNLOAD_FILE_SIZE, 0);
                    percent = intent.getIntExtra(AppUpdateHelper.EXTRA_DOWNLOAD_PERCENT, 0);
                    updateProgress(fileSize, percent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Status 1 clears the progress, -1 and -2 show a failure toast and swap the back button for
     * retry, and 2 closes the activity; other values are ignored.
     */
    private void handleDownloadStatus(int status) {
        switch (status) {
            case 1: // downloading
                updateProgress(0, 0);
                break;
            case -1: // download failed or cancelled
            case -2:
                LocalUtils.showToast(getContext(), R.string.force_download_failed);
                // The back button is hidden on failure even when the upgrade is not forced;
                // clicking retry brings it back.
                confirmView.setVisibility(View.GONE);
                retryView.setVisibility(View.VISIBLE);
                updateProgress(0, 0);
                break;
            case 2: // download finished
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
