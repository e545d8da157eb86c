/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.meetime.globalsearch;

public final class SearchHelperTagE {
}
