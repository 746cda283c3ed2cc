/*
 * Vertical item showing a plugin icon above a one-line title, with an optional red dot painted
 * over the icon's top-right corner. setPluginInfo fills the title and loads the icon through
 * PicManager, falling back to a drawable if loading fails. The NativePluginView getters expose the
 * icon's window position and width, which the container uses to place guide bubbles.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.NativePluginView;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

public class PCenterPluginItem extends LinearLayout implements NativePluginView {

	private Paint redDotPaint = new Paint();
	/**
	 * Read in dispatchDraw; toggled by showRedDot and hideRedDot.
	 */
	private boolean showRedDot = false;
	
	private ImageView iconView;
	private TextView titleView;
	
	private PluginInfo pluginInfo;
	
	public PCenterPluginItem(Context context, Drawable icon, String title) {
		super(context);
		initViews(icon, title);
	}
	
	/**
	 * 处理名字超长
	 * 
	 * @param title
	 */
	public void setName(String title) {
		if (TextUtils.isEmpty(title)) {
			return;
		}
		// Shortened by ADPersonalCenterManager against the title max dimension, in addition to the
		// input filter set in initViews.
		title = ADPersonalCenterManager.getInstance().processLength(false,title, titleView,PluginFitUtils.getInstance().getDimen(R.dimen.rym_pcenter_title_max));
		titleView.setText(title);
	}

	/**
	 * 初始化界面
	 * 
	 * @param icon
	 * @param title
	 */
	private void initViews(Drawable icon, String title) {
		// 设置透明背景
		setBackgroundColor(Color.parseColor("#01000000"));
		setOrientation(LinearLayout.VERTICAL);

		redDotPaint.setColor(getContext().getResources().getColor(R.color.rym_pcenter_redpot));
		redDotPaint.setStyle(Paint.Style.FILL);

		PluginFitUtils fitUtils = PluginFitUtils.getInstance();
		int defaultRightMargin = (int) getContext().getResources().getDimension(R.dimen.rym_default_rightmargin);
		int titleSize = (int) getContext().getResources().getDimension(R.dimen.rym_pcenter_title);
		int iconWidth = fitUtils.getDimen(R.dimen.rym_icon_imagewidth);
		int iconHeight = fitUtils.getDimen(R.dimen.rym_icon_imageheight);
		// icon
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconWidth, iconHeight);
		// The gap between icon and title reuses the default right-margin dimension.
		params.bottomMargin = defaultRightMargin;
		params.gravity = Gravity.CENTER_HORIZONTAL;

		iconView = new ImageView(getContext());
		iconView.setImageDrawable(icon);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);

		addView(iconView, params);

		// title
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.gravity = Gravity.CENTER_HORIZONTAL;

		titleView = new TextView(getContext());
		titleView.setText(title);
		titleView.setTextColor(Color.WHITE);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
		//处理超长
		titleView.setFilters(new InputFilter[]{PluginFitUtils.getInstance().substringFilter(9)});

		addView(titleView, textParams);
	}

	/**
	 * 加载icon, 加载失败使用默认图标
	 * 
	 * @param iconPath
	 * @param defaultIcon
	 */
	private void loadIcon(String iconPath, final Drawable defaultIcon) {
		// With an empty path nothing is loaded, and the icon passed to the constructor stays.
		if (!TextUtils.isEmpty(iconPath)) {
			PicManager.getIPAAnydoorPic().loadPic(getContext(), iconPath, iconView, new IPicCallBack() {

				@Override
				public void onPicLoadSuccess(Drawable d) {
					// 不需要处理
				}

				@Override
				public void onPicLoadFaild() {
					// 保证同步到主线程
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							// The failure callback is posted to the main looper before touching
							// the view, so the fallback is set on the UI thread.
							if (iconView != null) {
								iconView.setImageDrawable(defaultIcon);
							}
						}
					});
				}
			});
		}
	}
	
	/**
	 * 设置插件信息
	 * 
	 * @param pluginInfo
	 */
	public void setPluginInfo(PluginInfo pluginInfo) {
		if (null == pluginInfo) {
			return;
		}
		this.pluginInfo = pluginInfo;
		String title = pluginInfo.getTitle();
		// The fallback for a failed load is a message drawable, separate from the placeholder
		// given to the constructor.
		String iconUrl = pluginInfo.getIconImg();
		// 设置插件标题
		setName(title);
		// 默认icon
		Drawable defaultIcon = getContext().getResources().getDrawable(R.drawable.rym_pcenter_message);
		// 加载icon
		loadIcon(iconUrl, defaultIcon);
	}
	
	/**
	 * 显示红点
	 */
	public void showRedDot() {
		showRedDot = true;
		postInvalidate();
		
		// Persists Y so PCenterPluginContainer shows the dot on this item again when it rebuilds;
		// hideRedDot leaves this flag alone.
		PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "Y");
	}
	
	public void hideRedDot() {
		showRedDot = false;
		postInvalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the dot covers the icon. The radius is 13.1% of icon width:
		// a width of 100 gives radius 13.1, centered 13.1 from the top and 13.1 inside the icon's
		// right edge, so the circle touches both edges.
		super.dispatchDraw(canvas);
		if (showRedDot) {
			float radius = iconView.getMeasuredWidth() * 0.131F;
			float x = iconView.getMeasuredWidth() + iconView.getX() - radius;
			float y = radius ;
			canvas.drawCircle(x, y, radius, redDotPaint);
		}
	}

	@Override
	public int getIconTop() {
		// Window coordinates, meaningful only after the item is attached and laid out.
		int location[] = new int[2];
		iconView.getLocationInWindow(location);
		return location[1];
	}

	@Override
	public int getIconLeft() {
		int location[] = new int[2];
		iconView.getLocationInWindow(location);
		return location[0];
	}

	@Override
	public PluginInfo getPluginId() {
		if(pluginInfo != null){
			return pluginInfo;
		}
		return null;
	}
	
	@Override
	public int getIconWidth() {
		// Measured width, which is zero before the first measure pass.
		return iconView.getMeasuredWidth();
	}

}
