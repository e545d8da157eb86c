/*
 * Wraps a built InterfaceCallImpl for t_entities_common_v2 in a modify operation. Its execute logs
 * one line under its tag and returns the int result of the inherited callBase.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

public class EntitiesCommonV2Operation {
    /**
     * 更新、插入或者删除
     */
    public static class EntitiesCommonV2ModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesCommonCloudModifyOperation";

        public EntitiesCommonV2ModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * The result code is returned unchanged from callBase.
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities contacts call");
            return callBase(context);
        }
    }
}
