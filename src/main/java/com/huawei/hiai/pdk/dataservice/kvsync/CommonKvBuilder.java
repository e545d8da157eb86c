/*
 * Builds KV-sync operations. Each nested builder extends KvBaseBuilder, and its build() sets a
 * fixed method name before wrapping the builder in a KvCallImpl inside a BaseOperation; the two
 * sync-property builders also set a fixed table name. Local builders (insert, update, delete,
 * query, queryAll) carry data given through setValues, and InsertBuilder also accepts batch rows.
 * The cloud builders set properties or assemble sync identifiers. KvCallImpl reads the builder's
 * fields when it is constructed, so every setter must be called before build().
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.BaseOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonKvBuilder {
    /**
     * 插入信息
     */
    public static class InsertBuilder extends KvBaseBuilder<InsertBuilder> {
        @Override
        public InsertBuilder self() {
            return this;
        }

        /**
         * Overrides the base version, which throws IllegalArgumentException, so insert is the one
         * builder in this file that can carry a list of rows. KvCallImpl accepts the call if
         * either this list or the single values map is usable.
         */
        @Override
        public InsertBuilder setBatchValues(List<Map<String, Object>> batchValues) {
            mBatchValues = batchValues;
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method name is set inside build(), after any caller setters, so it is the last
            // value applied before the call object is created.
            setMethod("ids_kvSync_local_insert");
            return new BaseOperation(new KvCallImpl(this));
        }
    }

    /**
     * 更新信息
     */
    public static class UpdateBuilder extends KvBaseBuilder<UpdateBuilder> {
        @Override
        public UpdateBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_update");
            return new BaseOperation(new KvCallImpl(this));
        }
    }

    /**
     * 删除信息
     */
    public static class DeleteBuilder extends KvBaseBuilder<DeleteBuilder> {
        @Override
        public DeleteBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_delete");
            return new BaseOperation(new KvCallImpl(this));
        }
    }

    /**
     * 查询信息
     */
    public static class QueryBuilder extends KvBaseBuilder<QueryBuilder> {
        @Override
        public QueryBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_query");
            return new BaseOperation(new KvCallImpl(this));
        }
    }

    /**
     * 全部查询信息
     */
    public static class QueryAllBuilder extends KvBaseBuilder<QueryAllBuilder> {
        @Override
        public QueryAllBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_local_queryAll");
            return new BaseOperation(new KvCallImpl(this));
        }
    }

    /**
     * 设置同步属性
     */
    public static class SetSyncPropertiesBuilder extends KvBaseBuilder<SetSyncPropertiesBuilder> {
        @Override
        public SetSyncPropertiesBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            // The method and the sync-property table name are both applied inside build(), so they
            // are the last values set before KvCallImpl reads the builder.
            setMethod("ids_kvSync_cloud_setProperties");
            setTableName("t_kv_sync_property");
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * 设置同步属性信息
         *
         * @param values 参数
         * @return SetSyncPropertiesBuilder
         */
        public SetSyncPropertiesBuilder setProperties(Map<String, Object> values) {
            super.setValues(values);
            return this;
        }
    }

    /**
     * 删除同步属性
     */
    public static class DeleteSyncPropertiesBuilder extends KvBaseBuilder<DeleteSyncPropertiesBuilder> {
        @Override
        public DeleteSyncPropertiesBuilder self() {
            return this;
        }

        /**
         * Returns the concrete type through super.setValues, which already returns self(), so the
         * behaviour is the same as the base method.
         */
        @Override
        public DeleteSyncPropertiesBuilder setValues(Map<String, Object> values) {
            super.setValues(values);
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_cloud_deleteProperties");
            setTableName("t_kv_sync_property");
            return new BaseOperation(new KvCallImpl(this));
        }

        /**
         * 设置同步属性信息
         *
         * @param values 参数
         * @return DeleteSyncPropertiesBuilder
         */
        public DeleteSyncPropertiesBuilder setProperties(Map<String, Object> values) {
            super.setValues(values);
            return this;
        }
    }

    /**
     * 同步到云侧
     */
    public static class SyncBuilder extends KvBaseBuilder<SyncBuilder> {
        private String syncId;

        private String syncIdType;

        @Override
        public SyncBuilder self() {
            return this;
        }

        @Override
        public BaseOperation build() {
            setMethod("ids_kvSync_cloud_sync");
            // Values are rebuilt from the two id fields on every build, replacing anything passed
            // to setValues, and empty strings are skipped. For example, syncIdType "A" with a null
            // syncId gives {syncIdType=A}. If both are empty the map is empty, and because batch
            // values cannot be set here, KvCallImpl returns the parameter-invalid response.
            Map<String, Object> values = new HashMap<>();
            if (!TextUtils.isEmpty(syncIdType)) {
                values.put("syncIdType", syncIdType);
            }
            if (!TextUtils.isEmpty(syncId)) {
                values.put("syncId", syncId);
            }
            setValues(values);
            return new BaseOperation(new KvCallImpl(this));
        }

        public SyncBuilder setSyncId(String syncId) {
            this.syncId = syncId;
            return this;
        }

        public SyncBuilder setSyncIdType(String syncIdType) {
            this.syncIdType = syncIdType;
            return this;
        }
    }
}
