/*
 * Keeps a process-wide cache of OmtInfo records keyed by interaction id, reached through a
 * holder-class singleton. Callers store a record with saveOmtInfo, read it back with getOmtInfo
 * and empty the cache with clear; every one of these accesses holds the same class-level LOCK.
 */
package com.huawei.hiassistant.platform.base.omt;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.OmtInfo;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Collections;
import java.util.Map;

/**
 * 管理单例
 *
 */
public class OmtStateManager {
    private static final String TAG = "OmtStateManager";

    /**
     * Capacity passed to the FixedLinkedHashMap that backs the cache.
     */
    private static final int MAX_INTERACTION_COUNT = 5;

    /**
     * Shared monitor taken by clear, getOmtInfo and saveOmtInfo, so map operations from different
     * threads run one at a time.
     */
    private static final Object LOCK = new Object();

    /**
     * 单例模式
     */
    public static class SingletonHolder {
        private static final OmtStateManager INSTANCE = new OmtStateManager();

        private SingletonHolder() {
        }
    }

    private OmtStateManager() {
    }

    /**
     * 获取单例对象
     *
     * @return 返回单例对象
     */
    public static OmtStateManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Map<InteractionIdInfo, OmtInfo> omtInfoMap = Collections
        .synchronizedMap(new FixedLinkedHashMap<>(MAX_INTERACTION_COUNT));

    /**
     * 清空缓存
     *
     */
    public void clear() {
        KitLog.info(TAG, "clear");
        synchronized (LOCK) {
            omtInfoMap.clear();
        }
    }

    /**
     * 获取指定交互id的omt信息
     *
     * @param interactionIdInfo 交互id
     * @return omt信息
     */
    public OmtInfo getOmtInfo(InteractionIdInfo interactionIdInfo) {
        synchronized (LOCK) {
            return omtInfoMap.get(interactionIdInfo);
        }
    }

    /**
     * 缓存指定交互id的omt信息
     *
     * @param key 交互信息
     * @param value omt信息
     */
    public void saveOmtInfo(InteractionIdInfo key, OmtInfo value) {
        synchronized (LOCK) {
            // Saving again under an equal key replaces the earlier OmtInfo instead of adding a
            // second entry.
            omtInfoMap.put(key, value);
        }
    }

}
