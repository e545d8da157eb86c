/*
 * Guides the user through confirming, by SMS code, the phone numbers linked to the account, then
 * either syncs their verification times or deletes the numbers left unverified. onCreate reads the
 * number lists from the fragment arguments or the activity intent. onViewCreated either shows them
 * at once or asks the presenter for fresh device status. Presenter callbacks post messages to
 * UiHandler, which does the UI work on the main looper. Each remote call arms a delayed timeout
 * message and a volatile flag, so a result arriving after its timeout is dropped. finishActivity
 * ends every path, handing the result to the listener, showing the success panel or closing the
 * activity.
 */
package com.huawei.meetime.login.verifynumber;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.HiCallPhoneNumberChooseActivity;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.login.SimUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.verifynumber.logic.NumberVerifyContract;
import com.huawei.meetime.login.verifynumber.logic.NumberVerifyPresenter;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

/**
 * Acts as the view side of NumberVerifyContract. The presenter calls back through the
 * on...Result/Done methods, and the dialogs call back through onClickGetSms, onClickDialogGetSms,
 * onClickVerify, onVerifyDismiss and onClickDelete.
 */
public class HiCallNumberVerifyFragment extends Fragment implements NumberVerifyContract.View {
    public static final String EXTRA_CONTACT_NUMBERS = "contact_numbers";

    /**
     * An account with more numbers than this (4 or more) is sent to
     * HiCallPhoneNumberChooseActivity on forced load, and leaving it has the numbers outside both
     * lists deleted.
     */
    public static final int HICALL_CONTACT_NUMBER_THRESHOLD = 3;

    /**
     * Length of the resend countdown. onSmsSendSuccess loads it into mSeconds, and the timer
     * lowers it by one each second.
     */
    public static final int VERTIFYCODE_REGAIN_TIME = 60;

    private static final String TAG = "HiCallNumberVerifyFragment";

    private static final int SMS_CODE_INPUT_ERROR1 = 20508;

    private static final int SMS_CODE_INPUT_ERROR2 = 205010;
    /**
     * The ids from here to MSG_CHECK_DEVICE_TIMEOUT are what UiHandler switches on. The four
     * timeout ids are posted with sendEmptyMessageDelayed and removed once the matching result
     * arrives.
     */
    private static final int CHECK_DEVICE_STATUS_SUCCESS = 1004;
    private static final int MSG_BATCH_DELETE_TIMEOUT = 1008;
    private static final int MSG_BATCH_DELETE_SUCCESS = 1009;
    private static final int MSG_VERIFY_TIMEOUT = 1006;
    private static final int MSG_SYNC_VERIFY_TIMEOUT = 1007;
    /**
     * Message for Update verify
     */
    private static final int UPDATE_VERTIFYCODE_MSG = 1000;
    /**
     * Milliseconds for the verify, sync and batch-delete timeouts. The device-status check waits
     * three times as long, 30000 ms.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;
    private static final int VERTIFYRESULT_SUCCESS = 1003;
    private static final int VERTIFYCODE_TIMER_PERIOD = 1000;
    private static final int VERTIFYCODE_TIMER_DELAY = 1000;
    /**
     * Values carried in arg1 of the VERTIFYRESULT_SUCCESS message, read by onVerifySuccess.
     */
    private static final int VERIFY_FAIL = 0;
    private static final int VERIFY_SUCCESS = 1;
    /**
     * mSeconds equal to this means no countdown is running, so onClickGetSms and
     * onClickDialogGetSms may request a new code.
     */
    private static final int DEFAULT_TIME_SECOND = 0;
    private static final int VERTIFYCODE_FAIL = 1002;
    private static final int VERTIFYCODE_TOST_MSG = 1001;
    private static final int MSG_CHECK_DEVICE_TIMEOUT = 1005;
    private static final int DEVICE_BOUND_FREQUENT_OPERATIONS = 20506;

    /**
     * Inserted as text into the code-sent toast built in onSmsSendSuccess.
     */
    private static final int VERIFYCODE_VALID_TIME = 5;

    public static final String EXTRA_NONEED_VERIFY_NUMBERS = "no_need_verify_number";
    public static final String EXTRA_VERIFY_NUMBERS = "verify_number";
    public static final String EXTRA_FORCE_LOAD = "force_load";
    public static final String EXTRA_SHOULD_RELOAD = "should_reload";

    /**
     * Set to the hosting activity in onCreate and used for services, resources and dialogs.
     */
    private Context mContext;

    private Button mSuccessButton;
    private Intent mIntent;

    private NumberVerifyPresenter mPresenter;

    private Bundle mArguments;

    private View mProgressContainer;

    private View mVerifyScrollContainer;

    private View mVerifyDoneContainer;

    private View mSuccessContainer;

    /**
     * True while the progress container is shown. reloadDeviceStatus returns early while it is
     * set, so only one status check runs at a time.
     */
    private boolean isLoading;

    private ListView mNubmerListView;

    private VerifyNumberAdapter mAdapter;

    private TextView mNumberText;

    private EditText mSmsConfirmCodeInput;

    private Button mButtonGetSmsConfirmCode;

    private HwButton mVerifyButton;

    private String mPhoneNumber;

    private MeeTimeToolBar mMeetimeToolbar;

    /**
     * Every number on the account. On forced load it is replaced by the server's list, and it is
     * the base set from which deletions are computed.
     */
    private List<String> mHiCallContactNumbers;

    /**
     * Numbers that still need an SMS code. onVerifySuccess moves an entry from here to
     * mNoNeedVerifyNumbers.
     */
    private List<String> mVerifyNumbers;

    /**
     * Numbers counted as verified, either still within their period or found on a SIM card. It is
     * saved across recreation, and it decides whether the Done button starts enabled.
     */
    private List<String> mNoNeedVerifyNumbers;

    /**
     * The numbers handed to the presenter's batch delete. It is rebuilt by onClickLaterVerify or
     * onClickFinishButton just before onClickDelete reads it.
     */
    private List<String> mDeletedNumbers;

    /**
     * The list the adapter shows: verified numbers first, then unverified ones. The verified count
     * tells the adapter where the split is, and refershListView refills this same object in place.
     */
    private List<String> mAllNumbers;

    private TextView mVerifyLater;

    /**
     * Set only when the host activity implements the interface. When set, results go to
     * finishNumberVerify instead of the fragment finishing the activity itself.
     */
    private IVerifyNumberListener mVerifyNumberListener;

    /**
     * Read only from the intent. When true, the lists are not trusted: they are rebuilt from the
     * server status before anything is shown.
     */
    private boolean isForceLoad;

