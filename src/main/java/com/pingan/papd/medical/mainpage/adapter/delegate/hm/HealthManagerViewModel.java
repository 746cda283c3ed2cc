/*
 * View model that loads health-manager data through HealthManagerDataLoader and maps it to the
 * view entity on an io thread before handing it to onDataLoaded. A failure posts an empty view
 * entity instead. Each load's subscription is added to one CompositeDisposable.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.content.Context;

import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.AbsSingleDynmicViewModel;
import com.pingan.papd.medical.mainpage.adapter.delegate.bdv.SingleDataLoader;
import com.pingan.papd.medical.mainpage.entity.MPRequest;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VHealthSourceBoothsResp;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 主页-健康管家数据视图模型
 */

public class HealthManagerViewModel extends AbsSingleDynmicViewModel<VHealthSourceBoothsResp, HealthManagerDataLoader> {

    private CompositeDisposable disposables = new CompositeDisposable();

    protected SingleDataLoader getLoader() {
        // Each call builds a new loader.
        return createLoader();
    }

    @Override
    protected Object getRequestParam() {
        return buildRequest();
    }

    public HealthManagerViewModel(Context application) {
        super(application);
    }

    protected HealthManagerDataLoader createLoader() {
        return new HealthManagerDataLoader(context);
    }

    /**
     * 加载数据并转换为视图实体
     */
    @Override
    public void onVisibleChanged(boolean isRefresh) {
        Observable<VHealthSourceBoothsResp> observable =
                loader
                        .loadData(!isRefresh, buildRequest())
                        .map(result -> EntiyMapper.map(result, VHealthSourceBoothsResp.class))
                        .subscribeOn(Schedulers.io());
        disposables.add(observable.subscribe(viewData -> onDataLoaded(viewData),
                throwable -> onLoadError()));
    }

    protected MPRequest buildRequest() {
        return MPRequest.newOne()
                .setServerFrom("privateDoctor_homepage");
    }

    /**
     * 加载失败时发布空数据
     */
    @Override
    protected void onLoadError() {
        // postValue may be called from the io thread and delivers on the main thread, so observers
        // receive an empty value rather than nothing.
        liveData.postValue(new VHealthSourceBoothsResp());
    }
}
