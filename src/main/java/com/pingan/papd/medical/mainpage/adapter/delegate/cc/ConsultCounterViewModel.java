/*
 * A process-wide singleton that holds the last non-empty department statistics in memory and
 * delivers them to one observer per module id. loadStatistics either replays the memory copy or
 * fetches from the network. A fetched response is mapped into the view entity and stored when it
 * is not empty. The module's observer is then notified on the main thread, whether the request
 * succeeded or failed. Observers receive only the first entry of the statistics list.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.cc;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.api.resp.GetStatisticsOfDeptResp;
import com.pingan.papd.medical.mainpage.mapper.EntiyMapper;
import com.pingan.papd.medical.mainpage.ventity.VGetStatisticsOfDeptResp;
import com.pingan.papd.medical.mainpage.ventity.VStatisticsOfDeptDTO;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ConsultCounterViewModel {
    private static ConsultCounterViewModel instance = new ConsultCounterViewModel();
    /**
     * Adding a second observer for the same module id replaces the first one.
     */
    private Map<String, DataChangeObserver> observers = new HashMap();
    private VGetStatisticsOfDeptResp statistics;
    private ConsultCounterDataLoader dataLoader = new ConsultCounterDataLoader();

    private CompositeDisposable disposables = new CompositeDisposable();

    public static ConsultCounterViewModel getInstance() {
        return instance;
    }

    public void addObserver(String moduleId, DataChangeObserver observer) {
        if (moduleId != null && observer != null) {
            observers.put(moduleId, observer);
        }
    }

    public void removeObserver(String moduleId) {
        if (moduleId != null) {
            observers.remove(moduleId);
        }
    }

    public void loadStatistics(String moduleId, String requestJson, boolean isModuleBecomeVisible) {
        if (!isModuleBecomeVisible && statistics != null) {//不是模块变为可见 且 内存数据不为空 ，则不请求，触发UI刷新
            fireDataChange(moduleId, true);
        } else {
            // In RxJava, delay without delayError forwards errors at once, so only a successful
            // first response is held back for 1000 ms, and the mapping then runs on delay's
            // computation scheduler.
            disposables.add(dataLoader.queryStatistics(requestJson)
                    .delay(statistics == null ? 1000 : 0, TimeUnit.MILLISECONDS)//内存数据不为空，当前请求不延迟，否则首次加载，延迟显示
                    .map(response -> {
                        if (response != null) {
                            updateStatistics(response.content);
                        }
                        return response;
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            response -> fireDataChange(moduleId, false),
                            throwable -> fireDataChange(moduleId, false)));
        }

    }

    private void updateStatistics(GetStatisticsOfDeptResp resp) {
        if (resp != null) {
            VGetStatisticsOfDeptResp statistic = EntiyMapper.map(resp, VGetStatisticsOfDeptResp.class);
            // An empty or unmappable response keeps the previous statistics, so a failed refresh
            // still shows the old data.
            if (statistic != null && !statistic.isEmpty()) {
                this.statistics = statistic;
            }
        }
    }

    private void fireDataChange(String moduleId, boolean isLocal) {
        DLog.tag("ConsultCounterView").log("ConsultCounterView.fireDataChange====" + isLocal + ",mDataChangeObserver:" + observers + ",this=" + this);
        if (observers == null || observers.isEmpty()) {
            return;
        }
        DataChangeObserver observer = observers.get(moduleId);
        if (observer != null) {
            observer.onDataChange(getFirstStatistic(), isLocal);
        }
    }

    /**
     * Returns null until a non-empty response has been stored.
     */
    private VStatisticsOfDeptDTO getFirstStatistic() {
        if (statistics == null || statistics.isEmpty()) {
            return null;
        }
        return statistics.statisticsList.get(0);
    }

    public interface DataChangeObserver {
        void onDataChange(VStatisticsOfDeptDTO statistic, boolean isLocal);
    }
}
