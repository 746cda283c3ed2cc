/*
 * The contract between an info-flow page and the presenter that loads its tabs and pages.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.view.InfoFlowBaseView;

/**
 * Loads one info-flow tab page for its view: the category tabs, then the pages of the selected
 * category.
 */
public interface IPresenter {

    void attachView(InfoFlowBaseView view);

    /** Loads the first page of the tab (null: the first category), or the next page (loadMore). */
    void requestData(boolean loadMore, HeadTabItemBaseInfo tab);

    /**
     * Makes tab the current category and reloads from page 1. index is its position in the tab
     * strip.
     */
    void switchTab(int index, HeadTabItemBaseInfo tab);

    void onResume();

    /**
     * Cancels pending requests and drops the view. No callback reaches the view afterwards.
     */
    void destroy();
}
