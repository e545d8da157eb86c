/*
 * Implements ConfigManager on top of HuaweiApi. Each method first logs an entry report, then wraps
 * the request in a BaseResultApiCall that names the service call and the entity class the result
 * is built from. It then submits that call with doWrite and returns the resulting Task.
 */
package com.huawei.hms.support.api.configmanager.manager;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.support.api.common.BaseResultApiCall;
import com.huawei.hms.support.api.common.ImClientBuilder;
import com.huawei.hms.support.api.common.ImOptions;
import com.huawei.hms.support.api.common.Report;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.configmanager.entity.IMConfig;
import com.huawei.hms.support.api.configmanager.entity.SNSConfig;
import com.huawei.hms.support.api.imclient.util.JsonUtils;

public class ConfigManagerImpl extends HuaweiApi<ImOptions> implements ConfigManager {
    /**
     * Both fields are static, so every instance shares one client builder and one Api named
     * HuaweiIm.API.
     */
    private static final ImClientBuilder IM_CLIENT_BUILDER = new ImClientBuilder();
    private static final Api<ImOptions> IM_OPTIONS_API = new Api("HuaweiIm.API");

    public Task<IMConfig> getImConfig() {
        // Sends an empty body; the transaction id returned by Report.biReportEnter is passed along
        // with the call.
        return doWrite(new BaseResultApiCall(6, "im.getImConfig", "",
                Report.biReportEnter(getContext(), "im.getImConfig"), getContext(), IMConfig.class));
    }

    public Task<IMConfig> getImConfig(String str) {
        String transactionId = Report.biReportEnter(getContext(), "im.getImConfig");
        ImKitBaseReq imKitBaseReq = new ImKitBaseReq();
        // Unlike the no-argument overload, the body here is JSON built from an empty ImKitBaseReq
        // plus the module name in str, and the first argument is 7 instead of 6, while the call
        // name stays the same.
        return doWrite(new BaseResultApiCall(7, "im.getImConfig",
                JsonUtils.createJsonStringWithModuleName(imKitBaseReq, str), transactionId,
                getContext(), IMConfig.class));
    }

    public Task<SNSConfig> getSNSConfig() {
        return doWrite(new BaseResultApiCall(6, "im.getSnsConfig", "",
                Report.biReportEnter(getContext(), "im.getSnsConfig"), getContext(), SNSConfig.class));
    }

    public ConfigManagerImpl(Context context, ImOptions imOptions) {
        super(context, IM_OPTIONS_API, imOptions, IM_CLIENT_BUILDER);
    }
}
