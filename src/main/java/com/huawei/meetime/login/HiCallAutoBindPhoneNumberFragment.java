/*
 * Drives the screen that enables calling for the signed-in account. It gathers the account info,
 * the SIM card numbers, the account's own phone number and the server's list of own devices. From
 * these it binds a dial-out number to an already registered device, registers a new device, or
 * hands off to a manual binding screen. The steps chain through FragmentHandler on the main
 * looper: the account lookup leads to protocol and map privacy confirmation, then
 * fetchAllAvailableNumber starts fetches whose callbacks post MSG_* messages. Each handler ORs a
 * bit into mState, and updateState picks the next step from the accumulated bits once. Delayed
 * timeout messages guard the remote calls, and finishActivity clears every pending message before
 * closing the host activity.
 */
package com.huawei.meetime.login;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.BlockCapacity;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.report.UserRestrictHelper;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.meetime.R;
import com.huawei.meetime.application.HiCallApplication;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.activity.HiCallSelectNumberDialog;
import com.huawei.meetime.login.verifynumber.IVerifyNumberListener;
import com.huawei.meetime.privacy.PrivacyHelper;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.meetime.utils.Utils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.manager.IUserInfoUpdateCallback;
import com.huawei.user.manager.UserAvatarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Receives onUserInfoUpdateResult from EnableMeetTimeSettingsService after onClickFinishButton
 * binds to it and mConnection registers this fragment as the callback.
 */
public class HiCallAutoBindPhoneNumberFragment extends Fragment implements IUserInfoUpdateCallback {
    private static final String TAG = "HiCallAutoBindPhoneNumberFragment";

    /**
     * Bit flags OR-ed into mState. Each finished step sets its own bit, so callbacks may arrive in
     * any order. Bits are only added: mState is reassigned only by onCreate, which resets it to
     * STATE_INIT.
     */
    private static final int STATE_INIT = 0;

    private static final int STATE_FETCH_PHONE_NUMBER_DONE = 1;

    private static final int STATE_FETCH_HW_ID_NUMBER_DONE = 2;

    private static final int STATE_FETCH_HICALL_NUMBER_FAIL = 4;

    private static final int STATE_FETCH_HICALL_NUMBER_DONE = 8;

    private static final int STATE_OVERALL_DONE = 16;

    private static final int STATE_TIME_OUT = 32;

    private static final int STATE_CHECK_USERINFO_DONE = 128;

    /**
     * 128 | 16 = 144. handleOverallDone and handleCheckUserInfoDone show the finished view only
     * when both the user info check and the bind or register step have set their bits.
     */
    private static final int STATE_ALL_DONE = STATE_CHECK_USERINFO_DONE | STATE_OVERALL_DONE;

    /**
     * 1 | 2 | 4 | 128 = 135. This is reached when the SIM numbers are read, the account number
     * lookup has answered, the own devices query gave no usable dial-out number, and the user info
     * check is done. Only then does updateState compare numbers and choose between automatic and
     * manual binding.
     */
    private static final int STATE_HW_ID_OR_PHONE_NUM_AVAILABLE = STATE_FETCH_PHONE_NUMBER_DONE
            | STATE_FETCH_HW_ID_NUMBER_DONE | STATE_FETCH_HICALL_NUMBER_FAIL | STATE_CHECK_USERINFO_DONE;

    /**
     * 128 | 32 = 160. The manual bind screen opened on a failure or timeout waits until the user
     * info check has also finished. Whichever of the two arrives second opens it.
     */
    private static final int STATE_ALL_TIME_OUT = STATE_CHECK_USERINFO_DONE | STATE_TIME_OUT;

    public static final String EXTRA_HA_FOR_REGISTER = "extra_ha_register";

    /**
     * Message codes handled by FragmentHandler. Most fetch and network callbacks post these
     * instead of acting directly, so the handling runs on the main looper that the handler is
     * built with.
     */
    private static final int MSG_FETCH_PHONE_NUMBER_DONE = 1000;

    private static final int MSG_FETCH_HW_ID_NUMBER_DONE = 1001;

    private static final int MSG_FETCH_HICALL_NUMBER_DONE = 1002;

    private static final int MSG_FETCH_HICALL_NUMBER_FAIL = 1003;

    private static final int MSG_OVERALL_DONE = 1004;

    private static final int MSG_MODIFY_HICALL_NUMBER_TIMEOUT = 1005;

    private static final int MSG_MODIFY_HICALL_NOT_SUPPORT_COUNTRY = 1006;

    private static final int MSG_GET_HMSINFO = 1007;

    private static final int MSG_GET_HICALL_NUMBER_TIMEOUT = 1008;

    private static final int MSG_GET_MAPFEATURE = 1009;

    private static final int MSG_GET_USERINFO_TIMEOUT = 1011;

    private static final int MSG_GET_USERINFO_DONE = 1012;

    private static final int MSG_GET_VOIP_DONE = 1013;

    private static final int MSG_NEED_VERIFY_NUMBER = 1014;

    /**
     * Base timeout in ms. bindDialOutNumber waits 10 s for the device update. The own devices
     * query and new account registration wait three times as long, 30 s.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    // Timeout for the local user info query, in ms.
    private static final int USER_INFO_QUERY_TIMEOUT = 30 * 1000;

    /**
     * Request codes for activities started for a result, routed by onActivityResult. Any result
     * other than RESULT_OK cancels the flow, except for REQUEST_CODE_USER_INFO.
     */
    private static final int REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN = 2000;

    private static final int REQUEST_CODE_PROTOCOL_CHANGE = 2001;

    private static final int REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_REGISTER = 2002;

    private static final int REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_BIND_PHONENUM = 2003;

    private static final int REQUEST_CODE_HMS_VERIFY = 2004;

    private static final int REQUEST_CODE_USER_INFO = 2005;

    private static final int REQUEST_CODE_BIND_PHONENUMBER = 2006;

    private static final int REQUEST_CODE_CHOOSE_PHONENUMBER = 2007;

    private static final int REQUEST_CODE_MAPFEATURE_CHANGE = 2008;

    public static final int REQUEST_CODE_VERIFY_NUMBER_HONOR = 2008;

    public static final int REQUEST_CODE_UN_BINDER_DEVICE_HONOR = 2009;

    public static final int REQUEST_CODE_UN_BINDER_DEVICE = 3002;

    public static final int REQUEST_CODE_VERIFY_NUMBER = 3001;

    public static final int RESULT_CODE_DEVICE_SUCCESS_HONOR = 2010;

    public static final int RESULT_CODE_DEVICE_FAIL_HONOR = 2011;

    public static final int RESULT_CODE_DEVICE_SUCCESS = 3003;

    public static final int RESULT_CODE_DEVICE_FAIL = 3004;

    /**
     * handleFinishNumberVerify reads this extra into mSyncVerifyNumberList when number
     * verification returns.
     */
    public static final String EXTRA_SYNC_VERIFY_NUMBERS = "sync_verify_numbers";

    /**
     * Saved-state key for mIsCheckProtocol. It is written and restored only when
     * IS_NEW_HONOR_PRODUCT_SUPPORT is false.
     */
    private static final String SAVE_IS_PROTOCOL_CHANGE = "is_protocol_change";

    /**
     * Extra telling HiCallProtocolChangeActivity which confirmation to show: TYPE_SERVICE_PRIVACY
     * or TYPE_LOCATION_PRIVACY.
     */
    private static final String PROTOCOL_CHANGE_TYPE = "protocol_change_type";

    private static final String SAVED_STATE_HMS_INFO = "saved_state_hms_info";

    private static final String IS_SHOW_SELECT_DIALOG = "is_show_select_dialog";

    /**
     * handleNetworkException sets this extra to true on the account login intent before launching
     * it.
     */
    private static final String IS_FULL_SCREEN = "intent.extra.isfullscreen";

    private static final int TYPE_SERVICE_PRIVACY = 100;

    private static final int TYPE_LOCATION_PRIVACY = 200;

    /**
     * getBlockResult value that LocalUserInfoCallback treats as a blocked user and stores as a
     * restriction with its end time.
     */
    private static final int USER_BLOCKED = 1;

    /**
     * Held only while a bit is OR-ed into mState inside updateState.
     */
    private final Object mStateLock = new Object();

    /**
     * Account info from the latest successful getHmsInfo call, or restored from saved state.
     * checkUserInfo, startBetaDenyPage, registerNewAccount and the bind screen extras read it.
     */
    private ParcelHmsInfoEntity mHmsInfo;

    /**
     * Device communication id. An empty value means no registration is known for this device,
     * which routes the flow to registerAccount instead of bindDialOutNumber.
     */
    private String mCommId;

    /**
     * Number used for outgoing calls. It is filled from the own devices response, the account
     * number, the select dialog or the bind screen. It is then sent in register and modify
     * requests and saved by setRegisterFinishedView.
     */
    private String mDefaultDialOutNumber;

    private String mDeviceId;

    /**
     * Candidate list shown in the select dialog. handleSelectDialOutNumberResult indexes it with
     * the returned position.
     */
    private List<String> mSelectDialOutNumberList;

    /**
     * Contact numbers of the account from the own devices response. Its size decides between a
     * single automatic number, the select dialog, and the choose activity (more than three).
     */
    private List<String> mHiCallContactNumberList;

    /**
     * Formatted account phone number. It stays null when the lookup gives nothing that formats to
     * a non-empty value.
     */
    private String mHwIdNumber;

    private ProgressBar mProgressBar;

    private HwButton mFinishedButton;

    private TextView mHint;

    private View mSuccessContainer;

    private TextView mSuccessNumber;

    private TextView mSuccessHint1;

    /**
     * Bitmask of the STATE_* flags reached so far.
     */
    private int mState = STATE_INIT;

    private FragmentHandler mHandler;

    /**
     * SIM numbers read by fetchPhoneNumber. The values are matched against the account and contact
     * numbers. The keys go into the same type list as string resource ids in
     * bindPhoneNumberManual.
     */
    private LinkedHashMap<Integer, String> mSimCardNumberList;

    private Context mContext;

    private boolean mIsShouldShowUserProfileActivity = false;

    /**
     * One-shot latch. After updateState acts on one decisive state, later bits are still recorded
     * but updateState chooses no further step.
     */
    private boolean mIsStateProcessed = false;

    /**
     * Registration details. The bind screen's result replaces them, and they are passed back in
     * finishActivity and onUserInfoUpdateResult.
     */
    private RegisterMode mRegisterMode = new RegisterMode();

    private boolean mIsUserInfoValid = false;

    /**
     * When true, setRegisterFinishedView goes straight to onClickFinishButton instead of showing
     * the success view.
     */
    private boolean mIsShowSuccessToast = true;

    private boolean mIsChildAccount = false;

    private boolean mIsUpdateHms = false;

    private IVerifyNumberListener mVerifyNumberListener;

    private EnableMeetTimeSettingsService mSettingsService;

    private boolean isNeedHaForRegister;

    /**
     * Set by handleGetHicallNumTimeOut so that a QueryCallback answer arriving after the timeout
     * returns early.
     */
    private boolean mIsFetchHicallNumTimeout;

    private boolean isPhoneNumberBanned = false;

    /**
     * Login intent waiting for its result. onResume relaunches it while it is set.
     */
    private Intent mHmsAuthIntent;

