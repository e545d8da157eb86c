package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.view.View;
import android.widget.TableRow;

import com.huawei.contacts.dialpadfeature.R;

/**
 * Places the dialpad's encrypted call button while digits are typed and encrypted calling is on:
 * with a search list showing, the list's rows offer the call and the top row's button is hidden;
 * without a list, the encrypted call button shows, and in portrait so do the top row and its line.
 */
public class EncryptCallDialpadFragmentHelper {
    private EncryptCallDialpadFragmentHelper() {
    }

    /** A search list shows: the top row's encrypted call button is hidden. */
    public static void updateEncryptCallViewWithDialpadList(TableRow tableRow0) {
        if (tableRow0 == null) {
            return;
        }
        View encryptCall = tableRow0.findViewById(R.id.encrypt_call);
        if (encryptCall != null) {
            encryptCall.setVisibility(View.GONE);
        }
    }

    /**
     * No search list: the encrypted call button shows, and in portrait the top row and the line
     * above it show.
     */
    public static void updateEncryptCallViewStatus(TableRow tableRow0, View encryptCallView,
            View showDialpadButton, View lineHorizontalTopTable0, boolean isLandscape) {
        if (encryptCallView != null) {
            encryptCallView.setVisibility(View.VISIBLE);
        }
        if (isLandscape) {
            return;
        }
        if (tableRow0 != null) {
            tableRow0.setVisibility(View.VISIBLE);
        }
        if (lineHorizontalTopTable0 != null) {
            lineHorizontalTopTable0.setVisibility(View.VISIBLE);
        }
    }
}
