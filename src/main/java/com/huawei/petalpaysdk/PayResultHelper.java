package com.huawei.petalpaysdk;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.huawei.petalpaysdk.entity.pay.PayResult;

/**
 * Builds the pay results that the web pay page hands back, as objects or as their JSON.
 */
public final class PayResultHelper {
    private PayResultHelper() {
    }

    /** The builder. */
    public enum PayResultBuilder {
        INSTANCE;

        /** Code of a pay page that closed without a result: not paid. */
        public static final String CODE_CLOSED = "30000";

        public PayResult createResult(String returnCode, String returnMsg) {
            PayResult result = new PayResult();
            result.setReturnCode(returnCode);
            result.setReturnMsg(returnMsg);
            return result;
        }

        /**
         * The result that the pay server put in the redirect's query ("returnCode",
         * "returnMsg"); a redirect without a code counts as closed without paying.
         */
        public String createResultFromUrl(String url, String listenerKey) {
            Uri uri = Uri.parse(url);
            String returnCode = uri.getQueryParameter("returnCode");
            if (TextUtils.isEmpty(returnCode)) {
                return createResultJson(listenerKey);
            }
            return new GsonBuilder().create().toJson(createResult(returnCode, uri.getQueryParameter("returnMsg")));
        }

        /**
         * The result of a pay page that ended with no result: not paid.
         */
        public String createResultJson(String listenerKey) {
            LogUtil.info("PayResultHelper", "pay page closed, listener " + listenerKey, true);
            return new GsonBuilder().create().toJson(createResult(CODE_CLOSED, "pay page closed without result"));
        }
    }
}
