/*
 * Validates and runs a query for public data namespaces, then turns each returned record into a
 * PublicDataResponseNameSpace. execute first checks the call held by the base operation. The main
 * data must carry valid namespaces, the entities metadata must carry a calling uid, and a callback
 * must be set. Only then does it call callBase and parse each returned value as JSON. A failed
 * check, or a null or empty result, gives an empty list rather than null.
 */
package com.huawei.hiai.pdk.dataservice.kv.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.kv.BaseOperation;
import com.huawei.hiai.pdk.dataservice.kv.InterfaceCallImpl;
import com.huawei.hiai.pdk.dataservice.kv.bean.PublicDataResponseNameSpace;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class EntitiesPublicDataOperation {
    public static class EntitiesPublicDataQueryOperation extends BaseOperation.BaseQueryOperation {
        private static final String TAG = "EntitiesPublicDataQueryOperation";

        public EntitiesPublicDataQueryOperation(InterfaceCallImpl interfaceCall) {
            super(interfaceCall);
        }

        /**
         * Returns false for a null or empty list, for any null map, and for any entry with an
         * empty key or value. For example, [{"a":"1"},{"b":""}] fails on the second map. A map
         * with no entries passes, because there is nothing in it to reject.
         */
        private boolean checkListMapValues(List<Map<String, String>> keys) {
            if (keys == null || keys.isEmpty()) {
                return false;
            }

            return keys.stream().noneMatch(item ->
                item == null || item.entrySet().stream().anyMatch(o ->
                    TextUtils.isEmpty(o.getKey()) || TextUtils.isEmpty(o.getValue()))
            );
        }

        /**
         * Each namespace must be non-null and have a non-empty data type. It must also have a
         * non-empty key list that passes checkListMapValues. One bad namespace rejects the whole
         * list.
         */
        private boolean checkPublicDataNameSpace(List<IdsMainData.PublicDataNameSpace> publicDataNameSpaces) {
            if (publicDataNameSpaces == null || publicDataNameSpaces.isEmpty()) {
                return false;
            }

            return publicDataNameSpaces.stream().noneMatch(
                item -> item == null || TextUtils.isEmpty(item.getDataType()) ||
                item.getKeys() == null || item.getKeys().isEmpty() || !checkListMapValues(item.getKeys()));
        }

        /**
         * The checks run in order and stop at the first failure, logging which part was invalid.
         */
        private boolean checkPublicDataQueryInfo(InterfaceCallImpl interfaceCall) {
            IdsMainData idsMainData = interfaceCall.getIdsMainData();
            if (idsMainData == null || !checkPublicDataNameSpace(idsMainData.getPublicDataNameSpaces())) {
                HiAILog.e(TAG, "publicDataNameSpaces is invalid");
                return false;
            }

            IdsEntitiesMetadata idsEntitiesMetadata = interfaceCall.getIdsEntitiesMetadata();
            if (idsEntitiesMetadata == null || TextUtils.isEmpty(idsEntitiesMetadata.getCallingUid())) {
                HiAILog.e(TAG, "callingUid is invalid");
                return false;
            }

            if (interfaceCall.getCallback() == null) {
                HiAILog.e(TAG, "callback is null");
                return false;
            }

            return true;
        }

        public List<PublicDataResponseNameSpace> execute(Context context) {
            HiAILog.i(TAG, "EntitiesPublicDataQueryOperation execute");
            if (!checkPublicDataQueryInfo(getInterfaceCall())) {
                HiAILog.e(TAG, "param is invalid");
                return Collections.emptyList();
            }

            List<IdsMainData.IdsDataValues> idsDataValuesList = callBase(context);
            if (idsDataValuesList == null || idsDataValuesList.isEmpty()) {
                HiAILog.e(TAG, "idsDataValuesList is null or empty");
                return Collections.emptyList();
            }

            // Each value is parsed with the Gson from GsonUtil. A malformed JSON string throws out
            // of execute, and a null value yields a null element in the list.
            return idsDataValuesList.stream()
                .map(item -> (PublicDataResponseNameSpace) GsonUtil.getGson().fromJson(item.getValue(),
                    new TypeToken<PublicDataResponseNameSpace>() {}.getType()))
                .collect(Collectors.toList());
        }
    }
}
