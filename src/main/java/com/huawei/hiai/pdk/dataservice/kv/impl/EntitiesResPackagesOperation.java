package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

public class EntitiesResPackagesOperation {
    public static class EntitiesResPackagesQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesResPackagesQueryOperation";

        public EntitiesResPackagesQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * Returns the raw entries of the base call without parsing them.
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities respackages query execute");
            return callBase(context);
        }
    }

    public static class EntitiesResPackagesModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesResPackagesModifyOperation";

        public EntitiesResPackagesModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * Returns the int result of the base call unchanged.
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities respackages execute");
            return callBase(context);
        }
    }
}
