/*
 * Lets one image view serve any booth. The code is held in a field instead of a constant and
 * handed to AdsImageView through getBoothCode, while picture size and the custom child view are
 * both null.
 */
package com.ixrovo.advertmodule.newData.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

/**
 * Image booth without a fixed code: the caller names the booth with changeBoothCode before it
 * loads or binds.
 */
public class AdCommonImageView extends AdsImageView {

    /**
     * Null until changeBoothCode runs, so getBoothCode returns null before the first call.
     */
    private String boothCode;

    public AdCommonImageView(Context context) {
        super(context);
    }

    public AdCommonImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdCommonImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void changeBoothCode(String boothCode) {
        // Stored before the base call, so getBoothCode already answers with the new code if the
        // base class reads it there.
        this.boothCode = boothCode;
        super.changeBoothCode(boothCode);
    }

    @Override
    protected String getPicSize() {
        return null;
    }

    @Override
    protected String getBoothCode() {
        return boothCode;
    }

    @Override
    protected View childInflateView(ADNewModel.Api_ADROUTER_AdMatched adResult) {
        return null;
    }
}
