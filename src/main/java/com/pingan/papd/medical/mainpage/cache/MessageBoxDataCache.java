/*
 * BaseCache for MessageBoxResult that routes its disk level through saveResult and fetchResult
 * instead of the JSON file cache. Both hooks are empty here, so only the in-memory soft copy holds
 * data.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;

import com.pingan.papd.medical.mainpage.entity.MessageBoxResult;
import com.pingan.plugin.consultim.UserInfoProviderImpl;

public class MessageBoxDataCache extends BaseCache<MessageBoxResult> {

    public MessageBoxDataCache(Context context) {
        super(context);
    }

    @Override
    protected void cacheToDisk(MessageBoxResult data) {
        saveResult(data);
    }

    @Override
    protected MessageBoxResult loadFromDisk() {
        return fetchResult();
    }

    @Override
    protected String getCacheKey() {
        // Joins the canonical class name and the current user id with an underscore, so each user
        // gets a separate entry.
        return MessageBoxDataCache.class.getCanonicalName()+"_"+new UserInfoProviderImpl().userId();
    }

    @Override
    protected Class<MessageBoxResult> getDataClass() {
        return MessageBoxResult.class;
    }

    protected void saveResult(MessageBoxResult result){
    }

    protected MessageBoxResult fetchResult(){
        return null;
    }
}
