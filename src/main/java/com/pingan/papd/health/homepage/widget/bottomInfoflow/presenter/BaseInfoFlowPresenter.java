/*
 * Drives one info-flow list in two steps. The category tabs are fetched once. After that, a tab is
 * chosen (the one given, or else the first) and its pages load PAGE_SIZE items at a time. Every
 * request is kept in a CompositeDisposable that destroy() clears. The tab that was current when a
 * request started is captured, so a response arriving after a tab switch is dropped. Page 1
 * replaces the accumulated items and later pages append to them. The view always receives a copy
 * of the whole list.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.rxjava.RxApiResponseHelper;
import com.pingan.rxjava.RxSchedulersHelper;
import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.InfoFlowBaseView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads an info-flow page: first its category tabs, then page after page (PAGE_SIZE items) of the
 * selected category. A first page replaces the list; a further page is added to it.
 */
public abstract class BaseInfoFlowPresenter<TB, PG> implements IPresenter {

    public static final int PAGE_SIZE = 10;

    protected InfoFlowBaseView view;
    private final CompositeDisposable requests = new CompositeDisposable();
    private List<HeadTabItemBaseInfo> tabs;
    private HeadTabItemBaseInfo currentTab;
    private final List<IInfoFlowBaseInfo> items = new ArrayList<>();
    /**
     * The last page that loaded successfully. A failed page leaves it as it is, so the next
     * load-more asks for the same page number again.
     */
    private int pageNo = 1;

    /** The category tabs (may be empty: the list is then asked for with no tab). */
    protected abstract Observable<ApiResponse<TB>> requestTabs();

    protected abstract List<HeadTabItemBaseInfo> toTabs(TB content);

    /** One page of a category (tab null: no category). */
    protected abstract Observable<ApiResponse<PG>> requestPage(HeadTabItemBaseInfo tab, int pageNo, int pageSize);

    protected abstract List<IInfoFlowBaseInfo> toItems(PG content);

    @Override
    public void attachView(InfoFlowBaseView view) {
        this.view = view;
    }

    @Override
    public void requestData(boolean loadMore, HeadTabItemBaseInfo tab) {
        if (loadMore) {
            // Example: after page 1 has loaded, pageNo is 1, so this requests page 2. If page 2
            // fails, pageNo stays 1 and the next load-more requests page 2 again.
            loadPage(pageNo + 1);
        } else if (tabs == null) {
            requests.add(requestTabs().compose(RxApiResponseHelper.<TB>handleResponse())
                    .compose(RxSchedulersHelper.<TB>ioMain())
                    .subscribe(content -> {
                        tabs = toTabs(content);
                        if (view != null) {
                            view.showHeadTabs(tabs);
                        }
                        // The first page is loaded only after the tabs are known. This lets a null
                        // tab fall back to the first tab.
                        selectTab(tab);
                    }, e -> {
                        if (view != null) {
                            view.showError(e.getMessage());
                        }
                    }));
        } else {
            selectTab(tab);
        }
    }

    private void selectTab(HeadTabItemBaseInfo tab) {
        // An explicit tab wins. Otherwise the first tab is used, or null when there are no tabs,
        // in which case the page is requested with no category.
        currentTab = tab != null ? tab : (tabs == null || tabs.isEmpty() ? null : tabs.get(0));
        loadPage(1);
    }

    @Override
    public void switchTab(int index, HeadTabItemBaseInfo tab) {
        currentTab = tab;
        // The view hears about the switch only if it also implements ITabItemChangedListener.
        if (view instanceof ITabItemChangedListener) {
            ((ITabItemChangedListener) view).onHeadTabChanged(tab);
        }
        loadPage(1);
    }

    private void loadPage(final int page) {
        // Snapshot of the tab this page belongs to. It is compared with currentTab when the
        // response comes back.
        final HeadTabItemBaseInfo tab = currentTab;
        requests.add(requestPage(tab, page, PAGE_SIZE).compose(RxApiResponseHelper.<PG>handleResponse())
                .compose(RxSchedulersHelper.<PG>ioMain())
                .subscribe(content -> {
                    // Reference comparison. Once switchTab or selectTab has set any other tab, a
                    // stale response never overwrites the list. A detached view makes the response
                    // get dropped too.
                    if (tab != currentTab || view == null) {
                        return;
                    }
                    List<IInfoFlowBaseInfo> got = toItems(content);
                    // Clearing happens only on success, so the old list stays on screen until the
                    // new first page arrives.
                    if (page == 1) {
                        items.clear();
                    }
                    if (got != null) {
                        items.addAll(got);
                    }
                    // pageNo is updated only here, after a successful page.
                    pageNo = page;
                    // The copy stops the view from changing the presenter's accumulated items. The
                    // merge flag is true for every page after the first.
                    view.showInfoFlowItems(new ArrayList<>(items), page > 1);
                }, e -> {
                    if (view == null) {
                        return;
                    }
                    // A failed first page shows an error for the whole list. A failed further page
                    // is reported as a load-more failure with a retry offered.
                    if (page == 1) {
                        view.showError(e.getMessage());
                    } else {
                        view.onLoadMoreResult(e.getMessage(), true);
                    }
                }));
    }

    @Override
    public void onResume() {
    }

    @Override
    public void destroy() {
        // Disposes of every pending request. Dropping the view makes any callback already queued
        // return early.
        requests.clear();
        view = null;
    }
}
