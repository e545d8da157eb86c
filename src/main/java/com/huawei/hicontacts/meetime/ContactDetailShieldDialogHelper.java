package com.huawei.hicontacts.meetime;

import android.view.MenuItem;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.activities.ContactInfoFragment;

/**
 * Maps feature flags to a ContactDetailShieldDialog type string and asks the fragment to show it.
 * All methods are static.
 */
public class ContactDetailShieldDialogHelper {

    private static final String TAG = "ContactDetailShieldDialogHelper";

    private ContactDetailShieldDialogHelper() {
    }

    /** Multiple SINs associated shield method of calling the dialog box.
     * @param item Menu item to be clicked
     * @param contactFragment the parent ContactinfoFragment of the dialog. To find the
     *                        corresponding ContactinfoFragment when clicked the OK button and
     *                         refresh the ContactinfoFragment
     * @param isDiscoverySupported information verification for the discovery function
     * @param isRcsNumberMarked whether the current number is an RCS number
     */
    public static void showMultiAccountDialog(final MenuItem item,
            ContactInfoFragment contactFragment, boolean isDiscoverySupported,
            boolean isRcsNumberMarked) {
        Log.info(TAG, "showMultiAccountDialog");
        // A null fragment means there is no host to show the dialog in, so the request is logged
        // and dropped.
        if (contactFragment == null) {
            Log.error(TAG, "showMultiAccountDialog ContactInfoFragment is null!");
            return;
        }
        // With several accounts, story support is not considered. The RCS mark is checked first,
        // and discovery is only used for marked numbers.
        if (isRcsNumberMarked) {
            if (isDiscoverySupported) {
                contactFragment.showDialog(item,
                        ContactDetailShieldDialog.MULTI_ACCOUNT_SUPPORT_DISCOVERY);
            } else {
                contactFragment.showDialog(item,
                        ContactDetailShieldDialog.MULTI_ACCOUNT_SUPPORT_MESSAGE);
            }
        } else {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.MULTI_ACCOUNT_NOT_SUPPORT_MESSAGE);
        }
    }

    /** A single SIN associated shield dialog box.
     * @param item Menu item to be clicked
     * @param contactFragment the parent ContactinfoFragment of the dialog. To find the
     *                        corresponding ContactinfoFragment when clicked the OK button and
     *                         refresh the ContactinfoFragment
     * @param isDiscoverySupported information verification for the discovery function
     * @param isStorySupported information verification for the story function
     * @param isRcsNumberMarked whether the current number is an RCS number
     */
    public static void showSingleAccountDialog(final MenuItem item,
            ContactInfoFragment contactFragment, boolean isDiscoverySupported,
            boolean isStorySupported,
            boolean isRcsNumberMarked) {
        Log.info(TAG, "showSingleAccountDialog");
        if (contactFragment == null) {
            Log.error(TAG, "showSingleAccountDialog ContactInfoFragment is null!");
            return;
        }
        // Priority order is discovery, then story, then RCS message, then the plain message text.
        // The first true flag decides, so for example discovery and story both true gives the
        // discovery text.
        if (isDiscoverySupported) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.SINGLE_ACCOUNT_SUPPORT_DISCOVERY);
        } else if (isStorySupported) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.SINGLE_ACCOUNT_SUPPORT_STORY);
        } else if (isRcsNumberMarked) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.SINGLE_ACCOUNT_SUPPORT_MESSAGE);
        } else {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.SINGLE_ACCOUNT_NOT_SUPPORT_MESSAGE);
        }
    }

    /** Unshield dialog box.
     * @param item Menu item to be clicked
     * @param contactFragment the parent ContactinfoFragment of the dialog. To find the
     *                        corresponding ContactinfoFragment when clicked the OK button and
     *                         refresh the ContactinfoFragment
     * @param isDiscoverySupported information verification for the discovery function
     * @param isStorySupported information verification for the story function
     * @param isRcsNumberMarked whether the current number is an RCS number
     */
    public static void showUnShieldDialog(final MenuItem item,
            ContactInfoFragment contactFragment, boolean isDiscoverySupported,
            boolean isStorySupported,
            boolean isRcsNumberMarked) {
        Log.info(TAG, "showUnShieldDialog");
        if (contactFragment == null) {
            Log.error(TAG, "showUnShieldDialog ContactInfoFragment is null!");
            return;
        }
        // Uses the same priority as showSingleAccountDialog, so the unshield text matches the text
        // shown when shielding.
        if (isDiscoverySupported) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.UN_SHIELD_SUPPORT_DISCOVERY);
        } else if (isStorySupported) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.UN_SHIELD_SUPPORT_STORY);
        } else if (isRcsNumberMarked) {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.UN_SHIELD_SUPPORT_MESSAGE);
        } else {
            contactFragment.showDialog(item,
                    ContactDetailShieldDialog.UN_SHIELD_NOT_SUPPORT_MESSAGE);
        }
    }
}
