/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.huawei.mediaselector.browse;

public final class BrowsePlaceholderHolder {
}
