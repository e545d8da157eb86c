/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.mediaeffect;

public final class MediaEffectPlaceholderO {
}
