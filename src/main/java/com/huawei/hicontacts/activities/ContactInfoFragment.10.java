package com.huawei.hicontacts.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.ContactDetailFragment;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.discovery.ContactDiscoveryEntranceFragment;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.ColorPickerUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactPhotoUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.meetime.util.AppConfig;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

import kotlin.Triple;

/**
 * 名片detail页Fragment
 *
 */
public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView, View.OnClickListener, ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener, ContactStoryEventDispatcher.ContactStoryChangedListener {
    private static final String TAG = "ContactInfoFragment";

    private static final int GET_REPLY_MESSAGE = 4;

    private static final int STRANGER_ADD_TO_OTHER_GROUP_INTENT = 7;

    private static final int STRANGER_HAS_BEEN_ACCEPTED = 6;

    private static final int MSG_TOAST_NOT_SUPPORT_HICALL = 5;

    private static final int LOAD_PHOTO = 2;

    private static final int MSG_RECREATE_QR_FOR_CHANGE_HEAD_IMG = 1;

    private static final int SYNC_UPDATED_PHOTO_INTERVAL = 500;

    private static final String SHOW_NOT_SUPPORT_HICALL = "show_not_support_hicall";

    private static final String TAG_CONTACT_DETAIL_FRAGMENT = "Contact_detail_fragment_tag";

    // 滑入Detail页，如果Header处于截断状态，且停留小于这个时间，就不再自动展开了
    private static final int AUTO_EXPAND_ENTER_THRESHOLD_TIME = 2000;

    private static long enterContactInfoTime = 0;

    protected Handler mHandler = new ContactInfoHandler(this);

    public IContactInfoPresenter mIContactInfoPresenter;

    protected ShareState mState;

    private IContactDetailView mIContactDetailView;

    private ContactDetailFastActionView mContactDetailVideoView;

    private ContactDetailFastActionView mContactDetailChatView;

    private ContactDetailShieldDialog mContactDetailShieldDialog;

    private boolean mIsHasShareDevice = false;

    private boolean mHasPermission;

    private View mHiCallFastActionView;

    // 无共享设备时提示不支持HiCall的toast
    private Toast mNotSupportToast;

    private Bitmap mQrCodeBitmap;

    private MultiShrinkScroller mScroller;

    private View mHeaderContainer;

    private boolean mIsLandscape = false;

    private boolean mIsUnfoldedState = false;

    // 为true时不再设置actionbar的返回键
    private boolean isHideBackIcon = false;

    private ContactWithItemViewContainer mContactWithItemViewContainer;

    private View mDiscoveryEntranceView;

    private View mBlankLayout;

    private View mContactWithContainerDivider;


    /**
     * 刷新详情页的号码列表
     */
    public void refreshPhoneNumberList() {
        // The detail view is looked up lazily: the fragment already attached under its tag is
        // reused first, and a new detached ContactDetailFragment is created only when none is
        // found.
        if (mIContactDetailView == null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager != null) {
                if (fragmentManager.findFragmentByTag(TAG_CONTACT_DETAIL_FRAGMENT) != null) {
                    Fragment fragment = fragmentManager.findFragmentByTag(TAG_CONTACT_DETAIL_FRAGMENT);
                    if (fragment instanceof ContactDetailFragment) {
                        mIContactDetailView = (ContactDetailFragment) fragment;
                    }
                }
            }
            if (mIContactDetailView == null) {
                mIContactDetailView = new ContactDetailFragment();
            }
        }
        mIContactDetailView.invalidateViews();
    }

    @Override
    public void refreshStory() {
        if (isFragmentValid()) {
            Optional.ofNullable(getActivity()).ifPresent(activity -> handleRefreshStory(activity));
        }
    }

    @Override
    public void setChatActionViewStatus(boolean visibilityFlag) {
        // Chat shows only when messaging is supported and the screen is not a HiCar screen;
        // visibilityFlag then only dims it and switches the click between starting chat and a
        // not-supported toast.
        boolean isSupportChat = AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(getActivity());
        boolean isChatAvailable = visibilityFlag && isSupportChat;
        if (isSupportChat) {
            mContactDetailChatView.setVisibility(View.VISIBLE);
            mContactDetailChatView.setFastViewAlpha(visibilityFlag);
            mContactDetailChatView.setOnClickListener(new NoDuplicateClickListener() {
                @Override
                public void onNormalClick(View view) {
                    if (visibilityFlag) {
                        mIContactInfoPresenter.startContactDetailChat();
                    } else {
                        HiAnalyticsHelper.report(6028);
                        Toast.makeText(getFragmentContext(ContactInfoFragment.this),
                                getString(R.string.detail_message_unsupported_toast), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onDuplicateClick() {
                }
            });
        } else {
            mContactDetailChatView.setVisibility(View.GONE);
        }
        // The discovery entrance is set up only when chat is really usable; otherwise it is hidden
        // by treating it as shielded.
        if (isChatAvailable) {
            initDiscoveryFragment();
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    public void setHiCallFastViewForNoName(List<ContactDetailEntry.DetailViewEntry> callables,
                                           List<ContactDetailEntry.DetailViewEntry> uncallables) {
        mIContactInfoPresenter.updateHiCallData(callables, uncallables);
        boolean hasCallable = callables != null && !callables.isEmpty();
        boolean hasUncallable = uncallables != null && !uncallables.isEmpty();
        Log.info(TAG, "Has Callable device : " + hasCallable
                + " Has Other device : " + hasUncallable);
        // 无名联系人查询到设备后同步刷新头像
        if (mState.isNoNameContact()) {
            if (hasCallable || hasUncallable) {
                syncUpdatedPhoto();
            }
        }
        // Without a callable device the discovery entrance is hidden as if shielded.
        if (hasCallable) {
            checkAndUpdateDiscoveryVisibility();
        } else {
            updateDiscoveryEntranceVisibility(true);
        }
    }

    @Override
    public void setHiCallFastViewVisibility(boolean isShow) {
        Log.info(TAG, "setHiCallFastViewVisibility isShow = " + isShow);
        if (isShow) {
            if (mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() != View.VISIBLE) {
                mHiCallFastActionView.setVisibility(View.VISIBLE);
            }
            if (mBlankLayout != null && mBlankLayout.getVisibility() != View.GONE) {
                mBlankLayout.setVisibility(View.GONE);
            }
            // Drops a pending not-supported toast, since HiCall is now visible and the message
            // would contradict the screen.
            if (mHandler.hasMessages(MSG_TOAST_NOT_SUPPORT_HICALL)) {
                mHandler.removeMessages(MSG_TOAST_NOT_SUPPORT_HICALL);
            }
            if (mNotSupportToast != null) {
                mNotSupportToast.cancel();
            }
        } else {
            if (mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() != View.GONE) {
                mHiCallFastActionView.setVisibility(View.GONE);
            }
            if (mBlankLayout != null && mBlankLayout.getVisibility() != View.VISIBLE) {
                mBlankLayout.setVisibility(View.VISIBLE);
            }
            Intent intent = getLocalIntent();
            if (!mIsHasShareDevice && intent != null && IntentHelper.getBooleanExtra(intent, SHOW_NOT_SUPPORT_HICALL,
                    false)) {
                // The toast is posted one second later and is cancelled by the isShow branch if
                // HiCall turns visible in the meantime.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TOAST_NOT_SUPPORT_HICALL),
                        1000);
                // The extra is cleared so the toast shows at most once per intent, even if
                // visibility is reported hidden again.
                intent.putExtra(SHOW_NOT_SUPPORT_HICALL, false);
            }
        }
        updateHeaderContainerViewHeight();
        if (HiCarUtils.isInHiCarScreen(getActivity())) {
            updateHeaderFocusSequenceForHiCar(isShow);
            if (mIContactDetailView != null && mIContactDetailView instanceof ContactDetailFragment) {
                ContactDetailFragment detailFragment = (ContactDetailFragment) mIContactDetailView;
                detailFragment.updateListFocusForHiCar(isShow);
            }
        }
    }

    @Override
    public void setIsHasSharedDevice(boolean isHasSharedDevice) {
        this.mIsHasShareDevice = isHasSharedDevice;
    }

    @Override
    public void setQRCodeBitmap(Bitmap bitmap) {
        // The same bitmap instance is ignored, so repeated calls do not start another refresh on
        // the thread pool.
        if (bitmap == mQrCodeBitmap) {
            LogUtils.info(TAG, "bitmap == mQrCodeBitmap");
            return;
        }
        mQrCodeBitmap = bitmap;
        ContactsThreadPool.getInstance().execute(() -> refreshQrCodeBitmap());
    }

    @Override
    public void setVideoActionViewStatus(boolean visibilityFlag) {
        if (mContactDetailVideoView != null) {
            mContactDetailVideoView.setVisibility(visibilityFlag ? View.VISIBLE : View.GONE);
        }
    }

    public void showDialog(MenuItem item, String dialogTag) {
        mContactDetailShieldDialog = ContactDetailShieldDialog.newInstance(dialogTag);
        mContactDetailShieldDialog.setFragment(this);
        CommonUtilMethods.showFragment(getFragmentManager(), mContactDetailShieldDialog, "ContactDetailShieldDialog");
    }

    @Override
    public void showSimNotReadyToast(String toastMsg) {
    }

    public void showSystemActionbar() {
        // Split-screen fragments, split display layouts and hidden back icons leave the action bar
        // untouched.
        if (mState.isSplitScreenFragment()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null && activity.getActionBar() != null) {
            if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
                return;
            }
            if (isHideBackIcon) {
                return;
            }
            // 横屏且非展开状态时显示返回键
            if (mIsLandscape && !mIsUnfoldedState) {
                // The mask lists all three options, so title and custom view are always cleared
                // and only the up arrow may stay.
                activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            } else {
                activity.getActionBar().setDisplayOptions(0, ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            }
        }
    }

    public void unJoinContacts() {
        if (mHasPermission) {
            mIContactInfoPresenter.unJoinContacts();
        }
    }

    public void updateDetailViewLayout(boolean adjustListViewSize, boolean needUpdateCachedViewList) {
        if (mIContactDetailView != null) {
            mIContactDetailView.updateDetailViewLayout(adjustListViewSize, true, needUpdateCachedViewList);
        }
    }

    @Override
    public void updateDiscoveryData() {
        if (!isFragmentValid()) {
            Log.info(TAG, "updateDiscoveryData, fragment is invalid");
            return;
        }
        Fragment discoverFragment = getChildFragmentManager().findFragmentByTag("DiscoveryEntranceFragment");
        if (discoverFragment instanceof ContactDiscoveryEntranceFragment) {
            ((ContactDiscoveryEntranceFragment) discoverFragment).updateData(getBundleForDiscovery());
        }
    }

    @Override
    public void updateDiscoveryEntranceVisibility(boolean isShielded) {
        // The entrance is visible only with message support, outside HiCar, and when not shielded.
        boolean isDiscoveryVisible = AppConfig.getInstance().isSupportMessageFeature() && !HiCarUtils.isInHiCarScreen(getActivity()) && !isShielded;
        Log.info(TAG, "updateDiscoveryEntranceVisibility : " + isShielded);
        if (mDiscoveryEntranceView == null) {
            if (getView() == null) {
                return;
            }
            // The view is looked up once and cached; before the view exists the call returns
            // without change.
            mDiscoveryEntranceView = getView().findViewById(R.id.fragment_discovery_entrance);
        }
        if (mDiscoveryEntranceView != null) {
            Log.info(TAG, "isDiscoveryVisible : " + isDiscoveryVisible);
            mDiscoveryEntranceView.setVisibility(isDiscoveryVisible ? View.VISIBLE : View.GONE);
        }

        boolean isDiscoveryViewVisible = mDiscoveryEntranceView != null
                && mDiscoveryEntranceView.getVisibility() == View.VISIBLE;
        // For the profile the entrance visibility is updated, but the contact-with items and
        // divider are left unchanged.
        if (isProfile()) {
            return;
        }
        boolean isHiCallVisible = mHiCallFastActionView != null && mHiCallFastActionView.getVisibility() == View.VISIBLE;
        updateContactWithItem(isDiscoveryViewVisible, isHiCallVisible);
        if (mContactWithContainerDivider == null) {
            if (getView() == null) {
                return;
            }
            mContactWithContainerDivider = getView().findViewById(R.id.contact_with_container_divider);
        }
        if (mContactWithContainerDivider != null) {
            mContactWithContainerDivider.setVisibility(isHiCallVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateHeaderContainerViewHeight() {
        // Height is applied after layout through post, and only once the scroller, header and
        // HiCall views all exist.
        if (mScroller != null && mHeaderContainer != null && mHiCallFastActionView != null) {
            mHeaderContainer.post(() -> applyHeaderContainerHeight());
        }
    }

    @Override
    public void updateHeaderView(Contact contactData, boolean isExpanded, boolean isExpandedAndHeaderHidden) {
        // Only one LOAD_PHOTO may be pending, so that an older contact's header cannot overwrite a
        // newer one when the delayed message fires.
        if (mHandler.hasMessages(LOAD_PHOTO)) {
            mHandler.removeMessages(LOAD_PHOTO);
        }
        // The header auto-expands only after the user has stayed in the page for at least
        // AUTO_EXPAND_ENTER_THRESHOLD_TIME ms; for example, with the page entered at uptime 10000
        // and the update arriving at 11500, 1500 < 2000, so the header stays folded.
        boolean isEnterContactInfoImmediately = SystemClock.uptimeMillis() - enterContactInfoTime < AUTO_EXPAND_ENTER_THRESHOLD_TIME;
        if (mScroller != null && mScroller.isLayoutScrolling() && isExpanded) {
            if (isExpandedAndHeaderHidden && mScroller.isLayoutFoldedTop() && !isEnterContactInfoImmediately) {
                mScroller.expandCollapseLayout();
            }
            // While the layout is still scrolling, the photo bind is delayed by
            // SYNC_UPDATED_PHOTO_INTERVAL ms so it does not land mid-animation; the pending
            // LOAD_PHOTO removed above keeps only the newest contact.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(LOAD_PHOTO, contactData), SYNC_UPDATED_PHOTO_INTERVAL);
        } else {
            // When not scrolling, the bind jumps ahead of other queued messages so the header
            // shows the new contact without waiting.
            mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(LOAD_PHOTO, contactData));
        }
    }

    @Override
    public void updateIntentForActivity(Intent intent) {
        this.setIntent(intent);
    }

    /**
     * 更新外拨号码视图，非Hi联系人或在HiCar屏上时隐藏
     */
    public void updateOutgoingNumView(String number) {
        // The null check guards only this branch; the else branch uses the container without one.
        if (isHiContact() && !HiCarUtils.isInHiCarScreen(getActivity())) {
            if (mContactWithItemViewContainer == null) {
                return;
            }
            boolean isOutgoingNumVisible = !isStrangerContact() && !isStrangerContactFromChat() && !isProfile();
            mContactWithItemViewContainer.updateOutgoingNumView(number, isOutgoingNumVisible, this);
        } else {
            mContactWithItemViewContainer.updateOutgoingNumViewVisibility(false);
            Log.info(TAG, "updateOutgoingNumView, not Hi Contact.");
        }
    }

    /**
     * 用于接收响应消息的Handler类
     */
    public static final class ContactInfoHandler extends Handler {
        /**
         * A weak reference keeps queued or delayed messages from keeping the fragment alive after
         * it is destroyed.
         */
        private WeakReference<ContactInfoFragment> mFragmentRef;

        public ContactInfoHandler(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ContactInfoFragment fragment = mFragmentRef.get();
            // The handler holds the fragment weakly and drops every message once the fragment is
            // gone or no longer valid, so delayed messages cannot touch a detached UI.
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skipping ContactInfoHandler due to invalid state,msg_code:"
                        + msg.what + " fragment == null:" + (fragment == null));
                return;
            }

            int messageCode = msg.what;
            switch (messageCode) {
                case LOAD_PHOTO:
                    Object messageObject = msg.obj;
                    // A null object is let through on purpose, so that bindContactHeader also runs
                    // with no contact; any other object type is ignored.
                    if (messageObject == null || messageObject instanceof Contact) {
                        Contact contactData = (Contact) messageObject;
                        bindContactHeader(fragment, contactData);
                        fragment.updateHeaderContainerViewHeight();
                    }
                    break;

                case MSG_RECREATE_QR_FOR_CHANGE_HEAD_IMG:
                    LogUtils.info(TAG, "refresh QRcode");
                    refreshQrCode(fragment);
                    break;

                case GET_REPLY_MESSAGE:
                    runQueryReplyMessage(fragment);
                    break;

                case STRANGER_ADD_TO_OTHER_GROUP_INTENT:
                    String applyId = BundleHelper.getSafeString(msg.getData(), "strange_group_apply_id");
                    forwardStrangeGroupIntent(fragment, applyId);
                    break;

                case STRANGER_HAS_BEEN_ACCEPTED:
                    forwardStrangeHasBeenAccepted(fragment);
                    break;

                case MSG_TOAST_NOT_SUPPORT_HICALL:
                    forwardShowToastNotSupportHicall(fragment);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 异步查询头像的任务类
     */
    public static final class LoadPhotoAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * A weak reference keeps the running task from holding the fragment after it is destroyed.
         */
        private WeakReference<ContactInfoFragment> mFragmentRef;

        public LoadPhotoAsyncTask(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public Bitmap doInBackground(Void... params) {
            ContactInfoFragment fragment = mFragmentRef.get();
            // Decoding is skipped when the fragment is already gone; onPostExecute checks again
            // because it may become invalid while decoding.
            if (fragment == null || !fragment.isFragmentValid()) {
                return null;
            }
            Bitmap blurImage = null;
            try {
                // Strangers from chat keep a file path in mPhotoUri, so it is decoded as a file
                // and rounded without blur; other contacts parse it as a content Uri and get a
                // blurred round photo.
                if (isFragmentStrangerFromChat(fragment)) {
                    Bitmap origin = BitmapFactory.decodeFile(fragment.mState.mPhotoUri);
                    blurImage = ContactPhotoManager
                            .createRoundPhotoWithScale(origin, true, 96)
                            .orElse(null);
                } else if (fragment.mState.mPhotoUri != null) {
                    Bitmap originBackground = ContactPhotoUtils.getBitmapFromUri(fragment.getContext(),
                            Uri.parse(fragment.mState.mPhotoUri));
                    blurImage = ContactPhotoManager
                            .createRoundPhotoWithScale(ContactPhotoManager
                                    .blurImage(getFragmentContext(fragment), originBackground))
                            .orElse(null);
                }
            } catch (SecurityException e) {
                Log.warn(TAG, "Permission Denial: READ_CONTACTS is required.");
            } catch (FileNotFoundException e) {
                Log.warn(TAG, "Failed to get photo bitmap due to unable to retrieve file");
            }
            return blurImage;
        }

        @Override
        public void onPostExecute(Bitmap blurImage) {
            super.onPostExecute(blurImage);
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                Log.info(TAG, "Skipping LoadPhotoAsyncTask.onPostExecute due to invalid fragment.");
                return;
            }

            // Both views are required below; when either is absent nothing is drawn.
            if (getBigPhoto(fragment) == null || getHeaderContainer(fragment) == null) {
                return;
            }

            if (blurImage != null) {
                getBigPhoto(fragment).setImageBitmap(blurImage);
                // 陌生人的头像背景色取自头像图片
                if (fragment.mState.isStrangerFromGroup() || fragment.mState.isStrangerFromRequest()
                        || checkStrangerFromRecommendation(fragment)) {
                    String accountId = fragment.mIContactInfoPresenter.getAccountId();
                    String currentIdentifier = lookupIdentifier(fragment, accountId,
                            false);
                    // For the profile the identifier is first resolved for a no-name profile
                    // before it picks the background index.
                    setBackgroundIndex(fragment, isFragmentProfile(fragment)
                            ? resolveIdentifierForNoNameProfile(fragment, currentIdentifier)
                            : currentIdentifier);
                    LogUtils.info(TAG, "LoadPhotoAsyncTask mBackgroundIndex:"
                            + getBackgroundIndex(fragment) + " index:" + currentIdentifier);
                    getHeaderContainer(fragment).setBackgroundColor(
                            ColorPickerUtil
                                    .getHslColor(getFragmentContext(fragment), blurImage));
                }
            } else {
                Log.info(TAG, "Could not set Photo");
                // When no photo decoded for a chat stranger, the photo is synced so a later load
                // can succeed.
                if (isFragmentStrangerFromChat(fragment)) {
                    syncFragmentPhoto(fragment);
                }
            }
        }
    }

    /**
     * Asynchronous query NewContactsRepository to get the reply message.
     */
    public static final class LoadReplyMessageAsyncTask extends AsyncTask<String, Void, String> {
        private static final int MIN_PARAMS_SIZE = 2;

        private WeakReference<ContactInfoFragment> mFragmentRef;

        public LoadReplyMessageAsyncTask(ContactInfoFragment fragment) {
            mFragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public String doInBackground(String... strings) {
            // Both an apply id and a second key are required; with fewer arguments the reply text
            // is empty.
            if (strings == null || strings.length < MIN_PARAMS_SIZE) {
                return "";
            }
            ContactInfoFragment fragment = mFragmentRef.get();
            if (fragment == null || !fragment.isFragmentValid()) {
                return "";
            }
            // The triple carries the apply type, the invite body text returned for display, and a
            // value passed on as the invite body; it is applied on the background thread before
            // onPostExecute runs.
            Triple<Integer, String, String> result = NewContactsRepository.queryMessageByApplyId(
                    fragment.getContext(), strings[0], strings[1]);
            if (result != null) {
                applyApplyType(fragment, result.component1());
                String inviteBodyText = result.component2();
                forwardSetInviteBody(fragment, result.component3());
                return inviteBodyText;
            }
            return "";
        }

        @Override
        public void onPostExecute(String text) {
            super.onPostExecute(text);
            ContactInfoFragment fragment = mFragmentRef.get();
            // The reply is dropped when the fragment is gone, so the text is applied only to a
            // live view.
            if (fragment == null || !fragment.isFragmentValid()) {
                return;
            }
            applyReplyMessage(fragment, text);
        }
    }
}
