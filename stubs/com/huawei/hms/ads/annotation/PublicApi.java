/*
 * Stands in for the ads kit's marker annotation (com.huawei.hms.ads.annotation.PublicApi), which tells
 * its build what to keep; it marks only.
 */
package com.huawei.hms.ads.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PublicApi {
}
