/*
 * Shows an ad booth card inside a list item, loading each booth's ad once and reusing the response
 * while the page stays visible. initItemContent puts a MedicalTopVipViewNew as the item's content
 * child, and the ViewHolder picks up that child. On each bind, the holder either shows a cached
 * response from adResponses or starts a network load. A successful load caches the response and
 * shows the card, while a failed or invalid load hides it. The cache is shared by every holder of
 * one delegate and is emptied each time the page becomes visible, so the next bind fetches again.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.banner;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.ixrovo.androidtools.ViewUtil;
import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;
import com.pingan.papd.medical.mainpage.base.AbsLifeCycleDelegate;
import com.pingan.papd.medical.mainpage.base.AbsTitleBaseViewHolder;
import com.pingan.papd.medical.mainpage.ventity.listitem.AdItemInfo;

import java.util.HashMap;
import java.util.Map;

public class MpBannerDelegate extends AbsLifeCycleDelegate implements DyncLoadItemView{

    /**
     * Keyed by the booth code that the response reports, but looked up by the item's ad code, so a
     * lookup only hits when the two codes are equal.
     */
    private Map<String, ADNewModel.Api_ADROUTER_AdAppResponse> adResponses = new HashMap<>();

    @Override
    protected AbsTitleBaseViewHolder wrapViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    protected void initItemContent(LayoutInflater inflater, ViewGroup contentLayout) {
        MedicalTopVipViewNew topVipViewNew = new MedicalTopVipViewNew(context);
        contentLayout.addView(topVipViewNew);
        topVipViewNew.startLoading();
    }

    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    /**
     * Clearing on becoming visible makes binds after the page returns fetch fresh ads instead of
     * replaying the stored responses.
     */
    @Override
    public void onVisibleChanged(boolean visible) {
        //清除缓存
        if (visible)
            adResponses.clear();
    }

    class ViewHolder extends AbsTitleBaseViewHolder<View, AdItemInfo> {

        ViewGroup contentLayout2 = (ViewGroup) ViewUtil.findView(itemView, R.id.mmp_item_content_layout);

        private MedicalTopVipViewNew topVipView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Relies on initItemContent having added the booth view as the first child of the
            // content layout.
            topVipView = (MedicalTopVipViewNew) contentLayout2.getChildAt(0);
        }

        @Override
        protected void onBindItem(AdItemInfo itemInfo, int itemPosition) {
            super.onBindItem(itemInfo, itemPosition);
            String adCode = itemInfo.getAdCode();
            // A different ad code means the view shows another booth, so a new view replaces it
            // and the ad for the new code is always loaded.
            if(!topVipView.getBoothCode().equals(adCode)){
                contentLayout2.removeAllViews();
                topVipView = new MedicalTopVipViewNew(mContext);
                contentLayout2.addView(topVipView);
                topVipView.changeBoothCode(adCode);
                loadAd(itemInfo);
            }else {
                // For the same booth, a reload happens if the card is hidden, for example after a
                // failed load, or if nothing is cached for the code yet; otherwise the shown ad
                // stays.
                if (!isCardVisible() || adResponses.get(itemInfo.getAdCode()) == null) {
                    loadAd(itemInfo);
                }
            }

        }

        /**
         * A cached response is shown directly from its first matched entry; otherwise the view
         * loads over the network, and the listener switches the card's visibility and fills the
         * cache.
         */
        private void loadAd(AdItemInfo itemInfo){
            ADNewModel.Api_ADROUTER_AdAppResponse adResponse = adResponses.get(itemInfo.getAdCode());
            if(adResponse != null){
                topVipView.setADData(adResponse.adResponse.get(0), true);
            }else {
                topVipView.startLoading(new OnADResultListener() {
                    @Override
                    public void onSuccess(ADNewModel.Api_ADROUTER_AdAppResponse body) {
                        boolean validData = isValidResponse(body);
                        if(validData) {
                            showCardView();
                            adResponses.put(body.adResponse.get(0).booth.code, body);
                        }else{
                            // Invalid data takes the failure path, so the card is hidden just as
                            // on a network error.
                            onError("");
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideCardView();
                    }
                });
            }
        }

        /**
         * Only the first matched entry and its first creative are checked, because those are the
         * parts the success handler and loadAd read.
         */
        private boolean isValidResponse(ADNewModel.Api_ADROUTER_AdAppResponse body){
            if (body == null || body.adResponse == null || body.adResponse.isEmpty()) {
                return false;
            }
            ADNewModel.Api_ADROUTER_AdMatched adMatched = body.adResponse.get(0);
            if(adMatched==null || adMatched.booth==null || TextUtils.isEmpty(adMatched.booth.code)){
                return false;
            }
            if (adMatched.creatives == null || adMatched.creatives.isEmpty() || adMatched.creatives.get(0) == null) {
                return false;
            }
            if (adMatched.creatives.get(0).materials == null) {
                return false;
            }
            return true;
        }
    }
}
