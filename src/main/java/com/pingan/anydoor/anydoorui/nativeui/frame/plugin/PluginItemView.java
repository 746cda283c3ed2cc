/*
 * A single plugin tile built as a custom ViewGroup. A full-size ZoomImageView is the background,
 * with a title and a detail line at a fixed offset on top, and an optional version label, badge
 * and marquee added through public methods. setData stores the PluginInfo as the view's tag, and
 * the event handler, onAttachedToWindow and onClick read it back from there. The detail line shows
 * first and, if the plugin's scroll switch is "Y", gives way to a marquee after 3 seconds. Clicks
 * are debounced, reported to TalkingData and then open the plugin.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.plugin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.utils.BadgeView;
import com.pingan.anydoor.anydoorui.nativeui.utils.ColorTools;
import com.pingan.anydoor.anydoorui.nativeui.utils.ScrollTextView;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.ParamInfoInternal;
import com.pingan.anydoor.sdk.common.configure.AnydoorConfigConstants;
import com.pingan.anydoor.sdk.common.preference.PreferencesUtils;
import com.pingan.anydoor.sdk.common.talkingdata.TDManager;
import com.pingan.anydoor.sdk.common.utils.ClickTimeSpanUtil;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.bizmsg.ADCommonBusinessManager;
import com.pingan.anydoor.sdk.module.bizmsg.model.BizData;
import com.pingan.anydoor.sdk.module.pic.IPicCallBack;
import com.pingan.anydoor.sdk.module.pic.PicManager;
import com.pingan.anydoor.sdk.module.plugin.ADOpenPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 单个插件的视图
 */
public class PluginItemView extends ViewGroup implements View.OnClickListener {

    /**
     * Holds the first background image URL of the most recent plugin that had one;
     * setItemBackGround reads it to decide whether to load an image.
     */
    private String bgImageUrl = "";
    /**
     * Top-left corner of the title in pixels; the detail line is placed directly below the title
     * and shares the same left edge.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private TextView titleView;
    private TextView detailView;
    private TextView versionView;
    private ZoomImageView iconView;
    private ScrollTextView scrollTextView;

    /**
     * The current detail color and text, which detailRunnable reads when it runs so that it shows
     * the latest values.
     */
    private int detailColor;
    private String detailText;
    /**
     * The pending switch from detail to marquee, kept so a later setPluginData can remove it
     * before posting a new one.
     */
    private Runnable detailRunnable;

    private BadgeView badgeView;

    /**
     * Subtracted on both sides of the measured width in ellipsizeText to get the space that text
     * may fill.
     */
    private int sidePadding;//文字单侧的边距

    /**
     * x and y become the title offset and titlePadding becomes sidePadding; initViews creates the
     * background, detail and title views.
     */
    public PluginItemView(Context context, int x, int y, int titlePadding) {
        super(context);
        initViews(context, x, y, titlePadding);
    }

    /**
     * Adds a red-on-white label that onLayout pins to the bottom-left corner; an empty string
     * gives a label with no text.
     */
    public void setVersionView(String versionStr) {
        versionView = new TextView(getContext());
        versionView.setTextColor(Color.RED);
        if (!TextUtils.isEmpty(versionStr)) {
            versionView.setText(versionStr);
        }
        versionView.setBackgroundColor(Color.WHITE);
        addView(versionView);
    }

    /**
     * The badge starts hidden; setData and event type 50 then show or hide it from the "zjzxNum"
     * preference.
     */
    public void addBadgeView() {
        badgeView = new BadgeView(getContext());
        badgeView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(badgeView, lp);
    }

