/*
 * Wraps calls built by SmartManagerBuilder for the base operation and logs each run. The modify
 * variant returns the integer result of callBase. The query variant returns the Optional from
 * callBaseWithIdsResponseData, so an absent response can be told apart from a present one.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

public class SmartManagerOperation {
    public static class SmartManagerModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "SmartManagerModifyOperation";

        public SmartManagerModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public int execute(Context context) {
            HiAILog.i(TAG, "entities smartManager call");
            return callBase(context);
        }
    }

    public static class SmartManagerQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "SmartManagerQueryOperation";

        public SmartManagerQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * Unlike the other query operations here, this returns the whole response data rather than
         * a list of records.
         */
        public Optional<IdsResponseData> execute(Context context) {
            HiAILog.i(TAG, "entities smartManager query call");
            return callBaseWithIdsResponseData(context);
        }
    }
}
