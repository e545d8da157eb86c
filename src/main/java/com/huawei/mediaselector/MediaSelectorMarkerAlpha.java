/*
 * Declares an empty final class with no members of its own.
 */
package com.huawei.mediaselector;

public final class MediaSelectorMarkerAlpha {
}
