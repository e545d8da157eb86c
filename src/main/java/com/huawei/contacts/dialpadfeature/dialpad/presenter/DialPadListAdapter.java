/*
 * Drives the dialpad smart-search result list. Rows from the search cursor are bound to item views
 * through a list-item view/presenter pair. In the China region, an extra yellow-page header row is
 * inserted at the index the search cursor reports, which shifts every later row down by one. Taps
 * on a row reach the click listeners built here; each reads an IntentProvider from the tapped
 * view's tag and picks a route: VoIP, a MeeTime yellow-page call, an app call, SIP, HiCall video
 * or voice, or a SIM chosen from the enabled slots, the default card and the work-profile
 * preference. The row count and the header and enterprise indexes are cached until changeCursor or
 * invalidate clears them. A flag blocks repeat primary taps until a main-looper message re-opens
 * it 500 ms later.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;


import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor.HwSearchDialerCursor;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.FreqPrimaryActionView;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.SmartSearchListItemView;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.util.DialerHighlighter;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.MeeTimeEmergencyStatus;
import com.huawei.contacts.dialpadfeature.dialpad.facade.CallLogFeature;
import com.huawei.contacts.dialpadfeature.dialpad.hap.dialer.PhoneAccountUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.IsPhoneNetworkRoamingUtils;
import com.huawei.hicontacts.roaming.RoamingDialPadDirectlyDataListener;
import com.huawei.contacts.dialpadfeature.dialpad.hap.roaming.RoamingDialPadDirectlyManager;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.HiCallUtils;
import com.huawei.contacts.dialpadfeature.dialpad.hwsearch.HwSearchCursor;
import com.huawei.contacts.dialpadfeature.dialpad.model.SmartSearchListItemModel;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.contacts.dialpadfeature.dialpad.util.CaasUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.CallTypeHelper;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.IntentProvider;
import com.huawei.contacts.dialpadfeature.dialpad.util.MultiUsersUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneCallDetailsHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.PhoneNumberHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.dialpadfeature.dialpad.welink.DialerManager;
import com.huawei.contacts.standardlib.PhoneNumberFormatter;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.hicall.YellowPageMeetimeUtil;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.HelpUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.meetime.permission.MeetimePermissionManager;
import com.huawei.meetime.vendor.api.telephony.MsimSmsManagerApi;
import com.huawei.meetime.vendor.resource.Resource;
import com.huawei.simstate.SimFactoryManager;
import com.huawei.simstate.SimStateConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * dialpad list adapter
 */
public class DialPadListAdapter extends ResourceCursorAdapter implements AbsListView.OnScrollListener {
    /**
     * URI scheme used to rebuild the intent data after a roaming number conversion in
     * startTelephoneActivity.
     */
    private static final String URI_TEL_PATTERN = "tel";

    private static final int INVALID_INT = -1;

    /**
     * Maximum size of font,over this criteria may affect display effect.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;

    /**
     * View types reported to ListView, so recycled header views are never handed to item binding
     * and the other way round.
     */
    private static final int LIST_TYPE_ITEM = 0;
    private static final int LIST_TYPE_SEPARATOR = 1;
    /**
     * Equals 2, one slot each for items and the yellow-page separator; getItemViewType must only
     * return values below this.
     */
    private static final int LIST_TYPE_MAX_COUNT = LIST_TYPE_SEPARATOR + 1;
    /**
     * Header title size in dip; bindHeaderView multiplies it by DEFAULT_MAXIMUM_FONT only when the
     * system font scale exceeds that cap.
     */
    private static final float YELLOW_PAGE_TITLE_FONT_SIZE = 14f;
    private static final float YELLOW_PAGE_BTN_FONT_SIZE = 12f;
    private static final float YELLOW_PAGE_BODY_FONT_SIZE = 12f;

    /**
     * Constant value for Handler Message to Delay DialOut
     */
    private static final int MSG_DIAL_OUT_DELAY = 0x102;

    /**
     * Milliseconds the primary action stays locked after a tap before the handler re-enables
     * dialing.
     */
    private static final long CAN_DIAL_OUT_DELAY = 500;
    private static final String TAG = "DialPadListAdapter";
    private static final long INVALID_LONG = -1L;
    private static final int MEETIME_EMERGENCY_NO_LOCATION_PERMISSION_RESULT_CODE = 8;
    /**
     * Read once at class load from the product region property, compared to CN ignoring case;
     * getView only splices the header row when this is true.
     */
    private static final boolean IS_CHINA_AREA = "CN".equalsIgnoreCase(
            SystemPropertiesF.get("ro.product.locale.region", ""));

    private static final int DOUBLE = 2;
    /**
     * Gate for the primary action: cleared on each accepted tap and set again by
     * DialpadListAdapterHandler, so taps inside the delay window are dropped.
     */
    private boolean mIsDialOut = true;
    /**
     * Set by setDivider just before binding and read by bindView, so it always describes the row
     * currently being bound.
     */
    private boolean isUpDivider;
    /**
     * Current dialpad query, passed to the item presenter for match highlighting.
     */
    private String mQueryString;
    private SmartSearchScrollListener mSmartSearchScrollListener;
    /**
     * Passed through to item binding so the presenter can vary what it renders while the list is
     * moving.
     */
    private boolean isScrolling;

    /**
     * dialPad helper
     */
    private final DialpadFragmentHelper dialpadFragmentHelper;

    /**
     * phone call helper
     */
    private final PhoneCallDetailsHelper mPhoneCallDetailsHelper;

    /**
     * Runs on the activity's main looper; it only handles MSG_DIAL_OUT_DELAY.
     */
    private Handler mHandler;
    /**
     * Selection used for split-screen row highlighting; -1, null, null and 0 together mean nothing
     * is selected, as restored by clearSearchSelectedState.
     */
    private long mSelectCallLogId = -1;
    private Uri mSelectContactUri = null;
    private String mNewContactNumber = null;
    private int mSelectHashCode = 0;

    /**
     * the activity context
     */
    private FragmentActivity mActivity;

    /**
     * Used only for its width during binding; a missing list gives -1 to the presenter.
     */
    private final ListView mListView;

    /**
     * the dialer highlighter
     */
    private DialerHighlighter mDialerHighlighter;

