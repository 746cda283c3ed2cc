/*
 * A comment entry screen: onCreate injects the layout, and each onStart sets the text box to 1–8
 * lines and 100 characters, reads an optional minimum length from the MINIMUM_SIZE extra, and asks
 * for the soft keyboard after 300 ms. Send checks the trimmed text and, if it passes, returns it
 * under DATA with RESULT_OK. Cancel, the back key or the keyboard becoming hidden close the screen
 * without setting a result.
 */
package com.pingan.papd.ui.activities.discover;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixrovo.hm.sdk.android.util.LocalUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.activity.BaseActivity;
import com.pingan.common.EventHelper;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.square_detail_send_text)
public class SendCommentActivity extends BaseActivity {

	public static final String COMMENT_DATA = "comment_data";

	public static final String DATA = "data";
	
	public static final String EXTRA_DES = "extraDes";
	public static final String MINIMUM_SIZE = "minimum_size";

	@ViewInject(R.id.msg_cancel)
	private TextView mCancel;

	@ViewInject(R.id.msg_send)
	private TextView mSend;

	@ViewInject(R.id.msg_text)
	private RestrictEditTextView mText;
	
	/**
	 * The minimum comment length, read from the intent; a missing extra gives 0.
	 */
	private int mMinimumSize = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
	}

	private void init() {

		Timer timer = new Timer();
		// The task runs once on the Timer's own thread, 300 ms after scheduling.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// show the soft keyboard after a short delay
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mText, 0);
			}
		}, 300);
		
		mText.setMaxLength(100);
		
		mText.setMaxPasteLength(100);
		mText.setMinLines(1);
		mText.setMaxLines(8);
		// With the default of 0, any non-empty text passes the minimum check.
		mMinimumSize = getIntent().getIntExtra(MINIMUM_SIZE, 0);
		mText.setHint(getString(R.string.square_send_msg_hint));
		mText.setOrientation(LinearLayout.VERTICAL);
		
		
	}
	
	@OnClick(R.id.msg_cancel)
	private void onCancelClicked(View view) {
		if (!isFinishing()) {
			finish();
		}
	}

	@OnClick(R.id.msg_send)
	private void onSendClicked(View view) {
		
		EventHelper.trackWithLabel(this, "Send_Comment_Click");
		
		// getText trims the text, so text made only of whitespace is dropped without a message.
		if (mText.getText()==null||mText.getText().length()<=0) {
			return;
		}
		
		// Repeats the 100-character limit that init sets on the field.
		if (mText.getText().length()>100) {
			LocalUtils.showToast(this, getString(R.string.square_comment_over_length));
			return; 
		}
		// For example, with MINIMUM_SIZE set to 5, "hi" shows the minimum-length toast and nothing
		// is sent.
		if (mText.getText().length()<mMinimumSize) {
			LocalUtils.showToast(this, getString(R.string.square_comment_min_length));
			return; 
		}
		
		Intent intent = new Intent();
		intent.putExtra(DATA, mText.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Every back key event, both down and up, finishes the screen before normal dispatch
		// continues.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			PajkLogger.d("dispatchKeyEvent");
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// 2 is Configuration.KEYBOARDHIDDEN_YES, so the screen closes once the keyboard is
		// reported hidden.
		if (newConfig.keyboardHidden == 2) {
			finish();
		}

	}

}
