package com.huawei.hicontacts.interactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicontacts.utils.ViewUtil;

/**
 * Deleting a contact from its detail screen: asks first, then deletes the contact that the
 * lookup uri names and, when asked to, closes the screen.
 */
public final class ContactDeletionInteraction {
    private static final String TAG = "ContactDeletionInteraction";

    private ContactDeletionInteraction() {
    }

    /**
     * Shows the confirmation dialog.
     *
     * @param activity the detail screen
     * @param lookupUri the contact's lookup uri; nothing is shown without one
     * @param isFinishActivityWhenDone whether the screen closes after the deletion
     * @param isLocateDialog whether the dialog is placed under the screen's top bar
     * @param topBarHeight the height of the top bar
     */
    public static void start(Activity activity, Uri lookupUri, boolean isFinishActivityWhenDone,
            boolean isLocateDialog, int topBarHeight) {
        if (activity == null || activity.isFinishing() || lookupUri == null) {
            Log.warn(TAG, "start, no activity or contact");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity, ViewUtil.getDialogStyle(activity))
                .setMessage(R.string.contact_delete_confirmation)
                .setPositiveButton(R.string.contact_delete_button,
                    (dialogInterface, which) -> deleteContact(activity, lookupUri, isFinishActivityWhenDone))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        if (isLocateDialog) {
            ViewUtil.setLocationDialog(activity, dialog, topBarHeight);
        }
        dialog.show();
    }

    private static void deleteContact(Activity activity, Uri lookupUri, boolean isFinishActivityWhenDone) {
        ContentResolver resolver = activity.getContentResolver();
        ContactsThreadPool.getInstance().execute(() -> {
            try {
                Uri contactUri = ContactsContract.Contacts.lookupContact(resolver, lookupUri);
                int count = contactUri == null ? 0 : resolver.delete(contactUri, null, null);
                Log.info(TAG, "deleteContact, deleted " + count);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.warn(TAG, "deleteContact failed: " + e.getClass().getSimpleName());
            }
        });
        if (isFinishActivityWhenDone) {
            activity.finish();
        }
    }
}
