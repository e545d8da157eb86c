package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.app.ActionBar;
import android.app.Activity;

import com.huawei.contacts.dialpadfeature.R;

/**
 * The title of a selection screen's action bar: how many items are selected.
 */
public class ActionBarCustomTitle {
    private ActionBarCustomTitle() {
    }

    /**
     * Sets the title to the selected count ("3 selected"), or to the "not selected" text for zero;
     * nothing happens without an action bar.
     */
    public static void setSelectedTitle(Activity activity, int selectedCount) {
        ActionBar actionBar = activity == null ? null : activity.getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(selectedCount == 0
                ? activity.getString(R.string.contacts_not_selected_text)
                : activity.getResources().getQuantityString(R.plurals.appbar_contacts_selected,
                        selectedCount, selectedCount));
    }
}
