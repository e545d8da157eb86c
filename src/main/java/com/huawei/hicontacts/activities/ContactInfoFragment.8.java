package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallLogUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.ContactDetailFragment;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.MeetimeFeatureManager;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.vendor.api.os.BuildApi;
import java.util.Optional;

public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView, View.OnClickListener,
        ContactSaveService.Listener, PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {
    private static final String TAG = "ContactInfoFragment";

    private ContactWithItemViewContainer mContactWithItemViewContainer;

    private ICallLogDetailView mICallLogDetailView;

    private IContactDetailView mIContactDetailView;

    private boolean mIsPostOnStop;

    protected ShareState mState;

    private PagingScrollView mPagingScrollView;

    private Context mContext;

    private RelativeLayout mToolbarLayout;

    private String mBackgroundIndex;

    private String mInviteBody;

    private LinearLayout mNickNameContainer;

    private TextView mQRCodeNickname;

    private int mShowNickNameTimes = 0;

    private boolean mHasPermission = false;

    private BubblePopupWindow mSwitchAccountBubblePopupWindow;

    private boolean mIsHasShareDevice;

    private boolean hasPhotoChange;

    private boolean isHideBackIcon = false;

    private boolean isFragmentInSplitScreen = false;

    private View mDiscoveryEntranceView;

    private MultiShrinkScroller mScroller;

    private boolean mIsBigPhotoRequestFocus;

    private RingView mStoryRing;
    private ImageView mBigPhoto;
    private View mPhotoContainer;

    private View mAddContactLayout;

    private View mReplyRequestLayout;

    public IContactInfoPresenter mIContactInfoPresenter;
    private TextView mNameTextView;

    private SharedPreferences mSharedPreferences;

    private void strangeGroupInBoxIntent() {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);
        // The invite body set on this fragment wins. The request text carried by the launching
        // intent is only a fallback when that body is empty.
        intent.putExtra("request_dmq", TextUtils.isEmpty(mInviteBody)
                ? IntentHelper.getStringExtra(getLocalIntent(), "request_dmq") : mInviteBody);
        intent.putExtra("is_stranger_from_request", true);
        intent.putExtra("where_is_from", 3);
        HiAnalyticsHelper.sendReport(6033,
                MapHelper.getValue(6033), 3);
        startIntent(intent);
    }

    private void strangeGroupSendRequest() {
        String applyId = IntentHelper.getStringExtra(getLocalIntent(),
                "apply_id");
        // With an apply id, the stranger-group intent path is used. Without one, a card request is
        // sent on the thread pool so the UI thread is not blocked.
        if (!TextUtils.isEmpty(applyId)) {
            handlerStrangeGroupIntent(applyId);
        } else {
            ContactsThreadPool.getInstance().execute(() -> {
                mIContactInfoPresenter.sendRcsCardRequest(getLocalIntent());
            });
        }
    }

    private void strangeHasBeenAccepted() {
        LogUtils.info(TAG, "Activity finish when accepted by other party.");
        // No toast is shown once the fragment has been stopped. The activity is still finished if
        // it is active.
        if (mContext != null && !mIsPostOnStop) {
            Toast.makeText(mContext, R.string.stranger_has_been_accepted_by_other_party,
                    Toast.LENGTH_SHORT).show();
        }
        if (ActivityHelper.isActivityActive(getActivity())) {
            getActivity().finish();
        }
    }

    private void syncUpdatedPhoto() {
        if (!isFragmentValid()) {
            return;
        }
        if (isStrangerProfileFromChat()) {
            loadSelfPhotoForStranger();
        } else {
            final String displayName;
            final String phone;
            // Strangers from a group, a request or a recommendation are keyed by account id.
            // No-name contacts are keyed by primary number. Any other contact falls back to empty
            // strings.
            if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()
                    || isStrangerFromRecommendation()) {
                displayName = getNameForGroupContact();
                phone = mIContactInfoPresenter.getAccountId();
            } else if (mState.isNoNameContact()) {
                displayName = mIContactInfoPresenter.getDisplayNameForNoName();
                phone = mIContactInfoPresenter.getPrimaryNumber();
            } else {
                Log.info(TAG, "default case for sync photo");
                displayName = "";
                phone = "";
            }
            loadContactPhotoForStranger(displayName, phone);
        }
    }

    private void updateContactWithItem(boolean hasSendMessage, boolean hasNumber) {
        boolean isOutgoingNumVisible = mContactWithItemViewContainer != null
                && mContactWithItemViewContainer.isOutgoingNumViewVisible();
        if (mICallLogDetailView != null) {
            // Strangers take the shared device state from the call log view.
            final boolean hasSharedDevice = isStrangerContact()
                    ? mICallLogDetailView.isHasSharedDevice() : mIsHasShareDevice;
            // Any of these three sources means extra contact rows sit under the header. The header
            // then takes the "contacts" layout instead of the plain number layout. Example: number
            // present, no outgoing row, no message, no shared device gives refreshHeaderView(true,
            // false, false).
            final boolean isContactsNeedUpdate = isOutgoingNumVisible
                    || hasSendMessage || hasSharedDevice;
            // The HiCall divider needs both a shared device and at least one row to separate. A
            // shared device alone, with no number, no outgoing row and no message, leaves it
            // false.
            final boolean isHicallUpdate = hasSharedDevice
                    && (hasNumber || isOutgoingNumVisible || hasSendMessage);

            mICallLogDetailView.refreshHeaderView(!isContactsNeedUpdate && hasNumber,
                    isContactsNeedUpdate, isHicallUpdate);

            // The divider setters exist only on ContactDetailFragment. With any other view, the
            // header refresh above still happens but the dividers are left unchanged.
            if (mIContactDetailView == null || !(mIContactDetailView instanceof ContactDetailFragment)) {
                return;
            }

            ((ContactDetailFragment) mIContactDetailView).setIsShowPhoneDividerSlender(
                    hasNumber && !isContactsNeedUpdate);
            ((ContactDetailFragment) mIContactDetailView).setIsShowContactDetailDivider(
                    isContactsNeedUpdate);

            // The list is only redrawn when the outgoing-number row is visible, because that row's
            // divider depends on the flags just set.
            if (isOutgoingNumVisible) {
                mIContactDetailView.invalidateViews();
            }
            ((ContactDetailFragment) mIContactDetailView).setIsShowHiCallDetailDividerSlender(
                    isHicallUpdate);
        }
    }

    private void updateHeaderFocusSequenceForHiCar(boolean isShowFavorites) {
        View backImageContainer = ((ViewGroup) getView().findViewById(R.id.backImg_container));
        if (backImageContainer == null) {
            return;
        }
        if (isShowFavorites) {
            backImageContainer.setNextFocusDownId(R.id.video_action_layout);
            backImageContainer.setNextFocusRightId(R.id.video_action_layout);
        } else {
            backImageContainer.setNextFocusDownId(R.id.detail_list);
            backImageContainer.setNextFocusRightId(R.id.detail_list);
        }
    }

    private void updateStoryView(String storyId) {
        if (mStoryRing == null || mBigPhoto == null || mPhotoContainer == null) {
            return;
        }

        if (!MeetimeFeatureManager.isSupportMessageFeature() || TextUtils.isEmpty(storyId)) {
            if (mStoryRing.getVisibility() == View.VISIBLE) {
                removeStoryView();
            }
            return;
        }

        // The sync is requested even when no model is cached yet, so a story that arrives later
        // can reach the UI through the change listener.
        ContactStoryModel contactStoryModel = ContactStoryEventDispatcher
                .getInstance()
                .getContactStoryModelByUserId(storyId);
        handleStorySync(storyId);
        if (contactStoryModel == null) {
            removeStoryView();
            return;
        }

        // The ring is hidden here even though a story exists. The photo is shrunk to the story
        // size and the ring colour is chosen by read status, where 1 means read.
        mStoryRing.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mBigPhoto.getLayoutParams();
        layoutParams.height = getContext().getResources().getDimensionPixelSize(
                R.dimen.contact_big_photo_size_with_story);
        layoutParams.width = getContext().getResources().getDimensionPixelSize(
                R.dimen.contact_big_photo_size_with_story);
        mBigPhoto.setLayoutParams(layoutParams);

        if (contactStoryModel.getReadStatus() == 1) {
            mStoryRing.setRingColor(R.color.st_create_border_read_color);
        } else {
            mStoryRing.setRingColor(R.color.st_create_border_unread_color);
        }
        // Repeated taps are ignored, so the story viewer is launched once per normal click.
        mBigPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(View view) {
                ContactStoryEventDispatcher.launchStoryView(
                        ContactInfoFragment.this.getContext(), contactStoryModel,
                        "2");
            }

            @Override
            public void onDuplicateClick() {

            }
        });
        handleContactDetailStoryTip();
    }

    private void updateStrangerViewVisibility() {
        if (mAddContactLayout == null || mContext == null) {
            return;
        }
        boolean isStranger = mState.isNoNameContact() || mState.isStrangerFromGroup()
                || mState.isStrangerFromRequest();
        // The add-contact bar is hidden for non-strangers, for unknown-number calls and for the
        // user's own number.
        if (!isStranger || isUnknownNumberCall()
                || ContactsUtils.isMyNumberByCallDetails(mContext,
                mIContactInfoPresenter, mState)) {
            mAddContactLayout.setVisibility(View.GONE);
        } else {
            mAddContactLayout.setVisibility(View.VISIBLE);
            if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
                // When the other side has already responded, the add action is triggered
                // automatically instead of waiting for a tap.
                if (mIContactInfoPresenter != null && mIContactInfoPresenter.isResponseReceived()) {
                    handleAddButtonClick();
                }
            }
        }
        // The reply bar depends only on the request origin, and it is updated even when the
        // add-contact bar was hidden above.
        if (mReplyRequestLayout != null) {
            mReplyRequestLayout.setVisibility(mState.isStrangerFromRequest()
                    ? View.VISIBLE : View.GONE);
        }
    }

    public static void forwardSetPhotoBackground(ContactInfoFragment instance,
                                                 boolean hasBigPhoto, Bitmap bitmapData, Uri bitmapPath) {
        instance.setPhotoBackground(hasBigPhoto, bitmapData, bitmapPath);
    }

    public static void forwardShowSwitchAccountPopupWindow(ContactInfoFragment instance, ImageView switchAccountIconView) {
        instance.showSwitchAccountPopupWindow(switchAccountIconView);
    }

    public static void forwardShowBitPhoto(ContactInfoFragment instance, View popupView) {
        instance.showBitPhoto(popupView);
    }

    public static void forwardSetInviteBody(ContactInfoFragment instance, String body) {
        instance.setInviteBody(body);
    }

    public static void forwardSetNickNameContainerOrientation(ContactInfoFragment instance,
                                                              TextView nickNameTextView,
                                                              TextView nickNameViewForPc) {
        instance.setNickNameContainerOrientation(nickNameTextView, nickNameViewForPc);
    }

    public static void forwardStrangeHasBeenAccepted(ContactInfoFragment instance) {
        instance.strangeHasBeenAccepted();
    }

    public static void forwardShowToastNotSupportHicall(ContactInfoFragment instance) {
        instance.showToastNotSupportHicall();
    }

    @Override
    public String getPhotoBackgroundIndexer() { return mBackgroundIndex; }

    @Override
    public ShareState getShareState() { return mState; }

    public void bindHeaderData() { mIContactInfoPresenter.updateHeaderData(); }

    @Override
    public void bindNickName() {
        if (getView() == null || HiCarUtils.isInHiCarScreen(getActivity())
                || getView().findViewById(R.id.nick_name_view) == null) {
            return;
        }
        if (!(getChildFragmentManager().findFragmentByTag(
                "Contact_detail_fragment_tag") instanceof ContactDetailFragment)) {
            return;
        }
        // More than one HiCall account shows the multi-account nickname UI. Exactly one shows that
        // account's nickname. None hides the container and dismisses any switch-account bubble
        // still showing.
        if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() > 1) {
            bindNickNameForMultiAccount();
        } else if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() == 1) {
            bindNickNameForSingleAccount(mIContactInfoPresenter.getMeetimeNickName());
        } else {
            mNickNameContainer.setVisibility(View.GONE);
            if (mSwitchAccountBubblePopupWindow != null && mSwitchAccountBubblePopupWindow
                    .isShowing()) {
                mSwitchAccountBubblePopupWindow.dismiss();
            }
        }

        final String nickName = mIContactInfoPresenter.getMeetimeNickName();
        // The QR-code nickname is updated independently of the account count above.
        if (mQRCodeNickname != null) {
            if (TextUtils.isEmpty(nickName)) {
                mQRCodeNickname.setVisibility(View.GONE);
            } else {
                mQRCodeNickname.setVisibility(View.VISIBLE);
                mQRCodeNickname.setText(nickName);
            }
        }
    }

    @Override
    public void checkAndUpdateDiscoveryVisibility() {
        // True, meaning hide, when the entrance view is missing or when none of the chat-stranger,
        // chat-profile or discovery conditions apply. The && binds tighter than ||.
        updateDiscoveryEntranceVisibility(mDiscoveryEntranceView == null
                || !isStrangerContactFromChat() && !isStrangerProfileFromChat() && !isSupportDiscovery());
    }

    public void initBackView() {
        ImageView backButton = (ImageView) getView().findViewById(R.id.backImg);
        if (backButton == null) {
            return;
        }
        int startMargin;
        // Without a back icon, the toolbar takes the contact left margin so the title does not sit
        // against the edge.
        if (isHideBackIcon) {
            backButton.setVisibility(View.GONE);
            startMargin = (int) mContext.getResources().getDimension(R.dimen.contact_left_margin);
        } else {
            backButton.setVisibility(View.VISIBLE);
            startMargin = 0;
        }
        ViewGroup.MarginLayoutParams layoutParams = null;
        // Margins are applied only when the toolbar sits in a FrameLayout; other parent layouts
        // keep their own params.
        if (mToolbarLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            layoutParams = (FrameLayout.LayoutParams) mToolbarLayout.getLayoutParams();
        }
        if (layoutParams != null) {
            layoutParams.setMargins(startMargin, 0, 0, 0);
            mToolbarLayout.setLayoutParams(layoutParams);
        }
        backButton.setOnClickListener(this);
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            backButton.setFocusable(true);
            View backImageContainer = ((ViewGroup) getView().findViewById(R.id.backImg_container));
            if (backImageContainer == null) {
                return;
            }
            backImageContainer.setFocusable(true);
            backImageContainer.setFocusableInTouchMode(false);
            backImageContainer.setNextFocusDownId(R.id.detail_list);
            backImageContainer.setNextFocusRightId(R.id.detail_list);
            // The container takes the focus in HiCar, so it forwards the center key to the back button.
            backImageContainer.setOnKeyListener((backContainer, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        backButton.setClickable(true);
                        backButton.setPressed(true);
                    }
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        backButton.setClickable(false);
                        backButton.setPressed(false);
                        onClick(backButton);
                    }
                    return true;
                }
                return false;
            });
        }
    }

    @Override
    public void initFragment() {
        TraceLogUtils.beginTrace("ContactInfoFragment_initFragment");
        // A profile also gets the call log fragment, but adds the HiCall fast view. Strangers from
        // a group or a request get the discovery fragment instead of details.
        if (mState.isNoNameContact()) {
            setupCallLogDetailFragment();
        } else if (isProfile()) {
            setupCallLogDetailFragment();
            setHiCallFastViewVisibility(true);
            initProfileCallFastView();
        } else if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            initDiscoveryFragment();
            setHiCallFastViewVisibility(false);
        } else {
            setupDetailAndCallLogFragment();
        }

        // Resets both scrollers to the top once the message queue goes idle, after the child
        // fragments chosen above have been laid out. Returning false removes the handler after
        // this single run.
        Looper.myQueue().addIdleHandler(() -> {
            if (getScroller() != null) {
                getScroller().scrollTo(0, 0);
            }
            if (mPagingScrollView != null) {
                mPagingScrollView.scrollTo(0, 0);
            }
            return false;
        });

        // Wired only after the fragments above have been set up, since the call log view is
        // created there.
        if (mScroller != null && mICallLogDetailView != null) {
            mScroller.setDetailPositionListener(mICallLogDetailView.getDetailPositionListener());
        }
        TraceLogUtils.endTrace("ContactInfoFragment_initFragment");
    }

    @Override
    public MultiShrinkScroller getScroller() { return mScroller; }

    @Override
    public boolean isViewValid() { return isFragmentValid(); }

    @Override
    public void invalidateOptionsMenu() {
        if (isAdded()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        }
    }

    public boolean isStrangerContact() {
        // Without a presenter, the contact is treated as not a stranger.
        if (mIContactInfoPresenter == null) {
            return false;
        }
        return mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.NO_NAME;
    }

    public boolean isUnknownNumberCall() {
        // Without permission, the presenter is never consulted and the contact is never treated as
        // an unknown-number call.
        if (!mHasPermission) {
            return false;
        }
        return mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.UNKNOWN;
    }

    @Override
    public FragmentManager getTheFragmentManager() { return getFragmentManager(); }

    @Override
    public PagingScrollView getPagingScrollView() { return mPagingScrollView; }

    public void collapseHeader() {
        if (mScroller != null) {
            mScroller.collapseHeader();
        }
    }

    public Uri getLookupUri() {
        return mIContactInfoPresenter.getLookupUri();
    }

    @Override
    public void initDetailView(ListView detailView) {
        if (mScroller != null) {
            mScroller.initDetailView(detailView);
        }
    }

    @Override
    public void initCallLogView(ListView callLogView) {
        if (mScroller != null) {
            mScroller.initCallLogView(callLogView);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        TraceLogUtils.beginTrace("ContactInfoFragment_onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        Log.debug(TAG, "contact info fragment onActivityCreated");
        // The presenter and the nickname popup count are only used when permission was granted.
        // The count defaults to 0 when absent.
        if (mHasPermission) {
            mIContactInfoPresenter.onActivityCreated(savedInstanceState, getLocalIntent());
            showQrCodeFromState();
            if (mSharedPreferences != null) {
                mShowNickNameTimes = mSharedPreferences.getInt(
                        "key_switch_account_popup_show_times", 0);
            }
        }
        // Reads multi-window mode once, when the activity is created; an activity that is missing
        // counts as not split. The value is not refreshed here when the window mode changes later.
        isFragmentInSplitScreen = Optional.ofNullable(getActivity())
                .map(activity -> activity.isInMultiWindowMode() ? Boolean.TRUE : Boolean.FALSE)
                .orElse(Boolean.FALSE);
        TraceLogUtils.endTrace("ContactInfoFragment_onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 200 with RESULT_OK finishes the host activity unless it is shown in split mode
        // and in front. This check runs before the permission check, so it applies even without
        // permission.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK &&
                !DisplayShareUtils.isSupportSplitAndInFront(getActivity())) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                Log.info(TAG, "onActivityResult finish");
                HelpUtils.finishActivitySafely(activity);
            }
            return;
        } else if (!mHasPermission) {
            return;
        }
        // Reset before reading the result, so a result without data never keeps the photo-changed
        // flag from an earlier result.
        hasPhotoChange = false;
        if (null != data) {
            hasPhotoChange =
                    IntentHelper.getBooleanExtra(data, "intent_key_has_photo", false);
            Log.info(TAG, "hasPhotoChange = " + hasPhotoChange);
        }
        // Results that are not OK stop here, after the photo flag has been updated but before the
        // presenter or the request-code switch sees them.
        if (resultCode != Activity.RESULT_OK) {
            Log.error(TAG, "onActivityResult result not ok for resultCode:" + resultCode);
            return;
        }
        // The presenter only gets results that carry data, yet the switch below still runs for a
        // null intent.
        if (data != null) {
            mIContactInfoPresenter.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 16:
                mIsBigPhotoRequestFocus = true;
                break;
            case 100:
                updateHeaderView(null, true, true);
                // Number marking only runs when the EMUI SDK level is at least the one that
                // BuildApi reports for EMUI 10.1.
                if (BuildApi.create().getVersionEmuiSdkInt()
                        >= BuildApi.create().getVersionCodesEmui101()) {
                    CallLogUtils.numberMark(data, mContext);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backImg) {
            backPressed();
        } else if (view.getId() == R.id.reply_button) {
            // When a phone number must be bound first, the binding flow is started and the reply
            // is not sent.
            if (CaasUtil.isStartBindPhoneNumber(getContext())) {
                CaasUtil.startBindPhoneNumber(getContext());
                return;
            }
            // The displayed name is written into the launching intent, so the reply entity built
            // from that intent carries it.
            getLocalIntent().putExtra("contact_display_name",
                    mNameTextView.getText().toString());
            mIContactInfoPresenter.doReplyForRequest(
                    NewContactsRepository.getReplyEntity(getLocalIntent()));
        } else {
            Log.info(TAG, "view is not setListener.");
        }
    }

}
