/*
 * Reports whether the user has a smart plan, its status and its plan details as a SuitInfo.
 */
package com.ixrovo.goodfit.plan.entity;

import com.pingan.papd.basicbiz.BizModel.BaseResult;

/**
 * @Des: 智能计划的实体
 */

public class RecommendSmartSuitEntity {
    BaseResult baseResult;
    public boolean hadSmartSuit;
    public int status;
    public SuitEntity.SuitInfo smartSuitInfo;
}
