/*
 * Builds databus key-value requests for two stores, "local" and "cache", each with update, query
 * and delete. getInterfaceCallImpl calls the setMethod and setArgs hooks, then packs the databus
 * keys, data values, entity metadata and controls gathered by the fluent setters into an
 * InterfaceCallImpl.Builder with data type "databus". The middle layers fix the result kind and
 * the store name: modify operations yield an int code and query operations a list of values. The
 * six concrete builders fix the method name. Because their constructors are private, the abstract
 * layers can only be extended from inside DatabusCommonBuilder.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

/**
 * databus统一接口映射，将使用IO统一接口提供的设置方法简单包装，分类构造不同的IO接口。
 **/
public class DatabusCommonBuilder {

    /**
     * databus操作相关的抽象builder类，对共性功能抽取。
     */
    public abstract static class AbsCommonBuilder extends BaseBuilder {
        /**
         * databus键构造器
         */
        protected IdsMainData.DatabusKeys.Builder mDatabusKeysBuilder = new IdsMainData.DatabusKeys.Builder();

        /**
         * Private, so only classes nested in DatabusCommonBuilder can subclass this; the concrete
         * builders' implicit constructors reach it through that nesting.
         */
        private AbsCommonBuilder() {
        }

        /**
         * 设置操作方法。
         */
        public abstract void setMethod();

        /**
         * 设置存储类型。
         */
        public abstract void setArgs();

        /**
         * 构造接口对象
         *
         * @return 接口对象
         */
        public InterfaceCallImpl.Builder getInterfaceCallImpl() {
            // Both hooks must run before the fields are read, since they set mMethod and mArgs;
            // for LocalQueryBuilder, for example, they yield "ids_kv_local_query" and "local".
            setMethod();
            setArgs();
            IdsMainData idsMainData = new IdsMainData();
            // The data type is fixed to "databus" for every builder here, unlike
            // EntitiesExtensionBaseBuilder, where a subclass hook chooses it.
            idsMainData.setDataType("databus");
            idsMainData.setDatabusKeys(mDatabusKeysBuilder.build());
            idsMainData.setIdsDataValues(mIdsDataValues);

            InterfaceCallImpl.Builder interfaceCallBuilder = new InterfaceCallImpl.Builder();
            // No data-service callback is set on this path, so these requests carry only args,
            // main data, metadata, method and controls.
            interfaceCallBuilder.setArgs(mArgs)
                    .setIdsMainData(idsMainData)
                    .setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
                    .setMethod(mMethod)
                    .setIdsControls(mIdsControlsBuilder.build());
            return interfaceCallBuilder;
        }
    }

    /**
     * 修改操作基类builder
     */
    public abstract static class AbsCommonModifyBuilder extends AbsCommonBuilder {

        private AbsCommonModifyBuilder() {
            super();
        }

        /**
         * 构造修改操作对象
         *
         * @return 操作对象
         */
        public DatabusCommonOperation.DatabusCommonModifyOperation build() {
            // Runs the whole chain (hooks, packing, InterfaceCallImpl creation) and wraps the
            // result in a modify operation whose execute returns an int code.
            return new DatabusCommonOperation.DatabusCommonModifyOperation(
                    getInterfaceCallImpl().build());
        }
    }

    /**
     * 查询操作基类
     */
    public abstract static class AbsCommonQueryBuilder extends AbsCommonBuilder {

        private AbsCommonQueryBuilder() {
            super();
        }

        /**
         * 构造查询操作对象
         *
         * @return 操作对象
         */
        public DatabusCommonOperation.DatabusCommonQueryOperation build() {
            // Runs the same chain but wraps the result in a query operation whose execute returns
            // a list of IdsDataValues, which is empty on failure.
            return new DatabusCommonOperation.DatabusCommonQueryOperation(
                    getInterfaceCallImpl().build());
        }
    }

