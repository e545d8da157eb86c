/*
 * Settings screen that shows the contact sync switch and the bound car devices, and lets the user
 * turn sync on or off. onCreate registers a main-looper UiHandler for "contact_sync_bind" messages
 * and this fragment as an EventBus subscriber. onCreateView builds the views, then queries the
 * switch state online, or, if offline, waits for the network through a listener. A toggle checks
 * the network, then checks for MeeTime contacts on a pool thread before saving the new state
 * through ContactSyncUtils. The success and failure events set the switch, the spinner and the
 * device list, and mIsSwitchEnable keeps the last known state so that setChecked echoes are
 * ignored.
 */
package com.huawei.meetime.login.settings.contactsync;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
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
 * 联系人同步设置入口Fragment
 *
 */
public class HiContactSyncSettingFragment extends CommSettingBaseFragment {
    /**
     * Delay in milliseconds before a rejected toggle is flipped back, or before the failure dialog
     * is shown.
     */
    private static final long SWITCH_RESET_DELAY = 300L;
    private static final String TAG =
            "com.huawei.meetime.login.settings.contactsync.HiContactSyncSettingFragment";
    /**
     * Created with this fragment during field initialisation, holds it only weakly, and is
     * registered with CaasKitMsgDispatcher in onCreate.
     */
    private UiHandler mHandler = new UiHandler(this);
    private ContactSyncUtils mSyncUtils;
    private View mRecyclerContainer;
    private View mDeviceCategory;
    private View mEmptyView;
    private View mDeviceLoading;
    private HwSwitch mSyncSwitch;
    private Context mContext;

    private HiDeviceManagerInfoAdapter mDeviceManagerInfoAdapter;
    /**
     * Car devices currently listed; fetchDeviceList replaces it, and it is cleared when sync is
     * off.
     */
    private List<DeviceManagerInfo> mCarList = new ArrayList<>();
    /**
     * Set only when initData found no connectivity; it lets the listener below react once the
     * network returns.
     */
    private boolean mIsWaitingNetwork = false;
    // 联系人同步开关状态
    private boolean mIsSwitchEnable = false;

