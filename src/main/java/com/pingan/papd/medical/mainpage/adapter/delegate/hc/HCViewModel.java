/*
 * Loads the checkup-card result for the home-page health check card and publishes it through the
 * inherited LiveData. onVisibleChanged starts a load, sends each success to onDataLoaded and sends
 * any error to onLoadError, which posts the NULL result so observers still receive a value.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hc;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.ventity.VCheckupCardResultDTO;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class HCViewModel extends AbsSingleDynmicViewModel<VCheckupCardResultDTO, HealthCheckDataLoader> {

    /**
     * Holds the load subscriptions started by onVisibleChanged.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Calls createHealthCheckLoader, a protected hook that a subclass can override to supply
     * another HealthCheckDataLoader.
     */
    @Override
    protected HealthCheckDataLoader createLoader() {
        return createHealthCheckLoader();
    }

    public HCViewModel(Context context) {
        super(context);
    }

    protected HealthCheckDataLoader createHealthCheckLoader() {
        return new HealthCheckDataLoader(context);
    }

    /**
     * On retry the loader's first argument is false, otherwise true. subscribeOn only moves the
     * subscription to io; with no observeOn, the callbacks run on whichever thread emits, so
     * results may not arrive on the main thread.
     */
    @Override
    public void onVisibleChanged(boolean isRetry) {
        compositeDisposable.add(loader.loadData(!isRetry, getRequestParam())
                .map(dto -> {
                    handleResult((VCheckupCardResultDTO) dto);
                    return dto;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(dto -> onDataLoaded((VCheckupCardResultDTO) dto),
                        throwable -> onLoadError()));
    }

    @Override
    protected void onLoadError() {
        // postValue is used because this can run off the main thread.
        liveData.postValue(VCheckupCardResultDTO.NULL);
    }

    private void handleResult(VCheckupCardResultDTO result) {
    }
}
