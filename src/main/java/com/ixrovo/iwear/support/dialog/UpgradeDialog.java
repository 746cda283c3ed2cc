/*
 * Shows an app upgrade prompt as a full-window popup filled from the upgrade info, in one of two
 * layouts. In the recommended layout, cancel closes the popup, and confirm asks for install
 * permission, starts the download if it is granted, then closes the popup. In the forced layout
 * only the install button is wired: it registers this popup as a download progress listener on the
 * activity, and onProgress then switches between the progress bar, a retry button and an install
 * button. Dismissing after show2 removes that listener from the activity.
 */
package com.ixrovo.iwear.support.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.iwear.support.framework.activity.BaseActivity;
import com.ixrovo.iwear.support.framework.download.ApkInstaller;
import com.ixrovo.iwear.support.framework.download.DownloadHelper;
import com.ixrovo.iwear.support.framework.download.DownloadProgressListener;
import com.ixrovo.iwear.support.network.UpgradeData;

/**
 * 升级弹窗
 */

public class UpgradeDialog extends PopupWindow implements DownloadProgressListener {

    /**
     * Called after either recommended-layout button closes the popup; the forced layout never
     * calls it.
     */
    private View.OnClickListener actionListener = null;
    private BaseActivity activity;
    /**
     * Set only by setupForceView, together with progressBar and installButton; they stay null in
     * the recommended layout, hence the null checks in onProgress.
     */
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView installButton;
    /**
     * Taken once from the upgrade data; supplies the shown text, the layout choice and the
     * download URL and version.
     */
    private UpgradeData.UpgradeInfo info;

    /**
     * Builds every view at once, so the upgrade data must already hold the version name,
     * description and force flag.
     */
    UpgradeDialog(BaseActivity activity, UpgradeData upgradeData) {
        this.activity = activity;
        this.info = upgradeData.getInfo();
        setupViews();
    }

    public void show2() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Unregisters this popup on dismiss so the activity no longer calls onProgress on a closed
        // dialog.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                activity.removeDownloadListener(UpgradeDialog.this);
            }
        });
    }

    void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }

    private void setupViews() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_upgrade, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        update();

        TextView versionInfo = (TextView) view.findViewById(R.id.text_app_info);
        versionInfo.setText(info.getVersionName());
        TextView contentText = (TextView) view.findViewById(R.id.text_content);
        contentText.setText(info.getDesc());

        // Exactly one of the two layouts is made visible, chosen by the force flag.
        if (info.isForce()) {
            setupForceView(view);
        } else {
            setupRecommendView(view);
        }
    }

    private void setupRecommendView(final View v) {
        LinearLayout layoutRecommend = (LinearLayout) v.findViewById(R.id.layout_recommend);
        layoutRecommend.setVisibility(View.VISIBLE);

        TextView cancelButton = (TextView) v.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });

        TextView confirmButton = (TextView) v.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Dismiss and the action listener run whether or not permission was granted; only
                // the download depends on it.
                ApkInstaller.requestInstallPermission(activity, new ApkInstaller.PermissionListener() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            DownloadHelper.startDownload(activity.getApplicationContext(), info.getUrl(), info.getVersionName());
                        }
                        dismiss();
                        if (actionListener != null) {
                            actionListener.onClick(v);
                        }
                    }
                });
            }
        });
    }

    private void setupForceView(View v) {
        FrameLayout layoutForce = (FrameLayout) v.findViewById(R.id.layout_force);
        layoutForce.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) v.findViewById(R.id.progress_upgrade);
        progressText = (TextView) v.findViewById(R.id.text_progress);
        installButton = (TextView) v.findViewById(R.id.btn_ok2);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added before permission is asked, so progress reaches this popup as soon as the
                // download begins.
                activity.addDownloadListener(UpgradeDialog.this);
                ApkInstaller.requestInstallPermission(activity, new ApkInstaller.PermissionListener() {
                    @Override
                    public void onResult(boolean granted) {
                        // The button is disabled only when permission was granted and
                        // startDownload returned true; otherwise it stays pressable for another
                        // try.
                        if (granted && DownloadHelper.startDownload(activity.getApplicationContext(), info.getUrl(), info.getVersionName())) {
                            if (null != installButton) {
                                installButton.setEnabled(false);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Progress -1 marks a failed download: after 500 ms an error toast shows and the button
     * returns for a retry. Other values run on the view's UI thread, where 100 shows the button
     * with install text and hides the bar, and any other value shows the bar and percent text, so
     * 42 gives "42%", and hides the button.
     */
    @Override
    public void onProgress(final int progress, String s) {
        if (progress == -1) {
            View content = getContentView();
            content.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, activity.getResources().getString(R.string.text_download_err), Toast.LENGTH_LONG).show();
                    if (null != installButton) {
                        installButton.setEnabled(true);
                        installButton.setVisibility(View.VISIBLE);
                    }
                    if (null != progressBar) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    if (null != progressText) {
                        progressText.setVisibility(View.INVISIBLE);
                    }
                }
            }, 500);

        } else {
            View content = getContentView();
            content.post(new Runnable() {
                @Override
                public void run() {
                    // The same button is re-enabled with new text; its click handler from
                    // setupForceView is left as it was.
                    if (progress == 100) {
                        if (null != installButton) {
                            installButton.setEnabled(true);
                            installButton.setVisibility(View.VISIBLE);
                            installButton.setText(activity.getResources().getString(R.string.text_dl_upgrade_install));
                        }
                        if (null != progressBar) {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                        if (null != progressText) {
                            progressText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (null != progressBar) {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                        }
                        if (null != progressText) {
                            progressText.setVisibility(View.VISIBLE);
                            progressText.setText(progress + "%");
                        }
                        if (null != installButton) {
                            installButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            });
        }
    }
}
