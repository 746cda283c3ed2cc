/*
 * Keeps one value of type T in two levels, a soft in-memory reference and a JSON file cache under
 * a key the subclass supplies. store deep-copies the value through a Gson round trip and writes
 * the copy to both levels. load prefers the memory copy and returns yet another deep copy, so
 * callers never hold the cached instance. If the soft reference has been cleared, load falls back
 * to disk. An empty key or a null data class turns the disk level off.
 */
package com.pingan.papd.medical.mainpage.cache;

import android.content.Context;
import android.text.TextUtils;

import com.ixrovo.support.util.GsonUtil;
import com.pingan.cache.JSonFileCache;
import com.pingan.devlog.DLog;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;

public abstract class BaseCache<T> {
    protected Context context;
    protected JSonFileCache jsonFileCache;
    /**
     * Starts empty, so getFromMemory misses until the first store; the garbage collector may clear
     * it again under memory pressure.
     */
    protected SoftReference<T> softCache = new SoftReference<>(null);

    public BaseCache(Context context) {
        this.context = context;
        jsonFileCache = new JSonFileCache(this.context);
    }

    public void store(T data) {
        T tmp = deepCopy(data);
        cacheInMemory(tmp);
        cacheToDisk(tmp);
    }

    public T load() {
        try {
            T data = getFromMemory();
            return data != null ? data : loadFromDisk();
        } catch (Throwable ignore) {
            // any failure while loading is treated as a cache miss
        }
        return null;
    }

    /** the same as load() */
    public T get() {
        return load();
    }

    /** the same as store(data) */
    public void save(T data) {
        store(data);
    }

    protected void cacheInMemory(T data) {
        softCache = new SoftReference<>(data);
    }

    protected void cacheToDisk(T data) {
        String cacheKey = getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            jsonFileCache.save(cacheKey, data);
        }
    }

    protected T getFromMemory() {
        T data = softCache.get();
        if (data == null)
            return null;
        return deepCopy(data);
    }

    private T deepCopy(T origin) {
        T data;
        try {
            // The copy is read back as the runtime class of origin, so a subclass keeps its type.
            // A null origin throws on getClass, lands in the catch and yields null.
            data = GsonUtil.fromJson(GsonUtil.toJson(origin), (Type) origin.getClass());
        } catch (Exception e) {
            DLog.tag("BaseCache").error(this + "::cache copy--data error-->" + (origin == null ? "null" : origin.toString())).exception(e);
            // On failure the original object itself is cached and returned, so caller and cache
            // then share one instance.
            data = origin;
        }
        return data;
    }

    protected T loadFromDisk() {
        String cacheKey = getCacheKey();
        Class<T> dataClass = getDataClass();
        // Both the key and the class are required; otherwise null is returned, which load treats
        // as a miss.
        return !TextUtils.isEmpty(cacheKey) && dataClass != null ? jsonFileCache.load(cacheKey, dataClass) : null;
    }

    protected abstract String getCacheKey();

    protected abstract Class<T> getDataClass();
}
