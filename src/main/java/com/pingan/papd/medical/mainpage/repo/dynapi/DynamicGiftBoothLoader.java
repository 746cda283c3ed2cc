package com.pingan.papd.medical.mainpage.repo.dynapi;

import com.pingan.api.response.ApiResponse;
import com.pingan.devlog.DLog;
import com.pingan.papd.medical.mainpage.entity.DynamicRightBoothsResp;
import com.pingan.papd.medical.mainpage.repo.AbsLoader;

public class DynamicGiftBoothLoader extends AbsLoader {

    /**
     * Caches the payload before returning it, so a later cache read sees this response; a null
     * payload is passed through but not cached.
     */
    final DynamicRightBoothsResp loadFromNet(ApiResponse netData) throws Exception {
        saveToCache((DynamicRightBoothsResp) netData.content);
        DLog.withTag("DynamicGiftBoothLoader").debug("doLoadDataFromNet--result-->" + netData.content);
        return (DynamicRightBoothsResp) netData.content;
    }

    /**
     * The key is ignored; there is one gift booth cache entry, and a miss yields DEFAULT instead
     * of null.
     */
    final DynamicRightBoothsResp loadFromCache(Integer key) throws Exception {
        DynamicRightBoothsResp result = DynApiCache.getInstance().giftBoothCache().read();
        DLog.withTag("DynamicGiftBoothLoader").debug("doLoadDataFromCache--result-->" + result);
        return result == null ?  DynamicRightBoothsResp.DEFAULT : result;
    }

    private void saveToCache(DynamicRightBoothsResp data) {
        // Null is skipped so an empty network reply never overwrites the last good cached value.
        if (data != null) DynApiCache.getInstance().giftBoothCache().save(data);
    }

    protected DynamicGiftBoothLoader() {
        super(null);
    }
}
