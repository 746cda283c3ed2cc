/*
 * Builds the left-screen personal-center strip from a plugin list. The first plugin fills a header
 * view. When there are more, up to three further plugins become evenly spaced items in a bottom
 * row, built once that row's width has been measured. After each build the view tree is walked to
 * collect every NativePluginView, and the delayed new-feature bubble searches that collection for
 * the icon to point at. Item clicks open the plugin and report the click, and the
 * PA01100000000_02_DYZX item shares a red-dot flag with the mask view through the
 * request_reddot_display_result preference.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.pcenter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.module.bubble.ADBubbleManager;
import com.pingan.anydoor.anydoorui.module.bubble.bean.Bubble;
import com.pingan.anydoor.anydoorui.module.bubble.bean.BubbleMsg;
import com.pingan.anydoor.anydoorui.nativeui.NativePluginView;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.ADLeftScreenView;
import com.pingan.anydoor.anydoorui.nativeui.maskview.ArcView;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.talkingdata.TalkingDataLogic;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.pcenter.ADPersonalCenterManager;
import com.pingan.anydoor.sdk.module.pcenter.model.PersonalData;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PCenterPluginContainer extends LinearLayout{
	
	/**
	 * Item for the PA01100000000_02_DYZX plugin, set only when the bottom row contains it;
	 * showRedDot does nothing while it is null.
	 */
	private PCenterPluginItem dyzxPluginView;
	private PersonalCenterHeader mainPluginView;
	
	/**
	 * Placeholder icon shared by every bottom item, loaded lazily during the first row layout.
	 */
	private  Drawable defaultIcon = null;
	private String defaultTitle = getContext().getResources().getString(R.string.rym_pcenter_9511);
	/**
	 * Cap on plugins shown, counting the header plugin, so the bottom row holds at most three
	 * items.
	 */
	private  int maxPluginCount =4;
	private LinearLayout bottomContainer;
	/**
	 * Layer holding the bubble image; it is added to and removed from the root view, not this
	 * container.
	 */
	FrameLayout bubbleLayout;

	
	/**
	 * Reassigned for each item built in the layout callback; after the loop it refers to the last
	 * one.
	 */
	LinearLayout currentItemContainer = null;
	/**
	 * Every NativePluginView found under this container, rebuilt by refreshPluginViews and
	 * searched by showBubbleGuide.
	 */
	private List<NativePluginView> pluginViews = new ArrayList<>();
	private List<PluginInfo> pluginInfos;
	/**
	 * Set only by the two-argument constructor; the DYZX click handler hides its red dot as well.
	 */
	private ArcView maskView;
	    
	public PCenterPluginContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}



	public PCenterPluginContainer(Context context,ArcView maskView) {
		super(context);
		this.maskView = maskView;
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		// 设置背景颜色
		if (Build.VERSION.SDK_INT >= 11) {
			// Used on API 11 and above; older devices get the drawable resource instead.
			setBackgroundColor(getContext().getResources().getColor(R.color.rym_pcenter_background));
		} else {
			setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.rym_pcenter_background));
		}
	}
	
	/**
	 * 设置展示的插件
	 * 
	 * @param pluginInfos
	 */
	public void setPluginInfos(List<PluginInfo> pluginInfos) {
		// Null or empty input leaves the current layout and plugin list untouched.
		if (pluginInfos == null || pluginInfos.size() == 0) {
			return;
		}
		this.pluginInfos = pluginInfos;
		// Each plugin's loc becomes its list index as a string, later reported as Loc on click,
		// and its screenLoc is set to 1.
		for (int i = 0; i < pluginInfos.size(); i++) {
			pluginInfos.get(i).setLoc(String.valueOf(i));
			pluginInfos.get(i).setScreenLoc(1);
		}
		// Rebuilds from scratch, so repeated calls replace the header and row instead of adding to
		// them.
		removeAllViews();
		if (pluginInfos.size() > 1) {

			LinearLayout.LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 用户信息
			mainPluginView = new PersonalCenterHeader(getContext(), 1);
			// Weights 3 to 2 split the horizontal width between header and bottom row, e.g. 300 px
			// and 200 px out of 500.
			mainParams.weight = 3;
			addView(mainPluginView, mainParams);
			// 添加底部Item区域
			bottomContainer = new LinearLayout(getContext());// 插件水平显示
			bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
			bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
			LayoutParams bottomParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			bottomParams.weight = 2;
			addView(bottomContainer, bottomParams);
			// The list is cast to ArrayList here, so callers with more than one plugin must pass
			// an ArrayList or a ClassCastException is thrown.
			addPluginRow((ArrayList<PluginInfo>)pluginInfos);
		} else {
			// 只展示一个插件
			mainPluginView = new PersonalCenterHeader(getContext(), 0);
			LinearLayout.LayoutParams mainParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mainParams.gravity = Gravity.CENTER;
			addView(mainPluginView, mainParams);
			if (null != bottomContainer) {
				bottomContainer.setVisibility(View.GONE);
			}

		}
		// Index 0 always goes to the header, which is why the bottom row starts at index 1.
		mainPluginView.setPluginInfo(pluginInfos.get(0));
		setPersonalInfo(ADPersonalCenterManager.getInstance().getPersonalCenterInfo());
		// At this point only the header is collected, because bottom items are created later in
		// the layout callback.
		refreshPluginViews();
	}
	
	/**
	 * 在底部区域添加一行插件item，布局完成后再排列
	 * @param pluginInfos
	 */
	private synchronized void addPluginRow(final ArrayList<PluginInfo> pluginInfos) {
		// Row that receives the items; it is attached to bottomContainer right away but filled
		// only after layout.
		final LinearLayout lineContainer=new LinearLayout(getContext());
		LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lineContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// Spacing depends on bottomContainer's measured width, which is zero until the first
		// layout pass, so the work waits for this callback.
		bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void onGlobalLayout() {
		
				if (pluginInfos == null) {
					return;
				}
				// Works on a shallow copy, which the click handlers below also capture.
				ArrayList<PluginInfo> list = (ArrayList<PluginInfo>) pluginInfos.clone();
				
				if (Build.VERSION.SDK_INT >= 16) {
					// Removed before building so the row is built once; adding items triggers
					// further layouts that would otherwise rerun this.
					bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					bottomContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				
				if (list .size() == 0) {
					return;
				}
				// Number of plugins shown including the header one, capped at maxPluginCount. It
				// is always at least 2 here, because only lists longer than one reach this method.
				int itemCount = list .size()>= maxPluginCount?maxPluginCount:list.size();
				
				int pluginW = bottomContainer.getMeasuredWidth();
				int iconWidth=PluginFitUtils.getInstance().getDimen(R.dimen.rym_icon_imagewidth);
				// Number of icon widths subtracted: the bottom items for 3 or 4 plugins, but 2 for
				// the single-item case.
				int count=itemCount-1;
				if (itemCount==2) {
					count=2;
				}
				
				// Half of the equal gap between icons and edges. Example: width 400, icon 60,
				// itemCount 4 gives count 3 and (400-180)/4/2 = 27 with integer division.
				int distance = (pluginW-(iconWidth*count))/(count+1)/2;
				
				Logger.i("PCenterPluginContainer", "iconWidth:"+iconWidth+"===distance:"+distance+"===pluginW:"+pluginW);
				// 跳过第一个展示的插件,所以i值从1开始
				for (int i = 1; i <= itemCount - 1; i++) {
					final int itemIndex=i;
					final PluginInfo info = list.get(i);
					if (info == null) {
						continue;
					}
					currentItemContainer=new LinearLayout(getContext());
					LayoutParams ifrontParams = new LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					
				 // Loaded at most once and shared by all items and later rebuilds.
				 if (defaultIcon == null) {
					// 默认图标只加载一次
					defaultIcon = getContext().getResources().getDrawable(R.drawable.rym_pcenter_9511);
				  }
				final PCenterPluginItem item=new PCenterPluginItem(getContext(), defaultIcon, defaultTitle);
				currentItemContainer.addView(item, ifrontParams);
				
				item.setPluginInfo(info);
				Logger.i("PCenterPluginContainer", " PluginUid:"+info.getPluginUid());
				// The DYZX item is remembered for showRedDot, and its dot returns if the stored
				// flag is Y, ignoring case.
				if ("PA01100000000_02_DYZX".equals(info.getPluginUid())){
					dyzxPluginView = item;
                    if (PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "N").equalsIgnoreCase("Y")) {
                        item.showRedDot();
                    }
                }
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1);
				// With itemCount 2, the single item is pushed right by a left margin: width 400
				// and icon 60 give distance (400-120)/3/2 = 46 and margin 400-60-184 = 156. For 3
				// or 4, only the first and last items get outer padding, and every item has weight
				// 1.
				switch (itemCount) {
				case  2:
					params.setMargins(pluginW-iconWidth-distance*4, 0, 0, 0);
					currentItemContainer.setGravity(Gravity.RIGHT);
					currentItemContainer.setPadding(distance,0,distance,0);
					break;
				case  3:
					if (itemIndex==1) {
						currentItemContainer.setPadding(distance,0,0,0);
					}
					else if (itemIndex==2){
						currentItemContainer.setPadding(0,0,distance,0);
					}
					break;
				case 4:
					if (itemIndex==1) {
						currentItemContainer.setPadding(distance,0,0,0);
					}
					else if (itemIndex==3){
						currentItemContainer.setPadding(0,0,distance,0);
					}
					break;
				default:
					break;
				}
				currentItemContainer.setLayoutParams(params);
				currentItemContainer.setGravity(Gravity.CENTER);
				currentItemContainer.setClickable(true);
				currentItemContainer.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opening is debounced inside openPluginAndReport, but the red-dot
						// clearing below runs on every click.
						openPluginAndReport(info);
						//取消红点
						if (list != null && !list.isEmpty() && list.get(itemIndex) != null && "PA01100000000_02_DYZX".equals(list.get(itemIndex).getPluginUid())) {
							item.hideRedDot();
							maskView.hideRedDot();
							PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "request_reddot_display_result", "N");
						}
					}
				});
				lineContainer.addView(currentItemContainer);
				
				
				}
				// Second collection pass, now including the bottom items, so showBubbleGuide can
				// target them.
				refreshPluginViews();// 布局添加插完后需要刷新pluginviews
			}
		});
		
		bottomContainer.addView(lineContainer, params);
	}
	

	/**
	 * 记录所有NativePluginView
	 */
	private void refreshPluginViews() {
		// Cleared first so repeated builds do not leave detached views in the list.
		pluginViews.clear();
		collectPluginViews(this);
	}
	
	/**
	 * 将所有NativePluginView添加到集合中
	 * @param viewTree
	 */
	private void collectPluginViews(ViewGroup viewTree) {
		if (viewTree == null || viewTree.getChildCount() <= 0) {
			return;
		}
		for (int i = 0; i < viewTree.getChildCount(); i++) {
			// Depth-first: a NativePluginView is added without looking inside it, and any other
			// ViewGroup is searched.
			if (viewTree.getChildAt(i) instanceof NativePluginView) {
				pluginViews.add((NativePluginView) viewTree.getChildAt(i));
			}else if (viewTree.getChildAt(i) instanceof ViewGroup) {
				collectPluginViews((ViewGroup) viewTree.getChildAt(i));
			}
		}
	}
	
	/**
	 * 移除新功能引导气泡
	 */
	public void removeBubble() {
		// Does nothing before a bubble has been built.
		if (bubbleLayout != null && getRootView() != null) {
			bubbleLayout.removeAllViews();
			((ViewGroup) getRootView()).removeView(bubbleLayout);
		}
	}
	
	/**
	 * 显示新功能初引导气泡
	 */
	public void showBubbleGuide(){
		// Runs 300 ms later on a Handler bound to the calling thread's Looper, so the caller's
		// thread must have one.
		new Handler().postDelayed((new Runnable() {
			@Override
			public void run() {
				// The bubble message is read from the file ADBubbleManager saved, and only its
				// first bubble is considered.
				final BubbleMsg bubbleMsg = (BubbleMsg) SaveObjUtil.restoreFromFile(ADBubbleManager.getInstance().getObjSavePath());
				if (null == bubbleMsg || null == bubbleMsg.getBody()) {
					return;
				}
				String lastShowedBubbleId = PreferencesUtils.getString(
						PAAnydoorInternal.getInstance().getContext(), "LAST_SHOW_BUBBLE_ID");
				if(bubbleMsg.getBody().length <= 0){
					return;
				}
				final Bubble bubbleInfo = bubbleMsg.getBody()[0];
				if(bubbleInfo == null){
					return;
				}
				// A bubble whose id matches the last one shown is skipped, so each bubble appears
				// at most once.
				if(lastShowedBubbleId!=null && lastShowedBubbleId.equals(bubbleInfo.getBubbleId())){
					Logger.d("PCenterPluginContainer", "已经显示过了");
					return;
				}
						
				for(int i = 0;i < pluginViews.size();i++){
					NativePluginView pluginView = pluginViews.get(i);
					final PluginInfo pluginInfo = pluginView.getPluginId();
					String bubblePluginId = bubbleInfo.getPluginId();
					// Plugin uids are matched case-insensitively; only the first matching view
					// gets a bubble, then the method returns.
					if(pluginInfo != null && bubblePluginId != null && bubblePluginId.equalsIgnoreCase(pluginInfo.getPluginUid())){
						bubbleLayout = new FrameLayout(PAAnydoorInternal.getInstance().getContext());
						ImageView bubbleImage = new ImageView(PAAnydoorInternal.getInstance().getContext());
						bubbleImage.setAdjustViewBounds(true);
						int maxWidth = Tools.dip2px(PAAnydoorInternal.getInstance().getContext(), 175);
						int height = Tools.dip2px(PAAnydoorInternal.getInstance().getContext(), 63);
						bubbleImage.setMaxWidth(maxWidth);
						bubbleImage.setMaxHeight(height);
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, height);
						int pluginLeft = pluginView.getIconLeft();
						int bubbleCenter = pluginLeft + pluginView.getIconWidth()/2;
						// The bubble is 175 x 63 dp. If the icon center lies further right than
						// the bubble width, the bubble ends at that center and uses image 1;
						// otherwise it starts there and uses image 0. Example: width 350 px, icon
						// left 300 and width 60 give center 330, so leftMargin 330 and image 0.
						if(bubbleCenter > maxWidth){
							params.leftMargin = pluginLeft + pluginView.getIconWidth()/2 - maxWidth;
							loadBubbleImage(bubbleInfo.getImgUrl()[1], bubbleImage,bubbleLayout,bubbleInfo);
						}else{
							params.leftMargin = pluginLeft + pluginView.getIconWidth()/2;
							loadBubbleImage(bubbleInfo.getImgUrl()[0], bubbleImage,bubbleLayout,bubbleInfo);
						}
						// Top edge is 65 dp above the icon's top in window coordinates, which puts
						// the 63 dp image just above the icon.
						params.topMargin = pluginView.getIconTop() - Tools.dip2px(PAAnydoorInternal.getInstance().getContext(), 65);
						bubbleLayout.addView(bubbleImage, params);
						// Tapping anywhere on the layer removes it from the root view and reports
						// the click.
						bubbleLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.clearAnimation();
								((ViewGroup)getRootView()).removeView(v);
								reportBubbleClick(bubbleInfo.getBubbleId(), pluginInfo);
							}
						});
						reportBubbleExposure(bubbleInfo.getBubbleId(), pluginInfo);
						Logger.d("PCenterPluginContainer", "显示新功能引导");
						return;
					}
				}
			}
		}), 300);
	}
	
	/**
	 * 淡出并移除View
	 * @param bubblegroup
	 */
	private void fadeOutAndRemove(final View bubblegroup) {
		// The bubble stays fully visible for the 3000 ms start offset, fades over 1500 ms, and is
		// removed from the root view when the fade ends.
		AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(1500);
		animation.setRepeatCount(0);
		animation.setStartOffset(3000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bubblegroup.clearAnimation();
				((ViewGroup)getRootView()).removeView(bubblegroup);
			}
		});
		bubblegroup.startAnimation(animation);
	}
	
	/**
	 * 加载新功能引导图片，判断leftscreen是否显示
	 * @param url
	 * @param bubbleImage
	 * @param bubblegroup
	 * @param bubble
	 */
	private void loadBubbleImage(String url, final ImageView bubbleImage, final View bubblegroup,final Bubble bubble) {
		
		// With an empty url the bubble layer is never attached, so nothing shows.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		try {
			// The image must already be cached at the path ADBubbleManager maps the url to; a
			// failed decode shows nothing.
			Bitmap bitmap = BitmapFactory.decodeFile(ADBubbleManager.getInstance().getImgPath(url));
			if (bitmap == null) {
				return;
			}
			// 左屏处于展示状态时才添加气泡
			if(((ADLeftScreenView)(getParent().getParent())).isAtLeftEdge()){
				((ViewGroup)getRootView()).addView(bubblegroup, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				// Reached only when the grandparent ADLeftScreenView is at its left edge. The
				// bubble id is stored only on this path, so a bubble skipped while the left screen
				// is away can still show later.
				fadeOutAndRemove(bubblegroup);
				bubbleImage.setImageBitmap(bitmap);
				PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), 
					"LAST_SHOW_BUBBLE_ID", bubble.getBubbleId());
			}
			
		} catch (Exception e) {
			// Any failure, including a parent chain that is not an ADLeftScreenView, is logged and
			// swallowed.
			Logger.e(e);
		}
	}
	
	/**
	 * 打开插件,上报点击事件
	 * 
	 * @param pl
	 */
	private void openPluginAndReport(PluginInfo pl) {
		if (pl == null) {
			return;
		}
		// Clicks that ClickTimeSpanUtil judges to come within 1000 ms of the previous one neither
		// open nor report.
		if(ClickTimeSpanUtil.isFastDoubleClick(1000L)){
			return;
		}
		ADOpenPluginManager.getInstance().openPlugin(pl);
		TDManager.resetPLuginLinkId(pl.getPluginUid());
		Map<String, String> map = new HashMap<String, String>();
		map.put("PluginId", pl.getPluginUid());
		map.put("IdeaId", pl.getIdeaId());
		map.put("Category", AnydoorConfigConstants.getClassTypeStr());
		// Loc carries the index string set in setPluginInfos.
		map.put("Loc", pl.loc);
		map.put("DataFrom", pl.dataFrom);
		map.put("PluginTitle", pl.title);
		map.put("OpenMode", pl.openMode);
		TDManager.setSDKPluginLinkTalkData("左屏", "插件点击", map);
	}
	
	/**
	 * 上报新功能引导官图曝光
	 * 
	 * @param bubbleId
	 * @param pl
	 */
	private void reportBubbleExposure(String bubbleId, PluginInfo pl) {
		// Reporting failures, such as a null plugin, are logged and do not reach the caller.
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PluginId", pl.getPluginUid());
			map.put("Category", AnydoorConfigConstants.getClassTypeStr());
			map.put("BubbleId", bubbleId);
			TDManager.setTalkingData("新功能引导",
					"引导图片曝光", map);
		} catch (Exception e) {
			Logger.e(e);
		}
	}
	
	/**
	 * 上报新功能引导官图点击
	 * 
	 * @param bubbleId
	 * @param pl
	 */
	private void reportBubbleClick(String bubbleId, PluginInfo pl) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("PluginId", pl.getPluginUid());
			map.put("Category", AnydoorConfigConstants.getClassTypeStr());
			map.put("BubbleId", bubbleId);
			TDManager.setSDKLinkTalkData("新功能引导", "引导图片点击", map);
			
		} catch (Exception e) {
			Logger.e(e);
		}

	}

	/**
	 * No effect before setPluginInfos has created the header.
	 */
	public void setPersonalInfo(PersonalData personalInfo) {
		if (mainPluginView!= null) {
			mainPluginView.setPersonalInfo(personalInfo);
		}
	}

	public void showRedDot() {
		if (dyzxPluginView != null) {
			dyzxPluginView.showRedDot();
		}
	}

	/**
	 * Reused by each report call and cleared at its start.
	 */
	private ArrayList<PluginInfo> visiblePlugins = new ArrayList<PluginInfo>();
	
	/**
	 * 上报左屏可见的插件
	 */
	public void reportVisiblePlugins() {
		// 判断哪些插件可见，然后上报
		visiblePlugins.clear();
		if (getVisibility() == View.VISIBLE) {
			if (pluginInfos != null && pluginInfos.size() > 0) {
				// 判断 mainPluginView 是否可见
				if (mainPluginView != null && mainPluginView.getVisibility() == View.VISIBLE) {
					// Index 0 belongs to the header.
					visiblePlugins.add(pluginInfos.get(0));
				}
			}
			if (bottomContainer != null && bottomContainer.getVisibility() == VISIBLE){
				// Indices 1 to 3, the same range the bottom row lays out.
				for (int i = 1; i< pluginInfos.size() && i < maxPluginCount;i++) {
					visiblePlugins.add(pluginInfos.get(i));
				}
			}
			TalkingDataLogic.setPluginInfoTD(visiblePlugins, "左屏");
		}
		return;
	}

}