    /**
     * Asks the next onResume or onViewCreated to fetch device status again. It is set after
     * restore and in onStop, and cleared by reloadDeviceStatus.
     */
    private boolean isShouldReload;

    /**
     * When true, the Up button reports 1 instead of RESULT_CANCELED before verification is done.
     */
    private boolean isFromChoose;

    /**
     * The single progress dialog in use. Every show first dismisses the previous one, and the
     * result callbacks check its isTimeOut to drop late answers.
     */
    private TimeoutableProgressDialog mTimeoutDialog;

    /**
     * Non-null while a per-number verify dialog is open in list mode. onStop reads it to decide
     * whether to reload on return.
     */
    private VerifyNumberDialog mVerifyNumberDialog;

    /**
     * Seconds left before another SMS code may be requested. Zero means the request buttons are
     * free.
     */
    private int mSeconds;

    /**
     * Replaced in setTimerTask on each countdown start, because a cancelled Timer cannot schedule
     * new tasks.
     */
    private Timer timer = new Timer();
    private Handler mUiHandler = new UiHandler(this);
    /**
     * True when the account has exactly one number and it needs verifying. This selects the inline
     * SMS input over the list-and-dialog flow.
     */
    private boolean isOnlyOneNumberNeedVerify;

    /**
     * Set by the dialog's resend path so that onSmsSendSuccess updates the open dialog instead of
     * opening a new one.
     */
    private boolean isShouldUseLastDialog;

    private NetworkStatusManager.NetworkStatusListener mNetworkListener;
    /**
     * These flags are written on the main thread by the timeout handlers and read in presenter
     * callbacks. Once a timeout flag is set, the matching late result is ignored.
     */
    private volatile boolean mIsFinishActivity;
    private volatile boolean mIsVerifyTimeout;
    private volatile boolean mIsBatchDeleteTimeout;
    private volatile boolean mIsSyncVerifyTimeout;
    /**
     * Set when the success panel is first shown. A later RESULT_OK then finishes the activity
     * instead of showing the panel again.
     */
    private boolean isFinishVerify;

    @Override
    public void bindPresenter() {
        // Creates and binds a presenter only once, so repeated calls keep the same instance.
        if (this.mPresenter == null) {
            this.mPresenter = new NumberVerifyPresenter();
            this.mPresenter.bindView(this);
        }
    }

    @NonNull
    @Override
    public NumberVerifyContract.View getContract() {
        return this;
    }

