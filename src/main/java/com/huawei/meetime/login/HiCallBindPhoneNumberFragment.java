/*
 * Lets the user bind a phone number to the account, or replace one, in three steps: type a number
 * or pick one from a supplied list, request an SMS code, then enter the code and confirm. Clicks
 * go through noDuplicateClickListener into getSmsConfirmCode or bindPhoneDone. The code request,
 * device lookup, contact-number change and device update all go to the register service from
 * CaasServicePoolAdapter, and each reply arrives in a nested HwResponseCallback that starts the
 * next request, passing one TimeoutableProgressDialog along the chain. Timer ticks, worker threads
 * and callbacks post UI work to UiHandler on the main looper. Countdown, error counts and input
 * flags live in fields and are carried across recreation by onSaveInstanceState and
 * initSavedInstanceState.
 */
package com.huawei.meetime.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.ContentUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyContactNumEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelUpdateContactNumEntity;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.activity.HiCallSelectNumberDialog;
import com.huawei.meetime.login.countrylist.ChooseCountryActivity;
import com.huawei.meetime.login.countrylist.CountryUtils;
import com.huawei.meetime.login.settings.CommSettingBaseFragment;
import com.huawei.meetime.login.settings.HiCallNumberBannedDialog;
import com.huawei.meetime.privacy.PrivacyHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * HiCallBindPhoneNumberFragment is a meetime fragment.
 */
