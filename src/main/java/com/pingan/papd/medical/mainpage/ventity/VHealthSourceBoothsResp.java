/*
 * Holds course categories for health-service booths in two forms, the raw list from the response
 * and a list built separately from it, each with its own emptiness check.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

import java.util.List;

public class VHealthSourceBoothsResp implements IEmptyEntity {


    /**
     * 服务资源展位，针对首页的健康服务展位
     */

    public List<VCourseCategoryResp> courseCategoryRespcList;


    /***
     * 为界面改变，根据 {@link #courseCategoryRespcList}
     * 集合，排序生成
     *
     */
    public List<VCourseCategoryResp> finalCCRespList;


    @Override
    public boolean isEmpty() {
        return courseCategoryRespcList == null || courseCategoryRespcList.isEmpty();
    }

    /**
     * Independent of isEmpty, since the raw list can have entries while finalCCRespList is still
     * unset.
     */
    public boolean isFinalDataEmpty() {
        return finalCCRespList == null || finalCCRespList.isEmpty();
    }

    @Override
    public String toString() {
        return "VHealthSourceBoothsResp{" +
                "courseCategoryRespcList=" + (isEmpty() ? 0 : courseCategoryRespcList.size()) +
                '}';
    }
}
