/*
 * Process-wide holder for the latest plan response and introduce block, filled by the presenter
 * and read by the fragment and its tap handlers. getInstance creates the single instance on first
 * call, and values stay until replaced.
 */
package com.ixrovo.goodfit.plan;

import com.ixrovo.goodfit.plan.entity.IntroduceBlock;
import com.ixrovo.goodfit.plan.entity.SuitEntity;

public class PlanModel {
    SuitEntity suitEntity = null;
    private IntroduceBlock introduceBlock = null;

    private static PlanModel instance = null;

    public static PlanModel getInstance() {
        if (instance == null) {
            instance = new PlanModel();
        }
        return instance;
    }

    public void setSuitEntity(SuitEntity entity) {
        suitEntity = entity;
    }

    public SuitEntity getSuitEntity() {
        return suitEntity;
    }

    public void setIntroduceBlock(IntroduceBlock introduceBlock) {
        this.introduceBlock = introduceBlock;
    }

    public IntroduceBlock getIntroduceBlock() {
        return introduceBlock;
    }
}