    /**
     * The mCallBack Activity entity
     */
    private SmartSearchPresenter.SmartSearchPresenterCallBack mCallBack;

    // Espace Hicall start--> catch the action to hicall
    private final ISmartSearchListItemView mSmartSearchListItemView;
    /**
     * Holds the model and view set up in the constructor and turns each cursor row into displayed
     * item state.
     */
    private final ISmartSearchListItemPresenter mSmartSearchListItemPresenter;
    /**
     * Video HiCall button: acts only when the tag's intent carries extra_is_hicall set to true; it
     * asks the host to clear digits on stop, then starts a bidirectional video call.
     */
    private final View.OnClickListener mHiCallActionListener = view -> {
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider == null) {
            return;
        }
        Intent intent = intentProvider.getIntent(mActivity);
        if (null != intent) {
            boolean isFromHiCall = IntentHelper.getBooleanExtra(intent, "extra_is_hicall", false);
            if (isFromHiCall) {
                if (mCallBack != null) {
                    mCallBack.resetClearDigitsOnStop(true);
                }
                startVideoHiCall(intent);
            }
        }
    };

    /**
     * Receives the converted roaming number chosen in the dialog opened by handleBothSimEnabled
     * and fills the dialpad with it, the same steps that method takes when no dialog is needed.
     */
    private RoamingDialPadDirectlyDataListener mDialPadDirectlyDataListener
            = s -> {
                if (mCallBack != null) {
                    mCallBack.resetRecommendedCard(s);
                    mCallBack.resetEditTextDisplay(s, 0);
                    mCallBack.resetClearDigitsOnStop(false);
                    mCallBack.resetDigitsVisibility(true,
                            false);
                }
            };

    /**
     * Voice HiCall button: same gate as the video listener, but starts the call without a video
     * state extra.
     */
    private final View.OnClickListener mHiCallVoiceActionListener = view -> {
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider == null) {
            return;
        }
        Intent intent = intentProvider.getIntent(mActivity);
        if (intent != null) {
            boolean isFromHiCall = IntentHelper.getBooleanExtra(intent, "extra_is_hicall", false);
            if (isFromHiCall) {
                if (mCallBack != null) {
                    mCallBack.resetClearDigitsOnStop(true);
                }
                startVoiceHiCall(intent);
            }
        }
    };
    // Espace Hicall end

    private IntentProvider getIntentProviderFromViewTag(View view) {
        // Each action view carries its IntentProvider as its plain tag; any other tag, including
        // none, yields null so the listeners do nothing.
        Object tagObject = view.getTag();
        if (tagObject instanceof IntentProvider) {
            return (IntentProvider) tagObject;
        }
        return null;
    }

    /**
     * Primary row tap. After the tag and dial-out gates it reports the tap and tries routes in
     * order: VoIP number, MeeTime yellow page, app-call feature, user-selected SIP account, and
     * finally the SIM path; the first match returns.
     */
    private final View.OnClickListener mPrimaryActionListener = view -> {
        IntentProvider intentProvider = null;
        if (view.getTag() instanceof IntentProvider) {
            intentProvider = (IntentProvider) view.getTag();
        }
        if (intentProvider == null) {
            return;
        }
        intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider == null) {
            return;
        }
        // A tap arriving within CAN_DIAL_OUT_DELAY of the previous accepted tap stops here.
        if (!mIsDialOut) {
            return;
        }
        mIsDialOut = false;
        // delay some time,prevent quick click dialing out;
        if (mHandler != null) {
            // Re-enables dialing later; handleMessage sets mIsDialOut back to true.
            mHandler.sendEmptyMessageDelayed(MSG_DIAL_OUT_DELAY, CAN_DIAL_OUT_DELAY);
        }
        // The intent is built before the usage report so the yellow-page flag can pick which
        // counter is reported.
        Intent intent = intentProvider.getIntent(mActivity);
        if (intent != null && IntentHelper.getBooleanExtra(intent,
                "EXTRA_IS_YELLOWPAGE_URI", false)) {
            DialPadUsageReport.report(mActivity.getResources().getInteger(R.integer.
                    ID_DIALPAD_PRESS_SEARCH_YELLOWPAGE_RESULT),
                    mActivity);
        } else {
            DialPadUsageReport.report(mActivity.getResources().getInteger(R.integer.
                    ID_DIALPAD_PRESS_SEARCH_CONTACTS_RESULT),
                    mActivity);
        }
        if (intent != null) {
            // VoIP numbers are handed to CaasUtils with the fragment manager, and none of the
            // later routes run.
            String phoneNumber = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
            if (CaasUtils.isVoipNumber(phoneNumber)) {
                FragmentManager supportFragmentManager = null;
                if (mActivity != null) {
                    supportFragmentManager = mActivity.getSupportFragmentManager();
                }
                CaasUtils.callVoipNumber(mActivity, phoneNumber, supportFragmentManager);
                return;
            }
            // A result type of 1 marks a yellow-page entry; together with the device type and
            // number it decides whether the MeeTime emergency path applies.
            boolean isYellowPage = (IntentHelper.getIntExtra(intent,
                    "EXTRA_SEARCH_RESULT_TYPE", 0)
                    == 1);
            int deviceType = IntentHelper.getIntExtra(intent,
                    "EXTRA_DEVICE_TYPE", 0);

            if (YellowPageMeetimeUtil.isYellowPageMeetime(isYellowPage, deviceType, phoneNumber)) {
                checkLocationPermission(phoneNumber, deviceType, intent);
                return;
            }

            // app call features are dialed as voip call directly
            int feature = IntentHelper.getIntExtra(intent, "EXTRA_FEATURE", 0);
            // Numbers tagged with an app-call feature are dialed as VoIP calls without choosing a
            // SIM.
            if (DialerManager.isFeaturesHwAppCall(feature)) {
                DialerManager.getDialer().dialVoIpCall(mActivity, phoneNumber, null);
                return;
            }

            // with sipAccount exist, will make sip call(sip service) by default
            PhoneAccountHandle sipAccount = PhoneAccountUtils.
                    getUserSelectedOutgoingSipAccount(mActivity);
            // When the user has picked a SIP account for outgoing calls, the call goes through it
            // instead of a SIM.
            if (sipAccount != null) {
                CallUtil.makeSipCall(mActivity, intent, sipAccount);
                return;
            }
        }
        // Reached for a tap with no usable intent as well; the SIM helpers then skip dialing and
        // only the counters and digit-reset request still run.
        handleSimViewClickAction(intent);
        if (mCallBack != null) {
            mCallBack.resetClearDigitsOnStop(true);
            Log.info(TAG, "reset Clear Digits OnStop when Hang up after call");
        }
        CallUtil.calloutLog(TAG, "dialpad search list.");

    };

    /**
     * Chooses how a MeeTime yellow-page number is dialed from the current emergency status: with
     * location off, it only asks for fine location and places no call; when emergency calling is
     * unsupported or the status query failed, it falls back to a SIM call; otherwise it starts a
     * MeeTime call.
     */
    private void checkLocationPermission(String phoneNumber, int deviceType, Intent intent) {
        MeeTimeEmergencyStatus status =
                EmergencyCallGeoCodeHelper.getInstance().getMeeTimeEmergencyStatus();
        //Status when location permission is disabled.
        if (status == MeeTimeEmergencyStatus.LOCATION_DISABLE) {
            // Both callbacks are empty, so granting permission does not place the call; the user
            // has to tap again.
            MeetimePermissionManager.requestPermissions(mActivity, new CheckPermissionCallback() {
                @Override
                public void onGranted() {
                    // Do Nothing
                }

                @Override
                public void onDenied(List<String> permissions) {
                    // Do Nothing
                }
            }, PermissionContactsUtil.LOCATION_FINE_PERMISSIONS);
        } else if (status == MeeTimeEmergencyStatus.EMERGENCY_NO_SUPPORT
                || status == MeeTimeEmergencyStatus.GET_EMERGENCY_STATUS_FAIL) {
            // Do Traditional Sim for Emergency Number
            handleSimViewClickAction(intent);
        } else {
            //Normal Yellowpage Meetime Call
            startHiCall(phoneNumber, deviceType);
        }
    }

    /**
     * Wraps the single formatted number in a one-element list, attaches the current geo code and
     * an empty outgoing number, then starts the call and reports the geo code.
     */
    private void startHiCall(String phoneNumber, int deviceType) {
        List<String> numList = new ArrayList<>();
        numList.add(YellowPageMeetimeUtil.formatNumber(phoneNumber));
        List<String> formatNumber = CallUtil.formatTrimNum(numList);

        HiCallUtils.DeviceParam deviceParam = new HiCallUtils.DeviceParam(formatNumber, new
                ArrayList<>(), deviceType, true);
        deviceParam.setGeoCode(EmergencyCallGeoCodeHelper.getInstance().getGeoCode());
        deviceParam.setOutgoingNum("");

        // Stops when the HiCar check fails; that check may already have shown a toast.
        if (!checkStartHiCallForHiCar(mActivity)) {
            return;
        }
        mInCallToastForHiCar = null;
        // -1L is passed as the id argument, so no call-log entry is tied to this call.
        HiCallUtils.Companion.startHiCall(mActivity, -1L, deviceParam, mActivity.getSupportFragmentManager());
        DialPadUsageReport.reportMeetimeEmergency(mActivity, deviceParam.getGeoCode());
    }

    /**
     * Returns false for a null context, or when the HiCar screen is showing while a call is
     * active; in that case it also shows a toast. Callers clear mInCallToastForHiCar after a true
     * result.
     */
    private boolean checkStartHiCallForHiCar(Context context) {
        //start hicall when not in call
        if (context == null) {
            return false;
        }
        boolean flag = (HiCarUtils.isInHiCarScreen(context) && HiCarUtils.isInCall(context));
        if (flag) {
            // The previous toast, if any, is passed in so showNewToast can reuse or replace it;
            // the result is kept for the next attempt.
            mInCallToastForHiCar = HiCarUtils.showNewToast(context,
                    Optional.ofNullable(mInCallToastForHiCar), R.string.hicar_unable_start_call_message,
                    Toast.LENGTH_LONG).orElse(null);
            return false;
        }
        return true;
    }

    /**
     * Works out which SIM slot to dial from. A default card is only looked up when both slots are
     * enabled, and a work-profile SIM preference can then override the enabled flags. Dual-SIM
     * devices go to handleDualSimPrimaryViewClickAction; others use the slot of the default
     * subscription. Each dial is reported with its slot.
     */
    private void handleSimViewClickAction(Intent intent) {
        boolean isSimOneEnabled = CommonUtilMethods.getFirstSimEnabled(mActivity);
        boolean isSimTwoEnabled = CommonUtilMethods.getSecondSimEnabled(mActivity);
        int subId = -1;
        if ((isSimOneEnabled && isSimTwoEnabled)) {
            subId = SimFactoryManager.getDefaultSimcard(mActivity);
        }
        // The work-profile preference applies only when no default card was found; a preference
        // naming neither slot is logged and leaves the flags unchanged.
        if (MultiUsersUtils.isAFWEnable(mActivity.getApplicationContext())
                && subId == -1) {
            int afwSimCardPreference = MultiUsersUtils.getAFWSimPreference(mActivity.
                    getApplicationContext());
            if (afwSimCardPreference == SimStateConstants.FIRST_SIM_SLOT) {
                isSimOneEnabled = true;
                isSimTwoEnabled = false;
            } else if (afwSimCardPreference == SimStateConstants.SECOND_SIM_SLOT) {
                isSimOneEnabled = false;
                isSimTwoEnabled = true;
            } else {
                Log.error(TAG, "AFW card bind result is wrong");
            }
        }
        if (SimFactoryManager.isDualSim()) {
            handleDualSimPrimaryViewClickAction(intent, isSimOneEnabled, isSimTwoEnabled);
        } else {
            // Single-SIM device: converts the default subscription to its slot id before dialing.
            int phoneId = SimFactoryManager
                    .getSlotidBasedOnSubscription(
                            SimFactoryManager.getDefaultSubscription(mActivity));
            postNumberOnScreenOrTelephone(intent, phoneId);

            DialPadUsageReport.sendReport(mActivity.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    phoneId,
                    mActivity);
        }
    }

    /**
     * Dials from whichever slot is enabled; with both enabled the default card decides, in
     * handleBothSimEnabled.
     */
    private void handleDualSimPrimaryViewClickAction(Intent intent,
                                                     boolean isSimOneEnabled,
                                                     boolean isSimTwoEnabled) {
        if (isSimOneEnabled && isSimTwoEnabled) {
            handleBothSimEnabled(intent);
        } else if (isSimOneEnabled) {
            postNumberOnScreenOrTelephone(intent, SimStateConstants.FIRST_SIM_SLOT);
            DialPadUsageReport.sendReport(mActivity.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    SimStateConstants.FIRST_SIM_SLOT, mActivity);
            Log.info(TAG, "View.OnClickListener the subid is "
                    + "SimStateConstants.FIRST_SIM_SLOT");
        } else if (isSimTwoEnabled) {
            postNumberOnScreenOrTelephone(intent, SimStateConstants.SECOND_SIM_SLOT);
            DialPadUsageReport.sendReport(mActivity.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    SimStateConstants.SECOND_SIM_SLOT, mActivity);
            Log.info(TAG, "View.OnClickListener the subid is "
                    + "SimStateConstants.SECOND_SIM_SLOT");
        } else {
            // With neither slot enabled it still tries the first slot, so a call attempt is always
            // made.
            postNumberOnScreenOrTelephone(intent, SimStateConstants.FIRST_SIM_SLOT);
            DialPadUsageReport.sendReport(mActivity.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    SimStateConstants.FIRST_SIM_SLOT, mActivity);
            Log.info(TAG, "View.OnClickListener the subid is "
                    + "SimStateConstants.FIRST_SIM_SLOT");
        }
    }

    /**
     * With a default card set, dials from it. Without one, it places no call and instead fills the
     * dialpad with the number, so the user can pick a SIM from the dialpad.
     */
    private void handleBothSimEnabled(Intent intent) {
        int subId = SimFactoryManager.getDefaultSimcard(mActivity);
        if (subId != -1) {
            postNumberOnScreenOrTelephone(intent, subId);

            DialPadUsageReport.sendReport(mActivity.getResources()
                            .getInteger(R.integer.ID_DIAL_USE_SIM),
                    mActivity.getResources().getString(R.string.KEY_DIAL_USE_SIM),
                    subId, mActivity);
            Log.info(TAG, "View.OnClickListener the subid is :" + subId);
        } else {
            // A missing intent leaves no number to fill in, so nothing happens.
            if (intent == null) {
                return;
            }
            DialPadUsageReport.report(mActivity.getResources().
                            getInteger(R.integer.ID_CLICK_CALLLOG_MULTISIM),
                    mActivity);

            String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
            boolean isPhoneNetworkRoamging =
                    IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mActivity);
            // While roaming the number may be converted. An empty result means a dialog is now
            // showing, and mDialPadDirectlyDataListener fills the dialpad once the user chooses.
            if (isPhoneNetworkRoamging) {
                number = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity,
                        number, intent, isPhoneNetworkRoamging,
                        true /* isShowDialog */
                        , mDialPadDirectlyDataListener);
                if (TextUtils.isEmpty(number)) {
                    return;
                }
            }
            // Shows the formatted number in the edit field with offset 0, keeps the digits on stop
            // and makes the digits visible, so the user continues from the dialpad.
            if (mCallBack != null) {
                mCallBack.resetRecommendedCard(number);
                mCallBack.resetEditTextDisplay(PhoneNumberFormatter.formatNumber(mActivity, number),
                        0);
                mCallBack.resetClearDigitsOnStop(false);
                mCallBack.resetDigitsVisibility(true, false);
            }
        }
    }

    /**
     * the secondary action listener
     */
    private final View.OnClickListener mSecondaryActionListener = view -> {
        // Secondary (details) button. Enterprise contacts open in QuickContact. Other rows are
        // marked as coming from the dialpad, record their selection for split-screen highlighting,
        // then open details as a split activity, a call-log fragment jump or a plain activity.
        IntentProvider intentProvider = getIntentProviderFromViewTag(view);
        if (intentProvider == null) {
            return;
        }

        Intent intent = intentProvider.getIntent(mActivity);
        if (intent == null) {
            return;
        }

        // An empty Rect is used as the anchor for the large QuickContact window.
        if (IntentHelper.getBooleanExtra(intent, "is_enterprise_contact", false)) {
            ContactsContract.QuickContact.showQuickContact(mActivity, new Rect(),
                    intent.getData(), ContactsContract.QuickContact.MODE_LARGE, null);
        } else {
            intent.putExtra("intent_key_is_from_contacts_dialpad",
                    true);
            // The selection is stored both here, for bindView highlighting, and in the presenter
            // callback.
            if (DisplayShareUtils.isNeedSplitScreen(mActivity)) {
                mSelectCallLogId = IntentHelper.getLongExtra(intent,
                        "EXTRA_ID_SELECTED", -1);
                mSelectContactUri = intent.getData();
                mSelectHashCode = IntentHelper.getIntExtra(intent,
                        "contact_select_hashcode", 0);
                if (mCallBack != null) {
                    mCallBack.resetSelectCallLogAttributes(mSelectCallLogId,
                            mSelectContactUri, mSelectHashCode);
                }
            }
            // Split-people host: masks the dialpad and saves its state before leaving, so it can
            // be restored when the result comes back.
            if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)
                    && mActivity instanceof SplitPeopleActivity) {
                ((SplitPeopleActivity) mActivity).setNeedMaskDialpad(true);
                if (mActivity instanceof SplitPeopleActivity) {
                    ((SplitPeopleActivity) mActivity).saveInstanceValues();
                }
                // In landscape the target class is loaded by name; if it cannot be found the
                // intent keeps its original target and only the error is logged. The bottom
                // navigation height is still passed along.
                if (CommonNotchMethods.isInLandscape(mActivity)) {
                    try {
                        Class activity = Class.forName(
                                "com.android.contacts.activities.ContactDetailActivity$TranslucentActivity");
                        intent.setClass(mActivity, activity);
                    } catch (java.lang.ClassNotFoundException e) {
                        Log.error(TAG, "Failed to get ContactDetailActivity.TranslucentActivity "
                                + "class.");
                    }
                    intent.putExtra("extra_bottom_nav_view_height",
                            ((SplitPeopleActivity) mActivity).getHwBottomNavigationViewHeight());
                }
                // Request code 3002 identifies this result to the host activity.
                ActivityStartHelper.startActivityForResultInner(
                        mActivity, intent, 3002);
            } else if (DisplayShareUtils.isNeedSplitScreen(mActivity)) {
                // Without a split-people host, details open in the call-log fragment when one is
                // added; notifyDataSetChanged then redraws the new selection highlight.
                getCallLogFeature().ifPresent(service ->
                        service.jumpToContactInFragment(intent, true));
                notifyDataSetChanged();
            } else {
                ActivityStartHelper.startActivityWithToast(mActivity, intent);
            }
            DialPadUsageReport.report(mActivity.getResources().
                    getInteger(R.integer.ID_CALLLOG_PRESS_DETAILS),
                    mActivity);
        }

    };

    /**
     * In the HiCar screen the secondary button is hidden and both HiCall icons are resized to the
     * same square size.
     */
    private void setViewsForHiCar(SmartSearchListItemView.AllContactListItemViews views) {
        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            views.getSecondaryActionView().setVisibility(View.GONE);
            // Resize the hicall icons in hicar.
            int iconSize = mActivity.getResources().getDimensionPixelSize(R.dimen.
                    hicar_dialpad_hicall_icon_size);
            View hiCallIcon = views.getHiCallIcon();
            ViewGroup.LayoutParams hiCallIconLayoutParams = hiCallIcon.getLayoutParams();
            hiCallIconLayoutParams.width = iconSize;
            hiCallIconLayoutParams.height = iconSize;
            hiCallIcon.setLayoutParams(hiCallIconLayoutParams);
            View hiCallVoiceIcon = views.getHiCallVoiceIcon();
            ViewGroup.LayoutParams hiCallVoiceIconLayoutParams = hiCallVoiceIcon.getLayoutParams();
            hiCallVoiceIconLayoutParams.width = iconSize;
            hiCallVoiceIconLayoutParams.height = iconSize;
            hiCallVoiceIcon.setLayoutParams(hiCallVoiceIconLayoutParams);
        }
    }

    /**
     * Last toast shown for a blocked call on HiCar, kept so the next toast can replace it instead
     * of stacking.
     */
    private Toast mInCallToastForHiCar = null;

    /**
     * Blocks the SIM call and shows a toast when the HiCar screen is up during a HiCall; otherwise
     * clears the stored toast and dials.
     */
    private void postNumberOnScreenOrTelephone(Intent intent, int phoneId) {
        if (intent == null) {
            return;
        }
        if (HiCarUtils.isInHiCarScreen(mActivity) && HiCarUtils.isInHiCall(mActivity)) {
            mInCallToastForHiCar = HiCarUtils.showNewToast(mActivity,
                    Optional.ofNullable(mInCallToastForHiCar),
                    R.string.hicar_unable_start_call_message, Toast.LENGTH_LONG).orElse(null);
            return;
        }
        mInCallToastForHiCar = null;
        startTelephoneActivity(intent, phoneId);
    }

    /**
     * start telephone for huawei
     *
     * @param intent the new intent when select item
     * @param phoneId phone index
     */
    private void startTelephoneActivity(Intent intent, int phoneId) {

        // Dials from the given slot. While roaming it may first rewrite the number; it then tags
        // the intent with the SIM and a PSTN phone account before starting the activity.
        if (intent == null || mActivity == null) {
            Log.debug(TAG, "the parameter is null!");
            return;
        }
        // Unlike handleBothSimEnabled, no dialog is shown here, so an empty converted number just
        // ends the attempt.
        boolean isPhoneNetworkRoam = IsPhoneNetworkRoamingUtils.isPhoneNetworkRoamging(mActivity);
        // Open roaming phone prompt function
        if (isPhoneNetworkRoam) {
            String number = PhoneNumberUtils.getNumberFromIntent(intent, mActivity);
            number = RoamingDialPadDirectlyManager.getDialpadRoamingNumber(mActivity, number,
                    intent, isPhoneNetworkRoam,
                    false /* isShowDialog */,
                    null);
            if (TextUtils.isEmpty(number)) {
                return;
            }
            // The tel URI is rebuilt from the converted number, replacing whatever data the intent
            // carried.
            String prefix = number == null ? "" : number;
            intent.setData(Uri.fromParts(URI_TEL_PATTERN, prefix, null));
            HelpUtils.addIntentSafePrintFlag(intent);
        }
        try {
            // If the vendor API does not set the SIM id, or throws, the subscription id for the
            // slot is put under the subscription key instead.
            if (!MsimSmsManagerApi.create().setSimIdToItentOnDialerCatchException(intent,
                    phoneId)) {
                intent.putExtra(SimStateConstants.SUBSCRIPTION_KEY,
                        SimFactoryManager.getSubscriptionIdBasedOnSlot(mActivity, phoneId));
            }
        } catch (Exception exception) {
            Log.error(TAG, "Exception in MsimSmsManagerApi.create()"
                    + ".setSimIdToIntent in startTelephoneActivity.");
            intent.putExtra(SimStateConstants.SUBSCRIPTION_KEY,
                    SimFactoryManager.getSubscriptionIdBasedOnSlot(mActivity, phoneId));
        }
        // The phone account extra is only added when a handle could be built for this slot.
        PhoneAccountHandle account = CallUtil.makePstnPhoneAccountHandleWithPrefix(mActivity, false,
                phoneId);
        if (account != null) {
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", account);
        }
        ActivityStartHelper.startActivityWithToast(mActivity, intent);
        CallUtil.calloutLog(TAG, "dialpad search list.");
    }

    /**
     * get dialer highlighter
     *
     * @return the data of dialer highlighter
     */
    private DialerHighlighter getDialerHighlighter() {
        // Built on first use; the constructor calls this, so bindView sees a non-null highlighter.
        if (mDialerHighlighter == null) {
            mDialerHighlighter = new DialerHighlighter(mActivity);
        }
        return mDialerHighlighter;
    }

    /**
     * Binds a row: hands the view to the item view, applies the divider flag that setDivider set
     * for this position, builds data from the cursor's current row, then applies display and
     * split-screen selection background.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        mSmartSearchListItemView.setSmartSearchNormalItemView(view, mActivity);
        mSmartSearchListItemPresenter.controlDividersDisplay(isUpDivider);
        mSmartSearchListItemPresenter.createSmartSearchDataByCursor(cursor, mActivity);
        // Enterprise status is judged by the cursor position, not the list position, since the
        // header row is not in the cursor.
        boolean isEnterprise = cursor != null ? isEnterpriseContact(cursor.getPosition()) : false;
        mSmartSearchListItemPresenter.controlListItemDisplayByData(mListView != null
                        ? mListView.getWidth() : -1, mActivity, isEnterprise,
                mPhoneCallDetailsHelper, mDialerHighlighter,
                isScrolling, mQueryString);
        mSmartSearchListItemPresenter.setViewLandBackgroundWhenNeedSplitScreen(
                mActivity, mSelectCallLogId, mSelectContactUri, mNewContactNumber, mSelectHashCode);
    }

    /**
     * Cached list size: the cursor count plus one when a yellow-page header is shown; valid only
     * while isCacheValid is true.
     */
    private int mCount = 0;
    private boolean isCacheValid = false;
    /**
     * Integer.MAX_VALUE marks "no yellow-page section" and "no enterprise section" respectively.
     */
    private int mPredefinedIndex = Integer.MAX_VALUE;
    private int mEnterpriseIndex = Integer.MAX_VALUE;
    /**
     * Number of enterprise rows starting at mEnterpriseIndex; 0 disables the enterprise check.
     */
    private int mEnterItemCount = 0;

    /**
     * ensure cache valid
     */
    private void ensureCacheValid() {
        // Recomputes count and section indexes once per cursor. A null cursor gives 0 and leaves
        // the cache invalid, so the next call retries.
        if (isCacheValid) {
            return;
        }
        Cursor cursor = getCursor();
        if (cursor == null) {
            mCount = 0;
            return;
        }

        mCount = cursor.getCount();

        // Only the search-aware cursor reports where yellow-page and enterprise rows start; for
        // any other cursor the indexes keep their current values.
        if (QueryUtil.isProviderSupportHwSeniorSearch()
                && cursor instanceof HwSearchCursor.HwSearchDialerCursor) {
            HwSearchCursor.HwSearchDialerCursor hwSearchDialerCursor = (HwSearchCursor.HwSearchDialerCursor) cursor;
            mPredefinedIndex = hwSearchDialerCursor.getYellowPageFirstPosition();
            mEnterpriseIndex = hwSearchDialerCursor.getEnterpriseFirstPosition();
            mEnterItemCount = hwSearchDialerCursor.getEnterpriseItemCount();
        }

        // A real yellow-page index adds a header row unless the custom-product feature is on.
        // Example: 10 cursor rows with yellow pages from index 3 give mCount 11.
        if (mPredefinedIndex < Integer.MAX_VALUE && !EmuiFeatureManager.isProductCustFeatureEnable()) {

            // add for OM product isn't support yellow page.
            mCount += 1;
        }

        isCacheValid = true;
    }

    /**
     * Invalidating after every cursor swap forces the next getCount or getView to recompute count
     * and indexes from the new cursor.
     */
    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
        invalidate();
    }

    /**
     * Resets selection to the same defaults as the field initializers, tells the presenter and
     * DialPadListHelper, and redraws so no row stays highlighted.
     */
    public void clearSearchSelectedState() {
        mSelectCallLogId = -1;
        mSelectContactUri = null;
        mNewContactNumber = null;
        mSelectHashCode = 0;
        if (mCallBack != null) {
            mCallBack.resetSelectCallLogAttributes(mSelectCallLogId,
                    mSelectContactUri, mSelectHashCode);
        }
        DialPadListHelper.setSelectedItemInfo(null);
        notifyDataSetChanged();
    }

    /**
     * Returns the call-log feature only when the activity is valid and the feature is a Fragment
     * that is added to a valid activity; otherwise empty.
     */
    public Optional<CallLogFeature> getCallLogFeature() {
        if (!ActivityHelper.isActivityValid(mActivity)) {
            return Optional.empty();
        }

        // The call log feature must be an added fragment
        CallLogFeature feature = CallLogFeature.Companion.getOptionalCallLogFeatureService(mActivity).orElse(null);
        if (!(feature instanceof Fragment)) {
            return Optional.empty();
        }

        Fragment fragment = (Fragment) feature;
        if (!fragment.isAdded() || !ActivityHelper.isActivityValid(fragment.getActivity())) {
            return Optional.empty();
        }

        return Optional.ofNullable(feature);
    }

    /**
     * new header view
     *
     * @return header view
     */
    private View newHeaderView(Context context, ViewGroup parent) {
        // Inflated without attaching; the ListView adds it itself.
        return LayoutInflater.from(context).
                inflate(R.layout.directory_header, parent, false);
    }

    /**
     * Reuses the recycled header view if given; view-type separation ensures it is a header
     * layout.
     */
    private View getHeaderView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newHeaderView(mActivity, parent);
        }
        bindHeaderView(convertView);
        return convertView;
    }

    /**
     * Applies the HiCar sub-header pixel size to both the label and the display name text.
     */
    private void resetHeaderViewTextSizeForHiCar(View view) {
        float textSize = mActivity.getResources().
                getDimension(R.dimen.hicar_dialpad_contact_list_sub_header_text_size);
        ((TextView) view.findViewById(R.id.label)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
        ((TextView) view.findViewById(R.id.display_name)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
    }

    /**
     * bind header view
     *
     * @param header the header view
     */
    private void bindHeaderView(View header) {
        // Sets the label's start margin from the theme, the upper-cased yellow-page title and a
        // capped text size; if the label's layout params carry no margins, nothing is changed,
        // including the HiCar sizes.
        if (mActivity == null) {
            return;
        }

        TextView headerTextView = header.findViewById(R.id.label);
        ViewGroup.LayoutParams layoutParams = headerTextView.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams = null;

        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        }

        if (marginLayoutParams != null) {
            marginLayoutParams.setMarginStart(ThemeUtils.getDimensionPixelOffset(
                    mActivity.getResources(), mActivity.getTheme(),
                    Resource.Attr.MAX_PADDING_START));
            headerTextView.setLayoutParams(marginLayoutParams);

            // Modify the display mode of yellowpage header.
            headerTextView.setText(CommonUtilMethods.upPercase(mActivity
                    .getResources()
                    .getString(R.string.contact_yellowpage_title)));
            // Example: with font scale 2.0, above 1.45, the title is fixed at 14 × 1.45 = 20.3 dip
            // instead of scaling further.
            if (DensityUtils.getFontSizeScale() > DEFAULT_MAXIMUM_FONT) {
                headerTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        YELLOW_PAGE_TITLE_FONT_SIZE * DEFAULT_MAXIMUM_FONT);
            }
        } else {
            return;
        }

        if (HiCarUtils.isInHiCarScreen(mActivity)) {
            resetHeaderViewTextSizeForHiCar(header);
        }
    }

    /**
     * new all contact list item view
     *
     * @return all contact list item view
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The row layout comes from the fragment helper, not from the layout passed to the super
        // constructor; all four listeners are attached through the view holder kept in the tag.
        View view =  dialpadFragmentHelper.getNewView();
        SmartSearchListItemView.AllContactListItemViews views =
                SmartSearchListItemView.AllContactListItemViews.
                        getViewHolderInstance(view, new HiCallUtils.SearchItemListenerParam(
                                mPrimaryActionListener,
                                mSecondaryActionListener,
                                mHiCallActionListener,
                                mHiCallVoiceActionListener));

        // HiCar sizing is done once per inflated view, since recycled views keep it.
        setViewsForHiCar(views);
        view.setTag(views);
        return view;
    }

    /**
     * Includes the header row, so the count can exceed the cursor count by one.
     */
    @Override
    public int getCount() {
        ensureCacheValid();
        return mCount;
    }

    /**
     * The header row cannot be tapped or selected.
     */
    @Override
    public boolean isEnabled(int position) {
        if (position == mPredefinedIndex) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }

    /**
     * Not used; scrolling is tracked only through state changes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Forwards scroll state changes to the search view listener, if one is set.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mSmartSearchScrollListener != null) {
            mSmartSearchScrollListener.onScrollStateChangedSearchView(view, scrollState);
        }
    }

    /**
     * China region: maps list positions to cursor positions around the header and binds by hand.
     * Elsewhere the cursor is used directly through CursorAdapter.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (IS_CHINA_AREA) {
            ensureCacheValid();
            View view;
            if (position == mPredefinedIndex) {
                // header
                view = getHeaderView(convertView, parent);
                View headerDivider = view
                        .findViewById(R.id.header_divider_top);
                // The divider above the header is hidden when the header is the first row.
                headerDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mSmartSearchListItemView.setSmartSearchHeaderItemView(view);
                mSmartSearchListItemView.setSmartSearchHeaderDividerVisibility(View.GONE);
            } else {
                // item
                setDivider(false, position);
                // Rows after the header shift back by one. Example: header at 3; position 2 reads
                // row 2, position 4 reads row 3, position 10 reads row 9.
                int offset = (position < mPredefinedIndex ? 0 : 1);
                int cursorPosition = position - offset;
                if (cursorPosition == 0) {
                    PLog.debug(0, "DialpadFragment getView begin");
                }
                // Move cursor to the position to get item.
                if (!getCursor().isClosed()) {
                    // A failed move returns a blank placeholder view instead of binding stale
                    // data.
                    if (!getCursor().moveToPosition(cursorPosition)) {
                        Log.info(TAG, "Couldn't move cursor to position "
                                + cursorPosition + ", offset = " + offset);
                        return new View(AppHolder.getInstance().getContext());
                    }
                }

                // Binds manually, because the cursor was already moved to the shifted position.
                view = getView(convertView, parent);

                if (cursorPosition == 0) {
                    PLog.debug(17, "DialpadFragment getView end");
                }
                // In HiCar the list position is stored on each action view under its own id key;
                // both HiCall icons use the hicall_icon key.
                if (HiCarUtils.isInHiCarScreen(mActivity)) {
                    view.findViewById(R.id.primary_action_view).setTag(R.id.primary_action_view, position);
                    view.findViewById(R.id.hicall_icon).setTag(R.id.hicall_icon, position);
                    view.findViewById(R.id.hicall_icon_voice).setTag(R.id.hicall_icon, position);
                }

                // Gives the primary action view the activity so it can work with it.
                View primaryActionView = view.findViewById(R.id.primary_action_view);
                if (primaryActionView instanceof FreqPrimaryActionView) {
                    ((FreqPrimaryActionView) primaryActionView).setActivityContext(mActivity);
                }
            }
            return view;
        }
        // Positions past the cursor, or a missing cursor, get a blank view.
        if ((null == getCursor()) || (position >= getCursor().getCount())) {
            return new View(AppHolder.getInstance().getContext());
        }
        // Only the last-row rule applies here, since no header is inserted on this path.
        setDivider(true, position);

        // CursorAdapter throws IllegalStateException when the cursor is invalid or cannot move; a
        // blank view is shown instead.
        try {
            return super.getView(position, convertView, parent);
        } catch (IllegalStateException e) {
            Log.error(TAG, "get view error, param is invalid.");
            return new View(AppHolder.getInstance().getContext());
        }
    }

    /**
     * Requires the cursor to be already positioned on the row to bind; inflates through newView
     * when nothing can be recycled.
     */
    public View getView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(mActivity, getCursor(), parent);
        }
        bindView(convertView, mActivity, getCursor());
        return convertView;
    }

    /**
     * Sets isUpDivider for the row about to be bound. Example: header at 3 and count 11: position
     * 2 (just above the header) and position 10 (the last row) get true, the others false.
     */
    private void setDivider(boolean isHeader, int position) {
        if (isHeader) {
            isUpDivider = (getCount() == (position + 1)) ? true : false; // Last item have down line
        } else {
            isUpDivider = (mPredefinedIndex > 0 && position == mPredefinedIndex - 1)
                    || (getCount() == (position + 1)) ? true : false;
        }
    }

    /**
     * invalidate
     */
    public void invalidate() {
        // Only marks the cache stale; the next getCount or getView recomputes it.
        isCacheValid = false;
    }

    /**
     * get phone call details help
     *
     * @return phone call details help
     */
    public PhoneCallDetailsHelper getPhoneCallDetailsHelper() {
        return mPhoneCallDetailsHelper;
    }

    /**
     * DialPad ListAdapter
     * @param dialpadFragmentHelper dialpadFragmentHelper
     */
    public DialPadListAdapter(@NonNull FragmentActivity activity,
                              @NonNull SmartSearchPresenter.SmartSearchPresenterCallBack presenter,
                              @NonNull ListView listView,
                              @NonNull DialpadFragmentHelper dialpadFragmentHelper) {
        // Starts with no cursor and no auto-requery; changeCursor supplies the data later.
        super(activity, R.layout.freq_call_list_row, null, false);

        Resources resources = activity.getResources();
        PhoneNumberHelper phoneNumberHelper = new PhoneNumberHelper(resources);
        this.dialpadFragmentHelper = dialpadFragmentHelper;
        CallTypeHelper callTypeHelper = new CallTypeHelper(activity);
        mPhoneCallDetailsHelper = new PhoneCallDetailsHelper(activity,
                callTypeHelper, phoneNumberHelper);
        mCallBack = presenter;
        mActivity = activity;
        // Bound to the main looper, so the dial-out flag is reset on the UI thread.
        mHandler = new DialpadListAdapterHandler(mActivity.getMainLooper());
        mListView = listView;
        // Creates the shared highlighter once for all rows.
        mDialerHighlighter = getDialerHighlighter();
        mSmartSearchListItemPresenter = new SmartSearchListItemPresenter();
        mSmartSearchListItemView = new SmartSearchListItemView(activity);
        SmartSearchListItemModel model = new SmartSearchListItemModel();
        // The presenter must have its model and view before the first bindView.
        mSmartSearchListItemPresenter
                .setSmartSearchListItemModel(model);
        mSmartSearchListItemPresenter
                .setSmartSearchListItemView(mSmartSearchListItemView);
    }

    /**
     * main handler
     */
    public class DialpadListAdapterHandler extends Handler {
        public DialpadListAdapterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The only handled message reopens the primary-action gate; anything else is logged.
            if (msg.what == MSG_DIAL_OUT_DELAY) {
                setDialOut(DialPadListAdapter.this, true);
            } else {
                Log.error(TAG, "there is no matching event");
            }
        }
    }

    /**
     * Static setter used by the inner handler to reopen or close the dial-out gate.
     */
    public static void setDialOut(DialPadListAdapter dialPadListAdapter, boolean isDialOut) {
        dialPadListAdapter.mIsDialOut = isDialOut;
    }

    /**
     * Two view types, see LIST_TYPE_MAX_COUNT.
     */
    @Override
    public int getViewTypeCount() {
        return LIST_TYPE_MAX_COUNT;
    }

    /**
     * The header index is checked in every region, so the cache is ensured first.
     */
    @Override
    public int getItemViewType(int position) {
        ensureCacheValid();
        if (position == mPredefinedIndex) {
            return LIST_TYPE_SEPARATOR;
        } else {
            return LIST_TYPE_ITEM;
        }
    }

    /**
     * Does not redraw; rows pick up the new query on their next bind.
     */
    public void setQueryString(String queryString) {
        this.mQueryString = queryString;
    }

    /**
     * Stored for split-screen highlighting in bindView; no redraw is triggered here.
     */
    public void setNewContactNumber(String newContactNumber) {
        this.mNewContactNumber = newContactNumber;
    }

    /**
     * Target of onScrollStateChanged; null means scroll states are ignored.
     */
    public void setSmartSearchViewScrollListener(SmartSearchScrollListener listener) {
        this.mSmartSearchScrollListener = listener;
    }

    /**
     * Read during the next bindView calls.
     */
    public void setScrolling(boolean scrolling) {
        this.isScrolling = scrolling;
    }

    /**
     * Replaces the whole selection without notifying the callback or redrawing; the caller does
     * that.
     */
    public void setSelectCallLogAttributes(Long selectCallLogId, Uri selectContactUri,
                                           int selectHashCode, String newContactNum) {
        this.mSelectCallLogId = selectCallLogId;
        this.mSelectContactUri = selectContactUri;
        this.mSelectHashCode = selectHashCode;
        this.mNewContactNumber = newContactNum;
    }

    /**
     * True when the position lies in [mEnterpriseIndex, mEnterpriseIndex + mEnterItemCount).
     * Example: index 5 with 2 items marks positions 5 and 6.
     */
    private boolean isEnterpriseContact(int position) {
        return mEnterItemCount > 0 && position >= mEnterpriseIndex
                && position < mEnterpriseIndex + mEnterItemCount;
    }

    // Espace Hicall start--> catch the action to hicall to talk
    private void startVideoHiCall(@NonNull Intent intent) {
        // Same HiCar gate as the other HiCall starts; a blocked start shows the toast and returns.
        if (!checkStartHiCallForHiCar(mActivity)) {
            return;
        }
        mInCallToastForHiCar = null;
        // Bidirectional state makes the HiCall start as a video call.
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                VideoProfile.STATE_BIDIRECTIONAL);
        HiCallUtils.Companion.startHiCall(mActivity, intent, mActivity.getSupportFragmentManager());
        DialPadUsageReport.sendReport(mActivity.getResources()
                        .getInteger(R.integer.ID_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                mActivity.getResources()
                        .getString(R.string.KEY_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                mActivity.getResources()
                        .getInteger(R.integer.
                                VALUE_HICALL_DIAL_TYPE_VIDEO), mActivity);
    }

    /**
     * Voice variant: starts HiCall with the intent unchanged and reports the voice dial type.
     */
    private void startVoiceHiCall(Intent intent) {
        if (!checkStartHiCallForHiCar(mActivity)) {
            return;
        }
        mInCallToastForHiCar = null;
        // Clearing the toast before starting means a later blocked attempt shows a fresh toast.
        HiCallUtils.Companion.startHiCall(mActivity, intent, mActivity.getSupportFragmentManager());
        DialPadUsageReport.sendReport(mActivity.getResources()
                        .getInteger(R.integer.ID_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                mActivity.getResources()
                        .getString(R.string.KEY_HICALL_DIAL_BY_SEARCH_CALL_LOG),
                mActivity.getResources().getInteger(R.integer.
                        VALUE_HICALL_DIAL_TYPE_VOICE), mActivity);
    }
    // Espace Hicall end<--
}
