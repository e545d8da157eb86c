/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.story.publish.model;

public final class PublishBuilderMarker {

}
