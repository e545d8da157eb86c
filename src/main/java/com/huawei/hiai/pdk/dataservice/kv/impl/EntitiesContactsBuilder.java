package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

/**
 * EntitiesContacts Builder
 */
public class EntitiesContactsBuilder {
    /**
     * EntitiesContacts Modify Builder
     */
    public abstract static class AbsCommonModifyBuilder
            extends EntitiesExtensionBaseBuilder {
        /**
         * contruction
         */
        private AbsCommonModifyBuilder() {
        }

        /**
         * Fills the data type slot that the base builder reads; every contacts modify builder,
         * local or cloud, writes to the same "entities_contacts" type.
         */
        @Override
        public void setDataType() {
            mDataType = "entities_contacts";
        }

        /**
         * Concrete builders inherit this, so callers get a modify operation whose execute returns
         * an int status rather than a list.
         */
        public EntitiesContactsOperation.EntitiesContactsModifyOperation build() {
            return new EntitiesContactsOperation.EntitiesContactsModifyOperation(getBuilder().build());
        }
    }

    /**
     * Private constructor so only the nested builders in this class can extend it; fixes the scope
     * argument to "local" for local update and delete.
     */
    public abstract static class CommonLocalModifyBuilder extends AbsCommonModifyBuilder {
        private CommonLocalModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            mArgs = "local";
        }
    }

    /** LocalUpdateBuilder
     */
    public static class LocalUpdateBuilder extends CommonLocalModifyBuilder {
        public LocalUpdateBuilder() {
            super();
        }

        /** setCallingUid
         * @param uid uid
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setCallingUid(String uid) {
            // The calling uid goes into the entity metadata, not into the key map, so it is not
            // part of the record key.
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /** setValue
         * @param value value
         * @param index index
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setValue(String value, int index) {
            // The index argument is stored as the data version of the value, not as a position in
            // any list.
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(index);
            return this;
        }

        /** setExtensionControlsJson
         * @param extensionJson extensionJson
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        /** setExkey
         * @param exKey exKey
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setExkey(String exKey) {
            // Each key setter writes one entry in the key map; setting the same key twice keeps
            // only the last value.
            mKeys.put("exkey", exKey);
            return this;
        }

        /** setLang
         * @param key key
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setLang(String key) {
            mKeys.put("language", key);
            return this;
        }

        /** setLocation
         * @param key key
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setLocation(String key) {
            mKeys.put("location", key);
            return this;
        }

        /** setOwnerId
         * @param key key
         * @return LocalUpdateBuilder
         */
        public LocalUpdateBuilder setOwnerId(String key) {
            mKeys.put("ownerid", key);
            return this;
        }

        /**
         * The method name chooses the service call; update and delete share the same builder chain
         * and differ only here.
         */
        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }
    }

    /** LocalQueryBuilder
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * Query builders extend CommonQueryBuilder instead of the modify chain, so build returns a
         * query operation that yields data values.
         */
        public LocalQueryBuilder() {
            super();
        }

        /** setCallingUid
         * @param uid uid
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /** setExtensionControlsJson
         * @param extensionJson extensionJson
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        /** setExkey
         * @param exkey exkey
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        /** setLang
         * @param key key
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setLang(String key) {
            mKeys.put("language", key);
            return this;
        }

        /** setLocation
         * @param key key
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setLocation(String key) {
            mKeys.put("location", key);
            return this;
        }

        /** setOwnerId
         * @param key key
         * @return LocalQueryBuilder
         */
        public LocalQueryBuilder setOwnerId(String key) {
            mKeys.put("ownerid", key);
            return this;
        }

        /**
         * Uses the same "local" scope and "entities_contacts" type as the modify builders; only
         * the method name differs.
         */
        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    /** LocalDeleteBuilder
     */
    public static class LocalDeleteBuilder extends CommonLocalModifyBuilder {
        public LocalDeleteBuilder() {
            super();
        }

        /** setCallingUid
         * @param uid uid
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /** setExtensionControlsJson
         * @param extensionJson extensionJson
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        /** setExkey
         * @param exkey exkey
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        /** setLang
         * @param key key
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setLang(String key) {
            mKeys.put("language", key);
            return this;
        }

        /** setLocation
         * @param key key
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setLocation(String key) {
            mKeys.put("location", key);
            return this;
        }

        /** setOwnerId
         * @param key key
         * @return LocalDeleteBuilder
         */
        public LocalDeleteBuilder setOwnerId(String key) {
            mKeys.put("ownerid", key);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * Private constructor limits subclasses to this file; unlike the modify chain, scope and data
     * type are both fixed in one class.
     */
    public abstract static class CommonQueryBuilder extends EntitiesExtensionBaseBuilder {
        private CommonQueryBuilder() {
        }

        @Override
        public void setDataType() {
            mDataType = "entities_contacts";
        }

        @Override
        public void setArgs() {
            mArgs = "local";
        }

        public EntitiesContactsOperation.EntitiesContactsQueryOperation build() {
            return new EntitiesContactsOperation.EntitiesContactsQueryOperation(getBuilder().build());
        }
    }

    /**
     * Cloud modify builders keep the contacts data type from the parent and switch only the scope
     * argument to "cloud".
     */
    public abstract static class CommonCloudModifyBuilder
            extends AbsCommonModifyBuilder {
        private CommonCloudModifyBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            mArgs = "cloud";
        }
    }

    /**
     * EntitiesContactsCloudUpdateBuilder
     */
    public static class CloudUpdateBuilder extends CommonCloudModifyBuilder {
        public CloudUpdateBuilder() {
            super();
        }

        /** setCallingUid
         * @param uid uid
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /** setRequestId
         * @param requestId requestId
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setRequestId(String requestId) {
            // Cloud requests carry a request id in the metadata; unlike the public data query, an
            // empty id here is passed through unchanged.
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        /** setValue
         * @param value value
         * @param index index
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setValue(String value, int index) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(index);
            return this;
        }

        /** setDataServiceCallback
         * @param callback callback
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            // The callback is passed through to the interface call, which lets a cloud result be
            // reported back asynchronously.
            mCallback = callback;
            return this;
        }

        /** setDevFakeId
         * @param id id
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setDevFakeId(String id) {
            mIdsEntitiesMetadataBuilder.setDevFakeId(id);
            return this;
        }

        /** setExkey
         * @param exkey exkey
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        /** setOwnerId
         * @param key key
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setOwnerId(String key) {
            // The owner id is written twice: as a record key and into the metadata, so both the
            // key lookup and the cloud metadata see it.
            mKeys.put("ownerid", key);
            mIdsEntitiesMetadataBuilder.setOwnerId(key);
            return this;
        }

        /** setUid
         * @param uid uid
         * @return CloudUpdateBuilder
         */
        public CloudUpdateBuilder setUid(String uid) {
            mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_cloud_update";
        }
    }

    /**
     * EntitiesContactsCloudDeleteBuilder
     */
    public static class CloudDeleteBuilder extends CommonCloudModifyBuilder {
        public CloudDeleteBuilder() {
            super();
        }

        /** setCallingUid
         * @param uid uid
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /** setRequestId
         * @param requestId requestId
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setRequestId(String requestId) {
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        /** setUid
         * @param uid uid
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setUid(String uid) {
            mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        /** setDataServiceCallback
         * @param callback callback
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            mCallback = callback;
            return this;
        }

        /** setDevFakeId
         * @param id id
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setDevFakeId(String id) {
            mIdsEntitiesMetadataBuilder.setDevFakeId(id);
            return this;
        }

        /** setExkey
         * @param exkey exkey
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setExkey(String exkey) {
            mKeys.put("exkey", exkey);
            return this;
        }

        /** setOwnerId
         * @param key key
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setOwnerId(String key) {
            mKeys.put("ownerid", key);
            mIdsEntitiesMetadataBuilder.setOwnerId(key);
            return this;
        }
        /** setLang
         * @param key key
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setLang(String key) {
            mKeys.put("language", key);
            return this;
        }

        /** setLocation
         * @param key key
         * @return CloudDeleteBuilder
         */
        public CloudDeleteBuilder setLocation(String key) {
            mKeys.put("location", key);
            return this;
        }
        @Override
        public void setMethod() {
            mMethod = "ids_kv_cloud_delete";
        }
    }
}
