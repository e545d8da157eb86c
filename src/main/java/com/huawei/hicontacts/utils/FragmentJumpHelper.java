package com.huawei.hicontacts.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.activities.ProfileSimpleCardFragment;
import com.huawei.hicontacts.meetime.newjoind.NewHiCallDeviceShowFragment;
import com.huawei.meetime.platformapi.message.MessageHelperApi;

/**
 * Fragment jumper.
 *
 */
public class FragmentJumpHelper {
    /**
     * activity intent's key.
     */
    public static final String EXTRA_CONTACT_ID = "extra_contact_id";

    private static final String TAG = "FragmentJumpHelper";
    private static final String NEW_HI_CALL_FRAG_TAG = "NewHiCallDeviceShowFragment";
    private static final String CONTACT_INFO_FRAG_TAG = "ContactInfoFragment";
    private static final String PROFILE_FRAG_TAG = "ProfileSimpleCardFragment";

    /**
     * Held statically so the one-argument replaceContactToDefaultView can restore the placeholder
     * later. Only the three-argument overload sets it, so until that runs the one-argument form
     * returns without doing anything.
     */
    private static FrameLayout lastContactFrameLayout;
    private static int lastContactFrameLayoutViewId = -1;

    /**
     * jump to contact fragment.
     *
     * @param context   context.
     * @param bundle    fragment argument bundle.
     * @param viewId    The view ID need to replace.
     * @param showLevel the window showLevel
     */
    public static void jumpToContactInfoFragment(Context context, Bundle bundle, int viewId, int showLevel) {
        // Forces a new fragment unless the level-0 top type is already 1, the type this class
        // stores in the contact-info JumperInfo.
        jumpToContactInfoFragment(context, bundle, viewId, /* forceRefresh= */ SplitScreenSelectedHelper
                .getTopFragmentType(0) != 1, showLevel);
    }

    /**
     * jump to new HiCall device show fragment.
     *
     * @param context context.
     * @param bundle  fragment argument bundle.
     * @param viewId  The view ID need to replace.
     */
    public static void jumpToNewHiCallDeviceShowFragment(Context context, Bundle bundle, int viewId) {
        // Reuses the shown fragment only when the level-0 top type is already 3, which the
        // four-argument overload records after every jump.
        jumpToNewHiCallDeviceShowFragment(context, bundle, viewId, /* forceRefresh= */ SplitScreenSelectedHelper
                .getTopFragmentType(0) != 3);
    }

    /**
     * jump to profile fragment.
     *
     * @param context context.
     * @param viewId  The view ID need to replace.
     */
    public static void jumpToProfileFragment(Context context, int viewId) {
        // Same rule with type 4, which the three-argument overload records after every jump.
        jumpToProfileFragment(context, viewId, /* forceRefresh= */ SplitScreenSelectedHelper
                .getTopFragmentType(0) != 4);
    }

    /**
     * replace top contact fragment to default view.
     *
     * @param context context.
     */
    public static void replaceContactToDefaultView(Context context) {
        LogUtils.info(TAG, "replaceContactToDefaultView showDefaultView.");
        if (lastContactFrameLayout == null) {
            return;
        }
        // Removes the fragment held in the saved container id before the placeholder replaces the
        // frame's views.
        clear(context, lastContactFrameLayoutViewId);

        int defaultViewId = MessageHelperApi.create().getNoMessageViewId();
        // Inflated with no parent, so the root's XML layout params are not applied and addView
        // gives it the frame's defaults.
        View noMessageView = LayoutInflater.from(context).inflate(defaultViewId, null);
        lastContactFrameLayout.removeAllViews();
        lastContactFrameLayout.addView(noMessageView);
        SplitScreenSelectedHelper.clear(0);
    }

    /**
     * show messageChatFragment in the frame layout.
     *
     * @param context       context.
     * @param intent        intent     intent.
     * @param viewId        viewId     view id.
     * @param showLevel the window showLevel
     */
    public static void showMessageChatFragment(Context context, Intent intent, int viewId, int showLevel) {
        showMessageChatFragment(context, intent, viewId, showLevel, null);
    }

