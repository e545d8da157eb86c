package com.huawei.hms.framework.network.grs;

/**
 * Stands in for the service address kit (com.huawei.hms.framework.network.grs): no address service here, so no address is known.
 * The facts by which addresses are chosen: app name and countries.
 */
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String issueCountry;

    private String regCountry;

    private String countrySource;

    private int queryTimeout;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public void setIssueCountry(String issueCountry) {
        this.issueCountry = issueCountry;
    }

    public void setRegCountry(String regCountry) {
        this.regCountry = regCountry;
    }

    public void setCountrySource(String countrySource) {
        this.countrySource = countrySource;
    }

    /**
     * How long an address query may take, in seconds.
     */
    public void setQueryTimeout(int queryTimeout) {
        this.queryTimeout = queryTimeout;
    }
}
