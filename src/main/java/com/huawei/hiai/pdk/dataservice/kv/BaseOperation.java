/*
 * Runs a prepared InterfaceCallImpl against a Context and turns the Optional IdsResponseData it
 * returns into plain results. BaseModifyOperation reduces the response to an int return code.
 * BaseQueryOperation reduces it either to the list of IdsDataValues or to the raw Optional. The
 * request is built before construction, and each call invokes InterfaceCallImpl.call again, so no
 * response is kept between calls.
 */
package com.huawei.hiai.pdk.dataservice.kv;

import android.content.Context;

import com.huawei.hiai.pdk.dataservice.IdsMainData;
import com.huawei.hiai.pdk.dataservice.IdsResponseData;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * OperID操作基类
 **/
public class BaseOperation {

    /**
     * 修改操作基类
     */
    public static class BaseModifyOperation {

        private static final String TAG = "BaseModifyOperation";

        /**
         * Set by the constructor and read on every callBase call; the class holds no other state.
         */
        private InterfaceCallImpl mInterfaceCall;

        public BaseModifyOperation(InterfaceCallImpl interfaceCall) {
            this.mInterfaceCall = interfaceCall;
        }

        /**
         * 执行并返回结果
         *
         * @param context Current running context
         * @return 返回执行结果
         */
        public int callBase(Context context) {
            Optional<IdsResponseData> respData = mInterfaceCall.call(context);
            // With no response the method returns -1; otherwise it returns the service's own
            // retCode unchanged, so for example a retCode of 0 comes back as 0.
            if (!respData.isPresent()) {
                HiAILog.e(TAG, "Ids Response result is null");
                return -1;
            }
            HiAILog.i(TAG, "Ids Response retCode:" + respData.get().getRetCode() + "description:"
                    + respData.get().getDescription());
            return respData.get().getRetCode();
        }
    }

    /**
     * 查询操作基类
     */
    public static class BaseQueryOperation {

        private static final String TAG = "BaseQueryOperation";

        private InterfaceCallImpl mInterfaceCall;

        public BaseQueryOperation(InterfaceCallImpl interfaceCall) {
            this.mInterfaceCall = interfaceCall;
        }

        /**
         * 执行并返回结果
         *
         * @param context Current running context
         * @return 返回查询的数
         */
        public List<IdsMainData.IdsDataValues> callBase(Context context) {

            Optional<IdsResponseData> respData = mInterfaceCall.call(context);
            if (!respData.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
                return new ArrayList<>(0);
            }
            HiAILog.i(TAG, "Ids Response retCode:" + respData.get().getRetCode() + "description:"
                    + respData.get().getDescription());

            // A non-zero retCode is handled like a missing response: the caller gets a new empty
            // list, so a failure and an empty result look the same.
            if (respData.get().getRetCode() != 0) {
                return new ArrayList<>(0);
            }

            return respData.get().getIdsDataValues();

        }

        /**
         * Execute and return data
         *
         * @param context current running context
         * @return Response of IDS query
         */
        public Optional<IdsResponseData> callBaseWithIdsResponseData(Context context) {
            // Unlike callBase, this returns the Optional as it is, so the caller reads the retCode
            // and description itself; logging is the only side effect.
            Optional<IdsResponseData> respData = mInterfaceCall.call(context);

            if (!respData.isPresent()) {
                HiAILog.e(TAG, "Ids responseData is null");
            } else {
                HiAILog.i(TAG, "Ids Response retCode:" + respData.get().getRetCode() + "description:"
                        + respData.get().getDescription());
            }
            return respData;
        }

        /**
         * 返回 IO 接口封装。
         *
         * @return 接口封装对象
         */
        public InterfaceCallImpl getInterfaceCall() {
            // Returns the same instance that was passed to the constructor.
            return mInterfaceCall;
        }
    }
}
