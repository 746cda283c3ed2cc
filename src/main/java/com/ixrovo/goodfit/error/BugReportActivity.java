/*
 * Shows the screen opened after a crash. It reads the stack trace and crash hash that
 * UncaughtExceptionHandler puts in the extras fbreader.stacktrace and fbreader.sign. onCreate
 * builds a report from the package and device fields plus those extras. Release builds then get a
 * reboot page showing the hash, while debuggable builds get the scrollable report with buttons to
 * email it or close it. Page start and end, and the button clicks, are recorded through
 * EventHelper.
 */
package com.ixrovo.goodfit.error;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrovo.bricksandroid.framework.Components.BSBaseApplication;
import com.ixrovo.goodfit.startup.JKLogoActivity;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;

public class BugReportActivity extends Activity {

    private Button rebootButton;

    private RelativeLayout exceptionLayout;

    private LinearLayout debugInfoLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Event logging failures are caught so the crash screen still appears.
        try {
            // bug report 统计
            EventHelper.recordEvent(getApplicationContext(), "CrashWindow");
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.bug_report_view);

        exceptionLayout = (RelativeLayout) findViewById(R.id.exception_info);

        debugInfoLayout = (LinearLayout) findViewById(R.id.debug_info);

        // Hides the title bar's left icon on both pages.
        findViewById(com.ixrovo.scan.R.id.title_bar_iv_left).setVisibility(View.GONE);


        // If the extra is missing this is null, and StringBuilder then appends the text null.
        final String sign = getIntent().getStringExtra("fbreader.sign");
        StringBuilder report = new StringBuilder();
        report.append("package:").append(getPackageName()).append("\n");
        report.append("Model:").append(Build.MODEL).append("\n");
        report.append("Device:").append(Build.DEVICE).append("\n");
        report.append("Product:").append(Build.PRODUCT).append("\n");
        report.append("Manufacturer:").append(Build.MANUFACTURER).append("\n");
        report.append("Version:").append(Build.VERSION.RELEASE).append("\n");
        // The sign is the hash computed by UncaughtExceptionHandler, labelled MD5 here.
        report.append("MD5:").append(sign).append("\n");
        report.append(getIntent().getStringExtra("fbreader.stacktrace"));

        final String reportString = report.toString();
        // The right-hand test compares equal literals, so the choice of page depends only on
        // whether the build is debuggable.
        if (!BSBaseApplication.getInstance().isDebuggable() && "4".compareTo("4") == 0) {
            // 显示重启页面
            showRebootPage(sign);
        } else {
            // 显示崩溃log
            showReport(reportString);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventHelper.onPageStart(this, "pajk_bug_report");
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventHelper.onPageEnd(this, "pajk_bug_report");
    }

    private void showReport(final String report) {
        // Only one of the two layouts is visible at a time; showRebootPage sets the opposite pair.
        debugInfoLayout.setVisibility(View.VISIBLE);
        exceptionLayout.setVisibility(View.GONE);
        TextView titleName = (TextView) findViewById(com.ixrovo.scan.R.id.title_bar_name);
        titleName.setText(R.string.label_crash_name);

        final TextView textView = (TextView) findViewById(R.id.report_text);
        // Lets long traces scroll inside the TextView, while clicks and long clicks are turned
        // off.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        textView.setClickable(false);
        textView.setLongClickable(false);
        final String version = LocalUtils.getVersion(this);
        // The hint_crash string is formatted with the app version and shown ahead of the report
        // text.
        textView.append(String.format(getString(R.string.hint_crash), version));
        textView.append(report);
        findViewById(R.id.send_report).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-report@mail.example"});
                intent.putExtra(Intent.EXTRA_TEXT, report);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Pajk " + version + " exception report");
                // The message/rfc822 type limits the chooser to mail apps. The activity closes
                // after handing the report off.
                intent.setType("message/rfc822");
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.cancel_report).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Closing logs the same restart-click event as the reboot button, with source
                // bug_report, but it only finishes this activity.
                EventHelper.onEvent(BugReportActivity.this, "pajk_app_crashpage_restart_click", "",
                        new Pair<String, Object>("source", "bug_report"));
                finish();
            }
        });
    }

    private void showRebootPage(String md5) {
        debugInfoLayout.setVisibility(View.GONE);
        exceptionLayout.setVisibility(View.VISIBLE);

        rebootButton = (Button) findViewById(R.id.btn_app_reboot);

        TextView crashText = (TextView) findViewById(R.id.crash_text);
        crashText.setText(R.string.label_error_app_crash);

        TextView titleName = (TextView) findViewById(com.ixrovo.scan.R.id.title_bar_name);
        titleName.setText(R.string.label_crash_name);

        String errorCode = getResources().getString(R.string.error_label_code);
        TextView crashMD5Text = (TextView) findViewById(R.id.crash_md5_text);
        // The error code label is followed by the crash hash, so users can quote it.
        crashMD5Text.setText(errorCode + md5);

        rebootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventHelper.onEvent(BugReportActivity.this, "pajk_app_crashpage_restart_click", "",
                        new Pair<String, Object>("source", "bug_report"));
                restartApp();
            }
        });
    }

    private void restartApp() {
        // The start intent is sent first. Then this activity finishes and the process exits with
        // status 1 and is killed.
        Intent intent = new Intent(this, JKLogoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
        Runtime.getRuntime().exit(1);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
