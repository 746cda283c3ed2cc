/*
 * Holds only the list of actions. The list may be null, which DynamicAppraiseManager.refresh
 * checks for.
 */
package com.pingan.papd.hmp.entity;

import java.util.List;

/**
 * The gateway's doctors' recent actions and appraisals (consultAssist.queryConsultActionInf).
 */
public class DynamicAppraiseResult {
    public List<DocActionInfDTO> docActionInfList;
}
