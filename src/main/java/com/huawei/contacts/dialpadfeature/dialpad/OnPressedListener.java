package com.huawei.contacts.dialpadfeature.dialpad;

import android.view.View;

/**
 * A callback interface allowing a pressed item to notify an
 * observer when it has been pressed.
 */

public interface OnPressedListener {
    /**
     * Notification that the specified item has been pressed or
     * unpressed.
     *
     * @param view The view of the changed item.
     * @param pressed true if the item was pressed, false if the item
     *                was unpressed.
     */
    void onPressed(View view, boolean pressed);
}
