package com.huawei.hms.api;

/**
 * Stand-in for the HMS SDK's API descriptor: the name under which a kit's API is asked for.
 */
public class Api<O extends Api.ApiOptions> {
    private final String mApiName;

    public Api(String apiName) {
        mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }

    /** Options of an API. */
    public interface ApiOptions {
        /** Options that carry values. */
        interface HasOptions extends ApiOptions {
        }

        /** Options that are not needed. */
        interface NotRequiredOptions extends ApiOptions {
        }

        /** Options that may be left out. */
        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }
}
