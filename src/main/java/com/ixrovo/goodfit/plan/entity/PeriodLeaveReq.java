/*
 * Serializable leave request parameters; only planId needs setting, since days defaults to 1 and
 * reason to "1".
 */
package com.ixrovo.goodfit.plan.entity;

import java.io.Serializable;

/**
 * @Des: 用于接口 请假的参数的实体
 */

public class PeriodLeaveReq implements Serializable {
    public long planId;
    public int days = 1;
    public String reason = "1";

    public void setPlanId(long planId) {
        this.planId = planId;
    }
}
