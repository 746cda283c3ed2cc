/*
 * Holds the user's revisit details and the link to all of them.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

/**
 * The user's coming revisits (further consultations) and the link to all of them.
 */
public class VMyRevisit {
    public String moreUrl;
    public List<VRevisitDetail> detailList;

    /**
     * A null list and an empty list both count as empty; moreUrl is not checked.
     */
    public boolean isEmpty() {
        return detailList == null || detailList.isEmpty();
    }

    @Override
    public String toString() {
        return "VMyRevisit{moreUrl='" + moreUrl + "', detailList=" + detailList + '}';
    }
}
