/*
 * Wraps a built InterfaceCallImpl in operation objects for the t_entities_common builders. The
 * modify operation's execute returns an int, and the query operation's execute returns a list of
 * data values. Both log one line under their tag and leave the actual call to the inherited
 * callBase.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

public class EntitiesCommonOperation {
    /**
     * 更新、插入或者删除
     */
    public static class EntitiesCommonModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesCommonModifyOperation";

        public EntitiesCommonModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * The result code comes straight from callBase, and nothing here inspects it.
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities common call");
            return callBase(context);
        }
    }

    /**
     * 通用查询
     */
    public static class EntitiesCommonQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesCommonQueryOperation";

        public EntitiesCommonQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * The list is returned exactly as callBase produces it, with no filtering here.
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities common query call");
            return callBase(context);
        }
    }
}
