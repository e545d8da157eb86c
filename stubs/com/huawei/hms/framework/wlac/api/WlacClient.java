package com.huawei.hms.framework.wlac.api;

import android.content.Context;

import com.huawei.hms.framework.wlac.acce.AccelerationResponse;
import com.huawei.hms.framework.wlac.wrap.AccelerationCallBack;
import com.huawei.hms.framework.wlac.wrap.BasicInfo;
import com.huawei.hms.framework.wlac.wrap.CallBack;
import com.huawei.hms.framework.wlac.wrap.ServerInfo;

import java.util.List;

/**
 * Stand-in for the WLAC SDK's client. The link acceleration is the network operator's service,
 * which cannot be reached here: a start request expires unanswered, the status reads
 * "range not supported" (2), a stop succeeds as there is nothing to stop.
 */
public class WlacClient {
    /** Status of a client whose region offers no acceleration. */
    public static final int STATUS_NOT_SUPPORTED = 2;

    private final boolean networkDetect;
    private Context context;
    private BasicInfo basicInfo;

    private WlacClient(Builder builder) {
        this.networkDetect = builder.networkDetect;
    }

    public void init(Context context, BasicInfo basicInfo) {
        this.context = context;
        this.basicInfo = basicInfo;
    }

    /**
     * Asks for acceleration towards the given servers.
     *
     * @param serverIps the server addresses
     * @param extras extra request fields, may be null
     * @param callBack told the result; here the request expires
     */
    public void startAcceleration(List<String> serverIps, List<String> extras, CallBack callBack) {
        if (callBack != null) {
            callBack.onExpire();
        }
    }

    public void stopAcceleration(ServerInfo serverInfo, AccelerationCallBack callBack) {
        if (callBack != null) {
            callBack.onSuccess(new AccelerationResponse(0, "not accelerated"));
        }
    }

    /**
     * Current acceleration status towards a server.
     *
     * @param destIp the server address, or null for any
     * @param type the status kind
     * @return the status code
     */
    public int getWlacStatus(String destIp, int type) {
        return STATUS_NOT_SUPPORTED;
    }

    public void release() {
        context = null;
        basicInfo = null;
    }

    /** Builds a client. */
    public static class Builder {
        private boolean networkDetect = true;

        public Builder disableNetworkDetect() {
            networkDetect = false;
            return this;
        }

        public WlacClient build() {
            return new WlacClient(this);
        }
    }
}
