package com.huawei.hicontacts.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.activities.ProfileSimpleCardActivity;
import com.huawei.hicontacts.meetime.hicontacts.ContactSelectedStatusEvent;
import com.huawei.hicontacts.meetime.hicontacts.HiContactSelectedStatusEvent;
import com.huawei.hicontacts.meetime.newjoind.NewHiCallDeviceShowActivity;
import com.huawei.meetime.util.AppConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the split-screen selection state per source tab (FROM_CONTACT or FROM_DIAL) in static
 * fields, so the state is shared by every caller in the process and outlives any one activity.
 */
public class SplitScreenSelectedHelper {

    public static final String KEY_RIGHT_SPLIT_TYPE = "KeyRightSplitType";

    public static final String KEY_IS_FROM_MAIN_MENU = "KeyIsFromMainMenu";
    public static final String KEY_SPLIT_FROM_TAB = "KeySplitFromTab";
    /**
     * type default
     */
    public static final int TYPE_DEFAULT = 0;
    /**
     * type contact
     */
    public static final int TYPE_CONTACT = 1;
    /**
     * type message
     */
    public static final int TYPE_MESSAGE = 2;
    /**
     * type newly contact
     */
    public static final int TYPE_NEW_CONTACT = 3;
    /**
     * type profile
     */
    public static final int TYPE_PROFILE = 4;

    /**
     * from contact to contact detail
     */
    public static final int FROM_CONTACT = 0;
    /**
     * from dialer to contact detail
     */
    public static final int FROM_DIAL = 1;
    private static final String TAG = "SplitScreenSelectedHelper";
    /**
     * Index of the contacts tab when the message feature is off; TAB_CONTACTS_INDEX is used when
     * it is on.
     */
    private static final int TAB_CONTACTS_INDEX_AND_NOT_SUPPORTED_MSG = 1;
    private static final int TAB_CONTACTS_INDEX = 3;
    /**
     * Id of the selected list entry; 0 means nothing is selected, -1 is the MeeTime new contact
     * entry and -2 is the user's own profile.
     */
    private static long lastSelectId;
    private static String lastSelectSubtitle = "";
    private static long lastSelectedCallId = -1;
    private static int lastSelectedIndex = -1;
    /**
     * Holds the page type of the top detail fragment, keyed by source tab; if there is no entry,
     * getTopFragmentType reports TYPE_DEFAULT and haveFragmentInSplit reports false.
     */
    private static Map<Integer, Integer> selectedTypeMap = new HashMap<>();
    /**
     * Holds the jumper info for the top detail fragment, keyed by source tab;
     * storeContactJumperInfo writes this map and selectedTypeMap together.
     */
    private static Map<Integer, JumperInfo> storedContactJumperInfoMap = new HashMap<>();
    private static View sBottomMenuView;

    /**
     * jump to contact tab and show contact detail
     * @param activity top activity
     * @return result boolean
     */
    public static boolean startContactDetailActivity(Activity activity) {
        LogUtils.info(TAG, "startContactDetailActivity in. ");
        // The result can be null when nothing is stored for FROM_CONTACT, and the method then
        // returns false.
        JumperInfo contactJumperInfo = getTopContactFragmentJumper(FROM_CONTACT);
        if (contactJumperInfo == null || contactJumperInfo.getPageType() != TYPE_CONTACT) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        Bundle bundle = contactJumperInfo.getBundle();
        // The id may be stored under either key; -1 means it is missing under both.
        long contactId = bundle.getLong("EXTRA_URI_CONTACT_ID", -1);
        if (contactId == -1) {
            contactId = bundle.getLong("extra_contact_id", -1);
        }
        if (contactId == -1) {
            LogUtils.error(TAG, "contactId is null");
            return false;
        }
        Uri contactUri = null;

        // withAppendedId always returns a Uri, so the null check below never fires.
        contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);

