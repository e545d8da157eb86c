/*
 * Groups one builder per local DDS operation: put, batch put, get, prefix query, delete, batch
 * delete, close, delete database, subscribe, sync, open and sync range. Each builder collects its
 * arguments in the values map inherited from DdsBaseBuilder and checks them as they arrive.
 * build() then sets a fixed method name and passes the builder itself to a DdsCallImpl wrapped in
 * a BaseOperation. Lookups and deletes send their keys as map keys with empty-string values, so a
 * key given twice becomes one entry.
 */
package com.huawei.hiai.pdk.dataservice.dds;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;
import com.huawei.hiai.pdk.dataservice.util.CheckParamUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * dds设备协同数据的构造类，包含所有子builder类
 *
 */
public class DdsBuilder {

    /**
     * put功能的builder
     *
     */
    public static class PutBuilder extends DdsBaseBuilder<PutBuilder> {

        private static final String TAG = "PutBuilder";

        /**
         * 单条数据put接口
         *
         * @param key   字符串，数据键值
         * @param value 数据值
         * @return 当前builder
         * @throws IllegalArgumentException 当key为空或value为空时抛出
         */
        public PutBuilder setValue(String key, Object value) throws IllegalArgumentException {
            // TextUtils.isEmpty treats both null and "" as empty. The error is logged before
            // throwing, so it appears in the log even if the caller catches the exception.
            if (TextUtils.isEmpty(key) || value == null) {
                HiAILog.e(TAG, "key is empty or value is null");
                throw new IllegalArgumentException("key is empty or value is null");
            }
            // Puts go into the shared values map, so repeated setValue calls add up and a repeated
            // key keeps the last value. For example, setValue("a", 1) then setValue("a", 2) leaves
            // {a=2}.
            getValues().put(key, value);
            return this;
        }

        /**
         * 构造put的operation
         *
         * @return BaseOperation 单条数据put
         */
        @Override
        public BaseOperation build() {
            // Marks the request as a single local put, whatever number of setValue calls filled
            // the map, before handing this builder to DdsCallImpl.
            super.setMethod("ids_dds_local_put");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public PutBuilder self() {
            return this;
        }

    }

    /**
     * batch put功能的builder
     *
     */
    public static class BatchPutBuilder extends DdsBaseBuilder<BatchPutBuilder> {

        private static final String TAG = "BatchPutBuilder";

        /**
         * 批量数据put
         *
         * @param values 批量数据，结构为map
         * @return 当前builder
         * @throws IllegalArgumentException 当value不合法时抛出
         */
        @Override
        public BatchPutBuilder setValues(Map<String, Object> values) throws IllegalArgumentException {
            // If the check throws, putAll never runs, and entries already collected by earlier
            // calls stay as they were.
            CheckParamUtil.checkMapValues(values);
            // The base setValues swaps in the caller's map, but this override merges into the
            // existing one. It can therefore follow earlier calls, and keys already present are
            // overwritten by the new values.
            super.getValues().putAll(values);
            return this;
        }

        /**
         * 构建批量数据put的operation
         *
         * @return BaseOperation 批量数据put
         */
        @Override
        public BaseOperation build() {
            // Same wrapping as the other builders; only the method name differs, marking the whole
            // collected map as one batch put.
            super.setMethod("ids_dds_local_batchPut");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public BatchPutBuilder self() {
            return this;
        }
    }

    /**
     * get功能的builder
     *
     */
    public static class GetBuilder extends DdsBaseBuilder<GetBuilder> {

        private static final String TAG = "GetBuilder";

        /**
         * 单条数据get的key
         *
         * @param key 数据key，字符串类型
         * @return 当前builder
         * @throws IllegalArgumentException 当key为空时抛出
         */
        public GetBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }
            // Only the key carries meaning here; the empty string is a placeholder value. Several
            // setKey calls gather all their keys in one map, and a repeated key stays a single
            // entry.
            getValues().put(key, "");
            return this;
        }

        /**
         * 构造单条get的operation
         *
         * @return BaseOperation 单条数据get
         */
        @Override
        public BaseOperation build() {
            // The request goes out as a single get even if setKey was called more than once; all
            // collected keys travel in the map.
            super.setMethod("ids_dds_local_get");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public GetBuilder self() {
            return this;
        }
    }

    /**
     * getEntries功能的builder
     *
     */
    public static class GetEntriesBuilder extends DdsBaseBuilder<GetEntriesBuilder> {

        private static final String TAG = "GetEntriesBuilder";

        /**
         * 根据key前缀查询数据
         *
         * @param keyPrefix key前缀
         * @return 当前builder
         * @throws IllegalArgumentException 当keyPrefix为空时抛出
         */
        public GetEntriesBuilder setKeyPrefix(String keyPrefix) throws IllegalArgumentException {
            if (TextUtils.isEmpty(keyPrefix)) {
                HiAILog.e(TAG, "keyPrefix is null or empty");
                throw new IllegalArgumentException("keyPrefix is null or empty");
            }
            // The prefix is stored as a map key with an empty placeholder, the same shape
            // GetBuilder uses for a plain key.
            getValues().put(keyPrefix, "");
            return this;
        }

