/*
 * Callbacks for the category tab strip above an info-flow list.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;

/**
 * Hears the category tabs of an info-flow list: a tab picked by the user, and the list having
 * switched to a tab.
 */
public interface ITabItemChangedListener {

    /**
     * A tab was picked by the user.
     */
    void onTabSelected(int index, HeadTabItemBaseInfo info);

    /**
     * The presenter has switched its list to this tab and is loading its first page.
     */
    void onHeadTabChanged(HeadTabItemBaseInfo item);

    /** A tab was tapped in the tab strip: it is selected. */
    default void onTabItemChanged(int index, HeadTabItemBaseInfo info) {
        onTabSelected(index, info);
    }
}