    /**
     * Registered only from initData when offline. On the first available network it requeries the
     * switch on the UI thread and removes itself, so later reconnects do not query again.
     */
    private final NetworkStatusManager.NetworkStatusListener mNetworkListener =
            new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean available) {
                    if (available && mIsWaitingNetwork) {
                        LogUtils.info(TAG, "onAvailableChange, has network.");
                        // If the fragment is detached, the query is skipped, but the listener is
                        // still removed below.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                mIsWaitingNetwork = false;
                                queryContactSwitch();
                            });
                        }
                        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
                    }
                }

                @Override
                public void onNetworkTypeChange(int type) {
                }
            };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, used for inflation, connectivity checks and the adapter.
        mContext = getActivity();
        // 初始化联系人同步操作类
        mSyncUtils = ContactSyncUtils.getInstance();
        // 注册回调
        CaasKitMsgDispatcher.getInstance().registerReceiver("contact_sync_bind", mHandler);
        // Needed for requestFail and requestSuccess to receive events; onDestroy unregisters it.
        EventUtils.eventBusRegister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View rootView = layoutInflater.inflate(R.layout.hi_contact_sync_setting_fragment, container, false);

        // initView must run before initData, because the query path calls isLoading, which touches
        // mDeviceLoading and mSyncSwitch.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        CaasKitMsgDispatcher.getInstance().unregisterReceiver("contact_sync_bind");
        EventBus.getDefault().unregister(this);
        // Covers the case where the screen closes while it is still waiting for the network.
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        super.onDestroy();
    }

    /**
     * The flag is stored in the shared ContactSyncUtils and read back, so the spinner and the
     * switch follow that shared state; exactly one of the two is visible.
     */
    private void isLoading(boolean isLoading) {
        mSyncUtils.setLoading(isLoading);
        mDeviceLoading.setVisibility(mSyncUtils.isLoading() ? View.VISIBLE : View.GONE);
        mSyncSwitch.setVisibility(!mSyncUtils.isLoading() ? View.VISIBLE : View.GONE);
    }

    private void initView(@NonNull View rootView) {
        mSyncSwitch = (HwSwitch) rootView.findViewById(R.id.hicall_contact_sync_btn);
        // Fires both for user taps and for setChecked calls made by this fragment;
        // updateContactSwitch tells them apart by comparing against mIsSwitchEnable.
        mSyncSwitch.setOnCheckedChangeListener((buttonView, isCheck) -> {
            updateContactSwitch(isCheck);
        });

        mDeviceLoading = rootView.findViewById(R.id.device_loading);
        mDeviceCategory = rootView.findViewById(R.id.ly_device_category);
        mEmptyView = rootView.findViewById(R.id.empty_device);
        mRecyclerContainer = rootView.findViewById(R.id.ly_device_container);

        HwRecyclerView recyclerView = (HwRecyclerView) rootView.findViewById(R.id.device_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManagerFix(mContext));
        // Starts with an empty list; fetchDeviceList fills it later.
        mDeviceManagerInfoAdapter = new HiDeviceManagerInfoAdapter(mContext, null, new ArrayList<>());
        mDeviceManagerInfoAdapter.setContactSyncSetting(true);
        recyclerView.setAdapter(mDeviceManagerInfoAdapter);
    }

    private void initData() {
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            mIsWaitingNetwork = true;
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
        } else {
            queryContactSwitch();
        }
    }

    private void queryContactSwitch() {
        // The loading flag lives in the ContactSyncUtils instance, so a request may already be in
        // flight. Only the spinner is shown and no second query is sent.
        if (mSyncUtils.isLoading()) {
            LogUtils.info(TAG, "queryContactSwitch isLoading");
            isLoading(mSyncUtils.isLoading());
            return;
        }

        isLoading(true);
        // The spinner stays on until requestSuccess or requestFail calls isLoading(false).
        mSyncUtils.queryContactsSwitchOnline();
    }

    private void makeToast(ContactSyncRequestFailEvent event) {
        // Code 100 shows the sync-failed dialog, 100001 shows the cancel-failed toast, and any
        // other code shows a generic failure toast. 100001 is also the code UserCommonRequestUtils
        // reports on a RemoteException.
        switch (event.getResultCode()) {
            case 100:
                showSyncFailedDialog();
                break;
            case 100001:
                toast(R.string.hicall_protocal_cancel_failed);
                break;
            default:
                toast(R.string.add_voip_user_voip_operation_failed_warning);
                break;
        }
    }

    private void saveAndUpdateSwitchStatus(boolean isOpen) {
        // The local state is set before the update request is made, so a later setChecked with the
        // same value is ignored.
        mIsSwitchEnable = isOpen;
        mSyncUtils.updateContactSwitch(isOpen);
    }

    private void updateContactSwitch(boolean switchEnable) {
        LogUtils.info(TAG, "sync contact switch change to: " + switchEnable
                + ", last status: " + mIsSwitchEnable);

        // 防闪烁
        if (mIsSwitchEnable == switchEnable) {
            // An equal value means the change came from setChecked in this fragment (an event or a
            // revert), so no request is sent.
            return;
        }

        // 检查网络是否可用
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            // Example: the last state is false, the user turns sync on while offline, and after
            // 300 ms setChecked(false) runs. The listener then calls updateContactSwitch(false),
            // which returns early because mIsSwitchEnable is still false.
            new Handler(Looper.getMainLooper()).postDelayed(() ->
                    mSyncSwitch.setChecked(!switchEnable), SWITCH_RESET_DELAY);
            return;
        }

        // The spinner hides the switch while the contacts check runs on the pool thread.
        isLoading(true);
        ContactsThreadPool.getInstance().execute(() -> {
            boolean isHaveMeeTimeContacts = ContactSyncUtils.hasMeeTimeContacts();
            LogUtils.info(TAG, "updateContactSwitch isHaveMeeTimeContacts = " + isHaveMeeTimeContacts);
            // The activity may have closed while the pool thread ran; in that case nothing is
            // saved or shown.
            if (!ActivityHelper.isActivityActive(getActivity())) {
                LogUtils.info(TAG, "updateContactSwitch activity is not active.");
                return;
            }
            if (isHaveMeeTimeContacts) {
                LogUtils.info(TAG, " open switch status sync name");
                // 关闭同步联系人设置开关
                if (!switchEnable) {
                    // Turning sync off with MeeTime contacts present is saved directly, with no
                    // notification cleanup.
                    saveAndUpdateSwitchStatus(false);
                    return;
                }
                // Turning sync on also clears the existing sync notifications before saving.
                prepareSyncContact(true);
            } else {
                // Without MeeTime contacts, both turning on and turning off are reverted, and the
                // failure dialog appears after SWITCH_RESET_DELAY. mIsSwitchEnable is unchanged,
                // so the revert's listener call returns early.
                getActivity().runOnUiThread(() -> mHandler.postDelayed(() -> {
                    isLoading(false);
                    //弹窗
                    mSyncSwitch.setChecked(!switchEnable);
                    showSyncFailedDialog();
                }, SWITCH_RESET_DELAY));
            }
        });
    }

    private void prepareSyncContact(boolean isOpen) {
        // 清除已有的同步联系人通知栏
        ContactSyncNotificationUtils.cancelRequestContactSyncNotification();

        // 更新开关状态
        saveAndUpdateSwitchStatus(isOpen);
    }

    /**
     * 传递查询到的注册设备List<ParcelLocalDeviceEntity>
     *
     * @param deviceList 注册设备List<ParcelLocalDeviceEntity>
     */
    private void fetchDeviceList(List<ParcelLocalDeviceEntity> deviceList) {
        // 仅支持车机设备
        mCarList = deviceList.stream().filter(deviceEntity
                -> deviceEntity.getDeviceType() == DeviceTypeEnum.CAR.value())
                .map(deviceEntity -> {
                    // Each car entity becomes a DeviceManagerInfo carrying its type, nickname,
                    // last login time and the entity itself.
                    DeviceManagerInfo temp = new DeviceManagerInfo();
                    temp.setDeviceType(deviceEntity.getDeviceType());
                    temp.setDeviceName(deviceEntity.getNickName());
                    temp.setDeviceEntity(deviceEntity);
                    temp.setLatestLoginTime(deviceEntity.getLatestLoginTime());
                    return temp;
                })
                .collect(Collectors.toList());

        // Sorting relies on DeviceManagerInfo's natural ordering; an empty list skips it.
        if (mCarList.size() > 0) {
            Collections.sort(mCarList);
        }

        // The caller decides whether the empty view or the list is shown.
        mDeviceManagerInfoAdapter.setDeviceManagerInfoList(mCarList);
    }

    /**
     * MAIN thread mode lets these subscribers update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestFail(ContactSyncRequestFailEvent event) {
        if (event == null) {
            return;
        }

        makeToast(event);
        // The switch is restored from the saved preference only when the event asks for it; the
        // spinner is cleared in every case.
        if (event.isNeedResetSwitch()) {
            change2PreStatus();
        }
        isLoading(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void requestSuccess(ContactSyncRequestSucEvent event) {
        if (event == null) {
            return;
        }

        // The reported state becomes the baseline before setChecked, so the listener's echo
        // returns early instead of sending an update.
        mIsSwitchEnable = event.isSwitchState();
        LogUtils.info(TAG, "queryContactsSwitchSuccess switchEnable:" + mIsSwitchEnable);
        mSyncSwitch.setChecked(mIsSwitchEnable);
        isLoading(false);

        // 开关不开启，不显示设备列表
        if (!mIsSwitchEnable) {
            // Sync is off, so the whole device area is cleared and hidden.
            if (!CollectionHelper.isEmpty(mCarList)) {
                mCarList.clear();
                mDeviceManagerInfoAdapter.setDeviceManagerInfoList(mCarList);
            }
            mDeviceCategory.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mRecyclerContainer.setVisibility(View.GONE);
            return;
        } else {
            // Sync is on, so HiCarContactSynsManager is asked to close its sync contact dialog.
            HiCarContactSynsManager.getInstance().closeSyncContactDialog();
        }

        // 无绑车，不显示设备列表
        if (CollectionHelper.isEmpty(event.getBindDeviceType())) {
            // No bound device types: the category header and the empty view are shown, but no
            // list.
            mDeviceCategory.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerContainer.setVisibility(View.GONE);
            return;
        }

        ParcelLocalDevInfoEntity devInfoEntity = event.getDevInfoEntity();
        // With a null devInfoEntity, the visibilities set earlier stay as they were. A null device
        // list is treated as empty; for example, a list with no car entries leaves mCarList empty,
        // so the empty view is shown and the list is hidden.
        if (devInfoEntity != null) {
            List<ParcelLocalDeviceEntity> deviceList = devInfoEntity.getDeviceList();
            mCarList.clear();
            fetchDeviceList(deviceList == null ? new ArrayList<>() : deviceList);
            mDeviceCategory.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(CollectionHelper.isEmpty(mCarList) ? View.VISIBLE : View.GONE);
            mRecyclerContainer.setVisibility(CollectionHelper.isEmpty(mCarList) ? View.GONE : View.VISIBLE);
        }
    }

    private void change2PreStatus() {
        // A missing key gives -1. Only a stored 1 counts as on; any other value turns the switch
        // off.
        int contactSyncEnable = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                "HI_CALL_CONTACT_SYNC_ENABLE", Integer.valueOf(-1));
        mIsSwitchEnable = contactSyncEnable == 1;
        mSyncSwitch.setChecked(mIsSwitchEnable);
    }

    private void showSyncFailedDialog() {

        // The dialog is built only while the activity is active.
        if (!ActivityHelper.isActivityActive(getActivity())) {
            return;
        }
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (ActivityHelper.isActivityActive(getActivity())) {
                dialog.dismiss();
            }

        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.hicall_sync_contact_failed);
        builder.setMessage(R.string.hicall_sync_contact_failed_explain);
        builder.setNegativeButton(R.string.dialog_button_known, listener);
        AlertDialog dialog = builder.create();
        // The colour is set in the show listener because AlertDialog buttons exist only once the
        // dialog is shown.
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(getActivity(), R.color.basic_theme_color)));
        dialog.show();
    }

    /**
     * 处理联系人同步绑定消息回调
     */
    public static class UiHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep a destroyed fragment alive.
         */
        WeakReference<HiContactSyncSettingFragment> fragmentWeakReference;

        /**
         * 构造函数
         *
         * @param mine HiContactSyncSettingFragment
         */
        public UiHandler(HiContactSyncSettingFragment mine) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(mine);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            HiContactSyncSettingFragment fragment = fragmentWeakReference.get();
            // Messages are dropped once the fragment has been collected or detached.
            if (fragment == null || !fragment.isAdded()) {
                return;
            }
            switch (msg.what) {
                // Shows the spinner and asks ContactSyncUtils for the bound device types online;
                // any other message code is ignored.
                case 1032:
                    LogUtils.info(TAG, "CONTACT_SYNC_BIND");
                    if (fragment.mSyncUtils != null) {
                        fragment.isLoading(true);
                        fragment.mSyncUtils.queryBindedDeviceTypeOnline();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
