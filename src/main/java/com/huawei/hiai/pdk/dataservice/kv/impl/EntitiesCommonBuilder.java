/*
 * Builds requests against the t_entities_common table. Each concrete builder collects key columns,
 * stored values, controls and caller metadata through chained setters, and build() turns them into
 * an operation object that performs the call. The setters write into four holders: the
 * entities-common key builder declared here, plus the value, controls and metadata holders
 * inherited from BaseBuilder. When build() runs, getInterfaceCallImpl first asks the subclass for
 * its method name and its "local" or "cloud" argument, then packs everything into an
 * InterfaceCallImpl.Builder. Update and delete builders yield modify operations, and the query
 * builder yields a query operation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

/**
 * 对应数据表：t_entities_common
 */
public class EntitiesCommonBuilder {
    /**
     * 通用更新或者插入：本地侧
     */
    public static class LocalUpdateBuilder extends CommonLocalModifyBuilder {
        /**
         * Every setter below returns this, so a whole request can be assembled in one chained
         * expression. Each setter only forwards its argument to a holder and does no validation of
         * its own.
         */
        public LocalUpdateBuilder setEncryptMode(int encryptMode) {
            mIdsControlsBuilder.setEncryptedMode(encryptMode);
            return this;
        }

        /**
         * The value and its data version are always written together, so a caller cannot set one
         * without the other.
         */
        public LocalUpdateBuilder setValue(String value, int version) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
            return this;
        }

        /**
         * Only the local update builder exposes this value-side extension JSON, and it goes to the
         * values holder. It is separate from setExtensionControlsJson, which writes to the
         * controls holder.
         */
        public LocalUpdateBuilder setExtensionValueJson(String extensionValueJson) {
            mIdsDataValues.setExtensionJson(extensionValueJson);
            return this;
        }

        /**
         * Location, language, owner, key, the three extra keys and the special JSON all go into
         * mEntitiesCommonKeysBuilder. getInterfaceCallImpl builds that object into the row's key
         * set.
         */
        public LocalUpdateBuilder setLocation(String location) {
            mEntitiesCommonKeysBuilder.setLocation(location);
            return this;
        }

        public LocalUpdateBuilder setLang(String lang) {
            mEntitiesCommonKeysBuilder.setLang(lang);
            return this;
        }

        public LocalUpdateBuilder setOwnerId(String ownerId) {
            mEntitiesCommonKeysBuilder.setOwnerId(ownerId);
            return this;
        }

        public LocalUpdateBuilder setKey(String key) {
            mEntitiesCommonKeysBuilder.setKey(key);
            return this;
        }