    /**
     * 通用的设置存储类型的继承内部类 local
     */
    public abstract static class CommonLocalModifyBuilder extends AbsCommonModifyBuilder {
        /**
         * Only the store name is fixed at this level; setMethod stays abstract for the concrete
         * builders.
         */
        private CommonLocalModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            // "local" becomes the request args for every local modify builder, both update and
            // delete.
            mArgs = "local";
        }
    }

    /**
     * 通用的设置存储类型的继承内部类
     */
    public abstract static class CommonLocalQueryBuilder extends AbsCommonQueryBuilder {
        private CommonLocalQueryBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            // Uses the same "local" args as the modify side, so local updates, deletes and queries
            // name the same store.
            mArgs = "local";
        }
    }

    /**
     * 通用的设置存储类型的继承内部类 cache
     */
    public abstract static class CommonCacheModifyBuilder extends AbsCommonModifyBuilder {
        private CommonCacheModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            // "cache" becomes the args for both update and delete on the cache side.
            mArgs = "cache";
        }
    }

    /**
     * 通用的设置存储类型的继承内部类
     */
    public abstract static class CommonCacheQueryBuilder extends AbsCommonQueryBuilder {
        private CommonCacheQueryBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            // Query side of "cache"; CacheQueryBuilder repeats this same value in its own setArgs.
            mArgs = "cache";
        }
    }

    /**
     * Local新增构造器。
     */
    public static class LocalUpdateBuilder extends CommonLocalModifyBuilder {

        @Override
        public void setMethod() {
            // Method name returned through setMethod; together with the "local" args it forms a
            // local update request.
            mMethod = "ids_kv_local_update";
        }

        /**
         * 设置新增key
         *
         * @param key key
         * @return builder
         */
        public LocalUpdateBuilder setKey(String key) {
            // Each key setter writes into mDatabusKeysBuilder and returns this, so calls can be
            // chained in any order before build().
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        /**
         * lang and location go into the same databus keys as key, not into the controls or the
         * values.
         */
        public LocalUpdateBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalUpdateBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        /**
         * The special JSON goes with the keys, while the two extension setters below target the
         * controls and the values; the three are separate fields.
         */
        public LocalUpdateBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        /**
         * Extension JSON set here goes into the controls, not into the keys.
         */
        public LocalUpdateBuilder setExtensionControlsJson(String extensionControlsJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionControlsJson);
            return this;
        }

        /**
         * Writes directly into the inherited mIdsDataValues object, which getInterfaceCallImpl
         * places into the main data.
         */
        public LocalUpdateBuilder setExtensionValueJson(String extensionValueJson) {
            this.mIdsDataValues.setExtensionJson(extensionValueJson);
            return this;
        }

        /**
         * exkey1 to exkey3 are three independent key slots, each set the same way.
         */
        public LocalUpdateBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalUpdateBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalUpdateBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        /**
         * 设置数据
         *
         * @param value       数据
         * @param dataVersion 数据版本
         * @return 接口
         */
        public LocalUpdateBuilder setValue(String value, int dataVersion) {
            // Value and version are set together; for example, setValue("v", 2) stores "v" with
            // data version 2 in the data values.
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        /**
         * 设置ttl时间
         *
         * @param ttl ttl
         * @return 接口
         */
        public LocalUpdateBuilder setTtlTime(long ttl) {
            // The TTL goes into the controls, not into the data values.
            this.mIdsControlsBuilder.setTTL(ttl);
            return this;
        }

        /**
         * 设置是否加密
         *
         * @param mode
         * @return 接口
         */
        public LocalUpdateBuilder setEncryptMode(int mode) {
            // The mode int is passed unchanged to the controls' encrypted mode.
            this.mIdsControlsBuilder.setEncryptedMode(mode);
            return this;
        }

        /**
         * 设置调用uid，作为存储区分标识
         *
         * @param callingUid
         * @return 接口
         */
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            // The calling uid goes into the entity metadata, which getInterfaceCallImpl builds
            // separately from the keys.
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }

    /**
     * 查询local数据接口
     */
    public static class LocalQueryBuilder extends CommonLocalQueryBuilder {
        @Override
        public void setMethod() {
            // Query method for the local store; build() on this builder yields a query operation,
            // not a modify one.
            this.mMethod = "ids_kv_local_query";
        }

        /**
         * 设置查询key
         *
         * @param key key
         * @return builder
         */
        public LocalQueryBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public LocalQueryBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalQueryBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        public LocalQueryBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalQueryBuilder setExtensionControlsJson(String extensionControlsJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionControlsJson);
            return this;
        }

        public LocalQueryBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalQueryBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalQueryBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        /**
         * nextCursor and limit are both stored in the controls, alongside any extension controls
         * JSON.
         */
        public LocalQueryBuilder setNextCursor(int nextCursor) {
            this.mIdsControlsBuilder.setNextCursor(nextCursor);
            return this;
        }

        public LocalQueryBuilder setLimit(int limit) {
            this.mIdsControlsBuilder.setLimit(limit);
            return this;
        }

        public LocalQueryBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }

    /**
     * local删除数据构造接口
     */
    public static class LocalDeleteBuilder extends CommonLocalModifyBuilder {
        @Override
        public void setMethod() {
            // Delete extends the modify layer, so like an update its result is an int code.
            mMethod = "ids_kv_local_delete";
        }

        public LocalDeleteBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        public LocalDeleteBuilder setLang(String lang) {
            this.mDatabusKeysBuilder.setLang(lang);
            return this;
        }

        public LocalDeleteBuilder setLocation(String location) {
            this.mDatabusKeysBuilder.setLocation(location);
            return this;
        }

        public LocalDeleteBuilder setExSpecialJson(String exSpecialJson) {
            this.mDatabusKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalDeleteBuilder setExtensionControlsJson(String extensionControlsJson) {
            this.mIdsControlsBuilder.setExtensionJson(extensionControlsJson);
            return this;
        }

        public LocalDeleteBuilder setExkey1(String exkey1) {
            this.mDatabusKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalDeleteBuilder setExkey2(String exkey2) {
            this.mDatabusKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalDeleteBuilder setExkey3(String exkey3) {
            this.mDatabusKeysBuilder.setExkey3(exkey3);
            return this;
        }

        /**
         * 设置调用uid，作为存储区分标识
         *
         * @param callingUid
         * @return 接口
         */
        public LocalDeleteBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }

    /**
     * cache新增数据构造接口，采用key - value方式。
     */
    public static class CacheUpdateBuilder extends CommonCacheModifyBuilder {
        @Override
        public void setMethod() {
            // The cache update offers only key, value, TTL and calling uid; it has no lang,
            // location, exkeys or extension JSON setters.
            mMethod = "ids_kv_cache_update";
        }

        public CacheUpdateBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        /**
         * 设置数据
         *
         * @param value       数据
         * @param dataVersion 数据版本
         * @return 接口
         */
        public CacheUpdateBuilder setValue(String value, int dataVersion) {
            this.mIdsDataValues.setValue(value);
            this.mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        public CacheUpdateBuilder setTtlTime(long ttl) {
            this.mIdsControlsBuilder.setTTL(ttl);
            return this;
        }

        /**
         * 设置调用uid，作为存储区分标识
         *
         * @param callingUid
         * @return 接口
         */
        public CacheUpdateBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }

    /**
     * 通过key的方式将数据从cache中查询并返回。
     */
    public static class CacheQueryBuilder extends CommonCacheQueryBuilder {
        @Override
        public void setArgs() {
            // This override sets the same "cache" as the inherited setArgs, so the request args do
            // not change.
            mArgs = "cache";
        }

        @Override
        public void setMethod() {
            // Query side of the cache; only key and calling uid can be set.
            this.mMethod = "ids_kv_cache_query";
        }

        public CacheQueryBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        /**
         * 设置调用uid，作为存储区分标识
         *
         * @param callingUid
         * @return 接口
         */
        public CacheQueryBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }

    /**
     * 通过key的方式将数据从cache中删除。
     */
    public static class CacheDeleteBuilder extends CommonCacheModifyBuilder {
        @Override
        public void setMethod() {
            // Delete on the cache; only key and calling uid can be set, and the result is an int
            // code.
            this.mMethod = "ids_kv_cache_delete";
        }

        public CacheDeleteBuilder setKey(String key) {
            this.mDatabusKeysBuilder.setKey(key);
            return this;
        }

        /**
         * 设置调用uid，作为存储区分标识
         *
         * @param callingUid
         * @return 接口
         */
        public CacheDeleteBuilder setCallingUid(String callingUid) {
            this.mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }
    }
}
