package com.huawei.hiassistant.platform.base.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动注册功能
 * 注册nameSpace和action，用于actiongroup调用接口
 *
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Action {

    /**
     * 命名空间，与指令中的key相对应
     */
    String nameSpace() default "";

    /**
     * action，与指令中的key相对应
     */
    String name() default "";

    /**
     * 操作类型
     */
    OperateType operateType() default OperateType.OTHER;
}
