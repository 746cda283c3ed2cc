/*
 * Hands out typed wrappers over four of the main page cache's stores: gift booths, further
 * consultation, health management and service icons. Each accessor fetches the MPCacheImpl
 * singleton for the application context and wraps the matching BaseCache in a new Entry. Entry's
 * read and save forward to load and store.
 */
package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.ixrovo.hm.sdk.android.entity.OCIconInfoList;
import com.pingan.BaseApplication;
import com.pingan.papd.hmp.entity.ConsultRevisitResult;
import com.pingan.papd.medical.mainpage.cache.BaseCache;
import com.pingan.papd.medical.mainpage.cache.MPCache;
import com.pingan.papd.medical.mainpage.cache.MPCacheImpl;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.entity.HealthSourceBoothsResp;

/**
 * The dynamic floors' caches: the main page's own (MPCacheImpl), which the floors' loaders share.
 */
final class DynApiCache {
    /**
     * One shared instance for the package's loaders.
     */
    private static final DynApiCache INSTANCE = new DynApiCache();

    static DynApiCache getInstance() {
        return INSTANCE;
    }

    /**
     * The cache is fetched on every call rather than kept, so this class holds no state of its own
     * beyond INSTANCE.
     */
    private MPCache cache() {
        return MPCacheImpl.getInstance(BaseApplication.getAppContext());
    }

    Entry<DynamicRightBoothsResp> giftBoothCache() {
        return new Entry<>(cache().getDynamicGiftBoothDataCache());
    }

    Entry<ConsultRevisitResult> consultRevisitCache() {
        return new Entry<>(cache().getFurtherConsultDataCache());
    }

    Entry<HealthSourceBoothsResp> healthSourceCache() {
        return new Entry<>(cache().getHealthManageDataCache());
    }

    Entry<OCIconInfoList> serviceIconCache() {
        return new Entry<>(cache().getMyServiceDataCache());
    }

    /**
     * Narrows a BaseCache to read and save for the loaders; a new Entry is made per accessor call
     * but wraps the same underlying store.
     */
    static final class Entry<T> {
        private final BaseCache<T> cache;

        Entry(BaseCache<T> cache) {
            this.cache = cache;
        }

        /** null when nothing is cached */
        T read() {
            return cache.load();
        }

        void save(T data) {
            cache.store(data);
        }
    }
}
