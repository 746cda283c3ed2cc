/*
 * Lays out the info flow's category tabs in two rows of up to four fixed-width TextViews, built in
 * setDataList. The owner sets the selected tab, an optional "more" showcase and both listeners
 * first, then calls setDataList, because selection styling is fixed when each tab is built.
 * Clicking a tab other than the current selection is passed to ITabItemChangedListener with its
 * position. Each tab's exposure is passed to EventListener with its position, its code and an spm
 * string.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.healthmodulebridge.ExposureInterface.AutoExposureListener;
import com.ixrovo.hm.sdk.android.entity.RCShowcase;
import com.ixrovo.iwear.R;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter.ITabItemChangedListener;
import com.pingan.papd.utils.AutoExposureUtil;

import java.util.List;

public class InfoFlowHeadTabView extends LinearLayout implements IInfoFlowItemView<HeadTabItemBaseInfo> {


    /**
     * Receives clicks on tabs other than the selected one. This view does not update selectedTab
     * itself, so the owner must set it and rebuild the tabs.
     */
    private ITabItemChangedListener tabItemChangedListener;

    private EventListener eventListener;

    /**
     * When this is non-null and has a non-empty summary, setDataList inserts an extra "more" tab
     * built from its summary and operationContent.
     */
    private RCShowcase moreTabInfo;

    private HeadTabItemBaseInfo selectedTab;

    private LinearLayout firstRow;

    private LinearLayout secondRow;

    /**
     * The width of each tab in pixels, computed once in initView from the screen width.
     */
    int tabWidth;

    @Override
    public void setData(HeadTabItemBaseInfo data) {
    }

    public interface EventListener {
        void onTabEvent(int position, String code, String spm);
    }

    public InfoFlowHeadTabView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_health_home_info_flow_head_tab, this, true);
        firstRow = (LinearLayout) findViewById(R.id.ll_tab_one_view);
        secondRow = (LinearLayout) findViewById(R.id.ll_tab_tow_view);
        tabWidth = calculateTabWidth(context);
    }

    public void setTabItemChangedListener(ITabItemChangedListener tabItemChangedListener) {
        this.tabItemChangedListener = tabItemChangedListener;
    }

    /**
     * Returns null for a tab with an empty name, and the caller then skips adding it. A tab gets
     * the highlighted style only if it equals selectedTab at build time.
     */
    private TextView createTabView(int position, final HeadTabItemBaseInfo tabItem) {
        final TextView textView;

        if (TextUtils.isEmpty(tabItem.name)) {
            return null;
        } else {
            textView = new TextView(getContext());
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = getResources().getDimensionPixelOffset(R.dimen.health_home_info_flow_tab_height);
        params.width  = tabWidth;
        params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.margin_10dp), 0);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_14));

        if (tabItem.equals(selectedTab)) {
            textView.setBackgroundResource(R.drawable.bg_info_flow_tab_selected);
            textView.setTextColor(getResources().getColor(R.color.home_info_flow_tab_selected_color));
        } else {
            textView.setBackgroundResource(R.drawable.bg_info_flow_tab_default);
            textView.setTextColor(getResources().getColor(R.color.deep_ss_gray));
        }
        textView.setMaxLines(1);
        // TextView applies input filters in setText too, so names longer than four characters are
        // cut to four.
        textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        textView.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_5), 0, getResources().getDimensionPixelOffset(R.dimen.dp_5), 0);
        textView.setText(tabItem.name);
        textView.setTag(tabItem);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the tab that is already selected does nothing. The comparison uses the
                // tag set above, which is the tab item itself.
                if (selectedTab != null && selectedTab.equals(view.getTag())) {
                    return;
                }

                if (tabItemChangedListener != null) {
                    tabItemChangedListener.onTabItemChanged(position, tabItem);
                }
            }
        });

        return textView;
    }


    @Override
    public void setDataList(final List<HeadTabItemBaseInfo> data) {
        if (data == null || data.size() <= 0) {
            this.setVisibility(GONE);
            return;
        } else {
            this.setVisibility(VISIBLE);
        }

        // This inserts into the caller's list, so that list grows by one. The position is the list
        // size capped at 7: with 3 tabs the more tab goes to index 3, the end of the first row;
        // with 10 tabs it goes to index 7, the last slot of the second row.
        if (moreTabInfo != null && !TextUtils.isEmpty(moreTabInfo.summary)) {
            int index = data.size() >= 8 ? 7 : data.size();
            HeadTabItemBaseInfo moreTab = new HeadTabItemBaseInfo("MoreCode", moreTabInfo.summary, moreTabInfo.operationContent);
            moreTab.setMoreTab(true);
            data.add(index, moreTab);
        }

        firstRow.removeAllViews();
        secondRow.removeAllViews();
        int length = data.size();
        // Position i decides the row: 0 to 3 go in the first row and 4 to 7 in the second, while
        // positions 8 and above are not added. A skipped empty-named tab still uses up its
        // position.
        for (int i = 0; i < length; i++) {
            TextView textView = createTabView(i, data.get(i));
            if (null != textView) {
                secondRow.setVisibility(length > 4 ? VISIBLE : GONE);

                if (i < 4) {
                    firstRow.addView(textView);
                } else if (i >= 4 && i < 8) {
                    secondRow.addView(textView);
                }
            }

            // When the loop reaches the more tab, it binds that tab's exposure with its own spm
            // and stops. Tabs after it are neither shown nor bound; for example, with 10 tabs plus
            // more at index 7, the last three original tabs are dropped.
            if (data.get(i).isMoreTab()) {
                final int finalI = i;
                AutoExposureUtil.bindExposure(textView, new AutoExposureListener() {
                    @Override
                    public void event() {
                        if (eventListener != null) {
                            eventListener.onTabEvent(finalI, data.get(finalI).code, "app.hthmain.hl_info-tab_more.1");
                        }
                    }
                });
                break;
            }

            final int finalI = i;
            AutoExposureUtil.bindExposure(textView, new AutoExposureListener() {
                @Override
                public void event() {
                    if (eventListener != null) {
                        eventListener.onTabEvent(finalI, data.get(finalI).code, "app.hthmain.hl_info-tab_cate.");
                    }
                }
            });
        }
    }

    public void setSelectedTab(HeadTabItemBaseInfo selectedTab) {
        this.selectedTab = selectedTab;
    }

    public void setMoreTabInfo(RCShowcase moreTabInfo) {
        this.moreTabInfo = moreTabInfo;
    }

    /**
     * Divides the screen width, minus two 15dp side margins and three 10dp gaps, into four. For
     * example, 1080 px with margins of 45 and 30 px leaves 900, so each tab is 225 px. Integer
     * division drops any remainder.
     */
    private int calculateTabWidth(Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels
                - 2 * getResources().getDimensionPixelOffset(R.dimen.margin_15dp)
                - 3 * getResources().getDimensionPixelOffset(R.dimen.margin_10dp);

        return width / 4;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }
}
