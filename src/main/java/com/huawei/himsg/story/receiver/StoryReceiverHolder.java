/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.himsg.story.receiver;

public final class StoryReceiverHolder {
}
