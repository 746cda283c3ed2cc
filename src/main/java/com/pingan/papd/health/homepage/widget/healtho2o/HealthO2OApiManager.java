/*
 * Asks the gateway method demeter.getO2oCityInfo for the O2O city information of a location,
 * passing the longitude and latitude as strings. The answer or the failure is handed to a
 * listener.
 */
package com.pingan.papd.health.homepage.widget.healtho2o;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.pingan.api.request.Request;
import com.pingan.papd.health.homepage.model.CityInfoGW;
import com.pingan.repository.JKSyncRequest;
import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;

/**
 * The O2O floor's request: the O2O city of a location (gateway demeter.getO2oCityInfo).
 */
public class HealthO2OApiManager {

    public interface MyO2OListener {
        void onSuccess(CityInfoGW o2o);

        void onError(Throwable e);
    }

    /** Asks on a worker thread; the listener hears on the main thread. */
    public static void requestCityInfo(LocationInfo location, final MyO2OListener listener) {
        Request request = new Request.Builder().setApiName("demeter.getO2oCityInfo")
                .addParam("longitude", String.valueOf(location.longitude))
                .addParam("latitude", String.valueOf(location.latitude))
                .build();
        JKSyncRequest.request(request, CityInfoGW.class)
                .compose(RxApiResponseHelper.<CityInfoGW>handleResponse())
                .compose(RxSchedulersHelper.<CityInfoGW>ioMain())
                .subscribe(listener::onSuccess, listener::onError);
    }
}
