/*
 * Shows the phone numbers bound to the signed-in account and lets the user add one, change one, or
 * pick the default outgoing number. On a fresh start with the feature enabled, it opens a progress
 * dialog and fetches HMS account info. It then asks the remote register service for the account's
 * own devices. The callback rebuilds the number list on the UI thread and posts a message to
 * UiHandler, which refreshes the layouts, both adapters and the options menu. Both adapters read
 * mAllHiCallList and mDefaultDialOutNumber directly, so any change to them must be followed by
 * that refresh message. Results from the bind, manage and sync screens return through
 * onActivityResult and re-run the query when numbers may have changed.
 */
package com.huawei.meetime.login;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.HwResponseCallback;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.model.ParcelGetOwnDevicesEntity;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.settings.SyncSettingsActivity;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class HiCallPhoneNumberSettingFragment extends Fragment {
    private static final String TAG = "HiCallPhoneNumberSettingFragment";

    /**
     * Only message code UiHandler acts on; every path that changes the number list or default
     * number sends it so refreshFragment redraws on the main thread.
     */
    private static final int MESSAGE_NOTIFY_RECYCLER_VIEW = 1;

    /**
     * Request code for the number management screen; its result re-queries unless that screen
     * explicitly reports no change.
     */
    private static final int REQUEST_CODE_ENTER_MANAGEMENT = 1;

    /**
     * Request code for the account login intent started from handleHmsError; onActivityResult does
     * nothing with this result.
     */
    private static final int REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN = 2;

    /**
     * 跳转到绑定手机号界面
     */
    private static final int REQUEST_CODE_BIND_PHONE_AND_ENABLE = 3;

    /**
     * Request code for the sync settings screen; its result goes through the same handler as the
     * management screen, so a missing intent still triggers a re-query.
     */
    private static final int REQUEST_CODE_SYNC_SETTINGS = 4;

    /**
     * Font sizes here are in dip and are applied only when the system font scale exceeds
     * MAX_FONT_SIZE_SCALE, e.g. 14 * 1.45 = 20.3 dip.
     */
    private static final float NUMBER_FONT_SIZE = 14.0f;

    private static final float CHANGE_FONT_SIZE = 16.0f;

    private static final float HICALL_DAIL_FONT_SIZE = 16.0f;

    private static final float NUMBER_TITLE_FONT_SIZE = 16.0f;

    /**
     * Upper bound on text growth: above a scale of 1.45, the affected texts are pinned to base
     * size times 1.45 instead of following the system scale further.
     */
    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Separate bound for the modify button in the bound-number list: above a scale of 2.0 its text
     * is pinned to 16 * 2.0 = 32 dip.
     */
    private static final float MAX_BUTTON_FONT_SIZE_SCALE = 2.0f;

    /**
     * Bundle keys written in onSaveInstanceState and read back in initValues; both sides must use
     * the same constants.
     */
    private static final String SAVE_INSTANCE_ALL_HICALL = "save_instance_all_hicall";

    private static final String SAVE_INSTANCE_QUERY_COMPLETE = "save_instance_query_complete";

    private static final String SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM = "save_instance_default_dial_num";

    /**
     * 保存联系人列表
     */
    private static final String SAVE_INSTANCE_CONTACT_LIST = "save_isntance_contact_list";

    private static final String SAVE_INSTANCE_HICALL_ENABLE = "save_instance_hicall_enable";

    private static final String SAVE_INSTANCE_HMS_INFO = "save_instance_hms_info";

    /**
     * 保存是否展示号码设置界面
     */
    private static final String SAVE_INSTANCE_IS_NUM_SETTING_SHOW = "save_instance_is_num_setting_show";

    private static final String SAVE_INSTANCE_IS_DIAL_OUT_SHOW = "save_instance_is_dial_out_show";

    private static final String SAVE_INSTANCE_IS_MULTI_DEVICE_LOGIN = "save_instance_is_multi_device_login";

    /**
     * Result extra read from returning screens; the default differs by caller: the management and
     * sync handler treats a missing value as changed (true), while the bind screen branch treats
     * it as unchanged (false).
     */
    public static final String IS_HI_CALL_NUMBER_CHANGE = "is_hi_call_number_change";

    /**
     * Threshold between the single-number and multi-number modes: with 0 numbers both menu items
     * are hidden, with 1 the add item shows, with 2 or more the manage item and the radio list
     * appear.
     */
    private static final int COUNT_FOR_MANAGE_NUMBER = 2;

    /**
     * 设备已绑定其他账号的错误码
     */
    private static final int DEVICE_HAS_BEEN_BOUND_ANOTHER_ACCOUNT = 20004;

    /**
     * 是否从通知跳转进入这个activity
     */
    public static final String EXTRA_INTENT_FROM_NOTIFICATION = "extra_intent_from_notification";

    /**
     * Notification id passed by the launching notification; checkClearNotification cancels it
     * together with the simple name of HiCallNoNumberDetectService as tag, defaulting to 0 when
     * absent.
     */
    public static final String EXTRA_INTENT_NOTFICATION_ID = "extra_intent_notification_id";

    /**
     * Visibility of this layout and mDialOutLayout is saved as a flag and re-applied in initViews
     * after recreation.
     */
    private View mNumSettingLayout;

    private View mDialOutLayout;

    /**
     * Host activity captured in onCreate; several methods return early when it is null.
     */
    private Context mContext;

    /**
     * 联系人列表
     */
    private RecyclerView mContactRecyclerView;

    /**
     * Containers for the two lists; shown only when mAllHiCallList is non-empty, both in initViews
     * and in refreshFragment.
     */
    private View mBindPhoneNumContainer;

    private View mDialPhoneNumContainer;

    private RecyclerView mDialRecyclerView;

    /**
     * Description under the default number list; its text switches with the number count and the
     * message feature flag in refreshFragment.
     */
    private TextView mDefaultNumberDescriptionTextView;

    private TextView mNumberSettingDescriptionTextView;

    private HiCallPhoneNumberBindListAdapter mBindListAdapter;

    private HiCallPhoneNumberDialListAdapter mDialListAdapter;

    /**
     * Row that opens sync settings; made visible only when mIsMultiDeviceLogIn is true and never
     * hidden again by this class.
     */
    private View mSyncSettingLayout;

    /**
     * Account info from the last successful HMS lookup, or from saved state; passed to the bind
     * and manage screens and stays null if no lookup has succeeded yet.
     */
    private ParcelHmsInfoEntity mHmsInfo;

    /**
     * Set only by a successful device query; the network listener checks it so a completed query
     * is not repeated when connectivity returns.
     */
    private boolean mIsQueryComplete;

    /**
     * Read from LoginUtils on first creation and from the bundle after recreation; gates both the
     * initial query and the reaction to number change notifications.
     */
    private boolean mIsHiCallEnable;

    /**
     * 保存所有hinumber
     */
    private List<String> mAllHiCallList = new ArrayList<>(10);

    /**
     * Number whose radio button is checked in multi-number mode; reset to "" before each rebuild
     * and may be null after restore, since the bundle lookup defaults to null.
     */
    private String mDefaultDialOutNumber = "";

    /**
     * Taken from the register mode after a successful query; controls the sync settings row.
     */
    private boolean mIsMultiDeviceLogIn;


    /**
     * menu中manage按钮, 跳转到管理number界面
     */
    private MenuItem mManageNumberMenu;

    /**
     * Both menu items are looked up in onCreateOptionsMenu and their visibility is recomputed each
     * time the menu is invalidated.
     */
    private MenuItem mAddPhoneNumberMenu;

    // 是否需要显示号码设置界面
    private boolean mIsNeedNumSettingLayoutShow;

    /**
     * Both flags are read only in initViews, where they can only switch layouts on.
     */
    private boolean mIsNeedDialOutLayoutShow;

    /**
     * Created with the fragment and bound to the main looper, so messages sent from callback
     * threads are handled on the UI thread.
     */
    private UiHandler mHandler = new UiHandler(this);

    /**
     * Non-null only while waiting for connectivity; reQueryWhenNetAvailable checks it so at most
     * one listener is registered at a time.
     */
    private NetworkStatusManager.NetworkStatusListener mDefaultNetworkCallback;

    /**
     * Registered in onCreateView and removed in onDestroyView, so number changes re-query only
     * while the view exists.
     */
    private HiCallNoNumberDetectService.PhoneNumberChangeListener mPhoneNumberChangeListener;

    /**
     * Cancels the notification that launched the host activity, if any, using the same tag and id
     * scheme as the number detection service; it does nothing when the launch intent lacks the
     * flag.
     */
    private void checkClearNotification() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent activityIntent = activity.getIntent();
        if (activityIntent == null) {
            return;
        }
        boolean fromNotification =
                IntentHelper.getBooleanExtra(activityIntent, EXTRA_INTENT_FROM_NOTIFICATION, false);
        int notificationId =
                IntentHelper.getIntExtra(activityIntent, EXTRA_INTENT_NOTFICATION_ID, 0);
        LogUtils.info(TAG, "HiCallPhoneNumberSettingFragment isFromNotification = "
                + fromNotification + ", notificationId = " + notificationId);
        // Stops before cancelling when the system service lookup does not return a
        // NotificationManager, including when it returns null.
        if (!(activity.getSystemService(Context.NOTIFICATION_SERVICE)
                instanceof NotificationManager)) {
            return;
        }
        NotificationManager notificationManager = activity
                .getSystemService(NotificationManager.class);
        if (fromNotification && notificationManager != null) {
            notificationManager
                    .cancel(HiCallNoNumberDetectService.class.getSimpleName(), notificationId);
        }
    }

    /**
     * Opens the number management screen with the current number list, account info and default
     * number; when offline it only shows the no-network dialog.
     */
    private void enableToManageActivity() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        LogUtils.debug(TAG, "enableToManageActivity");
        // 右上角“管理”按钮，点击事件点击量统计。
        HaHelper.onEvent("1262");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "enableToManageActivity activity null");
            return;
        }
        Intent intent = new Intent();
        // The list is copied because putStringArrayListExtra needs an ArrayList while the field is
        // typed as List.
        intent.putStringArrayListExtra("hi_call_number_list",
                new ArrayList<>(mAllHiCallList));
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("dial_out_number", mDefaultDialOutNumber);
        intent.setClass(activity, HiCallPhoneNumberManageActivity.class);
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_ENTER_MANAGEMENT);
    }

    /**
     * First step of the query chain: it fetches account info, saves the nickname, and then
     * requests the account's devices. QueryBindPhoneNumberCallBack owns the dialog from here on.
     * When the service is missing or the call throws, its onRequestFailure runs directly so the
     * dialog is dismissed and the list cleared the same way as for a server error.
     */
    private void getHmsInfo(TimeoutableProgressDialog progressDialog) {
        HmsManager.getInstance().getHmsInfo((resultCode, hmsInfo, intent) -> {
            if (resultCode == 0 && hmsInfo != null) {
                mHmsInfo = hmsInfo;
                HiSharedPreferencesUtils.saveMtNickName(mContext, hmsInfo.getmNickName());
                QueryBindPhoneNumberCallBack queryBindPhoneNumberCallBack = new QueryBindPhoneNumberCallBack(progressDialog);
                // Gives the dialog a 30000 ms limit for the remote device query; callbacks that
                // arrive after the dialog has timed out are dropped by isTimeOut checks.
                progressDialog.resetNewMessage(true, 30000L);
                ParcelGetOwnDevicesEntity params = new ParcelGetOwnDevicesEntity();
                params.setAccountVer(0);
                params.setDeviceNotesVer(0);
                params.setCheckCountryIso(false);
                params.setScenario("mt_common_phonenumber_change");
                ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
                if (caasRegisterService != null) {
                    try {
                        caasRegisterService.getOwnDevicesV2(params, queryBindPhoneNumberCallBack);
                    } catch (RemoteException e) {
                        LogUtils.error("getOwnDevice fail for remote exception");
                        // Local failure codes are fed into the same toast table as server results.
                        queryBindPhoneNumberCallBack.onRequestFailure(100001, null);
                    }
                } else {
                    LogUtils.error("getOwnDevice fail for remote service is null");
                    queryBindPhoneNumberCallBack.onRequestFailure(10000, null);
                }
            } else {
                // A non-zero result or null info both land here, so the dialog is dismissed on
                // either path.
                handleHmsError(resultCode, intent, progressDialog);
            }
        });
    }

    /**
     * Only an explicit false in the result extra skips the re-query; a null intent or a missing
     * extra both count as changed.
     */
    private void handleActivityResultForManagePhone(Intent intentData) {
        boolean isNumberChange;
        if (intentData == null) {
            isNumberChange = true;
        } else {
            isNumberChange = IntentHelper.getBooleanExtra(intentData, IS_HI_CALL_NUMBER_CHANGE, true);
        }
        if (!isNumberChange) {
            return;
        }
        queryBindPhoneNumber();
    }

    /**
     * Dismisses the dialog first, on the UI thread, since the HMS callback thread is not known
     * here. For result codes 2001, 2002, 2004 and 2007, the intent passed in is started for a
     * login result; any other code shows a toast from the GetHmsInfo table.
     */
    private void handleHmsError(int resultCode, Intent intent, TimeoutableProgressDialog progressDialog) {
        runOnUiThread(progressDialog::dismiss);
        LogUtils.error(TAG, "get hms info failed, error code = " + resultCode);
        if (resultCode == 2001 || resultCode == 2002
            || resultCode == 2004
            || resultCode == 2007) {
            // isAdded guards startActivityForResult, which throws on a fragment that is no longer
            // attached.
            if (isAdded()) {
                if (intent == null) {
                    LogUtils.error(TAG, "queryBindPhoneNumber hms account login intent is null");
                } else {
                    ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN);
                }
            }
        } else {
            CodeConstants.GetHmsInfo.INSTANCE.toastPrompt(resultCode, TAG, "queryBindPhoneNumber");
        }
    }

    /**
     * Must run after initViews has looked up both RecyclerViews. The adapters receive no data of
     * their own; they read the fragment's fields on every bind.
     */
    private void initRecyclerView() {
        LinearLayoutManagerFix linearLayoutManager = new LinearLayoutManagerFix(mContext);
        mContactRecyclerView.setLayoutManager(linearLayoutManager);
        mBindListAdapter = new HiCallPhoneNumberBindListAdapter();
        mContactRecyclerView.setAdapter(mBindListAdapter);
        mContactRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManagerFix linearLayoutManagerDial = new LinearLayoutManagerFix(mContext);
        mDialRecyclerView.setLayoutManager(linearLayoutManagerDial);
        mDialListAdapter = new HiCallPhoneNumberDialListAdapter();
        mDialRecyclerView.setAdapter(mDialListAdapter);
        mDialRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Applies the 1.45 cap to the description and the two titles. Example: at a system scale of
     * 2.0 the description becomes 14 * 1.45 = 20.3 dip; at 1.45 or below the XML sizes are left
     * alone.
     */
    private void initTextView(View root) {
        mNumberSettingDescriptionTextView = root.findViewById(R.id.hicall_contact_number);
        TextView numberTitleTextView = root.findViewById(R.id.hicall_contact_number_title);
        TextView dialOutTitleTextView = root.findViewById(R.id.hicall_dail_number);
        float fontSizeScale = DensityUtils.getFontSizeScale();
        //字体缩放过大时修改字号
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            mNumberSettingDescriptionTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, NUMBER_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            numberTitleTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, NUMBER_TITLE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
            dialOutTitleTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, HICALL_DAIL_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
    }

    /**
     * On fresh creation only the enable flag is loaded and every other field keeps its initializer
     * (empty list, "" number). On recreation every saved value is read back. Must run before
     * initViews, which reads the restored list and flags.
     */
    private void initValues(Bundle savedInstanceState) {
        boolean isCreate = savedInstanceState == null;
        if (isCreate) {
            mIsHiCallEnable = LoginUtils.isHiCallEnable(mContext);
        } else {
            mIsHiCallEnable =
                    BundleHelper.getBoolean(savedInstanceState, SAVE_INSTANCE_HICALL_ENABLE, false);
            mIsQueryComplete =
                    BundleHelper.getBoolean(savedInstanceState, SAVE_INSTANCE_QUERY_COMPLETE, false);
            try {
                // Cleared before addAll so a reused instance does not keep earlier numbers; a
                // failing read leaves the list empty.
                mAllHiCallList.clear();
                mAllHiCallList.addAll(BundleHelper
                        .getStringArrayList(savedInstanceState, SAVE_INSTANCE_ALL_HICALL));
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.warn(TAG, "initValues ArrayIndexOutOfBoundsException");
            }
            mDefaultDialOutNumber = BundleHelper
                    .getString(savedInstanceState, SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM, null);
            mHmsInfo = BundleHelper
                    .getParcelable(savedInstanceState, SAVE_INSTANCE_HMS_INFO, null);
            mIsNeedNumSettingLayoutShow = BundleHelper
                    .getBoolean(savedInstanceState, SAVE_INSTANCE_IS_NUM_SETTING_SHOW, false);
            mIsNeedDialOutLayoutShow = BundleHelper
                    .getBoolean(savedInstanceState, SAVE_INSTANCE_IS_DIAL_OUT_SHOW, false);
            mIsMultiDeviceLogIn = BundleHelper
                    .getBoolean(savedInstanceState, SAVE_INSTANCE_IS_MULTI_DEVICE_LOGIN, false);
        }
    }

    /**
     * Looks up views, sets the initial visibility from the list size and restored flags, then
     * picks the data source. Recreation posts a refresh, a fresh start with the feature enabled
     * starts a query, and otherwise the screen stays as inflated.
     */
    private void initViews(View root, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "initViews");
        mNumSettingLayout = root.findViewById(R.id.hicall_setting_layout);
        mBindPhoneNumContainer = root.findViewById(R.id.hicall_phone_number_bind_container);
        mDialPhoneNumContainer = root.findViewById(R.id.hicall_phone_number_dial_container);
        if (mAllHiCallList.size() > 0) {
            mBindPhoneNumContainer.setVisibility(View.VISIBLE);
            mDialPhoneNumContainer.setVisibility(View.VISIBLE);
        } else {
            mBindPhoneNumContainer.setVisibility(View.GONE);
            mDialPhoneNumContainer.setVisibility(View.GONE);
        }
        mSyncSettingLayout = root.findViewById(R.id.hicall_sync_setting_layout);
        mSyncSettingLayout.setBackground(
                mContext.getDrawable(R.drawable.call_reminder_content_background));
        mSyncSettingLayout.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {}

            @Override
            public void onNormalClick(View view) {
                startSyncSettingsActivity();
            }
        });
        // Must follow the assignment of mSyncSettingLayout, which refreshSyncSettingsLayout
        // dereferences.
        refreshSyncSettingsLayout();
        initTextView(root);
        mDialOutLayout = root.findViewById(R.id.hicall_dailout_number_setting_layout);
        mContactRecyclerView = root.findViewById(R.id.hicall_phone_number_bind_list);
        mDialRecyclerView = root.findViewById(R.id.hicall_phone_number_dial_list);
        mDefaultNumberDescriptionTextView = root.findViewById(R.id.hicall_dail_number_introduce);
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            mDefaultNumberDescriptionTextView
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, NUMBER_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // Restored flags only turn layouts on; layouts not flagged keep their XML visibility until
        // refreshFragment runs.
        if (mIsNeedNumSettingLayoutShow) {
            mNumSettingLayout.setVisibility(View.VISIBLE);
        }
        if (mIsNeedDialOutLayoutShow) {
            mDialOutLayout.setVisibility(View.VISIBLE);
        }
        // A posted message rather than a direct call, so refreshFragment runs after onCreateView
        // returns and initRecyclerView has created the adapters.
        if (savedInstanceState != null) {
            mHandler.sendEmptyMessage(MESSAGE_NOTIFY_RECYCLER_VIEW);
        } else if (mIsHiCallEnable) {
            queryBindPhoneNumber();
        } else {
            LogUtils.info(TAG, "judge whether saveInstanceState is null");
        }
    }

    /**
     * @param requestCode 此次请求的requestCode
     * @param resultCode  请求结果代码
     * @param intentData  接收处理数据intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        // Routes each request code to its re-query rule; the login request and unknown codes do
        // nothing, and the list refreshes only through a fresh query.
        super.onActivityResult(requestCode, resultCode, intentData);
        LogUtils.info(TAG,
                "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        switch (requestCode) {
            case REQUEST_CODE_ENTER_MANAGEMENT:
                handleActivityResultForManagePhone(intentData);
                break;
            case REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN:
                break;
            case REQUEST_CODE_BIND_PHONE_AND_ENABLE:
                // For the bind and modify screens the query reruns when the result is RESULT_OK or
                // the extra reports a change. Example: RESULT_CANCELED with the extra true still
                // re-queries, while RESULT_CANCELED with no intent returns.
                boolean isNumberChange;
                if (intentData == null) {
                    isNumberChange = false;
                } else {
                    isNumberChange = IntentHelper
                            .getBooleanExtra(intentData, IS_HI_CALL_NUMBER_CHANGE, false);
                }
                if (resultCode != Activity.RESULT_OK && !isNumberChange) {
                    return;
                }
                queryBindPhoneNumber();
                break;
            case REQUEST_CODE_SYNC_SETTINGS:
                handleActivityResultForManagePhone(intentData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the host activity as context; setHasOptionsMenu makes the framework call
        // onCreateOptionsMenu for the number menu items.
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Runs again after each invalidateOptionsMenu in refreshFragment, so item visibility
        // always follows the current list size.
        super.onCreateOptionsMenu(menu, inflater);
        if (menu == null) {
            return;
        }
        inflater.inflate(R.menu.hi_number_setting, menu);
        mAddPhoneNumberMenu = menu.findItem(R.id.menu_add_new_number);
        mManageNumberMenu = menu.findItem(R.id.menu_manage_number);
        // Example: 0 numbers hide both items, 1 number shows only add, 3 numbers show only manage.
        if (mAllHiCallList.size() == 0) {
            mAddPhoneNumberMenu.setVisible(false);
            mManageNumberMenu.setVisible(false);
        } else if (mAllHiCallList.size() >= COUNT_FOR_MANAGE_NUMBER) {
            mAddPhoneNumberMenu.setVisible(false);
            mManageNumberMenu.setVisible(true);
        } else {
            mAddPhoneNumberMenu.setVisible(true);
            mManageNumberMenu.setVisible(false);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with the container's layout params but not attached, so the
        // returned view is the inflated root.
        View view = inflater.inflate(R.layout.hicall_phone_number_setting_fragment, container, false);
        // Order matters: initValues fills fields, initViews reads them and may start a query, and
        // initRecyclerView needs the views initViews found.
        initValues(savedInstanceState);
        initViews(view, savedInstanceState);
        initRecyclerView();
        checkClearNotification();
        // Re-queries when the detection service reports a number change while the feature is
        // enabled; queryBindPhoneNumber moves the work to the main thread if the notification
        // arrives on another thread.
        mPhoneNumberChangeListener = () -> {
            if (mIsHiCallEnable) {
                queryBindPhoneNumber();
            }
        };
        HiCallNoNumberDetectService.addPhoneNumberChangeListener(mPhoneNumberChangeListener);
        RingUtil.adjustMargin(getActivity(), view);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters both listeners so neither can start a query or show a dialog after the views
        // are gone.
        super.onDestroyView();
        if (mPhoneNumberChangeListener != null) {
            HiCallNoNumberDetectService.removePhoneNumberChangeListener(mPhoneNumberChangeListener);
            mPhoneNumberChangeListener = null;
        }
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mDefaultNetworkCallback);
        mDefaultNetworkCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return true;

            case R.id.menu_add_new_number:
                if (NoDuplicateClickListener
                        .isInvalidEventByFastClickSameObject(String.valueOf(R.id.menu_add_new_number))) {
                    return false;
                }
                startToBindPhoneNumberActivity();
                return true;

            case R.id.menu_manage_number:
                if (NoDuplicateClickListener
                        .isInvalidEventByFastClickSameObject(String.valueOf(R.id.menu_manage_number))) {
                    return false;
                }
                enableToManageActivity();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a copy of the list as an ArrayList, as putStringArrayList requires.
        Optional.ofNullable(mAllHiCallList).ifPresent(allHiCallList -> outState
                .putStringArrayList(SAVE_INSTANCE_ALL_HICALL, new ArrayList<>(allHiCallList)));
        outState.putString(SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM, mDefaultDialOutNumber);
        outState.putBoolean(SAVE_INSTANCE_HICALL_ENABLE, mIsHiCallEnable);
        outState.putParcelable(SAVE_INSTANCE_HMS_INFO, mHmsInfo);
        outState.putBoolean(SAVE_INSTANCE_QUERY_COMPLETE, mIsQueryComplete);
        outState.putBoolean(SAVE_INSTANCE_IS_NUM_SETTING_SHOW,
                mNumSettingLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean(SAVE_INSTANCE_IS_DIAL_OUT_SHOW,
                mDialOutLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean(SAVE_INSTANCE_IS_MULTI_DEVICE_LOGIN, mIsMultiDeviceLogIn);
    }

    /**
     * Shared failure path for changing the default number; the toast text comes from the
     * PolicyModify table for the given code.
     */
    private void onModifyDeviceInfoFailed(int resultCode) {
        CodeConstants.PolicyModify.INSTANCE.toastPrompt(resultCode, TAG, "updateDefaultNumber");
    }

    /***
     * Handle the result of the bind number.
     */
    private void parseBindNumberResponse(int resultCode, Bundle bundleData) {
        ParcelLocalDevInfoEntity localDevInfo = (ParcelLocalDevInfoEntity) BundleHelper
                .getParcelableFromRemoteBundle(bundleData, ParcelLocalDevInfoEntity.class);
        if (localDevInfo == null) {
            LogUtils.info(TAG, "parseBindNumberResponse,DevInfoEntity is null");
            return;
        }
        LoginUtils.deleteVoipDevice(localDevInfo);
        RegisterMode registerMode = new RegisterMode();
        ParcelLocalDeviceEntity curLocalDevice = LoginUtils
                .findDeviceEntityFromList(mContext, localDevInfo, registerMode);
        if (curLocalDevice != null) {
            mDefaultDialOutNumber = curLocalDevice.getPhoneNumber();
            LoginUtils.savePhoneNumber(mContext, mDefaultDialOutNumber);
        }
        List<String> contactPhoneNumberList = registerMode.getHiContactNumberList();
        // Merges without duplicates, drops nulls, and sorts by String order. Example: ["139",
        // null, "137", "139"] becomes ["137", "139"]; note that "10" sorts before "9".
        if (contactPhoneNumberList != null) {
            for (String contactPhoneNumber : contactPhoneNumberList) {
                if (!mAllHiCallList.contains(contactPhoneNumber)) {
                    mAllHiCallList.add(contactPhoneNumber);
                }
            }
            // Replaces the field with a new list; the adapters read the field on every call, so
            // they pick up the new instance after notifyDataSetChanged.
            mAllHiCallList = mAllHiCallList.stream().filter(Objects::nonNull)
                    .sorted(String::compareTo).collect(Collectors.toList());
        }
        mIsMultiDeviceLogIn = registerMode.isOtherDeviceOnline();
        // The stored count reflects the merged list, so it is zero when the device query returned
        // no contact numbers.
        SharedPreferencesUtils.saveBindPhoneNumberCount(mContext, mAllHiCallList.size());
    }

    /**
     * Compares the current thread with the main looper's thread; off-main calls are posted through
     * the activity and are dropped if the fragment has no activity.
     */
    private void queryBindPhoneNumber() {
        LogUtils.debug(TAG, "queryBindPhoneNumber.");
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            queryBindPhoneNumberInMainThread();
        } else {
            runOnUiThread(this::queryBindPhoneNumberInMainThread);
        }
    }

    /**
     * Returns without effect when the activity is missing or finishing. Offline, it shows the
     * no-network dialog and arms a one-shot re-query on reconnect. Otherwise it opens the progress
     * dialog and starts the HMS step, which carries the dialog to the final callback.
     */
    private void queryBindPhoneNumberInMainThread() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            reQueryWhenNetAvailable();
            return;
        }
        TimeoutableProgressDialog progressDialog = showProgressDialog(activity.getString(R.string.txt_wait_sync_hicall_number)).orElse(null);
        if (progressDialog == null) {
            return;
        }
        progressDialog.resetNewMessage(false);
        getHmsInfo(progressDialog);
    }

    /**
     * Registers at most one listener and only while the context is active. When the network
     * becomes available before any query has completed, the listener re-queries once and
     * unregisters itself; after a completed query it stays registered until onDestroyView.
     */
    private void reQueryWhenNetAvailable() {
        if (mDefaultNetworkCallback == null && ActivityHelper.isContextActive(mContext)) {
            // network changed, then re-query phone number
            mDefaultNetworkCallback = isAvailable -> {
                if (isAvailable && !mIsQueryComplete) {
                    queryBindPhoneNumber();
                    NetworkStatusManager.getInstance().removeNetworkStatusListener(
                            mDefaultNetworkCallback);
                    mDefaultNetworkCallback = null;
                }
            };
            NetworkStatusManager.getInstance().addNetworkStatusListener(mDefaultNetworkCallback);
        }
    }

    /**
     * Recomputes the screen from the fields. Example: with 1 number the setting layout shows the
     * single-number hint and the dial-out layout is hidden; with 3 numbers both are visible with
     * the multi-number texts. Texts depend on whether the message feature is supported. It then
     * toggles the list containers, rebinds both adapters and invalidates the menu.
     */
    private void refreshFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.error(TAG, "activity is null, refreshFragment return");
            return;
        }

        refreshSyncSettingsLayout();
        if (mNumSettingLayout != null) {
            if (mIsHiCallEnable) {
                mNumSettingLayout.setVisibility(View.VISIBLE);
            }
            // Also guards mDialOutLayout and mDefaultNumberDescriptionTextView, which initViews
            // assigns together with mNumSettingLayout.
            if (mAllHiCallList.size() >= COUNT_FOR_MANAGE_NUMBER) {
                mDialOutLayout.setVisibility(View.VISIBLE);
                mNumSettingLayout.setVisibility(View.VISIBLE);
                int resId = (AppConfig.getInstance().isSupportMessageFeature()) ? R.string.meetime_device_default_number_content
                        : R.string.hicall_call_out_number_hint;
                mDefaultNumberDescriptionTextView.setText(resId);
                resId = (AppConfig.getInstance().isSupportMessageFeature())
                        ? R.string.meetime_account_bind_multi_number_content_both
                        : R.string.meetime_account_bind_multi_number_content_call;
                mNumberSettingDescriptionTextView.setText(resId);
            } else {
                mNumSettingLayout.setVisibility(View.VISIBLE);
                int resId = (AppConfig.getInstance().isSupportMessageFeature()) ? R.string.hi_hicall_number_introduce_hint
                        : R.string.hi_hicall_number_introduce_hint_nomessage;
                mNumberSettingDescriptionTextView.setText(resId);
                mDialOutLayout.setVisibility(View.GONE);
            }
        }
        if (mAllHiCallList.size() > 0) {
            mBindPhoneNumContainer.setVisibility(View.VISIBLE);
            mDialPhoneNumContainer.setVisibility(View.VISIBLE);
        } else {
            mBindPhoneNumContainer.setVisibility(View.GONE);
            mDialPhoneNumContainer.setVisibility(View.GONE);
        }
        if (mBindListAdapter != null) {
            mBindListAdapter.notifyDataSetChanged();
        }
        if (mDialListAdapter != null) {
            mDialListAdapter.notifyDataSetChanged();
        }
        // Triggers onCreateOptionsMenu again so the add and manage items match the new list size.
        activity.invalidateOptionsMenu();
    }

    /**
     * Only shows the sync row; a later false value leaves the row as it was.
     */
    private void refreshSyncSettingsLayout() {
        if (mIsMultiDeviceLogIn) {
            if (mContext != null) {
                mSyncSettingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Delegates to Activity.runOnUiThread, which runs at once on the UI thread and posts
     * otherwise; when the fragment is detached the runnable is dropped, including dialog
     * dismissals and list clearing.
     */
    private void runOnUiThread(Runnable r) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(r);
    }

    /**
     * Creates and shows a non-cancelable dialog whose timeout text is hicall_sync_timeout; it is
     * empty only when mContext is null, and callers abort in that case.
     */
    private Optional<TimeoutableProgressDialog> showProgressDialog(String message) {
        if (mContext == null) {
            return Optional.empty();
        }
        TimeoutableProgressDialog progressDialog = new TimeoutableProgressDialog(mContext,
                mContext.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return Optional.ofNullable(progressDialog);
    }

    /**
     * Opens the bind screen in modify mode, passing the number to replace; its result shares the
     * bind request code and the same re-query rule.
     */
    private void startModifyPhoneNumberActivity(String modifyOldNumber) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HaHelper.onEvent("1268");
        Intent intent = new Intent(activity, HiCallBindPhoneNumberActivity.class);
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("is_show_success_toast", false);
        intent.putExtra("is_show_number_description_tips", false);
        intent.putExtra("modify_old_number", modifyOldNumber);
        intent.putStringArrayListExtra("contact_number_list",
                new ArrayList<>(mAllHiCallList));
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_BIND_PHONE_AND_ENABLE);
    }

    /**
     * Its result is handled like the management screen, so returning without an intent re-queries.
     */
    private void startSyncSettingsActivity() {
        Intent intent = new Intent();
        intent.setClass(mContext, SyncSettingsActivity.class);
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_SYNC_SETTINGS);
    }

    /**
     * Opens the bind screen to add a number and passes the current list along with the account
     * info; offline it only shows the no-network dialog.
     */
    private void startToBindPhoneNumberActivity() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HaHelper.onEvent("1261");
        Intent intent = new Intent(activity, HiCallBindPhoneNumberActivity.class);
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("is_show_success_toast", false);
        intent.putExtra("is_show_number_description_tips", false);
        intent.putStringArrayListExtra("contact_number_list",
                new ArrayList<>(mAllHiCallList));
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_BIND_PHONE_AND_ENABLE);
    }

    /**
     * Asks the service to make the chosen number the default. Checks run in order: context,
     * network, then a non-empty number, and each failure returns before a dialog exists. When the
     * request is sent, HiCallModifyPolicyCallBack dismisses the dialog; on local failure this
     * method toasts and dismisses it.
     */
    private void updateDefaultNumber(String selectedDialOutNumber) {
        if (mContext == null) {
            LogUtils.error(TAG, "modify HiCall policy but mContext is null.");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        if (TextUtils.isEmpty(selectedDialOutNumber)) {
            LogUtils.error(TAG, "modifyHiCallPolicy affcect number is null.");
            return;
        }
        ParcelModifyDevInfoEntity modifyDevInfo = new ParcelModifyDevInfoEntity();
        modifyDevInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        modifyDevInfo.setPhoneNumber(selectedDialOutNumber);
        modifyDevInfo.setScenario(6);
        LogUtils.info(TAG, "Policy modify scenario = 6");
        TimeoutableProgressDialog progressDialog = showProgressDialog(getString(R.string.txt_wait_sync_hicall_number)).orElse(null);
        if (progressDialog == null) {
            return;
        }
        ICaasRegisterService caasRegisterService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (caasRegisterService != null) {
            try {
                HiCallModifyPolicyCallBack callBack = new HiCallModifyPolicyCallBack(modifyDevInfo, progressDialog);
                caasRegisterService.modifyDeviceInfo(modifyDevInfo, callBack);
                // Returns so the dialog stays up for the callback; only the failure paths below
                // reach the dismissal.
                return;
            } catch (RemoteException e) {
                onModifyDeviceInfoFailed(100001);
                LogUtils.warn(TAG, "getOwnDevices send request failed for remote exception");
            }
        } else {
            onModifyDeviceInfoFailed(10000);
            LogUtils.warn(TAG, "getOwnDevices send request failed for remote service is null");
        }
        runOnUiThread(progressDialog::dismiss);
    }

    /**
     * Main-looper handler that holds the fragment weakly, so queued messages do not keep a
     * destroyed fragment reachable. Each refresh message calls refreshFragment.
     */
    public static class UiHandler extends Handler {
        WeakReference<HiCallPhoneNumberSettingFragment> fragmentWeakReference;

        public UiHandler(HiCallPhoneNumberSettingFragment fragment) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // The fragment has been collected, so the message is dropped.
            if (fragmentWeakReference.get() == null) {
                return;
            }
            HiCallPhoneNumberSettingFragment fragment = fragmentWeakReference.get();
            switch (msg.what) {
                case MESSAGE_NOTIFY_RECYCLER_VIEW:
                    fragment.refreshFragment();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 已经绑定的联系人列表适配器
     */
    public class HiCallPhoneNumberBindListAdapter extends
            RecyclerView.Adapter<HiCallPhoneNumberBindListAdapter.HiCallBindPhoneNumberViewHolder> {

        /**
         * Rows come from the bound-number item layout; each row holds a modify button and a
         * divider.
         */
        @Override
        @NonNull
        public HiCallBindPhoneNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                @NonNull int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hicall_phone_number_bind_list_item, parent, false);
            return new HiCallBindPhoneNumberViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mAllHiCallList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HiCallBindPhoneNumberViewHolder holder,
                int position) {
            // Out-of-range positions are only logged and the holder keeps its previous content.
            if (position > -1 && position < mAllHiCallList.size()) {
                holder.modifyButton.setVisibility(View.VISIBLE);
                // Each bind installs a fresh listener, replacing the one set for the holder's
                // previous position; the number is read from the list at click time.
                holder.modifyButton.setOnClickListener(new NoDuplicateClickListener() {
                    @Override
                    public void onDuplicateClick() {}

                    @Override
                    public void onNormalClick(View view) {
                        String modifyNumber = mAllHiCallList.get(position);
                        startModifyPhoneNumberActivity(modifyNumber);
                    }
                });
                holder.setNumber(mAllHiCallList.get(position));
                // The divider is hidden on the last row only; with 3 items, position 2 has none.
                if (position == getItemCount() -1) {
                    holder.mDivideLine.setVisibility(View.GONE);
                } else {
                    holder.mDivideLine.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.warn(TAG, "onBindViewHolder invalid position:" + position);
            }
        }

        /**
         * Holds the number, the modify button and the divider; the button text is capped at 32 dip
         * when the font scale exceeds 2.0.
         */
        public class HiCallBindPhoneNumberViewHolder extends RecyclerView.ViewHolder {

            TextView numberText;

            Button modifyButton;

            View mDivideLine;

            public HiCallBindPhoneNumberViewHolder(@NonNull View itemView) {
                super(itemView);
                numberText = itemView.findViewById(R.id.hicall_phone_number);
                modifyButton = itemView.findViewById(R.id.phone_number_modify);
                float fontSizeScale = DensityUtils.getFontSizeScale();
                //修改号码按钮适配大字号
                if (fontSizeScale > MAX_BUTTON_FONT_SIZE_SCALE) {
                    modifyButton
                            .setTextSize(TypedValue.COMPLEX_UNIT_DIP, CHANGE_FONT_SIZE * MAX_BUTTON_FONT_SIZE_SCALE);
                }
                mDivideLine = itemView.findViewById(R.id.call_number_divide_line);
            }

            /**
             * Formats the number for the default locale's country; in right-to-left locales the
             * text is right-aligned and passed through the mirror formatting helper.
             */
            public void setNumber(String number) {
                String shortNumber = PhoneNumberUtil.getFormatNumber(number,
                        Locale.getDefault().getCountry());
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                        == View.LAYOUT_DIRECTION_RTL) {
                    numberText.setGravity(Gravity.RIGHT);
                }
                numberText.setText(LoginUtils.getFormatStringForMirror(shortNumber));
            }
        }
    }

    /**
     * Default-number list. With 2 or more numbers each row is a radio choice and tapping an
     * unchecked row requests the change. With a single number, the row shows a button that sends
     * that number as the default.
     */
    public class HiCallPhoneNumberDialListAdapter extends
            RecyclerView.Adapter<HiCallPhoneNumberDialListAdapter.HiCallDialPhoneNumberViewHolder> {

        @Override
        @NonNull
        public HiCallDialPhoneNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hicall_phone_number_dial_list_item, parent, false);
            return new HiCallDialPhoneNumberViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mAllHiCallList.size();
        }

        @Override
        public void onBindViewHolder(@NonNull HiCallDialPhoneNumberViewHolder holder, int position) {
            if (position > -1 && position < mAllHiCallList.size()) {
                // The radio is cleared before the comparison because recycled holders keep the
                // checked state of their previous row.
                if (mAllHiCallList.size() >= COUNT_FOR_MANAGE_NUMBER) {
                    holder.radioButton.setVisibility(View.VISIBLE);
                    holder.radioButton.setChecked(false);
                    holder.modifyButton.setVisibility(View.GONE);
                    if (mDefaultDialOutNumber != null
                            && mDefaultDialOutNumber.equals(mAllHiCallList.get(position))) {
                        holder.radioButton.setChecked(true);
                    }
                    // Tapping the already-checked row does nothing; otherwise the number at this
                    // position is sent. The radio moves only after the callback's refresh, not on
                    // tap.
                    holder.mainLayout.setOnClickListener(v -> {
                        if (holder.radioButton.isChecked()) {
                            return;
                        }
                        // An empty Optional from the list lookup skips the update.
                        Optional<String> messageTextOpt = CollectionHelper
                                .getValueFromList(mAllHiCallList, position);
                        if (messageTextOpt.isPresent()) {
                            updateDefaultNumber(messageTextOpt.get());
                        }
                    });
                } else {
                    // The row listener is cleared because a recycled holder may still carry the
                    // listener from multi-number mode.
                    holder.radioButton.setVisibility(View.GONE);
                    holder.modifyButton.setVisibility(View.VISIBLE);
                    holder.modifyButton.setOnClickListener(v -> {
                        Optional<String> messageTextOpt = CollectionHelper
                                .getValueFromList(mAllHiCallList, position);
                        if (messageTextOpt.isPresent()) {
                            updateDefaultNumber(messageTextOpt.get());
                        }
                    });
                    holder.mainLayout.setOnClickListener(null);
                }
                holder.setNumber(mAllHiCallList.get(position));
                // Same divider rule as the bound list: the last row has none.
                if (position == getItemCount() -1) {
                    holder.mDivideLine.setVisibility(View.GONE);
                } else {
                    holder.mDivideLine.setVisibility(View.VISIBLE);
                }
            } else {
                LogUtils.warn(TAG, "onBindViewHolder invalid position:" + position);
            }
        }

        /**
         * Holds the row layout, the number text, the modify button, the radio button and the
         * divider for one default-number row.
         */
        public class HiCallDialPhoneNumberViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout mainLayout;

            TextView numberText;

            Button modifyButton;

            RadioButton radioButton;

            View mDivideLine;

            public HiCallDialPhoneNumberViewHolder(@NonNull View itemView) {
                super(itemView);
                mainLayout = itemView.findViewById(R.id.main_layout);
                numberText = itemView.findViewById(R.id.hicall_phone_number);
                modifyButton = itemView.findViewById(R.id.phone_number_modify_btn);
                radioButton = itemView.findViewById(R.id.phone_number_radio_btn);
                mDivideLine = itemView.findViewById(R.id.divde_line);
            }

            /**
             * Same formatting and right-to-left handling as the bound-number holder.
             */
            public void setNumber(String number) {
                String shortNumber = PhoneNumberUtil.getFormatNumber(number,
                        Locale.getDefault().getCountry());
                if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                    == View.LAYOUT_DIRECTION_RTL) {
                    numberText.setGravity(Gravity.RIGHT);
                }
                numberText.setText(LoginUtils.getFormatStringForMirror(shortNumber));
            }
        }

    }

    /**
     * Receives the device query result. Once the dialog has timed out, results are ignored.
     * Success marks the query complete, rebuilds the list on the UI thread and posts a refresh;
     * any non-zero code takes the failure path.
     */
    public class QueryBindPhoneNumberCallBack extends HwResponseCallback {
        TimeoutableProgressDialog progressDialog;

        public QueryBindPhoneNumberCallBack(TimeoutableProgressDialog progressDialog) {
            this.progressDialog = progressDialog;
        }

        @Override
        public void processCallback(int resultCode, String content, Bundle bundleData) {
            LogUtils.info(TAG, "QueryBindPhoneNumberCallBack resultCode: " + resultCode + ", message: " + content);
            if (resultCode == 0) {
                if (progressDialog.isTimeOut()) {
                    LogUtils.error(TAG, "QueryBindPhoneNumberCallBack dialog is timeout.");
                    return;
                }
                mIsQueryComplete = true;
                // Clearing, parsing and dismissal run in one UI-thread runnable, and the refresh
                // message goes through the same main looper after it, so refreshFragment sees the
                // rebuilt list.
                runOnUiThread(() -> {
                    mAllHiCallList.clear();
                    mDefaultDialOutNumber = "";
                    //处理返回结果
                    parseBindNumberResponse(resultCode, bundleData);
                    progressDialog.dismiss();
                });
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NOTIFY_RECYCLER_VIEW));
            } else {
                onRequestFailure(resultCode, content);
            }
        }

        /**
         * Also called directly from getHmsInfo when the service is missing or throws. It shows a
         * toast from the GetOwnDevice table, empties the list and default number, and refreshes,
         * so the screen falls back to its no-number state.
         */
        public void onRequestFailure(int resultCode, String msg) {
            if (progressDialog.isTimeOut()) {
                LogUtils.error(TAG, "QueryBindPhoneNumberCallBack dialog is timeout.");
                return;
            }
            runOnUiThread(progressDialog::dismiss);
            CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(resultCode, TAG, "queryBindPhoneNumber_getOwnDevice");
            LogUtils.debug(TAG, "QueryBindPhoneNumberCallBack onRequestFailure. statusCode " + resultCode
                    + ", msg: " + msg);
            runOnUiThread(() -> {
                mAllHiCallList.clear();
                mDefaultDialOutNumber = "";
            });
            mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NOTIFY_RECYCLER_VIEW));
        }
    }

    /**
     * Receives the result of changing the default number. Once the dialog has timed out, results
     * are ignored. On success the requested number becomes the default, is saved with the
     * nickname, and the screen refreshes. Result codes 20003,
     * DEVICE_HAS_BEEN_BOUND_ANOTHER_ACCOUNT and 20005 first re-query the bound numbers, then every
     * failure shows a toast.
     */
    public class HiCallModifyPolicyCallBack extends HwResponseCallback {
        @NonNull ParcelModifyDevInfoEntity modifyDevInfo;
        TimeoutableProgressDialog progressDialog;

        public HiCallModifyPolicyCallBack(@NonNull ParcelModifyDevInfoEntity modifyDevInfo,
                TimeoutableProgressDialog progressDialog) {
            this.modifyDevInfo = modifyDevInfo;
            this.progressDialog = progressDialog;
        }

        @Override
        public void processCallback(int resultCode, String content, Bundle bundleData) {
            LogUtils.info(TAG, "HiCallModifyPolicyCallBack resultCode: " + resultCode + ", message: " + content);
            if (progressDialog.isTimeOut()) {
                LogUtils.info(TAG, "HiCallModifyPolicyCallBack timed out, exit");
                return;
            }
            runOnUiThread(progressDialog::dismiss);
            if (resultCode == 0) {
                mDefaultDialOutNumber = modifyDevInfo.getPhoneNumber();
                if (mHmsInfo != null) {
                    HiSharedPreferencesUtils.saveMtNickName(mContext, mHmsInfo.getmNickName());
                }
                LoginUtils.savePhoneNumber(mContext, mDefaultDialOutNumber);
                mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_NOTIFY_RECYCLER_VIEW));
            } else {
                if (20003 == resultCode
                        || DEVICE_HAS_BEEN_BOUND_ANOTHER_ACCOUNT == resultCode
                        || 20005 == resultCode) {
                    queryBindPhoneNumber();
                }
                onModifyDeviceInfoFailed(resultCode);
            }
        }
    }
}