    @Override
    public void unbindPresenter() {
        // Detaches and drops the presenter. Calls made after onDestroy would find mPresenter null.
        if (this.mPresenter != null) {
            this.mPresenter.unBindView();
            this.mPresenter = null;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IVerifyNumberListener) {
            this.mVerifyNumberListener = (IVerifyNumberListener) context;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the verified list is kept. onCreateView reads it back and marks a reload, so the
        // other lists are rebuilt from the server.
        if (!CollectionHelper.isEmpty(this.mNoNeedVerifyNumbers)) {
            outState.putStringArrayList(EXTRA_NONEED_VERIFY_NUMBERS, new ArrayList<>(this.mNoNeedVerifyNumbers));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        this.mArguments = getArguments();
        this.mIntent = getActivity().getIntent();
        bindPresenter();
        // Fragment arguments holding contact numbers take priority over the intent. The force_load
        // flag is read only from the intent, so it stays false on the argument path.
        if (this.mArguments != null && this.mArguments.containsKey(EXTRA_CONTACT_NUMBERS)) {
            getExtraFromArgument();
        } else {
            this.mHiCallContactNumbers = IntentHelper.getStringArrayListExtra(this.mIntent, EXTRA_CONTACT_NUMBERS);
            this.mVerifyNumbers = IntentHelper.getStringArrayListExtra(this.mIntent, EXTRA_VERIFY_NUMBERS);
            this.mNoNeedVerifyNumbers = IntentHelper.getStringArrayListExtra(this.mIntent, EXTRA_NONEED_VERIFY_NUMBERS);
            this.isForceLoad = IntentHelper.getBooleanExtra(this.mIntent, EXTRA_FORCE_LOAD, false);
            this.isFromChoose = IntentHelper.getBooleanExtra(this.mIntent, "from_choose", false);
        }
    }

    private void getExtraFromArgument() {
        this.mHiCallContactNumbers = BundleHelper.getStringArrayList(this.mArguments, EXTRA_CONTACT_NUMBERS);
        this.mVerifyNumbers = BundleHelper.getStringArrayList(this.mArguments, EXTRA_VERIFY_NUMBERS);
        this.mNoNeedVerifyNumbers = BundleHelper.getStringArrayList(this.mArguments, EXTRA_NONEED_VERIFY_NUMBERS);
        this.isFromChoose = BundleHelper.getBoolean(this.mArguments, "from_choose", false);
        // Removing the key makes a later onResume read the default true and reload, unless a false
        // value has been put into the arguments again.
        this.mArguments.remove(EXTRA_SHOULD_RELOAD);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Restored state (unless this is a forced load) marks the view for a server reload instead
        // of trusting the saved lists.
        if (savedInstanceState != null && !this.isForceLoad) {
            this.mNoNeedVerifyNumbers = BundleHelper.getStringArrayList(savedInstanceState, EXTRA_NONEED_VERIFY_NUMBERS);
            this.isShouldReload = true;
        }
        View view = inflater.inflate(R.layout.hi_hicall_number_verify_fragment, container, false);
        initToolbar(view);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With nothing to reload, the content is shown at once. Otherwise the progress view stays
        // up until the status check answers.
        if (!this.isShouldReload && !this.isForceLoad) {
            setLoadingMode(false);
        } else {
            reloadDeviceStatus();
        }
        // On forced load the lists are unknown until onCheckDeviceStatusSuccess, which calls
        // refreshView itself.
        if (!this.isForceLoad) {
            refreshView();
        }
    }

    private void refreshView() {
        // Replaces null lists with empty ones so the size and membership checks below and in the
        // click handlers never see null.
        this.mHiCallContactNumbers = this.mHiCallContactNumbers == null ? new ArrayList<>(0) : this.mHiCallContactNumbers;
        this.mNoNeedVerifyNumbers = this.mNoNeedVerifyNumbers == null ? new ArrayList<>(0) : this.mNoNeedVerifyNumbers;
        this.mVerifyNumbers = this.mVerifyNumbers == null ? new ArrayList<>(0) : this.mVerifyNumbers;
        // For example, contacts [A] with verify [A] gives inline mode; contacts [A, B] gives list
        // mode, even if only B needs verifying.
        this.isOnlyOneNumberNeedVerify = this.mHiCallContactNumbers.size() == 1 && !CollectionHelper.isEmpty(this.mVerifyNumbers);
        if (this.isOnlyOneNumberNeedVerify) {
            String defaultNumber = PhoneNumberUtil.getFormatNumber(CollectionHelper.getValueFromList(this.mVerifyNumbers, 0).orElse(""));
            // rtl special support
            String scrollNumber = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
                    ? CaasUtil.forceLeftToRight(defaultNumber) : defaultNumber;
            this.mNumberText.setText(scrollNumber);
        } else {
            // List mode hides the inline code entry and single-number row, and shows the list
            // instead.
            getView().findViewById(R.id.sms_confirm_layout).setVisibility(View.GONE);
            getView().findViewById(R.id.verify_number_one).setVisibility(View.GONE);
            getView().findViewById(R.id.layout_divider).setVisibility(View.GONE);
            this.mNubmerListView.setVisibility(View.VISIBLE);
            initListView();
        }
        // Finishing is allowed as soon as one number is verified. In inline mode the text watcher
        // enables the button later, once a code is typed.
        if (!CollectionHelper.isEmpty(this.mNoNeedVerifyNumbers)) {
            this.mVerifyButton.setEnabled(true);
        }
    }

    /**
     * Holds the fragment weakly so queued delayed timeout messages do not keep it alive. Messages
     * arriving after the fragment is detached are dropped.
     */
    public static class UiHandler extends Handler {
        private WeakReference<HiCallNumberVerifyFragment> wrfFragment;

        public UiHandler(HiCallNumberVerifyFragment fragment) {
            super(Looper.getMainLooper());
            this.wrfFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiCallNumberVerifyFragment fragment = this.wrfFragment.get();
            if (fragment != null && fragment.isAdded()) {
                LogUtils.info(HiCallNumberVerifyFragment.TAG, "handleMessage msg:" + msg.what);
                Object obj = msg.obj;
                switch (msg.what) {
                    case UPDATE_VERTIFYCODE_MSG:
                        fragment.updateVerifyCodeContent();
                        break;
                    case VERTIFYRESULT_SUCCESS:
                        fragment.onVerifySuccess(msg.arg1);
                        break;
                    case VERTIFYCODE_TOST_MSG:
                        fragment.onSmsSendSuccess();
                        break;
                    case VERTIFYCODE_FAIL:
                        fragment.processSendSmsCodeFailResult();
                        break;
                    case MSG_CHECK_DEVICE_TIMEOUT:
                        fragment.handleCheckDeviceTimeout();
                        break;
                    case MSG_VERIFY_TIMEOUT:
                        fragment.handleVerifyTimeout();
                        break;
                    case MSG_SYNC_VERIFY_TIMEOUT:
                        fragment.handleSyncVerifyTimeout();
                        break;
                    case MSG_BATCH_DELETE_TIMEOUT:
                        fragment.handleBatchDeleteTimeout();
                        break;
                    case MSG_BATCH_DELETE_SUCCESS:
                        // The payload is type-checked, so a message with a missing or wrong obj is
                        // ignored.
                        if (obj instanceof Boolean) {
                            fragment.handleBatchDeleteSuccess((Boolean) obj);
                        }
                        break;
                    case CHECK_DEVICE_STATUS_SUCCESS:
                        if (obj instanceof RegisterMode) {
                            fragment.onCheckDeviceStatusSuccess((RegisterMode) obj);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * After a successful delete, either sends the remaining verified numbers for a time sync, or
     * finishes. The result is OK only when a listener is attached.
     */
    private void handleBatchDeleteSuccess(boolean isNeedVerifyTime) {
        if (isNeedVerifyTime) {
            syncVerifyTime(this.mNoNeedVerifyNumbers);
        } else {
            int verifyResult = this.mVerifyNumberListener != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
            finishActivity(verifyResult);
        }
    }

    private void handleBatchDeleteTimeout() {
        // Setting the flag makes onBatchDeleteResult discard the real answer if it still comes.
        this.mIsBatchDeleteTimeout = true;
        showToastInUiThread("handleBatchDeleteTimeout", getString(R.string.hicall_protocal_cancel_failed));
        dismissTimeoutDialog();
    }

    private void handleVerifyTimeout() {
        this.mIsVerifyTimeout = true;
        showToastInUiThread("handleVerifyTimeout", getString(R.string.hicall_protocal_cancel_failed));
        dismissTimeoutDialog();
    }

    private void handleSyncVerifyTimeout() {
        this.mIsSyncVerifyTimeout = true;
        showToastInUiThread("handleSyncVerifyTimeout", getString(R.string.hicall_protocal_cancel_failed));
        dismissTimeoutDialog();
    }

    private void handleCheckDeviceTimeout() {
        // A status check that never answers cancels the whole screen, unlike the other timeouts,
        // which only close the progress dialog.
        showToastInUiThread("handleCheckDeviceTimeout", getString(R.string.hicall_protocal_cancel_failed));
        finishActivity(Activity.RESULT_CANCELED);
    }

    private void initToolbar(View rootView) {
        // If the toolbar is missing, mVerifyLater is never assigned and the activity's action bar
        // is not replaced.
        setHasOptionsMenu(true);
        this.mMeetimeToolbar = (MeeTimeToolBar) rootView.findViewById(R.id.hwtoolbar);
        if (this.mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }
        Toolbar toolbar = this.mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        this.mVerifyLater = (TextView) rootView.findViewById(R.id.verify_later);
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            activity.setActionBar(toolbar);
            Optional.ofNullable(activity.getActionBar()).ifPresent(actionBar -> actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP));
        });
        this.mVerifyLater.setOnClickListener(view -> onClickLaterVerify());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean isRet = false;
        if (item.getItemId() == android.R.id.home) {
            // Coming from the chooser, the result is RESULT_OK once verification has completed,
            // otherwise 1, which differs from both RESULT_OK and RESULT_CANCELED.
            if (this.isFromChoose) {
                finishActivity(this.isFinishVerify ? Activity.RESULT_OK : 1);
            } else {
                finishActivity(Activity.RESULT_CANCELED);
            }
            isRet = true;
        }
        return isRet;
    }

    /**
     * Does nothing unless the toolbar can be found, since the success path hides it. The rest runs
     * on the UI thread because callers include presenter callbacks.
     */
    private void finishActivity(int result) {
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }
        Toolbar toolbar = this.mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        Optional.ofNullable(getActivity()).ifPresent(activity -> activity.runOnUiThread(() -> {
            // Marks the screen as finishing so onResume no longer starts a reload.
            this.mIsFinishActivity = true;
            if (this.mVerifyNumberListener != null) {
                this.mVerifyNumberListener.finishNumberVerify(result, null);
            } else {
                dismissTimeoutDialog();
                // The first RESULT_OK without a listener only swaps in the success panel. The
                // success button then calls back with RESULT_OK, isFinishVerify is true, and the
                // activity finishes with that result.
                if (!isFinishVerify && result == Activity.RESULT_OK) {
                    this.isFinishVerify = true;
                    this.mSuccessContainer.setVisibility(View.VISIBLE);
                    this.mVerifyDoneContainer.setVisibility(View.GONE);
                    this.mVerifyScrollContainer.setVisibility(View.GONE);
                    this.mProgressContainer.setVisibility(View.GONE);
                    this.mMeetimeToolbar.setVisibility(View.GONE);
                    toolbar.setVisibility(View.GONE);
                } else {
                    activity.setResult(result);
                    activity.finish();
                }
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A false should_reload in the arguments means fresh lists were supplied, so the view
        // refreshes from them. Otherwise the status is fetched again, unless the screen is already
        // finishing.
        if (this.isShouldReload) {
            this.mArguments = getArguments();
            boolean shouldReload = BundleHelper.getBoolean(this.mArguments, EXTRA_SHOULD_RELOAD, true);
            if (!shouldReload) {
                getExtraFromArgument();
                refreshView();
                refershListView();
                isShouldReload = false;
                LogUtils.info(TAG, "resume fragment to refresh list");
            } else if (!this.mIsFinishActivity) {
                reloadDeviceStatus();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks a reload on return only when no verify dialog is open, so stepping away
        // mid-verification keeps the current state.
        if (this.mVerifyNumberDialog == null) {
            this.isShouldReload = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any pending network listener, closes both dialogs, releases the presenter and
        // stops the countdown timer, so no callback touches this fragment later.
        NetworkStatusManager.getInstance().removeNetworkStatusListener(this.mNetworkListener);
        dismissVerifyDialog();
        dismissTimeoutDialog();
        unbindPresenter();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    private void initView(View rootView) {
        this.mProgressContainer = rootView.findViewById(R.id.progress_container);
        this.mVerifyScrollContainer = rootView.findViewById(R.id.verify_number_scroll_view);
        this.mVerifyDoneContainer = rootView.findViewById(R.id.verify_number_done_container);
        this.mSuccessContainer = rootView.findViewById(R.id.verify_success_container);
        this.mSuccessButton = (Button) rootView.findViewById(R.id.verify_success_done);
        this.mNubmerListView = (ListView) rootView.findViewById(R.id.verify_number_list);
        this.mNumberText = (TextView) rootView.findViewById(R.id.verify_selected_number);
        this.mSmsConfirmCodeInput = (EditText) rootView.findViewById(R.id.sms_confirm_code_input);
        this.mButtonGetSmsConfirmCode = (Button) rootView.findViewById(R.id.get_sms_code);
        this.mVerifyButton = (HwButton) rootView.findViewById(R.id.verify_number_done);
        this.mButtonGetSmsConfirmCode.setEnabled(true);
        this.mButtonGetSmsConfirmCode.setClickable(true);
        this.mVerifyButton.setOnClickListener(view -> onClickFinishButton());
        setTextChangeListener();
        // The code is requested for the shown number after formatting it for the account. The text
        // was set by refreshView, so this applies to inline mode.
        this.mButtonGetSmsConfirmCode.setOnClickListener(view -> onClickGetSms(PhoneNumberUtil.formatHwAccountNumber(mContext,
                this.mNumberText.getText().toString())));
        this.mSuccessButton.setOnClickListener(view -> finishActivity(Activity.RESULT_OK));
        // Reserves space at the end of the code input equal to the button's natural width.
        adjustInputPadding();
    }

    private void onClickLaterVerify() {
        int result = Activity.RESULT_CANCELED;
        // With more numbers than the threshold, leaving deletes the ones in neither list. For
        // example, contacts [A,B,C,D,E], verified [A], verify [B] deletes [C,D,E] without a time
        // sync. If that set is empty, the click does nothing.
        if (this.mHiCallContactNumbers.size() > HICALL_CONTACT_NUMBER_THRESHOLD) {
            this.mDeletedNumbers = new ArrayList<>(this.mHiCallContactNumbers);
            this.mDeletedNumbers.removeAll(this.mNoNeedVerifyNumbers);
            this.mDeletedNumbers.removeAll(this.mVerifyNumbers);
            if (!CollectionHelper.isEmpty(this.mDeletedNumbers)) {
                onClickDelete(false);
            }
        } else {
            // With few numbers, nothing is deleted. A listener gets RESULT_OK along with the
            // progress dialog; without one, the activity is cancelled.
            if (this.mVerifyNumberListener != null) {
                result = Activity.RESULT_OK;
                showActiveDialog();
            }
            finishActivity(result);
        }
    }

    /**
     * Shows either the progress container or the content and buttons, never both. The "later" link
     * stays hidden while loading.
     */
    private void setLoadingMode(boolean isLoading) {
        this.isLoading = isLoading;
        this.mProgressContainer.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        this.mVerifyScrollContainer.setVisibility(this.isLoading ? View.INVISIBLE : View.VISIBLE);
        this.mVerifyDoneContainer.setVisibility(this.isLoading ? View.INVISIBLE : View.VISIBLE);
        this.mVerifyLater.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    private void reloadDeviceStatus() {
        // Clearing the flag first means a resume during the check does not start a second one. The
        // isLoading guard below blocks re-entry as well.
        this.isShouldReload = false;
        if (this.isLoading) {
            LogUtils.info(TAG, "checkCurrentStatus load no change: " + this.isLoading);
            return;
        }
        setLoadingMode(true);
        // Without a connection, the no-network dialog is shown and the listener waits for one
        // availability change, then retries.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
            this.mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean isAvailable) {
                    // The listener removes itself after the first change, so it fires at most once
                    // per offline attempt.
                    NetworkStatusManager.getInstance().removeNetworkStatusListener(this);
                    HiCallNumberVerifyFragment.this.mNetworkListener = null;
                    mUiHandler.post(() -> {
                        if (isAdded()) {
                            // isLoading is reset, otherwise the retried reloadDeviceStatus would
                            // hit its own guard and return.
                            HiCallNumberVerifyFragment.this.isLoading = false;
                            reloadDeviceStatus();
                        }
                    });
                }

                @Override
                public void onNetworkTypeChange(int networkType) {
                    // No operation
                }
            };
            NetworkStatusManager.getInstance().addNetworkStatusListener(this.mNetworkListener);
        } else {
            // A 30-second timeout is armed before the call. onCheckDeviceStatusDone removes it,
            // and if it fires, handleCheckDeviceTimeout cancels the screen.
            this.mUiHandler.sendEmptyMessageDelayed(MSG_CHECK_DEVICE_TIMEOUT, 3 * DEFAULT_TIMEOUT);
            this.mPresenter.checkDeviceStatus();
        }
    }

    private void initListView() {
        // The adapter is built once. Later changes go through refershListView, which refills the
        // same backing list.
        if (this.mAdapter == null) {
            this.mAllNumbers = new ArrayList<>();
            this.mAllNumbers.addAll(this.mNoNeedVerifyNumbers);
            this.mAllNumbers.addAll(this.mVerifyNumbers);
            this.mAdapter = new VerifyNumberAdapter(this.mContext, this.mAllNumbers, this.mNoNeedVerifyNumbers.size(), this);
            this.mNubmerListView.setAdapter(this.mAdapter);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    private void refershListView() {
        // Keeps the verified-first order and passes the new split index, so the adapter marks the
        // right rows as done.
        this.mAllNumbers.clear();
        this.mAllNumbers.addAll(this.mNoNeedVerifyNumbers);
        this.mAllNumbers.addAll(this.mVerifyNumbers);
        this.mAdapter.setVerifiedSize(this.mNoNeedVerifyNumbers.size());
        this.mAdapter.notifyDataSetChanged();
    }

    private void setTextChangeListener() {
        this.mSmsConfirmCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence seq, int start, int count, int len) {
                // no Implementation
            }

            @Override
            public void onTextChanged(CharSequence seq, int start, int before, int count) {
                // no Implementation
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // In inline mode, Done is enabled only while the code field holds text.
                boolean judge = editable == null || editable.toString().isEmpty();
                mVerifyButton.setEnabled(!judge);
            }
        });
    }

    private void onVerifySuccess(int resultCode) {
        // Inline mode goes straight to the time sync for the one number. List mode moves the
        // number into the verified list, hides "later" and enables Done, leaving the rest for the
        // user.
        if (resultCode == VERIFY_SUCCESS) {
            if (this.isOnlyOneNumberNeedVerify) {
                syncVerifyTime(Arrays.stream(new String[] {
                        this.mPhoneNumber
                }).collect(Collectors.toList()));
            } else {
                dismissVerifyDialog();
                this.mVerifyLater.setVisibility(View.GONE);
                this.mNoNeedVerifyNumbers.add(this.mPhoneNumber);
                this.mVerifyNumbers.remove(this.mPhoneNumber);
                refershListView();
                if (!this.mVerifyButton.isEnabled()) {
                    this.mVerifyButton.setEnabled(true);
                }
            }
        } else if (!this.isOnlyOneNumberNeedVerify) {
            Optional.ofNullable(this.mVerifyNumberDialog).ifPresent(dialog -> dialog.onVerifyFail());
        }
    }

    private void dismissVerifyDialog() {
        if (this.mVerifyNumberDialog != null) {
            Dialog verifyDialog = this.mVerifyNumberDialog.getDialog();
            // The dialog is cancelled and the reference cleared, so onStop and onSmsSendSuccess
            // treat it as closed.
            Optional.ofNullable(verifyDialog).ifPresent(Dialog::cancel);
            this.mVerifyNumberDialog = null;
        }
    }

    private void syncVerifyTime(List<String> verifiedNumbers) {
        // A listener receives the verified numbers and syncs them itself. Otherwise the presenter
        // syncs under a fresh 10-second timeout, and its answer arrives in onSyncVerifyTimeDone.
        if (this.mVerifyNumberListener != null) {
            LogUtils.info(TAG, "syncVerifyTime after activated");
            this.mVerifyNumberListener.finishNumberVerify(Activity.RESULT_OK, verifiedNumbers);
        } else {
            LogUtils.info(TAG, "start syncVerifyTime");
            this.mIsSyncVerifyTimeout = false;
            mUiHandler.removeMessages(MSG_SYNC_VERIFY_TIMEOUT);
            mUiHandler.sendEmptyMessageDelayed(MSG_SYNC_VERIFY_TIMEOUT, DEFAULT_TIMEOUT);
            this.mPresenter.syncVerifyTime(verifiedNumbers);
        }
    }

    private void updateVerifyCodeContent() {
        // Called once per second from the timer. For example, after onSmsSendSuccess sets 60, the
        // first tick shows 59. At zero, the button or dialog is re-enabled and the timer stopped.
        this.mSeconds--;
        if (this.mSeconds > 0) {
            if (this.isOnlyOneNumberNeedVerify) {
                this.mButtonGetSmsConfirmCode.setEnabled(false);
                this.mButtonGetSmsConfirmCode.setText(getResources().getString(R.string.hi_hicall_bind_phone_get_confirm_code_1,
                        String.format(Locale.ENGLISH, "%d", this.mSeconds)));
            } else {
                Optional.ofNullable(this.mVerifyNumberDialog).ifPresent(dialog -> dialog.updateSmsButton(false, this.mSeconds));
            }
        } else {
            if (this.isOnlyOneNumberNeedVerify) {
                this.mButtonGetSmsConfirmCode.setText(R.string.hicall_bind_phone_get_confirm_code);
                this.mButtonGetSmsConfirmCode.setEnabled(true);
            } else {
                Optional.ofNullable(this.mVerifyNumberDialog).ifPresent(dialog -> dialog.updateSmsButton(true, 0));
            }
            this.timer.cancel();
            // Removes ticks already queued, so no stale tick lowers mSeconds below zero after the
            // stop.
            this.mUiHandler.removeMessages(UPDATE_VERTIFYCODE_MSG);
        }
    }

    private void setTimerTask() {
        // Any earlier countdown is stopped, and a new Timer is made because a cancelled one cannot
        // be reused.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = new Timer();
        // The task runs on the Timer's own thread, so it only posts a message. The view update
        // happens on the main looper.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = mUiHandler.obtainMessage(UPDATE_VERTIFYCODE_MSG);
                mUiHandler.sendMessage(msg);
            }
        }, VERTIFYCODE_TIMER_DELAY, VERTIFYCODE_TIMER_PERIOD);
    }

    private void adjustInputPadding() {
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured with unspecified specs to get the button's natural width before layout.
        this.mButtonGetSmsConfirmCode.measure(widthMeasureSpec, heightMeasureSpec);
        int buttonRequiredWidth = this.mButtonGetSmsConfirmCode.getMeasuredWidth();
        this.mSmsConfirmCodeInput.setPaddingRelative(0, 0, buttonRequiredWidth, 0);
    }

    @Override
    public void onClickGetSms(String phoneNumber) {
        // The inline path or the list row clears the reuse flag, so a successful send opens a new
        // dialog for this number.
        this.isShouldUseLastDialog = false;
        this.mPhoneNumber = phoneNumber;
        // Requests are ignored while a countdown is running (mSeconds above zero).
        if (this.mSeconds == DEFAULT_TIME_SECOND) {
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
            } else {
                showProgressDialog(getString(R.string.txt_wait_sent_smscode));
                // The answer arrives in onSmsCodeResult, which needs mTimeoutDialog set by
                // showProgressDialog just before.
                this.mPresenter.getSmsCode(mPhoneNumber);
            }
        }
    }

    @Override
    public void onClickDialogGetSms() {
        // Resending from the open dialog reuses mPhoneNumber from the first request and updates
        // that dialog on success.
        this.isShouldUseLastDialog = true;
        if (this.mVerifyNumberDialog != null && this.mSeconds == DEFAULT_TIME_SECOND) {
            if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
            } else {
                showProgressDialog(getString(R.string.txt_wait_sent_smscode));
                this.mPresenter.getSmsCode(mPhoneNumber);
            }
        }
    }

    @Override
    public void onClickVerify(String verifyCode) {
        // Only inline mode shows a progress dialog. In list mode the verify dialog stays on
        // screen.
        if (this.isOnlyOneNumberNeedVerify) {
            showActiveDialog();
        }
        this.mIsVerifyTimeout = false;
        mUiHandler.removeMessages(MSG_VERIFY_TIMEOUT);
        // The earlier timeout is removed and the flag reset, so a previous attempt's timeout
        // cannot cancel this one.
        mUiHandler.sendEmptyMessageDelayed(MSG_VERIFY_TIMEOUT, DEFAULT_TIMEOUT);
        this.mPresenter.verifyNumber(this.mPhoneNumber, verifyCode);
        InputMethodManager imm = this.mContext.getSystemService(InputMethodManager.class);
        imm.hideSoftInputFromWindow(this.mSmsConfirmCodeInput.getWindowToken(), 0);
    }

    @Override
    public void onVerifyDismiss() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.mSeconds = 0;
        this.mVerifyNumberDialog = null;
    }

    @Override
    public void onCheckDeviceStatusDone(int resultCode, ParcelLocalDeviceEntity deviceEntity, RegisterMode registerMode) {
        // The check answered in time, so the pending 30-second timeout is removed.
        if (mUiHandler.hasMessages(MSG_CHECK_DEVICE_TIMEOUT)) {
            mUiHandler.removeMessages(MSG_CHECK_DEVICE_TIMEOUT);
        }
        // A null mode is a failed check: the mapped toast is shown and the screen cancelled. A
        // success is posted to the handler so the UI work runs on the main looper.
        if (registerMode == null) {
            CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(resultCode, TAG, "onCheckDeviceStatusDone");
            finishActivity(Activity.RESULT_CANCELED);
        } else {
            Message message = mUiHandler.obtainMessage(CHECK_DEVICE_STATUS_SUCCESS);
            message.obj = registerMode;
            mUiHandler.sendMessage(message);
        }
    }

    @Override
    public void onSmsCodeResult(int resultCode) {
        // Results are handled only while the progress dialog exists and has not timed out. A late
        // answer after the dialog's own timeout is ignored.
        if (getActivity() != null && this.mTimeoutDialog != null) {
            if (this.mTimeoutDialog.isTimeOut()) {
                LogUtils.info(TAG, "requestSmsCode timed out, exit");
                return;
            }
            dismissTimeoutDialog();

            // 0 means the code was sent and 1 a send failure. Any other code gets its mapped toast
            // and no state change.
            if (resultCode == 0) {
                mUiHandler.obtainMessage(VERTIFYCODE_TOST_MSG).sendToTarget();
            } else if (resultCode == 1) {
                mUiHandler.obtainMessage(VERTIFYCODE_FAIL).sendToTarget();
            } else {
                CodeConstants.SmsCodeRequest.INSTANCE.toastPrompt(resultCode, TAG, "onSmsCodeResult");
            }
        }
    }

    @Override
    public void onVerifyResult(int resultCode) {
        if (getActivity() == null) {
            return;
        }
        // A late result is dropped if the inline progress dialog timed out, or if the 10-second
        // verify timeout already fired.
        if (this.isOnlyOneNumberNeedVerify && this.mTimeoutDialog != null && this.mTimeoutDialog.isTimeOut()) {
            LogUtils.info(TAG, "onVerifyResult timed out, exit");
            return;
        }
        if (this.mIsVerifyTimeout) {
            LogUtils.info(TAG, "onVerifyResult timed out");
            return;
        }
        mUiHandler.removeMessages(MSG_VERIFY_TIMEOUT);
        Message msg = mUiHandler.obtainMessage(VERTIFYRESULT_SUCCESS);
        // Only 0 counts as verified. Any other code becomes VERIFY_FAIL, closes the progress
        // dialog and shows the toast mapped to the original code.
        int verifyResult = resultCode == 0 ? VERIFY_SUCCESS : VERIFY_FAIL;
        msg.arg1 = verifyResult;
        msg.sendToTarget();
        if (verifyResult != VERIFY_SUCCESS) {
            dismissTimeoutDialog();
            callbackVerifyFailResult(resultCode);
        }
    }

    private void callbackVerifyFailResult(int resultCode) {
        CodeConstants.PhoneNumberVerify.INSTANCE.toastPrompt(resultCode, TAG, "onVerifyResult");
    }

    @Override
    public void onBatchDeleteResult(boolean isSuccess, boolean isNeedVerifyTime) {
        if (getActivity() == null) {
            return;
        }
        // Late answers are dropped if the progress dialog timed out or the delete timeout fired. A
        // failed delete only closes the dialog and leaves the screen as it was.
        if (this.mTimeoutDialog != null && this.mTimeoutDialog.isTimeOut()) {
            LogUtils.info(TAG, "onBatchDeleteResult timed out, exit");
            return;
        }
        if (this.mIsBatchDeleteTimeout) {
            LogUtils.info(TAG, "onBatchDeleteResult timed out");
            return;
        }
        if (!isSuccess) {
            dismissTimeoutDialog();
        } else {
            Message message = mUiHandler.obtainMessage(MSG_BATCH_DELETE_SUCCESS);
            message.obj = isNeedVerifyTime;
            message.sendToTarget();
        }
    }

    private void processSendSmsCodeFailResult() {
        // Inline mode resets the countdown and button so a new code can be asked for at once. List
        // mode only closes the progress dialog, since no verify dialog was opened.
        if (this.isOnlyOneNumberNeedVerify) {
            this.mButtonGetSmsConfirmCode.setText(R.string.hicall_bind_phone_get_confirm_code);
            this.mButtonGetSmsConfirmCode.setEnabled(true);
            this.mButtonGetSmsConfirmCode.setClickable(true);
            this.mSeconds = 0;
            this.timer.cancel();
        } else {
            dismissTimeoutDialog();
        }
        LogUtils.warn(TAG, "processSendSmsCodeFailResult fail");
        CodeConstants.SmsCodeRequest.INSTANCE.toastPrompt(1, TAG, "sms_code_vertify_failed");
    }

    private void onCheckDeviceStatusSuccess(RegisterMode registerMode) {
        List<String> currentNumbers = registerMode.getHiContactNumberList();
        // An empty server list is treated as a failed request and cancels the screen.
        if (CollectionHelper.isEmpty(currentNumbers)) {
            LogUtils.warn(TAG, "onCheckDeviceStatusSuccess contact number is empty");
            showToastInUiThread("onCheckDeviceStatusSuccess_getHiContactNumberList_is_empty", getString(R.string.txt_service_repuest_failure));
            finishActivity(Activity.RESULT_CANCELED);
            return;
        }
        if (this.isForceLoad) {
            this.mHiCallContactNumbers = currentNumbers;
            // On forced load with more numbers than the threshold, the chooser activity is started
            // with all numbers and this screen closes.
            if (this.mHiCallContactNumbers.size() > HICALL_CONTACT_NUMBER_THRESHOLD) {
                Intent intent = new Intent(this.mContext, HiCallPhoneNumberChooseActivity.class);
                intent.putStringArrayListExtra(EXTRA_CONTACT_NUMBERS, new ArrayList<>(this.mHiCallContactNumbers));
                ActivityHelper.startActivity(this.mContext, intent);
                finishActivity(Activity.RESULT_CANCELED);
            } else {
                List<String> verifiedNumbers = initVerifyNumberList(registerMode);
                // When every number is already verified or on a SIM, the SIM-matched ones are
                // synced directly and the screen finishes OK without showing the list.
                if (CollectionHelper.isEmpty(this.mVerifyNumbers)) {
                    LogUtils.info(TAG, "force CheckDeviceStatusSuccess user may verify on other devices, syncList: " + verifiedNumbers.size());
                    RegisterModeUtils.syncVerifyTimeToServer(verifiedNumbers);
                    finishActivity(Activity.RESULT_OK);
                } else {
                    setLoadingMode(false);
                    refreshView();
                }
            }
        } else {
            // Without forced load, the server list must match the known list in size and content,
            // order ignored. For example, [A,B] against [B,A] passes, but [A,B] against [A,C]
            // cancels the screen.
            if (this.mHiCallContactNumbers.size() == currentNumbers.size() && this.mHiCallContactNumbers.containsAll(currentNumbers)) {
                boolean isNeedCheck = checkNeedVerify(registerMode);
                if (!isNeedCheck) {
                    LogUtils.warn(TAG, "onCheckDeviceStatusSuccess user may verify on other devices");
                    finishActivity(Activity.RESULT_OK);
                } else {
                    setLoadingMode(false);
                }
            } else {
                LogUtils.warn(TAG, "onCheckDeviceStatusSuccess contact number changed");
                showToastInUiThread("onCheckDeviceStatusSuccess_contact_number_changed", getString(R.string.txt_service_repuest_failure));
                finishActivity(Activity.RESULT_CANCELED);
            }
        }
    }

    /**
     * Returns true if any server number needs verifying. A missing or non-positive time counts as
     * never verified.
     */
    private boolean checkNeedVerify(RegisterMode registerMode) {
        boolean isNeed = false;
        List<String> serverNumbers = registerMode.getHiContactNumberList();
        List<Long> verifyTimes = registerMode.getNumberVerifyTimeList();
        long serverTimeStamp = CaasUtil.getCurServerTime();
        int serverNumberSize = serverNumbers.size();
        long verifyPeriod = RegisterModeUtils.getNumberVerifyPeroiod(this.mContext);
        boolean supportCycleValid = AppConfig.getInstance().isSupportNumberPeriodVerify();
        for (int i = 0; i < serverNumberSize; i++) {
            long verifyTime = CollectionHelper.getValueFromList(verifyTimes, i).orElse(0L);
            // When period checking is enabled, a time at least verifyPeriod older than the server
            // time also counts. For example, a time of 100 with a server time of 200 and a period
            // of 100 requires verification.
            if (verifyTime <= 0 || supportCycleValid && serverTimeStamp - verifyTime >= verifyPeriod) {
                isNeed = true;
                break;
            }
        }
        return isNeed;
    }

    /**
     * Splits mHiCallContactNumbers into verified and to-verify lists, pairing each number with the
     * server time at the same index. This matches only because the caller has just set the list to
     * the server's.
     */
    private List<String> initVerifyNumberList(RegisterMode registerMode) {
        this.mNoNeedVerifyNumbers = new ArrayList<>();
        this.mVerifyNumbers = new ArrayList<>();
        LinkedHashMap<Integer, String> simCardNumbers = SimUtils.getSimCardNumber(this.mContext);
        long serverTimeStamp = CaasUtil.getCurServerTime();
        int serverNumberSize = this.mHiCallContactNumbers.size();
        long verifyPeriod = RegisterModeUtils.getNumberVerifyPeroiod(this.mContext);
        List<Long> serverTimes = registerMode.getNumberVerifyTimeList();
        List<String> syncList = new ArrayList<>();
        boolean isSupportValid = AppConfig.getInstance().isSupportNumberPeriodVerify();
        for (int i = 0; i < serverNumberSize; i++) {
            String serverNumber = this.mHiCallContactNumbers.get(i);
            long verifyTime = CollectionHelper.getValueFromList(serverTimes, i).orElse(0L);
            if (verifyTime <= 0 || isSupportValid && serverTimeStamp - verifyTime >= verifyPeriod) {
                // An expired or never-verified number that is on one of the device's SIM cards
                // counts as verified without a code, and is added to the returned sync list.
                if (simCardNumbers.containsValue(serverNumber)) {
                    this.mNoNeedVerifyNumbers.add(serverNumber);
                    syncList.add(serverNumber);
                } else {
                    this.mVerifyNumbers.add(serverNumber);
                }
            } else {
                this.mNoNeedVerifyNumbers.add(serverNumber);
            }
        }
        return syncList;
    }

    private void onSmsSendSuccess() {
        // The timer starts before mSeconds is set, and its first tick comes one second later, so
        // the visible count starts at 60 and the first update shows 59.
        setTimerTask();
        this.mSeconds = VERTIFYCODE_REGAIN_TIME;

        int validTime = VERIFYCODE_VALID_TIME;
        if (this.isOnlyOneNumberNeedVerify) {
            this.mButtonGetSmsConfirmCode.setEnabled(false);
            this.mButtonGetSmsConfirmCode.setText(getString(R.string.hi_hicall_bind_phone_get_confirm_code_1,
                    String.format(Locale.ENGLISH, "%d", this.mSeconds)));
            String msg = getString(R.string.hi_toast_hicall_smscode_sent, this.mPhoneNumber, String.valueOf(validTime));
            HiToast.makeHiText(this.mContext, msg, Toast.LENGTH_LONG).show();
            // The logged copy of the toast text has the phone number replaced by its log-safe
            // form.
            BaseCodeConstants.logToast(TAG, "onSmsSendSuccess", msg.replace(this.mPhoneNumber, LogUtils.toLogSafePhoneNumber(this.mPhoneNumber)));
        } else {
            if (!this.isShouldUseLastDialog) {
                dismissVerifyDialog();
                // A fresh send in list mode replaces any open dialog with a new one for this
                // number. A resend from the dialog only restarts that dialog's countdown.
                this.mVerifyNumberDialog = VerifyNumberDialog.showDialog(getFragmentManager(), this, this.mPhoneNumber);
            } else {
                Optional.ofNullable(this.mVerifyNumberDialog).ifPresent(dialog -> dialog.updateSmsButton(false, this.mSeconds));
            }
        }
    }

    @Override
    public void onClickDelete(boolean isNeedVerifyTime) {
        LogUtils.info(TAG, "start batch delete numbers");
        showActiveDialog();
        this.mIsBatchDeleteTimeout = false;
        mUiHandler.removeMessages(MSG_BATCH_DELETE_TIMEOUT);
        mUiHandler.sendEmptyMessageDelayed(MSG_BATCH_DELETE_TIMEOUT, DEFAULT_TIMEOUT);
        this.mPresenter.batchDeleteNums(this.mDeletedNumbers, this.mTimeoutDialog, isNeedVerifyTime);
    }

    private void onClickFinishButton() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
        } else if (this.isOnlyOneNumberNeedVerify) {
            onClickVerify(this.mSmsConfirmCodeInput.getText().toString());
        } else if (!CollectionHelper.isEmpty(this.mVerifyNumbers)) {
            this.mDeletedNumbers = new ArrayList<>(this.mVerifyNumbers);
            VerifyFinishHintDialog.showDialog(getFragmentManager(), this, this.mDeletedNumbers.size());
        } else {
            // With all numbers verified, only accounts over the threshold delete the numbers
            // outside the verified list, then sync times. Otherwise the verified numbers are
            // synced at once.
            this.mDeletedNumbers = null;
            if (this.mHiCallContactNumbers.size() > HICALL_CONTACT_NUMBER_THRESHOLD) {
                this.mDeletedNumbers = new ArrayList<>(this.mHiCallContactNumbers);
                this.mDeletedNumbers.removeAll(this.mNoNeedVerifyNumbers);
            }
            if (!CollectionHelper.isEmpty(this.mDeletedNumbers)) {
                onClickDelete(true);
            } else {
                showActiveDialog();
                syncVerifyTime(this.mNoNeedVerifyNumbers);
            }
        }
    }

