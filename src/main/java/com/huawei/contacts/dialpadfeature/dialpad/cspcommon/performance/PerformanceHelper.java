/*
 * Declares an empty final class, with no fields or methods.
 */
package com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance;

public final class PerformanceHelper {

}