        /**
         * 构建getEntries的operation
         *
         * @return BaseOperation getEntries方法
         */
        @Override
        public BaseOperation build() {
            // Marks the request as a prefix query over the prefix placed in the map by
            // setKeyPrefix.
            super.setMethod("ids_dds_local_getEntries");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public GetEntriesBuilder self() {
            return this;
        }

    }

    /**
     * delete功能的builder
     *
     */
    public static class DeleteBuilder extends DdsBaseBuilder<DeleteBuilder> {

        private static final String TAG = "DeleteBuilder";

        /**
         * 单条数据删除的key
         *
         * @param key 数据key，字符串类型
         * @return 当前builder
         * @throws IllegalArgumentException 当key为空时抛出
         */
        public DeleteBuilder setKey(String key) throws IllegalArgumentException {
            if (TextUtils.isEmpty(key)) {
                HiAILog.e(TAG, "key is null or empty");
                throw new IllegalArgumentException("key is null or empty");
            }
            // The same key-with-empty-value shape as GetBuilder, so get and delete requests differ
            // only in the method name set by build().
            getValues().put(key, "");
            return this;
        }

        /**
         * 构建delete的operation
         *
         * @return BaseOperation delete方法
         */
        @Override
        public BaseOperation build() {
            super.setMethod("ids_dds_local_delete");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public DeleteBuilder self() {
            return this;
        }

    }

    /**
     * batchDelete功能的builder
     *
     */
    public static class BatchDeleteBuilder extends DdsBaseBuilder<BatchDeleteBuilder> {

        private static final String TAG = "DeleteBuilder";

        /**
         * 批量key删除
         *
         * @param keys key值列表
         * @return 当前builder
         * @throws IllegalArgumentException 当keys不合法时抛出
         */
        public BatchDeleteBuilder setKey(List<String> keys) throws IllegalArgumentException {
            // The whole list is checked before any key is added. Keys that repeat in the list
            // collapse into one entry, e.g. [a, b, a] yields the keys a and b.
            CheckParamUtil.checkListValues(keys);
            keys.forEach(key -> {
                getValues().put(key, "");
            });
            return this;
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public BatchDeleteBuilder self() {
            return this;
        }

        /**
         * 构建batchDelete的operation
         *
         * @return BaseOperation batchDelete方法
         */
        @Override
        public BaseOperation build() {
            // One request carries every key gathered by all setKey calls on this builder.
            super.setMethod("ids_dds_local_batchDelete");
            return new BaseOperation(new DdsCallImpl(this));
        }
    }

    /**
     * close功能的builder
     *
     */
    public static class CloseDbBuilder extends DdsBaseBuilder<CloseDbBuilder> {

        /**
         * 构建close功能的operation
         *
         * @return BaseOperation close方法
         */
        @Override
        public BaseOperation build() {
            // Close has no setter of its own; only the inherited store id, the "default" names and
            // any values set through DdsBaseBuilder travel with it.
            super.setMethod("ids_dds_local_close");
            return new BaseOperation(new DdsCallImpl(this));
        }

        @Override
        public CloseDbBuilder self() {
            return this;
        }
    }

    /**
     * deleteDb功能的builder
     *
     */
    public static class DeleteDbBuilder extends DdsBaseBuilder<DeleteDbBuilder> {

        /**
         * 构建deleteDb的operation
         *
         * @return BaseOperation deleteDb方法
         */
        @Override
        public BaseOperation build() {
            // Like close, this builder adds no fields of its own; the target database is whatever
            // setStoreId recorded.
            super.setMethod("ids_dds_local_deleteDb");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public DeleteDbBuilder self() {
            return this;
        }
    }

    /**
     * subscribe功能的builder
     *
     */
    public static class SubscribeBuilder extends DdsBaseBuilder<SubscribeBuilder> {

        /**
         * 设置监听器，监听数据变化
         *
         * @param observer 数据变化的监听器
         * @return 当前builder
         * @throws IllegalArgumentException 当observer为空时抛出
         */
        public SubscribeBuilder setObserver(IDdsDataObserver observer) throws IllegalArgumentException {
            // Null is rejected up front, so no binder wrapper is ever built around a missing
            // observer.
            if (observer == null) {
                throw new IllegalArgumentException("observer is null");
            }

            // The plain callback is wrapped in a Binder stub, so the data service can call it back
            // through Binder; the wrapper, not the observer itself, goes into the values map.
            DdsObserverBinderImpl observerBinderImpl = new DdsObserverBinderImpl(observer);
            // Stored under the fixed key "observerBinder", so a second setObserver call replaces
            // the earlier wrapper instead of adding a second one.
            getValues().put("observerBinder", observerBinderImpl);
            return this;
        }

