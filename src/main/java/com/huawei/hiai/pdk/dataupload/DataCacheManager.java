/*
 * Keeps an in-memory cache of file bytes waiting for upload, organised as groups. Each writeData
 * call that accepts data appends one group of DataContentBean entries and its byte total. The
 * bytes themselves live in a single name-to-bytes map shared by all groups. readData decides from
 * the upload mode whether enough is cached, then returns a builder with the zipped bytes, the
 * content list and the number of leading groups it covers. deleteData removes groups from the
 * front, oldest first. mDataContentQueue and mDataValueLengthQueue always hold the same number of
 * entries, and mDataValueLength equals the sum of the second one.
 */
package com.huawei.hiai.pdk.dataupload;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataupload.bean.DataCacheBean;
import com.huawei.hiai.pdk.dataupload.bean.DataContentBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadBean;
import com.huawei.hiai.pdk.dataupload.bean.DataUploadConfig;
import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.pdk.utils.ZipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;

/**
 * 管理云端同步AI数据所需要的缓存
 *
 */
public class DataCacheManager {
    // 缓存数据总大小的上限，单位Byte
    private static final int CACHE_DATA_SIZE_UPPER_BOUND = 2048 * 1024;
    // 单位Byte。由于该限制，开发者无法上传单张图片大于该阈值的文件
    private static final int FILE_DATA_SIZE_UPPER_BOUND = 100 * 1024;
    /**
     * Cap on the bytes in one batch: writeData stops adding beans once a call's batch would pass
     * it, and readData sends everything only when the cached total is within it.
     */
    private static final int UPLOAD_DATA_SIZE_UPPER_BOUND = 838860;
    private static final String TAG = "DataCacheManager";

    /**
     * Minimum cached byte total before POWER_CONSUMPTION mode uploads anything.
     */
    private static final int UPLOAD_DATA_SIZE_LOWER_BOUND = 734003;
    // 文件名和二进制文件内容的映射
    private Map<String, byte[]> mDataValueMap = new HashMap<>();
    /**
     * Raw, unzipped byte count of all cached groups. It is summed per group, so a file name
     * written in two groups is counted twice even though the map keeps one copy.
     */
    private int mDataValueLength = 0;
    // 跟mDataValueMap层级一样的两个队列
    private LinkedList<Queue<DataContentBean>> mDataContentQueue = new LinkedList<>();
    /**
     * Byte total of each group, index-aligned with mDataContentQueue; eviction and batch selection
     * walk it from the front.
     */
    private LinkedList<Integer> mDataValueLengthQueue = new LinkedList<>();

    private DataCacheManager() {}

    /**
     * 获取DataCacheManager单例子
     *
     * @return DataCacheManager单例子
     */
    public static DataCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Drops the oldest deleteCount groups. Bytes leave the map only when no remaining group names
     * the same file, because the map is shared by name. The group is removed first so the lookup
     * sees only the groups that survive. Every caller here passes a count no larger than the group
     * count, which removeFirst requires.
     */
    private void deleteCacheData(int deleteCount) {
        for (int i = 0; i < deleteCount; ++i) {
            Queue<DataContentBean> dataList = mDataContentQueue.removeFirst();
            for (DataContentBean bean : dataList) {
                if (!isFileNameInCache(bean.getFileName())) {
                    mDataValueMap.remove(bean.getFileName());
                }
            }
            mDataValueLength -= mDataValueLengthQueue.removeFirst();
        }
    }

    /**
     * Linear scan over every bean of every remaining group; during eviction it runs once per
     * removed bean.
     */
    private boolean isFileNameInCache(String fileName) {
        for (Queue<DataContentBean> group : mDataContentQueue) {
            for (DataContentBean bean : group) {
                if (TextUtils.equals(fileName, bean.getFileName())) {
                    return true;
                }
            }
        }
        return false;
    }

