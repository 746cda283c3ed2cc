/*
 * Singleton MPCache that builds each feature cache lazily on its first request and returns that
 * same instance afterwards. getInstance replaces the shared context on every call. A cache is
 * therefore built with the context passed most recently before its first getter call. Caches
 * already created keep the context they were built with. Creation is a plain null check with no
 * locking.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

public class MPCacheImpl implements MPCache {
    /**
     * Created at class load without a context; getInstance must set one before any getter runs, or
     * the caches are built with a null context.
     */
    private static MPCacheImpl instance = new MPCacheImpl();
    private Context context;

    private InactivatedCardCountCache inactivatedCardCountCache;
    private MPModuleDataCache mpModuleDataCache;
    private PDoctorDataCache pDoctorDataCache;
    private MessageBoxDataCache messageBoxDataCache;
    private FurtherConsultDataCache furtherConsultDataCache;
    private MyServiceDataCache myServiceDataCache;
    private HealthManageDataCache healthManageDataCache;
    private DynamicGiftBoothDataCache dynamicGiftBoothDataCache;
    private HealthCheckCache healthCheckCache;

    public static MPCache getInstance(Context context) {
        // Overwritten on every call, even when a different context is passed after some caches
        // already exist.
        instance.context = context;
        return instance;
    }

    @Override
    public InactivatedCardCountCache getInactivatedCardCountCache() {
        // The first call builds the cache with the current context; later calls return that same
        // object even if getInstance has since received another context. The other getters follow
        // the same pattern.
        if (inactivatedCardCountCache == null) {
            inactivatedCardCountCache = new InactivatedCardCountCache(context);
        }
        return inactivatedCardCountCache;
    }

    @Override
    public MPModuleDataCache getMPModuleDataCache() {
        if (mpModuleDataCache == null) {
            mpModuleDataCache = new MPModuleDataCache(context);
        }
        return mpModuleDataCache;
    }

    @Override
    public PDoctorDataCache getPDoctorDataCache() {
        if (pDoctorDataCache == null) {
            pDoctorDataCache = new PDoctorDataCache(context);
        }
        return pDoctorDataCache;
    }

    @Override
    public MessageBoxDataCache getMessageBoxDataCache() {
        if (messageBoxDataCache == null) {
            messageBoxDataCache = new MessageBoxDataCache(context);
        }
        return messageBoxDataCache;
    }

    @Override
    public FurtherConsultDataCache getFurtherConsultDataCache() {
        if (furtherConsultDataCache == null) {
            furtherConsultDataCache = new FurtherConsultDataCache(context);
        }
        return furtherConsultDataCache;
    }

    @Override
    public MyServiceDataCache getMyServiceDataCache() {
        if (myServiceDataCache == null) {
            myServiceDataCache = new MyServiceDataCache(context);
        }
        return myServiceDataCache;
    }

    @Override
    public HealthManageDataCache getHealthManageDataCache() {
        if (healthManageDataCache == null) {
            healthManageDataCache = new HealthManageDataCache(context);
        }
        return healthManageDataCache;
    }

    @Override
    public DynamicGiftBoothDataCache getDynamicGiftBoothDataCache() {
        if (dynamicGiftBoothDataCache == null) {
            dynamicGiftBoothDataCache = new DynamicGiftBoothDataCache(context);
        }
        return dynamicGiftBoothDataCache;
    }

    @Override
    public HealthCheckCache getHealthCheckCache() {
        if (healthCheckCache == null) {
            healthCheckCache = new HealthCheckCache(context);
        }
        return healthCheckCache;
    }
}