    private void showProgressDialog(String hint) {
        // Closes any earlier progress dialog first, and shows nothing if the fragment is no longer
        // alive. The callbacks then find mTimeoutDialog null and ignore their results.
        dismissTimeoutDialog();
        if (!ActivityHelper.isFragmentAlive(this)) {
            LogUtils.info(TAG, "showProgressDialog fragment is not alive.");
            return;
        }
        TimeoutableProgressDialog progressDialog = new TimeoutableProgressDialog(this.mContext, this.mContext.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(hint);
        progressDialog.setCancelable(false);
        progressDialog.show();
        this.mTimeoutDialog = progressDialog;
    }

    private void showActiveDialog() {
        dismissTimeoutDialog();
        if (!ActivityHelper.isFragmentAlive(this)) {
            LogUtils.info(TAG, "showProgressDialog fragment is not alive.");
            return;
        }
        TimeoutableProgressDialog verifySyncProgressDialog = new TimeoutableProgressDialog(mContext,
                mContext.getString(R.string.hicall_sync_timeout), -1L);
        verifySyncProgressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        verifySyncProgressDialog.setMessage(this.getString(this.mVerifyNumberListener == null
                ? R.string.txt_wait_sync_hicall_number : R.string.hi_hicall_number_verify_progress_text));
        verifySyncProgressDialog.setCancelable(false);
        verifySyncProgressDialog.show();
        this.mTimeoutDialog = verifySyncProgressDialog;
    }

    public void dismissTimeoutDialog() {
        // Clearing the reference matters, since the result callbacks treat a null dialog
        // differently from a timed-out one.
        if (this.mTimeoutDialog != null) {
            this.mTimeoutDialog.dismiss();
            this.mTimeoutDialog = null;
        }
    }

    @Override
    public boolean isBatchDeleteTimeout(){
        return this.mIsBatchDeleteTimeout;
    }

    @Override
    public void onSyncVerifyTimeDone(boolean isSuccess, int resultCode) {
        if (getActivity() == null) {
            return;
        }
        // Late answers are dropped if either timeout expired. Success finishes OK, and failure
        // closes the dialog and shows the mapped toast, leaving the screen open for a retry.
        if (this.mTimeoutDialog != null && this.mTimeoutDialog.isTimeOut()) {
            LogUtils.info(TAG, "onSyncVerifyTimeDone timed out, exit");
            return;
        }
        if (this.mIsSyncVerifyTimeout) {
            LogUtils.info(TAG, "onSyncVerifyTimeDone timed out");
            return;
        }
        mUiHandler.removeMessages(MSG_SYNC_VERIFY_TIMEOUT);
        if (isSuccess) {
            finishActivity(Activity.RESULT_OK);
        } else {
            dismissTimeoutDialog();
            CodeConstants.PolicyModify.INSTANCE.toastPrompt(resultCode, TAG, "onSyncVerifyTimeDone");
        }
    }

    private void showToastInUiThread(String functionName, String message) {
        // Skips the toast when the fragment has no activity, which can happen for callbacks that
        // arrive after detach.
        if (getActivity() == null) {
            LogUtils.warn(TAG, "activity is null when show toast");
            return;
        }
        BaseCodeConstants.toast(TAG, functionName, -1, message);
    }
}
