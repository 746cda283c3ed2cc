/*
 * Builds a web page's title bar from an inflated layout. It holds back and close buttons, a
 * centred title, a "more" menu that opens a SharePopupWindow, and an optional picture button
 * loaded from a URL. Clicks are forwarded to a PAKitchenTitleListener. The more-menu click and
 * refreshShareData call the listener without a null check, so the listener must be set before
 * either runs. Static colours from setBgColor and setTxtColor apply to bars and icons constructed
 * afterwards. Construction does nothing unless the context is an Activity.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.extramodule.share.shareDB.ShareEntity;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAKitchenTitle extends RelativeLayout {
	public static final String TAG = "PAKitchenTitle";

	/**
	 * A value of 0 means unset; the bar and popup then keep their own backgrounds.
	 */
	private static int bgColor;
	private static int txtColor = Color.parseColor("#333333");
	private Activity activity;
	private PAKitchenTitleListener listener;
	private TextView titleView;
	private View backView;
	private PAKitchenMoreMenu moreMenu;
	private View closeView;
	private View divider;
	private View rightMenuView;
	private SharePopupWindow popup;
	private ImageView rightPicView;
	private int backViewWidth = -1;
	private int closeViewWidth = -1;
	private int rightViewWidth = -1;
	private String curUrl = "";
	private boolean showByH5;
	private boolean hasH5ShareData;

	/**
	 * Volatile because the UI thread increments it while clickResetTask, running on a pool thread,
	 * resets it.
	 */
	private volatile int clickCount = 0;
	private long lastClickTime = -1;

	public PAKitchenTitle(Context context) {
		super(context);
		initView(context);
	}

	public PAKitchenTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PAKitchenTitle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private View rightLayout;
	public static void setBgColor(int color) {
		bgColor = color;
	}

	/**
	 * Icons copy their colour only when built, so this must run before the bar is inflated to
	 * affect its icons.
	 */
	public static void setTxtColor(int color) {
		txtColor = color;
		PaKitchenBackMenu.setColor(txtColor);
		PAKitchenCloseMenu.setColor(txtColor);
		PAKitchenMoreMenu.setColor(txtColor);
		PAKitchenRightView.setColor(txtColor);
	}

	/**
	 * Enables the menu and draws the dots at full opacity. hideRightMenu disables clicks and draws
	 * them at half opacity, which is how initView starts.
	 */
	public void showRightMenu() {
		rightMenuView.setEnabled(true);
		moreMenu.setShowStatus(true);
	}

	public void hideRightMenu() {
		rightMenuView.setEnabled(false);
		moreMenu.setShowStatus(false);
	}

	public void setCurUrl(String url) {
		this.curUrl = url;
		if (popup != null) {
			popup.setPageUrl(url);
		}
	}

	/**
	 * Sets whether the popup's personal-centre entry is enabled. Like the next two methods, it
	 * needs a popup, which dismissPopup clears.
	 */
	public void setSharePopupShown(boolean shown) {
		popup.setPersonalCenterEnabled(shown);
	}

	/**
	 * Sets the popup's share-enabled flag.
	 */
	public void setSharePopupAnimated(boolean animated) {
		popup.setShareEnabled(animated);
	}

	public void refreshShareData() {
		popup.setShareGridShown(listener.isShareEnabled());
	}

	/**
	 * 获取当前标题中实际文字的长度
	 */
	private int getTitleWidth() {
		// The width of the text's pixel bounds under the title's paint, not the view's layout
		// width.
		String text = titleView.getText().toString();
		Rect bounds = new Rect();
		titleView.getPaint().getTextBounds(text, 0, text.length(), bounds);
		return bounds.width();
	}

	private void initView(Context context) {
		Logger.e("debug===", "startcreateTitle=" + System.currentTimeMillis());
		// For any other context the method returns early and every child view field stays null.
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			return;
		}
		View view = inflate(activity, R.layout.rym_title_bar, null);
		if (view == null)
			return;

		int height = (int) getResources().getDimension(
				R.dimen.rym_share_title_height);
		addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height));
		titleView = (TextView) view.findViewById(R.id.rym_title_textview);
		backView = view.findViewById(R.id.rym_kitchen_left_back_layout);
		closeView = view.findViewById(R.id.rym_kitchen_close);
		divider = view.findViewById(R.id.rym_kitchen_diver);
		divider.setBackgroundColor(txtColor);
		rightMenuView = view.findViewById(R.id.rym_kitchen_right_menu_img);
		moreMenu = (PAKitchenMoreMenu) view
				.findViewById(R.id.rym_kitchen_moremenu);
		rightLayout = view.findViewById(R.id.rym_kitchen_right_menu_layout);
		rightPicView = (ImageView) view
				.findViewById(R.id.rym_kitchen_right_pingan_is_here);
		// The picture stays hidden until loadRightPic loads an image.
		rightPicView.setVisibility(View.GONE);
		hideRightMenu();

		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onBack();
			}
		});

		closeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null)
					listener.onClose();
			}
		});

		// The popup is made once here. After dismissPopup nulls it, showPopupWithAnim builds a new
		// one.
		if(popup == null) {
			popup = new SharePopupWindow(activity);
			popup.setActionListener(shareActionListener);
			if(bgColor != 0)
				popup.setTitleBarColor(bgColor);
			popup.setTitleTextColor(txtColor);
		}

        if (bgColor != 0) {
            findViewById(R.id.rym_kitchen_container).setBackgroundColor(bgColor);
        }
		titleView.setTextColor(txtColor);

		// 10次点击后弹窗
		if(InitialConfig.getInstance().getSwitch(7)) {
			// Ten taps, each within about 200 ms of the previous one, open the device info dialog.
			// A longer pause lets clickResetTask zero the count.
			titleView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					lastClickTime = System.currentTimeMillis();
					// Only the first tap of a run starts the reset task; later taps just move
					// lastClickTime forward.
					if (clickCount == 0) {
						RymThreadPoolUtil.getThreadPool()
								.execute(clickResetTask);
					}
					clickCount++;
					if (clickCount >= 10) {
						clickCount = 0;
						DeviceInfoDialog.showDeviceInfo(getContext());
					}
				}
			});
		}
	}

	private final SharePopupWindow.ShareActionListener shareActionListener = new SharePopupWindow.ShareActionListener() {
		@Override
		public void onShow() {
			if(listener != null){
				listener.onTrack("新导航", "分享");
			}
		}

		@Override
		public void openUserCenter() {
			List<PluginInfo> personal = ADPluginManager.getPersonalPlugins();
			// Opens only the first personal plugin; if there is none, nothing happens.
			if (personal != null && !personal.isEmpty()) {
				ADOpenPluginManager.getInstance().openPlugin(personal.get(0));
			}
		}

		@Override
		public void trackAction(String pageName, String actionName) {
			if(listener != null)
				listener.onTrack(pageName, actionName);
		}

		@Override
		public void onRefresh() {
			if(listener != null)
				listener.onRefresh();
		}
	};

	/**
	 * Polls every 200 ms and zeroes the count once more than 200 ms have passed since the last
	 * tap. For taps at 0, 150 and 300 ms, the checks at about 200 and 400 ms find recent taps; the
	 * check at about 600 ms finds a 300 ms gap and resets.
	 */
	private Runnable clickResetTask = new Runnable() {
		@Override
		public void run() {
			while (true) {
				SystemClock.sleep(200);
				if (lastClickTime == -1
						|| Math.abs(System.currentTimeMillis() - lastClickTime) > 200) {
					clickCount = 0;
					break;
				}
			}
		}
	};

	public void setMoreMenuPlugin(final PluginInfo pluginInfo) {

		// Each call replaces the previous click handler. A click notifies the listener, then opens
		// the popup with fromPage false and animation on.
		rightMenuView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				if (pluginInfo != null) {
					map.put("Pluginid", pluginInfo.pluginUid);
					map.put("IdeaId", pluginInfo.getIdeaId());
					map.put("Category", AnydoorConfigConstants.getClassTypeStr());
				}else{
					map.put("Pluginid", "");
					map.put("IdeaId", "");
					map.put("Category", AnydoorConfigConstants.getClassTypeStr());
				}
				map.put("PageURL", curUrl==null?"":curUrl);
				listener.onMenuClick();
				showPopupWithAnim(v, false, true);
			}
		});
	}

	public void setPAKitchenTitleListener(PAKitchenTitleListener pAKitchenTitleListener) {
		this.listener = pAKitchenTitleListener;
	}

	public boolean isShowByH5() {
		return showByH5;
	}

	public void setShowByH5(boolean showByH5) {
		this.showByH5 = showByH5;
	}

	public void showPopup(View view, boolean isAnim) {
		showPopupWithAnim(view, true, isAnim);
	}

	/**
	 * fromPage is stored both here and in a static field of SharePopupWindow, which is shared by
	 * all popups.
	 */
	public void showPopupWithAnim(View view, boolean fromPage, boolean isAnim) {
		setShowByH5(fromPage);
		if (popup == null) {
			popup = new SharePopupWindow(getContext());
			popup.setActionListener(shareActionListener);
			// A popup rebuilt here gets the current URL, because setCurUrl had no popup to pass it
			// to.
			popup.setPageUrl(curUrl);
		}
		SharePopupWindow.fromPage = fromPage;

		// Share settings, share entity, title layout and colours are copied in on every opening.
		// If the popup is already showing, or there is no listener, nothing happens.
		if ((!popup.isShowing()) && listener != null) {
			popup.setShareGridShown(listener.isShareEnabled());
			popup.setShareEntity(listener.getShareEntity());
			popup.setTitle(titleView.getText().toString(),(RelativeLayout.LayoutParams)titleView.getLayoutParams(),titleView.getGravity());
			if (bgColor != 0)
				popup.setTitleBarColor(bgColor);
			popup.setTitleTextColor(txtColor);
			popup.show3(view.getRootView());
		}
	}

	public void setLeftCloseBtnVisible(int visible) {
		closeView.setVisibility(visible);
	}

	public int getLeftCloseBtnVisible() {
		return closeView.getVisibility();
	}

	public void setTitleText(String text) {
		// 标题居中，两侧留出返回区和右侧菜单中较宽者的宽度
		titleView.setText(text);
		LayoutParams params = (LayoutParams) titleView.getLayoutParams();
		int backWidth = getBackViewWidth();
		int rightWidth = getRightViewWidth();
		// The larger side width is used as both margins, so the text is centred on the bar. With a
		// back width of 48 and a right width of 72, both margins are 72.
		int offset = backWidth < rightWidth ? rightWidth : backWidth;
		params.leftMargin = offset;
		params.rightMargin = offset;
		titleView.setGravity(Gravity.CENTER);
		titleView.setLayoutParams(params);
	}

	private void refreshTitle() {
		if (titleView != null) {
			setTitleText(titleView.getText().toString());
		}
	}

	private int getBackViewWidth() {
		// measure(0,0) uses UNSPECIFIED for both dimensions, giving the natural size regardless of
		// the parent. The padding dimension adds extra room on the back side.
		backView.measure(0, 0);
		LayoutParams params = (LayoutParams) backView.getLayoutParams();
		int addendDpSize = (int) getResources().getDimension(
				R.dimen.rym_comm_padding_size_2);
		backViewWidth = backView.getMeasuredWidth() + params.leftMargin
				+ params.rightMargin + addendDpSize;
		return backViewWidth;
	}

	private int getCloseViewWidth() {
		closeView.measure(0, 0);
		LayoutParams params = (LayoutParams) backView.getLayoutParams();
		closeViewWidth = closeView.getMeasuredWidth() + params.leftMargin
				+ params.rightMargin;
		return closeViewWidth;
	}

	private int getRightViewWidth() {
		rightLayout.measure(0, 0);
		LayoutParams params = (LayoutParams) rightLayout.getLayoutParams();
		rightViewWidth = rightLayout.getMeasuredWidth() + params.leftMargin
				+ params.rightMargin;
		return rightViewWidth;
	}

	public void dismissPopup() {
		// The reference is dropped after the back-menu icon is cleared, so later popup setters
		// need showPopupWithAnim to rebuild it first.
		if (popup != null) {
			popup.clearBackMenuIcon();
			popup = null;
		}
	}

	public void loadRightPic(String url, final OnClickListener clickListener) {
		if (rightPicView == null)
			return;

			if(listener != null){
				listener.onTrack("新导航", "图片按钮曝光");
			}

		rightPicView.setClickable(true);
		// A bundled drawable is shown while the remote image loads.
		rightPicView.setImageDrawable(getResources().getDrawable(
				R.drawable.rym_h5_title_service));
		PicManager.getIPAAnydoorPic().loadPic(getContext(), url, rightPicView,
				new IPicCallBack() {
					@Override
					public void onPicLoadSuccess(Drawable drawable) {
						// Success shows the picture, re-centres the title because the right side
						// may now be wider, and only then makes it respond to clicks.
						rightPicView.setVisibility(VISIBLE);
						refreshTitle();
						rightPicView.setOnClickListener(clickListener);
					}

					@Override
					public void onPicLoadFaild() {
						// INVISIBLE, unlike GONE, keeps the picture's space in the layout.
						rightPicView.setVisibility(INVISIBLE);
					}
				});
	}

	public interface PAKitchenTitleListener {
		void onBack();

		void onClose();

		ShareEntity getShareEntity();

		void onRefresh();

		void onMenuClick();

		boolean isShareEnabled();

		void onTrack(String category, String event);

		void requestH5ShareData();
	}

	/**
	 * This method and the ones below forward to the older method names.
	 */
	public void showMoreButton() {
		showRightMenu();
	}

	public void hideMoreButton() {
		hideRightMenu();
	}

	public void setPersonalVisible(boolean visible) {
		setSharePopupShown(visible);
	}

	public void setShareVisible(boolean visible) {
		setSharePopupAnimated(visible);
	}

	public void setPluginInfo(PluginInfo pluginInfo) {
		setMoreMenuPlugin(pluginInfo);
	}

	public void setNavigationImage(String url, OnClickListener clickListener) {
		loadRightPic(url, clickListener);
	}

	/** True once the page has set its own share data. */
	public boolean hasH5ShareData() {
		return hasH5ShareData;
	}

	/** The page set its share data; with show, the share panel opens. */
	public void updateShare(WebView webView, boolean show) {
		// The flag is set even when webView is null. The URL and popup are updated only for a
		// non-null view.
		hasH5ShareData = true;
		if (webView != null) {
			setCurUrl(webView.getUrl());
			if (show) {
				showPopup(webView, true);
			}
		}
	}

	/** A page finished loading: ask it for its share title. */
	public void onPageLoaded() {
		if (listener != null) {
			listener.requestH5ShareData();
		}
	}

	/**
	 * The popup is cleared and the listener dropped, so later clicks on back or close do nothing.
	 */
	public void release() {
		dismissPopup();
		listener = null;
	}
}
