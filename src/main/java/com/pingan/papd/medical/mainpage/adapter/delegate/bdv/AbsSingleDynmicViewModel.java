/*
 * Base class that fetches one piece of data through a SingleDataLoader each time visibility
 * changes and publishes it through a MediatorLiveData. Subclasses supply the loader, the request
 * parameter and the error handling. The constructor calls createLoader, so fields set in a
 * subclass constructor are not yet assigned when the loader is created. Each load subscribes on
 * the io scheduler, passes every emitted value through processData and then onDataLoaded, and
 * onDataLoaded posts the value so live data observers receive it on the main thread.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.bdv;

import android.arch.lifecycle.MediatorLiveData;
import android.content.Context;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.adapter.delegate.DyncLoadItemView;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base view model that loads data for a single view.
 */
public abstract class AbsSingleDynmicViewModel<Data, Loader extends SingleDataLoader> implements DyncLoadItemView {
    protected MediatorLiveData<Data> liveData = new MediatorLiveData<>();

    protected Loader loader;
    protected CompositeDisposable disposables = new CompositeDisposable();
    protected Context context ;

    public AbsSingleDynmicViewModel(Context context){
        this.context = context;
        loader = createLoader();
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        DLog.tag("AbsSingleDynmicViewModel").log( "startLoadData--data-->>" + visible);
        // The cached value is emitted first only when the view becomes hidden; on becoming
        // visible, only the network result is emitted.
        Observable<Data> loadData = (Observable<Data>) loader.loadData(!visible, getRequestParam());

        disposables.add(loadData.map(data -> {
            processData(data);
            return data;
        }).subscribeOn(Schedulers.io())
                .subscribe(data->onDataLoaded(data)
                        , throwable -> {
                            DLog.tag("AbsSingleDynmicViewModel").log( "throwable--data-->>" + throwable);
                            onLoadError();
                        }));
    }

    protected void processData(Data data){
        DLog.tag("AbsSingleDynmicViewModel").log( "dataProcess--data-->>" + data);
    }

    protected void onDataLoaded(Data data){
        DLog.tag("AbsSingleDynmicViewModel").log( "onDataLoaded--data-->>" + data);
        liveData.postValue(data);
    }

    protected abstract void onLoadError();


    protected abstract Loader createLoader();


    protected  Object getRequestParam(){
        return null;
    }

    public MediatorLiveData<Data> getLiveData() {
        return liveData;
    }

}
