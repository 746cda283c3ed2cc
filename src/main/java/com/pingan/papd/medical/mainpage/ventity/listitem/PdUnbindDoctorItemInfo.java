/*
 * Row registered for view type 5 in ItemMapperProvider, which builds it through a constructor
 * reference; it wraps an unbound-doctor dialog entry.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.VDialogConfigDTO;

/**
 * List row: a dialog entry with a doctor not yet bound.
 */
public class PdUnbindDoctorItemInfo extends AbsItemInfo<VDialogConfigDTO> {

    public PdUnbindDoctorItemInfo(int vType, int browseNum, VDialogConfigDTO data) {
        super(vType, browseNum, data);
    }
}
