package com.huawei.health.h5pro.service.anotation;

import com.huawei.health.h5pro.service.H5ProServiceLiveTerm;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a class whose methods are exported to H5 pages under a service name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface H5ProService {
    /**
     * Exported service name.
     */
    String name();

    /**
     * Packages of the mini programs allowed to call it; empty for all.
     */
    String[] users() default {};

    H5ProServiceLiveTerm liveTerm() default H5ProServiceLiveTerm.APP;
}
