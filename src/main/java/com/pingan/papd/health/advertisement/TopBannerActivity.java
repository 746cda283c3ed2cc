/*
 * Reads the matched ad and booth code from the start intent, shows the ad in a TopBannerView added
 * to the layout's container, and closes on the close button. Every way out goes through finish,
 * which first tells the top-banner start-up task that it is done.
 */
package com.pingan.papd.health.advertisement;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.iwear.R;
import com.pingan.papd.homedialog.biztask.ADTopBannerTask;

/**
 * Full-screen or half-screen pop-up ad started by ADBusinessUtils.launchTopBanner with the matched
 * ad ("splash_top_key") and its booth code; closing it lets the home start-up queue go on.
 */
public class TopBannerActivity extends Activity {
    private String boothCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ADNewModel.Api_ADROUTER_AdMatched matched = getIntent().getParcelableExtra("splash_top_key");
        boothCode = getIntent().getStringExtra("boothCode");
        // With no ad there is nothing to show, so the activity finishes at once. That finish still
        // ends the start-up task.
        if (matched == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_top_banner);
        // The anonymous subclass hands the intent's booth code to the view, which reads it through
        // getBoothCode.
        TopBannerView bannerView = new TopBannerView(this) {
            @Override
            protected String getBoothCode() {
                return boothCode;
            }
        };
        ViewGroup container = (ViewGroup) findViewById(R.id.top_banner_container);
        container.addView(bannerView);
        bannerView.setADData(matched, false, null, null, 0);
        findViewById(R.id.top_banner_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        ADTopBannerTask.getInstance(this).finishTask(false);
        super.finish();
    }
}