    /**
     * show messageChatFragment in the frame layout.
     *
     * @param context       context.
     * @param intent        intent     intent.
     * @param viewId        viewId     view id.
     * @param showLevel     the window showLevel
     * @param originalIntent originalIntent for saving share information.
     */
    public static void showMessageChatFragment(Context context, Intent intent, int viewId, int showLevel,
                                               Intent originalIntent) { // NOSONAR
        LogUtils.info(TAG, "showMessageChatFragment.");
        if (context == null || intent == null) {
            LogUtils.w(TAG, "context or intent is null");
            return;
        }

        MessageHelperApi.create().showMessageChatFragment(context, intent, viewId);
        // A value of -1 means the intent names no contact. In that case only top type 2 is
        // recorded and no JumperInfo is stored.
        long contactId = intent.getLongExtra(EXTRA_CONTACT_ID, -1);
        if (contactId == -1) {
            SplitScreenSelectedHelper.setTopFragmentType(showLevel, 2);
            return;
        }

        // 设置标签栏中内容
        if (showLevel == 0) {
            // Only the level-0 window drives the list selection highlight.
            SplitScreenSelectedHelper.setLastSelectId(contactId);
            SplitScreenSelectedHelper.refreshSelect();
        }
        Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        if (contactUri == null) {
            LogUtils.error(TAG, "contactUri is null");
            return;
        }

        // Not null here, because contactId differs from -1 and so the intent carried extras. The
        // keys added below are the ones jumpToContactInfoFragment reads back.
        Bundle bundle = intent.getExtras();
        bundle.putString("EXTRA_LIST_TO_DETAIL_URI", contactUri.toString());
        bundle.putLong("EXTRA_URI_CONTACT_ID", contactId);
        bundle.putString("EXTRA_SUBTITLE_CONTACT", SplitScreenSelectedHelper.getLastSelectSubtitle());
        bundle.putBoolean("EXTRA_CONTACT_WITH_PHOTO", true);
        bundle.putBoolean("IS_HIDE_BACK_ICON", true);

        // The tag is empty. Kind 2 marks a chat entry, matching the top type set below.
        SplitScreenSelectedHelper.JumperInfo jumperInfo = new SplitScreenSelectedHelper.JumperInfo(bundle, "",
                showLevel, 2, viewId);
        if (originalIntent != null) {
            jumperInfo.setOriginalIntent(originalIntent);
        }
        jumperInfo.setMessIntent(intent);
        SplitScreenSelectedHelper.storeContactJumperInfo(jumperInfo);
        SplitScreenSelectedHelper.setTopFragmentType(showLevel, 2);
    }

    /**
     * jump to contact info fragment.
     *
     * @param context      context
     * @param bundle       bundle
     * @param viewId       ID of fragment replace position
     * @param forceRefresh whether force refresh
     * @param showLevel    the window showLevel
     */
    public static void jumpToContactInfoFragment(Context context, Bundle bundle, int viewId, boolean forceRefresh,
                                                 int showLevel) { // NOSONAR
        LogUtils.info(TAG, "jumpToContactInfoFragment.");
        if (context == null || bundle == null || !DisplayShareUtils.isSupportSplitAndInFront(context)
                || viewId == 0) {
            LogUtils.w(TAG, "context or bundle is null");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "context is not FragmentActivity.");
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.findViewById(viewId) == null) {
            LogUtils.error(TAG, "context is not FragmentActivity.");
            return;
        }

        // Prefers EXTRA_URI_CONTACT_ID and falls back to EXTRA_CONTACT_ID. The id is 0 if neither
        // is present.
        long contactId = bundle.getLong("EXTRA_URI_CONTACT_ID", 0);
        if (contactId == 0L) {
            contactId = bundle.getLong(EXTRA_CONTACT_ID, 0);
        }
        String subTitle = bundle.getString("EXTRA_SUBTITLE_CONTACT", "");
        // The selection highlight is updated before any fragment lookup, so it changes even when
        // the transaction is later skipped by nothing but reuse.
        if (showLevel == 0) {
            SplitScreenSelectedHelper.setSelectEffect(contactId, subTitle);
        }

