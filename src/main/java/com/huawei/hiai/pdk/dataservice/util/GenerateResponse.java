package com.huawei.hiai.pdk.dataservice.util;

import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;

/**
 * Builds the standard responses of the data service.
 */
public class GenerateResponse {
    /**
     * Parameter validation failures map to -2, as in the cloud data responses.
     */
    private static final int PARAM_INVALID = -2;

    private GenerateResponse() {
    }

    /**
     * The response to a call whose parameters are invalid.
     *
     * @return the response
     */
    public static IdsCommonResponseData paramInvalidResponse() {
        return new IdsCommonResponseData(PARAM_INVALID, "the params is invalid");
    }
}
