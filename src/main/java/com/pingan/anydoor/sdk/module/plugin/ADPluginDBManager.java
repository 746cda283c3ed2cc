/*
 * Reads and writes plugin rows in the t_plugin table, with every column value passed through
 * DBUtil.encrypt on write and DBUtil.decrypt on read. Each query method builds SQL, converts
 * matching rows into PluginInfo objects through getPluginInfoByCursor, and closes the cursor when
 * done. addPlugins goes the other way, turning each PluginInfo into ContentValues and handing the
 * batch to DBManager. The column mapping in getPluginInfoByCursor and pluginList2ContentValues
 * must be kept in step, or fields are lost on a round trip.
 */
package com.pingan.anydoor.sdk.module.plugin;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 插件库管理类
 * 负责对 t_plugin 表内容的读或写。
 */
public class ADPluginDBManager {
	
	private static final String TAG = "ADPluginDBManager";

	/**
	 * 从数据库查询所有的插件
	 */
	public static ArrayList<PluginInfo> getAllPlugins() {
		// Rows come back in the order the database returns them, and each one's loc records that
		// position.
		return getPluginInfList(DBManager.getInstance().rawQuery("SELECT * FROM t_plugin"));
	}
	
	/**
	 * 把查询结果转为插件列表，并关闭cursor
	 */
	private static ArrayList<PluginInfo> getPluginInfList(Cursor cursor) {
		// Row counter used as loc. The first row gets "0", the next "1", and so on.
		int index = 0;
		ArrayList<PluginInfo> list = new ArrayList<PluginInfo>();
		if (cursor != null) {
			try {
				// A null cursor or a zero-row result gives an empty list, never null.
				if (cursor.getCount() > 0) {
					PluginInfo uInfo = null;
					list = new ArrayList<PluginInfo>();
					cursor.moveToFirst();
					while (true) {
						uInfo = getPluginInfoByCursor(cursor);
						// set loc

						uInfo.setLoc(String.valueOf(index));
						index++;
						
						list.add(uInfo);
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}
			}catch (SQLException e) {
				// Only SQLException is caught. Rows read before the failure stay in the returned
				// list.
				Logger.e(e);
			}finally {
				// The cursor is closed on every path, including after a caught exception.
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * 从数据库获取所有非托管插件
	 */
	public static List<PluginInfo> getRYMPlugins() {
		// Stored values are encrypted, so the filter compares against the encrypted "U". The match
		// works only if encrypt gives the same output for the same input each time.
		String sql = "SELECT * FROM t_plugin where displayScenarios != '" + DBUtil.encrypt("U") + "'";
		return getPluginInfList(DBManager.getInstance().rawQuery(sql));
	}
	
	/**
	 * 获取所有托管插件
	 */
	public static ArrayList<PluginInfo> getHostPlugins() {
		String sql = "SELECT * FROM t_plugin where displayScenarios = '" + DBUtil.encrypt("U") + "'";
		return getPluginInfList(DBManager.getInstance().rawQuery(sql));
	}
	
	/**
	 * 获取托管插件的插件信息,单个的,不是list
	 */
	public static PluginInfo getHostPluginInfo(String id) {
		String sql;
		// With an empty id, this falls back to the first row whose scenario is "U". Otherwise it
		// looks up the row with that uid.
		if (TextUtils.isEmpty(id)) {
			sql = "SELECT * FROM t_plugin where displayScenarios = '" + DBUtil.encrypt("U") + "'";
		} else {
			sql = "SELECT * FROM t_plugin where pluginUid = '" + DBUtil.encrypt(id) + "'";
		}
		Cursor cursor = DBManager.getInstance().rawQuery(sql);
		PluginInfo uInfo = null;
		if(cursor != null){
			try {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					uInfo = getPluginInfoByCursor(cursor);
					// Only the first matching row is read, and its loc is always "0".
					uInfo.setLoc(String.valueOf(0));
				}
			} catch (SQLException e) {
				Logger.e(e);
			} finally {
				cursor.close();
			}
		}
		// Null when the cursor is null or no row matched.
		return uInfo;
	}

	public static void addPlugins(List<PluginInfo> pluginList) {
		// A null or empty list gives an empty result, and any conversion exception gives null.
		// Either way nothing is written.
		List<ContentValues> contentValues = pluginList2ContentValues(pluginList);
		if (contentValues != null && contentValues.size() > 0) {
			Logger.i(TAG, " －－－into  database   pluginList  size ＝ " + contentValues.size());
			DBManager.getInstance().saveValArrToDB(contentValues, "t_plugin");
		}
	}

	/**
	 * @Title: getDBColumStringValue
	 * @Description: 从数据库解密一个字段
	 */
	private static String getDBColumStringValue(Cursor cursor, String fieldName) {
		// Each column is read by name and decrypted, so every column listed in
		// getPluginInfoByCursor must exist in the table.
		String temp = cursor.getString(cursor.getColumnIndex(fieldName));
		return DBUtil.decrypt(temp);
	}

	/**
	 * @Title: getPluginInfoByCursor
	 * @Description: cursor转PlugInfo
	 */
	private static PluginInfo getPluginInfoByCursor(Cursor cursor) {
		PluginInfo info = new PluginInfo();
		// Each column here pairs with a key written in pluginList2ContentValues. Some names differ
		// from their accessors: hasMessage feeds setMessage, isNewPlugin feeds setIsNewPlugins,
		// and url4BadNetWork feeds setUrl4BadNetwork.
		info.setPluginUid(getDBColumStringValue(cursor, "pluginUid"));
		info.setName(getDBColumStringValue(cursor, "name"));
		info.setType(getDBColumStringValue(cursor, "type"));
		info.setCategory(getDBColumStringValue(cursor, "category"));
		info.setCompany(getDBColumStringValue(cursor, "company"));
		info.setVersion(getDBColumStringValue(cursor, "version"));
		info.setTitle(getDBColumStringValue(cursor, "title"));
		info.setDetail(getDBColumStringValue(cursor, "detail"));
		info.setUrl(getDBColumStringValue(cursor, "url"));
		info.setIcon(getDBColumStringValue(cursor, "icon"));
		info.setIconColor(getDBColumStringValue(cursor, "iconColor"));
		info.setH5BaseUrl(getDBColumStringValue(cursor, "h5BaseUrl"));
		info.setH5Cacheable(getDBColumStringValue(cursor, "h5Cacheable"));
		info.setUpdatedDate(getDBColumStringValue(cursor, "updatedDate"));
		info.setColSpan(getDBColumStringValue(cursor, "colSpan"));
		List<String> bgImg = new ArrayList<String>();
		// The table holds a single image. The list read back always has exactly one element.
		bgImg.add(getDBColumStringValue(cursor, "bgImgs"));

		info.setBgImgs(bgImg);
		info.setIconImg(getDBColumStringValue(cursor, "iconImg"));
		info.setMessage(getDBColumStringValue(cursor, "hasMessage"));
		info.setH5Time(getDBColumStringValue(cursor, "h5Time"));
		info.setMd5Sign(getDBColumStringValue(cursor, "md5Sign"));
		info.setNeedLogin(getDBColumStringValue(cursor, "needLogin"));
		info.setUserSystem(getDBColumStringValue(cursor, "userSystem"));
		info.setShape(getDBColumStringValue(cursor, "shape"));
		info.setTitleColor(getDBColumStringValue(cursor, "titleColor"));
		info.setDetailColor(getDBColumStringValue(cursor, "detailColor"));
		info.setUrl4BadNetwork(getDBColumStringValue(cursor, "url4BadNetWork"));
		info.setMessageUrl(getDBColumStringValue(cursor, "messageUrl"));
		info.setIconVersion(getDBColumStringValue(cursor, "iconVersion"));
		info.setIconType(getDBColumStringValue(cursor, "iconType"));
		info.setIconTimeSpan(getDBColumStringValue(cursor, "iconTimeSpan"));
		info.setIconStartTime(getDBColumStringValue(cursor, "iconStartTime"));
		info.setIconEndTime(getDBColumStringValue(cursor, "iconEndTime"));
		info.setDisplayScenarios(getDBColumStringValue(cursor, "displayScenarios"));
		info.setIsHide(getDBColumStringValue(cursor, "isHide"));
		info.setIsNewPlugins(getDBColumStringValue(cursor, "isNewPlugin"));
		info.setPluginVersion(getDBColumStringValue(cursor, "pluginVersion"));
		info.setNavigationVersion(getDBColumStringValue(cursor, "navigationVersion"));
		info.setIdeaId(getDBColumStringValue(cursor, "ideaId"));
		info.setIsJumpingApp(getDBColumStringValue(cursor, "isJumpingApp"));
		info.setJumpingLink(getDBColumStringValue(cursor, "jumpingLink"));
		info.setJumpAppPackageAndroid(getDBColumStringValue(cursor, "jumpAppPackageAndroid"));
		info.setJumpAppVersionAndroid(getDBColumStringValue(cursor, "jumpAppVersionAndroid"));
		// These fields are assigned directly rather than through setters, matching how the writer
		// reads them.
		info.dataFrom = getDBColumStringValue(cursor, "dataFrom");
		info.isShowIcon = getDBColumStringValue(cursor, "isShowIcon");
		info.navigationUrl = getDBColumStringValue(cursor, "navigationUrl");
		info.navigationImg = getDBColumStringValue(cursor, "navigationImg");
		info.setScrollSwitch(getDBColumStringValue(cursor, "scrollSwitch"));
		info.setIsProxy(getDBColumStringValue(cursor, "isProxy"));
		info.openMode = getDBColumStringValue(cursor, "openMode");
		info.minaModel = getDBColumStringValue(cursor, "minaModel");
		info.minaAppId = getDBColumStringValue(cursor, "minaAppId");
		info.minaPath = getDBColumStringValue(cursor, "minaPath");
		return info;

	}

	/**
	 * @Title: pluginList2ContentValues
	 * @Description: 转存数据
	 */
	private static List<ContentValues> pluginList2ContentValues(List<PluginInfo> pluginList) {
		// A null or empty input returns this empty list.
		List<ContentValues> list = new ArrayList<ContentValues>();
		if (pluginList != null && pluginList.size() > 0) {
			try {
				for (int i = 0, size = pluginList.size(); i < size; i++) {
					PluginInfo info = pluginList.get(i);
					ContentValues cv = new ContentValues();
					cv.put("category", getEncryptString(info.getCategory()));
					cv.put("company", getEncryptString(info.getCompany()));
					cv.put("detail", getEncryptString(info.getDetail()));
					cv.put("h5BaseUrl", getEncryptString(info.getH5BaseUrl()));
					cv.put("h5Cacheable", getEncryptString(info.getH5Cacheable()));
					cv.put("icon", getEncryptString(info.getIcon()));
					cv.put("iconColor", getEncryptString(info.getIconColor()));
					cv.put("name", getEncryptString(info.getName()));
					cv.put("pluginUid", getEncryptString(info.getPluginUid()));
					cv.put("title", getEncryptString(info.getTitle()));
					cv.put("type", getEncryptString(info.getType()));
					cv.put("updatedDate", getEncryptString(info.getUpdatedDate()));
					cv.put("url", getEncryptString(info.getUrl()));
					cv.put("version", getEncryptString(info.getVersion()));
					cv.put("colSpan", getEncryptString(info.getColSpan()));
					// Only the first background image is saved. Example: [a, b] is stored as a and
					// read back as [a]. A null or empty list stores an empty string.
					String bgImg = "";
					if (info.getBgImgs() != null && info.getBgImgs().size() > 0) {
						bgImg = info.getBgImgs().get(0);
					}
					cv.put("bgImgs", getEncryptString(bgImg));
					cv.put("iconImg", getEncryptString(info.getIconImg()));
					// Written under the hasMessage key, which getPluginInfoByCursor reads back
					// through setMessage.
					cv.put("hasMessage", getEncryptString(info.getHasMessage()));
					cv.put("h5Time", getEncryptString(info.getH5Time()));
					cv.put("md5Sign", getEncryptString(info.getMd5Sign()));
					cv.put("needLogin", getEncryptString(info.getNeedLogin()));
					cv.put("userSystem", getEncryptString(info.getUserSystem()));
					cv.put("url4BadNetWork", getEncryptString(info.getUrl4BadNetwork()));
					cv.put("titleColor", getEncryptString(info.getTitleColor()));
					cv.put("detailColor", getEncryptString(info.getDetailColor()));
					cv.put("shape", getEncryptString(info.getShape()));
					cv.put("messageUrl", getEncryptString(info.getMessageUrl()));
					cv.put("iconVersion", getEncryptString(info.getIconVersion()));
					cv.put("iconType", getEncryptString(info.getIconType()));
					cv.put("iconTimeSpan", getEncryptString(info.getIconTimeSpan()));
					cv.put("iconStartTime", getEncryptString(info.getIconStartTime()));
					cv.put("iconEndTime", getEncryptString(info.getIconEndTime()));
					cv.put("displayScenarios", getEncryptString(info.getDisplayScenarios()));
					cv.put("isHide", getEncryptString(info.getIsHide()));
					cv.put("isNewPlugin", getEncryptString(info.getIsNewPlugin()));
					cv.put("pluginVersion", getEncryptString(info.getPluginVersion()));
					cv.put("navigationVersion", getEncryptString(info.getNavigationVersion()));
					cv.put("ideaId", getEncryptString(info.getIdeaId()));
					cv.put("isJumpingApp", getEncryptString(info.getIsJumpingApp()));
					cv.put("jumpingLink", getEncryptString(info.getJumpingLink()));
					cv.put("jumpAppPackageAndroid", getEncryptString(info.jumpAppPackageAndroid));
					cv.put("jumpAppVersionAndroid", getEncryptString(info.jumpAppVersionAndroid));
					cv.put("dataFrom", getEncryptString(info.dataFrom));
					cv.put("isShowIcon", getEncryptString(info.isShowIcon));
					cv.put("navigationUrl", getEncryptString(info.navigationUrl));
					cv.put("navigationImg", getEncryptString(info.navigationImg));
					cv.put("scrollSwitch", getEncryptString(info.scrollSwitch));
					cv.put("isProxy", getEncryptString(info.isProxy));
					cv.put("openMode", getEncryptString(info.openMode));
					cv.put("minaModel", getEncryptString(info.minaModel));
					cv.put("minaAppId", getEncryptString(info.minaAppId));
					cv.put("minaPath", getEncryptString(info.minaPath));
					list.add(cv);
				}
			} catch (Exception e) {
				Logger.e(TAG, e);
				// Any exception throws away the whole batch, so addPlugins writes nothing.
				return null;
			}

		}
		return list;
	}

	/**
	 * The single place where writes are encrypted, the counterpart of DBUtil.decrypt in
	 * getDBColumStringValue.
	 */
	private static String getEncryptString(String val) {
		return DBUtil.encrypt(val);
	}
}
