/*
 * Stands in for the ad SDK's marker annotation (com.huawei.openalliance.ad.annotations.DataKeep),
 * which tells its build what to keep; it marks only.
 */
package com.huawei.openalliance.ad.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface DataKeep {
}
