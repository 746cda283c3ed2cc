/*
 * Fetches banner ad metadata from a remote endpoint, caches it as a serialized object in internal
 * storage, stores its image in a single file, and later decides whether to attach a BannerView to
 * a caller's ViewGroup. checkAndUpdateBannerInfo compares a server update time with the last
 * successful one and, when they differ, sends the request; the success path moves to a thread
 * pool, rewrites the metadata and, if the dataVersion or image file changed, downloads the image
 * into a temp file and renames it, then posts an EventBus event. addBannerView reads the content
 * from memory or the file, checks network, a once-per-lifecycle flag, the image file, the validity
 * window and the day-interval rule, then posts the view attach to the main looper. exit clears the
 * lifecycle flag, and bannerShow and bannerHide toggle the flag read by isBannerShow.
 */
package com.pingan.anydoor.anydoorui.module.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.pingan.anydoor.anydoorui.UINetApi;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerBody;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerContent;
import com.pingan.anydoor.anydoorui.module.banner.model.BannerItem;
import com.pingan.anydoor.anydoorui.nativeui.maskview.BannerView;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.library.http.NetAPI;
import com.pingan.anydoor.library.http.download.DownloadNetManager;
import com.pingan.anydoor.library.http.download.DownloadProgressListener;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.http.utils.HttpConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.utils.NetworkUtil;
import com.pingan.anydoor.sdk.common.utils.SaveObjUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 随机广告管理类
 */
public class ADBannerManager {

    private static final String TAG = ADBannerManager.class.getSimpleName();

    /**
     * banner数据
     */
    private static final String BANNER_INFO_FILE_NAME = "BANNER_INFO_FILE_NAME";

    /**
     * 最后一次现实的时间
     */
    public static final String BANNER_LAST_SHOW_DATE = "BANNER_LAST_SHOW_DATE";

    /**
     * 缓存banner的名称
     */
    private static final String BANNER_PIC_NAME = "/bannerPic";

    /**
     * Set by bannerShow, cleared by bannerHide and by an exception in addBannerView; read only
     * through isBannerShow.
     */
    private boolean isShow = false;

    /**
     * Set before the request is sent and cleared on a pool thread after success or failure;
     * volatile so the synchronized check sees writes made from pool threads.
     */
    private volatile boolean isRequesting = false;

    /**
     * Held until the request succeeds and only then written to preferences, so a failed request
     * leaves the stored time unchanged and the same update time is retried later.
     */
    private String mUpdateTime;

    /**
     * Guards addBannerView against overlapping calls; the finally block clears it on every exit,
     * including early returns.
     */
    private volatile boolean isAddBannering = false;

    /**
     * In-memory copy set after each successful save; addBannerView nulls it after marking a view
     * as not from cache, so later reads deserialize the file instead.
     */
    private BannerContent mBannerContent;

    /**
     * 当前app周期内是否已经展示过一次
     */
    private boolean mIsShowInAppLifecycle = false;

    /**
     * 路径
     */
    private String path = null;

    /**
     * bannerInfoData
     */
    private String bannerInfoFile;

