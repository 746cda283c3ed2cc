/*
 * Checks page URLs against a list of host rules fetched from a server, and posts a WebViewBusEvent
 * when a URL's host matches. The rules are stored encrypted in the t_hostmonitor table and kept in
 * an in-memory cache, which is loaded from the database on the first lookup that finds it empty.
 * updateHostList sends a request only when none is in flight and the stored version differs from
 * the given one. The response is parsed and stored on a pool thread, and the version is recorded
 * only after that store succeeds. A separate check tests a URL against a bracketed,
 * comma-separated list of substrings and posts whether any one matched.
 */
package com.pingan.anydoor.sdk.module.hostmonitor;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.WebViewBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.configure.InitialConfig;
import com.pingan.anydoor.sdk.common.db.DBManager;
import com.pingan.anydoor.sdk.common.db.DBUtil;
import com.pingan.anydoor.sdk.common.http.IAnydoorNetApi;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HOST 相关，监控/更新
 */
public class ADHostMonitorManager {
	private static final String TAG = "ADHostMonitorManager";
	/**
	 * Set just before the request is sent and cleared in both callbacks, so overlapping
	 * updateHostList calls return early instead of sending a second request.
	 */
	private volatile boolean isRequesting = false;
	/**
	 * Stays null until the first lookup or update. add2HostList clears and refills it in place,
	 * and isExistedInHostList reloads it from the database when it is empty.
	 */
	private List<String> cacheHostList = null;

	/**
	 * The holder class is only initialised on the first getInstance call, so the instance is
	 * created lazily and exactly once.
	 */
	private static class SingletonHolder {
		static final ADHostMonitorManager instance = new ADHostMonitorManager();
	}

	public static ADHostMonitorManager getInstance() {
		return SingletonHolder.instance;
	}

