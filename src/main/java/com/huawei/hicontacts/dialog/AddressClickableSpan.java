/*
 * Holds an address and an intent, and on click shows an alert dialog titled with the address whose
 * two items either start the intent through a helper or copy the address to the clipboard. Callers
 * set the intent and content before onClick, and the item handlers read the fields when tapped.
 */
package com.huawei.hicontacts.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.huawei.hicontacts.utils.ClipboardUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.R;

/**
 * Shows a dialog that opens an address in maps or copies it.
 **/
public class AddressClickableSpan {
    /**
     * These item positions must match the array indices from setDialogItemString, because the
     * click handler switches on the same values.
     */
    private static final int DIALOG_ITEM_OPEN_MAP = 0;
    private static final int DIALOG_ITEM_COPY = 1;
    private Intent mIntent;
    private AlertDialog mDialog;
    private String mContent;

    /**
     * Shows the address options dialog.
     *
     * @param activity the activity that shows the dialog
     */
    public void onClick(Activity activity) {
        showDialog(activity);
    }

    private String[] setDialogItemString(Context context) {
        String[] items = new String[2];
        Resources resources = context.getResources();
        items[DIALOG_ITEM_OPEN_MAP] = resources.getString(R.string.clickspan_view_in_maps);
        items[DIALOG_ITEM_COPY] = resources.getString(R.string.copy_text);
        return items;
    }

    private void showDialog(Activity activity) {
        // An AlertDialog cannot be shown on a gone or finishing activity, so the method returns
        // early and mDialog keeps its previous value.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setNegativeButton(android.R.string.cancel, null);
        mDialog = alertDialog.create();
        if (!mDialog.isShowing()) {
            alertDialog.setItems(setDialogItemString(activity), (dialogItf, item) -> {
                switch (item) {
                    case DIALOG_ITEM_OPEN_MAP:
                        // mIntent is read at tap time, so a later setIntent changes what an open
                        // dialog launches.
                        ActivityStartHelper.startActivityWithToast(activity, mIntent);
                        break;

                    case DIALOG_ITEM_COPY:
                        ClipboardUtils.copyText(activity, null, mContent);
                        break;

                    default:
                        break;
                }
            });
        }
        mDialog = alertDialog.create();
        mDialog.setTitle(mContent);
        mDialog.show();
    }

    /**
     * setting a intent that need to dispose.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * setting the content
     *
     * @param content the address text shown as the dialog title
     */
    public void setContent(String content) {
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * dismiss the dialog
     */
    public void dismiss() {
        // There is nothing to close if showDialog never built a dialog.
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }
}
