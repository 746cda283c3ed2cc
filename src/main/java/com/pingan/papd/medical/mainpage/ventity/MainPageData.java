/*
 * Collects what one render of the main page needs: the source responses, the ordered list rows,
 * and the float ball and legal widgets, which are kept apart from the rows.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main page as its list shows it: the rows in order, plus the parts shown beside the list.
 */
public class MainPageData {
    public VPersonListAndDialogBoothsResp pDoctorData;
    public VOCIconInfoList ocIconInfoList;
    public VConsultRevisitResult consultRevisitResult;
    public VHealthSourceBoothsResp healthSourceBoothsResp;
    public VDynamicRightBoothsResp dynamicRightBoothsResp;

    /**
     * The rows in display order; the list starts empty, so it is never null unless reassigned.
     */
    public List<AbsItemInfo> mMainPageDataList = new ArrayList<>();
    /**
     * Starts as an empty list, like the rows.
     */
    public List<String> mNestingConsultAppraiseViews = new ArrayList<>();
    /** the float ball widget, shown over the list */
    public DCWidgetModuleInfo mFlowViewData;
    /** the legal case widget, added as the last row */
    public DCWidgetModuleInfo mLegalViewData;
    public boolean loadMoreMode;
    public boolean isPdUser;

    @Override
    public String toString() {
        // Reports only the row count and the two flags, not the rows themselves.
        return "MainPageData{items=" + mMainPageDataList.size() + ", loadMoreMode=" + loadMoreMode + ", isPdUser=" + isPdUser + '}';
    }
}