    /**
     * The first call creates the marquee with the detail text size and adds it; later calls reuse
     * it, update the text and color, restart scrolling and show it.
     */
    public void showScrollText(String content, int color) {
        if (scrollTextView == null) {
            scrollTextView = new ScrollTextView(getContext(), content, color, PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugindefault_detail_size));
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(scrollTextView, lp);
        } else {
            scrollTextView.setTextAndColor(content, color);
            scrollTextView.setStop(false);
            scrollTextView.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing until showScrollText has created the marquee.
     */
    private void hideScrollText() {
        if (scrollTextView != null) {
            scrollTextView.setStop(true);
            scrollTextView.setVisibility(GONE);
        }
    }

    /*控制跑马灯的开始和停止*/
    public void setScrollTVStop(final boolean stop) {
        // Stopping takes effect at once, while restarting is delayed 3 seconds by a runnable
        // posted on this view that is not kept for removal.
        if (scrollTextView != null) {
            if (stop) {
                scrollTextView.setStop(stop);
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollTextView.setStop(stop);
                    }
                }, 3000);//3秒后跑马灯开始
            }
        }
    }

    /**
     * 获取图标控件
     */
    public ImageView getImageView() {
        // Returns the background view, which loadBackground uses as the image target.
        if (iconView != null) {
            return iconView;
        }

        return null;
    }

    /**
     * 设置label和数据，设置背景
     */
    public void setData(PluginInfo info) {
        // A null plugin leaves the tile showing whatever it showed before.
        if (info == null) {
            return;
        }
        // The tag is the only place the view keeps its plugin; the event handler and
        // onAttachedToWindow cast it back to PluginInfo.
        setTag(info);//点击事件带这个参数
        setItemBackGround(info);
        setPluginData(info);
        // The badge shows only when this shared-preference flag is true, and it defaults to false.
        boolean zjzxNum = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "zjzxNum", false);
        setBadgeView(zjzxNum);
    }

    private void setBadgeView(boolean zjzxNum) {
        if (badgeView != null) {
            if (!zjzxNum) {
                badgeView.setVisibility(GONE);
            } else {
                badgeView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 根据插件事件更新角标和文字
     */
    public void onEventMainThread(PluginBusEvent event) {
        // Type 50 refreshes the badge, type 3 reapplies business titles when business data exists
        // for this plugin, and type 1 restores the plugin's own title and detail; other types are
        // ignored.
        switch (event.getType()) {
            case 50:
                boolean zjzxNum = PreferencesUtils.getBoolean(PAAnydoorInternal.getInstance().getContext(), "zjzxNum", false);
                setBadgeView(zjzxNum);
                break;
            case 3:
                // Expects the event parameter to be a non-null String plugin id.
                String bizId = (String) event.getParam();
                PluginInfo pluginInfo = (PluginInfo) getTag();
                // Only the tile whose pluginUid equals the event id is refreshed.
                if (pluginInfo != null && hasBizData(pluginInfo) && bizId.equals(pluginInfo.pluginUid)) {
                    setPluginData(pluginInfo);
                }
                break;
            case 1:
                bizId = (String) event.getParam();
                pluginInfo = (PluginInfo) getTag();
                // Here the id may also be "ALL", which refreshes every attached tile that has
                // business data.
                if (pluginInfo != null
                        && ADCommonBusinessManager.getInstance().containsBizDataById(pluginInfo.pluginUid)
                        && (bizId.equals(pluginInfo.pluginUid) || "ALL".equals(bizId))) {
                    updateTexts(pluginInfo);
                }
                break;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so events reach the tile only while it
        // is attached.
        EventBus.getDefault().register(this);
        // Detaching clears the background, so it is rebuilt here from the tag; before setData the
        // tag is null and setItemBackGround returns at once.
        setItemBackGround((PluginInfo) getTag());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        //重置背景
        if (iconView != null) {
            // Clears the background color or image; onAttachedToWindow puts it back.
            iconView.setBackgroundDrawable(null);
        }
        removeCallbacks(null);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams paras) {
        // A null argument is ignored, and the existing layout params stay in place.
        if (paras == null) {
            return;
        }
        super.setLayoutParams(paras);
        //设置背景大小
        if (iconView != null) {
            // Passes the tile height to the background so that loaded bitmaps are scaled to fill
            // it.
            iconView.setImgviewHeight(paras.height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A measure spec of 0 is UNSPECIFIED with size 0, so each child takes its natural size.
        detailView.measure(0, 0);
        titleView.measure(0, 0);
        if (iconView != null) {
            iconView.measure(0, 0);
        }
        if (versionView != null) {
            versionView.measure(0, 0);
        }
        if (scrollTextView != null) {
            scrollTextView.measure(0, 0);
        }
        if (badgeView != null) {
            badgeView.measure(0, 0);
        }
        // The tile's size comes straight from its layout params, which must hold pixel sizes and
        // not WRAP_CONTENT or MATCH_PARENT, because those constants are negative.
        setMeasuredDimension(getLayoutParams().width, getLayoutParams().height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        if (iconView != null) {
            // The background covers the whole tile behind the texts.
            iconView.layout(0, 0, width, height);
        }
        int titleWidth = titleView.getMeasuredWidth();
        int titleHeight = titleView.getMeasuredHeight();
        titleView.layout(offsetX, offsetY, offsetX + titleWidth, offsetY + titleHeight);
        if (versionView != null) {
            int versionWidth = versionView.getMeasuredWidth();
            int versionHeight = versionView.getMeasuredHeight();
            // The version label sits in the bottom-left corner at its natural size.
            versionView.layout(0, height - versionHeight, versionWidth, height);
        }
        int detailWidth = detailView.getMeasuredWidth();
        int detailHeight = detailView.getMeasuredHeight();
        detailView.layout(offsetX, offsetY + titleHeight, offsetX + detailWidth, offsetY + titleHeight + detailHeight);

        if (scrollTextView != null) {
            int w = getMeasuredWidth();
            // The marquee spans the full width at the detail line's top and is a fixed 60 px tall.
            scrollTextView.layout(0, offsetY + titleHeight, w, offsetY + titleHeight + 60);
        }
        if (badgeView != null) {
            int badgeWidth = badgeView.getMeasuredWidth();
            int badgeHeigth = badgeView.getMeasuredHeight();
            // For example, a 20x20 badge on a 200 px wide tile gives left 172, top 10, right 192
            // and bottom 30, so it sits near the top-right corner, inset by 0.4 of its width.
            int rl = (int) (width - 1.4 * badgeWidth);
            int rt = (int) (0.5 * badgeHeigth);
            int rr = (int) (width - 0.4 * badgeWidth);
            int rb = (int) (0.5 * badgeHeigth + badgeHeigth);
            badgeView.layout(rl, rt, rr, rb);
            Logger.d("sobin-tag", "sobin" + width + "/" + height + "/" + badgeWidth + "/" + badgeHeigth);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // A click that ClickTimeSpanUtil counts as a fast repeat within the 2000 span is dropped
        // before it is reported or opened.
        if (ClickTimeSpanUtil.isFastDoubleClick(2000)) {
            return;
        }
        // Reads the plugin from the clicked view's tag; a view without one is ignored.
        PluginInfo item = (PluginInfo) v.getTag();
        if (item == null) {
            return;
        }

        String location = "";
        // Screen 3 is reported as "右屏", screen 2 as "主页面", and any other screen gives an empty
        // entry label.
        int currentScreen = ViewConfig.getInstance().getCurrentScreen();
        if (currentScreen == 3) {
            location = "右屏";
        } else if (currentScreen == 2) {
            location = "主页面";
        }
        // The report is sent before the plugin opens.
        reportClick(item, location);

        //点击打开插件
        ADOpenPluginManager.getInstance().openPlugin(item);
    }

    /**
     * 埋点上报（点击打开）
     *
     * @param item
     * @param cls  点击入口（包括右屏  主页面  换一换）
     */
    private void reportClick(PluginInfo item, String cls) {
        // Builds the click event's attributes; cls, the entry label, and "Loc" may be overwritten
        // below.
        Map<String, String> MapData = new HashMap<String, String>();
        MapData.put("PluginId", item.getPluginUid());
        MapData.put("IdeaId", item.getIdeaId());
        MapData.put("Category", AnydoorConfigConstants.getClassTypeStr());
        MapData.put("Loc", item.getLoc());
        // Only clicks that do not start as "右屏" are reclassified. In grid mode, a plugin with
        // isSwitch becomes "换一换" with switchMutLoc as Loc.
        if (!"右屏".equals(cls)) {
            if (!ViewConfig.getInstance().getSingleLine()) {
                if (item.isSwitch) {
                    cls = "换一换";
                    MapData.put("Loc", "" + item.switchMutLoc);
                }
            } else if (ViewConfig.getInstance().getSingleLine()) {

                //换一换插件列表中有该插件 && 最初显示的插件列表中没有该插件
                try {
                    // In single-line mode, a plugin found only in the switch list becomes "换一换"
                    // with switchSingleLoc. Otherwise a loc at or past the size of the initial
                    // list becomes "右屏": with 4 initial plugins, loc "5" qualifies and loc "2"
                    // does not.
                    if (ViewConfig.getInstance().getPluginSwitchInfos().contains(item)
                            && !ViewConfig.getInstance().getPluginInfos().contains(item)) {
                        cls = "换一换";
                        MapData.put("Loc", "" + item.switchSingleLoc);
                    } else {
                        if (Integer.parseInt(item.loc) >= ViewConfig.getInstance().getPluginInfos().size()) {
                            //位置在最初显示的插件之后
                            cls = "右屏";
                            MapData.put("CategoryType", item.getCategoryType());
                        }
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }

            }
        }

        // Records the layout mode, "line" for single-line and "square" otherwise.
        if (ViewConfig.getInstance().getSingleLine()) {
            MapData.put("Model", "line");
        } else {
            MapData.put("Model", "square");
        }
        MapData.put("DataFrom", item.dataFrom);
        MapData.put("PluginTitle", item.title);
        MapData.put("OpenMode", item.openMode);

        //给插件重置 TalkingdataID
        TDManager.resetPLuginLinkId(item.getPluginUid());

        // The current page title is attached only when it is non-empty.
        if (!TextUtils.isEmpty(ParamInfoInternal.getInstance().currentPageTitle)) {
            MapData.put("AppView", ParamInfoInternal.getInstance().currentPageTitle);
        }
        // The entry label becomes the event's category, under the event name "插件点击".
        TDManager.setSDKPluginLinkTalkData(cls, "插件点击", MapData);
    }

    /**
     * 设置标题和详情
     */
    private void setPluginData(PluginInfo info) {
        if (info == null) {
            return;
        }
        String disTitle = null;
        String disSubTitle = null;
        BizData bizData = null;
        try {
            // Business data for this plugin id overrides the title and subtitle; if the lookup
            // fails, the plugin's own texts are used.
            bizData = ADCommonBusinessManager.getInstance().getBizDataById(info.getPluginUid());
        } catch (Exception e) {
            Logger.e("PluginItem", "Exception=" + e.toString());
        }
        if (bizData != null) {
            disTitle = bizData.getDisTitle();
            disSubTitle = bizData.getDisSubTitle();
        }
        // When the business title is empty, the plugin's own title is used.
        if (TextUtils.isEmpty(disTitle)) {
            disTitle = info.getTitle();
        }
        if (titleView != null) {
            // An empty title leaves the previous text in place; a non-empty one is cut to fit the
            // tile width.
            if (!TextUtils.isEmpty(disTitle)) {
                disTitle = ellipsizeText(disTitle, titleView);
                titleView.setText(disTitle);
            }
            if (!TextUtils.isEmpty(info.getTitleColor())) {
                // Unlike the detail color, no fallback is applied if the title color fails to
                // parse.
                titleView.setTextColor(ColorTools.parseRGBColor(info.titleColor));
            }
        }

        // The business subtitle wins; otherwise the plugin's detail is used.
        detailText = !TextUtils.isEmpty(disSubTitle) ? disSubTitle : info.getDetail();
        //设置detail
        detailColor = getResources().getColor(R.color.rym_white);
        if (!TextUtils.isEmpty(info.getDetailColor())) {
            detailColor = ColorTools.parseRGBColor(info.detailColor);
            // A parse result of -1 falls back to the white resource color.
            if (detailColor == -1) {
                detailColor = getResources().getColor(R.color.rym_white);
            }
        }

        // Unlike detailText and detailColor, the switch is captured when the runnable is posted,
        // so a later change to the plugin has no effect on a pending run.
        final String scrollSwitch = info.getScrollSwitch();

        if (detailView != null) {
            if (!TextUtils.isEmpty(detailText)) {
                detailText = ellipsizeText(detailText, detailView);
                detailView.setText(detailText);
            }
            detailView.setTextColor(detailColor);

            // Each call resets the cycle by showing the detail line, hiding the marquee and
            // restarting the 3 second delay.
            detailView.setVisibility(VISIBLE);//先显示详情，停3秒后隐藏详情，播跑马灯
            hideScrollText();
            // The runnable reads detailText and detailColor when it runs, not when it is posted. A
            // second call within 3 seconds cancels the pending runnable and posts its own.
            removeCallbacks(detailRunnable);
            detailRunnable = new Runnable() {
                @Override
                public void run() {
                    if ("Y".equals(scrollSwitch)) {
                        detailView.setVisibility(GONE);
                        showScrollText(detailText, detailColor);
                    }
                }
            };
            postDelayed(detailRunnable, 3000);
        }

    }

    /**
     * 按长度截取显示文字
     */
    private String ellipsizeText(String text, TextView view) {
        // Cuts text, with no ellipsis character, to about the longest prefix that fits the tile
        // width minus 2 * sidePadding. It guesses an index in proportion to the widths, then moves
        // one step down or up. For example, with 10 characters measuring 200 px and 150 px free,
        // it tries 7; it returns 6 if 7 is too wide, 8 if 8 still fits, and 7 otherwise.
        try {
            if (text == null) {
                return "";
            }
            if (view == null) {
                return text;
            }

            float textSize = view.getTextSize();
            Paint textPaint = new Paint();
            textPaint.setTextSize(textSize);
            float originlWidth = textPaint.measureText(text);
            // Text that measures no width, such as an empty string, returns "".
            if (originlWidth <= 0) {
                return "";
            }
            // measure runs this view's onMeasure, which reads the layout params; if they are
            // missing, the exception is caught and the text is returned uncut.
            this.measure(0, 0);
            float width = (float) getMeasuredWidth() - sidePadding * 2;
            if (originlWidth <= width) {
                return text;
            } else {
                float rightProp = width / originlWidth;
                int rightIndex = (int) (rightProp * text.length());
                float rightIndexWidth = textPaint.measureText(text.substring(0, rightIndex));
                if (rightIndexWidth > width) {
                    rightIndex = rightIndex - 1;
                    return text.substring(0, rightIndex);
                } else if (rightIndex + 1 <= text.length() && textPaint.measureText(text.substring(0, rightIndex + 1)) <= width) {
                    rightIndex = rightIndex + 1;
                    return text.substring(0, rightIndex);
                } else {
                    return text.substring(0, rightIndex);
                }
            }

        } catch (Exception e) {
            // Any exception, including a negative index when the padding exceeds the width, is
            // logged and the original text is returned.
            Logger.e("PluginItem", e.toString());
        }
        return text;
    }

    /**
     * 设置背景
     *
     * @param info :plugin
     */
    private void setItemBackGround(PluginInfo info) {
        if (info == null) {
            return;
        }

        if (iconView == null) {
            return;
        }

        List<String> bgImages = info.getBgImgs();
        if (bgImages != null && bgImages.size() > 0) {
            // Only the first background image is used.
            bgImageUrl = bgImages.get(0);
        }

        // Clears the old image, and on API 16 and above the old background too, so a reused tile
        // does not show the previous plugin's picture.
        iconView.setImageDrawable(null);

        // 16及以上清除背景
        if (Build.VERSION.SDK_INT >= 16) {
            iconView.setBackground(null);
        }

        //设置默认颜色和转换颜色
        iconView.setBackgroundColor(ColorTools.parseRGBColor(info.iconColor));

        // Only URLs whose lowercase form contains "http" are loaded.
        if (!TextUtils.isEmpty(bgImageUrl) && bgImageUrl.toLowerCase(Locale.CHINA).contains("http")) {
            loadBackground(bgImageUrl, info.getColSpan(), info.getIconColor());
        }
    }

    private void loadBackground(String imageUrl, String colSpan, String bgColor) {
        // Nothing loads when either the URL or colSpan is empty.
        if (TextUtils.isEmpty(imageUrl) || TextUtils.isEmpty(colSpan)) {
            return;
        }

        final ImageView backgroundView = getImageView();
        // The loader draws into the background view; on success the solid color behind the image
        // is made transparent.
        PicManager.getIPAAnydoorPic().loadPic(getContext(), imageUrl, backgroundView, new IPicCallBack() {
            @Override
            public void onPicLoadSuccess(Drawable drawable) {
                // Posted to the main looper so the view change runs on the UI thread, whichever
                // thread the callback uses.
                Handler handler_t = new Handler(Looper.getMainLooper());
                handler_t.post(new Runnable() {
                    @Override
                    public void run() {
                        if (backgroundView != null) {
                            backgroundView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    }
                });
            }

            @Override
            public void onPicLoadFaild() {

            }
        });
    }

    /**
     * True only when the plugin has a non-null id that the business manager holds data for.
     */
    private boolean hasBizData(PluginInfo pluginInfo) {
        return pluginInfo != null
                && pluginInfo.pluginUid != null
                && ADCommonBusinessManager.getInstance().containsBizDataById(pluginInfo.pluginUid);
    }

    /**
     * Uses the plugin's own title and detail, not the business texts, cut to fit; an empty field
     * leaves the current text.
     */
    private void updateTexts(PluginInfo pluginInfo) {
        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.title)) {
            String title = ellipsizeText(pluginInfo.title, titleView);
            titleView.setText(title);
        }
        if (pluginInfo != null && !TextUtils.isEmpty(pluginInfo.detail)) {
            String detail = ellipsizeText(pluginInfo.detail, detailView);
            detailView.setText(detail);
        }
    }

    private void initViews(Context context, int x, int y, int titlePadding) {
        int whiteColor = getResources().getColor(R.color.rym_white);
        offsetX = x;
        offsetY = y;
        sidePadding = titlePadding;

        detailView = new TextView(context);
        detailView.setTextColor(whiteColor);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_PX, PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugindefault_detail_size));

        float defaultTitleSize = PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugindefault_title_size);
        int screenPxWidth = ViewTools.getScreenWidth(context);
        float profitTitlsSize = defaultTitleSize;
        float screenDpWidth = ViewTools.px2dip(context, screenPxWidth);

        // The title size becomes 26 px only when the screen is between 450 and 600 px wide and
        // between 358 and 370 dp wide; for example, 540 px at density 1.5 is 360 dp.
        if (screenPxWidth < 600 && screenPxWidth > 450 && screenDpWidth > 358.0 && screenDpWidth < 370.0) {
            profitTitlsSize = 26;
        }
        titleView = new TextView(context);
        titleView.setTextColor(whiteColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, profitTitlsSize);

        iconView = new ZoomImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added first so it is drawn beneath the texts.
        addView(iconView);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both texts share one WRAP_CONTENT params object, and onMeasure sizes them to their
        // content either way.
        addView(detailView, lp);
        addView(titleView, lp);

    }

}
