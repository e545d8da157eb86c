package com.huawei.himsg.processor;

/**
 * Group request processor
 *
 */
public final class GroupRequestProcessor {
}
