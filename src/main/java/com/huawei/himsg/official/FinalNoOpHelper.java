/*
 * Declares an empty final class with no fields, methods or behavior of its own.
 */
package com.huawei.himsg.official;

public final class FinalNoOpHelper {}
