/*
 * A square button that toggles the plugin area between single-line and multi-line modes. A click
 * flips the mode in ViewConfig, posts two bus events, persists the choice and, when switching to
 * single-line, repositions and hides the button; a bus event of type 5 restyles it from outside.
 * setSingleLine chooses the icon and a bottom margin computed from the plugin size and gap,
 * placing the button above one row or above three. The view registers with the event bus on
 * construction and unregisters on detach.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:两个模式切换的按钮
 */
public class SwitchButton extends View {

	private Drawable multiLineDrawable;
	private Drawable singleLineDrawable;

	private Context context;

	private int buttonWidth;
	private int buttonHeight;
	private int pluginWidth;
	private int pluginGap;
	private int margin;

	public SwitchButton(Context context) {
		super(context);
		this.context = context;

		// Paired with the unregister in onDetachedFromWindow, so events arrive from construction
		// until detach.
		EventBus.getDefault().register(this);
		initView();
	}

	/**
	 * EventBus calls this on the main thread for each posted PluginBusEvent; only type 5 is
	 * handled.
	 */
	public void onEventMainThread(PluginBusEvent eventBusObj) {
		if (eventBusObj.getType() == 5) {
			// A non-null parameter forces multi-line; otherwise the mode stored in ViewConfig is
			// applied.
			if (eventBusObj.getParam() != null) {// 有值直接为false
				setSingleLine(false);
			} else {
				setSingleLine(ViewConfig.getInstance().getSingleLine());
			}
		}
	}

	/**
	 * 单行模式
	 */
	public void setSingleLine(boolean isSingleLine) {
		setContentDescription("exchangeButton");
		if (isSingleLine) {// 需要切换为单行布局
			if (Build.VERSION.SDK_INT >= 16) {
				// In single-line mode the multi-line icon is shown, and the reverse.
				this.setBackground(multiLineDrawable);
			} else {
				this.setBackgroundDrawable(multiLineDrawable);
			}
		} else {// 需要切换为多行布局
			if (Build.VERSION.SDK_INT >= 16) {
				this.setBackground(singleLineDrawable);
			} else {
				this.setBackgroundDrawable(singleLineDrawable);
			}
		}

		// 重新设置位置
		int lineInx = isSingleLine ? 1 : 3;

		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rp.rightMargin = 0;
		int height = (pluginWidth + pluginGap) * lineInx + 40;
		if(lineInx > 1) {
			int mRealHeight = height + margin;
			rp.bottomMargin = mRealHeight;
		} else {
			rp.bottomMargin = height;
		}

		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		setLayoutParams(rp);
	}

	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			this.setEnabled(true);
			// Fades in only if not already shown; isShown also needs every ancestor visible and
			// the view attached.
			if (!isShown()) {
				super.setVisibility(visibility);
				fadeAnimate(true);
			}
		} else {
			this.setEnabled(false);
			if (isShown()) {
				fadeAnimate(false);
			}
			super.setVisibility(visibility);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Balances the register call in the constructor.
		EventBus.getDefault().unregister(this);

		clearAnimation();
	}

	private void fadeAnimate(boolean isFadeIn) {
		AlphaAnimation animation;
		if (isFadeIn) {
			animation = new AlphaAnimation(0.0f, 1.0f);
		} else {
			animation = new AlphaAnimation(1.0f, 0.0f);
		}
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		// Cancels a running fade so the new one starts from its own start alpha.
		clearAnimation();
		this.startAnimation(animation);

	}

	private void initView() {
		multiLineDrawable = context.getResources().getDrawable(R.drawable.rym_switch_mutiline);
		singleLineDrawable = context.getResources().getDrawable(R.drawable.rym_switch_singleline);

		buttonWidth = PluginFitUtils.getInstance().getDimen(R.dimen.rym_switchbutton_width);
		// Uses the width dimension, so the button is square.
		buttonHeight = PluginFitUtils.getInstance().getDimen(R.dimen.rym_switchbutton_width);

		pluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
		pluginGap = PluginFitUtils.getInstance().getPluginGapPx();

		// Added to the bottom margin only in the three-row position.
		margin = (int) context.getResources().getDimension(R.dimen.rym_layout_margin);

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A second click within 1000 ms is dropped.
				if (ClickTimeSpanUtil.isFastDoubleClick(1000)) {
					return;
				}

				boolean newIsSigleLine = !ViewConfig.getInstance().getSingleLine();
				// 打点
				Map<String, String> map = new HashMap<String, String>();
				// The new mode is stored before the two events are posted, so their handlers can
				// read it.
				ViewConfig.getInstance().setSingleLine(newIsSigleLine);
				EventBus.getDefault().post(new PluginBusEvent(21,null));
				EventBus.getDefault().post(new PluginBusEvent(24,null));

				if (newIsSigleLine) {
					map.put("Model", "line");
					setSingleLine(true);
					// Only the single-line branch moves and hides the button; in the multi-line
					// branch the map stays empty and only the preference is written.
					setVisibility(View.GONE);

					// 缓存本地
					PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single", true);
				} else {
					// 缓存本地
					PreferencesUtils.putBoolean(PAAnydoorInternal.getInstance().getContext(), "plugin_type_is_single", false);
				}
				// 打点
				TDManager.setSDKLinkTalkData("主页面", "模式切换", map);
			}
		};
		this.setOnClickListener(onClickListener);
	}

	public void releaseBackground() {
		if (Build.VERSION.SDK_INT >= 16) {
			this.setBackground(null);
		} else {
			this.setBackgroundDrawable(null);
		}
		// Only a request to the runtime; a collection is not guaranteed.
		System.gc();
	}

}
