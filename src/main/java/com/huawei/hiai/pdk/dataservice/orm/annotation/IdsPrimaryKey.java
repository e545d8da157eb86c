package com.huawei.hiai.pdk.dataservice.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the primary key field of an ORM bean, and whether the table assigns it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IdsPrimaryKey {
    boolean autoIncrement() default false;
}
