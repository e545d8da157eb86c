/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.story.view.logic;

public final class StoryViewEmptyMarkerB {
}
