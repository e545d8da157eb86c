/*
 * Turns dial-button clicks, key events, incoming dial intents and dialpad long presses into
 * outgoing call intents, sitting between a DialerView and a DialerModel. A dial click passes
 * through dialButtonPressed, which checks permissions, then dialButtonPressedWithPermissions,
 * prepareAndCall and finally makeCall. A speed-dial long press restarts a loader whose
 * SpeedDialerLoaderListener rebuilds mSpeedDialDataMap; processSpeedDialer then resolves the
 * number directly or through SpeedDialNumberQueryTask before callSpeedDialNumber picks VoIP, SIP
 * or a SIM slot. Number-location lookups run on a lazily started HandlerThread and post their
 * results back to the constructing thread's DialerPresenterHandler. setDialerView and
 * setDialerModel must run before the lifecycle and dial methods, since most paths use mDialerView
 * and mDialerModel without null checks.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.TraceLogUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.compactbility.NumberLocationLoader;
import com.huawei.contacts.dialpadfeature.dialpad.facade.GlobalDialogHolder;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hap.dialer.PhoneAccountUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.hicontacts.roaming.RoamingDialPadDirectlyDataListener;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.AsyncTaskExecutors;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.hicontacts.speeddial.SpeedDialConstants;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.GeoUtil;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapEncryptCallUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCapabilityTester;
import com.huawei.contacts.dialpadfeature.dialpad.util.ShowErrorDiallogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.SpeedDialerFragment;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.SafetyBundleHelper;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.contacts.standardlib.util.DbUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.UnstableCursorLoader;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontactlib.utils.PermissionsUtil;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateConstants;
import com.huawei.simstate.SimStateUtils;
import com.huawei.contacts.dialpadfeature.dialpad.cfg.ContactsCfgUtils;
import com.huawei.simstate.miscs.ContactsCfgParas;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Presenter for the Dialer. Handles changes to the Dialer and connects the UI and model by
 * listening to changes in both.
 */
public class DialerPresenter implements DialerModel.IOnDialerModelUpdateListener {
    /**
     * Minimum interval between two dial actions.
     */
    private final static int TIME_INTERVAL_BETWEEN_DIALING = 1000;

    /**
     * Regex pattern for chinese phone numbers.
     */
    public static final String MATCH86 = "^86\\d{2,3}\\d*$";

    /**
     * Minimum number length before the location is queried.
     */
    private static final int BEGIN_QUERY_LENGTH = 0x03;
    /**
     * Delay before the number location is queried.
     */
    private static final int DELAY_TIME = 500;

    /**
     * Send to update location information
     */
    private static final int UPDATE_LOCATION_INFO = 0x101;

    /**
     * Extra put on an Intent once its number has been placed into the digits, so that
     * fillDigitsIfNecessary skips that same Intent object if it is seen again.
     */
    private static final String EXTRA_FILLED_FROM_INTENT = "filled_from_intent";
    /**
     * Boolean extra set on the empty-number call intent that newFlashIntent builds, used when the
     * digits are empty and a CDMA call is already off hook.
     */
    private static final String EXTRA_SEND_EMPTY_FLASH = "com.android.phone.extra.SEND_EMPTY_FLASH";

    /**
     * Serves both as the number of the flash intent and as the location text that clears the shown
     * location when the number is too short.
     */
    private static final String EMPTY_NUMBER = "";
    /**
     * Bundle key under which mDigitsFilledByIntent is saved in onSaveInstanceState and read back
     * in initFormInstanceState.
     */
    private static final String PREF_DIGITS_FILLED_BY_INTENT = "pref_digits_filled_by_intent";

    private static final String TAG = "DialerPresenter";

    /**
     * Message to query the number location.
     */
    private static final int UPDATE_NUM_LOCATION = 0x1;

    /**
     * Slot value meaning no fixed SIM: getCallIntentWithSipAccount passes it when a SIP account
     * places the call, and getDialButtonClickListener maps it to the SIP dial button listener.
     */
    private static final int INTELLIGENT_CLASSIC = -1;

    /**
     * Message for showing voice dialog.
     */
    private static final int MSG_SHOWVOICE_DIALOG = 0x105;

    /**
     * Read once, when the class loads, from the system property ro.product.locale.region, compared
     * to "CN" ignoring case; handlerNumberLocationMsg uses it to allow the geocoder fallback.
     */
    public static final boolean IS_CHINA_AREA =
            "CN".equalsIgnoreCase(SystemPropertiesApi.create().get("ro.product.locale.region", ""));
    /**
     * Request code for the contact picker opened from the unassigned speed-dial dialog; the result
     * goes to the host fragment, not to this presenter.
     */
    protected static final int LAUNCH_CONTACT_SELECTION_FOR_SPEED_DIAL = 5;
    /**
     * Guards mSpeedDialDataMap, which loader callbacks rebuild on the main thread while
     * SpeedDialNumberQueryTask reads it through loadSpeedDialNumber on a background thread.
     */
    private final Object mDataMapLock = new Object();
    /**
     * Becomes true when digits come from a tel: URI or a contact row in fillDigitsIfNecessary, and
     * survives activity recreation through the saved bundle.
     */
    protected boolean mDigitsFilledByIntent;
    /**
     * call application mContext.
     */
    private Context mContext = null;
    /**
     * Set by checkForSpeedDialAndInitiateCall and cleared by processDataAndDial, so only the first
     * load result after a long press can dial; later deliveries from the same loader are ignored.
     */
    private boolean isLongClick;
    /**
     * Captured in setDialerView; while false, updateNumberLocation returns at once and no location
     * thread is started.
     */
    private boolean mIsGeoLocationDispEnabled;
    /**
     * Key of the pending speed-dial long press, stored before the loader restarts and read by
     * processSpeedDialer once the data has loaded.
     */
    private int speedDailKey;
    /**
     * Kept so that a new unassigned-key dialog can dismiss the previous one, and so that onDestory
     * can dismiss it.
     */
    private AlertDialog mSpeedDialNumberDialog;
    /**
     * Built once and reused by showMobileUnavailableDialog; dismissed in onDestory.
     */
    private AlertDialog mMobileUnavailableDialog;
    /**
     * Handler on the number-location background thread; null until createUpdateHandler runs and
     * again after quitNumberLocationHdlr.
     */
    private Handler mUpdate;
    /**
     * Time of the last dial action.
     */
    private long mLastDialTime = 0;
    /**
     * Created on the first accepted speed-dial long press and reused for every later loader
     * restart.
     */
    private SpeedDialerLoaderListener mSpeedDialerLoaderListener;
    private DialerView mDialerView = null;
    private DialerModel mDialerModel = null;
    /**
     * Read once at construction; decides whether dial and SIM-state paths use the dual-SIM
     * recommended card and button updates or the single-card button.
     */
    private boolean mIsPhoneMultiSim = SimFactoryManager.isDualSim();
    /**
     * Host fragment.
     */
    private Fragment mFragment = null;
    /**
     * Handler that receives location results and the long-press message; it runs on the looper of
     * the thread that built the presenter.
     */
    private Handler mHandler = null;
    /**
     * Call back reference to the host fragment.
     */
    private IDialerCallBack mFragmentStateCallBack = null;

