/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicallmanager.view.panel.menu.builder;

public final class MenuBuilderPlaceholder {
}
