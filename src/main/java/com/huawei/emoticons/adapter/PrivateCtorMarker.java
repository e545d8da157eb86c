package com.huawei.emoticons.adapter;

/**
 * A placeholder used to decorate a constructor in order to reduce class visibility.
 */
public final class PrivateCtorMarker {
}