        // If either extra is absent, "null" is appended. The same detail URI and formatted number
        // always yield the same tag, so a repeat jump finds the fragment already shown.
        String tag = CONTACT_INFO_FRAG_TAG + bundle.getString("EXTRA_LIST_TO_DETAIL_URI")
                + bundle.getString("EXTRA_CALL_LOG_FORMATTED_NUM");
        SplitScreenSelectedHelper.JumperInfo contactInfo = new SplitScreenSelectedHelper.JumperInfo(bundle, tag,
                showLevel, 1, viewId);
        // removeTopContactFragment later looks the fragment up by this JumperInfo's tag, so it
        // must match the tag used in the replace below.
        SplitScreenSelectedHelper.storeContactJumperInfo(contactInfo);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        // 1、If fragment is not added, then create a new one
        // 3、When we want to refresh the fragment, to refresh the existing fragment or create a new one depends on Id
        if (fragment == null || fragment.getId() != viewId || forceRefresh) {
            LogUtils.info(TAG, "fragment is not exist or need to refresh.");
            fragment = new ContactInfoFragment();
            fragment.setArguments(bundle);
            fragTransaction.replace(viewId, fragment, tag);
        } else {
            // setArguments throws IllegalStateException on an added fragment once its manager has
            // saved state. The catch then falls back to a new instance.
            try {
                // 2、else refresh the existing fragment
                fragment.setArguments(bundle);
                fragTransaction.replace(viewId, fragment, tag);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "jumpToContactInfoFragment IllegalStateException.");
                fragment = new ContactInfoFragment();
                fragment.setArguments(bundle);
                fragTransaction.replace(viewId, fragment, tag);
            }
        }
        // Allows state loss, so a jump started after onSaveInstanceState goes through instead of
        // throwing. The change may then be missing after a restore.
        fragTransaction.commitAllowingStateLoss();
    }

    /**
     * jump to new HiCall device show fragment.
     *
     * @param context      context.
     * @param bundle       bundle.
     * @param viewId       ID of fragment replace position.
     * @param forceRefresh whether force refresh.
     */
    public static void jumpToNewHiCallDeviceShowFragment(Context context, Bundle bundle, int viewId, boolean
            forceRefresh) {
        LogUtils.info(TAG, "jumpToNewHiCallDeviceShowFragment.");
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "context is not FragmentActivity.");
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(NEW_HI_CALL_FRAG_TAG);
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        // 1、If fragment is not added, then create a new one
        // 3、When we want to refresh the fragment, to refresh the existing fragment or create a new one depends on Id
        if (fragment == null || fragment.getId() != viewId || forceRefresh) {
            LogUtils.info(TAG, "fragment is not exist.");
            fragment = new NewHiCallDeviceShowFragment();
            fragment.setArguments(bundle);
            fragTransaction.replace(viewId, fragment, NEW_HI_CALL_FRAG_TAG);
        } else {
            fragment.setArguments(bundle);
            fragTransaction.replace(viewId, fragment);
        }
        fragTransaction.commitAllowingStateLoss();

        // Runs right after commitAllowingStateLoss, which only schedules the transaction. The
        // level-0 selection state therefore changes before the new fragment is attached.
        SplitScreenSelectedHelper.clear(0);
        SplitScreenSelectedHelper.setTopFragmentType(0, 3);
        SplitScreenSelectedHelper.selectMeetimeNewContact();
    }

    /**
     * jump to profile fragment.
     *
     * @param context      context.
     * @param viewId       ID of fragment replace position.
     * @param forceRefresh whether force refresh.
     */
    public static void jumpToProfileFragment(Context context, int viewId, boolean forceRefresh) {
        LogUtils.info(TAG, "jumpToProfileFragment.");
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "context is not FragmentActivity.");
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(PROFILE_FRAG_TAG);
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        // 1、If fragment is not added, then create a new one
        // 3、When we want to refresh the fragment, to refresh the existing fragment or create a new one depends on Id
        if (fragment == null || fragment.getId() != viewId || forceRefresh) {
            LogUtils.info(TAG, "fragment is not exist.");
            fragment = new ProfileSimpleCardFragment();
            fragTransaction.replace(viewId, fragment, PROFILE_FRAG_TAG);
        } else {
            fragTransaction.replace(viewId, fragment);
        }
        fragTransaction.commitAllowingStateLoss();
        // As above, the selection state is reset and type 4 recorded before the scheduled
        // transaction runs.
        SplitScreenSelectedHelper.clear(0);
        SplitScreenSelectedHelper.setTopFragmentType(0, 4);
        SplitScreenSelectedHelper.selectMyProfile();
    }

    /**
     * replace contact to default view.
     *
     * @param context                     context.
     * @param frameLayout                 frameLayout.
     * @param lastContactFrameLayoutViewId lastContactFrameLayoutViewId.
     */
    public static void replaceContactToDefaultView(Context context, FrameLayout frameLayout,
                                                   int lastContactFrameLayoutViewId) {
        LogUtils.info(TAG, "showDefaultView.");
        int viewId = MessageHelperApi.create().getNoMessageViewId();
        View noMessageView = LayoutInflater.from(context).inflate(viewId, null);
        frameLayout.removeAllViews();
        frameLayout.addView(noMessageView);
        // These two values are what the one-argument overload replays later.
        FragmentJumpHelper.lastContactFrameLayout = frameLayout;
        FragmentJumpHelper.lastContactFrameLayoutViewId = lastContactFrameLayoutViewId;
        SplitScreenSelectedHelper.clear(0);
    }

    /**
     * clear fragment transaction.
     *
     * @param context context.
     * @param viewId  viewId.
     */
    public static void clear(Context context, int viewId) {
        LogUtils.info(TAG, "clear.");
        if (context == null) {
            LogUtils.w(TAG, "context is null");
            return;
        }
        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "context is not FragmentActivity.");
            return;
        }

        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // Looks up by container id, so whatever fragment currently occupies the container is
        // removed, whatever its tag.
        Fragment fragment = fragmentManager.findFragmentById(viewId);
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
        fragTransaction.remove(fragment);
        // Unlike the jump methods this uses commit(), which throws once the activity has saved its
        // state. Call it only while the activity is active.
        fragTransaction.commit();
    }

    public static void removeTopContactFragment(FragmentActivity activity) {
        LogUtils.info(TAG, "removeTopContactFragment showDefaultView.");
        if (activity == null) {
            return;
        }
        // Only the level-0 jumper is considered. The selection state in SplitScreenSelectedHelper
        // is left unchanged.
        SplitScreenSelectedHelper.JumperInfo jumperInfo = SplitScreenSelectedHelper.getTopContactFragmentJumper(0);
        if (jumperInfo == null) {
            return;
        }
        String tag = jumperInfo.getTag();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return;
        }
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
}
