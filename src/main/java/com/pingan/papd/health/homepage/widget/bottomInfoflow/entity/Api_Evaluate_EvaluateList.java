/*
 * A plain holder for a count and this page's items, both set from the response, with no logic.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.entity;

import java.util.List;

/**
 * One page of a tag's evaluations (gateway evaluate.getEvaluateList).
 */
public class Api_Evaluate_EvaluateList {
    public int totalCount;
    public List<EvaluateItemInfo> list;
}
