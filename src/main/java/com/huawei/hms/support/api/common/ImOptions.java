/*
 * Empty optional options type that parameterizes HuaweiApi for IM requests.
 */
package com.huawei.hms.support.api.common;

import com.huawei.hms.api.Api;

public class ImOptions implements Api.ApiOptions.Optional {

}
