package com.huawei.hicontacts.activities;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsdk.AnimUtilReflection;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.HwBaseFragment;
import com.huawei.hicontacts.calllog.CallLogDetailFragment;
import com.huawei.hicontacts.calllog.ICallLogDetailView;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.detail.ContactDetailDisplayUtils;
import com.huawei.hicontacts.detail.ContactDetailFastActionView;
import com.huawei.hicontacts.detail.ContactDetailFragment;
import com.huawei.hicontacts.detail.ContactWithItemViewContainer;
import com.huawei.hicontacts.detail.IContactDetailMainPresenter;
import com.huawei.hicontacts.detail.IContactDetailView;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.IContactInfoView;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.meetime.newjoind.NewContactsRepository;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.stranger.request.SaveApprovedContactsService;
import com.huawei.hicontacts.utils.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.LocalReceiver;
import com.huawei.hicontacts.utils.MeetimeFeatureManager;
import com.huawei.hicontacts.widget.BubblePopupWindow;
import com.huawei.hicontacts.widget.HwColumnSystemUtil;
import com.huawei.hicontacts.widget.MultiShrinkScroller;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.hiuikit.widget.RingView;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

/**
 * Fragment that shows a contact's details: header, photo, name and action views.
 */
public class ContactInfoFragment extends HwBaseFragment implements IContactInfoView,
        View.OnClickListener, ContactSaveService.Listener,
        PopupMenu.OnMenuItemClickListener, ContactStoryEventDispatcher.ContactStoryChangedListener {

    protected Handler mHandler = new ContactInfoHandler(this);
    public IContactInfoPresenter mIContactInfoPresenter;
    protected IContactDetailMainPresenter mIContactDetailMainPresenter;
    private boolean mIsBigPhotoRequestFocus;
    private boolean mHasProfile;
    protected ShareState mState;
    private boolean mIsPostOnStop;
    private ImageView mMenuIcon;
    private AlertDialog mQrCodeDialog = null;
    private PopupMenu mPopupMenu;
    private ImageView mBigPhoto;
    protected ViewGroup mContainer;
    private View mPhotoContainer;
    private View mNameContainer;
    private Context mContext;
    private View mHeaderContainer;
    private TextView mMsgTextView;
    private Uri mShareFileUri = null;
    private String mInviteBody;
    private LocalReceiver mLocalReceiver;
    private LocalBroadcastManager mLocalBroadcastManager;
    private boolean mIsLandscape = false;
    private View mQRCodeDialog;
    private ImageView mQRCodeImage;
    private TextView mQRCodeNickname;
    private View mQrcodeIndication;
    private ContactDetailFastActionView mContactDetailVideoView;
    private ContactDetailFastActionView mContactDetailVoiceView;
    private RelativeLayout mToolbarLayout;
    private ContactDetailFastActionView mContactDetailChatView;
    private ContactDetailFastActionView mContactDetailSettingView;
    private LinearLayout mNickNameContainer;
    private BubblePopupWindow mSwitchAccountBubblePopupWindow;
    private BubblePopupWindow mRingBubblePopUpWindow;
    private MenuItem mQrCode;
    private MenuItem menuEdit;
    private MenuItem menuStar;
    private int mApplyType = 0;
    private Bitmap mQrCodeBitmap;
    private boolean mIsUiModeChange = false;
    private static final String QRCODE_BITMAP = "qrcode_bitmap";
    private Toast mNotSupportToast;
    private boolean mIsUnfoldedState = false;
    private int mShowNickNameTimes = 0;
    private boolean mIsNeedShowSwitchAccountBubblePopup = true;
    private boolean mIsShowPopupWindow = false;
    private boolean mIsSwitchAccountBubblePopupWindowDismiss = false;
    private boolean mIsNeedShowCustomQrCode = false;
    private boolean mHasPermission = false;
    private View mAddContactLayout;
    private HwButton mAddButton;
    private AlertDialog mStrangerSaveDialog;
    private String mStrangerNickName;
    private View mReplyRequestLayout;
    private TextView mNameTextView;
    private MultiShrinkScroller mScroller;
    private View mBlankLayout;
    private View mNameMarginBottomBlankLayout;
    private View mFastActionContainer;
    private View mHiCallFastActionView;
    private View mSingleViewContainer;
    private View mDiscoveryEntranceView;
    private PagingScrollView mPagingScrollView;
    private RingView mStoryRing;
    private String mBackgroundIndex;
    private SharedPreferences mSharedPreferences;
    private static final String GLOBAL_SEARCH_DIAGLOG_STRING = "global_search_dialog_string";
    private boolean mIsFromGlobalSearch = false;
    private boolean flag = false;
    private boolean isContactStorySyncTriggered = false;
    private CountDownTimer timer = new CountDownTimer(POP_WINDOW_REMAIN_TIME,
            POP_WINDOW_REMAIN_TIME) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mSwitchAccountBubblePopupWindow != null
                    && mSwitchAccountBubblePopupWindow.isShowing()) {
                mSwitchAccountBubblePopupWindow.dismiss();
            }
        }
    };
    private PopupWindow.OnDismissListener mOnDismissListener =
            new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setSwitchAccountBubblePopupWindowDismiss(ContactInfoFragment.this, true);
                    mIContactDetailView.setIsScrollStopStatus(mIsSwitchAccountBubblePopupWindowDismiss);
                    mIContactDetailView.setIsShowNickNameTips(false);
                }
            };
    private static long enterContactInfoTime = 0;
    private static final long ENTER_FRAGMENT_INTERVAL = 2000;
    private View mHeaderContent;
    private ViewGroup.MarginLayoutParams mHeaderContentLayoutParams;
    private ViewGroup.MarginLayoutParams mNameContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mPhotoContainerLayoutParams;
    private ViewGroup.MarginLayoutParams mFastActionContainerLayoutParams;
    private static final String DISCOVERY_FRAGMENT_TAG = "DiscoveryEntranceFragment";
    private boolean mIsSupportMeeTime = false;
    private boolean mIsSupportMessage = false;
    private boolean mIsSupportStory = false;
    private boolean mIsSupportDiscovery = false;
    private boolean isHideBackIcon = false;
    private boolean isToEditContact = false;
    private boolean isToReportContact = false;
    private boolean isConfigChange = false;
    private boolean mIsFromFa = false;
    private boolean isFragmentInSplitScreen = false;
    private boolean hasPhotoChange;
    private boolean isFromCloud;
    private boolean isProfileBundle;
    private boolean mIsHasShareDevice;
    private boolean mIsPopupState;
    private int mItemId;
    private ContactDetailShieldDialog mContactDetailShieldDialog;
    private int backgroundColor;
    private View mContactWithContainerDivider;
    private ContactWithItemViewContainer mContactWithItemViewContainer;
    private NewContactsRepository.MessageListener mMessageListener;
    private final SaveApprovedContactsService.SaveCompletedListener mSaveCompletedListener;
    private MultiShrinkScroller.OnScrollStatusListener mOnScrollStatusListener;
    private View mHeaderBackground;
    private static final String TAG = "ContactInfoFragment";
    private boolean isHasBigPhoto;
    private static final String CONTACT_DETAIL_FRAGMENT_TAG = "Contact_detail_fragment_tag";
    private static final String CALL_LOG_FRAGMENT_TAG = "Call_log_fragment_tag";
    private IContactDetailView mIContactDetailView;
    private ICallLogDetailView mICallLogDetailView;
    private static final int COLUMN_GUTTER_RATE = 2;
    private static final int DEVICE_TYPE_HANDSET = 2;
    private static final String ISINMULTIWINDOWMODE = "isInMultiWindowMode";
    private static final int TEXTVIEW_MAXLINES_TWO = 2;
    private static final int DISPALY_MULTIWINDOWMODE_FINISHED = 200;
    private static final float MAX_DISPLAYED_GEAR = 3.325f;
    private static final int LOCATION_ARRAY_SIZE = 2;
    private static final String SHARE_STATE = "share_state";
    private static final String SHOW_QRCODE_DIALOG = "show_qrcode_dialog";
    private static final String IS_FROM_GLOBAL_SEARCH = "is_from_global_search";
    private static final String STRANGE_GROUP_APPLY_ID = "strange_group_apply_id";
    private static final String KEY_UI_MODE = "ui_mode";
    private static final String KEY_SWITCH_ACCOUNT_POPUP_SHOW_TIMES = "key_switch_account_popup_show_times";
    private static final int MAX_COUNT_SHOW_SWITCH_ACCOUNT_POPUP_WINDOW = 3;
    private static final int POP_WINDOW_REMAIN_TIME = 3000;
    private static final int MSG_REFRESH_QRCODE = 1;
    private static final int MSG_REFRESH_HEADER_VIEW = 2;
    private static final int MSG_REFRESH_REPLY_MESSAGE = 4;
    private static final int MSG_STRANGE_HAS_BEAN_ACCEPT = 6;
    private static final int MSG_HANDLE_STRANGE_INTENT = 7;
    private static final float EXTRA_LARGE_FONT_SIZE = 1.75f;
    private static final long REFRESH_REPLY_MESSAGE_DELAY = 1000;
    private static final long REFRESH_PHONE_BG_DELAY = 200L;
    private static final int SHOW_SWITCH_POPUP_DELAY_TIME = 200;
    private static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;
    private static final int SHOW_BIT_PHOTO_REQUEST_CODE = 16;
    private static final int MSG_SHOW_NOT_SUPPORT_HICALL = 5;
    private static final int SYSTEM_COLUMN_COUNT_EIGHT = 8;
    private static final int SYSTEM_COLUMN_COUNT_FOUR = 4;
    private static final int SYSTEM_COLUMN_COUNT_THREE = 3;
    private static final int SYSTEM_COLUMN_COUNT_TWO = 2;

    public ContactInfoFragment() {
        mMessageListener = this::onNewContactsMessageReceived;
        mSaveCompletedListener = this::onApprovedContactSaved;
        mOnScrollStatusListener = new MultiShrinkScroller.OnScrollStatusListener() {
            @Override
            public void onScrollStop() {
                if (mIContactDetailView != null) {
                    mIContactDetailView.setIsScrollStopStatus(true);
                }
            }

            @Override
            public void onScrolling() {
                if (mIContactDetailView != null) {
                    mIContactDetailView.setIsScrollStopStatus(false);
                }
            }
        };
    }

    public static void syncFragmentPhoto(ContactInfoFragment contactInfoFragment) {
        contactInfoFragment.syncUpdatedPhoto();
    }

    public static boolean getFlag(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.flag;
    }

    public static String getBackgroundIndex(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mBackgroundIndex;
    }

    public static ImageView getBigPhoto(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mBigPhoto;
    }

    public static Context getFragmentContext(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mContext;
    }

    public static View getHeaderContainer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mHeaderContainer;
    }

    public static IContactDetailView getContactDetailView(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mIContactDetailView;
    }

    public static boolean isSwitchAccountPopupDismissed(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mIsSwitchAccountBubblePopupWindowDismiss;
    }

    public static View getPhotoContainer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mPhotoContainer;
    }

    public static BubblePopupWindow getRingBubblePopupWindow(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mRingBubblePopUpWindow;
    }

    public static BubblePopupWindow getSwitchAccountBubblePopupWindow(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.mSwitchAccountBubblePopupWindow;
    }

    private void addDetailAndCallFragment() {
        // Reuses the child fragments the FragmentManager restored under these tags, so a recreated
        // fragment does not stack duplicate detail or call log fragments. New instances are
        // created here but only attached later by addSingleFragment.
        FragmentManager mFragmentManager = getChildFragmentManager();
        // The cast assumes anything found under this tag is a ContactDetailFragment; a different
        // fragment under the same tag would throw ClassCastException.
        mIContactDetailView = (ContactDetailFragment) mFragmentManager
                .findFragmentByTag(CONTACT_DETAIL_FRAGMENT_TAG);
        if (mIContactDetailView == null) {
            mIContactDetailView = new ContactDetailFragment();
        }
        // Same reuse rule as above, keyed by the call log tag; a restored fragment keeps its own
        // state.
        mICallLogDetailView = (CallLogDetailFragment) mFragmentManager
                .findFragmentByTag(CALL_LOG_FRAGMENT_TAG);
        if (mICallLogDetailView == null) {
            mICallLogDetailView = new CallLogDetailFragment();
        }
    }

    /**
     * add single fragment.
     */
    private void addSingleFragment(String fragmentType) {
        Fragment singleFragment = null;
        if (CALL_LOG_FRAGMENT_TAG.equals(fragmentType)) {
            if (mICallLogDetailView instanceof Fragment) {
                singleFragment = (Fragment) mICallLogDetailView;
            }
        } else {
            if (mIContactDetailView instanceof Fragment) {
                singleFragment = (Fragment) mIContactDetailView;
            }
        }
        if (null != singleFragment) {
            FragmentManager mFragmentManager = getChildFragmentManager();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // Arguments are set before the transaction is committed, so the fragment sees them
            // when it is created.
            setFragmentArguments(mContext, singleFragment);
            // replace, not add, so repeated calls leave only one fragment in the container,
            // registered under fragmentType so addDetailAndCallFragment can find it again.
            fragmentTransaction.replace(R.id.call_log_detail_container, singleFragment, fragmentType);
            // commitAllowingStateLoss lets the swap happen after the host state was saved without
            // throwing IllegalStateException; the change may be lost if the state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        mSingleViewContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Used for very large display sizes: tablets and phones take different top margins for the
     * header and photo, while the name and fast action margins are shared. The four layout params
     * must already be initialised before this is called.
     */
    private void adjustMarginForExtraHugeDisplay() {
        if (Constants.IS_TABLET) {
            mHeaderContentLayoutParams
                    .setMargins(0, (int) getResources().getDimension(
                            R.dimen.contact_detail_header_content_init_margin_top_extra_pad),
                            0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(
                            R.dimen.contact_detail_photo_init_margin_top_extra_pad), 0,
                    0);
        } else {
            mHeaderContentLayoutParams.setMargins(0, (int) getResources().getDimension(
                    R.dimen.contact_detail_header_content_init_margin_top_extra), 0, 0);
            mPhotoContainerLayoutParams.setMargins(0,
                    (int) getResources().getDimension(R.dimen.contact_detail_photo_init_margin_top_extra), 0,
                    0);
        }
        mNameContainerLayoutParams
                .setMargins(0, (int) getResources().getDimension(
                        R.dimen.contact_detail_name_margin_top_extra), 0, 0);
        mFastActionContainerLayoutParams
                .setMargins(0, (int) getResources().getDimension(R.dimen.margin_m_extra), 0,
                        0);

        // One line for the name, so a large font does not push the header layout out of shape.
        mNameTextView.setMaxLines(1);
    }
    public static CountDownTimer getTimer(ContactInfoFragment contactInfoFragment) {
        return contactInfoFragment.timer;
    }

    /**
     * When launched from a FA entry there is no contacts back stack to return to, so the activity
     * is finished and the main contact tab is opened instead of a plain back press.
     */
    private void backPressed() {
        if (mIsFromFa) {
            HelpUtils.finishActivitySafely(getActivity());
            // Overrides the exit transition right after finishing, so it applies to the activity
            // that is closing.
            new AnimUtilReflection(mContext).overrideTransition(2);
            HelpUtils.goToMainContactTab(getActivity(),
                    AppConfig.getInstance().isSupportMessageFeature(),
                    AppConfig.getInstance().isSupportStoryFeature(),
                    IAppContract.TabsType.CONTACT.getIndex());
        } else {
            onBackPressed();
        }
    }

    /**
     * A non-empty photo_uri extra in the launching intent takes priority; otherwise, with no
     * intent or an empty extra, the photo is synced from its stored copy.
     */
    private void bindAccountPhoto() {
        Intent intent = getLocalIntent();
        if (intent == null) {
            syncUpdatedPhoto();
        } else if (TextUtils.isEmpty(IntentHelper.getStringExtra(intent, "photo_uri"))) {
            syncUpdatedPhoto();
        } else {
            mState.mPhotoUri = IntentHelper.getStringExtra(intent, "photo_uri");
        }
    }

    /**
     * The placeholder avatar and header background both come from one identifier, which is derived
     * from the account name and blacklist state. Contacts with no name use the "me" background and
     * a profile-specific index, so they look different from named contacts.
     */
    private void bindDefaultPhoto(String displayName, String accountName,
            boolean isNoNameContact, boolean isBlackContact) {
        String defaultPhotoId = getIdentifier(accountName, isBlackContact);
        // mBackgroundIndex is kept because getBackgroundIndex exposes it to other classes; it must
        // match the avatar shown.
        mBackgroundIndex = isNoNameContact ? getIdentifierForNoNameProfile(defaultPhotoId) : defaultPhotoId;
        LogUtils.info(TAG, "bindDefaultPhoto mBackgroundIndex:"
                + mBackgroundIndex + " identifier:" + defaultPhotoId);
        mHeaderContainer.setBackground(isNoNameContact ?
                BubblePhotoUtils.getInstance(mContext).getBigBgForMe() :
                BubblePhotoUtils.getInstance(mContext).getBigBg(defaultPhotoId));
        ContactPhotoManager.DefaultImageRequest imageRequest =
                new ContactPhotoManager.DefaultImageRequest(displayName, mBackgroundIndex,
                        2, true, true);
        final Drawable drawable = ContactPhotoManager.
                getDefaultAvatarDrawableForContact(getResources(), imageRequest);
        mBigPhoto.setImageDrawable(drawable);
        mBigPhoto.setVisibility(View.VISIBLE);
    }

    private void bindExistHeaderView(final Contact contact) {
        Log.debug("ContactInfoFragment", "bindHeaderData");
        if (null == contact) {
            return;
        }
        bindNameData(contact);
        bindPhotoData(contact);
    }

    /**
     * Photo bytes are decoded on an executor so the UI thread does not block. A null contact is
     * ignored, but null photo bytes are not checked here, so callers must only pass a contact that
     * has photo data.
     */
    private void bindExistPhoto(final Contact contactData) {
        if (contactData == null) {
            return;
        }
        // Decode the photo off the main thread, then show it and update the header background.
        AsyncTaskExecutors.createAsyncTaskExecutor().submit(null, new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return BitmapFactory.decodeByteArray(contactData.mPhotoBinaryData, 0,
                        contactData.mPhotoBinaryData.length);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The task can finish after the view is gone, so a null mBigPhoto skips the
                // update. The header background is updated from the decoded bitmap, which may be
                // null if the bytes are not a valid image.
                if (mBigPhoto != null) {
                    applyAvatarImage(ContactInfoFragment.this, mBigPhoto, contactData.mPhotoBinaryData);
                    mBigPhoto.setVisibility(View.VISIBLE);
                    forwardSetPhotoBackground(ContactInfoFragment.this, true, bitmap, contactData.getUri());
                }

            }

        }, new Void[0]);
    }

    /**
     * The name and photo are bound first, then click handling, stranger and discovery views. The
     * story view needs a live activity, so it is skipped once the fragment is detached.
     */
    private void bindHeaderView(final Contact contact) {
        if (mState.isNoNameContact()) {
            bindNoNameHeaderView();
        } else {
            bindExistHeaderView(contact);
        }
        // Tapping the photo is disabled on the HiCar screen.
        if (!HiCarUtils.isInHiCarScreen(getActivity())) {
            setPhotoViewClickListener();
        }
        updateStrangerViewVisibility();
        checkAndUpdateDiscoveryVisibility();
        updateDiscoveryData();
        if (getActivity() == null) {
            return;
        }

        // The story account comes from the contact when there is one; strangers without a contact
        // use the presenter's account id, but only when messaging is supported.
        if (contact != null) {
            updateStoryView(contact.getHwAccountId());
        } else if (MeetimeFeatureManager.isSupportMessageFeature() && isContactStranger()) {
            updateStoryView(mIContactInfoPresenter.getAccountId());
        }
    }

    /**
     * The name width follows the column system's suggested content width, so the same width is
     * used for wrapping the normal name and the nickname.
     */
    private void bindNameData(final Contact contact) {
        int portraitWidth = HwColumnSystemUtil.getContentTypeSuggestWidth(mContext);
        ContactDetailDisplayUtils.handleNameContainerText(mContext, contact,
                mIContactInfoPresenter.isBlackContact(), portraitWidth, getView(), false);

        String contactNickName = HiSharedPreferencesUtils.getMtNickName(mContext);
        // A profile card launch shows the saved MeeTime nickname in place of the contact name,
        // when one has been saved.
        if (mState.launchFromProfileCard() && !TextUtils.isEmpty(contactNickName)) {
            ContactDetailDisplayUtils.setNoNameContactDisplayNameInfo(mContext, mNameTextView,
                    contactNickName, portraitWidth);
        }
        // The call log name and scroller title are refreshed after the header text, so all three
        // show the same name.
        mIContactInfoPresenter.setNameForCallLog();
        if (null != mScroller) {
            mScroller.setTitleName();
        }
    }
}
