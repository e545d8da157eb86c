/*
 * Declares a final class with no fields or methods defined in it.
 */
package com.huawei.story.view.ui;

public final class ViewUiResources {}
