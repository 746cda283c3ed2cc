/*
 * Abstract base for the booth-specific banner views in this package. Every override just passes
 * straight to BaseAdsBannerView, so behaviour stays with the base class. Subclasses add the booth
 * code, scale and SPM key parts.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.advertmodule.newData.base.BaseAdsBannerView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

public abstract class AdsBannerView extends BaseAdsBannerView {

    public AdsBannerView(Context context) {
        super(context);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Subclasses override this to set SPM key parts before handing over to the base class.
     */
    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adData, boolean ifClickUrlUseTk) {
        return super.setADData(adData, ifClickUrlUseTk);
    }

    @Override
    public void onEventShowByOneFrame(int position) {
        super.onEventShowByOneFrame(position);
    }

    @Override
    public void startLoading() {
        super.startLoading();
    }

    @Override
    public void baseClick() {
        super.baseClick();
    }

    @Override
    public void setItemDefaultImg(int resId) {
        super.setItemDefaultImg(resId);
    }

    @Override
    public void startWork() {
        super.startWork();
    }

    @Override
    public void stopWork() {
        super.stopWork();
    }

    /**
     * Passing isClick chooses between the click and the show path in the base class.
     */
    @Override
    public void bannerEvent(int position, boolean isClick) {
        super.bannerEvent(position, isClick);
    }

    @Override
    public void setSPMKeyPartA(String spmKeyPartA) {
        super.setSPMKeyPartA(spmKeyPartA);
    }

    @Override
    public void setSPMKeyPartB(String spmKeyPartB) {
        super.setSPMKeyPartB(spmKeyPartB);
    }

    @Override
    public void changeBoothCode(String newBootcode) {
        super.changeBoothCode(newBootcode);
    }

    @Override
    public void setSPMKeyPartC(String spmKeyPartC) {
        super.setSPMKeyPartC(spmKeyPartC);
    }

    @Override
    public void setSPMKeyPartD(String spmKeyPartD) {
        super.setSPMKeyPartD(spmKeyPartD);
    }

}
