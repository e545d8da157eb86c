/*
 * Enumerates two kinds of command context: MESSAGER and PROVIDER.
 */
package com.huawei.hiassistant.platform.base.bean;

public enum CommandContextType {
    MESSAGER,
    PROVIDER
}
