/*
 * Wraps a list page in a nested holder that carries the entries and the hasNext flag.
 */
package com.pingan.papd.medical.mainpage.entity.api.resp;

import com.pingan.papd.medical.mainpage.entity.HeadlineInfoResp;

import java.util.List;

/**
 * The gateway's headline list (headline.getRecommendInfoList / searchInfoList).
 */
public class HeadlineInfoResult {
    public HeadlineInfoList headlineInfoList;

    public static class HeadlineInfoList {
        public List<HeadlineInfoResp> headlineInfos;
        public boolean hasNext;
    }

    public boolean isEmpty() {
        // Each level is checked, so a missing page, a missing list and an empty list all count as
        // empty.
        return headlineInfoList == null || headlineInfoList.headlineInfos == null
                || headlineInfoList.headlineInfos.isEmpty();
    }

    /** the last entry of the page, or null when it has none */
    public HeadlineInfoResp getLastHeadlineInfo() {
        // With 5 entries this returns index 4; checking isEmpty first keeps it from indexing an
        // empty list.
        return isEmpty() ? null : headlineInfoList.headlineInfos.get(headlineInfoList.headlineInfos.size() - 1);
    }
}
