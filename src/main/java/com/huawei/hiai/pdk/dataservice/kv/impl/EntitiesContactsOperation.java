/*
 * Wraps a built InterfaceCallImpl for the contacts entity in one of two runnable operations. The
 * modify operation's execute returns callBase's int result, and the query operation's execute
 * returns callBase's list of IdsDataValues. The contacts builders create these through build, so a
 * caller configures a builder, calls build, then calls execute with a Context; each execute logs
 * one info line before delegating.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

/**
 * Entities contacts Operation
 */
public class EntitiesContactsOperation {

    /**
     * EntitiesContactsModifyOperation
     */
    public static class EntitiesContactsModifyOperation
            extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesContactsModifyOperation";

        /**
         * EntitiesContactsModifyOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesContactsModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            // All request state travels in the InterfaceCallImpl passed up to the base class; this
            // subclass adds no field besides TAG.
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return int
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities contacts call");
            return callBase(context);
        }
    }

    /**
     * EntitiesContactsQueryOperation
     */
    public static class EntitiesContactsQueryOperation
            extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesContactsQueryOperation";

        /**
         * EntitiesContactsQueryOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesContactsQueryOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return List
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities contacts query call");
            // The list is returned with no null check or conversion, so a null from callBase
            // reaches the caller as null.
            return callBase(context);
        }
    }
}
