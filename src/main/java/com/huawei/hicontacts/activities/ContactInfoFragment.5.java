package com.huawei.hicontacts.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telecom.TelecomManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontactlib.utils.ActivityStartHelper;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.numbermark.NumberMarkUtil;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.stranger.model.ApplyIdGenerator;
import com.huawei.hicontacts.utils.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ImmersionUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ProfileUtils;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;
import com.huawei.user.utils.PhotoForceEntity;
import java.util.Optional;

/**
 * Fragment showing the information of a contact
 */

public class ContactInfoFragment extends HwBaseFragment implements
        IContactInfoView, View.OnClickListener,
        ContactSaveService.Listener, PopupMenu.OnMenuItemClickListener,
        ContactStoryEventDispatcher.ContactStoryChangedListener {

    private Context mContext;
    private MultiShrinkScroller mScroller;
    private View mHeaderContainer;
    private ImageView mBigPhoto;
    private View mHiCallFastActionView;
    private TextView mNameTextView;
    private HwButton mAddButton;
    private View mQrcodeIndication;
    private TextView mMsgTextView;
    protected Handler mHandler = new ContactInfoHandler(this);
    private AlertDialog mQrCodeDialog = null;
    private Bitmap mQrCodeBitmap;
    private ImageView mQRCodeImage;
    private Uri mShareFileUri = null;
    private AlertDialog mStrangerSaveDialog;
    private boolean mIsLandscape = false;
    private boolean mIsUnfoldedState = false;

    private MenuItem mQrCode;
    private MenuItem menuStar;
    private MenuItem menuEdit;

    private BubblePopupWindow mSwitchAccountBubblePopupWindow;
    private int mShowNickNameTimes = 0;
    private boolean mIsNeedShowSwitchAccountBubblePopup = true;
    private boolean mIsShowPopupWindow = false;
    private boolean mIsNeedShowCustomQrCode = false;

    private boolean mHasPermission = false;

    private IContactDetailView mIContactDetailView;
    public IContactInfoPresenter mIContactInfoPresenter;

    private boolean mIsSupportMeeTime = false;
    private boolean mIsSupportMessage = false;
    private boolean mIsSupportStory = false;
    private boolean mIsSupportDiscovery = false;

    /*
     * State of the contact.
     */
    protected ShareState mState;
    private boolean isToReportContact = false;

    private void processOptionMenuItemClickWithStatus(MenuItem item, ContactInfoPresenter.InfoMenuStatus status) {
        if (status == null) {
            Log.warn("ContactInfoFragment", "processOptionMenuItemClick infoMenuStatus null");
            return;
        }
        if (item.getItemId() == R.id.contact_menuitem_complaints) {
            // The complaint flag is set before the support flags are refreshed, whatever the
            // branch below does.
            isToReportContact = true;
        }
        // Only MeeTime support comes from the menu status. The other three flags are read fresh
        // from the app config on every click.
        mIsSupportMeeTime = status.isSupportMeeTime;
        mIsSupportMessage = AppConfig.getInstance().isSupportMessageFeature();
        mIsSupportStory = AppConfig.getInstance().isSupportStatusStoryFeature();
        mIsSupportDiscovery = AppConfig.getInstance().isSupportStoryFeature();
        if (item.getItemId() == R.id.menu_mark_as) {
            Intent intentForMark = NumberMarkUtil.getIntentForMark(getApplicationContext(),
                    mIContactInfoPresenter.getPrimaryNumber());
            HiAnalyticsHelper.report(6014);
            ActivityStartHelper.startActivityForResultWithToast(this, intentForMark, 100);
        } else {
            if (mIContactInfoPresenter == null) {
                return;
            }
            // Adding to the blacklist goes through a confirmation dialog first. Every other item
            // is passed straight to the presenter.
            if (item.getItemId() == R.id.menu_detail_add_to_blacklist) {
                setShieldDialog(item, status.blackContact);
            } else {
                mIContactInfoPresenter.processOptionMenuItemClick(item.getItemId(), status.blackContact);
            }
        }
    }

    private void scrollReplyMessageToBottom() {
        if (isFragmentValid()) {
            Resources resources = getResources();
            int strokeWidth = resources.getDimensionPixelSize(R.dimen.sweep_stroke_width_for_detail);
            int maxHeight = resources.getDimensionPixelSize(R.dimen.stranger_request_message_max_height);
            float fontScale = resources.getConfiguration().fontScale;
            // Estimated height of the reply text, counting each line's height plus a stroke
            // allowance that grows with the font scale. For example, 4 lines of 40 px with a 2 px
            // stroke at scale 1.0 give 4 * (40 + 2) = 168 px.
            int textHeight = (int) (mMsgTextView.getLineCount()
                    * (mMsgTextView.getLineHeight() + fontScale * strokeWidth));
            // Only text taller than the max height is scrolled, so the last lines stay visible.
            // With 168 px of text against a 120 px max, the view scrolls down 48 px.
            if (textHeight > maxHeight) {
                mMsgTextView.scrollTo(0, textHeight - maxHeight);
            }
        }
    }

    private void rebindHeaderData() {
        bindHeaderData();
    }

    private void refreshStoryOnUiThread(FragmentActivity activity) {
        // The header is rebound on the UI thread because story changes may arrive from another
        // thread.
        activity.runOnUiThread(() -> rebindHeaderData());
    }

    private static void sendQrCodePreworkMessage(Handler handler) {
        // Any pending message 1 is removed before a new one is sent, so at most one QR prework
        // message is queued even when this runs several times.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    private void prepareShareFileUri() {
        // The bitmap is read into a local once, so the null check, the recycled check and the file
        // write all see the same object.
        Bitmap qrCodeBitmap = mQrCodeBitmap;
        // A recycled bitmap is skipped, since writing it to a file would fail.
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            try {
                mShareFileUri = ProfileUtils.getShareContactBitmapFileUri(getApplicationContext(), qrCodeBitmap);
            } catch (IllegalStateException e) {
                Log.warn("ContactInfoFragment", "mQrCodeBitmap has been recycled");
                return;
            }
            // The prework message is sent only after the share file URI has been prepared.
            Optional.ofNullable(mHandler).ifPresent(handler -> sendQrCodePreworkMessage(handler));
        }
    }

    private static void showMenuItem(MenuItem item) {
        item.setVisible(true);
    }

    private void showQrCodeMenuItem(MenuItem item, MenuItem otherItem) {
        // The QR item is looked up only when the passed item is also a Menu. A plain MenuItem
        // leaves mQrCode unchanged.
        if (item instanceof Menu) {
            mQrCode = ((Menu) item).findItem(R.id.contact_menuitem_qrcode);
            // Strangers never get the QR code menu item or the QR indication view.
            if (!isContactStranger()) {
                Optional.ofNullable(mQrCode).ifPresent(qrCodeItem -> showMenuItem(qrCodeItem));
            }
        }
    }

    private void showQrCodeIndication(View view) {
        if (!isContactStranger()) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void onShareQrCodeClick(DialogInterface dialog, int which) {
        // The dialog is dismissed before sharing. The share uses whatever URI was last prepared
        // and may be null if preparation failed.
        mQrCodeDialog.dismiss();
        mIContactInfoPresenter.shareBusinessCard(mShareFileUri);
    }

    private void locateQrCodeDialog(Activity activity) {
        Log.info("ContactInfoFragment", "showQrCodeDialog setFragment handler:");
        // The dialog is positioned below the scroller's top bar.
        ViewUtil.setLocationDialog(activity, mQrCodeDialog, mScroller.getTopBarHeight());
    }

    private void showQrCodeDialogFromState() {
        showQrCodeDialog();
    }

    private void showSwitchAccountBubble(ImageView view) {
        if (!isFragmentValid()) {
            Log.info("ContactInfoFragment", "showSwitchAccountPopupWindow: fragment is invalid.");
            return;
        }
        // The bubble shows only while the stored count is under 3. The flag is cleared right after
        // showing, so it appears at most once per fragment instance.
        if (mShowNickNameTimes < 3 && mIsNeedShowSwitchAccountBubblePopup) {
            // The count is updated before showing, so the limit still holds if showing fails.
            calBubblePopUpWindowTimes();
            mSwitchAccountBubblePopupWindow.showBySelfAdaption(view, 80,
                    R.string.detail_multi_account_switch_info, !Constants.IS_TABLET);
            mIsShowPopupWindow = true;
            mIContactDetailView.setIsShowNickNameTips(true);
            mIsNeedShowSwitchAccountBubblePopup = false;
        }
    }

    private static void dismissUnableToSaveDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onUnableToSaveDialogShow(DialogInterface dialog) {
        mStrangerSaveDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.cancel_text_color));
    }

    private static void dismissMeetimeDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onUnheldMeetimeDialogShow(AlertDialog dialog, DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(R.color.basic_button_color));
    }

    private void sendStrangeGroupApply() {
        String hmsSavedInfo = SharedPreferencesUtils.getHmsInfo(mContext);
        // The apply id is built from the intent's account id and the saved HMS info.
        String id = ApplyIdGenerator.getApplyId(
                IntentHelper.getStringExtra(getLocalIntent(), "account_id"),
                hmsSavedInfo);
        if (mHandler != null) {
            // The id goes in the message data and is handled as message 7 on the fragment's
            // handler. Nothing is sent when there is no handler.
            Message message = Message.obtain();
            Bundle data = new Bundle();
            data.putString("strange_group_apply_id", id);
            message.setData(data);
            message.what = 7;
            mHandler.sendMessage(message);
        }
    }

    private void applyHeaderContainerHeight() {
        int height = mHeaderContainer.getHeight();
        // A GONE fast-action view counts as 0 height. An INVISIBLE one still counts its full
        // height.
        int fastActionHeight = mHiCallFastActionView.getVisibility() == View.GONE
                ? 0 : mHiCallFastActionView.getHeight();
        mScroller.setHeaderContainerHeight(height, fastActionHeight);
    }

    private void loadContactData(Bundle bundle) {
        // The presenter is created and loaded only once. Later calls do nothing, even with a
        // different bundle.
        if (mIContactInfoPresenter == null) {
            mIContactInfoPresenter = new ContactInfoPresenter(this, mState);
            mIContactInfoPresenter.onCreate(bundle, getLocalIntent());
            if (mIContactInfoPresenter instanceof ContactInfoPresenter) {
                ((ContactInfoPresenter) mIContactInfoPresenter).loadData();
            }
        }
    }

    private void loadContactPhotoForStranger(@NonNull String name, @NonNull String phoneNumber) {
        // Without the message feature, the photo comes from the cloud path with an empty first
        // argument.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            String accountId = mIContactInfoPresenter.getAccountId();
            PhotoForceEntity entity = new PhotoForceEntity(accountId, getNameForGroupContact(),
                    AvatarConstants.ScenarioEnum.QUERY_CONTACTS_FOR_STRANGERS.value());
            AvatarLoader loader = AvatarLoader.getInstance(mContext);
            AvatarLoader.OnNameAvailableListener nameListener;
            // A name listener is attached only for contacts without a name, so a known name is
            // never replaced by the avatar name.
            if (mState.isNoNameContact()) {
                nameListener = availableName -> onStrangerNameAvailable(availableName);
            } else {
                nameListener = null;
            }
            loader.loadAccountPhotoForce(mBigPhoto, nameListener,
                    (avatarUri, avatarName) -> onStrangerPhotoLoaded(name, phoneNumber, avatarUri, avatarName),
                    entity, "ContactInfoFragment");
        } else {
            setPhotoFromCloud("", name, phoneNumber, false);
        }
    }

    private void loadSelfPhotoForStranger() {
        String mtNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        // The header, title and profile QR code are rebuilt only when the stored nickname differs
        // from the shown name.
        if (mNameTextView != null && !TextUtils.equals(mtNickName, mNameTextView.getText())) {
            Intent localIntent = getLocalIntent();
            if (localIntent != null) {
                // The intent extra is updated before bindNoNameData, which may read the display
                // name from it.
                localIntent.putExtra("contact_display_name", mtNickName);
            }
            bindNoNameData();
            if (mScroller != null) {
                mScroller.setTitleName();
            }
            if (mIContactInfoPresenter != null) {
                mIContactInfoPresenter.loadProfileQrCode();
            }
        }
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            AvatarLoader.getInstance(mContext).loadSelfAccount(mBigPhoto, null,
                    (avatarUri, avatarName) -> onSelfPhotoLoaded(mtNickName, avatarUri, avatarName));
        } else {
            setPhotoFromCloud("", mtNickName, "", true);
        }
    }

    public static boolean checkStrangerFromRecommendation(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.isStrangerFromRecommendation();
    }

    private CharSequence makeTextClickable(final CharSequence text,
            final View.OnClickListener onClickListener) {
        SpannableString spanString = new SpannableString(text);
        ClickableSpan replyTextSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                onClickListener.onClick(view);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // The text paint is checked for null despite the annotation. Link colour is
                // applied and the default underline is removed.
                if (textPaint != null) {
                    textPaint.setColor(ContactInfoFragment.this.getResources().getColor(
                            R.color.stranger_reply_text_color, null));
                    textPaint.setUnderlineText(false);
                }
            }
        };
        // Both spans cover the whole text, so every character is clickable and bold.
        spanString.setSpan(replyTextSpan, 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new StyleSpan(Typeface.BOLD), 0, spanString.length(), 0);
        return spanString;
    }

    public static void refreshQrCode(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.onRefreshQrCode();
    }

    private void normalContactIntent() {
        Intent intent = new Intent();
        intent.putExtra("is_normal_contact", false);
        intent.putExtra("is_friend_contact", true);
        intent.putExtra("phone_number", mIContactInfoPresenter.getPrimaryNumber());
        intent.putExtra("where_is_from", 1);
        intent.putExtra("contact_display_name", getNameForStrangerNumber());

        // The stranger is opened as a friend contact rather than a normal one, from source 1.
        HiAnalyticsHelper.sendReport(6033, MapHelper.getValue(6033), 1);

        startIntent(intent);
    }

    public static void runNormalClick(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.processNormalClick();
    }

    private void onPrepareMenu(Menu menu) {
        LogUtils.info("ContactInfoFragment", "onPrepareMenu");
        // Without permission the menu is left untouched, and the immersive nav bar and the "more"
        // preparation are skipped too.
        if (!mHasPermission) {
            return;
        }

        switch (mIContactInfoPresenter.getContactType()) {
            case NO_NAME:
                menu.setGroupVisible(R.id.detail_noname_options, true);
                break;

            // Remote numbers share the yellow-page handling, and the "more" entry stays visible
            // for them.
            case REMOTE:
            case YELLOW_PAGE:
                processMenuForYellowPage(menu, false);
                break;
            case NOMARL_CONTACT:
                menu.setGroupVisible(R.id.detail_options, true);
                menuStar = menu.findItem(R.id.contact_menuitem_star);
                menuEdit = menu.findItem(R.id.contact_menuitem_edit);
                final MenuItem getToContactsItem = menu.findItem(R.id.menu_detail_go_to_contact);
                getToContactsItem.setVisible(true);
                // Read-only contacts keep the star item but lose the edit item.
                if (mIContactInfoPresenter.isReadOnlyContact()) {
                    menuEdit.setVisible(false);
                }
                onRefreshMenuQrCode(menu);
                ContactDetailDisplayUtils.configureStarredMenuItem(menuStar, mIContactInfoPresenter.isContactStarred());

                break;

            case UNKNOWN:
                if (menu.findItem(R.id.contact_menuitem_menu) != null) {
                    menu.findItem(R.id.contact_menuitem_menu).setVisible(false);
                }
                break;
            case USER_PROFILE:
                menu.setGroupVisible(R.id.detail_profile, true);
                MenuItem shareQrEntry = menu.findItem(R.id.contact_menuitem_menu);
                if (shareQrEntry != null) {
                    shareQrEntry.setVisible(false);
                }
                MenuItem profileEdit = menu.findItem(R.id.profile_menuitem_edit);
                if (profileEdit != null) {
                    // Edit is disabled for a stranger's profile opened from chat.
                    profileEdit.setEnabled(!isStrangerProfileFromChat());
                }
                break;
            default:
                break;
        }

        ImmersionUtils.makeNavBarImmersive(getActivity(), true);
        prepareOptionMenuMore(menu);
    }

    private void onRefreshMenuQrCode(Menu menu) {
        if (menu != null) {
            mQrCode = menu.findItem(R.id.contact_menuitem_qrcode);
        }

        // The QR menu item is hidden in every case. Only landscape, non-split, folded,
        // non-yellow-page layouts show the inline indication instead.
        if (!mIsLandscape || mState.isSplitScreenFragment()
                || mIsUnfoldedState || isFromYellowPageMeetime()) {
            if (mQrCode != null) {
                mQrCode.setVisible(false);
            }
        } else {
            if (mQrCode != null && mQrcodeIndication != null) {
                mQrCode.setVisible(false);
                mQrcodeIndication.setVisibility(View.VISIBLE);
            }
        }
    }

    private void onRefreshQrCode() {
        LogUtils.d(
                "ContactInfoFragment", "onRefreshQrCode mQrCodeBitmap:" + (mQrCodeBitmap == null));
        if (mQrCodeBitmap != null) {
            mQRCodeImage.setImageBitmap(mQrCodeBitmap);
        } else {
            // With no bitmap, the landscape full-screen layout hides the menu item, while other
            // layouts hide the indication but keep its space. The share URI is cleared either way,
            // so sharing cannot reuse a stale file.
            if (mIsLandscape && !mState.isSplitScreenFragment() && mQrCode != null) {
                mQrCode.setVisible(false);
            } else {
                if (mQrcodeIndication != null) {
                    mQrcodeIndication.setVisibility(View.INVISIBLE);
                }
            }
            mShareFileUri = null;
        }

        // The menu is rebuilt only in the landscape full-screen folded layout, the one where the
        // QR entry belongs to the menu.
        if (mIsLandscape && !mState.isSplitScreenFragment() && !mIsUnfoldedState) {
            invalidateOptionsMenu();
        }
    }

    public static void runQueryReplyMessage(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.queryReplyMessageAsyncTask();
    }

    private void processMenuForYellowPage(final Menu menu, boolean isRemoteNum) {
        MenuItem item_more = menu.findItem(R.id.contact_menuitem_menu);
        if (item_more != null) {
            item_more.setVisible(!isRemoteNum);
        }
        onRefreshMenuQrCode(menu);
    }

    private void processNormalClick() {
        if (isStrangerFromRecommendation()) {
            HiAnalyticsHelper.report(6900);
        }
        // The add button is handled directly unless the contact is a HiContact stranger from a
        // group or a request. Those first need a bound phone number and a network connection.
        if ((!mState.isStrangerFromGroup() && !mState.isStrangerFromRequest()) || !isHiContact()) {
            handleAddButtonClick();
        } else {
            if (CaasUtil.isStartBindPhoneNumber(mContext)) {
                CaasUtil.startBindPhoneNumber(mContext);
                return;
            }
            if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
                HiToast.makeHiText(mContext, R.string.add_voip_user_noconnection_warning, 0).show();
                return;
            }
            mIContactInfoPresenter.checkPhoneNumberExist();
            // The loading state is shown after the existence check starts. The check's result is
            // expected to clear it.
            ContactDetailDisplayUtils.showLoadingForButton(getActivity(), mAddButton, true);
        }
    }

    private void processShowQrCodeIcon() {
        // Unknown and restricted caller presentations are treated like strangers, so no QR code is
        // shown for them.
        boolean isUnKnownNumCall =
                mState.getUnknownNumberCallPresentation() == TelecomManager.PRESENTATION_UNKNOWN
                        || mState.getUnknownNumberCallPresentation()
                        == TelecomManager.PRESENTATION_RESTRICTED;
        // The custom QR code is needed in portrait, split screen or the unfolded state. It is
        // never shown on a HiCar screen.
        boolean needQrCode = !mIsLandscape || CommonUtilMethods.calcIfNeedSplitScreen(mContext)
                || mIsUnfoldedState;
        boolean isContactStranger = isContactStranger() || isUnKnownNumCall
                || isFromYellowPageMeetime();
        mIsNeedShowCustomQrCode = needQrCode && !HiCarUtils.isInHiCarScreen(mContext)
                && !isContactStranger;
    }

    public static void applyReplyMessage(ContactInfoFragment contactInfoFragment, String message) {
        contactInfoFragment.refreshReplyMessage(message);
    }

    private void queryReplyMessageAsyncTask() {
        // A reply message exists only for strangers from a request. The task gets the apply id
        // first and the shown name second.
        if (mState.isStrangerFromRequest()) {
            String[] applyIdAndName = {IntentHelper.getStringExtra(getLocalIntent(), "apply_id"),
                    mNameTextView.getText().toString()};
            // A new executor is created on each query.
            AsyncTaskExecutors.createThreadPoolExecutor()
                    .submit(null, new LoadReplyMessageAsyncTask(this), applyIdAndName);
        }
    }

    public static void applyApplyType(ContactInfoFragment contactInfoFragment, int applyType) {
        contactInfoFragment.setApplyType(applyType);
    }
}
