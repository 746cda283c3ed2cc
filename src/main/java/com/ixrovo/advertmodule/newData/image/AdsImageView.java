/*
 * Declares an abstract image ad view that sits between BaseAdsImageView and the concrete booth
 * views in this package. It publicly redeclares the loading, event, data, SPM-key, booth-code and
 * position methods. Each redeclared method passes its arguments unchanged to the same method on
 * BaseAdsImageView and returns that result. Loading order, shared state and the meaning of the
 * results are therefore all set by the base class. The concrete views below override getPicSize,
 * getBoothCode and childInflateView to give each booth its size, code and child view.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.base.BaseAdsImageView;
import com.ixrovo.advertmodule.newData.model.ADNewModel;

// Base for image ad booths; every override delegates to BaseAdsImageView
@SuppressWarnings("unused")
public abstract class AdsImageView extends BaseAdsImageView {
    /**
     * The three constructors follow the standard View constructor signatures, so a subclass can be
     * created in code or inflated from XML, with or without a default style attribute.
     */
    public AdsImageView(Context context) {
        super(context);
    }

    public AdsImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void startLoading() {
        super.startLoading();
    }

    /**
     * The listener variant hands onADResultListener to the base class untouched; when and how it
     * is called is decided there.
     */
    @Override
    public void startLoading(OnADResultListener onADResultListener) {
        super.startLoading(onADResultListener);
    }

    @Override
    public void imageShowEvent() {
        super.imageShowEvent();
    }

    @Override
    public void imageClickEvent() {
        super.imageClickEvent();
    }

    @Override
    public void baseClick() {
        super.baseClick();
    }

    @Override
    public void setItemDefaultImg(int resId) {
        super.setItemDefaultImg(resId);
    }

    /**
     * The four setADData overloads each add one more optional argument: a loading view, its
     * RelativeLayout params, then an int loading layout. The boolean returned is the base class
     * result, unchanged.
     */
    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse) {
        return super.setADData(adResult, isOnceUse);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView) {
        return super.setADData(adResult, isOnceUse, loadingView);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams) {
        return super.setADData(adResult, isOnceUse, loadingView, layoutParams);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched adResult, boolean isOnceUse, View loadingView, RelativeLayout.LayoutParams layoutParams, int loadingLayout) {
        return super.setADData(adResult, isOnceUse, loadingView, layoutParams, loadingLayout);
    }

    @Override
    public boolean updateData(ADNewModel.Api_ADROUTER_AdMatched adResult, int type) {
        return super.updateData(adResult, type);
    }

    @Override
    public View getImplView() {
        return super.getImplView();
    }

    /**
     * The four SPM key parts reach the base class through separate setters. This class does no
     * combining or checking of them.
     */
    @Override
    public void setSPMKeyPartA(String spmKeyPartA) {
        super.setSPMKeyPartA(spmKeyPartA);
    }

    @Override
    public void setSPMKeyPartB(String spmKeyPartB) {
        super.setSPMKeyPartB(spmKeyPartB);
    }

    @Override
    public void setSPMKeyPartC(String spmKeyPartC) {
        super.setSPMKeyPartC(spmKeyPartC);
    }

    @Override
    public void setSPMKeyPartD(String spmKeyPartD) {
        super.setSPMKeyPartD(spmKeyPartD);
    }

    /**
     * changeBoothCode forwards the new code as given. Subclasses here also supply a code through
     * getBoothCode, and how the two interact is settled in the base class.
     */
    @Override
    public void changeBoothCode(String boothCode) {
        super.changeBoothCode(boothCode);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
    }
}
