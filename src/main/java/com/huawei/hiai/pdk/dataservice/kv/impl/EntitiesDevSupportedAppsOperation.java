/*
 * Runs supported-apps requests built by EntitiesDevSupportedAppsBuilder. The modify operation
 * passes callBase's int result through. The query operation takes callBase's raw IdsDataValues and
 * parses each value string as JSON with Gson into a DevSupportedAppOperateValue. It then pairs
 * each parsed value with that entry's data version in a DevSupportedAppDataValues.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.DevSupportedAppOperateValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

/**
 * EntitiesDevSupportedAppsOperation
 */
public class EntitiesDevSupportedAppsOperation {

    /**
     * EntitiesDevSupportedAppsModifyOperation
     */
    public static class EntitiesDevSupportedAppsModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesDevSupportedAppsModifyOperation";

        /**
         * EntitiesDevSupportedAppsModifyOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesDevSupportedAppsModifyOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return int
         */
        public int execute(Context context) {
            HiAILog.i(TAG, "entities devsupportedapps execute");
            return callBase(context);
        }
    }

    /**
     * EntitiesDevSupportedAppsQueryOperation
     */
    public static class EntitiesDevSupportedAppsQueryOperation
            extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesDevSupportedAppsQueryOperation";

        /**
         * EntitiesDevSupportedAppsQueryOperation construction
         *
         * @param interfaceCallImpl interfaceCallImpl
         */
        public EntitiesDevSupportedAppsQueryOperation(InterfaceCallImpl interfaceCallImpl) {
            super(interfaceCallImpl);
        }

        /**
         * Execute
         *
         * @param context context
         * @return List
         */
        public List<DevSupportedAppDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities devsupportedapps query execute");
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            List<DevSupportedAppDataValues> tmpAppDataValuesList;
            // A null result from callBase is logged and turned into an empty list instead of being
            // returned, so callers of this query can iterate without a null check.
            if (idsDataValuesList == null){
                HiAILog.e(TAG, "idsDataValuesList is null");
                tmpAppDataValuesList = new ArrayList<>(0);
                return tmpAppDataValuesList;
            }
            tmpAppDataValuesList = new ArrayList<>();
            for (IdsMainData.IdsDataValues value : idsDataValuesList) {
                String valueList = value.getValue();
                int version = value.getDataVersion();
                // TextUtils.isEmpty is true for both null and empty strings, and such entries are
                // dropped. The result can therefore be shorter than the raw list: three entries
                // with the middle value empty give a two-element list in the original order.
                if (TextUtils.isEmpty(valueList)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }
                Gson gson = new Gson();
                // Gson throws JsonSyntaxException on malformed JSON and nothing here catches it,
                // so one such entry ends the whole query with that exception. A value holding the
                // JSON literal null yields a null DevSupportedAppOperateValue, which is still
                // added to the list.
                DevSupportedAppOperateValue devSupportedAppOperateValue = gson.fromJson(valueList, DevSupportedAppOperateValue.class);
                tmpAppDataValuesList.add(new DevSupportedAppDataValues(devSupportedAppOperateValue, version));
            }
            return tmpAppDataValuesList;
        }
    }
}
