/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.huawei.meetime.login.settings;

public final class SyncSettingsPlaceholderAlpha {
}
