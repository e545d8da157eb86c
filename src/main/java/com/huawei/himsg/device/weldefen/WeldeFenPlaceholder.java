package com.huawei.himsg.device.weldefen;

/**
 * Empty class without members.
 */
public final class WeldeFenPlaceholder {
}
