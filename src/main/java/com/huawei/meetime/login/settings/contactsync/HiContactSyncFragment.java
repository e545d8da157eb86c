/*
 * Drives the contact sync settings screen: one switch plus a list of bound car devices, with
 * loading, empty and list layouts switched by view visibility. Turning the switch on first checks
 * for existing contacts in the background and then sends TaskScheduler a start request. Turning it
 * off sends a stop request. In both cases the loading view stays up until onContactSyncStatus
 * handles a CarSyncStatusEvent. While sync is on, a background online query for bound devices is
 * run, and requestSuccess or requestFail redraw the list or the empty state. The field
 * isSyncSwitchOpen holds the last confirmed switch state and must be updated before code sets the
 * switch, because the switch listener ignores only states equal to it.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.meetime.synchronize.event.CarSyncStatusEvent;
import com.huawei.hicontacts.meetime.synchronize.scheduler.TaskScheduler;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.himsg.utils.ContactSyncNotificationUtils;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.login.adapter.HiDeviceManagerInfoAdapter;
import com.huawei.meetime.login.settings.CommSettingBaseFragment;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestFailEvent;
import com.huawei.meetime.login.settings.contactsync.event.ContactSyncRequestSucEvent;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.hwswitch.widget.HwSwitch;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 同步联系人设置页
 **/
public class HiContactSyncFragment extends CommSettingBaseFragment {
    private static final String TAG = "ContactsSyncNew_" + HiContactSyncFragment.class.getSimpleName();

    /**
     * Delay in milliseconds, 300, before the switch is reset after the no-network dialog or a
     * failed contacts check. It is posted through mSyncSettingHandler so onDestroy can cancel it.
     */
    private static final long SWITCH_RESET_DELAY = 300L;

    private HwSwitch mSyncSwitch;

    private HiDeviceManagerInfoAdapter mDeviceManagerInfoAdapter;

    private View mRecyclerContainer;

    // 上一次的同步开关状态
    private boolean isSyncSwitchOpen;

    /**
     * Car devices currently shown; rebuilt on each successful device query and handed to the
     * adapter.
     */
    private List<DeviceManagerInfo> mCarList = new ArrayList<>();

    /**
     * 列表加载拆卸View
     */
    private View mDeviceLoading;
    /**
     * 设备信息的分类
     */
    private View mDeviceCategory;
    /**
     * 暂无设备View
     */
    private View mEmptyView;
    /**
     * Created in onCreate before the argument check, because onDestroy removes its callbacks
     * unconditionally. It both receives the "contact_sync_bind" message and runs the delayed
     * switch resets.
     */
    private SyncSettingHandler mSyncSettingHandler;

    /**
     * Holds the fragment weakly so queued messages do not keep a destroyed fragment alive, and
     * drops messages once the fragment is no longer added.
     */
    public static class SyncSettingHandler extends Handler {
        private final WeakReference<HiContactSyncFragment> mWeakRef;

        private SyncSettingHandler(HiContactSyncFragment fragment) {
            mWeakRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            HiContactSyncFragment syncFragment = mWeakRef.get();
            if (syncFragment == null || !syncFragment.isAdded()) {
                return;
            }
            // Message code 1032 starts a fresh online query for bound device types on the thread
            // pool; requestSuccess and requestFail are the handlers here that redraw from its
            // outcome.
            if (message.what == 1032) {
                LogUtils.info(TAG, " contact sync bind");
                ContactsThreadPool.getInstance().execute(() -> ContactSyncUtils.getInstance().queryBindedDeviceTypeOnline());
            }
        }
    }

