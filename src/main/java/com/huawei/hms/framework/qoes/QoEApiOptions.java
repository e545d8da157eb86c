package com.huawei.hms.framework.qoes;

import com.huawei.hms.api.Api;

/**
 * QoE Api Options
 */
public class QoEApiOptions implements Api.ApiOptions {

}
