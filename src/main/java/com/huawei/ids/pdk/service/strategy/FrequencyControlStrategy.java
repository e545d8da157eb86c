/*
 * Decides whether a cloud data request may go ahead by comparing it with a locally stored record,
 * then writes that record back. A caller first asks getControlledHash for a Strategy and, after
 * acting on it, passes the same bean and strategy to updateInfoWithHash. Both methods look up the
 * record by the current access server URL joined to the bean's data tag, plus its data keys, so
 * records are kept per server. Each record holds a value hash, the last access time in
 * milliseconds, an access count and a maximum count.
 */
package com.huawei.ids.pdk.service.strategy;

import com.huawei.ids.pdk.dao.LocalFrequencyControlInfoDao;
import com.huawei.ids.pdk.databean.local.LocalFrequencyControlInfo;
import com.huawei.ids.pdk.db.cloud.AccessHelper;
import com.huawei.ids.pdk.util.CommonConstants;
import com.huawei.ids.pdk.util.EnvironmentUtil;
import com.huawei.ids.pdk.util.IdsLog;

import java.util.Optional;

/**
 * 请求频率控制策略
 *
 */
public class FrequencyControlStrategy {
    private static final String TAG = "FrequencyControlStrategy";

    /**
     * Used when a bean does not override getMaxFrequency. With 1, a record inserted with count 1
     * is already at the limit, so an unchanged, unexpired value is requested once per expiry
     * window.
     */
    private static final int DEFAULT_MAX_FREQUENCY = 1;

    /**
     * Starting count written for a new record, and for an UPDATE whose record has gone missing in
     * the meantime.
     */
    private static final int FREQUENCY_ONCE = 1;

    private FrequencyControlStrategy() {
    }

    /**
     * 返回更新策略
     *
     */
    public enum Strategy {
        /** 不需要更新*/
        NO_NEED_UPDATE,

        /** 插入记录 */
        INSERT,

        /** 更新记录 */
        UPDATE,

        /** 删除记录 */
        DELETE
    }

    /**
     * 用于请求管控配置的数据实体
     *
     */
    public interface IFrequencyRecordBean {
        /**
         * 获取 data_tag
         *
         * @return data_tag
         */
        String getDataTag();

        /**
         * 获取 data_key
         *
         * @return data_key
         */
        String getDataKeys();

        /**
         * 获取数据值的 hash
         *
         * @return 数据值hash
         */
        String getValueHash();

        /**
         * 获取数据过期时间
         *
         * @return 数据过期时间
         */
        long getExpiredTime();

        /**
         * 获取数据最大访问频率
         *
         * @return 数据最大访问频率
         */
        default int getMaxFrequency() { return DEFAULT_MAX_FREQUENCY; }

        /**
         * 打印告警日志
         *
         */
        void logRequestInfo();
    }

    /**
     * Builds the row to store, with the data tag prefixed by the server URL so it matches the key
     * getControlledHash queries with. The access count is left for the caller to set, and the time
     * is taken now, so every write restarts the expiry window.
     */
    private static LocalFrequencyControlInfo generateInfo(IFrequencyRecordBean cloudData, String url) {
        LocalFrequencyControlInfo info = new LocalFrequencyControlInfo();
        info.setDataTag(url + cloudData.getDataTag());
        info.setDataKeys(cloudData.getDataKeys());
        info.setHashedValue(cloudData.getValueHash());
        // 保存记录到本地，记录访问时间
        info.setLastTime(System.currentTimeMillis());
        info.setMaxFrequency(cloudData.getMaxFrequency());
        return info;
    }

    /**
     * 根据请求频率和新老值hash判断是否可以请求，并返回更新策略
     *
     * @param cloudData 云端数据
     * @return NO_NEED_UPDATE：不需要更新
     *         INSERT：插入记录
     *         UPDATE：更新记录
     */
    public static Strategy getControlledHash(IFrequencyRecordBean cloudData) {
        IdsLog.d(TAG, "isControlledWithHash");
        // A null bean yields no request rather than an exception.
        if (cloudData == null) {
            IdsLog.e(TAG, "cloud data is null");
            return Strategy.NO_NEED_UPDATE;
        }
        String url = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());

        // 根据 url 和 key 查询是否存在记录，以更新策略
        Optional<LocalFrequencyControlInfo> frequencyControlInfoQueried
                = LocalFrequencyControlInfoDao.getInstance()
                .queryFrequencyControlInfo(url + cloudData.getDataTag(), cloudData.getDataKeys());

