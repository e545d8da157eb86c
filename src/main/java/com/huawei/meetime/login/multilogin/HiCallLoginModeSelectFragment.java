/*
 * Lets the user pick a login mode, shows the saved account nickname and photo, and drives login
 * through a MultiLoginPresenter. A click on an enabled mode item may show a hint dialog, then runs
 * HMS verification if the launching intent asks for it, then checks device status. For a
 * non-single mode, the status check can open MultiLoginDeviceDialog so the user picks another
 * online device. The dialog reports the pick back through onActivityResult, the fragment asks the
 * presenter to log that device out, and then it logs in. Timeouts are Handler messages on the main
 * looper, and volatile flags make late presenter callbacks be ignored once a timeout has fired.
 */
package com.huawei.meetime.login.multilogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.hms.HmsActionUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginConfig;
import com.huawei.meetime.login.LoginConfigHelper;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.MultiLoginConfig;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.multilogin.logic.MultiLoginContract;
import com.huawei.meetime.login.multilogin.logic.MultiLoginPresenter;
import com.huawei.meetime.util.AccountPhotoUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 登录模式选择页面
 */
public class HiCallLoginModeSelectFragment extends Fragment implements MultiLoginContract.View {
    /**
     * 业务侧异步处理超时时间，单位：ms
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    private static final String TAG = "HiCallLoginModeSelectFragment";
    /**
     * Alpha for mode items that can be clicked and for those disabled because multi-login is
     * unsupported.
     */
    private static final float BUTTON_ALPHA_DEFAULT = 1.0f;
    private static final float BUTTON_ALPHA_NOT_ENABLE = 0.3f;
    /**
     * 退出登录超时
     */
    private static final int MSG_LOGOUT_TIMEOUT = 1000;
    /**
     * 查询设备状态超时
     */
    private static final int MSG_CHECKSTATUS_TIMOUT = 1001;
    /**
     * 默认登录设备数
     */
    private static final int DEFAULT_DEVICE_LIMIT = 0;
    /**
     * pad 登录页字号缩放大于该值需要调整字号
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;
    /**
     * pad 登录页选择登录页字号
     */
    private static final float SELECT_LOGIN_FONT_SIZE = 14.0f;
    /**
     * 键盘隐藏延时时长(ms)
     */
    private static final int DELAY_TIME_FOR_HIDE_KEYBOARD = 50;
    private static final String EXTRA_LOGIN_MODE = "login_mode";
    private static final String EXTRA_SELECTED_DEVICE = "selected_device";
    /**
     * Boolean intent extra read in onCreateView; when true, HMS verification runs before the
     * device status check.
     */
    public static final String EXTRA_IS_NEED_HMS_VERIFY = "is_need_hms_verify";
    private MultiLoginPresenter mPresenter;
    private Handler mHandler;
    private Context mContext;
    private TimeoutableProgressDialog mTimeoutDialog;
    /**
     * Tag of the last clicked mode item; it is kept across recreation through onSaveInstanceState.
     */
    private String mLoginMode;
    private MultiLoginDeviceDialog mMutiLoginDialog;
    private Intent mIntent;
    private boolean mIsNeedHmsVerify;
    /**
     * Guards against launching HMS verification twice from repeated clicks; onResume clears it so
     * the user can retry after returning.
     */
    private AtomicBoolean mIsLoginClicked = new AtomicBoolean(false);
    private RegisterMode mRegisterMode;
    /**
     * Request codes are compared only against requestCode in onActivityResult, so sharing values
     * with the MSG_ constants does not clash.
     */
    private static final int REQUEST_CODE_HMS_VERIFY = 1000;
    private static final int REQUEST_CODE_MANAGER_DEVICES = 1001;
    /**
     * Set on the Handler's thread when a timeout fires; a presenter callback arriving after that
     * returns early instead of continuing the flow.
     */
    private volatile boolean mIsLogoutTimeout;
    private volatile boolean mIsCheckStatusTimeout;
    /**
     * Kept as a field so dismissDialog can cancel a delayed show that has not run yet.
     */
    private final Runnable mShowProgressRunnable = this::showProgressDialog;

    /**
     * Created in the constructor so the handler exists before any lifecycle call; UiHandler holds
     * the fragment only weakly.
     */
    public HiCallLoginModeSelectFragment() {
        mHandler = new UiHandler(this);
    }

