package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.JSONObject;

/**
 * The parameters of a click action (ClickAction "param"): a JSON object kept whole, its keys read
 * by name.
 */
public class ParameterJsonObject extends JSONObject {
}