        if (!frequencyControlInfoQueried.isPresent()) {
            // 数据库不存在记录，需要插入记录
            IdsLog.d(TAG, "data is not present, need insert");
            return Strategy.INSERT;
        }

        // Checks run in a fixed order and the first match wins, so a changed hash forces UPDATE
        // before time or count are looked at.
        if (!frequencyControlInfoQueried.get().getHashedValue().equals(cloudData.getValueHash())) {
            // 数据值hash不匹配，需要更新记录
            IdsLog.d(TAG, "data has changed, need update");
            return Strategy.UPDATE;
        }

        // Compared in whole seconds because getExpiredTime is in seconds while stored times are in
        // milliseconds. Example: lastTime 5,000,000 ms is 5000 s, and with expiredTime 86400 the
        // record is expired once the current second passes 91400.
        if (frequencyControlInfoQueried.get().getLastTime() / CommonConstants.MILL_SEC + cloudData.getExpiredTime()
                < System.currentTimeMillis() / CommonConstants.MILL_SEC) {
            // 数据已过期，需要更新
            IdsLog.d(TAG, "data has expired, need update");
            return Strategy.UPDATE;
        }

        // Reached only while the window still runs; a current time before the stored one means the
        // clock moved back, so the window can't be relied on.
        if (System.currentTimeMillis() < frequencyControlInfoQueried.get().getLastTime()) {
            // 当前时间小于上次访问时间, 数据未知，需要更新
            IdsLog.d(TAG, "data status unknown, need update");
            return Strategy.UPDATE;
        }

        // A count below the maximum allows another request: with max 3, count 2 gives UPDATE and
        // count 3 falls through.
        if (frequencyControlInfoQueried.get().getQueryFrequency() < frequencyControlInfoQueried.get().getMaxFrequency()) {
            // 小于查询次数可以继续查询，更新访问时间和访问次数
            IdsLog.d(TAG, "data can query, need update");
            return Strategy.UPDATE;
        }

        // Same hash, inside the window, count at max: the request is held back. This method never
        // returns DELETE.
        return Strategy.NO_NEED_UPDATE;
    }

    /**
     * 更新数据库中的频率控制信息
     *
     * @param cloudData 云端数据
     * @param strategy  更新策略（INSERT、DELETE、UPDATE）
     */
    public static void updateInfoWithHash(IFrequencyRecordBean cloudData, Strategy strategy) {
        IdsLog.d(TAG, "updateInfoWithHash");
        String url = AccessHelper.getInstance().getAccessServerUrl(EnvironmentUtil.getIdsContext());
        // The row is built before the switch so each branch writes the same tag, keys, hash, time
        // and max count.
        LocalFrequencyControlInfo info = generateInfo(cloudData, url);
        long result = 0;
        switch (strategy) {
            case INSERT:
                info.setQueryFrequency(FREQUENCY_ONCE);
                result = LocalFrequencyControlInfoDao.getInstance()
                        .insertFrequencyControlInfo(info);
                break;
            case UPDATE:
                // UPDATE rereads the row to carry the count forward as the stored count plus one,
                // whatever reason getControlledHash had for choosing UPDATE.
                Optional<LocalFrequencyControlInfo> frequencyControlInfoQueried
                        = LocalFrequencyControlInfoDao.getInstance()
                        .queryFrequencyControlInfo(url + cloudData.getDataTag(), cloudData.getDataKeys());

                // If the row vanished since the check, counting restarts at one.
                if (!frequencyControlInfoQueried.isPresent()) {
                    IdsLog.e(TAG, "frequencyControlInfoQueried is null.");
                    info.setQueryFrequency(FREQUENCY_ONCE);
                } else {
                    info.setQueryFrequency(frequencyControlInfoQueried.get().getQueryFrequency() + 1);
                }
                result = LocalFrequencyControlInfoDao.getInstance()
                                .updateFrequencyControlInfo(info);
                break;
            case DELETE:
                result = LocalFrequencyControlInfoDao.getInstance()
                        .deleteFrequencyControlInfo(info);
                break;
            // NO_NEED_UPDATE lands here: nothing is written and the logged result stays 0.
            default:
                break;
        }
        IdsLog.d(TAG, "updateInfoWithHash result:" + result);
    }

}
