/*
 * Base vertical LinearLayout for ad booths. Its constructor builds the subclass content through
 * initView(), and it owns the single event model from which every show and click report is built.
 * Subclasses receive data through setADData, either from their own code or from startLoading,
 * which requests their booth code and passes the first match, or null on any failure. Before each
 * report, fillEventModel copies the creative's tracking fields, the view size and an SPM key into
 * the event model. dispatchTouchEvent adds touch coordinates, and baseClick opens the landing page
 * last filled in.
 */
package com.ixrovo.advertmodule.newData.base;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixrovo.advertmodule.R;
import com.ixrovo.advertmodule.newData.ADEventUtils;
import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADApiRequest;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.advertmodule.util.ADUtils;
import com.ixrovo.healthmodulebridge.ServiceManager;
import com.ixrovo.support.logger.PajkLogger;

import java.util.Arrays;
import java.util.List;

public abstract class BaseAdsView extends LinearLayout {

    /**
     * 广告相关Api应用的Context
     */
    protected Context mADContext;

    /**
     * inflater 广告相关Api应用的inflater
     */
    protected LayoutInflater mInflater;

    /**
     * 广告坑位Api请求器
     */
    private ADApiRequest mApiRequest;

    /**
     * Scrolling ancestor found by subclasses and used for their on-screen exposure checks.
     */
    protected View parent = null;
    /**
     * 轮播广告坑位默认背景图
     */
    protected int mDefaultImg = R.color.ad_default_color;


    /**
     * Parts A to D are joined with dots into the SPM key in fillEventModel, where empty C and D
     * get defaults.
     */
    protected String mSPMKeyPartA = "ad";
    /**
     * spm key
     */
    protected String mSPMKeyPartB = "adpage";

    protected String mSPMKeyPartC = "";

    public BaseAdsView(Context context) {
        super(context);
        initView(context);
    }

    public BaseAdsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseAdsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 获取坑位id
     *
     * @return 具体的坑位id
     */
    protected abstract String getBoothCode();

    /**
     * 子类View复写这个方法去设置布局实现效果.
     *
     * @return 子类View的实现
     */
    protected abstract View initView();

    /**
     * 获取到广告数据后,需要这个方法实现广告如何去展现
     *
     * @param matched 动态数据返回的数据模型
     */
    protected abstract boolean setADData(ADNewModel.Api_ADROUTER_AdMatched matched, boolean needRefresh);

    /**
     * One model reused for every event; each fill overwrites its fields.
     */
    private ADNewModel.NewEventModel eventModel;

    protected String mSPMKeyPartD = "";

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // Context and inflater must be set before initView(), which uses them. Inflating from the
        // application context leaves views without the activity's theme.
        this.mADContext = context.getApplicationContext();
        mInflater = LayoutInflater.from(mADContext);
        // 初始化子类View内容
        addView(initView());

