package com.huawei.hicontacts.meetime.detail;

/**
 * Class for MeeTime
 */
public final class DetailPlaceholder {
}
