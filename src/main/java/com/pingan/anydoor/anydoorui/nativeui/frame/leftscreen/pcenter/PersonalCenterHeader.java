/*
 * A horizontal header view for a left-screen personal center that inflates one of two layouts by
 * page type, places a portrait image inside it and styles the title, subtitle and name texts.
 * setPluginInfo stores the plugin record and switches to the logged-out look when the login
 * manager reports no login, while setPersonalInfo switches to name mode with a name and a portrait
 * loaded by URL. Tapping the header opens the stored plugin and sends an analytics event, with
 * fast repeat taps dropped. The icon getters report the portrait's window position and measured
 * width to callers of NativePluginView.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.NativePluginView;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.ParamInfoInternal;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;

public class PersonalCenterHeader extends LinearLayout implements NativePluginView {

	private TextView subtitleText,titleText,nameText;

	private PluginInfo pluginInfo;
	private PortraitImageView portrait;
	/**
	 * Field initializers run after super(context) returns and before the constructor body calls
	 * initView, so getContext() is usable here; getDimension gives pixels, truncated to int.
	 */
	int portraitWidth = (int)getContext().getResources().getDimension(R.dimen.rym_portrait_width);	
	int nameTextSize = (int)getContext().getResources().getDimension(R.dimen.rym_pcenter_name);
	int titleTextSize = (int)getContext().getResources().getDimension(R.dimen.rym_pcenter_person);
	int subtitleTextSize = (int)getContext().getResources().getDimension(R.dimen.rym_pcenter_login);

	private static final String TAG = "b";
	public PersonalCenterHeader(final Context context, int pageType) {
		super(context);
		initView(pageType);
	}
	private void initView(int pageType) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		View view;
		// Page type 0 picks the icon2 layout and later a centered, unscaled portrait; any other
		// value picks the other layout and shifts the portrait right by a left margin.
		if (pageType == 0) {
			view = View.inflate(getContext(),R.layout.rym_left_pecter_head_icon2, null);
		} else {
			view = View.inflate(getContext(),R.layout.rym_left_pecter_head_icon, null);
		}
		// On a null inflation the method returns before the portrait, text fields and click
		// listener are set up.
		if (view == null) {
			return;

		}
		addView(view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));  


		// The portrait is added in code to the container with id rl1, so both layouts must provide
		// that id as a RelativeLayout.
		RelativeLayout parenrView = (RelativeLayout)view.findViewById(R.id.rl1);
		// Square portrait: width and height are both portraitWidth pixels.
		LayoutParams layout =  new LinearLayout.LayoutParams(portraitWidth,portraitWidth);
		portrait = new PortraitImageView(getContext());
		portrait.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rym_left_pecter_head));
		if(pageType == 0){
			portrait.setScaleType(ImageView.ScaleType.CENTER);
		}else {
			layout.leftMargin = (int)getContext().getResources().getDimension(R.dimen.rym_pcenter_p_to_left);
		}

		parenrView.addView(portrait,layout);

		titleText = (TextView)view.findViewById(R.id.rym_t1);
		// Sizes use COMPLEX_UNIT_PX because the dimens were already converted to pixels; a scaled
		// unit would convert them a second time.
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
		titleText.setTextColor(0xffffffff);
		// The input filter also applies to text passed through setText, so the title set in
		// setPluginInfo is cut by the 8-length substring filter.
		titleText.setFilters(new InputFilter[]{PluginFitUtils.getInstance().substringFilter(8)});
		subtitleText = (TextView)view.findViewById(R.id.rym_t2);
		subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,subtitleTextSize);
		subtitleText.setTextColor(0xffffffff);
		nameText = (TextView)view.findViewById(R.id.rym_name);
		nameText.setTextColor(0xffffffff);		
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,nameTextSize);
		setOnClickListener(new OnClickListener() {//登录以前，点击触发插件

			@Override
			public void onClick(View v) {

				// Taps before setPluginInfo has stored a record do nothing.
				if(pluginInfo == null){
					return;
				}
				if(null != v){
					//fast double click check
					if(!ClickTimeSpanUtil.isFastDoubleClick(1000L)){
						// The link id for this plugin uid is reset before the plugin opens and
						// before the event below is sent.
						TDManager.resetPLuginLinkId(pluginInfo.getPluginUid());
						ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
						HashMap<String, String> maps = new HashMap<String, String>();
						maps.put("PluginId",pluginInfo.getPluginUid());
						maps.put("IdeaId",pluginInfo.getIdeaId());
						maps.put("Category", AnydoorConfigConstants.getClassTypeStr());
						maps.put("Loc",pluginInfo.loc);
						maps.put("DataFrom", pluginInfo.dataFrom);
						maps.put("PluginTitle", pluginInfo.title);
						maps.put("OpenMode", pluginInfo.openMode);
						// AppView is added only when the current page title is non-empty.
						if(!TextUtils.isEmpty(ParamInfoInternal.getInstance().currentPageTitle)) {
							maps.put("AppView",ParamInfoInternal.getInstance().currentPageTitle);
						}
						//set talkingdata plugin link data
						TDManager.setSDKPluginLinkTalkData("左屏","插件点击",maps);
					}else{
						return; 
					}
				}
			}
		});

	}


	//用户未登录的状态
	private void showLoggedOutState(String pluginTitle){
		// Title and subtitle show while the name is hidden and the portrait returns to the default
		// drawable; the title text itself comes from setPluginInfo.
		titleText.setVisibility(View.VISIBLE);
		subtitleText.setVisibility(View.VISIBLE);
		nameText.setVisibility(View.GONE);
		portrait.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rym_left_pecter_head));
	}



	private void setUsername(String name) {
		// Null or empty names clear the text; otherwise processLength fits the name to the
		// rym_pcenter_name_max dimension.
		if (TextUtils.isEmpty(name)) {
			nameText.setText("");
		} else {
			nameText.setText(ADPersonalCenterManager.getInstance().processLength(true, name, nameText, PluginFitUtils.getInstance().getDimen(R.dimen.rym_pcenter_name_max)));
		}
	}

	private void showNameMode(){
		subtitleText.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);
		nameText.setVisibility(View.VISIBLE);

	}

	private void setPortrait(String picUrlPath) {

		// An empty URL shows the rym_left_pecter_head_lodin drawable; a non-empty one is loaded by
		// PicManager straight into the portrait, so the success callback needs no work.
		if(!TextUtils.isEmpty(picUrlPath)){
			PicManager.getIPAAnydoorPic().loadPic(this.getContext(), picUrlPath, portrait, new IPicCallBack() {

				@Override
				public void onPicLoadFaild() {
					Logger.i(TAG, "PersonInfo headurl onLoadingFailed");
					// The fallback is posted to the main looper so the view is changed on the UI
					// thread whichever thread reports the failure.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							if(portrait != null){
								portrait.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rym_left_pecter_head));
								portrait.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							}
						}
					});
				}

				@Override
				public void onPicLoadSuccess(Drawable drawable) {

				}
			});
		}else{

			portrait.setImageDrawable(getContext().getResources().getDrawable(R.drawable.rym_left_pecter_head_lodin));

		}

	}
	public void setPluginInfo(PluginInfo info) {
		if (info == null) {
			return;
		}
		pluginInfo = info;
		String titleStr = pluginInfo.getTitle();
		titleText.setText(titleStr);
		// Only the logged-out look is applied here; the logged-in look comes from setPersonalInfo.
		boolean isLogin = false;
		isLogin = ADLoginManager.getInstance().isLogin();
		if (!isLogin) {
			showLoggedOutState(titleStr);
		}
	}
	public void setPersonalInfo(PersonalData data) {
		if (data != null) {
			String name = data.name;
			// Falls back to the masked mobile number, e.g. an empty name with dealMobileNo set
			// shows that number.
			if (TextUtils.isEmpty(name)) {
				name = data.dealMobileNo;
			}

			String url = data.headurl;
			// Null data returns to the logged-out look; otherwise name mode is shown before the
			// name and portrait are filled in.
			showNameMode();
			setUsername(name);
			setPortrait(url);
		} else {
			showLoggedOutState("");
		}

	}
	@Override
	public int getIconTop() {

		// getLocationInWindow fills [x, y], so index 1 is the portrait's top edge in window
		// coordinates.
		int[] location = new int[2];  
		portrait.getLocationInWindow(location); 
		return location[1];
	}
	@Override
	public int getIconLeft() {
		int[] location = new int[2];  
		portrait.getLocationInWindow(location); 
		return location[0];
	}

	@Override
	public PluginInfo getPluginId() {

		// Null until setPluginInfo receives a non-null record.
		if (pluginInfo != null) {
			return pluginInfo;
		}
		return null;
	}
	@Override
	public int getIconWidth() {
		// Measured width is 0 until the portrait has gone through a measure pass.
		return portrait.getMeasuredWidth();
	}
}
