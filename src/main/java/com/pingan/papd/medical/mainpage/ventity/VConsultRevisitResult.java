/*
 * Wraps a revisit query response and adds getters over it. The doctor link, department and revisit
 * time all come from the first entry of myRevisit.detailList only. Each getter returns null when
 * myRevisit, the list or the field is missing.
 */
package com.pingan.papd.medical.mainpage.ventity;

import android.text.TextUtils;

import com.pingan.papd.basicbiz.BizModel.BaseResult;
import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

public class VConsultRevisitResult implements IEmptyEntity {
    public BaseResult baseResult;
    public VMyRevisit myRevisit;

    public String getMoreJumpUrl() {
        // An empty moreUrl counts as missing and yields null rather than an empty string.
        if (myRevisit != null && !TextUtils.isEmpty(myRevisit.moreUrl)) {
            return myRevisit.moreUrl;
        }
        return null;
    }

    public String getVisitDoctorJumpUrl() {
        VRevisitDetail revisitDetail = getFirstRevisitDetail();
        return revisitDetail != null ? revisitDetail.jumpUrl : null;
    }

    /**
     * Shared by the three detail getters; a null list and an empty list both give null, so each
     * getter needs only one null check.
     */
    private VRevisitDetail getFirstRevisitDetail() {
        if (myRevisit != null) {
            if (myRevisit.detailList != null && !myRevisit.detailList.isEmpty()) {
                return myRevisit.detailList.get(0);
            }
        }
        return null;
    }

    public String getDeptName() {
        VRevisitDetail revisitDetail = getFirstRevisitDetail();
        return revisitDetail != null ? revisitDetail.deptName : null;
    }

    public String getRevisitTime() {
        VRevisitDetail revisitDetail = getFirstRevisitDetail();
        return revisitDetail != null ? revisitDetail.revisitTimeText : null;
    }

    @Override
    public String toString() {
        return "ConsultRevisitResult{" +
                "baseResult=" + baseResult +
                ", myRevisit=" + myRevisit +
                '}';
    }

    @Override
    public boolean isEmpty() {
        // Delegates to VMyRevisit.isEmpty whenever myRevisit is present.
        return myRevisit == null || myRevisit.isEmpty();
    }
}
