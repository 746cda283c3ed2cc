package com.pingan.papd.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.ixrovo.iwear.R;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.DisplayUtil;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;
import com.pingan.papd.msgcenter.controller.MsgModuleControll;
import com.pingan.papd.ui.activities.main.HomeCodeConvert;
import com.pingan.papd.utils.NavigationUtils;

import java.util.HashMap;

/**
 * Top-bar message and scan buttons; implements the unread-count listener so the badge follows the
 * message center.
 */
public class HomeHeaderToolBox extends LinearLayout implements MsgCenterCacheManager.IUnReadMsgCountUpdateListener {

	private static final String TAG = "HomeHeaderToolBox";
	private View searchtoolbox_imageMsg;
	private View parentView;
	private Button topbarMsgCount;
	private View imgMsgTips;
	private String sourcePosition = null;

	public HomeHeaderToolBox(Context context) {
		super(context);
		initView();
		initdata();
	}


	public HomeHeaderToolBox(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView();
		initdata();
	}

	public HomeHeaderToolBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		initdata();
	}

	/**
	 * sourcePosition is set after initView, so no click can read it before it is assigned; passing
	 * null here still overwrites the default.
	 */
	public HomeHeaderToolBox(Context context, String sourcePosition) {
		super(context);
		initView();
		initdata();
		this.sourcePosition = sourcePosition;
	}

	private void initView() {
		parentView = inflate(getContext(), R.layout.home_header_toolbox, this);

		topbarMsgCount = (Button) findViewById(R.id.topbar_msg_count);
		imgMsgTips = findViewById(R.id.topbar_msg_tips);
		searchtoolbox_imageMsg = findViewById(R.id.searchtoolbox_imageMsg);


		searchtoolbox_imageMsg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				cutdownMsgIcon();
				NavigationUtils.openMessageBox(v.getContext());
			}
		});


		// Seeds the badge from the cached count so it is correct before the first onUpdate
		// arrives.
		showUnreadMsgCount(MsgCenterCacheManager.getInstance().getUnReadMsgCount());
		Log.d(TAG, "initView: unread msg count is " + MsgCenterCacheManager.getInstance().getUnReadMsgCount());
		findViewById(R.id.searchtoolbox_imageScan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cutdownScanIcon();
				NavigationUtils.startScanActivityIfAvailable(getContext());
			}
		});
	}



	private void initdata() {
		// Registers on construction as well as on attach, so the same instance may be added twice;
		// removal happens only on detach.
		MsgCenterCacheManager.getInstance().addListener(this);
	}

	/**
	 * Empty or null values are ignored and the previous source is kept.
	 */
	public void setSourcePosition(String from) {
		if (!TextUtils.isEmpty(from)) {
			sourcePosition = from;
		}
	}

	public int getHomeHeaderToolBoxHeight() {
		return DisplayUtil.dpToPx(getContext(), 52.0F);
	}

	@Override
	public void onUpdate(int arg) {
		Log.d(TAG, "onUpdate: 未读消息数更新为" + arg);
		showUnreadMsgCount(arg);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MsgCenterCacheManager.getInstance().addListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MsgCenterCacheManager.getInstance().removeListener(this);
	}

	private void showUnreadMsgCount(int count) {

		// -1 is a distinct state: a red dot without a number. It must be tested before the count
		// <= 0 branch, which would otherwise hide it.
		if (count == -1) {
			//显示红点，不显示消息数量
			imgMsgTips.setVisibility(View.VISIBLE);
			topbarMsgCount.setVisibility(View.GONE);
		} else if (count <= 0) {
			//如果没消息，不显示红点,也不显示消息数量
			imgMsgTips.setVisibility(View.GONE);
			topbarMsgCount.setVisibility(View.GONE);
		} else {
			//显示消息数量
			topbarMsgCount.setVisibility(View.VISIBLE);
			imgMsgTips.setVisibility(View.GONE);
			// Counts of 99 or more are capped to the text "99".
			if (count >= 99) {
				topbarMsgCount.setText("99");
			} else {
				topbarMsgCount.setText(String.valueOf(count));
			}
		}
	}

	private void cutdownMsgIcon() {

		// The count here comes from MsgModuleControll, not the cached count shown in the badge, so
		// the two can differ.
		int unReadMsgCount = MsgModuleControll.getUnReadMsgCount(getContext());
		// type 1 for a positive count, 2 for the dot-only state (-1), 3 for zero; other values of
		// 1 or less keep type 1.
		int type = 1;
		if (unReadMsgCount <= 1) {
			if (unReadMsgCount == -1) {
				type = 2;
			} else if (unReadMsgCount == 0) {
				type = 3;
			}
		}

		String from = HomeCodeConvert.convert(sourcePosition);
		HashMap<String, Object> params = new HashMap<>();
		params.put("source", from);
		// The dot-only state reports a count of 0, so type distinguishes it from a real zero.
		params.put("count", unReadMsgCount == -1 ? 0 : unReadMsgCount);
		params.put("type", type);

		ManualEventInfo mei = new ManualEventInfo.Builder()
				.setEventName("pajk_public_revolve_infomation_click")
				.setSpmPrefix("app.topbar.information.1")
				.putAllParams(params)
				.build();
		// Only a log line; the event itself is sent by uploadManualEvent below.
		PajkLogger.log("LoginSPM", "scan spm:app.topbar.information.1 source：" + from);
		ManualEventHelper.uploadManualEvent(getContext(), mei);
	}

	private void cutdownScanIcon() {

		String from = HomeCodeConvert.convert(sourcePosition);
		HashMap<String, Object> params = new HashMap<>();
		params.put("source", from);

		ManualEventInfo mei = new ManualEventInfo.Builder()
				.setEventName("pajk_public_revolve_scan_click")
				.setSpmPrefix("app.topbar.scan.1")
				.putAllParams(params)
				.build();
		PajkLogger.log("TopBarSPM", "scan spm:app.topbar.scan.1 source：" + from);
		ManualEventHelper.uploadManualEvent(getContext(), mei);
	}
}
