/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.story.publish.ui;

public final class PublishUiHolder {

}
