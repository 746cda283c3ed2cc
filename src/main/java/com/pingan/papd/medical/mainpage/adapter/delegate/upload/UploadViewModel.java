/*
 * Supplies the inactivated-card count to the banner as Integer LiveData. On each visibility change
 * it calls UploadDataLoader.loadData with !isRefresh and a fixed request. It then maps the
 * response to inactivatedCount and passes that to onDataLoaded. Any error posts 0, which the
 * banner treats as no active cards.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.upload;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.entity.InactivatedCardCountResp;
import com.pingan.papd.medical.mainpage.entity.MPRequest;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class UploadViewModel extends AbsSingleDynmicViewModel<Integer, UploadDataLoader> {
    private  CompositeDisposable disposables;

    public UploadViewModel(Context context) {
        super(context);
        disposables = new CompositeDisposable();
    }

    @Override
    protected UploadDataLoader createLoader() {
        return createDataLoader();
    }

    protected UploadDataLoader createDataLoader() {
        return new UploadDataLoader(context);
    }

    @Override
    public void onVisibleChanged(boolean isRefresh) {
        // The work is subscribed on the io scheduler with no observeOn, so onDataLoaded runs on a
        // background thread.
        disposables.add(loader.loadData(!isRefresh,buildRequest())
                .map(infoResp -> {
                   return infoResp.inactivatedCount;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(data -> {
                    onDataLoaded(data);
                }, e -> {
                    onLoadError();
                }));
    }

    @Override
    protected MPRequest getRequestParam() {
        return buildRequest();
    }

    protected MPRequest buildRequest() {
        // Visibility loads and getRequestParam both send the same fixed serverFrom value.
        return MPRequest.newOne().setServerFrom("privateDoctor_homepage");
    }

    @Override
    protected void onLoadError() {
        // postValue is required because the error callback runs off the main thread; posting 0
        // makes the banner show the buy image.
        liveData.postValue(0);
    }
}
