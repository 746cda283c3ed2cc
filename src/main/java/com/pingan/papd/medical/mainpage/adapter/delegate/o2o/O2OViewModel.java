/*
 * View model that loads the O2O city for the card. The request carries a coordinate-type tag and
 * the device location. The loaded VCityInfoGW has its name shortened for display before it is
 * passed to the base class, and a load failure posts VCityInfoGW.EMPTY to the LiveData so
 * observers still receive a value.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.o2o;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.entity.api.req.O2OReq;
import com.pingan.papd.medical.mainpage.ventity.VCityInfoGW;
import com.pingan.utils.LocationUtil;

public class O2OViewModel extends AbsSingleDynmicViewModel {
    private LocationUtil locationUtil;

    public O2OViewModel(Context context) {
        super(context);
         locationUtil = new LocationUtil(context);
    }

    @Override
    protected SingleDataLoader createLoader() {
        return createDataLoader();
    }

    @Override
    protected void onDataLoaded(Object data) {
        // Routes through onCityLoaded, which calls super.onDataLoaded directly; calling this
        // override from there would loop.
        onCityLoaded((VCityInfoGW) data);
    }

    protected O2ODataLoader createDataLoader() {
        return new O2ODataLoader(context);
    }

    @Override protected Object getRequestParam() {
        // The location is read again on every request and is not cached in the view model.
        return new O2OReq("bd09ll",
                locationUtil.getLocation(context));
    }

    protected void onCityLoaded(VCityInfoGW cityInfoGW) {
        // The name is overwritten in place on the loaded object, so the view and the tracking
        // events all see the shortened form.
        cityInfoGW.name = truncateCityName(cityInfoGW.name);
        super.onDataLoaded(cityInfoGW);
    }

    private String truncateCityName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // A name longer than five characters keeps its first four plus an ellipsis: a
        // six-character "ABCDEF" becomes "ABCD...", while a five-character name stays whole. Null
        // or empty becomes an empty string.
        if (name.length() > 5) {
            return name.substring(0, 4) + "...";
        }
        return name;
    }

    @Override protected void onLoadError() {
        // postValue lets the empty marker be delivered from a background thread.
        liveData.postValue(VCityInfoGW.EMPTY);
    }
}
