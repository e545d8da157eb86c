package com.huawei.contacts.dialpadfeature.dialpad.util;


import com.huawei.hicontacts.utils.CommonUtilMethods;
import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.facade.DialpadFeature;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.speeddial.SpeedDialConstants;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The dialpad utilities class.
 */
public class DialpadUtils {
    /**
     * Distance subtracted from half the screen width in multi-window mode.
     */
    private static final int DISTANCE_CENTER_MULTI_WINDOW_MODE = 10;


    /**
     * Check if the phone is folding screen phone.
     */
    private static final String FOLD_DISPLAY_KEY = "ro.config.hw_fold_disp";

    /**
     * Matched with contains(), not equals(), so any fragment tag that merely includes this text
     * also counts as a split-screen message fragment.
     */
    private static final String CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG =
            "call_split_screen_message_fragment";
    public static final String CONTACT_INFO_FRAGMENT_TAG = "ContactInfoFragment";

    /**
     * Entries equal to this literal text are dropped from the indexer arrays. It is the
     * four-letter word, not a Java null.
     */
    private static final String VALUE_NULL = "null";

    private static final String VALUE_POUND = "#";

    /**
     * This is the star symbol used in the indexer resources, not an ASCII asterisk, so only that
     * exact character is filtered out.
     */
    private static final String VALUE_STAR = "☆";

    private static final String TAG = "DialpadUtils";

    private DialpadUtils() {
        // add a private constructs to avoid findbugs warnings.
    }

