/*
 * Builders for requests against the supported-apps table of the key-value data service, keyed by
 * app_name and device_type. Each leaf builder gathers a calling uid and the two keys, and the
 * update builder also gathers a value with its data version. build produces a modify or query
 * operation from EntitiesDevSupportedAppsOperation. A shared abstract base fixes the args to local
 * and the data type to the supported-apps table, and each leaf supplies its method name through
 * setMethod. Query results come back as parsed DevSupportedAppDataValues rather than raw strings.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * EntitiesDevSupportedAppsBuilder
 */
public class EntitiesDevSupportedAppsBuilder {

    /**
     * The private constructor limits subclasses to classes nested in this outer class. setArgs and
     * setDataType here are the same for update, query and delete, so setMethod is the only thing
     * that differs among the leaves.
     */
    public abstract static class AbsCommonBuilder extends EntitiesExtensionBaseBuilder {
        private AbsCommonBuilder() {
        }

        @Override
        public void setArgs() {
            mArgs = "local";
        }

        @Override
        public void setDataType() {
            mDataType = "t_entities_device_support_app_datas";
        }

    }

    /**
     * Update and delete both build the same modify operation type; the method name set by each
     * leaf is what tells them apart.
     */
    public abstract static class CommonModifyBuilder extends AbsCommonBuilder {
        /**
         * contruction
         */
        private CommonModifyBuilder() {
            super();
        }

        public EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsModifyOperation build() {
            return new EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsModifyOperation(getBuilder().build());
        }
    }

    /**
     * LocalUpdateBuilder
     */
    public static class LocalUpdateBuilder extends CommonModifyBuilder {
        public LocalUpdateBuilder() {
            super();
        }

        /**
         * setCallingUid
         *
         * @param uid uid
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /**
         * setAppName
         *
         * @param key key
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setAppName(String key) {
            mKeys.put("app_name", key);
            return this;
        }

        /**
         * setDeviceType
         *
         * @param key key
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setDeviceType(String key) {
            // Device type is a second key beside app_name. The query and delete builders use the
            // same two key names, so setting both here and on a query builder sends the same pair
            // of key entries.
            mKeys.put("device_type", key);
            return this;
        }

        /**
         * setValue
         *
         * @param value value
         * @param index index
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setValue(String value, int index) {
            // The supported-apps query parses each returned value as JSON into a
            // DevSupportedAppOperateValue, so a value meant to be read back through that query
            // must be in that JSON form. index is stored as the data version.
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(index);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }
    }

    /**
     * LocalQueryBuilder
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        public LocalQueryBuilder() {
            super();
        }

        /**
         * setCallingUid
         *
         * @param uid uid
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /**
         * setAppName
         *
         * @param key key
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setAppName(String key) {
            mKeys.put("app_name", key);
            return this;
        }

        /**
         * setDeviceType
         *
         * @param key key
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setDeviceType(String key) {
            mKeys.put("device_type", key);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    /**
     * LocalDeleteBuilder
     */
    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        public LocalDeleteBuilder() {
            super();
        }

        /**
         * setCallingUid
         *
         * @param uid uid
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /**
         * setAppName
         *
         * @param key key
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setAppName(String key) {
            mKeys.put("app_name", key);
            return this;
        }

        /**
         * setDeviceType
         *
         * @param key key
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setDeviceType(String key) {
            mKeys.put("device_type", key);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * Reuses the local args and the supported-apps data type but builds the query operation, whose
     * execute returns parsed DevSupportedAppDataValues.
     */
    public abstract static class CommonQueryBuilder extends AbsCommonBuilder {
        private CommonQueryBuilder() {
            super();
        }

        public EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsQueryOperation build() {
            return new EntitiesDevSupportedAppsOperation.EntitiesDevSupportedAppsQueryOperation(getBuilder().build());
        }
    }
}
