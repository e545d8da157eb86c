package com.huawei.meetime.platformapi.message.model;

/**
 * 用于区分构造方法的标记类
 */
public final class ConstructorMarker {}