    /**
     * constructor
     */
    public HiContactSyncFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is registered under "contact_sync_bind" and the fragment on the event bus
        // before the argument check, so the matching unregister calls in onDestroy have something
        // to remove even when the activity is closed below.
        mSyncSettingHandler = new SyncSettingHandler(this);
        CaasKitMsgDispatcher.getInstance().registerReceiver("contact_sync_bind", mSyncSettingHandler);
        EventUtils.eventBusRegister(this);
        Bundle bundle = getArguments();
        // Without arguments the initial switch state is unknown, so the host activity is closed.
        // The settings activity in this package always passes "sync_switch_status" when it creates
        // this fragment.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        isSyncSwitchOpen = bundle.getBoolean("sync_switch_status");
        LogUtils.info(TAG, " syncSwitchStatus = " + isSyncSwitchOpen);
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        LayoutInflater activityInflater = LayoutInflater.from(getActivity());
        View view = activityInflater.inflate(R.layout.hi_contact_sync_setting_fragment, container, false);
        init(view);
        return view;
    }

    /**
     * 处理请求成功
     *
     * @param event 请求成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestSuccess(ContactSyncRequestSucEvent event) {
        List<Integer> bindDeviceType = event.getBindDeviceType();
        ParcelLocalDevInfoEntity devInfoEntity = event.getDevInfoEntity();
        // Any missing piece shows the switch on with the empty-device view: no bound device types,
        // no device info, or an empty device list. Otherwise the list is filtered to cars and
        // shown.
        if (CollectionHelper.isEmpty(bindDeviceType) || devInfoEntity == null // devInfo对象为空
                || CollectionHelper.isEmpty(devInfoEntity.getDeviceList())) { // deviceList对象为空
            openSwitchRefreshUIWithoutBindDevice();
        } else {
            fetchDeviceList(devInfoEntity.getDeviceList());
        }
    }

    /**
     * 处理资源请求失败
     *
     * @param event 请求失败事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestFail(ContactSyncRequestFailEvent event) {
        // Result code 100001 gets its own toast, and any other code gets the generic failure
        // toast.
        if (event.getResultCode() == 100001) {
            Toast.makeText(getActivity(), R.string.hicall_protocal_cancel_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.add_voip_user_voip_operation_failed_warning, Toast.LENGTH_SHORT)
                .show();
        }
        // 请求失败时按无绑定设备刷新界面
        openSwitchRefreshUIWithoutBindDevice();
    }

    /**
     * onContactSyncStatus
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactSyncStatus(CarSyncStatusEvent event) {
        LogUtils.info(TAG, " upload " + event.isUploadSuccess());
        LogUtils.info(TAG, " sync contact switch change to " + !isSyncSwitchOpen);
        boolean uploadSuccess = event.isUploadSuccess();
        // isSyncSwitchOpen still holds the state from before the request. So true here means a
        // switch-off request finished, and false means a switch-on request finished.
        if (isSyncSwitchOpen) {
            if (uploadSuccess) {
                // The field is cleared before closeSwitchRefreshUI unchecks the switch, so the
                // listener sees an unchanged state and sends no new request.
                isSyncSwitchOpen = false;
                closeSwitchRefreshUI();
            } else {
                // Switch-off failed, so sync stays on; re-querying bound devices lets
                // requestSuccess or requestFail put the open layout back in place of the loading
                // view.
                ContactsThreadPool.getInstance().execute(() -> ContactSyncUtils.getInstance().queryBindedDeviceTypeOnline());
                Toast.makeText(getActivity(), R.string.add_voip_user_voip_operation_failed_warning, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (uploadSuccess) {
                // Set before the device query so that openSwitchRefreshUIWithoutBindDevice or
                // fetchDeviceList, which check the switch, match the field and trigger nothing.
                isSyncSwitchOpen = true;
                ContactsThreadPool.getInstance().execute(() -> ContactSyncUtils.getInstance().queryBindedDeviceTypeOnline());
                HiCarContactSynsManager.getInstance().closeSyncContactDialog();
            } else {
                // Switch-on failed; the field is already false, so updateContactSwitch ignores the
                // unchecking done by closeSwitchRefreshUI.
                Toast.makeText(getActivity(), R.string.txt_sync_timeout, Toast.LENGTH_SHORT).show();
                closeSwitchRefreshUI();
            }
        }
    }

    /**
     * Wires the views and picks the first layout. While TaskScheduler reports a sync in progress,
     * only the loading view shows and the switch stays hidden until an event handler redraws.
     * Otherwise the state passed in the arguments decides between the open and closed layouts.
     */
    private void init(View view) {
        mSyncSwitch = view.findViewById(R.id.hicall_contact_sync_btn);
        // Every change of the switch, by the user or by code, goes to updateContactSwitch, which
        // filters out states equal to isSyncSwitchOpen.
        mSyncSwitch.setOnCheckedChangeListener((button, isChecked) -> updateContactSwitch(isChecked));
        mRecyclerContainer = view.findViewById(R.id.ly_device_container);
        HwRecyclerView recyclerView = view.findViewById(R.id.device_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManagerFix(getActivity()));
        mDeviceManagerInfoAdapter = new HiDeviceManagerInfoAdapter(getActivity(), null, new ArrayList<>());
        mDeviceManagerInfoAdapter.setContactSyncSetting(true); // 记录当前adapter是在同步联系人设置界面（同步联系人需要更新界面的）
        recyclerView.setAdapter(mDeviceManagerInfoAdapter);
        mDeviceLoading = view.findViewById(R.id.device_loading);
        mDeviceCategory = view.findViewById(R.id.ly_device_category);
        mEmptyView = view.findViewById(R.id.empty_device);
        if (TaskScheduler.getInstance().isSyncing()) {
            mDeviceLoading.setVisibility(View.VISIBLE);
            mSyncSwitch.setVisibility(View.GONE);
            mDeviceCategory.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerContainer.setVisibility(View.GONE);
            return;
        }
        if (isSyncSwitchOpen) {
            // With sync on and a connection, the switch shows checked and the lists stay hidden
            // until the device query answers. Without a connection, the no-network dialog appears
            // and the empty-device layout is shown without querying.
            if (NetworkUtil.checkConnectivityStatus(getActivity())) {
                mDeviceLoading.setVisibility(View.GONE);
                mSyncSwitch.setVisibility(View.VISIBLE);
                mSyncSwitch.setChecked(true);
                mDeviceCategory.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mRecyclerContainer.setVisibility(View.GONE);
                ContactsThreadPool.getInstance().execute(() -> ContactSyncUtils.getInstance().queryBindedDeviceTypeOnline());
            } else {
                HiCallNoNetworkDialog.showDialog(getParentFragmentManager(), null);
                openSwitchRefreshUIWithoutBindDevice();
            }
        } else {
            closeSwitchRefreshUI();
        }
    }

    /**
     * Handles switch-on: cancels the pending sync request notification, shows loading, and checks
     * for existing contacts off the main thread. If contacts are found, a start request goes to
     * TaskScheduler. If none are found, the switch is reset to off after SWITCH_RESET_DELAY and
     * the failure dialog is shown.
     */
    private void getMeeTimeContactStatus() {
        ContactSyncNotificationUtils.cancelRequestContactSyncNotification();
        mDeviceLoading.setVisibility(View.VISIBLE);
        mSyncSwitch.setVisibility(View.GONE);
        mDeviceCategory.setVisibility(View.GONE);
        mRecyclerContainer.setVisibility(View.GONE);
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isContactExit = ContactSyncUtils.hasMeeTimeContacts();
            // The activity may have closed while the contacts check ran; stopping here avoids
            // using it.
            if (!ActivityHelper.isActivityActive(getActivity())) {
                return;
            }
            if (isContactExit) {
                LogUtils.info(TAG, " open switch status sync name");
                TaskScheduler.getInstance().sendCarRequestMsg(true);
            } else {
                // The reset touches views, so it must run on the main thread. The delay goes
                // through mSyncSettingHandler so onDestroy can drop it. isSyncSwitchOpen is still
                // false, so unchecking the switch starts nothing.
                getActivity().runOnUiThread(() -> {
                    mSyncSettingHandler.postDelayed(() -> {
                        closeSwitchRefreshUI();
                        showSyncFailedDialog();
                    }, SWITCH_RESET_DELAY);
                });
            }
        });
    }

    /**
     * Reacts to the switch and returns when the new state equals isSyncSwitchOpen, which is how
     * resets made from code are ignored.
     */
    private void updateContactSwitch(boolean isSync) {
        LogUtils.info(TAG, " sync contact switch change to: " + isSync + ", last status: " + isSyncSwitchOpen);
        if (isSyncSwitchOpen == isSync) {
            return;
        }
        // Without a connection the switch is flipped back after the delay. For example, turning it
        // on offline posts setChecked(false); the listener then calls here with false, which
        // equals the unchanged field, so the call returns.
        if (!NetworkUtil.checkConnectivityStatus(getActivity())) {
            HiCallNoNetworkDialog.showDialog(getParentFragmentManager(), null);
            mSyncSettingHandler.postDelayed(() -> {
                mSyncSwitch.setVisibility(View.VISIBLE);
                mSyncSwitch.setChecked(!isSync);
            }, SWITCH_RESET_DELAY);
            return;
        }
        // Off goes straight to a stop request; on needs the contacts check first.
        if (!isSync) {
            closeSwitchUpdateSyncDb();
        } else {
            getMeeTimeContactStatus();
        }
    }

    /**
     * Hides everything but the loading view and asks TaskScheduler to stop sync;
     * onContactSyncStatus is the handler here that replaces the loading view afterwards.
     */
    private void closeSwitchUpdateSyncDb() {
        mDeviceLoading.setVisibility(View.VISIBLE);
        mSyncSwitch.setVisibility(View.GONE);
        mDeviceCategory.setVisibility(View.GONE);
        mRecyclerContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        TaskScheduler.getInstance().sendCarRequestMsg(false);
    }

    // 无绑定设备且终端同步开关打开
    private void openSwitchRefreshUIWithoutBindDevice() {
        // Used after a failed or empty device query and when offline with sync on.
        // isSyncSwitchOpen is true on these paths, so checking the switch here does not count as a
        // user change.
        mDeviceLoading.setVisibility(View.GONE);
        mSyncSwitch.setVisibility(View.VISIBLE);
        mSyncSwitch.setChecked(true);
        mDeviceCategory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);
        mRecyclerContainer.setVisibility(View.GONE);
    }

    // 终端同步开关关闭且无绑定设备
    private void closeSwitchRefreshUI() {
        // Callers have isSyncSwitchOpen false by this point, so unchecking the switch does not
        // count as a user change.
        mDeviceLoading.setVisibility(View.GONE);
        mSyncSwitch.setChecked(false);
        mSyncSwitch.setVisibility(View.VISIBLE);
        mDeviceCategory.setVisibility(View.GONE);
        mRecyclerContainer.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    /**
     * Keeps only entries whose type equals DeviceTypeEnum.CAR and maps each to a DeviceManagerInfo
     * with its nickname, login time and entity. It then sorts them by DeviceManagerInfo's natural
     * order and shows the list with the switch on.
     */
    private void fetchDeviceList(List<ParcelLocalDeviceEntity> deviceEntityList) {
        mCarList.clear();
        // The stream result replaces the list object, so the adapter receives a new list on each
        // call.
        mCarList = deviceEntityList.stream().filter(item -> item.getDeviceType() == DeviceTypeEnum.CAR.value())
            .map(info -> {
                DeviceManagerInfo deviceManagerInfo = new DeviceManagerInfo();
                deviceManagerInfo.setDeviceType(info.getDeviceType());
                deviceManagerInfo.setDeviceName(info.getNickName());
                deviceManagerInfo.setDeviceEntity(info);
                deviceManagerInfo.setLatestLoginTime(info.getLatestLoginTime());
                return deviceManagerInfo;
            }).collect(Collectors.toList());
        Collections.sort(mCarList);
        mDeviceLoading.setVisibility(View.GONE);
        mSyncSwitch.setChecked(true);
        mSyncSwitch.setVisibility(View.VISIBLE);
        mDeviceCategory.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mRecyclerContainer.setVisibility(View.VISIBLE);
        mDeviceManagerInfoAdapter.setDeviceManagerInfoList(mCarList);
    }

    /**
     * Builds the failure dialog shown when no contacts exist on switch-on; its single button only
     * dismisses it.
     */
    private void showSyncFailedDialog() {
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // Dismisses only while the activity is still active.
            if (ActivityHelper.isActivityActive(getActivity())) {
                dialog.dismiss();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hicall_sync_contact_failed);
        builder.setNegativeButton(R.string.dialog_button_known, listener);
        builder.setMessage(R.string.hicall_sync_contact_failed_explain);
        AlertDialog dialog = builder.create();
        // The negative button exists only once the dialog is shown, so its text color is set in
        // the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            Button button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            button.setTextColor(ContextCompat.getColor(getActivity(), R.color.basic_theme_color));
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("contact_sync_bind");
        // Pending switch resets and messages are dropped so none runs after the views are gone.
        mSyncSettingHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
