/*
 * Builds the further-consultation card on the medical home page. The delegate inflates the card
 * layout, uses a FurtherConsultionViewModel as its dynamically loaded item view, and wraps the row
 * in its own ViewHolder. The holder observes the view model's LiveData, keeps the latest
 * VConsultRevisitResult, fills in the department and revisit time, and stores the two jump URLs as
 * view tags. Clicking the "more" area or the go-to-doctor button opens the tagged URL and reports
 * a click. Automatic exposure of those two views reports once each, but only after module info has
 * been bound.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.fc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.common.EventHelper;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.ae.MedicalAutoExposure;
import com.pingan.papd.medical.mainpage.base.AbsDymicLoadItemViewDelegate;
import com.pingan.papd.medical.mainpage.base.AbsDynicLoadTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.mpe.CodeProviderImpl;
import com.pingan.papd.medical.mainpage.utils.MPEvent;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VConsultRevisitResult;
import com.pingan.papd.medical.mainpage.ventity.listitem.RevisitReminderItemInfo;
import com.pingan.papd.utils.SchemeUtil;

public class FurtherConsultionDelegate extends AbsDymicLoadItemViewDelegate {

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View itemView) {
        return newViewHolder(itemView);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup parent) {
        LayoutInflater.from(context).inflate(R.layout.hmp_item_view_further_consultion, parent, true);

        // info is null here, so only EventHelper.onEvent fires and no MPEvent is posted.
        trackClick("pajk_further_consultation_show", ".0", null);
        DLog.tag("FurtherConsultionDelegate").log("onCreateItemViewHolder--->");
    }

    protected FurtherConsultionViewModel createViewModel() {
        return new FurtherConsultionViewModel(context);
    }

    protected FurtherConsultionDelegate.ViewHolder newViewHolder(View view) {
        // Runs the base class's wrapping and discards its result, then returns this delegate's own
        // ViewHolder.
        super.wrapViewHolder(view);
        return new FurtherConsultionDelegate.ViewHolder(view);
    }

    @Override
    protected DyncLoadItemView createItemView() {
        return createViewModel();
    }


    public class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, RevisitReminderItemInfo> implements View.OnClickListener {
        ViewGroup titleLayout;
        ViewGroup moreLayout;
        TextView goToDocView;
        TextView deptView;
        TextView timeView;
        VConsultRevisitResult consultResult;
        DCWidgetModuleInfo moduleInfo;
        /**
         * These flags stop repeat exposure reports. They are set only when the tracking call
         * returns true.
         */
        boolean moreExposed;
        boolean goExposed;

        public ViewHolder(View itemView) {
            super(itemView);

            titleLayout = (ViewGroup) ViewUtil.findView(itemView, R.id.fc_title_layout);
            moreLayout = (ViewGroup) ViewUtil.findView(itemView, R.id.fc_more_layout);
            goToDocView = (TextView) ViewUtil.findView(itemView, R.id.fc_go_to_doc);
            deptView = (TextView) ViewUtil.findView(itemView, R.id.fc_doc_dept);
            timeView = (TextView) ViewUtil.findView(itemView, R.id.fc_time);
            setupListeners();
        }

        /**
         * The subscription is tied to the delegate's lifecycleOwner, and every emitted value
         * rebinds the card.
         */
        @Override
        protected void initViews() {
            ((FurtherConsultionViewModel) FurtherConsultionDelegate.this.view)
                    .getLiveData().observe(FurtherConsultionDelegate.this.lifecycleOwner, result -> {
                DLog.tag("Dyitem").log("FurtherConsultionDelegate--data-->>" + result);
                bindConsultResult(result);
            });
        }

        private void bindConsultResult(VConsultRevisitResult result) {
            consultResult = result;
            // Visibility is refreshed before the early return, so a null or empty result can still
            // hide the card.
            refreshCardVisibility();
            if (result == null || shouldHideCard()) {
                return;
            }
            bindViews();
        }

        private void bindViews() {
            if (consultResult != null) {
                deptView.setText(mContext.getString(R.string.hmp_item_fz_dept, consultResult.getDeptName()));
                timeView.setText(mContext.getString(R.string.hmp_item_fz_time, consultResult.getRevisitTime()));

                // onClick reads these URLs back from the tags and ignores any tag that is not a
                // String.
                goToDocView.setTag(consultResult.getVisitDoctorJumpUrl());
                moreLayout.setTag(consultResult.getMoreJumpUrl());
            } else {
                deptView.setText("");
                deptView.setText("");

                moreLayout.setTag(null);
                goToDocView.setTag(null);
            }
            DLog.tag("FurtherConsultionDelegate").log("onBindItemData--->" + consultResult);
            // INVISIBLE keeps the layout's space. The "more" area shows only when a more-jump URL
            // was tagged.
            moreLayout.setVisibility(moreLayout.getTag() == null ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        protected boolean shouldHideCard() {
            // The card is hidden when no result has arrived or when VConsultRevisitResult reports
            // itself empty.
            return consultResult == null || consultResult.isEmpty();
        }

        private void setupListeners() {
            moreLayout.setOnClickListener(this);
            goToDocView.setOnClickListener(this);
            // If exposure fires before onBindItem sets moduleInfo, tracking returns false, so the
            // flag stays false and a later exposure tries again. Each of these attempts still
            // sends EventHelper.onEvent. After binding, the MPEvent is posted, the flag becomes
            // true, and later exposures are ignored.
            MedicalAutoExposure.bindExposure(moreLayout, () -> {
                if (!moreExposed) {
                    if (trackMoreClickWithFlag(true)) {
                        moreExposed = true;
                    }
                }
            }, "app.medmain.further_consultation-more.0");
            MedicalAutoExposure.bindExposure(goToDocView, () -> {
                if (!goExposed) {
                    if (trackGoClickWithFlag(true)) {
                        goExposed = true;
                    }
                }
            }, "app.medmain.further_consultation-go.0");
        }

        @Override
        protected void onBindItem(RevisitReminderItemInfo data, int position) {
            super.onBindItem(data, position);
            moduleInfo = data.getData();
            // Rebinding reuses the last value from LiveData, so a newly bound row shows data
            // without waiting for another emission.
            bindConsultResult(consultResult);
        }

        @Override
        public void onClick(View v) {
            // Clicks do nothing until data has arrived or while a tag is missing.
            if (consultResult == null) {
                return;
            }
            Object tag = v.getTag();
            if (!(tag instanceof String)) {
                return;
            }
            final String jumpUrl = (String) tag;
            switch (v.getId()) {
                case R.id.fc_more_layout:
                    openScheme(jumpUrl);
                    trackMoreClick();
                    break;
                case R.id.fc_go_to_doc:
                    openScheme(jumpUrl);
                    trackGoClick();
                    break;
                default:
            }
        }

        private boolean trackMoreClick() {
            return trackMoreClickWithFlag(false);
        }

        /**
         * true marks the call as an automatic exposure, while the click paths pass false.
         */
        private boolean trackMoreClickWithFlag(boolean autoExposure) {
            return trackClickWithFlag("pajk_further_consultation_title_click",
                    "-more.0", moduleInfo, autoExposure);
        }

        private boolean trackGoClick() {
            return trackGoClickWithFlag(false);
        }

        private boolean trackGoClickWithFlag(boolean autoExposure) {
            return trackClickWithFlag("pajk_further_consultation_content_button_click",
                    "-go.0", moduleInfo, autoExposure);
        }
    }

    private boolean trackClick(String eventName, String type, DCWidgetModuleInfo info) {
        return trackClickWithFlag(eventName, type, info, false);
    }

    /**
     * EventHelper.onEvent is sent on every call. The MPEvent is posted only when module info
     * exists, and its type is the prefix plus the suffix, for example
     * "app.medmain.further_consultation" + "-go.0". The return value tells the exposure callbacks
     * whether that MPEvent was posted.
     */
    private boolean trackClickWithFlag(String eventName, String type, DCWidgetModuleInfo info, boolean autoExposure) {
        EventHelper.onEvent(context, eventName);
        if (info != null) {
            MPEvent.create(context)
                    .setEventType("app.medmain.further_consultation" + type)
                    .withProvider(CodeProviderImpl.from(info))
                    .postWithExposure(autoExposure);
            return true;
        }
        return false;
    }

    private void openScheme(String scheme) {
        SchemeUtil.handleScheme(null, context, scheme);
    }
}
