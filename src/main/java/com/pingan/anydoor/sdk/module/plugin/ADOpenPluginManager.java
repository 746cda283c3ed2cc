package com.pingan.anydoor.sdk.module.plugin;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.converter.JsonUtil;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PluginManagerModule;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.module.login.ADLoginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ADOpenPluginManager {

	private static final String TAG = "ADOpenPluginManager";

	private ADOpenPluginManager() {
	}

	/**
	 * The JVM initializes this holder once, on the first getInstance call, and that creates the
	 * single instance.
	 */
	private static class SingletonHolder {
		private static final ADOpenPluginManager INSTANCE = new ADOpenPluginManager();
	}

	public static ADOpenPluginManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Defaults to "N" and is only read and written through its accessors.
	 */
	private String isOTPLogin = "N";
	public String isCloseWebView = "Y";
    /**
     * Plugin waiting to be opened after a login. setRecordePlugin sets it, and so does
     * openH5Plugin when it starts a login; openPluginForHost clears it when it uses it, and
     * releaseRecorde clears it too.
     */
    private OpenedPlugin mRecordePlugin;

	public String isOTPLogin() {
		return isOTPLogin;
	}

	public void setIsOTPLogin(String isOTPLogin) {
		this.isOTPLogin = isOTPLogin;
	}

	public boolean openPlugin(PluginInfo mPluginInfo) {
		// Same as the two-argument form with no redirect URL, so the OpenedPlugin it builds has a
		// null redirectUrl.
		return openPlugin(mPluginInfo, null);
	}

	private static final String HEADSTRING = "app://";

	//追加请求地址
	private String getHostUrl(){
		// Only the exact value "prd" selects the production gateway; any other value, null
		// included, selects the stg2 one.
		String env = AnydoorInfoInternal.getInstance().environment;
		if("prd".equals(env)){
			return PRD_PLUGIN_URL;
		}else{
			return STG2_PLUGIN_URL;
		}
	}

	private static final String PRD_PLUGIN_URL = "https://gateway-prd.example/lottery/gateway/api/sendGateWayProxy.do?";
	private static final String STG2_PLUGIN_URL = "https://gateway-stg2.example:9041/lottery/gateway/api/sendGateWayProxy.do?";

	/**
	 * Defaults to false; releaseRecorde resets it to false, and so does openPluginAfterLogin when
	 * no record exists.
	 */
	private boolean isNotRequestLogin;

	public void setNotRequestLogin(boolean isNot) {
		isNotRequestLogin = isNot;
	}

	public boolean isNotRequestLogin() {
		return isNotRequestLogin;
	}

	/**
	 * Appends key=value pairs to the host URL, in keySet order, joined by & with none after the
	 * last pair. For example, {a=1, b=2} gives the host URL followed by a=1&b=2, and an empty map
	 * gives the host URL alone.
	 */
	private String makeUrl(Map<String,String> params) {
		StringBuilder mStrB = new StringBuilder();
		mStrB.append(getHostUrl());
		int index = 0;
		Set<String> mSet = params.keySet();
		for ( String key : mSet ) {
			index ++;
			// index counts from 1, so it equals the set size only on the final key.
			if ( index == mSet.size() ) {
				mStrB.append(key + "=" +  params.get(key));
			}else {
				mStrB.append(key + "=" +  params.get(key) + "&");
			}
		}
		return mStrB.toString() ;
	}

	/**
	 * 已知插件直接打开插件   流程如下：
	 * 1.openMode为1时以小程序方式打开；
	 * 2.host为anydoor的协议由任意门sdk打开；
	 * 3.其余走插件打开流程（跳转app、宿主功能或H5插件）。
	 **/
	public boolean openPlugin(PluginInfo mPluginInfo, String redirectUrl) {
		if (mPluginInfo == null) {
			return false;
		}
		//发送埋点所需数据
		TDManager.addRecordData(mPluginInfo);
		// The tracking data above is added before any open attempt, whatever the outcome. A
		// mini-program open that succeeds ends here; if openMode is not "1" or that open fails,
		// the normal flow continues.
		if (isOpenMina(mPluginInfo)) {
			return true;
		}
		//优先判断是否为插件协议
		if (!TextUtils.isEmpty(mPluginInfo.url)) {
			// The trimmed URL is written back into the plugin object, so later steps and callers
			// see it.
			mPluginInfo.url = mPluginInfo.url.trim();
			Logger.i(TAG, "url = " + mPluginInfo.url);
			Uri uri = Uri.parse(mPluginInfo.url);
			if (uri != null && "anydoor".equals(uri.getHost())) {
				Logger.i(TAG, "是任意门协议");
				if ("anydoorsdk".equals(uri.getScheme())) {
					// The route event's result is not checked, so this branch always returns true.
					PluginManagerModule.getInstance().getRymRoute().postEvent(uri.toString(), PAAnydoorInternal.getInstance().getContext(), null);
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						// Starting an Activity from a context that is not an Activity needs
						// NEW_TASK, and the stored SDK context is not known to be one.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						PAAnydoorInternal.getInstance().getContext().startActivity(intent);
					} catch (Throwable e) {
						Logger.i(TAG, e.toString());
						return false;
					}
				}
				return true;
			}
		}
		OpenedPlugin mOpened = new OpenedPlugin();
		mOpened.info = mPluginInfo;
		// Opens started here are marked as not coming from the host; openPluginForHost marks its
		// opens true.
		mOpened.isFromHost = false;
		mOpened.redirectUrl = redirectUrl;
		// 插件点击事件回调
		if (PAAnydoorInternal.getInstance().mClickPluginListener != null) {
			// The click listener fires before the open is attempted, so it runs even when the open
			// then fails.
			PAAnydoorInternal.getInstance().mClickPluginListener.clickCallBack();
		}
		return openPlugin(mOpened);
	}

	/**
	 * 根据插件id打开插件
	 */
	public boolean openPlugin(String command) {
		// An unknown id yields null, which the overload turns into false.
		PluginInfo mPluginInfo = ADPluginManager.getPluginById(command);
		return openPlugin(mPluginInfo);
	}

	/**
	 * 用传入的url替换插件原有url后打开插件
	 */
	public boolean openPlugin(String command, String url) {
		PluginInfo mPluginInfo = ADPluginManager.getPluginById(command);
		if (mPluginInfo != null) {
			// The PluginInfo from the lookup gets the new URL before the open. A null or empty url
			// leaves only the mini program and jump-to-app as ways to succeed.
			mPluginInfo.url = url;
		}
		return openPlugin(mPluginInfo);
	}

	/**
	 * 若传入plugin为null则打开上次记录的插件
	 * 若传入plugin不为null则直接打开此插件
	 */
	public boolean openPluginForHost(PluginInfo plugin) {
		// Consumes the stored record, including its redirectUrl. With both null,
		// this returns false.
		String redirectUrl = null;
		if(plugin==null&&mRecordePlugin!=null){
			plugin= mRecordePlugin.info;
			redirectUrl = mRecordePlugin.redirectUrl;
			mRecordePlugin = null;
		}
		// isFromHost is true here; openWebview passes that flag to the H5 container. A non-null
		// plugin leaves the record untouched and opens with a null redirectUrl.
		OpenedPlugin mOpened = new OpenedPlugin();
		mOpened.info = plugin;
		mOpened.isFromHost =   true;
		mOpened.redirectUrl = redirectUrl;
		return openPlugin(mOpened);
	}

	public  void setRecordePlugin(PluginInfo plugin, String redirectUrl) {
		if(plugin==null){
			return ;
		}
		// An existing record object is reused and only its info and redirectUrl are overwritten,
		// so its isFromHost keeps whatever value it already had. A new record starts with false.
		if(mRecordePlugin==null){
			mRecordePlugin = new OpenedPlugin();
		}
		mRecordePlugin.info = plugin;
		mRecordePlugin.redirectUrl = redirectUrl;
	}

	public  PluginInfo getRecordePlugin() {
		if(mRecordePlugin==null){
			return null;
		}
		return mRecordePlugin.info;
	}
	public  boolean isRecorde() {
		return  mRecordePlugin!=null;
	}
	/**
	 * 清除之前记录的插件
	 */
	public  void releaseRecorde() {
        mRecordePlugin = null;
        // Besides dropping the record, this resets the current plugin id to an empty string and
        // clears the not-request-login flag.
        PAAnydoorInternal.getInstance().setCurrentPluginId("");
        getInstance().setNotRequestLogin(false);
	}

	/**
	 * 登陆成功后调此方法会打开本次登陆前记录的插件
	 */
	public void openPluginAfterLogin() {
		if(mRecordePlugin==null){
            getInstance().setNotRequestLogin(false);
			return;
		}
		Logger.i("ADOpenPluginManager", "打开插件逻辑   openPluginAfterLogin");
		openH5Plugin(mRecordePlugin);
	}

	private boolean openPlugin(OpenedPlugin plugin) {
		final PluginInfo mPluginInfo = plugin.info;
		if (mPluginInfo == null) {
			return false;
		}
		// A jump-to-app plugin whose app launches stops here; if the launch fails, the URL routes
		// below still get a chance.
		if ("Y".equals(mPluginInfo.getIsJumpingApp()) && openApp(mPluginInfo)) {//跳转app插件优先尝试打开app
			return true;
		}
		//插件url为空则无法打开
		if (TextUtils.isEmpty(mPluginInfo.url)) {
			return false;
		}
		// app://的url通过OnCallAppFunctionListener回调给宿主，用来打开宿主自己app里面的功能模块
		String mPData = mPluginInfo.url.toLowerCase(Locale.CHINA);
		if (mPData.startsWith(HEADSTRING)) {
			return openHostApp(mPluginInfo.url);
		}
		// 本地插件打开类型
		String toReplaceStr = "redirecttosdknativeplugin://";
		// The local native marker for pax counts as opened with no further action.
		if (mPData.equals(toReplaceStr +("pax"))) {
			return true;
		}
		return openH5Plugin(plugin);
	}

	private boolean openApp(PluginInfo mPluginInfo) {
		// Passes a clone of the plugin to build the launch URI, not the plugin itself.
		String uri = OpenAppUtil.getUriParas(mPluginInfo.clone());
		if (TextUtils.isEmpty(uri)) {
			// With no URI, two tracking events are logged back to back, one for the attempt and
			// one for its failure, and the method returns false.
			OpenAppUtil.jumpAppTD("尝试调起app对应位置", mPluginInfo.getJumpAppPackageAndroid(), mPluginInfo.getJumpingLink(), mPluginInfo.getPluginUid(), mPluginInfo.getIdeaId(), mPluginInfo.getCategory());
			OpenAppUtil.jumpAppTD("未成功调起app对应位置", mPluginInfo.getJumpAppPackageAndroid(), mPluginInfo.getJumpingLink(), mPluginInfo.getPluginUid(), mPluginInfo.getIdeaId(), mPluginInfo.getCategory());
		}
		if (!TextUtils.isEmpty(uri)) {
			// With a jumping link, the built URI is passed to the launch; without one, only the
			// package is given, with a null URI.
			if (!TextUtils.isEmpty(mPluginInfo.getJumpingLink())) {
				return OpenAppUtil.startLaunch(mPluginInfo.getJumpAppPackageAndroid(), uri, null, null, mPluginInfo);
			}else{
				return OpenAppUtil.startLaunch(mPluginInfo.getJumpAppPackageAndroid(), null, null, null, mPluginInfo);
			}
		}
		return false;
	}

	/**
	 * 使用场景： 用来打开宿主自己app里面的功能模块
	 */
	private boolean openHostApp(String pluginData) {
		PAAnydoorInternal.OnCallAppFunctionListener mListener = PAAnydoorInternal.getInstance().getOnCallAppFunctionListener();
		if (mListener != null) {
			// The original URL is handed to the host. With no listener the open fails, and there
			// is no H5 fallback.
			mListener.onCallAppFunction(pluginData);
			return true;
		}
		return false;
	}

	public boolean openH5Plugin(OpenedPlugin mRecorderPlugin) {
		if (mRecorderPlugin == null) {
			return false;
		}
		Logger.i(TAG, "openH5Plugin");
		final PluginInfo plugin = mRecorderPlugin.info;
		// A null needLogin is treated as empty, so the plugin takes the branch that needs no
		// login.
		String needLogin = plugin.needLogin == null ? "" : plugin.needLogin;

		// 检测插件登陆
		// 非常登录插件直接打开
		if (needLogin.equals("Y")) {
            int status = ADLoginManager.getInstance().getHostLoginStatus();
			Logger.i("ADOpenPluginManager", "打开插件逻辑   常登插件  loginType=" + status);
            // Only status 1 makes the SDK check its own login data; any other status asks the host
            // to log in.
            if(1==status){
                // Login counts as missing only when there is neither SDK login data nor a host
                // user flagged by isHasYztUser.
                if(!ADLoginManager.getInstance().isHasLoginData()&&!AnydoorInfoInternal.getInstance().isHasYztUser){//没有登陆态
                    if(ADLoginManager.getInstance().anydoorLoginListener!=null) {// 走任意门自己的登陆注册流程
						Logger.i("ADOpenPluginManager", "打开插件逻辑  没有登录态打开任意门登陆页");
                        // The request is stored before the login starts so openPluginAfterLogin
                        // can reopen it; true here means a login flow started, not that the plugin
                        // opened.
                        mRecordePlugin = mRecorderPlugin;
                        ADPluginLoginManager.callBackAnydoorLogin(plugin);
						return true;
                    }else {// 未实现任意门登陆回调
						Logger.i("ADOpenPluginManager", "打开插件失败");
						return false;
                    }

                }
				Logger.i("ADOpenPluginManager", "打开插件逻辑   常登插件  有登录态 是否为已整合宿主:" + AnydoorInfoInternal.getInstance().isHasYztUser);
                return  openWebview(plugin,mRecorderPlugin.isFromHost,mRecorderPlugin.redirectUrl);
            }
			Logger.i("ADOpenPluginManager", "宿主未登陆或者验证登陆 要求回调宿主登陆");
			if( ADLoginManager.getInstance().getHostLoginListener()!=null && plugin!=null){
				Logger.i("ADOpenPluginManager", "宿主未登陆或者验证登陆 回调宿主登录");
				// As above, the record is stored first, and true reports that a host login was
				// requested.
				mRecordePlugin = mRecorderPlugin;
                ADPluginLoginManager.callBackHostAppLongin(plugin,0);
				return true;
			}else {
				return false;
			}
		} else {
			//至此说明是非常登录走常规H5插件流程直接打开
			Logger.i("ADOpenPluginManager","非常登插件直接打开");
			return  openWebview(plugin,mRecorderPlugin.isFromHost,mRecorderPlugin.redirectUrl);
		}
	}

	/**
	 * 最终打开插件
	 */
	private  boolean openWebview(PluginInfo plugin,boolean isFromHost,String redirectUrl) {
		// Needs both the SDK context and the plugin; otherwise nothing is posted and the method
		// returns false.
		if (PAAnydoorInternal.getInstance().getContext() != null && plugin!=null) {
			JSONObject paramJson = new JSONObject();
			try {
				// The plugin goes in as a JSON string value, not a nested object, so the param
				// carries it as a string field.
				paramJson.put("plugin", JsonUtil.objectToJsonString(plugin));
				// With org.json, putting a null value removes the key, so a null redirectUrl is
				// left out of the param rather than stored as null.
				paramJson.put("redirectUrl", redirectUrl);
				paramJson.put("isFromHost", isFromHost);
				Logger.d("h5container","param111="+paramJson.toString());
				// The whole JSON is URL-encoded in UTF-8 and appended as the param query value of
				// the h5Container startWebview route.
				PAAnydoorInternal.getInstance().getRymRoute().postEvent(
						new StringBuilder().append("anydoorsdk://anydoor/h5Container/startWebview?param=")
								.append(URLEncoder.encode(paramJson.toString(),"utf-8")).toString(), PAAnydoorInternal.getInstance().getContext(), null);
				Logger.d("h5container","paramuristring=anydoor://h5Container/startWebview?param=" + paramJson.toString());

				return true;
			} catch (Exception e) {
				Logger.i(TAG, "openWebview出错:"
						+ e.toString());
			}
		}
		if( PAAnydoorInternal.getInstance().getContext()==null){
			Logger.i(TAG,"context == null");
		}
		return false;
	}

	/**
	 * 判断并以小程序方式打开插件
	 */
	private boolean isOpenMina(PluginInfo plugin) {
		if (plugin == null) {
			return false;
		}
		//如果openMode为1，则进行小程序打开方式
		boolean isOpenMina = false;
		Logger.d("ADOpenPluginManager", "openMode=" + plugin.toString());
		// Only openMode "1" tries a mini program. The proxy's result decides whether the caller
		// stops, so a failed launch falls back to the normal flow.
		if ("1".equals(plugin.openMode)) {
			isOpenMina = PAMinaProxy.openPAMina(PAAnydoorInternal.getInstance().getContext(), plugin.minaAppId, "");
		}
		Logger.d("ADOpenPluginManager", "isOpenMina = " + isOpenMina + "  openMode=" + plugin.openMode);
		return isOpenMina;
	}

	/**
	 * Carries a plugin with its origin flag and redirect URL through the open chain, and through
	 * mRecordePlugin across a login.
	 */
	public static class OpenedPlugin {
		public PluginInfo info;
		public boolean isFromHost;
		public String redirectUrl;
		public void setPluginInfo(PluginInfo plugin) {
			this.info = plugin;
		}
	}


}
