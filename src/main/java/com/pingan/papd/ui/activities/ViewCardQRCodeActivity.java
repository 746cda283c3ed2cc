/*
 * Full-screen view of a card number as a QR code: the "code" extra is serialized by JkCardCode,
 * drawn by QRCodeUtil into a square bitmap and shown in an ImageView. Tapping the card layout
 * closes the screen.
 */
package com.pingan.papd.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrovo.hm.sdk.android.entity.JkCardCode;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.pingan.papd.utils.QRCodeUtil;

public class ViewCardQRCodeActivity extends Activity{

	private RelativeLayout cardLayout;
	private ImageView qrImageView;
	private String cardCode;
	private Bitmap qrBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_card_qrcode_layout);
		cardCode = getIntent().getStringExtra("code");
		cardLayout = (RelativeLayout) findViewById(R.id.rl_view_card);
		qrImageView=(ImageView) findViewById(R.id.sm_card_qrcode_icon);
		cardLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);   
		// Uses the shorter screen side, so the code fits in either orientation; on 1080×1920 this
		// is 1080, and QRSize becomes (int)(1080 × 0.6) = 648 px.
		int w =dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;
		if(cardCode!=null){
			JkCardCode cardQrCode=new JkCardCode();
			cardQrCode.content=cardCode;
			String content=cardQrCode.series();
			int QRSize = (int)(w * 0.6f);
			qrBitmap = QRCodeUtil.createQrCodeBitmap(content, QRSize, QRSize);
			if(qrBitmap!=null){
				qrImageView.setImageBitmap(qrBitmap);
			}else{
				// A failed bitmap only shows a toast and keeps the screen open, while a missing
				// code also finishes it.
				LocalUtils.showToast(this, getString(R.string.cardno_qrcode_generate_failed));
			}
		}else{
			LocalUtils.showToast(this, getString(R.string.cardno_qrcode_generate_failed));
			finish();
		}
		
	}

}
