/*
 * Drives the contact detail screen by sitting between an IContactInfoView fragment and several
 * models. onCreate reads the launching intent and any saved bundle into the shared ShareState,
 * then classifies the screen as unknown, unnamed, profile, yellow page, remote, stranger or
 * normal. loadData then loads the contact through the loader model. The loaded-contact listener
 * stores the Contact and its number lists and asks the detail model to build entries; the
 * build-completed listener then copies the phone and private-device entries and derives the call,
 * video, chat and discovery controls. mIntent is shared mutable state: the unnamed-number paths,
 * the mark-info task and the account switch all write extras into it that later reads depend on.
 * mHandler runs block-list results, error dialogs and delayed reloads, and observers registered in
 * onCreate are removed in onDestroy.
 */
package com.huawei.hicontacts.detail;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.story.model.StoryInfoRespEntity;
import com.huawei.caas.messages.aidl.user.model.NotifyPhoneNumberReq;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListNetWorkUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.ExceptionMapping;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.haf.common.utils.SystemIntentUtils;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.ContactSaveService;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.hicontacts.activities.ContactInfoFragment;
import com.huawei.hicontacts.calllog.ContactInfo;
import com.huawei.hicontacts.calllog.ContactInfoHelper;
import com.huawei.hicontacts.compatibility.NumberLocationLoader;
import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.faform.FaController;
import com.huawei.hicontacts.faform.FaSyncInfo;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.hicallmanager.MotionRecognition;
import com.huawei.hicontacts.meetime.ContactDetailShieldDialog;
import com.huawei.hicontacts.meetime.communication.HiCallNumberInfo;
import com.huawei.hicontacts.meetime.communication.NumberSelectionDialogForChat;
import com.huawei.hicontacts.meetime.detail.DeviceDetailFragment;
import com.huawei.hicontacts.meetime.detail.ThirdCallDetailFragment;
import com.huawei.hicontacts.meetime.newjoind.ReplyDialogFragment;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.ContactLoader;
import com.huawei.hicontacts.model.ContactStorage;
import com.huawei.hicontacts.model.account.AccountWithDataSet;
import com.huawei.hicontacts.numberidentity.NumberIdentityConstant;
import com.huawei.hicontacts.numbermark.YellowPageContactUtil;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.hicontacts.utils.BlacklistCommonUtils;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.FragmentJumpHelper;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IQueryBlackListCallBack;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils;
import com.huawei.hicontacts.utils.MeeTimeMessageUtils.MeeTimeChatMessageInfo;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.content.res.ConfigurationApi;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Serves the view through IContactInfoPresenter and also receives ContactInfoModel's asynchronous
 * results (frequent data, messages, number marks, phone-number checks) through
 * IContactInfoLoadedListener. Those callbacks store flags that parseMenuStatus reads later. The
 * unchecked warning is suppressed for the casts of cloned entry lists.
 */
@SuppressWarnings("unchecked")
public class ContactInfoPresenter implements IContactInfoPresenter, ContactInfoModel.IContactInfoLoadedListener {
    /**
     * Extra holding the display name when the screen is opened for an unnamed number from the
     * messaging path; getDisplayNameForNoName returns it directly.
     */
    private static final String MMS_NICK_NAME = "nickName";

    /**
     * Boolean extra that marks a messaging-origin unnamed contact; isNoNameContactFromMMS reads it
     * and it switches on the number rewriting in initIntentParams.
     */
    private static final String MMS_IS_NO_NAME_CONTACT = "isFromRcsGroupChat";

    /**
     * Extra carrying the raw number for the messaging-origin case; initIntentParams copies it into
     * mPrimaryNum and into the call-log number extras.
     */
    private static final String MMS_NUMBER = "address";

    private static final String TAG = "ContactInfoPresenter";

    /**
     * Bundle key under which onSaveInstanceState stores mInfoMenuStatus and getValueFromSaveState
     * reads it back.
     */
    public static final String INFOMENU_STATUS = "InfoMenuStatus";

    /**
     * Bundle key for the lookup URI; loadData falls back to it only when the intent carries no
     * data URI.
     */
    public static final String LOOKUP_URI = "lookup_uri";

    public static final String LAUNCH_STATE = "launch_state";

    private static final String EMPTY_STRING = "";

    /**
     * Saved-state key for the unnamed-contact flag; restoring it overrides whatever intent parsing
     * set earlier in onCreate.
     */
    private static final String IS_NO_NAMED_CONTACT = "is_no_named_contact";

    /**
     * Saved-state keys that keep the frequent-data and message-data flags across recreation until
     * the models report again.
     */
    private static final String ARG_HAS_DATA_STAT_INFO = "has_data_stat_info";

    private static final String ARG_HAS_MMS_CON_INFO = "has_mms_con_info";

    /**
     * Used as a Message.what code, not as a time: loadUriDelay sends it and the handler reloads
     * msg.obj; the real delay is the interval argument.
     */
    private static final int LOAD_DELAY = 260;

    /**
     * Milliseconds to wait before notifying the form controller that a contact has no private or
     * shared call devices.
     */
    private static final int DELAY_TO_NOTIFY_TIME = 3000;

    /**
     * Value compared with getSupportMessageService() of device entries; a type-9 entry only counts
     * as message-capable in handleSupportMeeTimeChat when it matches.
     */
    private static final long PAD_SUPPORT_MESSAGE = 111L;

    /**
     * Default SharedPreferences key holding the PID of the process that last created a detail
     * presenter; isSameDetailProcess compares it to the current PID.
     */
    private static final String LAST_PROCESS_ID_CONTACT_DETAIL = "last_process_id_contact_detail";

    /**
     * Request code used when the go-to-contact menu item starts the contacts app detail page for
     * result.
     */
    private static final int NATIVE_CONTACT_DETAIL = 101;

    /**
     * Network block-list helpers post these codes to mHandler; the handler turns them into a
     * shield dialog selected by one of the two tags below.
     */
    private static final int UPPER_LIMIT_REACHED = 20202;
    private static final int UNABLE_CONNECT_SERVER = 20500;
    private static final String UNABLE_CONNECT_SERVER_TAG = "UnableConnectServer";
    private static final String UPPER_LIMIT_REACHED_TAG = "upperLimitReached";

    /**
     * Success codes from the block-list add and delete calls; both refresh the large header and
     * the small phone-number list.
     */
    private static final int MESSAGE_SUCCESS_DELETE = 10;
    private static final int MESSAGE_SUCCESS_ADD = 20;

    private static final int INVALID_INTEGER = -1;
    /**
     * Handled exactly like UNABLE_CONNECT_SERVER, showing the same dialog tag.
     */
    private static final int SERVER_ABNORMAL = 404;


    /**
     * Whether frequent-contact statistics exist; set by onFrequentLoaded, restored from saved
     * state and copied into the menu status.
     */
    private boolean mHasDataStatInfo;

    /**
     * Shallow clone of the detail model's phone entries taken on every entry build, so later
     * rebuilds of the model's own list do not change this snapshot.
     */
    private List<ContactDetailEntry.DetailViewEntry> mNormalPhoneEntries = new ArrayList<>(1);

    /**
     * Private-device call entries; replaced either by a clone from the entry-build listener or by
     * the list passed to updateHiCallData. Index 0 is treated as the holder of the per-number
     * device and account maps.
     */
    private List<ContactDetailEntry.DetailViewEntry> mPrivatePhoneDeviceHiCallEntries = new ArrayList<>(1);

    /**
     * Shared-device call entries, set only by updateHiCallData; used for video support and, for
     * unnamed contacts, as the account-id fallback.
     */
    private List<ContactDetailEntry.DetailViewEntry> mSharedDeviceHiCallEntries = new ArrayList<>(1);

    /**
     * True when the private-device list is non-empty; gates chat start and becomes
     * isSupportMeeTime in the menu status.
     */
    private boolean mIsShowPrivatePhoneDevice = false;

    /**
     * True when the contact has normal phone entries; one of the inputs that decide whether the
     * discovery entrance is hidden.
     */
    private boolean mIsShowNormalPhone = false;

    /**
     * Whether message conversation data exists; set by onMmsLoaded, which also refreshes the menu.
     */
    private boolean mHasMmsConInfo;

    /** ContactInfoPresenter的状态，可以用来判断是哪里发起的联系人详情界面 */
    private ShareState mState;

    /**
     * Activity, application context and fragment are set in the constructor only when the view is
     * one of the three known fragment types; for any other view they stay null.
     */
    private Activity mActivity;

    private Context mContext;

    private Fragment mFragment;

    /**
     * The view is required; the loader and detail models come from the main-info listener and may
     * be null when that listener is absent.
     */
    private IContactInfoView mIContactInfoView;
    private IContactLoaderModel mContactLoaderModel;
    private IContactDetailModel mIContactDetailModel;
    private IQRCodeModel mIQRCodeModel;

    private IContactInfoModel mIContactInfoModel;
    private IContactMainInfoListener mIContactMainInfoListener;

    /**
     * Read from INTENT_FROM_DIALER and forced true for a stranger opened with a phone number; it
     * selects launch state 1 and is passed on to chat starts.
     */
    private boolean mIsFromDialer;

    private boolean mIsReadOnlyContacts = false;

    private boolean isLaunchedFromDialpad;

    /**
     * Number presentation from the call-log intent, defaulting to PRESENTATION_ALLOWED;
     * PhoneNumberHelper uses it to decide whether the number can be dialled or messaged.
     */
    private int mNoNameCallPresentation = TelecomManager.PRESENTATION_ALLOWED;

    /**
     * The launching intent, mutated in place by several paths that add extras (call-log number,
     * mark info, account id); readers always see the latest values.
     */
    private Intent mIntent;

    /**
     * Last contact delivered by the loader; null until the first load, and onResume calls loadData
     * while it is still null.
     */
    private Contact mContactData;

    /**
     * Menu state built by parseMenuStatus and saved in the bundle so the first menu pass after
     * recreation can reuse it.
     */
    private InfoMenuStatus mInfoMenuStatus;

    /**
     * Lookup URI of the loaded contact; it feeds the edit, star and go-to-contact actions and the
     * saved bundle.
     */
    private Uri mLookupUri;

    /**
     * Number used for unnamed, stranger and profile screens. It comes from the intent, the
     * messaging address or onPhoneNumberLoaded, and is cleared on every contact load.
     */
    private String mPrimaryNum;

    private PhoneNumberHelper mPhoneNumberHelper;

    /**
     * Formatted numbers of the loaded contact, passed through formatNumber; the original
     * (unformatted) list beside it is used for message-feature blocking, and both feed the block
     * checks.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList<>();

    private ArrayList<String> mOriginalNumberList = new ArrayList<>();

    /**
     * Friend flag delivered with the phone number in onPhoneNumberLoaded.
     */
    private boolean mIsFriendNumber;

    /**
     * Country ISO from the call-log intent; initHelper replaces it with the device's current ISO
     * when the intent gives none.
     */
    private String mCountryIso;

    /** ContactInfoPresenter内部的状态信息，可以用来区分是非命名号码还是多号码等联系人详情状态信息 */
    private IContactInfoPresenter.ContactType mContactType = IContactInfoPresenter.ContactType.NOMARL_CONTACT;

    private MotionRecognition mMReco = null;

    /**
     * Lookup result from ContactNumberMarkInfoTask; getDisplayNameForNoName prefers its name over
     * the formatted number.
     */
    private ContactInfo mInfo = null;

    private ContactInfoHelper mContactInfoHelper;

    private NumberMarkObserver mNumberMarkObserver;

    private ContactObserver mContactObserver;

    /**
     * True from onCreate until the first onResume; only in that window does parseMenuStatus replay
     * the restored menu status before rebuilding it.
     */
    private boolean isFromCreate;

    private boolean mOptionsMenuOptions = false;

    private boolean mOptionsMenuEditable = false;

    private boolean mOptionsMenuShareable = false;

    private boolean mOptionsMenuCanCreateShortcut = false;

    /**
     * Set when onPhoneNumberLoaded arrives and cleared by resetResponseReceived, letting the view
     * tell whether the number check has answered.
     */
    private boolean mIsResponseReceived;

    /**
     * Set by onNewIntent from a boolean extra; on the next load it triggers one delayed reload
     * when the built entries have none of the expected photo rows.
     */
    private boolean mIsFromCamCard;

    /**
     * Saved bundle given to onCreate, dropped by isSameDetailProcess when the process changed;
     * read for the lookup URI and request id.
     */
    private Bundle mSavedState;


    /**
     * Numbers with at least one message-capable device, rebuilt by handleSupportMeeTimeChat
     * without duplicates; one chat item is created per entry.
     */
    private List<String> mSupportMeeTimeChatNumberList = new ArrayList<>();

    /**
     * Last number passed to sendSMS, exposed through getSMSnumber.
     */
    private String mSendSMSnumber;

    /**
     * True when any number maps to a non-empty message device list; returned by
     * isSupportDiscovery.
     */
    private boolean mIsSupportMessage = false;

    /**
     * Name handed to the call-log view; taken from the contact, the lookup info or the messaging
     * nickname.
     */
    private String mName;

    /**
     * Account switch dialog; after recreation onCreate finds it again by tag and reattaches this
     * presenter as its listener.
     */
    private SwitchMeetimeContactDialogFragment mSwitchMeetimeContactDialogFragment = null;

