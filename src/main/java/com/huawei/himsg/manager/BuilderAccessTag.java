package com.huawei.himsg.manager;

/**
 * BuilderAccessTag
 */
public final class BuilderAccessTag {
}
