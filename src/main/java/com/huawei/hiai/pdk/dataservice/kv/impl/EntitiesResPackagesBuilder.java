/*
 * Builders for local calls on resource package records. Most target the t_entities_res_datas data
 * type with args "local", putting res_id and sometimes domain in the keys map and the calling uid
 * in the entities metadata. The update and register builders also carry a value and a data
 * version. The two support-mobile builders switch the data type, add missing keys as empty
 * strings, and can attach a calling package. Query builders build an
 * EntitiesResPackagesQueryOperation; all others build an EntitiesResPackagesModifyOperation around
 * the call from getBuilder().
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import com.huawei.hiai.pdk.dataservice.kv.EntitiesExtensionBaseBuilder;

import java.util.Optional;

public class EntitiesResPackagesBuilder {
    public static class LocalQueryBuilder extends CommonQueryBuilder {
        public LocalQueryBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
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

    public static class LocalUpdateBuilder extends CommonModifyBuilder {
        public LocalUpdateBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalUpdateBuilder setDomain(String domain) {
            mKeys.put("domain", domain);
            return this;
        }

        public LocalUpdateBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        /**
         * The value and its data version are stored together in the data values object, replacing
         * any pair set earlier.
         */
        public LocalUpdateBuilder setValue(String value, int dataVersion) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }
    }

    public static class LocalDeleteBuilder extends CommonModifyBuilder {
        public LocalDeleteBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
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

    /**
     * Sends the same ids_kv_local_update method with the same keys and value as
     * LocalUpdateBuilder; the two differ only in class.
     */
    public static class LocalRegisterBuilder extends CommonModifyBuilder {
        public LocalRegisterBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalRegisterBuilder setDomain(String domain) {
            mKeys.put("domain", domain);
            return this;
        }

        public LocalRegisterBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        public LocalRegisterBuilder setValue(String value, int dataVersion) {
            mIdsDataValues.setValue(value);
            mIdsDataValues.setDataVersion(dataVersion);
            return this;
        }


        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }
    }

    /**
     * Uses the same delete method and keys as LocalDeleteBuilder.
     */
    public static class LocalUnRegisterBuilder extends CommonModifyBuilder {
        public LocalUnRegisterBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalUnRegisterBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }
    }

    public static class LocalRegisterSupportMobileBuilder extends CommonModifyBuilder {
        public LocalRegisterSupportMobileBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalRegisterSupportMobileBuilder setDomain(String domain) {
            mKeys.put("domain", domain);
            return this;
        }

        public LocalRegisterSupportMobileBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        /**
         * An empty Optional leaves the calling package unset, and a present one is copied into the
         * entities metadata. Passing null instead of an Optional throws a NullPointerException at
         * isPresent.
         */
        public LocalRegisterSupportMobileBuilder setCallingPackage(Optional<String> packageName) {
            if (!packageName.isPresent()) {
                return this;
            }
            mIdsEntitiesMetadataBuilder.setCallingPackage(packageName.get());
            return this;
        }


        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_update";
        }

        /**
         * Replaces the base data type rather than calling super. It then fills in missing res_id
         * and domain keys so neither lookup below returns null. The value joins res_id and domain
         * with "&": res_id "r1" and domain "d1" give "r1&d1", and neither set gives "&". The keys
         * must already be in the map when this hook runs to appear in the value.
         */
        @Override
        public void setDataType() {
            mDataType = "t_entities_support_mobile_download";
            setDefaultKeys();
            // 默认key值为空字符串
            String key = mKeys.get("res_id") + "&" + mKeys.get("domain");
            mIdsDataValues.setValue(key);
        }
    }

    public static class LocalUnRegisterSupportMobileBuilder extends CommonModifyBuilder {
        public LocalUnRegisterSupportMobileBuilder setCallingUid(String callingUid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(callingUid);
            return this;
        }

        public LocalUnRegisterSupportMobileBuilder setDomain(String domain) {
            mKeys.put("domain", domain);
            return this;
        }

        public LocalUnRegisterSupportMobileBuilder setResId(String resId) {
            mKeys.put("res_id", resId);
            return this;
        }

        public LocalUnRegisterSupportMobileBuilder setCallingPackage(Optional<String> packageName) {
            if (!packageName.isPresent()) {
                return this;
            }
            mIdsEntitiesMetadataBuilder.setCallingPackage(packageName.get());
            return this;
        }

        @Override
        public void setMethod() {
            mMethod = "ids_kv_local_delete";
        }

        /**
         * Uses the same data type and default keys as the register variant, but sets no value.
         */
        @Override
        public void setDataType() {
            mDataType = "t_entities_support_mobile_download";
            setDefaultKeys();
        }
    }

    public static abstract class CommonQueryBuilder extends AbsCommonBuilder {
        /**
         * Private constructors here limit subclassing to classes nested in
         * EntitiesResPackagesBuilder.
         */
        private CommonQueryBuilder() {}

        public EntitiesResPackagesOperation.EntitiesResPackagesQueryOperation build() {
            return new EntitiesResPackagesOperation.EntitiesResPackagesQueryOperation(getBuilder().build());
        }
    }

    public static abstract class CommonModifyBuilder extends AbsCommonBuilder {
        private CommonModifyBuilder() {}

        public EntitiesResPackagesOperation.EntitiesResPackagesModifyOperation build() {
            return new EntitiesResPackagesOperation.EntitiesResPackagesModifyOperation(getBuilder().build());
        }

        /**
         * Adds res_id and domain as empty strings only when they are absent, so keys the caller
         * already set are kept.
         */
        public void setDefaultKeys() {
            if (!mKeys.containsKey("res_id")) {
                mKeys.put("res_id", "");
            }

            if (!mKeys.containsKey("domain")) {
                mKeys.put("domain", "");
            }
        }
    }

    public static abstract class AbsCommonBuilder extends EntitiesExtensionBaseBuilder {
        private AbsCommonBuilder() {}

        @Override
        public void setArgs() {
            mArgs = "local";
        }

        /**
         * This is the data type for every builder in this file except the two support-mobile ones,
         * which override it.
         */
        @Override
        public void setDataType() {
            mDataType = "t_entities_res_datas";
        }
    }
}
