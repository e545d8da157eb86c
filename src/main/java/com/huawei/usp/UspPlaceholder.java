/*
 * Empty final class with no members, fields or behavior.
 */
package com.huawei.usp;

public final class UspPlaceholder {}
