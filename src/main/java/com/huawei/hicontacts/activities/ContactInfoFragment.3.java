package com.huawei.hicontacts.activities;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentTransaction;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.caas.messages.aidl.story.model.ViewStoryByAccountIdEntity;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontactlib.utils.ActivityStartHelper;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.ContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.discovery.ContactDiscoveryEntranceFragment;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.DeepDarkUtil;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.util.AppConfig;
import com.huawei.uikit.hwcommon.drawable.HwFocusedOutlineDrawable;
import com.huawei.uikit.hwcommon.drawable.HwOutlineDrawable;
import java.util.Objects;

public class ContactInfoFragment extends HwBaseFragment
        implements
        IContactInfoView,
        View.OnClickListener,
        ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener  {
    private Context mContext;

    private ImageView mBigPhoto;
    // all container for the contact info fragment.
    protected ViewGroup mContainer;
    // The views for the header fields
    private View mHeaderContainer;
    private View mHeaderContent;
    private View mPhotoContainer;
    private View mNameContainer;
    private LinearLayout mNickNameContainer;
    private View mFastActionContainer;
    private View mHeaderBackground;
    private RelativeLayout mToolbarLayout;
    private RingView mStoryRing;
    private ViewGroup.MarginLayoutParams mHeaderContentLayoutParams;
    private ViewGroup.MarginLayoutParams mPhotoContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mNameContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mFastActionContainerLayoutParams;
    private TextView mNameTextView;
    private ImageView mMenuIcon;
    protected ShareState mState;
    private boolean mIsLandscape = false;

    private View mNameMarginBottomBlankLayout;
    private View mSingleViewContainer;

    private View mHiCallFastActionView;
    private ContactDetailFastActionView mContactDetailChatView;
    private ContactDetailFastActionView mContactDetailVideoView;
    private ContactDetailFastActionView mContactDetailVoiceView;
    private ContactDetailFastActionView mContactDetailSettingView;
    private View mBlankLayout;
    private View mDiscoveryEntranceView;
    private View mContactWithContainerDivider;

    private boolean isContactStorySyncTriggered = false;

    public IContactInfoPresenter mIContactInfoPresenter;
    private boolean isHideBackIcon = false;

    /**
     * Margins are chosen from the largest display class that matches, so the checks must stay in
     * this order, extra huge before huge before large, or a bigger class would be caught by a
     * smaller test.
     */
    private void handleLayoutParamsInMagicWindow() {
        // This assumes initLayoutParams found MarginLayoutParams for all four containers; a
        // missing one leaves its field null and throws here.
        if (CommonUtilMethods.isExtraHugeDisplay()) {
            adjustMarginForExtraHugeDisplay();
        } else if (CommonUtilMethods.isHugeOrMoreDisplay()) {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_header_content_init_margin_top_huge), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_photo_init_margin_top_huge), 0, 0);
            mNameContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_name_margin_top_huge), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m_huge), 0, 0);
            // Larger display classes keep the name on one line; only the default size lets it wrap
            // to two.
            mNameTextView.setMaxLines(1);
        } else if (CommonUtilMethods.isLargeOrMoreDisplay()) {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_header_content_init_margin_top_large), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_photo_init_margin_top_large), 0, 0);
            mNameContainerLayoutParams.setMargins(0, (int) getResources()
                    .getDimension(R.dimen.contact_detail_name_margin_top_large), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m_large), 0, 0);
            mNameTextView.setMaxLines(1);
        } else {
            mHeaderContentLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_header_content_init_margin_top), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top), 0, 0);
            mNameContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top), 0, 0);
            mFastActionContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.margin_m), 0, 0);
                mNameTextView.setMaxLines(2);
        }
    }

    private boolean handlePhotoUri(String photoUri) {
        if (photoUri != null) {
            Uri uri = Uri.parse(photoUri);
            if (uri != null) {
                // The photo counts as coming from another path whenever the URI's last segment is
                // anything other than "photo"; a URI ending in "photo" yields false.
                boolean isFromLasrPath = !"photo"
                        .equals(uri.getLastPathSegment());
                // The state keeps the raw string, not the parsed Uri, and it is stored only when
                // parsing gave a non-null Uri; a null photoUri leaves the previous value
                // untouched.
                mState.mPhotoUri = photoUri;
                return isFromLasrPath;
            }
        }
        return false;
   }

    private void handleStorySync(String accountId) {
        // The story query runs at most once per fragment instance, because the flag is never
        // cleared in this class; later calls with another accountId are ignored.
        if (isContactStorySyncTriggered) {
            return;
        }

        // The flag is set before the asynchronous request so a re-entrant call during the request
        // cannot send a second query.
        isContactStorySyncTriggered = true;

        ViewStoryByAccountIdEntity viewStoryEntity = new ViewStoryByAccountIdEntity();
        viewStoryEntity.setQueryAccountId(accountId);
        viewStoryEntity.setDeviceType(2);
        viewStoryEntity.setResponseType(1);

        // The callback carries both this fragment and the accountId, so the response can be
        // matched to the account that was asked for.
        HwStoryManager.viewStoryByAccountId(viewStoryEntity,
                new ContactInfoPresenter.StrangerStoryResponseCallback(this, accountId));
    }

    private boolean handleUnableSaveContact() {
        // Only strangers who came from a group or a request can hit the unable-to-save path; every
        // other contact returns false and falls through to normal saving.
        if (!(mState.isStrangerFromGroup() || mState.isStrangerFromRequest())) {
            return false;
        }

        boolean isFriendContact = mIContactInfoPresenter.isFriendContact();
        // A friend contact without a primary number cannot be saved, so the stranger save dialog
        // is closed before the error dialog is shown, keeping the two from stacking.
        if (isFriendContact && TextUtils.isEmpty(mIContactInfoPresenter.getPrimaryNumber())) {
            closeStrangerSaveDialog();
            showUnableToSaveDialog();
            return true;
        }

        return false;
    }

    /**
     * Builds the intent for a stranger met in a group, marked as not a normal contact, and reports
     * the event before starting it.
     */
    private void handlerStrangeGroupIntent(String applyId) {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);

        intent.putExtra("is_friend_contact", mIContactInfoPresenter.isFriendContact());
        // The phone number extra is added only for friend contacts, so receivers must allow it to
        // be absent.
        if (mIContactInfoPresenter.isFriendContact()) {
            intent.putExtra("phone_number", mIContactInfoPresenter.getPrimaryNumber());
        }

        intent.putExtra("from_recommendation",
                isStrangerFromRecommendation());
        intent.putExtra("contact_display_name", getNameForGroupContact());
        intent.putExtra("group_name", getGroupName());
        intent.putExtra("where_is_from", 2);
        intent.putExtra("apply_id", applyId);
        intent.putExtra("nick_name_in_group",
                IntentHelper.getStringExtra(getLocalIntent(), "nick_name_in_group"));

        // The event id and the key looked up in MapHelper must stay the same value so the report
        // is labelled correctly.
        HiAnalyticsHelper.sendReport(6033,
                MapHelper.getValue(6033),
                2);
        startIntent(intent);
    }

    /**
     * Expects grantResult to be at least as long as the permission array, index for index; a
     * shorter array throws.
     */
    private boolean hasPermission(String[] mPermissions, int[] grantResult) {
        for (int i = 0; i < mPermissions.length; i++) {
            // On the first denied permission a request screen is launched for the whole array and
            // false is returned, so the remaining results are never checked.
            if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                Intent requestIntent = RequestPermissionsActivityBase
                        .createRequestPermissionIntent(mPermissions, getContext().getPackageName());
                ActivityStartHelper.startActivity(getContext(), requestIntent,
                        "ContactInfoFragment#hasPermission ActivityNotFoundException");
                return false;
            }
        }
        return true;
    }

    private View inflateView() {
        // In-car screens get a separate layout; outside them the standard detail layout is used.
        int layoutId = !HiCarUtils.isInHiCarScreen(getActivity())
                ? R.layout.contact_detail_anim
                : R.layout.hicar_contact_detail_anim;
        // The view comes from a layout cache keyed with the back-icon flag, so the flag must be
        // set before this call to get the matching variant.
        return ContactDetailLayoutCache.getCachedDetailsView(mContext, layoutId, isHideBackIcon);
    }

    private void initActionViewForHiCar(ContactDetailFastActionView actionView,
                                        int upViewId, int downViewId, int leftViewId, int rightViewId) {
        if (actionView == null) {
            return;
        }

        // Focus rules for in-car key navigation: the icon image takes focus, not the wrapper, and
        // focus is never taken by touch.
        actionView.setFocusableInTouchMode(false);
        actionView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        actionView.setBackgroundColor(mContext.getColor(R.color.emui_transparent));
        // Clipping is turned off on the wrapper and its inner layout so the focus outline drawn
        // around the icon is not cut off at the edges.
        actionView.setClipToPadding(false);
        actionView.setClipChildren(false);

        ImageView actionImg = actionView.findViewById(R.id.action_img);
        if (actionImg != null) {
            actionImg.setFocusable(true);
            actionImg.setFocusableInTouchMode(false);
            actionImg.setBackgroundResource(R.drawable.hicar_contact_detail_action_icon_selector);
            ViewGroup.LayoutParams layoutParams = actionImg.getLayoutParams();
            HwOutlineDrawable drawable = new HwFocusedOutlineDrawable(mContext, null, actionImg, actionImg, true);
            // A radius of half the width gives a round outline, for example 24 for a 48-pixel
            // icon; this relies on an exact width, because a width of MATCH_PARENT or WRAP_CONTENT
            // is negative.
            drawable.setOutlineRadius(layoutParams.width / 2.0f);
            drawable.setOutlineColor(mContext.getColor(R.color.hicar_focus_stroke_color));
            actionImg.setForeground(drawable);
            actionImg.setNextFocusUpId(upViewId);
            actionImg.setNextFocusDownId(downViewId);
            actionImg.setNextFocusLeftId(leftViewId);
            actionImg.setNextFocusRightId(rightViewId);
            actionImg.setOnKeyListener((v, keyCode, event) -> onHiCarActionKey(actionView, v, keyCode, event));
        }

        ViewGroup actionLayout = actionView.findViewById(R.id.action_layout);
        if (actionLayout != null) {
            actionLayout.setClipToPadding(false);
            actionLayout.setClipChildren(false);
        }
    }

    private void initActionViewsForHiCar() {
        // The explicit focus targets link video and voice to each other horizontally and send
        // down-key presses to the detail list.
        initActionViewForHiCar(
                mContactDetailVideoView,
                R.id.backImg_container, R.id.detail_list, R.id.backImg_container, R.id.voice_action_layout);
        initActionViewForHiCar(
                mContactDetailVoiceView,
                R.id.backImg_container, R.id.detail_list, R.id.video_action_layout, R.id.detail_list);
    }

    private void initContactDetailLayoutMargin() {
        // The content is moved below the status bar plus the minimum split header height, and only
        // on a tablet in landscape.
        boolean needSetMargin = Constants.IS_TABLET && mIsLandscape;
        if (needSetMargin) {
            FrameLayout frameLayout = getView().findViewById(R.id.detail_content_container);
            ViewGroup.LayoutParams vgParams = frameLayout.getLayoutParams();
            if (vgParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) vgParams;
                int statusHeight = CommonNotchMethods.getStatusBarHeight(mContext);
                mp.setMargins(0, statusHeight + getResources()
                        .getDimensionPixelSize(R.dimen.detail_header_min_split_height), 0, 0);
                frameLayout.setLayoutParams(mp);
            }
        }
    }

    private void initContactDetailListBackground() {
        View view = getView().findViewById(R.id.detail_content_container);
        if (view != null) {
            Drawable background = getResources().getDrawable(
                    R.drawable.contact_detail_list_background, mContext.getTheme());
            // Online themes keep their own background; only the built-in theme gets the background
            // tint.
            if (background != null && !CommonUtilMethods.isOnlineTheme(getResources())) {
                background.setTint(getResources().getColor(R.color.emui_color_bg, mContext.getTheme()));
            }
            view.setBackground(background);
        }
    }

    private void initContainer() {
        mContainer = (ViewGroup) getView().findViewById(R.id.container);
        mToolbarLayout = (RelativeLayout) getView().findViewById(R.id.topbar);
        mSingleViewContainer = (View) getView().findViewById(R.id.call_log_detail_container);
        mStoryRing = getView().findViewById(R.id.contact_story_boarder_imageview);
        mBigPhoto = getView().findViewById(R.id.big_photo);
        mHeaderContainer = (View) getView().findViewById(R.id.detail_header_container);
        mNameContainer = (View) getView().findViewById(R.id.name_container);
        mNickNameContainer = (LinearLayout) getView().findViewById(R.id.nick_name_container);

        mNameTextView = (TextView) getView().findViewById(R.id.name);
        mNameMarginBottomBlankLayout = (View) getView().findViewById(R.id.blank_name_margin);
        mContactWithContainerDivider = (View) getView().findViewById(R.id.contact_with_container_divider);

        // The header parts are looked up inside the header container, so that container must exist
        // in the inflated layout.
        mHeaderContent = (View) mHeaderContainer.findViewById(R.id.header_content_container);
        mPhotoContainer = (View) mHeaderContainer.findViewById(R.id.photo_container);
        mFastActionContainer = (View) mHeaderContainer.findViewById(R.id.fast_action_container);
        mHeaderBackground = (View) mHeaderContainer.findViewById(R.id.background);
        // The order matters: the header height is reset and the stranger views are set up before
        // the photo, name width and header background are applied.
        resetHeaderContainerHeight();
        initStrangerContactViews();
        setPhotoBackground(false, null, null);
        bindPhotoViewCaching();
        setNameContainerWidth();
        initHeaderBackground();
    }

    private void initDiscoveryFragment() {
        // The discovery entrance is shown only for contacts in this app with both message and
        // story features enabled, and never on an in-car screen; in every other case it is hidden.
        if (isHiContact() && AppConfig.getInstance().isSupportMessageFeature()
            && !HiCarUtils.isInHiCarScreen(getActivity())
            && AppConfig.getInstance().isSupportStoryFeature()) {
            mDiscoveryEntranceView = getView().findViewById(R.id.fragment_discovery_entrance);
            updateDiscoveryEntranceVisibility(false);

            // The lookup by tag stops a second fragment being added when the view is rebuilt and
            // the child fragment was already restored.
            if (getChildFragmentManager().findFragmentByTag("DiscoveryEntranceFragment") == null) {
                ContactDiscoveryEntranceFragment discoveryFragment =
                        ContactDiscoveryEntranceFragment.newInstance(getBundleForDiscovery());
                setFragmentArguments(mContext, discoveryFragment);

                // Old child views are cleared before the replace so no stale content stays under
                // the new fragment.
                if (mDiscoveryEntranceView instanceof LinearLayout) {
                    ((LinearLayout) mDiscoveryEntranceView).removeAllViews();
                }

                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment_discovery_entrance,
                        discoveryFragment, "DiscoveryEntranceFragment");
                // Allowing state loss lets the commit go ahead even after state has been saved, at
                // the cost of losing this transaction on restore.
                transaction.commitAllowingStateLoss();

                // The callback is posted so it runs after the asynchronous commit has been handled
                // on the main thread.
                mDiscoveryEntranceView.post(() -> onDiscoveryFragmentCommitted());
            }
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    private void initFastActionView() {
        mHiCallFastActionView = (View) getView().findViewById(R.id.fast_action_container);
        mContactDetailChatView = getView().findViewById(R.id.chat_action_layout);
        mContactDetailVideoView = getView().findViewById(R.id.video_action_layout);
        mContactDetailVoiceView = getView().findViewById(R.id.voice_action_layout);
        mContactDetailSettingView = getView().findViewById(R.id.setting_action_layout);
        mBlankLayout = (View) getView().findViewById(R.id.blank_layout);

        initHiCallFastView();
    }

    private void initHeaderBackground() {
        // In a deep dark theme the header gets an opaque color; otherwise it is fully transparent.
        if (mHeaderBackground == null) {
            return;
        }
        if (DeepDarkUtil.isDeepDarkTheme()) {
            mHeaderBackground.setBackgroundColor(Objects.requireNonNull(getActivity())
                    .getColor(R.color.color_detail_header_bg));
        } else {
            mHeaderBackground.setBackgroundColor(0x00000000);
        }
    }

    private void initHiCallFastView() {
        if (mContactDetailChatView != null) {
            mContactDetailChatView.setImageSrc(R.drawable.ic_public_sms);
            mContactDetailChatView.setActionText(getString(R.string.contacts_detail_meetime_chat_action));
        }

        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setImageSrc(R.drawable.contacts_hicall_video);
            mContactDetailVideoView.setActionText(getString(R.string.contacts_detail_meetime_video_action));
            mContactDetailVideoView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    // Clicks within 1000 ms of the previous one are dropped on top of the
                    // duplicate-click filter, so one tap never starts two calls.
                    if (AppUtils.isFastClick(1000)) {
                        return;
                    }
                    // true asks for a video call; the voice button below passes false.
                    mIContactInfoPresenter.startHiCall(true);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }

        if (mContactDetailVoiceView != null) {
            mContactDetailVoiceView.setImageSrc(R.drawable.contacts_hicall_voice);
            mContactDetailVoiceView.setActionText(getString(R.string.contacts_detail_meetime_voice_action));
            mContactDetailVoiceView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (AppUtils.isFastClick(1000)) {
                        return;
                    }
                    mIContactInfoPresenter.startHiCall(false);
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        }

        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            initActionViewsForHiCar();
        }
    }

    private void initLayoutParams() {
        // Each field is set only when its view exists and uses margin params; otherwise it keeps
        // its earlier value, which may be null.
        ViewGroup.LayoutParams headerContentLayoutParams = mHeaderContent != null
                ? mHeaderContent.getLayoutParams() : null;
        if (headerContentLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mHeaderContentLayoutParams = (ViewGroup.MarginLayoutParams) headerContentLayoutParams;
        }

        ViewGroup.LayoutParams photoContainerLayoutParams = mPhotoContainer != null
                ? mPhotoContainer.getLayoutParams() : null;
        if (photoContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mPhotoContainerLayoutParams = (ViewGroup.MarginLayoutParams) photoContainerLayoutParams;
        }

        ViewGroup.LayoutParams nameContainerLayoutParams = mNameContainer != null
                ? mNameContainer.getLayoutParams() : null;
        if (nameContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mNameContainerLayoutParams = (ViewGroup.MarginLayoutParams) nameContainerLayoutParams;
        }

        ViewGroup.LayoutParams fastActionContainerLayoutParams = mFastActionContainer != null
                ? mFastActionContainer.getLayoutParams() : null;
        if (fastActionContainerLayoutParams instanceof ViewGroup.MarginLayoutParams) {
            mFastActionContainerLayoutParams = (ViewGroup.MarginLayoutParams) fastActionContainerLayoutParams;
        }
    }

    private void initMenuIcon() {
        mMenuIcon = (ImageView) getView().findViewById(R.id.btn_menu_icon);
        if (mMenuIcon == null) {
            return;
        }

        // An unknown-number call hides the menu but keeps its space, and returns before any click
        // listener is attached.
        if (isUnknownNumberCall()) {
            mMenuIcon.setVisibility(View.INVISIBLE);
            return;
        }

        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            // Profiles and strangers from chat drop the menu from the layout completely, while
            // in-car screens only make it invisible.
            mMenuIcon.setVisibility((isProfile() || isStrangerContactFromChat()) ? View.GONE : View.VISIBLE);
        } else {
            mMenuIcon.setVisibility(View.INVISIBLE);
        }

        // The wifi-only adjustment runs after the visibility above and can override it.
        setMenuVisiableInWifiOnlyDevice();

        mMenuIcon.setOnClickListener(v -> onMenuIconClick(v));
    }

    public static String resolveIdentifierForNoNameProfile(ContactInfoFragment fragment, String phoneNum) {
        return fragment.getIdentifierForNoNameProfile(phoneNum);
    }
}
