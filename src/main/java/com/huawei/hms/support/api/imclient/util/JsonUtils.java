package com.huawei.hms.support.api.imclient.util;

import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.utils.JsonUtil;

/**
 * HMS Json工具类
 *
 */
public class JsonUtils {

    /**
     * 设置模块名称
     *
     * @param req 请求体
     * @param moduleName 模块名称
     * @return json字符串
     */
    public static String createJsonStringWithModuleName(ImKitBaseReq req, String moduleName) {
        if (req == null) {
            return "";
        } else {
            req.setModuleName(moduleName);
            return JsonUtil.createJsonString(req);
        }
    }

    /**
     * 设置模块名称
     *
     * @param req 请求体
     * @param selfModuleName 自己的模块名称
     * @param moduleName     另外一个模块名称
     * @return json字符串
     */
    public static String createJsonStringWithModuleName(ImKitBaseReq req, String selfModuleName, String moduleName) {
        if (req == null) {
            return "";
        } else {
            req.setModuleName(moduleName);
            req.setSelfModuleName(selfModuleName);
            return JsonUtil.createJsonString(req);
        }
    }
}
