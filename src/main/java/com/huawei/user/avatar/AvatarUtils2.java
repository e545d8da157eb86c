package com.huawei.user.avatar;

/**
 * Avatar Utils
 *
 */
public final class AvatarUtils2 {
}
