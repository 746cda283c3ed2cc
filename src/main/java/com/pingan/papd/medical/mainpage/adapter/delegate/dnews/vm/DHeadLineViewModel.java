/*
 * Holds the data for the headline (recommend) tab and the followed-search tab. loadData chooses
 * the request from the shared TabCodeStore tab code. Each response is merged through
 * HeadlineInfoResultMegerMapper, gets a trailing load-more tip row, and has its hasNext flag
 * recorded per tab. Results are then posted from the io thread with postValue. A failed request
 * posts an empty PDoctorNews, so observers still receive a value.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.dnews.vm;

import android.arch.lifecycle.MediatorLiveData;

import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.ventity.dnews.PDoctorNews;
import com.pingan.papd.medical.mainpage.ventity.listitem.EmptyItemInfo;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DHeadLineViewModel implements IViewModel {
    private HeadLineLoader loader;
    private MediatorLiveData<PDoctorNews> headLineData;
    private MediatorLiveData<PDoctorNews> searchData;
    private MediatorLiveData<Boolean> loadFinished;
    private MediatorLiveData<Boolean> hasMoreData;
    /**
     * Maps a tab code to the hasNext of that tab's latest response.
     */
    private Map<Integer, Boolean> hasNextMap;
    private CompositeDisposable disposables;

    public DHeadLineViewModel() {
        loader = new HeadLineLoader();
        headLineData = new MediatorLiveData<>();
        searchData = new MediatorLiveData<>();
        loadFinished = new MediatorLiveData<>();
        hasMoreData = new MediatorLiveData<>();
        hasNextMap = new HashMap<>();

        disposables = new CompositeDisposable();

        // Each new view model resets the process-wide tab code to the recommend tab.
        int tabCode = 0;
        TabCodeStore.getInstance().setTabCode(tabCode);
    }

    public MediatorLiveData<PDoctorNews> getHeadLineData() {
        return headLineData;
    }

    public MediatorLiveData<PDoctorNews> getSearchData() {
        return searchData;
    }

    public void loadData(boolean isRefresh) {
        DLog.tag("DHeadLineViewModel").log("startLoadData---refresh-->" + isRefresh);
        if (TabCodeStore.getInstance().getTabCode() == 0) {
            loadHeadLines();
        } else {
            loadSearchList();
        }
    }

    public void loadHeadLines() {
        DLog.tag("DHeadLineViewModel").log("doLoadHeadLineData----->");
        // Subscription runs on the io scheduler and results arrive there too, which is why
        // postValue is used instead of setValue.
        disposables.add(loader.loadHeadLineInfo()
                .map(meger -> new HeadlineInfoResultMegerMapper().convert(meger))
                .map(news -> {
                    // 追加加载更多提示并记录是否有下一页
                    processNews(news);
                    return news;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(news -> postNews(headLineData, news),
                        e -> postNews(headLineData, new PDoctorNews())));
    }

    /**
     * The tip row is added only to a non-empty list. For example, 3 items with hasNext false
     * become 4, the last a tip showing "no data". The tab code is read when the response arrives,
     * so a tab switch during the request files hasNext under the new tab.
     */
    private void processNews(PDoctorNews news) {
        if (news != null && news.headlineInfos != null && !news.headlineInfos.isEmpty()) {
            news.headlineInfos.add(new EmptyItemInfo(5, null, news.hasNext));
        }
        if (news != null) {
            int tab = TabCodeStore.getInstance().getTabCode();
            this.hasNextMap.put(tab, news.hasNext);
        }
        updateHasNext();
    }

    /**
     * Data is posted before the finished flag, in that order, for both success and error.
     */
    private void postNews(MediatorLiveData<PDoctorNews> newsLiveData, PDoctorNews news) {
        newsLiveData.postValue(news);
        loadFinished.postValue(true);
    }

    public void updateHasNext() {
        int tab = TabCodeStore.getInstance().getTabCode();
        // A tab with no recorded response defaults to true.
        boolean hasNext = true;
        if (this.hasNextMap.containsKey(tab)) {
            hasNext = this.hasNextMap.get(tab);
        }
        DLog.tag("DHeadLineViewModel").log("doLoadSerachInfoList--0--->" + hasNext);
        this.hasMoreData.postValue(hasNext);
    }

    /**
     * Posts straight to hasMoreData without touching hasNextMap, so a later updateHasNext can
     * overwrite this value.
     */
    public void postHasNext(boolean hasNext) {
        DLog.tag("DHeadLineViewModel").log("doLoadSerachInfoList--1--->" + hasNext);
        this.hasMoreData.postValue(hasNext);
    }

    public void loadSearchList() {
        DLog.tag("DHeadLineViewModel").log("doLoadSerachInfoList----->");
        disposables.add(loader.loadSearchInfo()
                .map(meger -> new HeadlineInfoResultMegerMapper().convert(meger))
                .map(news -> {
                    // 追加加载更多提示并记录是否有下一页
                    processNews(news);
                    return news;
                })
                .subscribeOn(Schedulers.io())
                .subscribe(news -> postNews(searchData, news),
                        e -> postNews(searchData, new PDoctorNews())));
    }
}
