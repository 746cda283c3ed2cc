/*
 * Response wrapper that holds one statistics entry per department in a public list.
 */
package com.pingan.papd.medical.mainpage.entity.api.resp;

import java.util.List;

public class GetStatisticsOfDeptResp {
    public List<StatisticsOfDeptDTO> statisticsList;

}
