/*
 * An empty final class with no fields, methods or behavior.
 */
package com.huawei.hicallmanager.aiadapter;

public final class AiAdapterStubB {
}
