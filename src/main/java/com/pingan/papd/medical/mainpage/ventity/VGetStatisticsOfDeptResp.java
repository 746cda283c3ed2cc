/*
 * A department statistics response whose emptiness depends on its first entry.
 */
package com.pingan.papd.medical.mainpage.ventity;

import com.pingan.papd.medical.mainpage.base.IEmptyEntity;

import java.util.List;

public class VGetStatisticsOfDeptResp implements IEmptyEntity {
    /**
     * 统计数据
     */
    public List<VStatisticsOfDeptDTO> statisticsList;

    @Override
    public boolean isEmpty() {
        // Only index 0 is checked; for example, a list whose first entry has consultOrderCount 0
        // is empty even if later entries are valid.
        return statisticsList == null || statisticsList.isEmpty() || !statisticsList.get(0).isValidData();
    }
}
