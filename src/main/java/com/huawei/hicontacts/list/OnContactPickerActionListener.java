/*
 * Callbacks for a contact picker: create, edit or pick a contact, or receive a shortcut intent; a
 * pick can arrive as a Uri, an Intent, or a name with a user id.
 */
package com.huawei.hicontacts.list;

import android.content.Intent;
import android.net.Uri;

public interface OnContactPickerActionListener {
    void onCreateNewContactAction();

    void onEditContactAction(Uri contactUri);

    void onPickContactAction(Uri contactUri);

    void onShortcutIntentCreated(Intent intent);

    void onPickContactAction(Intent data);

    void onPickContactAction(String name, long userId);
}