    /**
     * Set from msg.arg1 of MSG_FETCH_HICALL_NUMBER_FAIL or cleared after a selection. When true,
     * bindPhoneNumberManual shows the select dialog instead of the bind screen.
     */
    private boolean mIsShouldSelectDialOutNumber = false;

    /**
     * Built by checkNeedVerify from the contact numbers. verifyNumber hands it, with the no-need
     * list, to the verify listener.
     */
    private List<String> mNeedVerifyNumberList;

    private List<String> mNoNeedVerifyNumberList;

    private List<String> mChooseNumberList;

    /**
     * Numbers verified in this flow. They are pruned to the account's contact numbers, extended by
     * buildSyncNumberList, sent as the verified list in the modify request, and written to local
     * verify times.
     */
    private List<String> mSyncVerifyNumberList;

    /**
     * Set once number verification returns, so checkNeedVerify does not ask again during the
     * re-fetch that follows.
     */
    private boolean mHasFinishedNumberVerify = false;

    private DialogFragment mSelectDialOutNumberDialog;

    /**
     * Keeps a second select dialog from opening. It is saved across recreation and reset in
     * onDestroy.
     */
    private boolean mIsShowSelectDialog = false;

    /**
     * Records a bindService call so onDestroy unbinds only after an actual bind request, and only
     * once.
     */
    private boolean mIsServiceBindRequested = false;

    /**
     * Listener registered while offline. It removes itself after the first connected event, or
     * onDestroy removes it.
     */
    private NetworkStatusManager.NetworkStatusListener mDefaultNetworkCallback;

    /**
     * True while a protocol or map privacy screen is waiting for its result. It is restored in
     * onCreate so onCreateView does not restart the chain during that wait.
     */
    private boolean mIsCheckProtocol = false;

    /**
     * Shows the finish button. With invalid user info the label switches to the next-step text.
     */
    private void setFinishButton() {
        mFinishedButton.setVisibility(View.VISIBLE);
        if (!mIsUserInfoValid) {
            mFinishedButton.setText(R.string.hi_hicall_auto_register_to_next);
        }
        mFinishedButton.setOnClickListener(
                view -> {
                    // A tap reports event 1002 before running the same exit as an automatic
                    // finish.
                    HaHelper.onEvent("1002");
                    onClickFinishButton();
                });
    }

    /**
     * Opens the oversea account screen. Its OK result comes back under the given request code and
     * runs deleteDeviceByAccount. Progress and hint are hidden meanwhile, and
     * sendDeleteDeviceByAccountMsg shows them again on success.
     */
    private void startDeleteOverseaDeviceActivity(int requestCode) {
        LogUtils.debug(TAG, "startDeleteOverseaDeviceActivity, requestCode=" + requestCode);
        Intent intent = new Intent();
        intent.setClass(mContext, HiCallOverseaAccountRegisterInChinaActivity.class);
        ActivityHelper.startActivityForResult(this, intent, requestCode);
        mProgressBar.setVisibility(View.INVISIBLE);
        mHint.setVisibility(View.INVISIBLE);
    }

    private void startReachLimitActivity() {
        // Pending timeouts are cleared first so none fires after the host activity starts
        // finishing.
        mHandler.removeCallbacksAndMessages(null);
        final Activity activity = getActivity();
        LoginUtils.startReachLimitActivity(activity);

        if (activity != null && !activity.isFinishing()) {
            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }

    /**
     * Shows the beta deny page in a fresh task. QueryCallback passes type 0 for status 20403 and 1
     * for an expired beta. The account extra is the encrypted uid, or the plain uid encrypted here
     * when no encrypted one is present.
     */
    private void startBetaDenyPage(int betaDenyType) {
        LogUtils.debug(TAG, "Beta whitelist: beta deny :" + betaDenyType);
        Intent intent = new Intent();
        intent.setClassName(getContext(), "com.huawei.meetime.login.BetaAccessDenyActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("beta_deny_type", betaDenyType);
        intent.putExtra("beta_deny_user_account",
                TextUtils.isEmpty(mHmsInfo.getEncryptUid())
                        ? EncryptUtil.encrypt(mHmsInfo.getUid()) : mHmsInfo.getEncryptUid());
        ActivityHelper.startActivity(getContext(), intent);
    }

    /**
     * Runs after the login activity returns OK. It queries the account again and, on success,
     * restarts the chain at MSG_GET_HMSINFO. Each failure first takes its own action: the
     * not-supported page for 4020, the child account flag with a RESULT_OK finish for 4022, or the
     * failure prompt otherwise. All three branches then also call finishActivity(RESULT_CANCELED).
     */
    private void handleHmsActivityResult() {
        HmsManager.getInstance()
                .getHmsInfo(isNeedHaForRegister,
                        (errorCode, hmsInfoData, intent) -> {
                            if (errorCode == 0 && hmsInfoData != null) {
                                LogUtils.info(TAG, "onActivityResult, get hms success");
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HMSINFO));
                            } else {
                                if (errorCode == 4020) {
                                    LogUtils.error(TAG, "onActivityResult, get url from grs failed, not exist");
                                    LoginUtils.startNotSupportCountryActivity(mContext);
                                } else if (errorCode == 4022) {
                                    mIsChildAccount = true;
                                    finishActivity(Activity.RESULT_OK);
                                    LogUtils.error(TAG, "current accountId is child account!");
                                } else {
                                    onHwAccountLoginFailed("handleHmsActivityResult", errorCode);
                                    LogUtils.error(TAG, "onActivityResult, get hms failed, errorCode: " +
                                            errorCode);
                                }
                                finishActivity(Activity.RESULT_CANCELED);
                            }
                        });

    }