        public LocalUpdateBuilder setExkey1(String exkey1) {
            mEntitiesCommonKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalUpdateBuilder setExkey2(String exkey2) {
            mEntitiesCommonKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalUpdateBuilder setExkey3(String exkey3) {
            mEntitiesCommonKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public LocalUpdateBuilder setExSpecialJson(String exSpecialJson) {
            mEntitiesCommonKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        /**
         * This extension JSON goes to the controls holder, not to the key set, even though its
         * setter sits among the key setters.
         */
        public LocalUpdateBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        /**
         * The caller uid is stored in the metadata holder, which is built into the request each
         * time getInterfaceCallImpl runs.
         */
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        /**
         * The time-to-live is kept in the controls holder, next to the encryption mode set above.
         */
        public LocalUpdateBuilder setTtlTime(long ttl) {
            mIdsControlsBuilder.setTTL(ttl);
            return this;
        }

        @Override
        public void setArgs() {
            // This gives the same "local" value as CommonLocalModifyBuilder, so the request
            // carries the local argument either way.
            mArgs = "local";
        }

        @Override
        public void setMethod() {
            // getInterfaceCallImpl reads this method name right after calling this hook. It names
            // the local update-or-insert call.
            mMethod = "ids_kv_local_update";
        }
    }

    /**
     * 通用更新或者插入：云端侧
     */
    public static class CloudUpdateBuilder extends CommonCloudModifyBuilder {
        /**
         * Mirrors LocalUpdateBuilder but inherits setArgs from CommonCloudModifyBuilder, so its
         * requests carry "cloud". It adds uid, request id and callback setters and has no value
         * extension JSON setter.
         */
        public CloudUpdateBuilder setEncryptMode(int encryptMode) {
            mIdsControlsBuilder.setEncryptedMode(encryptMode);
            return this;
        }

        public CloudUpdateBuilder setValue(String value, int version) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(version);
            return this;
        }

        public CloudUpdateBuilder setLocation(String location) {
            mEntitiesCommonKeysBuilder.setLocation(location);
            return this;
        }

        public CloudUpdateBuilder setLang(String lang) {
            mEntitiesCommonKeysBuilder.setLang(lang);
            return this;
        }

        public CloudUpdateBuilder setOwnerId(String ownerId) {
            mEntitiesCommonKeysBuilder.setOwnerId(ownerId);
            return this;
        }

        public CloudUpdateBuilder setKey(String key) {
            mEntitiesCommonKeysBuilder.setKey(key);
            return this;
        }

        public CloudUpdateBuilder setExkey1(String exkey1) {
            mEntitiesCommonKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public CloudUpdateBuilder setExkey2(String exkey2) {
            mEntitiesCommonKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public CloudUpdateBuilder setExkey3(String exkey3) {
            mEntitiesCommonKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public CloudUpdateBuilder setExSpecialJson(String exSpecialJson) {
            mEntitiesCommonKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public CloudUpdateBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        public CloudUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        /**
         * Unlike the local builders, cloud builders can set a target uid as well as the calling
         * uid. Both go into the metadata holder.
         */
        public CloudUpdateBuilder setUid(String uid) {
            mIdsEntitiesMetadataBuilder.setUid(uid);
            return this;
        }

        public CloudUpdateBuilder setTtlTime(long ttl) {
            mIdsControlsBuilder.setTTL(ttl);
            return this;
        }

        /**
         * The request id is kept in the metadata holder alongside the two uids.
         */
        public CloudUpdateBuilder setRequestId(String requestId) {
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        /**
         * Stores the stub in the inherited mCallback field, and getInterfaceCallImpl passes that
         * field to the call builder as it is. No local builder in this file sets this field.
         */
        public CloudUpdateBuilder setDataServiceCallback(IDataServiceCallback.Stub stub) {
            mCallback = stub;
            return this;
        }

        @Override
        public void setMethod() {
            // The cloud update builder shares its method name with the v2 cloud update builder.
            // Only the "cloud" args and the data type set in getInterfaceCallImpl tell the two
            // apart.
            mMethod = "ids_kv_cloud_update";
        }
    }

    /**
     * 通用删除：本地侧
     */
    public static class LocalDeleteBuilder extends CommonLocalModifyBuilder {
        /**
         * Delete builders take only key fields, the control extension JSON and caller identity.
         * They have no value, version, TTL or encryption setters, so this class never touches the
         * values holder.
         */
        public LocalDeleteBuilder setLocation(String location) {
            mEntitiesCommonKeysBuilder.setLocation(location);
            return this;
        }

        public LocalDeleteBuilder setLang(String lang) {
            mEntitiesCommonKeysBuilder.setLang(lang);
            return this;
        }

        public LocalDeleteBuilder setOwnerId(String ownerId) {
            mEntitiesCommonKeysBuilder.setOwnerId(ownerId);
            return this;
        }

        public LocalDeleteBuilder setKey(String key) {
            mEntitiesCommonKeysBuilder.setKey(key);
            return this;
        }

        public LocalDeleteBuilder setExkey1(String exkey1) {
            mEntitiesCommonKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalDeleteBuilder setExkey2(String exkey2) {
            mEntitiesCommonKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalDeleteBuilder setExkey3(String exkey3) {
            mEntitiesCommonKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public LocalDeleteBuilder setExSpecialJson(String exSpecialJson) {
            mEntitiesCommonKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalDeleteBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        public LocalDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        @Override
        public void setArgs() {
            // This repeats the parent's "local" argument for delete requests.
            mArgs = "local";
        }

        @Override
        public void setMethod() {
            // The method name that getInterfaceCallImpl reads to identify a local delete.
            mMethod = "ids_kv_local_delete";
        }
    }

    /**
     * 通用删除：云端侧
     */
    public static class CloudDeleteBuilder extends CommonCloudModifyBuilder {
        /**
         * Has the same key setters as LocalDeleteBuilder. It gets "cloud" args from its parent and
         * adds uid, request id and callback setters.
         */
        public CloudDeleteBuilder setLocation(String location) {
            mEntitiesCommonKeysBuilder.setLocation(location);
            return this;
        }

        public CloudDeleteBuilder setLang(String lang) {
            mEntitiesCommonKeysBuilder.setLang(lang);
            return this;
        }

        public CloudDeleteBuilder setOwnerId(String ownerId) {
            mEntitiesCommonKeysBuilder.setOwnerId(ownerId);
            return this;
        }

        public CloudDeleteBuilder setKey(String key) {
            mEntitiesCommonKeysBuilder.setKey(key);
            return this;
        }

        public CloudDeleteBuilder setExkey1(String exkey1) {
            mEntitiesCommonKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public CloudDeleteBuilder setExkey2(String exkey2) {
            mEntitiesCommonKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public CloudDeleteBuilder setExkey3(String exkey3) {
            mEntitiesCommonKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public CloudDeleteBuilder setExSpecialJson(String exSpecialJson) {
            mEntitiesCommonKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public CloudDeleteBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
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
            // The method name for a cloud delete, read after setMethod runs inside
            // getInterfaceCallImpl.
            mMethod = "ids_kv_cloud_delete";
        }
    }

    /**
     * 本地查询
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        /**
         * Query filters use the same key fields as updates and deletes. The args come from
         * CommonQueryBuilder, which fixes them to "local".
         */
        public LocalQueryBuilder setLocation(String location) {
            mEntitiesCommonKeysBuilder.setLocation(location);
            return this;
        }

        public LocalQueryBuilder setLang(String lang) {
            mEntitiesCommonKeysBuilder.setLang(lang);
            return this;
        }

        public LocalQueryBuilder setOwnerId(String ownerId) {
            mEntitiesCommonKeysBuilder.setOwnerId(ownerId);
            return this;
        }

        public LocalQueryBuilder setKey(String key) {
            mEntitiesCommonKeysBuilder.setKey(key);
            return this;
        }

        public LocalQueryBuilder setExkey1(String exkey1) {
            mEntitiesCommonKeysBuilder.setExkey1(exkey1);
            return this;
        }

        public LocalQueryBuilder setExkey2(String exkey2) {
            mEntitiesCommonKeysBuilder.setExkey2(exkey2);
            return this;
        }

        public LocalQueryBuilder setExkey3(String exkey3) {
            mEntitiesCommonKeysBuilder.setExkey3(exkey3);
            return this;
        }

        public LocalQueryBuilder setExSpecialJson(String exSpecialJson) {
            mEntitiesCommonKeysBuilder.setExSpecialJson(exSpecialJson);
            return this;
        }

        public LocalQueryBuilder setExtensionControlsJson(String extensionJson) {
            mIdsControlsBuilder.setExtensionJson(extensionJson);
            return this;
        }

        public LocalQueryBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        /**
         * The limit and the next cursor are passed to the controls holder with no range check.
         * Zero or negative numbers are forwarded exactly as given.
         */
        public LocalQueryBuilder setLimit(int limit) {
            mIdsControlsBuilder.setLimit(limit);
            return this;
        }

        public LocalQueryBuilder setNextCursor(int nextCursor) {
            mIdsControlsBuilder.setNextCursor(nextCursor);
            return this;
        }

        @Override
        public void setMethod() {
            // No cloud query builder exists in this file, so this is the only query method name
            // produced here.
            mMethod = "ids_kv_local_query";
        }
    }

    /**
     * Shared base of the query builders. Its private constructor means only classes nested in
     * EntitiesCommonBuilder can extend it.
     */
    public static abstract class CommonQueryBuilder extends AbsCommonBuilder {
        private CommonQueryBuilder() {}

        /**
         * Builds the call through getInterfaceCallImpl and wraps it in a query operation, whose
         * execute returns a list of data values.
         */
        public EntitiesCommonOperation.EntitiesCommonQueryOperation build() {
            return new EntitiesCommonOperation.EntitiesCommonQueryOperation(getInterfaceCallImpl().build());
        }

        @Override
        public void setArgs() {
            // Queries are always sent as local, because LocalQueryBuilder does not override this
            // hook.
            mArgs = "local";
        }
    }

    /**
     * Base for cloud modify builders. It differs from the local base only in its args, and the
     * method name still comes from each concrete builder.
     */
    public static abstract class CommonCloudModifyBuilder extends AbsCommonModifyBuilder {
        private CommonCloudModifyBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "cloud";
        }
    }

    /**
     * Base for local modify builders. Its private constructor, like its siblings', limits
     * subclasses to classes nested in this file.
     */
    public static abstract class CommonLocalModifyBuilder extends AbsCommonModifyBuilder {
        private CommonLocalModifyBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "local";
        }
    }

    /**
     * Adds build() for the update and delete builders. Each build() call runs getInterfaceCallImpl
     * again, so a builder can be built a second time after more setters and gives a new call
     * object.
     */
    public static abstract class AbsCommonModifyBuilder extends AbsCommonBuilder {
        private AbsCommonModifyBuilder() {}

        public EntitiesCommonOperation.EntitiesCommonModifyOperation build() {
            return new EntitiesCommonOperation.EntitiesCommonModifyOperation(getInterfaceCallImpl().build());
        }
    }

    /**
     * Root of this file's builders. It owns the key builder and assembles the final call from it
     * and the inherited holders.
     */
    public static abstract class AbsCommonBuilder extends BaseBuilder {
        /**
         * Created along with each builder instance, so all key setters on one builder write into
         * this same keys object.
         */
        protected IdsMainData.EntitiesCommonKeys.Builder mEntitiesCommonKeysBuilder = new IdsMainData.EntitiesCommonKeys.Builder();

        private AbsCommonBuilder() {}

        /**
         * Calling setMethod and setArgs first is what fills mMethod and mArgs. Reading those
         * fields before the hooks ran would pass whatever values they held earlier.
         */
        public InterfaceCallImpl.Builder getInterfaceCallImpl() {
            setMethod();
            setArgs();
            // A new IdsMainData is created on every call, tagged with the fixed table name, and
            // given a freshly built key set plus the values holder.
            IdsMainData mainData = new IdsMainData();
            mainData.setDataType("t_entities_common");
            mainData.setEntitiesCommonKeys(mEntitiesCommonKeysBuilder.build());
            mainData.setIdsDataValues(mIdsDataValues);
            // The controls and metadata holders are built here, and the callback field is handed
            // over as it stands.
            InterfaceCallImpl.Builder interfaceCallImpl = new InterfaceCallImpl.Builder();
            interfaceCallImpl.setArgs(mArgs)
                    .setIdsMainData(mainData)
                    .setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
                    .setDataServiceCallback(mCallback)
                    .setMethod(mMethod)
                    .setIdsControls(mIdsControlsBuilder.build());
            // Returns the call builder without building it, so the subclass build() methods finish
            // it with their own build() call.
            return interfaceCallImpl;
        }

        /**
         * Each concrete builder fills in these two hooks: the args select local or cloud, and the
         * method names the operation.
         */
        public abstract void setArgs();

        public abstract void setMethod();
    }
}