    // 删除超出大小的数据，避免内存持续增长
    // 新添加的数据加上原有的数据后，超出了缓存大小
    // 先删除最老的数据，使得缓存数据为合适的大小，再添加新的数据
    private void deleteOversizeCacheData(int addedLength) {
        HiAILog.i(TAG, "delete oversize cache data");
        // Adds group sizes from the oldest forward until removing them brings the old total plus
        // addedLength within CACHE_DATA_SIZE_UPPER_BOUND (2,097,152), then deletes those groups.
        // Example: a total of 2,000,000 in groups of 800,000, 700,000 and 500,000, with 300,000
        // incoming. After i = 0 the result is 1,500,000, which is within the bound, so deleteCount
        // is 0 and deleteCacheData(1) removes just the oldest group.
        int deleteDataLength = 0;
        int deleteCount = 0;
        final int dataValueLengthQueueSize = mDataValueLengthQueue.size();
        for (int i = 0; i < dataValueLengthQueueSize; i++) {
            deleteDataLength += mDataValueLengthQueue.get(i);
            // 如果数据超限，需要删除超限的数据，使得可以继续写入数据
            if ((mDataValueLength + addedLength - deleteDataLength) <= CACHE_DATA_SIZE_UPPER_BOUND) {
                deleteCount = i;
                break;
            }
        }
        deleteCacheData(deleteCount + 1);
    }

    private void onIntermediateResultCallback(IDataUploadCallback dataUploadCallback,
            DataUploadResultCode dataUploadResultCode) {
        if (dataUploadCallback == null) {
            HiAILog.w(TAG, "dataUploadCallback is null");
            return;
        }
        // These error reports pass null as the second argument. A null callback is only logged, so
        // validation still goes on.
        dataUploadCallback.onIntermediateResult(dataUploadResultCode, null);
    }

