/*
 * Builders for local query, update and delete calls on the t_entities_smart_manager data type.
 * Every concrete builder can put exkey, scenesType and timekey in the keys map and the calling uid
 * in the entities metadata. The update builder can also set a value and a data version. Each
 * builder overrides the method hook, and args are "local" at every level of the hierarchy. Query
 * builders produce a SmartManagerQueryOperation and modify builders a SmartManagerModifyOperation
 * around the call from getBuilder().
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

public class SmartManagerBuilder {
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        public LocalQueryBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalQueryBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        public LocalQueryBuilder setScenesType(String scenesType) {
            mKeys.put("scenesType", scenesType);
            return this;
        }

        /**
         * The time key is stored as its decimal string; for example, 42L becomes "42". This keeps
         * every keys map value a string.
         */
        public LocalQueryBuilder setTimeKey(long timeKey) {
            mKeys.put("timekey", "" + timeKey);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    public static abstract class CommonQueryBuilder extends AbsCommonBuilder {
        /**
         * Private constructors restrict subclasses to classes nested in SmartManagerBuilder.
         */
        private CommonQueryBuilder() {}

        public SmartManagerOperation.SmartManagerQueryOperation build() {
            return new SmartManagerOperation.SmartManagerQueryOperation(getBuilder().build());
        }

        /**
         * Repeats the "local" args set by AbsCommonBuilder's hook.
         */
        @Override
        public void setArgs() {
            mArgs = "local";
        }
    }

    public static class LocalUpdateBuilder extends CommonLocalModifyBuilder {
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalUpdateBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        /**
         * Unlike the resource-package builders, the value and data version are set by separate
         * setters here. Either can therefore be left unset.
         */
        public LocalUpdateBuilder setDataVersion(int dataVersion) {
            mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        public LocalUpdateBuilder setScenesType(String scenesType) {
            mKeys.put("scenesType", scenesType);
            return this;
        }

        public LocalUpdateBuilder setTimeKey(long timeKey) {
            mKeys.put("timekey", "" + timeKey);
            return this;
        }

        public LocalUpdateBuilder setValue(String value) {
            mIdsDataValues.setValue(value);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }
    }

    /**
     * Delete takes the same three keys as query and update, but no value.
     */
    public static class LocalDeleteBuilder extends CommonLocalModifyBuilder {
        public LocalDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalDeleteBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        public LocalDeleteBuilder setScenesType(String scenesType) {
            mKeys.put("scenesType", scenesType);
            return this;
        }

        public LocalDeleteBuilder setTimeKey(long timeKey) {
            mKeys.put("timekey", "" + timeKey);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    public static abstract class AbsCommonModifyBuilder extends AbsCommonBuilder {
        private AbsCommonModifyBuilder() {}

        public SmartManagerOperation.SmartManagerModifyOperation build() {
            return new SmartManagerOperation.SmartManagerModifyOperation(getBuilder().build());
        }
    }

    /**
     * Sits between the modify base and the update and delete builders, adding only the same
     * "local" args.
     */
    public static abstract class CommonLocalModifyBuilder extends AbsCommonModifyBuilder {
        private CommonLocalModifyBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "local";
        }
    }

    public static abstract class AbsCommonBuilder extends EntitiesExtensionBaseBuilder {
        private AbsCommonBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "local";
        }

        /**
         * This data type is shared by every builder in this file; none of them override it.
         */
        @Override
        public void setDataType() {
            mDataType = "t_entities_smart_manager";
        }
    }
}
