/*
 * Shows the account's bound phone numbers in two lists, one with a per-number selection for calls
 * and one read-only list for messages, and keeps them in step with the server through
 * CommonSettingPresenter. A plain query runs queryBindPhoneNumber, shows a progress dialog, then
 * calls getHmsInfo and getQueryBindPhoneNumberInfo, and the results arrive in the contract
 * callbacks. A selection change from the bind list adapter reuses that same query chain with
 * mIsUpDataModifyDeviceInfo set, and it sends the modification only after the fresh device list
 * has been checked. Both lists read the same shared fields, and refreshFragment pushes them into
 * the adapters and the options menu. Each callback drops its result once the shared progress
 * dialog has timed out.
 */
package com.huawei.meetime.login.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelModifyDevInfoEntity;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.contacts.PhoneNumberUtil;
import com.huawei.meetime.login.HiCallBindPhoneNumberActivity;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.HiCallPhoneNumberManageActivity;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.adapter.HiCallPhoneNumberBindListAdapter;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * HiCall and HiMessage phone number setting fragment
 *
 */
public class SyncSettingsFragment extends CommSettingBaseFragment implements
        CommonSettingContract.View, HiCallPhoneNumberBindListAdapter.UpDataModifyDeviceInfoListener {
    /**
     * Intent extras command from notification
     */
    public static final String EXTRA_INTENT_FROM_NOTIFICATION = "extra_intent_from_notification";

    /**
     * Intent extras notification id
     */
    public static final String EXTRA_INTENT_NOTFICATION_ID = "extra_intent_notification_id";

    private static final String TAG = "SyncSettingsFragment";

    /**
     * Threshold on the number count: at two or more numbers the options menu offers management
     * instead of adding. For example, one number shows the add item and two numbers show the
     * manage item.
     */
    private static final int COUNT_FOR_MANAGE_NUMBER = 2;

    /**
     * Request codes passed to startActivityForResult. onActivityResult reacts only to the
     * management and bind codes, so a result under the login code falls into its default branch.
     */
    private static final int REQUEST_CODE_ENTER_MANAGEMENT = 1;

    private static final int REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN = 2;

    private static final int REQUEST_CODE_BIND_PHONE_AND_ENABLE = 3;

    /**
     * Bundle keys shared by onSaveInstanceState and initValues. Both sides must use the same
     * strings, or restored state comes back empty or with defaults.
     */
    private static final String SAVE_INSTANCE_ALL_HICALL = "save_instance_all_hicall";

    private static final String SAVE_INSTANCE_CONTACT_LIST = "save_isntance_contact_list";

    private static final String SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM =
            "save_instance_default_dial_num";

    private static final String SAVE_INSTANCE_HICALL_ENABLE = "save_instance_hicall_enable";

    private static final String SAVE_INSTANCE_HMS_INFO = "save_instance_hms_info";

    private static final String SAVE_INSTANCE_QUERY_COMPLETE = "save_instance_query_complete";

    private static final String SAVE_INSTANCE_IS_NUM_SETTING_SHOW =
            "save_instance_is_num_setting_show";

    private static final String SAVE_INSTANCE_IS_DIAL_OUT_SHOW =
            "save_instance_is_dial_out_show";

    /**
     * Message codes handled by UiHandler: one refreshes the lists and the other closes the
     * progress dialog.
     */
    private static final int MESSAGE_NOTIFY_RECYCLER_VIEW = 1;

    private static final int MESSAGE_NOTIFY_STOP_DIALOG = 12;

    /**
     * Sizes in dip that initViews applies when the system font scale exceeds MAX_FONT_SIZE_SCALE,
     * so the text stops growing at 1.45 times these values.
     */
    private static final float TITLE_FONT_SIZE = 16;

    private static final float CONTENT_FONT_SIZE = 14;

    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Host activity captured in onCreate and used for network checks, adapters, preferences and
     * the enable lookup.
     */
    private Context mContext;

    /**
     * Created and bound in bindPresenter, and set to null in unbindPresenter from onDestroyView.
     */
    private CommonSettingPresenter mPresenter;

    private HiCallPhoneNumberBindListAdapter mBindListAdapter;

    /**
     * HiCall phone number list
     */
    private List<String> mAllHiCallList = new ArrayList<>(10);

    /**
     * HiCall selected phone Number
     */
    private List<String> mSelectedNumberList = new ArrayList<>(10);

    /**
     * Default hicall phone number
     */
    private String mDefaultDialOutNumber = "";

    /**
     * HiCall hms Account information
     */
    private ParcelHmsInfoEntity mHmsInfo;

    private RecyclerView mDialRecyclerView;

    private View mCallNumContainer;

    private View mCallNumLayout;

    private RecyclerView mMessageRecyclerView;

    private View mMessageContainer;

    private View mMessageLayout;

    private HiMessagePhoneNumberListAdapter mMessageListAdapter;

    private MenuItem mAddPhoneNumberMenu;

    private MenuItem mManageNumberMenu;

    /**
     * Set true when a device query succeeds and false when a query is blocked by lack of network.
     * The network listener re-queries only while it is false.
     */
    private boolean mIsQueryComplete;

    /**
     * Shared by every request chain. The callbacks check its timeout flag and drop results that
     * arrive after it expired, and they assume that one of the request paths has already created
     * it.
     */
    private TimeoutableProgressDialog mProgressDialog;

    /**
     * Set when the management screen reports a change, and handed back to the host activity by
     * checkHiCallNumberChange.
     */
    private boolean mIsHiCallNumberChange;

    /**
     * Read from LoginUtils on a fresh start or from saved state. The initial query and the phone
     * number change listener start a query only when it is true.
     */
    private boolean mIsHiCallEnable;

    /**
     * Pending modification: upDataModifyDeviceInfo stores the policy, the affected number and the
     * entity built for them, and refreshFragment(boolean) consumes them after the fresh query.
     */
    private ModifyPolicy mPolicy;

    private String mAffectNumber;

    /**
     * True while a selection change is in flight, so queryOwnDevicesInfo keeps the dialog open and
     * hands on to the modify check instead of finishing. Each error callback and both modify
     * callbacks reset it.
     */
    private boolean mIsUpDataModifyDeviceInfo = false;

    private ParcelModifyDevInfoEntity mModifyDevInfoEntity;

    /**
     * One-shot listener installed by reQueryWhenNetAvailable. The field also serves as the guard
     * against registering twice.
     */
    private NetworkStatusManager.NetworkStatusListener mDefaultNetworkCallback;

    private UiHandler mHandler = new UiHandler(this);

    /**
     * Kept so onDestroyView can remove the same lambda that onCreateView passed to
     * HiCallNoNumberDetectService.
     */
    private HiCallNoNumberDetectService.PhoneNumberChangeListener mPhoneNumberChangeListener;

    /**
     * All devices from the latest query, the local one included; isNumberCheckedInOtherDevice
     * searches a copy of it.
     */
    private List<ParcelLocalDeviceEntity> mDevicesList;

    /**
     * Current local device Entity
     */
    private ParcelLocalDeviceEntity mLocalDeviceEntity;

    @Override
    @NonNull
    public CommonSettingContract.View getContract() {
        // The fragment itself serves as the view side of the contract.
        return this;
    }

    /**
     * UiHandler, use to update the layout
     */
    public static class UiHandler extends Handler {
        WeakReference<SyncSettingsFragment> fragmentWeakReference;

        /**
         * Runs on the main looper whatever thread creates it, and holds the fragment only weakly.
         * A queued message therefore never touches views off the main thread and does not keep a
         * destroyed fragment reachable.
         */
        public UiHandler(SyncSettingsFragment fragment) {
            super(Looper.getMainLooper());
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the fragment has been collected are dropped.
            if (fragmentWeakReference.get() == null) {
                return;
            }
            SyncSettingsFragment fragment = fragmentWeakReference.get();
            switch (msg.what) {
                case MESSAGE_NOTIFY_RECYCLER_VIEW:
                    fragment.refreshFragment();
                    break;
                case MESSAGE_NOTIFY_STOP_DIALOG:
                    fragment.dismissProgressDialog();
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        mContext = getActivity();
        // Without this call the framework never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        // The presenter is built from the activity, so it exists only if the fragment is attached
        // at this point.
        bindPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle saveInstanceState) {
        View view = inflater.inflate(R.layout.sync_setting_fragment, container, false);
        // initValues must run before initViews, because initViews chooses between refreshing and
        // querying from mIsHiCallEnable and the restored lists.
        initValues(saveInstanceState);
        initViews(view, saveInstanceState);
        initRecyclerView();
        checkClearNotification();
        // Re-queries when the detect service reports a number change, but only while HiCall is
        // enabled.
        mPhoneNumberChangeListener = () -> {
            if (mIsHiCallEnable) {
                queryBindPhoneNumber();
            }
        };
        HiCallNoNumberDetectService.addPhoneNumberChangeListener(mPhoneNumberChangeListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindPresenter();
        Optional.ofNullable(mPhoneNumberChangeListener).ifPresent(listener -> {
            HiCallNoNumberDetectService.removePhoneNumberChangeListener(listener);
            mPhoneNumberChangeListener = null;
        });
        // Drops any still-pending one-shot network listener so it cannot start a query after the
        // view is gone.
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mDefaultNetworkCallback);
    }

    @Override
    public void queryOwnDevicesInfo(int result, String msg, OwnDevicesInfo info) {
        LogUtils.info(TAG, "queryOwnDevicesInfo result info resultCode+" + result + " msg:"
                + msg);
        // A null info returns without touching the dialog or the lists.
        if (info == null) {
            LogUtils.info(TAG, "result is null.");
            return;
        }
        // Results that arrive after the dialog timed out are dropped, so the lists keep their
        // previous content.
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "queryOwnDevicesInfo dialog is timeout.");
            return;
        }
        // During a selection change the dialog stays up with a new message, because the modify
        // request still follows. A plain query closes the dialog here.
        if (mIsUpDataModifyDeviceInfo) {
            mProgressDialog.resetNewMessage(true);
        } else {
            mProgressDialog.dismiss();
        }
        mIsQueryComplete = true;
        // A missing dial-out number becomes an empty string rather than null.
        mDefaultDialOutNumber = Optional.ofNullable(info.getPhoneNumber()).orElse("");
        mLocalDeviceEntity = info.getLocalDeviceEntity().orElse(null);
        // The lists are cleared and refilled in place rather than replaced, so the message
        // adapter, which reads mAllHiCallList directly, sees the new numbers.
        mSelectedNumberList.clear();
        mAllHiCallList.clear();
        mAllHiCallList.addAll(info.getContactNumberList());
        mSelectedNumberList.addAll(info.getSelectNumberList());
        mDevicesList = info.getDeviceList();
        // With the flag false this is a plain refresh; with it true, the modify check in
        // refreshFragment(boolean) runs next.
        refreshFragment(mIsUpDataModifyDeviceInfo);
    }

    @Override
    public void queryOwnDevicesInfoError(int resultCode, String msg) {
        LogUtils.info(TAG, "queryOwnDevicesInfoError result info resultCode+" + resultCode
                + " msg:" + msg);
        // The flag is cleared first, so any pending selection change is abandoned even when the
        // result is dropped for timeout.
        mIsUpDataModifyDeviceInfo = false;
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "queryOwnDevicesInfoError dialog is timeout.");
            return;
        }
        mProgressDialog.dismiss();
        // CodeConstants chooses the toast text from the result code.
        CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(resultCode, TAG,
                "getQueryBindPhoneNumberInfo_getOwnDevice");
        // On failure the screen is emptied. The refresh then hides both containers and switches
        // the menu back to the add item.
        mAllHiCallList.clear();
        mSelectedNumberList.clear();
        mDefaultDialOutNumber = "";
        refreshFragment();
    }

    @Override
    public void modifyDeviceInfo(ModifyPolicy policy,
                                 ParcelModifyDevInfoEntity result) {
        // The result is logged through toString, so it is expected to be non-null.
        mIsUpDataModifyDeviceInfo = false;
        LogUtils.info(TAG, "modifyDeviceInfo result info" + result.toString());
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "modifyDeviceInfo dialog is timeout.");
            return;
        }
        mProgressDialog.dismiss();
        // Only the add and delete policies replace the selection. The server's list is taken,
        // nulls are dropped and the rest is sorted; for example ["b", null, "a"] becomes ["a",
        // "b"].
        switch (policy) {
            case HICALL_POLICY_ADD_AS_CONTACT:
            case HICALL_POLICY_DEL_FROM_CONTACT:
                mSelectedNumberList.clear();
                mSelectedNumberList.addAll(result.getSelectedNumberList());
                mSelectedNumberList = mSelectedNumberList.stream().filter(number -> number != null)
                        .sorted(String::compareTo).collect(Collectors.toList());
                break;
            default: break;
        }
        // The nickname saved comes from the account info fetched earlier in this chain by hmsInfo.
        Optional.ofNullable(mHmsInfo).ifPresent(entity -> {
            HiSharedPreferencesUtils.saveMtNickName(mContext, mHmsInfo.getmNickName());
        });
        refreshFragment();
    }

    @Override
    public void modifyDeviceInfoError(int errorCode, String errorMsg) {
        mIsUpDataModifyDeviceInfo = false;
        LogUtils.info(TAG, "modifyDeviceInfoError onRequestFailure: " + errorCode + ", msg: "
                + errorMsg);
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "modifyDeviceInfoError dialog is timeout.");
            return;
        }
        mProgressDialog.dismiss();
        // These three codes also start a fresh query, so the lists are reloaded from the server.
        // The error toast follows in every case.
        if (errorCode == 20004
                || errorCode == 20003
                || errorCode == 20005) {
            queryBindPhoneNumber();
        }
        CodeConstants.PolicyModify.INSTANCE.toastPrompt(errorCode, TAG,
                "modifyDeviceInfoError");
    }


    @Override
    public void hmsInfo(ParcelHmsInfoEntity info) {
        LogUtils.info(TAG, "get hms info");
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "get hms info time out");
            return;
        }
        // Resets the dialog before the device query, the second step of the chain started by
        // queryBindPhoneNumberInMainThread or upDataModifyDeviceInfo.
        mProgressDialog.resetNewMessage(true, 30000L);
        mHmsInfo = info;
        mPresenter.getQueryBindPhoneNumberInfo();
    }

    @Override
    public void hmsInfoError(int errorCode, Intent intent) {
        LogUtils.info(TAG, "get hms info failed, error code = " + errorCode);
        // Clearing the flag abandons a pending selection change, since the device query will not
        // follow.
        mIsUpDataModifyDeviceInfo = false;
        if (mProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "get hms error info time out");
            return;
        }
        mProgressDialog.dismiss();
        // Without an attached fragment or a login intent the chain simply ends. Otherwise the
        // account login screen opens, and its result reaches the default branch of
        // onActivityResult.
        if (isAdded()) {
            if (intent == null) {
                LogUtils.info(TAG, "queryBindPhoneNumber hms account login intent is null");
                return;
            }
            ActivityHelper.startActivityForResult(this, intent,
                    REQUEST_CODE_ENTER_HW_ACCOUNT_LOGIN);
        }
    }

    @Override
    public void bindPresenter() {
        // If the fragment has no activity yet, no presenter is created and bindView is skipped.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            mPresenter = new CommonSettingPresenter(mHandler, activity);
        });
        Optional.ofNullable(mPresenter).ifPresent(presenter -> {
            mPresenter.bindView(this);
        });
    }

    @Override
    public void unbindPresenter() {
        Optional.ofNullable(mPresenter).ifPresent(presenter -> {
            mPresenter.unBindView();
            mPresenter = null;
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu == null) {
            return;
        }
        inflater.inflate(R.menu.hi_number_setting, menu);
        mAddPhoneNumberMenu = menu.findItem(R.id.menu_add_new_number);
        mManageNumberMenu = menu.findItem(R.id.menu_manage_number);
        // This runs again after every refreshFragment through invalidateOptionsMenu, so the
        // visible item follows the current list size.
        if (mAllHiCallList.size() >= COUNT_FOR_MANAGE_NUMBER) {
            mAddPhoneNumberMenu.setVisible(false);
            mManageNumberMenu.setVisible(true);
        } else {
            mAddPhoneNumberMenu.setVisible(true);
            mManageNumberMenu.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add_new_number:
                // Repeated fast taps on the same item are ignored; the check is keyed by the item
                // id as a string.
                if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(
                        String.valueOf(item.getItemId()))) {
                    return false;
                }
                startBindPhoneNumberActivity();
                return true;
            case R.id.menu_manage_number:
                if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(
                        String.valueOf(item.getItemId()))) {
                    return false;
                }
                enableToManageActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void upDataModifyDeviceInfo(ModifyPolicy policy, String affectNumber) {
        // Entry point from the bind list adapter when a number is checked or unchecked. When
        // offline, it shows the no-network dialog and changes nothing.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getChildFragmentManager(), getTargetFragment());
            return;
        }
        mProgressDialog =
                showProgressDialog(getString(
                        R.string.txt_wait_sync_hicall_number)).orElse(null);
        if (mProgressDialog == null) {
            return;
        }
        // The modification is not sent yet. The entity is built now from the current lists, then
        // the account info and device queries run, and refreshFragment(boolean) decides whether to
        // send it.
        mIsUpDataModifyDeviceInfo = true;
        mAffectNumber = affectNumber;
        mPolicy = policy;
        mModifyDevInfoEntity = modifyHiCallPolicy(policy, affectNumber);
        mPresenter.getHmsInfo();
    }

    /**
     * Show alter dialog.
     */
    private void showAlertDialog() {
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            // The theme id is looked up by name at run time. The button colour is set in the show
            // listener because the positive button is only available once the dialog is shown.
            int themeResId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT,
                    null, null);
            AlertDialog.Builder hiCallBuilder = new AlertDialog.Builder(activity, themeResId);
            hiCallBuilder.setMessage(activity.getString(
                    R.string.meetime_multi_device_check_warning));
            hiCallBuilder.setPositiveButton(activity.getString(R.string.dialog_button_known),
                    (dialog, which) -> dialog.dismiss());
            final AlertDialog dialog = hiCallBuilder.create();
            dialog.setOnShowListener(dialogInterface -> {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        ContextCompat.getColor(activity, R.color.basic_theme_color));
            });
            dialog.show();
        });
    }

    /**
     * When the activity was started from the detect service's notification, cancels that
     * notification. It uses the service's simple class name as the tag and the id from the extras,
     * which defaults to 0.
     */
    private void checkClearNotification() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = activity.getIntent();
        if (data != null) {
            boolean isFromNotify = IntentHelper.getBooleanExtra(data, EXTRA_INTENT_FROM_NOTIFICATION,
                    false);
            int notificationId = IntentHelper.getIntExtra(data, EXTRA_INTENT_NOTFICATION_ID, 0);
            LogUtils.info(TAG, "isFromNotification = " + isFromNotify + ", notificationId = "
                    + notificationId);
            // Stops without cancelling anything if the system service is not a
            // NotificationManager.
            if (!(activity.getSystemService(Context.NOTIFICATION_SERVICE)
                    instanceof NotificationManager)) {
                return;
            }
            NotificationManager manager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (isFromNotify && manager != null) {
                manager.cancel(HiCallNoNumberDetectService.class.getSimpleName(),
                        notificationId);
            }
        }
    }

    /**
     * HiMessage phone number list adapter
     */
    public class HiMessagePhoneNumberListAdapter extends
            RecyclerView.Adapter<HiMessagePhoneNumberListAdapter.HiMessagePhoneNumberViewHolder> {
        /**
         * Reads mAllHiCallList of the enclosing fragment directly, so it shows the same numbers as
         * the bind list but without a selection.
         */
        private HiMessagePhoneNumberListAdapter() {
        }

        @NonNull
        @Override
        public HiMessagePhoneNumberViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                int position) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(
                    R.layout.himessage_phone_number_list_item, viewGroup, false);
            return new HiMessagePhoneNumberViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HiMessagePhoneNumberViewHolder holder, int i) {
            // Positions outside the list are logged and skipped.
            if (i <= -1 || i >= mAllHiCallList.size()) {
                LogUtils.warn(TAG, "onBindViewHolder invalid position:" + i);
                return;
            }
            holder.setNumber(mAllHiCallList.get(i));
            // The last row hides its divider. For example, with three numbers rows 0 and 1 show it
            // and row 2 does not.
            if (i == (getItemCount() - 1)) {
                holder.mDivideLine.setVisibility(View.GONE);
            } else {
                holder.mDivideLine.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return mAllHiCallList.size();
        }

        /**
         * Hi call number list element
         */
        public class HiMessagePhoneNumberViewHolder extends RecyclerView.ViewHolder {
            /**
             * View mDivideLine line  between two number
             */
            View mDivideLine;

            /**
             * Formatted phone number text
             */
            TextView mMumberText;

            public HiMessagePhoneNumberViewHolder(@NonNull View view) {
                super(view);
                mMumberText = view.findViewById(R.id.hicall_phone_number);
                mDivideLine = view.findViewById(R.id.divde_line);
            }

            /**
             * Formats the number for the default locale's country, then passes it through
             * LoginUtils.getFormatStringForMirror before display.
             */
            public void setNumber(final String number) {
                String formatNumber = PhoneNumberUtil.getFormatNumber(number,
                        Locale.getDefault().getCountry());
                mMumberText.setText(LoginUtils.getFormatStringForMirror(formatNumber));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The lists are copied into new ArrayLists because putStringArrayList accepts only an
        // ArrayList.
        Optional.ofNullable(mAllHiCallList).ifPresent(allHiCallList ->
                outState.putStringArrayList(SAVE_INSTANCE_ALL_HICALL,
                new ArrayList<>(allHiCallList)));
        Optional.ofNullable(mSelectedNumberList).ifPresent(selectedNumberList -> {
            outState.putStringArrayList(SAVE_INSTANCE_CONTACT_LIST,
                    new ArrayList<>(selectedNumberList));
        });
        outState.putString(SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM, mDefaultDialOutNumber);
        outState.putBoolean(SAVE_INSTANCE_HICALL_ENABLE, mIsHiCallEnable);
        // The account info is saved so that a restored screen can still pass it to the bind and
        // manage screens.
        outState.putParcelable(SAVE_INSTANCE_HMS_INFO, mHmsInfo);
        outState.putBoolean(SAVE_INSTANCE_QUERY_COMPLETE, mIsQueryComplete);
        outState.putBoolean(SAVE_INSTANCE_IS_NUM_SETTING_SHOW,
                mCallNumLayout.getVisibility() == View.VISIBLE);
        outState.putBoolean(SAVE_INSTANCE_IS_DIAL_OUT_SHOW,
                mMessageLayout.getVisibility() == View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = "
                + resultCode);
        // Management results re-query unless the returned intent reports no change; bind results
        // re-query only on RESULT_OK.
        switch (requestCode) {
            case REQUEST_CODE_ENTER_MANAGEMENT:
                handleActivityResultForManagePhone(intent);
                break;
            case REQUEST_CODE_BIND_PHONE_AND_ENABLE:
                if (resultCode == Activity.RESULT_OK) {
                    queryBindPhoneNumber();
                }
                break;
            default: break;
        }
    }

    /**
     * A null intent still re-queries but leaves mIsHiCallNumberChange untouched. Otherwise the
     * extra decides, defaulting to true, and only a true value sets the flag and re-queries.
     */
    private void handleActivityResultForManagePhone(Intent data) {
        if (data != null) {
            boolean isHiCallNumberChange =
                    IntentHelper.getBooleanExtra(data, "is_hi_call_number_change", true);
            if (!isHiCallNumberChange) {
                return;
            } else {
                mIsHiCallNumberChange = true;
            }
        }
        queryBindPhoneNumber();
    }

    /**
     * Reports to the caller whether the management screen changed numbers during this visit, then
     * finishes the host activity.
     */
    public void checkHiCallNumberChange() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("is_hi_call_number_change",
                mIsHiCallNumberChange);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Passes the known numbers and the account info to the bind screen; a RESULT_OK return
     * triggers a fresh query.
     */
    private void startBindPhoneNumberActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(activity)) {
            HiCallNoNetworkDialog.showDialog(getChildFragmentManager(), getTargetFragment());
            return;
        }
        Intent intent = new Intent(activity, HiCallBindPhoneNumberActivity.class);
        intent.putExtra("extra_hms", mHmsInfo);
        intent.putExtra("is_show_success_toast", false);
        intent.putExtra("is_show_number_description_tips", false);
        intent.putStringArrayListExtra("contact_number_list",
                new ArrayList<>(mAllHiCallList));
        ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_BIND_PHONE_AND_ENABLE);
    }

    /**
     * Hands over the number list, the default dial-out number and the account info. The returned
     * extra then decides in handleActivityResultForManagePhone whether to re-query.
     */
    private void enableToManageActivity() {
        LogUtils.info(TAG, "enableToManageActivity");
        FragmentActivity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "enableToManageActivity activity null");
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(activity)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("hi_call_number_list",
                new ArrayList<>(mAllHiCallList));
        intent.putExtra("dial_out_number",
                mDefaultDialOutNumber);
        intent.putExtra("extra_hms", mHmsInfo);
        intent.setClass(activity, HiCallPhoneNumberManageActivity.class);
        ActivityHelper.startActivityForResult(this, intent,
                REQUEST_CODE_ENTER_MANAGEMENT);
    }

    private void initViews(View view, Bundle bundle) {
        mCallNumContainer = view.findViewById(R.id.incoming_call_number_bind_container);
        TextView hiCallNumberTitle = view.findViewById(R.id.incoming_call_number_title);
        TextView hiCallNumberContent = view.findViewById(R.id.incoming_call_number_content);
        TextView messageNumberTitle = view.findViewById(R.id.message_number_title);
        TextView messageNumberIntroduce = view.findViewById(R.id.message_number_introduce);
        // Fixed dip sizes ignore the user's font scale, so above 1.45 the text is pinned at that
        // scale: titles get 16 × 1.45 = 23.2 dip and content gets 14 × 1.45 = 20.3 dip.
        if (DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            hiCallNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * 1.45f);
            hiCallNumberContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CONTENT_FONT_SIZE * 1.45f);
            messageNumberTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_FONT_SIZE * 1.45f);
            messageNumberIntroduce.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    CONTENT_FONT_SIZE * 1.45f);
        }
        mMessageContainer = view.findViewById(R.id.himessage_phone_number_container);
        mMessageLayout = view.findViewById(R.id.message_number_setting_layout);
        // The message section is shown only when the app config supports the message feature.
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            mMessageLayout.setVisibility(View.VISIBLE);
        } else {
            mMessageLayout.setVisibility(View.GONE);
        }
        mCallNumLayout = view.findViewById(R.id.hicall_setting_layout);
        mMessageRecyclerView = view.findViewById(R.id.himessage_phone_number_list);
        mDialRecyclerView = view.findViewById(R.id.incoming_call_number_bind_list);
        // With saved state, the restored lists are shown through a handler message, which runs
        // after onCreateView finishes and initRecyclerView has created the adapters. Without saved
        // state, a query runs only if HiCall is enabled.
        if (bundle != null) {
            mHandler.sendEmptyMessage(MESSAGE_NOTIFY_RECYCLER_VIEW);
        } else {
            if (mIsHiCallEnable) {
                queryBindPhoneNumber();
            } else {
                LogUtils.info(TAG, "judge whether saveInstanceState is null");
            }
        }
    }

    private void initValues(Bundle bundle) {
        if (bundle == null) {
            // A fresh start reads the enable state from LoginUtils, and the lists start empty.
            mIsHiCallEnable = LoginUtils.isHiCallEnable(mContext);
        } else {
            mIsHiCallEnable = BundleHelper.getBoolean(bundle, SAVE_INSTANCE_HICALL_ENABLE, false);
            mIsQueryComplete = BundleHelper.getBoolean(bundle, SAVE_INSTANCE_QUERY_COMPLETE, false);
            // Restored lists are copied into the existing list objects. An
            // ArrayIndexOutOfBoundsException while reading them is logged, and whatever was copied
            // before it stays.
            try {
                mAllHiCallList.clear();
                mAllHiCallList.addAll(BundleHelper.getStringArrayList(bundle, SAVE_INSTANCE_ALL_HICALL));
                mSelectedNumberList.clear();
                mSelectedNumberList.addAll(BundleHelper.getStringArrayList(bundle, SAVE_INSTANCE_CONTACT_LIST));
            } catch (ArrayIndexOutOfBoundsException e) {
                LogUtils.warn(TAG, "initValues ArrayIndexOutOfBoundsException");
            }
            // Unlike queryOwnDevicesInfo, this leaves mDefaultDialOutNumber null when the key is
            // absent.
            mDefaultDialOutNumber =
                    BundleHelper.getString(bundle, SAVE_INSTANCE_DEFAULT_DIAL_OUT_NUM, null);
            mHmsInfo = BundleHelper.getParcelable(bundle, SAVE_INSTANCE_HMS_INFO, null);
        }
    }

    private void initRecyclerView() {

        // Each RecyclerView gets its own layout manager, and nested scrolling is off on both.
        LinearLayoutManagerFix layoutManager = new LinearLayoutManagerFix(mContext);
        mMessageRecyclerView.setLayoutManager(layoutManager);
        mMessageListAdapter = new HiMessagePhoneNumberListAdapter();
        mMessageRecyclerView.setAdapter(mMessageListAdapter);
        mMessageRecyclerView.setNestedScrollingEnabled(false);

        // Layout manager for the bound number list
        LinearLayoutManagerFix bindLayoutManager = new LinearLayoutManagerFix(mContext);
        mDialRecyclerView.setLayoutManager(bindLayoutManager);
        mBindListAdapter = new HiCallPhoneNumberBindListAdapter(mContext);
        // The bind adapter reports checks and unchecks back through upDataModifyDeviceInfo.
        mBindListAdapter.setUpDataModifyDeviceInfoListener(this);
        mDialRecyclerView.setAdapter(mBindListAdapter);
        mDialRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Second half of a selection change. If the fresh selection already contains the affected
     * number and isNumberCheckedInOtherDevice finds no other counted device with it, the change is
     * dropped, the dialog closed and a warning shown. Otherwise the stored policy and entity go to
     * the presenter, and the answer arrives in modifyDeviceInfo.
     */
    private void refreshFragment(boolean isUpDataModifyDeviceInfo) {
        // Without a pending change this is a plain refresh.
        if (!isUpDataModifyDeviceInfo) {
            refreshFragment();
        }
        if (isUpDataModifyDeviceInfo) {
            if (mSelectedNumberList.contains(mAffectNumber) &&
                    !isNumberCheckedInOtherDevice(mAffectNumber)) {
                mIsUpDataModifyDeviceInfo = false;
                mProgressDialog.dismiss();
                refreshFragment();
                showAlertDialog();
            } else {
                mPresenter.upDataModifyDeviceInfo(mPolicy, mModifyDevInfoEntity);
            }
        }
    }

    /**
     * Pushes the shared lists into both adapters and asks the activity to rebuild the menu. It
     * does nothing when the fragment is detached.
     */
    private void refreshFragment() {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.info(TAG, "activity is null, refreshFragment return");
            return;
        }
        /**
         * Call number container view
         */
        if (mAllHiCallList != null && mAllHiCallList.size() > 0) {
            // An empty list hides both containers, and any number shows both.
            Optional.ofNullable(mCallNumContainer).ifPresent(
                    callContainer -> callContainer.setVisibility(View.VISIBLE));
            Optional.ofNullable(mMessageContainer).ifPresent(
                    messageContainer -> messageContainer.setVisibility(View.VISIBLE));
        } else {
            Optional.ofNullable(mCallNumContainer).ifPresent(
                    callContainer -> callContainer.setVisibility(View.GONE));
            Optional.ofNullable(mMessageContainer).ifPresent(
                    messageContainer -> messageContainer.setVisibility(View.GONE));
        }


        /**
         * UpData Cal phone list view
         */
        if (mBindListAdapter != null) {
            // The bind adapter receives the full list and the selection. The message adapter reads
            // mAllHiCallList itself and only needs notifying.
            mBindListAdapter.addItem(mAllHiCallList);
            mBindListAdapter.addSelect(mSelectedNumberList);
            mBindListAdapter.notifyDataSetChanged();
        }
        /**
         * UpData Message phone list view
         */
        if (mMessageListAdapter != null) {
            mMessageListAdapter.notifyDataSetChanged();
        }
        // Triggers onCreateOptionsMenu again so that the add or manage item matches the new count.
        activity.invalidateOptionsMenu();
    }

    /**
     * Called from UiHandler; a missing or hidden dialog is left alone.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void reQueryWhenNetAvailable() {
        // Registers at most one listener at a time, and none when the context is no longer active.
        if (mDefaultNetworkCallback != null || !ActivityHelper.isContextActive(mContext)) {
            return;
        }
        mDefaultNetworkCallback = (boolean isNetWorkAvailable) -> {
            // Fires once: on the first available network while no query has completed, it queries,
            // unregisters itself and clears the field. A later offline attempt can then register
            // again.
            if (isNetWorkAvailable && !mIsQueryComplete) {
                queryBindPhoneNumber();
                NetworkStatusManager.getInstance().removeNetworkStatusListener(
                        mDefaultNetworkCallback);
                mDefaultNetworkCallback = null;
            }
        };
        NetworkStatusManager.getInstance().addNetworkStatusListener(mDefaultNetworkCallback);
    }

    /**
     * The dialog is not cancelable, so it stays up until a callback dismisses it or it times out.
     * The result is empty when the fragment has no activity.
     */
    private Optional<TimeoutableProgressDialog> showProgressDialog(String message) {
        Context context = getActivity();
        if (context == null) {
            return Optional.empty();
        }
        TimeoutableProgressDialog progressDialog = new TimeoutableProgressDialog(context,
                context.getString(R.string.hicall_sync_timeout));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return Optional.ofNullable(progressDialog);
    }

    private void queryBindPhoneNumber() {
        LogUtils.info(TAG, "queryBindPhoneNumber.");
        // Compares thread ids to detect the main thread. From other threads the call goes through
        // runOnUiThread, because the chain shows dialogs.
        if (Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId()) {
            queryBindPhoneNumberInMainThread();
        } else {
            runOnUiThread(() -> queryBindPhoneNumberInMainThread());
        }
    }

    /**
     * First step of a plain query. Offline, it shows the no-network dialog, marks the query
     * incomplete and waits for the network. Online, it shows the dialog and asks the presenter for
     * the account info, which leads to hmsInfo.
     */
    private void queryBindPhoneNumberInMainThread() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(activity)) {
            HiCallNoNetworkDialog.showDialog(getChildFragmentManager(), getTargetFragment());
            mIsQueryComplete = false;
            reQueryWhenNetAvailable();
            return;
        }
        mProgressDialog = showProgressDialog(
                getString(R.string.txt_wait_sync_hicall_number)).orElse(null);
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.resetNewMessage(false);
        mPresenter.getHmsInfo();
    }

    /**
     * Builds the entity sent for a selection change: the local device type, the new selection and
     * scenario 7.
     */
    private ParcelModifyDevInfoEntity modifyHiCallPolicy(ModifyPolicy policy,
                                                         String affectNumber) {
        ParcelModifyDevInfoEntity deviceInfo = new ParcelModifyDevInfoEntity();
        deviceInfo.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        setSelectedNumberByPolicy(deviceInfo, policy, affectNumber);
        deviceInfo.setScenario(7);
        LogUtils.info(TAG, "Policy modify scenario = 7");
        return deviceInfo;
    }

    private void setSelectedNumberByPolicy(ParcelModifyDevInfoEntity deviceInfo,
            ModifyPolicy policy, String affectNumber) {
        // Starts from the current selection restricted to numbers that are still bound, then
        // applies the policy. For example, selection [A, C] with bound [A, B] gives [A]; adding B
        // yields [A, B], and deleting A yields [].
        List<String> selectedNumberList = new ArrayList<>(10);
        for (String selectedNumber : mSelectedNumberList) {
            if (mAllHiCallList.contains(selectedNumber)) {
                selectedNumberList.add(selectedNumber);
            }
        }
        switch (policy) {
            case HICALL_POLICY_ADD_AS_CONTACT:
                // Adding never duplicates a number.
                if (!selectedNumberList.contains(affectNumber)) {
                    selectedNumberList.add(affectNumber);
                }
                break;
            case HICALL_POLICY_DEL_FROM_CONTACT:
                selectedNumberList.remove(affectNumber);
                break;
            // Any other policy returns without setting a selection on the entity.
            default: return;
        }
        deviceInfo.setSelectedNumberList(selectedNumberList);
    }

    /**
     * Returns false when there is no device list, only one device, no local entity, no match for
     * the local entity by equals, or nothing left after removing it. Otherwise it returns true as
     * soon as a counted device lists the number as selected.
     */
    private boolean isNumberCheckedInOtherDevice(String number) {
        if (mDevicesList == null) {
            LogUtils.info(TAG, "isNumberCheckedInOtherDevice, mDevicesList is null");
            return false;
        }
        if (mDevicesList.size() == 1) {
            return false;
        }
        if (mLocalDeviceEntity == null) {
            return false;
        }
        // A copy is made so that removing the local device leaves mDevicesList intact.
        List<ParcelLocalDeviceEntity> localDeviceEntityList = new ArrayList<>(mDevicesList);
        if (!localDeviceEntityList.remove(mLocalDeviceEntity)) {
            LogUtils.info(TAG, "isNumberCheckedInOtherDevice, local device not existed");
            return false;
        }
        if (localDeviceEntityList.isEmpty()) {
            LogUtils.info(TAG, "isNumberCheckedInOtherDevice, mDevicesList is empty");
            return false;
        }
        for (ParcelLocalDeviceEntity deviceEntity : localDeviceEntityList) {
            if (isIgnoreNumberCheckedDevice(deviceEntity)) {
                continue;
            }
            List<String> selectedNumberList = deviceEntity.getSelectedNumberList();
            if (selectedNumberList != null && selectedNumberList.contains(number)) {
                LogUtils.info(TAG, "isNumberCheckedInOtherDevice, number is checked in other device");
                return true;
            }
        }
        return false;
    }

    // Only devices of type 2 or 9 are taken into account
    private boolean isIgnoreNumberCheckedDevice(ParcelLocalDeviceEntity deviceEntity) {
        // Null entries are skipped as well.
        if (deviceEntity == null) {
            return true;
        }
        int deviceType = deviceEntity.getDeviceType();
        return deviceType != 2
                && deviceType != 9;
    }
}
