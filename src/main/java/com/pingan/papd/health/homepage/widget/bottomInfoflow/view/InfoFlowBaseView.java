/*
 * Callbacks through which an info-flow presenter updates its page.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.view;

import com.ixrovo.advertmodule.newData.model.ADNewModel;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;

import java.util.List;

/**
 * What an info-flow presenter shows on its page.
 */
public interface InfoFlowBaseView {

    void showHeadTabs(List<HeadTabItemBaseInfo> headTabs);

    /** The items of the selected category; merge: a further page (the list holds all loaded). */
    void showInfoFlowItems(List<IInfoFlowBaseInfo> data, boolean merge);

    /**
     * Delivers an ad response for the page to show.
     */
    void showAdResponse(ADNewModel.Api_ADROUTER_AdAppResponse adResp);

    /**
     * A first page or the tab list failed to load. msg is the exception's message and may be null.
     */
    void showError(String msg);

    /**
     * A further page failed to load. showRetry asks for a retry control at the end of the list.
     */
    void onLoadMoreResult(String error, boolean showRetry);
}
