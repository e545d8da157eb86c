/*
 * Interface for views that accept a speed-dial description, a long-hover description and a pressed
 * listener.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

public interface ContentDescription {
    void setSpeedDialContentDescription(String speedDialDesc);

    void setLongHoverContentDescription(CharSequence desc);

    void setOnPressedListener(OnPressedListener listener);
}
