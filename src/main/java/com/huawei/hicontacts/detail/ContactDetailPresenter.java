/*
 * Presents a contact's detail rows, such as phone numbers, the ringtone, events and shared call
 * devices, and turns taps, long-presses and activity results on them into calls, intents,
 * clipboard copies and service requests. The detail model builds the entry list and calls
 * buildContactEntryCompleted. The presenter compares that list with its last snapshot, trims it to
 * a visible count and hands it to the adapter the view displays. Listeners returned by
 * getDetailActionClickListener and getDetailItemClickListener dispatch on each entry's mimetype,
 * and a weak-referencing handler carries delayed work: ringtone updates, click debouncing and
 * replies from the device-note service. The two-argument constructor must run first, then onCreate
 * before onActivityCreated, and onDestroy undoes the receiver and listener registrations made
 * there.
 */
package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.AppUtils;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.detail.ContactDetailEntry.DetailViewEntry;
import com.huawei.hicontacts.detail.ContactDetailEntry.ViewEntry;
import com.huawei.hicontacts.meetime.communication.HiCallNumberInfo;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.model.ContactLoader;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.statistical.ReportMoreParameter;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.ClipboardUtils;
import com.huawei.hicontacts.utils.CommonConstants;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hicontacts.utils.ContactStaticCache;
import com.huawei.hicontacts.utils.EditHiCallSharedDeviceNoteDialog;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.TimeoutableProgressDialog;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Implements the detail presenter contract and receives entry-rebuild callbacks from the model it
 * registers with in the constructor.
 */
public class ContactDetailPresenter implements IContactDetailPresenter, IContactDetailModel.ContactEntryListener {

    public static final String SEARCH_MODE = "SEARCH_MODE";

    public static final int MSG_UPDATE_NOTIFY = 4;

    private static final String TAG = ContactDetailPresenter.class.getSimpleName();

    /**
     * String form of the external audio media store URI; a ringtone URI containing it lives on
     * external storage and is rebuilt when that storage unmounts.
     */
    private static final String ROOT_EXTERNAL =
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Stored as mRingtoneString when a ringtone result carries no URI; the unmount receiver skips
     * this value.
     */
    private static final String RINGTONE_DEFAULT = "-1";

    /**
     * Selector values for getDetailActionClickListener: 0 gives the primary, 1 the secondary and 2
     * the tertiary listener; any other value yields null.
     */
    static final int TYPE_PRIMARY_ACTION = 0;

    private static final int TYPE_SECONDARY_ACTION = 1;

    private static final int TYPE_TERTIARY_ACTION = 2;

    private static final String EXTRA_IS_FROM_NEW_CONTACT = "is_from_new_contact";

    /**
     * Entry cap when launched from the dialer call log, and also the size up to which every list
     * is shown whole, whatever the launch source.
     */
    private static final int DEFAULT_ENTRIES_NUM_SHOW = 3;

    /**
     * Entry cap for other launches; lists at or below it are shown whole when not launched from
     * the dialer.
     */
    private static final int DEFAULT_CONTACT_DETAIL_ENTRIES_NUM_SHOW = 20;

    /**
     * What codes for ContactDetailPresenterHandler; MSG_UPDATE_RING carries the result Intent in
     * obj.
     */
    private static final int MSG_UPDATE_RING = 1;

    private static final int MSG_UPDATE_LIST = 2;

    private static final int MSG_RESET_DETAIL_CALLLOG_CLICK = 3;

    /**
     * Milliseconds after a phone-row tap before another tap may start the sub-selection activity
     * again.
     */
    private static final int RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY = 500;

    private static final int MSG_INTENT_CALLED = 5;

    private static final int SET_IS_INTNET_CALLED_DELAY = 200;

    /**
     * Application context taken from the fragment's activity; used for the receiver, preferences,
     * strings and toasts.
     */
    private Context mContext;

    private Activity mActivity;

    private IContactDetailModel mIContactDetailModel;

    private IContactDetailAdapter mIContactDetailAdapter;

    private IContactDetailPresenter.IContactMainDetailListener mIContactMainDetailListener;

    private ContactDetailFragment mContactDetailFragment;

    private IContactDetailView mIContactDetailView;

    private IContactLoaderModel mIContactLoaderModel;

    /**
     * Latest contact from the loader listener; null until the first load, so getContactId returns
     * -1 and getDeviceType returns 0 until then.
     */
    private Contact mContactData;

    /**
     * Debounce flag set by startChooseSubActivity and cleared by MSG_RESET_DETAIL_CALLLOG_CLICK.
     */
    private boolean mIsContactCallLogClicked = false;

    /**
     * Created in the field initializer with Handler's no-argument constructor, so it binds to the
     * looper of the thread that constructs the presenter, and that thread must have one.
     */
    private Handler mHandler = new ContactDetailPresenterHandler(this);

    private SharedPreferences mRingtoneFilePathPreference;

    private String[] mFetchNumbers = null;

    private boolean mFirstVideoCallObserverMsg = false;

    private boolean mIsVtLteOn = false;

    /**
     * In-memory ringtone value: a picked URI string, an empty string for the default ringtone, or
     * RINGTONE_DEFAULT; the unmount receiver refreshes it from the model.
     */
    private String mRingtoneString;

    private boolean isDefaultRing = false;

    /**
     * Snapshot of the model's entry list from the last accepted rebuild;
     * buildContactEntryCompleted compares each new list against it to skip redundant refreshes.
     */
    private ArrayList<ViewEntry> mAllEntries = new ArrayList<ViewEntry>();

    private boolean isNeedRefreshEntries = false;

    /**
     * Gates onItemClicked: its body runs only while this is false.
     */
    private boolean mIsIntentCalled;

    /**
     * Set once onItemClicked has run, so the call-action log line appears only for the first
     * call-type intent.
     */
    private boolean mIsIntentCalledOriginal;

    private DetailViewEntry mIPEntry;

    /**
     * Entry of the most recent primary-action tap, recorded before the ride-mode filter.
     */
    private DetailViewEntry mCurrentClickDetailViewEntry;

    private ShareState mState;

    private TimeoutableProgressDialog mProgressDialog;

