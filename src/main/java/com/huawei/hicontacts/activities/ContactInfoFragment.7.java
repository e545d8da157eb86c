package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontactlib.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.calllog.CallLogDetailFragment;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialogHelper;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.numberidentity.NumberIdentityManager;
import com.huawei.hicontacts.numbermark.YellowPageContactUtil;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ColorPickerUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.utils.AvatarUtils;
import java.util.Optional;

/**
 * 联系人详情界面
 *
 */
public class ContactInfoFragment extends HwBaseFragment implements
        IContactInfoView, View.OnClickListener, ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener, ContactStoryEventDispatcher.ContactStoryChangedListener {
    private static final String TAG = "ContactInfoFragment";

    private static final String DIALOG_PARAM_INPUT = "NetWorkDisableNormal";

    protected ShareState mState;
    public IContactInfoPresenter mIContactInfoPresenter;

    protected Handler mHandler = new ContactInfoHandler(this);
    protected ViewGroup mContainer;
    private Context mContext;
    private IContactDetailView mIContactDetailView;
    private ICallLogDetailView mICallLogDetailView;
    private HwButton mAddButton;

    private View mNameContainer;
    private Toast mNotSupportToast;
    private int backgroundColor;
    private String mBackgroundIndex;
    private View mQRCodeDialog;
    private Bitmap mQrCodeBitmap;
    private PopupMenu mPopupMenu;
    private boolean mIsHasShareDevice;
    private ImageView mBigPhoto;
    private View mHeaderContainer;
    private boolean isFromCloud;// if from cloud's profile picture
    private MultiShrinkScroller mScroller;
    private boolean isProfileBundle;
    private boolean isHasBigPhoto;
    private LinearLayout mNickNameContainer;
    private View mQrcodeIndication;
    private boolean mHasProfile;
    private AlertDialog mQrCodeDialog = null;
    private AlertDialog mStrangerSaveDialog;
    private boolean mIsLandscape = false;
    private boolean mIsUnfoldedState = false;
    private BubblePopupWindow mSwitchAccountBubblePopupWindow;
    private boolean mIsShowPopupWindow = false;
    private boolean mIsSupportMeeTime = false;
    private boolean mIsSupportMessage = false;
    private boolean mIsSupportStory = false;
    private boolean mIsSupportDiscovery = false;

    // 设置快捷名片联系人的背景
    private void setSelfStrangerBackground(String photoUri) {
        // Without a header, a photo view or a URI there is nothing to color, so it returns early.
        if (mHeaderContainer == null || mBigPhoto == null || TextUtils.isEmpty(photoUri)) {
            Log.warn(TAG, "Header container is null or big photo view is null or big photo drawable is null "
                    + "or photoUri is empty or null");
            return;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(photoUri);

        int hslColor = ColorPickerUtil.getHslColor(mContext, bitmap);
        mHeaderContainer.setBackgroundColor(hslColor);
    }

    private void setNameContainerWidth() {
        int width = 0;
        if (mNameContainer != null && mContext != null) {
            ViewGroup.LayoutParams layoutParams = mNameContainer.getLayoutParams();
            if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
                width = DialpadUtils.getWidthPixels(mContext, mContext.getResources());
            } else {
                width = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
            }
            layoutParams.width = width;
            mNameContainer.setLayoutParams(layoutParams);
        }

        // Padding is applied only in split mode when in front. Otherwise the existing padding of
        // the name container is kept.
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext) && mNameContainer != null) {
            Resources resources = AppHolder.getInstance().getContext().getResources();
            int paddingStart = (int) resources.getDimension(R.dimen.maxPaddingStart);
            int paddingEnd = (int) resources.getDimension(R.dimen.maxPaddingEnd);
            mNameContainer.setPadding(paddingStart, 0, paddingEnd, 0);
        }
    }

    // 设置昵称和真实名称布局方向
    // 如果昵称和真实名称一个方向显示放不下，就重新设定方向为垂直显示
    private void setNickNameContainerOrientation(TextView nickName, TextView realName) {
        if (mNickNameContainer == null || mContext == null) {
            return;
        }
        int width = ContactDetailDisplayUtils.getTextViewWidth(mContext, nickName)
                + ContactDetailDisplayUtils.getTextViewWidth(mContext, realName)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_change_nick_name_margin_end)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_nick_name_image_width)
                + mContext.getResources().getDimensionPixelSize(R.dimen.hicall_nick_name_image_margin_end);
        // In split mode the container also carries the max start and end padding set in
        // setNameContainerWidth, so that padding is added to the needed width.
        if (DisplayShareUtils.isSupportSplitAndInFront(mContext)) {
            int maxPaddStart = mContext.getResources().getDimensionPixelSize(R.dimen.maxPaddingStart);
            int maxPaddEnd = mContext.getResources().getDimensionPixelSize(R.dimen.maxPaddingEnd);
            width += maxPaddStart + maxPaddEnd;
        }

        // The comparison is strict, so a combined width equal to the container width still
        // switches to vertical. For example, 400 px of content in a 400 px container is shown
        // vertically.
        if (width < mNameContainer.getLayoutParams().width) {
            mNickNameContainer.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            mNickNameContainer.setOrientation(LinearLayout.VERTICAL);
        }
        // Changing the orientation changes the header's content height, so the header height is
        // recomputed after it.
        updateHeaderContainerViewHeight();
    }

    private void setPhotoFromCloud(String photoUri, String displayName, String phoneNumber, boolean isSelf) {
        if (!isFragmentValid()) {
            return;
        }
        if (!TextUtils.isEmpty(photoUri)) {
            mHasProfile = true;
            // Photos ending with the MeeTime account file name, and a URI equal to the one already
            // shown, are skipped. This keeps the photo and header color from being set again.
            // mState.mPhotoUri is updated only on this path.
            if (!photoUri.endsWith("meetime_account_photo.jpeg") && !TextUtils.equals(photoUri, mState.mPhotoUri)) {
                if (!isSelf) {
                    AvatarUtils.setImageViewRoundPhoto(mBigPhoto, photoUri, phoneNumber, null);
                    // The header color is taken from the drawable now in mBigPhoto. The 200 ms
                    // delay gives the round photo time to be placed there first.
                    mHandler.postDelayed(() -> setStrangerHeaderBackground(), 200L);
                } else {
                    // For the user's own card, the color is taken by decoding the file at photoUri
                    // directly.
                    setSelfStrangerBackground(photoUri);
                }
                mState.mPhotoUri = photoUri;
            }
        } else {
            Log.info(TAG, "setPhotoFromCloud : set default photo");
            mHasProfile = false;
            // An empty URI clears mHasProfile and falls back to the generated default photo.
            bindDefaultPhoto(displayName, phoneNumber, isSelf, false);
        }
        // Discovery data, photo clickability and the story view are refreshed on every path,
        // including the default-photo path.
        updateDiscoveryData();
        setPhotoClickable();
        updateStoryView(mIContactInfoPresenter.getAccountId());
    }

    private void setPhotoViewClickListener() {
        setPhotoClickable();
        mBigPhoto.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // Clicks do nothing until a photo URI is known. setPhotoClickable also disables
                // the view in that case.
                if (mState.mPhotoUri == null) {
                    Log.info(TAG, "photo view clicked,photo uri is null,return");
                    return;
                }
                ContactInfoFragment.forwardShowBitPhoto(ContactInfoFragment.this, view);
            }
        });
    }

    private void setStrangerHeaderBackground() {
        if (mHeaderContainer == null || mBigPhoto == null || mBigPhoto.getDrawable() == null) {
            Log.warn(TAG, "Header container is null or big photo view is null or big photo drawable is null");
            return;
        }
        // Only bitmap drawables can be sampled for a color. Any other drawable leaves the
        // background and isFromCloud unchanged.
        if (mBigPhoto.getDrawable() instanceof BitmapDrawable) {
            int hslColor = ColorPickerUtil.getHslColor(mContext,
                    ((BitmapDrawable) mBigPhoto.getDrawable()).getBitmap());
            backgroundColor = hslColor;
            mHeaderContainer.setBackgroundColor(backgroundColor);
            isFromCloud = true;
        }
    }

    private void setPhotoBackground(boolean isHasBigPhoto, Bitmap bitmap, Uri uri) {
        Intent intent = getLocalIntent();
        if (intent == null) {
            return;
        }
        boolean haveBigPhoto = isHasBigPhoto;
        this.isHasBigPhoto = haveBigPhoto;

        // The order of checks matters, because each branch returns. A no-name contact gets the
        // default photo first, then chat strangers, then yellow-page URIs, then a real big photo.
        // Only then is the background chosen from the profile flag or the URI.
        if (mState.isNoNameContact()) {
            // 设置没有名称电话号码的默认头像和背景色
            isProfileBundle = false;
            // isProfileBundle is forced false here so the default photo is drawn as a non-profile
            // contact.
            bindDefaultPhoto(null, mIContactInfoPresenter.getPrimaryNumber(), isProfileBundle, false);
            return;
        }

        if (isStrangerContactFromChat()) {
            if (mHeaderContainer != null) {
                setBackgroundForChatStrange(haveBigPhoto, bitmap);
            }
            return;
        }

        Uri photoUri = uri;
        // When no URI is passed, the URI falls back to the launching intent's data. With neither
        // one, or with no header view, the background is left unchanged.
        if (uri == null) {
            photoUri = intent.getData();
        }
        if (photoUri == null || mHeaderContainer == null) {
            return;
        }

        if (YellowPageContactUtil.isYellowPageUri(photoUri)) {
            // Yellow-page entries take their background index from the call-log number extra, not
            // from the URI.
            mBackgroundIndex = getIdentifier(
                    IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER"), false);
            LogUtils.info(TAG, "setPhotoBackground mBackgroundIndex:" + mBackgroundIndex);
            mHeaderContainer.setBackground(BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex));
            return;
        }

        if (haveBigPhoto) {
            backgroundColor = ColorPickerUtil.getHslColor(mContext, bitmap);
            mHeaderContainer.setBackgroundColor(backgroundColor);
            return;
        }

        // The profile card is recognized either by the intent flag or by the URI itself.
        isProfileBundle = IntentHelper.getBooleanExtra(intent, "from_profile_card", false)
                || ProfileUtils.isProfileUri(photoUri);
        // Profile cards use an empty index and the "me" background. Other contacts use the last
        // path segment, e.g. a URI ending in "/contacts/42" gives index "42".
        mBackgroundIndex = isProfileBundle ? "" : photoUri.getLastPathSegment();
        mHeaderContainer.setBackground(isProfileBundle
                ? BubblePhotoUtils.getInstance(mContext).getBigBgForMe() :
                BubblePhotoUtils.getInstance(mContext).getBigBg(mBackgroundIndex)
        );
    }

    private void setPhotoClickable() {
        if (mBigPhoto != null) {
            // The photo is enabled only while mState holds a photo URI.
            mBigPhoto.setEnabled(mState.mPhotoUri != null);
        }
    }

    private void showBitPhoto(View view) {
        Log.info(TAG, "showBitPhoto");
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        // The rect covers the photo without padding, in screen coordinates. For example, location
        // (100, 200), width 300 and padding 10 give left 110 and right 390.
        rect.left = location[0] + view.getPaddingLeft();
        rect.top = location[1] + view.getPaddingTop();
        rect.right = location[0] + view.getWidth() - view.getPaddingRight();
        rect.bottom = location[1] + view.getHeight() - view.getPaddingBottom();
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, PhotoViewActivity.class);
            // Without a photo URI the viewer starts with no data.
            if (mState.mPhotoUri != null) {
                intent.setData(Uri.parse(mState.mPhotoUri));
                IntentExApi.create().addHwFlags(intent, IntentExApi.create().getFlagHwIntentToStringSafely());
            }
            intent.putExtra("photo_location_rect", rect);
            // Request code 16 identifies the photo viewer result. The zero transition lets the
            // viewer animate from the rect itself.
            ActivityStartHelper.startActivityForResult(this, intent, 16);
            activity.overridePendingTransition(0, 0);
        }
    }

    private void showToastNotSupportHicall() {
        if (!isFragmentValid()) {
            return;
        }
        String name = IntentHelper.getStringExtra(getLocalIntent(), "hicall_discovery_name");
        String text = mContext.getString(R.string.not_supported_hicall_hint, name);
        mNotSupportToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mNotSupportToast.show();
    }

    private void setupCallLogDetailFragment() {
        // The call-log child exists only with call-log permission. An existing fragment with the
        // tag is reused rather than duplicated.
        if (getChildFragmentManager() != null && PermissionsUtil.hasCallLogPermissions(mContext)) {
            Fragment callLogDetailFragment = getChildFragmentManager().findFragmentByTag(
                    "Call_log_fragment_tag");
            if (callLogDetailFragment instanceof CallLogDetailFragment) {
                mICallLogDetailView = (CallLogDetailFragment) callLogDetailFragment;
            } else {
                mICallLogDetailView = new CallLogDetailFragment();
            }
            addSingleFragment("Call_log_fragment_tag");
        }
    }

    private void setupDetailAndCallLogFragment() {
        addDetailAndCallFragment();
        // The child fragments are replaced only once the fragment has a view, since the containers
        // are inside it.
        if (getView() == null) {
            return;
        }
        if (mIContactDetailView instanceof Fragment) {
            Fragment detailFragment = (Fragment) mIContactDetailView;
            setFragmentArguments(mContext, detailFragment);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.contact_detail_container, detailFragment, "Contact_detail_fragment_tag");
            // State loss is allowed so the replace does not throw after state has been saved.
            ft.commitAllowingStateLoss();
        }
        // The permission is checked again, because it may have been revoked after setup.
        if (mICallLogDetailView instanceof Fragment && PermissionsUtil.hasCallLogPermissions(mContext)) {
            Fragment detailFragment = (Fragment) mICallLogDetailView;
            setFragmentArguments(mContext, detailFragment);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.call_log_detail_container, detailFragment, "Call_log_fragment_tag");
            ft.commitAllowingStateLoss();
        }

    }

    private void showQrCode() {
        // In landscape, outside split screen and not unfolded, the QR entry lives in the popup
        // menu. Otherwise it is the QR button in the fragment's view.
        if (mIsLandscape && !mState.isSplitScreenFragment() && !mIsUnfoldedState && mPopupMenu != null) {
            MenuItem menuItem = mPopupMenu.getMenu().findItem(R.id.contact_menuitem_menu);
            Optional.ofNullable(menuItem).ifPresent(item -> applyQrCodeMenuItem(menuItem, item));
            return;
        } else {
            mQrcodeIndication = getView().findViewById(R.id.btnQRcode);
            Optional.ofNullable(mQrcodeIndication).ifPresent(view -> showQrCodeIndication(view));
        }
    }

    private void showQrCodeDialog() {
        if (mQrCodeBitmap == null) {
            Log.error(TAG, "showQRcodeDialog, mQrCodeBitmap is null");
            return;
        }
        // A dialog built once is reused. Later calls only show it again and skip the button
        // styling below.
        if (mQrCodeDialog != null) {
            mQrCodeDialog.show();
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            Log.error(TAG, "showQRcodeDialog, activity is null");
            return;
        }

        DialogInterface.OnClickListener dialogListener = (dialog, which) -> onQrCodeDialogPositive(dialog, which);
        int resId = ViewUtil.getDialogStyle(activity);
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, resId)
                .setView(mQRCodeDialog)
                .setPositiveButton(R.string.profile_dialog_share_contacts, dialogListener)
                .setNegativeButton(android.R.string.cancel, null);

        // The dialog is positioned under the scroller's top bar only when the scroller exists. The
        // delayed shown-callback is also tied to it.
        mQrCodeDialog = dialogBuilder.create();
        if (mScroller != null) {
            ViewUtil.setLocationDialog(activity, mQrCodeDialog, mScroller.getTopBarHeight());
            new Handler().postDelayed(() -> onQrCodeDialogShown(activity), 300L);
        }
        mQrCodeDialog.show();
        boolean mode = EmuiFeatureManager.isSuperSaverMode();
        // Sharing from the dialog is disabled while super power-saving mode is on.
        mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!mode);
        mQrCodeDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(
                R.color.cancel_text_color));
        mQrCodeDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(
                R.color.cancel_text_color));
        resetQrcodeHeight();
    }

    private void showQrCodeFromState() {
        Bundle bundle = mIContactInfoPresenter.getSavedState();
        if (bundle == null) {
            return;
        }

        // The bitmap is restored only when the saved state marks the dialog as open.
        if (BundleHelper.getSafeBoolean(bundle, "show_qrcode_dialog", false)) {
            mQrCodeBitmap = (Bitmap) BundleHelper.getSafeParcelable(bundle, "qrcode_bitmap");
            boolean isInMultiWindowMode = BundleHelper.getSafeBoolean(bundle, "isInMultiWindowMode");
            // A restore in multi-window mode waits 200 ms before showing the dialog again.
            // Otherwise it is posted with no delay.
            long delay = isInMultiWindowMode ? 200L : 0L;
            mContainer.postDelayed(() -> restoreQrCodeDialog(), delay);
        }
    }

    private void showUnableToSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(R.string.stranger_contact_cannot_save_contact_msg);
        builder.setPositiveButton(R.string.contact_known_button_text, (dialog, which) ->
                onUnableToSaveDialogButton(dialog, which));
        mStrangerSaveDialog = builder.create();
        mStrangerSaveDialog.setOnShowListener(dialog -> onUnableToSaveDialogShow(dialog));
        mStrangerSaveDialog.show();
    }

    private void startIntent(Intent intent) {
        Intent localIntent = intent;
        // The passed intent is modified in place. "from_group" defaults to true when the launching
        // intent lacks it.
        localIntent.putExtra("from_group", IntentHelper.getBooleanExtra(getLocalIntent(), "from_group",
                true));
        localIntent.putExtra("account_id", mIContactInfoPresenter.getAccountId());
        localIntent.setClassName(getActivity(),
                "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity");
        // Request code 200 marks the result from stranger settings. The presenter's response flag
        // is reset so a new reply can be awaited.
        ActivityStartHelper.startActivityForResult(this, localIntent, 200);
        ContactDetailDisplayUtils.showLoadingForButton(getActivity(), mAddButton, false);
        mIContactInfoPresenter.resetResponseReceived();
    }

    private boolean shouldBlockMarkNumberAsMenu(boolean isBlockedContact) {
        // Returns true, so the item stays hidden, when any one condition fails. The mark-number
        // item is offered only when the number-mark feature is on, the contact is blocked, has no
        // name, the number-identity app is installed, and the primary number is not an emergency
        // number.
        return !EmuiFeatureManager.isNumberMarkFeatureEnabled()
                || !isBlockedContact
                || !mState.isNoNameContact()
                || !NumberIdentityManager.Companion.isNumberIdentityInstalled()
                || CommonUtilMethods.isEmergencyNumber(mIContactInfoPresenter.getPrimaryNumber(),
                SimFactoryManager.isDualSim());
    }

    private void showUnheldMeetimeDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(IntentHelper.getStringExtra(getLocalIntent(),
                        "global_search_dialog_string"))
                .setPositiveButton(R.string.contact_known_button_text,
                        (d, which) -> onUnheldMeetimeButton(d, which)).create();
        dialog.setOnShowListener(d -> onUnheldMeetimeDialogShow(dialog, d));
        dialog.show();
    }

    private void setShieldDialog(MenuItem item, boolean isClearShieldNumber) {
        // Connectivity is checked first. Offline, the network dialog is shown, whatever the
        // MeeTime support.
        if (!CommonUtilMethods.checkConnectivityStatus()) {
            showDialog(item, DIALOG_PARAM_INPUT);
        } else if (mIsSupportMeeTime || mIsHasShareDevice) {
            if (isClearShieldNumber) {
                ContactDetailShieldDialogHelper
                        .showUnShieldDialog(item, this, mIsSupportDiscovery, mIsSupportStory, mIsSupportMessage);
            } else {
                showSupportMeeTimeDialog(item);
            }
        } else {
            // Without MeeTime or a share device, the click goes straight to the presenter with no
            // confirmation dialog.
            mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(), isClearShieldNumber);
        }
    }

    private void showSwitchAccountPopupWindow(ImageView swithImage) {
        // An open bubble is dismissed before a new one is posted 200 ms later, so two bubbles
        // never overlap.
        if (mIsShowPopupWindow && mSwitchAccountBubblePopupWindow != null) {
            mSwitchAccountBubblePopupWindow.dismiss();
            mIsShowPopupWindow = false;
        }
        mHandler.postDelayed(() -> showSwitchAccountBubble(swithImage), 200L);
    }

    private void showSupportMeeTimeDialog(MenuItem shieldItem) {
        // More than one key in the HiCall data map means several cloud accounts are set.
        if (mIContactInfoPresenter.getHiCallDataMap().keySet().size() > 1) {
            // 当前设置了多个云空间帐号
            ContactDetailShieldDialogHelper.showMultiAccountDialog(shieldItem, this, mIsSupportDiscovery, mIsSupportMessage);
        } else {
            // 当前设置了一个云空间帐号 (不包含未设置云空间帐号）
            ContactDetailShieldDialogHelper.showSingleAccountDialog(shieldItem, this,
                    mIsSupportDiscovery, mIsSupportStory, mIsSupportMessage);
        }
    }

}