    /**
     * Toast for hicar.
     */
    private Toast mInCallToastForHiCar = null;

    private boolean mIsFillDataFromIntentIsActive = false;

    /**
     * The listeners for slot 0, slot 1 and the SIP account are built eagerly and handed to the
     * view again on every onResume; getDialButtonClickListener recreates one only if its field is
     * null.
     */
    private DialButtonListener mDialButton1ClickListener = new DialButtonListener(this,
            0, false);

    private DialButtonListener mDialButton2ClickListener = new DialButtonListener(this,
            1, false);

    private DialButtonListener mDialButtonSipClickListener = new DialButtonListener(this,
            INTELLIGENT_CLASSIC, false, true);

    /**
     * Maps each speed-dial key, taken from the key_number column, to its DialPadState; the whole
     * map is cleared and refilled on each loader result.
     */
    private HashMap<Integer, SpeedDialerFragment.DialPadState> mSpeedDialDataMap =
            new HashMap<>();

    /**
     * Creates the presenter.
     *
     * @param fragment host fragment
     * @param stateCallBack call back to the host fragment
     */
    public DialerPresenter(Fragment fragment, IDialerCallBack stateCallBack) {
        mFragment = fragment;
        // The host activity at construction time becomes the context for calls, dialogs, toasts
        // and queries, so the fragment must already be attached to an activity.
        mContext = fragment.getActivity();
        // A Handler built without a Looper binds to the current thread's looper, so the presenter
        // has to be constructed on a thread that has one, normally the main thread.
        mHandler = new DialerPresenterHandler(this);

        mFragmentStateCallBack = stateCallBack;
    }

