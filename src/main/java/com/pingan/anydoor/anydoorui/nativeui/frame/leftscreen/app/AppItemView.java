/*
 * Renders one app tile and switches it between an installed look and a download look, keeping that
 * choice in step with the real install status and with bus events. setViewData binds an AppInfo,
 * sets name and wrapped description, and loads images or parks their URLs in tags. It then asks
 * AppItemUtil for the install status and picks a state on the main thread. Each state sets the
 * state field and replaces the click listener. A tap then launches or installs the package, or
 * opens a download page or the progress bar. The per-package "_isLight" preference holds the last
 * shown state and is compared with the real status to decide when a tile flips.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.module.app.AnyDoorDownloadManager;
import com.pingan.anydoor.anydoorui.module.app.model.AppInfo;
import com.pingan.anydoor.anydoorui.module.app.model.ImgInfoVO;
import com.pingan.anydoor.anydoorui.nativeui.UIManager;
import com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.LeftScreenBusEvent;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.hfendecrypt.MD5Coder;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.Tools;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;
import com.pingan.anydoor.sdk.module.plugin.utils.OpenAppUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * App布局单个item
 * 
 */
public abstract class AppItemView extends RelativeLayout {
    private static final String TAG = AppItemView.class.getSimpleName();

    /**
     * Tile width in pixels, chosen in the constructor by screen width; setViewData subtracts the
     * side margins from it to get the description wrap width.
     */
    private int itemSize = 0;

    // 背景图标
    ImageView bgImage;

    /**
     * app名称
     */
    TextView nameText;

    /**
     * app描述信息
     */
    TextView descText;

    /**
     * 下载icon
     */
    ImageView downloadIcon;

    /**
     * 当前app信息
     */
    private AppInfo appInfo;

    /**
     * 0: 无下载按钮
     * 1: 有下载按钮
     */
    private int state;

    /**
     * 下载进度条
     */
    RoundProgressBar progressBar;

    /**
     * Icon view, filled from AppInfo.picSrc either at once or later from the icon_url tag.
     */
    ImageView iconImage;

    public AppItemView(Context context) {
        super(context);
        // Screens 720 px wide or more use rym_middle_size; narrower ones use the three-column
        // dimension.
        if (Tools.getScrenWidth(getContext()) >= 720) {
            itemSize = (int) getContext().getResources().getDimension(R.dimen.rym_middle_size);
        } else {
            itemSize = (int) getContext().getResources().getDimension(R.dimen.rym_middle_size_three_col);
        }
        // initLayout runs inside this constructor, before any subclass field initializers have
        // run, so a subclass must not rely on its own initialized fields there.
        initLayout();
    }

    /**
     * Runs from the constructor; the view fields of this class are read from setViewData onward.
     */
    protected abstract void initLayout();

    /**
     * True selects a 2.32-line budget for the description instead of 1.32.
     */
    protected abstract boolean isWideLayout();

    /**
     * Only the background goes through loadImage, so only a successful background load sets the
     * show_iamge tag to true.
     */
    public void loadImages(String iconUrl, String bgUrl) {
        PicManager.getIPAAnydoorPic().loadPic(getContext(), iconUrl, iconImage, null);
        loadImage(bgUrl,bgImage);
    }

