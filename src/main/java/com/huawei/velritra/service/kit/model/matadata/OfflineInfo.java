package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.JSONObject;

/**
 * The offline information of a quick menu (QuickMenuInfo "offlineInfo"): a JSON object kept whole,
 * its keys read by name.
 */
public class OfflineInfo extends JSONObject {
}
