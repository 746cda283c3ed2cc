/*
 * Fans visibility changes out from one process-wide instance to item views kept in a set and
 * module views keyed by module key. Calls are marked for the main thread, and the HashSet and
 * HashMap are unsynchronized.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate;

import android.support.annotation.MainThread;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DyncLoadItemViewManager implements DyncLoadItemView{
    private static DyncLoadItemViewManager instance = new DyncLoadItemViewManager();

    private Set<DyncLoadItemView> itemViews = new HashSet<>();
    private Map<String,ModuleDyncLoadItemView> moduleViews = new HashMap<>();

    public static DyncLoadItemViewManager getInstance(){
        return instance;
    }

    @MainThread
    public void registerModuleView(ModuleDyncLoadItemView moduleView){
        // Null views and empty keys are ignored; a second view with the same key replaces the
        // first.
        if(moduleView != null && !TextUtils.isEmpty(moduleView.getModuleKey())){
            moduleViews.put(moduleView.getModuleKey(),moduleView);
        }
    }

    @MainThread
    public void unregisterModuleView(ModuleDyncLoadItemView moduleView){
        // Removal goes by key, so it drops whichever view holds that key, even a different object.
        if(moduleView != null && !TextUtils.isEmpty(moduleView.getModuleKey())){
            moduleViews.remove(moduleView.getModuleKey());
        }
    }

    @MainThread
    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        // Item views are told before module views, each group in hash order; changing
        // registrations inside a callback can throw ConcurrentModificationException.
        for(DyncLoadItemView itemView : itemViews){
            itemView.onVisibleChanged(isVisibleToUser);
        }
        for(ModuleDyncLoadItemView moduleView : moduleViews.values()){
            moduleView.onVisibleChanged(isVisibleToUser);
        }
    }
}
