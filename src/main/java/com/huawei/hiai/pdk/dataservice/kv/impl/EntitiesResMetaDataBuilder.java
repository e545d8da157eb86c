/*
 * Builders for local queries and deletes on the t_entities_origin_datas data type. Each concrete
 * builder puts domain, origin_id or res_id in the keys map and the calling uid in the entities
 * metadata. It also overrides the method hook with the local query or delete name, while the
 * shared base sets args to "local" and sets the data type. build() wraps the call from
 * getBuilder() in a query operation or, for deletes, an EntitiesContactsModifyOperation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

public class EntitiesResMetaDataBuilder {
    /**
     * Each setter returns this, so setters can be chained before build().
     */
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        public LocalQueryBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalQueryBuilder setDomain(String domain) {
            mKeys.put("domain", domain);
            return this;
        }

        public LocalQueryBuilder setOriginId(String originId) {
            mKeys.put("origin_id", originId);
            return this;
        }

        public LocalQueryBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_query";
        }
    }

    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        public LocalDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalDeleteBuilder setOriginId(String originId) {
            mKeys.put("origin_id", originId);
            return this;
        }

        public LocalDeleteBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    public static abstract class CommonQueryBuilder extends AbsCommonBuilder {
        /**
         * The private constructor means only classes nested in EntitiesResMetaDataBuilder can
         * extend this base.
         */
        private CommonQueryBuilder() {}

        public EntitiesResMetaDataOperation.EntitiesResMetaDatasQueryOperation build() {
            return new EntitiesResMetaDataOperation.EntitiesResMetaDatasQueryOperation(getBuilder().build());
        }
    }

    public static abstract class CommonModifyBuilder extends AbsCommonBuilder {
        private CommonModifyBuilder() {}

        /**
         * Delete builders here produce EntitiesContactsOperation.EntitiesContactsModifyOperation,
         * not an operation from EntitiesResMetaDataOperation.
         */
        public EntitiesContactsOperation.EntitiesContactsModifyOperation build() {
            return new EntitiesContactsOperation.EntitiesContactsModifyOperation(getBuilder().build());
        }
    }

    public static abstract class AbsCommonBuilder extends EntitiesExtensionBaseBuilder {
        private AbsCommonBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "local";
        }

        @Override
        public void setDataType() {
            mDataType = "t_entities_origin_datas";
        }
    }
}