        if (contactUri == null) {
            LogUtils.error(TAG, "contactUri is null");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, contactUri);
        intent.putExtra("EXTRA_URI_CONTACT_ID", contactId);
        intent.putExtra("EXTRA_LIST_TO_DETAIL_URI", contactUri.toString());
        String subtitle = bundle.getString("EXTRA_SUBTITLE_CONTACT");
        intent.putExtra("EXTRA_SUBTITLE_CONTACT", subtitle);
        intent.putExtra(KEY_IS_FROM_MAIN_MENU, true);
        intent.setClass(activity, ContactDetailActivity.class);
        LogUtils.info(TAG, "startContactDetailActivity startActivity. ");
        boolean isStarted = ActivityStartHelper.startActivity(activity, intent);
        // Passing 0, 0 turns off the transition animation, so the detail page appears in place
        // inside the split pane.
        activity.overridePendingTransition(0, 0);
        return isStarted;
    }

    /**
     * open fragment of Message with intent.
     * @param activity top activity
     * @return result boolean
     */
    public static boolean startContactDetailChatActivity(Activity activity) {
        LogUtils.info(TAG, "startContactDetailActivity in. ");
        // The stored page must be a message page; otherwise the method returns false without
        // starting anything.
        JumperInfo contactJumperInfo = getTopContactFragmentJumper(FROM_CONTACT);
        if (contactJumperInfo == null || contactJumperInfo.getPageType() != TYPE_MESSAGE) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        Intent intent = contactJumperInfo.getMessIntent();
        LogUtils.info(TAG, "startContactDetailChat startActivity. ");
        boolean isStarted = ActivityStartHelper.startActivity(activity, intent);
        activity.overridePendingTransition(0, 0);
        return isStarted;
    }

    /**
     * start the profile interface.
     */
    public static boolean startProfileActivity(Activity activity) {
        LogUtils.info(TAG, "startProfileActivity in. ");
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent("com.huawei.android.intent.action.PROFILE_CONTACT");
        intent.setClass(activity, ProfileSimpleCardActivity.class);
        LogUtils.info(TAG, "startProfileActivity startActivity. ");
        boolean isStarted = ActivityStartHelper.startActivity(activity, intent);
        activity.overridePendingTransition(0, 0);
        return isStarted;
    }

    /**
     * open fragment of NewContact .
     * @param activity top activity
     * @return result boolean
     */
    public static boolean startNewContactActivity(Activity activity) {
        LogUtils.info(TAG, "startNewContactActivity in. ");
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent();
        intent.setClass(activity, NewHiCallDeviceShowActivity.class);
        LogUtils.info(TAG, "startNewContactActivity startActivity. ");
        boolean isStarted = ActivityStartHelper.startActivity(activity, intent);
        activity.overridePendingTransition(0, 0);
        return isStarted;
    }

    /**
     * show contact detail opened from dialer
     * @param activity top activity
     * @return result boolean
     */
    public static boolean jumpToContactByDial(Activity activity) {
        if (activity == null) {
            return false;
        }

        JumperInfo contactJumperInfo = getTopContactFragmentJumper(FROM_DIAL);
        if (contactJumperInfo == null) {
            return false;
        }
        Intent originalIntent = contactJumperInfo.getOriginalIntent();
        // If jumpToTopContactDetail fails here, the code goes on to call getExtras on a null
        // intent.
        if (originalIntent == null) {
            boolean success = jumpToTopContactDetail(activity, FROM_DIAL);
            if (success) {
                return true;
            }
        }

        Bundle bundle = originalIntent.getExtras();
        // This overload does not pass the flag that the jumpToTopContactDetail overload passes as
        // true.
        FragmentJumpHelper.jumpToContactInfoFragment(activity, bundle, contactJumperInfo.getContainerViewId(), FROM_DIAL);
        return true;
    }

    /**
     * jump to last page of contact detail
     */
    public static void jumpToLastDetailPage(Activity activity) {
        LogUtils.info(TAG, "jumpToLastDetailPage.");
        if (activity == null) {
            return;
        }
        JumperInfo contactJumperInfo = getTopContactFragmentJumper(FROM_CONTACT);
        if (contactJumperInfo != null) {
            FragmentJumpHelper.jumpToContactInfoFragment(activity, contactJumperInfo.getBundle(), contactJumperInfo.getContainerViewId(), FROM_CONTACT);
        }
    }

    /**
     * jump to contact detail page
     * @param activity from activity
     * @param fromTab from contact or dialer
     * @return success or failed
     */
    public static boolean jumpToTopContactDetail(Activity activity, int fromTab) {
        if (activity == null) {
            return false;
        }
        JumperInfo contactJumperInfo = getTopContactFragmentJumper(fromTab);
        if (contactJumperInfo != null) {
            Bundle bundle = contactJumperInfo.getBundle();
            // Unlike startContactDetailActivity, 0 marks a missing id here, which matches the
            // cleared value of lastSelectId.
            long contactId = bundle.getLong("EXTRA_URI_CONTACT_ID", 0);
            if (contactId == 0) {
                contactId = bundle.getLong("extra_contact_id", 0);
            }
            // When the same contact is opened again, the remembered subtitle is written into the
            // stored bundle so the subtitle that was selected is shown again. This changes the
            // stored JumperInfo's bundle.
            if (lastSelectId == contactId) {
                bundle.putString("EXTRA_SUBTITLE_CONTACT", lastSelectSubtitle);
            } else {
                lastSelectId = contactId;
                String subtitle = bundle.getString("EXTRA_SUBTITLE_CONTACT", "");
                lastSelectSubtitle = subtitle;
            }
            FragmentJumpHelper.jumpToContactInfoFragment(activity, bundle, contactJumperInfo.getContainerViewId(), true, fromTab);
            return true;
        }
        return false;
    }

    /**
     * refresh contact detail
     * @param activity parent activity
     * @param fromTab from contact or dialer
     * @return true when contact detail is shown again
     */
    public static boolean refreshContactDetail(Activity activity, int fromTab) {
        if (activity == null) {
            return false;
        }
        // Only a contact-type top fragment is redrawn; message, profile and new-contact pages are
        // left alone.
        if (getTopFragmentType(fromTab) == TYPE_CONTACT) {
            return jumpToTopContactDetail(activity, fromTab);
        }
        return false;
    }

    /**
     * clear stored selection of contact tab when its top fragment is a message
     */
    public static void clearContactSelectByMessage() {
        if (getTopFragmentType(FROM_CONTACT) == TYPE_MESSAGE) {
            clear(FROM_CONTACT);
        }
    }

    /**
     * clear stored select information
     * @param fromTab from contact or dialer
     */
    public static void clear(int fromTab) {
        LogUtils.info(TAG, "clear.");
        selectedTypeMap.remove(fromTab);
        storedContactJumperInfoMap.remove(fromTab);
        // Only the contacts tab owns the visible list selection, so clearing the dial tab leaves
        // the highlight in place.
        if (fromTab == FROM_CONTACT) {
            removeSelectEffect();
        }
    }

    /**
     * remove select tag in contacts list
     */
    public static void removeSelectEffect() {
        // An id of 0 tells both contact lists to drop their highlight.
        EventBus.getDefault().post(new ContactSelectedStatusEvent(0L));
        EventBus.getDefault().post(new HiContactSelectedStatusEvent(0L));
        clearSelectParam();
    }

    private static void clearSelectParam() {
        // The values are kept during a UI mode change (for example a night-mode switch) so that
        // refreshSelect can restore the highlight after the views are recreated.
        if (DisplayShareUtils.isUiModeChange(AppHolder.getInstance().getContext())) {
            // keep last select id and subtitle when the ui mode changes
            return;
        }

        lastSelectId = 0;
        lastSelectSubtitle = "";
    }

    /**
     * select effect of meetime new contact
     */
    public static void selectMeetimeNewContact() {
        // -1 marks the new-contact entry, and only the MeeTime list is told about it.
        EventBus.getDefault().post(new HiContactSelectedStatusEvent(-1L));
        setSelectParam(-1L, "");
    }

    /**
     * select effect of my profile in contacts list
     */
    public static void selectMyProfile() {
        // -2 marks the profile entry, and only the contacts list is told about it.
        EventBus.getDefault().post(new ContactSelectedStatusEvent(-2L));
        setSelectParam(-2L, "");
    }

    /**
     * select effect in contact list
     */
    public static void setSelectEffect(long contactId, String contactSubtitle) {
        EventBus.getDefault().post(new ContactSelectedStatusEvent(contactId, contactSubtitle));
        EventBus.getDefault().post(new HiContactSelectedStatusEvent(contactId, contactSubtitle));
        setSelectParam(contactId, contactSubtitle);
    }

    /**
     * refresh Select
     */
    public static void refreshSelect() {
        // Sends the remembered id and subtitle out again, for example after the lists are rebuilt.
        setSelectEffect(lastSelectId, lastSelectSubtitle);
    }

    public static void setSelectParam(long contactId, String contactSubTitle) {
        lastSelectId = contactId;
        lastSelectSubtitle = contactSubTitle;
    }

    public static JumperInfo getTopContactFragmentJumper(int fromTab) {
        LogUtils.info(TAG, "getTopContactFragmentJumper.");
        return storedContactJumperInfoMap.get(fromTab);
    }

    /**
     * get top fragment type
     * @param fromTab from contact or dialer
     * @return type of top fragment
     */
    public static int getTopFragmentType(int fromTab) {
        // TYPE_DEFAULT is returned when the tab has no stored fragment.
        return selectedTypeMap.getOrDefault(fromTab, TYPE_DEFAULT);
    }

    public static boolean haveFragmentInSplit(int fromTab) {
        return selectedTypeMap.get(fromTab) != null;
    }

    /**
     * store contact detail information when jump to contact detail
     * @param jumperInfo contact detail information
     */
    public static void storeContactJumperInfo(SplitScreenSelectedHelper.JumperInfo jumperInfo) {
        LogUtils.info(TAG, "storeContactJumperInfo.");
        // Both maps are keyed by the jumper's own fromTab, so a later store for the same tab
        // replaces the earlier one.
        selectedTypeMap.put(jumperInfo.getFromTab(), jumperInfo.getPageType());
        storedContactJumperInfoMap.put(jumperInfo.getFromTab(), jumperInfo);
    }

    /**
     * set type of top fragment
     * @param fromTab from contact or dialer
     * @param type type of contact detail
     */
    public static void setTopFragmentType(int fromTab, int type) {
        LogUtils.info(TAG, "setTopFragmentType.");
        selectedTypeMap.put(fromTab, type);
    }

    public static int getLastSelectedTabIndex() {
        return lastSelectedIndex;
    }

    /**
     * set index of current select tab
     * @param lastSelectedIndex index of current select tab
     */
    public static void setLastSelectedTabIndex(int lastSelectedIndex) {
        SplitScreenSelectedHelper.lastSelectedIndex = lastSelectedIndex;
    }

    /**
     * get id of last selected call
     * @return id of last selected call
     */
    public static long getLastSelectCallId() {
        return lastSelectedCallId;
    }

    /**
     * set id of last selected call
     * @param lastSelectedCallId id of last selected call
     */
    public static void setLastSelectedCallId(long lastSelectedCallId) {
        SplitScreenSelectedHelper.lastSelectedCallId = lastSelectedCallId;
    }

    /**
     * set _ID of last selected contact
     * @param lastSelectId _ID of last selected contact
     */
    public static void setLastSelectId(long lastSelectId) {
        SplitScreenSelectedHelper.lastSelectId = lastSelectId;
    }

    /**
     * get subtitle of last selected contact
     * @return subtitle of last selected contact
     */
    public static String getLastSelectSubtitle() {
        return lastSelectSubtitle;
    }

    /**
     * is tab of last selected contact
     * @return true when tab of last selected contact
     */
    public static boolean isLastSelectContactTab() {
        // The index of the contacts tab depends on whether messaging is supported: 3 when it is, 1
        // when it is not.
        return lastSelectedIndex == (AppConfig.getInstance().isSupportMessageFeature() ? TAB_CONTACTS_INDEX : TAB_CONTACTS_INDEX_AND_NOT_SUPPORTED_MSG);
    }

    public static String getTopContactUri() {
        JumperInfo jumperInfo = getTopContactFragmentJumper(FROM_CONTACT);
        if (jumperInfo != null) {
            // Returns an empty string when there is no stored jumper or the bundle has no URI.
            return jumperInfo.getBundle().getString("EXTRA_LIST_TO_DETAIL_URI", "");
        }
        return "";
    }

    /**
     * get height of bottom menu view
     * @return height of bottom menu view, 0 when it is not set
     */
    public static int getBottomMenuHeight() {
        // The view is held statically, so it lives as long as the process until it is replaced;
        // the height is 0 until it is laid out.
        View bottomMenuView = SplitScreenSelectedHelper.sBottomMenuView;
        if (bottomMenuView != null) {
            return bottomMenuView.getHeight();
        }
        return 0;
    }

    public static void setBottomMenuView(View bottomMenuView) {
        SplitScreenSelectedHelper.sBottomMenuView = bottomMenuView;
    }

    /**
     * two modes of opening a fragment
     */
    public static class JumperInfo {
        private Bundle bundle;
        private String tag;
        private int fromTab;
        private int pageType;
        private int containerViewId;
        private Intent originalIntent;
        private Intent messIntent;

        public JumperInfo(Bundle bundle, String tag, int fromTab, int pageType, int containerViewId) {
            this.bundle = bundle;
            this.tag = tag;
            this.fromTab = fromTab;
            this.pageType = pageType;
            this.containerViewId = containerViewId;
        }

        public Intent getOriginalIntent() {
            return originalIntent;
        }

        public void setOriginalIntent(Intent originalIntent) {
            this.originalIntent = originalIntent;
        }

        public Bundle getBundle() {
            return bundle;
        }

        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getFromTab() {
            return fromTab;
        }

        public void setFromTab(int fromTab) {
            this.fromTab = fromTab;
        }

        public int getPageType() {
            return pageType;
        }

        public void setPageType(int pageType) {
            this.pageType = pageType;
        }

        public int getContainerViewId() {
            return containerViewId;
        }

        public void setContainerViewId(int containerViewId) {
            this.containerViewId = containerViewId;
        }

        public Intent getMessIntent() {
            return messIntent;
        }

        public void setMessIntent(Intent messIntent) {
            this.messIntent = messIntent;
        }
    }
}
