package com.pingan.papd.hmp.entity;

/**
 * The gateway's doctors' recent actions and appraisals (consultAssist.queryConsultActionInf).
 */
public class DynamicAppraiseResult {
}
