/*
 * A square button pinned to the parent's bottom-right corner that asks for a new batch of plugins
 * through the event bus, spins once per click and logs the click with the current line or square
 * mode. Showing or hiding it fades it; showing also logs an exposure event at most once every 30
 * minutes, using a timestamp kept in shared preferences. The constructor loads the drawable and
 * size, applies the layout and installs the click listener.
 */
package com.pingan.anydoor.anydoorui.nativeui.maskview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;

import java.util.HashMap;
import java.util.Map;

public class PluginSwitchButton extends View {

	private Context context;
	private Drawable buttonDrawable;
	
	private int width;
	private int height;

	
	public PluginSwitchButton(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	public void applyLayout(){
		setContentDescription("exchangePluginSwitchButton");
		// setBackground needs API 16; older versions use the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= 16) {
			this.setBackground(buttonDrawable);
		} else {
			this.setBackgroundDrawable(buttonDrawable);
		}
		
		// Width and height come from the same dimension, so the button is square.
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width,
				height);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rp.rightMargin = PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugin_switch_to_right);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

		setLayoutParams(rp);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE){
			this.setEnabled(true);
			// isShown is false when this view or any ancestor is not visible or the view is
			// detached; only then are visibility, fade-in and logging applied, otherwise the
			// button is only enabled.
			if(!isShown()){
				super.setVisibility(visibility);
				fadeAnimate(true);
				// 打点
				Long time = PreferencesUtils.getLong(PAAnydoorInternal.getInstance().getContext(), "plugin_switch_time", 0L);
				long ct = System.currentTimeMillis();
				// 30 * 60 * 1000 = 1,800,000 ms; with the default of 0 the first showing always
				// logs.
				if ((ct - time) >= 30 * 60 * 1000) {
					Map<String, String> map = new HashMap<String, String>();
					boolean singleLine = ViewConfig.getInstance().getSingleLine();
					map.put("Model", singleLine ? "line" : "square");
					TDManager.setTalkingData("换一换", "换一换曝光", map);
					
					PreferencesUtils.putLong(PAAnydoorInternal.getInstance().getContext(), "plugin_switch_time", System.currentTimeMillis());
				}
			}
		}else{
			this.setEnabled(false);
			if(isShown()){
				// The fade-out starts before the visibility change below.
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
		// Stops any fade or rotation still attached to the view when it leaves the window.
		clearAnimation();
	    }
	
	private void fadeAnimate(boolean isFadeIn){
			AlphaAnimation animation;
			if(isFadeIn){
				animation = new AlphaAnimation(0.0f, 1.0f);
			}else{
				animation = new AlphaAnimation(1.0f, 0.0f);
			}
			animation.setDuration(550);
			animation.setInterpolator(new AccelerateDecelerateInterpolator());
			// Cancels a running fade so the new one starts from its own start alpha.
			clearAnimation();
			this.startAnimation(animation);
	}


	private void initView() {
		buttonDrawable = context.getResources().getDrawable(R.drawable.rym_plugin_switch);
	
		width = PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugin_switch);
		height = PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugin_switch);
		
		applyLayout();

		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				//通知换一批
		   		EventBus.getDefault().post(new PluginBusEvent(28,null));
		   		
		   		//旋转换一换图标
		   		ObjectAnimator objAni = ObjectAnimator.ofFloat(PluginSwitchButton.this, "rotation", 0,
		   				-360);
		   		// One full counter-clockwise turn in 400 ms at constant speed; each click, however
		   		// rapid, posts its own event.
		   		objAni.setInterpolator(new LinearInterpolator());
		   		objAni.setDuration(400);
		   		objAni.start();
		   		

		   		//打点
		   		Map<String,String> map = new HashMap<String,String>();
		   		boolean singleLine = ViewConfig.getInstance().getSingleLine();
		   		map.put("Model", singleLine ? "line" : "square");
		   		// The Model value reflects the mode in ViewConfig at the time of the click.
		   		TDManager.setSDKLinkTalkData("换一换","换一换点击",map);
			}
		};
		this.setOnClickListener(onClickListener);
	}

	public void clearBackground() {
		if (Build.VERSION.SDK_INT >= 16) {
			this.setBackground(null);
		} else {
			this.setBackgroundDrawable(null);
		}
	}
	
}
