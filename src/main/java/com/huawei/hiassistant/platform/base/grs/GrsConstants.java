package com.huawei.hiassistant.platform.base.grs;

/**
 * String constants shared by the GRS helpers; the class has no instances.
 */
public class GrsConstants {

    /**
     * Route by Geo IP.
     */
    public static final String ROUTE_BY_GEO_IP = "geo_ip";

    /**
     * Route by registration country
     */
    public static final String ROUTE_BY_REG_COUNTRY = "reg_country";

    /**
     * Route by service issue country
     */
    public static final String ROUTE_BY_ISSUE_COUNTRY = "issue_country";

    /**
     * Route by service registration country
     */
    public static final String ROUTE_BY_SER_COUNTRY = "ser_country";

    /**
     * The default grs service name. And when user don't use
     * the new grs router function, using this to request
     * grs server to get url.
     */
    public static final String DEFAULT_SERVICE_NAME = "com.huawei.hiassistant";

    /**
     * This attribute indicates the service name to be used
     * to route. The name is registered on server, it can be
     * used to get url from grs server.
     */
    public static final String SERVICE_NAME_HIANALYTICS = "com.huawei.cloud.hianalytics.geoip";

    /**
     * This attribute indicates the hianalytics name to be used
     * to route. The name is registered on server, it can be
     * used to get url from grs server.
     */
    public static final String SERVICE_KEY_HIANALYTICS = "hianalytics";

    /**
     * This attribute indicates the app name, registered to GRS server,
     * can be used for this sdk and the sdk which integrate the sdk.
     * The name is registered on server, too.
     */
    public static final String APPNAME_REGISTERED_TO_GRS = "hivoiceoversea";

    /**
     * The private constructor blocks instantiation, since the class holds only constants.
     */
    private GrsConstants() {
    }
}
