/*
 * Drives the gift banner's data. On each visibility change it asks GiftDataLoader for the booth
 * response, maps it to the view entity VDynamicRightBoothsResp and hands it to onDataLoaded. Any
 * error instead posts an empty response to liveData.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBoothsResp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class GiftViewModel extends AbsSingleDynmicViewModel<VDynamicRightBoothsResp, GiftDataLoader> {

    private CompositeDisposable disposables = new CompositeDisposable();

    public GiftViewModel(Context context) {
        super(context);
    }

    @Override
    protected GiftDataLoader createLoader() {
        return new GiftDataLoader(context);
    }

    @Override
    public void onVisibleChanged(boolean doCache) {
        // The loader receives the negation of doCache. The mapping and the subscription run on the
        // io scheduler, and each subscription is kept in disposables.
        disposables.add(loader.loadData(!doCache, getRequestParam())
                .map((data) -> {
                    return EntiyMapper.map(data, VDynamicRightBoothsResp.class);
                })
                .subscribeOn(Schedulers.io())
                .subscribe((data) -> {
                    onDataLoaded(data);
                }, (e) -> {
                    onLoadError();
                }));
    }

    @Override
    protected MPRequest getRequestParam() {
        return MPRequest.newOne()
                .setServerFrom("privateDoctor_homepage");
    }

    @Override
    protected void onLoadError() {
        // postValue is used because this runs on the io thread, where LiveData.setValue is not
        // allowed.
        liveData.postValue(new VDynamicRightBoothsResp());
    }
}