    /**
     * Does nothing if already bound, so repeated calls keep a single presenter.
     */
    @Override
    public void bindPresenter() {
        if (mPresenter == null) {
            mPresenter = new MultiLoginPresenter();
            mPresenter.bindView(this);
        }
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    @NonNull
    @Override
    public MultiLoginContract.View getContract() {
        return this;
    }

    /**
     * Two sources reach here: the HMS verification activity, and MultiLoginDeviceDialog, which
     * calls this method directly with RESULT_OK. Any other result code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult: request=" + requestCode + ", result= " + resultCode);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_HMS_VERIFY:
                // Clearing the flag means later clicks skip verification and go straight to the
                // status check.
                mIsNeedHmsVerify = false;
                checkDeviceStatus();
                break;
            case REQUEST_CODE_MANAGER_DEVICES:
                ParcelLocalDeviceEntity selectedDevice = IntentHelper.getParcelableExtra(data, EXTRA_SELECTED_DEVICE,
                    ParcelLocalDeviceEntity.class, null);
                if (selectedDevice != null) {
                    // Re-arms the 10 s logout timeout: a stale message is removed and the flag is
                    // reset before the presenter logout starts.
                    mHandler.removeMessages(MSG_LOGOUT_TIMEOUT);
                    mIsLogoutTimeout = false;
                    mHandler.sendEmptyMessageDelayed(MSG_LOGOUT_TIMEOUT, DEFAULT_TIMEOUT);
                    mPresenter.logout(selectedDevice);
                } else {
                    LogUtils.warn(TAG, "selected device id is empty");
                }
                break;
            default:
                break;
        }
    }

    /**
     * While a verification launch is pending, further clicks do nothing until onResume resets
     * mIsLoginClicked.
     */
    private void login() {
        if (mIsNeedHmsVerify) {
            if (!mIsLoginClicked.get()) {
                HmsActionUtils.startHmsVerify(this, REQUEST_CODE_HMS_VERIFY);
                mIsLoginClicked.set(true);
            }
        } else {
            checkDeviceStatus();
        }
    }

    /**
     * With no connectivity, a no-network dialog is shown and nothing else runs. Otherwise the
     * progress dialog appears after 50 ms so the keyboard can hide first.
     */
    private void checkDeviceStatus() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        mIsCheckStatusTimeout = false;
        dismissDialog();
        mHandler.postDelayed(mShowProgressRunnable, DELAY_TIME_FOR_HIDE_KEYBOARD);
        // Single mode logs in directly with no timeout armed; other modes arm a 30 s status-check
        // timeout before asking the presenter.
        if ("single".equals(mLoginMode)) {
            mPresenter.login(mLoginMode);
        } else {
            mHandler.removeMessages(MSG_CHECKSTATUS_TIMOUT);
            mHandler.sendEmptyMessageDelayed(MSG_CHECKSTATUS_TIMOUT, 30 * 1000);
            mPresenter.checkDeviceStatus(true);
        }
    }

    /**
     * Ignored entirely once the status-check timeout has fired; otherwise the pending timeout is
     * cancelled first.
     */
    @Override
    public void onCheckDeviceStatusDone(int result, ParcelLocalDeviceEntity myDevice,
                                        RegisterMode registerMode) {
        if (mIsCheckStatusTimeout) {
            LogUtils.info(TAG, "checkDeviceStatus time out");
            return;
        }
        mHandler.removeMessages(MSG_CHECKSTATUS_TIMOUT);
        // A null register mode means the lookup failed, and the result code selects the toast.
        if (registerMode == null) {
            dismissDialog();
            CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(result, TAG,"onCheckDeviceStatusDone");
        } else if (result == 0 && myDevice == null) {
            dismissDialog();
            CodeConstants.Login.INSTANCE.toastPrompt(6,
                    TAG,"onCheckDeviceStatusDone");
            ThreadExecutor.getInstance().execute(() -> {
                LoginUtils.deleteDataForDeviceDeleted(mContext, false);
            });
        } else {
            List<ParcelLocalDeviceEntity> onlineDeviceList = registerMode.getOtherOnlineDeviceList();
            // The limit comes from the first multi-login config entry; if the config, list or
            // value is missing it falls back to 0, and then any non-empty online list satisfies
            // size >= limit and the device dialog is shown.
            int limit = Optional.ofNullable(LoginConfigHelper.getLocalLoginConfig(mContext).orElse(null))
                .map(LoginConfig::getMultiLoginConfig)
                .map(multiLoginConfigs -> multiLoginConfigs.get(0))
                .map(MultiLoginConfig::getLimit)
                .orElse(DEFAULT_DEVICE_LIMIT);
            // The device dialog is shown only when at least one other device is online and the
            // count reaches the limit. For example, with limit 3, three online devices open the
            // dialog, while two go straight to login.
            if (onlineDeviceList != null && !onlineDeviceList.isEmpty() && onlineDeviceList.size() >= limit) {
                dismissDialog();
                mMutiLoginDialog = MultiLoginDeviceDialog.createInstance(getFragmentManager(), this,
                        new ArrayList<>(onlineDeviceList));
            } else {
                mPresenter.login(mLoginMode);
            }
        }
    }