        // eventModel is created after initView(), so it is null while the subclass builds its
        // views; getBoothCode() runs here, before subclass fields are initialized.
        eventModel = new ADNewModel.NewEventModel(mADContext, getBoothCode());
    }

    protected void changeBoothCode(String boothCode) {
        // fillEventModel keeps any non-empty booth code, so this value persists across later
        // events.
        eventModel.boothCode = boothCode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Coordinates are recorded before children handle the event, so a click fired on ACTION_UP
        // already sees both down and up positions.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (eventModel != null) {
                    eventModel.setDownCoordinate(event.getX(), event.getY());
                    eventModel.setScreenDownCoordinate(event.getRawX(), event.getRawY());
                }
                break;
            case MotionEvent.ACTION_UP:
                if (eventModel != null) {
                    eventModel.setUpCoordinate(event.getX(), event.getY());
                    eventModel.setScreenUpCoordinate(event.getRawX(), event.getRawY());
                }

                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置广告标签,只有AD类型为1时显示
     *
     * @param tagView  标签View
     * @param creative 广告模型
     */
    protected void setTagData(View tagView, ADNewModel.Api_ADROUTER_Creative creative) {
        // The tag shows only for adType 1; a null creative hides it.
        if (tagView == null) {
            return;
        }

        if (creative == null) {
            tagView.setVisibility(View.GONE);
            return;
        }

        if (creative.adType != 1) {
            tagView.setVisibility(View.GONE);
            return;
        }

        tagView.setVisibility(View.VISIBLE);
    }

    /**
     * 广告点击事件回调
     */
    protected boolean baseClickEvent(ADNewModel.Api_ADROUTER_Creative creative, int position) {
        // Filled first so the model sent describes this creative and position.
        fillEventModel(creative, position, true);
        return ADEventUtils.sendClickEvent(eventModel);
    }

    /**
     * 广告展现回调
     */
    protected boolean baseShowEvent(ADNewModel.Api_ADROUTER_Creative creative, int position) {
        fillEventModel(creative, position, false);
        return ADEventUtils.sendShowEvent(eventModel);
    }

    /**
     * 落地页链接为空时不执行点击跳转
     */
    protected void baseClick() {
        // An empty landing page is only logged; no navigation happens.
        if (null != eventModel && !TextUtils.isEmpty(eventModel.landingPage)) {
            ADUtils.executeClickAction(eventModel);
        } else {
            ADUtils.adLog("boothCode: " + getBoothCode() + " click failed by eventModel.landingPage is empty");
        }
    }

    /**
     * 根据资源Id获取对应的Dp
     */
    protected int getDp(int resId) {
        try {
            // Returns a pixel offset truncated to int, and 0 when the resource is missing.
            return mADContext.getResources().getDimensionPixelOffset(resId);
        } catch (Resources.NotFoundException e) {
            ADUtils.adLogError(e.toString());
            return 0;
        }
    }


    /**
     * 获取广告请求器
     */
    protected ADApiRequest getApiRequester() {
        // One requester is created lazily per view and reused.
        if (mApiRequest == null) {
            mApiRequest = new ADApiRequest(mADContext);
        }
        return mApiRequest;
    }

    /**
     * 自己请求接口,所以必须保证请求回来的数据,一定绑定的该View
     */
    protected void startLoading() {
        startLoading(null);
    }

    protected void startLoading(final OnADResultListener listener) {
        // Requests only this booth's code and uses only the first entry of the response.
        getApiRequester().request(Arrays.asList(getBoothCode()), new OnADResultListener() {
            @Override
            public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse response) {
                if (response == null || response.adResponse == null || response.adResponse.size() <= 0) {
                    // Passing null lets the subclass show its empty state; the caller's listener
                    // gets an error instead of onSuccess.
                    setADData(null, true);
                    if (listener != null)
                        listener.onError("Api_ADROUTER_AdAppResponse is null, " + String.valueOf(response));
                    return;
                }

                ADNewModel.Api_ADROUTER_AdMatched data = response.adResponse.get(0);
                // A match without a booth is treated the same as no match.
                if (data == null || data.booth == null) {
                    setADData(null, true);
                    if (listener != null)
                        listener.onError("Api_ADROUTER_AdMatched is null, " + String.valueOf(data));
                    return;
                }
                setADData(data, true);
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(String message) {
                ADUtils.adLog(message);
                setADData(null, true);
                if (listener != null) listener.onError(message);
            }
        });
    }

    /**
     * 填充广告点击/显示回调Model
     */
    protected void fillEventModel(ADNewModel.Api_ADROUTER_Creative creative, int position, boolean isClicked) {
        if (eventModel == null || creative == null) {
            return;
        }

        eventModel.isClick = isClicked;
        // Flags are copied as they stand before the caller updates them after sending.
        eventModel.isClicked = creative.isClicked;
        eventModel.isShowed = creative.isShowed;
        eventModel.position = position;

        eventModel.traceId = creative.traceId;
        eventModel.dspId = creative.dspId;
        eventModel.frameNo = creative.frameNo;
        eventModel.landingPage = creative.landingPage;
        eventModel.dspMonitor = creative.dspMonitor;
        eventModel.thirdMonitors = creative.thirdMonitors;
        eventModel.price = creative.price;
        eventModel.keyword = creative.keyword;
        eventModel.sellMode = creative.sellMode;
        eventModel.queryKeyword = creative.queryKeyword;
        eventModel.spuId = creative.spuId;
        eventModel.intelMatch = creative.intelMatch;
        eventModel.adTrace = creative.adTrace;

        eventModel.deeplink = creative.deeplink;

        try {
            // Size at fill time; both are 0 before the first layout.
            eventModel.width = getWidth();
            eventModel.height = getHeight();
            PajkLogger.log("jorin -- fillEventModel  width=" + getWidth() + ", height=" + getHeight());
        } catch (Exception ignored) {
        }

        //eventModel.boothCode统一在此初始化复用
        if (TextUtils.isEmpty(eventModel.boothCode)) {
            // Filled only when empty, so a code set by changeBoothCode is kept.
            eventModel.boothCode = getBoothCode();
        }

        //如果继承层未设置SPMString则使用boothCode设置
        String mSPMKeyPartCTemp = TextUtils.isEmpty(mSPMKeyPartC) ? ("ad_" + eventModel.boothCode) : mSPMKeyPartC;
        String mKeyPartD = TextUtils.isEmpty(mSPMKeyPartD) ? ((eventModel.position + 1) + "") : mSPMKeyPartD;

        // With defaults, booth code home and position 0 give ad.adpage.ad_home.1; the default D
        // part is the position plus one.
        eventModel.spmEventKey = mSPMKeyPartA + "."
                + mSPMKeyPartB + "."
                + mSPMKeyPartCTemp + "."
                + mKeyPartD;
    }

    public ADNewModel.NewEventModel getEventModel() {
        return eventModel;
    }


    /**
     * 设置自定义SPM A位
     *
     * @param spmKeyPart 自定义A位，若传值为空，则使用默认A位
     */
    protected void setSPMKeyPartA(String spmKeyPart) {
        // Empty input is ignored, so a part cannot be cleared back to empty; the same holds for B,
        // C and D.
        if (TextUtils.isEmpty(spmKeyPart)) {
            return;
        }

        mSPMKeyPartA = spmKeyPart;
    }

    /**
     * 设置自定义SPM B位
     *
     * @param spmKeyPart 自定义B位，若传值为空，则使用默认B位
     */
    protected void setSPMKeyPartB(String spmKeyPart) {
        if (TextUtils.isEmpty(spmKeyPart)) {
            return;
        }

        mSPMKeyPartB = spmKeyPart;
    }

    /**
     * 设置自定义SPM C位
     *
     * @param spmKeyPart 自定义C位，若传值为空，则使用默认C位 "ad_" + boothCode
     */
    protected void setSPMKeyPartC(String spmKeyPart) {
        if (TextUtils.isEmpty(spmKeyPart)) {
            return;
        }

        mSPMKeyPartC = spmKeyPart;
    }

    /**
     * 设置自定义SPM D位
     *
     * @param spmKeyPart 自定义D位，若传值为空，则使用默认D位
     */
    protected void setSPMKeyPartD(String spmKeyPart) {
        if (TextUtils.isEmpty(spmKeyPart)) {
            return;
        }

        mSPMKeyPartD = spmKeyPart;
    }

    /**
     * 显示图片，加载、缓存对应第三方控件框架分离
     *
     * @param picSize 图片尺寸
     */
    protected void displayImage(ImageView imageView, ADNewModel.Api_ADROUTER_Creative creative, String picSize) {
        if (creative == null) {
            return;
        }
        // Only the first material's URL is used; with no usable material the URL stays empty.
        String imageUrl = "";
        List<ADNewModel.Api_ADROUTER_Material> materials = creative.materials;
        if (materials != null && materials.size() > 0 && materials.get(0) != null) {
            imageUrl = materials.get(0).url;
        }
        // ADUtils.isGifImage picks the animated or static loader; mDefaultImg is passed to both.
        if (ADUtils.isGifImage(creative)) {
            ServiceManager.get().getImageService().displayGifImage(getContext(), imageView, imageUrl, picSize, mDefaultImg);
        } else {
            ServiceManager.get().getImageService().displayImage(getContext(), imageView, imageUrl, picSize, mDefaultImg);
        }
    }


    /**
     * 动态模板设置下坑位默认背景色
     */
    protected void setItemDefaultImg(int defaultId) {
        // Affects only images displayed afterwards; the banner's default image is read once in its
        // initView.
        mDefaultImg = defaultId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
