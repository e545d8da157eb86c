package com.huawei.uikit.animations.drawable;

/**
 * Empty placeholder class.
 */
class PlaceholderHolder {
}
