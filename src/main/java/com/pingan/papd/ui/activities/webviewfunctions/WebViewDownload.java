/*
 * Handles downloads that a WebView starts. onDownloadStart first checks that the system download
 * manager is enabled, then asks for confirmation when the device is not on Wi-Fi. handleDownload
 * sends .apk URLs to a confirm dialog that queues them with DownloadManager, and opens all other
 * URLs in an external app through an ACTION_VIEW intent. Each of the three dialogs is built once
 * and kept in a field. Their click listeners read the pending URL fields, so a reused dialog acts
 * on the latest URL, and every cancel button calls JsUtils.closeEmptyPage on the WebView.
 */
package com.pingan.papd.ui.activities.webviewfunctions;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Toast;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.NetworkUtil;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.DownloadManagerUtil;
import com.pingan.papd.utils.JsUtils;

public class WebViewDownload implements DownloadListener {
    /**
     * Created lazily on the first non-Wi-Fi download and reused afterwards; null until then.
     */
    private Dialog networkChangeDialog = null;
    /**
     * URL that the network dialog's confirm button downloads. It is overwritten on each call, so a
     * reused dialog picks up the latest URL rather than the one current when the dialog was built.
     */
    private String pendingDownloadUrl;
    private Activity activity;
    private WebView webView;
    private Dialog downloadDisabledDialog;
    private Dialog apkDownloadDialog;

    public WebViewDownload(Activity activity, WebView webView) {
        super();
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public void onDownloadStart(
            String url,
            String userAgent,
            String contentDisposition,
            String mimetype,
            long contentLength
    ) {
        // 这里需要dowloadManager是否可用,不可用则拦截下载,无其他非法.
        if (!DownloadManagerUtil.isDownloadManagerEnabled(activity.getApplicationContext())) {
            showDownloadDisabledDialog();
            return;
        }

        // Any connection other than Wi-Fi, including none at all, goes through the confirmation
        // dialog; only its confirm button continues to handleDownload.
        boolean isWifiActive = NetworkUtil.isWifiConnected(activity.getApplicationContext());
        if (!isWifiActive) {
            showNetworkChangeDialog(activity, url);
        } else {
            handleDownload(url);
        }
    }

    private void showNetworkChangeDialog(Context context, final String url) {
        pendingDownloadUrl = url;
        if (networkChangeDialog == null) {
            networkChangeDialog = DialogUtil.showMessageDialog(
                    context,
                    context.getResources().getString(R.string.ls_dialog_network_change_title),
                    context.getResources().getString(R.string.ls_dialog_network_change_not_wifi),
                    context.getResources().getString(R.string.ls_dialog_network_change_btn_ok),
                    context.getResources().getString(R.string.ls_dialog_network_change_btn_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleDownload(pendingDownloadUrl);
                            networkChangeDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            networkChangeDialog.dismiss();
                            JsUtils.closeEmptyPage(webView);
                        }
                    }
            );
        }

        // The isShowing guard means a second download while the dialog is up only updates
        // pendingDownloadUrl and does not show the dialog again.
        if (!networkChangeDialog.isShowing()) {
            networkChangeDialog.show();
        }
    }

    private void handleDownload(final String url) {
        // This method and the dialog helpers below return early on a missing or finishing
        // activity, so nothing is shown or started on an activity that is going away.
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }

        // 如果是apk,则下载,其他文件跳转到browser下载.
        if (!TextUtils.isEmpty(url) && url.endsWith(".apk")) {
            showApkDownloadDialog(url);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can open this URL, so the download is dropped.
            }
        }
    }

    /**
     * APK URL that the confirm button of apkDownloadDialog queues; like pendingDownloadUrl, it
     * keeps a reused dialog pointing at the latest request.
     */
    private String pendingApkUrl;

    private void showApkDownloadDialog(final String url) {
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }

        pendingApkUrl = url;
        if (apkDownloadDialog == null) {
            apkDownloadDialog = DialogUtil.showMessageDialog(activity,
                    activity.getApplicationContext().getResources().getString(R.string.download_apk_create_task),
                    activity.getApplicationContext().getResources().getString(R.string.download_apk_content),
                    activity.getApplicationContext().getResources().getString(R.string.download_apk_ok),
                    activity.getApplicationContext().getResources().getString(R.string.download_apk_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Queues the download first, then dismisses the dialog and closes the
                            // empty page; the toast tells the user the download continues in the
                            // background.
                            enqueueDownload(pendingApkUrl);
                            apkDownloadDialog.dismiss();
                            JsUtils.closeEmptyPage(webView);
                            Toast.makeText(
                                    activity.getApplicationContext(),
                                    activity.getApplicationContext().getResources()
                                            .getString(R.string.download_apk_in_background),
                                    Toast.LENGTH_LONG
                            ).show();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JsUtils.closeEmptyPage(webView);
                            apkDownloadDialog.dismiss();
                        }
                    });
        }
        // Unlike the network dialog, show is called here without an isShowing check.
        apkDownloadDialog.show();
    }

    /**
     * Fetched from the application context on the first enqueue and cached for later ones.
     */
    private DownloadManager downloadManager;

    private void enqueueDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }

        // Uses the text after the last slash as the file name. For example, a URL ending in
        // /dl/app-1.2.apk is saved as app-1.2.apk in the public Downloads folder; with no slash,
        // lastIndexOf gives -1, so the index is 0 and the whole URL is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url)
        );
        // Mobile data is allowed as well as Wi-Fi, matching the earlier non-Wi-Fi confirmation.
        // The notification stays visible after completion, and the MIME type marks the file as an
        // Android package.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setMimeType("application/vnd.android.package-archive");

        if (downloadManager == null) {
            downloadManager =
                    (DownloadManager) activity.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        downloadManager.enqueue(request);
    }

    /**
     * Shown when the system download manager is disabled, with no title. Its confirm button opens
     * the download manager settings through DownloadManagerUtil, and both buttons close the empty
     * page and dismiss the dialog.
     */
    private void showDownloadDisabledDialog() {
        if (activity == null || (activity != null && activity.isFinishing())) {
            return;
        }

        if (downloadDisabledDialog == null) {
            downloadDisabledDialog = DialogUtil.showMessageDialog(
                    activity,
                    null,
                    activity.getApplicationContext().getResources()
                            .getString(R.string.downloadmanager_disable),
                    activity.getApplicationContext().getResources()
                            .getString(R.string.download_apk_ok),
                    activity.getApplicationContext().getResources()
                            .getString(R.string.download_apk_cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadManagerUtil.openDownloadManagerSettings(activity);
                            JsUtils.closeEmptyPage(webView);
                            downloadDisabledDialog.dismiss();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JsUtils.closeEmptyPage(webView);
                            downloadDisabledDialog.dismiss();
                        }
                    }
            );
        }
        downloadDisabledDialog.show();
    }
}
