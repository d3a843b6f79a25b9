/*
 * Process-wide, thread-safe key/value store kept only in memory. A lazily built singleton wraps a
 * ConcurrentHashMap, and null keys and values are filtered out because that map rejects them.
 */
package com.dorrebex.mh.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存（进程内有效的键值对）
 */
public class AppCacheManager {

    private static volatile AppCacheManager sInstance;
    private final Map<String, Object> mCache = new ConcurrentHashMap<>();

    private AppCacheManager() {
    }

    public static AppCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (AppCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new AppCacheManager();
                }
            }
        }
        return sInstance;
    }

    public Object get(String key) {
        return key == null ? null : mCache.get(key);
    }

    public void put(String key, Object value) {
        if (key == null) {
            return;
        }
        // Putting null removes the key, so a later get returns null, just as it does for a key
        // that was never set.
        if (value == null) {
            mCache.remove(key);
        } else {
            mCache.put(key, value);
        }
    }

    public void remove(String key) {
        if (key != null) {
            mCache.remove(key);
        }
    }
}
