/*
 * Groups the private doctor response into three public fields. Only dialogModule has its own type:
 * a nested static class that holds the dialog configs as raw objects and the dialogs as DialogDTO.
 */
package com.pingan.papd.medical.mainpage.entity;

import java.util.List;

/**
 * The private doctor page's data: the person service card, the dialogs with doctors and the extra
 * modules, mapped field by field into VPersonListAndDialogBoothsResp.
 */
public class PersonListAndDialogBoothsResp {
    /** stands for "nothing loaded"; compared by identity */
    public static final PersonListAndDialogBoothsResp DEFAULT = new PersonListAndDialogBoothsResp();

    public Object personServiceModule;
    public DialogModule dialogModule;
    public Object extendModule;

    public static class DialogModule {
        public List<Object> dialogConfigList;
        public List<DialogDTO> dialogList;
    }
}
