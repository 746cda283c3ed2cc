/*
 * Supplies the data for the further-consultation card. On each visibility change it asks a
 * FurtherConsultionDataLoader to load, maps the response to VConsultRevisitResult on the IO
 * scheduler, and passes the result to onDataLoaded. Errors post an empty VConsultRevisitResult to
 * liveData instead. Every subscription is added to a CompositeDisposable.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.fc;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VConsultRevisitResult;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class FurtherConsultionViewModel extends AbsSingleDynmicViewModel<VConsultRevisitResult, FurtherConsultionDataLoader> {


    private CompositeDisposable disposables = new CompositeDisposable();

    public FurtherConsultionViewModel(Context context) {
        super(context);
    }

    protected SingleDataLoader createDataLoader() {
        return createLoader();
    }

    protected FurtherConsultionDataLoader createLoader() {
        return new FurtherConsultionDataLoader(context);
    }

    @Override
    public void onVisibleChanged(boolean force) {

        // The loader receives !force, so a forced change passes false and an ordinary one passes
        // true. Each call adds a new subscription.
        disposables.add(loader
                .loadData(!force, createRequest())
                .map(apiResult -> EntiyMapper.map(apiResult, VConsultRevisitResult.class))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                    onDataLoaded((VConsultRevisitResult) result);
                }, throwable -> {
                    onLoadError();
                }));
    }

    protected MPRequest createRequest() {
        return MPRequest.newOne().setServerFrom("privateDoctor_homepage");
    }

    @Override
    protected void onLoadError() {
        // postValue is used because this runs off the main thread. The empty result lets the
        // holder hide the card.
        liveData.postValue(new VConsultRevisitResult());
    }

    @Override
    protected Object getRequestParam() {
        // A new request marked with the source "privateDoctor_homepage" is built on every call.
        return createRequest();
    }
}
