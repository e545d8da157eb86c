package com.huawei.health.h5pro.service.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that is exported to H5 pages.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface H5ProMethod {

    /**
     * Exported name; the empty default leaves the choice of name to whatever reads the annotation.
     */
    String name() default "";

    String scope() default "";
}
