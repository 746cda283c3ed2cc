/*
 * Full-screen activity opened with an intent that carries a time and optionally a MediatorEntity.
 * onCreate injects the views, reads the extras, reports the showing to NotificationNew, then picks
 * one of three paths: an ad whose image is cached is shown and closed after 5 seconds; an ad
 * without a cached image closes at once; anything else shows the built-in guide image with
 * description, tips and the formatted time.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.hm.sdk.android.entity.MediatorEntity;
import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.papd.notfication.NotificationNew;

@ContentView(R.layout.fragment_blackhouse)
public class BlackAdActivity extends Activity {
	@ViewInject(com.ixrovo.scan.R.id.blackhouse_image)
	private ImageView adImageView;
	@ViewInject(com.ixrovo.scan.R.id.blackout_time)
	private TextView timeView;
	@ViewInject(com.ixrovo.scan.R.id.blackout_desc)
	private TextView descView;
	@ViewInject(com.ixrovo.scan.R.id.blackout_tips)
	private TextView tipsView;

	private MediatorEntity mediatorEntity;
	private String timeText;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// inject sets the layout from @ContentView and fills the @ViewInject fields; every view
		// access below needs it to run first.
		ViewUtils.inject(this);
		// Must run before the branches below, since they use mediatorEntity, timeText and handler.
		initData();

		NotificationNew.onBlackoutShown(BlackAdActivity.this);
		if (mediatorEntity != null && mediatorEntity.isAd()) {
			PajkLogger.debug("Url is : " + mediatorEntity.getImageUrl());
			if (BitmapHelper.isImageCacheFileExist(mediatorEntity.getImageUrl())) {
				// The time line is hidden only on this path; the ad image fills the screen alone.
				timeView.setVisibility(View.GONE);
				adImageView.setImageBitmap(BitmapHelper.getBitmapFromSD(
						mediatorEntity.getImageUrl()));
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						PajkLogger.log("Kill on time");
						finish();
					}
				}, 5000);
			} else {
				// finish is posted, so onCreate completes first and the activity closes on the
				// next pass of the main thread's queue.
				handler.post(new Runnable() {
					@Override
					public void run() {
						PajkLogger.log("Kill");
						finish();
					}
				});
			}
		} else {
			descView.setVisibility(View.VISIBLE);
			tipsView.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			adImageView.setImageResource(com.ixrovo.scan.R.drawable.guide_xiaoheiwu);
			timeView.setText(timeText);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData() {
		// When the intent has no EXTRA_TIME, the current time is shown.
		timeText = getString(com.ixrovo.scan.R.string.home_blacktime)
				+ DateUtil.format(getIntent().getLongExtra("EXTRA_TIME", System.currentTimeMillis()),
						"yyyy-MM-dd HH:mm:ss");
		// Null when the extra is absent, which sends onCreate to the guide-image path.
		mediatorEntity = (MediatorEntity) getIntent().getSerializableExtra("extra_data");
		// Created on the UI thread during onCreate, so the delayed finish runnables run on the
		// main thread.
		handler = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