    /**
     * Skipped when the activity is no longer active. The dialog cannot be cancelled by the user
     * and is closed only through dismissDialog.
     */
    private void showProgressDialog() {
        if (ActivityHelper.isActivityActive(getActivity())) {
            mTimeoutDialog = new TimeoutableProgressDialog(mContext,
                mContext.getString(R.string.txt_service_repuest_failure), -1L);
            mTimeoutDialog.setIconAttribute(android.R.attr.alertDialogIcon);
            mTimeoutDialog.setMessage(mContext.getString(R.string.hi_hicall_login_ongoing_hint));
            mTimeoutDialog.setCancelable(false);
            mTimeoutDialog.show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and the launching intent are taken from the activity here, so view creation
        // can read extras from mIntent.
        mContext = getActivity();
        mIntent = getActivity().getIntent();
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Extras are re-read on every view creation, and a saved mode is restored, defaulting to
        // an empty string.
        mIsNeedHmsVerify = IntentHelper.getBooleanExtra(mIntent, EXTRA_IS_NEED_HMS_VERIFY, false);
        mRegisterMode = IntentHelper.getParcelableExtra(mIntent, "register_mode",
            RegisterMode.class, null);
        if (savedInstanceState != null) {
            mLoginMode = BundleHelper.getString(savedInstanceState, EXTRA_LOGIN_MODE, "");
        }
        View view = inflater.inflate(R.layout.hi_hicall_select_login_mode_fragment, container, false);
        // 字号缩放过大时调整标题字号
        TextView selectLoginHeadText = view.findViewById(R.id.select_login_head_text);
        // For example, a font scale of 1.5 exceeds 1.45, so the title is set to 14 × 1.45 = 20.3
        // dip, which caps its growth.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            selectLoginHeadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, SELECT_LOGIN_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        initView(view);
        return view;
    }

    public static String getLogTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // The presenter is unbound and all pending timeouts and delayed shows are removed, so none
        // run against a destroyed fragment.
        super.onDestroy();
        unbindPresenter();
        mHandler.removeCallbacksAndMessages(null);
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, including the return from HMS verification, so a cancelled
        // verification can be started again.
        mIsLoginClicked.set(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // An empty mode is not saved, and onCreateView then restores it as an empty string.
        if (!TextUtils.isEmpty(mLoginMode)) {
            outState.putString(EXTRA_LOGIN_MODE, mLoginMode);
        }
    }

    /**
     * Only "single" is always enabled; other modes need multi-login support. Disabled items are
     * dimmed and get a null listener.
     */
    private void setOnClick(View item, final String loginMode) {
        boolean isEnable = TextUtils.equals(loginMode, "single")
                || AppConfig.getInstance().isSupportMultiLogin();
        item.setAlpha(isEnable ? BUTTON_ALPHA_DEFAULT : BUTTON_ALPHA_NOT_ENABLE);
        item.setClickable(isEnable);
        View.OnClickListener listener = null;
        if (isEnable) {
            listener = view -> {
                // The mode is read from the view's tag, which initModes sets to the mode type; a
                // missing tag gives an empty string.
                mLoginMode = view.getTag() != null ? view.getTag().toString() : "";
                LogUtils.info(TAG,"select mode: " + mLoginMode);
                int hintId;
                if ("single".equals(mLoginMode)) {
                    hintId = LoginConfigHelper.getPadLoginHintForSingle(mContext, mRegisterMode);
                } else {
                    hintId = LoginConfigHelper.getPadLoginHintForMulti(mContext, mRegisterMode);
                }
                // A hint id of 0 means there is no hint to show. Otherwise login runs as the hint
                // dialog's callback rather than right away.
                if (hintId != 0) {
                    LoginConfigHelper.showLoginHintDialog(getActivity(), hintId, this::login);
                } else {
                    login();
                }
            };
        }
        item.setOnClickListener(listener);
    }

    /**
     * Title and type arrays are paired by index, and the loop length comes from the type array, so
     * the title array must be at least as long. LayoutParams(-1, -2) means match parent width and
     * wrap content height.
     */
    private void initModes(View view) {
        LinearLayout selectLoginModeContainer = view.findViewById(R.id.login_mode_container);
        String[] modes = getResources().getStringArray(R.array.login_mode_title);
        String[] modesType = getResources().getStringArray(R.array.login_mode_type);
        for (int i = 0, size = modesType.length; i < size; i++) {
            View item = getLayoutInflater().inflate(R.layout.hi_hicall_loginmode_select_layout, null);
            TextView titleView = item.findViewById(R.id.login_mode_name);
            String qualityType = modesType[i];
            titleView.setText(modes[i]);
            item.setTag(qualityType);
            setOnClick(item, qualityType);
            selectLoginModeContainer.addView(item, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    private void initView(View view) {
        String mtName = HiSharedPreferencesUtils.getMtNickName(mContext);
        String accountPhotoUrl = HiSharedPreferencesUtils.getMtAccountPhoto(mContext);
        // 最新头像url与已保存的不相同时，使用最新url加载
        if (!TextUtils.equals(SharedPreferencesUtils.getAccountPhotoUrl(mContext),
                SharedPreferencesUtils.getLatestAccountPhotoUrl(mContext))) {
            accountPhotoUrl = SharedPreferencesUtils.getLatestAccountPhotoUrl(mContext);
        }
        TextView nickNameView = view.findViewById(R.id.login_nick_name);
        ImageView accountsImagePath = view.findViewById(R.id.login_head_logo);
        nickNameView.setText(mtName);
        AccountPhotoUtils.loadAccountPhoto(accountsImagePath, accountPhotoUrl, mContext);
        initModes(view);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Both the progress dialog and any device dialog are closed before the result is examined. A
     * result of 0 finishes the activity with RESULT_OK.
     */
    @Override
    public void onLoginCallback(int result, int code, String extra, String vendorString) {
        dismissDialog();
        Optional.ofNullable(mMutiLoginDialog).map(DialogFragment::getDialog).ifPresent(Dialog::dismiss);
        if (result == 0) {
            finishActvitySucces();
            return;
        }

        switch (code) {
            // Codes 6, 10, 11 and 12 end without a toast; every other code shows its prompt.
            case 6:
            case 10:
            case 11:
            case 12:
                break;
            default:
                CodeConstants.Login.INSTANCE.toastPrompt(code, TAG,"onLoginCallback");
        }
    }

    /**
     * After a logout timeout this returns early. A null device closes the device dialog with an
     * error toast; otherwise login continues with the saved mode.
     */
    @Override
    public void onLogoutCallback(ParcelLocalDeviceEntity deviceInfo) {
        if (mIsLogoutTimeout) {
            LogUtils.warn(TAG, "onLogoutcallback timeout, return");
            return;
        }

        mHandler.removeMessages(MSG_LOGOUT_TIMEOUT);
        if (deviceInfo == null) {
            Optional.ofNullable(mMutiLoginDialog).ifPresent(DialogFragment::dismiss);
            BaseCodeConstants.baseToastPrompt(TAG, 100006, "onLogoutCallback"
            );
        } else {
            mPresenter.login(mLoginMode);
        }
    }

    /**
     * Does nothing if the fragment is already detached from its activity.
     */
    private void finishActvitySucces() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        });
    }

    /**
     * Removing the runnable first stops a delayed progress dialog from appearing after a fast
     * result.
     */
    private void dismissDialog() {
        mHandler.removeCallbacks(mShowProgressRunnable);
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
            mTimeoutDialog = null;
        }
    }

    /**
     * Marks the timeout so a later onLogoutCallback is ignored, then shows a prompt and closes the
     * device dialog.
     */
    private void handleLogoutTimeout() {
        LogUtils.warn(TAG, "logout timeout");
        mIsLogoutTimeout = true;
        BaseCodeConstants.baseToastPrompt(TAG, 100003, "handleLogoutTimeout");
        Optional.ofNullable(mMutiLoginDialog).ifPresent(DialogFragment::dismiss);
    }

    /**
     * Marks the timeout so a later onCheckDeviceStatusDone is ignored, then shows a prompt and
     * closes the progress dialog.
     */
    private void handleCheckStatusTimeout() {
        mIsCheckStatusTimeout = true;
        BaseCodeConstants.baseToastPrompt(TAG, 100003, "handleCheckStatusTimeout"
        );
        dismissDialog();
    }

    /**
     * Runs on the main looper and holds the fragment weakly, so pending timeouts do not keep it
     * alive.
     */
    public static class UiHandler extends Handler {
        private WeakReference<HiCallLoginModeSelectFragment> wrfFragment;

        public UiHandler(HiCallLoginModeSelectFragment fragment) {
            super(Looper.getMainLooper());
            wrfFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            LogUtils.info(getLogTag(), "handleMessage: " + msg.what);
            HiCallLoginModeSelectFragment modeSelectFragment = wrfFragment.get();
            // A fragment that has been collected or is no longer added drops the message.
            if (modeSelectFragment == null || !modeSelectFragment.isAdded()) {
                LogUtils.info(getLogTag(), "handleMessage fail for fragment is invalid");
                return;
            }
            switch (msg.what) {
                case MSG_LOGOUT_TIMEOUT:
                    onLogoutTimeoutMessage(modeSelectFragment);
                    break;
                case MSG_CHECKSTATUS_TIMOUT:
                    onCheckStatusTimeoutMessage(modeSelectFragment);
                default:
                    break;
            }
        }
    }

    public static void onLogoutTimeoutMessage(HiCallLoginModeSelectFragment modeSelectFragment) {
        modeSelectFragment.handleLogoutTimeout();
    }

    public static void onCheckStatusTimeoutMessage(HiCallLoginModeSelectFragment modeSelectFragment) {
        modeSelectFragment.handleCheckStatusTimeout();
    }

    /**
     * Lists other online devices for the user to choose one. Confirm sends the chosen device to
     * the target fragment's onActivityResult under REQUEST_CODE_MANAGER_DEVICES.
     */
    public static class MultiLoginDeviceDialog extends BaseDialogFragment implements
            DeviceListAdapter.ItemActionCallback  {
        private static final String TAG = "MultiLoginDeviceDialog";
        private static final String DEVICE_LIST = "device_list";
        private static final String SELECTED_DEVICE_INDEX = "selected_device_index";
        /**
         * Used only as the count for the hint text's plural string.
         */
        private static final int LOGIN_THREDSHOLD = 5;
        private static final int REQUEST_CODE_SHOW = 1;
        /**
         * -1 means no device is selected yet. onClickLogout sets it only to an index inside the
         * list.
         */
        private int curSelectIndex = -1;
        private List<ParcelLocalDeviceEntity> mDeviceList;
        private HwButton mConfirmButton;
        /**
         * Set once confirm is pressed, so onStop keeps the dialog open while the logout runs.
         */
        private boolean isButtonWait;

        public MultiLoginDeviceDialog() {
        }

        /**
         * The list is assigned straight to the new instance before show. After recreation it comes
         * from the saved state instead.
         */
        private static MultiLoginDeviceDialog showDialog(FragmentManager fm, Fragment fragment,
                                                         ArrayList<ParcelLocalDeviceEntity> deviceList) {
            MultiLoginDeviceDialog multiLoginDeviceDialog = new MultiLoginDeviceDialog();
            multiLoginDeviceDialog.setTargetFragment(fragment, REQUEST_CODE_SHOW);
            multiLoginDeviceDialog.mDeviceList = deviceList;
            multiLoginDeviceDialog.show(fm, TAG);
            return multiLoginDeviceDialog;
        }

        public static MultiLoginDeviceDialog createInstance(FragmentManager fm, Fragment targetFragment,
                                                            ArrayList<ParcelLocalDeviceEntity> deviceList) {
            return MultiLoginDeviceDialog.showDialog(fm, targetFragment, deviceList);
        }

        private void initDialogView(View view) {
            ListView deviceListView = view.findViewById(R.id.device_manager_dialog_list);
            DeviceListAdapter deviceListAdapter = new DeviceListAdapter(getContext(), this, mDeviceList);
            deviceListAdapter.setSelectedIndex(curSelectIndex);
            deviceListView.setAdapter(deviceListAdapter);
            deviceListAdapter.notifyDataSetChanged();

            HwButton cancelButton = view.findViewById(R.id.dialog_button_cancel);
            cancelButton.setOnClickListener(v -> {
                dismiss();
            });

            // Confirm starts disabled and is enabled only when onClickLogout accepts an index.
            mConfirmButton = view.findViewById(R.id.dialog_button_ok);
            mConfirmButton.setEnabled(false);
            mConfirmButton.setClickable(false);
            mConfirmButton.setOnClickListener(v -> {
                // With no connectivity, a no-network dialog is shown and the selection is not
                // sent.
                if (!NetworkUtil.checkConnectivityStatus(getContext())) {
                    HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
                    return;
                }
                isButtonWait = true;
                mConfirmButton.setWaitingEnable(true, "");
                Intent result = new Intent();
                // If no device is found at the index, null is sent, and the fragment then only
                // logs a warning.
                ParcelLocalDeviceEntity device = CollectionHelper.getValueFromList(mDeviceList,
                    curSelectIndex).orElse(null);
                result.putExtra(EXTRA_SELECTED_DEVICE, device);
                Optional.ofNullable(getTargetFragment()).ifPresent(targetFragment -> {
                    targetFragment.onActivityResult(REQUEST_CODE_MANAGER_DEVICES, Activity.RESULT_OK, result);
                });
            });
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = getActivity();
            if (context == null) {
                return super.onCreateDialog(savedInstanceState);
            }

            // A recreated dialog restores its list and selection before the empty check below.
            Optional.ofNullable(savedInstanceState).ifPresent(bundle -> {
                mDeviceList = BundleHelper.getParcelableArrayList(bundle, DEVICE_LIST);
                curSelectIndex = BundleHelper.getInt(bundle, SELECTED_DEVICE_INDEX, -1);
            });

            // With no devices, the default dialog from the base class is returned and no device
            // views are built.
            if (CollectionHelper.isEmpty(mDeviceList)) {
                return super.onCreateDialog(savedInstanceState);
            }

            // The theme is resolved by resource name at runtime.
            int themeRes = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                null, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeRes);
            @SuppressLint("InflateParams") View detailView = LayoutInflater.from(context).inflate(
                R.layout.hi_hicall_login_mode_device_manager_dialog_view, null, false);
            TextView hintView = detailView.findViewById(R.id.hi_hicall_login_mode_device_manager_dialog_hint);
            hintView.setText(getResources().getQuantityString(R.plurals.hi_hicall_login_mode_device_manager_dialog_msg,
                LOGIN_THREDSHOLD, LOGIN_THREDSHOLD));
            AlertDialog dialog = builder.setTitle(R.string.hi_hicall_login_mode_device_manager_dialog_title)
                    .setView(detailView)
                    .create();
            // Cancelling from outside is disabled, and the key listener consumes BACK, so only the
            // cancel and confirm buttons close the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
            initDialogView(detailView);
            return dialog;
        }

        /**
         * An index outside the list is logged and ignored. A valid one becomes the selection and
         * enables confirm.
         */
        @Override
        public void onClickLogout(int index) {
            if (index < 0 || index >= mDeviceList.size()) {
                LogUtils.warn(TAG, "selected index is invalid");
                return;
            }
            curSelectIndex = index;
            mConfirmButton.setEnabled(true);
            mConfirmButton.setClickable(true);
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            // A null list is saved as an empty list, so a restore yields an empty list rather than
            // a missing one.
            outState.putParcelableArrayList(DEVICE_LIST, mDeviceList == null
                    ? new ArrayList<>(0) : new ArrayList<>(mDeviceList));
            outState.putInt(SELECTED_DEVICE_INDEX, curSelectIndex);
        }

        @Override
        public void onStop() {
            super.onStop();
            // Closes the dialog when the host stops, unless confirm is waiting on the logout or
            // the fragment is no longer active.
            if (!isButtonWait && ActivityHelper.isFragmentActive(this)) {
                Optional.ofNullable(getDialog()).ifPresent(Dialog::dismiss);
            }
        }
    }
}
