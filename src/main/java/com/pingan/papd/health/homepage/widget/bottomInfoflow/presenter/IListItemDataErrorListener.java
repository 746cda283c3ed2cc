/*
 * Receives retry taps from a list whose page failed to load.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;

/**
 * Hears the retry button of a list whose page failed to load.
 */
public interface IListItemDataErrorListener {

    /**
     * tab is the category the failed list belongs to.
     */
    void onRetry(HeadTabItemBaseInfo tab);
}
