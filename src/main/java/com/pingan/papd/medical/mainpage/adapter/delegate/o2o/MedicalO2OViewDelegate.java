/*
 * Adapter delegate for the O2O city card in a dynamically loaded list. createItemView supplies an
 * O2OViewModel, and initItemContent places a MedicalO2OCityView into the item's content container.
 * The ViewHolder finds that view again, observes the view model's city data and toggles card
 * visibility from it. Module data from onBindItem fills the card's text. The city data sets the
 * name shown and the target of a click, which sends tracking events and opens the city's business
 * URL, while an auto-exposure hook posts the module exposure event.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.DCWidgetModuleInfo;
import com.pingan.papd.medical.mainpage.ventity.VCityInfoGW;
import com.pingan.papd.medical.mainpage.ventity.dcwc.DCWidgetContentO2OCity;
import com.pingan.papd.utils.SchemeUtil;

import java.util.HashMap;
import java.util.Map;

public class MedicalO2OViewDelegate extends AbsDymicLoadItemViewDelegate implements DyncLoadItemView {

    @Override
    protected DyncLoadItemView createItemView() {
        return createViewModel();
    }

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View convertView) {
        return doCreateViewHolder(convertView);
    }

    @Override
    protected void initItemContent(LayoutInflater layoutInflater, ViewGroup parent) {
        // The city view is created with the delegate's context and added to parent;
        // ViewHolder.initView later expects it as the container's first child.
        MedicalO2OCityView cityView = new MedicalO2OCityView(context);
        parent.addView(cityView);
    }

    protected ViewHolder doCreateViewHolder(View itemView) {
        // Calls the base wrapViewHolder and discards its result, returning this delegate's own
        // ViewHolder instead.
        super.wrapViewHolder(itemView);
        DLog.tag("MedicalO2OViewDelegate").log("doCreateItemViewHolder--data-->>" );
        return new ViewHolder(itemView);
    }

    protected O2OViewModel createViewModel() {
        return new O2OViewModel(context);
    }


    /**
     * cityInfo comes from the view model's LiveData and moduleInfo comes from onBindItem; the two
     * arrive independently of each other.
     */
    public class ViewHolder extends AbsDynicLoadTitleBaseViewHolder<View, AbsItemInfo<DCWidgetModuleInfo>> {
        private MedicalO2OCityView cityView;
        private VCityInfoGW cityInfo;
        private DCWidgetModuleInfo moduleInfo;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Observes with the delegate's lifecycleOwner; the cast holds only while the delegate's
         * view is an O2OViewModel, the type createItemView returns. Each emission rebinds the city
         * first, then recomputes visibility through shouldHideCard.
         */
        @Override
        protected void initViews() {
            ((O2OViewModel) MedicalO2OViewDelegate.this.view).getLiveData().observe(MedicalO2OViewDelegate.this.lifecycleOwner, data -> {
                DLog.tag("MedicalO2OViewDelegate").log("MedicalO2OViewDelegate--data-->>" + data);
                bindCityInfo((VCityInfoGW) data);
                refreshCardVisibility();
            });
        }

        private void bindCityInfo(VCityInfoGW data) {
            // Null or empty data is ignored and the earlier cityInfo kept, so shouldHideCard keeps
            // answering from the last non-empty city.
            if (data == null || data.isEmpty()) {
                return;
            }
            cityInfo = data;
            cityView.setCityInfo(data);
        }

        @Override protected boolean shouldHideCard() {
            DLog.tag("MedicalO2OViewDelegate").log("isEmptyData--data-->>" + cityInfo + "," + (cityInfo == null || cityInfo.isEmpty()));
            // The card stays hidden until a non-empty city has been bound.
            return cityInfo == null || cityInfo.isEmpty();
        }

        @Override
        protected void initView(View itemView) {
            super.initView(itemView);
            // Relies on initItemContent having added the city view as child 0 of the content
            // container; a different first child would fail this cast.
            cityView = (MedicalO2OCityView) ((ViewGroup) itemView.findViewById(R.id.mmp_item_content_layout)).getChildAt(0);
            cityView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    trackGuideClick();
                    // The tracking runs before the scheme opens; trackGuideClick sends nothing
                    // when name or businessUrl is empty, and the URL opened is whatever
                    // businessUrl the current cityInfo holds.
                    SchemeUtil.openScheme(null, mContext, cityInfo.businessUrl);
                }
            });
            MedicalAutoExposure.bindExposure(cityView, () -> {
                // Posts the module exposure only while isEventData reports moduleInfo as not yet
                // handled, then calls markExposed.
                if (!isEventData(moduleInfo)){
                    MPEvent.create(mContext)
                            .setEventType("app.medmain.O2O.1")
                            .withProvider(CodeProviderImpl.from(moduleInfo))
                            .postWithExposure(true);
                    markExposed();
                }
            }, "app.medmain.O2O.1");
        }

        @Override protected void showCard() {
            DLog.tag("MedicalO2OViewDelegate").log("showView--data-->>" + cityInfo);
            super.showCard();
        }

        @Override protected void hideCard() {
            DLog.tag("MedicalO2OViewDelegate").log("hideView--data-->>" + cityInfo);
            super.hideCard();
        }

        @Override
        protected void onBindItem(AbsItemInfo<DCWidgetModuleInfo> data, int position) {
            super.onBindItem(data, position);
            // moduleInfo is replaced on every bind and is read later by the exposure and click
            // events through CodeProviderImpl.from.
            moduleInfo = data.getData();
            updateViewData();
        }

        private void updateViewData() {
            // Without realWidgetContent the text views keep what they showed; the cast assumes the
            // converted content is the O2O city type.
            if (moduleInfo.realWidgetContent != null) {
                DCWidgetContentO2OCity content = (DCWidgetContentO2OCity) moduleInfo.realWidgetContent.toRealDCWidgetContent();
                DLog.tag("MedicalO2OViewDelegate").log("updateViewData--data-->>" + content);
                cityView.setCityContent(content);
            }
        }

        private void trackGuideClick() {
            if (cityInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(cityInfo.name) || TextUtils.isEmpty(cityInfo.businessUrl)) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("source", "medMain");
            map.put("city", cityInfo.name);
            map.put("jumpurl", cityInfo.businessUrl);
            EventHelper.onEvent(mContext, "pajk_public_revolve_medo2o_guide_click",
                    null, map);
            // Besides the named event, this posts the same event type as the exposure, through
            // postEvent rather than postWithExposure.
            MPEvent.create(mContext)
                    .setEventType("app.medmain.O2O.1")
                    .withProvider(CodeProviderImpl.from(moduleInfo))
                    .postEvent();
        }

    }
}