    /**
     * Places a speed-dial call when both SIMs are enabled: a default SIM, any value other than -1,
     * is used directly; without one, a global configuration flag chooses between calling on slot 0
     * and leaving the choice to the user.
     */
    private void callSpeedBothSimEnable(String number) {
        int defaultSimcard = SimFactoryManager.getDefaultSimcard(mContext);
        if (defaultSimcard != -1) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, number, defaultSimcard));

            // Each automatic speed-dial call records the speed-dial portal and then the slot it
            // used, so the statistics match the card actually chosen.
            DialPadUsageReport.reportDialPortal(mContext,
                    mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    defaultSimcard, mContext);
        } else {
            // mContext is checked here because this flag read is the first use of it in this
            // branch that is guarded; a false result sends control to the manual path below.
            boolean isSpeedDialFromSlot0 = mContext != null && ContactsCfgUtils.getGlobalBoolean(
                    mContext.getContentResolver(), ContactsCfgParas.CFG_SPEEDDIAL_FROM_SLOT1);
            if (isSpeedDialFromSlot0) {
                makeCall(mContext, CallUtil
                        .getCallIntent(mContext, number, 0));

                DialPadUsageReport.reportDialPortal(mContext,
                        mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
                DialPadUsageReport.sendReport(mContext.getResources()
                                .getInteger(R.integer.ID_DIAL_USE_SIM),
                        mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                        0, mContext);
            } else {
                // No card can be picked automatically, so the number goes into the digits field as
                // a dial intent and the user presses a SIM button; the view's long-click response
                // is turned off.
                fillDigitsIfNecessary(ContactsUtils.getDialIntent(number));
                mDialerView.setResponseLongClick(false);
            }
        }
    }

    /**
     * Does nothing for a null number. The number is parsed first; VoIP numbers go through
     * CaasUtils and need the fragment to be added for its FragmentManager; otherwise a
     * user-selected SIP account wins, then dual-SIM selection, and finally a plain call on a
     * single-SIM phone.
     */
    private void callSpeedDialNumber(String number) {
        if (number != null) {
            DialPadUsageReport.report(
                    mContext.getResources().getInteger(R.integer.ID_DIAL_SPEED_CALL),
                    mContext);

            String parsePhoneNumber = PhoneNumberFormatter.parsePhoneNumber(number);

            if (CaasUtils.isVoipNumber(parsePhoneNumber)) {
                if (mFragment != null && mFragment.isAdded()) {
                    CaasUtils.callVoipNumber(mContext, parsePhoneNumber,
                            mFragment.getFragmentManager());
                }
            } else {
                PhoneAccountHandle accountHandler = PhoneAccountUtils
                        .getUserSelectedOutgoingSipAccount(mContext);
                if (accountHandler != null) {
                    // The SIP path builds its own privileged tel: intent and hands it to
                    // CallUtil.makeSipCall, so it bypasses makeCall's in-car check and the usage
                    // reports below.
                    Intent intent = new Intent(Constants.ACTION_CALL_PRIVILEGED,
                            Uri.fromParts("tel", parsePhoneNumber, null));
                    CallUtil.makeSipCall(mContext,intent, accountHandler);
                }
                else if (SimFactoryManager.isDualSim()) {
                    callSpeedDialNumberForDualSim(parsePhoneNumber);
                } else {
                    makeCall(mContext, CallUtil.getCallIntent(mContext, parsePhoneNumber));
                    DialPadUsageReport.reportDialPortal(mContext,
                            mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
                    Log.info(TAG, "callSpeedDialNumber DIAL_TYPE_SPEED single sim");
                }
            }
        }
    }

    /**
     * Chooses the slot from the enabled state of the two SIMs: both enabled goes to
     * callSpeedBothSimEnable, exactly one enabled uses that slot, and neither enabled falls back
     * to slot 0; each direct call is reported with its slot.
     */
    private void callSpeedDialNumberForDualSim(String parsePhoneNumber) {
        boolean enableCard1 = CommonUtilMethods.getFirstSimEnabled(mContext);
        boolean enableCard2 = CommonUtilMethods.getSecondSimEnabled(mContext);

        if (enableCard1 && enableCard2) {
            callSpeedBothSimEnable(parsePhoneNumber);
        } else if (enableCard1 && !enableCard2) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, parsePhoneNumber, 0));
            DialPadUsageReport.reportDialPortal(mContext,
                    mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), 0, mContext);
        } else if (!enableCard1 && enableCard2) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, parsePhoneNumber, 1));
            DialPadUsageReport.reportDialPortal(mContext,
                    mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), 1, mContext);
        } else if (!enableCard1 && !enableCard2) {
            makeCall(mContext, CallUtil.getCallIntent(mContext, parsePhoneNumber, 0));
            DialPadUsageReport.reportDialPortal(mContext,
                    mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_SPEED));
            DialPadUsageReport.sendReport(mContext.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), 0, mContext);
        } else {
            Log.error(TAG, "error case callSpeedDialNumberForDualSim");
        }
    }

    /**
     * Creates the background handler that looks up the number location.
     */
    private void createUpdateHandler() {
        if (mUpdate != null) {
            return;
        }
        HandlerThread handlerThread = new HandlerThread("DialpadNumberLocation");
        handlerThread.start();
        mUpdate = new UpdateHandler(handlerThread.getLooper(), this);
    }

    /**
     * Runs once the permissions are present. Empty digits either send a CDMA flash, when a CDMA
     * call is off hook, or recall the last dialed number into the digits without calling;
     * non-empty digits go through the OTASP check and the dial throttle before prepareAndCall.
     */
    private void dialButtonPressedWithPermissions(int slotId, final boolean fromEncryptCall,
                                                  boolean fromSipAccount) {
        // On a Wi-Fi-only tablet no call can be placed, so a dialog replaces the dial and the view
        // is not notified.
        if (CommonUtilMethods.isWifiOnlyTablet(mContext)) {
            // When is wifi-only tablet, then show have no mobile network dialog.
            showMobileUnavailableDialog();
            return;
        }
        // The view is notified before the digits are read, whatever path follows.
        mDialerView.onDialButtonPressed();
        if (mDialerView.isDigitsEmpty()) { // No number entered.
            // Check whether its CDMA and only If there is already a call in progress should the
            // call button act as a flash button.
            if (phoneIsCdma(slotId)
                    && SimFactoryManager.phoneIsOffhook(mContext, slotId)) {
                makeCallAndReportDialPortal();
                return;
            }
            // Recalling only fills the digits; the next press of the dial button places the call
            // with the recalled number.
            if (mDialerModel.hasLastNumberDialed()) { // a number has been dialed before
                boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
                boolean isSim2enable = CommonUtilMethods.getSecondSimEnabled(mContext);
                String lastNumber = mDialerModel.getLastNumberDialed();
                if (mIsPhoneMultiSim && isSim1Enable && isSim2enable) {
                    mDialerView.updateRecommendedCard(lastNumber);
                }
                mDialerView.setDigitsText(lastNumber, -1);
            }
        } else {
            final String number = mDialerView.getDigitsText();
            // A true result means the view has already handled this number as an OTASP dial
            // string, so no normal call is placed.
            if (mDialerView.processOtaspdial(number)) {
                return;
            }

            // Ignore dial actions that follow the previous one too quickly.
            if (SystemClock.uptimeMillis() - mLastDialTime < TIME_INTERVAL_BETWEEN_DIALING && !HiCarUtils.isHiCarCastMode()) {
                Log.info(TAG, "dial too fast.");
                return;
            }
            // record dial send time.
            mLastDialTime = SystemClock.uptimeMillis();

            prepareAndCall(slotId, fromEncryptCall, fromSipAccount, number);
        }
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Chooses the slot for the call intent. A SIP request without a selected SIP account falls
     * back to a SIM: slot 1 only when SIM 1 is disabled and SIM 2 is enabled, otherwise slot 0. A
     * SIP request with an account uses INTELLIGENT_CLASSIC as the slot.
     */
    private Intent getCallIntentWithSipAccount(String number, int slotId,
                                               boolean fromSipAccount) {
        PhoneAccountHandle accountHandler = fromSipAccount
                ? PhoneAccountUtils.getUserSelectedOutgoingSipAccount(mContext) : null;
        if (fromSipAccount && accountHandler == null) {
            boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
            boolean isSim2Enable = CommonUtilMethods.getSecondSimEnabled(mContext);

            if (!isSim1Enable && isSim2Enable) {
                slotId = 1;
            } else {
                slotId = 0;
            }
            fromSipAccount = false;
        }

        if (fromSipAccount) {
            slotId = INTELLIGENT_CLASSIC;
        }

        return CallUtil.getCallIntent(mContext, number, slotId, fromSipAccount, accountHandler);
    }

    /**
     * Changes the slot only in airplane mode, or for a non-SIP call when neither SIM is both
     * present and enabled; SimStateUtils then supplies the slot to use for the number. Example:
     * both cards absent, requested slot 1, lookup returns 0, so the call uses slot 0; a lookup
     * result of -1 keeps the requested slot.
     */
    private int getSlotIfIsEmergencyNumber(boolean fromSipAccount, String number, int slotId) {
        boolean isSim1Ready = SimFactoryManager.isSIM1CardPresent(mContext) && SimFactoryManager
                .isSimEnabled(mContext, 0);
        boolean isSim2Ready = SimFactoryManager.isSIM2CardPresent(mContext) && SimFactoryManager
                .isSimEnabled(mContext, 1);

        boolean simUnInsert = !(fromSipAccount) && !isSim1Ready
                && !isSim2Ready;

        if (CommonUtilMethods.isAirplaneModeOn(mContext) || simUnInsert) {
            int emergencySlotId = SimStateUtils.getEmergencyNumberSimSlot(mContext, number, mIsPhoneMultiSim);
            if (emergencySlotId != -1) {
                slotId = emergencySlotId;
            }
        }
        return slotId;
    }

    private String getSpeedDialPredefinedNumber(Integer speedDailKey) {
        Map<Integer, String> map = EmuiFeatureManager.getSpeedDialerMap();
        return map.get(speedDailKey);
    }

    /**
     * Runs on the location thread. NumberLocationLoader is asked first; only when it finds
     * nothing, the region is China and the number matches MATCH86 does the geocoder fallback run.
     * Example: "8610" matches (86 then at least two digits), while "861" and "+8610" do not.
     */
    private void handlerNumberLocationMsg(Message msg) {
        if (!(msg.obj instanceof String)) {
            return;
        }
        String number = (String) msg.obj;
        String location = NumberLocationLoader.getAndUpdateGeoNumLocation(mContext, number, true);
        if (TextUtils.isEmpty(location) && IS_CHINA_AREA && number.matches(MATCH86)) {
            location = GeoUtil.getGeocodedLocationFor(mContext.getApplicationContext(), number);
        }

        // The result, even null or empty, is posted to the main handler; a null result is not a
        // String there, so the shown text stays as it was.
        Message newMessage = Message.obtain();
        newMessage.what = UPDATE_LOCATION_INFO;
        newMessage.obj = location;
        mHandler.sendMessage(newMessage);
    }

    /**
     * In the in-car screen while a call is already active, no call is placed; a long toast is
     * shown instead, and the previous toast is passed in through Optional so the helper can reuse
     * or replace it. Every other case clears the toast reference and places the call.
     */
    private void makeCall(Context context, Intent intent) {
        if (HiCarUtils.isInHiCarScreen(context)) {
            if (HiCarUtils.isInHiCall(context)) {
                mInCallToastForHiCar = HiCarUtils.showNewToast(
                        context,
                        Optional.ofNullable(mInCallToastForHiCar),
                        R.string.hicar_unable_start_call_message,
                        Toast.LENGTH_LONG)
                        .orElse(null);
            } else {
                mInCallToastForHiCar = null;
                CallUtil.makeCall(context, intent);
            }
        } else {
            mInCallToastForHiCar = null;
            CallUtil.makeCall(context, intent);
        }
    }

    /**
     * Sends the CDMA flash for empty digits and records it as a dialpad dial.
     */
    private void makeCallAndReportDialPortal() {
        makeCall(mContext, newFlashIntent());
        DialPadUsageReport.reportDialPortal(mContext,
                mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_DIALPAD));
        Log.info(TAG, "dialButtonPressed DigitsEmpty");
    }

    private Intent newFlashIntent() {
        // The empty number plus the extra below is what marks this intent as a flash rather than a
        // normal call.
        final Intent intent = CallUtil.getCallIntent(mContext, EMPTY_NUMBER);
        intent.putExtra(EXTRA_SEND_EMPTY_FLASH, true);
        return intent;
    }

    private boolean phoneIsCdma(int slotId) {
        return SimFactoryManager.isCdma(mContext, slotId);
    }

    /**
     * Order matters: the emergency-slot check runs first so that the SIP fallback, the report and
     * the subscription extra all see the final slot. If setSimIdToIntent returns false, the
     * subscription id for the slot is put on the intent instead. The encrypted-call check may
     * still abort after the intent is built.
     */
    private void prepareAndCall(int slotId, boolean fromEncryptCall, boolean fromSipAccount,
                                String number) {
        slotId = getSlotIfIsEmergencyNumber(fromSipAccount, number, slotId);

        final Intent intent = getCallIntentWithSipAccount(number, slotId, fromSipAccount);
        DialPadUsageReport.sendReport(mContext.getResources()
                        .getInteger(R.integer.ID_DIAL_USE_SIM),
                mContext.getResources().getString(R.string.KEY_DIAL_USE_SIM), slotId, mContext);
        Log.info(TAG, "CALLOUT from dialButtonPress. slotId: " + slotId +
                "; fromEncryptCall: " + fromEncryptCall);
        if (!MsimSmsManagerApi.create().setSimIdToIntent(intent, slotId)) {
            intent.putExtra(SimStateConstants.SUBSCRIPTION_KEY,
                    SimFactoryManager.getSubscriptionIdBasedOnSlot(mContext, slotId));
            Log.error(TAG,
                    "Exception in calling in setSimIdToIntent dialButtonPressed. "
                            + "NoExtAPIException");
        }

        // Runs before the encrypted-call check, so the host's animation and search task are
        // cancelled even when an encrypted dial is then abandoned.
        mFragmentStateCallBack.performCancelAniAndSearchTask();
        // When HapEncryptCallUtils reports that encrypted calling is enabled and that the dial
        // fails, nothing is placed; in other encrypted cases the intent is converted below.
        if (fromEncryptCall && HapEncryptCallUtils.isCmccEncryptEnabled(mContext)) {
            if (HapEncryptCallUtils.isEncryptCallDialFail(mContext, false)) {
                return;
            }
        }

        if (fromEncryptCall) {
            HapEncryptCallUtils.buildEncryptIntent(intent);
        }

        makeCall(mContext, intent);
        DialPadUsageReport.reportDialPortal(mContext,
                mContext.getResources().getInteger(R.integer.VALUE_DIAL_TYPE_DIALPAD));
        Log.info(TAG, "dialButtonPressed DIAL_TYPE_DIALPAD");
        // After a call is placed, the digits are cleared when the fragment stops.
        mDialerView.setClearDigitsOnStop(true);
    }

    /**
     * Loader result handler: acts only while a long press is pending, so later reloads of the same
     * loader do not dial again.
     */
    private void processDataAndDial(Cursor cursor) {
        // Return directly when no long click is pending.
        if (!isLongClick) {
            return;
        }
        // Cleared before the null check, so a null cursor still consumes the pending press and the
        // user must long-press again.
        isLongClick = false;
        // Return directly to determine cursor is null state.
        if (cursor == null) {
            return;
        }
        updateSpeedDialDataCache(cursor);
        processSpeedDialer();
    }

    /**
     * Reached through MSG_SHOWVOICE_DIALOG on the main handler. Returns early when the fragment is
     * detached or the current app is not the contacts app; a guest user gets a toast. Every branch
     * except the last, which only logs and is reached only with a null context, turns the view's
     * long-click response back on.
     */
    private void processLongclickOne() {
        if (!mFragment.isAdded()) {
            return;
        }
        if (!FeatureHubServiceKt.isCurrentAppContacts(mContext)){
            return;
        }

        if (MultiUsersUtils.isCurrentUserGuest() && null != mContext) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
            mDialerView.setResponseLongClick(true);
            return;
        }

        final boolean phoneMultiSim = mIsPhoneMultiSim;
        if (phoneMultiSim) {
            mDialerView.setResponseLongClick(true);
        } else {
            if (!SimFactoryManager.hasIccCard(mContext, -1)) {
                mDialerView.setResponseLongClick(true);
            } else if (CommonUtilMethods.isAirplaneModeOn(mContext)
                    && !TelephonyManagerApi.create()
                    .isWifiCallingAvailable(0)
                    && !TelephonyManagerApi.create()
                    .isWifiCallingAvailable(1)) {
                mDialerView.setResponseLongClick(true);
            } else if (null != mContext) {
                mDialerView.setResponseLongClick(true);
            } else {
                Log.debug(TAG, "processLongclickOne: do nothing");
            }
        }
    }

    /**
     * Looks up the key in the user-assigned cache and in the predefined map, refilling the
     * predefined cache first when it is empty. With neither present the unassigned dialog opens;
     * otherwise the call starts directly when phone permissions are held, or after CALL_PHONE is
     * granted, and nothing happens if it is denied.
     */
    private void processSpeedDialer() {
        SpeedDialerFragment.DialPadState state = getSpeedDialData(speedDailKey);
        if (EmuiFeatureManager.getSpeedDialerMap().isEmpty()) {
            EmuiFeatureManager.updateSpeedDialPredefinedCache();
        }
        String number = getSpeedDialPredefinedNumber(speedDailKey);

        if (state == null && number == null) {
            showNoSpeedDialNumberAssignedPopUp2(speedDailKey);
        } else {
            if (PermissionsUtil.hasPhonePermissions(mContext)) {
                startSpeedDial(state, number, speedDailKey);
            } else {
                ArrayList<String> permissionsArray = new ArrayList<>();
                permissionsArray.add("android.permission.CALL_PHONE");
                // Inside the callback, state and number are the values captured now, while
                // speedDailKey is the field and is read only when onGranted runs.
                PermissionManager.getInstance(mContext).startPermissionActivity(
                        permissionsArray, true, new CheckPermissionCallback() {
                            @Override
                            public void onGranted() {
                                Log.info(TAG, "hasPhonePermissions onGranted");
                                startSpeedDial(state, number, speedDailKey);
                            }

                            @Override
                            public void onDenied(List<String> deniedPermissionList) {
                                Log.info(TAG, "hasPhonePermissions onDenied");
                            }
                        });
            }
        }
    }

    /**
     * Quitting the looper ends the thread and drops any pending lookup; the next long enough
     * number makes createUpdateHandler start a fresh thread.
     */
    private void quitNumberLocationHdlr() {
        if (mUpdate != null) {
            mUpdate.getLooper().quit();
            mUpdate = null;
        }
    }

    /**
     * Splits the string into its network portion and its post-dial portion (pause and wait
     * characters onward), formats only the network part and appends the post-dial part unchanged.
     * Example: "5551234,99" gives "5551234" and ",99". Nothing is set when the network part is
     * empty or formats to empty. numberKey is not read here.
     */
    private void setFormattedDigits(String scheme, String numberKey) {
        String number = PhoneNumberUtils.extractNetworkPortion(scheme);
        String dialString = PhoneNumberUtils.extractPostDialPortion(scheme);
        if (!TextUtils.isEmpty(number)) {
            if (mIsPhoneMultiSim) {
                boolean isSim1Enable = CommonUtilMethods.getFirstSimEnabled(mContext);
                boolean isSim2enable = CommonUtilMethods.getSecondSimEnabled(mContext);
                if (isSim1Enable && isSim2enable) {
                    mDialerView.updateRecommendedCard(number);
                }
            }
            number = PhoneNumberFormatter.formatNumber(mContext, number);
            if (TextUtils.isEmpty(number)) {
                return;
            }

            if (!TextUtils.isEmpty(dialString)) {
                final String digits = number + dialString;
                mDialerView.setDigitsState(digits);
            } else {
                mDialerView.setDigitsState(number);
            }
        }
    }

    /**
     * The dialog is built once and reused; dismissing it before show keeps a repeat press from
     * stacking a second copy. It cannot be cancelled, so only its button closes it.
     */
    private void showMobileUnavailableDialog() {
        Log.info(TAG, "Show mobile unavailable dialog when is wifi-only tablet.");
        dismissDialog(mMobileUnavailableDialog);

        if (mMobileUnavailableDialog == null) {
            mMobileUnavailableDialog = new AlertDialog.Builder(mContext)
                    .setMessage(R.string.mobile_network_no_available)
                    .setPositiveButton(R.string.cancel_contact_data_delete_hint, null)
                    .setCancelable(false)
                    .create();
        }

        mMobileUnavailableDialog.show();
    }

    /**
     * Skips fragments that are not added and Wi-Fi-only tablets. The positive button opens contact
     * selection with the data ids already used by other keys (entries with dataId -1 are left out)
     * and the pressed key in the bundle, using LAUNCH_CONTACT_SELECTION_FOR_SPEED_DIAL as the
     * request code.
     */
    private void showNoSpeedDialNumberAssignedPopUp(final int speedDialKey) {
        if (!mFragmentStateCallBack.isFragmentAdded()
                || CommonUtilMethods.isWifiOnlyTablet(mContext)) {
            return;
        }

        DialPadUsageReport.report(
                mContext.getResources()
                        .getInteger(R.integer.ID_LONG_PRESS_SPEED_CALL),
                mContext);

        DialogInterface.OnClickListener clickListener = (dialog, which) -> {
            dialog.dismiss(); // The host application launches contact selection.
            ArrayList<String> dataIds = new ArrayList<>();

            for (SpeedDialerFragment.DialPadState state : getSpeedDialerValues()) {
                if (state.dataId != -1) {
                    dataIds.add(String.valueOf(state.dataId));
                }
            }

            Bundle invokeBundle = new Bundle();
            invokeBundle.putInt("key_speed_dial", speedDialKey);
            ActivityStartHelper.startActivityForResult(mFragment,
                    CommonUtilMethods.getContactSelectionIntentForSpeedDial(mContext, dataIds,
                            invokeBundle), LAUNCH_CONTACT_SELECTION_FOR_SPEED_DIAL);
        };
        // The previous dialog is dismissed before the field is replaced, so no older dialog stays
        // on screen without a reference.
        dismissDialog(mSpeedDialNumberDialog);
        mSpeedDialNumberDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.speed_dial_not_assigned_title).setPositiveButton(
                        R.string.speed_dial_assigned_button_text, clickListener)
                .setNegativeButton(android.R.string.cancel, null).create();

        // The dialog is registered with an activity that holds global dialogs, and the dismiss
        // listener below clears that registration.
        final Activity activity = mFragment.getActivity();
        if (activity instanceof GlobalDialogHolder) {
            ((GlobalDialogHolder) activity).setGlobalDialog(mSpeedDialNumberDialog);
        }

        mSpeedDialNumberDialog.setOnDismissListener(dialog -> {
            if (activity instanceof GlobalDialogHolder) {
                ((GlobalDialogHolder) activity).setGlobalDialog(null);
            }
        });

        mSpeedDialNumberDialog.show();
        // Button colors are set after show(), because AlertDialog.getButton only returns the
        // buttons once the dialog has been shown.
        if (FeatureHubServiceKt.isCurrentAppMeeTime(mContext)) {
            mSpeedDialNumberDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(mContext.getResources().getColor(
                            R.color.dialpad_meetime_basic_theme_color));
            mSpeedDialNumberDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(mContext.getResources().getColor(
                            R.color.dialpad_meetime_basic_theme_color));
        }
    }

    private void showNoSpeedDialNumberAssignedPopUp2(int speedDialKey) {
        showNoSpeedDialNumberAssignedPopUp(speedDialKey);
    }

    /**
     * With no cached state, the predefined number is called; with dataId -1, the number stored in
     * the speed-dial row is called; otherwise the contact's data row is read in the background by
     * key before dialing.
     */
    private void startSpeedDial(SpeedDialerFragment.DialPadState state, String number, int speedDailKey) {
        if (state == null) {
            callSpeedDialNumber(number);
        } else if (state.dataId == -1) {
            callSpeedDialNumber(state.contactNumber);
        } else {
            // The task receives only the key and looks the state up again in the cache on its
            // worker thread through loadSpeedDialNumber.
            new SpeedDialNumberQueryTask(speedDailKey)
                    .executeOnExecutor(AsyncTaskExecutors.THREAD_POOL_EXECUTOR, null);
        }
    }

    /**
     * The map is cleared even when the cursor is empty, so removed assignments disappear. Rows
     * whose key_number reads as -1 are skipped. A dataId of -1 means the row stores its number
     * directly, so only then is the number column read; dialpadNumber repeats the key.
     */
    private void updateSpeedDialDataCache(Cursor cursor) {
        synchronized (mDataMapLock) {
            mSpeedDialDataMap.clear();
        }

        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }

        synchronized (mDataMapLock) {
            do {
                int key = CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("key_number"),
                        -1);
                if (key == -1) {
                    continue;
                }
                SpeedDialerFragment.DialPadState state = new SpeedDialerFragment.DialPadState();
                mSpeedDialDataMap.put(key, state);

                state.dataId = CursorHelperKt.getLongSafely(cursor,
                        cursor.getColumnIndex("phone_data_id"), -1);

                if (state.dataId == -1) {
                    state.contactNumber = CursorHelperKt.getStringSafely(cursor,
                            cursor.getColumnIndex("number"), "");
                }

                state.dialpadNumber = key;
            } while (cursor.moveToNext());
        }

    }

    /**
     * Returns the map's live values view rather than a copy, so a later cache rebuild shows
     * through it.
     */
    public Collection<SpeedDialerFragment.DialPadState> getSpeedDialerValues() {
        synchronized (mDataMapLock) {
            return mSpeedDialDataMap.values();
        }
    }

    public SpeedDialerFragment.DialPadState getSpeedDialData(Integer speedDailKey) {
        synchronized (mDataMapLock) {
            return mSpeedDialDataMap.get(speedDailKey);
        }
    }

    /**
     * Restores the intent-filled flag, false when the bundle lacks it, then forwards the bundle to
     * the model if one is set.
     */
    public void initFormInstanceState(Bundle savedInstanceState) {
        mDigitsFilledByIntent = SafetyBundleHelper.getSafeBoolean(savedInstanceState,
                PREF_DIGITS_FILLED_BY_INTENT, false);

        if (mDialerModel != null) {
            mDialerModel.initFormInstanceState(savedInstanceState);
        }
    }

    /**
     * checks there is any speed dial number for given key if so loads the number and name .
     *
     * @param key, check for speed dial number for this key.
     * @return null if no speed dial number available and return number details with name if there
     * @see com.huawei.contacts.dialpadfeature.dialpad.DialerModel.RoamingData
     */

    public DialerModel.RoamingData loadSpeedDialNumber(int key) {
        // Called on SpeedDialNumberQueryTask's worker thread. It reads the number and normalized
        // number from the Contacts data row whose _id is the cached dataId; the result is null
        // when the key is not cached or the row is missing. The cursor is closed after the lock is
        // released.
        DialerModel.RoamingData data = null;
        Cursor cursor = null;
        synchronized (mDataMapLock) {
            SpeedDialerFragment.DialPadState state = mSpeedDialDataMap.get(key);
            if (state != null) {
                cursor = DbUtils.query(TAG, "Read contacts data table", mContext.getContentResolver(),
                        new DbUtils.QueryParam(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER,
                                ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER,
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                        "_id =? ", new String[]{state.dataId + ""}, null)).orElse(null);
            }
            if (cursor != null && CursorHelperKt.moveToFirstSafely(cursor)) {
                String number = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER), "");
                String normalizedNumber = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER), "");
                data = new DialerModel.RoamingData(number, normalizedNumber);
            }
        }
        CloseUtils.closeQuietly(cursor);
        return data;
    }

    /**
     * Guest users get a toast, and airplane mode without Wi-Fi calling on either slot gets an
     * error dialog. Otherwise the press is marked pending, the key is stored, and loader 1
     * restarts so a fresh speed-dial table arrives in onLoadFinished, then processDataAndDial.
     */
    public void checkForSpeedDialAndInitiateCall(final int speedDailKey) {
        if (mContext == null) {
            Log.info(TAG, "checkForSpeedDialAndInitiateCall mContext is null");
            return;
        }
        // Long-click response is turned back on before any branch, including the refusals.
        mDialerView.setResponseLongClick(true);
        if (MultiUsersUtils.isCurrentUserGuest()) {
            Toast.makeText(mContext, R.string.alert_toast_multi_users, Toast.LENGTH_LONG).show();
        } else if (CommonUtilMethods.isAirplaneModeOn(mContext)
                && !TelephonyManagerApi.create().isWifiCallingAvailable(0)
                && !TelephonyManagerApi.create().isWifiCallingAvailable(1)) {
            ShowErrorDiallogUtils.showNotReadyForSpeedDialDialog(mFragment);
        } else {
            isLongClick = true;
            if (mSpeedDialerLoaderListener == null) {
                mSpeedDialerLoaderListener = new SpeedDialerLoaderListener(this);
            }
            this.speedDailKey = speedDailKey;
            // restart loader
            if (mFragment != null) {
                mFragment.getLoaderManager()
                        .restartLoader(1, null, mSpeedDialerLoaderListener);
            }
        }
    }

    /**
     * call back.
     *
     * @param slotId ,CARD ID
     * @param fromEncryptCall ,from encrypt call.
     * @param fromSipAccount ,from callsetting.
     */
    public void dialButtonPressed(final int slotId, final boolean fromEncryptCall,
                                   final boolean fromSipAccount) {
        // Without every needed permission, clicks within 1000 ms of the previous one are ignored
        // and only the denied permissions are requested; the dial continues only after they are
        // granted, and a denial just logs.
        Log.info(TAG, "DialerPresenter#dialButtonPressed");
        if (!PermissionsUtil.hasAllPermissions(mContext)) {
            if (AppUtils.isFastClick(1000)) {
                return;
            }
            ArrayList<String> requestedPermissions = PermissionsUtil
                    .getDailerButtonDenyPermissions(mContext);
            PermissionManager.getInstance(mContext).startPermissionActivity(
                    requestedPermissions, true, new CheckPermissionCallback() {
                        @Override
                        public void onGranted() {
                            Log.info(TAG,
                                    "DialerPresenter#dialButtonPressed "
                                            + "Permissions onGranted");
                            dialButtonPressedWithPermissions(slotId, fromEncryptCall, fromSipAccount);
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissionList) {
                            Log.info(TAG,
                                    "DialerPresenter#dialButtonPressed "
                                            + "showDeniedDialog");
                        }
                    });
        } else {
            dialButtonPressedWithPermissions(slotId, fromEncryptCall, fromSipAccount);
        }
    }

    /**
     * Posted rather than run directly, so processLongclickOne runs later on the main handler's
     * looper, after the current event.
     */
    public void doLongClickNumberOne() {
        mHandler.sendEmptyMessage(MSG_SHOWVOICE_DIALOG);
    }

    /**
     * On a multi-SIM phone the cached SIM names are purged and the dial buttons refreshed;
     * otherwise only the single-card button is updated.
     */
    public void doOnSimStateChange() {
        if (mIsPhoneMultiSim) {
            mDialerView.purgeSimName();
            // Update sim button.
            mDialerView.updateButtonStates(true, false, true);
        } else {
            Log.info(TAG, "sim state changed, is not phone multi sim -> updateSingleCardButton");
            mDialerView.updateSingleCardButton();
        }
    }

    /**
     * Checks the given Intent to see if it's requesting a fill-in of the dialpad's digits from a
     * "tel:" URI.
     *
     * @param intent the intent received to open dialpad
     * @return whether the digits were successfully filled.
     */
    public boolean fillDigitsIfNecessary(Intent intent) {
        // Handles only ACTION_DIAL and ACTION_VIEW. The return value is true once a number has
        // been handed to setFormattedDigits, even if formatting then leaves the digits unchanged;
        // an Intent already marked with EXTRA_FILLED_FROM_INTENT, or one without data, yields
        // false.
        if (intent == null) {
            Log.error(TAG, "fillDigitsIfNecessary: context is null");
            return false;
        }
        String action = intent.getAction();
        if (Intent.ACTION_DIAL.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            if (Intent.ACTION_DIAL.equals(action)) {
                // ACTION_DIAL also closes a shown detail or message fragment and shows the pad
                // before the digits are filled.
                DialpadUtils.removeDetailOrMessageFragment(mContext);
                if (mFragment != null && mFragment instanceof DialpadFragment) {
                    ((DialpadFragment) mFragment).clearSplitScreenTag();
                    ((DialpadFragment) mFragment).showOrHidePad(true);
                }
                // Dial action intent, fill data first time from intent should not be cleared.
                mIsFillDataFromIntentIsActive = true;
            }
            Uri uri = intent.getData();
            boolean isFilledByIntent = IntentHelper.getBooleanExtra(intent, EXTRA_FILLED_FROM_INTENT,
                        false);
            if (uri != null && !isFilledByIntent) {
                if ("tel".equals(uri.getScheme())) {
                    // Put the requested number into the input area
                    String data = uri.getSchemeSpecificPart();
                    mDigitsFilledByIntent = true;
                    // Digits that came from an intent are kept when the fragment stops.
                    mDialerView.setClearDigitsOnStop(false);
                    setFormattedDigits(data, null);
                    // Marking the Intent makes a later call with the same Intent object return
                    // false and leave the user's edits alone.
                    intent.putExtra(EXTRA_FILLED_FROM_INTENT, true);
                    return true;
                }
                // as the schema is not tel ,need to query in database
                String type = intent.getType();
                // URIs that are not tel: are read only for the person or phone item types; the
                // first row's "number" and "number_key" columns are used, and the cursor is closed
                // on both outcomes.
                if (mContext != null && ("vnd.android.cursor.item/person".equals(type)
                        || "vnd.android.cursor.item/phone".equals(type))) {
                    Cursor phonesCursor = DbUtils.query(TAG, "Read database",
                            mContext.getContentResolver(),
                            new DbUtils.QueryParam(intent.getData(),
                                    new String[]{"number", "number_key"},
                                    null, null, null)).orElse(null);
                    if (phonesCursor != null && CursorHelperKt.moveToFirstSafely(phonesCursor)) {
                        mDigitsFilledByIntent = true;
                        setFormattedDigits(CursorHelperKt.getStringSafely(phonesCursor, 0, ""),
                                CursorHelperKt.getStringSafely(phonesCursor, 1, ""));
                        intent.putExtra(EXTRA_FILLED_FROM_INTENT, true);
                        CloseUtils.closeQuietly(phonesCursor);
                        return true;
                    } else {
                        CloseUtils.closeQuietly(phonesCursor);
                        return false;
                    }
                }

            }
        }
        return false;
    }

    /**
     * Maps slot 0, slot 1 and INTELLIGENT_CLASSIC to their listeners and returns null for any
     * other value.
     */
    public DialButtonListener getDialButtonClickListener(int sim) {
        switch (sim) {
            case 0:
                if (mDialButton1ClickListener == null) {
                    mDialButton1ClickListener =
                            new DialButtonListener(this, 0, false);
                }
                return mDialButton1ClickListener;
            case 1:
                if (mDialButton2ClickListener == null) {
                    mDialButton2ClickListener =
                            new DialButtonListener(this, 1, false);
                }
                return mDialButton2ClickListener;
            case INTELLIGENT_CLASSIC:
                if (mDialButtonSipClickListener == null) {
                    mDialButtonSipClickListener =
                            new DialButtonListener(this, INTELLIGENT_CLASSIC, false, true);
                }
                return mDialButtonSipClickListener;
            default:
                return null;
        }
    }

    public void onCreate() {
        if (mDialerView != null) {
            mDialerView.onCreate();
        }
    }

    /**
     * Registers the presenter with the view and reads the geocode feature flag that gates
     * updateNumberLocation.
     */
    public void setDialerView(DialerView view) {
        mDialerView = view;
        mDialerView.setPresenter(this);
        mIsGeoLocationDispEnabled = PhoneCapabilityTester.isGeoCodeFeatureEnabled();
    }

    /**
     * Registers the presenter as the model's listener, so onLastNumberDialedChanged starts
     * arriving from then on.
     */
    public void setDialerModel(DialerModel model) {
        mDialerModel = model;
        mDialerModel.setOnDialerModelUpdateListener(this);
    }

    /**
     * Looks up the location of the given number in the background, or clears the shown location
     * when the number is too short.
     *
     * @param number the number whose location is shown
     */
    public void updateNumberLocation(String number) {
        // Lookups are debounced: each number of three or more characters cancels the pending
        // lookup and schedules a new one after 500 ms. Example: typing "138" and then "1380"
        // within 500 ms looks up only "1380". Shorter or null numbers clear the shown location
        // through the main handler.
        if (!mIsGeoLocationDispEnabled) {
            return;
        }
        if (number != null && number.length() >= BEGIN_QUERY_LENGTH) {
            createUpdateHandler();
            if (mUpdate != null) {
                mUpdate.removeMessages(UPDATE_NUM_LOCATION);
                Message message = mUpdate.obtainMessage();
                message.what = UPDATE_NUM_LOCATION;
                message.obj = number;
                mUpdate.sendMessageDelayed(message, DELAY_TIME);
            }
        } else {
            Message message = mHandler.obtainMessage();
            message.what = UPDATE_LOCATION_INFO;
            message.obj = EMPTY_NUMBER;
            mHandler.sendMessage(message);
        }
    }

    /**
     * assigned interface call back to be trigger to notify update happen.the call back will
     * have different case enum type that will be map to either dial pad fragment or dialer
     * fragment.
     */
    private CallBack mCallBack = null;

    /**
     * Implemented by the host; the presenter forwards dialer state, dialpad visibility and
     * digits-header events to it.
     */
    public interface CallBack {
        void onDialerStateChange(int changeType);

        void onDialerStateChange(boolean isEmpty);

        void onDigitsHeaderShow(boolean TravelModeFlag);

        void onDialPadStateChange(boolean isShowing);
    }

    /**
     * The int variant tolerates a missing callback, while the boolean, dialpad and header
     * forwarders below call it directly, so setCallBack must come before those events.
     */
    public void onDialerStateChange(int changeType) {
        if (mCallBack != null) {
            mCallBack.onDialerStateChange(changeType);
        }

    }

    public void onDialerStateChange(boolean isEmpty) {
        mCallBack.onDialerStateChange(isEmpty);
    }

    public void onDialPadStateChange(boolean isShowing) {
        mCallBack.onDialPadStateChange(isShowing);
    }

    /**
     * Model callback; it is ignored while the host reports its fragment state as invalid,
     * otherwise the view refreshes its buttons for whether a last number exists.
     */
    @Override
    public void onLastNumberDialedChanged(boolean hasLastNumber) {
        if (mFragmentStateCallBack.isFragmentStateInvalid()) {
            return;
        }
        if (mDialerView != null) {
            mDialerView.updateButtonStatesWhenLastNumberDialedChanged(hasLastNumber);
        }
    }

    /**
     * Forwards onPause to the dialer view.
     */
    public void onPause() {
        if (mDialerView != null) {
            mDialerView.onPause();
        }
    }

    /**
     * Sets up the dial buttons, queries the last outgoing call and resumes the dialer view.
     */
    public void onResume() {
        // The dial listeners are reattached on every resume; the last-outgoing-call query is
        // posted so it runs after onResume returns, and the throttle time is reset.
        TraceLogUtils.beginTrace("DialerPresenter_onResume");
        if (mDialerView == null) {
            return;
        }

        mDialerView.setOnDialButtonClickListener(mDialButton1ClickListener,
                mDialButton2ClickListener, mDialButtonSipClickListener);

        if (mHandler != null) {
            mHandler.post(() -> mDialerModel.queryLastOutgoingCall());
        }
        mDialerView.onResume();
        mLastDialTime = 0;
        TraceLogUtils.endTrace("DialerPresenter_onResume");
    }

    /**
     * Saves the presenter, view and model state.
     *
     * @param outstate the bundle to save the state into.
     */
    public void onSaveInstanceState(Bundle outstate) {
        // The presenter flag, the view state and the model state are all written into the same
        // bundle.
        if (outstate == null) {
            return;
        }
        outstate.putBoolean(PREF_DIGITS_FILLED_BY_INTENT, mDigitsFilledByIntent);

        // save the instance state to the dialer view
        if (mDialerView != null) {
            mDialerView.onSaveInstanceState(outstate);
        }

        if (mDialerModel != null) {
            mDialerModel.onSaveInstanceState(outstate);
        }
    }

    public void onStop() {
        if (mDialerView != null) {
            mDialerView.onStop();
        }
    }

    /**
     * to release all the call back and the members.
     */
    public void onDestory() {
        // Dropping the loader listener means a later long press creates a new one; the location
        // thread is quit before the view is destroyed, and the open dialogs are dismissed last.
        if (mSpeedDialerLoaderListener != null) {
            mSpeedDialerLoaderListener = null;
        }
        quitNumberLocationHdlr();

        // release the dialerView related resource
        if (mDialerView != null) {
            mDialerView.onDestroy();
        }

        HapEncryptCallUtils.dismissDialogWithResetFailType();
        dismissDialog(mSpeedDialNumberDialog);
        dismissDialog(mMobileUnavailableDialog);
    }

    public void onDigitsHeaderShow(boolean TravelModeFlag) {
        mCallBack.onDigitsHeaderShow(TravelModeFlag);
    }

    /**
     * Handles key events on the digits view.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Enter dials on slot 0 on key up and reports both its down and up events as handled. In
        // the in-car screen, key down on the digits view moves focus: left to the contacts tab, or
        // upward if that view is absent, right downward, and center dials on slot 0.
        if (view == null) {
            return false;
        }
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                dialButtonPressed(0, false, false);
            }
            return true;
        } else if (HiCarUtils.isInHiCarScreen(mContext) && view.getId() == R.id.digits
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            View v = null;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    v = mFragment.getActivity()
                            .findViewById(R.id.hicontacts_tab_contact);
                    if (v == null) {
                        v = view.focusSearch(View.FOCUS_UP);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    v = view.focusSearch(View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    dialButtonPressed(0, false, false);
                    return true;
                default:
                    break;
            }
            if (v != null) {
                v.requestFocus();
                handled = true;
            }
        } else {
            Log.debug(TAG, "onKey: do nothing");
        }
        return handled;
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Static click listener that holds a strong reference to its presenter and passes its fixed
     * slot, encrypt flag and SIP flag to dialButtonPressed.
     */
    public static class DialButtonListener implements View.OnClickListener {
        int mSlotId;
        boolean mIsFromEncryptCall;
        private DialerPresenter mPresenter;
        private boolean mIsFromSipAccount;

        public DialButtonListener(DialerPresenter presenter, int slotId,
                                  boolean isFromEncryptCall) {
            this(presenter, slotId, isFromEncryptCall, false);
        }

        public DialButtonListener(DialerPresenter presenter, int slotId,
                                  boolean isFromEncryptCall, boolean isSipAccount) {
            mPresenter = presenter;
            mSlotId = slotId;
            mIsFromEncryptCall = isFromEncryptCall;
            mIsFromSipAccount = isSipAccount;
        }

        @Override
        public void onClick(View view) {
            mPresenter.dialButtonPressed(mSlotId, mIsFromEncryptCall, mIsFromSipAccount);
        }
    }

    /**
     * Main-thread handler holding the presenter weakly, so messages still in the queue do not keep
     * it alive; a collected presenter makes every message a no-op.
     */
    public static final class DialerPresenterHandler extends Handler {

        private WeakReference<DialerPresenter> mWeakRef;

        private DialerPresenterHandler(DialerPresenter dialerPresenter) {
            mWeakRef = new WeakReference<>(dialerPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DialerPresenter dialerPresenter = mWeakRef.get();
            if (dialerPresenter == null) {
                return;
            }

            switch (msg.what) {
                case UPDATE_LOCATION_INFO:
                    // Only String results are shown; a null location from the lookup leaves the
                    // current text as it is.
                    if (msg.obj instanceof String) {
                        dialerPresenter.mDialerView.setLoaction((String) msg.obj);
                    }
                    break;
                case MSG_SHOWVOICE_DIALOG:
                    dialerPresenter.processLongclickOne();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the speed-dial contract loader with the application context and, while the presenter
     * is alive, passes each result to processDataAndDial; the cache holds copied values, so reset
     * has nothing to release.
     */
    public static class SpeedDialerLoaderListener implements
            LoaderManager.LoaderCallbacks<Cursor> {
        private final WeakReference<DialerPresenter> mDialerPresenter;

        public SpeedDialerLoaderListener(DialerPresenter dialerPresenter) {
            mDialerPresenter = new WeakReference<>(dialerPresenter);
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            Context context = AppHolder.getInstance().getContext();
            return new UnstableCursorLoader(context,
                    SpeedDialConstants.SpeedDialContract.CONTENT_URI, null, null, null, null);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
            Log.debug(TAG, "mSpeedDialLoaderListener onLoadFinished " + loader.getId());
            Optional.ofNullable(mDialerPresenter.get()).ifPresent(
                    dialerPresenter -> dialerPresenter.processDataAndDial(data));
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }

    /**
     * Handler on the location thread's looper that runs handlerNumberLocationMsg for
     * UPDATE_NUM_LOCATION, holding the presenter weakly.
     */
    public static class UpdateHandler extends Handler {
        private final WeakReference<DialerPresenter> dialerPresenterWeak;

        private UpdateHandler(@NonNull Looper looper, @NonNull DialerPresenter dialerPresenter) {
            super(looper);
            dialerPresenterWeak = new WeakReference<>(dialerPresenter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DialerPresenter dialerPresenter = dialerPresenterWeak.get();
            if (dialerPresenter == null) {
                return;
            }

            switch (msg.what) {
                case UPDATE_NUM_LOCATION:
                    dialerPresenter.handlerNumberLocationMsg(msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Inner task: the contact lookup runs on a worker thread and the result is dialed on the main
     * thread, using the outer presenter's context.
     */
    public final class SpeedDialNumberQueryTask extends
            AsyncTask<Void, Void, DialerModel.RoamingData> {

        private int mKey;

        public SpeedDialNumberQueryTask(int key) {
            mKey = key;
        }

        @Override
        public DialerModel.RoamingData doInBackground(Void... params) {
            return loadSpeedDialNumber(mKey);
        }

        @Override
        public void onPostExecute(DialerModel.RoamingData roamingData) {
            // A null result means the key has no readable contact row, so the unassigned dialog is
            // shown instead. While roaming without a SIP account, the number goes through
            // RoamingDialPadDirectlyManager; an empty return dials nothing here, and the listener
            // passed along dials any number it later receives.
            if (roamingData != null) {
                boolean networkFlag = IsPhoneNetworkRoamingUtils
                        .isPhoneNetworkRoamging(mContext);
                PhoneAccountHandle accountHandler = PhoneAccountUtils
                        .getUserSelectedOutgoingSipAccount(mContext);
                if (networkFlag && accountHandler == null) {
                    String number = RoamingDialPadDirectlyManager
                            .getRoamingDialNumber(mContext,
                                    roamingData.getNumber(),
                                    roamingData.getNormalizedNumber(),
                                    mSpeedDirectlyDataListener);
                    if (!TextUtils.isEmpty(number)) {
                        callSpeedDialNumber(number);
                    }
                } else {
                    callSpeedDialNumber(roamingData.getNumber());
                }
                CallUtil.calloutLog(TAG, "speed dial.");
            } else {
                showNoSpeedDialNumberAssignedPopUp(mKey);
            }
        }
    }

    // Dials the number resolved for roaming.
    RoamingDialPadDirectlyDataListener mSpeedDirectlyDataListener = number -> {
        // Dials the number resolved for roaming, ignoring empty results.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        callSpeedDialNumber(number);
    };
}
