/*
 * Builders for requests against the installed-apps table of the key-value data service. Each
 * concrete builder collects a calling uid and an app_name key, and the update builder also
 * collects a value with its data version. build then turns these into a modify or query operation
 * from EntitiesDevInstalledAppsOperation. A shared abstract base fixes the args to local and the
 * data type to the installed-apps table, and each leaf sets its own method name through setMethod.
 * Update and delete share the modify path, which returns an int, while query returns a list of
 * data values.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/** EntitiesDevInstalledAppsBuilder
 */
public class EntitiesDevInstalledAppsBuilder {

    /**
     * The private constructor means only classes nested in this outer class can extend it, because
     * Java lets nested classes reach each other's private members.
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
            mDataType = "t_entities_device_install_app_datas";
        }

    }

    /**
     * Groups update and delete so that both build the same modify operation type; the kind of
     * change comes only from the method name each leaf sets.
     */
    public abstract static class CommonModifyBuilder extends AbsCommonBuilder {
        /**
         * contruction
         */
        private CommonModifyBuilder() {
            super();
        }

        public EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsModifyOperation build() {
            return new EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsModifyOperation(getBuilder().build());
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
         * @param appName appName
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setAppName(String appName) {
            // The name goes into mKeys under app_name, the same key name the query and delete
            // builders use, so the three requests carry identical key entries when given the same
            // name.
            mKeys.put("app_name", appName);
            return this;
        }

        /**
         * setValue
         *
         * @param value   value
         * @param version version
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setValue(String value, int version) {
            // Value and version are stored together in mIdsDataValues; the query and delete
            // builders have no setter for them.
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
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
         * @param appName appName
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setAppName(String appName) {
            mKeys.put("app_name", appName);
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
         * @param appName appName
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setAppName(String appName) {
            mKeys.put("app_name", appName);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * Shares the local args and data type with the modify builders but builds a query operation,
     * whose execute yields a list instead of an int.
     */
    public abstract static class CommonQueryBuilder extends AbsCommonBuilder {
        private CommonQueryBuilder() {
            super();
        }

        public EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsQueryOperation build() {
            return new EntitiesDevInstalledAppsOperation.EntitiesDevInstalledAppsQueryOperation(getBuilder().build());
        }
    }
}
