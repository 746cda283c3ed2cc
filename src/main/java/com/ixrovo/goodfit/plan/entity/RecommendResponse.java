/*
 * Adds the list of recommended plans, held in field t, to the inherited paging fields.
 */
package com.ixrovo.goodfit.plan.entity;

import java.util.List;

/**
 * 推荐计划的response
 */

public class RecommendResponse extends CommonResponse {
    public List<SpecialSuitEntity> t;

}
