/*
 * Dialog row registered for view type 4 in ItemMapperProvider that reports the dialog's last
 * message time to AbsItemInfo.
 */
package com.pingan.papd.medical.mainpage.ventity.listitem;

import com.pingan.papd.medical.mainpage.ventity.AbsItemInfo;
import com.pingan.papd.medical.mainpage.ventity.VDialogDTO;

/**
 * List row: a dialog with a bound doctor.
 */
public class PdBindDoctorItemInfo extends AbsItemInfo<VDialogDTO> {

    public PdBindDoctorItemInfo(int vType, int browseNum, VDialogDTO data) {
        super(vType, browseNum, data);
    }

    @Override
    protected long providerTime() {
        // A row without data reports a time of 0.
        return mData == null ? 0 : mData.lastMessageTime;
    }
}
