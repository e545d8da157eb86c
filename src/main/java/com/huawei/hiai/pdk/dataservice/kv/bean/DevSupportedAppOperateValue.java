package com.huawei.hiai.pdk.dataservice.kv.bean;

/**
 * The JSON value of a device-supported-apps record, as the query parses it. No caller reads its
 * fields yet, so it holds none.
 */
public class DevSupportedAppOperateValue {
}