    /**
     * Previous in-call toast, passed back to the toast helper on the next blocked call attempt and
     * cleared once a call starts.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Block entities built by getBlackMemberList on the calling thread and read by the add request
     * on the worker thread.
     */
    private List<BlackMemberEntity> mBlackMembers;

    /**
     * Account chosen by the user in the switch dialog; null means no switch is pending. It is
     * cleared once the database update succeeds.
     */
    private String mOriginAccountId = null;

    /**
     * Quick-fix callbacks handed to ContactInfoModel.configureQuickFix; account selection is
     * ignored and a create request goes to createCopy with the chosen account.
     */
    public final QuickFixListener mQuickFixListener = new QuickFixListener() {

        @Override
        public void selectaccount() {
            // Do nothing
        }

        @Override
        public void onCreateRawContactRequested(AccountWithDataSet account) {
            createCopy(account);
        }
    };

    // Handles block list results, server error dialogs and delayed contact loads
    private Handler mHandler = new ContactInfoPresenterHandler(this);

    /**
     * Receives each loader result. A null contact closes the screen; otherwise it refreshes the
     * header, number lists and entries, then schedules a menu and outgoing-number refresh for when
     * the main thread is idle.
     */
    private ContactLoader.ContactLoadedListener mContactLoadedListener = new ContactLoader.ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact contactData) {
            // A null result means there is nothing to show; finishContactDetail closes the
            // activity or, in split screen, returns the pane to its default view.
            if (contactData == null) {
                finishContactDetail();
                return;
            }
            Log.info(TAG, "onContactLoaded");

            // Cleared on every load, so the menu and block checks use the phone lists unless a
            // later onPhoneNumberLoaded sets a number again.
            mPrimaryNum = null;
            boolean favoriteChanged = false;

            // Update the header only when there is no previous data or its header data changed
            if (mContactData == null || mContactData.getUri() == null || ContactDetailDisplayUtils.isHeaderDateChange(
                mContext, mContactData, contactData)) {
                mIContactInfoView.updateHeaderView(contactData, true, true);
            }

            // Quick fix is configured against the new contact before mContactData is replaced,
            // with this presenter's listener receiving the account choice.
            mIContactInfoModel.configureQuickFix(mContext, contactData, mQuickFixListener);

            // Detects a star toggle: when the starred flag differs from the previous data, the
            // entry rebuild and frequent query below are skipped, but the number lists and lookup
            // URI are still refreshed.
            if (null != mContactData && mContactData.getStarred() != contactData.getStarred()) {
                favoriteChanged = true;
            }
            mContactData = contactData;

            // mContactData must already hold the new contact here, because formatNumber reads its
            // device type for yellow-page numbers.
            mPhoneNumberList = formatNumber(mContactData.getAllFormattedPhoneNumbers());
            mOriginalNumberList = formatNumber(mContactData.getAllOriginalPhoneNumbers());

            if (!favoriteChanged) {
                Log.info(TAG, "loaded contactData formatNumber size = " + mPhoneNumberList.size());
                mIContactDetailModel.buildEntries(mContext, contactData);

                // Runs only once per flag: if the flag is set and no rows of that mime type were
                // built, the same lookup URI is reloaded 50 ms later through mHandler and the flag
                // is cleared.
                if (mIsFromCamCard
                    && mIContactDetailModel.getMimeTypeSize("vnd.android.cursor.item/vnd.com.huawei.camcard.photo") == 0) {
                    Log.info(TAG, "do not load camcard, reload one more time.");
                    loadUriDelay(mContactData.getLookupUri(), 50L);
                    mIsFromCamCard = false;
                }

                // The second argument tells the model whether the contact has any formatted
                // numbers; the answer comes back through onFrequentLoaded.
                mIContactInfoModel.asynchronousQueryFrequent(mContactData, mPhoneNumberList.size() > 0);
            }
            mLookupUri = mContactData.getLookupUri();

            // Refresh the menu and outgoing number once the main thread is idle
            Looper.myQueue().addIdleHandler(() -> {
                mIContactInfoView.invalidateOptionsMenu();
                String outgoingNumber = getMeetimeOutgoingCallNumber();
                if (mIContactInfoView instanceof ContactInfoFragment) {
                    ((ContactInfoFragment) mIContactInfoView).updateOutgoingNumView(outgoingNumber);
                }
                // Returning false removes this idle handler after its single run.
                return false;
            });
        }

    };

    /**
     * When the detail model finishes its QR data map, the bitmap is built off the main thread and
     * handed to the view.
     */
    private IContactDetailModel.QRCodeEntryListener mQRCodeEntryListener = new IContactDetailModel.QRCodeEntryListener() {
        @Override
        public void buildQRCodeEntryCompleted(HashMap<String, ArrayList<String>> dataInfo) {
            Log.info(TAG, "buildQRCodeEntryCompleted");
            buildQrCodeInBackground(dataInfo);
        }
    };

    /**
     * Runs after the detail model has built entries for a contact. It settles the default account,
     * snapshots the phone and private-device lists, and recomputes chat, video, header height and
     * discovery visibility.
     */
    private IContactDetailModel.ContactEntryBuildCompletedListener mContactEntryBuildCompletedListener = new IContactDetailModel.ContactEntryBuildCompletedListener() {
        @Override
        public void buildContactInfoEntryCompleted(Contact mainContact) {
            // Runs first so that any account_id written into the intent is in place before later
            // steps read getAccountId.
            handleSwitchAccount();

            // clone() returns Object, so the instanceof check guards the cast; a non-list result
            // leaves the previous snapshot.
            Object normalPhones = mIContactDetailModel.getPhoneEntries().clone();
            if (normalPhones instanceof ArrayList) {
                mNormalPhoneEntries = (List<ContactDetailEntry.DetailViewEntry>)normalPhones;
            }
            ArrayList<ContactDetailEntry.DetailViewEntry> privatePhoneDevice = mIContactDetailModel
                    .getPrivatePhoneDeviceHiCallEntries();
            // A null list from the model keeps the previous private-device entries rather than
            // clearing them.
            if (privatePhoneDevice != null) {
                Object tempPrivatePhoneDevice = privatePhoneDevice.clone();
                if (tempPrivatePhoneDevice instanceof ArrayList) {
                    mPrivatePhoneDeviceHiCallEntries = (List<ContactDetailEntry.DetailViewEntry>) tempPrivatePhoneDevice;
                }
            }

            // An open account switch dialog is told to redraw from the new data.
            if (null != mSwitchMeetimeContactDialogFragment) {
                mSwitchMeetimeContactDialogFragment.notifyDataSetChange();
            }

            mIsShowPrivatePhoneDevice = mPrivatePhoneDeviceHiCallEntries != null
                    && !mPrivatePhoneDeviceHiCallEntries.isEmpty();
            LogUtils.info(TAG, "mIsShowPrivatePhoneDevice: " + mIsShowPrivatePhoneDevice);
            mIsShowNormalPhone = mNormalPhoneEntries != null
                    && !mNormalPhoneEntries.isEmpty();

            boolean isHasHiCallShareDevice = false;
            // Shared-device presence is only available on the concrete ContactDetailModel; for
            // other model types it stays false and the view is not told.
            if (mIContactDetailModel instanceof ContactDetailModel) {
                ContactDetailModel detailModelImpl = (ContactDetailModel) (mIContactDetailModel);
                isHasHiCallShareDevice = detailModelImpl.getIsHasHiCallShareDevice();
                mIContactInfoView.setIsHasSharedDevice(isHasHiCallShareDevice);
            }
            LogUtils.info(TAG, "isHasHiCallShareDevice: " + isHasHiCallShareDevice);
            mIContactInfoView.setHiCallFastViewVisibility(mIsShowPrivatePhoneDevice);
            mIContactInfoView.bindNickName();

            handleSupportMeeTimeChat();
            // Video support here looks only at private-device entries, whereas updateHiCallData
            // also counts shared devices.
            mIContactInfoView.setVideoActionViewStatus(isSupportVideo(privatePhoneDevice));
            mIContactInfoView.updateHeaderContainerViewHeight();
            if (null != mainContact) {
                // The discovery entrance is hidden only when all four hold: normal numbers exist,
                // the contact is not a yellow page, private devices exist and
                // handleSupportMeeTimeChat just found a message-capable number. If any one is
                // false, it is shown.
                boolean isHiddenNearby = mIsShowNormalPhone && !mainContact.isYellowPage()
                        && mIsShowPrivatePhoneDevice && isSupportDiscovery();
                mIContactInfoView.updateDiscoveryEntranceVisibility(!isHiddenNearby);
                // With neither private nor shared devices, the disable notice is posted after
                // DELAY_TO_NOTIFY_TIME on a Handler bound to the current thread's looper.
                if (!mIsShowPrivatePhoneDevice && !isHasHiCallShareDevice) {
                    // 仅notify非MT联系人
                    new Handler().postDelayed(() -> FaController.notifyMeeTimeDisable(mContext, mainContact), DELAY_TO_NOTIFY_TIME);
                }
            }
        }
    };

    /**
     * Watches the number-mark content URI, with mHandler as the dispatch handler. On each change
     * it requeries mark info in a new thread, but only when the intent carries a call-log number
     * and a context.
     */
    public class NumberMarkObserver extends ContentObserver {

        private Context context;
        private Intent intent;

        public NumberMarkObserver(Handler handler, Context context, Intent intent) {
            super(handler);
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void onChange(boolean selfChange) {
            if (intent != null && IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER") != null
                    && context != null) {
                mIContactInfoModel.queryNumMarkInfoInNewThread(context, intent);
            }
        }

    }

    /**
     * Listens for contacts database changes while an unnamed number is shown. When a contact
     * matching mPrimaryNum appears, the screen switches to normal mode and loads that contact.
     */
    public class ContactObserver implements BaseObserver {

        private ContactObserver() {
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.info(TAG, "ContactObserver onChange");
            // Requires a non-empty primary number and the unnamed state; normal contacts ignore
            // database changes here.
            if (!TextUtils.isEmpty(mPrimaryNum) && mState.isNoNameContact()) {
                ContactInfo info = mContactInfoHelper.lookupNumber(mPrimaryNum, mCountryIso);
                if (info != null && info.lookupUri != null) {
                    // State and type are switched before loading, so the new contact is handled as
                    // a normal contact when the loader listener runs.
                    mState.setNoNameContact(false);
                    mContactType = ContactType.NOMARL_CONTACT;
                    mIContactInfoView.operationAfterCreateContact();
                    if (mIContactInfoView instanceof Fragment) {
                        // A view that is no longer valid stops the reload, although the state has
                        // already been switched.
                        if (!mIContactInfoView.isViewValid()) {
                            return;
                        }
                        mContactLoaderModel.loadUri(info.lookupUri, true,
                            ((Fragment) mIContactInfoView).getLoaderManager());
                    }
                } else {
                    Log.info(TAG, "contact changed, but no data found");
                }
            }
        }

    }

    /**
     * Keeps only a weak reference to the presenter, so a queued message does not keep it
     * reachable. Messages that arrive after collection or after the view is invalid are dropped.
     */
    public static final class ContactInfoPresenterHandler extends Handler {
        private WeakReference<ContactInfoPresenter> mPresenterRef;

        public ContactInfoPresenterHandler(ContactInfoPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ContactInfoPresenter presenter = mPresenterRef.get();
            if (presenter == null || presenter.mIContactInfoView == null || !presenter.mIContactInfoView.isViewValid()) {
                Log.info(TAG, "Skipping ContactInfoModelHandler due to invalid state.");
                return;
            }
            // Dispatches network block-list results, error dialogs and delayed reloads; unknown
            // codes are only logged.
            switch (msg.what) {
                case MESSAGE_SUCCESS_DELETE:
                    // 删除成功需要同时更新大小b两张表
                    Log.info(TAG, "handleMessage delete form net success,time :" + System.currentTimeMillis());
                    // 大表头
                    presenter.refreshHeaderLayout();
                    // 小表头
                    presenter.refreshPhoneNumberList();
                    break;
                case MESSAGE_SUCCESS_ADD:
                    Log.info(TAG, "handleMessage add form net success,time :" + System.currentTimeMillis());
                    presenter.refreshHeaderLayout();
                    presenter.refreshPhoneNumberList();
                    break;
                case UPPER_LIMIT_REACHED:
                    // 上限
                    presenter.showDialog(UPPER_LIMIT_REACHED_TAG);
                    break;
                case UNABLE_CONNECT_SERVER:
                case SERVER_ABNORMAL:
                    presenter.showDialog(UNABLE_CONNECT_SERVER_TAG);
                    break;
                // Code 60 shows a toast instead of a dialog.
                case 60:
                    HiToast.makeHiText(presenter.mContext,
                        R.string.block_contact_reach_upper_limit, 1).show();
                    break;
                // Delayed reload from loadUriDelay: msg.obj is the URI, and loading needs the view
                // to be a Fragment so its LoaderManager can be used.
                case LOAD_DELAY:
                    if (presenter.mContactLoaderModel != null) {
                        IContactInfoView view = presenter.mIContactInfoView;
                        if (view instanceof Fragment) {
                            presenter.mContactLoaderModel.loadUri((Uri) msg.obj, true, ((Fragment) view).getLoaderManager());
                        }
                    }
                    break;
                default:
                    Log.warn(TAG, "handleMessage msg.what = " + msg.what);
            }
        }
    }


    /**
     * Binds the presenter to its view and to the shared models. The ShareState's contact listener
     * is cast to IContactMainInfoListener; a null listener leaves the loader and detail models
     * null. This presenter registers itself and its QR and entry-build listeners on the shared
     * detail model.
     */
    public ContactInfoPresenter(IContactInfoView fragment, ShareState state) {
        if (fragment == null) {
            throw new IllegalArgumentException("IContactInfoView can not be null.");
        }
        // Only these three fragment types supply an activity; mContext is the application context
        // and stays null for any other view, including in the ContactInfoModel built below.
        if (fragment instanceof ContactInfoFragment) {
            mFragment = (ContactInfoFragment) fragment;
            mActivity = ((ContactInfoFragment) fragment).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        if (fragment instanceof DeviceDetailFragment) {
            mFragment = (DeviceDetailFragment) fragment;
            mActivity = ((DeviceDetailFragment) fragment).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        if (fragment instanceof ThirdCallDetailFragment) {
            mFragment = (ThirdCallDetailFragment) fragment;
            mActivity = ((ThirdCallDetailFragment) fragment).getActivity();
            mContext = mActivity.getApplicationContext();
        }
        mState = state;
        mIContactInfoView = fragment;
        mIContactInfoModel = new ContactInfoModel(mContext, this);
        this.mIContactMainInfoListener = (IContactMainInfoListener)
                mState.getContactListener();
        if (mIContactMainInfoListener != null) {
            mIContactMainInfoListener.setContactInfoPresenter(this);
            mContactLoaderModel = mIContactMainInfoListener.getContactLoaderModel();
            // The loader's loaded flag is reset for split screen before this presenter starts
            // using the shared loader.
            mContactLoaderModel.resetLoadedFlagForSplit();
            mIContactDetailModel = mIContactMainInfoListener.getContactDetailModel();
            mIContactDetailModel.addQRCodeEntryListener(mQRCodeEntryListener);
            mIContactDetailModel.setContactInfoEntryListener(mContactEntryBuildCompletedListener);
        } else {
            Log.info(TAG, "ContactInfoPresenter mIContactMainInfoListener null");
        }
        mIQRCodeModel = new QRCodeModel();
    }

    /**
     * Setup order matters. Intent parsing runs first, then the saved bundle, which may override
     * the unnamed flag. Then come split-screen launch state, messaging rewrites of mIntent,
     * helpers that read mCountryIso, observers that capture mIntent, and finally the contact type
     * computed from all of that state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        // The simplified-mode flag is refreshed from the current configuration on every create.
        CommonConstants.setSimplifiedModeEnabled(ConfigurationApi.create().isSimpleModeOn());
        setIntent(intent);
        setSaveStateAndCheckSameProcess(savedInstanceState);
        init();
        initIntentParams();
        initHelper();
        registObserver();
        setContactType(mIntent.getData());
        // A switch dialog that survived recreation is found by tag and reconnected to this
        // presenter.
        Fragment fragment = mIContactInfoView.getTheFragmentManager()
                .findFragmentByTag("SwitchMeetimeContactDialogFragment");
        if (fragment instanceof SwitchMeetimeContactDialogFragment) {
            mSwitchMeetimeContactDialogFragment = (SwitchMeetimeContactDialogFragment) fragment;
            mSwitchMeetimeContactDialogFragment.setListener(this);
        }
        loadProfileQrCode();
    }

    /**
     * The first matching rule wins. For example, an unnamed number that is also a group stranger
     * becomes NO_NAME, and a yellow-page URI is only checked after the unknown, unnamed and
     * profile states.
     */
    private void setContactType(Uri uri) {
        if (mState.isUnknownNumberCall()) {
            mContactType = ContactType.UNKNOWN;
        } else if (mState.isNoNameContact()) {
            mContactType = ContactType.NO_NAME;
        } else if (mState.launchFromProfileCard()) {
            mContactType = ContactType.USER_PROFILE;
        } else if (YellowPageContactUtil.isYellowPageUri(uri)) {
            mContactType = ContactType.YELLOW_PAGE;
        } else if (isFromRemote()) {
            mContactType = ContactType.REMOTE;
        } else if (mState.isStrangerFromGroup()) {
            mContactType = ContactType.STRANGER_FROM_GROUP;
        } else if (mState.isStrangerFromRequest()) {
            mContactType = ContactType.STRANGER_FROM_REQUEST;
        } else {
            mContactType = ContactType.NOMARL_CONTACT;
        }
    }

    /**
     * Remote means the data URI has a "directory" query value that parses (with 0 as the fallback)
     * to a positive long. For example, directory=0 or no parameter is local and directory=3 is
     * remote.
     */
    private boolean isFromRemote() {
        Uri uri = mIntent.getData();
        boolean isRemote = false;
        if (uri != null) {
            String directory = HelpUtils.getSafeQueryParameter(uri, "directory");
            long directoryId = HelpUtils.formatToLong(directory, 0L);
            if (!TextUtils.isEmpty(directory) && directoryId > 0L) {
                isRemote = true;
            }
        }
        return isRemote;
    }

    /**
     * Sharing needs a built QR code and is disabled while super saver mode is on.
     */
    @Override
    public boolean isShareEnable() {
        return mIQRCodeModel.getQRCode() != null && !EmuiFeatureManager.isSuperSaverMode();
    }

    /**
     * Only the profile card builds its QR here, from stored profile data; other contacts get
     * theirs through mQRCodeEntryListener once entries are built.
     */
    @Override
    public void loadProfileQrCode() {
        if (mContext != null && mState.launchFromProfileCard()) {
            HashMap<String, ArrayList<String>> dataInfo = getProfileDataForQR();
            buildQrCodeInBackground(dataInfo);
        }
    }

    /**
     * Builds the map with keys "phone" and "name". The phone list is empty when no number is
     * stored or formatting returns empty, and the name list holds the stored nickname.
     */
    private HashMap<String, ArrayList<String>> getProfileDataForQR() {
        ArrayList<String> numberList = new ArrayList<>();
        String primaryNum = SharedPreferencesUtils.getPhoneNumber(mContext);
        if (!TextUtils.isEmpty(primaryNum)) {
            PhoneNumberUtilApi phoneNumberUtilApi = PhoneNumberUtilApi.create();
            String countryIso = GeoUtil.getCurrentCountryIso(mContext);
            primaryNum = phoneNumberUtilApi.getFormatNumber(mContext, primaryNum, countryIso);
            if (!TextUtils.isEmpty(primaryNum)) {
                numberList.add(primaryNum);
            }
        }
        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        hashMap.put("phone", numberList);
        ArrayList<String> nameList = new ArrayList<>();
        nameList.add(HiSharedPreferencesUtils.getMtNickName(mContext));
        hashMap.put("name", nameList);
        return hashMap;
    }

    /**
     * Builds the QR bitmap on an executor thread and sets it on the view in onPostExecute. The
     * name list is filled with the contact's display name when it exists but is empty.
     */
    private void buildQrCodeInBackground(final HashMap<String, ArrayList<String>> dataInfo) {
        LogUtils.info(TAG, "enter buildQrCodeInBackground");
        AsyncTaskExecutors.createAsyncTaskExecutor().submit(null, new AsyncTask<Void, Void, Bitmap>() {

            @Override
            public Bitmap doInBackground(Void... type) {
                // 名字列表为空时，补充联系人显示名
                if (dataInfo != null && mContactData != null) {
                    ArrayList<String> names = dataInfo.get("name");
                    if (names != null && names.isEmpty()) {
                        names.add(mContactData.getDisplayName());
                    }
                }
                return mIQRCodeModel.buildQRCode(mContext, mContactData, dataInfo);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                LogUtils.info(TAG, "onPostExecute bitmap:" + (bitmap == null));
                mIContactInfoView.setQRCodeBitmap(bitmap);
            }
        }, new Void[0]);
    }

    /**
     * Schedules a loader reload of uri after interval milliseconds through mHandler's LOAD_DELAY
     * case.
     */
    @Override
    public void loadUriDelay(Uri uri, long interval) {
        Message msg = mHandler.obtainMessage();
        msg.what = LOAD_DELAY;
        msg.obj = uri;
        mHandler.sendMessageDelayed(msg, interval);
    }

    /**
     * Later checks overwrite earlier launch states: contacts app (2), then profile card (3), then
     * dialer (1), then launcher (5). The profile card also writes the stored own number and ISO
     * into the intent so later reads of the call-log extras see them.
     */
    private void setShareStateFormIntent(Intent intent) {
        mState.setNoNameContact(IntentHelper.getBooleanExtra(intent,
            "EXTRA_CALL_LOG_NONAME_CALL", false));

        if (IntentHelper.getBooleanExtra(intent, "IS_INTENT_EXTRA_FROM_CONTACTS_APP", false)) {
            mState.setLaunchState(2);
        }
        if (IntentHelper.getBooleanExtra(intent, "from_profile_card", false)) {
            Log.info(TAG, "init launch mode : profile card");
            mState.setLaunchState(3);
            String pHoneNumber = SharedPreferencesUtils.getPhoneNumber(mContext);
            String phoneCountryIso = SharedPreferencesUtils.getPhoneNumberCountryIso(mContext);
            if (!TextUtils.isEmpty(phoneCountryIso)) {
                intent.putExtra("EXTRA_CALL_LOG_COUNTRY_ISO", phoneCountryIso);
            }
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", pHoneNumber);
        }

        // Relies on mIsFromDialer having been read from the intent just before this method is
        // called.
        if (mIsFromDialer || isLaunchedFromDialpad) {
            mState.setLaunchState(1);
        }

        String fromWhere = IntentHelper.getStringExtra(intent, "fromWhere");
        if ("fromLauncher".equals(fromWhere)) {
            mState.setLaunchState(5);
        }
    }

    @Override
    public boolean isReadOnlyContact() {
        return mIsReadOnlyContacts;
    }

    @Override
    public String getPhotoBackgroundIndexer() {
        return mIContactInfoView.getPhotoBackgroundIndexer();
    }

    /**
     * Insert intent for a new contact prefilled with mPrimaryNum, plus a name from the origin mark
     * info when the intent carries one; it is limited to the contacts package.
     */
    private Intent createNewContactIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        HelpUtils.addIntentSafePrintFlag(intent);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, mPrimaryNum);
        if (null != mIntent) {
            String notation = IntentHelper.getStringExtra(mIntent,
                "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
            if (!TextUtils.isEmpty(notation)) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, notation);
            }
        }
        intent.setPackage(CommonConstants.getHwContactsPackageName());
        return intent;
    }

    /**
     * Insert-or-edit intent carrying mPrimaryNum, with handle_create_new_contact set to false.
     */
    private Intent addExistContactIntent() {
        String number = mPrimaryNum;
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        intent.putExtra("handle_create_new_contact", false);
        intent.setType("vnd.android.cursor.item/contact");
        intent.setPackage("com.huawei.meetime");
        return intent;
    }

    /**
     * Returns null when no contact has been loaded yet, so callers of getClickMenuIntent must
     * handle null.
     */
    private Intent editIntent() {
        if (mLookupUri != null) {
            Log.info(TAG, "ContactDetailActivity.edit.onClick for jlog");
            return onEditRequested(mLookupUri);
        }
        return null;
    }

    /**
     * The editor is asked to finish itself after saving and is told it was opened from the detail
     * screen.
     */
    private Intent onEditRequested(Uri lookupUri) {
        Intent intent = new Intent(Intent.ACTION_EDIT, lookupUri);
        intent.setClass(mContext, ContactEditorActivity.class);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        intent.putExtra("isFromDetailActivity", true);
        HelpUtils.addIntentSafePrintFlag(intent);
        return intent;
    }

    /**
     * Number for the group-stranger case, read from the phone_number extra; it is empty only when
     * there is no intent.
     */
    @Override
    public String getMyPhoneNumberFromGroup() {
        if (mIntent != null) {
            return IntentHelper.getStringExtra(mIntent, "phone_number");
        }
        return EMPTY_STRING;
    }

    /**
     * Restores flags from a recreated screen. A missing key reads as false, and the unnamed flag
     * here overrides what intent parsing set.
     */
    private void getValueFromSaveState(Bundle savedState) {
        if (savedState != null) {
            mState.setNoNameContact(BundleHelper.getSafeBoolean(savedState, IS_NO_NAMED_CONTACT, false));
            mHasDataStatInfo = BundleHelper.getSafeBoolean(savedState, ARG_HAS_DATA_STAT_INFO, false);
            mHasMmsConInfo = BundleHelper.getSafeBoolean(savedState, ARG_HAS_MMS_CON_INFO, false);
            Serializable infoDate = BundleHelper.getSerializable(savedState, INFOMENU_STATUS);

            // The instanceof check skips a missing or foreign serialized value, leaving
            // mInfoMenuStatus untouched.
            if (infoDate instanceof InfoMenuStatus) {
                mInfoMenuStatus = (InfoMenuStatus) infoDate;
            }
        }
    }

    /**
     * Parses the launch intent into ShareState and fields. Order matters: the dialer flag is read
     * before launch states are set, and the stranger rewrite injects extras before mPrimaryNum,
     * the presentation and the ISO are read.
     */
    private void getValueFromIntent(Intent intent) {
        if (intent != null) {
            setRecommendTips(intent);

            mIsFromDialer = IntentHelper.getBooleanExtra(intent, "INTENT_FROM_DIALER", false);

            setShareStateFormIntent(intent);

            // A chat stranger that is neither a normal contact nor a profile card becomes an
            // unnamed call-log number when it has a phone number and no group name. Call-log
            // extras (number, formatted number, empty mark info, location) are written into the
            // intent so the rest of the screen reads it like a call-log entry.
            if (IntentHelper.getBooleanExtra(intent, "is_stranger", false)
                    && !IntentHelper.getBooleanExtra(intent, "is_normal_contact", false)
                    && !IntentHelper.getBooleanExtra(intent, "from_profile_card", false)) {
                String number = IntentHelper.getStringExtra(intent, "phone_number");
                if (!TextUtils.isEmpty(number)
                    && TextUtils.isEmpty(IntentHelper.getStringExtra(intent, "group_name"))) {
                    mState.setNoNameContact(true);
                    mState.setLaunchState(1);
                    mIsFromDialer = true;
                    intent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
                    PhoneNumberUtilApi phoneNumberUtilApi = PhoneNumberUtilApi.create();
                    String iso = GeoUtil.getCurrentCountryIso(mContext);
                    String formattedNumber = phoneNumberUtilApi.getFormatNumber(mContext, number, iso);
                    intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formattedNumber);
                    intent.putExtra("EXTRA_CALL_LOG_MARKINFO", "");
                    String cleanNumber = HighlighterUtils.cleanNumber(number, false);
                    // Location comes from the cache first; only on a miss is the loader asked,
                    // which also updates the stored location.
                    String location = NumberLocationCache.getLocation(cleanNumber);
                    if (TextUtils.isEmpty(location)) {
                        location = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, cleanNumber);
                    }
                    intent.putExtra("EXTRA_CALL_LOG_GEO", location);
                } else {
                    // A stranger without a number, or one that belongs to a named group, gets
                    // launch state 6 instead.
                    mState.setLaunchState(6);
                }
            }
            // Runs after the stranger block, so a request stranger ends with launch state 7 even
            // if it was also a chat stranger.
            if (IntentHelper.getBooleanExtra(intent, "is_stranger_from_request", false)
                && !IntentHelper.getBooleanExtra(intent, "is_normal_contact", false)
                && !IntentHelper.getBooleanExtra(intent, "from_profile_card", false)) {
                mState.setLaunchState(7);
            }

            mPrimaryNum = IntentHelper.getStringExtra(intent, "EXTRA_CALL_LOG_NUMBER");

            // mIntent is the same object as intent here, because setIntent assigns it before
            // calling this method.
            mNoNameCallPresentation = IntentHelper.getIntExtra(mIntent,
                "EXTRA_CALL_LOG_PRESENTATION",
                TelecomManager.PRESENTATION_ALLOWED);


            mCountryIso = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_COUNTRY_ISO");

            // The presentation is stored for unknown-number handling only when opened from the
            // dialer for an unnamed number.
            if (mIsFromDialer && mState.isNoNameContact()) {
                mState.setUnknownNumberCallPresentation(mNoNameCallPresentation);
            }
        }
    }

    private void setRecommendTips(Intent intent) {
        boolean recommendTips = IntentHelper.getBooleanExtra(intent, "recommend_type_moment", false);
        mState.setShowRecommendTips(recommendTips);
    }

    /**
     * For a messaging-origin unnamed contact, the raw address becomes mPrimaryNum. A
     * dash-and-blank-free copy and its formatted form are written into the call-log extras, the
     * outgoing number is cleared, and the view receives the updated intent.
     */
    private void initIntentParams() {
        if (isNoNameContactFromMMS(mIntent)) {
            mState.setNoNamedContactFromMMS(true);
            mState.setNoNameContact(true);
            mPrimaryNum = IntentHelper.getStringExtra(mIntent, MMS_NUMBER);
            String number = CommonContactsUtils.removeDashesAndBlanks(mPrimaryNum);
            String countryISO = CommonContactsUtils.getCurrentCountryIso(mContext);
            String formatNumber = CommonContactsUtils.formatPhoneNumber(number, null, countryISO, mContext);
            mIntent.putExtra("EXTRA_CALL_LOG_NUMBER", number);
            mIntent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formatNumber);
            mIntent.putExtra("EXTRA_OUTGOING_NUM", EMPTY_STRING);
            mIContactInfoView.updateIntentForActivity(mIntent);
        }
    }

    /**
     * The lookup helper always uses the current ISO, while mCountryIso keeps the intent's value
     * unless that is empty.
     */
    private void initHelper() {
        String countryIso = GeoUtil.getCurrentCountryIso(mContext);
        mContactInfoHelper = new ContactInfoHelper(mContext, countryIso);
        if (TextUtils.isEmpty(mCountryIso)) {
            mCountryIso = countryIso;
        }
        mPhoneNumberHelper = new PhoneNumberHelper(mContext.getResources());
    }

    /**
     * Group strangers are checked with the user's own stored number. Request strangers are checked
     * with the local contact number parsed from the request_dmq JSON extra. Every other case and
     * any invalid request data does nothing.
     */
    @Override
    public void checkPhoneNumberExist() {
        if (mState.isStrangerFromGroup()) {
            checkPhoneFromCloud(SharedPreferencesUtils.getPhoneNumber(mContext));
        } else {
            if (mState.isStrangerFromRequest() && mIntent != null) {
                String requestData = IntentHelper.getStringExtra(mIntent, "request_dmq");
                if (TextUtils.isEmpty(requestData)) {
                    Log.info(TAG, "init phone number check invalid data");
                    return;
                }
                NotifyPhoneNumberReq request = GsonUtils.parseObject(requestData, NotifyPhoneNumberReq.class);
                if (request != null && request.getLocalContactInfo() != null
                        && !TextUtils.isEmpty(request.getLocalContactInfo().getPhoneNumber())) {
                    checkPhoneFromCloud(request.getLocalContactInfo().getPhoneNumber());
                    return;
                }
                Log.info(TAG, "init phone number check invalid request data");
                return;
            }
            Log.info(TAG, "init phone number check default case");
        }
    }

    /**
     * Sends the number and the current account id to the model; the answer returns through
     * onPhoneNumberLoaded. It is skipped when the number is empty or there is no detail model.
     */
    private void checkPhoneFromCloud(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || mIContactDetailModel == null) {
            Log.info(TAG, "Unable to init phone number check");
        } else {
            Bundle extendData = new Bundle();
            extendData.putString("phone_number", phoneNumber);
            extendData.putString("account_id", getAccountId());
            mIContactInfoModel.checkPhoneNumberExist(extendData);
        }
    }

    /**
     * Both observers must be paired with unRegisterObserver in onDestroy. The number-mark observer
     * keeps the intent object current at this point, so later reassignments of mIntent are not
     * seen by it.
     */
    private void registObserver() {
        mNumberMarkObserver = new NumberMarkObserver(mHandler, mContext, mIntent);
        CommonUtilMethods.registerContentObserver(mContext, NumberIdentityConstant.NumberMark.CONTENT_URI, false,
                mNumberMarkObserver);
        mContactObserver = new ContactObserver();
        ObserverMgrProxyApi.create().addContactsDbChangeListener(mContactObserver);
    }

    private void unRegisterObserver() {
        unregisterObserver(mNumberMarkObserver);
        ObserverMgrProxyApi.create().removeContactsDbChangeListener(mContactObserver);
    }

    /**
     * Null-safe so onDestroy works even if registration never ran.
     */
    private void unregisterObserver(ContentObserver observer) {
        if(observer != null) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
    }

    private boolean isNoNameContactFromMMS(Intent intent) {
        return IntentHelper.getBooleanExtra(intent, MMS_IS_NO_NAME_CONTACT, false);
    }

    private boolean isFromChat(Intent intent) {
        return IntentHelper.getBooleanExtra(intent, "is_stranger", false);
    }

    /**
     * For unnamed numbers, lookup and mark info are fetched on a pool thread and end in
     * onNumberMarkInfoLoaded; a named contact only has its header redrawn from the current data.
     */
    private void getNumberMarkInfoAndUpdateHeader() {
        if (mState.isNoNameContact()) {
            String displayNumber = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_FORMATTED_NUM");
            String number = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_NUMBER");
            AsyncTaskExecutors.createThreadPoolExecutor().submit("GET_NUMBER_MARK_INFO",
                    new ContactNumberMarkInfoTask(mContext, this, displayNumber,
                            number, mIntent), new Void[0]);
        } else {
            updateHeaderData();
        }
    }

    /**
     * When the intent carries an embedded serviceIntent with the saveContact action, it is
     * redirected to ContactSaveService and enqueued; other actions are ignored.
     */
    private void saveContactFromEditIntent(Intent intent) {
        if (null != intent) {
            // 读取intent中的service，进行保存。
            Intent serviceIntent = IntentHelper.getParcelableExtra(intent, "serviceIntent", Intent.class);
            if (serviceIntent != null) {
                if ("saveContact".equals(IntentHelper.getAction(serviceIntent))) {
                    serviceIntent.setClass(mContext, ContactSaveService.class);
                    ContactSaveService.enqueueWork(mContext, serviceIntent);
                }
            }
        }
    }

    private void refreshPhoneNumberList() {
        if (mIContactInfoView instanceof ContactInfoFragment) {
            ((ContactInfoFragment) mIContactInfoView).refreshPhoneNumberList();
        }
    }

    /**
     * Compares the stored PID (default -1) with the current one. On a new process the saved bundle
     * is dropped for later lookup-URI and request-id reads and the new PID is stored. The flags
     * are still restored, because getValueFromSaveState receives the original argument.
     */
    private void isSameDetailProcess() {
        SharedPreferences preferences = SharePreferenceUtil.getDefaultSpDev(mContext);
        int lastPid = preferences.getInt(LAST_PROCESS_ID_CONTACT_DETAIL, -1);
        if (android.os.Process.myPid() != lastPid) {
            mSavedState = null;
            preferences.edit().putInt(LAST_PROCESS_ID_CONTACT_DETAIL, android.os.Process.myPid()).apply();
        }
    }

    private void setIntent(Intent intent) {
        mIntent = intent;
        getValueFromIntent(mIntent);
    }

    private void setSaveStateAndCheckSameProcess(Bundle savedInstanceState) {
        mSavedState = savedInstanceState;
        isFromCreate = true;
        isSameDetailProcess();
        getValueFromSaveState(savedInstanceState);
    }

    /**
     * In split screen, a dialer launch forces launch state 1 again after intent parsing.
     */
    private void init() {
        if (CommonUtilMethods.calcIfNeedSplitScreen(HiContactsApp.getContext())) {
            if (isLaunchedFromDialpad || mIsFromDialer) {
                mState.setLaunchState(1);
            }
        }
    }

    /**
     * Formats every number once and returns the formatted list. As a side effect it replaces
     * mBlackMembers with one entity per number, owned by the stored account and with relationship
     * 0, in the same order.
     */
    @NotNull
    private List<String> getBlackMemberList(List<String> numbers) {
        mBlackMembers = new ArrayList<>();
        List<String> blackList = new ArrayList<>();
        String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
        for (String number : numbers) {
            String realNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(mContext, number);
            blackList.add(realNumber);
            BlackMemberEntity blackMemberEntity =
                    new BlackMemberEntity.Builder().ownerAccountId(accountId)
                    .blockedNumber(realNumber)
                    .relationShip(0)
                    .build();
            mBlackMembers.add(blackMemberEntity);
        }
        return blackList;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent intent) {
        Log.info(TAG, "onActivityCreated");
        saveForNewContact();
    }

    /**
     * Result 102 refreshes the menu; 999 goes to joinAggregate with the returned data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 102) {
            invalidateOptionsMenu();
        } else if (requestCode == 999) {
            joinAggregate(data);
        }
    }

    /**
     * When the request id matches the one ContactStorage holds, the save embedded in the intent is
     * enqueued first; the loader is then asked for the existing contact with that id.
     */
    private void saveForNewContact() {
        if (mContactLoaderModel != null) {
            long requestId = getReqIdFromIntentOrSaveState(mSavedState);
            if (ContactStorage.isRequestIDSame(requestId)) {
                saveContactFromEditIntent(mIntent);
            }
            mContactLoaderModel.loadExsitContactFromApplication(requestId);
        }
    }

    @Override
    public void reSetSelectRingTone() {
        if (mIContactMainInfoListener != null) {
            mIContactMainInfoListener.reSetSelectRingTone();
        }
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        if (mIContactMainInfoListener != null) {
            mIContactMainInfoListener.onClickDeleteAllCallLogsMenu();
        }
    }

    /**
     * Needs an intent and a Fragment view for its LoaderManager. The URI comes from the intent
     * data, or from the saved LOOKUP_URI only when the intent has none.
     */
    public void loadData() {
        if (mIntent == null || !(mIContactInfoView instanceof Fragment)) {
            return;
        }
        Log.info(TAG, "loadData");
        mContactLoaderModel.addContactLoaderListener(mContactLoadedListener);

        Uri uri = null;
        if (mIntent.getData() == null && mSavedState != null) {
            uri = (Uri) mSavedState.getParcelable(LOOKUP_URI);
        } else {
            uri = mIntent.getData();
        }

        mContactLoaderModel.loadUri(uri, true, ((Fragment) mIContactInfoView).getLoaderManager());
    }

    /**
     * A saved bundle wins over the intent, even if the bundle lacks the key. For example, intent
     * id 5 with a saved bundle that has no requestid yields -1.
     */
    private long getReqIdFromIntentOrSaveState(Bundle savedInstanceState) {
        long requestid = IntentHelper.getLongExtra(mIntent, "requestid", -1L);
        if (savedInstanceState != null) {
            requestid = BundleHelper.getSafeLong(savedInstanceState, "requestid", -1L);
        }
        return requestid;
    }

    /**
     * Header and mark info refresh on every resume. isFromCreate is cleared here, ending the
     * window in which parseMenuStatus replays the saved menu.
     */
    @Override
    public void onResume() {
        getNumberMarkInfoAndUpdateHeader();
        isFromCreate = false;

        if (mContactData == null) {
            Log.info(TAG, "onResume mContactData is null, load data.");
            loadData();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Detaches the loader listener, both observers and the model listener so later callbacks do
     * not reach this presenter.
     */
    @Override
    public void onDestroy() {
        if (mContactLoaderModel != null) {
            mContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        }
        unRegisterObserver();
        mIContactInfoModel.removeListener();
    }

    /**
     * The lookup URI and menu status are saved so a recreated screen can reload the same contact
     * and show the same menu first.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putBoolean(IS_NO_NAMED_CONTACT, mState.isNoNameContact());
        outState.putInt(LAUNCH_STATE, mState.getLaunchState());
        outState.putParcelable(LOOKUP_URI, mLookupUri);
        outState.putSerializable(INFOMENU_STATUS, mInfoMenuStatus);
    }

    @Override
    public Bundle getSavedState() {
        return mSavedState;
    }

    /**
     * True when any of the four capability checks differs from its stored snapshot field.
     */
    public boolean isOptionsMenuChanged() {
        return mOptionsMenuOptions != isContactOptionsChangeEnabled()
                || mOptionsMenuEditable != isContactEditable()
                || mOptionsMenuShareable != isContactShareable()
                || mOptionsMenuCanCreateShortcut != isContactCanCreateShortcut();
    }

    /**
     * True only for a non-null list whose elements are all null, including an empty list. For
     * example, null gives false, [] and [null] give true, and [null, "a"] gives false.
     */
    private boolean isAllNull(List<String> supportMessageDeviceList) {
        if (supportMessageDeviceList == null) {
            return false;
        }
        for (String deviceId : supportMessageDeviceList) {
            if (deviceId != null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Editing needs a loaded contact that is neither a directory entry nor a yellow page, and a
     * writable contact.
     */
    public boolean isContactEditable() {
        return mContactData != null && !mContactData.isDirectoryEntry()
                && !mContactData.isYellowPage() && !mIsReadOnlyContacts;
    }

    public boolean isContactShareable() {
        return mContactData != null && !mContactData.isDirectoryEntry();
    }

    /**
     * Shortcuts exclude the user's own profile as well as directory and yellow-page entries.
     */
    public boolean isContactCanCreateShortcut() {
        return mContactData != null && !mContactData.isUserProfile()
            && !mContactData.isDirectoryEntry()
            && !mContactData.isYellowPage();
    }

    public boolean isContactOptionsChangeEnabled() {
        return mContactData != null && !mContactData.isDirectoryEntry() && PhoneCapabilityTester.isPhone(mContext)
                && !mContactData.isYellowPage();
    }

    @Override
    public boolean isResponseReceived() {
        return mIsResponseReceived;
    }

    @Override
    public void resetResponseReceived() {
        mIsResponseReceived = false;
    }

    @Override
    public boolean isFriendContact() {
        return mIsFriendNumber;
    }

    /**
     * Unnamed and stranger screens check only mPrimaryNum; normal contacts check both the
     * formatted and original lists. The result arrives through the callback on whatever thread
     * BlacklistCommonUtils uses.
     */
    @Override
    public void isAsyncBlackContact(final IQueryBlackListCallBack callBack) {
        if (mState.isNoNameContact() || mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            BlacklistCommonUtils.checkAsyncPhoneNumberFromBlockItem(mContext, mPrimaryNum, callBack);
        } else {
            BlacklistCommonUtils.checkAsyncPhoneNumberFromBlockItem(mContext, mPhoneNumberList, mOriginalNumberList, callBack);
        }
    }

    /**
     * Synchronous version of the same check, using the same split between a single number and the
     * two lists.
     */
    @Override
    public boolean isBlackContact() {
        boolean isBlack;
        Log.info(TAG, "isBlackContact");
        if (mState.isNoNameContact() || mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            isBlack = BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mContext, mPrimaryNum);
        } else {
            isBlack = BlacklistCommonUtils.checkPhoneNumberFromBlockItem(mContext, mPhoneNumberList, mOriginalNumberList);
        }
        return isBlack;
    }

    @Override
    public boolean isContactStarred() {
        return mContactData == null ? false : mContactData.getStarred();
    }

    /**
     * A contact counts as having an account when getAccountId resolves to a non-empty id.
     */
    @Override
    public boolean isHiContact() {
        return !TextUtils.isEmpty(getAccountId());
    }

    @Override
    public Contact getContactData() {
        return mContactData;
    }

    @Override
    public Uri getLookupUri() {
        return mLookupUri;
    }

    @Override
    public IContactInfoPresenter.ContactType getContactType() {
        return mContactType;
    }

    @Override
    public ArrayList<String> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    @Override
    public String getPrimaryNumber() {
        return mPrimaryNum;
    }

    /**
     * The messaging path returns the nickname extra. Otherwise it starts from the formatted number
     * ("" if missing) and prefers the lookup name from mInfo, falling back to getDisplayName. When
     * that fallback is also empty, the formatted number itself is returned.
     */
    @Override
    public String getDisplayNameForNoName() {
        String displayName;
        if (isNoNameContactFromMMS(mIntent)) {
            displayName = IntentHelper.getStringExtra(mIntent, MMS_NICK_NAME);
            mName = displayName;
        } else {
            int presentation = IntentHelper.getIntExtra(mIntent, "EXTRA_CALL_LOG_PRESENTATION",
                    TelecomManager.PRESENTATION_ALLOWED);
            displayName = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_FORMATTED_NUM");
            if (displayName == null) {
                displayName = "";
            }
            if (mInfo == null) {
                displayName = getDisplayName(mContext, displayName, presentation, mPhoneNumberHelper, mIntent);
            } else {
                String name = mInfo.name;
                if (TextUtils.isEmpty(name)) {
                    name = getDisplayName(mContext, displayName, presentation, mPhoneNumberHelper, mIntent);
                    if (TextUtils.isEmpty(name)) {
                        return displayName;
                    }
                } else {
                    mName = name;
                }
                displayName = name;
            }
        }
        return displayName;
    }

    /**
     * Priority is an emergency or hotline name, then the emergency label when that display is
     * enabled and the number is an emergency number, then the helper's display text when the
     * number cannot be dialled; otherwise the number is returned unchanged.
     */
    private String getDisplayName(Context context, String number, int presentation, PhoneNumberHelper helper,
            Intent intent) {
        if (context == null) {
            return number;
        }
        String emergencyOrHotlineName = ContactsUtils.getEmergencyOrHotlineName(context, number);
        if (!TextUtils.isEmpty(emergencyOrHotlineName)) {
            number = emergencyOrHotlineName;
        } else if (ContactsUtils.displayEmergencyNumber(context)
                && CommonUtilMethods.isEmergencyNumber(number, SimFactoryManager.isDualSim())) {
            number = context.getResources().getString(R.string.emergency_number);
        } else if (helper != null) {
            String displayNumber = String.valueOf(helper.getDisplayNumber(number, presentation, "", ""));
            if (!helper.canPlaceCallsTo(number, presentation)) {
                number = displayNumber;
            }
        }
        return number;
    }

    @Override
    public void setOriginDefaultAccountId(String accountId) {
        mOriginAccountId = accountId;
    }

    /**
     * On a pool thread, raw contacts with the given account id and that account type are marked
     * primary. On success, the pending origin id is cleared and mHandler then writes account_id
     * into the intent and refreshes the view. Failures are only logged and leave the result at 0,
     * so nothing changes.
     */
    @Override
    public void switchDefaultMeetimeContact(final String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            Log.error(TAG, "switchDefaultMeetimeContact account id is empty");
            return;
        }
        ContactsThreadPool.getInstance().execute(() -> {
            int result = 0;
            ContentValues values = new ContentValues();
            values.put("primary_meetime_contact", 1);
            String selection = "hw_account_id=? AND account_type =?";
            String[] selectionArgs = new String[]{accountId,"com.huawei.meetime.account"};
            try {
                ContentResolver resolver = mContext.getContentResolver();
                result = resolver.update(ContactsContract.RawContacts.CONTENT_URI,values, selection, selectionArgs);
            }catch (SQLException e) {
                Log.error(TAG, "switchDefaultMeetimeContact exception: " + ExceptionMapping.getMappedException("SQLException"));
            }catch (Exception e) {
                Log.error(TAG, "switchDefaultMeetimeContact exception");
            }
            if (result > 0) {
                Log.error(TAG, "switchDefaultMeetimeContact result = " + result);
                mOriginAccountId = null;
                mHandler.post(() -> {
                    if (mIntent != null) {
                        mIntent.putExtra("account_id", accountId);
                    }
                    if (mIContactInfoView != null) {
                        mIContactInfoView.updateDiscoveryData();
                        mIContactInfoView.onDefaultMeetimeContactChange();
                    }
                });
            }
        });
    }

    @Override
    public void shareVcard() {
        ContactDetailHelper.shareContact(mContactData, mActivity);
    }

    @Override
    public void shareTextCard() {
    }

    /**
     * Shares an image URI through a chooser with read and write grants, then reports the event; it
     * is skipped without an activity or URI.
     */
    @Override
    public void shareBusinessCard(Uri uri) {
        if (mActivity == null || uri == null) {
            Log.warn(TAG, "shareBusinessCard fail.");
            return;
        }
        Intent shareIntent = SystemIntentUtils.getShareIntent();
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        ActivityStartHelper.startActivityForResult(mActivity, Intent.createChooser(shareIntent,
                mActivity.getString(R.string.profile_dialog_share_contacts)), 0);
        HiAnalyticsHelper.report(6016);
    }

    @Override
    public void unJoinContacts() {
        mIContactInfoModel.initiateUnJoinContacts(mContactData);
    }

    /**
     * Star returns a service intent that flips the current starred state on the lookup URI;
     * unknown ids return null.
     */
    @Override
    public Intent getClickMenuIntent(int menuItemId) {
        if (menuItemId == R.id.contact_menuitem_edit) {
            return editIntent();
        } else if (menuItemId == R.id.contact_menuitem_save_exist_contact) {
            return addExistContactIntent();
        } else if (menuItemId == R.id.contact_menuitem_create_contact) {
            return createNewContactIntent();
        } else if (menuItemId == R.id.contact_menuitem_star) {
            final boolean isStarred = isContactStarred();
            return ContactSaveService.createSetStarredIntent(mContext, mLookupUri, !isStarred);
        } else {
            Log.info(TAG, "getClickMenuIntent:invalid menu id");
            return null;
        }
    }

    /**
     * The callback may run twice: once synchronously with the restored status while still in the
     * create window, then again on mHandler after the asynchronous block check fills blackContact.
     */
    @Override
    public void parseMenuStatus(IParseMenuStatusCallBack callBack) {
        if (callBack == null) {
            return;
        }
        if (null != mInfoMenuStatus && isFromCreate) {
            callBack.onParseMenuStatus(mInfoMenuStatus);
        }
        //重置菜单
        mInfoMenuStatus = new InfoMenuStatus();
        // SMS is allowed only when the number can be called under its presentation and is not a
        // SIP address.
        boolean canPlaceCall = mPhoneNumberHelper.canPlaceCallsTo(mPrimaryNum, mNoNameCallPresentation);
        boolean isSipAddress = mPhoneNumberHelper.isSipNumber(mPrimaryNum);
        mInfoMenuStatus.isShareEnable = isShareEnable();
        // True when there is a primary number or the contact has any formatted numbers.
        mInfoMenuStatus.contactHasNumber = mPrimaryNum != null || mPhoneNumberList.size() > 0;
        mInfoMenuStatus.canSendSms = canPlaceCall && !isSipAddress;
        mInfoMenuStatus.isContactEditable = isContactEditable();
        mInfoMenuStatus.isOptionsMenuChanged = isOptionsMenuChanged();
        mInfoMenuStatus.isContactJoined = ContactDetailHelper.isContactJoined(mContactData);
        mInfoMenuStatus.mOptionsMenuCanCreateShortcut = isContactCanCreateShortcut();
        mInfoMenuStatus.isNoNameContactFromMMS = isNoNameContactFromMMS(mIntent);
        mInfoMenuStatus.hasDataStatInfo = mHasDataStatInfo;
        mInfoMenuStatus.hasCalllogConInfo = mState.hasCalllogConInfo();
        mInfoMenuStatus.hasMmsConInfo = mHasMmsConInfo;
        mInfoMenuStatus.isUserProfile = mContactData != null ? mContactData.isUserProfile() : false;
        mInfoMenuStatus.isSupportMeeTime = mIsShowPrivatePhoneDevice;
        Account acount = mContactData == null ? null : mIContactInfoModel
                .getCurrentAccountWithDataSet(mContactData);
        if (acount != null) {
            mInfoMenuStatus.currentAccountType = acount.type;
        }

        // The status object is posted only after the block check, so callers always receive
        // blackContact already set.
        isAsyncBlackContact((isBlackSet) -> {
            mInfoMenuStatus.blackContact = isBlackSet;
            mHandler.post(() -> callBack.onParseMenuStatus(mInfoMenuStatus));
        });
    }

    /**
     * The block item passes isBlack when known; when it is null, the state is checked
     * asynchronously and the title is picked on mHandler. The chosen title later decides between
     * add and remove.
     */
    @Override
    public void processOptionMenuItemClick(int itemId, Boolean isBlack) {
        //加入黑名单按钮
        if (itemId == R.id.menu_detail_add_to_blacklist) {
            if (isBlack == null) {
                isAsyncBlackContact((isBlackSet) -> mHandler.post(() -> {
                    String title = isBlackSet ?
                            mContext.getString(R.string.hicontact_contact_detail_unshield) :
                            mContext.getString(R.string.hicontact_contact_detail_shield);
                    onClickMenuItemAddToBlackList(title);
                }));
            } else {
                //加入黑名单菜单
                String title = isBlack.booleanValue() ? mContext.getString(R.string.hicontact_contact_detail_unshield) :
                        mContext.getString(R.string.hicontact_contact_detail_shield);
                onClickMenuItemAddToBlackList(title);
            }
        } else if (itemId == R.id.menu_detail_go_to_contact) {
            HiAnalyticsHelper.report(6017);
            Intent intent = new Intent(Intent.ACTION_VIEW, mLookupUri);
            intent.setPackage(CommonConstants.getHwContactsPackageName());
            HelpUtils.addIntentSafePrintFlag(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityStartHelper.startActivityForResult(mActivity, intent, NATIVE_CONTACT_DETAIL);
        } else if (itemId == R.id.contact_menuitem_complaints) {
            MessageHelperApi.create().jumpToReport(mContext, getAccountId());
        } else {
            Log.info(TAG, "no need to handle click event");
        }
    }

    @Override
    public String getStringForCopyMenu() {
        return mIContactInfoModel.getStringForCopyMenu(mContactData, mContactType);
    }

    @Override
    public void updateHeaderData() {
        mIContactInfoView.updateHeaderView(mContactData, false, false);
    }

    @Override
    public void setNameForCallLog() {
        if (mIContactMainInfoListener != null) {
            if (mContactData != null) {
                mName = mContactData.getDisplayName();
            }
            if (!TextUtils.isEmpty(mName)) {
                mIContactMainInfoListener.setNameForCallLog(mName);
            }
        }
    }

    /**
     * Replaces mPrimaryNum only when the reported number is non-empty and different. If its
     * normalized form has any non-dialable character, mPrimaryNum becomes the empty string. The
     * header is redrawn either way.
     */
    @Override
    public void onPhoneNumberLoaded(String primaryNum, boolean isFriend) {
        mIsResponseReceived = true;
        if (!TextUtils.equals(mPrimaryNum, primaryNum) && !TextUtils.isEmpty(primaryNum)) {
            if (isValidNumber(PhoneNumberUtils.normalizeNumber(primaryNum))) {
                mPrimaryNum = primaryNum;
            } else {
                mPrimaryNum = EMPTY_STRING;
            }
        }

        this.mIsFriendNumber = isFriend;

        if (mIContactInfoView != null) {
            mIContactInfoView.updateHeaderView(mContactData, false, false);
        }
    }

    /**
     * Accepts only a non-empty string whose every character passes PhoneNumberUtils.isDialable;
     * for example "+8612" passes and "12a" fails.
     */
    private boolean isValidNumber(String phoneNumber) {
        Log.info(TAG, "isValidNumber : " + (phoneNumber == null ? 0 : phoneNumber.length()));
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        char[] numberChars = phoneNumber.toCharArray();

        for (char numberChar : numberChars) {
            if (!PhoneNumberUtils.isDialable(Character.valueOf(numberChar))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onFrequentLoaded(boolean hasData) {
        mHasDataStatInfo = hasData;
    }

    @Override
    public void onMmsLoaded(boolean hasData) {
        mHasMmsConInfo = hasData;
        mIContactInfoView.invalidateOptionsMenu();
    }

    /**
     * Adopts the intent enriched by the mark-info task, pushes it to the view and redraws the
     * header and menu; it is ignored once the view is invalid.
     */
    @Override
    public void onNumberMarkInfoLoaded(Intent intent) {
        if (!mIContactInfoView.isViewValid()) {
            return;
        }
        mIntent = intent;
        mIContactInfoView.updateIntentForActivity(mIntent);
        mIContactInfoView.updateHeaderView(mContactData, true, false);
        mIContactInfoView.invalidateOptionsMenu();
    }

    /**
     * Opens the SMS app for the number in a new document, shows a toast when no app handles it,
     * and reports the event unless launched from the dialer.
     */
    @Override
    public void sendSMS(String number) {
        if (mActivity == null || TextUtils.isEmpty(number)) {
            return;
        }
        mSendSMSnumber = number;
        Intent sentIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null));
        sentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        HelpUtils.addIntentSafePrintFlag(sentIntent);
        try {
            mActivity.startActivity(sentIntent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(mActivity, R.string.quickcontact_missing_app_Toast,
                Toast.LENGTH_SHORT).show();
        }
        if (!mState.launchFromDialer()) {
            HiAnalyticsHelper.report(6002);
        }
    }

    @Override
    public void blockReplyRequest() {
    }

    @Override
    public void doReplyForRequest(ReplyDialogFragment.ReplyEntity replyEntity) {
        new ReplyDialogFragment().show(mActivity, replyEntity);
    }

    /**
     * Shows a non-cancelable shield dialog by tag; it is skipped when the view was not one of the
     * fragment types that set mFragment.
     */
    private void showDialog(String tag) {
        ContactDetailShieldDialog dialog
                = ContactDetailShieldDialog.newInstance(tag);
        if (mFragment == null) {
            return;
        }
        dialog.setFragment(mFragment);
        dialog.setCancelable(false);
        CommonUtilMethods.showFragment(mFragment.getFragmentManager(),
                dialog, "ContactDetailShieldDialog");
    }

    /**
     * Applies only to unnamed and profile-card screens. The first private entry gets a map from
     * its normalized number to its account id, which getHwAccountIdByNumber reads later. Video
     * support counts private and shared devices together.
     */
    @Override
    public void updateHiCallData(List<DetailViewEntry> privatePhoneDeviceHiCallEntries,
        List<DetailViewEntry> sharedDeviceHiCallEntries) {
        if (mState.isNoNameContact() || mState.launchFromProfileCard()) {
            mPrivatePhoneDeviceHiCallEntries = privatePhoneDeviceHiCallEntries;
            if (mPrivatePhoneDeviceHiCallEntries != null && mPrivatePhoneDeviceHiCallEntries.size() > 0) {
                Map<String, String> accountIdMap = new HashMap<String, String>();
                DetailViewEntry detailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
                accountIdMap.put(detailViewEntry.normalizedNumber, detailViewEntry.getHwAccountId());
                mPrivatePhoneDeviceHiCallEntries.get(0).setNumberHwAccountIdMap(accountIdMap);
            }
            mSharedDeviceHiCallEntries = sharedDeviceHiCallEntries;

            mIsShowPrivatePhoneDevice = mPrivatePhoneDeviceHiCallEntries != null
                    && !mPrivatePhoneDeviceHiCallEntries.isEmpty();
            Log.info(TAG, "updateHiCallData mIsShowPrivatePhoneDevice = " + mIsShowPrivatePhoneDevice);
            handleSupportMeeTimeChat();
            List<ContactDetailEntry.DetailViewEntry> allMeeTimeDeviceEntries = mPrivatePhoneDeviceHiCallEntries;
            if (allMeeTimeDeviceEntries == null) {
                 allMeeTimeDeviceEntries = mSharedDeviceHiCallEntries;
            } else if (mSharedDeviceHiCallEntries != null) {
                // The shared entries are combined with a copy of the private entries, so
                // mPrivatePhoneDeviceHiCallEntries keeps only its own entries.
                allMeeTimeDeviceEntries = new ArrayList<>(allMeeTimeDeviceEntries);
                allMeeTimeDeviceEntries.addAll(mSharedDeviceHiCallEntries);
            }
            mIContactInfoView.setVideoActionViewStatus(isSupportVideo(allMeeTimeDeviceEntries));
            mIContactInfoView.setHiCallFastViewVisibility(mIsShowPrivatePhoneDevice);
        }
    }

    /**
     * ORs the profile bits of all entries and tests the bit with value 2. For example, profiles 1
     * and 3 give 3, so video is on; profiles 1 and 4 give 5, so it is off. An empty or null list
     * gives false.
     */
    private boolean isSupportVideo(List<DetailViewEntry> supportDetailViewEntry) {
        boolean isSupportVideo = false;
        if (supportDetailViewEntry != null && supportDetailViewEntry.size() > 0) {
            int hiCallProfile = 0;
            for (DetailViewEntry entry : supportDetailViewEntry) {
                hiCallProfile |= entry.getHiCallProfile();
            }
            if ((hiCallProfile & 2) != 0) {
                isSupportVideo = true;
            }
        }
        return isSupportVideo;
    }

    /**
     * An intent without data closes the activity. With refresh_details the data URI replaces the
     * stored one and is reloaded without the first-load flag. The follow-up reload flag is read
     * from every intent that has data.
     */
    @Override
    public void onNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            Log.info(TAG, "onNewIntent with uri is null !");
            HelpUtils.finishActivitySafely(mActivity);
            return;
        } else {
            Log.debug(TAG, "onNewIntent with action ");
            boolean isRefresh = IntentHelper.getBooleanExtra(intent, "refresh_details", false);
            if (isRefresh) {
                mIntent.setData(uri);
                IntentExApi.create().addHwFlags(mIntent, IntentExApi.create().getFlagHwIntentToStringSafely());
                mIContactInfoView.updateIntentForActivity(mIntent);
                mContactLoaderModel.loadUri(uri, false, ((Fragment) mIContactInfoView).getLoaderManager());
            }
        }
        mIsFromCamCard = IntentHelper.getBooleanExtra(intent,
                "key_from_camcard", false);
    }

    private void joinAggregate(Intent data) {
    }

    @Override
    public void createCopy(final AccountWithDataSet account) {
    }

    /**
     * Unnamed and stranger screens block just mPrimaryNum. Otherwise the original numbers are used
     * when the message feature is on and the formatted ones when it is off. Without the feature
     * blocking is local and the header refreshes at once; with it the network path reports back
     * through mHandler.
     */
    private void onClickMenuItemAddToBlackList(String title) {
        ArrayList<String> numberlist = null;
        if (mState.isNoNameContact() || mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            numberlist = new ArrayList<>();
            numberlist.add(mPrimaryNum);
        } else if (AppConfig.getInstance().isSupportMessageFeature()) {
            numberlist = mOriginalNumberList;
        } else {
            numberlist = mPhoneNumberList;
        }
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            ContactDetailHelper.handleBlackListMenuAction(title, mActivity,
                    numberlist, mContactData != null ? mContactData.getDisplayName() : null);
            refreshHeaderLayout();
        } else {
            updateMeetimeBlackContent(title, numberlist);
        }
    }

    /**
     * 功能描述: 刷新表头数据，不刷新小表
     */
    private void refreshHeaderLayout() {
        // The menu is invalidated before the header is redrawn, so the shield title follows the
        // new block state.
        mIContactInfoView.invalidateOptionsMenu();
        mIContactInfoView.updateHeaderView(mContactData, true, true);
    }

    @Override
    public boolean isSupportDiscovery() {
        return mIsSupportMessage;
    }

    /**
     * Chat starts only with private devices and at least one message-capable number; failures are
     * only logged.
     */
    @Override
    public void startContactDetailChat() {
        if (!mIsShowPrivatePhoneDevice || mPrivatePhoneDeviceHiCallEntries == null) {
            Log.error(TAG, "Start chat no private device!");
        } else if (mSupportMeeTimeChatNumberList == null || mSupportMeeTimeChatNumberList.isEmpty()) {
            Log.error(TAG, "Support chat number is empty!");
        } else {
            setChatMessageInfo();
        }
    }

    /**
     * Needs private-device entries and no blocking in-call state on the car screen. More than one
     * number in the first entry's device map opens a number selection dialog; otherwise the call
     * starts directly. Missed-call marks for its numbers are then cleared.
     */
    @Override
    public void startHiCall(boolean isAudioCall) {
        if (mPrivatePhoneDeviceHiCallEntries == null || mPrivatePhoneDeviceHiCallEntries.isEmpty()) {
            return;
        }
        if (!checkStartHiCallForHiCar(mContext)) {
            return;
        }
        mInCallToastForHiCar = null;
        DetailViewEntry detailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
        List<HiCallNumberInfo> callNumberInfoList = detailViewEntry
                .getCallNumberInfoList(mContactData != null ? mContactData.getId() : -1L);
        if (detailViewEntry.getNumberDeviceListMap() != null && detailViewEntry.getNumberDeviceListMap().size() > 1) {
            //号码选择弹窗
            ReportMoreParameter.reportNumberSelectionDialog(6027,
                    isAudioCall ? 2 : 1,
                    detailViewEntry.getNumberDeviceListMap().size());
            HiCallUtils.Companion.startHiCallSelect(callNumberInfoList, isAudioCall, 2,
                    mIContactInfoView.getTheFragmentManager());
        } else {
            HiCallUtils.Companion.startHiCall(mActivity, detailViewEntry, isAudioCall, mIContactInfoView.getTheFragmentManager());
        }
        markCallLogHasRead(detailViewEntry.getPhoneList());
    }

    /**
     * Returns false without a context, and also while both the car-screen and in-call checks are
     * true, in which case the in-call toast is shown or reused.
     */
    private boolean checkStartHiCallForHiCar(Context context) {
        if (context == null) {
            return false;
        }
        if (HiCarUtils.isInHiCarScreen(mActivity) && HiCarUtils.isInCall(context)) {
            mInCallToastForHiCar = HiCarUtils.showNewToast(mActivity
                    , Optional.ofNullable(mInCallToastForHiCar), R.string.hicar_unable_start_call_message
                    , Toast.LENGTH_LONG).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * 清除新来电标记
     */
    private void markCallLogHasRead(List<String> numbers) {
        // Clears each number's missed-call flag on a pool thread; an empty or null list is only
        // logged.
        if (numbers != null && numbers.size() > 0) {
            ContactsThreadPool.getInstance().execute(() -> {
                for (String number : numbers) {
                    FaSyncInfo.markMissedCallHasRead(mContext, number);
                }
            });
            return;
        }
        Log.info(TAG, "markCallLogHasRead return for numberList is empty.");
    }

    /**
     * Expects a non-empty list. Several numbers open a selection dialog and one number starts the
     * chat directly.
     */
    private void startChat(List<MeeTimeChatMessageInfo> chatList) {
        if (chatList.size() > 1) {
            //号码选择弹窗
            NumberSelectionDialogForChat.show(mIContactInfoView.getTheFragmentManager(), chatList, mIntent, mIsFromDialer);
            ReportMoreParameter.reportNumberSelectionDialog(6027, 3, chatList.size());
        } else {
            HiAnalyticsHelper.report(6024);
            MeeTimeMessageUtils.startContactDetailChat(mActivity, chatList.get(0), mIsFromDialer, mIntent);
        }
    }

    /**
     * Rebuilds the chat-capable number list from the private entries. Type-9 entries whose message
     * service matches PAD_SUPPORT_MESSAGE add their current id under their number, merged into the
     * first entry's map. Any number with a non-empty list enables chat. With no map and no
     * matches, chat is turned off and mIsSupportMessage stays false.
     */
    private void handleSupportMeeTimeChat() {
        mIsSupportMessage = false;
        if (mPrivatePhoneDeviceHiCallEntries != null && !mPrivatePhoneDeviceHiCallEntries.isEmpty()) {
            DetailViewEntry detailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
            if (detailViewEntry == null) {
                return;
            }
            Map<String, List<String>> supportMessageDeviceMap = new HashMap<>(1);
            for (DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
                if (entry != null) {
                    if (entry.getDeviceType() == 9 && entry.getSupportMessageService() == PAD_SUPPORT_MESSAGE) {
                        List<String> supportMessageDeviceId = new ArrayList<>();
                        supportMessageDeviceId.add(entry.getCurrentComId());
                        supportMessageDeviceMap.put(entry.normalizedNumber, supportMessageDeviceId);
                    }
                }
            }
            Map<String, List<String>> numberSupportMessageDeviceMap = detailViewEntry.getNumberSupportMessageDeviceListMap();
            if (numberSupportMessageDeviceMap == null) {
                if (supportMessageDeviceMap.isEmpty()) {
                    mIContactInfoView.setChatActionViewStatus(false);
                    return;
                } else {
                    numberSupportMessageDeviceMap = new HashMap<>();
                    numberSupportMessageDeviceMap.putAll(supportMessageDeviceMap);
                }
            } else {
                // Entries found in this pass overwrite the first entry's list for the same number.
                numberSupportMessageDeviceMap.putAll(supportMessageDeviceMap);
            }
            mSupportMeeTimeChatNumberList.clear();
            for (Map.Entry<String, List<String>> mapEntry : numberSupportMessageDeviceMap.entrySet()) {
                List<String> deviceIdList = mapEntry.getValue();
                if (deviceIdList == null || deviceIdList.isEmpty()) {
                    continue;
                }
                mIsSupportMessage = true;
                String number = mapEntry.getKey();
                if (!mSupportMeeTimeChatNumberList.contains(number)) {
                    mSupportMeeTimeChatNumberList.add(number);
                }
            }
            mIContactInfoView.setChatActionViewStatus(mIsSupportMessage);
        }
    }

    /**
     * Builds one chat item per chat-capable number, with name and id from the contact or, without
     * a contact, the profile nickname. The account id comes from the profile or from the number
     * map, and the device lists are attached per number.
     */
    private void setChatMessageInfo() {
        DetailViewEntry detailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
        if (detailViewEntry == null) {
            Log.error(TAG, "Start chat detailViewEntry is null!");
            return;
        }
        List<MeeTimeChatMessageInfo> chatMessageInfoList = new ArrayList<>(mSupportMeeTimeChatNumberList.size());
        for (String phoneNumber : mSupportMeeTimeChatNumberList) {
            MeeTimeChatMessageInfo chatMessageInfo = new MeeTimeMessageUtils.MeeTimeChatMessageInfo();
            if (mContactData != null) {
                chatMessageInfo.setDisplayName(mContactData.getDisplayName());
                chatMessageInfo.setContactId(mContactData.getId());
            } else {
                String name = mState.launchFromProfileCard() ? HiSharedPreferencesUtils.getMtNickName(mContext) : "";
                chatMessageInfo.setDisplayName(name);
                // Without contact data, the per-entry device maps are rebuilt here, once per
                // number in the loop.
                setSupportpadSupportMessageDeviceList();
            }
            chatMessageInfo.setPhoneNumber(phoneNumber);
            String hwAccountId = mState.launchFromProfileCard() ? getAccountId() : getHwAccountIdByNumber(phoneNumber);
            chatMessageInfo.setHwAccountId(hwAccountId);
            chatMessageInfo.setIsFrom(1);
            setMessageDeviceComIdList(detailViewEntry, chatMessageInfo, phoneNumber);
            String markInfo = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_ORIGIN_MARK_INFO");
            chatMessageInfo.setMarkInfo(markInfo);
            chatMessageInfoList.add(chatMessageInfo);
        }
        startChat(chatMessageInfoList);
    }


    /**
     * 根据私人设备列表设置每个号码的设备列表和支持闪信的设备列表
     */
    private void setSupportpadSupportMessageDeviceList() {
        // Gives every entry a device map of its number to its current id. For private device types
        // with a non-empty id, it also collects those into a message map that is stored on the
        // first entry only when non-empty.
        Map<String, List<String>> privateDeviceListMap = new HashMap<>(1);
        for (DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
            if (HiCallUtils.Companion.isDevicePrivate(entry.getDeviceType())) {
                List<String> privateDeviceComId = new ArrayList<>();
                if (!TextUtils.isEmpty(entry.getCurrentComId())) {
                    privateDeviceComId.add(entry.getCurrentComId());
                    privateDeviceListMap.put(entry.normalizedNumber, privateDeviceComId);
                }
            }
            List<String> devices = new ArrayList<>();
            devices.add(entry.getCurrentComId());
            Map<String, List<String>> numberDeviceListMap = new HashMap<>();
            numberDeviceListMap.put(entry.normalizedNumber, devices);
            entry.setNumberDeviceListMap(numberDeviceListMap);
        }
        if (!privateDeviceListMap.isEmpty()) {
            mPrivatePhoneDeviceHiCallEntries.get(0).setNumberSupportMessageDeviceListMap(privateDeviceListMap);
        }
    }

    /**
     * 设置号码对应的全部设备列表和支持闪信的设备列表
     */
    private void setMessageDeviceComIdList(DetailViewEntry detailViewEntry, MeeTimeChatMessageInfo chatMessageInfo, String phoneNumber) {
        // The full device list for the number comes from the first entry's device map when
        // present.
        Map<String, List<String>> normalDevicesListMap = detailViewEntry.getNumberDeviceListMap();
        if (normalDevicesListMap != null) {
            List<String> normalDeviceList = normalDevicesListMap.get(phoneNumber);
            chatMessageInfo.setAllDeviceComIdList(normalDeviceList);
        }
        Map<String, List<String>> chatSupportDevicesListMap = detailViewEntry.getNumberSupportMessageDeviceListMap();
        if (chatSupportDevicesListMap != null) {
            List<String> supportMessageDeviceList = chatSupportDevicesListMap.get(phoneNumber);
            // A list whose ids are all null is replaced in place by the entry's data value, so
            // chat still has a target.
            if (isAllNull(supportMessageDeviceList)) {
                supportMessageDeviceList.clear();
                supportMessageDeviceList.add(detailViewEntry.data);
            }
            chatMessageInfo.setSupportMessageDeviceComIdList(supportMessageDeviceList);

        } else {
            // Without a message map, every private entry whose service matches PAD_SUPPORT_MESSAGE
            // contributes its current id, or its data when the id is empty. An empty result leaves
            // the item's list unset.
            List<String> supportMessageDeviceList = new ArrayList<>();
            for (DetailViewEntry entry : mPrivatePhoneDeviceHiCallEntries) {
                if (entry != null && entry.getSupportMessageService() == PAD_SUPPORT_MESSAGE) {
                    supportMessageDeviceList.add(!TextUtils.isEmpty(entry.getCurrentComId()) ?
                            entry.getCurrentComId() : entry.data);
                }
            }
            if (!supportMessageDeviceList.isEmpty()) {
                chatMessageInfo.setSupportMessageDeviceComIdList(supportMessageDeviceList);
            }
        }
    }

    /**
     * With no pending switch, a default account differing from the current id is written into the
     * intent. With a pending choice differing from the default, the database switch is started; a
     * choice equal to the default needs nothing.
     */
    private void handleSwitchAccount() {
        String defaultAccountId = mIContactDetailModel.getDefaultMeetimeAccountId();
        if (mOriginAccountId == null) {
            if (defaultAccountId != null && !defaultAccountId.equals(getAccountId())) {
                mIntent.putExtra("account_id", defaultAccountId);
            }
        } else if (!mOriginAccountId.equals(defaultAccountId)) {
            switchDefaultMeetimeContact(mOriginAccountId);
        }
    }

    @Override
    public List<DetailViewEntry> getPrivatePhoneDeviceHiCallEntries() {
        return mPrivatePhoneDeviceHiCallEntries;
    }

    @Override
    public String getSMSnumber() {
        return mSendSMSnumber;
    }


    /**
     * Creates and shows a non-cancelable switch dialog under the tag that onCreate uses to find it
     * again.
     */
    @Override
    public void clickSwitchMeetimeAccount() {
        mSwitchMeetimeContactDialogFragment = new SwitchMeetimeContactDialogFragment();
        mSwitchMeetimeContactDialogFragment.setListener(this);
        mSwitchMeetimeContactDialogFragment.setCancelable(false);
        CommonUtilMethods.showFragment(mIContactInfoView.getTheFragmentManager(),
                mSwitchMeetimeContactDialogFragment,
                "SwitchMeetimeContactDialogFragment");
    }

    @Override
    public void hideSwitchContactDialog() {
        Log.info(TAG, "hideSwitchContactDialog: ");
        // 判断是否显示，如果正在显示隐藏掉
        Optional.ofNullable(mSwitchMeetimeContactDialogFragment)
            .filter(dialogFragment -> dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing())
            .ifPresent(dialogFragment -> dialogFragment.dismiss());

    }

    @Override
    public Map<String, HiCallData> getHiCallDataMap() {
        return mIContactDetailModel != null ? mIContactDetailModel.getHiCallDataMap() : new HashMap<>();
    }

    @Override
    public List<String> getMeetimePhoneNumbers() {
        return mIContactDetailModel != null ? mIContactDetailModel.getMeetimePhoneNumbers() : new ArrayList<>();
    }

    @Override
    public String getMeetimeNickName() {
        return mIContactDetailModel != null ? mIContactDetailModel.getMeetimeNickName() : "";
    }

    @Override
    public String getMeetimeOutgoingCallNumber() {
        return mIContactDetailModel != null? mIContactDetailModel.getMeetimeOutgoingCallNumber() : "";
    }

    /**
     * Fallback account: the first private entry's non-empty id, then, for unnamed screens, the
     * first shared entry's, otherwise the given id or "".
     */
    private String getDetailViewEntryAccountId(String accountId) {
        if (mPrivatePhoneDeviceHiCallEntries != null && !mPrivatePhoneDeviceHiCallEntries.isEmpty()) {
            DetailViewEntry privateDeviceDetailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
            if (privateDeviceDetailViewEntry != null
                        && !TextUtils.isEmpty(privateDeviceDetailViewEntry.getHwAccountId())) {
                return privateDeviceDetailViewEntry.getHwAccountId();
            }
        }
        if (mState.isNoNameContact() && mSharedDeviceHiCallEntries != null && !mSharedDeviceHiCallEntries.isEmpty()) {
            DetailViewEntry sharedDeviceDetailViewEntry = mSharedDeviceHiCallEntries.get(0);
            if (sharedDeviceDetailViewEntry != null
                        && !TextUtils.isEmpty(sharedDeviceDetailViewEntry.getHwAccountId())) {
                return sharedDeviceDetailViewEntry.getHwAccountId();
            }
        }
        return accountId != null ? accountId : "";
    }

    /**
     * Strangers, and profile cards opened as strangers, return the intent's account_id as is.
     * Otherwise an empty id, or one not among the call-data keys, is replaced by the model's
     * default. If that is still empty, the device-entry fallback is used.
     */
    @Override
    public String getAccountId() {
        String accountId = mIntent != null ? IntentHelper.getStringExtra(mIntent, "account_id") : "";
        if (mState.isStrangerFromGroup() || mState.isStrangerFromRequest()) {
            return accountId != null ? accountId : "";
        } else if (mState.launchFromProfileCard() && IntentHelper.getBooleanExtra(mIntent,
                "is_stranger", false)) {
            return accountId != null ? accountId : "";
        } else {
            if (mIContactDetailModel != null && (TextUtils.isEmpty(accountId)
                    || !mIContactDetailModel.getHiCallDataMap().keySet().contains(accountId))) {
                accountId = mIContactDetailModel.getDefaultMeetimeAccountId();
            }
            if (!TextUtils.isEmpty(accountId)) {
                return accountId;
            } else {
                return getDetailViewEntryAccountId(accountId);
            }
        }
    }

    /**
     * Looks the number up in the first private entry's map; a map without the number yields null,
     * while no entries or no map yields "".
     */
    private String getHwAccountIdByNumber(String number) {
        // 默认取第一条列表数据
        if (mPrivatePhoneDeviceHiCallEntries != null
                && !mPrivatePhoneDeviceHiCallEntries.isEmpty()) {
            DetailViewEntry privateDeviceDetailViewEntry = mPrivatePhoneDeviceHiCallEntries.get(0);
            if (privateDeviceDetailViewEntry != null) {
                Map<String, String> accountIdMap = privateDeviceDetailViewEntry.getNumberHwAccountIdMap();
                if (accountIdMap != null) {
                    return accountIdMap.get(number);
                }
            }
        }
        return "";
    }

    /**
     * Builds the formatted list and block entities on the calling thread, then, on a pool thread,
     * matches the title against the shield and unshield texts to add or remove. Results come back
     * to mHandler as message codes; an unmatched title is logged.
     */
    private void updateMeetimeBlackContent(final String title, List<String> numberPhones) {
        List<String> blackList = getBlackMemberList(numberPhones);
        Log.info(TAG, "title : " + title + System.currentTimeMillis());
        ContactsThreadPool.getInstance().execute(() -> {
            if (title.equals(mActivity.getText(R.string.hicontact_contact_detail_shield))) {
                BlackListNetWorkUtils.addContactBlockList(mContext, mBlackMembers,
                        com.huawei.hicontacts.utils.ContactsUtils.Scenario.MANUALLY_ADDED_BY_USERS.getAddMode(),
                        mHandler);
            } else if (title.equals(mActivity.getResources().getText(R.string.hicontact_contact_detail_unshield))) {
                BlackListNetWorkUtils.deleteContactBlockList(mContext, blackList, mHandler);
            } else {
                Log.error(TAG, "fail title : " + title);
            }
        });
    }

    @Override
    public void checkAndUpdateDiscoveryVisibility() {
        if (mIContactInfoView != null) {
            mIContactInfoView.checkAndUpdateDiscoveryVisibility();
        }
    }

    @Override
    public void invalidateOptionsMenu() {
        if (mActivity == null || mIContactInfoView == null) {
            Log.error(TAG, "ContactInfoPresenter#invalidateOptionsMenu failed.");
            return;
        }
        // Always posts to the UI thread, so it can be called from worker callbacks.
        mActivity.runOnUiThread(() -> mIContactInfoView.invalidateOptionsMenu());
    }

    /**
     * 权限检测方法，判断页面是否弹出应用权限提示框
     */
    @Override
    public boolean checkCallPermision() {
        // Requests read-storage access with request code 2 and returns false when it is missing;
        // otherwise, or without an activity, it returns true.
        if (mActivity != null && mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                     != PackageManager.PERMISSION_GRANTED) {
            mActivity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            return false;
        }
        return true;
    }

    /**
     * Flags the menu is built from; Serializable so it can travel in the saved bundle under
     * INFOMENU_STATUS.
     */
    public static class InfoMenuStatus implements Serializable {
        private static final long serialVersionUID = 5516607959340928643L;

        public boolean isShareEnable;

        public boolean contactHasNumber;

        public boolean canSendSms;

        public boolean isContactEditable;

        public boolean isOptionsMenuChanged;

        public boolean isContactJoined;

        public boolean mOptionsMenuCanCreateShortcut;

        public boolean joinContactsRequired;

        public boolean hasDataStatInfo;

        public boolean hasCalllogConInfo;

        public boolean hasMmsConInfo;

        public boolean isNoNameContactFromMMS;

        public boolean blackContact;

        public String currentAccountType;

        public boolean isUserProfile;

        public boolean isSupportMeeTime;
    }

    /**
     * Looks up the unnamed number and its mark info off the main thread. It holds the context
     * weakly but the presenter strongly, and fills the shared intent with mark extras before
     * calling onNumberMarkInfoLoaded.
     */
    public static class ContactNumberMarkInfoTask extends AsyncTask<Void, Void, ContactInfo> {
        private WeakReference<Context> mWeakRef;
        private ContactInfoPresenter mPresenter;
        private String mPrimaryNum;
        private Intent mIntent;
        private Object[] mResults;

        public ContactNumberMarkInfoTask(Context context, ContactInfoPresenter presenter,
                                         String displayNumber, String number, Intent intent) {
            mWeakRef = new WeakReference<>(context);
            mPresenter = presenter;
            mPrimaryNum = number;
            mIntent = intent;
        }

        @Override
        public ContactInfo doInBackground(Void... type) {
            Context context = mWeakRef.get();
            // An invalid view stops the lookup before any work is done.
            if (context == null || !mPresenter.mIContactInfoView.isViewValid()) {
                return null;
            }
            ContactInfo info = null;
            // The contact lookup runs only for numbers that can be dialled under the stored
            // presentation.
            if (mPresenter.mPhoneNumberHelper
                    .canPlaceCallsTo(mPrimaryNum, mPresenter.mNoNameCallPresentation)) {
                info = mPresenter.mContactInfoHelper.lookupNumber(mPrimaryNum,
                        mPresenter.mCountryIso);
            }
            // Mark info is queried only with the feature on and for the owner user. It also needs
            // a messaging origin or a present mark extra; the stranger path's empty mark extra
            // counts as present.
            if (mIntent != null && EmuiFeatureManager.isNumberMarkFeatureEnabled()
                    && MultiUsersUtils.isCurrentUserOwner()) {
                String markInfo = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_MARKINFO");
                if (mPresenter.isNoNameContactFromMMS(mIntent) || markInfo != null) {
                    String number = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_NUMBER");
                    String geocodedLocation = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_GEO");
                    String displayNumber = IntentHelper.getStringExtra(mIntent, "EXTRA_CALL_LOG_FORMATTED_NUM");
                    if (number != null) {
                        mResults = mPresenter.mIContactInfoModel.queryNumMarkInfo(context, number, geocodedLocation, displayNumber);
                    }
                }
            }
            return info;
        }

        @Override
        public void onPostExecute(ContactInfo info) {
            super.onPostExecute(info);
            // The lookup result is stored even when the view is no longer valid.
            mPresenter.mInfo = info;
            Context context = mWeakRef.get();
            if (context == null || mIntent == null || !mPresenter.mIContactInfoView.isViewValid()) {
                return;
            }
            // Results are read by position: label, info and an int state, with index 3 being the
            // origin mark info for messaging or chat screens. State 2 blanks the mark info.
            if (mResults != null && mResults.length > 2) {
                String markLabel = (String) mResults[0];
                String markInfo = (String) mResults[1];
                int state = (int) mResults[2];
                if (state == 2) {
                    mIntent.putExtra("EXTRA_CALL_LOG_MARKINFO", "");
                } else {
                    mIntent.putExtra("EXTRA_CALL_LOG_MARKINFO", markInfo);
                }
                mIntent.putExtra("EXTRA_CALL_LOG_MARKLABEL", markLabel);
                if (mPresenter.isNoNameContactFromMMS(mIntent) || mPresenter.isFromChat(mIntent)) {
                    mIntent.putExtra("EXTRA_CALL_LOG_ORIGIN_MARK_INFO",
                            (String)mResults[3]);
                }
            }
            mPresenter.onNumberMarkInfoLoaded(mIntent);
        }
    }

    /**
     * In the detail activity, a linked form is told to delete itself (when its id is not -1) and
     * the activity finishes. Elsewhere, split screen restores the default pane, removes the detail
     * fragment, clears the selection and shows the dialpad.
     */
    private void finishContactDetail() {
        if (mActivity instanceof ContactDetailActivity) {
            ContactDetailActivity contactDetailActivity = (ContactDetailActivity) mActivity;
            long formId = contactDetailActivity.getFaFormId();
            if (formId != -1L) {
                NotifyFa.notifyDeleteForm(contactDetailActivity,formId,
                        ((ContactDetailActivity) mActivity).getFaContactId());
            }
            HelpUtils.finishActivitySafely(mActivity);
        } else {
            boolean isSplit = DisplayShareUtils.isNeedSplitScreen(mActivity);
            if (isSplit) {
                FragmentJumpHelper.replaceContactToDefaultView(mActivity);
                DialpadUtils.removeDetailOrMessageFragment(mActivity);
                SplitScreenSelectedHelper.clear(1);
                DialpadUtils.showDialpad(mActivity);
            }
        }
    }

    @Override
    public void initDetailView(ListView view) {
        mIContactInfoView.initDetailView(view);
    }

    @Override
    public void initCallLogView(ListView view) {
        mIContactInfoView.initCallLogView(view);
    }

    /**
     * Checks that its activity is still alive, but on every path only logs and returns false.
     */
    public static class CheckSimCardFreeSpaceTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> mWeakRef;

        public CheckSimCardFreeSpaceTask(Activity activity) {
            mWeakRef = new WeakReference<>(activity);
        }

        @Override
        public Boolean doInBackground(Void... type) {

            Activity activity = mWeakRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return false;
            }

            Log.warn(TAG, "---doInBackgroundSIM sim config is null------");
            return false;
        }

        @Override
        public void onPostExecute(Boolean isFreeSpaceEnough) {
            Activity activity = mWeakRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                Log.info(TAG, "Skipping CheckSimCardFreeSpaceTask.onPostExecute due to invalid state");
                return;
            }

            Log.warn(TAG, "----onPostExecute SIM sim config is null------");
        }
    }

    /**
     * Only yellow-page contacts are rewritten, number by number, when the helper says a number
     * qualifies for the contact's device type; for other contacts the input list itself is
     * returned.
     */
    private ArrayList<String> formatNumber(ArrayList<String> numbers) {
        boolean isYellowNumber = mContactType == ContactType.YELLOW_PAGE;
        if (!isYellowNumber) {
            return numbers;
        }
        ArrayList<String> tempList = new ArrayList<>();
        for (String number : numbers) {
            if (YellowPageMeetimeUtil.isYellowPageMeetime(isYellowNumber, mContactData.getDeviceType(), number)) {
                String fNumber = YellowPageMeetimeUtil.formatNumber(number);
                tempList.add(fNumber);
            } else {
                tempList.add(number);
            }
        }
        return tempList;
    }

    /**
     * Callbacks used by the quick-fix setup: account selection, and creating a raw contact in a
     * chosen account.
     */
    public interface QuickFixListener {
        void selectaccount();

        void onCreateRawContactRequested(AccountWithDataSet account);
    }

    /**
     * Reports the story count for an account to the view, held weakly; an empty list or a
     * collected view is ignored, and failures do nothing.
     */
    public static class StrangerStoryResponseCallback extends MsgRequestCallback<List<StoryInfoRespEntity>> {

        private final WeakReference<IContactInfoView> contactInfo;

        private final String accountId;

        public StrangerStoryResponseCallback(IContactInfoView info, String accountId) {
            contactInfo = new WeakReference<>(info);
            this.accountId = accountId;
        }

        @Override
        public void onSuccess(int responseCode, List<StoryInfoRespEntity> list) {
            IContactInfoView view = contactInfo.get();
            if (view == null || CollectionHelper.isEmpty(list)) {
                return;
            }
            view.onContactStoryCountChange(accountId, list.size());
        }

        @Override
        public void onFailure(int responseCode, String exception) {}
    }
}
