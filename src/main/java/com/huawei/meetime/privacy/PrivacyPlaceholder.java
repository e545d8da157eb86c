/*
 * Declares an empty final class with no fields, methods or logic.
 */
package com.huawei.meetime.privacy;

public final class PrivacyPlaceholder {
}
