/*
 * Holds one process-wide instance with the client's identity and device strings, and drives a
 * single gated initialization of the mobile API config. init and initWithStats check that a
 * context, an app id and an OS version are present, then tryBeginInit claims the start under
 * initLock. After that, initialize runs on the caller's thread or on JKThreadPool. initialize
 * builds the network monitor and optional HTTP DNS, runs the config Init with the stored magic
 * number, records state 3 or 2, tells every IConfigStat listener, and drains the dispatcher's
 * pending requests. The state and nesting counter under stateLock decide whether dispatch counts
 * as paused, and JkErrorDispatcher reads them to relabel errors.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.TTMagicNumber;
import com.ixrovo.bricksandroid.basicsupport.monitor.IApmMonitor;
import com.ixrovo.bricksandroid.basicsupport.monitor.INetworkStateListener;
import com.ixrovo.bricksandroid.framework.Library.DevInfoUtil;
import com.ixrovo.support.util.JKThreadPool;
import com.ixrovo.webviewredirect.DNS.JkHttpDns;

import java.util.ArrayList;
import java.util.Iterator;

public class JkConfigManager
{
    /**
     * Volatile, so a monitor set on one thread is seen by readers on other threads without
     * locking.
     */
    volatile IApmMonitor apmMonitor = null;
    
    private static Context appContext = null;
    private static String configName = "basic_config";
    /**
     * Start time of the last accepted init. The 500 ms throttle in tryBeginInit reads it, and so
     * does JkErrorDispatcher, which compares request timestamps against it. It starts at 0, so the
     * first init is never throttled.
     */
    private static long lastInitTime = 0L;
    /**
     * Created eagerly when the class loads. Static initializers run in source order, so this
     * constructor runs before the static block below loads the native library.
     */
    private static JkConfigManager instance = new JkConfigManager();
    /**
     * Guarded by statLock: every add, clear and iteration holds that lock, so a notification never
     * sees a half-updated list.
     */
    private ArrayList<IConfigStat> configStats;
    private Object statLock = new Object();
    private IErrorHandler errorHandler;
    /**
     * Replaced by each init or initWithStats call, even one that tryBeginInit then skips, and read
     * by initialize when it runs the config Init.
     */
    private TTMagicNumber magicNumber;
    private boolean retryEnabled;
    private boolean httpDnsEnabled;
    String appId;
    String accessKey;
    String deviceId;
    String sessionToken;
    String channelId;
    String region;
    String authToken;
    String userName;
    String deviceModel;
    String osVersion;
    String deviceName;
    String buildNumber;
    String locale;
    String timeZone;
    String envFlag;
    private boolean apiEnabled;
    String extraParams;
    String httpDnsHost;
    String cookie;
    boolean available;
    private Object urlLock;
    /**
     * Null until setUrlOverride is first called; after that it is never null, because empty input
     * is stored as "".
     */
    private String urlOverride;
    /**
     * Makes the state check, the lastInitTime check and the claim of the start in tryBeginInit one
     * atomic step, so two concurrent init calls cannot both proceed.
     */
    private Object initLock;
    private final HttpDispatcher dispatcher;
    /**
     * Guards state and nestCount; every read and write of either goes through it.
     */
    private Object stateLock;
    // 0 new, 1 initializing, 2 failed, 3 config ready, 4 nested, 5 retry
    private int state;
    /**
     * Depth of incrementNest calls. It is counted only in states 3 and 4, and beginInit resets it
     * to 0.
     */
    private int nestCount;
    JkNetworkMonitor networkMonitor;

    static {
        // A load failure is caught and only printed, so class initialization still completes and
        // getInstance keeps returning the instance.
        try {
            System.loadLibrary("bricksframe");
        }
        catch (Throwable e) {
            System.out.print("Fail to load library libbricksframe.so");
        }
    }

    private JkConfigManager()
    {
        appId = "";
        accessKey = "";
        deviceId = "";
        sessionToken = "";
        channelId = "";
        region = "";
        authToken = "";
        userName = "";
        deviceModel = "";
        osVersion = "";
        deviceName = "";
        buildNumber = "";
        locale = "";
        timeZone = "";
        // The default "1" matches apiEnabled being true, the same pairing that setEnvFlag keeps.
        envFlag = "1";
        apiEnabled = true;
        extraParams = "";
        httpDnsHost = "httpdns.service.example";
        cookie = "";
        available = false;
        urlLock = new Object();
        urlOverride = null;
        initLock = new Object();
        state = 0;
        nestCount = 0;
        retryEnabled = false;
        httpDnsEnabled = false;
        this.configStats = new ArrayList<IConfigStat>();
        errorHandler = null;
        magicNumber = new TTMagicNumber();
        dispatcher = new HttpDispatcher();
        stateLock = new Object();
    }

    public void setAppId(final String a) {
        appId = a;
    }
    
    public void setAccessKey(final String a) {
        accessKey = a;
    }
    
    public void setDeviceId(final String a) {
        deviceId = a;
    }
    
    public void setSessionToken(final String a) {
        sessionToken = a;
    }
    
    public void setChannelId(final String a) {
        channelId = a;
    }
    
    public void setDeviceModel(final String a) {
        // TextUtils.isEmpty is also true for null, so this field is never left null; setters
        // without this check store null as given.
        if (TextUtils.isEmpty(a)) {
            deviceModel = "";
        }
        else {
            deviceModel = a;
        }
    }
    
    public void setUserName(final String a) {
        if (TextUtils.isEmpty(a)) {
            userName = "";
        }
        else {
            userName = a;
        }
    }
    
    public void setDeviceName(final String a) {
        deviceName = a;
    }
    
    public void setOsVersion(final String a) {
        osVersion = a;
    }
    
    public void setBuildNumber(final String a) {
        buildNumber = a;
    }
    
    public void setUrlOverride(final String a) {
        synchronized (urlLock) {
            if (TextUtils.isEmpty(a)) {
                urlOverride = "";
            }
            else {
                urlOverride = a;
            }
        }
    }
    
    public String getAppId() {
        return appId;
    }
    
    public String getAccessKey() {
        return accessKey;
    }
    
    public String getDeviceId() {
        return deviceId;
    }
    
    public String getSessionToken() {
        return sessionToken;
    }
    
    public String getDeviceModel() {
        return deviceModel;
    }
    
    public String getUserName() {
        return userName;
    }
    
    public String getAuthToken() {
        return authToken;
    }
    
    public String getDeviceName() {
        return deviceName;
    }
    
    public String getOsVersion() {
        return osVersion;
    }
    
    public String getBuildNumber() {
        return buildNumber;
    }
    
    public static Context getAppContext() {
        return JkConfigManager.appContext;
    }

    public static Context getContext() {
        return JkConfigManager.appContext;
    }

    /**
     * The app's version code as the gateway reads it (_vc); empty until set, when the installed
     * package's is used.
     */
    public String getVersionCode() {
        return buildNumber;
    }

    /**
     * The app's version name (_rv).
     */
    public String getVersion() {
        // Returns "" until setAppContext or init has stored a context.
        return appContext == null ? "" : DevInfoUtil.getVersionName(appContext);
    }

    /**
     * The Base64 AES key that AesHelper encrypts local values and decrypts the gateway's config with.
     */
    public String getAesKey() {
        return accessKey;
    }
    
    public void setAvailable(final boolean a) {
        available = a;
    }
    
    public boolean isAvailable() {
        return available;
    }
    
    public HttpDispatcher getDispatcher() {
        return dispatcher;
    }
    
    public static JkConfigManager getInstance() {
        return JkConfigManager.instance;
    }
    
    public static void setAppContext(final Context context) {
        JkConfigManager.appContext = context;
    }
    
    public void setEnvFlag(final String envFlag) {
        // Null or empty input is ignored and keeps both the previous flag and apiEnabled.
        if (TextUtils.isEmpty(envFlag)) {
            return;
        }
        this.envFlag = envFlag;
        // Only the exact string "1" enables the API; "0", "2" or " 1" all disable it.
        if ("1".compareTo(envFlag) == 0) {
            this.apiEnabled = true;
        }
        else {
            this.apiEnabled = false;
        }
    }
    
    public String getEnvFlag() {
        return this.envFlag;
    }
    
    public String getExtraParams() {
        return this.extraParams;
    }
    
    public void setHttpDnsHost(final String httpDnsHost) {
        this.httpDnsHost = httpDnsHost;
    }
    
    public String getHttpDnsHost() {
        return this.httpDnsHost;
    }
    
    public boolean isApiEnabled() {
        return this.apiEnabled;
    }
    
    public static String getConfigName() {
        return configName;
    }
    
    public void setApmMonitor(final IApmMonitor apmMonitor) {
        this.apmMonitor = apmMonitor;
    }
    
    public IApmMonitor getApmMonitor() {
        return this.apmMonitor;
    }
    
    /**
     * Starts config initialization unless one is running or the last one started under 500 ms ago.
     * The context, app id and OS version must be set first; each check throws AssertionError
     * explicitly, so it fires even with Java assertions disabled.
     */
    public static void init(final Context context, final TTMagicNumber magicNumber) {
        if (context == null) {
            throw new AssertionError();
        }
        final JkConfigManager manager = getInstance();
        JkConfigManager.appContext = context;
        if (TextUtils.isEmpty(manager.getAppId())) {
            throw new AssertionError();
        }
        if (TextUtils.isEmpty(manager.getOsVersion())) {
            throw new AssertionError();
        }
        // Stored before tryBeginInit, so even a skipped call replaces the magic number that the
        // next initialize reads.
        manager.magicNumber = magicNumber;
        if (!manager.tryBeginInit()) {
            return;
        }
        // With DTK available, the whole init runs on the caller's thread and blocks it; otherwise
        // it is queued on JKThreadPool and this method returns at once.
        if (MobileApiConfig.GetInstant().isDtkAvailable()) {
            getInstance().initialize();
        }
        else {
            JKThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JkConfigManager.getInstance().initialize();
                }
            });
        }
    }
    
    /**
     * Same flow as init, but it first makes configStat the only listener, so that listener
     * receives onStart for this run; a null configStat leaves the registered listeners in place.
     */
    public static void initWithStats(final Context context, final TTMagicNumber magicNumber, final IConfigStat configStat, final ICrashTraceUpload crashTraceUpload) {
        if (context == null) {
            throw new AssertionError();
        }
        final JkConfigManager manager = getInstance();
        JkConfigManager.appContext = context;
        if (TextUtils.isEmpty(manager.getAppId())) {
            throw new AssertionError();
        }
        if (TextUtils.isEmpty(manager.getOsVersion())) {
            throw new AssertionError();
        }
        if (configStat != null) {
            synchronized (manager.statLock) {
                // Clearing before adding drops every listener registered earlier, including ones
                // added through addConfigStat.
                manager.configStats.clear();
                manager.configStats.add(configStat);
            }
        }
        manager.magicNumber = magicNumber;
        if (!manager.tryBeginInit()) {
            return;
        }
        if (MobileApiConfig.GetInstant().isDtkAvailable()) {
            getInstance().initialize();
        }
        else {
            JKThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    JkConfigManager.getInstance().initialize();
                }
            });
        }
    }
    
    /** Adds a stat listener (once) beside those already registered, without another init. */
    public void addConfigStat(final IConfigStat configStat) {
        // contains uses equals, so an equal listener is skipped. A listener added after
        // tryBeginInit has run misses that run's onStart but still gets its success or failure.
        synchronized (this.statLock) {
            if (!this.configStats.contains(configStat)) {
                this.configStats.add(configStat);
            }
        }
    }
    
    public void addNetworkListener(final INetworkStateListener networkStateListener) {
        // Locks the manager itself, the same monitor initialize holds, and both creation sites
        // check for null first, so only one JkNetworkMonitor is ever created and started.
        synchronized (this) {
            if (this.networkMonitor == null) {
                // With no context yet, the listener is dropped silently; callers must register
                // after setAppContext or init.
                if (JkConfigManager.appContext == null) {
                    return;
                }
                this.networkMonitor = new JkNetworkMonitor(JkConfigManager.appContext);
                this.networkMonitor.start();
            }
        }
        this.networkMonitor.addListener(networkStateListener);
    }
    
    public void setErrorHandler(final IErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }
    
    public void setRetryEnabled(final boolean retryEnabled) {
        this.retryEnabled = retryEnabled;
    }
    
    public boolean isRetryEnabled() {
        return this.retryEnabled;
    }
    
    public void setHttpDnsEnabled(final boolean httpDnsEnabled) {
        this.httpDnsEnabled = httpDnsEnabled;
    }
    
    public boolean isHttpDnsEnabled() {
        return this.httpDnsEnabled;
    }
    
    /**
     * Passes the switch straight to JkHttpDns; it neither reads nor changes httpDnsEnabled.
     */
    public void applyHttpDnsSwitch(final boolean enableHttpDNSLookup) {
        JkHttpDns.getInstance().enableHttpDNSLookup(enableHttpDNSLookup);
    }
    
    /**
     * Returns true and moves the state to 1 only when no init is running and the last accepted
     * start is at least 500 ms old. Example: with lastInitTime 10000, a call at 10300 gives 300 <
     * 500 and returns false; a call at 10600 passes and sets lastInitTime to 10600.
     */
    private boolean tryBeginInit() {
        synchronized (this.initLock) {
            if (this.isInitializing()) {
                return false;
            }
            final long currentTimeMillis = System.currentTimeMillis();
            // skip if the previous init started less than 500 ms ago
            if (currentTimeMillis - lastInitTime < 500L) {
                return false;
            }
            lastInitTime = currentTimeMillis;
            this.beginInit();
        }
        // Called after leaving initLock, so listeners' onStart never runs while initLock is held.
        this.notifyStart();
        return true;
    }
    
    private void initialize() {
        // Holding the manager's monitor serializes this method with addNetworkListener, so the
        // network monitor is created once.
        synchronized (this) {
            final Context appContext = JkConfigManager.appContext;
            // Without a context the run ends as a failure, but pending requests are still drained
            // so they are not left waiting.
            if (appContext == null) {
                this.markFailed();
                this.notifyFailure();
                this.dispatcher.drainPending();
            }
            else {
                if (this.isHttpDnsEnabled()) {
                    // JkHttpDns is initialized before the network monitor exists, then added as
                    // one of its listeners so it hears network changes.
                    JkHttpDns.getInstance().Init(appContext);
                    if (this.networkMonitor == null) {
                        this.networkMonitor = new JkNetworkMonitor(JkConfigManager.appContext);
                        this.networkMonitor.start();
                    }
                    this.networkMonitor.addListener(JkHttpDns.getInstance());
                }
                else if (this.networkMonitor == null) {
                    this.networkMonitor = new JkNetworkMonitor(JkConfigManager.appContext);
                    this.networkMonitor.start();
                }
                // The config Init runs with the magic number from the last init call, and its
                // boolean result alone decides between state 3 and state 2.
                final boolean init = MobileApiConfig.GetInstant().Init(this.magicNumber);
                if (this.isHttpDnsEnabled()) {
                    // HTTP DNS starts after the config Init whether that Init succeeded or not.
                    JkHttpDns.getInstance().Start(appContext);
                }
                if (init) {
                    // The state is set before listeners are told and before draining, so any code
                    // they trigger already sees the final state.
                    this.markReady();
                    this.notifySuccess();
                }
                else {
                    this.markFailed();
                    this.notifyFailure();
                }
                this.dispatcher.drainPending();
            }
        }
    }
    
    /**
     * Package-private accessor for JkErrorDispatcher, which treats requests stamped earlier than
     * this value as stale.
     */
    long getLastInitTime() {
        return JkConfigManager.lastInitTime;
    }
    
    public boolean isApiEnvOk() {
        return MobileApiConfig.GetInstant().IsMobileApiEnvOk();
    }
    
    /**
     * True when the API environment is not OK and dispatch is not paused, meaning the state is
     * neither 1 nor 4.
     */
    public boolean shouldFallback() {
        return !MobileApiConfig.GetInstant().IsMobileApiEnvOk() && !this.isDispatchPaused();
    }
    
    /**
     * Each notify method iterates under statLock, so listeners run with that lock held and one
     * notification runs at a time.
     */
    void notifyStart() {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onStart();
            }
        }
    }
    
    void notifySuccess() {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onSuccess();
            }
        }
    }
    
    void notifyFailure() {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onFailure();
            }
        }
    }
    
    void notifyBusinessError(final String s, final int n) {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onBusinessError(s, n);
            }
        }
    }
    
    void notifyAccountUpdate(final long n, final long n2) {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onAccountUpdate(n, n2);
            }
        }
    }
    
    /**
     * Runs on JKThreadPool. AccountUpdateRunnable swaps its constructor arguments and swaps them
     * back in run, so listeners get the values in call order. Example: postAccountUpdate(7, 9)
     * stores secondValue 7 and firstValue 9, and run calls onAccountUpdate(7, 9).
     */
    public void postAccountUpdate(final long n, final long n2) {
        JKThreadPool.getInstance().execute(new AccountUpdateRunnable(this, n, n2));
    }
    
    /**
     * Unlike postAccountUpdate, this notifies synchronously on the caller's thread.
     */
    public void reportBusinessError(final String s, final int n) {
        synchronized (this.statLock) {
            final Iterator<IConfigStat> iterator = this.configStats.iterator();
            while (iterator.hasNext()) {
                iterator.next().onBusinessError(s, n);
            }
        }
    }
    
    /**
     * Drains pending requests in states 2, 3 and 5; in states 0, 1 and 4 it leaves them queued.
     */
    public void resumeDispatch() {
        synchronized (this.stateLock) {
            switch (this.state) {
                case 1: {
                    return;
                }
                case 2: {
                    this.dispatcher.drainPending();
                    return;
                }
                case 3:
                case 5: {
                    this.dispatcher.drainPending();
                    return;
                }
                case 4:
                    break;
            }
        }
    }
    
    /**
     * Paused only while initializing (1) or nested (4); every other state, including any unlisted
     * value, counts as not paused.
     */
    public boolean isDispatchPaused() {
        synchronized (this.stateLock) {
            switch (this.state) {
                case 0:
                case 2:
                case 3: {
                    return false;
                }
                case 1: {
                    return true;
                }
                default: {
                    return false;
                }
                case 4: {
                    return true;
                }
            }
        }
    }
    
    /**
     * Only calls cancelAll on the dispatcher; it changes no state here.
     */
    public void startDispatcher() {
        this.dispatcher.cancelAll();
    }
    
    /**
     * Returns false when no handler is set. True means the handler took the response, and
     * JkErrorDispatcher skips its own handling.
     */
    boolean handleResponse(final JkResponse jkResponse) {
        return this.errorHandler != null && this.errorHandler.handle(jkResponse);
    }
    
    /**
     * Resetting nestCount here means nesting from a previous run never carries into the next one.
     */
    private void beginInit() {
        synchronized (this.stateLock) {
            this.state = 1;
            this.nestCount = 0;
        }
    }
    
    private void markFailed() {
        synchronized (this.stateLock) {
            this.state = 2;
        }
    }
    
    private void markReady() {
        synchronized (this.stateLock) {
            this.state = 3;
        }
    }
    
    /**
     * Has an effect only in states 3 and 4. From state 3 with nestCount 0, it goes to 1 and state
     * 4; in state 4, each call adds one.
     */
    public void incrementNest() {
        synchronized (this.stateLock) {
            switch (this.state) {
                case 3: {
                    ++this.nestCount;
                    // decrementNest keeps nestCount at 0 or more in state 3, and beginInit resets
                    // it, so after the increment this test always holds.
                    if (this.nestCount > 0) {
                        this.state = 4;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.nestCount < 0) {
                        this.nestCount = 0;
                    }
                    ++this.nestCount;
                    break;
                }
            }
        }
    }
    
    /**
     * Has an effect only in states 3 and 4. Example: two increments from state 3 give state 4 with
     * count 2; one decrement leaves state 4 with count 1, and the next returns to state 3 with
     * count 0.
     */
    public void decrementNest() {
        synchronized (this.stateLock) {
            switch (this.state) {
                case 3: {
                    --this.nestCount;
                    if (this.nestCount < 0) {
                        this.nestCount = 0;
                        break;
                    }
                    break;
                }
                case 4: {
                    --this.nestCount;
                    if (this.nestCount <= 0) {
                        this.state = 3;
                        this.nestCount = 0;
                        break;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Sets state 5 from any state; only beginInit, markFailed or markReady move it out. While it
     * holds, JkErrorDispatcher reports errors below -100 as -3.
     */
    public void markRetry() {
        synchronized (this.stateLock) {
            this.state = 5;
        }
    }
    
    public boolean isRetry() {
        synchronized (this.stateLock) {
            return this.state == 5;
        }
    }
    
    public boolean isInitializing() {
        synchronized (this.stateLock) {
            return this.state == 1;
        }
    }
    
    /**
     * Carries the two account values onto the pool thread; its constructor's parameter order is
     * reversed from postAccountUpdate's, and run reverses it back.
     */
    static class AccountUpdateRunnable implements Runnable
    {
        private final JkConfigManager manager;
        private final long firstValue;
        private final long secondValue;
        
        public AccountUpdateRunnable(final JkConfigManager manager, final long secondValue, final long firstValue) {
            this.manager = manager;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
        }
        
        @Override
        public void run() {
            this.manager.notifyAccountUpdate(this.secondValue, this.firstValue);
        }
    }
    
    static class BusinessErrorRunnable implements Runnable
    {
        private int errorCode;
        private String errorType;
        private JkConfigManager manager;
        
        @Override
        public void run() {
            this.manager.notifyBusinessError(this.errorType, this.errorCode);
        }
    }
    
    /**
     * Callbacks run with statLock held, on the thread that triggered them: onStart on the init
     * caller's thread, onSuccess and onFailure on initialize's thread, onAccountUpdate on a pool
     * thread, and onBusinessError on the reporter's thread.
     */
    public interface IConfigStat
    {
        void onStart();
        
        void onSuccess();
        
        void onFailure();
        
        void onBusinessError(final String p0, final int p1);
        
        void onAccountUpdate(final long p0, final long p1);
    }
    
    /**
     * Returning true from handle stops JkErrorDispatcher before its built-in renewals.
     */
    public interface IErrorHandler
    {
        boolean handle(final JkResponse p0);
    }
}
