/*
 * Serves as a shared registry for the SDK: one lazily built instance holds the callbacks the host
 * app registers, the current activity and plugin id, and a few UI flags. AnydoorInfo and
 * AnydoorRuntime are kept in static fields set together by setParams, and getContext reads through
 * the runtime. Every getter returns whatever was last set, and null when nothing was set, except
 * getCurrentPluginId and getRymTD, which supply defaults.
 */
package com.pingan.anydoor.sdk;

import android.app.Activity;
import android.content.Context;

import com.pingan.anydoor.library.hfutils.PermissionUtil;
import com.pingan.anydoor.route.IRoute;
import com.pingan.anydoor.sdk.common.talkingdata.IRymTD;
import com.pingan.anydoor.sdk.common.talkingdata.RymTDImpl;

import java.util.HashMap;

public class PAAnydoorInternal {
    private static final String TAG = PAAnydoorInternal.class.getSimpleName();

    /**
     * Public and read directly, unlike the other listeners, which go through getters and setters.
     */
    public ClickPluginListener mClickPluginListener ;
    private H5OpenHostAppListener mH5OpenHostAppListener;
    private HostAppOpenH5Listener mHostAppOpenH5Listener;
    private H5OpenHostAppWithClosePluginListener mH5OpenHostAppWithClosePluginListener;
    public interface ClickPluginListener{
        void clickCallBack();
    }

    public interface OnCallAppFunctionListener {
        void onCallAppFunction(String requestUrl);
    }

    public interface OnCallAppFunctionResultListener {
        void onCallResult(boolean isCallSuccess, String result);
    }

    public interface AddRecord{
        void trackEvent(String eventName, String contentId, HashMap<String, String> map);
    }
    public interface H5OpenHostAppListener{
        void h5OpenHostApp(String url);
    }
    public interface HostAppOpenH5Listener{
        void hostAppOpenH5(boolean replaceAppUrl, String url);
    }
    public interface H5OpenHostAppWithClosePluginListener{
        void h5OpenHostAppWithClosePlugin(String url);
    }

    public static final String NOTREMOVE = "NO";
    /**
     * Static, so the value set by setParams is seen from any reference to this class.
     */
    private static AnydoorInfo anydoorInfo;

    /**
     * Starts true until setAnydoorInFront says otherwise.
     */
    private boolean isAnydoorInFront = true;
    private static AnydoorRuntime anydoorRuntime;
    private static PAAnydoorInternal instance;
    private OnCallAppFunctionListener onCallAppFunctionListener;
    private OnCallAppFunctionResultListener mOnCallAppFunctionResultListener;
    private Activity activity;
    private AddRecord mAddRecord;
    private IRymTD rymTD;
    private String currentPluginId = "";
    private IRoute rymRoute;
    private boolean leftViewIsWeb = false;
    private Context mContext;
    /**
     * Zero until setmToCenterPageTime is called.
     */
    private long mToCenterPageTime = 0l;

    public void setCurrentPluginId(String currentPluginId){
       this.currentPluginId = currentPluginId;
    }

    public String getCurrentPluginId(){
        // A null id stored through the setter reads back as "".
        return currentPluginId != null ? currentPluginId : "";
    }

    /**
     * Both values go into static fields and are replaced together on each call.
     */
    public void setParams(AnydoorRuntime runtime, AnydoorInfo info) {
        anydoorRuntime = runtime;
        anydoorInfo = info;
    }

    public boolean isLeftViewIsWeb() {
        return leftViewIsWeb;
    }

    public void setLeftViewIsWeb(boolean leftViewIsWeb) {
        this.leftViewIsWeb = leftViewIsWeb;
    }

    public long getmToCenterPageTime() {
        return mToCenterPageTime;
    }

    public void setmToCenterPageTime(long mToCenterPageTime) {
        this.mToCenterPageTime = mToCenterPageTime;
    }

    /**
     * Synchronized, so two threads that both find instance null still get the same single object.
     */
    public static synchronized PAAnydoorInternal createInstance() {
        if (instance == null) {
            instance = new PAAnydoorInternal();
        }
        return instance;
    }

    /**
     * The unlocked null check only decides whether to take the locked path; createInstance checks
     * again under the lock before building.
     */
    public static PAAnydoorInternal getInstance() {
        if(instance == null){
            return createInstance();
        }

        return instance;
    }

    public AnydoorRuntime getAnydoorRuntime() {
        return anydoorRuntime;
    }

    public AnydoorInfo getAnydoorInfo() {
        return anydoorInfo;
    }

    /**
     * Returns null until setParams has supplied a runtime.
     */
    public synchronized Context getContext(){
        if(anydoorRuntime != null){
            return anydoorRuntime.getContext();
        }
        return null;
    }

    public IRoute getRymRoute() {
        return rymRoute;
    }

    public void setRymRoute(IRoute rymRoute) {
        this.rymRoute = rymRoute;
    }

    /**
     * Built on the first call and reused afterwards; nothing else in this class assigns rymTD.
     */
    public IRymTD getRymTD() {
        if (rymTD == null) {
            rymTD = new RymTDImpl();
        }
        return rymTD;
    }

    /**
     * 设置埋点回调
     *
     * @param record 埋点回调
     */
    public void setAddRecor(AddRecord record) {
        mAddRecord = record;
    }

    public AddRecord getAddRecord() {
        return mAddRecord;
    }

    public OnCallAppFunctionListener getOnCallAppFunctionListener() {
        return onCallAppFunctionListener;
    }

    public OnCallAppFunctionResultListener getOnCallAppFunctionResultListener() {
        return mOnCallAppFunctionResultListener;
    }

    public void setOnCallAppFunctionListener(OnCallAppFunctionListener listener) {
        onCallAppFunctionListener = listener;
    }

    public void setOnCallAppFunctionResultListener(OnCallAppFunctionResultListener listener) {
        mOnCallAppFunctionResultListener = listener;
    }

    public void setH5OpenHostAppListener(H5OpenHostAppListener listener){
        mH5OpenHostAppListener = listener;
    }

    public H5OpenHostAppListener getH5OpenHostAppListener(){
        return mH5OpenHostAppListener;
    }

    public void setHostAppOpenH5Listener(HostAppOpenH5Listener listener){
        mHostAppOpenH5Listener = listener;
    }
    public HostAppOpenH5Listener getHostAppOpenH5Listener(){
        return mHostAppOpenH5Listener;
    }

    public H5OpenHostAppWithClosePluginListener getH5OpenHostAppWithClosePluginListener() {
        return mH5OpenHostAppWithClosePluginListener;
    }

    public void setH5OpenHostAppWithClosePluginListener(H5OpenHostAppWithClosePluginListener h5OpenHostAppWithClosePluginListener) {
        mH5OpenHostAppWithClosePluginListener = h5OpenHostAppWithClosePluginListener;
    }

    /**
     * 用来回调任意门权限请求的结果，交给PermissionUtil处理
     * @param requestCode
     * @param permissionsResult
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissionsResult, int[] grantResults) {
        // Results are handed on unchanged to PermissionUtil.
        PermissionUtil.handlePermissions(requestCode, permissionsResult, grantResults);
    }

    /**
     * The activity is held by a plain field until it is replaced, for example by a null.
     */
    public void setActivity(Activity act){
        this.activity = act;
    }
    public Activity getActivity(){
        return this.activity;
    }

    public void setAnydoorInFront(boolean isInFront){
        this.isAnydoorInFront = isInFront;
    }

    public boolean isAnydoorInFront(){
        return this.isAnydoorInFront;
    }
}
