/*
 * Shows a bottom sheet where the user picks either contacts or groups, depending on the content
 * type in the launch intent. onCreate first reads every option from the intent into fields, then
 * creates the bottom-sheet helper and sets its content view, and only then installs the picker
 * fragment, so the fragment's bundle is built from fully parsed values. That bundle carries a
 * JSON-serialized SelectConfig plus the preselected ids and their times. The selection limit comes
 * from calLimitNumber unless the launch is a card flow. The activity is also the helper's
 * ShareBottomInterface and supplies the title, back-icon and title-removal behaviour.
 */
package com.huawei.message.chat.ui.picker;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.R;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.base.BaseSelectFragment;
import com.huawei.himsg.selector.base.MeetimeBottomSheetHelper;
import com.huawei.himsg.selector.base.ShareBottomInterface;
import com.huawei.himsg.selector.bean.SelectConfig;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.contact.ContactSelector;
import com.huawei.himsg.utils.ChatUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatPickActivity extends BaseActivity implements ShareBottomInterface {
    /**
     * Values of the content-type extra. Every branch in this class tests only for CONTACT, so any
     * other value, not just GROUP, leads to the group picker.
     */
    public static final int CONTACT = 0;
    public static final int GROUP = 1;

    /**
     * Intent extra keys that extractFromIntent reads. Several contain spaces, so callers should
     * pass these constants rather than retype the strings.
     */
    public static final String CONTENT_TYPE = "content_type";
    public static final String PICK_MODE = "pick_mode";
    public static final String DISPLAY_MULTISELECT_RADIO_BOX = "diaplay_multiselect_radio_box";
    public static final String SHOW_FINISH = "show_finish";
    public static final String PICKED_CONTACTS = "picked_contacts";
    public static final String PICKED_STRANGER_NUMBER = "picked stranger number";
    public static final String PICKED_GROUPS = "picked_groups";
    public static final String PICKED_CONTACTS_TIME = "picked contacts time";
    public static final String PICKED_GROUPS_TIME = "picked groups time";
    public static final String IS_FROM_SHARE = "is_from_share";
    /**
     * Created in onCreate. It owns the content view and receives this activity's resume and
     * back-press events.
     */
    protected MeetimeBottomSheetHelper shareBaseHelper;
    private static final String TAG = ChatPickActivity.class.getSimpleName();
    /**
     * Tags under which the picker fragment is registered, so initFragment can reuse a fragment the
     * FragmentManager restored after recreation instead of adding a second one.
     */
    private static final String CONTACT_PICK_FRAGMENT_TAG = "contact_pick_fragment_tag";
    private static final String GROUP_PICK_FRAGMENT_TAG = "group_pick_fragment_tag";

    /**
     * The preselected lists start empty and are replaced only by non-null lists from the intent,
     * so they are never null. Each kind's size also lowers the limit of the other kind.
     */
    @NonNull
    private ArrayList<String> mPrePickedContacts = new ArrayList<>();

    @NonNull
    private ArrayList<String> mPrePickedGroups = new ArrayList<>();

    /**
     * Time lists travel beside the id lists into the fragment bundle under "picked contacts time"
     * and "picked groups time".
     */
    @NonNull
    private ArrayList<String> mPrePickedContactTime = new ArrayList<>();

    @NonNull
    private ArrayList<String> mPrePickedGroupTime = new ArrayList<>();

    private boolean mIsShowFinishItem;
    private boolean mIsMultiSelect;
    private boolean mIsPinChat;
    /**
     * Read from shared preferences with "" as the default, but appended to the preselected
     * contacts only when mIsPinChat is set.
     */
    private String mPreContactKey;
    private Fragment mFragment;
    private int mPickContent;
    /**
     * Number of strangers already picked by the caller; calLimitNumber subtracts it in both modes.
     */
    private int mStrangerNum;
    private int mForwardMode = 0;
    private boolean hasUnsupportWatchMessage = false;
    private boolean mIsFromShare = false;
    private static final String IS_ATOMIC_SHARE = "IS_ATOMIC_SHARE";
    private boolean mIsAtomicShare = false;
    private boolean isLengthLegal = true;
    private boolean mIsFromSendCard;
    private boolean mIsFromRequestCard;
    /**
     * Used as the contact limit only when one of the two card flags is set; it defaults to 0 if
     * the extra is absent.
     */
    private int mCardContactNumLimit;

    /**
     * Subclassing TypeToken lets Gson keep the generic element type, such as List<Member>, at
     * runtime when parsing JSON.
     */
    public static class ContactsTypeToken extends TypeToken<List<Member>> {
    }

    public static class GroupsTypeToken extends TypeToken<List<SelectorGroup>> {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");
        getWindow().setNavigationBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(com.huawei.message.R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        // Must run before initFragment, because both bundle builders read the fields filled here.
        extractFromIntent();
        shareBaseHelper = new MeetimeBottomSheetHelper(this, this);
        shareBaseHelper.setContentView(com.huawei.message.R.layout.msg_base_operate);
        initFragment();
    }

    // At most 9 picks in total; already picked items of the other kind and strangers count too.
    private int calLimitNumber() {
        // Example: picking contacts with 2 preselected groups and 1 stranger gives 9 - 2 - 1 = 6.
        // Nothing here clamps the result, so large inputs can give zero or a negative value.
        if (mPickContent == CONTACT) {
            return 9 - mPrePickedGroups.size() - mStrangerNum;
        } else {
            return 9 - mPrePickedContacts.size() - mStrangerNum;
        }
    }

    /**
     * A fragment found by tag is reused as it is, so the bundle built here only reaches a newly
     * created fragment. commitNowAllowingStateLoss runs the replace synchronously, so mFragment is
     * attached when this returns, and it does not throw if state was already saved.
     */
    private void initFragment() {
        if (mPickContent == CONTACT) {
            Bundle bundle = new Bundle();
            initContactSelectBundle(bundle);
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag(ChatPickActivity.CONTACT_PICK_FRAGMENT_TAG);
            // instanceof is also false when no fragment carries the tag, which sends that case to
            // newInstance.
            if (fragment instanceof ContactPickFragment) {
                mFragment = (ContactPickFragment) fragment;
            } else {
                mFragment = ContactPickFragment.newInstance(bundle);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.moments_edit, mFragment, CONTACT_PICK_FRAGMENT_TAG);
            transaction.commitNowAllowingStateLoss();
        } else {
            Bundle bundle = new Bundle();
            initGroupSelectBundle(bundle);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(ChatPickActivity.GROUP_PICK_FRAGMENT_TAG);
            if (fragment instanceof GroupPickFragment) {
                mFragment = (GroupPickFragment) fragment;
            } else {
                mFragment = GroupPickFragment.newInstance(bundle);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.moments_edit, mFragment, GROUP_PICK_FRAGMENT_TAG);
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * The contact config turns on preselection, search and alphabetical sorting, and passes the
     * forward, watch-message, text-length and share flags through. The config travels as a JSON
     * string under "base select config".
     */
    private void initContactSelectBundle(Bundle bundle) {
        SelectConfig selectConfig = new SelectConfig();
        selectConfig.setMultiSelect(mIsMultiSelect);
        selectConfig.setShowFinishItem(mIsShowFinishItem);
        selectConfig.setEnablePreselect(true);
        selectConfig.setSupportSearch(true);
        selectConfig.setAlphaSorted(true);
        selectConfig.setmIsPinchChat(mIsPinChat);
        selectConfig.setForwardMode(mForwardMode);
        selectConfig.setHasUnsupportWatchMessage(hasUnsupportWatchMessage);
        selectConfig.setMatchKidwatchLength(isLengthLegal);
        selectConfig.setFromShare(mIsFromShare);
        selectConfig.setAtomicShare(mIsAtomicShare);
        // Card flows use the caller's limit as given and ignore preselected groups and strangers.
        // Without the cardContactNumLimit extra, that limit is 0.
        if (mIsFromSendCard || mIsFromRequestCard) {
            selectConfig.setLimitNumber(mCardContactNumLimit);
        } else {
            int limit = calLimitNumber();
            selectConfig.setLimitNumber(limit);
        }

        bundle.putString("base select config", JsonUtils.toJson(selectConfig));
        bundle.putBoolean("contact select allow myself", true);
        // The list handed over here includes mPreContactKey whenever pin-chat mode appended it.
        bundle.putStringArrayList("base select preselect list", mPrePickedContacts);
        bundle.putStringArrayList("picked contacts time", mPrePickedContactTime);
        bundle.putParcelable("contact select contact level", ContactSelector.ContactLevel.NUMBER_CONTACT);
    }

    /**
     * The group config leaves out the sort, forward, watch and atomic-share options that the
     * contact config sets. It asks for groups ordered by update time instead.
     */
    private void initGroupSelectBundle(Bundle bundle) {
        SelectConfig selectConfig = new SelectConfig();
        selectConfig.setMultiSelect(mIsMultiSelect);
        selectConfig.setShowFinishItem(mIsShowFinishItem);
        selectConfig.setEnablePreselect(true);
        selectConfig.setSupportSearch(true);
        int limit = calLimitNumber();
        selectConfig.setLimitNumber(limit);
        selectConfig.setFromShare(mIsFromShare);

        bundle.putString("base select config", JsonUtils.toJson(selectConfig));
        bundle.putStringArrayList("base select preselect list", mPrePickedGroups);
        bundle.putStringArrayList("picked groups time", mPrePickedGroupTime);
        bundle.putBoolean("group select order by update time", true);
    }

    @Override
    public void onResume() {
        LogUtils.info(TAG, "onResume.");
        super.onResume();
        if (shareBaseHelper != null) {
            shareBaseHelper.onResume();
        }

        // The account check runs on every resume, not only on first creation.
        CaasUtil.checkAccountValidly(this);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard first, then hands the event to the helper. super.onBackPressed is not
        // called here, so closing the activity is left to the helper.
        KeyboardHelper.hideKeyboard(this);
        if (shareBaseHelper != null) {
            shareBaseHelper.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public String fragmentTitle() {
        // The title follows the same CONTACT test as initFragment, so it always matches the
        // fragment that was installed.
        String titleText;
        if (mPickContent == CONTACT) {
            titleText = getResources().getString(
                    com.huawei.message.R.string.im_chat_message_forward_select_contacts_title);
        } else {
            titleText = getResources().getString(com.huawei.message.R.string.msg_group_select_groups);
        }
        return titleText;
    }

    @Override
    public boolean settingBackIconShow() {
        return true;
    }

    @Override
    public void removeFragmentTitle() {
        // Acts only when the current fragment is a BaseSelectFragment: it hides that fragment's
        // toolbar if present and stops its search animation.
        if (mFragment instanceof BaseSelectFragment) {
            View titleView = ((BaseSelectFragment) mFragment).getMeeTimeToolBar();

            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            ((BaseSelectFragment) mFragment).cancelSearchAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent chatPickMotionEvent) {
        // A null event is logged and reported as unhandled instead of being passed to the base
        // class.
        if (chatPickMotionEvent == null) {
            LogUtils.error(TAG, "dispatchTouchEvent, chatPickMotionEvent is null");
            return false;
        }
        // On each touch-down, the focused view (possibly null) and the event go to
        // ChatUtils.hideKeyboard before normal dispatch continues.
        if (chatPickMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            ChatUtils.hideKeyboard(v, chatPickMotionEvent, this);
        }
        return super.dispatchTouchEvent(chatPickMotionEvent);
    }

    private void extractFromIntent() {
        Intent intent = getIntent();
        // A missing extras bundle becomes an empty one, so every read below falls back to its
        // default. Example: with no extras, the result is a single-select contact picker with the
        // finish item shown and a limit of 9 - 0 - 0 = 9.
        Bundle bundle = IntentHelper.getExtras(intent).orElse(new Bundle());
        // The default is the field's current value, which is 0.
        mForwardMode = BundleHelper.getInt(bundle, "forward_mode", mForwardMode);
        hasUnsupportWatchMessage =
                BundleHelper.getBoolean(bundle, "has_unsupport_watch_message", false);
        isLengthLegal = BundleHelper.getBoolean(bundle, "is_forwatd_text_length_legal", true);
        mIsMultiSelect = BundleHelper.getBoolean(bundle, ChatPickActivity.PICK_MODE, false);
        mIsShowFinishItem = BundleHelper.getBoolean(bundle, ChatPickActivity.SHOW_FINISH, true);
        mPickContent = BundleHelper.getInt(bundle, ChatPickActivity.CONTENT_TYPE, 0);
        mStrangerNum = BundleHelper.getInt(bundle, ChatPickActivity.PICKED_STRANGER_NUMBER, 0);
        mIsPinChat = BundleHelper.getBoolean(bundle, ChatPickActivity.DISPLAY_MULTISELECT_RADIO_BOX, false);
        ArrayList<String> preContactIds = BundleHelper.getStringArrayList(bundle, ChatPickActivity.PICKED_CONTACTS);
        // Read even when pin-chat mode is off; it is only used by the mIsPinChat branch below.
        mPreContactKey =
                SharedPreferencesHelper.getString(this, "pinch_chat_contact_selected_key", "");
        mIsFromSendCard = BundleHelper.getBoolean(bundle, "isFromSendCard", false);
        mIsFromRequestCard = BundleHelper.getBoolean(bundle, "isFromRequestCard", false);
        mCardContactNumLimit = BundleHelper.getInt(bundle, "cardContactNumLimit", 0);
        if (preContactIds != null) {
            mPrePickedContacts = preContactIds;
        }

        ArrayList<String> preContactsTime = BundleHelper.getStringArrayList(bundle,
                ChatPickActivity.PICKED_CONTACTS_TIME);
        if (preContactsTime != null) {
            mPrePickedContactTime = preContactsTime;
        }

        ArrayList<String> preGroupIds = BundleHelper.getStringArrayList(bundle, ChatPickActivity.PICKED_GROUPS);
        if (preGroupIds != null) {
            mPrePickedGroups = preGroupIds;
        }

        ArrayList<String> preGroupsTime = BundleHelper.getStringArrayList(bundle,
                ChatPickActivity.PICKED_GROUPS_TIME);
        if (preGroupsTime != null) {
            mPrePickedGroupTime = preGroupsTime;
        }

        // Runs after the intent list is adopted, so the key is appended to the end of the
        // preselected ids. In group mode this raises mPrePickedContacts.size() and lowers the
        // group limit by one.
        if (mIsPinChat) {
            mPrePickedContacts.add(mPreContactKey);
        }
        mIsFromShare = BundleHelper.getBoolean(bundle, ChatPickActivity.IS_FROM_SHARE, false);
        mIsAtomicShare = BundleHelper.getBoolean(bundle, ChatPickActivity.IS_ATOMIC_SHARE, false);
    }
}
