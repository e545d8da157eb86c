/*
 * Builds cloud update and delete requests for the t_entities_common_v2 table, where keys are
 * free-form name/value pairs instead of fixed columns. The setters fill the inherited mKeys,
 * values, metadata and callback fields. The shared CommonModifyBuilder fixes the args to "cloud"
 * and sets the data type, and each concrete builder names its method. build() wraps the result of
 * the inherited getBuilder() in a modify operation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

import java.util.Map;

/**
 * 对应数据表：t_entities_common_v2，没有本地云，只有云侧数据。
 */
public class EntitiesCommonV2Builder {
    /**
     * 通用更新或者插入：云端侧
     */
    public static class CloudUpdateBuilder extends CommonModifyBuilder {
        /**
         * Stored under the name "keyType" in the same mKeys as all other keys. A map passed to
         * setKeys that contains "keyType" therefore writes to that same name.
         */
        public CloudUpdateBuilder setKeyType(String keyType) {
            mKeys.put("keyType", keyType);
            return this;
        }

        /**
         * Puts every entry of the map into mKeys one at a time. An empty map adds nothing, and a
         * null map throws NullPointerException at entrySet().
         */
        public CloudUpdateBuilder setKeys(Map<String, String> keys) {
            for (Map.Entry<String, String> entry : keys.entrySet()) {
                mKeys.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        /**
         * The value and its data version are always written together.
         */
        public CloudUpdateBuilder setValue(String value, int version) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
            return this;
        }

        public CloudUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public CloudUpdateBuilder setUid(String uid) {
            mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        public CloudUpdateBuilder setRequestId(String requestId) {
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        /**
         * The stub goes straight into the inherited mCallback field that the request carries.
         */
        public CloudUpdateBuilder setDataServiceCallback(IDataServiceCallback.Stub stub) {
            mCallback = stub;
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_cloud_update";
        }
    }

    /**
     * 通用删除：云端侧
     */
    public static class CloudDeleteBuilder extends CommonModifyBuilder {
        /**
         * The delete builder carries only keys and identity, with no value setter.
         */
        public CloudDeleteBuilder setKeyType(String keyType) {
            mKeys.put("keyType", keyType);
            return this;
        }

        public CloudDeleteBuilder setKeys(Map<String, String> keys) {
            for (Map.Entry<String, String> entry : keys.entrySet()) {
                mKeys.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public CloudDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public CloudDeleteBuilder setUid(String uid) {
            mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        public CloudDeleteBuilder setRequestId(String requestId) {
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        public CloudDeleteBuilder setDataServiceCallback(IDataServiceCallback.Stub stub) {
            mCallback = stub;
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_cloud_delete";
        }
    }

    /**
     * Its private constructor limits subclasses to classes nested in EntitiesCommonV2Builder.
     */
    public static abstract class CommonModifyBuilder extends EntitiesExtensionBaseBuilder {
        private CommonModifyBuilder() {}

        /**
         * Each call builds a new modify operation from the builder returned by getBuilder().
         */
        public EntitiesCommonV2Operation.EntitiesCommonV2ModifyOperation build() {
            return new EntitiesCommonV2Operation.EntitiesCommonV2ModifyOperation(getBuilder().build());
        }

        @Override
        public void setArgs() {
            // Both concrete builders share "cloud", since this table has no local side.
            mArgs = "cloud";
        }

        @Override
        public void setDataType() {
            // This fixed table name is the one thing that separates these requests from the
            // t_entities_common cloud builders with the same method names.
            mDataType = "t_entities_common_v2";
        }
    }
}
