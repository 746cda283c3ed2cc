/*
 * View model for the purchase-services card. Each visibility change asks the loader for icons with
 * a fixed request, maps the result to VOCIconInfoList on an IO thread and hands it to
 * onDataLoaded. A failure posts an empty list instead. Subscriptions accumulate in disposables.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.mps;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VOCIconInfoList;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class PurchaseServicesViewModel extends AbsSingleDynmicViewModel<VOCIconInfoList, PurchaseServiceDataLoader> {
    private CompositeDisposable disposables = new CompositeDisposable();

    protected SingleDataLoader getLoader() {
        return createLoader();
    }

    @Override
    protected Object getRequestParam() {
        return buildRequest();
    }

    public PurchaseServicesViewModel(Context context) {
        super(context);
    }

    protected PurchaseServiceDataLoader createLoader() {
        return new PurchaseServiceDataLoader(context);
    }

    @Override
    public void onVisibleChanged(boolean fromSetLoadMode) {
        // The loader gets the negation of fromSetLoadMode. With no observeOn, the mapping and
        // onDataLoaded run on the IO scheduler thread.
        disposables.add(loader.loadData(!fromSetLoadMode, buildRequest())
                .map(data -> EntiyMapper.map(data, VOCIconInfoList.class))
                .subscribeOn(Schedulers.io())
                .subscribe(data -> onDataLoaded((VOCIconInfoList) data),
                        e -> onLoadError()));
    }

    protected MPRequest buildRequest() {
        // A new request is built on each call, with a fixed server source and service type code.
        return MPRequest.newOne()
                .setServerFrom("privateDoctor_homepage")
                .setMyServicesTypeCody("MP01");
    }

    @Override
    protected void onLoadError() {
        // postValue is used because errors arrive on a background thread; the last list is
        // replaced by a new, empty VOCIconInfoList.
        liveData.postValue(new VOCIconInfoList());
    }
}