    /**
     * Reports ERROR_INVALID_PARAMETER for a null bean, missing content or an empty file name, and
     * ERROR_SINGLE_IMAGE_TOO_LARGE when one file exceeds FILE_DATA_SIZE_UPPER_BOUND (102,400
     * bytes). Each rejected bean triggers its own callback, so one writeData call can report
     * several errors.
     */
    private boolean isDataCacheBeanValid(DataCacheBean bean, IDataUploadCallback dataUploadCallback) {
        if (bean == null || bean.getDataContentBean() == null) {
            HiAILog.e(TAG, "dataCacheBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }
        final DataContentBean dataContentBean = bean.getDataContentBean();
        if (dataContentBean == null || TextUtils.isEmpty(dataContentBean.getFileName())) {
            HiAILog.e(TAG, "dataContentBean is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return false;
        }

        // The check is strictly greater-than, so a file of exactly 102,400 bytes passes.
        if (bean.getDataValue().length > FILE_DATA_SIZE_UPPER_BOUND) {
            HiAILog.w(TAG, "the size of a single file is too large, " + bean.getDataValue().length);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_SINGLE_IMAGE_TOO_LARGE);
            return false;
        }
        return true;
    }

    /**
     * A null mode falls back to POWER_CONSUMPTION. EFFICIENCY uploads as soon as the byte map
     * holds anything, POWER_CONSUMPTION waits until the cached total reaches
     * UPLOAD_DATA_SIZE_LOWER_BOUND, and any other mode yields false.
     */
    private boolean isNeedUploadData(DataUploadConfig.UploadMode model) {
        if (model == null) {
            HiAILog.i(TAG, "model is empty, the default value is used");
            model = DataUploadConfig.UploadMode.POWER_CONSUMPTION;
        }
        if (DataUploadConfig.UploadMode.EFFICIENCY.equals(model) && !mDataValueMap.isEmpty()) {
            return true;
        }
        return DataUploadConfig.UploadMode.POWER_CONSUMPTION.equals(model)
                && mDataValueLength >= UPLOAD_DATA_SIZE_LOWER_BOUND;
    }

    /**
     * Flattens every group in queue order and zips a copy of the whole byte map, leaving the cache
     * unchanged; the group count tells the caller how many groups this batch covers.
     */
    private Optional<DataUploadBean.Builder> readAllData() {
        List<DataContentBean> dataContentList = new ArrayList<>();
        final int uploadDataContentQueueSize = mDataContentQueue.size();
        for (int i = 0; i < uploadDataContentQueueSize; i++) {
            Queue<DataContentBean> dataContent = mDataContentQueue.get(i);
            for (DataContentBean bean : dataContent) {
                dataContentList.add(bean);
            }
        }

        Map<String, byte[]> dataValueMap = new HashMap<>(mDataValueMap);
        return Optional.ofNullable(new DataUploadBean.Builder().setDataValue(ZipUtil.zipData(dataValueMap))
                .setDataContentList(dataContentList).setUploadGroupCount(uploadDataContentQueueSize));
    }

    /**
     * 清除缓存中的数据
     */
    public void clearCacheData() {
        HiAILog.i(TAG, "clearCacheData");
        // Resets all four structures together so queue alignment and the running sum stay
        // consistent.
        mDataValueMap.clear();
        mDataValueLengthQueue.clear();
        mDataValueLength = 0;
        mDataContentQueue.clear();
    }

    /**
     * 删除缓存中的数据
     *
     * @param deleteCount 删除数据的组数
     */
    public void deleteData(int deleteCount) {
        HiAILog.i(TAG, "deleteData");
        // Zero or negative counts are ignored; a count covering every group takes the full clear
        // instead of per-group eviction.
        if (deleteCount <= 0) {
            HiAILog.e(TAG, "deleteCount is invalid");
            return;
        }

        if (deleteCount >= mDataContentQueue.size()) {
            clearCacheData();
        } else {
            deleteCacheData(deleteCount);
            HiAILog.i(TAG,
                    "after deleteData, mDataValueMap size is:" + mDataValueMap.size() + ", mDataValueLength is:"
                            + mDataValueLength + ", mDataContentQueue size is:" + mDataContentQueue.size());
        }
    }

    /**
     * 从缓存中读取制定个数的数据
     *
     * @param model 上传模式
     * @return 需要上传的数据
     */
    public Optional<DataUploadBean.Builder> readData(DataUploadConfig.UploadMode model) {
        // Returns empty when the mode's threshold is not met. Otherwise it returns all data if the
        // cached total fits UPLOAD_DATA_SIZE_UPPER_BOUND, or only the oldest groups that fit.
        // Nothing is removed from the cache here.
        if (!isNeedUploadData(model)) {
            HiAILog.i(TAG, "no data needs to be uploaded");
            return Optional.empty();
        }
        // 当数据未超过上传上限时，直接上传所有数据
        if (mDataValueLength <= UPLOAD_DATA_SIZE_UPPER_BOUND) {
            HiAILog.i(TAG, "upload all data");
            return readAllData();
        }

        // 数据过多，需要考虑分批上传

        int uploadBatch = 0;
        // Counts the longest run of leading groups whose summed size stays within
        // UPLOAD_DATA_SIZE_UPPER_BOUND. Group sizes 500,000, 300,000 and 400,000 give running sums
        // of 500,000 and 800,000, both kept, then 1,200,000, which stops the loop, so uploadBatch
        // is 2. writeData never records a group above that bound, so the first group always fits.
        int batchDataLength = 0;
        final int dataValueLengthQueueSize = mDataValueLengthQueue.size();
        for (int i = 0; i < dataValueLengthQueueSize; i++) {
            batchDataLength += mDataValueLengthQueue.get(i);
            if (batchDataLength > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                break;
            }
            uploadBatch = i + 1;
        }

        List<DataContentBean> dataContentList = new ArrayList<>();
        Map<String, byte[]> dataValueMap = new HashMap<>();

        int cumulativeDataValueLength = 0;

        for (int j = 0; j < uploadBatch; j++) {
            cumulativeDataValueLength += mDataValueLengthQueue.get(j);

            Queue<DataContentBean> dataContent = mDataContentQueue.get(j);
            for (DataContentBean bean : dataContent) {
                // Bytes are fetched from the shared map by file name, so if a later group rewrote
                // the same name, this batch sends the newer bytes.
                dataValueMap.put(bean.getFileName(), mDataValueMap.get(bean.getFileName()));
                dataContentList.add(bean);
            }
        }
        HiAILog.i(TAG,
                "readData, dataValueMap size is:" + dataValueMap.size() + ", cumulativeDataValueLength is:"
                        + cumulativeDataValueLength + ", dataContent size is:" + uploadBatch);

        return Optional.ofNullable(new DataUploadBean.Builder().setDataValue(ZipUtil.zipData(dataValueMap))
                .setDataContentList(dataContentList).setUploadGroupCount(uploadBatch));
    }

    /**
     * 将数据添加到缓存中
     *
     * @param dataCacheBeanList 需要添加到缓存的数据
     * @param dataUploadCallback 数据上传回调接口
     */
    public void writeData(List<DataCacheBean> dataCacheBeanList, IDataUploadCallback dataUploadCallback) {
        // A null or empty list is rejected with one ERROR_INVALID_PARAMETER callback and leaves
        // the cache untouched.
        if (dataCacheBeanList == null || dataCacheBeanList.isEmpty()) {
            HiAILog.e(TAG, "dataCacheBeanList is invalid");
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_INVALID_PARAMETER);
            return;
        }

        List<DataCacheBean> validDataCacheBeanList = new ArrayList<>(dataCacheBeanList.size());
        int dataValueLength = 0;
        // Invalid beans are skipped. The first valid bean that would push this call's total past
        // UPLOAD_DATA_SIZE_UPPER_BOUND ends the loop, so every later bean is dropped, however
        // small, and one ERROR_TOTAL_IMAGE_TOO_LARGE callback reports it.
        for (DataCacheBean bean : dataCacheBeanList) {
            if (!isDataCacheBeanValid(bean, dataUploadCallback)) {
                continue;
            }
            // 如果添加的图片数据大于最大阈值，只取前面的图片
            if (dataValueLength + bean.getDataValue().length > UPLOAD_DATA_SIZE_UPPER_BOUND) {
                HiAILog.w(TAG, "the total data volume in dataCacheBeanList is too large");
                onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_TOTAL_IMAGE_TOO_LARGE);
                break;
            }
            dataValueLength += bean.getDataValue().length;
            validDataCacheBeanList.add(bean);
        }

        // Eviction runs before the new group is stored, so only older groups are removed; the new
        // data is still added, and the caller is told through ERROR_CACHE_DATA_TOO_LARGE. The
        // cache cannot be empty here, because one call adds at most UPLOAD_DATA_SIZE_UPPER_BOUND
        // bytes, which is below CACHE_DATA_SIZE_UPPER_BOUND.
        if ((mDataValueLength + dataValueLength) > CACHE_DATA_SIZE_UPPER_BOUND) {
            deleteOversizeCacheData(dataValueLength);
            onIntermediateResultCallback(dataUploadCallback, DataUploadResultCode.ERROR_CACHE_DATA_TOO_LARGE);
        }

        List<DataContentBean> dataContentList = new ArrayList<>(validDataCacheBeanList.size());
        for (DataCacheBean bean : validDataCacheBeanList) {
            DataContentBean dataContentBean = bean.getDataContentBean();
            // An existing entry with the same file name is overwritten, which is why eviction
            // checks the remaining groups before removing a name.
            mDataValueMap.put(dataContentBean.getFileName(), bean.getDataValue());
            dataContentList.add(dataContentBean);
        }

        // A group is recorded only when it carries bytes, which keeps both queues and the running
        // total in step.
        if (dataValueLength != 0) {
            mDataValueLengthQueue.add(dataValueLength);
            mDataValueLength += dataValueLength;
            // 非第一次写入时mDataContentQueue 不为空
            mDataContentQueue.add(new LinkedList<>(dataContentList));
        }

        HiAILog.i(TAG,
                "after writeData, mDataValueMap size is:" + mDataValueMap.size() + ", mDataValueLength is:"
                        + mDataValueLength + ", mDataContentQueue size is:" + mDataContentQueue.size());
    }

    /**
     * DataCacheManager的单例
     */
    public static final class InstanceHolder {
        /**
         * Holder-class idiom: the instance is created when getInstance first touches this class,
         * and every caller then shares the same cache.
         */
        private static final DataCacheManager INSTANCE = new DataCacheManager();

        private InstanceHolder() {}
    }
}
