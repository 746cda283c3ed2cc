/*
 * Keeps the main screen's four-tab bottom bar in step with remotely configured icons, titles and a
 * promotion popup, with bundled drawables and strings as fallback. The static side fetches two
 * booths through resourcecenter.getMultiBooths at most every two hours, stores per-activity-type
 * (1 or 16) JSON sets and show-tab values in the "others" preferences, downloads images into a
 * files-dir folder and asks the activity to refresh. The instance side reads that stored state
 * back, decodes the images and applies them to the tab views. The constructor must run first,
 * since it sets the static weak activity reference both sides use.
 */
package com.pingan.papd.ui.activities.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixrovo.androidtools.FileUtil;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.ASyncApiRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkCallback;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkRequest;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.JkResponse;
import com.ixrovo.hm.sdk.android.entity.RCBooth;
import com.ixrovo.hm.sdk.android.entity.RCBoothList;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.hm.sdk.android.util.BitmapHelper;
import com.ixrovo.hm.sdk.android.util.ImageUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.support.util.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class FootBarIconManager {
	private static final String LOG_TAG = "FootBarIconManager";
	private static final String LOG_TAG1 = "FootBarIconManager1";
	/**
	 * Preference key for the icon-folder layout version; upgradeIconFolderVersion steps it from
	 * its stored value up to ICON_FOLDER_VERSION.
	 */
	private static final String HKEY_ICON_FOLDER_VERSION = "key_home_entrance_icon_version";
	private static final int ICON_FOLDER_VERSION = 4;
	/**
	 * These base keys get "_1" or "_16" appended by the "%s_%d" format in their accessors, so each
	 * activity type keeps its own entry, e.g. "home_entrance_icon_array_string_new_16".
	 */
	private static final String HKEY_ICON_URL_ARRAY = "home_entrance_icon_array_string_new";
	private static final String HKEY_TITLE_ARRAY = "home_entrance_title_array_string";
	private static final String SHOW_ICON_OR_PROMOTION = "footbar_show_tab";
	/**
	 * Holds the epoch milliseconds of the last successful response, not an hour value, and is
	 * compared against REQUEST_TIME_INTERVAL.
	 */
	private static final String HKEY_REQUEST_HOUR = "home_entrance_icon_request_hour";
	private static final String HKEY_PROMOTION_ICON = "promotionbar_health";
	/**
	 * Reads false while a request is in flight or after some icon failed, and true once icons were
	 * handled without failure or the server sent no booths; only when true does loadIconBitmaps
	 * read images from files.
	 */
	private static final String HKEY_UPDATE_STATE = "home_entrance_icon_update_state";
	private static final String HKEY_LOG_STATS = "log_status";
	private static final String HKEY_PROMOTION_LAST_TIME = "promotionbar_last_show_time";
	/**
	 * Number of slots per activity type and the upper bound of a valid serialNo, so valid serials
	 * run 1 to 6 and map to array indexes 0 to 5.
	 */
	private static final int ICON_COUNT = 6;

	/**
	 * Index 0 maps to activity type 1 and index 1 to activity type 16 wherever booths are handled.
	 */
	private static final String[] BOOTH_CODE = {"HEALTHY_BOTTOM_BAR", "MEDICAL_BOTTOM_BAR"};
	/**
	 * A showcase with this title carries no tab images; its summary names the tab to show and is
	 * stored by saveFootbarShowTabs.
	 */
	private static final String SPECIFIC_TAB = "DEFAULT_SHOW_FACE";

	/**
	 * 2 × 60 × 60 × 1000 = 7,200,000 ms.
	 */
	private static final long REQUEST_TIME_INTERVAL = 2 * 60 * 60 * 1000;  // 2 hours

	static void migrateIconFolders(Context context) {
		upgradeIconFolderVersion(context);
	}

	static void recordIconRequest(Context context) {
		saveIconRequestTime(context);
	}

	/**
	 * Stores the activity in the static weak reference so response handling can call back into it
	 * without keeping it alive; the application context is kept for getShowTab.
	 */
	public FootBarIconManager(BaseMainActivity activity) {
		activityRef = new WeakReference<>(activity);
		this.context = activity.getApplicationContext();
		iconBitmaps = null;
	}

	public void onDestroy() {
	}

	/**
	 * One tab image pair as sent by the server and persisted: serialNo picks the slot, imgUrl is
	 * the normal image and subImgUrl the pressed one, and both URLs double as file names under the
	 * icon folder.
	 */
	static class IconInfo {
		int serialNo;
		String imgUrl;
		String subImgUrl;

		public IconInfo() {
			this.serialNo = 0;
			this.imgUrl = "";
			this.subImgUrl = "";
		}

		/**
		 * Only entries with both URLs and a serial from 1 to ICON_COUNT are stored and downloaded,
		 * which keeps index serialNo - 1 inside the six-slot arrays.
		 */
		boolean isValid() {
			return !TextUtils.isEmpty(this.subImgUrl) && !TextUtils.isEmpty(this.imgUrl) &&
					this.serialNo > 0 && this.serialNo <= ICON_COUNT;
		}

		/**
		 * Set comparisons in handleIcons match these strings exactly, so the same fields have to
		 * produce the same string each time; an empty string comes back if JSONObject rejects a
		 * value.
		 */
		String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("serialNo", serialNo);
				json.put("imgUrl", imgUrl);
				json.put("subImgUrl", subImgUrl);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * Returns null when the text is not JSON or lacks any of the three keys; every caller
		 * skips or stops on null.
		 */
		static IconInfo fromJson(String json) {
			IconInfo info = new IconInfo();
			try {
				JSONObject jsonObject = new JSONObject(json);
				info.serialNo = jsonObject.getInt("serialNo");
				info.imgUrl = jsonObject.getString("imgUrl");
				info.subImgUrl = jsonObject.getString("subImgUrl");
			} catch (JSONException e) {
				PajkLogger.e(LOG_TAG, "Failed to deserialize the icon json");
				e.printStackTrace();
				return null;
			}
			return info;
		}
	}

	/**
	 * Title for one slot, stored as JSON in the per-type title set and read back by loadTabTitles.
	 */
	static class TitleInfo {
		int serialNo;
		String title;

		public TitleInfo() {
			this.serialNo = 0;
			this.title = "";
		}

		/**
		 * Same serial range as IconInfo; an empty title is dropped so fillDefaultTitles supplies
		 * the bundled string instead.
		 */
		boolean isValid() {
			return !TextUtils.isEmpty(this.title) &&
					this.serialNo > 0 && this.serialNo <= ICON_COUNT;
		}

		String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("serialNo", serialNo);
				json.put("title", title);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		static TitleInfo fromJson(String json) {
			TitleInfo info = new TitleInfo();
			try {
				JSONObject jsonObject = new JSONObject(json);
				info.serialNo = jsonObject.getInt("serialNo");
				info.title = jsonObject.getString("title");
			} catch (JSONException e) {
				PajkLogger.e(LOG_TAG, "Failed to deserialize the icon json");
				e.printStackTrace();
				return null;
			}
			return info;
		}
	}

	/**
	 * Non-static holder for the decoded normal and pressed bitmaps of one slot; slot 4 only uses
	 * normalBitmap, as the bar background.
	 */
	class IconBitmaps {
		Bitmap normalBitmap, pressBitmap;

		public IconBitmaps() {
			reset();
		}

		public void reset() {
			this.normalBitmap = null;
			this.pressBitmap = null;
		}

		/**
		 * Nulls each field after recycling so loadIconBitmaps sees an empty slot and falls back to
		 * a bundled drawable; null or already recycled bitmaps are left as they are.
		 */
		public void recycle() {
			if (this.normalBitmap != null && !this.normalBitmap.isRecycled()) {
				this.normalBitmap.recycle();
				this.normalBitmap = null;
			}
			if (this.pressBitmap != null && !this.pressBitmap.isRecycled()) {
				this.pressBitmap.recycle();
				this.pressBitmap = null;
			}
		}
	}

	/**
	 * Popup text and target taken from the health booth's third showcase: summary becomes title,
	 * boothContent subTitle and operationContent contentUrl.
	 */
	static class PromotionInfo {
		String title;
		String subTitle;
		String contentUrl;

		public PromotionInfo() {
			this.title = "";
			this.subTitle = "";
			this.contentUrl = "";
		}

		String toJson() {
			JSONObject json = new JSONObject();
			try {
				json.put("promotionPopTitle", title);
				json.put("promotionPopSubTitle", subTitle);
				json.put("promotionPopContentUrl", contentUrl);
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return "";
		}

		/**
		 * Null on bad JSON or a missing key, which loadPromotionInfo treats as no promotion.
		 */
		static PromotionInfo fromJson(String json) {
			PromotionInfo info = new PromotionInfo();
			try {
				JSONObject jsonObject = new JSONObject(json);
				info.title = jsonObject.getString("promotionPopTitle");
				info.subTitle = jsonObject.getString("promotionPopSubTitle");
				info.contentUrl = jsonObject.getString("promotionPopContentUrl");
			} catch (JSONException e) {
				PajkLogger.e(LOG_TAG, "Failed to deserialize the icon json");
				e.printStackTrace();
				return null;
			}
			return info;
		}
	}

	/**
	 * Guards against overlapping requests: set before sending and cleared on every response path,
	 * including an exception during handling.
	 */
	private static boolean requesting = false;
	/**
	 * Static so the static request callbacks can reach the current activity; each new manager
	 * replaces it.
	 */
	private static WeakReference<BaseMainActivity> activityRef = null;
	/**
	 * Set by handleIcons when a promotion is found on a new day and the current activity is type
	 * 16; cleared when a request starts and when applyTabBarIcons consumes it.
	 */
	private static boolean promotionPending = false;
	/**
	 * Six slots indexed by serialNo - 1: tabs 0 to 2, the mine tab 3, the background 4 and the VIP
	 * mine tab 5; rebuilt on each applyTabBarStyle call.
	 */
	private IconBitmaps[] iconBitmaps = null;
	/**
	 * Same six-slot indexing as iconBitmaps; index 4 is never put on a tab.
	 */
	private String[] titles = null;
	/**
	 * Loaded from preferences by loadPromotionInfo and handed to showPromotionBar by
	 * refreshFootBar; all three are null when no promotion is stored.
	 */
	private String promotionTitle = null;
	private String promotionSubTitle = null;
	private String promotionContentUrl = null;

	private Context context;

	public static void requestTabBarIcon(final Context context) {
		// The fetch is skipped only when the last response is under two hours old and the last
		// update finished, e.g. a response one hour ago with state true returns early, while state
		// false forces a fetch regardless of time.
		boolean isRequestback = shouldRequestIcons(context);
		boolean isIconUpdated = isIconUpdated(context);


		if (!isRequestback && isIconUpdated) {
			PajkLogger.i(LOG_TAG, "No need to requestTabBarIcon");
			return;
		}
		if (requesting) {
			PajkLogger.i(LOG_TAG, "Current is in process!");
			return;
		}
		PajkLogger.i(LOG_TAG1, "requestTabBarIcon");

		// set update state as not done
		JKThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Migrate old folder
				migrateIconFolders(context);
				saveIconUpdateState(context, false);
			}
		});
		// Also written synchronously so isIconUpdated already reads false before the background
		// task runs, making loadIconBitmaps use bundled drawables while files may be replaced.
		saveIconUpdateState(context, false);
		requesting = true;
		promotionPending = false;
		// Same two codes as BOOTH_CODE, serialized as a JSON array for the boothCodes parameter.
		List<String> boothCodeList = new ArrayList<>();
		boothCodeList.add("HEALTHY_BOTTOM_BAR");
		boothCodeList.add("MEDICAL_BOTTOM_BAR");
		JkRequest request = new JkRequest.Builder()
				.setApiName("resourcecenter.getMultiBooths")
				.putParam("boothCodes", JSON.toJSONString(boothCodeList))
				.build();
		ASyncApiRequest.send(request, new JkCallback() {
			@Override
			public void onComplete(int errCode, Object data) {
				handleResponse(errCode, (JSONObject) data);
			}

			void handleResponse(int errCode, JSONObject data) {
				// Only errCode 0 with a body counts as success; other outcomes leave the request
				// time unchanged, so the next call fetches again without waiting two hours.
				if (errCode == 0 && data != null) {
					RCBoothList boothList = GsonUtil.fromJson(data, RCBoothList.class);
					try {
						// Recorded before handling so the two-hour wait starts even when
						// handleBoothIcons throws; the finally block frees the guard either way.
						recordIconRequest(context);
						handleBoothIcons(context, boothList);
					} catch (Exception e) {
						PajkLogger.e(LOG_TAG, "requestTabBarIcon exception");
						e.printStackTrace();
					} finally {
						requesting = false;
					}
				} else {
					requesting = false;
				}
			}

			@Override
			public boolean onRawResponse(JkResponse response) {
				return false;
			}
		});
	}

	@Nullable
	public void applyTabBarIcons(final Activity activity, final View tabBar, TextView[] tabBarTitles,
									ImageView bkg) {
		try {
			applyTabBarStyle(activity, tabBar, tabBarTitles, bkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Falls back to type 0 when the activity is gone, which never matches 1 and so never shows
		// the popup.
		int activityType = 0;
		if (null != activityRef && activityRef.get() != null) {
			activityType = activityRef.get().getActivityType();
		}
		if(activityType == 1 && promotionPending){
			PajkLogger.i(LOG_TAG1, "健康页加载缓存数据：");
			//弹窗
			tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new
			 ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 发起加载
                refreshFootBar();
                // The listener removes itself after its first call, so each registration shows the
                // popup once; applyTabBarStyle ran earlier, so the promotion fields are already
                // loaded.
                tabBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

		promotionPending = false;
        }
	}

	/**
	 * Reloads only the tab texts, e.g. after handleTitles saved a new set; icons stay as they are,
	 * and any exception is printed and swallowed.
	 */
	public void updateTabBarTitles(Activity activity, TextView[] tabBarTitles) {
		try {
			int activityType = 0;
			if (null != activityRef && activityRef.get() != null) {
				activityType = activityRef.get().getActivityType();
			}
			loadTabTitles(activity, tabBarTitles, activityType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Like applyTabBarIcons, but always shows the promotion after the next layout, without
	 * checking activity type or the pending flag.
	 */
	public void applyTabBarIconsOnLayout(Activity activity, final View tabBar, TextView[] tabBarTitles,
										ImageView bkg) {
		try {
			applyTabBarStyle(activity, tabBar, tabBarTitles, bkg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 发起加载

				refreshFootBar();
				tabBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

			}
		});
	}

	/**
	 * 刷新弹窗
	 */
	public void refreshFootBar(){
		//show promotion bar
		//存在才 检查活动是否处于运行状态
		if ((null != activityRef && activityRef.get() != null)) {
			// Passes whatever loadPromotionInfo last loaded, possibly three nulls; nothing is
			// shown when the activity is gone or finishing.
			BaseMainActivity mainActivity = activityRef.get();
			if (null != mainActivity && !mainActivity.isFinishing())
				mainActivity.showPromotionBar(promotionTitle, promotionSubTitle, promotionContentUrl);
		}
	}

	/**
	 * Slots built by loadIconBitmaps are all non-null, so each can be recycled; titles are dropped
	 * so loadTabTitles allocates a new array next time.
	 */
	public void releaseIcons() {
		if (this.iconBitmaps != null) {
			for (IconBitmaps iconBitmaps : this.iconBitmaps) {
				iconBitmaps.recycle();
			}
			this.iconBitmaps = null;
		}
		if (titles != null) {
			this.titles = null;
		}
		onDestroy();
	}

	/**
	 * Cases fall through, so every step from the stored version onward runs, e.g. stored 1 runs
	 * V1ToV2 then V2ToV4 and ends at 4; stored 4 runs nothing, and a value with no case, such as
	 * 3, also runs nothing.
	 */
	private static void upgradeIconFolderVersion(Context context) {
		int version = SharedPreferenceUtil.getInt(context, "others", HKEY_ICON_FOLDER_VERSION, 0);
		switch (version) {
			case 0:
				upgradeIconFolderV0ToV1(context);
				// fall through
			case 1:
				upgradeIconFolderV1ToV2(context);
				// fall through
			case 2:
				upgradeIconFolderV2ToV4(context);
				// fall through
			case ICON_FOLDER_VERSION:
				break;
		}
	}

	/**
	 * Each step deletes its old folder if present and then writes the next version; if the delete
	 * throws, the version is not written and the step repeats on a later request.
	 */
	private static void upgradeIconFolderV0ToV1(Context context) {
		PajkLogger.i(LOG_TAG, "upgrade footbar folder form version 0 to 1");
		try {
			File srcFolder = new File(iconFolderV0Path(context));
			if (srcFolder.exists()) {
				FileUtil.deleteFolder(srcFolder.getAbsolutePath(), true);
			}
			SharedPreferenceUtil.saveInt(context, "others", HKEY_ICON_FOLDER_VERSION, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void upgradeIconFolderV1ToV2(Context context) {
		PajkLogger.i(LOG_TAG, "upgrade footbar folder form version 1 to 2");
		try {
			File srcFolder = new File(iconFolderV1Path(context));
			if (srcFolder.exists()) {
				FileUtil.deleteFolder(srcFolder.getAbsolutePath(), true);
			}
			SharedPreferenceUtil.saveInt(context, "others", HKEY_ICON_FOLDER_VERSION, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void upgradeIconFolderV2ToV4(Context context) {
		PajkLogger.i(LOG_TAG, "upgrade footbar folder form version 2 to 4");

		try {
			File srcFolder = new File(iconFolderV2Path(context));
			if (srcFolder.exists()) {
				FileUtil.deleteFolder(srcFolder.getAbsolutePath(), true);
			}
			SharedPreferenceUtil.saveInt(context, "others", HKEY_ICON_FOLDER_VERSION, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Callers check the result for null and treat it as nothing stored for that type.
	 */
	private static Set<String> getIconUrlSet(Context context, int activityType) {
		String key = String.format("%s_%d", HKEY_ICON_URL_ARRAY, activityType);
		Set<String> urlSet = SharedPreferenceUtil.getStringSet(context, "others", key);
		return urlSet;
	}

	/**
	 * handleBoothIcons, handleTitles and handleIcons pass null here to clear a type's set, and the
	 * getters' null checks detect that.
	 */
	private static void saveIconUrlSet(Context context, Set<String> iconSet, int activityType) {
		String key = String.format("%s_%d", HKEY_ICON_URL_ARRAY, activityType);
		SharedPreferenceUtil.saveStringSet(context, "others", key, iconSet);
	}

	private static Set<String> getTitleSet(Context context, int activityType) {
		String key = String.format("%s_%d", HKEY_TITLE_ARRAY, activityType);
		Set<String> titleSet = SharedPreferenceUtil.getStringSet(context, "others", key);
		return titleSet;
	}

	private static void saveTitleSet(Context context, Set<String> titleSet, int activityType) {
		String key = String.format("%s_%d", HKEY_TITLE_ARRAY, activityType);
		SharedPreferenceUtil.saveStringSet(context, "others", key, titleSet);
	}

	/**
	 * Stores the summary of the DEFAULT_SHOW_FACE showcase, or an empty string when the booth had
	 * none.
	 */
	private static void saveShowTab(Context context, String value, int activityType) {
		String key = String.format("%s_%d", SHOW_ICON_OR_PROMOTION, activityType);
		SharedPreferenceUtil.saveString(context, "others", key, value);
	}

	private static String readShowTabSetting(Context context, int activityType) {
		String key = String.format("%s_%d", SHOW_ICON_OR_PROMOTION, activityType);
		String tabbarSetting = SharedPreferenceUtil.getString(context, "others", key);
		return tabbarSetting;
	}

	private static void savePromotionInfo(Context context, String promotionInfo, int activityType) {
		String key = String.format("%s_%d", HKEY_PROMOTION_ICON, activityType);
		SharedPreferenceUtil.saveString(context, "others", key, promotionInfo);
	}

	private static String getPromotionInfo(Context context, int activityType) {
		String key = String.format("%s_%d", HKEY_PROMOTION_ICON, activityType);
		String proinfo = SharedPreferenceUtil.getString(context, "others", key);
		return proinfo;
	}

	/**
	 * e.g. previous 0 gives true; previous one hour ago gives 3,600,000 < 7,200,000, false;
	 * previous three hours ago gives true.
	 */
	private static boolean shouldRequestIcons(Context context) {
		// 从未请求过，或距上次请求已超过时间间隔时才需要请求
		long previous = SharedPreferenceUtil.getLong(context, "others", HKEY_REQUEST_HOUR);
		long current = System.currentTimeMillis();
		return previous == 0 || (current - previous) >= REQUEST_TIME_INTERVAL;
	}

	private static void saveIconRequestTime(Context context) {
		SharedPreferenceUtil.saveLong(context, "others", HKEY_REQUEST_HOUR, System.currentTimeMillis());
	}

	/**
	 * Read by isIconUpdated, which defaults to false when the key was never written.
	 */
	private static void saveIconUpdateState(Context context, boolean isDone) {
		SharedPreferenceUtil.saveBoolean(context, "others", HKEY_UPDATE_STATE, isDone);
	}

	private static boolean isIconUpdated(Context context) {
		return SharedPreferenceUtil.getBoolean(context, "others", HKEY_UPDATE_STATE, false);
	}

	/**
	 * The V0 and V1 folders and the current "tabbaricon_v3" folder sit under filesDir, while V2
	 * sat under cacheDir; only the v3 path holds icons now.
	 */
	private static String iconFolderV0Path(Context context) {
		return context.getFilesDir() + File.separator + "tabbaricon";
	}

	private static String iconFolderV1Path(Context context) {
		return context.getFilesDir() + File.separator + "tabbaricon_v1";
	}

	private static String iconFolderV2Path(Context context) {
		return context.getCacheDir() + File.separator + "tabbaricon_v2";
	}

	private static String iconFolderPath(Context context) {
		return context.getFilesDir() + File.separator + "tabbaricon_v3";
	}

	@Nullable
	private static File getIconFile(Context context, String iconUrl) {
		if (TextUtils.isEmpty(iconUrl)) {
			return null;
		}
		String folder = iconFolderPath(context);
		File iconFile = new File(folder, iconUrl);
		try {
			String basePath = new File(folder).getCanonicalPath() + File.separator;
			if (!iconFile.getCanonicalPath().startsWith(basePath)) {
				PajkLogger.e(LOG_TAG, "Icon path is outside the icon folder: " + iconUrl);
				return null;
			}
		} catch (IOException e) {
			PajkLogger.e(LOG_TAG, "Failed to resolve the icon path: " + iconUrl);
			return null;
		}
		return iconFile;
	}

	private static boolean downloadIconIfMissing(File iconFile, String iconUrl) {
		// Load the icon from network if not exit
		if (!iconFile.exists()) {
			PajkLogger.i(LOG_TAG, "Download the icon: " + iconUrl);
			String iconFullUrl = ImageUtils.getThumbnailFullPath(iconUrl, null);
			String parent = iconFile.getParent();
			String name = iconFile.getName();
			Bitmap iconBitmap = BitmapHelper.downloadBitmapFromWeb(iconFullUrl, parent, name);
			if (null == iconBitmap) {
				PajkLogger.e(LOG_TAG, "Failed to download: " + iconUrl);
				return false;
			}
		}
		return true;
	}

	private static StateListDrawable createStateDrawable(Drawable pressDrawable, Drawable normalDrawable) {
		// StateListDrawable uses the first state set that matches, so the empty set, which matches
		// any state, goes last as the default; pressed, focused and selected all show the pressed
		// image. Null when either drawable is missing.
		if (pressDrawable != null && normalDrawable != null) {
			StateListDrawable stateDrawable = new StateListDrawable();
			int[] pressed = new int[] {android.R.attr.state_pressed};
			stateDrawable.addState(pressed, pressDrawable);
			pressed = new int[] {android.R.attr.state_focused};
			stateDrawable.addState(pressed, pressDrawable);
			pressed = new int[] {android.R.attr.state_selected};
			stateDrawable.addState(pressed, pressDrawable);
			stateDrawable.addState(new int[0], normalDrawable);
			return stateDrawable;
		} else {
			return null;
		}
	}


	/**
	 * An empty or missing booth list wipes the stored icon and title sets and show-tab values for
	 * both types plus the type-1 promotion, deletes the icon folder and marks the update done, so
	 * the bar falls back to bundled images. Otherwise show-tabs, titles and icons are processed in
	 * that order.
	 */
	private static void handleBoothIcons(Context context, RCBoothList boothList) {
		PajkLogger.i(LOG_TAG, "handleIcons");
		if (boothList == null || boothList.value == null || boothList.value.size() == 0) {
			PajkLogger.e(LOG_TAG, "The RCBoothList is null, clear local icon file and info list");
			// Clear the perference
			saveIconUrlSet(context, null, 1);
			saveIconUrlSet(context, null, 16);
			saveTitleSet(context, null, 16);
			saveTitleSet(context, null, 1);
			saveShowTab(context, null, 1);
			saveShowTab(context, null, 16);
			savePromotionInfo(context, null, 1);

			// Delete icon folder
			try {
				FileUtil.deleteFolder(iconFolderPath(context), false);
			} catch (IOException e) {
				PajkLogger.e(LOG_TAG, "Failed to clear the icon folder");
				e.printStackTrace();
			}

			// Marked done even if the folder delete failed, since no stored set names any file
			// anymore.
			saveIconUpdateState(context, true);
		} else {
			saveFootbarShowTabs(context, boothList);
			handleTitles(context, boothList);
			handleIcons(context, boothList);
		}
	}

	private static void saveFootbarShowTabs(Context context, RCBoothList boothList) {
		// Booths with unknown codes or no showcases are skipped and keep whatever value was stored
		// before.
		for (RCBooth booth : boothList.value) {
			int showCaseKey = -1;
			if (booth != null && booth.showcases != null) {
				if (BOOTH_CODE[0].equals(booth.code)) {
					showCaseKey = 1;
				} else if (BOOTH_CODE[1].equals(booth.code)) {
					showCaseKey = 16;
				} else {
					continue;
				}

				// Stays empty when no showcase carries SPECIFIC_TAB, so the stored value is
				// overwritten with an empty string rather than left from an earlier response.
				String showTab = "";
				for (RCShowcase showcase : booth.showcases) {
					if (showcase == null) {
						continue;
					}
					// Find specific tab
					if (SPECIFIC_TAB.equals(showcase.title)) {
						showTab = showcase.summary;
						break;
					}
				}
				saveShowTab(context, showTab, showCaseKey);
			}
		}
	}

	/**
	 * For each known booth, builds the set of valid title JSON strings and saves it when it
	 * differs from the stored one; a booth missing from the response has its stored set cleared.
	 * After a detected change the live activity is asked to refresh its titles.
	 */
	private static void handleTitles(Context context, RCBoothList boothList) {
		boolean isChange = false;
		boolean healthTypeOperate = false;
		boolean medicalTypeOperate = false;
		int saveKey = -1;
		Set<String> updateSet;
		for (RCBooth rcBooth : boothList.value) {
			if (rcBooth == null || rcBooth.showcases == null) {
				PajkLogger.e(LOG_TAG, "The RCBooth is null, continue!");
				continue;
			}

			if (BOOTH_CODE[0].equals(rcBooth.code)) {
				healthTypeOperate = true;
				saveKey = 1;
			} else if (BOOTH_CODE[1].equals(rcBooth.code)) {
				medicalTypeOperate = true;
				saveKey = 16;
			} else {
				PajkLogger.e(LOG_TAG, "Invalid boothcode: " + rcBooth.code);
				continue;
			}

			updateSet = new HashSet<>();
			for (RCShowcase showcase : rcBooth.showcases) {
				if (showcase == null) {
					continue;
				}
				TitleInfo newInfo = new TitleInfo();
				newInfo.serialNo = showcase.serialNo;
				newInfo.title = showcase.title;
				if (newInfo.isValid()) {
					updateSet.add(newInfo.toJson());
				}
			}

			// Check whether the set is changed
			Set<String> iconSet = getTitleSet(context, saveKey);
			isChange = isSetChanged(iconSet, updateSet);
			if (isChange) {
				saveTitleSet(context, updateSet, saveKey);
			}
		}
		// 当前返回数据未包含健康页、xx页，查找本地是否存在
		if (!healthTypeOperate && getTitleSet(context, 1) != null) {
			// Clearing means loadTabTitles finds no set and fillDefaultTitles supplies the bundled
			// strings for that type.
			saveTitleSet(context, null, 1);
			isChange = true;
		}
		if (!medicalTypeOperate && getTitleSet(context, 16) != null) {
			saveTitleSet(context, null, 16);
			isChange = true;
		}

		if (isChange && activityRef != null) {
			if (activityRef.get() != null) {
				if (!activityRef.get().isFinishing()) {
					activityRef.get().refreshTabBarTitles();
				}
			}
		}
		PajkLogger.i(LOG_TAG, "Handle title successfully");
	}

	/**
	 * A missing old set counts as changed; otherwise sizes are compared and then membership both
	 * ways, e.g. {a,b} against {a,c} differs on "b", while {a} against {a} is unchanged. newSet
	 * must be non-null.
	 */
	static boolean isSetChanged(Set<String> oldSet, Set<String> newSet) {
		if (oldSet == null) {
			return true;
		}
		if (newSet.size() != oldSet.size()) {
			return true;
		}
		for (String old : oldSet) {
			if (!newSet.contains(old)) {
				return true;
			}
		}
		for (String obj : newSet) {
			if (!oldSet.contains(obj)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Per known booth, rebuilds the icon JSON set, downloads missing images, stores promotion data
	 * from the health booth's third slot, deletes files of entries the server dropped, and saves
	 * the new set. The update is marked done only when isAllSuccess is still true, and only then
	 * is the activity told to refresh icons after a change.
	 */
	private static void handleIcons(Context context, RCBoothList boothList) {
		boolean isAllSuccess = true;
		boolean isChange = false;
		boolean healthTypeOperate = false;
		boolean medicalTypeOperate = false;
		boolean findNewPromotionInfo = false;

		int saveKey = -1;
		for (RCBooth rcBooth : boothList.value) {
			if (rcBooth == null || rcBooth.showcases == null) {
				PajkLogger.e(LOG_TAG, "The RCBooth is null, continue!");
				continue;
			}

			if (BOOTH_CODE[0].equals(rcBooth.code)) {
				healthTypeOperate = true;
				PajkLogger.i(LOG_TAG, "Handle icon for home MAIN_HEALTH_ACTIVITY");
				saveKey = 1;
			} else if (BOOTH_CODE[1].equals(rcBooth.code)) {
				medicalTypeOperate = true;
				PajkLogger.i(LOG_TAG, "Handle icon for home MAIN_MEDICAL_ACTIVITY");
				saveKey = 16;
			} else {
				PajkLogger.e(LOG_TAG, "Invalid boothcode: " + rcBooth.code);
				continue;
			}

			Set<String> updateSet = new HashSet<>();
			for (RCShowcase showcase : rcBooth.showcases) {
				if (showcase == null) {
					continue;
				}
				// skip specific tab
				if (SPECIFIC_TAB.equals(showcase.title)) {
					continue;
				}
				// the url strings
				IconInfo newInfo = new IconInfo();
				newInfo.serialNo = showcase.serialNo;
				newInfo.imgUrl = showcase.imgUrl;
				newInfo.subImgUrl = showcase.subImgUrl;

				// 给 PromotionInfo 附值
				PromotionInfo promotion = new PromotionInfo();
				promotion.title = showcase.summary;
				promotion.subTitle = showcase.boothContent;
				promotion.contentUrl = showcase.operationContent;

				// Applies only to the health booth (key 1) at serialNo 3 when summary or
				// boothContent is non-empty.
				if (saveKey == 1 && (newInfo.serialNo - 1) == 2
						&& (!TextUtils.isEmpty(promotion.title) || !TextUtils.isEmpty(promotion.subTitle))) {
					// Day numbers come from Time.getJulianDay with the zone's raw offset in
					// seconds, so two times on the same local day compare equal; getRawOffset
					// leaves out daylight saving.
					long lastTime = SharedPreferenceUtil.getLong(context,HKEY_LOG_STATS, HKEY_PROMOTION_LAST_TIME);
					// 先取出上次显示日志时间与时区
					int gmtOffset = TimeZone.getDefault().getRawOffset() / 1000;
					int lastDay = Time.getJulianDay(lastTime, gmtOffset);
					// 获取当前时间和时区
					long currentTime = System.currentTimeMillis();
					int currentTZ_day = Time.getJulianDay(currentTime, gmtOffset);
					// Same day as the last logged display means no popup; a different day sets
					// pending only when the activity is type 16 and counts as a change, so the bar
					// is refreshed.
					if (currentTZ_day == lastDay) {
						PajkLogger.i(LOG_TAG1, "当天已经弹出");
						promotionPending = false;
					} else {
						if (activityRef != null && activityRef.get() != null) {
							if(activityRef.get().getActivityType() == 16){
								promotionPending = true;
							}else{
								promotionPending = false;
							}
						}
						PajkLogger.i(LOG_TAG1, "第一天：");
						isChange=true;
					}
					//不管有无第一次，都进行保存
					savePromotionInfo(context, promotion.toJson(), saveKey);
					findNewPromotionInfo = true;
				}

				String json = newInfo.toJson();
				// Check whether the url is valid
				if (newInfo.isValid()) {
					updateSet.add(json);

					File iconFile = getIconFile(context, newInfo.imgUrl);
					File subIconFile = getIconFile(context, newInfo.subImgUrl);

					// Nothing is downloaded when getIconFile rejects either path, and the run
					// counts as failed.
					if (iconFile != null && subIconFile != null) {
						downloadIconIfMissing(iconFile, newInfo.imgUrl);
						isAllSuccess = downloadIconIfMissing(subIconFile, newInfo.subImgUrl);
					} else {
						PajkLogger.e(LOG_TAG, "Can't getIconFile, continue");
						isAllSuccess = false;
					}
				} else {
					PajkLogger.e(LOG_TAG, "The icon info is invalid");
					isAllSuccess = false;
				}
			}
			// The stored set is compared with the new one to find entries the server no longer
			// sends.
			Set<String> latestIconUrlSet = getIconUrlSet(context, saveKey);

			if (latestIconUrlSet != null) {
				// A dropped entry's files are deleted only when no new entry still names the same
				// URL, e.g. old {1,a.png,b.png} replaced by {1,a.png,c.png} keeps a.png and
				// deletes b.png.
				for (String json : latestIconUrlSet) {
					if (!updateSet.contains(json)) {
						isChange = true;
						PajkLogger.i(LOG_TAG, "Delete the unused icon: " + json);
						IconInfo info = IconInfo.fromJson(json);
						if (info != null) {
							File iconFile = getIconFile(context, info.imgUrl);
							if (iconFile != null && iconFile.exists() && !isIconUrlInSet(updateSet, info.imgUrl)) {
								//noinspection ResultOfMethodCallIgnored
								iconFile.delete();
							}
							File subIconFile = getIconFile(context, info.subImgUrl);
							if (subIconFile != null && subIconFile.exists() && !isIconUrlInSet(updateSet, info.subImgUrl)) {
								//noinspection ResultOfMethodCallIgnored
								subIconFile.delete();
							}
						}
					}
				}
				// Catches pure additions, which the loop above misses because it only walks old
				// entries.
				if (latestIconUrlSet.size() != updateSet.size()) {
					isChange = true;
				}
			} else {
				// No stored set yet counts as a change.
				isChange = true;
			}
			// Saved whatever the download outcome; on failure the update state stays false, so
			// loadIconBitmaps does not read these files until a later run succeeds.
			saveIconUrlSet(context, updateSet, saveKey);
		}
		// 当前返回数据未包含健康页、xx页，查找本地是否存在
		if (!healthTypeOperate && getIconUrlSet(context, 1) != null) {
			// Same clearing rule as in handleTitles, here for icon sets.
			saveIconUrlSet(context, null, 1);
			isChange = true;
		}
		if (!medicalTypeOperate && getIconUrlSet(context, 16) != null) {
			saveIconUrlSet(context, null, 16);
			isChange = true;
		}

		//清数据
		if (!findNewPromotionInfo) {//没有查找到新数据
			// A response without a health promotion clears the stored one so the popup no longer
			// shows.
			savePromotionInfo(context, null, 1);
		}
		PajkLogger.i(LOG_TAG1, "medicalTypeOperate：" + medicalTypeOperate);
		PajkLogger.i(LOG_TAG1, "healthTypeOperate：" + healthTypeOperate);

		PajkLogger.i(LOG_TAG1, "isChange：" + isChange);

		if (isAllSuccess) {
			saveIconUpdateState(context, true);

			// update activity interface
			if (isChange && activityRef != null) {
				if (activityRef.get() != null) {
					if (!activityRef.get().isFinishing()) {
						activityRef.get().refreshTabBarIcons();
					}
				}
			}
			PajkLogger.i(LOG_TAG, "Handle icon successfully");
		} else {
			PajkLogger.e(LOG_TAG, "Have some error when handle icon");
		}
	}

	/**
	 * Decodes each stored JSON entry and matches the URL against both of its images; entries that
	 * fail to decode are ignored.
	 */
	private static boolean isIconUrlInSet(Set<String> iconSet, String iconUrl) {
		for (String json : iconSet) {
			IconInfo info = IconInfo.fromJson(json);
			if (info != null && (iconUrl.equals(info.imgUrl) || iconUrl.equals(info.subImgUrl))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the summary saved by saveFootbarShowTabs for the given type.
	 */
	public String getShowTab(int activityTpye) {
		// get tab and show tab
		return readShowTabSetting(context, activityTpye);
	}

	/**
	 * Needs exactly four title views; titles are loaded before the type check, but only types 1
	 * and 16 go on to load all six bitmap slots, set tab drawables, text colors and bold, and put
	 * slot 4 on bkg.
	 */
	private void applyTabBarStyle(Activity activity, View tabBar, TextView[] tabBarTitles, ImageView bkg) {
		if (tabBar == null || tabBarTitles == null) {
			return;
		}
		if (tabBarTitles.length != 4) {
			return;
		}
		ImageView bottomsImg = (ImageView) tabBar.findViewById(R.id.tabBottom);
		int activityType = 0;
		if (null != activityRef && activityRef.get() != null) {
			activityType = activityRef.get().getActivityType();
		}
		// 设置tab 标题样式
		loadTabTitles(activity, tabBarTitles, activityType);
		// 设置tab check 选中样式
		ColorStateList stateList;
		if (activityType == 1) {
			stateList = activity.getResources().getColorStateList(R.color.main_tab_health_selector);
			bottomsImg.setImageResource(R.drawable.mian_health_bottom);
		} else if (activityType == 16) {
			stateList = activity.getResources().getColorStateList(R.color.main_tab_medical_selector);
			bottomsImg.setImageResource(R.drawable.mian_medical_bottom);
		} else {
			PajkLogger.e(LOG_TAG, "Unknown activity type! Exit setTabBarIconSelector");
			return;
		}

		loadIconBitmaps(activity, activityType);
		for (int i = 0; i < 4; ++i) {
			// The fourth tab is the mine tab, whose image depends on VIP status.
			if (i == 3) {
				// 当前是我的
				setMineTabIcon(activity, tabBarTitles[i]);
			} else {
				setTabIcon(activity, i, tabBarTitles[i]);
			}
			tabBarTitles[i].setTextColor(stateList);
			tabBarTitles[i].setTypeface(null, Typeface.BOLD);
		}
		// set bkg imageview
		bkg.setImageBitmap(iconBitmaps[4].normalBitmap);
	}

	/**
	 * Scales the state drawable to the bar's icon height while keeping its aspect ratio, e.g. a
	 * 120×80 image with size 60 gets width 120 × 60 / 80 = 90.
	 */
	private void setTabIcon(Activity activity, int index, TextView tabBarTitle) {
		BitmapDrawable normalDrawable = new BitmapDrawable(activity.getResources(), iconBitmaps[index].normalBitmap);
		BitmapDrawable pressDrawable = new BitmapDrawable(activity.getResources(), iconBitmaps[index].pressBitmap);
		StateListDrawable drawable = createStateDrawable(pressDrawable, normalDrawable);
		if (drawable == null) {
			return;
		}
		int size = activity.getResources().getDimensionPixelOffset(R.dimen.jigsaw_tab_bar_icon);
		int width = drawable.getIntrinsicWidth() * size / drawable.getIntrinsicHeight();
		drawable.setBounds(0, 0, width, size);
		if (tabBarTitle == null) {
			return;
		}
		tabBarTitle.setCompoundDrawables(null, drawable, null, null);
	}

	private void setMineTabIcon(Activity activity, TextView tabBarTitle) {
		// Slot 5 holds the VIP image pair and slot 3 the plain one.
		boolean isVip = UserInfoUtil.isVip(activity) || UserInfoUtil.isSuperVip(activity);

		if (isVip) {
			// 是vip
			PajkLogger.i(LOG_TAG, "Is VIP, show vip icon");
			setTabIcon(activity, 5, tabBarTitle);
		} else {
			setTabIcon(activity, 3, tabBarTitle);
		}
	}

	private void loadTabTitles(Activity activity, TextView[] tabBarTitles, int activityType) {

		// Reuses the six-slot array but clears it first, so titles of the other activity type do
		// not carry over.
		if (this.titles == null) {
			this.titles = new String[ICON_COUNT];
		} else {
			for (int i = 0; i < this.titles.length; ++i) {
				this.titles[i] = null;
			}
		}

		// set tab titles
		Set<String> titleSet = getTitleSet(activity, activityType);
		if (titleSet != null && titleSet.size() > 0) {
			for (String titleStr : titleSet) {
				TitleInfo info = TitleInfo.fromJson(titleStr);
				if (info == null) {
					continue;
				}
				// Entries with bad JSON or serials outside 1 to 6 are skipped; the rest land at
				// serialNo - 1.
				int index = info.serialNo - 1;
				if (index < 0 || index >= ICON_COUNT) {
					continue;
				}
				this.titles[index] = info.title;
			}
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.titles.length; i++) {
			sb.append(this.titles[i]);
			sb.append(",");
		}
		PajkLogger.e(LOG_TAG, "arrayTitle打印：" + sb.toString());


		// Defaults fill empty slots before any view is set, so each of the four views gets a
		// non-null text for types 1 and 16.
		fillDefaultTitles(activity, activityType);
		tabBarTitles[0].setText(this.titles[0]);
		tabBarTitles[1].setText(this.titles[1]);
		tabBarTitles[2].setText(this.titles[2]);
		boolean isVip = UserInfoUtil.isVip(activity) || UserInfoUtil.isSuperVip(activity);
		// The fourth view shows titles[3] for VIP users and titles[5] otherwise.
		if (isVip) {
			// 是vip
			tabBarTitles[3].setText(this.titles[3]);
		} else {
			tabBarTitles[3].setText(this.titles[5]);
		}
	}

	/**
	 * A slot gets the bundled string when empty or longer than four characters, e.g. a
	 * five-character server title. titles[5] copies titles[3], so it has to follow the titles[3]
	 * check; other activity types leave the slots as loaded, possibly null.
	 */
	private void fillDefaultTitles(Activity activity, int activityType) {
		if (activityType == 1) {
			if (TextUtils.isEmpty(this.titles[0]) || this.titles[0].length() > 4) {
				this.titles[0] = activity.getString(R.string.main_health_center);
			}
			if (TextUtils.isEmpty(this.titles[1]) || this.titles[1].length() > 4) {
				this.titles[1] = activity.getString(R.string.main_health_headline);
			}
			if (TextUtils.isEmpty(this.titles[2]) || this.titles[2].length() > 4) {
				this.titles[2] = activity.getString(R.string.main_health_mall);
			}
			if (TextUtils.isEmpty(this.titles[3]) || this.titles[3].length() > 4) {
				this.titles[3] = activity.getString(R.string.main_mine);
			}
			if (TextUtils.isEmpty(this.titles[5]) || this.titles[5].length() > 4) {
				this.titles[5] = this.titles[3];
			}
		} else if (activityType == 16) {
			if (TextUtils.isEmpty(this.titles[0]) || this.titles[0].length() > 4) {
				this.titles[0] = activity.getString(R.string.main_medical_online);
			}
			if (TextUtils.isEmpty(this.titles[1]) || this.titles[1].length() > 4) {
				this.titles[1] = activity.getString(R.string.main_medical_hospital);
			}
			if (TextUtils.isEmpty(this.titles[2]) || this.titles[2].length() > 4) {
				this.titles[2] = activity.getString(R.string.main_medical_buy);
			}
			if (TextUtils.isEmpty(this.titles[3]) || this.titles[3].length() > 4) {
				this.titles[3] = activity.getString(R.string.main_mine);
			}
			if (TextUtils.isEmpty(this.titles[5]) || this.titles[5].length() > 4) {
				this.titles[5] = this.titles[3];
			}
		} else {
			PajkLogger.e(LOG_TAG, "Unknown activity type! Exit setTabBarTitleSelector");
		}
	}

	/*
	* use local xml Default res to instead online icon bitmap
	*/
	private void loadIconBitmaps(Activity activity, int activityType) {
		// Every call builds six fresh slots, so the null checks below start from empty holders.
		iconBitmaps = new IconBitmaps[ICON_COUNT];
		iconBitmaps[0] = new IconBitmaps();
		iconBitmaps[1] = new IconBitmaps();
		iconBitmaps[2] = new IconBitmaps();
		iconBitmaps[3] = new IconBitmaps();
		iconBitmaps[4] = new IconBitmaps();
		iconBitmaps[5] = new IconBitmaps();

		// Files are read only after a completed update; anything still null afterwards, including
		// after loadIconBitmapsFromFile discarded a partial load, is filled from bundled drawables
		// below.
		if (isIconUpdated(activity)) {
			loadIconBitmapsFromFile(activity, activityType);
		} else {
			PajkLogger.i(LOG_TAG, "Do not use the local icon. It not updated done!");
		}

		// Refreshed here so refreshFootBar later shows promotion data for the type now being
		// styled.
		loadPromotionInfo(activity, activityType);

		// 图片资源处理
		PajkLogger.i(LOG_TAG, "getIconBitmap from resource");
		if (activityType == 1) {
			if (iconBitmaps[0].normalBitmap == null) {
				iconBitmaps[0].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_jkzx_normal);
			}
			if (iconBitmaps[0].pressBitmap == null) {
				iconBitmaps[0].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_jkzx_press);
			}

			if (iconBitmaps[1].normalBitmap == null) {
				iconBitmaps[1].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_toutiao_normal);
			}
			if (iconBitmaps[1].pressBitmap == null) {
				iconBitmaps[1].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_toutiao_press);
			}

			if (iconBitmaps[2].normalBitmap == null) {
				iconBitmaps[2].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_shangchen_normal);
			}
			if (iconBitmaps[2].pressBitmap == null) {
				iconBitmaps[2].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_shangchen_press);
			}

			if (iconBitmaps[3].normalBitmap == null) {
				iconBitmaps[3].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_normal);
			}
			if (iconBitmaps[3].pressBitmap == null) {
				iconBitmaps[3].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_health);
			}

			// Slot 4 is the background and needs no pressed image.
			if (iconBitmaps[4].normalBitmap == null) {
				iconBitmaps[4].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_switch_health);
			}

			if (iconBitmaps[5].normalBitmap == null) {
				iconBitmaps[5].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_vip_normal);
			}
			if (iconBitmaps[5].pressBitmap == null) {
				iconBitmaps[5].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_vip_health);
			}
		} else if (activityType == 16) {
			if (iconBitmaps[0].normalBitmap == null) {
				iconBitmaps[0].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_zxkb_normal);
			}
			if (iconBitmaps[0].pressBitmap == null) {
				iconBitmaps[0].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_zxkb_press);
			}
			if (iconBitmaps[1].normalBitmap == null) {
				iconBitmaps[1].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_quyiyuan_normal);
			}
			if (iconBitmaps[1].pressBitmap == null) {
				iconBitmaps[1].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_quyiyuan_press);
			}

			if (iconBitmaps[2].normalBitmap == null) {
				iconBitmaps[2].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_sdgy_normal);
			}
			if (iconBitmaps[2].pressBitmap == null) {
				iconBitmaps[2].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_sdgy_press);
			}

			if (iconBitmaps[3].normalBitmap == null) {
				iconBitmaps[3].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_normal);
			}
			if (iconBitmaps[3].pressBitmap == null) {
				iconBitmaps[3].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_meical);
			}

			if (iconBitmaps[4].normalBitmap == null) {
				iconBitmaps[4].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_switch_medical);
			}

			if (iconBitmaps[5].normalBitmap == null) {
				iconBitmaps[5].normalBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_vip_normal);
			}
			if (iconBitmaps[5].pressBitmap == null) {
				iconBitmaps[5].pressBitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.main_mine_vip_meical);
			}
		}
	}

	/**
	 * Clears the fields first so a missing entry leaves no popup data; an entry with neither title
	 * nor subtitle is ignored too.
	 */
	private void loadPromotionInfo(Activity activity, int activityType) {
		promotionTitle = null;
		promotionSubTitle = null;
		promotionContentUrl = null;
		String proinfo = getPromotionInfo(activity, activityType);
		if (!TextUtils.isEmpty(proinfo)) {
			PromotionInfo newPromotionInfo = PromotionInfo.fromJson(proinfo);
			if (newPromotionInfo != null
					&& (!TextUtils.isEmpty(newPromotionInfo.title) || !TextUtils.isEmpty(newPromotionInfo.subTitle))) {
				PajkLogger.i(LOG_TAG1, "获取本地数据：" + newPromotionInfo.subTitle);
				promotionTitle = newPromotionInfo.title;
				promotionSubTitle = newPromotionInfo.subTitle;
				promotionContentUrl = newPromotionInfo.contentUrl;
			}
		}
	}

	/**
	 * Each stored entry should add two to finishCount: normal plus pressed, or for the slot-4
	 * background its single image counted twice. Six good entries give 12 = 6 × 2; any shortfall,
	 * e.g. 11 after one missing pressed file, recycles every slot so bundled drawables take over.
	 */
	private void loadIconBitmapsFromFile(Activity activity, int activityType) {
		Set<String> latestIconUrlSet = getIconUrlSet(activity, activityType);
		if (latestIconUrlSet == null || latestIconUrlSet.size() == 0) {
			PajkLogger.e(LOG_TAG, "getLatestIconUrlSet size is 0, do not get from dir");
			return;
		}
		PajkLogger.i(LOG_TAG, "getBitmapFromFile");
		int finishCount = 0;
		Bitmap iconBitmap;
		for (String json : latestIconUrlSet) {
			IconInfo info = IconInfo.fromJson(json);
			if (info == null) {
				PajkLogger.e(LOG_TAG, "IconInfo is null! Stop get bitmap from file");
				// A malformed entry ends the loop; the count then falls short and all bitmaps
				// loaded so far are discarded.
				break;
			}
			File iconFile = getIconFile(activity, info.imgUrl);
			if (iconFile != null && iconFile.exists()) {
				iconBitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
				if (iconBitmap != null) {
					++finishCount;
					// load normal icon
					if ((info.serialNo - 1) == 4) {
						// the background icon has no press bitmap
						this.iconBitmaps[info.serialNo - 1].normalBitmap = iconBitmap;
						++finishCount;
						continue;
					}
					this.iconBitmaps[info.serialNo - 1].normalBitmap = iconBitmap;
				} else {
					PajkLogger.e(LOG_TAG, "Failed to decode icon file! Stop get bitmap from file: " + json);
					// An unreadable file is deleted so a later request's downloadIconIfMissing
					// fetches it again.
					iconFile.delete();
				}
			} else {
				PajkLogger.e(LOG_TAG, "Icon file is not exit! Stop get bitmap from file: " + json);
			}

			File subIconFile = getIconFile(activity, info.subImgUrl);
			if (subIconFile != null && subIconFile.exists()) {
				iconBitmap = BitmapFactory.decodeFile(subIconFile.getAbsolutePath());
				if (iconBitmap != null) {
					++finishCount;
					// load press icon
					this.iconBitmaps[info.serialNo - 1].pressBitmap = iconBitmap;
				} else {
					PajkLogger.e(LOG_TAG, "Failed to decode icon file! Stop get bitmap from file: " + json);
					subIconFile.delete();
				}
			} else {
				PajkLogger.e(LOG_TAG, "Icon file is not exit! Stop get bitmap from file: " + json);
			}
		}
		// If we successfully get all bitmap. It's good.
		if (finishCount != latestIconUrlSet.size() * 2) {
			PajkLogger.e(LOG_TAG, "The load count not equal to latestUrlSet size");
			// all fail, clear the bitmap which we have already got
			for (IconBitmaps bitmaps : this.iconBitmaps) {
				bitmaps.recycle();
			}
		}
	}

}