    /**
     * Last toast shown while HiCarUtils reports the HiCar screen; handed back to the helpers so
     * they can replace it, and cleared when a call or chooser actually starts.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Row taps are handled only while the detail click listener exists; positions whose adapter
     * item is null are ignored, and every other row handles the click itself with that listener.
     */
    private AdapterView.OnItemClickListener mItemClickListener =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    if (mContactDetailFragmentListener == null) {
                        return;
                    }
                    ViewEntry viewEntry = mIContactDetailAdapter.getItem(position);
                    if (viewEntry == null) {
                        return;
                    }
                    viewEntry.click(view, mContactDetailFragmentListener);
                }
            };

    /**
     * Expands the list: setting show-all first makes setEntriesAndUpdateLayout skip trimming, so
     * the adapter receives every entry and the layout update animates.
     */
    private View.OnClickListener mMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mState.setShowAllEntries(true);
            setEntriesAndUpdateLayout(true, true, true);
            mIContactDetailAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Keeps mContactData current; registered with the loader model in the constructor and removed
     * in onDestroy.
     */
    private ContactLoader.ContactLoadedListener
            mContactLoadedListener = new ContactLoader.ContactLoadedListener() {
        @Override
        public void onContactLoaded(Contact aContact) {
            Log.info(TAG, "contact detail presenter onContactLoaded");
            mContactData = aContact;
        }
    };

    /**
     * Registered in onCreate for unmount broadcasts with a file scheme. When the contact's
     * ringtone points into external audio storage, it asks the model to rebuild the ringtone entry
     * at its current index; the default marker, a missing ringtone row or a missing model skip the
     * rebuild.
     */
    private final BroadcastReceiver sdCardUnmountBroadcastRec = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())) {
                if (mIContactDetailModel != null) {
                    mRingtoneString = mIContactDetailModel.getmRingtoneString();
                }

                if (mRingtoneString != null
                        && !RINGTONE_DEFAULT.equals(mRingtoneString)
                        && mRingtoneString.contains(ROOT_EXTERNAL)) {

                    int position = getRingtonePosition();
                    if (mIContactDetailModel != null && position != -1) {
                        mIContactDetailModel.reBuildRingtoneEntries(position, context);
                    }
                }
            }
        }
    };

    /**
     * Handles a row's third action button; the 1000 ms fast-click guard drops rapid repeats before
     * the tag is examined.
     */
    private final OnClickListener mTertiaryActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mContactDetailFragmentListener == null || v == null) {
                return;
            }
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            if (v.getTag() instanceof DetailViewEntry) {
                DetailViewEntry voiceEntry = (DetailViewEntry) v.getTag();
                // For "hicall" rows, a number-device map with more than one key is reported and
                // opens a chooser; otherwise the call starts directly. Both paths pass false for
                // the video flag.
                if (voiceEntry.mimetype != null
                    && voiceEntry.mimetype.equals("hicall")) {
                    List<HiCallNumberInfo> numbers = voiceEntry.getCallNumberInfoList(getContactId());
                    if (voiceEntry.getNumberDeviceListMap().size() > 1) {
                        ReportMoreParameter.reportNumberSelectionDialog(
                                6027, 1,
                                voiceEntry.getNumberDeviceListMap().size());
                        HiCallUtils.Companion.startHiCallSelect(numbers,
                                false, 2,
                                mContactDetailFragment.getFragmentManager());
                    } else {
                        HiCallUtils.Companion.startHiCall(mActivity, voiceEntry, false,
                                mContactDetailFragment.getFragmentManager());
                    }
                    return;
                }
                // Other rows forward their tertiary intent, except in ride mode or when the intent
                // has the one excluded type.
                final Intent intent = voiceEntry.tertiaryIntent;
                if (intent != null) {
                    if (!EmuiFeatureManager.isRideModeEnabled()
                        && !"vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video"
                        .equals(intent.getType())) {
                        mContactDetailFragmentListener.onItemClicked(intent);
                    }
                }
            }
        }
    };

    /**
     * Forwards a row's secondary intent to the detail click listener unless ride mode is on or the
     * row has no such intent.
     */
    private final OnClickListener mSecondaryActionClickListener = v -> {
        if (this.mContactDetailFragmentListener == null || v == null) {
            return;
        }
        if (v.getTag() instanceof DetailViewEntry) {
            DetailViewEntry detailViewEntry = (DetailViewEntry) v.getTag();
            final Intent intent = detailViewEntry.secondaryIntent;
            if (intent != null && !EmuiFeatureManager.isRideModeEnabled()) {
                this.mContactDetailFragmentListener.onItemClicked(intent);
            }
        }
    };

    /**
     * Handles the main tap on a row: it remembers the entry, applies the ride-mode filter, then
     * dispatches on mimetype.
     */
    private final OnClickListener mPrimaryActionClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            if (!(v.getTag() instanceof DetailViewEntry)) {
                return;
            }
            DetailViewEntry detailViewEntry = (DetailViewEntry) v.getTag();
            mCurrentClickDetailViewEntry = detailViewEntry;
            // In ride mode only phone rows stay clickable; any other row returns without feedback.
            if (EmuiFeatureManager.isRideModeEnabled()) {
                String mimetype = detailViewEntry.mimetype;
                if (mimetype == null || !mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                    return;
                }
            }
            setDetailViewEntry(v, detailViewEntry);
        }

        // Branch order matters: the YellowPageMeetimeUtil check must come before the plain phone
        // check, because both match the phone item type. The remaining branches cover ringtone,
        // event, card-photo and "hicall" rows, and any other row handles its own click.
        private void setDetailViewEntry(View v, DetailViewEntry detailViewEntry) {
            if (Phone.CONTENT_ITEM_TYPE.equals(detailViewEntry.mimetype) &&
                YellowPageMeetimeUtil.isYellowPageMeetime(
                    detailViewEntry.isYellowPage, detailViewEntry.getDeviceType(),
                    detailViewEntry.data)) {
                // Builds a one-number device request from the formatted number, with the current
                // emergency geo code and an empty outgoing number.
                List<String> numbers = new ArrayList<>();
                numbers.add(
                    YellowPageMeetimeUtil.formatNumber(detailViewEntry.data));
                HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(numbers, new ArrayList<>(),
                    detailViewEntry.getDeviceType(),
                    true);
                param.setGeoCode(EmergencyCallGeoCodeHelper.getInstance().getGeoCode());
                param.setOutgoingNum("");
                startHiCall(param);
            } else if (detailViewEntry.mimetype != null &&
                detailViewEntry.mimetype.equals(Phone.CONTENT_ITEM_TYPE)) {
                startCheckPermissionsChooseSubActivity(detailViewEntry);
            } else if (detailViewEntry.mimetype != null &&
                "vnd.android.huawei.cursor.item/ringtone".equals(detailViewEntry.mimetype)) {
                if (mIContactMainDetailListener != null) {
                    mIContactMainDetailListener.checkCallPermision();
                }
            } else if ("vnd.android.cursor.item/contact_event".equals(detailViewEntry.mimetype)) {
                goToCalendar(detailViewEntry);
            } else if ("vnd.android.cursor.item/vnd.com.huawei.camcard.photo".equals(detailViewEntry.mimetype)) {
                startViewCamcardPhoto(detailViewEntry.intent);
            } else if (detailViewEntry.mimetype != null
                && detailViewEntry.mimetype.equals("hicall")) {
                onClickForHiCall(detailViewEntry);
            } else {
                detailViewEntry.click(v, mContactDetailFragmentListener);
            }
        }

        // With phone permissions it continues at once; otherwise it requests CALL_PHONE and
        // continues only from onGranted, so a denial just logs and no call screen opens.
        private void startCheckPermissionsChooseSubActivity(DetailViewEntry detailViewEntry) {
            if (PermissionsUtil.hasPhonePermissions(mContext)) {
                startChooseSubActivity(detailViewEntry);
            } else {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.CALL_PHONE);
                PermissionManager permissionManager = PermissionManager.getInstance(mContext);
                permissionManager.startPermissionActivity(permissions, true,
                    new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            Log.info(TAG,
                                "startCheckPermissionsChooseSubActivity onGranted");
                            startChooseSubActivity(detailViewEntry);
                        }

                        @Override
                        public void onDenied(List<String> list) {
                            Log.info(TAG,
                                "startCheckPermissionsChooseSubActivity onDenied");
                        }
                    });
            }
        }

        // The bit with value 2 in the profile marks a video call, so profile 3 gives video and
        // profile 1 gives voice. The selection is reported in both branches with the map size, and
        // more than one map entry opens a chooser instead of calling directly.
        private void onClickForHiCall(DetailViewEntry detailViewEntry) {
            boolean isVideoCall = (detailViewEntry.getHiCallProfile() & 2) != 0;
            List<HiCallNumberInfo> numbers = detailViewEntry.getCallNumberInfoList(getContactId());
            if (detailViewEntry.getNumberDeviceListMap().size() > 1) {
                ReportMoreParameter.reportNumberSelectionDialog(
                    6027,
                    isVideoCall ? 2 : 1, detailViewEntry.getNumberDeviceListMap().size());
                startHiCallSelect(numbers, isVideoCall);
            } else {
                ReportMoreParameter.reportNumberSelectionDialog(
                    6027,
                    isVideoCall ? 2 : 1, detailViewEntry.getNumberDeviceListMap().size());
                startHiCall(detailViewEntry, isVideoCall);
            }
        }
    };

    /**
     * Receives intents from row clicks and from the add-connection popup; it only updates the two
     * intent-called flags and logs the first call-type action (ACTION_CALL or the privileged call
     * action).
     */
    private final DetailClickListener mContactDetailFragmentListener =
            new DetailClickListener() {

        @Override
        public void onItemClicked(Intent aIntent) {
            if (aIntent == null) {
                return;
            }
            if (!mIsIntentCalled) {
                if (Constants.ACTION_CALL_PRIVILEGED.equals(aIntent.getAction())
                        || Intent.ACTION_CALL.equals(aIntent.getAction())) {
                    if (!mIsIntentCalledOriginal) {
                        Log.info(TAG,
                            "onItemClicked DIAL_TYPE_CONTACT_DETAIL the subid is:" + 0);
                    }
                }
                mIsIntentCalledOriginal = true;
            }
        }
    };

    /**
     * Outside the HiCar screen the call starts directly, with -1 as the second argument. Inside
     * it, the HiCar variant receives the previous toast and returns the one to keep.
     */
    private void startHiCall(@NonNull HiCallUtils.DeviceParam param) {
        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            HiCallUtils.Companion.startHiCall(mActivity, -1, param,
                    mContactDetailFragment.getFragmentManager());
        } else {
            mInCallToastForHiCar = HiCallUtils.Companion.startHiCallForHiCar(mActivity, -1,
                    param, mContactDetailFragment.getFragmentManager(), mInCallToastForHiCar);
        }
    }

    private void startHiCall(@NonNull DetailViewEntry detailViewEntry, boolean isVideoCall) {
        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            HiCallUtils.Companion.startHiCall(mActivity, detailViewEntry, isVideoCall,
                    mContactDetailFragment.getFragmentManager());
        } else {
            mInCallToastForHiCar = HiCallUtils.Companion.startHiCallForHiCar(mActivity,
                    detailViewEntry, isVideoCall,
                    mContactDetailFragment.getFragmentManager(), mInCallToastForHiCar);
        }
    }

    /**
     * Inside the HiCar screen during a call, it shows the unable-to-call toast instead of the
     * chooser, reusing any earlier toast. Otherwise the chooser opens and the stored toast
     * reference is dropped.
     */
    private void startHiCallSelect(@NonNull List<HiCallNumberInfo> hiCallNumberInfoList, boolean isVideoCall) {
        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            HiCallUtils.Companion.startHiCallSelect(hiCallNumberInfoList, isVideoCall,
                    2, mContactDetailFragment.getFragmentManager());
        } else {
            if (HiCarUtils.isInCall(mActivity)) {
                mInCallToastForHiCar = HiCarUtils.showNewToast(mActivity,
                    Optional.ofNullable(mInCallToastForHiCar),
                    R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                    .orElse(null);
            } else {
                HiCallUtils.Companion.startHiCallSelect(hiCallNumberInfoList, isVideoCall,
                       2, mContactDetailFragment.getFragmentManager());
                mInCallToastForHiCar = null;
            }
        }
    }

    /**
     * Leaves every collaborator field unset; only the two-argument constructor wires the view,
     * models, adapter and listeners.
     */
    public ContactDetailPresenter() {
    }

    /**
     * Wires the presenter to its view, shared state and models. A null view is rejected; activity,
     * context and fragment are set only when the view is a ContactDetailFragment, whose activity
     * must already be attached.
     */
    public ContactDetailPresenter(IContactDetailView view, ShareState state) {
        if (view == null) {
            throw new IllegalArgumentException("IContactDetailView can not be null.");
        }
        if (view instanceof ContactDetailFragment) {
            ContactDetailFragment contactDetailFragment = (ContactDetailFragment) view;
            mActivity = contactDetailFragment.getActivity();
            mContext = mActivity.getApplicationContext();
            mContactDetailFragment = (ContactDetailFragment) view;
        }

        mState = state;
        mIContactDetailView = view;

        // The state's contact listener must implement IContactMainDetailListener, because the next
        // lines call it unconditionally to register this presenter and fetch both models.
        IContactInfoPresenter.ContactListener contactListener = state.getContactListener();
        if (contactListener instanceof IContactDetailPresenter.IContactMainDetailListener) {
            mIContactMainDetailListener =
                    (IContactDetailPresenter.IContactMainDetailListener) contactListener;
        }
        mIContactMainDetailListener.setContactDetailPresenter(this);
        mIContactLoaderModel = mIContactMainDetailListener.getContactLoaderModel();
        mIContactLoaderModel.addContactLoaderListener(mContactLoadedListener);

        // mState is assigned above, so isFromDialerCallLog reads the real launch source when the
        // adapter is built.
        mIContactDetailAdapter = new ContactDetailAdapter(mActivity, this, isFromDialerCallLog());

        mIContactDetailModel = mIContactMainDetailListener.getContactDetailModel();
        // From here on the model reports finished rebuilds to buildContactEntryCompleted on this
        // presenter.
        mIContactDetailModel.addContactEntryListener(this);
    }

    @Override
    public void onClickAddConnectionPopupWindow(Intent intent) {
        if (mContactDetailFragmentListener != null) {
            mContactDetailFragmentListener.onItemClicked(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Intent arguments) {
        // init opens the preferences, and registering the receiver here pairs with the unregister
        // call in onDestroy.
        init();
        registerRingtoneReceiver();
        mFirstVideoCallObserverMsg = true;

        // After a restore, a device-note dialog recreated by the fragment manager no longer holds
        // its save callback, so the callback is reattached to route through modifyDeviceNote.
        if (savedInstanceState != null && mActivity != null &&
            mActivity.getFragmentManager() != null) {
            android.app.Fragment editorDeviceNoteFragment =
                mActivity.getFragmentManager().findFragmentByTag(EditHiCallSharedDeviceNoteDialog.TAG);
            if (editorDeviceNoteFragment instanceof EditHiCallSharedDeviceNoteDialog) {
                ((EditHiCallSharedDeviceNoteDialog) editorDeviceNoteFragment).setPositiveClickListener((deviceComId, deviceNote) ->
                    modifyDeviceNote(deviceComId, deviceNote));
            }
        }
    }

    /**
     * Builds the long-press menu for a row. Ringtone rows and rows for which isEspaceCallEntry or
     * isMessageEntry is true get no menu; hicall rows get a device-note item only for non-private
     * devices; every other detail row gets a header and a copy item with id 1000.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        if (menu == null || view == null) {
            return;
        }

        AdapterView.AdapterContextMenuInfo info = null;
        if (menuInfo instanceof AdapterView.AdapterContextMenuInfo) {
            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        }
        if (mIContactDetailAdapter == null || info == null) {
            return;
        }

        ViewEntry entry = mIContactDetailAdapter.getItem(info.position);
        if (!(entry instanceof DetailViewEntry)) {
            Log.info(TAG, "onCreateContextMenu viewEntry is not DetailViewEntry");
            return;
        }

        DetailViewEntry viewEntry = (DetailViewEntry) entry;
        final String mimeType = viewEntry.mimetype;
        if ("vnd.android.huawei.cursor.item/ringtone".equals(mimeType)) {
            return;
        }

        if (viewEntry.isEspaceCallEntry() || viewEntry.isMessageEntry()) {
            return;
        }

        if (viewEntry.isHiCallEntry()) {
            if (!viewEntry.getIsPrivateDevice()) {
                String deviceNote = HiCallContactDetailAdapterHelper.getDeviceNote(mContext, viewEntry);
                menu.setHeaderTitle(deviceNote);
                menu.add(Menu.NONE, 1004, Menu.NONE,
                    mContext.getString(R.string.hicall_add_device_note));
            }
            return;
        }

        // Phone rows send an analytics report before the header is set.
        if (ContactStaticCache.isMimeTypeEqual(mimeType, 1,
                Phone.CONTENT_ITEM_TYPE)) {
            HiAnalyticsHelper.report(6011);
        }
        CharSequence menuTitle = viewEntry.data;
        // Rows matched by YellowPageMeetimeUtil show the formatted number as the header instead of
        // the raw data.
        boolean isYellowPageMeetimeEnabled =
            YellowPageMeetimeUtil.isYellowPageMeetime(viewEntry.isYellowPage, viewEntry.getDeviceType(), viewEntry.data);
        if (isYellowPageMeetimeEnabled) {
            menuTitle = YellowPageMeetimeUtil.formatNumber(viewEntry.data);
        }
        menu.setHeaderTitle(menuTitle);

        menu.add(Menu.NONE, 1000, Menu.NONE,
                mContext.getString(R.string.copy_text));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Intent arguments) {
        Log.info(TAG, "onActivityCreated");
        // Attaches the adapter, then fills it without a layout update or animation. The cast
        // assumes the adapter built in the constructor.
        mIContactDetailView.setAdapter((ContactDetailAdapter) mIContactDetailAdapter);
        setEntriesAndUpdateLayout(false, false, false);
        mIContactDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void initDetailView(ListView listView) {
        if (mIContactMainDetailListener != null) {
            mIContactMainDetailListener.initDetailView(listView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        mIContactDetailAdapter.onStop();
    }

    /**
     * Undoes the constructor and onCreate registrations. Context.unregisterReceiver throws
     * IllegalArgumentException for a receiver that was never registered, so onCreate must have run
     * before this.
     */
    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(sdCardUnmountBroadcastRec);
        mIContactLoaderModel.removeContactLoaderListener(mContactLoadedListener);
        mIContactDetailModel.getAllEntries().clear();
        mIContactDetailAdapter.onDestroy();
    }

    @Override
    public void processActivityResult(int requestCode, int resultCode, Intent intent) {
        // On RESULT_OK for request codes 1000 or 1001, a pending ring update is dropped and a new
        // one carrying this intent is posted 100 ms later, so only the latest result in that
        // window is applied.
        if (resultCode == Activity.RESULT_OK &&
                (requestCode == 1000 ||
                        requestCode == 1001)) {
            if (mHandler.hasMessages(MSG_UPDATE_RING)) {
                mHandler.removeMessages(MSG_UPDATE_RING);
            }

            Message msg = mHandler.obtainMessage();
            msg.what = MSG_UPDATE_RING;
            msg.obj = intent;
            mHandler.sendMessageDelayed(msg, 100);
        }
    }

    /**
     * Size of the model's phone number collection, or 0 when the model returns null.
     */
    @Override
    public int getPhoneCount() {
        if (mIContactDetailModel.getPhoneNumber() == null) {
            return 0;
        }
        return mIContactDetailModel.getPhoneNumber().size();
    }

    /**
     * Entry point after the model rebuilds entries. An unchanged list is skipped; otherwise a
     * shallow clone becomes the new snapshot, so later additions or removals in the model's list
     * leave it intact while the entry objects stay shared.
     */
    @Override
    public void buildContactEntryCompleted(Contact aContact) {
        ArrayList<ViewEntry> entries = mIContactDetailModel.getAllEntries();

        isNeedRefreshEntries = isNeedRefreshEntries(entries, mAllEntries);

        if (!isNeedRefreshEntries) {
            return;
        }
        Object tempEntries = entries.clone();
        if (!(tempEntries instanceof ArrayList)) {
            return;
        }
        mAllEntries = (ArrayList<ViewEntry>) tempEntries;
        // In split screen, or when EmuiFeatureManager.isInMagicWindow is true, the refresh is
        // posted to the handler instead of running inline.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mContext) || EmuiFeatureManager.isInMagicWindow(mContext)) {
            mHandler.post(() -> setContactDetailEntries(aContact));
        } else {
            setContactDetailEntries(aContact);
        }
    }

    @Override
    public View.OnClickListener getMoreClickListener() {
        return mMoreClickListener;
    }

    /**
     * Maps a TYPE_* selector to one of the three row action listeners; unknown types return null.
     */
    @Override
    public OnClickListener getDetailActionClickListener(int type) {
        if (type == TYPE_PRIMARY_ACTION) {
            return mPrimaryActionClickListener;
        } else if (type == TYPE_SECONDARY_ACTION) {
            return mSecondaryActionClickListener;
        } else if (type == TYPE_TERTIARY_ACTION) {
            return mTertiaryActionClickListener;
        }
        return null;
    }

    @Override
    public boolean getVtLteStatus() {
        return mIsVtLteOn;
    }

    /**
     * Copies a row's data to the clipboard. Positions at or past the adapter count are logged and
     * dropped, as are non-detail rows and rows with empty data.
     */
    @Override
    public void copyToClipboard(int position) {
        if (mIContactDetailAdapter == null || position >= mIContactDetailAdapter.getCount()) {
            Log.error(TAG,
                    "it is error, cause by mIContactDetailAdapter == null "
                            + "or position >= mIContactDetailAdapter.getCount()");
            return;
        }
        ViewEntry viewEntry = mIContactDetailAdapter.getItem(position);
        if (!(viewEntry instanceof DetailViewEntry)) {
            Log.info(TAG, "copyToClipboard viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry detailViewEntry = (DetailViewEntry) viewEntry;
        String[] mimeType = null;
        if (TextUtils.isEmpty(detailViewEntry.data)) {
            return;
        }

        CharSequence copyData = detailViewEntry.data;
        // Phone data goes through PhoneNumberFormatter first; dashes and blanks are stripped only
        // when that yields text, so an empty parse result is copied as empty.
        if (ContactStaticCache.isMimeTypeEqual(detailViewEntry.mimetype,
                1, Phone.CONTENT_ITEM_TYPE)) {
            copyData = PhoneNumberFormatter.parsePhoneNumber(copyData.toString());
            if (!TextUtils.isEmpty(copyData)) {
                // 禁止拷贝号码中的“-”、空格
                copyData = CommonContactsUtils.removeDashesAndBlanks(copyData.toString());
            }
        }
        boolean isYellowPageMeetimeEnabled =
            YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage,
                detailViewEntry.getDeviceType(), detailViewEntry.data);
        // Rows matched by YellowPageMeetimeUtil replace whatever the phone step produced with the
        // formatted number.
        if (isYellowPageMeetimeEnabled) {
            copyData = YellowPageMeetimeUtil.formatNumber(copyData.toString());
        }
        // 如果是邮箱，需要额外多添加一种类型
        if (Email.CONTENT_ITEM_TYPE.equals(detailViewEntry.mimetype)) {
            mimeType = new String[]{
                    ClipDescription.MIMETYPE_TEXT_PLAIN,
                    detailViewEntry.mimetype
            };
        } else {
            mimeType = new String[]{
                    detailViewEntry.mimetype
            };
        }
        ClipData.Item item = new ClipData.Item(copyData);
        // The row's type string becomes the clip label. For email rows the mime array lists
        // text/plain before the row's own mimetype, so plain-text paste targets accept the clip.
        ClipData clip = new ClipData(detailViewEntry.typeString, mimeType, item);

        ClipboardUtils.setPrimaryClip(mActivity, clip);

    }

    @Override
    public void setIsShowPhoneDividerSlender(boolean aIsShowPhoneDividerSlender) {
        if (null != mIContactDetailAdapter) {
            mIContactDetailAdapter.setIsShowPhoneDividerSlender(aIsShowPhoneDividerSlender);
        }
    }

    @Override
    public void setIsShowContactDetailDivider(boolean aIsShowContactDetailDivider) {
        if (null != mIContactDetailAdapter) {
            mIContactDetailAdapter.setIsShowContactDetailDivider(aIsShowContactDetailDivider);
        }
    }

    @Override
    public void setIsShowHiCallDetailDividerSlender(boolean isShowHiCallLongDivider) {
        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.setIsShowHiCallDetailDividerSlender(isShowHiCallLongDivider);
        }
    }

    @Override
    public void reSetSelectRingTone() {
    }

    @Override
    public void setIsScrollStopStatus(boolean isScrollStopStatus) {
        if (null != mIContactDetailAdapter) {
            mIContactDetailAdapter.setIsScrollStopStatus(isScrollStopStatus);
        }
    }

    @Override
    public void setIsShowNickNameTips(boolean isInShowMode) {
        if (null != mIContactDetailAdapter) {
            mIContactDetailAdapter.setIsShowNickNameTips(isInShowMode);
        }
    }

    /**
     * Opens the dialer with the row's number filled in so it can be edited before calling.
     * Out-of-range positions and non-detail rows are ignored; phone rows are parsed and matching
     * rows formatted as in copyToClipboard, and nothing opens if the result is null or empty.
     */
    @Override
    public void editBeforeCall(AdapterContextMenuInfo contextMenuInfo) {
        if (mIContactDetailAdapter == null) {
            return;
        }
        if (contextMenuInfo.position >= mIContactDetailAdapter.getCount()) {
            Log.error(TAG,
                    "IndexOutOfBoundsException, click editBeforCall, but not itselt detail");
            return;
        }
        ViewEntry viewEntry = mIContactDetailAdapter.getItem(contextMenuInfo.position);
        if (!(viewEntry instanceof DetailViewEntry)) {
            Log.info(TAG, "onContextItemSelected viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry detailViewEntry = (DetailViewEntry) viewEntry;
        CharSequence dialNumber = detailViewEntry.data;
        if (ContactStaticCache.isMimeTypeEqual(detailViewEntry.mimetype,
                1, Phone.CONTENT_ITEM_TYPE)) {
            dialNumber = PhoneNumberFormatter.parsePhoneNumber(dialNumber.toString());
        }
        boolean isYellowPageMeetimeEnabled =
            YellowPageMeetimeUtil.isYellowPageMeetime(detailViewEntry.isYellowPage,
                detailViewEntry.getDeviceType(), detailViewEntry.data);
        if (isYellowPageMeetimeEnabled) {
            dialNumber = YellowPageMeetimeUtil.formatNumber(dialNumber.toString());
        }
        if (dialNumber != null && !TextUtils.isEmpty(dialNumber.toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    CallUtil.getCallUri(dialNumber.toString()));
            // send this intent to PhoneContacts installed in the system
            intent.setPackage(CommonConstants.getHwContactsPackageName());
            HelpUtils.addIntentSafePrintFlag(intent);
            ActivityStartHelper.startActivity(mActivity, intent);
        }

    }

    /**
     * Opens the note editor for a shared-device row, using the row's data as the device name and
     * an empty string when the row has no note; saving goes through modifyDeviceNote.
     */
    @Override
    public void editorHiCallSharedDeviceNote(AdapterContextMenuInfo contextMenuInfo) {
        if (mIContactDetailAdapter == null) {
            return;
        }
        if (contextMenuInfo.position >= mIContactDetailAdapter.getCount()) {
            Log.error(TAG,
                    "IndexOutOfBoundsException, click edit shared device, but not itselt detail");
            return;
        }
        ViewEntry viewEntry = mIContactDetailAdapter.getItem(contextMenuInfo.position);
        if (!(viewEntry instanceof DetailViewEntry)) {
            Log.info(TAG, "editorHiCallSharedDeviceNote viewEntry is not DetailViewEntry");
            return;
        }
        DetailViewEntry detailViewEntry = (DetailViewEntry) viewEntry;
        String deviceName = detailViewEntry.data;
        String deviceNote = detailViewEntry.getDeviceNote() == null ? "" : detailViewEntry.getDeviceNote();

        EditHiCallSharedDeviceNoteDialog.showDialog(mActivity.getFragmentManager(), deviceName, deviceNote,
            (deviceComId, deviceNote1) -> modifyDeviceNote(deviceComId, deviceNote1));
    }

    @Override
    public AdapterView.OnItemClickListener getDetailItemClickListener() {
        return mItemClickListener;
    }

    @Override
    public Fragment getFragment() {
        return mContactDetailFragment;
    }

    @Override
    public IContactInfoPresenter.ContactListener getMainListener() {
        return mIContactMainDetailListener;
    }

    @Override
    public long getContactId() {
        return mContactData == null ? -1 : mContactData.getId();
    }

    @Override
    public boolean isProfile() {
        boolean isProfile = false;
        if (mContactData != null && mContactData.isUserProfile()) {
            isProfile = true;
        }
        return isProfile;
    }

    @Override
    public int getDeviceType() {
        return mContactData != null ? mContactData.getDeviceType() : 0;
    }

    /**
     * Shows the dialog only when the model has at least one phone entry; the final argument is
     * true here, while setContactDetailEntries passes false.
     */
    @Override
    public void showEspaceDialog() {
        ArrayList<DetailViewEntry> phoneEntries = mIContactDetailModel.getPhoneEntries();
        if (phoneEntries.size() == 0) {
            return;
        }
        mIContactDetailView.showEspaceDialog(phoneEntries, mContactData, true);
    }

    @Override
    public void registerContextMenu(ActionsViewContainer aActionsViewContainer) {
        mIContactDetailView.registerContextMenu(aActionsViewContainer);
    }

    /**
     * Starts the ability-query service that HiCallUtils builds from the contact's display name, id
     * and phone numbers; it is skipped when the feature is off or the contact is null.
     */
    @Override
    public void queryHiCallAbility(Contact contact) {
        if (!EmuiFeatureManager.isSupportHiCall()) {
            return;
        }
        Log.info(TAG, "queryHiCallAbility");
        if (contact == null) {
            Log.info(TAG, "queryHiCallAbility, contact is null."
                + "nothing can do");
            return;
        }

        ArrayList<DetailViewEntry> phoneEntries = mIContactDetailModel.getPhoneEntries();
        List<String> phoneList = getPhoneNumberList(phoneEntries);
        Intent intent = HiCallUtils.Companion.buildAbilityQueryIntent(contact.getDisplayName(),
            contact.getId(), phoneList);
        ServiceStartHelper.startService(mActivity, intent, TAG + " queryHiCallAbility");
    }

    /**
     * Works on a copy of the input list. Each entry's normalized number is preferred, with
     * HiCallOverSeaHelper formatting of the raw data as the fallback; entries where both are empty
     * are dropped, so the result can be shorter than the input.
     */
    private List<String> getPhoneNumberList(List<DetailViewEntry> phoneEntries) {
        List<DetailViewEntry> managedEntries = new ArrayList<>(phoneEntries);
        List<String> processedList;

        processedList = new ArrayList<>(managedEntries.size());
        for (DetailViewEntry viewEntry : managedEntries) {
            if (!TextUtils.isEmpty(viewEntry.normalizedNumber)) {
                processedList.add(viewEntry.normalizedNumber);
            } else {
                String newNumber = HiCallOverSeaHelper.compatibleFormatPhoneNumber(mContext,
                        viewEntry.data);
                if (!TextUtils.isEmpty(newNumber)) {
                    processedList.add(newNumber);
                }
            }
        }
        return processedList;
    }

    /**
     * Opens the private custom-ringtone preferences file.
     */
    private void init() {
        mRingtoneFilePathPreference =
                mContext.getSharedPreferences("com.android.contacts.custom_ringtone_emui_2.0",
                        Context.MODE_PRIVATE);
    }

    /**
     * Static, holding the presenter only weakly, so queued messages do not keep the presenter
     * alive. Each message is dropped once the presenter is collected or its view reports an
     * invalid state, so delayed work does not reach a torn-down view.
     */
    public static final class ContactDetailPresenterHandler extends Handler {
        private WeakReference<ContactDetailPresenter> mPresenterRef;

        public ContactDetailPresenterHandler(ContactDetailPresenter presenter) {
            mPresenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ContactDetailPresenter presenter = mPresenterRef.get();
            if (presenter == null || presenter.mIContactDetailView == null
                    || !presenter.mIContactDetailView.isViewStateValid()) {
                Log.info(TAG, "Skipping ContactDetailPresenterHandler due to invalid state.");
                return;
            }
            // Replies sent through the Messenger created in modifyDeviceNote arrive here as well;
            // code 102033 is routed to handleModifyDeviceNote.
            switch (msg.what) {
                case MSG_UPDATE_RING:
                    if (msg.obj instanceof Intent) {
                        presenter.updateRingtone((Intent) msg.obj);
                    }
                    break;
                case MSG_UPDATE_LIST:
                    presenter.mIContactDetailView.invalidateViews();
                    break;
                case MSG_RESET_DETAIL_CALLLOG_CLICK:
                    presenter.mIsContactCallLogClicked = false;
                    break;
                case MSG_INTENT_CALLED:
                    presenter.mIsIntentCalled = false;
                    break;
                case 102033:
                    presenter.handleModifyDeviceNote(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies a ringtone picker result to the ringtone row. The picked-URI extra is preferred,
     * then the intent's data.
     */
    private void updateRingtone(Intent aIntent) {

        if (aIntent == null) {
            Log.warn(TAG, "updateRingtone aIntent is null");
            return;
        }
        boolean bIsFollowSystem =
                IntentHelper.getBooleanExtra(aIntent, "is_follow_ringtone", false);
        Uri uri = IntentHelper.getParcelableExtra(aIntent,
                RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);

        if (uri == null) {
            uri = aIntent.getData();
        }

        int position = getRingtonePosition();
        Log.debug(TAG, "updateRingtone bIsFollowSystem=" + bIsFollowSystem);

        // Without a ringtone row nothing changes, not even mRingtoneString.
        if (position == -1) {
            return;
        }
        // Three outcomes. A specific tone sets the row text to its title and stores the URI;
        // following the system or a default URI shows the default ringtone label and stores an
        // empty string; no URI stores RINGTONE_DEFAULT and leaves the row text as it was. Each
        // path ends with an adapter refresh.
        if (uri != null) {
            String toneName = null;
            if (!bIsFollowSystem && !RingtoneManager.isDefault(uri)) {
                // If the ringtone cannot be resolved, the row keeps its old text but the URI is
                // still stored.
                Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
                if (ringtone != null) {
                    toneName = ringtone.getTitle(mContext);
                    final ViewEntry entry = mIContactDetailModel.getAllEntries().get(position);
                    if (entry instanceof DetailViewEntry) {
                        ((DetailViewEntry) entry).data = toneName;
                    }
                }
                mRingtoneString = uri.toString();
            } else {
                Log.info(TAG, "updateRingtone isDefault");
                final ViewEntry svEntry = mIContactDetailModel.getAllEntries().get(position);
                if (svEntry instanceof DetailViewEntry) {
                    ((DetailViewEntry) svEntry).data = mContext.getString(R.string.default_ringtone);
                }
                mRingtoneString = "";
            }
            updateRingtoneOnContact();
        } else {
            mRingtoneString = RINGTONE_DEFAULT;
            updateRingtoneOnContact();
        }
    }

    private void registerRingtoneReceiver() {
        IntentFilter unmountFilter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        // The file scheme is needed because media unmount broadcasts carry the storage path as
        // file data; a filter without a scheme would not match them.
        unmountFilter.addDataScheme("file");
        mContext.registerReceiver(sdCardUnmountBroadcastRec, unmountFilter);
    }

    /**
     * Returns the position of the ringtone entry in the entries, or -1 if there is none.
     */
    private int getRingtonePosition() {
        if (null != mIContactDetailModel) {
            for (int i = 0, size = mIContactDetailModel.getAllEntries().size(); i < size; i++) {
                // A row matches only if it has view type 0 and the ringtone mimetype; the first
                // matching index is returned.
                if (mIContactDetailModel.getAllEntries().get(i).getViewType() == 0) {
                    final ViewEntry ringtoneEntry = mIContactDetailModel.getAllEntries().get(i);
                    if (ringtoneEntry instanceof DetailViewEntry && ((DetailViewEntry) ringtoneEntry).mimetype != null
                            && "vnd.android.huawei.cursor.item/ringtone".equals(((DetailViewEntry) ringtoneEntry).mimetype)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void updateRingtoneOnContact() {

        if (mContext == null) {
            return;
        }

        if (mIContactDetailAdapter != null) {
            mIContactDetailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Full refresh after a changed entry list: every layout flag is true, then the two dialog
     * checks run with the model's phone and IP-call entries.
     */
    private void setContactDetailEntries(Contact contact) {
        setEntriesAndUpdateLayout(true, true, true);
        mIContactDetailAdapter.notifyDataSetChanged();
        mIContactDetailView.showEspaceDialog(mIContactDetailModel.getPhoneEntries(), contact, false);
        mIContactDetailView.showMessageDialog(mIContactDetailModel.getIPCallEntries());
    }

    /**
     * Set ContactsCard entries.
     * @param updateLayout
     *            set or notupdate the layout
     * @param setExpand
     *            set or not the update the expand state
     * @param animate
     *            Whether to animate the update of the layout
     */
    private void setEntriesAndUpdateLayout(boolean updateLayout, boolean setExpand,
            boolean animate) {
        ArrayList<ViewEntry> entries = mIContactDetailModel.getAllEntries();
        // Worked cases: launched from the dialer with 5 entries and show-all off, 5 is above 3 and
        // the second test needs a non-dialer launch, so only the first 3 rows show. A non-dialer
        // launch with 15 entries shows all of them; with 25 entries it shows the first 20.
        final boolean showAllFields = mState.getShowAllEntries() || entries.size()
            <= DEFAULT_ENTRIES_NUM_SHOW || (entries.size() <= DEFAULT_CONTACT_DETAIL_ENTRIES_NUM_SHOW
            && !isFromDialerCallLog());
        if (!showAllFields) {
            entries = getPartEntries(entries, isFromDialerCallLog());
        }

        mIContactDetailAdapter.setAllEntries(entries);
        // The two device flags are copied only when the adapter and model are the concrete
        // ContactDetailAdapter and ContactDetailModel types.
        if (EmuiFeatureManager.isSupportHiCall()) {
            if (mIContactDetailAdapter instanceof ContactDetailAdapter
                && mIContactDetailModel instanceof ContactDetailModel) {
                ((ContactDetailAdapter)mIContactDetailAdapter)
                    .setIsHasHiCallShareDevice(((ContactDetailModel)mIContactDetailModel).getIsHasHiCallShareDevice());
                ((ContactDetailAdapter)mIContactDetailAdapter).
                        setIsHasHiCallPrivateDevice(((ContactDetailModel) mIContactDetailModel)
                            .getIsHasHiCallPrivateDevice());
            }
        }
        // When setExpand is true the computed value is written back, so a short list also marks
        // the state as fully shown.
        if (setExpand) {
            mState.setShowAllEntries(showAllFields);
        }
        // The first argument is true only when everything is shown and the state has no call-log
        // contact info; the last one is true when the list was trimmed.
        if (updateLayout && mIContactDetailView != null && mIContactDetailView.isViewStateValid()) {
            mIContactDetailView.updateDetailViewLayout(
                showAllFields && !mState.hasCalllogConInfo(), animate, !showAllFields);
        }
    }

    /**
     * Returns the first 3 entries for dialer launches and the first 20 otherwise; a list within
     * that size comes back as the same object.
     */
    private ArrayList<ViewEntry> getPartEntries(ArrayList<ViewEntry> interdictEntries,
                                                boolean isFromDialerPhone) {
        if (interdictEntries.size()
                <= (isFromDialerPhone ? DEFAULT_ENTRIES_NUM_SHOW
                : DEFAULT_CONTACT_DETAIL_ENTRIES_NUM_SHOW)) {
            return interdictEntries;
        }
        ArrayList<ViewEntry> tempEntries = new ArrayList<ViewEntry>();
        for (int i = 0; i < (isFromDialerPhone ? DEFAULT_ENTRIES_NUM_SHOW
                : DEFAULT_CONTACT_DETAIL_ENTRIES_NUM_SHOW); i++) {
            tempEntries.add(interdictEntries.get(i));
        }
        return tempEntries;
    }

    /**
     * Without shared state, the launch counts as not from the dialer.
     */
    private boolean isFromDialerCallLog() {
        return null == mState ? false : mState.launchFromDialer();
    }

    /**
     * Opens the sub-selection activity to call a phone row. A tap within 500 ms of the previous
     * one is dropped; the flag is set before the data check, so even a tap on an empty row starts
     * that window.
     */
    private void startChooseSubActivity(DetailViewEntry detailViewEntry) {
        if (mIsContactCallLogClicked) {
            return;
        }
        // In the HiCar screen during a call, only the unable-to-call toast appears and the
        // debounce is not armed.
        if (HiCarUtils.isInHiCarScreen(mActivity) && CommonUtilMethods.isInHiCall(mContext)) {
            mInCallToastForHiCar = HiCarUtils.showNewToast(mContext,
                Optional.ofNullable(mInCallToastForHiCar), R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG)
                .orElse(null);
           return;
        }
        mIsContactCallLogClicked = true;
        mHandler.sendEmptyMessageDelayed(MSG_RESET_DETAIL_CALLLOG_CLICK,
                RESET_DETAIL_CALLLOG_CLICK_ACTION_DELAY);

        if (detailViewEntry == null || TextUtils.isEmpty(detailViewEntry.data)) {
            return;
        }
        mInCallToastForHiCar = null;
        // The row data goes into a tel URI unchanged; needlearn carries the row's
        // isNullOriginalRoamingData flag.
        Uri uri = Uri.fromParts("tel", detailViewEntry.data, null);
        Intent intent = new Intent("com.android.contacts.action.CHOOSE_SUB", uri);
        HelpUtils.addIntentSafePrintFlag(intent);
        intent.putExtra("needlearn", detailViewEntry.isNullOriginalRoamingData);
        intent.putExtra("extra_is_dial_assistant_enable", true);
        // On a Wi-Fi-only tablet no activity starts. Elsewhere the start is reported and logged,
        // and the transition animation is disabled.
        if (!CommonUtilMethods.isWifiOnlyTablet(mActivity)) {
            String info = "startChooseSubActivity method activity not found!";
            ActivityStartHelper.startActivityWithToast(mActivity, intent, info);
            HiAnalyticsHelper.sendReport(6023, MapHelper.getValue(6023), 1);
            CallUtil.calloutLog(TAG, "contact detail");
            if (mActivity != null) {
                mActivity.overridePendingTransition(
                    0, 0);
            }
        }
    }

    private void startViewCamcardPhoto(Intent intent) {
        ActivityStartHelper.startActivity(mActivity, intent);
    }

    /**
     * Opens the event entry's intent for event types 3 and 4.
     *
     * @param contentValues the clicked event entry
     */
    private void goToCalendar(DetailViewEntry contentValues) {
        Intent intent = contentValues.intent;
        if (intent == null) {
            Toast.makeText(mContext, R.string.quickcontact_missing_app_Toast, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Event types other than 3 and 4 return without feedback, unlike a missing intent, which
        // shows a toast.
        int type = contentValues.type;
        if (type != 4 && type != 3) {
            return;
        }

        ActivityStartHelper.startActivityWithToast(mActivity, intent);
    }

    /**
     * Decides whether a rebuilt list differs from the snapshot. A null list or a size mismatch
     * means refresh. Entries are compared pair by pair only once a detail entry of device type 3
     * or 4 is found, and then a refresh happens only if some pair differs; with no such entry the
     * answer is always true.
     */
    private boolean isNeedRefreshEntries(List<ViewEntry> newAllEntries, List<ViewEntry> entries) {
        if (newAllEntries == null || entries == null) {
            return true;
        }

        if (newAllEntries.size() != entries.size()) {
            return true;
        }

        for (int i = 0; i < newAllEntries.size(); i++) {
            ViewEntry entry = newAllEntries.get(i);
            if (entry instanceof DetailViewEntry) {
                DetailViewEntry detailViewEntry = (DetailViewEntry) entry;
                if (detailViewEntry.getDeviceType() == 4 ||
                        detailViewEntry.getDeviceType() == 3) {
                    // Compare entries pairwise only when a device entry of type 3 or 4 is present
                    for (int j = 0; j < newAllEntries.size(); j++) {
                        // The snapshot entry goes first and the new entry second, matching
                        // isDiff's old and new parameters.
                        boolean isDiff = isDiff(entries.get(j), newAllEntries.get(j));
                        if (isDiff) {
                            return isDiff;
                        }
                    }
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A non-detail entry on either side counts as different. Data and the three note fields count
     * as changed when the new value is non-empty and unequal, or empty while the old one is not,
     * so null and an empty string are treated alike. Only when none of these differ does isDiff2
     * compare the remaining fields.
     */
    private boolean isDiff(ViewEntry oldEntry, ViewEntry newEntry) {
        boolean result = false;
        if (oldEntry instanceof DetailViewEntry == false
                || newEntry instanceof DetailViewEntry == false) {
            return true;
        }
        DetailViewEntry oldViewEntry = (DetailViewEntry) oldEntry;
        DetailViewEntry newViewEntry = (DetailViewEntry) newEntry;

        if (!TextUtils.isEmpty(newViewEntry.data) && !newViewEntry.data.equals(oldViewEntry.data)) {
            result = true;
        }

        if (TextUtils.isEmpty(newViewEntry.data) && !TextUtils.isEmpty(oldViewEntry.data)) {
            result = true;
        }

        if (!TextUtils.isEmpty(newViewEntry.getDeviceNote()) &&
                !newViewEntry.getDeviceNote().equals(oldViewEntry.getDeviceNote())) {
            result = true;
        }

        if (TextUtils.isEmpty(newViewEntry.getDeviceNote()) &&
                !TextUtils.isEmpty(oldViewEntry.getDeviceNote())) {
            result = true;
        }
        if (!TextUtils.isEmpty(newViewEntry.getDefaultDeviceNote()) &&
                !newViewEntry.getDefaultDeviceNote().equals(oldViewEntry.getDefaultDeviceNote())) {
            result = true;
        }

        if (TextUtils.isEmpty(newViewEntry.getDefaultDeviceNote()) &&
                !TextUtils.isEmpty(oldViewEntry.getDefaultDeviceNote())) {
            result = true;
        }

        if (!TextUtils.isEmpty(newViewEntry.getDefaultDeviceNoteAlt()) &&
                !newViewEntry.getDefaultDeviceNoteAlt()
                        .equals(oldViewEntry.getDefaultDeviceNoteAlt())) {
            result = true;
        }

        if (TextUtils.isEmpty(newViewEntry.getDefaultDeviceNoteAlt()) &&
                !TextUtils.isEmpty(oldViewEntry.getDefaultDeviceNoteAlt())) {
            result = true;
        }

        if (result == false) {
            result = isDiff2(oldViewEntry, newViewEntry);
        }

        return result;
    }

    /**
     * Compares profile bits, the private flag and the type string (null-safe), plus the sizes of
     * the number-device map and the phone list; a null on either side skips that size check.
     */
    private boolean isDiff2(DetailViewEntry oldViewEntry, DetailViewEntry newViewEntry) {
        boolean result = false;
        if (newViewEntry.getHiCallProfile() != oldViewEntry.getHiCallProfile()) {
            result = true;
        }
        if (newViewEntry.getIsPrivateDevice() != oldViewEntry.getIsPrivateDevice()) {
            result = true;
        }
        if (newViewEntry.getNumberDeviceListMap() != null
                && oldViewEntry.getNumberDeviceListMap() != null
                && newViewEntry.getNumberDeviceListMap().size()
                != oldViewEntry.getNumberDeviceListMap().size()) {
            result = true;
        }
        if (newViewEntry.getPhoneList() != null && oldViewEntry.getPhoneList() != null
                && newViewEntry.getPhoneList().size() != oldViewEntry.getPhoneList().size()) {
            result = true;
        }
        if (!Objects.equals(newViewEntry.getTypeString(), oldViewEntry.getTypeString())) {
            result = true;
        }
        return result;
    }

    private void showProgressDialog() {
        if (mActivity == null) {
            return;
        }

        // getIdentifier returns 0 when the theme name is not found, and that 0 is passed on as the
        // theme.
        int emuiAlertDialogTheme =
            mActivity.getResources().getIdentifier(Constants.THEME_EMUI_DIALOG_ALERT,
                null, null);
        mProgressDialog = new TimeoutableProgressDialog(mActivity, emuiAlertDialogTheme);
        mProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        mProgressDialog.setMessage(mContext.getString(R.string.txt_wait_modify_device_info));
        // The dialog cannot be cancelled by the user; handleModifyDeviceNote dismisses it when the
        // service replies.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog was created or it is no longer showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * First step of a note change: shows the wait dialog, then sends the device id and note to the
     * service with query type 4 and a Messenger for this handler, so the reply reaches
     * handleModifyDeviceNote.
     */
    private void modifyDeviceNote(String deviceComId, String deviceNote) {
        Log.info(TAG, "modify device note");

        showProgressDialog();
        Intent intent = new Intent();
        intent.setClassName("com.huawei.meetime", "com.huawei.hicontacts.meetime.HiCallManagerService");
        Bundle bundle = new Bundle();
        bundle.putString("device_com_id", deviceComId);
        bundle.putString("device_note", deviceNote);
        intent.putExtra("extra_modify_device_note", bundle);
        intent.putExtra("extra_query_type", 4);
        intent.putExtra("extra_client_messenger", new Messenger(mHandler));
        ServiceStartHelper.startService(mActivity, intent, TAG + " modifyDeviceNote");
    }

    private void saveSharedDeviceNote(String deviceComId, String deviceNote) {
        // The update runs on the thread pool, off the caller's thread. It writes data11 of every
        // data row whose mimetype is the shared-device type and whose DATA4 equals deviceComId; an
        // empty note writes null. Afterwards queryHiCallAbility runs again for the loaded contact.
        ContactsThreadPool.getInstance().execute(() -> {
            ContentResolver contentResolver = mActivity.getContentResolver();
            String[] args = new String[] {"vnd.huawei.cursor.item/hicall_device", deviceComId};
            ContentValues values = new ContentValues();
            if (TextUtils.isEmpty(deviceNote)) {
                values.putNull("data11");
            } else {
                values.put("data11", deviceNote);
            }
            try {
                final int updateNums = contentResolver.update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.DATA4 + " = ?", args);
                Log.info(TAG, "update notes: " + updateNums);
            } catch (IllegalArgumentException exception) {
                Log.error(TAG, "saveSharedDeviceNote error");
            }
            if (mContactData != null) {
                queryHiCallAbility(mContactData);
            }
        });
    }

    private void handleModifyDeviceNote(Message msg) {
        Log.info(TAG, "handleModifyDeviceNote");
        // The wait dialog is dismissed before anything else, so every reply closes it, even one
        // without a bundle. On success the note is saved locally; on failure the service's
        // message, which may be empty, is shown as a toast.
        dismissProgressDialog();
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        boolean isSuccess = BundleHelper.getSafeBoolean(bundle, "key_remote_result");
        String deviceComId = BundleHelper.getSafeString(bundle, "device_com_id", "");
        String deviceNote = BundleHelper.getSafeString(bundle, "device_note", "");
        Log.info(TAG, "handleModifyDeviceNote, isSuccess = " + isSuccess);
        if (isSuccess) {
            saveSharedDeviceNote(deviceComId, deviceNote);
        } else {
            Log.error(TAG, "handleModifyDeviceNote, server return failed.");
            String messageString = BundleHelper.getSafeString(bundle, "key_remote_result_message", "");
            Toast.makeText(mContext, messageString, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives intents from row clicks; mContactDetailFragmentListener is the implementation
     * passed to rows.
     */
    public interface DetailClickListener {
        void onItemClicked(Intent intent);
    }
}
