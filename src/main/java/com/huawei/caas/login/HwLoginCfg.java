/*
 * Three public static mutable int flags, each starting at 1.
 */
package com.huawei.caas.login;

public class HwLoginCfg {
    public static int autoLogin = 1;

    public static int remPass = 1;

    public static int verified = 1;
}
