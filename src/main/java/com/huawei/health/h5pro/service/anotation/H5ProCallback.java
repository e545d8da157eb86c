/*
 * Runtime-retained marker annotation with no elements, readable through reflection.
 */
package com.huawei.health.h5pro.service.anotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface H5ProCallback {}
