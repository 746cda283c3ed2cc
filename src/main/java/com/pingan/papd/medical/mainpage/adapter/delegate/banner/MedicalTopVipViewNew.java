/*
 * Ad banner that keeps the booth code in its own field. getBoothCode can then answer before any
 * code is set, and changeBoothCode records the code before the banner view acts on it.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.banner;

import android.content.Context;

import com.ixrovo.advertmodule.newData.OnADResultListener;
import com.ixrovo.advertmodule.newData.banner.AdsBannerView;

/**
 * The medical page's ad banner floor: shows the ads of the booth its widget names (changeBoothCode);
 * no booth until then.
 */
public class MedicalTopVipViewNew extends AdsBannerView {
    private String boothCode;

    public MedicalTopVipViewNew(Context context) {
        super(context);
    }

    @Override
    public String getBoothCode() {
        // Gives an empty string instead of null while no booth has been set.
        return boothCode == null ? "" : boothCode;
    }

    @Override
    public void changeBoothCode(String newBootcode) {
        boothCode = newBootcode;
        // The field is stored first, so anything the parent does during this call already sees the
        // new code through getBoothCode.
        super.changeBoothCode(newBootcode);
    }

    @Override
    public void startLoading(OnADResultListener listener) {
        // Only delegates to the parent banner view, without adding anything.
        super.startLoading(listener);
    }
}