        /**
         * 构建订阅功能的operation
         *
         * @return BaseOperation subscribe方法
         */
        @Override
        public BaseOperation build() {
            super.setMethod("ids_dds_local_subscribe");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public SubscribeBuilder self() {
            return this;
        }
    }

    /**
     * sync功能的builder
     *
     */
    public static class SyncBuilder extends DdsBaseBuilder<SyncBuilder> {

        /**
         * 设置同步特定设备，以networkId的列表，设置多个设备networkId
         *
         * @param networkIds 设备列表网络ID，格式为String
         * @return 当前builder
         * @throws IllegalArgumentException networkIds不合法时抛出
         */
        public SyncBuilder sync(List<String> networkIds) throws IllegalArgumentException {
            // The list is checked before anything is stored, so a rejected list leaves the values
            // map unchanged.
            CheckParamUtil.checkListValues(networkIds);
            // The list object is stored as a single value under "networkId", not split into keys.
            // A second sync call therefore replaces the first list rather than adding to it.
            getValues().put("networkId", networkIds);
            return this;
        }

        /**
         * 构建同步命令的operation
         *
         * @return BaseOperation 同步方法
         */
        @Override
        public BaseOperation build() {
            super.setMethod("ids_dds_local_sync");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public SyncBuilder self() {
            return this;
        }
    }

    /**
     * openDb功能的builder
     *
     */
    public static class OpenDbBuilder extends DdsBaseBuilder<OpenDbBuilder> {
        private static final String TAG = "OpenDbBuilder";

        /**
         * 构建openDb方法的函数
         *
         * @return BaseOperation openDb方法
         */
        @Override
        public BaseOperation build() {
            // Marks the request as opening a store with the options merged in by setOptions, if
            // any.
            super.setMethod("ids_dds_local_open");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public OpenDbBuilder self() {
            return this;
        }

        /**
         * 设置打开数据库的参数
         *
         * @param options 打开数据库的参数
         * @return 当前builder
         * @throws IllegalArgumentException 当参数不合法时抛出异常
         */
        public OpenDbBuilder setOptions(Map<String, String> options) throws IllegalArgumentException {
            // Options are checked and then merged straight into the values map. Their names share
            // one namespace with anything else put there, and a repeated name overwrites the
            // earlier value.
            CheckParamUtil.checkMapValues(options);
            getValues().putAll(options);
            return this;
        }
    }

    /**
     * setSyncRange功能的builder
     *
     */
    public static class SetSyncRangeBuilder extends DdsBaseBuilder<SetSyncRangeBuilder> {

        private static final String TAG = "SetSyncRangeBuilder";

        /**
         * The two prefixes keep local and remote ranges apart in one flat map, since the same
         * range string may appear in both lists.
         */
        private static final String KEY_PREFIX_LOCAL_RANGE = "localRange";

        private static final String KEY_PREFIX_REMOTE_RANGE = "remoteRange";

        /**
         * 设置同步的范围，区分本地同步范围和远端同步范围
         *
         * @param localRanges  本地同步数据的key范围，key为字符串列表
         * @param remoteRanges 远端同步数据的key范围，key为字符串列表
         * @return 当前builder
         * @throws IllegalArgumentException localRanges或remoteRanges不合法时抛出
         */
        public SetSyncRangeBuilder setSyncRanges(List<String> localRanges, List<String> remoteRanges)
                throws IllegalArgumentException {
            // Both lists are checked before either is written, so a rejected remote list means no
            // local range has been added yet.
            CheckParamUtil.checkListValues(localRanges);
            CheckParamUtil.checkListValues(remoteRanges);
            localRanges.forEach(range -> {
                // Each range becomes a key tagged with its side. For example, range "user_"
                // becomes "localRangeuser_" here and "remoteRangeuser_" below; the value is an
                // empty placeholder, and repeated ranges collapse into one key.
                String valueKey = KEY_PREFIX_LOCAL_RANGE + range;
                getValues().put(valueKey, "");
            });
            remoteRanges.forEach(range -> {
                String valueKey = KEY_PREFIX_REMOTE_RANGE + range;
                getValues().put(valueKey, "");
            });
            return this;
        }

        /**
         * 构建setSyncRangeBuilder的operation
         *
         * @return BaseOperation setSyncRangeBuilder方法
         */
        @Override
        public BaseOperation build() {
            // Local and remote ranges travel together in one request, told apart only by their key
            // prefixes.
            super.setMethod("ids_dds_local_setSyncRange");
            return new BaseOperation(new DdsCallImpl(this));
        }

        /**
         * 父类实现self
         *
         * @return 子类对象
         */
        @Override
        public SetSyncRangeBuilder self() {
            return this;
        }
    }
}
