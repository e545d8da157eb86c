/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.story.mediaedit.ui;

public final class UnusedMarkerF0 {}
