/*
 * Runs res-metadata calls through the base operation. The query variant takes the records returned
 * by callBase and parses each non-empty JSON value into a ResMetaQueryValue. It pairs each parsed
 * value with its record's data version in a ResMetaDataValues. The modify variant passes the
 * integer result of callBase straight back.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues;
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaQueryValue;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;

public class EntitiesResMetaDataOperation {
    public static class EntitiesResMetaDatasQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesResMetaDatasQueryOperation";

        public EntitiesResMetaDatasQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public List<ResMetaDataValues> execute(Context context) {
            HiAILog.i(TAG, "entities resmetadatas query execute");
            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            // A null result becomes an empty list, so callers never receive null from this method.
            if (idsDataValuesList == null) {
                HiAILog.e(TAG, "idsDataValuesList is null");
                return new ArrayList<>(0);
            }

            List<ResMetaDataValues> list = new ArrayList<>();
            for (IdsMainData.IdsDataValues idsDataValues: idsDataValuesList) {
                String value = idsDataValues.getValue();
                int dataVersion = idsDataValues.getDataVersion();
                // Records with a null or empty value are skipped, so the returned list can be
                // shorter than the input. For three records where the second is empty, two results
                // come back.
                if (TextUtils.isEmpty(value)) {
                    HiAILog.e(TAG, "execute value is null or empty");
                    continue;
                }

                // A new Gson is made for each record. A malformed value throws out of execute
                // rather than being skipped.
                Gson gson = new Gson();
                ResMetaQueryValue resMetaDataValues = gson.fromJson(value, ResMetaQueryValue.class);
                list.add(new ResMetaDataValues(resMetaDataValues, dataVersion));
            }

            return list;
        }

    }

    public static class EntitiesResMetaDatasModifyOperation extends BaseOperation.BaseModifyOperation {
        private static final String TAG = "EntitiesResMetaDatasModifyOperation";

        public EntitiesResMetaDatasModifyOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        public int execute(Context context) {
            HiAILog.i(TAG, "entities resmetadatas execute");
            return callBase(context);
        }
    }
}
