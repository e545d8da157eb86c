/*
 * Stand-in for the module framework's (HMF) annotation that names the API interface a class
 * implements; the framework's annotation processor is not part of this project, so it is kept
 * at run time and read from there.
 */
package com.huawei.hmf.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiDefine {
    /** The API interface that the annotated class implements. */
    Class<?> uri();
}
