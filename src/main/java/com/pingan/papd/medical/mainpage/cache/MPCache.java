/*
 * Single access point to the main page's per-feature caches, one getter per cache type, so callers
 * reach every cache through one shared object.
 */
package com.pingan.papd.medical.mainpage.cache;

public interface MPCache {
    InactivatedCardCountCache getInactivatedCardCountCache();

    MPModuleDataCache getMPModuleDataCache();

    PDoctorDataCache getPDoctorDataCache();

    MessageBoxDataCache getMessageBoxDataCache();

    FurtherConsultDataCache getFurtherConsultDataCache();

    MyServiceDataCache getMyServiceDataCache();

    HealthManageDataCache getHealthManageDataCache();

    DynamicGiftBoothDataCache getDynamicGiftBoothDataCache();

    HealthCheckCache getHealthCheckCache();
}
