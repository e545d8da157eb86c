package com.huawei.petalpaysdk;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.petalpaysdk.entity.pay.MercOrderApply;

/**
 * Builds the addresses of the web pay flow from the pay server's root, which the routing service
 * gives; without one every address is empty.
 */
public final class PayRequestBuilder {
    /** Routing service name of the pay server. */
    public static final String GRS_SERVICE = "com.huawei.cloud.petalpay";

    private static final PayRequestBuilder INSTANCE = new PayRequestBuilder();

    private PayRequestBuilder() {
    }

    public static PayRequestBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * The order's callback address, where the pay server sends the result; "" for an order
     * without one.
     */
    public String buildPayParams(String orderJson, Gson gson) {
        try {
            MercOrderApply apply = gson.fromJson(orderJson, MercOrderApply.class);
            return apply == null || apply.getCallbackUrl() == null ? "" : apply.getCallbackUrl();
        } catch (JsonParseException e) {
            return "";
        }
    }

    /**
     * The address of an action ("createOrder") of the pay server; "" without a server root.
     */
    public String buildRequestUrl(Gson gson, Context context, String action) {
        return buildUrl(gson, context, action);
    }

    /**
     * The address of a page ("updateWallet") of the pay server; "" without a server root.
     */
    public String buildUrl(Gson gson, Context context, String action) {
        String root = GrsApi.synGetGrsUrl(GRS_SERVICE, "ROOT");
        if (TextUtils.isEmpty(root)) {
            LogUtil.error("PayRequestBuilder", "no pay server root for " + action, null, false);
            return "";
        }
        return root + (root.endsWith("/") ? "" : "/") + action;
    }
}
