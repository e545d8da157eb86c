/*
 * Base type of every preview action, holding the shared key string "type".
 */
package com.huawei.preview.action;

public class Action {
    /**
     * TYPE
     */
    public static final String TYPE = "type";
}
