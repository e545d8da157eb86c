/*
 * Marks a class with a directive name and namespace. It is kept at runtime and is @Inherited, so
 * reflection also finds it on subclasses of an annotated class.
 */
package com.huawei.hiassistant.platform.base.bean.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DirectiveInfo {
    // Neither element has a default, so every use must give both name and nameSpace.
    String name();

    String nameSpace();
}
