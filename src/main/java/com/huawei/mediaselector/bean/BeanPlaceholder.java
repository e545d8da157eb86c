/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.huawei.mediaselector.bean;

public final class BeanPlaceholder {
}
