package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.JSONObject;

/**
 * The push information of a service's call push rule (CallPushRule "pushInfo"): a JSON object kept
 * whole, its keys read by name.
 */
public class PushInfo extends JSONObject {
}