    private ADBannerManager() {

        Context context = PAAnydoorInternal.getInstance().getContext();

        // Without a context both file paths stay null and the singleton is still created.
        if (context == null) {
            return;
        }
        try {
            // Metadata always lives in internal storage, independent of external storage state.
            bannerInfoFile = context.getFilesDir().getAbsolutePath() + "/" + BANNER_INFO_FILE_NAME;
            // The image goes to the app's external files directory when storage is mounted,
            // otherwise to internal storage, giving e.g. "<filesDir>/bannerPic".
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalFilesDir(null).getAbsolutePath() + BANNER_PIC_NAME;
            } else {
                path = context.getFilesDir().getAbsolutePath() + BANNER_PIC_NAME;
            }
        } catch (Exception e) {
            Logger.i(TAG, e.toString());
        }
    }

    /**
     * The holder class is initialised on first call, so the instance is built lazily and the JVM's
     * class-init locking makes creation happen once.
     */
    public static ADBannerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ADBannerManager INSTANCE = new ADBannerManager();
    }

    /**
     * 检查updateTime和本地缓存是否一致
     *
     * @param updateTime
     */
    public synchronized void checkAndUpdateBannerInfo(String updateTime) {
        //防重复请求
        if (isRequesting) {
            return;
        }
        Logger.i(TAG, "checkAndUpdateBannerInfo");
        // With no network the stored update time is left alone, so a later call with the same time
        // can still trigger a request.
        if ("INVALID".equals(NetworkUtil.getNetWorkStr(PAAnydoorInternal.getInstance().getContext()))) {
            Logger.d(TAG, "网络不可用－－");
            return;
        }
        mUpdateTime = updateTime;
        String requestTime = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequest_Time", "");
        // Example: stored "t1" and updateTime "t1" skips the request; "t2" or an empty stored
        // value triggers it.
        if (!TextUtils.isEmpty(requestTime) && requestTime.equals(mUpdateTime)) {
            //服务器时间和上次请求时间一致，不再请求
            Logger.i(TAG, "对比服务器时间一致，需要重新请求");
        } else {
            //获取banner信息
            updataBannerInfo();
            Logger.i(TAG, "对比服务器时间，不一致需要重新请求");
        }
    }

    /**
     * 请求banner信息
     */
    private void updataBannerInfo() {
        // Missing SDK info means no request is made and isRequesting stays false.
        if (!HttpConstants.hasRequiredAnydoorInfo()) {
            Logger.d(TAG, "参数是否为空" + (!HttpConstants.hasRequiredAnydoorInfo()));
            return;
        }
        Map<String, String> params = HttpConstants.getAnydoorInfoRequestParams();

        // Set before sending so further synchronized calls return early while this request is in
        // flight.
        isRequesting = true;

        NetAPI.getInstance().sendRequest(NetAPI.getInstance().create(UINetApi.class).getBannerInfo(getURL(), params), new INetCallback<BannerContent>() {
            @Override
            public void onSuccess(final BannerContent bannerContent) {
                Logger.i(TAG, "成功请求到广告元数据:" + bannerContent);
                // Work moves onto the thread pool because saving writes files and runs the image
                // download inline.
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        isRequesting = false;
                        // The request time is stored before saving, so even if saving or the
                        // download fails, the same update time will not cause another request.
                        PreferencesUtils.putString(PAAnydoorInternal.getInstance().getContext(), "rymBannerRequest_Time", mUpdateTime);
                        saveBannerInfo(bannerContent);
                    }
                });
            }

            @Override
            public void onFailed(int errorCode, final String message) {
                Logger.i(TAG, " request failed = " + message);
                RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Failure only clears the flag; nothing cached is touched.
                        isRequesting = false;
                    }
                });
            }
        });
    }

    /**
     * 保存banner相关数据
     *
     * @param bannerContent
     */
    private void saveBannerInfo(final BannerContent bannerContent) {
        try {
            Logger.i(TAG, "" + bannerContent);
            //接口请求数据为空或者不成功
            if (bannerContent == null) {
                // A null response, a code other than "0" or a null body deletes the cached
                // metadata file but leaves the image file and mBannerContent as they are.
                clearOldBannerContent();
                return;
            }
            if (!"0".equals(bannerContent.getCode())) {
                clearOldBannerContent();
                return;
            }
            if (bannerContent.getBody() == null) {
                clearOldBannerContent();
                return;
            }

            //是否下载标志
            Boolean isDowmload = true;
            //对比本次dataVersion和已保存的dataVersion是否一致，判断是否下载，是否重新读取落盘数据
            final BannerContent oldBannerContent = (BannerContent) SaveObjUtil.restoreFromFile(bannerInfoFile);
            // The image is downloaded when no earlier dataVersion exists, the cached image file is
            // missing, or the dataVersion differs from the new one, compared case-insensitively.
            // The metadata is still rewritten either way.
            if (oldBannerContent != null &&
                    path != null && new File(path).exists() &&
                    oldBannerContent.getBody() != null &&
                    !TextUtils.isEmpty(oldBannerContent.getBody().getDataVersion()) &&
                    oldBannerContent.getBody().getDataVersion().equalsIgnoreCase(bannerContent.getBody().getDataVersion())) {
                isDowmload = false;
            }

            //缓存到本地文件
            SaveObjUtil.saveObjectToFile(bannerContent, bannerInfoFile);
            // Metadata is replaced before the image download starts, so until it finishes
            // addBannerView can pair the new metadata with the image already on disk.
            mBannerContent = bannerContent;

            //判断是否继续下载图片
            if (!isDowmload){
                return;
            }

            //图片下载地址
            String imgUrl = bannerContent.getBody().getData().getImgUrl();

            Logger.i(TAG, "需要更新广告: " + imgUrl);
            // Any leftover temp file from an earlier attempt is removed so the download starts
            // from an empty file.
            final File tmpBannerFile = new File(path + ".tmp");
            tmpBannerFile.delete();

            // With no image URL the new metadata is kept but no image is fetched.
            if (TextUtils.isEmpty(imgUrl)) {
                Logger.i(TAG, "广告url为空，不与下载广告");
                return;
            }
            // The listener callbacks run within this call on the pool thread that invoked
            // saveBannerInfo.
            DownloadNetManager.syncDownload(imgUrl, tmpBannerFile, new DownloadProgressListener() {
                @Override
                public void onProgress(long totalLength, long downloadedLength, boolean isFinished) {
                }

                @Override
                public void onSuccess(Object data) {
                    // The old image is deleted first so the rename can take its place; if the
                    // rename then fails, no event is posted and the old image is already gone.
                    File targetBannerFile = new File(path);
                    targetBannerFile.delete();
                    if (tmpBannerFile.renameTo(targetBannerFile)) {
                        Logger.i(TAG, "广告下载成功");
                        //保存到本地
                        SaveObjUtil.saveObjectToFile(bannerContent, bannerInfoFile);
                        mBannerContent = bannerContent;
                        // Posts a PluginBusEvent with code 62 and no payload to announce that the
                        // new image is in place.
                        EventBus.getDefault().post(new PluginBusEvent(62, null));
                        Logger.d(TAG, "通知banner下载完毕");
                    }
                }

                @Override
                public void onFailed(int errorCode, String message) {
                    Logger.i(TAG, "广告下载失败errorCode：" + errorCode);
                }
            });
        } catch (Throwable e) {
            // Catching Throwable also absorbs null pointers from a body without data.
            Logger.e(TAG, "saveBannerInfo error : " + e.toString());
        }
    }

    /**
     * 删掉旧的广告信息文件
     */
    private void clearOldBannerContent() {
        // Removes only the metadata file; the image file at path is never deleted here.
        Logger.e(TAG, "delete old banner");
        if (TextUtils.isEmpty(bannerInfoFile)) {
            return;
        }
        File file = new File(bannerInfoFile);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 打开webview
     */
    public boolean openWebView() {
        try {
            // A null content, body or data throws inside the try and yields false.
            String linkUrl = getBannerContent().getBody().getData().getLinkUrl();
            //空处理
            if (TextUtils.isEmpty(linkUrl)) {
                return false;
            }
            PluginInfo info = new PluginInfo();
            info.setUrl(linkUrl);
            // The banner's login type is passed through as the plugin's login requirement.
            info.setNeedLogin(getBannerContent().getBody().getData().getLoginType());
            return ADOpenPluginManager.getInstance().openPlugin(info);
        } catch (Throwable e) {
            Logger.e(TAG, "openWebView : " + e.toString());
            return false;
        }
    }

    /**
     * 有效期校验(启始日期<当前时间<结束日期)
     */
    private boolean isValueTime() {
        // Every invalid case except an out-of-window time deletes the metadata file, so the banner
        // will not be considered again until new metadata is saved.
        try {
            BannerContent bannerContent = getBannerContent();

            if (bannerContent == null) {
                return false;
            }
            //异常防止,广告的正文body为空时,删除广告数据文件
            if (bannerContent.getBody() == null) {
                clearOldBannerContent();
                return false;
            }

            //判断是否有效
            Logger.i(TAG, "是否有效" + bannerContent.getBody().getData().getIsEffective());
            // The effective flag must be "Y" in any case; anything else, including null, counts as
            // disabled.
            if (!"Y".equalsIgnoreCase(bannerContent.getBody().getData().getIsEffective())) {
                clearOldBannerContent();
                return false;
            }

            String strStartDate = bannerContent.getBody().getData().getStartTime();
            String strEndDate = bannerContent.getBody().getData().getEndTime();

            if (TextUtils.isEmpty(strStartDate) || TextUtils.isEmpty(strEndDate)) {
                Logger.i(TAG, "起始时间或者结束时间为空");
                clearOldBannerContent();
                return false;
            }

            Logger.i(TAG, "启始时间:" + strStartDate + "   结束时间: " + strEndDate);

            // Both times must match this pattern; an unparsable string throws ParseException,
            // which the catch turns into false plus a cleared file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateStart = simpleDateFormat.parse(strStartDate);
            Date dateEnd = simpleDateFormat.parse(strEndDate);
            if (dateStart == null || dateEnd == null) {
                clearOldBannerContent();
                return false;
            }
            Date curDate = new Date(System.currentTimeMillis());
            //大于起始时间,小于结束时间才轮播广告
            if (dateStart.getTime() < curDate.getTime() && curDate.getTime() < dateEnd.getTime()) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "isValueTime : " + e.toString());
            clearOldBannerContent();
        }
        // A banner that has not started yet or has ended returns false here without deleting its
        // metadata.
        return false;
    }

    /**
     * 时间窗校验(本次时间-上次时间>=两次展现间隔时间)
     */
    private boolean isValueEffectiveScene(BannerContent bannerContent) {
        // The stored value is split on ",,", giving the banner code first and epoch milliseconds
        // of the last showing second.
        String lastShowDate = PreferencesUtils.getString(PAAnydoorInternal.getInstance().getContext(), BANNER_LAST_SHOW_DATE, null);

        if (lastShowDate != null) {
            String[] dates = lastShowDate.split(",,");
            String oldBannerCode = dates[0];
            String strOldDate = dates[1];
            // A stored record for a different banner code passes the check at once.
            if (oldBannerCode.equals(bannerContent.getBody().getData().getBannerCode())) {
                try {
                    //s表示不启用时间窗校验逻辑
                    if (bannerContent.getBody().getData().getEffectiveScene().equalsIgnoreCase("s")) {
                        return true;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    // Formatting and re-parsing with "yyyyMMdd" truncates both times to local
                    // midnight, so only whole calendar days count.
                    Date curDate = sdf.parse(sdf.format(new Date()));
                    Date oldDate = sdf.parse(sdf.format(new Date(Long.parseLong(strOldDate))));
                    // Example: last shown three days ago gives oldDate - curDate = -3 days, so
                    // diffDay is -3; with effectiveScene "5" the absolute value 3 is below 5 and
                    // the check fails, with "3" it passes.
                    int diffDay = (int) ((oldDate.getTime() - curDate.getTime()) / (1000 * 60 * 60 * 24));
                    int sceneDay = Integer.parseInt(bannerContent.getBody().getData().getEffectiveScene());
                    Logger.d(TAG, "DIFFDAY = " + diffDay + ",scene=" + sceneDay);
                    if (Math.abs(diffDay) < sceneDay) {
                        return false;
                    }
                } catch (Exception e) {
                    // A non-numeric effectiveScene other than "s", or a malformed stored time,
                    // ends here and blocks the banner.
                    Logger.e(e);
                    return false;
                }
            }
        }
        Logger.d(TAG, "场景验证通过");
        return true;
    }

    /**
     * 获取Banner信息
     *
     * @return
     */
    public BannerContent getBannerContent() {
        // Returns the memory copy when present; otherwise it deserializes the file on every call
        // without storing the result in the field.
        try {
            if (mBannerContent == null) {
                return (BannerContent) SaveObjUtil.restoreFromFile(bannerInfoFile);
            }
        }catch (Exception e){
            return mBannerContent;
        }
        return mBannerContent;
    }

    /**
     * bannerId
     *
     * @return
     */
    public String getBannerId() {
        // Returns "" when the content, body or data is missing; otherwise the banner code as
        // stored.
        BannerContent content = getBannerContent();
        if (content == null) {
            return "";
        }
        BannerBody body = content.getBody();
        if (body == null) {
            return "";
        }
        BannerItem data = body.getData();
        if (data == null) {
            return "";
        }
        return data.getBannerCode();
    }

    /**
     * Requires metadata to exist before decoding the image, so an image without metadata gives no
     * drawable.
     */
    private Drawable getBannerDrawable() {
        BannerContent bannerContent = getBannerContent();
        if (bannerContent == null) {
            return null;
        }
        return getDrawableBanner();
    }

    private Drawable getDrawableBanner() {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // decodeFile returns null for a missing or undecodable file, which the caller treats as no
        // banner.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(PAAnydoorInternal.getInstance().getContext().getResources(), bitmap);
    }

    /**
     * 增加广告view
     *
     * @param rl FragmentView
     */
    public boolean addBannerView(final ViewGroup rl) {
        try {
            Logger.i(TAG, "addBannerView..." + isAddBannering);
            if (isAddBannering) {
                return false;
            }
            isAddBannering = true;

            if (!Tools.isNetworkAvailable(rl.getContext())) {
                return false;
            }
            // The flag is set only inside the posted main-thread task, so it turns true once that
            // task runs.
            if (mIsShowInAppLifecycle) {
                Logger.i(TAG, "当前应用生命周期内已经展示过一次banner, 该次不与展示");
                return false;
            }
            final BannerContent bannerContent = getBannerContent();
            if (bannerContent == null){
                return false;
            }
            final File file = new File(path);
            // This log line runs isValueTime, which can delete the metadata file, and decodes the
            // image once.
            Logger.i(TAG, "file exist = " + file.exists() + " isValueTime = " + isValueTime() + "  " + getDrawableBanner());
            // Order: image file exists, validity window passes, then the day-interval rule; any
            // miss returns false.
            if (file.exists() && bannerContent != null && isValueTime() && isValueEffectiveScene(bannerContent)) {
                //显示
            } else {
                Logger.i(TAG, "不显示广告");
                return false;
            }
            //获得bannerDrawable
            final Drawable drawable = getBannerDrawable();
            if (drawable == null) {
                return false;
            }
            final BannerView bannerView = new BannerView(rl.getContext());
            // A non-null field means the content came from this process's save rather than a file
            // read; it is marked not from cache and cleared so later calls read from the file.
            if (mBannerContent != null) {
                bannerView.setIsFromCache(false);
                mBannerContent = null;
            }
            // Attaching the view is posted to the main looper so this method can be called from
            // any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Images typed "gif" in any case are loaded from the file through
                        // PicManager; others use the already decoded drawable.
                        if ("gif".equalsIgnoreCase(bannerContent.getBody().getData().getImgType())) {
                            PicManager.getIPAAnydoorPic().loadFilePic(PAAnydoorInternal.getInstance().getContext(), file, bannerView);
                        } else {
                            bannerView.setImageDrawable(drawable);
                        }
                        mIsShowInAppLifecycle=true;
                        rl.addView(bannerView);
                    } catch (Exception e) {
                        Logger.e(e);
                    }
                }
            });
            // show runs on the calling thread right away, before the posted task has added the
            // view.
            bannerView.show();
            Logger.i(TAG, "可以显示");
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "shouldShowBanner : " + e.toString());
            // Any exception before the return also resets the shown flag.
            isShow = false;
            Logger.i(TAG, "不显示广告");
        } finally {
            Logger.i(TAG, "finally isAddBannering=false");
            isAddBannering = false;
        }
        return false;
    }

    /**
     * Calls recordEnd on each direct child that is a BannerView; nested views are not searched.
     */
    public void onDestoryEndTD(final ViewGroup rl) {
        try {
            for (int i = 0; i < rl.getChildCount(); i++) {
                if (rl.getChildAt(i) instanceof BannerView) {
                    ((BannerView) rl.getChildAt(i)).recordEnd();
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public boolean isBannerShow() {
        return isShow;
    }

    public void bannerShow() {
        isShow = true;
    }

    public void bannerHide() {
        isShow = false;
    }

    /**
     * Production uses its host with the default HTTPS port; every other environment uses the
     * staging host with port 9041.
     */
    private String getURL() {

        String http = "https";
        String ip = "banner-stg.example";
        String port = ":9041";
        String path = "/maam/banneropr/getSdkOperateBanner.do";
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            ip = "banner.example";
            port = "";
        }
        return http + "://" + ip + port + path;
    }

    //退出应用时重置本次生命周期内的展示标记
    public void exit(){
        // Clearing the flag lets addBannerView show a banner again after the app restarts its
        // lifecycle.
        mIsShowInAppLifecycle = false;
    }

}
