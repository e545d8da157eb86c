/*
 * Base for upload requests to the contacts service: subclasses supply the URL, request name and
 * callback, while this class holds the account, device id and device type that form the JSON body.
 * setCommonField fills those shared fields and initCallback is expected to set callback.
 * RequestManager.sendRequest then passes getUrl, getRequestJson and getReqName to the service
 * together with that callback. A failed request is re-posted through RequestCallback, which reads
 * delayedRequest to choose the next delay.
 */
package com.huawei.hicontacts.meetime.upload.request;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;

public abstract class RequestBase {
    protected static final String REQUEST_PREFIX = "/dsc-contacts-service/v1/";
    private static final String TAG = RequestBase.class.getSimpleName();
    protected String accountId;
    /**
     * Marked transient, like callback, so Gson's default serialization leaves it out of
     * getRequestJson; RequestCallback.error reads it for the retry delay and uses 0 while it is
     * null.
     */
    protected transient DelayedRequest delayedRequest;
    protected String deviceId;
    protected int deviceType;
    /**
     * RequestManager.sendRequest sends nothing while this stays null, so initCallback must run
     * first.
     */
    protected transient RequestCallback callback = null;

    public RequestBase() {
    }

    public static void setCommonField(RequestBase request) {
        if (request != null) {
            request.setAccountId(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()));
            request.setDeviceId(TelephonyUtil.getDeviceId());
            request.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        }
    }

    public String getAccountId() {
        return this.accountId;
    }

    public RequestCallback getCallback() {
        return this.callback;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public abstract String getReqName();

    public String getRequestJson() {
        return GsonUtils.parseJsonString(this);
    }

    public abstract String getUrl();

    public abstract void initCallback();

    public void setAccountId(String accountId) {
        Log.debug(TAG, "setAccountId");
        this.accountId = accountId;
    }

    public void setDelayedRequest(DelayedRequest delayedRequest) {
        this.delayedRequest = delayedRequest;
    }

    public void setDeviceId(String deviceId) {
        Log.debug(TAG, "setDeviceId");
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        Log.debug(TAG, "setDeviceType");
        this.deviceType = deviceType;
    }
}