	/**
	 * 黑名单HOST 检测 如果命中则发送事件
	 * 
	 * @param url
	 */
	public void checkBlackHostTask(final String url, final String webViewHashCode) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// The lookup can read the database, so it runs on a pool thread and the caller is never
		// blocked.
		RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// The switch is read on every check, so toggling InitialConfig switch 9 takes
				// effect on the next URL without restarting anything.
				if (!ifNeedCheckHost()) {
					Logger.d(TAG, " checkBlackHostTask ifNeedCheckHost ＝ false");
					return;
				}
				boolean isBlackUrl = isExistedInHostList(url);
				Logger.d(TAG, " checkBlackHostTask isBlackUrl ＝ " + isBlackUrl + " url = " + url);
				if (isBlackUrl) {
					// Event 157 carries the matched URL, and the webview hash code lets the
					// receiver route it to the page that loaded it.
					WebViewBusEvent rymEvent = new WebViewBusEvent(157, url);
					rymEvent.setmWebview(webViewHashCode);
					EventBus.getDefault().post(rymEvent);
				}
			}
		});
	}

	private boolean ifNeedCheckHost() {
		return !InitialConfig.getInstance().getSwitch(9);
	}

	/**
	 * 存库host list
	 * 
	 * @param data
	 * @param updateVer
	 */
	private void add2HostList(List<String> data, String updateVer) {
		if (data == null || data.isEmpty()) {
			return;
		}
		List<ContentValues> values = new ArrayList<ContentValues>();
		try {
			// The cache is refilled before the database write, so lookups see the new rules even
			// if the write below throws.
			if (cacheHostList == null) {
				cacheHostList = new ArrayList<String>();
			}
			cacheHostList.clear();
			cacheHostList.addAll(data);
			for (String host : data) {
				// Empty entries are skipped, and each host is encrypted before it is written to
				// the host column.
				if (!TextUtils.isEmpty(host)) {
					ContentValues cv = new ContentValues();
					cv.put("host", DBUtil.encrypt(host));
					values.add(cv);
				}
			}
			if (values != null && !values.isEmpty()) {
				DBManager.getInstance().saveValArrToDB(values, "t_hostmonitor");
			}
			// The version is written only when no earlier step threw, so after a failure the old
			// version stays and the next updateHostList call requests again.
			PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "hostListReq_Time", updateVer);
		} catch (Throwable e) {
			Logger.e(TAG, "add2HostList出错:" + e.toString());
		}
	}

	/**
	 * 查询所有host具体本地数据库
	 * 
	 * @return
	 */
	private synchronized List<String> queryHostList() {
		Cursor cursor = null;
		try {
			cursor = DBManager.getInstance().rawQuery("SELECT * FROM t_hostmonitor");
			if (cursor != null && cursor.getCount() > 0) {
				List<String> hosts = new ArrayList<String>();
				while (cursor.moveToNext()) {
					String host = DBUtil.decrypt(cursor.getString(cursor.getColumnIndex("host")));
					if (!TextUtils.isEmpty(host)) {
						hosts.add(host);
					}
				}
				return hosts;
			}
		} catch (Exception e) {
			Logger.e(TAG, "queryHostList出错:" + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 判断网上返回的规则是否为通配符规则
	 * 
	 * @param reg
	 * @return
	 */
	private boolean ifNeedRegex(String reg) {
		if (TextUtils.isEmpty(reg)) {
			return false;
		}
		// Any rule containing "*." is treated as a wildcard, for example "*.a.com". All other
		// rules are compared as exact host strings.
		return reg.contains("*.");
	}

	/**
	 * 处理网上返回的通配符，返回正则表达式
	 * 
	 * @param old
	 * @return
	 */
	private String getBlackRegex(String old) {
		// Trace for "*.a.com": escaping the dots gives "*\.a\.com", the star becomes ".*\.a\.com",
		// and the end anchor gives ".*\.a\.com$".
		String regex = old.replaceAll("\\.", "\\\\."); // . 转成\.
		regex = regex.replaceAll("\\*", ".\\*"); // *转成.*
		regex += "$"; // $ 表示结束
		return regex;
	}

	private boolean matcherBlackHost(String host, String ruler) {
		// *.a.com 转换成 .*\.a\.com$
		String regex = getBlackRegex(ruler);
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(host);
		// find() with the trailing $ only anchors the end. So for rule "*.a.com", "x.a.com" and
		// "b.x.a.com" match, but a bare "a.com" does not, because the rule needs a dot before "a".
		return matcher.find();
	}

	/**
	 * 遍历HOST 列表是否存在
	 * 
	 * @param url
	 * @return
	 */
	private boolean isExistedInHostList(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		try {
			// An empty cache triggers a database load. If there are still no rules, every URL is
			// reported as not listed.
			if (cacheHostList == null || cacheHostList.isEmpty()) {
				cacheHostList = queryHostList();
				if (cacheHostList == null || cacheHostList.isEmpty()) {
					return false;
				}
			}
			// A string with no recognised protocol makes the URL constructor throw, and the catch
			// below then returns false.
			URL myUrl = new URL(url);
			String host = myUrl.getHost();
			if (TextUtils.isEmpty(host)) {
				return false;
			}
			for (String item : cacheHostList) {
				if (ifNeedRegex(item)) { // 正则匹配
					if (matcherBlackHost(host, item)) {
						return true;
					}
				} else { // 普通字符串匹配
					// Plain rules need the host to match exactly, including letter case.
					if (host.equals(item)) {
						return true;
					}
				}
			}
		} catch (Throwable e) {
			Logger.e(TAG, "isExistedInHost Error " + e.getMessage());
		}
		return false;
	}

	/**
	 * HOST_MONITOR配置请求
	 * 
	 * @param updateVer
	 */
	public void updateHostList(String updateVer) {
		Logger.d(TAG, "updatePlugins isRequesting = " + isRequesting);
		if (isRequesting) {
			return;
		}
		String lastReqTime = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "hostListReq_Time", "");
		Logger.d(TAG, "updateHostList lastReqTime = " + lastReqTime + " updateTime = " + updateVer);
		// An empty stored version always lets the request through. An equal version means this
		// list is already stored.
		if (!TextUtils.isEmpty(lastReqTime) && lastReqTime.equals(updateVer)) {
			return;
		}
		doNetwork(updateVer);
	}

	/**
	 * HOST_LIST配置请求
	 * 
	 * @param updateVer
	 */
	private void doNetwork(final String updateVer) {
		Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();
		Logger.d(TAG, "START UPDATE HOSTS ：" + updateVer);
		// Set before sending, so a call arriving while the request is pending returns at the
		// isRequesting check.
		isRequesting = true;
		IAnydoorNetApi netAPI = NetAPI.getInstance().create(IAnydoorNetApi.class);
		NetAPI.getInstance().sendRequest(netAPI.getHostList(getURL(), params), new INetCallback<String>() {

			@Override
			public void onSuccess(final String reponse) {
				// The flag is cleared before the response is stored, so a new update could start
				// while the pool thread is still writing.
				isRequesting = false;
				if (reponse == null) {
					return;
				}
				RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
					public void run() {
						if (reponse != null) {
							List<String> data = parseHostList(reponse);
							// When parsing yields null, add2HostList returns before recording the
							// version, so the same version is requested again later.
							add2HostList(data, updateVer);
						}
					}
				});
			}

			@Override
			public void onFailed(int errorType, String err) {
				isRequesting = false;
				Logger.d(TAG, "UPDATE HOSTS FAILED" + err);
			}
		});
	}

	private List<String> parseHostList(String response) {
		if (TextUtils.isEmpty(response)) {
			return null;
		}
		try {
			JSONObject responseObj = new JSONObject(response);
			String code = responseObj.optString("code");
			JSONArray bodyArray = responseObj.optJSONArray("body");
			String message = responseObj.optString("message");
			// Only code "0" with a body array is accepted. Empty items are dropped, and any other
			// response gives null.
			if ("0".equals(code) && bodyArray != null) {
				List<String> data = new ArrayList<String>();
				for (int i = 0; i < bodyArray.length(); i++) {
					String item = bodyArray.optString(i);
					if (!TextUtils.isEmpty(item)) {
						data.add(item);
					}
				}
				return data;
			}
		} catch (Exception e) {
			Logger.e(TAG, "parseHostList Error " + e.getMessage());
		}
		return null;
	}

	private String getURL() {
		// Only the exact value "prd" selects the production endpoint; any other environment,
		// including null, uses staging.
		if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
			return "https://hostmonitor.example/maam/blacklist/getBlackListURL.do";
		} else {
			return "https://hostmonitor-stg.example:9041/maam/blacklist/getBlackListURL.do";
		}
	}

	/**
	 * 导航栏匹配,回调前端结果
	 * 
	 * @param targetUrl
	 * @param targetPatterns
	 */
	public void execHitNavigationBarPattern(final String targetUrl, final String targetPatterns, final String webViewHashCode) {
		if (targetUrl == null || targetPatterns == null) {
			return;
		}
		RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isHit = false;
					String[] patterns = getNavigationBarPatterns(targetPatterns);
					// The event is posted only when the pattern string parses to at least one
					// entry. A string without surrounding brackets posts nothing.
					if (patterns != null && patterns.length > 0) {
						for (String pattern : patterns) {
							if (pattern != null && targetUrl.contains(pattern)) {
								isHit = true;
								break;
							}
						}
						// Event 159 carries the hit result as a Boolean, tagged with the webview
						// hash code.
						WebViewBusEvent rymEvent = new WebViewBusEvent(159, Boolean.valueOf(isHit));
						rymEvent.setmWebview(webViewHashCode);
						EventBus.getDefault().post(rymEvent);
					}
				} catch (Exception e) {
					Logger.e(TAG, "execHitNavigationBarPattern Error " + e.getMessage());
				}
			}
		});
	}

	/**
	 * 格式化导航栏匹配表达式：去掉空格和首尾方括号后按逗号拆分
	 * 
	 * @param targetPatterns
	 * @return
	 */
	private String[] getNavigationBarPatterns(String targetPatterns) {
		// Strings of two characters or fewer, such as "[]", give null, so no event is posted.
		if (TextUtils.isEmpty(targetPatterns) || targetPatterns.length() <= 2) {
			return null;
		}
		String returns[] = null;
		// Every space is removed, including spaces inside a pattern.
		targetPatterns = targetPatterns.replaceAll(" ", ""); // [a,b,c,d]
		if (targetPatterns != null && targetPatterns.startsWith("[") && targetPatterns.endsWith("]")) {
			// Trace: "[a, b]" loses its spaces to become "[a,b]", then its brackets to become
			// "a,b", and the split gives {"a", "b"}.
			targetPatterns = targetPatterns.substring(1, targetPatterns.length() - 1);
			returns = targetPatterns.split(",");
		}
		return returns;
	}
}
