package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.AppSplitScreenUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.stranger.model.ApplyConfigInfo;
import com.huawei.hicontacts.utils.ColorPickerUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.LocalReceiver;
import com.huawei.hicontacts.utils.MdmUtils;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.uikit.hwbutton.widget.HwButton;
import java.util.ArrayList;

/*
 * Fragment that shows a contact's details: the header with photo and name,
 * the fast actions, the QR code and the menu.
 */
public class ContactInfoFragment extends HwBaseFragment
        implements IContactInfoView, View.OnClickListener, ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener, ContactStoryEventDispatcher.ContactStoryChangedListener {
    /**
     * Apply types: 0 means not yet known, 1 means an apply made by another account, and 2 means an
     * apply matching the stored account.
     */
    private static final int APPLY_TYPE_INIT = 0;
    private static final int APPLY_TYPE_MY_APPLY = 2;
    private static final int APPLY_TYPE_OTHER_APPLY = 1;
    private static final int BELOW_SCOPE = 3;
    private static final float FONT_SCALE_MAX_PORTRAIT = 1.75f;
    private static final int HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE = 0;
    private static final int MAX_PINCH_FINGER_COUNT = 2;
    private static final float PROFILE_QRCODE_SMALL_PER_DISPLAY_RATE = 3.325f;
    private static final String QRCODE_DIALOG_BITMAP = "qrcode_bitmap";
    private static final String QRCODE_DIALOG_BITMAP_WINDOW_MORE = "isInMultiWindowMode";
    private static final String QRCODE_DIALOG_SHOW = "show_qrcode_dialog";
    private static final String TAG = "ContactInfoFragment";
    private Context mContext;
    private HwButton mAddButton;
    private ImageView mBigPhoto;
    private View mFastActionContainer;
    private ViewGroup.MarginLayoutParams mFastActionContainerLayoutParams;
    private View mHeaderContainer;
    private View mHeaderContent;
    private ViewGroup.MarginLayoutParams mHeaderContentLayoutParams;

    public IContactInfoPresenter mIContactInfoPresenter;

    private ImageView mMenuIcon;
    private TextView mMsgTextView;
    private View mNameContainer;
    private ViewGroup.MarginLayoutParams mNameContainerLayoutParams;
    private View mNameMarginBottomBlankLayout;
    private TextView mNameTextView;
    private View mPhotoContainer;
    private ViewGroup.MarginLayoutParams mPhotoContainerLayoutParams;
    private ImageView mQRCodeImage;
    private Bitmap mQrCodeBitmap;
    private RingView mStoryRing;

    private AlertDialog mQrCodeDialog = null;
    private boolean mIsLandscape = false;

    private boolean isProfileBundle;

    private String mInviteBody;
    private int mItemId;
    private String mBackgroundIndex;
    private ContactDetailShieldDialog mContactDetailShieldDialog;
    private int backgroundColor;

    private int mApplyType = APPLY_TYPE_INIT;
    private LocalReceiver mLocalReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;

    private void refreshFastActionView() {
        if (mFastActionContainer == null) {
            Log.error(TAG, "refreshFastActionView: mFastActionContainer is null");
            return;
        }
        if (!(mFastActionContainer instanceof ViewGroup)) {
            Log.error(TAG, "refreshFastActionView: mFastActionContainer instanceof not ViewGroup");
            return;
        }
        ViewGroup fastActionContainer = (ViewGroup) mFastActionContainer;
        for (int i = 0; i < fastActionContainer.getChildCount(); ++i) {
            View child = fastActionContainer.getChildAt(i);
            if (!(child instanceof ContactDetailFastActionView)) {
                // Stops at the first child that is not a ContactDetailFastActionView, so any fast
                // action views placed after another kind of child are not resized.
                break;
            }
            ((ContactDetailFastActionView) child).updateFastActionLayoutWidth(getActivity());
        }
    }

    private void refreshReplyMessage(String msg) {
        if (mMsgTextView == null || TextUtils.isEmpty(msg)) {
            return;
        }
        mMsgTextView.setText(msg);
        // The message text changes the header's content height, so the container height is
        // recomputed right after setting it.
        updateHeaderContainerViewHeight();
        // Posted so that afterReplyMessageSet runs after the new text has gone through a layout
        // pass and its measured size is known.
        mMsgTextView.post(() -> afterReplyMessageSet());
    }

    private void registerLocalReceiver() {
        mLocalReceiver = new LocalReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.huawei.hicontacts.activities.updateheader");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, filter);
    }

    private void removeStoryView() {
        mStoryRing.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutParams = mBigPhoto.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mBigPhoto.setLayoutParams(layoutParams);
        closeRingBubblePopUpWindow();
    }

    private void resetAddButtonMinWidth() {
        if (mAddButton == null) {
            return;
        }
        boolean isInSplitScreen = DisplayShareUtils.isSupportSplitAndInFront(getActivity());
        LogUtils.info(TAG, "resetAddButtonMinWidth: isInSplitScreen " + isInSplitScreen);

        ColumnSystemApi columnSystemApi = ColumnSystemApi.create();
        int columnSystemType = columnSystemApi.getTotalColumnCount(mContext);
        LogUtils.info(TAG, "resetAddButtonMinWidth: totalColumnCount " + columnSystemType);

        int minWidth;
        // Picks the add button's minimum width from the column grid. Here BELOW_SCOPE,
        // MAX_PINCH_FINGER_COUNT and APPLY_TYPE_OTHER_APPLY serve only as the numbers 3, 2 and 1.
        if (columnSystemType >= 8) {
            // With exactly 8 columns, the width comes from getColumnWidth with 3. In split screen
            // it becomes getColumnWidth with 2 plus two gutters, for example 100 + 2 * 24 = 148.
            if (columnSystemType == 8) {
                minWidth = columnSystemApi.getColumnWidth(mContext, BELOW_SCOPE);
                if (isInSplitScreen) {
                    int column1 = columnSystemApi.getColumnWidth(mContext, MAX_PINCH_FINGER_COUNT);
                    int gutterWidth = columnSystemApi.getGutterWidth(mContext);
                    minWidth = column1 + gutterWidth * MAX_PINCH_FINGER_COUNT;
                }
            } else {
                // With more than 8 columns, the count passed is 1 + 3 = 4. In split screen it
                // becomes getColumnWidth with 3 minus one gutter.
                minWidth = columnSystemApi.getColumnWidth(mContext, APPLY_TYPE_OTHER_APPLY + BELOW_SCOPE);
                if (isInSplitScreen) {
                    int column3 = columnSystemApi.getColumnWidth(mContext, BELOW_SCOPE);
                    int gutterWidth = columnSystemApi.getGutterWidth(mContext);
                    minWidth = column3 - gutterWidth;
                }
            }
        } else {
            // With fewer than 8 columns, split screen or not, the width is getColumnWidth with 2
            // plus two gutters.
            int column2 = columnSystemApi.getColumnWidth(mContext, MAX_PINCH_FINGER_COUNT);
            int gutterWidth = columnSystemApi.getGutterWidth(mContext);
            minWidth = column2 + gutterWidth * MAX_PINCH_FINGER_COUNT;
        }
        mAddButton.setMinimumWidth(minWidth);
    }

    private void resetContainersLayoutParams() {
        if (mHeaderContentLayoutParams != null) {
            // HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE is 0, so only the top margin of each
            // container is set here and the other sides are cleared.
            mHeaderContentLayoutParams.setMargins(0,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mPhotoContainerLayoutParams != null) {
            mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mNameContainerLayoutParams != null) {
            mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mFastActionContainerLayoutParams != null) {
            mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(R.dimen.margin_m),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
        }
        if (mNameTextView != null) {
            mNameTextView.setMaxLines(2);
        }
    }

    private void resetHeaderContainerHeight() {
        // Fills the four layout params fields. The portrait branch below uses them without null
        // checks, so it relies on this call having set them.
        initLayoutParams();
        // Tablets never count as landscape here. On other devices it is landscape when the screen
        // is not fully expanded or mIsLandscape is set.
        boolean isLandscape = !Constants.IS_TABLET &&
                (!DisplayShareUtils.isFullExpandState() || mIsLandscape);
        if (DisplayShareUtils.isNeedSplitScreen(mContext)) {
            handleLayoutParamsInMagicWindow();
        } else if (!DisplayShareUtils.isNeedSplitScreen(mContext) && !isLandscape
                && !CommonUtilMethods.isInPadPcMode(mContext)) {
            mHeaderContentLayoutParams.setMargins(0,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_pad_Portrait),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                (int) getResources().getDimension(
                    R.dimen.contact_detail_photo_init_margin_top_pad_Portrait),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.margin_m),
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
            mNameTextView.setMaxLines(2);
            // Runs after the portrait pad values have been set and overwrites them with the
            // regular initial margins. The later setMargins call wins, so this block must stay
            // after the pad block.
            if (AppSplitScreenUtils.isFreedomWindowMode(this)) {
                mHeaderContentLayoutParams.setMargins(0,
                    (int) getResources().getDimension(
                        R.dimen.contact_detail_header_content_init_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mPhotoContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(
                        R.dimen.contact_detail_photo_init_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mNameContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.contact_detail_name_margin_top),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mFastActionContainerLayoutParams.setMargins(HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    (int) getResources().getDimension(R.dimen.margin_m),
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE,
                    HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE);
                mNameTextView.setMaxLines(2);
            }
        } else if (DisplayShareUtils.isTripleFoldDevice()) {
            resetContainersLayoutParams();
        } else {
            Log.info(TAG, "resetHeaderContainerHeight do nothing");
        }
        // Reapplied in every branch, including the one that changes nothing, so the views always
        // hold the current params before the header height is updated.
        mPhotoContainer.setLayoutParams(mPhotoContainerLayoutParams);
        mHeaderContent.setLayoutParams(mHeaderContentLayoutParams);
        mNameContainer.setLayoutParams(mNameContainerLayoutParams);
        mFastActionContainer.setLayoutParams(mFastActionContainerLayoutParams);
        updateHeaderContainerViewHeight();
    }

    private void resetQrcodeHeight() {
        if (mQRCodeImage == null) {
            return;
        }
        ViewGroup.LayoutParams lp = mQRCodeImage.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(lp);
        } else {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) lp;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        int width;
        int margin;
        if (CommonUtilMethods.isInMagicWindow(mContext)) {
            Configuration configuration = getResources().getConfiguration();
            DisplayMetrics normalDipSize = getResources().getDisplayMetrics();
            // In a magic window, a font scale of 1.75 or more, or a density of 3.325 or less,
            // selects the larger double QR size. Otherwise the small size is used.
            if (configuration.fontScale >= FONT_SCALE_MAX_PORTRAIT
                || normalDipSize.density <= PROFILE_QRCODE_SMALL_PER_DISPLAY_RATE) {
                width = getResources()
                        .getDimensionPixelSize(R.dimen.profile_simple_qrcode_double);
            } else {
                width = getResources()
                        .getDimensionPixelSize(R.dimen.profile_simple_qrcode_small);
            }
            margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_margin);
        } else if (activity.isInMultiWindowMode()) {
            width = getResources()
                    .getDimensionPixelSize(R.dimen.profile_simple_qrcode_double);
            // Multi-window mode uses no margin around the QR code.
            margin = HEADER_CONTENT_INIT_MARGIN_TOP_LANDSCAPE;
        } else {
            width = getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_width2);
            margin = mContext.getResources()
                    .getDimensionPixelSize(R.dimen.contact_detail_qrcode_margin);
        }
        marginLayoutParams.setMargins(margin, margin, margin, margin);
        // Width and height are set to the same value, so the QR image is always square.
        lp.width = width;
        lp.height = width;
        mQRCodeImage.setLayoutParams(lp);
    }

    private void restoreShieldDialog() {
        // After the fragment is recreated, a shield dialog that was showing survives in the
        // fragment manager. It is reattached to this fragment, and mItemId is set to the blacklist
        // menu id so its result is handled as that menu action.
        Fragment fragment = getParentFragmentManager()
                .findFragmentByTag("ContactDetailShieldDialog");
        if (!(fragment instanceof ContactDetailShieldDialog)) {
            return;
        }
        mContactDetailShieldDialog = (ContactDetailShieldDialog) fragment;
        if (mContactDetailShieldDialog.getShowsDialog()) {
            mContactDetailShieldDialog.setFragment(this);
            mItemId = R.id.menu_detail_add_to_blacklist;
        }
    }

    /**
     * Static entry point that lets code outside this instance set the avatar through the private
     * method.
     */
    public static void applyAvatarImage(ContactInfoFragment contactInfoFragment, ImageView imageView, byte[] photoBytes) {
        contactInfoFragment.setAvatarImage(imageView, photoBytes);
    }

    private void saveQrCodeState(Bundle outState) {
        // The showing flag is always saved. The bitmap and multi-window flag are saved only when
        // the dialog is showing and a bitmap exists.
        boolean isQrCodeDialogShow = mQrCodeDialog != null && mQrCodeDialog.isShowing();
        outState.putBoolean(QRCODE_DIALOG_SHOW, isQrCodeDialogShow);
        if (isQrCodeDialogShow && mQrCodeBitmap != null) {
            // Saves a copy reduced to a quarter of each side to keep the saved state small. For
            // example, 800x800 becomes 200x200, which is 1/16 of the pixels.
            Bitmap currentBitmap = ContactsUtils
                    .compressBitmap(mQrCodeBitmap, mQrCodeBitmap.getWidth() / 4,
                    mQrCodeBitmap.getHeight() / 4);
            outState.putParcelable(QRCODE_DIALOG_BITMAP, currentBitmap);
            outState.putBoolean(QRCODE_DIALOG_BITMAP_WINDOW_MORE,
                    getActivity().isInMultiWindowMode());
        }
    }

    private void setApplyType(int applyType) {
        mApplyType = applyType;
        // A value of 0 or less means the caller did not know the type, so it is derived from the
        // JSON in the intent extra. If either parse returns null, the passed value is kept.
        if (applyType <= 0) {
            String str = IntentHelper.getStringExtra(getLocalIntent(), "request_dmq");
            NotifyPhoneNumberReq req = GsonUtils.parseObject(str, NotifyPhoneNumberReq.class);
            if (req != null) {
                String config = req.getExtInfo().getApplyConfigInfo();
                ApplyConfigInfo applyConfigInfo = GsonUtils.parseObject(config, ApplyConfigInfo.class);
                if (applyConfigInfo != null) {
                    String hmsInfo = SharedPreferencesUtils.getHmsInfo(mContext);
                    // The type is 2 when the stored account matches the account in the apply
                    // config, and 1 for any other account.
                    mApplyType = hmsInfo.equals(applyConfigInfo.getApplyAccountId())
                            ? APPLY_TYPE_MY_APPLY : APPLY_TYPE_OTHER_APPLY;
                }
            }
        }
    }

    private void setAvatarImage(ImageView bigPhoto, byte[] photoBytes) {
        Log.info(TAG, "set avatar");
        Activity activity = getActivity();
        // Glide.with throws for a destroyed activity, so loading is skipped when the activity is
        // gone. Tying the request to the activity also ends it with the activity's lifecycle.
        if (activity == null || activity.isDestroyed()) {
            Log.warn(TAG, "setAvatarImage Activity isDestroyed");
            return;
        }
        Glide.with(activity)
            .load(photoBytes)
            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
            .into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource,
                                            @Nullable Transition<? super Drawable> transition) {
                    if (bigPhoto != null) {
                        bigPhoto.setImageDrawable(resource);
                    }
                }
            });
    }

    private void setBackgroundForChatStrange(boolean isChatStrange, Bitmap avatarBitmap) {
        // For a stranger from chat, the header color is derived from the avatar bitmap and kept in
        // backgroundColor. Otherwise the background is picked by an index built from the account
        // id, and the user's own profile uses a fixed background.
        if (isChatStrange) {
            backgroundColor = ColorPickerUtil.getHslColor(mContext, avatarBitmap);
            mHeaderContainer.setBackgroundColor(backgroundColor);
        } else {
            String accountId = mIContactInfoPresenter.getAccountId();
            isProfileBundle = isProfile();
            mBackgroundIndex = isProfileBundle ? getIdentifierForNoNameProfile(accountId) : getIdentifier(accountId, false);
            LogUtils.info(TAG, "setBackgroundForChatStrange mBackgroundIndex:" + mBackgroundIndex);
            mHeaderContainer.setBackground(isProfileBundle
                    ? BubblePhotoUtils.getInstance(mContext).getBigBgForMe()
                    : BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex));
        }
    }

    /**
     * The shield text, when the contact is blacklisted, takes precedence over any mark info passed
     * in the intent.
     */
    private void setCompanyView(TextView companyView) {
        String markNumberInfo = null;
        if (mIContactInfoPresenter.isBlackContact()) {
            markNumberInfo = getResources().getString(R.string.hicontact_detail_shield);
        }
        String name = mIContactInfoPresenter.getDisplayNameForNoName();
        Intent intent = getIntent();
        // Name precedence, last one wins: display name, then mark label, then the origin mark info
        // when the mark type matches, then the group contact name for a stranger from chat. The
        // result is then passed through the enterprise number hiding.
        if (EmuiFeatureManager.isNumberMarkFeatureEnabled()
                && MultiUsersUtils.isCurrentUserOwner()) {
            String markName = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_MARKLABEL");
            if (markName != null) {
                name = markName;
            }
            String markType = IntentHelper.getStringExtra(intent, "mark_type");
            if (TextUtils.equals(markType, "w3")) {
                String markOriginInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
                if (!TextUtils.isEmpty(markOriginInfo)) {
                    name = markOriginInfo;
                }
            }
            if (markNumberInfo == null) {
                markNumberInfo = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_MARKINFO");
            }
        }
        if (isStrangerContactFromChat()) {
            name = getNameForGroupContact();
        }
        name = MdmUtils.hideNumberForEnterprise(name);
        int areaWidth = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
        ContactDetailDisplayUtils.setNoNameContactDisplayNameInfo(mContext,
            mNameTextView, name, areaWidth);
        if (companyView != null) {
            companyView.setGravity(Gravity.CENTER);
            // Passing an empty string lets setDataOrHideIfNone hide the view when there is no mark
            // info.
            if (markNumberInfo != null) {
                ContactDetailDisplayUtils.setDataOrHideIfNone(markNumberInfo, companyView);
            } else {
                ContactDetailDisplayUtils.setDataOrHideIfNone("", companyView);
            }
        }
        if (mNameMarginBottomBlankLayout != null) {
            // The spacer under the name is shown only when there is mark info to display below it.
            if (TextUtils.isEmpty(markNumberInfo)) {
                mNameMarginBottomBlankLayout.setVisibility(View.GONE);
            } else {
                mNameMarginBottomBlankLayout.setVisibility(View.VISIBLE);
            }
        }
        mIContactInfoPresenter.setNameForCallLog();
    }

    private void setFragmentArguments(Context context, Fragment fragment) {
        if (context == null) {
            return;
        }
        // Arguments are shared only in split-screen mode, and only with a fragment that has none,
        // so existing arguments are never overwritten.
        if (DisplayShareUtils.isNeedSplitScreen(context)) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return;
            }
            if (fragment != null && fragment.getArguments() == null) {
                fragment.setArguments(bundle);
            }
        }
    }

    private void setInviteBody(String inviteBody) {
        mInviteBody = inviteBody;
    }

    /**
     * Applies only to no-name and yellow page contacts. The menu icon is hidden when neither the
     * blacklist entry nor the mark entry would be available. It is never made visible again here.
     */
    private void setMenuVisiableInWifiOnlyDevice() {
        if (mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.NO_NAME
                || mIContactInfoPresenter.getContactType() == IContactInfoPresenter.ContactType.YELLOW_PAGE) {
            boolean isPrimaryUser = MultiUsersUtils.isCurrentUserOwner();
            ArrayList<String> numberList = mIContactInfoPresenter.getPhoneNumberList();
            // Counts as having a number if there is a primary number or the number list is not
            // empty.
            boolean phoneNumberFlag =
                    mIContactInfoPresenter.getPrimaryNumber() != null || numberList.size() > 0;
            boolean blackListAddButtonVisible = EmuiFeatureManager.isBlackListFeatureEnabled(getContext())
                    && isPrimaryUser && phoneNumberFlag;
            boolean markibvisible = true;
            if (shouldBlockMarkNumberAsMenu(isPrimaryUser)) {
                markibvisible = false;
            }
            if (!blackListAddButtonVisible && !markibvisible) {
                mMenuIcon.setVisibility(View.GONE);
            }
        }
    }

}
