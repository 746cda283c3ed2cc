/*
 * Evaluation-page presenter. The channel code passed in fetches the evaluation tags, which become
 * the tabs, and each tag's id asks for that tag's evaluation list one page at a time. The base
 * class handles ordering, paging and merging.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.presenter;

import com.pingan.api.response.ApiResponse;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Evaluate_EvalTagResult;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.Api_Evaluate_EvaluateList;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.HeadTabItemBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.entity.IInfoFlowBaseInfo;
import com.pingan.papd.health.homepage.widget.bottomInfoflow.repository.InfoFlowApiService;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The evaluation page: the channel's evaluation tags are its tabs, each tag's evaluations its list.
 */
public class EvaluatePresenter extends BaseInfoFlowPresenter<Api_Evaluate_EvalTagResult, Api_Evaluate_EvaluateList> {

    private final String channelCode;

    public EvaluatePresenter(String channelCode) {
        this.channelCode = channelCode;
    }

    @Override
    protected Observable<ApiResponse<Api_Evaluate_EvalTagResult>> requestTabs() {
        return InfoFlowApiService.getEvalTagsByChannel(channelCode);
    }

    @Override
    protected List<HeadTabItemBaseInfo> toTabs(Api_Evaluate_EvalTagResult result) {
        // When the result has no tags, the list is empty rather than null. The base class then
        // selects no tab and requests the list with a null tag code.
        List<HeadTabItemBaseInfo> tabs = new ArrayList<>();
        if (result.tags != null) {
            for (Api_Evaluate_EvalTagResult.EvalTag tag : result.tags) {
                // The tag id becomes the tab code as text, for example id 12 gives code "12". Tag
                // tabs carry no operationContent.
                tabs.add(new HeadTabItemBaseInfo(String.valueOf(tag.id), tag.name, null));
            }
        }
        return tabs;
    }

    @Override
    protected Observable<ApiResponse<Api_Evaluate_EvaluateList>> requestPage(HeadTabItemBaseInfo tab, int pageNo, int pageSize) {
        // Page number and size are sent as strings, for example page 2 with size 10 gives "2" and
        // "10".
        return InfoFlowApiService.getEvaluateList(
                tab == null ? null : tab.code, String.valueOf(pageNo), String.valueOf(pageSize));
    }

    @Override
    protected List<IInfoFlowBaseInfo> toItems(Api_Evaluate_EvaluateList page) {
        // Returning null for a missing list makes the base class add nothing. On page 1 that still
        // leaves the list cleared.
        return page.list == null ? null : new ArrayList<IInfoFlowBaseInfo>(page.list);
    }
}