    /**
     * Builds the intent to insert the number into a new or existing contact.
     *
     * @param digits the number to add
     * @param showNewContactForm whether to handle creating a new contact
     * @return the insert-or-edit intent
     */
    public static Intent getAddToContactIntent(CharSequence digits,
            boolean showNewContactForm) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // A null digits value puts a null "phone" extra rather than leaving the extra out.
        intent.putExtra("phone",
                (digits == null ? null : digits.toString()));
        intent.putExtra("handle_create_new_contact",
                showNewContactForm);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        // The package is pinned so that only the contacts app can resolve this insert-or-edit
        // intent.
        intent.setPackage(Constants.CONTACTS_PKG_NAME);
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);
        return intent;
    }

    /**
     * Gets the alphabetic indexer array.
     *
     * @param context the instance of Context
     * @return the alphabetic indexer array
     */
    public static String[] getAlphabeticIndexer(Context context) {
        if (context == null) {
            return new String[0];
        }
        Resources resources = context.getResources();
        String[] indexer;
        if (resources == null) {
            indexer = new String[0];
        } else {
            // Gets the indexer array from xml file.
            indexer = resources.getStringArray(R.array.alphabet_indexer);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < indexer.length; i++) {
            // Items are trimmed before the filter check, so resource entries padded with spaces
            // still match "#", "null" or the star.
            String item = indexer[i].trim();
            if (VALUE_NULL.equals(item)
                    || VALUE_POUND.equals(item) || VALUE_STAR.equals(item)) {
                continue;
            }
            // Adds the indexer item in to ArrayList excluding null, # and star.
            list.add(item);
        }
        // If context or resources is null this returns an empty array, never null, so callers can
        // iterate without a check.
        return list.toArray(new String[0]);
    }

    /**
     * Gets the full alphabetic indexer array.
     *
     * @param context the instance of Context
     * @return the alphabetic indexer array
     */
    public static String[] getFullAlphabeticIndexer(Context context) {
        if (context == null) {
            return new String[0];
        }
        Resources resources = context.getResources();
        String[] indexer;
        if (resources == null) {
            indexer = new String[0];
        } else {
            indexer = resources.getStringArray(R.array.full_alphabetic_indexer);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < indexer.length; i++) {
            // The filtering rules are the same as in getAlphabeticIndexer; only the source array
            // differs.
            String item = indexer[i].trim();
            if (VALUE_NULL.equals(item)
                    || VALUE_POUND.equals(item) || VALUE_STAR.equals(item)) {
                continue;
            }
            list.add(item);
        }
        return list.toArray(new String[0]);
    }

    /**
     * Gets the dialpad feature service if it is an added fragment with a valid activity.
     * @param context the context instance
     * @return the dialpad feature service, or null
     */
    private static DialpadFeature getParentFeatureService(Context context) {
        if (context == null) {
            return null;
        }
        // A service is returned only when it is a Fragment that is attached to a valid activity.
        // Any other implementation, or one that is detached, yields null.
        DialpadFeature dialpadFeature =
                    DialpadFeature.Companion.getDialpadFeatureService(context);
        if (dialpadFeature instanceof Fragment) {
            Fragment fragment = (Fragment) dialpadFeature;
            if (!fragment.isAdded()
                    || !ActivityHelper.isActivityValid(fragment.getActivity())) {
                dialpadFeature = null;
            }
        } else {
            dialpadFeature = null;
        }
        return dialpadFeature;
    }

    /**
     * Method for widthPixels
     *
     * @param context context for getWidthPixels
     * @param resources resources for getWidthPixels
     * @return widthPixels int for getWidthPixels
     */
    public static int getWidthPixels(Context context, Resources resources) {
        if (context == null || resources == null) {
            return 0;
        }

        int widthResult;
        // A device counts as foldable whenever this system property is non-empty, whatever its
        // value.
        boolean isFoldDevices = !SystemPropertiesApi.create().get(FOLD_DISPLAY_KEY).isEmpty();
        boolean isTripleFoldDevices = DisplayShareUtils.isTripleFoldDevice();
        boolean isLandscape = resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;

        // When the mobile phone is in landscape mode, its status bar and the screen
        // width under the hidden navigation bar.
        int statusBarHeight = ImmersionUtils.getStatusBarHeight(context);
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // On outward-folding devices with a front camera in landscape, the status bar height is
        // added back to the reported width. For example, 2200 + 100 gives 2200 + 100 = 2300 px
        // before the split ratio is applied.
        if (isFoldDevices && isLandscape && !isTripleFoldDevices
                && UiUtils.isOutFoldWithFrontCamera()) {
            LogUtils.info(TAG, "getWidthPixels isLandscape and isFoldDevices");
            widthResult = metrics.widthPixels + statusBarHeight;
        } else {
            if (isFoldDevices && DisplayShareUtils.isUnfoldedState()
                    && DisplayShareUtils.isInMultiWindowMode(context)) {
                // When an unfolded device is in multi-window mode, each pane gets half the
                // physical screen minus 10 px. For example, a 2480 px screen gives 2480 / 2 - 10 =
                // 1230.
                Point screenSize = UiUtils.getScreenSize(context);
                LogUtils.info(TAG, "screenSize width = " + screenSize.x);
                widthResult = screenSize.x / 2 - DISTANCE_CENTER_MULTI_WINDOW_MODE;
            } else {
                widthResult = metrics.widthPixels;
            }
        }
        LogUtils.info(TAG, "widthResult = " + widthResult);
        // The result is always scaled by the split-screen ratio and truncated to an int. Every
        // branch above passes through this scaling.
        return (int) (widthResult * DisplayShareUtils.getSplitScreenRatio(context));
    }

    /**
     * Handles results from contact selection
     * @param intent intent of result from contact selection
     * @param activity activity
     * @param needStartSpeedDial needStartSpeedDial
     */
    public static void handleResultFromContactSelection(Intent intent, Activity activity,
                                                  boolean needStartSpeedDial) {
        if (intent == null || activity == null) {
            return;
        }
        final Bundle extra = intent.getExtras();
        // Without the speed-dial key there is nothing to insert, so both the DB write and the
        // speed-dial launch are skipped.
        if (extra == null || !extra.containsKey("key_speed_dial")) {
            Log.error(TAG, "Expected key is not found in intent's bundle!!!!");
            return;
        }
        // Insert the speed dial entry off the main thread.
        ContactsThreadPool.getInstance().execute(() -> {
            Uri uri = intent.getData();
            if (uri != null) {
                // If the last path segment does not parse, the row is stored with phone_data_id
                // -1.
                long dataId = HelpUtils.formatToLong(uri.getLastPathSegment(), -1L);
                ContentValues cv = new ContentValues();
                // getInt is called on the captured bundle. That is safe here because the key was
                // checked above.
                cv.put("key_number",
                        extra.getInt("key_speed_dial"));
                cv.put("phone_data_id", dataId);
                DbUtils.insert(TAG, "handleResultFromContactSelection",
                        activity.getContentResolver(),
                        new DbUtils.InsertParam(SpeedDialConstants.SpeedDialContract.CONTENT_URI, cv));
            }
            // The speed-dial screen is started even when the URI is null and no row was inserted.
            if (needStartSpeedDial) {
                // The work runs on a pool thread, so the activity launch is posted back to the UI
                // thread.
                activity.runOnUiThread(() -> ActivityStartHelper.startActivityWithToast(activity,
                        CommonUtilMethods.getSpeedDialIntent(),
                        "handleResultFromContactSelection method activity not found!"));
            }
        });
    }

    /**
     * Determines whether have detail fragment in split screen mode
     *
     * @param context the context instance
     * @return the true of false
     */
    public static boolean haveFragmentInSplit(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return false;
        }
        // The message names removeDetailFragment because it is shared with that method; this check
        // also guards haveFragmentInSplit.
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "removeDetailFragment context is not FragmentActivity.");
            return false;
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            String fragmentTag = fragment.getTag();
            if (fragmentTag == null) {
                continue;
            }
            // This uses the same tag rules as removeDetailOrMessageFragment. Keep the two methods
            // in sync so the check matches what gets removed.
            if (fragmentTag.contains(CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG)
                    || fragmentTag.contains(CONTACT_INFO_FRAGMENT_TAG)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Is landscape in split
     *
     * @param resources  resources for is landscape in split
     * @param context    context for is landscape in split
     * @return true or false for is landscape in slit
     */
    public static boolean isLandscapeInSplit(Resources resources, Context context) {
        if (resources == null || context == null) {
            return false;
        }
        // The HiCar screen is never treated as a landscape split.
        if (HiCarUtils.isInHiCarScreen(context)) {
            return false;
        }
        boolean isFoldDevices = !SystemPropertiesApi.create().get(FOLD_DISPLAY_KEY).isEmpty();
        boolean isLandscape = resources.getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // This is true only for a landscape, non-foldable device that does not need split screen.
        return isLandscape && !DisplayShareUtils.isNeedSplitScreen(context)
                && !isFoldDevices;
    }

    /**
     * Measures the view with its layout params.
     *
     * @param view the view to be measured
     */
    public static void measureView(View view) {
        // The view must be non-null; there is no null check here.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Set default width and height.
        int width = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        // If the height of newView's layoutParams is greater than 0.
        int height = params.height;
        // Zero, MATCH_PARENT (-1) and WRAP_CONTENT (-2) all fall through to UNSPECIFIED, so the
        // view reports its natural height.
        if (params.height > 0) {
            // Set the height for the newView.
            height = View.MeasureSpec.makeMeasureSpec(params.height,
                    View.MeasureSpec.EXACTLY);
        } else {
            // If the height of newView's layoutParams is not greater than 0.
            height = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * Removes detail or message fragments.
     *
     * @param context the activity context
     */
    public static void removeDetailOrMessageFragment(Context context) {
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "removeDetailFragment context is not FragmentActivity.");
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment == null) {
                continue;
            }
            String fragmentTag = fragment.getTag();
            if (fragmentTag == null) {
                continue;
            }
            if (fragmentTag.contains(CALL_SPLIT_SCREEN_MESSAGE_FRAGMENT_TAG)
                    || fragmentTag.contains(CONTACT_INFO_FRAGMENT_TAG)) {
                // Each match gets its own transaction. commitAllowingStateLoss lets the removal go
                // through even after the activity has saved its state, at the cost of losing it on
                // restore.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                LogUtils.info(TAG, "remove fragment");
                ft.remove(fragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Start a activity to send message
     *
     * @param context Context
     * @param number String
     */
    public static void sendSmsMessage(Activity context, String number) {
        if (context == null) {
            return;
        }
        ExceptionCapture.reportScene(44);
        if (context.checkSelfPermission(Manifest.permission.READ_SMS) !=
                PackageManager.PERMISSION_GRANTED) {
            // Without READ_SMS the method only asks for the permission, with request code 3. The
            // SMS screen is not opened, so the caller must retry after the grant.
            context.requestPermissions(new String[]{Manifest.permission.READ_SMS}, 3);
        } else {
            // An empty or null number opens nothing, even when the permission is granted.
            if (!TextUtils.isEmpty(number)) {
                ActivityStartHelper.startActivityWithToast(context,
                        new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
            }
        }
    }

    public static void showDialpad(Context context) {
        if (context == null) {
            return;
        }
        DialpadFeature dialpadFeature = getParentFeatureService(context);
        if (dialpadFeature != null) {
            // This does nothing if the feature service is not an attached fragment with a valid
            // activity.
            dialpadFeature.showOrHidePad(true);
        }
    }

    public static Optional<Toast> showUnableCallToast(Context context, Optional<Toast> optional,
                                                      int duration) {
        return HiCarUtils.showNewToast(context, optional, R.string.hicar_unable_start_call_message,
                duration);
    }
}
