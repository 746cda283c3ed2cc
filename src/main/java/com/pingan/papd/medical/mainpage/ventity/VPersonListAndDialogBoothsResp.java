/*
 * Groups the private doctor data into the service card, the dialog lists and the extra modules.
 */
package com.pingan.papd.medical.mainpage.ventity;

import java.util.List;

/**
 * The private doctor page's data as the main page shows it.
 */
public class VPersonListAndDialogBoothsResp {
    public VPersonServiceModule personServiceModule;
    public VDialogModule dialogModule;
    public VExtendModule extendModule;

    /**
     * Emptiness depends only on the service card, so dialog and extend modules may be present and
     * the response still counts as empty.
     */
    public boolean isEmpty() {
        return personServiceModule == null;
    }

    /**
     * dialogConfigList holds entries for doctors not yet bound (rows of type 5), and dialogList
     * holds dialogs with bound doctors (type 4).
     */
    public static class VDialogModule {
        public List<VDialogConfigDTO> dialogConfigList;
        public List<VDialogDTO> dialogList;
    }

    /**
     * Extra modules the user has: the add-doctor address and which helper services are open.
     */
    public static class VExtendModule {
        public String addUrl;
        public boolean controlSugarHelper;
        public boolean healthCheck;

        public boolean hasControlSugarHelper() {
            return controlSugarHelper;
        }

        public boolean hasHealthCheck() {
            return healthCheck;
        }
    }
}
