package com.pingan.papd.medical.mainpage.adapter.delegate.gift;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VDynamicRightBoothsResp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class GiftViewModel extends AbsSingleDynmicViewModel<GiftDataLoader, MPRequest, DynamicRightBoothsResp, VDynamicRightBoothsResp> {

    private CompositeDisposable disposables = new CompositeDisposable();

    public GiftViewModel(Context context) {
        super(context);
    }

    @Override
    protected GiftDataLoader createDataLoader() {
        return new GiftDataLoader(context);
    }

    @Override
    public void loadData(boolean doCache) {
        // The loader takes the inverse flag: doCache true passes false here.
        disposables.add(dataLoader.load(!doCache, createRequest())
                .map((data) -> {
                    // Converts the network entity into the view entity that the delegate binds.
                    return (VDynamicRightBoothsResp) EntiyMapper.map(data, VDynamicRightBoothsResp.class);
                })
                .subscribeOn(Schedulers.io())
                .subscribe((data) -> {
                    onDataLoaded(data);
                }, (e) -> {
                    onLoadFailed();
                }));
    }

    @Override
    protected MPRequest createRequest() {
        return MPRequest.newOne()
                .setServerFrom("privateDoctor_homepage");
    }

    @Override
    protected void onLoadFailed() {
        // On failure an empty response is posted rather than nothing, so the observer still runs
        // and can hide or reset the view.
        liveData.postValue(new VDynamicRightBoothsResp());
    }
}
