/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.moments.publish.ui;

public final class PublishPlaceholderKilo {
}
