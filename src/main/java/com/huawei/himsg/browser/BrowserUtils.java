/*
 * Empty final class in the browser package with no members.
 */
package com.huawei.himsg.browser;

public final class BrowserUtils {}