public class HiCallBindPhoneNumberFragment extends CommSettingBaseFragment
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Extra: communication id
     */
    public static final String EXTRA_COMMUNICATION_ID = "extra_com_id";

    /**
     * Extra: hmsInfo
     */
    public static final String EXTRA_HMS_INFO = "extra_hms";

    /**
     * Extra: phone
     */
    public static final String EXTRA_PHONENUMBER_ADDED = "extra_phone";

    /**
     * Extra: bound phone number result
     */
    public static final String EXTRA_PHONE_NUMBER_RESULT = "extra_phone_number_result";

    /**
     * Extra: wait for register
     */
    public static final String EXTRA_WAIT_REGISTER = "extra_wait_register";

    /**
     * Extra: needHaForRegister
     */
    public static final String EXTRA_HA_FOR_REGISTER = "extra_ha_register";

    /**
     * Extra: select the valid number list
     */
    public static final String EXTRA_VALID_NUMBER_LIST = "extra_valid_numbers";

    /**
     * Extra: select the valid number type list
     */
    public static final String EXTRA_VALID_NUMBER_TYPE_LIST = "extra_valid_number_types";

    /**
     * is_show_success_toast
     */
    public static final String EXTRA_IS_SHOW_SUCCESS_TOAST = "is_show_success_toast";

    /**
     * "need_hms_verify"
     */
    public static final String EXTRA_NEED_HMS_VERIFY = "need_hms_verify";

    /**
     * is_show_number_description_tips
     */
    public static final String EXTRA_IS_SHOW_NUMBER_DESCRIPTION_TIPS = "is_show_number_description_tips";

    /**
     * selected_number_index
     */
    public static final String EXTRA_SELECTED_NUMBER_INDEX = "selected_number_index";

    /**
     * modify_old_number
     */
    public static final String EXTRA_MODIFY_OLD_NUMBER = "modify_old_number";

    /**
     * contact_number_list
     */
    public static final String EXTRA_CONTACT_NUMBER_LIST = "contact_number_list";

    /**
     * Select number request code
     */
    public static final int REQUEST_CODE_SELECT_NUMBER = 1000;

    /**
     * tag
     */
    private static final String TAG = "HiCallBindPhoneNumberFragment";

    /**
     * float "1.0"
     */
    private static final float BUTTON_ALPHA_DEFAULT = 1F;

    /**
     * float "0.38"
     */
    private static final float BUTTON_ALPHA_NOT_ENABLE = 0.38F;

    /**
     * float "16"
     */
    private static final float OK_FONT_SIZE = 16F;

    /**
     * float "2f"
     */
    private static final float MAX_BUTTON_FONT_SIZE_SCALE = 2f;

    /**
     * SaveSeconds
     */
    private static final String EXTRA_SECONDS_TIME_KEY = "mSeconds";

    /**
     * Choose Country Activity
     */
    private static final int REQUEST_CODE_CHOOSE_COUNTRY = 0;

    /**
     * REQUEST_CODE_HMS_VERIFY
     */
    private static final int REQUEST_CODE_HMS_VERIFY = 1002;

    /**
     * REQUEST_CODE_HMS_ACCOUNT_SETTINGS
     */
    private static final int REQUEST_CODE_HMS_ACCOUNT_SETTINGS = 1003;

    /**
     * UPDATE_VERTIFYCODE_MSG
     */
    private static final int UPDATE_VERTIFYCODE_MSG = 0;

    /**
     * VERTIFYCODE_TOST_MSG
     */
    private static final int VERTIFYCODE_TOST_MSG = 1;

    /**
     * VERIFYCODE_FOUND_MSG
     */
    private static final int VERIFYCODE_FOUND_MSG = 2;

    /**
     * SET_CHOOSE_COUNTRY_MSG
     */
    private static final int SET_CHOOSE_COUNTRY_MSG = 3;

    /**
     * INIT_DARK_COLOR_MODE_TIP_MSG
     */
    private static final int INIT_DARK_COLOR_MODE_TIP_MSG = 103;

    /**
     * VERTIFYCODE_TIMER_DELAY
     */
    private static final int VERTIFYCODE_TIMER_DELAY = 1000;

    /**
     * VERTIFYCODE_TIMER_PERIOD
     */
    private static final int VERTIFYCODE_TIMER_PERIOD = 1000;

    /**
     * s replace ms
     */
    private static final int TO_CONVERSION_SECOND = 1000;

    /**
     * VERTIFYCODE_REGAIN_TIME
     */
    private static final int VERTIFYCODE_REGAIN_TIME = 60;

    /**
     * DEFAULT_TIME_SECOND
     */
    private static final int DEFAULT_TIME_SECOND = 0;

    /**
     * VERIFYCODE_VALID_TIME
     */
    private static final int VERIFYCODE_VALID_TIME = 5;

    /**
     * SAVED_PHONE_NUMBER
     */
    private static final String SAVED_PHONE_NUMBER = "phone_number_input";

    /**
     * SAVED_SMS_CONFIRM_CODE
     */
    private static final String SAVED_SMS_CONFIRM_CODE = "sms_confirm_code_input";

    /**
     * VERTIFYCODE_START_MSG
     */
    private static final int VERTIFYCODE_START_MSG = 102;

    /**
     * EXTRA_CURRENT_TIME_MILLIS_KEY
     */
    private static final String EXTRA_CURRENT_TIME_MILLIS_KEY = "mPreTimeMillis";

    /**
     * SIM_COUNT_MAX_ERROR
     */
    private static final int SIM_COUNT_MAX_ERROR = 3;

    /**
     * SIM_CODE_MAX_LENGTH
     */
    private static final int SIM_CODE_MAX_LENGTH = 6;

    /**
     * SIM_NUMBER_MAX_LENGTH
     */
    private static final int SIM_NUMBER_MAX_LENGTH = 11;

    /**
     * SMS_CODE_LENGTH
     */
    private static final int SMS_CODE_LENGTH = 2;

    /**
     * DEVICE_BOUND_SUCCESS
     */
    private static final int DEVICE_BOUND_SUCCESS = 20000;

    /**
     * DEVICE_BOUND_SENT_SMS_LIMITED
     */
    private static final int DEVICE_BOUND_SENT_SMS_LIMITED = 20502;

    /**
     * DEVICE_HAS_BEEN_BOUND_MYSELF
     */
    private static final int DEVICE_HAS_BEEN_BOUND_MYSELF = 20004;

    /**
     * DEVICE_BOUND_FREQUENT_OPERATIONS
     */
    private static final int DEVICE_BOUND_FREQUENT_OPERATIONS = 20506;

    /**
     * BOUND_NUMBER_COUNT_LIMITED
     */
    private static final int BOUND_NUMBER_COUNT_LIMITED = 20509;

    /**
     * SMS_CODE_INPUT_ERROR
     */
    private static final int SMS_CODE_INPUT_ERROR1 = 20508;

    /**
     * SMS_CODE_INPUT_ERROR
     */
    private static final int SMS_CODE_INPUT_ERROR2 = 205010;

    /**
     * hms info country iso
     */
    private static final String EXTRA_HMSINFO_ISO = "hmsInfoIso";

    /**
     * sim input error tip when service error
     */
    private static final String EXTRA_SERVICE_ERROR_TIP_KEY = "sim_code_input_error";

    /**
     * is show confirm dialog
     */
    private static final String EXTRA_IS_SHOW_CONFIRM_DIALOG_KEY = "mIsShowConfirmDialog";

    /**
     * Bundle keys for flags written in onSaveInstanceState and read back in
     * initSavedInstanceState; both sides must use the same key, or the restored value silently
     * falls back to its default.
     */
    private static final String EXTRA_IS_SIM_CODE_RIGHT_KEY = "isSimCodeRight";

    private static final String EXTRA_IS_TAKE_SEND_SMS_CODE_KEY = "mIsTakeSendSmsCode";

    private static final String EXTRA_ERROR_COUNT_KEY = "mErrorCount";

    private static final String EXTRA_IS_SEND_SMS_CODE_CLICK_KEY = "mIsSendSmsCodeClickKey";

    /**
     * Used with Locale.ENGLISH in getSmsConfirmString, so the countdown is written in ASCII digits
     * unless ContentUtils.isDeviceUsingAlLanguage() is true.
     */
    private static final String STRING_FORMAT_D = "%d";

    /**
     * When mChooseCountryIso equals this value, number checks go through handlerCountryIcn
     * (minimum length plus isMobileCn) instead of handlerCountryInside, and formatPhoneNumber can
     * fall back to getExpandFormatNumberForCn.
     */
    private static final String COUNTRY_CODE_ISO = "CN";

    /**
     * One of the three dialing codes matched by isSpecialCountryCode; only for these does
     * handlerSpecialCountryNember build a number after E.164 formatting has returned nothing.
     */
    private static final String SPECIAL_COUNTRY_CODE_CI = "225";

    private static final String SPECIAL_COUNTRY_CODE_MA = "212";

    private static final String SPECIAL_COUNTRY_CODE_PH = "63";

    private static final String NUMBER_PREFIX_PLUS = "+";

    /**
     * adjustInputPadding copies the button height to the code input only once the button text
     * wraps past this many lines.
     */
    private static final int TEXT_LINE_COUNT_ONE = 1;

    private static final int DEFAULT_PADDING_VALUE = 0;

    /**
     * Serves both as the divisor that centres the get-code button vertically in adjustInputPadding
     * and as the exact part count getUpdateVerifyCodeStr needs after splitting on an opening
     * bracket.
     */
    private static final int HALF = 2;

    /**
     * send sms code times (start at 0 and reset when equals 10, local flow control handler)
     */
    private static int sReqSmsCodeTimes = 0;

    /**
     * Account info from the launching intent. getSmsConfirmCode and onSmsConfirmCodeVerified stop
     * when it is null, and its country code seeds the region when no choice is stored.
     */
    private ParcelHmsInfoEntity mHmsInfo;

    private Context mContext;

    private Intent mIntent;

    private String mPhoneNumberAdded;

    private String mComId;

    private ScrollView mScroll;

    private MeeTimeEditText mPhoneNumberInput;

    private MeeTimeEditText mSmsConfirmCodeInput;

    private Button mBindButton;

    private Button mButtonGetSmsConfirmCode;

    private HwErrorTipTextLayout mPhoneNumberInputParent;

    private HwErrorTipTextLayout mSmsConfirmCodeParent;

    private CheckBox mAutoReadCodeBox;

    /**
     * Seconds left on the countdown as of the last tick. It is written by updateVerifyCodeContent
     * and saved through mSeconds. When it is non-zero, setSmsButtonToTimerstart starts from it
     * instead of the full 60. Each get-code click clears it, so a fresh request always counts from
     * 60.
     */
    private int mCurrentSeconds;

    /**
     * Live countdown value. Zero means no countdown is running; getSmsConfirmCode,
     * refreshNumberErrorStatus and the text watchers check this before allowing a new code
     * request.
     */
    private int mSeconds;

    /**
     * Ticks once a second on its own thread. A cancelled java.util.Timer cannot be scheduled
     * again, so setTimerTask replaces it with a new instance every time.
     */
    private Timer timer = new Timer();

    private boolean mIsWaitRegister;

    private boolean isNeedHaForRegister;

    private boolean mIsPhoneInputEnabled = true;

    /**
     * Formatted number used for the last code request or bind click; it is also returned to the
     * caller as EXTRA_PHONE_NUMBER_RESULT.
     */
    private String mPhoneNumber;

    private SmsCodeManager mSmsCodeManager;

    /**
     * Set once a code request has succeeded (in refreshTimerStatus). The text watchers enable the
     * bind button only after that, and a countdown that expires while it is still false shows the
     * limit error.
     */
    private boolean mIsTakeSendSmsCode = false;

    /**
     * Set to false only after a wrong-code reply (SMS_CODE_INPUT_ERROR2); instanceState re-shows
     * the code error while it is false.
     */
    private boolean mIsServiceErrorSmsCodeError = true;

    private int mKeyBoardHeight;

    private boolean mIsKeyBoardShow = false;

    /**
     * Makes onGlobalLayout scroll and refocus only once per keyboard appearance; it is reset when
     * the keyboard is judged hidden.
     */
    private boolean mIsScrolled = false;

    private boolean mIsNumberFocused = false;

    private boolean mIsSmsFocused = false;

    /**
     * Decides which text onBindButtonClicked shows once mErrorCount reaches the limit.
     * showCodeTimeoutError(true) sets it and showSimError clears it.
     */
    private boolean isTimeoutError = false;

    /**
     * mErrorCount counts wrong-code replies from the service and blocks further bind attempts at
     * SIM_COUNT_MAX_ERROR. mErrorTimes counts calls to showSimError and only chooses the message
     * text.
     */
    private int mErrorCount = 0;

    private int mErrorTimes = 0;

    /**
     * Dialing code and ISO of the chosen region. initChooseCountryInfo loads them on a worker
     * thread from preferences or the account, and ChooseCountryActivity results replace them;
     * formatPhoneNumber depends on both.
     */
    private String mChooseCountryCode;

    private String mChooseCountryIso;

    private TextView mCountryInfo;

    private View mRegionContainer;

    /**
     * Filled by LoginUtils.findDeviceEntityFromList during the device lookup. Later steps read it
     * to decide whether the comId is kept, which device flag is sent and what a waiting register
     * flow receives.
     */
    private RegisterMode mRegisterMode = new RegisterMode();

    /**
     * Lets onViewCreated show HmsConfirmDialog once. It is saved and restored, so a recreated
     * fragment does not show the dialog again.
     */
    private boolean mIsShowConfirmDialog = true;

    private boolean mIsNeedHmsVerify;

    private boolean mIsShowSuccessToast;

    private boolean mIsShowNumberDescriptionTips;

    /**
     * Numbers offered for selection. The type list holds their matching string resource ids at the
     * same index. When the list is non-empty, the selected entry replaces the typed number in
     * getPhoneNumber and getBindPhoneNumber.
     */
    private List<String> mAllValidNumberList;

    private int mCurrentSelectedIndex;

    private List<Integer> mAllValidNumberTypeList;

    private String mModifyOldNumber;

    private View mSelectContainer;

    private TextView mSelectedNumberText;

    private List<String> mContactNumberList;

    /**
     * Id of the matching own device; modifyDeviceInfo sends it only when it is set.
     */
    private String mDeviceId;

    /**
     * Number saved as the dial-out number. modifyDeviceInfo writes a new number into its request
     * only while this is empty, and then records it here.
     */
    private String mDialoutNumber;

    /**
     * Numbers newly verified in this session. buildSyncVerifyNumberList adds to it only when
     * number verification is supported. It is sent with the device update and persisted by
     * syncLocalVerifyTime after a successful bind.
     */
    private List<String> mSyncVerifyNumberList;

    private boolean mIsSimCodeRight = true;

    private boolean mIsSendSimCodeClick = false;

    private boolean mIsShowLimitError = false;

    /**
     * Last button size applied by adjustInputPadding. The -1 start makes the first pass apply
     * padding; later passes skip unchanged values, so repeated onGlobalLayout calls do not apply
     * the same layout again.
     */
    private int beforeMeasuredWidth = -1;

    private int beforeMeasuredHeight = -1;

    private View mRootView;

    /**
     * Main-looper handler that holds only a weak reference to this fragment. Timer ticks, worker
     * threads and service callbacks post here, so their view changes run on the main thread.
     */
    private Handler mUiHandler = new UiHandler(this);

    /**
     * Handling call TalkBack function after input the sim code error
     */
    private View.AccessibilityDelegate mAccessibilityDelete = new View.AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            super.sendAccessibilityEvent(host, eventType);
            if (host == null) {
                return;
            }

            // The error text becomes the spoken description only while an error is set and the
            // last local check marked the code wrong. Otherwise the description is cleared, so
            // accessibility services do not read a stale error.
            if (mSmsConfirmCodeParent.getError() != null && !mIsSimCodeRight) {
                host.setContentDescription(mSmsConfirmCodeParent.getError().toString());
            } else {
                host.setContentDescription("");
            }
        }
    };

    /**
     * Routes clicks from the bind button, the get-code button, the region row and the number
     * picker; onDuplicateClick ignores the repeated clicks the base listener reports.
     */
    private NoDuplicateClickListener noDuplicateClickListener = new NoDuplicateClickListener() {
        @Override
        public void onNormalClick(View v) {
            switch (v.getId()) {
                case R.id.bind_hicall_phone_done:
                    bindPhoneDone();
                    break;
                case R.id.get_sms_code:
                    // Cleared so setSmsButtonToTimerstart starts a full 60-second countdown
                    // instead of resuming a restored remainder.
                    mCurrentSeconds = 0;
                    if (!mIsNetworkAvailable) {
                        HiCallNoNetworkDialog
                                .showDialog(getChildFragmentManager(), getTargetFragment());
                        return;
                    }
                    // The number is validated first. A running countdown or an invalid number
                    // gives false, and then no request is sent and the keyboard stays.
                    mIsSendSimCodeClick = refreshNumberErrorStatus();
                    if (mIsSendSimCodeClick) {
                        getSmsConfirmCode();
                        Optional.ofNullable(getActivity()).ifPresent(KeyboardHelper::hideKeyboard);
                    }
                    break;
                case R.id.region:
                    onCountryRegionClick();
                    break;
                case R.id.select_numbers: {
                    // This fragment is handed to the picker along with both lists and the current
                    // index; onActivityResult reads the choice under REQUEST_CODE_SELECT_NUMBER.
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        HiCallSelectNumberDialog.showBindDialog(fragmentManager,
                                HiCallBindPhoneNumberFragment.this, mAllValidNumberList,
                                mAllValidNumberTypeList, mCurrentSelectedIndex);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onDuplicateClick() {
            // do nothing
        }
    };


    /**
     * Switches between the picker row and manual input. Picking the last list entry clears the
     * list, so manual input returns: with three numbers, index 2 empties the list and the else
     * branch runs. An index past the end also takes the else branch, which disables both buttons
     * and clears the typed code.
     */
    private void refreshViewsByValidNumbers(int selectedNumberIndex) {
        if (!CollectionHelper.isEmpty(mAllValidNumberList)
                && selectedNumberIndex == mAllValidNumberList.size() - 1) {
            mAllValidNumberList.clear();
        }
        if (!CollectionHelper.isEmpty(mAllValidNumberList)
                && !CollectionHelper.isEmpty(mAllValidNumberTypeList)
                && mAllValidNumberList.size() > selectedNumberIndex) {
            mCurrentSelectedIndex = selectedNumberIndex;
            mPhoneNumberInputParent.setVisibility(View.GONE);
            mRegionContainer.setVisibility(View.GONE);
            mSelectContainer.setVisibility(View.VISIBLE);
            // In picker mode a number is always available, so get-code is enabled without the
            // manual-input checks.
            handlerButtonGetSmsConfirmCode(true);
            setSelectedNumberInfo(selectedNumberIndex);
        } else {
            handlerButtonGetSmsConfirmCode(false);
            mPhoneNumberInputParent.setVisibility(View.VISIBLE);
            mRegionContainer.setVisibility(View.VISIBLE);
            mSelectContainer.setVisibility(View.GONE);
            setBindButtonEnable(false);
            mSmsConfirmCodeInput.getDelegateEditText().setText("");
        }
    }

    /**
     * The type list stores string resource ids. A missing index yields -1, and only a positive id
     * produces the hint, so a bad pair is logged and the previous text stays.
     */
    private void setSelectedNumberInfo(int selectedNumberIndex) {
        int typeResId = CollectionHelper.getValueFromList(mAllValidNumberTypeList,
                selectedNumberIndex).orElse(-1);
        if (typeResId > 0) {
            String selectedNumber = PhoneNumberUtil.getFormatNumber(
                    CollectionHelper.getValueFromList(mAllValidNumberList,
                            selectedNumberIndex).orElse(""));
            // In right-to-left locales the number is forced left-to-right so its digits are not
            // reordered inside the hint.
            if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_RTL) {
                selectedNumber = CaasUtil.forceLeftToRight(selectedNumber);
            }
            mSelectedNumberText.setText(getString(
                    R.string.hi_hicall_selected_number_hint, selectedNumber,
                    getString(typeResId)));
        } else {
            LogUtils.error(TAG, "number type resid is invalid");
        }
    }

    /**
     * Requests an SMS code for the current number. It stops while a countdown runs, when account
     * info is missing, or when the number is already in mContactNumberList. Otherwise it shows a
     * progress dialog and calls requestSmsCode, whose reply goes to
     * RequestSmsCodeResponseCallback. Local failures dismiss the dialog and pass a fixed status
     * code to processSendSmsCodeFailResult.
     */
    private void getSmsConfirmCode() {
        HaHelper.onEvent("1000");
        if (mSeconds != DEFAULT_TIME_SECOND) {
            return;
        }

        HaHelper.onEvent("1001");
        if (mHmsInfo == null) {
            LogUtils.info(TAG, "getSmsConfirmCode,hmsInfo is null");
            return;
        }
        HaHelper.onEvent("1001");
        mPhoneNumber = getBindPhoneNumber();
        if (mContactNumberList != null
                && mPhoneNumber != null && mContactNumberList.contains(mPhoneNumber)) {
            showNumberExistedDialog();
            return;
        }
        String nickName = mHmsInfo.getmNickName();
        // The nickname is stored before the request goes out, whatever its result.
        LoginUtils.saveAccountInfo(getContext(), nickName);
        TimeoutableProgressDialog progressDialog = showProgressDialog(
                getString(R.string.txt_wait_sent_smscode));
        // send request to CAAS request sms code
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                // Stagger times for sending sms code
                int currentIndex = sReqSmsCodeTimes %= 10;
                caasRegisterService.requestSmsCode(mPhoneNumber, currentIndex,
                        new RequestSmsCodeResponseCallback(progressDialog));
                sReqSmsCodeTimes += 1;
            } catch (RemoteException e) {
                LogUtils.error(TAG, "getSmsConfirmCode fail for remote exception");
                progressDialog.dismiss();
                processSendSmsCodeFailResult(100001);
            }
        } else {
            LogUtils.error(TAG, "getSmsConfirmCode fail for remote service is null");
            progressDialog.dismiss();
            processSendSmsCodeFailResult(10000);
        }
    }

    /**
     * Handle verify event when user click the ok button.
     */
    private void bindPhoneDone() {
        if (!mIsNetworkAvailable) {
            HiCallNoNetworkDialog.showDialog(getChildFragmentManager(), getTargetFragment());
            return;
        }

        // Runs the same number check as the get-code click (handlerCountryIcn for the CN region,
        // handlerCountryInside otherwise) before the code checks in onBindButtonClicked. A null
        // region ISO becomes an empty string so the comparison can run.
        String phoneNumber = getPhoneNumber();
        if (TextUtils.isEmpty(mChooseCountryIso)) {
            mChooseCountryIso = "";
        }
        boolean isPhoneFormatValid = COUNTRY_CODE_ISO.equals(mChooseCountryIso)
                ? handlerCountryIcn(phoneNumber) : handlerCountryInside(phoneNumber);
        if (!isPhoneFormatValid) {
            return;
        }
        onBindButtonClicked();

        // hide the key board
        InputMethodManager inputMethodManager = mContext.getSystemService(
                InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    mSmsConfirmCodeInput.getWindowToken(), 0);
        }
    }

    /**
     * Re-reads the bound number and refuses numbers already in mContactNumberList. Once
     * mErrorCount has reached SIM_COUNT_MAX_ERROR it refuses too, showing the timeout or limit
     * text chosen by isTimeoutError. Otherwise it checks the code locally, and only a passing
     * check starts the server flow in checkSmsConfirmCode.
     */
    private void onBindButtonClicked() {
        if (mContext == null) {
            return;
        }

        mPhoneNumber = getBindPhoneNumber();
        if (mContactNumberList != null
                && mPhoneNumber != null && mContactNumberList.contains(mPhoneNumber)) {
            showNumberExistedDialog();
            return;
        } else if (mErrorCount == SIM_COUNT_MAX_ERROR) {
            String showError = isTimeoutError
                    ? mContext.getResources().getString(R.string.hicall_bindnumber_input_count_timeout)
                    : mContext.getResources().getString(R.string.hicall_bindnumber_input_count_limit_error);
            mSmsConfirmCodeParent.setError(showError);
            setBindButtonEnable(false);
            return;
        }
        mIsSimCodeRight = refreshSimErrorStatus();
        if (mIsSimCodeRight) {
            // The hover event makes mAccessibilityDelete refresh the description; since the code
            // has just passed, it is cleared.
            mSmsConfirmCodeParent.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            hideSoft();
            checkSmsConfirmCode();
        }
    }

    /**
     * Shown when the chosen number is already in mContactNumberList; its only button dismisses it.
     * The button colour is set in the show listener because AlertDialog buttons exist only once
     * the dialog is shown.
     */
    private void showNumberExistedDialog() {
        int themeId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, themeId);
        builder.setMessage(mContext.getString(R.string.meetime_bind_number_existed));
        builder.setPositiveButton(mContext.getString(R.string.dialog_button_known),
                (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener((dialogInterface) -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(getContext(), R.color.basic_theme_color)));
        dialog.show();
    }

    private void hideSoft() {
        InputMethodManager inputMethodManager =
                mContext.getSystemService(InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    mSmsConfirmCodeInput.getDelegateEditText().getWindowToken(), 0);
        }
    }

    /**
     * addNumberAsDialOut.
     * @param hiCallNumberList hi-call number list
     */
    private void addNumberAsDialOut(List<String> selectedNumberList, List<String> hiCallNumberList,
                                    TimeoutableProgressDialog progressDialog) {
        // Used when the account already has this device. modifyContactNumV2 is called with
        // operation type 0, the bound number and the typed code, and
        // ModifyContactNumResponseCallback continues with bindHicallDialOutNumber. Both lists are
        // only carried through to that step.
        LogUtils.debug(TAG, "addNumberAsDialOut");
        // send request to CAAS modify contact number V2
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                progressDialog.resetNewMessage(true);
                ParcelModifyContactNumEntity entity = new ParcelModifyContactNumEntity();
                entity.setOperationType(0);
                entity.setPhoneNumber(getBindPhoneNumber());
                entity.setSmsCode(mSmsConfirmCodeInput.getDelegateEditText().getText().toString());
                entity.setScenario("mt_common_phonenumber_change");
                caasRegisterService.modifyContactNumV2(entity,
                        new ModifyContactNumResponseCallback(
                                selectedNumberList, hiCallNumberList, progressDialog));
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "addNumberAsDialOut send request failed for remote exception");
                progressDialog.dismiss();
                onAddNumberAsDialOutFailed(100001);
            }
        } else {
            LogUtils.warn(TAG, "addNumberAsDialOut send request failed for remote service is null");
            progressDialog.dismiss();
            onAddNumberAsDialOutFailed(10000);
        }
    }

    /**
     * Wrong-code statuses go through handlerSimCodeError first, which updates the error UI and may
     * swap the toast code; other statuses are toasted as received. onUpdateContactNumberFailed and
     * onBindNewVoipAsDialOutFailed follow the same pattern.
     */
    private void onAddNumberAsDialOutFailed(int statusCode) {
        int toastCode = isSmsErrorCode(statusCode) ?
                handlerSimCodeError(statusCode, "addNumberAsDialOut") : statusCode;
        CodeConstants.ContactNumberModify.INSTANCE.toastPrompt(toastCode, TAG, "addNumberAsDialOut");
    }

    /**
     * Undoes what a started countdown did: it restores the button text and enabled state,
     * re-enables the number field and picker row, zeroes mSeconds and cancels the timer, then
     * toasts the status.
     */
    private void processSendSmsCodeFailResult(int statusCode) {
        // recover the button's text.
        mButtonGetSmsConfirmCode.setText(R.string.hicall_bind_phone_get_confirm_code);
        handlerButtonGetSmsConfirmCode(true);
        // set phone number editable.
        mPhoneNumberInput.getDelegateEditText().setEnabled(mIsPhoneInputEnabled);
        mSelectContainer.setAlpha(BUTTON_ALPHA_DEFAULT);
        mSelectContainer.setClickable(true);

        mSeconds = 0;
        timer.cancel();
        LogUtils.warn(TAG, "request sms code fail");
        HaHelper.onReportException("1453");
        CodeConstants.SmsCodeRequest.INSTANCE.toastPrompt(statusCode, TAG, "getSmsConfirmCode");
    }

    /**
     * Progress dialogs here cannot be cancelled by the user. Each callback checks isTimeOut on the
     * dialog it was given and drops replies that arrive after the timeout.
     */
    private TimeoutableProgressDialog showProgressDialog(String message) {
        TimeoutableProgressDialog progressDialog = new TimeoutableProgressDialog(
                mContext, mContext.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Final device update in every bind path. Without connectivity it shows the no-network dialog
     * on the UI thread and returns without a request. The number goes into the request only while
     * mDialoutNumber is empty, and the verified and selected lists only when non-empty.
     * BindHicallNumberCallback handles the reply.
     */
    private void modifyDeviceInfo(String newPhoneNumber, TimeoutableProgressDialog progressDialog,
                                  List<String> selectedNumberList) {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            Activity activity = getActivity();
            if (activity == null) {
                LogUtils.warn(TAG, "activity is null when show toast");
                return;
            }
            activity.runOnUiThread(() -> HiCallNoNetworkDialog
                    .showDialog(getFragmentManager(), getTargetFragment()));
            return;
        }

        ParcelModifyDevInfoEntity deviceInfo = new ParcelModifyDevInfoEntity();
        deviceInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        deviceInfo.setTrigeredScenario("mt_common_phonenumber_change");
        if (TextUtils.isEmpty(mDialoutNumber)) {
            deviceInfo.setPhoneNumber(newPhoneNumber);
            mDialoutNumber = newPhoneNumber;
        }

        if (!TextUtils.isEmpty(mDeviceId)) {
            deviceInfo.setDeviceId(mDeviceId);
        }

        if (!CollectionHelper.isEmpty(mSyncVerifyNumberList)) {
            deviceInfo.setVerifiedNumberList(mSyncVerifyNumberList);
        }

        if (!CollectionHelper.isEmpty(selectedNumberList)) {
            deviceInfo.setSelectedNumberList(selectedNumberList);
        }

        LogUtils.info(TAG, "modifyDeviceInfo");
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();

        if (caasRegisterService != null) {
            try {
                progressDialog.resetNewMessage(true);
                caasRegisterService.modifyDeviceInfo(deviceInfo,
                        new BindHicallNumberCallback(progressDialog));
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "modifyDeviceInfo send request failed for remote exception");
                progressDialog.dismiss();
                onModifyDeviceInfoFailed(100001);
            }
        } else {
            LogUtils.warn(TAG, "modifyDeviceInfo send request failed for remote service is null");
            progressDialog.dismiss();
            onModifyDeviceInfoFailed(10000);
        }
    }

    private void onModifyDeviceInfoFailed(int statusCode) {
        CodeConstants.PolicyModify.INSTANCE.toastPrompt(statusCode, TAG, "modifyDeviceInfo");
    }

    /**
     * The server checks the code in the later requests, which carry the typed code; this step only
     * passes control on.
     */
    private void checkSmsConfirmCode() {
        onSmsConfirmCodeVerified();
    }

    private void onSmsConfirmCodeVerified() {
        if (mHmsInfo == null) {
            LogUtils.error(TAG, "onSmsConfirmCodeVerified,hmsInfo is null");
            return;
        }
        // An empty mModifyOldNumber means a new number is added through the device lookup;
        // otherwise the old number is replaced through updateContactNumV2.
        if (TextUtils.isEmpty(mModifyOldNumber)) {
            LogUtils.info(TAG, "add number!");
            syncHiCallDevicesInfo();
        } else {
            LogUtils.info(TAG, "update number!");
            updateContactNumber();
        }
    }


    /**
     * Starts the add path by asking for the account's own devices, with both version fields at 0
     * and country checking on. Local failures go into the callback's onRequestFailure, so the
     * dialog is dismissed and a toast shown exactly as for a server failure.
     */
    private void syncHiCallDevicesInfo() {
        TimeoutableProgressDialog progressDialog =
                showProgressDialog(getString(R.string.txt_wait_sync_hicall_number));
        progressDialog.resetNewMessage(true, 30 * 1000);

        // send request to CAAS to get own devices
        ParcelGetOwnDevicesEntity ownDevices = new ParcelGetOwnDevicesEntity();
        ownDevices.setAccountVer(0);
        ownDevices.setDeviceNotesVer(0);
        ownDevices.setCheckCountryIso(true);
        ownDevices.setScenario("mt_common_phonenumber_change");
        GetOwnDevicesResponseCallback getOwnDevicesResponseCallback =
                new GetOwnDevicesResponseCallback(progressDialog);
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                caasRegisterService.getOwnDevicesV2(ownDevices, getOwnDevicesResponseCallback);
            } catch (RemoteException e) {
                if (isNeedHaForRegister) {
                    LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                }
                getOwnDevicesResponseCallback.onRequestFailure(100001);
                LogUtils.error(TAG, "syncHiCallDevicesInfo getOwnDevices fail for remote exception");
            }
        } else {
            if (isNeedHaForRegister) {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            }
            getOwnDevicesResponseCallback.onRequestFailure(10000);
            LogUtils.warn(TAG, "syncHiCallDevicesInfo fail for service unbind");
        }
    }

    /**
     * Replaces mModifyOldNumber with the formatted typed number (operation type 1), sending the
     * typed code along. The new number is handed to UpdateContactNumResponseCallback so it can
     * update the dial-out number and device info afterwards.
     */
    private void updateContactNumber() {
        TimeoutableProgressDialog progressDialog =
                showProgressDialog(getString(R.string.txt_wait_sync_hicall_number));
        ICaasRegisterService caasRegisterService =
                CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                String newNumber = formatPhoneNumber(
                        mPhoneNumberInput.getDelegateEditText().getText().toString());
                ParcelUpdateContactNumEntity entity = new ParcelUpdateContactNumEntity();
                entity.setOperationType(1);
                entity.setPhoneNumber(mModifyOldNumber);
                entity.setNewPhoneNumber(newNumber);
                entity.setSmsCode(mSmsConfirmCodeInput.getDelegateEditText().getText().toString());
                entity.setScenario("mt_common_phonenumber_change");
                caasRegisterService.updateContactNumV2(entity,
                        new UpdateContactNumResponseCallback(progressDialog, newNumber));
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "updateContactNumber send request failed for remote exception");
                progressDialog.dismiss();
                onUpdateContactNumberFailed(100001);
            }
        } else {
            LogUtils.warn(TAG, "updateContactNumber send request failed for remote service is null");
            progressDialog.dismiss();
            onUpdateContactNumberFailed(10000);
        }
    }

    private void onUpdateContactNumberFailed(int statusCode) {
        int toastCode = isSmsErrorCode(statusCode) ?
                handlerSimCodeError(statusCode, "updateContactNumber") : statusCode;
        CodeConstants.ContactNumberModify.INSTANCE.toastPrompt(toastCode, TAG, "updateContactNumber");
    }


    /**
     * Schedules the first tick after one second and then one every second. Ticks run on the
     * Timer's thread, so they only post UPDATE_VERTIFYCODE_MSG, and updateVerifyCodeContent does
     * the UI work on the main thread.
     */
    private void setTimerTask() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mUiHandler.obtainMessage(UPDATE_VERTIFYCODE_MSG);
                mUiHandler.sendMessage(msg);
            }
        }, VERTIFYCODE_TIMER_DELAY, VERTIFYCODE_TIMER_PERIOD);
    }

    private void intiNumberDescriptionTextView(View view) {
        TextView titleView = view.findViewById(R.id.bind_hi_call_description_title);
        TextView contentView = view.findViewById(R.id.bind_hi_call_description_content);
        // The description text depends on whether the message feature is supported; without tips,
        // title and content are both hidden.
        if (mIsShowNumberDescriptionTips) {
            titleView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(AppConfig.getInstance().isSupportMessageFeature()
                    ? R.string.hi_hicall_number_introduce_hint
                    : R.string.hi_hicall_number_introduce_hint_nomessage);
        } else {
            titleView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps both buttons in step with the inputs. The get-code button stays off while a countdown
     * runs. The bind button is enabled only after a code was sent, with a code typed and a number
     * available from the field or the picker. Any edit clears that field's error.
     */
    private void setTextChangeListener() {
        mPhoneNumberInput.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (CollectionHelper.isEmpty(mAllValidNumberList) && TextUtils.isEmpty(editable)) {
                    handlerButtonGetSmsConfirmCode(false);
                    setBindButtonEnable(false);
                } else {
                    if (mSeconds == 0) {
                        handlerButtonGetSmsConfirmCode(true);
                    }
                    // Editing the number enables bind only after a successful code request and
                    // while a code is already typed.
                    if (mIsTakeSendSmsCode && !mSmsConfirmCodeInput
                            .getDelegateEditText().getText().toString().isEmpty()) {
                        setBindButtonEnable(true);
                    }
                }
                mPhoneNumberInputParent.setError("");
            }
        });
        mSmsConfirmCodeInput.getDelegateEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before,
                                          int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    setBindButtonEnable(false);
                } else if (mIsTakeSendSmsCode && (!CollectionHelper.isEmpty(mAllValidNumberList)
                        || !mPhoneNumberInput.getDelegateEditText().getText()
                        .toString().isEmpty())) {
                    setBindButtonEnable(true);
                }
                mSmsConfirmCodeParent.setError("");
            }
        });
    }

    /**
     * Binds and styles the inputs, then applies the initial state. refreshViewsByValidNumbers(0)
     * runs after the watchers are attached, and the supplied number is typed in after that, so its
     * watcher can switch the get-code button on.
     */
    private void initViews(View view) {
        mPhoneNumberInput = view.findViewById(R.id.phone_number_input);
        mPhoneNumberInput.setBackground(null);
        mPhoneNumberInput.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        LinearLayout.LayoutParams phoneNumberLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPhoneNumberInput.getDelegateEditText().setLayoutParams(phoneNumberLayoutParams);
        UiUtils.setMeeTimeEditTextStyle(mPhoneNumberInput, mContext);


        mSmsConfirmCodeInput = view.findViewById(R.id.sms_confirm_code_input);
        mSmsConfirmCodeInput.setBackground(null);
        mSmsConfirmCodeInput.getDelegateEditText().setBackground(null);
        mSmsConfirmCodeInput.setPaddingRelative(DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE,
                DEFAULT_PADDING_VALUE, DEFAULT_PADDING_VALUE);
        mSmsConfirmCodeInput.getDelegateEditText().setLayoutParams(phoneNumberLayoutParams);
        UiUtils.setMeeTimeEditTextStyle(mSmsConfirmCodeInput, mContext);

        mPhoneNumberInputParent = view.findViewById(R.id.phone_number_parent);
        mPhoneNumberInputParent.setError("");
        mSmsConfirmCodeParent = view.findViewById(R.id.sms_confirm_parent);
        mSmsConfirmCodeParent.setError("");

        mButtonGetSmsConfirmCode = view.findViewById(R.id.get_sms_code);
        mScroll = view.findViewById(R.id.bind_hi_call_scroll_view);
        mBindButton = view.findViewById(R.id.bind_hicall_phone_done);
        // Above twice the default font scale, the bind text is pinned at 16 × 2 = 32 dip so it
        // still fits the button.
        if (DensityUtils.getFontSizeScale() > MAX_BUTTON_FONT_SIZE_SCALE) {
            mBindButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, OK_FONT_SIZE * MAX_BUTTON_FONT_SIZE_SCALE);
        }
        mAutoReadCodeBox = view.findViewById(R.id.read_code_auto);
        mRegionContainer = view.findViewById(R.id.region);
        mSelectContainer = view.findViewById(R.id.select_numbers);
        mSelectedNumberText = view.findViewById(R.id.selected_number);

        // With description tips the label depends on the message feature; otherwise the platform
        // OK string is used.
        mBindButton.setText(mIsShowNumberDescriptionTips
                ? (AppConfig.getInstance().isSupportMessageFeature() ? R.string.hi_hicall_auto_register_to_next
                : R.string.hi_hicall_auto_register_to_enter_meetime) : android.R.string.ok);
        setBindButtonEnable(false);

        intiNumberDescriptionTextView(view);
        mBindButton.setOnClickListener(noDuplicateClickListener);
        mSmsConfirmCodeParent.setAccessibilityDelegate(mAccessibilityDelete);
        setTextChangeListener();
        refreshViewsByValidNumbers(0);
        if (mPhoneNumberAdded != null && !mPhoneNumberAdded.isEmpty()) {
            mPhoneNumberInput.getDelegateEditText().setText(mPhoneNumberAdded);
        }

        mCountryInfo = view.findViewById(R.id.country_info);

        mButtonGetSmsConfirmCode.setOnClickListener(noDuplicateClickListener);
        mSelectContainer.setClickable(true);
        mSelectContainer.setOnClickListener(noDuplicateClickListener);
        mRegionContainer.setOnClickListener(noDuplicateClickListener);

        initChooseCountryInfo();
        adjustInputPadding();
    }

    /**
     * Keeps the code input's text from running under the get-code button. The button is measured
     * unconstrained, and its width becomes the input's end padding. Once the button text wraps,
     * its height becomes the input's minimum height. The button is then centred: with an input 120
     * px high and a button 80 px high, the top margin is (120 − 80) / 2 = 20.
     */
    private void adjustInputPadding() {
        if (mButtonGetSmsConfirmCode == null || mSmsConfirmCodeInput == null) {
            return;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(
                DEFAULT_PADDING_VALUE, View.MeasureSpec.UNSPECIFIED);
        mButtonGetSmsConfirmCode.measure(spec, spec);
        int width = mButtonGetSmsConfirmCode.getMeasuredWidth();
        int height = mButtonGetSmsConfirmCode.getMeasuredHeight();
        if (beforeMeasuredWidth != width) {
            beforeMeasuredWidth = width;
            mSmsConfirmCodeInput.getDelegateEditText().setPaddingRelative(DEFAULT_PADDING_VALUE,
                    DEFAULT_PADDING_VALUE, width, DEFAULT_PADDING_VALUE);
        }
        if (mButtonGetSmsConfirmCode.getLineCount() > TEXT_LINE_COUNT_ONE && height != beforeMeasuredHeight) {
            beforeMeasuredHeight = height;
            mSmsConfirmCodeInput.getDelegateEditText().setMinHeight(height);
        }

        int inputHeight = mSmsConfirmCodeInput.getDelegateEditText().getMeasuredHeight();

        if (mButtonGetSmsConfirmCode.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                    mButtonGetSmsConfirmCode.getLayoutParams();
            int topMargin = (inputHeight - height) / HALF;
            if (topMargin != marginLayoutParams.topMargin) {
                marginLayoutParams.topMargin = topMargin;
                mButtonGetSmsConfirmCode.setLayoutParams(marginLayoutParams);
            }
        }
    }

    private void initChooseCountryInfo() {
        // Runs on a worker thread because it reads preferences and country data. A stored ISO
        // wins; otherwise the account country code is used as the ISO. The display text goes to
        // SET_CHOOSE_COUNTRY_MSG so refreshCountryInfo sets it on the main thread, while both
        // region fields are written from this worker thread.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> countryCodeInfo;
                String countryIso = SharedPreferencesUtils.getHiCallChooseCountryIso(mContext);
                String countryCode;
                String countryInfoId;
                if (!TextUtils.isEmpty(countryIso)) {
                    mChooseCountryCode = SharedPreferencesUtils.getHiCallChooseCountryCode(mContext);
                    mChooseCountryIso = countryIso;
                    countryCodeInfo = CountryUtils.getCountryInfo(mContext,
                            mChooseCountryIso, mChooseCountryCode);
                    // A stored ISO without a stored dialing code takes the code from the country
                    // lookup, defaulting to empty.
                    if (TextUtils.isEmpty(mChooseCountryCode)) {
                        mChooseCountryCode = countryCodeInfo.getOrDefault("countryCode", "");
                    }
                    countryInfoId = countryCodeInfo.getOrDefault("countryInfo", "");
                } else {
                    countryCode = mHmsInfo == null ? "" : mHmsInfo.getCountryCode();
                    if (!TextUtils.isEmpty(countryCode)) {
                        mChooseCountryIso = countryCode;
                        countryCodeInfo =
                                CountryUtils.getCountryInfo(mContext, mChooseCountryIso, "");
                        mChooseCountryCode = countryCodeInfo.getOrDefault("countryCode", "");
                        countryInfoId = countryCodeInfo.getOrDefault("countryInfo", "");
                    } else {
                        countryInfoId = "";
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putString("countryInfo", countryInfoId);

                Message msg = mUiHandler.obtainMessage(SET_CHOOSE_COUNTRY_MSG);
                msg.setData(bundle);
                mUiHandler.sendMessage(msg);
            }
        });
    }

    private void setBindButtonEnable(boolean enabled) {
        mBindButton.setEnabled(enabled);
    }

    /**
     * onGlobalLayout reads these focus flags to decide which input to refocus after scrolling.
     */
    private void initInputFocusChangedListener() {
        mSmsConfirmCodeInput.getDelegateEditText()
                .setOnFocusChangeListener((v, hasFocus) -> {
                    mIsSmsFocused = hasFocus;
                });
        mPhoneNumberInput.getDelegateEditText()
                .setOnFocusChangeListener((v, hasFocus) -> {
                    mIsNumberFocused = hasFocus;
                });
    }

    /**
     * init keyboard listener.
     */
    private void initKeyboardListener() {
        // Listens on the window's decor view, so keyboard show and hide arrive as layout changes;
        // onDestroy removes the listener.
        Activity activity = getActivity();
        if (activity != null) {
            mRootView = activity.getWindow().getDecorView();
        }
        if (mRootView != null) {
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    private void onInputAvailable() {
        initInputFocusChangedListener();
        initKeyboardListener();
    }

    private void initTitle() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Tips mode clears the title; a supplied old number gives the modify title, otherwise the
        // add title.
        if (mIsShowNumberDescriptionTips) {
            activity.setTitle("");
        } else if (!TextUtils.isEmpty(mModifyOldNumber)) {
            activity.setTitle(R.string.manage_hicall_phone_modify_number);
        } else {
            activity.setTitle(R.string.manage_hicall_phone_add_new_number);
        }
    }

    private void initSavedInstanceState(Bundle savedInstanceState) {
        // Restores the flags and resumes an interrupted countdown. Elapsed time is uptimeMillis
        // minus the stored value, which defaults to now. Saved with 45 s left and restored 12.5 s
        // later, second is 12, so the countdown resumes at 33 by posting VERTIFYCODE_START_MSG and
        // restarting the timer. If 45 s or more have passed, nothing resumes. Boolean flags
        // missing from the bundle default to false.
        Optional.ofNullable(savedInstanceState).ifPresent(state -> {
            mCurrentSeconds = BundleHelper.getInt(state, EXTRA_SECONDS_TIME_KEY, 0);
            mErrorCount = BundleHelper.getInt(state, EXTRA_ERROR_COUNT_KEY, 0);
            mIsTakeSendSmsCode = BundleHelper.getBoolean(state, EXTRA_IS_TAKE_SEND_SMS_CODE_KEY, false);
            mIsSendSimCodeClick = BundleHelper.getBoolean(state, EXTRA_IS_SEND_SMS_CODE_CLICK_KEY, false);
            mIsSimCodeRight = BundleHelper.getBoolean(state, EXTRA_IS_SIM_CODE_RIGHT_KEY, false);
            mIsServiceErrorSmsCodeError = BundleHelper.getBoolean(state, EXTRA_SERVICE_ERROR_TIP_KEY, false);
            mIsShowConfirmDialog = BundleHelper.getBoolean(state, EXTRA_IS_SHOW_CONFIRM_DIALOG_KEY, false);
            long currentTimeMillis = SystemClock.uptimeMillis();
            long cachedTimeMillis = BundleHelper.getLong(state, EXTRA_CURRENT_TIME_MILLIS_KEY, currentTimeMillis);
            int second = (int) ((currentTimeMillis - cachedTimeMillis) / TO_CONVERSION_SECOND);
            LogUtils.info(TAG, "Switch the MS status: second = " + second
                    + "mCurrentSeconds:" + mCurrentSeconds + ",mIsTakeSendSmsCode:" + mIsTakeSendSmsCode);
            if (second < mCurrentSeconds) {
                mCurrentSeconds = mCurrentSeconds - second;
                Message msg = mUiHandler.obtainMessage(VERTIFYCODE_START_MSG);
                mUiHandler.sendMessage(msg);
                setTimerTask();
            }
        });
    }

    /**
     * When reverse InstanceState, the resumed fragment needs to refresh the current state.
     */
    private void instanceState() {
        // Reapplies the error UI after restoration; restoreInstanceState triggers it through
        // INIT_DARK_COLOR_MODE_TIP_MSG. The number is re-validated unless the last get-code click
        // passed, the code error is reshown if the code was judged wrong locally or by the server,
        // and the limit error appears when mErrorCount sits at the limit.
        if (!mIsSendSimCodeClick) {
            refreshNumberErrorStatus();
        }
        if (!mIsSimCodeRight || !mIsServiceErrorSmsCodeError) {
            showSimError(false);
        }
        mIsShowLimitError = mErrorCount == SIM_COUNT_MAX_ERROR;
        if (mIsShowLimitError) {
            showSimError(true);
        }
    }

    /**
     * Save the countdown, error and input state.
     * @param outState bundle
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The running countdown is copied into mSeconds so the saved value matches what the button
        // shows. Together with the saved uptime, this lets initSavedInstanceState subtract the
        // time spent away.
        if (mCurrentSeconds != 0) {
            mSeconds = mCurrentSeconds;
        }

        outState.putInt(EXTRA_SECONDS_TIME_KEY, mSeconds);
        outState.putInt(EXTRA_ERROR_COUNT_KEY, mErrorCount);
        outState.putBoolean(EXTRA_IS_TAKE_SEND_SMS_CODE_KEY, mIsTakeSendSmsCode);
        outState.putBoolean(EXTRA_IS_SEND_SMS_CODE_CLICK_KEY, mIsSendSimCodeClick);
        outState.putBoolean(EXTRA_IS_SIM_CODE_RIGHT_KEY, mIsSimCodeRight);
        outState.putBoolean(EXTRA_SERVICE_ERROR_TIP_KEY, mIsServiceErrorSmsCodeError);
        outState.putLong(EXTRA_CURRENT_TIME_MILLIS_KEY, SystemClock.uptimeMillis());
        outState.putBoolean(EXTRA_IS_SHOW_CONFIRM_DIALOG_KEY, mIsShowConfirmDialog);
        super.onSaveInstanceState(outState);
        // The typed texts are saved under their own keys after super; onCreateView puts them back
        // into the inputs.
        if (mPhoneNumberInput != null && mPhoneNumberInput.getText() != null) {
            outState.putString(SAVED_PHONE_NUMBER,
                    mPhoneNumberInput.getText().toString());
        }
        if (mSmsConfirmCodeInput != null && mSmsConfirmCodeInput.getText() != null) {
            outState.putString(SAVED_SMS_CONFIRM_CODE,
                    mSmsConfirmCodeInput.getText().toString());
        }
    }

    public void updateVerifyCodeContent() {
        // One countdown tick. From 60, the first tick shows 59 and keeps the button disabled. At 0
        // or below everything returns to idle: counters zeroed, button and inputs re-enabled,
        // timer cancelled, pending ticks removed and bind disabled. Below 0 happens when
        // onActivityResult calls this with mSeconds already 0. If no code request ever succeeded,
        // the limit error is shown at once.
        mSeconds--;
        if (mSeconds > 0) {
            mCurrentSeconds = mSeconds;
            String countString = getUpdateVerifyCodeStr();
            mButtonGetSmsConfirmCode.setText(countString);
            handlerButtonGetSmsConfirmCode(false);
        } else {
            mCurrentSeconds = DEFAULT_TIME_SECOND;
            mSeconds = DEFAULT_TIME_SECOND;
            mButtonGetSmsConfirmCode.setText(R.string.hicall_bind_phone_get_confirm_code);
            handlerButtonGetSmsConfirmCode(true);
            mPhoneNumberInput.getDelegateEditText().setEnabled(mIsPhoneInputEnabled);
            mSelectContainer.setAlpha(BUTTON_ALPHA_DEFAULT);
            mSelectContainer.setClickable(true);
            timer.cancel();
            mUiHandler.removeMessages(UPDATE_VERTIFYCODE_MSG);
            setBindButtonEnable(false);
            if (!mIsTakeSendSmsCode) {
                showSimError(true);
            }
        }
    }

    /**
     * The disabled state also drops alpha to 0.38, so the button looks dimmed as well as ignoring
     * taps.
     */
    private void handlerButtonGetSmsConfirmCode(boolean enable) {
        if (enable) {
            mButtonGetSmsConfirmCode.setAlpha(BUTTON_ALPHA_DEFAULT);
            mButtonGetSmsConfirmCode.setEnabled(true);
        } else {
            mButtonGetSmsConfirmCode.setAlpha(BUTTON_ALPHA_NOT_ENABLE);
            mButtonGetSmsConfirmCode.setEnabled(false);
        }
    }

    private void refreshErrorInputCountLimit() {
        Optional.ofNullable(mContext).ifPresent(context -> {
            String showError = context.getResources().getString(
                    R.string.hicall_bindnumber_input_count_limit_error);
            mSmsConfirmCodeParent.setError(showError);
            setBindButtonEnable(false);
        });
    }

    /**
     * Number check for the CN region. An empty number, one shorter than 11 characters, one that
     * isMobileCn rejects or one that cannot be formatted sets an error and disables get-code. On
     * success the get-code button follows the countdown and the error is cleared; unlike
     * handlerCountryInside, this does not enable the bind button.
     */
    private boolean handlerCountryIcn(String phoneNumberNow) {
        if (TextUtils.isEmpty(phoneNumberNow)) {
            handlerButtonGetSmsConfirmCode(false);
            return false;
        }

        if (phoneNumberNow.length() < SIM_NUMBER_MAX_LENGTH) {
            String error = mContext.getString(R.string.hicall_bindnumber_input_limit,
                    SIM_NUMBER_MAX_LENGTH);
            mPhoneNumberInputParent.setError(error);
            handlerButtonGetSmsConfirmCode(false);
            return false;
        }

        if (!PhoneNumberUtil.isMobileCn(phoneNumberNow)) {
            String error = mContext.getString(R.string.hicall_bindnumber_input_invalid);
            mPhoneNumberInputParent.setError(error);
            handlerButtonGetSmsConfirmCode(false);
            return false;
        } else {
            String phoneNumberWithCountryCode = formatPhoneNumber(phoneNumberNow);
            if (TextUtils.isEmpty(phoneNumberWithCountryCode)) {
                String error = mContext
                        .getString(R.string.hicall_bindnumber_input_invalid);
                mPhoneNumberInputParent.setError(error);
                handlerButtonGetSmsConfirmCode(false);
                return false;
            }
        }

        if (mSeconds != DEFAULT_TIME_SECOND) {
            handlerButtonGetSmsConfirmCode(false);
        } else {
            handlerButtonGetSmsConfirmCode(true);
        }
        mPhoneNumberInputParent.setError("");
        return true;
    }

    private boolean handlerCountryInside(String phoneNumberNow) {
        // Number check for other regions, which only checks emptiness and formatPhoneNumber's
        // result. An empty number disables both buttons. A formattable one clears the error and
        // enables bind, with get-code enabled only when no countdown runs.
        mPhoneNumberInputParent.setError("");
        if (TextUtils.isEmpty(phoneNumberNow)) {
            handlerButtonGetSmsConfirmCode(false);
            setBindButtonEnable(false);
            return false;
        }
        if (mSeconds == DEFAULT_TIME_SECOND) {
            handlerButtonGetSmsConfirmCode(true);
        }
        String phoneNumberWithCountryCode = formatPhoneNumber(phoneNumberNow);
        if (TextUtils.isEmpty(phoneNumberWithCountryCode)) {
            String error = mContext.getString(R.string.hicall_bindnumber_input_invalid);
            mPhoneNumberInputParent.setError(error);
            handlerButtonGetSmsConfirmCode(false);
            return false;
        }

        if (mSeconds != DEFAULT_TIME_SECOND) {
            handlerButtonGetSmsConfirmCode(false);
        } else {
            handlerButtonGetSmsConfirmCode(true);
        }
        mPhoneNumberInputParent.setError("");
        setBindButtonEnable(true);
        return true;
    }

    /**
     * Handle refresh the number error status.
     */
    private boolean refreshNumberErrorStatus() {
        // Returns false at once during a countdown, so a get-code click then sends nothing.
        if (mSeconds != DEFAULT_TIME_SECOND) {
            return false;
        }
        String phoneNumberNow = getPhoneNumber();
        if (TextUtils.isEmpty(mChooseCountryIso)) {
            mChooseCountryIso = "";
        }

        return COUNTRY_CODE_ISO.equals(mChooseCountryIso) ? handlerCountryIcn(phoneNumberNow) : handlerCountryInside(phoneNumberNow);
    }

    /**
     * Handle the sim input code.
     */
    private boolean handlerSimCode(String simCodeNow) {
        // Local code check. Empty input disables bind, clears the error and fails. At the error
        // limit the limit text is shown, and fewer than 6 characters shows the code error. At 6 or
        // more characters it passes, and bind is enabled unless there is neither a picked nor a
        // typed number; in that case it still returns true.
        if (mContext != null && !TextUtils.isEmpty(simCodeNow)) {

            if (mErrorCount == SIM_COUNT_MAX_ERROR) {
                refreshErrorInputCountLimit();
                return false;
            }

            if (simCodeNow.length() < SIM_CODE_MAX_LENGTH) {
                String errorCode = mContext.getResources().getString(
                        R.string.hicall_bindnumber_input_certify_code_error);
                mSmsConfirmCodeParent.setError(errorCode);
                setBindButtonEnable(false);
                return false;
            }

            if (simCodeNow.length() == SIM_CODE_MAX_LENGTH) {
                mSmsConfirmCodeParent.setError("");
            }
            if (mPhoneNumberInput.getDelegateEditText().getText() == null) {
                setBindButtonEnable(false);
            }
            if (CollectionHelper.isEmpty(mAllValidNumberList)
                    && TextUtils.isEmpty(mPhoneNumberInput.getDelegateEditText().getText()
                    .toString())) {
                return true;
            }
            setBindButtonEnable(true);
            return true;
        } else {
            setBindButtonEnable(false);
            mSmsConfirmCodeParent.setError("");
            return false;
        }
    }

    /**
     * Handle the sim input code error.
     */
    private int handlerSimCodeError(int statusCode, String trace) {
        // UI changes are posted to mUiHandler rather than made here. SMS_CODE_INPUT_ERROR1 posts
        // the timeout state. SMS_CODE_INPUT_ERROR2 counts a wrong code; on the third one
        // (mErrorCount reaching 3) the returned toast code becomes 100004 instead of the received
        // status. Any other code comes back unchanged.
        LogUtils.error(TAG, trace + " onRequestFailure,resultCode:" + statusCode);
        if (mContext == null) {
            LogUtils.info(TAG, "Context is null");
            return statusCode;
        }
        switch (statusCode) {
            case SMS_CODE_INPUT_ERROR1:
                //show sim error and change the bind button status.
                mUiHandler.obtainMessage(SMS_CODE_INPUT_ERROR1).sendToTarget();
                break;
            case SMS_CODE_INPUT_ERROR2:
                mErrorCount++;
                if (mErrorCount >= SIM_COUNT_MAX_ERROR) {
                    mUiHandler.obtainMessage(SMS_CODE_INPUT_ERROR2).sendToTarget();
                    statusCode = 100004;
                } else {
                    //show sim error and change the bind button status.
                    mUiHandler.obtainMessage(SMS_CODE_INPUT_ERROR2).sendToTarget();
                }
                break;
            default:
                // do nothing
        }
        return statusCode;
    }
    /**
     * showSimError.
     */
    private void showSimError(boolean needDirectly) {
        if (mContext == null) {
            LogUtils.info(TAG, "Context is null");
            return;
        }
        LogUtils.info(TAG, "showSimError" + needDirectly);
        // Every call counts. The limit text and a disabled bind button come when asked directly or
        // on exactly the third call; other calls show the plain code error. Clearing
        // isTimeoutError makes onBindButtonClicked pick the limit text later.
        mErrorTimes++;
        isTimeoutError = false;
        String error = (needDirectly || mErrorTimes == SIM_COUNT_MAX_ERROR)
                ? mContext.getResources().getString(R.string.hicall_bindnumber_input_count_limit_error)
                : mContext.getResources().getString(R.string.hicall_bindnumber_input_certify_code_error);
        if (needDirectly || mErrorTimes == SIM_COUNT_MAX_ERROR) {
            setBindButtonEnable(false);
        }
        mSmsConfirmCodeParent.setError(error);
    }

    /**
     * showCodeTimeoutError.
     */
    private void showCodeTimeoutError(boolean isTimeout) {
        if (mContext == null) {
            LogUtils.info(TAG, "Context is null");
            return;
        }
        LogUtils.info(TAG, "showCodeTimeoutError:" + isTimeout);
        // Only the timeout case sets isTimeoutError and disables bind; otherwise the plain code
        // error is shown and the button is left alone.
        String error = isTimeout
                ? mContext.getResources().getString(R.string.hicall_bindnumber_input_count_timeout)
                : mContext.getResources().getString(R.string.hicall_bindnumber_input_certify_code_error);
        if (isTimeout) {
            isTimeoutError = true;
            setBindButtonEnable(false);
        }
        mSmsConfirmCodeParent.setError(error);
    }

    /**
     * Auto fill the verify code.
     */
    public void autoFillVerifyCode(String verifyCode) {
        // Fills the code only while auto-read is checked. setText fires the code watcher, which
        // may enable the bind button.
        if (mAutoReadCodeBox.isChecked() && !TextUtils.isEmpty(verifyCode)) {
            mSmsConfirmCodeInput.getDelegateEditText().setText(verifyCode);
        }
    }

    /**
     * Callback to be called after the activity calling was call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result closes the screen for the verify request. For request 1010 it resets the
        // countdown: mSeconds is set to 0, updateVerifyCodeContent decrements it to -1 and takes
        // its idle branch, and the code is cleared.
        LogUtils.info(TAG, "onActivityResult: requestCode=" + requestCode
                + ", resultCode: " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_HMS_VERIFY) {
                finishActivity();
            }

            if (requestCode == 1010) {
                LogUtils.warn(TAG, "reset get sms code status");
                mSeconds = 0;
                updateVerifyCodeContent();
                mSmsConfirmCodeInput.setText("");
            }
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_COUNTRY: {
                String countryName = IntentHelper.getStringExtra(data, "countryName")
                        .orElse(null);
                mChooseCountryCode = IntentHelper.getStringExtra(data, "countryCode")
                        .orElse(null);
                mChooseCountryIso = IntentHelper.getStringExtra(data, "countryIso")
                        .orElse(null);
                String lastChooseCountryIso = SharedPreferencesUtils
                        .getHiCallChooseCountryIso(mContext);
                // All three extras must be non-empty before the region is shown and stored. A
                // changed ISO re-runs the number check, so an error tied to the old region is
                // replaced.
                if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(mChooseCountryCode)
                        && !TextUtils.isEmpty(mChooseCountryIso)) {
                    mCountryInfo.setText(CountryUtils.getCountryNameAndCode(countryName,
                            mChooseCountryCode));
                    SharedPreferencesUtils.putHiCallChooseCountryIso(mContext, mChooseCountryIso);
                    SharedPreferencesUtils.putHiCallChooseCountryCode(mContext, mChooseCountryCode);
                    // case: choose the different country. clean error phone number ui.
                    if (!lastChooseCountryIso.equals(mChooseCountryIso)) {
                        refreshNumberErrorStatus();
                    }
                }
                break;
            }
            case REQUEST_CODE_SELECT_NUMBER:
                refreshViewsByValidNumbers(IntentHelper
                        .getIntExtra(data, EXTRA_SELECTED_NUMBER_INDEX, 0));
                break;
            case REQUEST_CODE_HMS_VERIFY:
                LogUtils.info(TAG, "hms verify success");
                break;
            case 1010:
                finishActivity();
                break;
            default:
                break;
        }
    }

    private void finishActivity() {
        // Pending handler messages are dropped first, so no tick or error update runs against a
        // closing screen; an activity already finishing is left alone.
        mUiHandler.removeCallbacksAndMessages(null);
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.setResult(Activity.RESULT_CANCELED);
        ActivityHelper.finishActivityWithoutAnim(activity);
    }

    private void onCountryRegionClick() {
        Intent intent = new Intent();
        // The account's country code goes to the chooser under EXTRA_HMSINFO_ISO; the choice comes
        // back under REQUEST_CODE_CHOOSE_COUNTRY.
        intent.putExtra(EXTRA_HMSINFO_ISO, mHmsInfo == null ? "" : mHmsInfo.getCountryCode());
        intent.setClass(mContext, ChooseCountryActivity.class);
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_CHOOSE_COUNTRY);
    }

    private String getBindPhoneNumber() {
        // Formatted number to bind: the picked list entry when a list exists, otherwise the typed
        // text. getPhoneNumber returns the same source unformatted.
        return formatPhoneNumber(CollectionHelper.isEmpty(mAllValidNumberList)
                ? mPhoneNumberInput.getDelegateEditText().getText().toString()
                : CollectionHelper.getValueFromList(mAllValidNumberList, mCurrentSelectedIndex).orElse(""));
    }

    /**
     * Format phone number to global.
     * @param number The local phone number.
     * @return The international number.
     */
    private String formatPhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        // Order of attempts: first an ISO derived from the number itself. Otherwise the chosen
        // region is used, prefixing + and the chosen dialing code when one is known, before E.164
        // formatting. If that yields nothing, CN numbers get the expanded CN format and others go
        // to handlerSpecialCountryNember, which returns null outside its three codes. With no
        // derivable ISO and no chosen region, the result is empty.
        String countryIso = PhoneNumberUtil.getCountryIsoFromDbNumberHw(number);
        String globalNumber;
        if (TextUtils.isEmpty(countryIso)) {
            if (TextUtils.isEmpty(mChooseCountryIso)) {
                return "";
            }
            globalNumber = PhoneNumberUtils.formatNumberToE164(!TextUtils.isEmpty(mChooseCountryCode)
                    ? NUMBER_PREFIX_PLUS + mChooseCountryCode + number : number, mChooseCountryIso);
        } else {
            globalNumber = PhoneNumberUtils.formatNumberToE164(number, countryIso);
        }
        if (TextUtils.isEmpty(globalNumber)) {
            if (TextUtils.isEmpty(countryIso) && COUNTRY_CODE_ISO.equals(mChooseCountryIso)) {
                return PhoneNumberUtil.getExpandFormatNumberForCn(number, false);
            } else if (COUNTRY_CODE_ISO.equals(countryIso)) {
                return PhoneNumberUtil.getExpandFormatNumberForCn(number, true);
            }

            LogUtils.info(TAG, "formatPhoneNumber : countryIso is not CN and handlerSpecialCountryNember");
            return handlerSpecialCountryNember(number);
        }
        return globalNumber;
    }

    private String getPhoneNumber() {
        String phoneNumber = mPhoneNumberInput.getDelegateEditText().getText() == null
                ? "" : mPhoneNumberInput.getDelegateEditText().getText().toString();
        return !CollectionHelper.isEmpty(mAllValidNumberList)
                ? CollectionHelper.getValueFromList(mAllValidNumberList, mCurrentSelectedIndex)
                .orElse("") : phoneNumber;
    }

    private void buildSyncVerifyNumberList(String newNumber) {
        // Numbers are collected only when number verification is supported, so the list can stay
        // null; duplicates are not filtered.
        if (!AppConfig.getInstance().isSupportNumberVerify()) {
            return;
        }
        if (mSyncVerifyNumberList == null) {
            mSyncVerifyNumberList = new ArrayList<>();
        }
        mSyncVerifyNumberList.add(newNumber);
    }

    private void refreshTimerStatus(boolean isErrorCount) {
        // Reached through the handler on the main thread. true comes after a fresh code request:
        // it resets the wrong-code count and error and shows the sent toast. false comes when
        // resuming a restored countdown. Both start the countdown display, disable bind until a
        // code is typed, and mark a code as sent.
        LogUtils.info(TAG, "refreshErrorCountStatus:" + isErrorCount);
        if (isErrorCount) {
            mErrorCount = 0;
            mSmsConfirmCodeParent.setError("");
            showSendSmsCodeToast();
        }
        setSmsButtonToTimerstart();
        setBindButtonEnable(false);
        mIsTakeSendSmsCode = true;
    }

    public void showSendSmsCodeToast() {
        // show the sms send success toast.
        String mobileNumber = formatPhoneNumber(mPhoneNumber);
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View
                .LAYOUT_DIRECTION_RTL) {
            mobileNumber = CaasUtil.forceLeftToRight(mobileNumber);
        }
        String result = getResources()
                .getString(R.string.hi_toast_hicall_smscode_sent,
                        mobileNumber, String.valueOf(VERIFYCODE_VALID_TIME));
        HiToast.makeHiText(mContext, result, Toast.LENGTH_LONG).show();
        BaseCodeConstants.logToast(TAG, "onSmsSendSuccess",
                result.replace(mobileNumber, LogUtils.toLogSafePhoneNumber(mobileNumber)));
    }

    private void startEnableSuccessActivity() {
        // Ends the flow with RESULT_OK on the UI thread. The result always carries mPhoneNumber. A
        // waiting register flow also gets mComId and mRegisterMode, and a finish without
        // animation.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PHONE_NUMBER_RESULT, mPhoneNumber);
            if (mIsWaitRegister) {
                intent.putExtra(EXTRA_COMMUNICATION_ID, mComId);
                intent.putExtra("register_mode", mRegisterMode);
            }
            if (mIsShowSuccessToast) {
                BaseCodeConstants.toast(TAG, "startEnableSuccessActivity",
                        Toast.LENGTH_SHORT, R.string.hicall_enable_success);
            }
            activity.setResult(Activity.RESULT_OK, intent);
            if (mIsWaitRegister) {
                ActivityHelper.finishActivityWithoutAnim(activity);
            } else {
                activity.finish();
            }
        });

    }

    /**
     * Fill the verify code carried by the message.
     */
    private void autoFillVerifyCode(Message msg) {
        if (msg.obj instanceof String) {
            autoFillVerifyCode((String) msg.obj);
        } else {
            LogUtils.error(TAG, "auto fill verify code failed.");
        }
    }

    private String getSmsConfirmString() {
        // When ContentUtils.isDeviceUsingAlLanguage() is true, the default locale's NumberFormat
        // writes the seconds; otherwise plain ASCII digits are used.
        if (ContentUtils.isDeviceUsingAlLanguage()) {
            return NumberFormat.getInstance().format(mSeconds);
        }
        return String.format(Locale.ENGLISH, STRING_FORMAT_D, mSeconds);
    }

    /**
     * Repair the string if the local language is Urdu and countdown.
     *
     * @return the countdown text
     */
    private String getUpdateVerifyCodeStr() {
        String updateStr = getResources()
                .getString(R.string.hi_hicall_bind_phone_get_confirm_code_1,
                        getSmsConfirmString());
        // When ContentUtils.isDeviceUsingUrLanguage() is true, the text is split at the opening
        // bracket. With exactly two parts, the bracketed part is forced left-to-right, so text
        // ending in "(59)" keeps "(59)" in order. Any other split leaves the text unchanged.
        if (!ContentUtils.isDeviceUsingUrLanguage()) {
            return updateStr;
        }
        String[] strList = updateStr.split("\\(");
        if (strList.length != HALF) {
            return updateStr;
        }
        return strList[0] + CaasUtil.forceLeftToRight("(" + strList[1]);
    }

    /**
     * Start the countdown on the get code button.
     */
    private void setSmsButtonToTimerstart() {
        // Only sets the starting value and the display. The ticks come from setTimerTask, which
        // the code-request callback and initSavedInstanceState start separately. The number field
        // and picker row stay locked until the countdown ends or the request fails.
        if (mCurrentSeconds != 0) {
            mSeconds = mCurrentSeconds;
        } else {
            mSeconds = VERTIFYCODE_REGAIN_TIME;
        }
        mButtonGetSmsConfirmCode.setAlpha(BUTTON_ALPHA_NOT_ENABLE);
        String countString = getUpdateVerifyCodeStr();
        mButtonGetSmsConfirmCode.setText(countString);
        mPhoneNumberInput.getDelegateEditText().setEnabled(false);
        mSelectContainer.setAlpha(BUTTON_ALPHA_NOT_ENABLE);
        mSelectContainer.setClickable(false);
    }

    private String handlerSpecialCountryNember(String number) {
        // Last resort in formatPhoneNumber. For the three listed dialing codes, a number without +
        // loses one leading 0 (but not a 00 prefix) and gets + and the code, so code 63 with
        // "0912" gives "+63912". A number already starting with + comes back as is, an empty one
        // as empty, and any other dialing code gives null.
        LogUtils.info(TAG, "handlerSpecialCountryNember");
        if (isSpecialCountryCode(mChooseCountryCode)) {
            if (!TextUtils.isEmpty(number) && !number.startsWith(NUMBER_PREFIX_PLUS)) {
                if (number.startsWith("0") && !number.startsWith("00")) {
                    number = number.replaceFirst("0", "");
                }
                return NUMBER_PREFIX_PLUS + mChooseCountryCode + number;
            }
        } else {
            return null;
        }
        return number;
    }

    private boolean isSpecialCountryCode(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode) {
                case SPECIAL_COUNTRY_CODE_CI:
                case SPECIAL_COUNTRY_CODE_MA:
                case SPECIAL_COUNTRY_CODE_PH:
                    return true;
                default:
                    // Do nothing
            }
        }
        return false;
    }

    /**
     * @return true,succeed
     */
    private boolean refreshSimErrorStatus() {
        // Null-safe read of the typed code before handlerSimCode; its result decides whether
        // onBindButtonClicked goes on.
        int length = mSmsConfirmCodeInput != null && mSmsConfirmCodeInput.getText() != null
                ? mSmsConfirmCodeInput.getDelegateEditText().getText().toString().length() : 0;
        return handlerSimCode(length > 0
                ? mSmsConfirmCodeInput.getDelegateEditText().getText().toString() : "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The confirm dialog appears only when mIsNeedHmsVerify is set, and only while
        // mIsShowConfirmDialog allows it; that flag survives recreation.
        if (!mIsNeedHmsVerify) {
            return;
        }

        if (getFragmentManager() != null && mIsShowConfirmDialog) {
            HmsConfirmDialog.showDialog(getFragmentManager(), this);
            mIsShowConfirmDialog = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Every launch extra is read before views are built, because initTitle and initViews
        // depend on them. mIsNeedHmsVerify needs the extra plus a type list containing the
        // R.string.hi_hms_phonenumber id. Saved state is applied after initViews because resuming
        // a countdown touches the views, and saved texts are set last so they override the launch
        // number.
        mHmsInfo = IntentHelper.getParcelableExtra(mIntent, EXTRA_HMS_INFO,
                ParcelHmsInfoEntity.class, null);
        mPhoneNumberAdded = IntentHelper.getStringExtra(mIntent,
                EXTRA_PHONENUMBER_ADDED).orElse(null);
        mIsShowSuccessToast = IntentHelper.getBooleanExtra(mIntent, EXTRA_IS_SHOW_SUCCESS_TOAST,
                true);
        mIsShowNumberDescriptionTips = IntentHelper.getBooleanExtra(mIntent,
                EXTRA_IS_SHOW_NUMBER_DESCRIPTION_TIPS, true);
        mAllValidNumberList = IntentHelper.getStringArrayListExtra(mIntent,
                EXTRA_VALID_NUMBER_LIST);
        mAllValidNumberTypeList = IntentHelper.getIntegerArrayListExtra(mIntent,
                EXTRA_VALID_NUMBER_TYPE_LIST);

        mIsWaitRegister = IntentHelper.getBooleanExtra(mIntent, EXTRA_WAIT_REGISTER, false);
        isNeedHaForRegister = IntentHelper.getBooleanExtra(mIntent, EXTRA_HA_FOR_REGISTER, false);
        mIsNeedHmsVerify = IntentHelper.getBooleanExtra(mIntent, EXTRA_NEED_HMS_VERIFY, false)
                && !CollectionHelper.isEmpty(mAllValidNumberTypeList)
                && mAllValidNumberTypeList.contains(R.string.hi_hms_phonenumber);
        mModifyOldNumber = IntentHelper.getStringExtra(mIntent,
                EXTRA_MODIFY_OLD_NUMBER).orElse(null);
        mContactNumberList = IntentHelper.getStringArrayListExtra(mIntent, EXTRA_CONTACT_NUMBER_LIST);

        initTitle();
        // The inflated view uses the container's layout params but is not attached to it.
        View view = inflater.inflate(R.layout.hicall_bind_phone_number_fragment, container, false);
        initViews(view);
        onInputAvailable();
        initSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mPhoneNumberInput = view.findViewById(R.id.phone_number_input);
            mSmsConfirmCodeInput = view.findViewById(R.id.sms_confirm_code_input);
            if (mPhoneNumberInput != null) {
                mPhoneNumberInput.setText(savedInstanceState.getString(SAVED_PHONE_NUMBER));
            }
            if (mSmsConfirmCodeInput != null) {
                mSmsConfirmCodeInput.setText(savedInstanceState.getString(SAVED_SMS_CONFIRM_CODE));
            }
        }

        Optional.ofNullable(getActivity()).ifPresent(activity -> RingUtil.adjustMargin(activity, view));

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mContext is the host activity. SmsCodeManager gets a ready VERIFYCODE_FOUND_MSG message
        // and registers its listener here; onDestroy unregisters it.
        mContext = getActivity();
        mSmsCodeManager = new SmsCodeManager(mUiHandler.obtainMessage(VERIFYCODE_FOUND_MSG));
        mSmsCodeManager.registerSmsInterceptionListener();

        mIntent = getActivity().getIntent();
        if (mIntent == null && mContext instanceof Activity) {
            LogUtils.warn(TAG, "onCreate fail, intent is null");
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases what onCreate and initKeyboardListener registered and stops the countdown
        // thread.
        super.onDestroy();
        if (mSmsCodeManager != null) {
            mSmsCodeManager.unregisterSmsInterceptionListener();
            mSmsCodeManager = null;
        }
        if (mRootView != null) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onGlobalLayout() {
        if (mRootView == null) {
            return;
        }
        // The keyboard counts as shown when the part of the screen below the visible frame is at
        // least a quarter of the screen height: on a 2400 px screen with the frame bottom at 1500,
        // 900 ≥ 600, so it is shown. On its first appearance the scroll view jumps to the bottom
        // and focus returns to whichever input had it; with neither focused, nothing is refocused.
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = UiUtils.getScreenHeight(getContext(), true);
        mKeyBoardHeight = screenHeight - r.bottom;
        if (mKeyBoardHeight < screenHeight / 4) {
            mIsKeyBoardShow = false;
            mIsScrolled = false;
        } else {
            mIsKeyBoardShow = true;
        }
        if (mIsKeyBoardShow && !mIsScrolled) {
            mIsScrolled = true;

            int inputFlag = 0;
            if (!mIsSmsFocused) {
                if (mIsNumberFocused) {
                    inputFlag = 1;
                } else {
                    inputFlag = -1;
                }
            }
            mScroll.fullScroll(View.FOCUS_DOWN);
            if (inputFlag != 0) {
                if (inputFlag == 1) {
                    mPhoneNumberInput.getDelegateEditText().requestFocus();
                }
            } else {
                mSmsConfirmCodeInput.getDelegateEditText().requestFocus();
            }
        }
        // Padding is rechecked on every layout pass, because font or text changes can resize the
        // get-code button.
        adjustInputPadding();
    }

    private boolean isSmsErrorCode(int statusCode) {
        return statusCode == SMS_CODE_INPUT_ERROR1
                || statusCode == SMS_CODE_INPUT_ERROR2;
    }

    public void restoreInstanceState() {
        // Posted rather than called, so instanceState runs on the main thread after messages
        // already queued.
        mUiHandler.sendEmptyMessage(INIT_DARK_COLOR_MODE_TIP_MSG);
    }

    @Override
    public void setInitialSavedState(@Nullable Fragment.SavedState state) {
        super.setInitialSavedState(state);
    }

    /**
     * The weak reference lets the fragment be collected while timer messages are pending. Messages
     * are dropped once the fragment is gone or no longer added.
     */
    public static class UiHandler extends Handler {
        private WeakReference<HiCallBindPhoneNumberFragment> mHiCallBindPhoneNumberFragmentWeakReference;

        public UiHandler(HiCallBindPhoneNumberFragment hiCallBindPhoneNumberFragment) {
            super(Looper.getMainLooper());
            mHiCallBindPhoneNumberFragmentWeakReference = new WeakReference<>(hiCallBindPhoneNumberFragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiCallBindPhoneNumberFragment hiCallBindPhoneNumberFragment = mHiCallBindPhoneNumberFragmentWeakReference.get();
            if (hiCallBindPhoneNumberFragment == null || !hiCallBindPhoneNumberFragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                case UPDATE_VERTIFYCODE_MSG:
                    hiCallBindPhoneNumberFragment.updateVerifyCodeContent();
                    break;
                case VERTIFYCODE_TOST_MSG:
                    hiCallBindPhoneNumberFragment.mIsServiceErrorSmsCodeError = true;
                    hiCallBindPhoneNumberFragment.refreshTimerStatus(true);
                    break;
                case VERIFYCODE_FOUND_MSG:
                    hiCallBindPhoneNumberFragment.autoFillVerifyCode(msg);
                    break;
                case VERTIFYCODE_START_MSG:
                    hiCallBindPhoneNumberFragment.refreshTimerStatus(false);
                    break;
                case INIT_DARK_COLOR_MODE_TIP_MSG:
                    hiCallBindPhoneNumberFragment.instanceState();
                    break;
                // SMS_CODE_INPUT_ERROR1 pins mErrorCount at the limit, so onBindButtonClicked
                // refuses further attempts and shows the timeout text.
                case SMS_CODE_INPUT_ERROR1:
                    hiCallBindPhoneNumberFragment.mIsServiceErrorSmsCodeError = true;
                    hiCallBindPhoneNumberFragment.mErrorCount = SIM_COUNT_MAX_ERROR;
                    hiCallBindPhoneNumberFragment.showCodeTimeoutError(true);
                    hiCallBindPhoneNumberFragment.setBindButtonEnable(false);
                    break;
                // A wrong code counts toward the limit and disables bind until the code is edited
                // again.
                case SMS_CODE_INPUT_ERROR2:
                    hiCallBindPhoneNumberFragment.mIsServiceErrorSmsCodeError = false;
                    hiCallBindPhoneNumberFragment.showSimError(false);
                    hiCallBindPhoneNumberFragment.setBindButtonEnable(false);
                    break;
                case SET_CHOOSE_COUNTRY_MSG:
                    hiCallBindPhoneNumberFragment.refreshCountryInfo(msg.getData());
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshCountryInfo(Bundle bundle) {
        if (bundle != null) {
            String countryInfo = BundleHelper.getString(bundle, "countryInfo", "");
            mCountryInfo.setText(countryInfo);
        }
    }

    /**
     * Reply to requestSmsCode; replies after the dialog timed out are dropped. Success posts
     * VERTIFYCODE_TOST_MSG to show the sent toast and start the countdown display, and starts the
     * tick timer. Status 1 resets the get-code UI on the UI thread; other failures only toast.
     */
    public class RequestSmsCodeResponseCallback extends HwResponseCallback {
        TimeoutableProgressDialog mProgressDialog;
        public RequestSmsCodeResponseCallback(TimeoutableProgressDialog progressDialog) {
            mProgressDialog = progressDialog;
        }
        @Override
        @SuppressLint("StringFormatMatches")
        public void processCallback(int retCode, String msg, Bundle data) {
            if (retCode == 0) {
                if (getActivity() == null) {
                    return;
                }
                if (mProgressDialog.isTimeOut()) {
                    LogUtils.info(TAG, "requestSmsCode timed out, exit");
                    return;
                }
                mProgressDialog.dismiss();
                LogUtils.info(TAG, "requestSmsCode retCode: " + retCode);
                mUiHandler.sendMessage(mUiHandler.obtainMessage(VERTIFYCODE_TOST_MSG));
                setTimerTask();
                HaHelper.onSuccessEvent("1822");
            } else {
                if (mProgressDialog.isTimeOut()) {
                    LogUtils.info(TAG, "requestSmsCode timed out, exit");
                    return;
                }
                mProgressDialog.dismiss();
                if (retCode == 1) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(
                            () -> processSendSmsCodeFailResult(retCode));
                } else {
                    CodeConstants.SmsCodeRequest.INSTANCE.toastPrompt(retCode, TAG,
                            "RequestSmsCodeResponseCallback");
                }
            }
        }
    }

    /**
     * Reply to modifyContactNumV2. Status 0 and DEVICE_HAS_BEEN_BOUND_MYSELF both continue to
     * bindHicallDialOutNumber with the carried lists; other failures go to
     * onAddNumberAsDialOutFailed.
     */
    public class ModifyContactNumResponseCallback extends HwResponseCallback {
        private List<String> mSelectedNumList;
        private List<String> mHiCallNumList;
        private TimeoutableProgressDialog mProgressDialog;

        public ModifyContactNumResponseCallback(List<String> selectedNumList, List<String> hiCallNumList,
                                         TimeoutableProgressDialog progressDialog) {
            mSelectedNumList = selectedNumList;
            mHiCallNumList = hiCallNumList;
            mProgressDialog = progressDialog;
        }

        @Override
        public void processCallback(int statusCode, String msg, Bundle data) {
            LogUtils.info(TAG, "modifyContactNum: " + statusCode + " , message: " + msg);
            if (mProgressDialog.isTimeOut()) {
                LogUtils.info(TAG, "modifyContactNum timed out, exit");
                return;
            }

            mProgressDialog.resetNewMessage(false);
            if (statusCode == 0) {
                bindHicallDialOutNumber(
                        getBindPhoneNumber(), mSelectedNumList, mHiCallNumList, mProgressDialog);
            } else {
                mProgressDialog.dismiss();
                if (statusCode == DEVICE_HAS_BEEN_BOUND_MYSELF) {
                    bindHicallDialOutNumber(
                            getBindPhoneNumber(), mSelectedNumList, mHiCallNumList, mProgressDialog);
                } else {
                    onAddNumberAsDialOutFailed(statusCode);
                }
            }
        }
    }

    /**
     * Reply to modifyDeviceInfo, the last step of every bind path. On success, verified numbers
     * are persisted, login state is saved unless a register flow waits for the result, and the
     * screen ends through startEnableSuccessActivity. On failure the status is toasted; 20003,
     * DEVICE_HAS_BEEN_BOUND_MYSELF and 20005 also end the screen with RESULT_CANCELED and
     * is_hi_call_number_change set.
     */
    public class BindHicallNumberCallback extends HwResponseCallback {

        TimeoutableProgressDialog mProgressDialog;

        public BindHicallNumberCallback(TimeoutableProgressDialog progressDialog) {
            mProgressDialog = progressDialog;
        }

        @Override
        public void processCallback(int statusCode, String msg, Bundle data) {
            LogUtils.warn(TAG, "bindHiCallNumber statusCode: " + statusCode + ", msg: " + msg);
            if (mProgressDialog.isTimeOut()) {
                LogUtils.info(TAG, "bindHiCallNumber timed out, exit");
                return;
            }
            mProgressDialog.dismiss();
            if (statusCode == 0) {
                if (!CollectionHelper.isEmpty(mSyncVerifyNumberList)) {
                    syncLocalVerifyTime();
                }
                if (!mIsWaitRegister) {
                    LoginUtils.savePhoneNumber(mContext, mDialoutNumber);
                    LoginUtils.saveLoginState(mContext, mComId, null, true, TAG);
                }
                startEnableSuccessActivity();
            } else {
                onModifyDeviceInfoFailed(statusCode);
                if (statusCode == 20003
                        || statusCode == DEVICE_HAS_BEEN_BOUND_MYSELF
                        || statusCode == 20005) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        Intent intent = new Intent();
                        intent.putExtra("is_hi_call_number_change", true);
                        activity.setResult(Activity.RESULT_CANCELED, intent);
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Reply to getOwnDevicesV2. A success still needs a cloud login config for the scenario before
     * onRequestSuccess runs; a null config is treated as a failure with the same status code.
     */
    public class GetOwnDevicesResponseCallback extends HwResponseCallback {

        TimeoutableProgressDialog mProgressDialog;

        public GetOwnDevicesResponseCallback(TimeoutableProgressDialog progressDialog) {
            mProgressDialog = progressDialog;
        }

        /**
         * Chooses the next request. If a matching own device has a comId, the number is added as a
         * contact number through addNumberAsDialOut. Otherwise an account with restricted status 1
         * goes to the not-supported screen. Any other account gets the number appended to the
         * known list, deduplicated in order, and bound through bindNewVoipAsDialOut: [A, B] plus A
         * becomes [A, B].
         */
        private void onRequestSuccess(int statusCode, String msg, ParcelLocalDevInfoEntity devInfoEntity) {
            LogUtils.info(TAG, "get own device status code: " + statusCode + " , message: " + msg);
            if (mProgressDialog.isTimeOut()) {
                LogUtils.info(TAG, "getOwnDevices timed out, exit");
                return;
            }

            if (devInfoEntity == null) {
                if (isNeedHaForRegister) {
                    LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                }
                mProgressDialog.dismiss();
                LogUtils.warn(TAG, "Get own devices devInfoEntity null");
                CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(
                        statusCode, TAG, "entity_is_null");
                return;
            }
            mProgressDialog.resetNewMessage(false);

            LoginUtils.deleteVoipDevice(devInfoEntity);
            List<String> hiCallNumberList = devInfoEntity.getContactNumberList();
            if (hiCallNumberList == null) {
                hiCallNumberList = new ArrayList<>(10);
            }
            ParcelLocalDeviceEntity deviceEntity = LoginUtils.findDeviceEntityFromList(mContext, devInfoEntity, mRegisterMode);
            String comId = "";

            List<String> selectedNumberList = null;
            if (mIsNeedHmsVerify) {
                mRegisterMode.setLoginHmsInMeetime(true);
            }
            if (deviceEntity != null) {
                // The device's comId and id are kept unless a waiting register flow needs a new
                // device id; the selected list and dial-out number are taken either way.
                if (!mIsWaitRegister || !mRegisterMode.isNeedUpdateDeviceId()) {
                    comId = deviceEntity.getDeviceComId();
                    mDeviceId = deviceEntity.getDeviceId();
                }
                selectedNumberList = deviceEntity.getSelectedNumberList();
                mDialoutNumber = deviceEntity.getPhoneNumber();
            }

            if (!TextUtils.isEmpty(comId)) {
                mComId = comId;
                addNumberAsDialOut(
                        selectedNumberList
                        , hiCallNumberList, mProgressDialog);
            } else {
                if (isNotSupportCountry(devInfoEntity.getAccountRestrictedStatus())) {
                    LoginUtils.startNotSupportCountryActivity(mContext);
                    finishActivity();
                    return;
                }
                String phoneNumber = getBindPhoneNumber();
                hiCallNumberList.add(phoneNumber);
                bindNewVoipAsDialOut(mProgressDialog, hiCallNumberList.stream().distinct()
                        .collect(Collectors.toList()));
            }
        }

        /**
         * Only the value 1 counts; null or any other value lets the bind go on.
         */
        public boolean isNotSupportCountry(Integer status) {
            if (status == null) {
                return false;
            }
            if (status == 1) {
                LogUtils.error(TAG, "not support hicall, accountRestrictedStatus:" + status);
                return true;
            }
            return false;
        }

        /**
         * syncHiCallDevicesInfo also calls this directly for local failures; replies after the
         * timeout are ignored.
         */
        public void onRequestFailure(int statusCode) {
            if (mProgressDialog.isTimeOut()) {
                LogUtils.info(TAG, "getOwnDevices timed out, exit");
                return;
            }
            mProgressDialog.dismiss();
            CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(
                    statusCode, TAG, "syncHiCallDevicesInfo_getOwnDevice");
            LogUtils.error(TAG, "syncHiCallDevicesInfo failed,statusCode: " + statusCode);
        }

        @Override
        public void processCallback(int statusCode, String msg, Bundle data) {
            if (statusCode == 0) {
                ParcelLocalDevInfoEntity devInfoEntity =
                        BundleHelper.getParcelableFromRemoteBundle(data, ParcelLocalDevInfoEntity.class);

                LoginConfigHelper.getLoginConfigFromCloud("mt_common_phonenumber_change", mIsWaitRegister,
                        mContext, config -> {
                            if (config != null) {
                                onRequestSuccess(statusCode, msg, devInfoEntity);
                            } else {
                                onRequestFailure(statusCode);
                            }
                        });
            } else {
                if (isNeedHaForRegister) {
                    LoginHaHelper
                            .reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, statusCode, msg);
                }
                onRequestFailure(statusCode);
            }
        }
    }

    private void bindNewVoipAsDialOut(TimeoutableProgressDialog progressDialog,
                                      List<String> hiCallNumberList) {
        // Used when the account has no comId for this device. It sends account info, the bound
        // number, the typed code and two device identifiers to HiCallCloudCapabilityTracker. The
        // reply goes to GetVoipWithCapaCallback, while a non-zero result in the immediate lambda
        // dismisses the dialog and reports the failure.
        LogUtils.info(TAG, "bind new voip as dial out.");
        // show progress dialog.
        progressDialog.resetNewMessage(true, 30 * 1000);
        HiCallCloudCapabilityTracker.RegisterAccountInfo accountInfo
                = new HiCallCloudCapabilityTracker.RegisterAccountInfo(mHmsInfo,
                getBindPhoneNumber(),
                mSmsConfirmCodeInput.getDelegateEditText().getText()
                        .toString(),
                new String[]{TelephonyUtil.getUdidIfAvailable(),
                        LoginUtils.getUpgradeDeviceSn()},
                new GetVoipWithCapaCallback(progressDialog, hiCallNumberList));
        accountInfo.setActiveDevice(mRegisterMode.isCurDeviceStatus());
        HiCallCloudCapabilityTracker.getInstance().getOwnVoipWithCloudCapability("",
                accountInfo, (retCode) -> {
                    if (retCode != 0) {
                        progressDialog.dismiss();
                        onBindNewVoipAsDialOutFailed(retCode);
                        LogUtils.warn(TAG, "bindNewVoipAsDialOut send request failed, result = "
                                + retCode);
                    }
                });
    }

    private void onBindNewVoipAsDialOutFailed(int statusCode) {
        int toastCode = isSmsErrorCode(statusCode) ?
                handlerSimCodeError(statusCode, "bindNewVoipAsDialOut_getOwnVoipWithCloudCapability")
                : statusCode;
        CodeConstants.Register.INSTANCE.toastPrompt(toastCode, TAG,
                "bindNewVoipAsDialOut_getOwnVoipWithCloudCapability");
    }

    /**
     * Reply to updateContactNumV2. On success, if the replaced number was the dial-out number, the
     * new one takes its place and is saved; the new number is queued as verified and the device
     * info updated with it. On failure the status is toasted; 20018 also ends the screen with
     * RESULT_CANCELED and is_hi_call_number_change set.
     */
    public class UpdateContactNumResponseCallback extends HwResponseCallback {

        private TimeoutableProgressDialog mProgressDialog;
        private String mNewNumber;

        public UpdateContactNumResponseCallback(TimeoutableProgressDialog progressDialog, String newNumber) {
            mProgressDialog = progressDialog;
            mNewNumber = newNumber;
        }

        @Override
        public void processCallback(int statusCode, String msg, Bundle data) {
            LogUtils.info(TAG, "updateContactNum statusCode: " + statusCode + ", msg: " + msg);
            if (mProgressDialog != null && !mProgressDialog.isTimeOut()) {
                mProgressDialog.resetNewMessage(false);
                if (statusCode == 0) {
                    if (TextUtils.equals(mDialoutNumber, mModifyOldNumber)) {
                        mDialoutNumber = mNewNumber;
                        LoginUtils.savePhoneNumber(mContext, mDialoutNumber);
                    }
                    buildSyncVerifyNumberList(mNewNumber);
                    modifyDeviceInfo(mNewNumber, mProgressDialog, null);
                } else {
                    mProgressDialog.dismiss();
                    LogUtils.error(TAG,
                            "updateContactNum onRequestFailure statusCode: " + statusCode
                                    + ", msg: " + msg);
                    onUpdateContactNumberFailed(statusCode);
                    if (statusCode == 20018) {
                        Activity activity = getActivity();
                        if (activity != null) {
                            Intent intent = new Intent();
                            intent.putExtra("is_hi_call_number_change", true);
                            activity.setResult(Activity.RESULT_CANCELED, intent);
                            activity.finish();
                        }
                    }
                }
            } else {
                LogUtils.info(TAG, "updateContactNum timed out");
            }
        }

    }

    /**
     * Reply to the capability-aware register request in bindNewVoipAsDialOut; hiCallNumberList is
     * the deduplicated list built in onRequestSuccess.
     */
    public class GetVoipWithCapaCallback extends HwResponseCallback {

        private TimeoutableProgressDialog dialog;

        private List<String> hiCallNumberList;

        public GetVoipWithCapaCallback(TimeoutableProgressDialog dialog,
                                List<String> hiCallNumberList) {
            this.dialog = dialog;
            this.hiCallNumberList = hiCallNumberList;
        }

        private void requestFail(int statusCode, String message, Bundle parseResponse) {
            // Status 1 with no data, and any status not listed here, is toasted through
            // onBindNewVoipAsDialOutFailed. 20410 opens the not-supported screen and closes this
            // one, DEVICE_BOUND_SUCCESS is only logged, 20403 opens the limit screen and 20503
            // shows HiCallNumberBannedDialog.
            if (statusCode == 1 && parseResponse == null) {
                //本地解析错误
                LogUtils.warn(TAG, "parseResponseAndLoginTcp,parseResponse is null");
                onBindNewVoipAsDialOutFailed(statusCode);
            } else if (statusCode == 20410) {
                LogUtils.error(TAG,
                        "parseResponseAndLoginTcp, not support register, statusCode: "
                                + statusCode);
                LoginUtils.startNotSupportCountryActivity(mContext);
                finishActivity();
            } else if (statusCode == DEVICE_BOUND_SUCCESS) {
                LogUtils.error(TAG,
                        "parseResponseAndLoginTcp onRequestFailure, resultCode:"
                                + statusCode);
            } else {
                LogUtils.error(TAG, "get own voip fail, message : " + message +
                        " , status code : " + statusCode);
                if (statusCode == 20403) {
                    LoginUtils.startReachLimitActivity(getActivity());
                } else if (statusCode == 20503) {
                        Optional.ofNullable(getActivity())
                                .ifPresent(activity -> HiCallNumberBannedDialog.showDialog(
                                        activity.getSupportFragmentManager(),
                                        HiCallBindPhoneNumberFragment.this));
                } else {
                    onBindNewVoipAsDialOutFailed(statusCode);
                }
            }
        }

        @Override
        public void processCallback(int retCode, String msg, Bundle data) {
            BaseCodeConstants.logLogin(TAG, retCode, "getOwnVoipWithCloudCapability", msg);
            if (dialog.isTimeOut()) {
                LogUtils.info(TAG, "getOwnVoIP timed out, exit");
                return;
            }
            dialog.resetNewMessage(false);
            // On success this stores the new comId, marks the device id as updated, makes the
            // bound number the dial-out number and syncs privacy consent; login state is saved
            // unless a register flow waits.
            if (retCode == 0) {
                mComId = BundleHelper.getString(data, "DeviceComId", "");
                LoginUtils.setDeviceIdUpdated(mContext, true);
                mDialoutNumber = getBindPhoneNumber();
                if (!mIsWaitRegister) {
                    LoginUtils.savePhoneNumber(mContext, mDialoutNumber);
                    LoginUtils.saveLoginState(mContext, mComId, null, true, TAG);
                }
                PrivacyHelper.getInstance().syncPrivacyAgreeToServer();
                buildSyncVerifyNumberList(mDialoutNumber);

                // The final device update is skipped only when nothing was verified and at most
                // one number is known. buildSyncVerifyNumberList has just run, so the verified
                // list is empty only when number verification is unsupported.
                if (CollectionHelper.isEmpty(mSyncVerifyNumberList)
                        && (hiCallNumberList == null || hiCallNumberList.size() <= 1)) {
                    dialog.dismiss();
                    startEnableSuccessActivity();
                } else {
                    modifyDeviceInfo(mDialoutNumber, dialog, hiCallNumberList);
                }
            } else {
                dialog.dismiss();
                requestFail(retCode, msg, data);
            }
        }
    }

    /**
     * Add hi-call number as dial-out number.
     * @param hiCallNumberList hi-call number list
     */
    private void bindHicallDialOutNumber(String newNumber, List<String> selectedNumberList,
                                         List<String> hiCallNumberList, TimeoutableProgressDialog progressDialog) {
        // Builds the selected-number list for the device update: the new number first, then each
        // previously selected number that is still a known contact number and not yet listed. New
        // A with selected [B, A, C] and known [A, B] gives [A, B].
        LogUtils.info(TAG, "bind hicall dial out number");

        List<String> numberList = new ArrayList<>(10);
        numberList.add(newNumber);
        if (!CollectionHelper.isEmpty(selectedNumberList)) {
            for (String number : selectedNumberList) {
                if (!numberList.contains(number) && hiCallNumberList.contains(number)) {
                    numberList.add(number);
                }
            }
        }
        buildSyncVerifyNumberList(newNumber);
        modifyDeviceInfo(newNumber, progressDialog, numberList);
    }

    private void syncLocalVerifyTime() {
        // With no stored contact numbers, the verified list becomes the stored list, with one
        // verify time per entry at the current server time. Otherwise verified numbers missing
        // from the stored list are appended, and the list and verify times are saved only if
        // something was added.
        List<String> hiContactNumberList = mRegisterMode.getHiContactNumberList();
        long currentTime = CaasUtil.getCurServerTime();
        if (CollectionHelper.isEmpty(hiContactNumberList)) {
            List<Long> updateList = new ArrayList<>();
            mSyncVerifyNumberList.stream().forEach((number) -> {
                long time = mSyncVerifyNumberList.contains(number)
                        ? currentTime : 0;
                updateList.add(time);
            });
            LogUtils.info(TAG, "bindHiCallNumber save local verify on number list is empty");
            RegisterModeUtils.saveNumberVerifyList(AppHolder.getInstance().getContext(), updateList);
            RegisterModeUtils.saveContactNumberList(AppHolder.getInstance().getContext(),
                    mSyncVerifyNumberList);
        } else {
            boolean isUpdate = false;
            for (String number : mSyncVerifyNumberList) {
                if (!hiContactNumberList.contains(number)) {
                    hiContactNumberList.add(number);
                    isUpdate = true;
                }
            }
            if (isUpdate) {
                LogUtils.info(TAG, "bindHiCallNumber save local verify");
                RegisterModeUtils.saveContactNumberList(AppHolder.getInstance().getContext(),
                        hiContactNumberList);
                RegisterModeUtils
                        .syncVerifyTimeToLocal(AppHolder.getInstance().getContext(),
                                hiContactNumberList, mSyncVerifyNumberList);
            }
        }
    }

    /**
     * Confirmation shown before binding when verification is required; touch outside, cancel and
     * the back key cannot close it. Confirming starts verification for the target fragment under
     * REQUEST_CODE_HMS_VERIFY. Declining opens account settings and finishes the host activity.
     */
    public static class HmsConfirmDialog extends BaseDialogFragment {
        private static final String TAG = "HmsConfirmDialog";

        private static final int REQUEST_CODE_SHOW = 1;

        public static void showDialog(FragmentManager fragmentManager, Fragment targetFragment) {
            String tag = TAG;
            // An instance already registered under the tag is shown again instead of a second one
            // being added.
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment instanceof HmsConfirmDialog) {
                Optional.ofNullable(((HmsConfirmDialog) fragment).getDialog()).ifPresent(Dialog::show);
                return;
            }

            HmsConfirmDialog dialog = new HmsConfirmDialog();
            dialog.setTargetFragment(targetFragment, REQUEST_CODE_SHOW);
            dialog.show(fragmentManager, tag);
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            final Activity activity = getActivity();
            if (activity == null) {
                return super.onCreateDialog(savedInstanceState);
            }
            int id = activity.getResources().getIdentifier(
                    ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
            AlertDialog dialog = new AlertDialog.Builder(activity, id)
                    .setTitle(R.string.hi_hicall_bind_hms_confirm_dialog_title)
                    .setPositiveButton(R.string.hi_hicall_bind_hms_confirm_dialog_ok,
                            (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                Optional.ofNullable(getTargetFragment()).ifPresent((fragment)
                                        -> HmsActionUtils.startHmsVerify(fragment,
                                        REQUEST_CODE_HMS_VERIFY));
                            })
                    .setNegativeButton(R.string.hi_hicall_bind_hms_confirm_dialog_cancel,
                            (dialogInterface, i) -> {
                                Optional.ofNullable(getTargetFragment()).ifPresent((fragment) -> {
                                    HmsActionUtils.startHmsAccountSettings(fragment,
                                            REQUEST_CODE_HMS_ACCOUNT_SETTINGS);
                                    Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
                                });
                                dialogInterface.dismiss();
                            })
                    .setMessage(AppConfig.getInstance().isSupportMessageFeature()
                            ? R.string.hi_hicall_bind_hms_confirm_dialog_content
                            : R.string.hi_hicall_bind_hms_confirm_dialog_content_nomessage)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnShowListener((dialogInterface) -> {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(activity, R.color.basic_theme_color));
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                        ContextCompat.getColor(activity, R.color.basic_theme_color));
            });
            // Returning true for the back key consumes it, so the dialog stays up until a button
            // is chosen.
            dialog.setOnKeyListener((dialogInterface, i, keyEvent)
                    -> i == KeyEvent.KEYCODE_BACK);
            return dialog;
        }
    }
}
