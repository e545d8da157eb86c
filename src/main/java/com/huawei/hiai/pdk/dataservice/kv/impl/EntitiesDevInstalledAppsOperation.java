/*
 * Holds the two operation types that the installed-apps builders produce from a built
 * InterfaceCallImpl. The modify operation's execute logs a line and returns callBase's int result.
 * The query operation's execute logs a line and returns callBase's list of IdsDataValues as it is,
 * so callers must handle a null or empty list themselves.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

/**
 * EntitiesDevInstalledAppsOperation
 */
public class EntitiesDevInstalledAppsOperation {

    /**
     * EntitiesDevInstalledAppsModifyOperation
     */
    public static class EntitiesDevInstalledAppsModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesDevInstalledAppsModifyOperation";

        /**
         * EntitiesDevInstalledAppsModifyOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesDevInstalledAppsModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return int
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities devinstalledapps execute");
            // The int from callBase is passed through unchanged, with no interpretation of its
            // value here.
            return callBase(context);
        }
    }

    /**
     * EntitiesDevInstalledAppsQueryOperation
     */
    public static class EntitiesDevInstalledAppsQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesDevInstalledAppsQueryOperation";

        /**
         * EntitiesDevInstalledAppsQueryOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesDevInstalledAppsQueryOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return List
         */
        public List<IdsMainData.IdsDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities devinstalledapps query execute");
            // No JSON parsing happens here, unlike in the supported-apps query: each entry's raw
            // value string and version reach the caller.
            return callBase(context);
        }
    }
}
