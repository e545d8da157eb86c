/*
 * Thin wrappers that give databus requests an execute entry point. Each one logs a fixed line
 * under its tag and delegates to the base callBase. The modify variant therefore returns the
 * service retCode or -1, and the query variant returns the value list or an empty list.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

/**
 * Databus 统一接口使用类
 **/
public class DatabusCommonOperation {

    /**
     * 修改Databus 统一接口使用类
     */
    public static class DatabusCommonModifyOperation extends BaseOperation.BaseModifyOperation {

        private static final String TAG = "DatabusCommonModifyOperation";

        public DatabusCommonModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * 返回执行结果
         *
         * @param context Current running context
         * @return 返回执行结果
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "databus common call");
            // The result comes straight from callBase; no extra checks are added here.
            return super.callBase(context);
        }
    }

    /**
     * 查询Databus 统一接口使用类
     */
    public static class DatabusCommonQueryOperation extends BaseOperation.BaseQueryOperation {

        private static final String TAG = "DatabusCommonQueryOperation";

        public DatabusCommonQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * 返回执行结果
         *
         * @param context Current running context
         * @return 返回执行结果
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "databus query common call");
            // An empty list covers both a missing response and a non-zero retCode.
            return super.callBase(context);
        }
    }
}
