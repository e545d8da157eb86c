/*
 * Presents the call log section of a contact or number detail screen and coordinates a view, a
 * call log model and a contact detail model. The constructor wires both models to this presenter.
 * onCreate collects the numbers to query and the country ISO, from saved state or the launching
 * intent, and onActivityCreated marks the view ready and starts a load. The model replies through
 * mUpdateCallLogsListener, which copies the results and refreshes the view. Results reach the view
 * only while both mIsViewReady and mIsDataReady are true, and onDestroy clears both flags and
 * detaches the observer. When the contact model reports a changed number list or ISO map, the call
 * logs are reloaded.
 */
package com.huawei.hicontacts.calllog;

import com.huawei.contacts.dialpadfeature.dialpad.util.CallTypeHelper;

import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;


import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.ListView;

import com.huawei.contacts.dialpadfeature.dialpad.util.NumberLocationCache;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.cspcommon.HighlighterUtils;
import com.huawei.hicontactlib.utils.CommonContactsUtils;
import com.huawei.hicontacts.compatibility.NumberLocationLoader;
import com.huawei.hicontacts.detail.ContactDetailEntry;
import com.huawei.hicontacts.detail.IContactDetailModel;
import com.huawei.hicontacts.detail.IContactInfoPresenter;
import com.huawei.hicontacts.detail.ShareState;
import com.huawei.hicontacts.meetime.detail.DeviceDetailFragment;
import com.huawei.hicontacts.meetime.detail.ThirdCallDetailFragment;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.SharePreferenceUtil;
import com.huawei.hicontacts.widget.PagingScrollView;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.vendor.api.utils.PhoneNumberUtilApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallLogDetailPresenter implements ICallLogDetailPresenter {

    private static final String TAG = "CallLogDetailPresenter";

    /**
     * Presentation used when the launching intent carries no EXTRA_CALL_LOG_PRESENTATION extra.
     */
    private static final int DEFAULT_NUMBER_PRESENTATION = 1;

    private static final String IS_FIRST_SIM_ENABLED = "ISFIRSTSIM_ENABLED";

    /**
     * The space is removed at load time, so the key is "ISSECONDSIM_ENABLED"; onSaveInstanceState
     * and updateSimInfo both use this constant, so their keys always match.
     */
    private static final String IS_SECOND_SIM_ENABLED = "ISSECOND SIM_ENABLED".replace(" ", "");

    /**
     * Returned by getLastCallSimType when no loaded call log matches the number.
     */
    private static final int INVALID_VALUE = -1;

    private Intent mIntent;

    private ICallLogDetailView mCallLogDetailView = null;

    private ICallLogDetailModel mCallLogDetailModel = null;

    private IContactDetailModel mContactDetailModel;

    private ICallLogMainDetailListener mCallLogMainDetailListener;

    private boolean mIsViewReady = false;

    private boolean mIsDataReady = false;

    /**
     * Starts as an empty array so length checks and loops are valid before the first load
     * completes; endLoadCallLogs replaces it with a fresh copy on each load.
     */
    private PhoneCallDetails[] mPhoneCallDetails = new PhoneCallDetails[0];

    /**
     * Numbers passed to the call log model on every load; addPhoneNumber keeps it free of empty
     * strings and duplicates, while the query listener replaces it wholesale.
     */
    private ArrayList<String> mPhoneNumberList = new ArrayList<>();

    // Number,ISOCountry hash map
    private HashMap<String, String> mNumberIsoMap = new HashMap<>();

    private ShareState mState;

    private CallTypeHelper mCallTypeHelper;

    private PhoneNumberHelper mPhoneNumberHelper;

    private PhoneCallDetailsHelper mPhoneCallDetailsHelper;

    private String mPrimaryPhoneNumber;

    private Context mContext;

    private int mPresentation;

    private String mCountryIsoFromIntent;

    private ContactDetailEntry.DetailViewEntry mNoNameDetailEntry;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * presenter.
     */
    private Handler mHandler = new Handler();

    private boolean mIsFirstSimEnabled;

    private boolean mIsSecondSimEnabled;

    private String mOutgoingNum;

    /**
     * When the scroll view reaches the bottom, the view first switches its list layout and then
     * scrolls to the next page on a later message.
     */
    private PagingScrollView.OnScrollToBottomListener mOnScrollToBottomListener =
            new PagingScrollView.OnScrollToBottomListener() {
                @Override
                public void onScrollBottomListener(boolean isBottom) {
                    // If the scrollview is at the bottom, add more call logs.
                    if (isBottom) {
                        mCallLogDetailView.updateListLayout(true, false);
                        loadMoreCalllog();
                    }
                }
            };

    /**
     * Callback from the call log model; it is detached in onDestroy by setting the model's
     * listener to null.
     */
    private ICallLogDetailModel.UpdateCallLogsListener mUpdateCallLogsListener =
            new ICallLogDetailModel.UpdateCallLogsListener() {

                @Override
                public void onUpdateCallLogsCompleted(PhoneCallDetails[] callLogs) {
                    Log.info(TAG, "onUpdateCallLogsCompleted size="
                            + (callLogs == null ? 0 : callLogs.length));
                    // Copies the results and sets mIsDataReady, which refreshCallLogs needs before
                    // it will push anything to the view.
                    endLoadCallLogs(callLogs);

                    // Updates the shared flag before refreshing; addHeaderViews reads this flag to
                    // decide whether to add the call log header.
                    mState.setHasCalllogConInfo(hasCallLogs());
                    refreshCallLogs();
                }

                @Override
                public void onDataResult(boolean hasData) {
                    mCallLogDetailView.refreshEmptyView(hasData);
                }
            };

    /**
     * Called when the contact model finishes querying numbers; list equality is element by element
     * in order, and map equality compares entries, so an identical result skips the reload.
     */
    private IContactDetailModel.QueryPhoneNumberListener mQueryPhoneNumberListener = (newPhoneNumberList, map) -> {
        if (mPhoneNumberList.equals(newPhoneNumberList) && mNumberIsoMap.equals(map)) {
            Log.info(TAG, "onQueryPhoneNumberCompleted: same numbers, not refresh calllogs");
            return;
        }

        // A null list or map leaves the current value in place; a non-null one replaces the field
        // with a clone, so later changes to the model's collection do not reach this presenter.
        if (newPhoneNumberList != null) {
            Log.debug(TAG, "onQueryPhoneNumberCompleted phoneNums " + newPhoneNumberList.size());
            mPhoneNumberList.clear();
            mPhoneNumberList = (ArrayList<String>) newPhoneNumberList.clone();
        }
        if (map != null) {
            mNumberIsoMap.clear();
            mNumberIsoMap = (HashMap<String, String>) map.clone();
        }
        beginLoadCallLogs();
    };

    /**
     * state is dereferenced at once, so it must not be null. mContext is set only when the view is
     * a CallLogDetailFragment, and onCreate relies on it. Both models stay null unless the contact
     * listener is an ICallLogMainDetailListener.
     */
    public CallLogDetailPresenter(ICallLogDetailView callLogDetailView, ShareState state) {
        if (callLogDetailView == null) {
            throw new IllegalArgumentException("ICallLogDetailView can not be null.");
        }

        if (callLogDetailView instanceof CallLogDetailFragment) {
            mContext = ((CallLogDetailFragment) callLogDetailView).getContext();
        }

        mState = state;
        mCallLogDetailView = callLogDetailView;
        IContactInfoPresenter.ContactListener listener = state.getContactListener();
        if (listener instanceof ICallLogMainDetailListener) {
            mCallLogMainDetailListener = (ICallLogMainDetailListener) listener;
            // Registers this presenter with the main listener, then attaches the update callback
            // before registering the database observer, so a change reported by the observer has a
            // listener to deliver to.
            mCallLogMainDetailListener.setCallLogDetailPresenter(this);
            mCallLogDetailModel = mCallLogMainDetailListener.getCallLogDetailModel();
            mCallLogDetailModel.setUpdateCallLogsListener(mUpdateCallLogsListener);
            mCallLogDetailModel.registerCallLogObserver();

            mContactDetailModel = mCallLogMainDetailListener.getContactDetailModel();
            mContactDetailModel.addQueryPhoneNumberListener(mQueryPhoneNumberListener);
        }
    }

    /**
     * Called from onResume, so the headers reflect the no-name entry and call log flag as they
     * stood at that moment.
     */
    private void addHeaderViews() {
        // Inside a ThirdCallDetailFragment neither header is added.
        if (mCallLogDetailView instanceof CallLogDetailFragment
                && ((CallLogDetailFragment) mCallLogDetailView).getParentFragment()
                instanceof ThirdCallDetailFragment) {
            return;
        }

        if (mState.needShowDetailEntry()) {
            mCallLogDetailView.addNoNameDetailHeader(mNoNameDetailEntry);
        }

        // Under a DeviceDetailFragment the no-name header may still be added, but the call log
        // header never is.
        final boolean isDeviceFlag =
                mCallLogDetailView instanceof CallLogDetailFragment
                && ((CallLogDetailFragment) mCallLogDetailView).getParentFragment()
                instanceof DeviceDetailFragment;
        if (mState.hasCalllogConInfo() && !isDeviceFlag) {
            mCallLogDetailView.addCallLogHeaderView();
        }
    }

    /**
     * Linear duplicate check; an empty or null number is ignored, so callers can pass unchecked
     * extras.
     */
    private void addPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || mPhoneNumberList.contains(phoneNumber)) {
            return;
        }

        mPhoneNumberList.add(phoneNumber);
    }

    /**
     * Clearing mIsDataReady first keeps refreshCallLogs from showing the old array until the model
     * answers through mUpdateCallLogsListener.
     */
    private void beginLoadCallLogs() {
        mIsDataReady = false;

        // Numbers already collected from saved state, the intent or the profile take precedence;
        // the contact model's numbers and ISO map are used only when the list is empty.
        if (mPhoneNumberList.size() == 0) {
            ArrayList<String> newPhoneNumberList = mContactDetailModel.getPhoneNumber();
            HashMap<String, String> newMap = mContactDetailModel.getPhoneNumberIso();

            if (newPhoneNumberList != null) {
                mPhoneNumberList = (ArrayList<String>) newPhoneNumberList.clone();
            }
            if (newMap != null) {
                mNumberIsoMap = (HashMap<String, String>) newMap.clone();
            }
        }

        mCallLogDetailModel.updateCallLogs(mPhoneNumberList, mNumberIsoMap, mIntent);
    }

    /**
     * Builds the header entry for a contact with no name; it does nothing for named contacts or a
     * null intent, and the entry is left unset when no call log model exists.
     */
    private void buildNoNameEntryIfPossible(Intent intent) {
        if (!mState.isNoNameContact() || intent == null) {
            return;
        }

        String phoneNumber = mPrimaryPhoneNumber;
        String countryIso = GeoUtil.getCurrentCountryIso(mContext);
        String geocodedLocation = IntentHelper.getStringExtra(intent,
                "EXTRA_CALL_LOG_GEO");
        String formatPhoneNumber = IntentHelper.getStringExtra(intent,
                "EXTRA_CALL_LOG_FORMATTED_NUM");
        // For a no-name contact opened from messaging, the number is normalized and formatted with
        // the current country ISO. The results are written back into the intent so later readers
        // of these extras see the same values.
        if (mState.isNoNamedContactFromMMS()) {
            phoneNumber = CommonContactsUtils.removeDashesAndBlanks(phoneNumber);
            formatPhoneNumber = CommonContactsUtils.formatPhoneNumber(phoneNumber, null,
                    CommonContactsUtils.getCurrentCountryIso(mContext), mContext);
            intent.putExtra("EXTRA_CALL_LOG_NUMBER", phoneNumber);
            intent.putExtra("EXTRA_CALL_LOG_FORMATTED_NUM", formatPhoneNumber);
            intent.putExtra("EXTRA_OUTGOING_NUM", mOutgoingNum);
        }

        boolean isStranger = IntentHelper.isContainsExtra(intent,
                "is_stranger");
        // A stranger with a raw number but no formatted one gets a number formatted the same way,
        // which the location lookup below then uses.
        if (isStranger && TextUtils.isEmpty(formatPhoneNumber)
                && !TextUtils.isEmpty(phoneNumber)) {
            String currentCountryIsoNative = CommonContactsUtils.getCurrentCountryIso(mContext);
            String formattedNumber = CommonContactsUtils.removeDashesAndBlanks(phoneNumber);
            formatPhoneNumber = CommonContactsUtils.formatPhoneNumber(formattedNumber, null,
                    currentCountryIsoNative, mContext);
        }

        // Location is looked up only when the intent gave none and the screen was not opened from
        // the dialer, or was but for a stranger; for example, a dialer launch for a non-stranger
        // with no location keeps it empty.
        if (TextUtils.isEmpty(geocodedLocation)
                && (!mState.launchFromDialer() || isStranger)) {
            String cleanedNumber = HighlighterUtils.cleanNumber(formatPhoneNumber , false);
            // The in-memory cache is tried first; the loader is called only when the cache returns
            // null.
            geocodedLocation = NumberLocationCache.getLocation(cleanedNumber);
            if (null == geocodedLocation) {
                // get location number
                geocodedLocation = NumberLocationLoader.getAndUpdateGeoNumLocation(
                        mContext, cleanedNumber);
            }
        }

        if (mCallLogDetailModel != null) {
            // Set no name entry
            mNoNameDetailEntry = mCallLogDetailModel.buildNoNameDetailEntry(mContext,
                    formatPhoneNumber, geocodedLocation, countryIso);
        }
    }

    /**
     * A null result becomes an empty array, so mPhoneCallDetails is never null after a load; the
     * copy keeps the model's array separate from ours.
     */
    private void endLoadCallLogs(PhoneCallDetails[] details) {
        // init data for call logs.
        final int size = details == null ? 0 : details.length;
        mPhoneCallDetails = new PhoneCallDetails[size];
        if (details != null) {
            System.arraycopy(details, 0, mPhoneCallDetails, 0, size);
        }
        mIsDataReady = true;
    }

    /**
     * True when any entry has at least one record item, which is stricter than hasCallLogs, which
     * only counts entries.
     */
    private boolean hasCallLogRecords() {
        for (int i = 0; i < mPhoneCallDetails.length; i++) {
            PhoneCallDetails details = mPhoneCallDetails[i];
            if (details != null && details.mCallRecordItems != null
                    && details.mCallRecordItems.length > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds each number of the user's own contact, formatted with the current country ISO; numbers
     * that format to empty are skipped, and the intent's country ISO is mapped to each added
     * number when one is present.
     */
    private void initProfileNumbers() {
        // Launch from profile card
        List<String> meNumbers = RegisterModeUtils.getContactNumberList(mContext);
        if (meNumbers == null || meNumbers.isEmpty()) {
            return;
        }

        // Add all numbers of Me contact
        for (String number : meNumbers) {
            String stdNumber = PhoneNumberUtilApi.create().getFormatNumber(
                    mContext, number, GeoUtil.getCurrentCountryIso(mContext));
            if (!TextUtils.isEmpty(stdNumber)) {
                addPhoneNumber(stdNumber);
                if (mCountryIsoFromIntent != null) {
                    mNumberIsoMap.put(stdNumber, mCountryIsoFromIntent);
                }
            }
        }
    }

    private void loadMoreCalllog() {
        // A zero delay still defers scrollToNext to a later message, so it runs after the layout
        // change requested in the scroll listener.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCallLogDetailView.scrollToNext();
            }
        }, 0);

    }

    private void refreshCallLogs() {
        Log.info(TAG, "refreshCallLogs:mIsViewReady=" + mIsViewReady
                + ", mIsDataReady=" + mIsDataReady);
        // Both flags are needed. If the data arrives first, the refresh waits for
        // onActivityCreated, which starts a new load and refreshes when that load completes.
        if (!mIsViewReady || !mIsDataReady) {
            // Views are not ready now, CallLogs can not be refreshed.
            Log.info(TAG, "Call logs can not refresh for views not ready");
            return;
        }

        // Update CallLogs information.
        if (mPhoneCallDetails != null) {
            mCallLogDetailView.refreshCallLogs(mPhoneCallDetails);
            // After the list is updated, the main listener is asked to rebuild the options menu.
            mCallLogMainDetailListener.invalidateOptionsMenu();
        }
    }

    private void setDurationShowNotice(boolean show) {
        SharedPreferences sharedPreferences = SharePreferenceUtil.getDefaultSpDev(mContext);
        // Both apply and commit are called, so the flag is written both asynchronously and
        // synchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("custom_made_duration_show_notice_id", show);
        editor.apply();
        editor.commit();
    }

    /**
     * A null bundle leaves both flags as they were; onCreate passes only the saved state, so on a
     * first launch both stay false.
     */
    private void updateSimInfo(Bundle bundle) {
        if (bundle != null) {
            mIsFirstSimEnabled = BundleHelper.getSafeBoolean(bundle, IS_FIRST_SIM_ENABLED,
                    false);
            mIsSecondSimEnabled = BundleHelper.getSafeBoolean(bundle, IS_SECOND_SIM_ENABLED,
                    false);
        }
    }

    @Override
    public void checkAndUpdateDiscoveryVisibility() {
        // Delegates only when the constructor obtained a contact model.
        if (mContactDetailModel != null) {
            mContactDetailModel.checkAndUpdateDiscoveryVisibility();
        }
    }

    @Override
    public void deleteAllCallLogs() {
        if (mCallLogDetailModel != null) {
            // The second argument is whether any loaded entry has record items, as computed by
            // hasCallLogRecords.
            mCallLogDetailModel.deleteAllCallLogs(
                    mPhoneCallDetails, hasCallLogRecords());
        }
    }

    @Override
    public String getCountryIsoFromIntent() {
        return mCountryIsoFromIntent;
    }

    /**
     * Returns the subscription ID of the first loaded entry whose number matches under
     * PhoneNumberUtils.compare, skipping null entries.
     */
    @Override
    public int getLastCallSimType(String number) {
        if (mPhoneCallDetails != null) {
            for (int i = 0, phoneCallDetailsSize = mPhoneCallDetails.length;
                    i < phoneCallDetailsSize; i++) {
                PhoneCallDetails details = mPhoneCallDetails[i];
                if (details != null) {
                    if (PhoneNumberUtils.compare(String.valueOf(details.number), number)) {
                        return details.subscriptionId;
                    }
                }
            }
        }
        return INVALID_VALUE;
    }

    @Override
    public String getLatestCallNumber() {
        // Returns the number of the first entry in the loaded array, or an empty string before any
        // call logs are loaded.
        if (mPhoneCallDetails != null && mPhoneCallDetails.length > 0) {
            return String.valueOf(mPhoneCallDetails[0].number);
        }
        return "";
    }

    @Override
    public IContactInfoPresenter.ContactListener getMainListener() {
        return mCallLogMainDetailListener;
    }

    @Override
    public PagingScrollView.OnScrollToBottomListener getOnScrollToBottomListener() {
        return mOnScrollToBottomListener;
    }

    @Override
    public boolean hasCallLogs() {
        // Counts entries only, even those without record items; mState's call log flag and the
        // header decision come from this.
        return mPhoneCallDetails != null && mPhoneCallDetails.length > 0;
    }

    @Override
    public void initCallLogView(ListView calllogView) {
        if (mCallLogMainDetailListener != null) {
            mCallLogMainDetailListener.initCallLogView(calllogView);
        }
    }

    @Override
    public boolean isFirstSimEnabled() {
        return mIsFirstSimEnabled;
    }

    @Override
    public boolean isSecondSimEnabled() {
        return mIsSecondSimEnabled;
    }

    @Override
    public void onActivityCreated(Bundle state, Intent intent) {
        Log.info(TAG, "onActivityCreated");

        // The view is marked ready before the load starts, so the update callback can refresh as
        // soon as the model answers; the no-name entry built next is shown at the next onResume.
        mIsViewReady = true;
        beginLoadCallLogs();

        // Set no name entry
        buildNoNameEntryIfPossible(intent);
    }

    @Override
    public void onClickDeleteAllCallLogsButton(boolean isMergeCallLogs) {
        if (mCallLogDetailModel != null) {
            mCallLogDetailModel.deleteAllCallLogs(mPhoneCallDetails, isMergeCallLogs);
        }
    }

    @Override
    public void onClickDeleteAllCallLogsMenu() {
        // The dialog is told whether any record items exist.
        mCallLogDetailView.showDeleteAllCallLogDialog(hasCallLogRecords());
    }

    @Override
    public void onClickDeleteSingleCallLogButton(
            int index, boolean isMergeCallLogs) {
        // Get index call logs.
        if (index >= 0 && index < mPhoneCallDetails.length) {
            if (mCallLogDetailModel != null) {
                mCallLogDetailModel
                        .deleteSingleCallLog(mPhoneCallDetails[index], isMergeCallLogs);
            }
        }
    }

    @Override
    public void onClickDurationNoticeButton() {
        // The "show notice" preference is turned off before the notice view is removed.
        setDurationShowNotice(false);
        mCallLogDetailView.removeDurationNoticeView();
    }

    @Override
    public void onCreate(Bundle state, Intent intent) {
        // mContext must already be set by the constructor.
        Resources resources = mContext.getResources();

        mCallTypeHelper = new CallTypeHelper(mContext);
        mPhoneNumberHelper = new PhoneNumberHelper(resources);

        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(
                mContext.getApplicationContext(), mCallTypeHelper, mPhoneNumberHelper);

        mIntent = intent;
        // If we are switching between portrait/landscape, we can use the bundle passed in.
        if (state != null) {
            // This key stores the primary number and matches the key written in
            // onSaveInstanceState.
            mPrimaryPhoneNumber = BundleHelper.getSafeString(state,
                    "EXTRA_DATA_FROM_NOTIFICATION");
            mCountryIsoFromIntent = BundleHelper.getSafeString(state,
                    "EXTRA_CALL_LOG_COUNTRY_ISO");

            mOutgoingNum = BundleHelper.getSafeString(state, "EXTRA_OUTGOING_NUM");

            addPhoneNumber(mPrimaryPhoneNumber);
            mPresentation = BundleHelper.getSafeInt(state,
                    "EXTRA_CALL_LOG_PRESENTATION");
        } else if (intent != null) {
            mPresentation = IntentHelper.getIntExtra(intent,
                    "EXTRA_CALL_LOG_PRESENTATION", DEFAULT_NUMBER_PRESENTATION);
            mPrimaryPhoneNumber = IntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_NUMBER");
            mOutgoingNum = IntentHelper.getStringExtra(intent,
                    "EXTRA_OUTGOING_NUM");
            if (intent.getData() == null) {
                addPhoneNumber(mPrimaryPhoneNumber);
            }
            mCountryIsoFromIntent = IntentHelper.getStringExtra(intent,
                    "EXTRA_CALL_LOG_COUNTRY_ISO");
        }
        // The intent's country ISO is mapped to the primary number, even if that number was not
        // added to the list.
        if (mCountryIsoFromIntent != null) {
            mNumberIsoMap.put(mPrimaryPhoneNumber, mCountryIsoFromIntent);
        } else {
            Log.info(TAG, "country iso from Intent is NULL.");
        }

        // Profile numbers are added after the primary number, so addPhoneNumber drops any
        // duplicate of it.
        if (mState.launchFromProfileCard()) {
            initProfileNumbers();
        }
        // Set presentation
        mState.setPresentation(mPresentation);
        // SIM flags are restored only from saved state, never from the intent.
        updateSimInfo(state);
    }

    @Override
    public void onDestroy() {
        // Clearing both flags stops any later refresh from reaching the view.
        mIsViewReady = false;
        mIsDataReady = false;

        if (mCallLogDetailModel != null) {
            // Unregister observer for Call Logs DataBase.
            mCallLogDetailModel.unregisterCallLogObserver();
            mCallLogDetailModel.setUpdateCallLogsListener(null);
        }
    }

    @Override
    public void onFragmentViewCreated(Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        if (mPhoneCallDetailsHelper != null) {
            // Reset the cached time formats.
            mPhoneCallDetailsHelper.resetTimeFormats();
        }

        // Add header views.
        addHeaderViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            // These keys mirror those read back in onCreate, so a configuration change restores
            // the same number, ISO and presentation.
            outState.putString(
                    "EXTRA_DATA_FROM_NOTIFICATION", mPrimaryPhoneNumber);
            outState.putString(
                    "EXTRA_CALL_LOG_COUNTRY_ISO", mCountryIsoFromIntent);
            // The call log ID array is stored as null.
            outState.putLongArray("EXTRA_CALL_LOG_IDS", null);
            outState.putInt(
                    "EXTRA_CALL_LOG_PRESENTATION", mPresentation);

            outState.putBoolean(IS_FIRST_SIM_ENABLED, mIsFirstSimEnabled);
            outState.putBoolean(IS_SECOND_SIM_ENABLED, mIsSecondSimEnabled);
            // Save the output number so that onCreate can restore it.
            outState.putString("EXTRA_OUTGOING_NUM", mOutgoingNum);
        }
    }

    @Override
    public void onStop() {
    }

    /**
     * Two paths can each send message 6002 with a "device_list" bundle, so the handler may get two
     * messages. The default device info, if present, is sent at once to the given handler, and the
     * profile query result is sent later.
     */
    @Override
    public void queryUserProfile(Handler handler) {
        if (null == mCallLogDetailModel) {
            return;
        }

        mCallLogDetailModel.getMyDefaultDeviceInfo().ifPresent((myDeviceContact) -> {
            Log.info(TAG, "has default device list");
            // create device array list
            ArrayList<Bundle> deviceInfoList = new ArrayList<>();
            deviceInfoList.add(myDeviceContact);

            // update UI
            Message message = Message.obtain(handler, 6002);
            message.getData().putParcelableArrayList(
                    "device_list", deviceInfoList);
            handler.sendMessage(message);
        });

        // The asynchronous callback holds the handler only weakly, so a handler dropped in the
        // meantime is skipped with a log line rather than kept alive.
        WeakReference<Handler> handlerWeakReference = new WeakReference<>(handler);
        mCallLogDetailModel.queryUserProfile((deviceInfoList) -> {
            // An empty or null device list sends nothing.
            if (deviceInfoList == null || deviceInfoList.isEmpty()
                    || handlerWeakReference == null) {
                return;
            }

            Handler uiHandler = handlerWeakReference.get();
            if (uiHandler == null) {
                Log.info(TAG, "No callback handler");
                return;
            }
            Message message = Message.obtain(uiHandler, 6002);
            message.getData().putParcelableArrayList(
                    "device_list", deviceInfoList);
            uiHandler.sendMessage(message);
        });
    }

    @Override
    public void setName(String myName) {
        // Delegates to the call log model only when the constructor obtained one.
        if (null != mCallLogDetailModel) {
            mCallLogDetailModel.setName(myName);
        }
    }

}
