/*
 * Lays out plugin tiles across a center screen and a right screen, and drives the 换一换 cycling of
 * the center tiles. Plugin data is copied from ADPluginManager by updatePluginInfos. layoutPlugins
 * then fills the center row until contentWidth is passed and, once multi-line mode is initialized,
 * sorts the remaining plugins for the right screen. refreshPluginViews2 hands the resulting view
 * lists to the two screen views. Events on the registered EventBus trigger reloads, mode changes
 * and switching. locCounter, lastLoc and the ViewConfig singleton carry location indices between
 * these steps, so layoutPlugins has to run before sorting or switching.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.pingan.anydoor.anydoorui.R;
import com.pingan.anydoor.anydoorui.nativeui.frame.rightscreen.ADRightScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.centerscreen.ADCenterScreenView;
import com.pingan.anydoor.anydoorui.nativeui.frame.plugin.PluginItemView;
import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.anydoor.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.AnydoorInfoInternal;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.common.talkingdata.TalkingDataLogic;
import com.pingan.anydoor.sdk.common.utils.PluginFitUtils;
import com.pingan.anydoor.sdk.common.utils.ViewTools;
import com.pingan.anydoor.sdk.module.plugin.ADPluginManager;
import com.pingan.anydoor.sdk.module.plugin.ViewConfig;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ADPluginViewPresenter {
    private final Context context;
    private int pluginWidth = 0;
    private int contentWidth = 0;
    private int pluginGap = 0;
    private int iconMargin = 0;
    private ADCenterScreenView centerScreenView;
    private ADRightScreenView rightScreenView;
    private ADFrameView frameView;
    /**
     * Right-screen views: plugins that did not fit in the center row, with colSpan "2" items
     * first; rebuilt by sortPluginItems.
     */
    private final ArrayList<PluginItemView> sortedPluginItems = new ArrayList<PluginItemView>();
    /**
     * Working copy of the standard plugin list; its order defines every index used below.
     */
    private final ArrayList<PluginInfo> pluginInfoList = new ArrayList<PluginInfo>();
    private final ArrayList<PluginInfo> trackingInfos = new ArrayList<PluginInfo>();//用于插件曝光埋点

    /**
     * Center views, collected when singleLine is true; this list is never cut at the content edge.
     */
    private final ArrayList<PluginItemView> singleLineItems = new ArrayList<PluginItemView>();
    /**
     * Center views in multi-line mode; cleared and refilled by each layoutPluginItems run.
     */
    private final ArrayList<PluginItemView> multiLineItems = new ArrayList<PluginItemView>();

    /**
     * Running loc number handed out by assignLocation; reset to 0 by layoutPlugins, so center locs
     * start at 0 and right-screen locs continue from them.
     */
    private int locCounter = 0;
    private boolean singleLine = false;

    private int screenWidth = 0;
    /**
     * Number of plugins shown in the center row, which is also the first index that
     * sortPluginItems places on the right screen.
     */
    private int startIndexInRight = 0;
    /**
     * Gates the right-screen sort: layoutPlugins sorts only after event 24 or expandPlugins has
     * set it.
     */
    private boolean initialized = false;

    private int columnCount = 0;//计算每行插件的列数
    /**
     * True when contentWidth is not a whole multiple of a column, so the last column is only
     * partly visible.
     */
    private boolean hasPartialColumn = false;
    private ArrayList<PluginInfo> tempPluginInfos = new ArrayList<PluginInfo>();//替换pluginInfos
    private ArrayList<PluginItemView> switchItems = new ArrayList<PluginItemView>();//切换的拼接的集合
    private int switchIndex = 0;//记录每次点击换一个时 组的位置
    private int colSpanCount = 0;//满行插件的个数
    private int lastLoc = 0;//最后一个图标的位置，单行的话是数组最后一个，多行的话要加满行个数
    private boolean hasOverflow = false;  //最后一个floor是否溢出边界。
    private int iconOffsetX = 0;
    private int iconOffsetY = 0;
    private int titleOffset = 0;

    /**
     * A null context leaves every dimension at 0 and skips the EventBus registration.
     */
    public ADPluginViewPresenter(Context context) {
        this.context = context;
        if (this.context == null) {
            return;
        }
        // centerScreenView is still null here because only the setters assign it, so contentWidth
        // falls back to the screen width.
        initDimens();
        this.screenWidth = ViewTools.getScreenWidth(context);

        EventBus.getDefault().register(this);
    }

    public void setFrameView(ADFrameView frameView) {
        this.frameView = frameView;
    }

    public void setCenterScreenView(ADCenterScreenView centerScreenView) {
        this.centerScreenView = centerScreenView;
    }

    public void setRightScreenView(ADRightScreenView rightScreenView) {
        this.rightScreenView = rightScreenView;
    }

    /**
     * Unregisters from the EventBus; call this to stop event delivery to the presenter.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Multi-line layout needs more than 10 plugins; for example, 11 plugins give true and 10 give
     * false.
     */
    public boolean isMultiLineAvailable2() {
        int pluginCount = (pluginInfoList == null) ? 0 : pluginInfoList.size();
        return pluginCount > 10;
    }

    /**
     * 更新数据
     */
    public void reloadPlugins() {
        // Empties the exposure list so the coming layout records only the plugins visible after
        // this reload.
        if (trackingInfos != null) {
            trackingInfos.clear();
        }
        if (updatePluginInfos()) {
            // true asks layoutPlugins to report exposure and to clear the old view lists; it
            // returns false when no plugin was laid out, and then nothing is refreshed or posted.
            if (layoutPlugins(true, true)) {
                refreshPluginViews2(false);
                if (centerScreenView != null) {
                    centerScreenView.onPluginsReloaded();
                }
                if (rightScreenView != null) {
                    rightScreenView.onPluginsReloaded();
                }
                // 2 秒后发送通知事件
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new PluginBusEvent(5, null));
                    }
                }, 2000L);
            }
        }
    }

    /**
     * 处理 Bus 事件
     */
    public void onEventMainThread(PluginBusEvent event) {
        Logger.d("ADPluginViewPresenter", "receive BusEvent " + event.getType());
        // Types not listed here are ignored.
        switch (event.getType()) {
            case 2:
                reloadPlugins();
                break;
            case 8:
                updateSingleLine();
                // Only acts in single-line mode: it switches the frame to screen 2 and reuses the
                // existing single-line views, laying plugins out again only when none exist.
                if (singleLine) {
                    if (frameView != null) {
                        frameView.switchScreen(2, -1);
                    }
                    if (singleLineItems.size() > 0) {
                        refreshPluginViews2(true);
                    } else if (layoutPlugins(false, false)) {
                        refreshPluginViews2(true);
                    }
                }
                break;
            case 24:
                updateSingleLine();
                if (rightScreenView != null) {
                    if (singleLine) {
                        rightScreenView.setSingleLine(true);
                    } else {
                        // Marks multi-line mode as initialized before any layout, so the
                        // layoutPlugins call below also sorts the right-screen plugins.
                        if (!initialized) {
                            initialized = true;
                        }
                        if (multiLineItems.size() > 0 && sortedPluginItems.size() > 0) {
                            refreshPluginViews2(true);
                        } else if (layoutPlugins(false, false)) {
                            refreshPluginViews2(true);
                        }
                        rightScreenView.setBackgroundAlpha(0.7F);
                        rightScreenView.setSingleLine(false);
                        if (frameView != null) {
                            frameView.switchScreen(3, -1);
                        }
                        EventBus.getDefault().post(new PluginBusEvent(5, Boolean.valueOf(false)));
                    }
                }
                break;
            case 28:
                // In multi-line mode, expandPlugins makes sure the right screen is sorted before
                // the center tiles are switched.
                if (!singleLine) {
                    expandPlugins();
                }
                switchPlugins();
                break;
            case 32:
                if (rightScreenView != null) {
                    rightScreenView.refreshView();
                }
                break;
        }
    }

    /**
     * Returns false when layoutPluginItems placed nothing (for example an empty plugin list); only
     * in that case are tracking and sorting skipped.
     */
    private boolean layoutPlugins(boolean tracking, boolean reload) {
        locCounter = 0;
        if (reload) {
            sortedPluginItems.clear();
            singleLineItems.clear();
        }
        // Lays out from x = 0; the returned count of center plugins marks where the right-screen
        // section begins.
        startIndexInRight = layoutPluginItems(0);
        if (startIndexInRight == 0) {
            return false;
        }

        Logger.d("ADPluginViewPresenter", "size =" + startIndexInRight + "  : mPluginInfolInst.size()" + pluginInfoList.size());
        Logger.d("ADPluginViewPresenter", "是否会展示多行  isMultiLineAvailable()=" + isMultiLineAvailable2()
                + "  && mStartIndexInRight=" + (startIndexInRight != pluginInfoList.size()));

        // Sorts only when there are more than 10 plugins, some did not fit in the center and
        // initialized is set; otherwise sortedPluginItems keeps its previous content.
        if (isMultiLineAvailable2() && (startIndexInRight != pluginInfoList.size()) && initialized) {
            sortPluginItems(startIndexInRight);
        }

        if (tracking) {
            // 发布曝光埋点数据
            reportPluginStatistics();
        }

        return true;
    }

    /**
     * Copies the pending exposure list, empties it, then reports the copy with the page label
     * "主页面"; plugins added during reporting wait for the next report.
     */
    private synchronized void reportPluginStatistics() {
        ArrayList<PluginInfo> infos = new ArrayList<>();
        infos.addAll(trackingInfos);
        if (trackingInfos != null) {
            trackingInfos.clear();
        }
        Logger.i("ADPluginViewPresenter", "init pluign 曝光埋点数据－－－－－ " + infos.size());

        TalkingDataLogic.setPluginInfoTD(infos, "主页面");
    }

    /**
     * Gives the center screen either a rebuilt set of switched tiles or the stored single- or
     * multi-line views; the right screen receives sortedPluginItems only in multi-line mode.
     */
    private void refreshPluginViews2(boolean needPlugInAnim) {
        Logger.d("ADPluginViewPresenter", "refreshPluginViews(), mCenterLayout = "
                + centerScreenView + ", mRightLayout = " + rightScreenView);

        if (centerScreenView != null) {
            ArrayList<PluginInfo> pluginSwitchInfos = ViewConfig.getInstance().getPluginSwitchInfos();
            // After a switch, ViewConfig holds the infos currently shown, so a refresh with
            // animation rebuilds those tiles instead of the original row.
            if (needPlugInAnim && pluginSwitchInfos.size() > 0) {
                ArrayList<PluginItemView> items = new ArrayList<>();
                for (int i = 0; i < pluginSwitchInfos.size(); i++) {
                    PluginInfo pluginInfo = pluginSwitchInfos.get(i);
                    //进入页面后的换一换显示最后一块
                    if (i == pluginSwitchInfos.size() - 1) {
                        if (singleLine) {
                            // The last switched tile takes loc size-1 in single-line mode and
                            // lastLoc in multi-line mode; for example, with 5 switched infos in
                            // single-line mode the last gets "4".
                            pluginInfo.setLoc("" + (pluginSwitchInfos.size() - 1));
                        } else {
                            pluginInfo.setLoc("" + lastLoc);
                        }
                    }
                    items.add(createPluginView(pluginInfo, pluginWidth,
                            90.0F, false));
                }
                if (singleLine) {
                    // 单行时在换一换插件之后追加剩余的单行插件
                    for (int i = 0; i < singleLineItems.size(); i++) {
                        // Skips the first pluginSwitchInfos.size() single-line views, because the
                        // switched tiles take their places.
                        if (i >= pluginSwitchInfos.size()) {
                            items.add(singleLineItems.get(i));
                        }
                    }
                }
                centerScreenView.setPluginItems(items);
            } else {
                if (singleLine) {
                    centerScreenView.setPluginItems(singleLineItems);
                } else {
                    centerScreenView.setPluginItems(multiLineItems);
                }
            }

        }
        if (rightScreenView != null) {
            if (!singleLine) {
                rightScreenView.setPluginItems(sortedPluginItems);
            }
        }
    }

    /**
     * Walks pluginInfoList from the start, creating one view per non-null plugin. Each plugin adds
     * pluginWidth times its category count plus pluginGap to width. Example with contentWidth
     * 1080, pluginWidth 200, gap 20 and category count 1: widths run 220, 440, 660, 880, 1100. The
     * fifth plugin overshoots by 20, which is less than 200, so it is still tracked, and the loop
     * breaks there. The method returns index 5, or 4 when the multi-line overflow rule below
     * applies.
     */
    private int layoutPluginItems(int startIndex) {
        int width = startIndex;

        // Starting beyond the content width leaves no room for any plugin, so 0 is returned.
        if (startIndex > contentWidth) {
            return 0;
        }

        if (!singleLine) {
            multiLineItems.clear();
        }
        int index = 0;
        boolean hasLogIt = false;
        PluginItemView lastView = null;
        Iterator<PluginInfo> it = pluginInfoList.iterator();
        while (it.hasNext()) {
            // index is incremented before the null check, so a null entry still counts as a
            // position.
            index++;
            PluginInfo pluginInfo = it.next();
            if (pluginInfo == null) {
                continue;
            }
            assignLocation(pluginInfo, 2);
            PluginItemView view = createPluginView(pluginInfo,
                    pluginWidth, 90.0F, false);
            lastView = view;
            // Only the first view created in a pass carries the version text.
            if (!hasLogIt) {
                view.setVersionView(getVersionText());
                hasLogIt = true;
            }
            if (singleLine) {
                singleLineItems.add(view);
            } else {
                // 多行插件依赖此集合
                multiLineItems.add(view);
            }
            width += (pluginWidth * pluginInfo.getCategoryCount() + pluginGap);
            // A plugin counts as visible when it overshoots the edge by less than one tile width;
            // those plugins are cloned into the center set and queued for exposure reporting.
            if ((width - contentWidth) < pluginWidth) {
                tempPluginInfos.add(pluginInfo.clone());
                if (trackingInfos != null) {
                    //首次进入产品埋点上报
                    trackingInfos.add(pluginInfo);
                }
            }
            //单行不在边界处截断。
            if ((width > contentWidth) && !singleLine) {
                break;
            }
        }
        //替换点击插件时的插件集合
        ViewConfig.getInstance().setPluginInfos(tempPluginInfos);
        tempPluginInfos.clear();
        // lastLoc is the zero-based position of the last plugin visited, for example 4 when index
        // is 5.
        lastLoc = index - 1;
        Logger.d("ADPluginViewPresenter", "width = " + width);

        // 多行展示样式并且最后一个 floor 溢出边界超过图标间距
        if (isMultiLineAvailable2() && !singleLine && ((width - contentWidth) > iconMargin)) {
            index--;//最后一个不完全显示的floor不展示
            if (lastView != null) {//重新计算最后一个floor的index
                PluginInfo lastPluginInfo = (PluginInfo) lastView.getTag();
                lastPluginInfo.setLoc(computeLocation(index) + "");
                lastView.setTag(lastPluginInfo);
            }
            hasOverflow = true;
        }
        return index;
    }

    /**
     * Adds to index one for each plugin with colSpan "2" from index onward, stores the sum in
     * lastLoc and returns it. For example, with index 4 and three colSpan "2" plugins after it, it
     * returns 7. With an empty list, index is returned unchanged and lastLoc is not touched.
     */
    private int computeLocation(int index) {
        int countCol = index;
        if (null == pluginInfoList || pluginInfoList.isEmpty()) {
            return index;
        }
        ArrayList<PluginInfo> infos = (ArrayList<PluginInfo>) pluginInfoList.clone();
        if (null == infos || infos.isEmpty()) {
            return index;
        }
        for (int i = index; i < infos.size(); i++) {
            PluginInfo pluginInfo = infos.get(i);
            if (pluginInfo != null && "2".equals(pluginInfo.colSpan)) {
                countCol++;
            }
        }
        lastLoc = countCol;
        index = countCol;
        return index;
    }

    /**
     * 非生产环境下显示的版本号文案。
     */
    private String getVersionText() {
        // The environment flag decides the text: "prd" yields an empty string; any other value
        // yields the SDK version, a hyphen, the flag, a line break and a fixed date.
        String flag = AnydoorInfoInternal.getInstance().environment;
        String version = "";
        String date = "";
        if (!"prd".equals(flag)) {
            version = AnydoorInfoInternal.SDK_VERSION;
            version = TextUtils.isEmpty(version) ? "" : version;
            date = TextUtils.isEmpty("2019-12-27") ? "" : "2019-12-27";
            String mode;
            mode = flag;
            version = version + "-" + mode + "\n" + date;
        }
        return version;
    }

    //右屏插件排序：满行插件在前
    private void sortPluginItems(int startIndex) {
        sortedPluginItems.clear();
        ArrayList<PluginInfo> featuredInfos = new ArrayList<PluginInfo>();
        ArrayList<PluginInfo> nonFeaturedInfos = new ArrayList<PluginInfo>();
        ArrayList<PluginInfo> infos = (ArrayList<PluginInfo>) pluginInfoList.clone();
        if (null != infos && !infos.isEmpty()) {
            for (int i = startIndex; i < infos.size(); i++) {
                PluginInfo pluginInfo = infos.get(i);
                if (pluginInfo != null) {
                    if ("2".equals(pluginInfo.colSpan)) {
                        // featured item
                        featuredInfos.add(pluginInfo);
                    } else {
                        nonFeaturedInfos.add(pluginInfo);
                    }
                }
            }
        }
        // colSpanCount records how many full-row plugins lead the right screen; switchPlugins adds
        // it to each switched plugin's multi-line loc.
        colSpanCount = featuredInfos.size();
        if (hasOverflow) {
            locCounter--;//最大 floor 小点 所对应的 page index。此处对其 -1 ，不然后面对应的 floor 的 page index对不上
        }
        sortedPluginItems.addAll(createPluginItemViews(featuredInfos));
        sortedPluginItems.addAll(createPluginItemViews(nonFeaturedInfos));
        Logger.d("ADPluginViewPresenter", "sortedPluginItems.size() = " + sortedPluginItems.size());
    }

    /**
     * Creates one view per info and marks each with screen location 3 and the next loc number, in
     * list order.
     */
    private ArrayList<PluginItemView> createPluginItemViews(ArrayList<PluginInfo> infoList) {
        ArrayList<PluginItemView> views = new ArrayList<PluginItemView>();
        for (int i = 0; i < infoList.size(); i++) {
            PluginInfo info = infoList.get(i);
            assignLocation(info, 3);
            PluginItemView itemView = createPluginView(info, pluginWidth,
                    90.0F, false);
            views.add(itemView);
        }
        return views;
    }


    // 更新是否单行展示的状态
    public boolean updateSingleLine() {
        // Single-line mode applies whenever there are 10 or fewer plugins, or when ViewConfig
        // requests it.
        singleLine = (pluginInfoList.size() <= 10) || ViewConfig.getInstance().getSingleLine();
        return singleLine;
    }

    /**
     * Sets the plugin's screen number and gives it the next loc from locCounter, so the call order
     * fixes the numbering; a null info consumes no number.
     */
    private void assignLocation(PluginInfo info, int location) {
        if (info != null) {
            info.screenLoc = location;
            info.loc = String.valueOf(locCounter++);
        }
    }

    /**
     * Uses the measured center width, falling back to the screen width when the view is absent or
     * not yet laid out (width 0).
     */
    private int getContentWidth() {
        int width = 0;
        if (centerScreenView != null) {
            width = centerScreenView.getWidth();
        }
        if (width == 0) {
            width = ViewTools.getScreenWidth(
                    PAAnydoorInternal.getInstance().getContext());
        }
        return width;
    }

    /**
     * Runs the right-screen sort once, the first time multi-line mode is entered; later calls
     * return at once because initialized stays true.
     */
    public void expandPlugins() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (isMultiLineAvailable2() && !ViewConfig.getInstance().getSingleLine()) {
            // Resets colSpanCount before sortPluginItems counts the full-row plugins again.
            colSpanCount = 0;
            sortPluginItems(startIndexInRight);
            if (rightScreenView != null) {
                rightScreenView.setPluginItems(sortedPluginItems);
            }
        }
    }

    //换一换逻辑
    private void switchPlugins() {
        // Cycles the center row through groups of columnCount plugins taken from those not shown
        // initially. The groups are built once and cached in ViewConfig. Each call advances
        // switchIndex; past the last group, the original row comes back and the index resets. For
        // example, with 3 groups, calls show groups 1, 2 and 3, the original row, then group 1
        // again.
        List<PluginInfo> standandPlugins = ADPluginManager.getStandandPlugins();
        if (standandPlugins != null && centerScreenView != null) {
            //每行放当前行插件的集合
            HashMap<Integer, ArrayList<PluginInfo>> switchPInfoMap = ViewConfig.getInstance().getSwitchPInfoMap();
            if (switchPInfoMap.size() == 0) {
                switchPInfoMap = new HashMap<Integer, ArrayList<PluginInfo>>();
                //按每行列数把非满行插件分组
                int multiLoc = ViewConfig.getInstance().getPluginInfos().size();
                ArrayList<PluginInfo> line = new ArrayList<PluginInfo>();
                int index = 1;
                int singleLoc = multiLoc;
                for (int i = multiLoc; i < standandPlugins.size(); i++) {
                    PluginInfo pluginInfo = standandPlugins.get(i);
                    // Full-row (colSpan "2") plugins are left out of the groups but still advance
                    // singleLoc, so switchSingleLoc keeps each plugin's position in the full list.
                    if (pluginInfo != null && !"2".equals(pluginInfo.colSpan)) {
                        pluginInfo.isSwitch = true;
                        pluginInfo.switchSingleLoc = singleLoc;
                        pluginInfo.switchMutLoc = colSpanCount + multiLoc++;
                        line.add(pluginInfo);
                    }
                    singleLoc++;
                    // A group is stored only when it reaches columnCount items; a shorter trailing
                    // group is not put in the map.
                    if (line.size() == columnCount) {
                        switchPInfoMap.put(index++, line);
                        line = new ArrayList<PluginInfo>();
                    }
                }
                ViewConfig.getInstance().setSwitchPInfoMap(switchPInfoMap);
            }
            switchItems.clear();
            final ArrayList<PluginInfo> switchInfos = new ArrayList<PluginInfo>();
            switchIndex++;
            // The index has passed the last group, so the original center row is shown again, with
            // the last tile's loc reset as in refreshPluginViews2.
            if (switchPInfoMap.size() < switchIndex) {//重置从第一组插件開始重新排列拼接
                ArrayList<PluginInfo> mList = ViewConfig.getInstance().getPluginInfos();
                for (int i = 0; i < mList.size(); i++) {
                    PluginInfo lastInfo = mList.get(i);
                    if (i == mList.size() - 1) {
                        if (!singleLine) {
                            lastInfo.setLoc("" + lastLoc);
                        } else {
                            lastInfo.setLoc("" + (mList.size() - 1));//重置初始点击换一换的时候的i index
                        }
                    }
                    switchInfos.add(lastInfo.clone());
                    PluginItemView itemView = createPluginView(lastInfo,
                            pluginWidth, 90.0F, false);
                    switchItems.add(itemView);
                }
                switchIndex = 0;
            } else {
                ArrayList<PluginInfo> list = switchPInfoMap.get(switchIndex);
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    PluginInfo pInfo = list.get(i);
                    PluginItemView itemView = createPluginView(pInfo,
                            pluginWidth, 90.0F, false);
                    switchItems.add(itemView);
                    switchInfos.add(pInfo);
                }
            }
            // Records what is now shown, so a later refreshPluginViews2 with animation rebuilds
            // these same tiles.
            ViewConfig.getInstance().setPluginSwitchInfos(switchInfos);
            if (!singleLine) {
                centerScreenView.setPluginItems(switchItems);
            } else {
                //单行时在换一换插件之后追加剩余的单行插件
                for (int i = ViewConfig.getInstance().getPluginInfos().size(); i < singleLineItems.size(); i++) {
                    switchItems.add(singleLineItems.get(i));
                }
                centerScreenView.setPluginItems(switchItems);
            }

            // Switch exposure is reported on a pool thread; with a partly visible column, the last
            // switched plugin is left out of the report.
            RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!hasPartialColumn) {
                        TalkingDataLogic.setTalkingData(switchInfos, "换一换");
                    } else {
                        ArrayList<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
                        for (int i = 0; i < switchInfos.size(); i++) {
                            if ((i == switchInfos.size() - 1)) {
                                continue;
                            }
                            pluginInfos.add(switchInfos.get(i));
                        }
                        TalkingDataLogic.setTalkingData(pluginInfos, "换一换");
                    }
                }
            });
        }

    }

    /**
     * A category-content tile spans two item widths plus one gap; with itemSize 200 and gap 20,
     * its layout width is 420 and its height stays 200. The view is its own click listener.
     * layoutPluginItems later reads the view's tag back as a PluginInfo.
     */
    private PluginItemView createPluginView(PluginInfo info, int itemSize,
                                            final float alpha, boolean hasAnimation) {
        PluginItemView itemView = new PluginItemView(context, iconOffsetX,
                iconOffsetY, titleOffset);
        int gap = PluginFitUtils.getInstance().getPluginGapPx();
        int w = itemSize;
        if (info.isCategoryContent()) {
            w = w + w + gap;
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, itemSize);
        itemView.setLayoutParams(lp);
        // Only the plugin with this exact uid gets a badge view.
        if ("PA00200000001_02_ZGZX".equals(info.getPluginUid())) {
            itemView.addBadgeView();
        }
        itemView.setData(info);
        itemView.setContentDescription(info.pluginUid);
        itemView.setOnClickListener(itemView);
        return itemView;
    }

    /**
     * 更新插件信息
     * 从 ADPluginManager 取出标准插件数据放入 pluginInfoList
     * 而不做任何布局相关操作
     */
    private boolean updatePluginInfos() {
        // A null list from the manager returns false and leaves the previous plugins and layout
        // untouched.
        List<PluginInfo> list = ADPluginManager.getStandandPlugins();
        if (list == null) {
            return false;
        }
        // colSpanCount is reset because the next sort or switch recounts full-row plugins from the
        // new list.
        colSpanCount = 0;
        Logger.d("ADPluginViewPresenter", "插件数据更新" + list.size());
        // The list is replaced while holding the presenter's lock, which is also the lock
        // reportPluginStatistics takes.
        synchronized (this) {
            if (pluginInfoList == null) {
                return false;
            }
            pluginInfoList.clear();
            pluginInfoList.addAll(list);
        }
        // singleLine depends on the plugin count, so it is recomputed right after the list
        // changes.
        updateSingleLine();
        Logger.d("ADPluginViewPresenter", "   mPluginInfoList.size() = " + pluginInfoList.size());
        return true;
    }

    private void initDimens() {
        pluginWidth = PluginFitUtils.getInstance().getPluginWidthPx();
        contentWidth = getContentWidth();
        pluginGap = PluginFitUtils.getInstance().getPluginGapPx();
        iconMargin = (int) context.getResources().getDimension(R.dimen.rym_plugin_default_icon_margin);
        iconOffsetX = (int) context.getResources().getDimension(R.dimen.rym_plugindefault_title_to_left);
        iconOffsetY = (int) context.getResources().getDimension(R.dimen.rym_plugindefault_title_to_top);
        titleOffset = PluginFitUtils.getInstance().getDimen(R.dimen.rym_plugindefault_title_to_left);
        // Columns per row round up. Example: contentWidth 1080 with a 200 tile and a 20 gap gives
        // 1080 / 220 = 4 with remainder 200, so columnCount becomes 5 and hasPartialColumn is set.
        columnCount = contentWidth / (pluginWidth + pluginGap);
        if ((contentWidth % (pluginWidth + pluginGap)) > 0) {
            columnCount = columnCount + 1;//存在不满一行的情况，用单行插件补齐
            hasPartialColumn = true;
        }
    }
}
