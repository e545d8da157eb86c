/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hiuikit.widget.seekbar;

public final class SeekbarSpacer {
}
