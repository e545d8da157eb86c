/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.himsg.report;

public final class ReportConstants2 {
}