    public void setViewData(final AppInfo info) {
        if (info == null)
            return;
        // 如果不变，不刷新
        if (this.appInfo != null && this.appInfo.equals(info)) {
            return;
        }
        this.appInfo = info;
        progressBar.setAppInfo(info);

        nameText.setText(info.appName);
        float nameMargin = getContext().getResources().getDimension(R.dimen.rym_appname_to_left);
        float lines = isWideLayout()? 2.32f : 1.32f ;
        // The wrap width is itemSize minus both margins; for example, itemSize 300 and nameMargin
        // 20 give 260 px.
        AppItemUtil.layoutText(new AppItemUtil.TextLayoutCallback() {
            @Override
            public void onTextLaidOut(final TextView view, final String text) {
                // The posted Runnable makes setText run on the main thread, whatever thread
                // layoutText calls back on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null)
                            view.setText(text);
                    }
                });
            }
        }, lines, descText, info.description, itemSize - 2 * nameMargin);

        // Only on screen 1 are images fetched now; on other screens the URLs are just stored as
        // view tags.
        if(ViewConfig.getInstance().getCurrentScreen() == 1){
            if (info != null) {
                loadImage(info.picSrc,iconImage);
            }
        }else{
            setTag(R.id.icon_url, info.picSrc);
        }
        setBackgroundColor(AppItemUtil.parseColor(info.bgColor));
        // Only the first background image is used, and a null first entry returns here, which also
        // skips the install-state check below.
        if (null != info.bgImgs && info.bgImgs.size() > 0) {
            ImgInfoVO vo = info.bgImgs.get(0);
            if (vo == null)
                return;
            if(ViewConfig.getInstance().getCurrentScreen() == 1){
                loadImage(vo.imgUrl,bgImage);
            }else{
                // False marks the background as not yet shown; loadImage flips the tag to true
                // after a successful load.
                setTag(R.id.show_iamge, false);
                setTag(R.id.bg_url, vo.imgUrl);
            }
        }

        // 检测安装状态，与上次记录的状态不一致时重置状态
        AppItemUtil.checkInstallState(new AppItemUtil.InstallStateCallback()
        {
            @Override
            public void onInstallState(final Boolean isLight)
            {
                new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 数据为空
                        if (null == info)
                        {
                            return;
                        }

                        // sdk_first_install defaults to true and is only read here, so while it is
                        // unset the tile always shows the real status and stores it.
                        if (PreferencesUtils.getBoolean(getContext(), "sdk_first_install", true))
                        {
                            // 第一次安装，就根据安装还是未安装去显示不同的状态
                            setState(isLight);
                            PreferencesUtils.putBoolean(getContext(), info.androidPkg + "_isLight", isLight);
                        }
                        else
                        {
                            boolean hasInstalledLastDialog = PreferencesUtils.getBoolean(getContext(), info.androidPkg + "_isLight", false);
                            // XOR is true when the stored flag differs from the real status. For
                            // example, stored false, now installed, tile off screen:
                            // setState(false) keeps the download look. The type 6 handler below
                            // flips only tiles that are on screen and then updates the flag.
                            if ((hasInstalledLastDialog ^ isLight) && !isOnScreen())
                            {
                                // 不在视窗内，且已安装状态有变化时，设置为相反状态
                                setState(!isLight);
                            }
                            else
                            {
                                setState(isLight);
                            }
                        }
                        
                    }
                });
            }
        }, info);
    }

    /**
     * True maps to the installed look and false to the download look; neither writes the
     * preference.
     */
    private void setState(boolean isLight)
    {
        if (isLight)
        {
            setInstalledState();
        }
        else
        {
            setDownloadState();
        }
    }

    /**
     * 设置app已安装状态
     */
    private void setInstalledState() {
        if (this == null)
            return;
        // State 0 makes the type 4 and 9 handlers ignore this tile, since they act only when state
        // is 1.
        state = 0;
        downloadIcon.setVisibility(View.INVISIBLE);
        nameText.setTextColor(Color.WHITE);
        descText.setTextColor(Color.WHITE);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> dataMap = new HashMap<String, String>();
                dataMap.put("TgtAppid", appInfo.appId);
                dataMap.put("Loc", appInfo.displayIndex);
                TDManager.setSDKLinkTalkData("下载中心", "已下载点击", dataMap);

                // An installed package is launched. Otherwise an APK already on disk must match
                // the MD5 stored under "<package>md5" before startInstall is called.
                if (OpenAppUtil.isAppInstalled(appInfo.androidPkg)) {
                    AnyDoorDownloadManager.getInstance().startLaunch(appInfo.androidPkg);
                } else {
                    if (AnyDoorDownloadManager.getInstance().apkAvailabe(
                            AnyDoorDownloadManager.getInstance().apkFilePath(
                                    appInfo.androidPkg))) {
                        String md5Store = PreferencesUtils.getString(
                                PAAnydoorInternal.getInstance().getContext(),
                                appInfo.androidPkg + "md5", "");
                        File file = new File(AnyDoorDownloadManager.getInstance()
                                .apkFilePath(appInfo.androidPkg));
                        String md5Cal = MD5Coder.getFileMD5(file);
                        // On a mismatch the file is deleted and the tile flips back to the
                        // download look. The stored flag is reset to false inside the flip, so the
                        // next check agrees with the shown state.
                        if (!md5Store.equals(md5Cal)) {
                            Toast.makeText(PAAnydoorInternal.getInstance().getContext(),
                                    "文件可能已经被修改,无法安装", Toast.LENGTH_SHORT).show();
                            file.delete();
                            FlipAnimator.with(AppItemView.this)
                                    .onFlip(new Runnable() {
                                        @Override
                                        public void run() {
                                            setDownloadState();
                                            PreferencesUtils.putBoolean(getContext(), appInfo.androidPkg + "_isLight", false);
                                        }
                                      })
                                    .start();
                            return;
                        }

                        AnyDoorDownloadManager.getInstance().startInstall(appInfo.androidPkg);
                    } else {
                        // No usable APK: the tile drops to the download look at once, without a
                        // flip and without changing the stored flag.
                        Logger.i(TAG, "出错");
                        setDownloadState();
                        Toast.makeText(AppItemView.this.getContext(),
                                AppItemView.this.getContext().getResources().getString(R.string.rym_packge_is_not_found), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * 设置app下载状态
     */
    private void setDownloadState() {
        if (this == null)
            return;
        // State 1 lets the type 4 and 9 handlers hide this tile's progress bar.
        state = 1;

        this.progressBar.setViewVisibility(View.INVISIBLE, false);
        this.downloadIcon.setVisibility(View.VISIBLE);
        // 0x99ffffff is white at alpha 0x99 (153 of 255), dimming the text of tiles that are not
        // installed.
        this.nameText.setTextColor(0x99ffffff);
        this.descText.setTextColor(0x99ffffff);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that ClickTimeSpanUtil sees within 1000 ms of the previous one are
                // ignored, including the tracking event.
                if (!ClickTimeSpanUtil.isFastDoubleClick(1000)) {
                    // A non-empty downloadUrl opens a download page; otherwise the in-tile
                    // progress bar handles the download.
                    if (appInfo.getDownloadUrl() != null && !"".equals(appInfo.getDownloadUrl())) {
                        Logger.d(TAG, appInfo.downloadUrl);
                        openDownloadPage(appInfo.downloadUrl, appInfo.displayIndex, appInfo.appId);
                    } else {
                        progressBar.showWithEvents();
                    }

                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("TgtAppid", appInfo.appId);
                    dataMap.put("Loc", appInfo.displayIndex);
                    TDManager.setSDKLinkTalkData("下载中心", "未下载点击", dataMap);
                }
            }
        });

    }

    /**
     *
     * @param event
     */
    public void onEventMainThread(LeftScreenBusEvent event) {
        // Types 1 to 3 match this tile by frontDisplayIndex, types 4 and 9 by appId, and type 6
        // re-checks every bound tile.
        switch (event.getType()) {
            // 下载进度
            case 1:
                AppInfo progressApp = (AppInfo) event.getParam();
                int progress = event.getIntParam();

                if (appInfo == null || progressApp == null)
                    return;
                if (this.appInfo.frontDisplayIndex.equals(progressApp.frontDisplayIndex)) {
                    // Progress values outside 0 to 100 are dropped.
                    if (progress >= 0 && progress <= 100)
                        this.progressBar.setProgress(progress);
                }

                break;
            // 下载完成直接安装
            case 2:
                AppInfo installApp = (AppInfo) event.getParam();

                if (this.appInfo == null || installApp == null)
                    return;
                if (this.appInfo.frontDisplayIndex.equals(installApp.frontDisplayIndex)) {
                    installApp();
                }

                break;
            // 翻转回下载状态
            case 3:
                AppInfo downloadApp = (AppInfo) event.getParam();

                if (this.appInfo == null || downloadApp == null)
                    return;
                if (this.appInfo.frontDisplayIndex.equals(downloadApp.frontDisplayIndex)) {
                    playFlipAnimation();
                }
                break;
            // 同一个app
            case 4:

                String packageName = (String) event.getParam();
                // The event parameter is compared with appId although it is read into packageName;
                // only the matching tile in download state with an idle progress bar hides it.
                if (this.appInfo == null || TextUtils.isEmpty(packageName) || !packageName.equals(appInfo.appId)) {
                    return;
                }

                // 点击中，不会更新状态
                if (1 == state && null != this.progressBar && !this.progressBar.isLoading()) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            // 其他app
            case 9:
                String otherAppId = (String) event.getParam();
                // Type 9 is the opposite of type 4: every other tile in download state with an
                // idle bar hides its progress bar.
                if (this.appInfo == null || TextUtils.isEmpty(otherAppId) || otherAppId.equals(appInfo.appId)) {
                    return;
                }

                if (1 == state && null != this.progressBar && !this.progressBar.isLoading()) {
                    this.progressBar.setVisibility(View.INVISIBLE);
                }
                break;
            case 6:
                // 数据为空
                if (null == this.appInfo)
                {
                    break;
                }
                
                // The stored flag is read before the asynchronous check and captured, so the
                // callback compares against the value from the time of the event.
                final boolean hasInstalledLastDialog = PreferencesUtils.getBoolean(getContext(), this.appInfo.androidPkg + "_isLight", false);
                
                AppItemUtil.checkInstallState(new AppItemUtil.InstallStateCallback()
                {

                    @Override
                    public void onInstallState(final Boolean isLight)
                    {
                        new Handler(Looper.getMainLooper()).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // 状态有变化、且在视窗内，才执行
                                if ((hasInstalledLastDialog ^ isLight) && isOnScreen()) {
                                    
                                    // 重置状态
                                    FlipAnimator.with(AppItemView.this)
                                        .onFlip(new Runnable() {
                                            @Override
                                            public void run() {
                                                setState(isLight);
                                                PreferencesUtils.putBoolean(getContext(), AppItemView.this.appInfo.androidPkg + "_isLight", isLight);
                                            }
                                          })
                                        .start();
                                }
                            }
                        });
                    }
                }, this.appInfo);
                
                break;

            default:

                break;
        }
    }

    /**
     * 播放翻转动画
     */
    private void playFlipAnimation() {
        // The tile turns edge-on (0 to -90 degrees), switches to the download look at that moment,
        // then turns back from 90 to 0. setDuration(500) applies to each child, giving about 1000
        // ms in total. The stored flag is not changed here.
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(this, "rotationY",
                0, -90);
        firstAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setDownloadState();
            }

        });
        ObjectAnimator secondAnimator = ObjectAnimator.ofFloat(this, "rotationY",
                90, 0);

        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(secondAnimator).after(firstAnimator);
        animatorSet.start();
    }

    /**
     * 安装应用
     */
    private void installApp() {
        // On screen, the flip shows the installed look and stores true, and the install starts
        // only after the animation ends. Off screen, the install starts at once and the flag is
        // left as it was.
        progressBar.setViewVisibility(View.INVISIBLE,false);

        // app在视窗内，设置安装应用时效果
        if (isOnScreen()) {
            FlipAnimator.with(this)
                    .onFlip(new Runnable() {
                           @Override
                           public void run() {
                               setInstalledState();
                               PreferencesUtils.putBoolean(
                                       getContext(),
                                       appInfo.androidPkg
                                               + "_isLight", true);
                           }
                       })
                    .onEnd(new Runnable() {
                          @Override
                          public void run() {
                              AnyDoorDownloadManager
                                      .getInstance()
                                      .startInstall(
                                              appInfo.androidPkg);
                          }
                      }).start();
        } else {
            // 不在视窗内
            AnyDoorDownloadManager.getInstance().startInstall(
                    appInfo.androidPkg);
        }
    }

    /**
     * 判断 app是否在视窗
     */
    private boolean isOnScreen() {
        // A tile counts as visible only when it is shown and its left edge in window coordinates
        // is greater than 0. A tile at x 0 or scrolled to x -50 counts as off screen.
        if (!this.isShown()) {
            return false;
        }

        final int[] ll = new int[2];
        this.getLocationInWindow(ll);
        return ll[0] > 0 ? true : false;

    }

    /**
     * @return: appInfo
     */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 打开二级界面
     *
     * @param downloadUrl
     */
    protected void openDownloadPage(String downloadUrl, String displayIndex, String tgtAppId) {
        // Any exception while opening is logged and swallowed. The exposure tracking event is sent
        // only if opening the plugin and showing the plugin view both succeed.
        try {
            PluginInfo pluginInfo = new PluginInfo();
            pluginInfo.setUrl(downloadUrl);
            ADOpenPluginManager.getInstance().openPlugin(pluginInfo);
            UIManager.getInstance().getAnydoorView().showMainScreenPluginView(-1, true);

            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("URL", downloadUrl);
            dataMap.put("TgtAppId", tgtAppId);
            dataMap.put("Loc", displayIndex);
            TDManager.setSDKLinkTalkData("下载中心", "下载页面曝光", dataMap);

        } catch (Exception e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows the window attachment, so detached tiles receive no bus events;
        // onEventMainThread is the handler.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Successful loads set the show_iamge tag to true on the main thread; failures leave the tag
     * unchanged.
     */
    private void loadImage(String url, ImageView imageView) {
        PicManager.getIPAAnydoorPic().loadPic(getContext(), url , imageView, new IPicCallBack() {
            @Override
            public void onPicLoadSuccess(Drawable drawable) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AppItemView.this.setTag(R.id.show_iamge, true);
                    }
                });
            }

            @Override
            public void onPicLoadFaild() {
            }
        });
    }
}
