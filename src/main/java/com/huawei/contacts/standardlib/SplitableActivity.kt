package com.huawei.contacts.standardlib

/**
 * An activity that can be shown in split mode.
 */
interface SplitableActivity {
    /**
     * Sets the screen orientation
     */
    fun setScreenOrientation()
}
