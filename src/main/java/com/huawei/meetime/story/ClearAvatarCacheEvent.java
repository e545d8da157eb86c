/*
 * Carries no data; an instance of this type is the whole message.
 */
package com.huawei.meetime.story;

public class ClearAvatarCacheEvent {
}
