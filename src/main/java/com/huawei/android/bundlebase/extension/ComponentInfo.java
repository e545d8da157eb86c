/*
 * Declares a public class with no fields or methods in this package.
 */
package com.huawei.android.bundlebase.extension;

public class ComponentInfo {

}
