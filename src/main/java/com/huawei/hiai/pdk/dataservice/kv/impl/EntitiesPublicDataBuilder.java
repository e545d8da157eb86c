/*
 * Builds cloud query requests for the public-data table, where the caller names the data wanted
 * through a list of PublicDataNameSpace entries. Unlike the other entity builders it extends
 * BaseBuilder directly and assembles the request itself. getInterfaceCallImpl fills an IdsMainData
 * with the fixed data type, the namespaces and the data values. It then wraps that IdsMainData
 * with args, metadata, callback, method and controls in an InterfaceCallImpl.Builder.
 * CloudQueryBuilder is the only concrete builder here, and its build returns an
 * EntitiesPublicDataQueryOperation.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseBuilder;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;

import java.util.ArrayList;
import java.util.UUID;

/**
 * EntitiesPublicDataBuilder
 */
public class EntitiesPublicDataBuilder {

    public abstract static class AbsCommonBuilder extends BaseBuilder {
        /**
         * Starts as an empty list, so a query with no setNameSpaces call still sends a non-null
         * list; setNameSpaces replaces this reference rather than adding to it.
         */
        protected ArrayList<IdsMainData.PublicDataNameSpace> mPublicDataNameSpaces = new ArrayList<IdsMainData.PublicDataNameSpace>();

        private AbsCommonBuilder() {
        }

        public abstract void setArgs();

        public abstract void setMethod();

        public InterfaceCallImpl.Builder getInterfaceCallImpl() {
            // setMethod and setArgs must run before mMethod and mArgs are read below. Calling them
            // here means subclasses never have to set those fields by hand.
            setMethod();
            setArgs();
            IdsMainData idsMainData = new IdsMainData();
            idsMainData.setDataType("t_entities_public_data");
            idsMainData.setPublicDataNameSpaces(mPublicDataNameSpaces);
            idsMainData.setIdsDataValues(mIdsDataValues);
            InterfaceCallImpl.Builder builder = new InterfaceCallImpl.Builder();
            builder.setArgs(mArgs).setIdsMainData(idsMainData)
                    .setIdsEntitiesMetadata(mIdsEntitiesMetadataBuilder.build())
                    .setDataServiceCallback(mCallback).setMethod(mMethod)
                    .setIdsControls(mIdsControlsBuilder.build());
            return builder;
        }
    }

    public abstract static class AbsCommonQueryBuilder extends AbsCommonBuilder {
        private AbsCommonQueryBuilder() {
            super();
        }

        @Override
        public void setArgs() {
            mArgs = "cloud";
        }

        public EntitiesPublicDataOperation.EntitiesPublicDataQueryOperation build() {
            return new EntitiesPublicDataOperation.EntitiesPublicDataQueryOperation(getInterfaceCallImpl().build());
        }
    }

    /**
     * EntitiesPublicDataCloudQueryBuilder
     */
    public static class CloudQueryBuilder extends AbsCommonQueryBuilder {
        public CloudQueryBuilder() {
            super();
        }

        /**
         * setCallingUid
         *
         * @param uid uid
         * @return CloudQueryBuilder
         */
        public CloudQueryBuilder setCallingUid(String uid) {
            mIdsEntitiesMetadataBuilder.setCallingUid(uid);
            return this;
        }

        /**
         * setRequestId, a random UUID is used when empty
         *
         * @param requestId requestId
         * @return CloudQueryBuilder
         */
        public CloudQueryBuilder setRequestId(String requestId) {
            // A null or empty request id is replaced with a random UUID string, so calling this
            // setter always leaves a request id in the metadata.
            if (TextUtils.isEmpty(requestId)) {
                requestId = UUID.randomUUID().toString();
            }
            mIdsEntitiesMetadataBuilder.setRequestId(requestId);
            return this;
        }

        /**
         * setDataServiceCallback
         *
         * @param callback callback
         * @return CloudQueryBuilder
         */
        public CloudQueryBuilder setDataServiceCallback(IDataServiceCallback.Stub callback) {
            mCallback = callback;
            return this;
        }

        /**
         * setNameSpaces
         *
         * @param list PublicDataNameSpace list
         * @return CloudQueryBuilder
         */
        public CloudQueryBuilder setNameSpaces(ArrayList<IdsMainData.PublicDataNameSpace> list) {
            // The caller's list is kept by reference, not copied, so changes made to it before
            // build are included in the request; passing null replaces the default empty list.
            mPublicDataNameSpaces = list;
            return this;
        }
        @Override
        public void setMethod() {
            mMethod = "ids_kv_cloud_query";
        }
    }
}
