/*
 * A banner view fixed to booth "MP033". It shares the top-bar scale value of the health view and
 * sets its own SPM key part B before each data load.
 */
package com.ixrovo.advertmodule.newData.banner;

import android.content.Context;
import android.util.AttributeSet;

import com.ixrovo.advertmodule.newData.model.ADNewModel;

public class MainMedicalTopBarView extends AdsBannerView {

    public MainMedicalTopBarView(Context context) {
        super(context);
    }

    public MainMedicalTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainMedicalTopBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean setADData(ADNewModel.Api_ADROUTER_AdMatched target, boolean ifClickUseTk) {
        // Set before delegating, as in MainHealthTopBarView, so the base class sees these parts
        // when it handles the data.
        setSPMKeyPartA("app");
        setSPMKeyPartB("medmain");
        return super.setADData(target, ifClickUseTk);
    }

    @Override
    protected String getBoothCode() {
        return "MP033";
    }

    @Override
    protected Float getScaleValue() {
        return 5.2941175F;
    }

}
