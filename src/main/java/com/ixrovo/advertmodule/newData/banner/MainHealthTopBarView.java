/*
 * A banner view fixed to booth "MP032" with a constant scale value. It sets SPM key parts A and B
 * before each data load.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

public class MainHealthTopBarView extends AdsBannerView {


    public MainHealthTopBarView(Context context) {
        super(context);
    }

    public MainHealthTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainHealthTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched target, boolean ifClickUseTk) {
        // These are set before calling super, so the key parts are already in place when the base
        // class handles the data.
        setSPMKeyPartA("app");
        setSPMKeyPartB("hthmain");
        return super.setADData(target, ifClickUseTk);
    }

    @Override
    protected String getBoothCode() {
        return "MP032";
    }

    @Override
    protected Float getScaleValue() {
        return 5.2941175F;
    }

    /**
     * Callbacks from the result listener: whether a valid ad was found for the booth, or the
     * request's error message.
     */
    public static interface OnAdShowListener {

        public void onAdChecked(boolean isAdShow);


        public void onAdError(String msg);
    }
}
