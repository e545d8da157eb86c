/*
 * Empty final class with no fields or methods; it carries no behaviour.
 */
package com.huawei.moments.story.logic;

public final class PlaceholderTag {
}
