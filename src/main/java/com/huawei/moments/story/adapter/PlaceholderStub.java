/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.moments.story.adapter;

public final class PlaceholderStub {
}
