/*
 * Headline-page presenter with no categories. The tab step is answered at once with an empty
 * result, so the base class goes straight to page 1 with a null tab. Every page asks for the
 * recommended channels of the channel id passed in.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Headline_HeadlineChannelListVO;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.repository.InfoFlowApiService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;

/**
 * The headline page: the recommended headline channels of one channel id, page by page; it has
 * no category tabs.
 */
public class HeadlinePresenter extends BaseInfoFlowPresenter<Api_Headline_HeadlineChannelListVO, Api_Headline_HeadlineChannelListVO> {

    private final String channelId;

    public HeadlinePresenter(String channelId) {
        this.channelId = channelId;
    }

    @Override
    protected Observable<ApiResponse<Api_Headline_HeadlineChannelListVO>> requestTabs() {
        // Emits one response immediately, without any request. The tab step in the base class
        // therefore completes and moves on to the first page.
        return Observable.just(new ApiResponse<Api_Headline_HeadlineChannelListVO>(0, null, new Api_Headline_HeadlineChannelListVO()));
    }

    @Override
    protected List<HeadTabItemBaseInfo> toTabs(Api_Headline_HeadlineChannelListVO content) {
        // With no tabs, selectTab leaves currentTab null unless a tab was passed in explicitly.
        return Collections.emptyList();
    }

    @Override
    protected Observable<ApiResponse<Api_Headline_HeadlineChannelListVO>> requestPage(HeadTabItemBaseInfo tab, int pageNo, int pageSize) {
        // The tab is ignored. Only the channel id and the paging values choose the page.
        return InfoFlowApiService.getRecommendChannelList(channelId, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    @Override
    protected List<IInfoFlowBaseInfo> toItems(Api_Headline_HeadlineChannelListVO content) {
        // No channels gives null, which the base class treats as an empty page.
        return content.channels == null ? null : new ArrayList<IInfoFlowBaseInfo>(content.channels);
    }
}
