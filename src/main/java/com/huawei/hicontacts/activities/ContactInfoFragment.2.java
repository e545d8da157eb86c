package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.calllog.CallLogDetailFragment;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactStoryUtils;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import java.util.Locale;

public class ContactInfoFragment extends HwBaseFragment implements
        IContactInfoView, View.OnClickListener, ContactSaveService.Listener, PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {
    private int backgroundColor;

    private boolean hasPhotoChange;

    private boolean isFromCloud;

    private boolean isHasBigPhoto;

    private boolean isProfileBundle;

    private String mBackgroundIndex;

    private int mApplyType = 0;

    /**
     * 联系人头像控件
     */
    private ImageView mBigPhoto;

    /**
     * 联系人头像控件
     */
    private View mPhotoContainer;

    /**
     * Context
     */
    private Context mContext;

    private View mHeaderContainer;

    private View mNameMarginBottomBlankLayout;

    private TextView mNameTextView;

    private LinearLayout mNickNameContainer;

    private PopupMenu mPopupMenu;

    private BubblePopupWindow mRingBubblePopUpWindow;

    private MultiShrinkScroller mScroller;

    private AlertDialog mStrangerSaveDialog;

    private BubblePopupWindow mSwitchAccountBubblePopupWindow;

    private int mShowNickNameTimes = 0;

    private boolean mIsSwitchAccountBubblePopupWindowDismiss = false;

    private SharedPreferences mSharedPreferences;

    private ICallLogDetailView mICallLogDetailView;

    public IContactInfoPresenter mIContactInfoPresenter;

    private String mStrangerNickName;

    private boolean mHasProfile;

    private boolean flag = false;

    protected ShareState mState;


    private void bindNickNameForMultiAccount() {
        final TextView nickNameView = getView().findViewById(R.id.nick_name_view);
        final ImageView nickNameAttention = getView().findViewById(R.id.nick_name_attention);
        mNickNameContainer.setVisibility(View.VISIBLE);
        nickNameAttention.setVisibility(View.VISIBLE);
        nickNameView.setVisibility(View.VISIBLE);
        final TextView changeAccount = getView().findViewById(R.id.change_account);
        changeAccount.setVisibility(View.VISIBLE);
        nickNameView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Layout can run before the nick name view has a width. The listener stays
                // registered until a pass with a positive width, so orientation and the bubble are
                // set up once, against real sizes.
                if (nickNameView.getWidth() > 0) {
                    ContactInfoFragment.setNickNameContainerOrientation(ContactInfoFragment.this, nickNameView,
                            changeAccount);
                    // The flag stops the switch-account bubble from showing again in this fragment
                    // once it has been shown. The isShowing check avoids stacking a second show on
                    // a window that is already visible.
                    if (!ContactInfoFragment.getSwitchAccountBubblePopupWindow(ContactInfoFragment.this).isShowing()
                            && !ContactInfoFragment.isFlag(ContactInfoFragment.this)) {
                        ContactInfoFragment.getTimer(ContactInfoFragment.this).start();
                        ContactInfoFragment.showSwitchAccountPopupWindow(ContactInfoFragment.this, nickNameAttention);
                        ContactInfoFragment.setFlag(ContactInfoFragment.this, true);
                    }
                    // Removed only inside the width check, so passes with zero width keep waiting
                    // for the next layout.
                    nickNameView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        String nickName = mIContactInfoPresenter.getMeetimeNickName();
        // With no nick name, the first Meetime phone number is shown in its place. The size check
        // keeps get(0) from running on an empty list.
        boolean shouldShowPhoneNumber = TextUtils.isEmpty(nickName) && mIContactInfoPresenter.getMeetimePhoneNumbers().size() > 0;
        if (shouldShowPhoneNumber) {
            nickName = HiCallOverSeaHelper.getShowFormatNumber(mContext, mIContactInfoPresenter.getMeetimePhoneNumbers().get(0));
        }
        String nickNameMirror = CommonUtilMethods.getFormatStringForMirror(nickName);
        String nickNameDes = String.format(Locale.ROOT, mContext.getApplicationContext()
                .getResources().getString(R.string.hicontact_detail_current_account), nickNameMirror);
        nickNameView.setText(nickNameDes);

        // The account count is read now, while binding. The click handler uses this value, so
        // accounts added later are not counted until the next bind.
        int accNum = mIContactInfoPresenter.getHiCallDataMap().keySet().size();
        changeAccount.setOnClickListener(v -> {
            onChangeAccountClicked(accNum, v);
        });

        nickNameAttention.setOnClickListener(v -> {
            onNickNameAttentionClicked(nickNameAttention, v);
        });
    }

    private void bindNickNameForSingleAccount(String singleAccountnickName) {
        // getView() below would be null on a fragment that is not valid, so binding stops here.
        if (!isFragmentValid()) {
            return;
        }
        final TextView nickNameView = getView().findViewById(R.id.nick_name_view);
        final ImageView nickNameAttention = getView().findViewById(R.id.nick_name_attention);
        final TextView changeAccount = getView().findViewById(R.id.change_account);
        String nickNameMirror = CommonUtilMethods.getFormatStringForMirror(singleAccountnickName);
        // An empty nick name after mirror formatting hides the whole container, not just the text.
        if (TextUtils.isEmpty(nickNameMirror)) {
            mNickNameContainer.setVisibility(View.GONE);
        } else {
            mNickNameContainer.setVisibility(View.VISIBLE);
            nickNameView.setVisibility(View.VISIBLE);
            nickNameAttention.setVisibility(View.GONE);
            changeAccount.setVisibility(View.GONE);
            String nickNameDes = String.format(Locale.ROOT, mContext.getApplicationContext()
                    .getResources().getString(R.string.hicontact_detail_nick_name), nickNameMirror);
            nickNameView.setText(nickNameDes);
        }

        // A single account has nothing to switch to, so a switch-account bubble left over from a
        // multi-account bind is closed.
        if (mSwitchAccountBubblePopupWindow != null && mSwitchAccountBubblePopupWindow.isShowing()) {
            mSwitchAccountBubblePopupWindow.dismiss();
        }
    }

    private void bindNickNameForStranger(String nickName) {
        bindNickNameForSingleAccount(nickName);
        // Stored for getNameForStrangerNumber, which prefers this nick name over the mark info.
        mStrangerNickName = nickName;
        // The nick name row can appear or disappear, so the header height is recomputed after
        // binding it.
        updateHeaderContainerViewHeight();
    }

    /**
     * Bind the data which contact has no name.
     */
    private void bindNoNameData() {
        final TextView companyTextView = getView().findViewById(R.id.company);
        final TextView titleTextView = getView().findViewById(R.id.profession);
        titleTextView.setVisibility(View.GONE);
        // Unknown-number calls show a fixed label chosen by the telecom presentation: restricted,
        // payphone, or a generic unknown for every other value.
        if (isUnknownNumberCall()) {
            int unknownNumberPresentation = mState.getUnknownNumberCallPresentation();
            String displayName;
            if (unknownNumberPresentation == TelecomManager.PRESENTATION_RESTRICTED) {
                displayName = getString(R.string.private_num);
            } else if (unknownNumberPresentation == TelecomManager.PRESENTATION_PAYPHONE) {
                displayName = getString(R.string.payphone);
            } else {
                displayName = getString(R.string.unknown);
            }
            int maxWH =
                    HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
            ContactDetailDisplayUtils
                    .setNoNameContactDisplayNameInfo(mContext, mNameTextView, displayName,
                            maxWH);
            if (companyTextView != null) {
                // An empty string hides the company view, because an unknown caller has no
                // company.
                ContactDetailDisplayUtils.setDataOrHideIfNone("", companyTextView);
            }
            if (mNameMarginBottomBlankLayout != null) {
                mNameMarginBottomBlankLayout.setVisibility(View.GONE);
            }
        } else {
            Log.info("ContactInfoFragment", "default case");
            setCompanyView(companyTextView);
        }
    }

    /**
     *  no Name 的headerview
     */
    private void bindNoNameHeaderView() {
        // Non-HiContact entries get a default photo keyed by the primary number, because there is
        // no name to derive it from.
        if (!isHiContact()) {
            bindDefaultPhoto(null, mIContactInfoPresenter.getPrimaryNumber(), false, false);
        }
        bindNoNameData();
        MultiShrinkScroller mScroller = this.mScroller;
        if (mScroller != null) {
            mScroller.setTitleName();
        }
    }

    /**
     * 绑定头像背景
     *
     * @param contact contact data
     */
    private void bindPhotoData(Contact contact) {
        if (contact == null) {
            Log.warn("ContactInfoFragment", "[bindPhotoData] contact data is null");
            return;
        }

        mHeaderContainer.setVisibility(View.VISIBLE);

        // Binary photo data means a real picture exists. Otherwise a default photo is drawn from
        // an identifier and a name.
        if (contact.mPhotoBinaryData != null) {
            boolean hasBigPhoto = handlePhotoUri(contact.getPhotoUri());
            Log.info("ContactInfoFragment",
                    "hasPhotoChange = " + hasPhotoChange + "; hasBigPhoto = " + hasBigPhoto);
            // After a photo change, the contact is reloaded only if the big photo is not valid
            // yet. A delay of 0 means it is reloaded at once.
            if (hasPhotoChange) {
                // the big photo is already valid, so the photo is not loaded again
                if (hasBigPhoto) {
                    hasPhotoChange = false;
                } else {
                    mIContactInfoPresenter.loadUriDelay(contact.getLookupUri(), 0);
                }
            }
            if (mScroller != null) {
                mScroller.setExistBigPhoto(true);
            }
            bindExistPhoto(contact);
        } else {
            // A user profile keeps id 0, and a negative contact id binds no default photo at all.
            long contactId = 0;
            if (!contact.isUserProfile()) {
                contactId = contact.getId();
            }
            if (contactId < 0) {
                return;
            }
            boolean showPush = true;
            String displayName = null;
            Intent intent = getLocalIntent();
            String number = null;
            // yellow page: the call log number is used as identifier
            if (contact.isYellowPage() && intent != null) {
                number = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
            } else {
                number = null;
            }
            // A yellow page entry with a call log number uses that number as the photo key and
            // hides the push marker. Every other case keys the photo by the contact id as a
            // string.
            if (!TextUtils.isEmpty(number) && contact.isYellowPage()) {
                showPush = false;
            } else {
                number = String.valueOf(contactId);
            }
            if (isProfile()) {
                displayName = HiSharedPreferencesUtils.getMtNickName(mContext);
            } else {
                displayName = contact.getDisplayName();
            }
            bindDefaultPhoto(displayName, number, contact.isUserProfile(), showPush);
            // Clearing the uri stops bindPhotoViewCaching from starting an async photo load for a
            // contact that has no picture.
            mState.mPhotoUri = null;
        }
    }

    private void bindPhotoViewCaching() {
        if (mState.mPhotoUri != null) {
            // The photo loads off the main thread. The background color below is set at once, so
            // it shows in the meantime.
            AsyncTaskExecutors.createAsyncTaskExecutor().submit(null,
                    new LoadPhotoAsyncTask(this), new Void[0]);
        }
        // A value of 0 means no color is stored, and the current drawable is kept.
        if (mState.mContactsColor != 0) {
            mBigPhoto.setImageDrawable(new ColorDrawable(mState.mContactsColor));
        }
    }

    private void bindStrangerNameAndPhoto() {
        bindNoNameData();
        bindAccountPhoto();
    }

    public static void setFlag(ContactInfoFragment contactInfoFragment, boolean flag) {
        contactInfoFragment.flag = flag;
    }

    private void calBubblePopUpWindowTimes() {
        // The counter is stored after every show so it survives restarts. Without preferences,
        // only the in-memory count grows.
        mShowNickNameTimes++;
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().putInt("key_switch_account_popup_show_times", mShowNickNameTimes).apply();
        }
    }


    /**
     * 删除HeaderView中新版本Heard部分的View，重新绘制
     */
    private void changeCallLogHeaderView() {
        // The call log child fragment is looked up by its tag. When it is absent, the header is
        // left as it is.
        mICallLogDetailView = (CallLogDetailFragment) getChildFragmentManager()
                .findFragmentByTag("Call_log_fragment_tag");
        if (mICallLogDetailView != null) {
            mICallLogDetailView.removeAllHeaderView();
            boolean isShowCallLogInfos = mState.hasCalllogConInfo();
            if (isShowCallLogInfos) {
                mICallLogDetailView.addCallLogHeaderView();
            }
        }
    }
    /**
     * To clear the action if the view is returning from edit view.
     */
    private void clearDialAction() {
        Intent intent = null;
        Activity activity = getActivity();
        if (activity != null) {
            intent = activity.getIntent();
        }
        // Turning DIAL into MAIN keeps the dial action from running again when the view returns
        // from edit.
        if (intent != null && Intent.ACTION_DIAL.equals(intent.getAction())) {
            intent.setAction(Intent.ACTION_MAIN);
        }
    }

    private void closeRingBubblePopUpWindow() {
        if (mRingBubblePopUpWindow != null) {
            mRingBubblePopUpWindow.dismiss();
            // The reference is cleared after dismiss, so the next tip creates a new window.
            mRingBubblePopUpWindow = null;
        }
    }

    private void closeStrangerSaveDialog() {
        if (mStrangerSaveDialog != null && mStrangerSaveDialog.isShowing()) {
            mStrangerSaveDialog.dismiss();
        }
    }

    private void closeSwitchAccountWindow() {
        if (mSwitchAccountBubblePopupWindow != null) {
            mSwitchAccountBubblePopupWindow.dismiss();
        }
    }

    public static void setBackgroundIndex(ContactInfoFragment contactInfoFragment, String backgroundIndex) {
        contactInfoFragment.mBackgroundIndex = backgroundIndex;
    }

    private void dismissMenu() {
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
    }

    public static void setSwitchAccountBubblePopupWindowDismiss(ContactInfoFragment contactInfoFragment,
            boolean isDismiss) {
        contactInfoFragment.mIsSwitchAccountBubblePopupWindowDismiss = isDismiss;
    }

    public static void setRingBubblePopUpWindow(ContactInfoFragment contactInfoFragment,
            BubblePopupWindow ringBubblePopUpWindow) {
        contactInfoFragment.mRingBubblePopUpWindow = ringBubblePopUpWindow;
    }

    public static void bindHeaderViewFor(ContactInfoFragment contactInfoFragment, Contact contact) {
        contactInfoFragment.bindHeaderView(contact);
    }

    /**
     * get discovery bundle
     *
     * @return bundle
     */
    private Bundle getBundleForDiscovery() {
        // Null is returned when there is no presenter; callers must handle a missing bundle.
        if (mIContactInfoPresenter == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString("account_id", mIContactInfoPresenter.getAccountId());
        String displayName;
        // The display name comes from one of three sources in order: the presenter for strangers,
        // the intent for chat strangers, and otherwise the text shown on screen.
        if (isStrangerContact()) {
            displayName = mIContactInfoPresenter.getDisplayNameForNoName();
        } else if (isStrangerContactFromChat()) {
            displayName = getNameForGroupContact();
            // A stranger from chat without a profile is reported as coming from a request.
            bundle.putBoolean("is_stranger_from_request", !isStrangerProfileFromChat());
        } else {
            displayName = mNameTextView.getText().toString();
        }
        bundle.putString("contact_display_name", displayName);

        // background color bundle
        bundle.putString("background_index", mBackgroundIndex);
        bundle.putBoolean("is_avatar_from_cloud", isFromCloud);
        bundle.putBoolean("is_has_big_photo", isHasBigPhoto);
        bundle.putBoolean("is_name_contact", mState.isNoNameContact());
        bundle.putInt("background_color", backgroundColor);

        // profile bundle
        bundle.putBoolean("is_profile", isProfileBundle);
        // Always false here, whatever the kind of contact.
        bundle.putBoolean("is_normal_contact", false);
        bundle.putBoolean("is_black", mIContactInfoPresenter.isBlackContact());
        bundle.putBoolean("has_profile", mHasProfile);
        return bundle;
    }

    private String getGroupName() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return "";
        }
        String nameString = IntentHelper.getStringExtra(intent, "group_name");
        if (TextUtils.isEmpty(nameString)) {
            Log.info("ContactInfoFragment", "Group name is empty");
        }
        return nameString;
    }

    private String getIdentifier(String accountId, boolean isProfile) {
        if (accountId == null) {
            return null;
        }
        // Only non-profile ids are shortened; a profile id is returned whole. A null id gives
        // null.
        if (!isProfile) {
            int length = accountId.length();
            if (length > 3) {
                try {
                    // Keeps the last three characters: the start index is length - 3, so an id of
                    // "123456" becomes "456". Ids of three characters or fewer are returned
                    // unchanged.
                    accountId = accountId.substring(length - 2 - 1);
                } catch (IndexOutOfBoundsException e) {
                    Log.error("ContactInfoFragment", "[bindDefaultPhoto] unknown contact gets error.");
                }
            }
        }
        return accountId;
    }
    private String getIdentifierForNoNameProfile(String str) {
        if (isStrangerProfileFromChat()) {
            String id = mIContactInfoPresenter.getAccountId();
            if (TextUtils.isEmpty(id)) {
                return str;
            }
            int length = id.length();
            if (length > 3) {
                try {
                    // Same three-character tail as getIdentifier, so a non-empty id longer than
                    // three characters becomes its last three characters. An empty id falls back
                    // to the given string.
                    id = id.substring(length - 3);
                } catch (IndexOutOfBoundsException e) {
                    Log.error("ContactInfoFragment", "Error while getting identifier for profile");
                    return str;
                }
            }
            return id;
        } else {
            return str;
        }
    }

    /**
     * In split screen mode the intent is built from the fragment arguments.
     *
     * @return Intent or null
     */
    private Intent getLocalIntent() {
        Intent localIntent = getIntent();
        // In split screen the detail page gets no intent of its own, so an ACTION_VIEW intent is
        // built from the arguments. The uri is set only when one was passed.
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            if (getArguments() == null) {
                return localIntent;
            } else {
                Bundle bundle = getArguments();
                String listToDetailUri = bundle.getString("EXTRA_LIST_TO_DETAIL_URI");
                localIntent = new Intent();
                localIntent.setAction(Intent.ACTION_VIEW);
                if (listToDetailUri != null) {
                    localIntent.setData(Uri.parse(listToDetailUri));
                }
                localIntent.putExtras(bundle);
            }
        }
        return localIntent;
    }

    private String getNameForGroupContact() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return "";
        }
        String nameString = IntentHelper.getStringExtra(intent, "contact_display_name");
        if (TextUtils.isEmpty(nameString)) {
            Log.debug("ContactInfoFragment", "Group contact name is empty");
        }
        return nameString;
    }

    /**
     * Get the name for stranger call in NoName page
     * Now together with unknown number mark.
     *
     * @return The name
     */
    private String getNameForStrangerNumber() {
        Context context = mContext;
        Intent intent = getLocalIntent();
        if (context == null || intent == null) {
            Log.info("ContactInfoFragment", "Context or intent is not valid");
            return "";
        }
        String nameString;
        String markType = IntentHelper.getStringExtra(intent, "mark_type");
        String phoneNumber = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");
        String markInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
        // Priority order: a "w3" mark with its info, then the emergency label, then the stranger
        // nick name, then any other mark info, and finally an empty string.
        if (TextUtils.equals(markType, "w3") && !TextUtils.isEmpty(markInfo)) {
            nameString = markInfo;
        } else if (ContactsUtils.displayEmergencyNumber(context)
                && CommonUtilMethods.isEmergencyNumber(phoneNumber, SimFactoryManager.isDualSim())) {
            nameString = context.getResources().getString(R.string.emergency_number);
        } else if (!TextUtils.isEmpty(mStrangerNickName)) {
            nameString = mStrangerNickName;
        } else if (!TextUtils.isEmpty(markInfo)) {
            nameString = markInfo;
        } else {
            Log.info("ContactInfoFragment", "Name is empty");
            nameString = "";
        }
        return nameString;
    }

    public static String getIdentifierFor(ContactInfoFragment contactInfoFragment, String accountId,
            boolean isProfile) {
        return contactInfoFragment.getIdentifier(accountId, isProfile);
    }

    private void handleAddButtonClick() {
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        // Stops here when the contact cannot be saved; that helper is expected to handle the
        // feedback to the user.
        if (handleUnableSaveContact()) {
            return;
        }
        // Apply type 2, or a stranger from a group, sends a request. Type 1 opens the inbox.
        // Anything else follows the normal add-contact flow.
        if (mState.isStrangerFromGroup()
                || (mState.isStrangerFromRequest() && mApplyType == 2)) {
            strangeGroupSendRequest();
        } else if (mState.isStrangerFromRequest() && mApplyType == 1) {
            strangeGroupInBoxIntent();
        } else {
            normalContactIntent();
        }
    }

    /**
     * Shows the contact story tip bubble over the photo once.
     */
    private void handleContactDetailStoryTip() {
        // The tip is shown only once. The preference is checked again inside the listener, because
        // it may already be marked by the time layout runs.
        if (!ContactStoryUtils.isContactDetailStoryTipShown(getContext()) && isFragmentValid()) {
            mPhotoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (!ContactStoryUtils.isContactDetailStoryTipShown(getContext())) {
                        ContactInfoFragment.setRingBubblePopUpWindow(ContactInfoFragment.this,
                                new BubblePopupWindow(getContext()));
                        ContactInfoFragment.getRingBubblePopupWindow(ContactInfoFragment.this)
                                .showBySelfAdaption(ContactInfoFragment.getPhotoContainer(ContactInfoFragment.this),
                                Gravity.TOP, R.string.guide_tips_contact_story, false);
                        // Marked before the listener is removed, so a later layout pass or a new
                        // fragment does not show the tip again.
                        ContactStoryUtils.markContactDetailStoryTip(getContext());
                        ContactInfoFragment.getPhotoContainer(ContactInfoFragment.this).getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }
}
