package com.huawei.himsg.story.caas;

/**
 * List of Caas App Service apis
 */
public class CaasApiConstants {

    /**
     * Maximum number of account IDs sent in one stop-recommend request.
     */
    public static final int BATCH_SIZE = 10;

    private static final String SEGMENT = "/";

    private static final String VERSION_CODE = "v1";

    /**
     * Response code the CaaS service uses for a successful request.
     */
    public static final int SUCCESS = 0;

    public static final String CONTACTS_RCMD_QUERY = "hiCallContactsRcmdQuery";

    public static final String GET_STOP_RECOMMEND = "getStopRecommend";

    public static final String STOP_RECOMMEND = "stopRecommend";

    private static final String RES_SERVICE_URL = "/dsc-res-service";

    /**
     * Builds the versioned prefix, e.g. "/dsc-res-service/v1".
     */
    private static final String getResServiceUrlWithVersion() {
        return RES_SERVICE_URL + SEGMENT + VERSION_CODE;
    }

    /**
     * Url of the contact recommendation query
     *
     * @return url path
     */
    public static final String getInitContactRecommendUrl() {
        return getResServiceUrlWithVersion() + "/" + CONTACTS_RCMD_QUERY;
    }

    /**
     * Url of the stop recommendation list query
     *
     * @return url path
     */
    public static final String getGetStopRecommend() {
        return getResServiceUrlWithVersion() + "/" + GET_STOP_RECOMMEND;
    }

    /**
     * Url of the stop recommendation request
     *
     * @return url path
     */
    public static final String getStopRecommend() {
        // Gives "/dsc-res-service/v1/stopRecommend"; the tag constants double as the final path
        // segment.
        return getResServiceUrlWithVersion() + "/" + STOP_RECOMMEND;
    }
}
