/*
 * Shows the devices signed in to the same account, grouped by device type, and lets the user sign
 * one out or place a call to it. Once the view exists, the fragment asks MultiLoginPresenter for
 * the device state under a 30 second timeout. The presenter answers through
 * onCheckDeviceStatusDone, and that result is posted to UiHandler, which rebuilds two lists of
 * header and device rows and gives their concatenation to DeviceManagerListAdapter. A logout goes
 * from onClickLogout through LogoutConfirmDialog, whose OK button calls onActivityResult; that
 * starts a 10 second timeout and asks the presenter to sign the device out. onLogoutCallback and
 * the timeout race through the shared isLogoutTimeout flag, and both finish on the handler.
 */
package com.huawei.meetime.login.multilogin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicaas.aidl.model.ParcelProfileEntity;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hiuikit.BaseDialogFragment;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.RegisterMode;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.multilogin.logic.MultiLoginContract;
import com.huawei.meetime.login.multilogin.logic.MultiLoginPresenter;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.TelephonyUtil;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * Implements both the view side of the multi-login contract and the adapter's row callbacks, so
 * one instance receives presenter results as well as logout and call taps.
 */
public class MultiLoginDeviceManagerFragment extends Fragment
        implements MultiLoginContract.View, DeviceManagerListAdapter.ItemActionCallback {

    private static final String TAG = "MultiLoginDeviceManagerFragment";

    private static final float MANAGER_HINT_FONT_SIZE = 14.0f;

    private static final float MAX_FONT_SIZE_SCALE = 1.45f;

    /**
     * Message codes for UiHandler; each one selects one handle method in handleMessage.
     */
    private static final int MSG_CHECK_DEVICE_TIMEOUT = 1000;

    private static final int MSG_REFRESH_VIEW = 1001;

    private static final int MSG_REMOVE_DEVICE = 1002;

    private static final int MSG_LOGOUT_TIMEOUT = 1003;

    /**
     * Passed by LogoutConfirmDialog to onActivityResult; only this code together with RESULT_OK
     * starts a logout.
     */
    private static final int REQUEST_CODE_LOGOUT_CONFIRM = 1000;

    /**
     * Intent extra key under which the dialog hands back the device chosen for logout.
     */
    private static final String EXTRA_DEVICE_ENTITY = "device_entity";

    /**
     * Logout wait in milliseconds: 10 * 1000 = 10000, so handleLogoutTimeout fires 10 seconds
     * after a confirmation if no result removed the message first.
     */
    private static final int DEFAULT_TIMEOUT = 10 * 1000;

    /**
     * Key for the same-object fast-click check, so a repeated logout tap inside its window is
     * dropped.
     */
    private static final String DUPLICATE_KEY_LOGOUT = "multi_logout";

    /**
     * A header row plus the current device row is the smallest list restructCurDeviceToList
     * builds, so a size of 2 or less means no other device is online.
     */
    private static final int MIN_DEVICE_ITEM_COUNT = 2;

    /**
     * Set when the logout timeout fires and cleared when a new logout starts; while it is set, a
     * late onLogoutCallback is ignored so it cannot remove a row after the failure toast.
     */
    private boolean isLogoutTimeout = false;

    /**
     * Device types whose group header is removed once its count drops below 1 after a logout;
     * headers of other types stay in the list even when they are empty.
     */
    private static final List<Integer> LOCAL_DEVICE_TYPE_LIST = Arrays.asList(
            DeviceTypeEnum.PAD.value(),
            DeviceTypeEnum.HANDSET.value(),
            DeviceTypeEnum.CAR.value());

    private DeviceManagerListAdapter mAdapter;

    private View mContentContainer;

    private View mProgressContainer;

    private ListView mDeviceListView;

    private Context mContext;

    private TextView mDeviceManagerHint;

    /**
     * Rows for the current device and the other online devices: each group is a header row
     * followed by its device rows.
     */
    private List<DeviceManagerItem> mDeviceEntityList = new ArrayList<>();

    /**
     * Rows for online cars, built the same way but without a current device; they are shown after
     * mDeviceEntityList.
     */
    private List<DeviceManagerItem> mCarEntityList = new ArrayList<>();

    private Handler mHandler;

    private MultiLoginPresenter mPresenter;

    /**
     * Read once in onCreate and used as the id of the locally built current-device row.
     */
    private String mCurDeviceId;

    /**
     * Kept so that the handler can dismiss the waiting dialog after a logout succeeds, fails or
     * times out, and so that onDestroy can dismiss it.
     */
    private LogoutConfirmDialog mLogoutHintDialog;

    /**
     * register multi state change listener
     */
    private RegisterModeUtils.IMultiLoginChangeListener mMultiLoginChangeListener = () -> checkDeviceStatus();

    /**
     * Both listeners re-run checkDeviceStatus when the login or logout state changes; they are
     * added in onViewCreated and removed in onDestroyView.
     */
    private RegisterModeUtils.IMultiLogoutChangeListener mMultiLogoutChangeListener = () -> checkDeviceStatus();

    @NonNull
    @Override
    public MultiLoginContract.View getContract() {
        return this;
    }

    @Override
    public void bindPresenter() {
        // The null check keeps the existing presenter on a repeated call instead of binding a
        // second one.
        if (mPresenter == null) {
            mPresenter = new MultiLoginPresenter();
            mPresenter.bindView(this);
        }
    }

    /**
     * Builds a new list on each call, device rows first and car rows after them, so adapter
     * positions refer to this combined order.
     */
    private List<DeviceManagerItem> getDeviceList() {
        List<DeviceManagerItem> deviceManagerItemList = new ArrayList<>();
        deviceManagerItemList.addAll(mDeviceEntityList);
        deviceManagerItemList.addAll(mCarEntityList);
        return deviceManagerItemList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reached directly from the dialog's OK button. The timeout is armed before the presenter
        // call so a logout that never answers still ends in handleLogoutTimeout.
        if (requestCode == REQUEST_CODE_LOGOUT_CONFIRM && resultCode == Activity.RESULT_OK) {
            ParcelLocalDeviceEntity deviceEntity = IntentHelper.getParcelableExtra(data,
                    EXTRA_DEVICE_ENTITY, ParcelLocalDeviceEntity.class, null);
            if (deviceEntity != null) {
                // Removing first leaves only one timeout pending if a second confirmation arrives;
                // resetting the flag lets the new callback through.
                mHandler.removeMessages(MSG_LOGOUT_TIMEOUT);
                mHandler.sendEmptyMessageDelayed(MSG_LOGOUT_TIMEOUT, DEFAULT_TIMEOUT);
                isLogoutTimeout = false;
                mPresenter.logout(deviceEntity);
            } else {
                LogUtils.warn(TAG, "selected device id is empty");
            }
        }
    }

    private void addMultiLoginStateChangedListener() {
        RegisterModeUtils.addMultiLoginListener(mMultiLoginChangeListener);
        RegisterModeUtils.addMultiLogoutListener(mMultiLogoutChangeListener);
    }

    @Override
    public void onCheckDeviceStatusDone(int resultCode, ParcelLocalDeviceEntity currentDevice, RegisterMode register) {
        Log.i(TAG, "checkDeviceStatus resultCode:" + resultCode);
        // The answer has arrived, so the 30 second timeout must not also finish the activity.
        if (mHandler.hasMessages(MSG_CHECK_DEVICE_TIMEOUT)) {
            mHandler.removeMessages(MSG_CHECK_DEVICE_TIMEOUT);
        }

        // Without register data the screen has nothing to show and closes; result code 10000
        // closes it without a toast.
        if (null == register) {
            if (resultCode != 10000) {
                CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(resultCode, TAG, "onCheckDeviceStatusDone");
            }
            Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
        } else {
            // The refresh is posted rather than run inline, so handleRefreshView runs on the main
            // looper and only while the fragment is still added.
            Message msg = mHandler.obtainMessage(MSG_REFRESH_VIEW);
            msg.obj = register;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onClickLogout(int position) {
        // Drops taps that come too fast. The position indexes the combined list from
        // getDeviceList, so an out-of-range index yields null and stops the method.
        if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(DUPLICATE_KEY_LOGOUT)) {
            LogUtils.warn(TAG, "drop duplicate onClickLogout, index:" + position);
            return;
        }

        DeviceManagerItem result = CollectionHelper.getValueFromList(getDeviceList(), position).orElse(null);
        if (result == null) {
            LogUtils.warn(TAG, "selected device index is invalid");
            return;
        }

        // Without network the no-network dialog is shown instead of the confirmation, and no
        // logout starts.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }
        // The confirmation is shown only while the fragment is active, and its reference is stored
        // so it can be dismissed later.
        if (ActivityHelper.isFragmentActive(this)) {
            mLogoutHintDialog = LogoutConfirmDialog.showLogoutDialog(getFragmentManager(), this, result.getDeviceEntity());
        }
    }

    @Override
    public void onClickOutGoing(Context context, boolean isVideo, ParcelLocalDeviceEntity deviceEntity) {
        if (context == null || deviceEntity == null) {
            LogUtils.warn(TAG, "input is invalid");
            return;
        }
        // A click within 1000 ms of the previous one is ignored.
        if (AppUtils.isFastClick(1000)) {
            return;
        }
        // 判断是否需要绑定电话卡
        if (CaasUtil.isStartBindPhoneNumber(context)) {
            CaasUtil.startBindPhoneNumber(context);
            return;
        }

        if (!NetworkUtil.checkConnectivityStatus(context)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), getTargetFragment());
            return;
        }

        // When the entity has no selected numbers, its single phone number is used. The call
        // targets only this device by its communication id and is marked as one of the user's own
        // devices.
        List<String> phoneNumbers = Optional.ofNullable(deviceEntity.getSelectedNumberList()).orElse(new ArrayList<>());
        if (phoneNumbers.isEmpty()) {
            phoneNumbers.add(deviceEntity.getPhoneNumber());
        }
        List<String> deviceComIDList = new ArrayList<>();
        deviceComIDList.add(deviceEntity.getDeviceComId());
        HiCallUtils.DeviceParam param = new HiCallUtils.DeviceParam(
                phoneNumbers, // 支持多选
                deviceComIDList,
                deviceEntity.getDeviceType(),
                isVideo);
        param.setMyOwnDevice(true);
        param.setOutgoingNum("");
        Intent makeCallIntent = HiCallUtils.Companion.getHiCallIntent(-1L, param, context);
        CallUtil.makeCall(context, makeCallIntent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the host activity and is used by later methods. The handler runs on the main
        // looper and holds the fragment weakly, so delayed timeouts do not keep it alive.
        mContext = getActivity();

        bindPresenter();
        mCurDeviceId = TelephonyUtil.getDeviceId();

        mHandler = new UiHandler(Looper.getMainLooper(), this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.hi_hicall_login_device_manager_fragment, container, false);
        initView(viewRoot);
        return viewRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbindPresenter();
        // Removes the retry listener that reCheckDeviceWhenNetAvailable may have left registered.
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);

        if (ActivityHelper.isFragmentActive(this)) {
            Optional.ofNullable(mLogoutHintDialog).ifPresent(DialogFragment::dismiss);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeMultiLoginStateChangedListener();
    }

    @Override
    public void onLogoutCallback(ParcelLocalDeviceEntity deviceEntity) {
        // Once the timeout has fired, a late result is ignored. Otherwise the timeout is cancelled
        // and the result, which is null on failure, is posted to the handler.
        if (isLogoutTimeout) {
            LogUtils.info(TAG, "onLogout callback timeout, return");
            return;
        }
        mHandler.removeMessages(MSG_LOGOUT_TIMEOUT);
        Message msg = mHandler.obtainMessage(MSG_REMOVE_DEVICE);
        msg.obj = deviceEntity;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device check starts only after the view exists, because the refresh writes into
        // views found in initView.
        checkDeviceStatus();
        addMultiLoginStateChangedListener();
    }

    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    private void checkDeviceStatus() {
        // Without network no check is sent; the dialog is shown and a one-shot network listener
        // retries checkDeviceStatus later.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), this);
            reCheckDeviceWhenNetAvailable();
            return;
        }

        // A fresh 30000 ms timeout replaces any pending one. If no answer removes it first,
        // handleCheckDeviceTimeout shows a toast and finishes the activity.
        mHandler.removeMessages(MSG_CHECK_DEVICE_TIMEOUT);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_DEVICE_TIMEOUT, 30000L);
        if (mPresenter != null) {
            mPresenter.checkDeviceStatus();
        }
    }

    /**
     * Builds the local device row from locally stored values rather than from the server response,
     * with an empty profile and the local device type.
     */
    @NotNull
    private DeviceManagerItem getCurrentDevice() {
        ParcelLocalDeviceEntity deviceEntity = new ParcelLocalDeviceEntity();
        deviceEntity.setDeviceId(mCurDeviceId);
        deviceEntity.setDeviceComId(SharedPreferencesUtils.getDeviceCommunicationID(mContext));
        deviceEntity.setNickName(LoginUtils.getDeviceName(mContext));
        deviceEntity.setProfileObj(new ParcelProfileEntity());
        deviceEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
        return new DeviceManagerItem(deviceEntity);
    }

    /**
     * Appends grouped rows to deviceEntityList, with a header per device type followed by its
     * devices; typeToIndex maps each type to its header's index. A repeated type increments the
     * header count and inserts the device, with a divider, at header index plus count. For
     * example, with a header at 0 whose count becomes 2, the device goes to index 2. Null entries
     * are skipped.
     */
    private void getDevices(List<DeviceManagerItem> deviceEntityList, List<ParcelLocalDeviceEntity> localDeviceEntityList,
        DeviceManagerItem currentDevice) {

        Map<Integer, Integer> typeToIndex = new HashMap<>();
        // When given, the current device comes first under its own type header, so later devices
        // of the same type join its group.
        if (currentDevice != null) {
            int deviceType = currentDevice.getDeviceType();
            DeviceManagerItem itemGroup = new DeviceManagerItem(deviceType);
            deviceEntityList.add(itemGroup);
            deviceEntityList.add(currentDevice);
            typeToIndex.put(deviceType, deviceEntityList.indexOf(itemGroup));
        }
        if (CollectionHelper.isEmpty(localDeviceEntityList)) {
            LogUtils.info(TAG, "getDevices: otherDevices empty");
            return;
        }
        for (ParcelLocalDeviceEntity item : localDeviceEntityList) {
            if (item == null) {
                continue;
            }
            int deviceType = item.getDeviceType();
            if (typeToIndex.containsKey(deviceType)) {
                Integer index = typeToIndex.get(deviceType);
                if (index == null) {
                    continue;
                }
                deviceEntityList.get(index).addCount();
                // 计算插入位置  处理插入时的越界问题
                Integer insertIndex = index + deviceEntityList.get(index).getCount();
                DeviceManagerItem entity = new DeviceManagerItem(item);
                entity.setNeedDivider(true);
                // The computed position can lie past the end when this group is the last one; then
                // the row is appended.
                if (insertIndex >= deviceEntityList.size()) {
                    deviceEntityList.add(entity);
                } else {
                    deviceEntityList.add(insertIndex, entity);
                }
                // 对位置进行更新
                updateType2Index(typeToIndex, deviceEntityList);
            } else {
                // A type not seen before opens a new group at the end of the list: its header,
                // then this device.
                DeviceManagerItem itemGroup = new DeviceManagerItem(deviceType);
                deviceEntityList.add(itemGroup);
                typeToIndex.put(deviceType, deviceEntityList.indexOf(itemGroup));
                deviceEntityList.add(new DeviceManagerItem(item));
            }
        }
    }

    /**
     * Replaces both lists from the response and builds a new adapter on the combined list. It also
     * corrects saved state: parallel mode is saved as off when only the current device remains,
     * and car login as off when no car is online.
     */
    private void handleRefreshView(RegisterMode registerMode) {
        mProgressContainer.setVisibility(View.GONE);
        mContentContainer.setVisibility(View.VISIBLE);

        List<DeviceManagerItem> deviceEntityList = restructCurDeviceToList(registerMode);
        mDeviceEntityList.clear();
        mDeviceEntityList.addAll(deviceEntityList);
        if (mDeviceEntityList.size() <= MIN_DEVICE_ITEM_COUNT) {
            RegisterModeUtils.saveParallelMode(mContext, false);
        }

        List<DeviceManagerItem> carEntityList = restructCurCarDeviceToList(registerMode);
        mCarEntityList.clear();
        mCarEntityList.addAll(carEntityList);
        if (CollectionHelper.isEmpty(mCarEntityList)) {
            RegisterModeUtils.saveCarLogin(mContext, false);
        }

        mAdapter = new DeviceManagerListAdapter(mContext, this, getDeviceList());
        mDeviceListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs when no device-status answer came within 30 seconds; shows a failure toast and finishes
     * the activity.
     */
    private void handleCheckDeviceTimeout() {
        showToastInUiThread(getString(R.string.hicall_protocal_cancel_failed), Toast.LENGTH_LONG);
        Optional.ofNullable(getActivity()).ifPresent(Activity::finish);
    }

    private void handleLogoutSuccess(ParcelLocalDeviceEntity deviceEntity) {
        // The waiting dialog is dismissed first in every case; a null entity means the logout call
        // failed.
        Optional.ofNullable(mLogoutHintDialog).ifPresent(DialogFragment::dismiss);
        if (deviceEntity == null) {
            // 接口调用失败的提示
            showToastInUiThread(getString(R.string.txt_service_repuest_failure), Toast.LENGTH_LONG);
            return;
        }

        String logoutDeviceId = deviceEntity.getDeviceId();
        // The row is removed from both lists by device id, because the device may sit in either.
        // Then the saved flags are corrected as in handleRefreshView, and the combined list goes
        // to the existing adapter.
        if (!CollectionHelper.isEmpty(mDeviceEntityList)) {
            removeDeviceFromList(mDeviceEntityList, logoutDeviceId);
            removeDeviceFromList(mCarEntityList, logoutDeviceId);
            // 车机列表为空则将已保存的车机在线状态置false
            if (CollectionHelper.isEmpty(mCarEntityList)) {
                RegisterModeUtils.saveCarLogin(mContext, false);
            }

            if (mDeviceEntityList.size() <= MIN_DEVICE_ITEM_COUNT) {
                RegisterModeUtils.saveParallelMode(mContext, false);
            }
            mAdapter.updateDeviceItemList(getDeviceList());
        }
    }

    private void handleLogoutTimeout() {
        // The flag is set first, so a callback arriving afterwards is dropped by onLogoutCallback.
        isLogoutTimeout = true;
        showToastInUiThread(getString(R.string.hicall_protocal_cancel_failed), Toast.LENGTH_LONG);
        Optional.ofNullable(mLogoutHintDialog).ifPresent(DialogFragment::dismiss);
    }

    private void initView(View viewRoot) {
        mDeviceListView = viewRoot.findViewById(android.R.id.list);
        mProgressContainer = viewRoot.findViewById(R.id.progress_container);
        mContentContainer = viewRoot.findViewById(R.id.content_container);
        mDeviceManagerHint = viewRoot.findViewById(R.id.login_device_manager_hint);

        // Above a 1.45 font scale, the hint text is capped at 14 × 1.45 = 20.3 dp.
        float fontSizeScale = DensityUtils.getFontSizeScale();
        if (fontSizeScale > MAX_FONT_SIZE_SCALE) {
            mDeviceManagerHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MANAGER_HINT_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // The hint text depends on whether the messaging feature is supported.
        int hintTextRes = AppConfig.getInstance().isSupportMessageFeature()
                ? R.string.hi_hicall_device_manager_hint : R.string.hi_hicall_device_manager_hint_nomessage;
        mDeviceManagerHint.setText(hintTextRes);
    }

    /**
     * The first pass removes every row whose entity id equals logoutDeviceId and records the type
     * of the removed row; AtomicInteger is a mutable holder the lambda can write to. The second
     * pass decrements the count of headers of that type (view type 0). It removes such a header
     * when its count falls below 1 and its type is in LOCAL_DEVICE_TYPE_LIST. With no match, the
     * type stays -1.
     */
    private void removeDeviceFromList(List<DeviceManagerItem> deviceManagerItemList, String logoutDeviceId) {
        AtomicInteger atomicIntType = new AtomicInteger(-1);
        Iterator<DeviceManagerItem> iterator = deviceManagerItemList.iterator();
        while (iterator.hasNext()) {
            DeviceManagerItem item = iterator.next();
            Optional.ofNullable(item)
                    .map(DeviceManagerItem::getDeviceEntity)
                    .map(ParcelLocalDeviceEntity::getDeviceId)
                    .ifPresent(deviceId -> {
                        if (deviceId.equals(logoutDeviceId)) {
                            atomicIntType.set(item.getDeviceType());
                            iterator.remove();
                        }
                    });
        }
        Iterator<DeviceManagerItem> groupIterator = deviceManagerItemList.iterator();
        while (groupIterator.hasNext()) {
            Optional.ofNullable(groupIterator.next()).ifPresent(managerItem -> {
                if (managerItem.getItemViewType() == 0
                    && managerItem.getDeviceType() == atomicIntType.get()) {
                    managerItem.removeCount();
                    if (managerItem.getCount() < 1 && LOCAL_DEVICE_TYPE_LIST.contains(atomicIntType.get())) {
                        groupIterator.remove();
                    }
                }
            });
        }
    }

    /**
     * Cars have no current device, so the first online car opens the car header.
     */
    private List<DeviceManagerItem> restructCurCarDeviceToList(RegisterMode response) {
        List<DeviceManagerItem> deviceEntityList = new ArrayList<>();

        // add online car devices
        getDevices(deviceEntityList, response.getOnlineCarList(), null);
        return deviceEntityList;
    }

    /**
     * When the response has no other devices, the list is just a header and the current device;
     * otherwise getDevices puts the current device first and groups the rest.
     */
    private List<DeviceManagerItem> restructCurDeviceToList(RegisterMode response) {
        // 1. add current device as first item if exist
        DeviceManagerItem currentDevice = getCurrentDevice();

        // 2. add other devices
        List<DeviceManagerItem> deviceEntityList = new ArrayList<>();
        if (response.getOtherOnlineDeviceList() == null) {
            deviceEntityList.add(new DeviceManagerItem(currentDevice.getDeviceType()));
            deviceEntityList.add(currentDevice);
        } else {
            getDevices(deviceEntityList, response.getOtherOnlineDeviceList(), currentDevice);
        }
        return deviceEntityList;
    }

    private void removeMultiLoginStateChangedListener() {
        RegisterModeUtils.removeMultiLoginListener(mMultiLoginChangeListener);
        RegisterModeUtils.removeMultiLogoutListener(mMultiLogoutChangeListener);
    }

    /**
     * Toasts are posted to the UI thread and skipped when the fragment has no activity.
     */
    private void showToastInUiThread(String toastContent, int length) {
        Activity activity = getActivity();
        if (activity == null) {
            LogUtils.warn(TAG, "activity is null when show toast");
            return;
        }

        activity.runOnUiThread(() -> {
            HiToast.makeHiText(mContext, toastContent, length).show();
        });
    }

    private NetworkStatusManager.NetworkStatusListener mNetworkListener;

    /**
     * The listener is created once and reused. It unregisters itself on the first availability
     * change, whatever its value, and re-runs checkDeviceStatus, which registers it again if the
     * network is still down.
     */
    private void reCheckDeviceWhenNetAvailable() {
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean available) {
                    NetworkStatusManager.getInstance().removeNetworkStatusListener(this);
                    dispatchRecheckDeviceStatus(MultiLoginDeviceManagerFragment.this);
                }

                @Override
                public void onNetworkTypeChange(int type) {
                }
            };
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    /**
     * For each header row, sets the stored index of that header's type to the header's current
     * position, found with indexOf.
     */
    private void updateType2Index(Map<Integer, Integer> type2Index, List<DeviceManagerItem> deviceEntityList) {
        for (DeviceManagerItem deviceManagerItem : deviceEntityList) {
            if (deviceManagerItem.getItemViewType() == 0) {
                int deviceType = deviceManagerItem.getDeviceType();
                for (Map.Entry<Integer, Integer> entry : type2Index.entrySet()) {
                    if (deviceType == entry.getKey()) {
                        entry.setValue(deviceEntityList.indexOf(deviceManagerItem));
                    }
                }
            }
        }
    }

    /**
     * These static dispatchers let UiHandler, a static nested class, reach the private handle
     * methods.
     */
    public static void dispatchRecheckDeviceStatus(MultiLoginDeviceManagerFragment fragment) {
        fragment.checkDeviceStatus();
    }

    public static void dispatchCheckDeviceTimeout(MultiLoginDeviceManagerFragment fragment) {
        fragment.handleCheckDeviceTimeout();
    }

    public static void dispatchRefreshView(MultiLoginDeviceManagerFragment fragment, RegisterMode register) {
        fragment.handleRefreshView(register);
    }

    public static void dispatchLogoutSuccess(MultiLoginDeviceManagerFragment fragment,
                                             ParcelLocalDeviceEntity deviceEntity) {
        fragment.handleLogoutSuccess(deviceEntity);
    }

    public static void dispatchLogoutTimeout(MultiLoginDeviceManagerFragment fragment) {
        fragment.handleLogoutTimeout();
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * The weak reference keeps pending delayed messages from holding the fragment; messages that
     * arrive after the fragment is gone or detached are dropped.
     */
    public static class UiHandler extends Handler {
        private WeakReference<MultiLoginDeviceManagerFragment> wrfFragment;

        public UiHandler(@NonNull Looper looper, MultiLoginDeviceManagerFragment fragment) {
            super(looper);
            wrfFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            MultiLoginDeviceManagerFragment fragment = wrfFragment.get();
            if (fragment == null || !fragment.isAdded()) {
                LogUtils.info(MultiLoginDeviceManagerFragment.getLogTag(), "handleMessage fail for fragment is invalid");
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_VIEW:
                    if (msg.obj instanceof RegisterMode) {
                        MultiLoginDeviceManagerFragment.dispatchRefreshView(fragment, (RegisterMode) msg.obj);
                    }
                    break;
                case MSG_CHECK_DEVICE_TIMEOUT:
                    MultiLoginDeviceManagerFragment.dispatchCheckDeviceTimeout(fragment);
                    break;
                case MSG_REMOVE_DEVICE:
                    // A null object also passes, so a failed logout reaches handleLogoutSuccess
                    // and shows the failure toast.
                    if (msg.obj == null || msg.obj instanceof ParcelLocalDeviceEntity) {
                        MultiLoginDeviceManagerFragment.dispatchLogoutSuccess(fragment, (ParcelLocalDeviceEntity) msg.obj);
                    }
                    break;
                case MSG_LOGOUT_TIMEOUT:
                    MultiLoginDeviceManagerFragment.dispatchLogoutTimeout(fragment);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Non-cancelable confirmation for signing out one device. Its OK button leaves the dialog open
     * in a waiting state and reports the choice to the target fragment through onActivityResult;
     * the fragment dismisses it later.
     */
    public static class LogoutConfirmDialog extends BaseDialogFragment {
        private static final String TAG = "LogoutConfirmDialog";

        private static final int REQUEST_CODE_SHOW = 1;

        private ParcelLocalDeviceEntity deviceEntity;

        public static LogoutConfirmDialog showLogoutDialog(FragmentManager fragmentManager, Fragment targetFragment,
                                                           ParcelLocalDeviceEntity entity) {
            return showDialog(fragmentManager, targetFragment, entity);
        }

        private static LogoutConfirmDialog showDialog(FragmentManager fragmentManager, Fragment targetFragment,
                final ParcelLocalDeviceEntity entity) {
            LogoutConfirmDialog dialog = new LogoutConfirmDialog();
            dialog.setTargetFragment(targetFragment, REQUEST_CODE_SHOW);
            dialog.show(fragmentManager, TAG);
            // deviceEntity is assigned after show() because the dialog's content is built later,
            // in onCreateDialog. It is kept only in a field, so an instance without it dismisses
            // itself there.
            dialog.deviceEntity = entity;
            return dialog;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Context context = getActivity();
            if (context == null || deviceEntity == null) {
                dismissAllowingStateLoss();
                return super.onCreateDialog(savedInstanceState);
            }

            // The alert theme is looked up by name at run time.
            int alertDialogThemeId = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, alertDialogThemeId);
            View layout = LayoutInflater.from(getContext()).inflate(
                    R.layout.hi_hicall_logout_dialog_layout, null);
            Dialog showDialog = builder.setView(layout).create();
            showDialog.setCancelable(false);
            showDialog.setCanceledOnTouchOutside(false);

            HwButton cancelButton = layout.findViewById(R.id.dialog_button_cancel);
            cancelButton.setOnClickListener(view -> dismiss());

            HwButton okButton = layout.findViewById(R.id.dialog_button_ok);
            okButton.setOnClickListener(view -> {
                // The button stays in its waiting state; the fragment dismisses the dialog once
                // the logout finishes, fails or times out.
                okButton.setWaitingEnable(true, "");
                Optional.ofNullable(getTargetFragment()).ifPresent(fragment -> {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_DEVICE_ENTITY, deviceEntity);
                    fragment.onActivityResult(REQUEST_CODE_LOGOUT_CONFIRM, Activity.RESULT_OK, intent);
                });
            });
            TextView logoutHint = layout.findViewById(R.id.logout_hint);
            // The hint names the device by its nickname.
            String tips = getString(R.string.hi_hicall_logout_dialog_hint, deviceEntity.getNickName());
            logoutHint.setText(tips);
            return showDialog;
        }
    }
}
