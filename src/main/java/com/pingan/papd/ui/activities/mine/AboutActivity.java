package com.pingan.papd.ui.activities.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.util.PajkStatusBar;
import com.ixrovo.pajkenvirenment.EnvWrapper;
import com.ixrovo.support.util.PackageInfoUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.activity.BaseActivity;
import com.pingan.papd.utils.DialogUtil;
import com.pingan.papd.utils.ExecuteSchemeUtil;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity{

    /**
     * Set to this activity in onCreate; read later by the contact dialog and the preference write
     * inside click listeners.
     */
    private Context context;
    private TextView versionText;
    private TextView websiteText;
    private TextView contactText;
    private TextView copyrightText;
    private TextView privacyText;
    /**
     * Holds the contact dialog so its button listeners can dismiss it; replaced with a new dialog
     * on every contact tap.
     */
    Dialog dialog;
    /**
     * Taps on the QR code view since the last onResume, compared against 50.
     */
    private int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        setContentView(R.layout.copyright_text);
        initTitleInfo();
        showBackView();
        setTitle(R.string.my_preference_about_title);


        versionText =(TextView) findViewById(R.id.copy_right_version);
        copyrightText = (TextView) findViewById(R.id.copyright_protocal);
        websiteText = (TextView) findViewById(R.id.visit_website_tv);
        contactText = (TextView) findViewById(R.id.contact_us_tv);
        privacyText = (TextView) findViewById(R.id.about_privacy_protocol);


        websiteText.setText(Html.fromHtml(getResources().getString(R.string.visit_website)));//创建文本超链接
        // The version line is the app name, a literal V and the package version name, so a version
        // name of 1.2.0 gives the app name followed by V1.2.0.
        versionText.setText(getResources().getString(cn.jiguang.R.string.app_name) + "V" + PackageInfoUtil.getVersionName(this));
        contactText.setText(Html.fromHtml(getResources().getString(R.string.contact_us)));
        copyrightText.setText(Html.fromHtml(getResources().getString(R.string.copyright_protocal)));

        copyrightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = EnvWrapper.getUrl("License");
                ExecuteSchemeUtil.gotoProtocolPageBack(AboutActivity.this, url);
            }
        });

        findViewById(R.id.copy_right_qrcode).setOnClickListener(view ->{
            clickCount++;
            // Every tap from the 50th onward saves false again, under file "others" and key
            // "enable_rym_proxy_bh".
            if (clickCount >= 50) {
                SharedPreferenceUtil.saveBoolean(context, "others", "enable_rym_proxy_bh", false);
            }
        });

        privacyText.setText(Html.fromHtml(getResources().getString(R.string.about_privacy_protocol)));

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = EnvWrapper.getUrl("PrivacyProtocolURL");
                ExecuteSchemeUtil.gotoProtocolPageBack(AboutActivity.this, url);
            }
        });

        websiteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("https://apps.example");
                intent.setData(uri);
                startActivity(intent);
            }
        });

        contactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtil.showMessageDialog(context, context.getString(R.string.hint), context.getString(R.string.call_us), context.getString(R.string.call), context.getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dial number is the call_us text with its first five characters
                        // dropped; a text shorter than five characters makes substring throw.
                        Uri uri = Uri.parse("tel:" + context.getString(R.string.call_us).substring(5));
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Not cancelable, so the dialog closes only through its two buttons.
                dialog.setCancelable(false);
                dialog.show();

            }
        });

    }

    @Override
    protected void onResume() {
        // Context.getColor(int) exists only from API 23, which is why the status-bar styling sits
        // inside the M check.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PajkStatusBar.setLightStatusBarFlag(getWindow());
            PajkStatusBar.setStatusBarColor(getWindow(),getColor(R.color.ac_title_bg));
        }
        // Zeroing the count on each resume means the 50 taps must all happen without the screen
        // leaving the foreground.
        clickCount = 0;
        super.onResume();
    }

}