    /**
     * Continues to the map privacy step through the handler rather than calling it directly.
     */
    private void handleProtocolChangeResult() {
        LogUtils.info(TAG, "handleProtocolChangeResult: start");
        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_MAPFEATURE));
    }

    /**
     * First step of the chain. Without a connection it only shows the no-network dialog; unlike
     * fetchAllAvailableNumber, it registers no retry listener. On success it posts
     * MSG_GET_HMSINFO.
     */
    private void checkProtocolChange() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }

        HmsManager.getInstance()
                .getHmsInfo(isNeedHaForRegister, (errorCode, hmsInfo, intent) -> {
                    LogUtils.info(TAG, "checkProtocolChange getHmsInfo errorCode = " + errorCode);
                    if (errorCode != 0) {
                        // These codes launch the login intent supplied with the error. They also
                        // mark that login happened in this flow, so enableToBindPhoneActivity
                        // later passes need_hms_verify as false.
                        if ((errorCode == 2004) || (errorCode == 2007)
                                || (errorCode == 2001) || (errorCode == 2002)) {
                            if (isAdded()) {
                                mRegisterMode.setLoginHmsInMeetime(true);
                                handleNetworkException(intent);
                            }
                        } else if (errorCode == 907135003) {
                            // For this code the update flag is set and the flow finishes OK, so
                            // the caller sees update_hms true in the result.
                            mIsUpdateHms = true;
                            finishActivity(Activity.RESULT_OK);
                        } else if (errorCode == 4022) {
                            mIsChildAccount = true;
                            finishActivity(Activity.RESULT_OK);
                        } else if (errorCode == 4020) {
                            // region is only logged. It stays -1 when the info or its country code
                            // is missing.
                            int region = -1;
                            if (hmsInfo != null && !TextUtils.isEmpty(hmsInfo.getCountryCode())) {
                                region = LoginUtils.getRegionByCountryIso(hmsInfo.getCountryCode());
                            }

                            LogUtils.error(TAG, "fetchAllAvailableNumber, url not exist on grs server: " + region);
                            LoginUtils.startNotSupportCountryActivity(mContext);
                            finishActivity(Activity.RESULT_CANCELED);
                        } else if (errorCode == 4021) {
                            LogUtils.error(TAG, "checkProtocolChange, get url from grs failed");
                            onHwAccountLoginFailed("checkProtocolChange", errorCode);
                            finishActivity(Activity.RESULT_CANCELED);
                        } else {
                            onHwAccountLoginFailed("checkProtocolChange", errorCode);
                        }
                    } else if (hmsInfo != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_GET_HMSINFO));
                    }
                });
    }

    /**
     * Decides whether the user profile is usable. When no query is needed it sets
     * STATE_CHECK_USERINFO_DONE directly. Otherwise LocalUserInfoCallback later posts
     * MSG_GET_USERINFO_DONE.
     */
    private void checkUserInfo() {
        // Versions without the message feature skip the user info check.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            mIsUserInfoValid = true;
            updateState(STATE_CHECK_USERINFO_DONE);
            LogUtils.info(TAG, "skip check userInfo for nomessage version");
            return;
        }
        // A cached valid profile or a positive temporary image version both count as valid, and no
        // server query is made.
        if (HiUserManager.isUserInfoValid() || HiSharedPreferencesUtils.getUserImageTempVersion(mContext) > 0) {
            mIsUserInfoValid = true;
            updateState(STATE_CHECK_USERINFO_DONE);
            LogUtils.info(TAG, "cache userinfo is valid");
        } else {
            String encryptUid = TextUtils.isEmpty(mHmsInfo.getEncryptUid())
                    ? EncryptUtil.encrypt(mHmsInfo.getUid()) : mHmsInfo.getEncryptUid();
            int errorCode = HwUserManager.queryLocalUserInfo(false,
                    HiUserManager.buildQueryLocalParam(encryptUid, TAG), new LocalUserInfoCallback());

            // A non-zero synchronous return posts the result at once with FALSE. A zero return
            // arms a 30 s MSG_GET_USERINFO_TIMEOUT, which handleOtherMessages also treats as
            // invalid info.
            if (errorCode != 0) {
                if (isNeedHaForRegister) {
                    LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO, errorCode, null);
                }
                BaseCodeConstants.logError(TAG, errorCode, "checkUserInfo_queryLocalUserInfo");
                mHandler.obtainMessage(MSG_GET_USERINFO_DONE, Boolean.FALSE).sendToTarget();
            } else {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GET_USERINFO_TIMEOUT), USER_INFO_QUERY_TIMEOUT);
            }
        }
    }

    /**
     * Idempotent. Whichever of the result and the timeout arrives first sets the bit, and the
     * later one returns here. With valid info, the avatar is initialised and the own account
     * fetched on a worker thread.
     */
    private void handleCheckUserInfoDone(boolean isUserInfoValid) {
        if ((mState & STATE_CHECK_USERINFO_DONE) == STATE_CHECK_USERINFO_DONE) {
            LogUtils.info(TAG, "handleCheckUserInfoDone has update");
            return;
        }

        mIsUserInfoValid = isUserInfoValid;
        if (isUserInfoValid) {
            ThreadExecutor.getInstance().execute(() -> {
                AvatarLoader.getInstance(AppHolder.getInstance().getContext()).initAvatar();
                UserAvatarManager.getInstance().getSelfAccount(true, null, TAG + " handleCheckUserInfoDone");
            });
        }

        // The bit is recorded before the checks. If MSG_OVERALL_DONE came earlier, 16 | 128 now
        // matches STATE_ALL_DONE and the finished view is shown. If a timeout came earlier, 32 |
        // 128 matches STATE_ALL_TIME_OUT and the manual bind screen opens.
        updateState(STATE_CHECK_USERINFO_DONE);
        if ((mState & STATE_ALL_DONE) == STATE_ALL_DONE) {
            setRegisterFinishedView(mIsShowSuccessToast, false);
        } else if (isTimeOut()) {
            bindPhoneNumberManual(false);
        } else {
            LogUtils.info(TAG, "handleCheckUserInfoDone, wait over all done or time out");
        }
    }

    /**
     * Starts the fetches. SIM numbers are read synchronously. The account info callback then
     * launches the user info check, the own devices query and the account number lookup. Without a
     * connection it shows the no-network dialog and runs again once the network returns.
     */
    private void fetchAllAvailableNumber() {
        mHint.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            reFetchWhenNetworkAvailable();
            return;
        }

        fetchPhoneNumber();
        HmsManager.getInstance()
                .getHmsInfo(isNeedHaForRegister, (errorCode, hmsInfo, intent) -> {
                    LogUtils.info(TAG, "getHmsInfo errorCode = " + errorCode);
                    if (errorCode == 0) {
                        if (hmsInfo != null) {
                            mHmsInfo = hmsInfo;
                            // The user info check and the account number lookup are skipped when
                            // their bits are already set. A re-fetch after number verification
                            // therefore repeats the own devices query but not these two.
                            if ((mState & STATE_CHECK_USERINFO_DONE) != STATE_CHECK_USERINFO_DONE) {
                                checkUserInfo();
                            }

                            fetchHiCallBindNumber(hmsInfo);
                            if ((mState & STATE_FETCH_HW_ID_NUMBER_DONE) != STATE_FETCH_HW_ID_NUMBER_DONE) {
                                fetchHwIdNumber(hmsInfo);
                            }
                        }
                    } else if ((errorCode == 2004)
                            || (errorCode == 2007)
                            || (errorCode == 2001)
                            || (errorCode == 2002)) {

                        if (isAdded()) {
                            handleNetworkException(intent);
                        }
                    } else {
                        onHwAccountLoginFailed("fetchAllAvailableNumber", errorCode);
                    }
                });
    }

    /**
     * Reads SIM numbers on the calling thread and posts MSG_FETCH_PHONE_NUMBER_DONE, so the bit is
     * set on a later main-looper turn.
     */
    private void fetchPhoneNumber() {
        mSimCardNumberList = SimUtils.getSimCardNumber(mContext);
        mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_PHONE_NUMBER_DONE));
    }

    /**
     * Asks the register service for the account's phone number on a worker thread. When the
     * service is null or the call throws, nothing is posted and STATE_FETCH_HW_ID_NUMBER_DONE
     * stays unset.
     */
    private void fetchHwIdNumber(ParcelHmsInfoEntity hmsInfo) {
        ThreadExecutor.getInstance().execute(
                () -> {
                    ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
                    if (registerService != null) {
                        try {
                            registerService.getHmsPhoneNumber(new IHwResponseCallback.Stub() {
                                @Override
                                public void onRequestCallback(int requestCode, String msg, Bundle response)
                                        throws RemoteException {
                                    // Only a non-empty formatted number replaces mHwIdNumber.
                                    // MSG_FETCH_HW_ID_NUMBER_DONE is posted in either case.
                                    String hwIdNumber = BundleHelper.getString(response, "phoneNumber", "");
                                    String formattedNumber = PhoneNumberUtil.formatHwAccountNumber(mContext,
                                            hwIdNumber);
                                    if (!TextUtils.isEmpty(formattedNumber)) {
                                        mHwIdNumber = formattedNumber;
                                    }

                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HW_ID_NUMBER_DONE));
                                }
                            });
                        } catch (RemoteException e) {
                            LogUtils.error(TAG, "fetchHwIdNumber getHmsPhoneNumber fail for remote exception");
                        }
                    }
                });
    }

    /**
     * Queries the own devices list with QueryCallback. When the service is missing or the call
     * throws, the callback receives the local error code, then the prompt is shown and the
     * activity cancelled. Otherwise a 30 s MSG_GET_HICALL_NUMBER_TIMEOUT is armed, and
     * QueryCallback cancels it when the answer arrives.
     */
    private void fetchHiCallBindNumber(ParcelHmsInfoEntity hmsInfo) {
        QueryCallback callback = new QueryCallback();
        ParcelGetOwnDevicesEntity getOwnDevicesRequest = new ParcelGetOwnDevicesEntity();
        // Requests version 0 of the account and device notes, with a country ISO check, under the
        // common register/login scenario.
        getOwnDevicesRequest.setAccountVer(0);
        getOwnDevicesRequest.setDeviceNotesVer(0);
        getOwnDevicesRequest.setCheckCountryIso(true);
        getOwnDevicesRequest.setScenario("mt_common_register_login");
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        int errorCode = 0;
        if (registerService != null) {
            try {
                registerService.getOwnDevicesV2(getOwnDevicesRequest, callback);
            } catch (RemoteException e) {
                errorCode = 100001;
                if (isNeedHaForRegister) {
                    LoginHaHelper.reportRemoteException(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                }

                LogUtils.error(TAG, "queryBindPhoneNumber getOwnDevices fail for remote exception");
                callback.processCallback(100001, null, null);
            }
        } else {
            errorCode = 10000;
            if (isNeedHaForRegister) {
                LoginHaHelper.reportCaasUnbind(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
            }

            callback.processCallback(10000, null, null);
            LogUtils.warn(TAG, "queryBindPhoneNumber fail for service unbind");
        }

        if (errorCode != 0) {
            LogUtils.error(TAG, "fetchHiCallBindNumber failed");
            showServerRequestFailureToast(errorCode, "fetchHiCallBindNumber");
            finishActivity(Activity.RESULT_CANCELED);
        } else {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GET_HICALL_NUMBER_TIMEOUT), DEFAULT_TIMEOUT * 3);
        }
    }

    /**
     * Keeps the non-null devices whose type is one of the six listed device types, in their
     * original order.
     */
    private List<ParcelLocalDeviceEntity> fetchNonAppList(List<ParcelLocalDeviceEntity> deviceList) {
        return deviceList.stream()
                .filter(Objects::nonNull)
                .filter(device -> device.getDeviceType() == DeviceTypeEnum.HANDSET.value()
                        || device.getDeviceType() == DeviceTypeEnum.WATCH.value()
                        || device.getDeviceType() == DeviceTypeEnum.PAD.value()
                        || device.getDeviceType() == DeviceTypeEnum.SMART_TV.value()
                        || device.getDeviceType() == DeviceTypeEnum.SPEAKER.value()
                        || device.getDeviceType() == DeviceTypeEnum.CAMERA.value())
                .collect(Collectors.toList());
    }

    private void handleFetchPhoneNumberDone() {
        updateState(STATE_FETCH_PHONE_NUMBER_DONE);
    }

    private void handleFetchHwIdDone() {
        updateState(STATE_FETCH_HW_ID_NUMBER_DONE);
    }

    /**
     * isShouldSelectNumber comes from msg.arg1 == 1. selectDialOutNumber sets it when several
     * devices carry different numbers.
     */
    private void handleFetchHiCallNumberFail(boolean isShouldSelectNumber) {
        mIsShouldSelectDialOutNumber = isShouldSelectNumber;
        updateState(STATE_FETCH_HICALL_NUMBER_FAIL);
    }

    private void handleFetchHiCallNumberDone() {
        updateState(STATE_FETCH_HICALL_NUMBER_DONE);
    }

    /**
     * Registration or binding succeeded. If user info is still pending, handleCheckUserInfoDone
     * shows the finished view once it arrives.
     */
    private void handleOverallDone() {
        LogUtils.info(TAG, "Overall state is success, notify user.");
        updateState(STATE_OVERALL_DONE);
        if ((mState & STATE_ALL_DONE) == STATE_ALL_DONE) {
            setRegisterFinishedView(mIsShowSuccessToast, false);
        } else {
            LogUtils.info(TAG, "Overall state is success, wait userinfo");
        }
    }

    /**
     * Runs when the own devices query did not answer within 30 s. The flag makes a late
     * QueryCallback return early, and the activity is cancelled with the prompt for code 100003.
     */
    private void handleGetHicallNumTimeOut() {
        if (isNeedHaForRegister) {
            LoginHaHelper.reportTimeout(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
        }

        LogUtils.error(TAG, "handleGetHicallNumTimeOut");
        mIsFetchHicallNumTimeout = true;
        CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(100003, TAG,
                "handleGetHicallNumTimeOut");
        finishActivity(Activity.RESULT_CANCELED);
    }

    /**
     * Reached on a bind or register timeout and also on their immediate failures, which post the
     * same message. The manual bind screen opens here with empty number lists only if user info is
     * done; otherwise handleCheckUserInfoDone opens it later.
     */
    private void handleTimeOut() {
        LogUtils.info(TAG, "handleTimeOut.");
        updateState(STATE_TIME_OUT);
        if (isTimeOut()) {
            bindPhoneNumberManual(false);
        }
    }

    private boolean isTimeOut() {
        if ((mState & STATE_ALL_TIME_OUT) == STATE_ALL_TIME_OUT) {
            LogUtils.info(TAG, "State is timeout.");
            return true;
        }

        return false;
    }

    /**
     * Records a bit. Then, on the first call that reaches a decisive state, it picks the next
     * step. The checks run in priority order: timeout, all done, a dial-out number from the own
     * devices response, then the all-numbers-available state. Example: bits 1, 2, 4 and 128 (135)
     * without 32 lead to the last branch.
     */
    private void updateState(int state) {
        synchronized (mStateLock) {
            mState |= state;
        }

        if (mIsStateProcessed) {
            LogUtils.info(TAG, "state has been processed.");
            return;
        }

        // For timeout and all-done, only the latch is set here. The visible work happens in
        // handleTimeOut, handleOverallDone and handleCheckUserInfoDone after this method returns.
        if (isTimeOut()) {
            mIsStateProcessed = true;
            LogUtils.info(TAG, "State is timeout.");
        } else if ((mState & STATE_ALL_DONE) == STATE_ALL_DONE) {
            mIsStateProcessed = true;
            LogUtils.info(TAG, "State is overall done.");
        } else if ((mState & STATE_FETCH_HICALL_NUMBER_DONE) == STATE_FETCH_HICALL_NUMBER_DONE) {
            mIsStateProcessed = true;
            LogUtils.info(TAG, "State is fetch hicall number done.");
            if (!TextUtils.isEmpty(mCommId)) {
                bindDialOutNumber(false);
            } else {
                registerAccount();
            }
        } else if ((mState & STATE_HW_ID_OR_PHONE_NUM_AVAILABLE) == STATE_HW_ID_OR_PHONE_NUM_AVAILABLE) {
            mIsStateProcessed = true;
            boolean isSamePhoneNumber = false;
            // The account number counts as matching only when it is non-empty and equals one of
            // the SIM numbers.
            if (!TextUtils.isEmpty(mHwIdNumber) && mSimCardNumberList.containsValue(mHwIdNumber)) {
                isSamePhoneNumber = true;
            }

            LogUtils.info(TAG, "State is Hw id or phone number available: curAccountActive= "
                    + mRegisterMode.isCurAccountActive() + ", sameNumber: " + isSamePhoneNumber +
                    ", shouldSelect: " + mIsShouldSelectDialOutNumber);
            // && binds tighter than ||. Manual binding is chosen when the account is active and
            // has contact numbers, or when the account number matches no SIM. Example: account
            // number a, SIM {a}, inactive account takes the else branch. There a becomes the
            // dial-out number, and the success toast is off because the account is not active.
            if (!CollectionHelper.isEmpty(mHiCallContactNumberList) && mRegisterMode.isCurAccountActive()
                    || !isSamePhoneNumber) {
                // A new oversea account registering in China first passes the device deletion
                // screen. Its result resumes with bindPhoneNumberManual(true).
                if (TextUtils.isEmpty(mCommId) && SharedPreferencesUtils.isOverseaAccountRegisterInChina(mContext)) {
                    startDeleteOverseaDeviceActivity(REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_BIND_PHONENUM);
                } else {
                    bindPhoneNumberManual(true);
                }
            } else {
                mDefaultDialOutNumber = mHwIdNumber;
                mIsShowSuccessToast = mRegisterMode.isCurAccountActive();
                if (!TextUtils.isEmpty(mCommId)) {
                    bindDialOutNumber(false);
                } else {
                    registerAccount();
                }
            }
        }
    }

    /**
     * Persists the login, then either continues or shows the success view. A kickout type is
     * computed only when login went through the bind screen, the account has no active device for
     * the new version, or the stored kickout value is 0. Otherwise the stored value becomes 4 and
     * a null kickout type is saved.
     */
    private void setRegisterFinishedView(boolean shouldGoNext, boolean isLoginHms) {
        LogUtils.info(TAG, "dealAllDone after userInfo and overall done: " + mRegisterMode);
        String kickoutType = null;
        if (isLoginHms || !mRegisterMode.isHasActiveForNewVersion()
                || SharedPreferencesUtils.getKickoutCurDevice(mContext) == 0) {
            // Example: another device online gives parallel, otherwise single. The stored kickout
            // value is then reset to 0.
            kickoutType = mRegisterMode.isOtherDeviceOnline()
                    ? "parallel"
                    : "single";
            LogUtils.info(TAG, "register finish and login, init kickout type");
            SharedPreferencesUtils.putKickoutCurDevice(mContext, 0, true);
        } else {
            SharedPreferencesUtils.putKickoutCurDevice(mContext, 4, true);
        }

        // Login state, the cleared device-delete notification and the dial-out number are saved
        // before any UI step, so they persist even if the fragment has been detached.
        LoginUtils.saveLoginState(mContext, mCommId, kickoutType, true, TAG);
        DeviceDeleteNotifyIntentService.clearDeviceDeleteNotification(mContext);
        LoginUtils.savePhoneNumber(mContext, mDefaultDialOutNumber);
        // Posted through runOnUiThread, which skips the runnable when the fragment has no
        // activity.
        runOnUiThread(
                () -> {
                    if (shouldGoNext) {
                        onClickFinishButton();
                    } else {
                        // The listener is told to wait for user info before the success view with
                        // the formatted number appears.
                        Optional.ofNullable(mVerifyNumberListener).ifPresent(IVerifyNumberListener::waitSetUserInfo);
                        mProgressBar.setVisibility(View.GONE);
                        mHint.setVisibility(View.GONE);
                        setFinishButton();
                        mSuccessContainer.setVisibility(View.VISIBLE);
                        mSuccessNumber.setText(PhoneNumberUtil.getFormatNumber(mDefaultDialOutNumber));
                        int hint = AppConfig.getInstance().isSupportMessageFeature()
                                ? R.string.hi_hicall_enable_success_hint1
                                : R.string.hi_hicall_enable_success_hint1_nomessage;
                        mSuccessHint1.setText(hint);
                    }
                });
    }

    /**
     * Shows the account-info error prompt for the code and cancels the flow.
     */
    private void onHwAccountLoginFailed(String actionString, int errorCode) {
        LogUtils.warn(TAG, "hua wei account login failed, errorCode = " + errorCode);
        CodeConstants.GetHmsInfo.INSTANCE.toastPrompt(errorCode, TAG, actionString);
        finishActivity(Activity.RESULT_CANCELED);
    }

    private void updateVisibility(final int visibility) {
        runOnUiThread(() -> mProgressBar.setVisibility(visibility));
    }

    /**
     * Does nothing when the fragment has no activity, so callbacks arriving after detach change no
     * views.
     */
    private void runOnUiThread(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void handleNotSupportCountry() {
        LoginUtils.startNotSupportCountryActivity(mContext);
        finishActivity(Activity.RESULT_CANCELED);
    }

    /**
     * If the map feature dialog must be shown, opens the location privacy confirmation, waits for
     * REQUEST_CODE_MAPFEATURE_CHANGE and sets mIsCheckProtocol. Otherwise it records the privacy
     * account id on a worker thread and starts fetchAllAvailableNumber.
     */
    private void tryReConfirmMapPrivacy() {
        LogUtils.info(TAG, "tryReConfirmMapPrivacy start");
        boolean needLocationConfirm = LoginUtils.isMapChangeDialogNeedShow(mContext);
        if (needLocationConfirm) {
            Intent intent = new Intent();
            intent.putExtra(PROTOCOL_CHANGE_TYPE, TYPE_LOCATION_PRIVACY);
            intent.setClass(mContext, HiCallProtocolChangeActivity.class);
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_MAPFEATURE_CHANGE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mIsCheckProtocol = true;
        } else {
            // The account id is read on the main thread and only the update runs on the worker.
            String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
            ThreadExecutor.getInstance().execute(() -> {
                LoginUtils.updateHistoryPrivacyAccountId(mContext, accountId);
            });

            fetchAllAvailableNumber();
        }
    }

    /**
     * When the agreed protocol differs from the registration, opens the protocol change activity;
     * its OK result goes to handleRequestCodeProtocolChange. With a match, the usual path
     * continues to the map privacy step. When IS_NEW_HONOR_PRODUCT_SUPPORT is set, the privacy
     * account id is recorded and the fetch starts directly.
     */
    private void tryReConfirmProtocol() {
        LogUtils.info(TAG, "tryReConfirmProtocol start");
        boolean isMatch = LoginUtils.isAgreedProtocolMatchWithRegistration(mContext);
        if (!isMatch) {
            Intent intent = new Intent();
            if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                intent.putExtra(PROTOCOL_CHANGE_TYPE, TYPE_SERVICE_PRIVACY);
            }

            intent.setClass(mContext, HiCallProtocolChangeActivity.class);
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_PROTOCOL_CHANGE);
            mProgressBar.setVisibility(View.INVISIBLE);
            if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                mIsCheckProtocol = true;
            }
        } else if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            handleProtocolChangeResult();
        } else {
            String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
            ThreadExecutor.getInstance().execute(() -> {
                LoginUtils.updateHistoryPrivacyAccountId(mContext, accountId);
            });

            fetchAllAvailableNumber();
            LogUtils.info(TAG, "no operation for honor device");
        }
    }

    /**
     * Clears every pending message so no timeout fires while the user verifies. More than three
     * contact numbers open the choose activity, passing any earlier choices. Otherwise the
     * listener gets the need and no-need lists built by checkNeedVerify, with false as the last
     * argument.
     */
    public void verifyNumber() {
        mHandler.removeCallbacksAndMessages(null);
        Optional.ofNullable(getActivity())
                .ifPresent(
                        activity -> {
                            if (mHiCallContactNumberList.size() > 3) {
                                Intent intent = new Intent();
                                intent.setClass(activity, HiCallPhoneNumberChooseActivity.class);
                                intent.putStringArrayListExtra(
                                        "contact_numbers",
                                        new ArrayList<>(mHiCallContactNumberList));
                                if (!CollectionHelper.isEmpty(mChooseNumberList)) {
                                    intent.putStringArrayListExtra(
                                            "selected_numbers",
                                            new ArrayList<>(mChooseNumberList));
                                }

                                intent.putExtra("is_autobind", true);
                                ActivityHelper.startActivityForResultWithoutAnim(activity, intent,
                                        REQUEST_CODE_CHOOSE_PHONENUMBER);
                            } else {
                                Optional.ofNullable(mVerifyNumberListener)
                                        .ifPresent(listener -> listener.startNumberVerify(
                                                mNoNeedVerifyNumberList, mNeedVerifyNumberList,
                                                mHiCallContactNumberList, false));
                            }
                        });
    }

    /**
     * Reads the chosen index, defaulting to 0. An index outside the list gives an empty number and
     * falls back to manual binding. Example: list [a, c] and index 1 select c, clear the select
     * flag, then bind or register.
     */
    private void handleSelectDialOutNumberResult(Intent data) {
        int chooseIndex = IntentHelper.getIntExtra(data, "selected_number_index",
                0);
        mDefaultDialOutNumber = CollectionHelper.getValueFromList(mSelectDialOutNumberList, chooseIndex)
                .orElse("");
        if (TextUtils.isEmpty(mDefaultDialOutNumber)) {
            bindPhoneNumberManual(true);
        } else {
            mIsShouldSelectDialOutNumber = false;
            if (!TextUtils.isEmpty(mCommId)) {
                bindDialOutNumber(false);
            } else {
                registerAccount();
            }
        }
    }

    /**
     * Registers directly, or first runs the device deletion screen when the oversea flag is
     * stored. That screen's result reaches registerNewAccount through
     * sendDeleteDeviceByAccountMsg.
     */
    private void registerAccount() {
        if (SharedPreferencesUtils.isOverseaAccountRegisterInChina(mContext)) {
            startDeleteOverseaDeviceActivity(REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_REGISTER);
        } else {
            registerNewAccount();
        }
    }

    /**
     * Replaces any pending modify timeout with a 30 s one, then requests a VoIP account through
     * the capability tracker. GetVoipCallback cancels the timeout and posts the next step.
     */
    private void registerNewAccount() {
        LogUtils.debug(TAG, "registerNewAccount.");
        if (mHandler.hasMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT)) {
            mHandler.removeMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT);
        }

        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT), DEFAULT_TIMEOUT * 3);
        String[] udidAndDeviceSn = {TelephonyUtil.getUdidIfAvailable(), LoginUtils.getUpgradeDeviceSn()};
        HiCallCloudCapabilityTracker.RegisterAccountInfo accountInfo =
                new HiCallCloudCapabilityTracker.RegisterAccountInfo(mHmsInfo, mDefaultDialOutNumber,
                        null, udidAndDeviceSn, new GetVoipCallback());
        // The device is registered as active only when the account has no active device for the
        // new version.
        accountInfo.setActiveDevice(!mRegisterMode.isHasActiveForNewVersion());
        HiCallCloudCapabilityTracker.getInstance()
                .getOwnVoipWithCloudCapability("mt_common_register_login",
                        accountInfo, errorCode -> {
                            // A non-zero synchronous result posts the timeout message at once, so
                            // handleTimeOut takes the manual path without waiting 30 s.
                            if (errorCode != 0) {
                                LogUtils.error(TAG, "registerNewAccount SDK result is failed.");
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT));
                            }
                        });
    }

    /**
     * Marks verification as finished so checkNeedVerify passes on the re-fetch. Keeps the verified
     * numbers for the later modify request.
     */
    private void handleFinishNumberVerify(Intent data) {
        mHasFinishedNumberVerify = true;
        mSyncVerifyNumberList =
                IntentHelper.getStringArrayListExtra(data, EXTRA_SYNC_VERIFY_NUMBERS);
        fetchAllAvailableNumber();
    }

    /**
     * After the user picks numbers, starts verification with the picked lists. It passes true as
     * the last argument where verifyNumber passes false.
     */
    private void handleFinishChooseNumber(Intent data) {
        LogUtils.info(TAG, "handleFinishChooseNumber");
        ArrayList<String> noNeedVerifyNumberList =
                IntentHelper.getStringArrayListExtra(data,
                        "no_need_verify_number");
        ArrayList<String> needVerifyNumberList = IntentHelper.getStringArrayListExtra(data,
                "verify_number");
        mChooseNumberList = IntentHelper.getStringArrayListExtra(data,
                "selected_numbers");
        Optional.ofNullable(mVerifyNumberListener)
                .ifPresent(
                        listener ->
                                listener.startNumberVerify(noNeedVerifyNumberList,
                                        needVerifyNumberList, mHiCallContactNumberList,
                                        true));
    }

    /**
     * Without IS_NEW_HONOR_PRODUCT_SUPPORT the protocol result continues to the map privacy step.
     * With it, the fetch starts directly.
     */
    private void handleRequestCodeProtocolChange() {
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            handleProtocolChangeResult();
        } else {
            fetchAllAvailableNumber();
        }
    }

    /**
     * Map privacy and account verify results both arrive here. Without
     * IS_NEW_HONOR_PRODUCT_SUPPORT the fetch starts. With it, the data is handled as a finished
     * number verification.
     */
    private void handleRequestCodeMapFeatureChange(Intent data) {
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            fetchAllAvailableNumber();
        } else {
            handleFinishNumberVerify(data);
        }
    }

    private void showServerRequestFailureToast(int statusCode, String actionString) {
        BaseCodeConstants.baseToastPrompt(TAG, statusCode, actionString);
    }

    /**
     * Hands the flow to the bind screen and clears every pending message so no timeout fires while
     * that screen is open. Account verification is requested only when the account is not active
     * and no login happened in this flow. The OK result is handled under
     * REQUEST_CODE_BIND_PHONENUMBER.
     */
    private void enableToBindPhoneActivity(ArrayList<String> numberList, ArrayList<Integer> typeList) {
        if (!isAdded()) {
            LogUtils.error(TAG, "enableToBindPhoneActivity: fragment not attach");
            return;
        }

        mHandler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(mContext, HiCallBindPhoneNumberActivity.class);
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("extra_valid_numbers", numberList);
        intent.putExtra("extra_valid_number_types", typeList);
        intent.putExtra("extra_wait_register", true);
        intent.putExtra(EXTRA_HA_FOR_REGISTER, isNeedHaForRegister);
        intent.putExtra("need_hms_verify",
                !mRegisterMode.isCurAccountActive() && !mRegisterMode.isLoginHmsInMeetime());
        intent.putExtra("is_show_success_toast", false);
        ActivityHelper.startActivityForResultWithoutAnim(this, intent, REQUEST_CODE_BIND_PHONENUMBER);
    }

    /**
     * Without fetching, opens the bind screen with empty lists. In select mode, contact numbers
     * that are on a SIM come first and the rest follow. Example: SIM {a, b} and contacts [c, a]
     * give [a, c]. Otherwise the bind screen gets the account number, the SIM numbers and an empty
     * other-number entry, with a matching type list.
     */
    private void bindPhoneNumberManual(boolean isShouldFetchAvailableNumber) {
        ArrayList<String> availableNumbers = new ArrayList<>();
        ArrayList<Integer> numberTypes = new ArrayList<>();
        if (!isShouldFetchAvailableNumber) {
            enableToBindPhoneActivity(availableNumbers, numberTypes);
            return;
        }

        Collection<String> simCardNumbers = mSimCardNumberList != null ? mSimCardNumberList.values() : null;
        if (mIsShouldSelectDialOutNumber && simCardNumbers != null) {
            for (String simNum : simCardNumbers) {
                if (!CollectionHelper.isEmpty(mHiCallContactNumberList)
                        && mHiCallContactNumberList.contains(simNum)) {
                    availableNumbers.add(simNum);
                }
            }

            for (String number : mHiCallContactNumberList) {
                if (!availableNumbers.contains(number)) {
                    availableNumbers.add(number);
                }
            }

            mSelectDialOutNumberList = availableNumbers;
            // The dialog is shown only once; the flag is saved so a recreated fragment does not
            // open a second one.
            if (!mIsShowSelectDialog) {
                mSelectDialOutNumberDialog = HiCallSelectNumberDialog.showSelectDialog(getFragmentManager(), this,
                        mSelectDialOutNumberList);
                mIsShowSelectDialog = true;
            }
        } else {
            // Example: account x and SIM {k: y} give numbers [x, y, ""] and types [account number
            // type, k, other number type]. Index i of each list describes the same entry.
            if (!TextUtils.isEmpty(mHwIdNumber)) {
                availableNumbers.add(mHwIdNumber);
                numberTypes.add(R.string.hi_hms_phonenumber);
            }

            if (simCardNumbers != null) {
                simCardNumbers.stream().forEach(number -> availableNumbers.add(number));
            }

            if (mSimCardNumberList != null) {
                numberTypes.addAll(mSimCardNumberList.keySet());
            }

            // The empty other-number entry is added only when at least one number is offered.
            if (!availableNumbers.isEmpty()) {
                availableNumbers.add("");
                numberTypes.add(R.string.hicall_bind_phone_othernumber);
            }

            enableToBindPhoneActivity(availableNumbers, numberTypes);
        }
    }

    /**
     * Registers a one-shot listener that reruns fetchAllAvailableNumber on the first connected
     * event. It is skipped when the context is no longer active.
     */
    private void reFetchWhenNetworkAvailable() {
        if (!ActivityHelper.isContextActive(mContext)) {
            return;
        }

        mDefaultNetworkCallback = isNetworkConnected -> {
            if (isNetworkConnected) {
                fetchAllAvailableNumber();
                // The listener removes itself right after the re-fetch starts, so later
                // connectivity changes do not start a second fetch.
                NetworkStatusManager.getInstance().removeNetworkStatusListener(mDefaultNetworkCallback);
                mDefaultNetworkCallback = null;
            }
        };
        NetworkStatusManager.getInstance().addNetworkStatusListener(mDefaultNetworkCallback);
    }

    /**
     * With valid user info, optionally opens the profile screen and finishes OK. Otherwise it
     * binds EnableMeetTimeSettingsService, whose connection asks for a profile update; the outcome
     * finishes the activity through onUserInfoUpdateResult. Offline, only the prompt for 100005 is
     * shown.
     */
    private void onClickFinishButton() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (mIsUserInfoValid) {
            if (mIsShouldShowUserProfileActivity) {
                LoginUtils.startHiCallUserProfileActivity(activity);
            }

            finishActivity(Activity.RESULT_OK);
        } else {
            Optional.ofNullable(mVerifyNumberListener).ifPresent(IVerifyNumberListener::waitSetUserInfo);
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                BaseCodeConstants.baseToastPrompt(TAG, 100005, "onClickFinishButton");
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(mContext, "com.huawei.user.login.EnableMeetTimeSettingsService"));
                // The flag is set right after bindService so onDestroy unbinds this connection
                // even if it never connects.
                mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                mIsServiceBindRequested = true;
                mFinishedButton.setWaitingEnable(true, "");
            }
        }
    }

    /**
     * Common exit. It clears all pending messages so no timeout acts afterwards, then tells the
     * listener. For RESULT_OK it returns the update, child account, register mode and
     * banned-number extras. It stops after that when the activity is gone or already finishing.
     */
    private void finishActivity(int resultCode) {
        mHandler.removeCallbacksAndMessages(null);
        Optional.ofNullable(mVerifyNumberListener).ifPresent(IVerifyNumberListener::finishActivity);
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent();
                intent.putExtra("update_hms", mIsUpdateHms);
                intent.putExtra("child_account", mIsChildAccount);
                intent.putExtra("register_mode", mRegisterMode);
                intent.putExtra("phone_number_banned", isPhoneNumberBanned);
                activity.setResult(resultCode, intent);
            } else {
                activity.setResult(resultCode);
            }

            ActivityHelper.finishActivityWithoutAnim(activity);
        }
    }

    /**
     * Compares the current time in ms with the value of the beta_expired_time resource, parsed
     * with 0 as the fallback. An empty resource or a missing context means not expired.
     */
    private boolean isBetaExpired() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        String betaExpiredTimeString =
                Optional.ofNullable(getContext())
                        .map(context -> context.getResources().getString(R.string.beta_expired_time))
                        .orElse("");

        if (!TextUtils.isEmpty(betaExpiredTimeString)
                && currentTime - NumericUtils.parseLong(betaExpiredTimeString, 0L) > 0L) {
            return true;
        }

        return false;
    }

    /**
     * Hides progress and launches the login intent full screen. The intent is kept in
     * mHmsAuthIntent so onResume can relaunch it. A null intent is only logged.
     */
    private void handleNetworkException(Intent intent) {
        if (intent == null) {
            LogUtils.warn(TAG, "checkProtocolChange hms account login intent is null");
        } else {
            updateVisibility(View.INVISIBLE);
            intent.putExtra(IS_FULL_SCREEN, true);
            mHmsAuthIntent = intent;
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN);
        }
    }

    /**
     * Writes the dial-out and contact numbers to the existing device under a 10 s timeout. On
     * success, unless the timeout already fired, local verify times are synced and
     * MSG_OVERALL_DONE is posted. isFinish is true when reached through MSG_GET_VOIP_DONE.
     */
    private void bindDialOutNumber(boolean isFinish) {
        if (mHandler.hasMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT)) {
            mHandler.removeMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT);
        }

        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT), DEFAULT_TIMEOUT);
        ParcelModifyDevInfoEntity modifyDeviceInfoRequest = buildModifyDevInfoEntity();
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                service.modifyDeviceInfo(modifyDeviceInfoRequest, new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int requestCode, String msg, Bundle response)
                            throws RemoteException {
                        // The callback cancels its own timeout first, so a reply within 10 s keeps
                        // handleTimeOut from running.
                        if (mHandler.hasMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT)) {
                            mHandler.removeMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT);
                        }

                        LogUtils.error(TAG, "bindDialOutNumber status code: " + requestCode + ", msg = " + msg);
                        if (requestCode == 0) {
                            // A reply after a timeout has already set the bit is ignored, because
                            // the manual path has taken over.
                            if (isTimeOut()) {
                                LogUtils.error(TAG, "bindDialOutNumber is timeout.");
                            } else {
                                syncLocalVerifyTime();
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_OVERALL_DONE));
                            }
                        } else if (isFinish) {
                            LogUtils.warn(TAG, "register success and modify device info fail");
                            CodeConstants.PolicyModify.INSTANCE.toastPrompt(requestCode, TAG, "bindDialOutNumber");
                            finishActivity(Activity.RESULT_CANCELED);
                        } else {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT));
                        }
                    }
                });

            } catch (RemoteException remoteException) {
                LogUtils.error(TAG, "modify selected number failed for remote exception");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT));
            }
        } else {
            LogUtils.error(TAG, "modify selected number failed for remote service is null");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT));
        }
    }

    /**
     * Sets only non-empty fields, so a missing device id, list or number is left out of the
     * request.
     */
    private ParcelModifyDevInfoEntity buildModifyDevInfoEntity() {
        ParcelModifyDevInfoEntity modifyDeviceInfoRequest = new ParcelModifyDevInfoEntity();
        modifyDeviceInfoRequest.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        if (!TextUtils.isEmpty(mDeviceId)) {
            modifyDeviceInfoRequest.setDeviceId(mDeviceId);
        }

        if (!CollectionHelper.isEmpty(mHiCallContactNumberList)) {
            modifyDeviceInfoRequest.setSelectedNumberList(mHiCallContactNumberList);
        }

        if (!CollectionHelper.isEmpty(mSyncVerifyNumberList)) {
            modifyDeviceInfoRequest.setVerifiedNumberList(mSyncVerifyNumberList);
        }

        if (!TextUtils.isEmpty(mDefaultDialOutNumber)) {
            modifyDeviceInfoRequest.setPhoneNumber(mDefaultDialOutNumber);
        }

        return modifyDeviceInfoRequest;
    }

    /**
     * Handles the messages that FragmentHandler does not switch on. The user info timeout carries
     * no Boolean, so it counts as invalid info, the same as a failed query.
     */
    private void handleOtherMessages(HiCallAutoBindPhoneNumberFragment fragment, Message msg) {
        switch (msg.what) {
            case MSG_GET_USERINFO_DONE:
            case MSG_GET_USERINFO_TIMEOUT:
                fragment.handleCheckUserInfoDone(msg.obj instanceof Boolean ? ((Boolean) msg.obj) : false);
                break;

            case MSG_GET_VOIP_DONE:
                fragment.bindDialOutNumber(true);
                break;

            case MSG_NEED_VERIFY_NUMBER:
                fragment.verifyNumber();
                break;

            default:
                break;
        }
    }

    /**
     * Deletes this account's devices before registering or binding. With no stored account id it
     * only logs, and no further step is started.
     */
    private void deleteDeviceByAccount(int requestCode) {
        String accountId = SharedPreferencesUtils.getHmsInfo(mContext);
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "deleteDeviceByAccount fail, accountId is null.");
        } else {
            sendDeleteDeviceByAccountMsg(requestCode, accountId);
        }
    }

    /**
     * On success, clears the oversea flag, shows progress again, and continues with
     * registerNewAccount or bindPhoneNumberManual(true), depending on which screen asked. Any
     * failure cancels with a prompt.
     */
    private void sendDeleteDeviceByAccountMsg(int requestCode, String accountId) {
        ICaasRegisterService service = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (service != null) {
            try {
                service.deleteDeviceByAccountId(new IHwResponseCallback.Stub() {
                    @Override
                    public void onRequestCallback(int statusCode, String msg, Bundle response)
                            throws RemoteException {
                        if (statusCode == 0) {
                            LogUtils.debug(TAG, "sendDeleteDeviceByAccountMsg success.");
                            SharedPreferencesUtils.saveOverseaAccountRegisterInChinaFlag(mContext, false);
                            // Runs on a binder thread, so view changes go to the UI thread.
                            runOnUiThread(() -> {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mHint.setVisibility(View.VISIBLE);
                            });
                            if (requestCode == REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_REGISTER) {
                                registerNewAccount();
                            } else {
                                bindPhoneNumberManual(true);
                            }
                        } else {
                            LogUtils.debug(TAG, "sendDeleteDeviceByAccountMsg fail statusCode: "
                                    + statusCode + ", msg: " + msg);
                            showServerRequestFailureToast(statusCode, "deleteDeviceByAccountId");
                            finishActivity(Activity.RESULT_CANCELED);
                        }
                    }
                });
            } catch (RemoteException remoteException) {
                LogUtils.warn(TAG, "sendDeleteDeviceByAccountMsg fail for remote exception");
                showServerRequestFailureToast(100001,
                        "deleteDeviceByAccountId");
                finishActivity(Activity.RESULT_CANCELED);
            }
        } else {
            LogUtils.warn(TAG, "sendDeleteDeviceByAccountMsg fail for remote service is null");
            showServerRequestFailureToast(10000,
                    "deleteDeviceByAccountId");
            finishActivity(Activity.RESULT_CANCELED);
        }
    }

    /**
     * Writes verify times for the synced numbers after a successful bind. When the register mode
     * holds no contact numbers, the synced list is used and also saved as the contact list.
     */
    private void syncLocalVerifyTime() {
        if (!CollectionHelper.isEmpty(mSyncVerifyNumberList)) {
            List<String> contactNumberList = mRegisterMode.getHiContactNumberList();
            if (CollectionHelper.isEmpty(contactNumberList)) {
                contactNumberList = mSyncVerifyNumberList;
                RegisterModeUtils.saveContactNumberList(AppHolder.getInstance().getContext(),
                        mSyncVerifyNumberList);
            }

            RegisterModeUtils.syncVerifyTimeToLocal(AppHolder.getInstance().getContext(),
                    contactNumberList, mSyncVerifyNumberList);
            LogUtils.info(TAG, "bindDialOutNumber save local verify");
        }
    }

    /**
     * Dispatches the results of launched activities. Request code 1000 is answered with
     * selected_number_index, which handleSelectDialOutNumberResult reads.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);

        // Any non-OK result cancels the flow, except from the user info screen, which finishes OK
        // whatever its result.
        if (!(requestCode == REQUEST_CODE_USER_INFO || resultCode == Activity.RESULT_OK)) {
            finishActivity(Activity.RESULT_CANCELED);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN:
                // Login finished. The pending intent is dropped so onResume does not relaunch it.
                updateVisibility(View.VISIBLE);
                mHmsAuthIntent = null;
                handleHmsActivityResult();
                break;

            case REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_REGISTER:
            case REQUEST_CODE_DELETE_OVERSEA_DEVICE_WHEN_BIND_PHONENUM:
                deleteDeviceByAccount(requestCode);
                break;

            case REQUEST_CODE_BIND_PHONENUMBER:
                // The bind screen completed the binding itself. Its number, communication id and
                // register mode replace the local ones, and the login is saved with isLoginHms
                // true, which forces a kickout type.
                mDefaultDialOutNumber = IntentHelper.getStringExtra(data,
                        "extra_phone_number_result")
                        .orElse("");
                mCommId = IntentHelper.getStringExtra(data, "extra_com_id").orElse("");
                mRegisterMode = IntentHelper.getParcelableExtra(data, "register_mode",
                        RegisterMode.class,
                        mRegisterMode);
                setRegisterFinishedView(true, true);
                break;

            case REQUEST_CODE_MAPFEATURE_CHANGE:
            case REQUEST_CODE_HMS_VERIFY:
                handleRequestCodeMapFeatureChange(data);
                break;

            case REQUEST_CODE_USER_INFO:
                finishActivity(Activity.RESULT_OK);
                break;

            case REQUEST_CODE_PROTOCOL_CHANGE:
                handleRequestCodeProtocolChange();
                break;

            case REQUEST_CODE_CHOOSE_PHONENUMBER:
                handleFinishChooseNumber(data);
                break;

            case REQUEST_CODE_VERIFY_NUMBER:
                handleFinishNumberVerify(data);
                break;

            case 1000:
                handleSelectDialOutNumberResult(data);
                break;

            default:
                break;
        }
    }

    /**
     * The host becomes the verify listener only if it implements IVerifyNumberListener. Otherwise
     * every listener call is skipped through Optional.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IVerifyNumberListener) {
            mVerifyNumberListener = (IVerifyNumberListener) context;
        }
    }

    /**
     * Without a host intent, the activity is closed and mHandler stays null. Otherwise it restores
     * the account info, the dialog flag and the protocol flag, resets mState, and records that
     * enabling started manually and that login is triggered by this flow.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        final Activity activity = getActivity();
        Intent intent = activity != null ? activity.getIntent() : null;
        if (intent == null) {
            ActivityHelper.finishActivityNotAnimate(activity);
            return;
        }

        mIsShouldShowUserProfileActivity =
                IntentHelper.getBooleanExtra(intent, "is_should_show_user_profile_activity",
                        false);
        isNeedHaForRegister = IntentHelper.getBooleanExtra(intent, EXTRA_HA_FOR_REGISTER, false);
        mHmsInfo = BundleHelper.getParcelable(savedInstanceState, SAVED_STATE_HMS_INFO, null);
        LogUtils.info(TAG, "onCreate hmsInfo is null " + (mHmsInfo == null));
        mIsShowSelectDialog =
                BundleHelper.getBoolean(savedInstanceState, IS_SHOW_SELECT_DIALOG, false);
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            mIsCheckProtocol = BundleHelper.getBoolean(savedInstanceState, SAVE_IS_PROTOCOL_CHANGE, false);
        }

        mHandler = new FragmentHandler(this);
        mState = STATE_INIT;
        LoginUtils.saveHiCallEnableManual(mContext, true);
        LoginUtils.setLoginHmsTriggeredByEnableHicall(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(
                R.layout.hicall_auto_bind_phone_number_fragment, viewGroup, false);
        initToolbar(view);
        initViews(view);
        // Restarts the chain, unless a protocol or privacy screen was open before recreation; that
        // screen's result then resumes the flow.
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT || !mIsCheckProtocol) {
            checkProtocolChange();
        } else {
            Optional.ofNullable(mProgressBar).ifPresent(bar -> bar.setVisibility(View.INVISIBLE));
        }

        return view;
    }

    private void initViews(View view) {
        mProgressBar = (ProgressBar) view.findViewById(R.id.img_loading);
        mHint = (TextView) view.findViewById(R.id.txt_hint);
        mFinishedButton = (HwButton) view.findViewById(R.id.bt_known);
        mSuccessContainer = view.findViewById(R.id.success_container);
        mSuccessNumber = (TextView) view.findViewById(R.id.txt_success_number);
        mSuccessHint1 = (TextView) view.findViewById(R.id.hi_autobind_successs_hint1);
        // The hint stays hidden until fetchAllAvailableNumber shows it.
        mHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Uses the delegate toolbar as the action bar with home-as-up. The up button reaches
     * onOptionsItemSelected, which cancels the flow.
     */
    private void initToolbar(View view) {
        setHasOptionsMenu(true);
        MeeTimeToolBar meeTimeToolBar = (MeeTimeToolBar) view.findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }

        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }

        toolbar.setNavigationIcon(R.drawable.ic_public_back);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setActionBar(toolbar);
            ActionBar actionBar = activity.getActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,
                        ActionBar.DISPLAY_HOME_AS_UP);
            }
        });
    }

    /**
     * Releases what the flow acquired: the select dialog, the service callback and binding, the
     * network listener and the login trigger flag. The dialog and protocol flags are reset after
     * onSaveInstanceState has stored them, so a recreated fragment still gets the saved values.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Optional.ofNullable(mSelectDialOutNumberDialog)
                .map(DialogFragment::getDialog)
                .ifPresent(
                        dialog -> {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        });
        // The callback is removed if the service was obtained; unbinds whenever a bind was requested.
        if (mSettingsService != null) {
            mSettingsService.removeUserInfoUpdateCallback(this);
        }

        if (mIsServiceBindRequested) {
            mIsServiceBindRequested = false;
            mContext.unbindService(mConnection);
        }

        mSelectDialOutNumberDialog = null;
        mIsShowSelectDialog = false;
        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            mIsCheckProtocol = false;
        }

        NetworkStatusManager.getInstance().removeNetworkStatusListener(mDefaultNetworkCallback);
        mDefaultNetworkCallback = null;
        LoginUtils.setLoginHmsTriggeredByEnableHicall(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finishActivity(Activity.RESULT_CANCELED);
            return true;
        }

        return false;
    }

    /**
     * Accepts only a local EnableMeetTimeSettingsBinder. The service then reports through
     * onUserInfoUpdateResult after updateUserProfile.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            if (!(iBinder instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder)) {
                return;
            }

            mSettingsService = ((EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) iBinder).getService();
            mSettingsService.setUserInfoUpdateCallback(HiCallAutoBindPhoneNumberFragment.this);
            Utils.initMessageFeature();
            mSettingsService.updateUserProfile();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.warn(TAG, "enable meetTime settings service disconnected");
        }
    };

    /**
     * Relaunches the stored login intent while it is pending. An OK result for
     * REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN clears it in onActivityResult, which the platform
     * delivers before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume: " + (mHmsAuthIntent == null));
        if (mHmsAuthIntent != null) {
            handleNetworkException(mHmsAuthIntent);
        }
    }

    /**
     * Account info is saved only when known. The protocol flag is saved only without
     * IS_NEW_HONOR_PRODUCT_SUPPORT, matching what onCreate restores.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(IS_SHOW_SELECT_DIALOG, mIsShowSelectDialog);
        if (mHmsInfo != null) {
            outState.putParcelable(SAVED_STATE_HMS_INFO, mHmsInfo);
        }

        if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            outState.putBoolean(SAVE_IS_PROTOCOL_CHANGE, mIsCheckProtocol);
        }
    }

    /**
     * Runs on the main looper and holds the fragment through a weak reference. Messages that
     * arrive after the fragment is collected or detached are dropped.
     */
    public static class FragmentHandler extends Handler {
        private WeakReference<HiCallAutoBindPhoneNumberFragment> hiCallAutoBindPhoneNumberFragmentWeakReference;

        public FragmentHandler(HiCallAutoBindPhoneNumberFragment fragment) {
            super(Looper.getMainLooper());
            hiCallAutoBindPhoneNumberFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiCallAutoBindPhoneNumberFragment fragment = hiCallAutoBindPhoneNumberFragmentWeakReference.get();
            if (fragment == null || !fragment.isAdded()) {
                LogUtils.error(
                        TAG, "hiCallAutoBindPhoneNumberFragment is invalid, return");
                return;
            }

            LogUtils.info(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case MSG_GET_HMSINFO:
                    fragment.tryReConfirmProtocol();
                    break;

                case MSG_GET_MAPFEATURE:
                    if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                        fragment.tryReConfirmMapPrivacy();
                        break;
                    }
                    // Honor devices fall through to the timeout handling.
                case MSG_GET_HICALL_NUMBER_TIMEOUT:
                    fragment.handleGetHicallNumTimeOut();
                    break;

                case MSG_MODIFY_HICALL_NUMBER_TIMEOUT:
                    fragment.handleTimeOut();
                    break;

                case MSG_MODIFY_HICALL_NOT_SUPPORT_COUNTRY:
                    fragment.handleNotSupportCountry();
                    break;

                case MSG_FETCH_PHONE_NUMBER_DONE:
                    fragment.handleFetchPhoneNumberDone();
                    break;

                case MSG_FETCH_HICALL_NUMBER_DONE:
                    fragment.handleFetchHiCallNumberDone();
                    break;

                case MSG_FETCH_HICALL_NUMBER_FAIL:
                    // arg1 is 1 only when selectDialOutNumber found several distinct device
                    // numbers.
                    fragment.handleFetchHiCallNumberFail(msg.arg1 == 1);
                    break;

                case MSG_FETCH_HW_ID_NUMBER_DONE:
                    fragment.handleFetchHwIdDone();
                    break;

                case MSG_OVERALL_DONE:
                    fragment.handleOverallDone();
                    break;

                default:
                    fragment.handleOtherMessages(fragment, msg);
                    break;
            }
        }
    }

    /**
     * Result of registerNewAccount. It cancels the modify timeout and ignores the result if the
     * timeout already fired. Success stores the communication id and chooses the next message. The
     * codes 20410, 20503 and 20403 lead to the not-supported, banned and reach-limit exits. Any
     * other code posts the timeout message at once.
     */
    public class GetVoipCallback extends HwResponseCallback {
        private GetVoipCallback() {}

        @Override
        public void processCallback(int resultCode, String msg, Bundle bundle) {
            if (mHandler.hasMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT)) {
                mHandler.removeMessages(MSG_MODIFY_HICALL_NUMBER_TIMEOUT);
            }

            BaseCodeConstants.logLogin(TAG, resultCode, "getOwnVoipWithCloudCapability", msg);
            if (isTimeOut()) {
                LoginHaHelper.reportTimeout(LoginHaHelper.ScenarioEnum.REGISTER_ACCOUNT);
                LogUtils.error(TAG, "registerNewAccount, time out");
                return;
            }

            if (resultCode == 0) {
                mCommId = BundleHelper.getString(bundle, "DeviceComId", "");
                LoginUtils.setDeviceIdUpdated(mContext, true);
                buildSyncNumberList();
                // MSG_GET_VOIP_DONE goes on to bindDialOutNumber(true) to write the numbers.
                // Example: an active account, one contact number and no sync list give false, so
                // the flow goes straight to MSG_OVERALL_DONE.
                boolean needModifyDeviceInfo = !CollectionHelper.isEmpty(mSyncVerifyNumberList)
                        || (mHiCallContactNumberList != null && mHiCallContactNumberList.size() > 1);
                LogUtils.info(TAG, "registerNewAccount needModifyDeviceInfo: " + needModifyDeviceInfo);
                mHandler.sendMessage(mHandler.obtainMessage(needModifyDeviceInfo
                        ? MSG_GET_VOIP_DONE : MSG_OVERALL_DONE));
                PrivacyHelper.getInstance().syncPrivacyAgreeToServer();
            } else if (resultCode == 20410) {
                LogUtils.error(TAG, "not support register, statusCode: " + resultCode);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NOT_SUPPORT_COUNTRY));
            } else if (resultCode == 20503) {
                LogUtils.error(TAG, "GetVoipCallback phoneNumer is banned");
                isPhoneNumberBanned = true;
                finishActivity(Activity.RESULT_OK);
            } else if (resultCode == 20403) {
                LogUtils.error(TAG, "GetVoipCallback Register device count reach limit");
                startReachLimitActivity();
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_MODIFY_HICALL_NUMBER_TIMEOUT));
                if (resultCode == 1 && bundle == null) {
                    LogUtils.error(TAG, "registerNewAccount onRequestFailure, parseResponse is null");
                }
            }
        }

        /**
         * Applies only to an inactive account with number verification enabled. When at most one
         * contact number exists, the dial-out number is added to the sync list unless already
         * present. Example: contacts [n], no sync list and dial-out n give sync [n].
         */
        private void buildSyncNumberList() {
            if (mRegisterMode.isCurAccountActive()) {
                return;
            }

            if (!AppConfig.getInstance().isSupportNumberVerify()) {
                return;
            }

            if ((mHiCallContactNumberList == null || mHiCallContactNumberList.size() <= 1)
                    && (mSyncVerifyNumberList == null
                    || !mSyncVerifyNumberList.contains(mDefaultDialOutNumber))) {
                mSyncVerifyNumberList =
                        mSyncVerifyNumberList == null ? new ArrayList<String>() : mSyncVerifyNumberList;
                mSyncVerifyNumberList.add(mDefaultDialOutNumber);
            }
        }
    }

    /**
     * Handles the own devices response. It cancels the 30 s timeout, drops late answers and routes
     * beta denial. It then fetches the cloud login config, and parsing runs inside that config
     * callback.
     */
    public class QueryCallback extends HwResponseCallback {
        private QueryCallback() {}

        @Override
        public void processCallback(int errorCode, String msg, Bundle response) {
            LogUtils.info(TAG, "Query device info callback statusCode: " + errorCode
                    + ", msg: " + msg);
            if (mHandler.hasMessages(MSG_GET_HICALL_NUMBER_TIMEOUT)) {
                mHandler.removeMessages(MSG_GET_HICALL_NUMBER_TIMEOUT);
            }

            if (mIsFetchHicallNumTimeout) {
                LogUtils.info(TAG, "Query device info success, but fetch hicall num already timeout.");
                return;
            }

            if (AppConfig.getInstance().isSupportBetaSwitch()
                    && (errorCode == 20403 || isBetaExpired())) {
                startBetaDenyPage(errorCode == 20403 ? 0 : 1);
                return;
            }

            ParcelLocalDevInfoEntity entity = BundleHelper.getParcelableFromRemoteBundle(response,
                    ParcelLocalDevInfoEntity.class);
            // A missing entity counts as a failure even with status 0; that case is reported as an
            // extra error rather than a service error.
            if (entity == null) {
                if (isNeedHaForRegister) {
                    if (errorCode == 0) {
                        LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES);
                    } else {
                        LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.GET_OWN_DEVICES, errorCode, msg);
                    }
                }
                showServerRequestFailureToast(errorCode, "getOwnDevice_entity_is_null");
                finishActivity(Activity.RESULT_CANCELED);
                return;
            }

            LoginUtils.deleteVoipDevice(entity);
            LoginConfigHelper.getLoginConfigFromCloud(
                    "mt_common_register_login",
                    isNeedHaForRegister,
                    AppHolder.getInstance().getContext(),
                    loginConfig -> {
                        if (loginConfig != null) {
                            parseBindNumberResponse(errorCode, msg, entity);
                        } else {
                            showServerRequestFailureToast(errorCode, "getLoginConfigFromCloud_loginConfig_is_null");
                            finishActivity(Activity.RESULT_CANCELED);
                        }
                    });
        }

        /**
         * Prunes the sync list to the account's contact numbers; sync [a, b] with contacts [a, c]
         * leaves [a]. An already registered device then resumes directly. A restricted account
         * without a communication id gets the not-supported page. An empty contact list or an
         * inactive account ends in MSG_FETCH_HICALL_NUMBER_FAIL, and an active account picks a
         * dial-out number.
         */
        private void parseBindNumberResponse(int errorCode, String msg,
                                             ParcelLocalDevInfoEntity localInfo) {
            LogUtils.info(TAG, "get own device status code: " + errorCode + " , message: " + msg);
            mHiCallContactNumberList = localInfo.getContactNumberList();
            Optional.ofNullable(mSyncVerifyNumberList)
                    .ifPresent(
                            syncNumbers -> {
                                if (!CollectionHelper.isEmpty(mHiCallContactNumberList)) {
                                    List<String> needRemoveNumbers =
                                            syncNumbers.stream()
                                                    .filter(
                                                            number ->
                                                                    !mHiCallContactNumberList.contains(
                                                                            number))
                                                    .collect(Collectors.toList());
                                    mSyncVerifyNumberList.removeAll(needRemoveNumbers);
                                }
                            });

            if (checkDeviceHasRegistered(localInfo)) {
                return;
            }

            if (TextUtils.isEmpty(mCommId)) {
                Integer accountRestrictedStatus = localInfo.getAccountRestrictedStatus();
                if (accountRestrictedStatus != null && accountRestrictedStatus == 1) {
                    LogUtils.error(TAG, "not support hicall, accountRestrictedStatus:" +
                            accountRestrictedStatus);
                    LoginUtils.startNotSupportCountryActivity(mContext);
                    finishActivity(Activity.RESULT_CANCELED);
                    return;
                }
            }

            if (!checkDevInfo()) {
                LogUtils.warn(TAG, "parseBindNumberResponse,checkDevInfo is wrong");
                return;
            }

            if (mRegisterMode.isCurAccountActive()) {
                selectDialOutNumber(localInfo);
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_FAIL));
            }
        }

        /**
         * An empty contact list clears the sync list and posts the failure message, so updateState
         * can reach the number comparison.
         */
        private boolean checkDevInfo() {
            if (CollectionHelper.isEmpty(mHiCallContactNumberList)) {
                Optional.ofNullable(mSyncVerifyNumberList).ifPresent(List::clear);
                LogUtils.info(TAG, "checkDevInfo, device contact number list is empty.");
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_FAIL));
                return false;
            }

            return true;
        }

        /**
         * Checks whether this device is already registered and, if so, posts the next step.
         *
         * @param localInfo own devices info returned by the server
         * @return true if the next step has been posted, false otherwise
         */
        private boolean checkDeviceHasRegistered(ParcelLocalDevInfoEntity localInfo) {
            ParcelLocalDeviceEntity deviceEntity = LoginUtils.findDeviceEntityFromList(mContext,
                    localInfo, mRegisterMode);
            if (deviceEntity == null) {
                return false;
            } else {
                LogUtils.info(TAG, "checkDeviceHasRegistered, this device was already registered");
                if (checkNeedVerify()) {
                    return true;
                }

                // When a new device id is needed, only the stored number is taken, and
                // MSG_FETCH_HICALL_NUMBER_DONE leads to bind or register in updateState. Otherwise
                // the stored communication id is reused, and the flow jumps to MSG_GET_VOIP_DONE
                // or MSG_OVERALL_DONE. An empty stored number returns false so selection
                // continues.
                mDeviceId = deviceEntity.getDeviceId();
                mDefaultDialOutNumber = deviceEntity.getPhoneNumber();
                if (mRegisterMode.isNeedUpdateDeviceId()) {
                    if (TextUtils.isEmpty(mDefaultDialOutNumber)) {
                        LogUtils.info(TAG,
                                "checkDeviceHasRegistered need update deviceId, but dfNumber is empty");
                        return false;
                    } else {
                        LogUtils.info(TAG, "checkDeviceHasRegistered need update deviceId");
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_DONE));
                        return true;
                    }
                } else {
                    mCommId = deviceEntity.getDeviceComId();
                    if (!TextUtils.isEmpty(mDefaultDialOutNumber)) {
                        Message message;
                        if (!CollectionHelper.isEmpty(mSyncVerifyNumberList)) {
                            message = mHandler.obtainMessage(MSG_GET_VOIP_DONE);
                        } else {
                            message = mHandler.obtainMessage(MSG_OVERALL_DONE);
                        }

                        mHandler.sendMessage(message);
                        return true;
                    }

                    return false;
                }
            }
        }

        /**
         * Returns true once verification has been posted. More than three contact numbers always
         * go to the choose step. Otherwise a SIM number needs nothing. A number with no verify
         * time, or, with period verification on, one verified at least a period ago, needs
         * verifying.
         */
        private boolean checkNeedVerify() {
            if (AppConfig.getInstance().isSupportNumberVerify() && !mHasFinishedNumberVerify) {
                if (mHiCallContactNumberList.size() > 3) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NEED_VERIFY_NUMBER));
                    return true;
                } else {
                    List<Long> verifyList = mRegisterMode.getNumberVerifyTimeList();
                    long currentTime = CaasUtil.getCurServerTime();
                    long timePeriod = RegisterModeUtils.getNumberVerifyPeroiod(mContext);
                    int length = mHiCallContactNumberList.size();
                    mNeedVerifyNumberList = new ArrayList<>();
                    mNoNeedVerifyNumberList = new ArrayList<>();
                    boolean supportNumberPeriodVerify =
                            AppConfig.getInstance().isSupportNumberPeriodVerify();
                    for (int i = 0; i < length; i++) {
                        String contactNumber = mHiCallContactNumberList.get(i);
                        // Verify times are matched to contacts by index, and a missing entry
                        // counts as 0, which means the number needs verifying. Example: now 1000,
                        // period 300 and verified at 600 give 400 >= 300, so it needs verifying.
                        long verifyTime =
                                CollectionHelper.getValueFromList(verifyList, i).orElse(0L);
                        if (mSimCardNumberList.containsValue(contactNumber)) {
                            mNoNeedVerifyNumberList.add(contactNumber);
                        } else if (verifyTime <= 0
                                || ((supportNumberPeriodVerify)
                                && (currentTime - verifyTime >= timePeriod))) {
                            mNeedVerifyNumberList.add(contactNumber);
                        } else {
                            mNoNeedVerifyNumberList.add(contactNumber);
                        }
                    }

                    if (!CollectionHelper.isEmpty(mNeedVerifyNumberList)) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_NEED_VERIFY_NUMBER));
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Picks the dial-out number for an active account once verification is settled. A single
         * contact number is used directly. Otherwise distinct numbers of multi-login devices are
         * collected. Exactly one is used, several ask for selection with arg1 = 1, and none falls
         * back to the failure path.
         */
        private void selectDialOutNumber(ParcelLocalDevInfoEntity localInfo) {
            if (checkNeedVerify()) {
                return;
            }

            if (mHiCallContactNumberList != null && mHiCallContactNumberList.size() == 1) {
                mDefaultDialOutNumber = mHiCallContactNumberList.get(0);
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_DONE));
                return;
            }

            List<ParcelLocalDeviceEntity> deviceList = localInfo.getDeviceList();
            List<String> phoneNumberList = new ArrayList<>();
            if (!CollectionHelper.isEmpty(deviceList)) {
                deviceList.stream()
                        .filter(
                                device ->
                                        LoginConfigHelper.isMultiLoginDeviceType(
                                                device.getDeviceType())
                                                && !TextUtils.isEmpty(device.getPhoneNumber()))
                        .forEach(
                                device -> {
                                    if (!phoneNumberList.contains(device.getPhoneNumber())) {
                                        phoneNumberList.add(device.getPhoneNumber());
                                    }
                                });
            }

            if (!CollectionHelper.isEmpty(phoneNumberList)) {
                if (phoneNumberList.size() == 1) {
                    mDefaultDialOutNumber = phoneNumberList.get(0);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_DONE));
                } else {
                    Message msg = mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_FAIL);
                    msg.arg1 = 1;
                    mHandler.sendMessage(msg);
                }
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FETCH_HICALL_NUMBER_FAIL));
            }
        }
    }

    /**
     * Answer to the local user info query. Both outcomes cancel the 30 s timeout and post
     * MSG_GET_USERINFO_DONE.
     */
    public class LocalUserInfoCallback extends MsgRequestCallback<LocalUserInfoResp> {
        private LocalUserInfoCallback() {}

        @Override
        public void onSuccess(int statusCode, LocalUserInfoResp response) {
            // A response with the cached version is swapped for the cached user info. Otherwise
            // the new response is cached, including a null one.
            if (response != null
                    && TextUtils.equals(response.getVersion(), UserMsgSettingHelper.getInstance().getUserInfoVersion())) {
                LogUtils.warn(TAG, "no need to update user profile");
                response = UserMsgSettingHelper.getInstance().getCachedUserInfo();
            } else {
                UserMsgSettingHelper.getInstance().cacheUserInfo(response);
            }

            if (mHandler.hasMessages(MSG_GET_USERINFO_TIMEOUT)) {
                mHandler.removeMessages(MSG_GET_USERINFO_TIMEOUT);
            }

            // Validity is read after the response is cached, so it reflects the profile from this
            // update.
            HiUserManager.cacheUserInfo(response, HiCallApplication.getInstance().getApplicationContext());
            boolean isUserProfileExist = HiUserManager.isUserInfoValid();
            if (isNeedHaForRegister && !isUserProfileExist) {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO);
            }

            mHandler.obtainMessage(MSG_GET_USERINFO_DONE, isUserProfileExist ? Boolean.TRUE : Boolean.FALSE)
                    .sendToTarget();
            HaHelper.onSuccessEvent("1851");
            Optional.ofNullable(response).map(LocalUserInfoResp::getUserCapacity).ifPresent(capacity -> {
                // A blocked capacity stores the restriction and its end time, then notifies
                // UserRestrictHelper.
                if (capacity.getBlockResult() == USER_BLOCKED) {
                    Context context = AppHolder.getInstance().getContext();
                    SharedPreferencesHelper.put(context, "_is_restrict", true);
                    SharedPreferencesHelper.put(context, "_end_time", capacity.getBlockEndTime());
                    UserRestrictHelper.getInstance().onUserRestrict(context);
                }
            });

            saveP2pRestrictInfo(response);
        }

        /**
         * Writes the restriction from the first capability of type 1. Without one, false and 0 are
         * written, replacing any earlier stored values.
         */
        private void saveP2pRestrictInfo(LocalUserInfoResp response) {
            boolean isRestrict = false;
            long endTime = 0L;
            if (response != null) {
                List<BlockCapacity> blockCapacityList = response.getCapacityList();
                if (!CollectionHelper.isEmpty(blockCapacityList)) {
                    for (BlockCapacity blockCapacity : blockCapacityList) {
                        if (blockCapacity != null
                                && blockCapacity.getType() == 1
                        ) {
                            isRestrict = true;
                            endTime = blockCapacity.getBlockEndTime();
                            break;
                        }
                    }
                }
            }

            SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
                    "_is_p2p_restrict", isRestrict);
            SharedPreferencesUtils.put(AppHolder.getInstance().getContext(),
                    "_p2p_block_end_time", endTime);
        }

        @Override
        public void onFailure(int failureCode, String errorDesc) {
            if (mHandler.hasMessages(MSG_GET_USERINFO_TIMEOUT)) {
                mHandler.removeMessages(MSG_GET_USERINFO_TIMEOUT);
            }

            mHandler.obtainMessage(MSG_GET_USERINFO_DONE, Boolean.FALSE).sendToTarget();
            BaseCodeConstants.logError(TAG, failureCode,
                    "checkUserInfo_checkUserInfo_onFailure");
            // Failures are reported to the register analytics when that was requested, otherwise
            // as exception event 1451 with the code and reason.
            if (isNeedHaForRegister) {
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.QUERY_LOCAL_USER_INFO, failureCode, errorDesc);
            } else  {
                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                param.put("errorCode", String.valueOf(failureCode));
                param.put("reason", errorDesc);
                HaHelper.onReportException("1451", param);
            }
        }
    }

    /**
     * Result from the settings service. It clears pending messages and tells the listener. On
     * success it returns the register mode; on failure it prompts the avatar result and cancels.
     * Then it finishes the activity.
     */
    @Override
    public void onUserInfoUpdateResult(boolean isSuccess, int statusCode) {
        mHandler.removeCallbacksAndMessages(null);
        Optional.ofNullable(mVerifyNumberListener).ifPresent(IVerifyNumberListener::finishActivity);
        final Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (isSuccess) {
            Intent intent = new Intent();
            intent.putExtra("register_mode", mRegisterMode);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            if (mSettingsService != null) {
                mSettingsService.promptUpdateAvatarResult(statusCode);
            }

            activity.setResult(Activity.RESULT_CANCELED);
        }

        ActivityHelper.finishActivityWithoutAnim(activity);
    }
}
