/*
 * Lists the account's signed-in devices grouped by device type, opens a detail screen for a tapped
 * device, and reloads the list when that screen reports success. A load goes loadDeviceInfo, then
 * the presenter's getHmsInfo, then hmsInfo, then getDeviceManagerInfo, then queryDevicesInfo.
 * queryDevicesInfo sorts the devices into per-type lists, and refreshDeviceInfo packs the
 * non-empty lists into an ordered map for the adapter. One progress dialog spans both requests,
 * and its timeout flag decides whether later callbacks still act. Reloads from the network
 * listener, the phone-number listener and a successful detail result are posted as MSG_LOAD_DATA
 * to UiHandler on the main looper.
 */
package com.huawei.meetime.login.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.SystemUtils;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hiuikit.widget.LinearLayoutManagerFix;
import com.huawei.hiuikit.widget.TimeoutableProgressDialog;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.HiCallNoNumberDetectService;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.login.adapter.HiDeviceManagerGroupInfoAdapter;
import com.huawei.meetime.login.settings.contactsync.HiContactSyncSettingActivity;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理设置界面
 *
 */
public class HiDeviceManagerSettingFragment extends CommSettingBaseFragment
    implements DeviceManagerSettingContract.View, HiDeviceManagerGroupInfoAdapter.OnItemClickListener {
    /**
     * the limit activity key
     */
    public static final String FROM_LIMIT_ACTIVITY_KEY = "from_limit_activity_key";

    /**
     * the limit activity value
     */
    public static final String FROM_LIMIT_ACTIVITY_VALUE = "limit_activity_value";

    /**
     * 当前设备类型
     */
    public static final int CURRENT_DEVICE_TYPE = 1;
    /**
     * 其他设备类型
     */
    public static final int CURRENT_DEVICE_TYPE_OTHER = 0;

    /**
     * INVALID DEVICE TYPE
     */
    public static final int NOT_CURRENT_DEVICE_TYPE = -1;
    /**
     * 取消设备
     */
    public static final int REQUEST_CODE_UNBINDER_DEVICE = 1001;

    /**
     * Message code UiHandler maps to loadDeviceInfo; it is posted from listeners and activity
     * results, so the reload always runs on the main thread.
     */
    public static final int MSG_LOAD_DATA = 1000;
    /**
     * Message code UiHandler maps to setMsgLoadDataRemoveNetworkListener. It is sent right after
     * MSG_LOAD_DATA, so the reload is queued before the network listener is dropped.
     */
    public static final int MSG_LOAD_DATA_REMOVE_CALLBACK = 1001;
    /**
     * 是否需要去参数校验
     */
    public static final String IS_NEED_VERIFY = "is_need_verify";
    /**
     * logger
     */
    private static final String TAG = HiDeviceManagerSettingFragment.class.getName();
    /**
     * the detail of bundle intent key
     */
    private static final String DETAIL_DEVICE_INFO = "detail_device_info";
    /**
     * 跳转到取消绑定界面标签
     */
    private static final String GO_TO_UN_BINDER_DEVICE_ACTIVITY
        = "com.huawei.meetime.login.settings.HiDeviceDetailActivity";
    /**
     * device count default size
     */
    private static final int DEVICE_COUNT_DEFAULT_SIZE = 1;
    /**
     * data query complete flag
     */
    private static final String SAVE_INSTANCE_QUERY_COMPLETE = "save_device_query_complete";
    /**
     * presenter
     */
    private DeviceManagerSettingPresenter<UiHandler> mPresenter;
    /**
     * handler
     */
    private UiHandler mHandler = new UiHandler(this);
    /**
     * context
     */
    private Context mContent;
    /**
     * device manager list view
     */
    private HwRecyclerView mDeviceManagerRecycler;
    /**
     * device manager adapter
     */
    private HiDeviceManagerGroupInfoAdapter mDeviceManagerGroupInfoAdapter;
    /**
     * deviceHashMap
     */
    private LinkedHashMap<Integer, List<DeviceManagerInfo>> mDeviceHashMap = new LinkedHashMap<>();
    /**
     * phone list
     */
    private List<DeviceManagerInfo> mPhoneList = new ArrayList<>();
    /**
     * watch list
     */
    private List<DeviceManagerInfo> mWatchList = new ArrayList<>();
    /**
     * smartWatch list
     */
    private List<DeviceManagerInfo> mSmartWatchList = new ArrayList<>();
    /**
     * pad list
     */
    private List<DeviceManagerInfo> mPadList = new ArrayList<>();
    /**
     * pc list
     */
    private List<DeviceManagerInfo> mPCList = new ArrayList<>();
    /**
     * tv list
     */
    private List<DeviceManagerInfo> mTvList = new ArrayList<>();
    /**
     * soundBox list
     */
    private List<DeviceManagerInfo> mSoundBoxList = new ArrayList<>();
    /**
     * car list
     */
    private List<DeviceManagerInfo> mCarList = new ArrayList<>();
    /**
     * other list
     */
    private List<DeviceManagerInfo> mOtherList = new ArrayList<>();
    /**
     * robot list
     */
    private List<DeviceManagerInfo> mRobotList = new ArrayList<>();

    /**
     * study vision list
     */
    private List<DeviceManagerInfo> mStudyVisionList = new ArrayList<>();
    /**
     * is query complete
     */
    private boolean mIsQueryComplete;
    /**
     * the differ activity token
     */
    private String mLimitTag;

    /**
     * Recreated on every loadDeviceInfo call. The presenter callbacks check its isTimeOut flag and
     * skip their dialog and toast handling once it has expired.
     */
    private TimeoutableProgressDialog mProgressDialog;

    /**
     * Non-null only while a no-network wait is pending; setMsgLoadDataRemoveNetworkListener
     * unregisters it and sets it back to null, and onDestroy does the same if it is still set.
     */
    private NetworkStatusManager.NetworkStatusListener mNetworkListener;

    /**
     * Passed to the detail screen as the IS_NEED_VERIFY extra. It starts true and is set to false
     * once any detail screen returns RESULT_OK.
     */
    private boolean isNeedVerify = true;

    /**
     * 已登录服务帐号对应的 deviceid
     */
    private String mDeviceId;
    /**
     * 已登录服务帐号对应的设备摘要信息
     */
    private ParcelLocalDeviceEntity mCurrentDeviceEntity;

    /**
     * intent
     */
    private Intent mIntent;

    /**
     * 无网络连接的弹框
     */
    private HiCallNoNetworkDialog mHiCallNoNetworkDialog;

    /**
     * 与contact_sync_setting中的Menu关联
     */
    private MenuItem mSettingItem;

    /**
     * Time zone captured when the view is built; onResume compares against it to decide whether
     * every row must be rebound.
     */
    private TimeZone mTimeZone;

    /**
     * NumberChangeListener
     */
    private HiCallNoNumberDetectService.PhoneNumberChangeListener mPhoneNumberChangeListener =
        () -> mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    /**
     * 默认构造方法
     */
    public HiDeviceManagerSettingFragment() {
    }

    /**
     * The presenter talks to this fragment through the contract interface, so the fragment returns
     * itself.
     */
    @Override
    @NonNull
    public DeviceManagerSettingContract.View getContract() {
        return this;
    }

    /**
     * bindPresenter
     */
    @Override
    public void bindPresenter() {
        // The presenter is only created when an activity is attached; otherwise mPresenter stays
        // null and loadDeviceInfo returns without loading.
        final FragmentActivity content = getActivity();
        Optional.ofNullable(content).ifPresent(context -> {
            mPresenter = new DeviceManagerSettingPresenter<>(mHandler, content);
            // Binding hands the presenter this view, so its results arrive through hmsInfo,
            // queryDevicesInfo and the error callbacks.
            mPresenter.bindView(this);
        });
    }

    /**
     * Called from onDestroy. Nulling the field also makes any later loadDeviceInfo call return
     * early instead of reaching a released presenter.
     */
    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    /**
     * First-step success. If the dialog has not timed out, it restarts the dialog's timer and asks
     * for the device list, whose answer comes back in queryDevicesInfo. With no dialog, nothing
     * further is requested.
     */
    @Override
    public void hmsInfo(ParcelHmsInfoEntity hmsInfo) {
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> {
            if (progressDialog.isTimeOut()) {
                LogUtils.info(TAG, "hmsInfo request time out");
                return;
            }
            // 30s 超时定时器
            progressDialog.resetNewMessage(true, 30 * 1000L);
            // Second request of the load chain; it only runs when a progress dialog exists and has
            // not yet timed out.
            mPresenter.getDeviceManagerInfo();
        });
    }

    /**
     * First-step failure. After a timeout nothing more happens; otherwise the dialog closes and a
     * toast is shown for every result code except 2005.
     */
    @Override
    public void hmsInfoError(int resultCode, Intent intent) {
        LogUtils.info(TAG, "hmsInfoError:errorCode: " + resultCode);
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> {
            if (progressDialog.isTimeOut()) {
                LogUtils.info(TAG, "time out");
                return;
            }
            progressDialog.dismiss();
            if (resultCode != 2005) {
                CodeConstants.GetHmsInfo.INSTANCE.toastPrompt(resultCode, TAG, "hmsInfoError");
            }
        });
    }

    /**
     * Second-step result. The timeout check here only logs, so a late but non-null result still
     * replaces the list. A null devInfoEntity leaves the old lists and the dialog untouched.
     */
    @Override
    public void queryDevicesInfo(int resultCode, String message, ParcelLocalDevInfoEntity devInfoEntity,
        ParcelLocalDeviceEntity parcelLocalDeviceEntity) {
        LogUtils.info(TAG, "queryDevicesInfo:resultCode: " + resultCode + "message:" + message);
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> {
            if (progressDialog.isTimeOut()) {
                LogUtils.info(TAG, "devInfoEntity time out");
            }
        });
        if (devInfoEntity == null) {
            return;
        }
        // Marks the data as loaded; the network listener reads this flag to skip reloads, and it
        // is saved across instance-state restores.
        mIsQueryComplete = true;
        // 数据返回后直接关闭 progressDialog
        Optional.ofNullable(mProgressDialog).ifPresent(Dialog::dismiss);
        // Every list is emptied before refilling, so repeated loads replace devices instead of
        // appending duplicates. The map is cleared too, so type groups with no devices left drop
        // out.
        clearDeviceList();
        List<ParcelLocalDeviceEntity> devicesList = devInfoEntity.getDeviceList();
        if (devicesList == null) {
            devicesList = new ArrayList<>();
        }
        mCurrentDeviceEntity = parcelLocalDeviceEntity;
        // mDeviceId must be set before fetchDeviceList, because handlerDeviceInfo compares each
        // device id against it. Using "" when there is no current entity keeps that equals call
        // from running on null.
        mDeviceId = mCurrentDeviceEntity == null ? "" : mCurrentDeviceEntity.getDeviceId();
        fetchDeviceList(devicesList);
        refreshDeviceInfo();
    }

    /**
     * The error handling for a failed device query is shared with other paths through
     * handlerErrorInfo.
     */
    @Override
    public void queryDevicesInfoError(int resultCode, String message) {
        LogUtils.info(TAG, "queryDevicesInfoError:resultCode: " + resultCode + "message:" + message);
        handlerErrorInfo(resultCode);
    }

    /**
     * A fresh Calendar reflects the zone currently set on the device; initView and onResume both
     * use it.
     */
    private TimeZone getCurrentTimeZone() {
        final Calendar cal = Calendar.getInstance();
        return cal.getTimeZone();
    }

    /**
     * The map values are these same list objects, so clearing only the lists would still leave
     * empty groups keyed in the map.
     */
    private void clearDeviceList() {
        mPhoneList.clear();
        mPadList.clear();
        mWatchList.clear();
        mSmartWatchList.clear();
        mPCList.clear();
        mTvList.clear();
        mSoundBoxList.clear();
        mCarList.clear();
        mOtherList.clear();
        mRobotList.clear();
        mStudyVisionList.clear();
        mDeviceHashMap.clear();
    }

    /**
     * 遍历设备列表添加对应的设备类型
     */
    private void fetchDeviceList(List<ParcelLocalDeviceEntity> devicesList) {
        // Each index is looked up through an Optional, so a missing element is skipped instead of
        // passed to handlerDeviceInfo.
        for (int i = 0, size = devicesList.size(); i < size; i++) {
            final int index = i;
            CollectionHelper.getValueFromList(devicesList, index).ifPresent(deviceEntity -> {
                handlerDeviceInfo(deviceEntity);
            });
        }
    }

    /**
     * 处理设备
     */
    private void handlerDeviceInfo(@NonNull final ParcelLocalDeviceEntity deviceEntity) {
        // Builds one row and files it under its type list. For example, a handset whose id equals
        // mDeviceId is flagged CURRENT_DEVICE_TYPE and goes into mPhoneList, and a tablet with
        // another id is flagged CURRENT_DEVICE_TYPE_OTHER and goes into mPadList.
        final String deviceId = deviceEntity.getDeviceId();
        DeviceManagerInfo info = new DeviceManagerInfo();
        if (mDeviceId.equals(deviceId)) {
            info.setCurrentDevice(CURRENT_DEVICE_TYPE);
        } else {
            info.setCurrentDevice(CURRENT_DEVICE_TYPE_OTHER);
        }
        final int deviceType = deviceEntity.getDeviceType();
        info.setDeviceType(deviceType);
        info.setDeviceName(deviceEntity.getNickName());
        info.setDeviceEntity(deviceEntity);
        info.setLatestLoginTime(deviceEntity.getLatestLoginTime());
        String deviceComId = deviceEntity.getDeviceComId();
        // 这里过滤VOIP和comId为空的数据
        if (deviceEntity.isVoip() || TextUtils.isEmpty(deviceComId)) {
            // The row is built before this check, but a VoIP device or one with an empty comId
            // returns here, so it never reaches any list.
            return;
        }

        // Only the listed types are shown. Camera devices go into mOtherList, which
        // refreshDeviceInfo keys under UNKNOWN, and any other type is logged and dropped.
        if (deviceType == DeviceTypeEnum.HANDSET.value()) {
            this.mPhoneList.add(info);
        } else if (deviceType == DeviceTypeEnum.WATCH.value()) {
            this.mWatchList.add(info);
        } else if (deviceType == DeviceTypeEnum.SMART_WATCH.value()) {
            this.mSmartWatchList.add(info);
        } else if (deviceType == DeviceTypeEnum.PAD.value()) {
            this.mPadList.add(info);
        } else if (deviceType == DeviceTypeEnum.PC.value()) {
            this.mPCList.add(info);
        } else if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            this.mTvList.add(info);
        } else if (deviceType == DeviceTypeEnum.SPEAKER.value()) {
            this.mSoundBoxList.add(info);
        } else if (deviceType == DeviceTypeEnum.CAR.value()) {
            this.mCarList.add(info);
        } else if (deviceType == DeviceTypeEnum.CAMERA.value()) {
            this.mOtherList.add(info);
        } else if (deviceType == DeviceTypeEnum.HUAWEI_ROBOT.value()) {
            this.mRobotList.add(info);
        } else if (deviceType == DeviceTypeEnum.MOBILE_TV.value()) {
            this.mStudyVisionList.add(info);
        } else {
            LogUtils.info(TAG, "not Invalid device");
        }
    }

    /**
     * Failure path for the device query. It mirrors hmsInfoError but always toasts, using the
     * own-device prompt table instead of the one used by hmsInfoError.
     */
    private void handlerErrorInfo(int resultCode) {
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> {
            if (progressDialog.isTimeOut()) {
                LogUtils.info(TAG, "time out");
                return;
            }
            progressDialog.dismiss();
            CodeConstants.GetOwnDevice.INSTANCE.toastPrompt(resultCode, TAG, "handlerErrorInfo");
        });
    }

    /**
     * Handles the results of the three request codes used by onItemClickListener. 2009 and 3002
     * come from the limited entry path and close the host activity, passing RESULT_OK back to it.
     * 1001 comes from the normal path and reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult:unBinder devicerequestCode:" + requestCode + " resultCode:" + resultCode);
        // Codes 2009 and 3002 are each accepted only under the same product-support flag value
        // that onItemClickListener used to choose them, so a result is only honored for the code
        // that was actually launched.
        switch (requestCode) {
            case 2009:
                if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && resultCode == Activity.RESULT_OK) {
                    Optional.ofNullable(getActivity()).ifPresent(activity -> {
                        isNeedVerify = false;
                        activity.setResult(resultCode);
                        ActivityHelper.finishActivityNotAnimate(activity);
                    });
                } else {
                    LogUtils.info(TAG, "onActivityResult:unBinder device failureresultCode" + resultCode);
                }
                break;
            case 3002:
                if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT && resultCode == Activity.RESULT_OK) {
                    Optional.ofNullable(getActivity()).ifPresent(activity -> {
                        isNeedVerify = false;
                        activity.setResult(resultCode);
                        ActivityHelper.finishActivityNotAnimate(activity);
                    });
                } else {
                    LogUtils.info(TAG, "onActivityResult:unBinder device failureresultCode" + resultCode);
                }
                break;
            case REQUEST_CODE_UNBINDER_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    isNeedVerify = false;
                    // The reload is posted through the handler instead of calling loadDeviceInfo
                    // directly, so the normal loading path runs again.
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                } else {
                    LogUtils.info(TAG, "onActivityResult:unBinder device failureresultCode" + resultCode);
                }
                break;
            default:
        }
    }

    /**
     * Runs before onCreateView. It stores the activity context and intent that initData reads,
     * creates the presenter, and registers for event bus events that are unregistered in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = getActivity();
        mIntent = getActivity().getIntent();
        this.bindPresenter();
        this.setHasOptionsMenu(true);
        EventUtils.eventBusRegister(this);
    }

    /**
     * Keeps a reference to the settings menu item so refreshDeviceInfo can show it only when car
     * devices exist. If refreshDeviceInfo runs first, the item stays as the menu resource defines
     * it.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.hi_menu_contact_sync, menu);
        // 当有车机设备时显示
        mSettingItem = menu.findItem(R.id.menu_contact_sync_setting);
    }

    /**
     * Builds the list and adapter in initView before initData starts loading, because
     * queryDevicesInfo needs the adapter to exist.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        final View contentView = LayoutInflater.from(mContent).inflate(R.layout.hi_device_manager_setting_fragment,
            container, false);
        initView(contentView);
        initData(savedInstanceState);
        return contentView;
    }

    /**
     * Tears down in reverse of onCreate: it releases the presenter, unregisters any pending
     * network listener, and unregisters from the event bus.
     */
    @Override
    public void onDestroy() {
        unbindPresenter();
        if (mNetworkListener != null) {
            setMsgLoadDataRemoveNetworkListener();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The phone-number listener is added in initData, which runs from onCreateView, so removing it
     * here keeps its registration tied to the view's lifetime.
     */
    @Override
    public void onDestroyView() {
        HiCallNoNumberDetectService.removePhoneNumberChangeListener(mPhoneNumberChangeListener);
        super.onDestroyView();
    }

    /**
     * Opens the detail screen for a tapped device, passing the row and the verify flag as extras.
     */
    @Override
    public void onItemClickListener(DeviceManagerInfo info, int position) {
        final FragmentActivity activity = getActivity();
        if (activity == null || info == null) {
            return;
        }
        // Tells the detail screen whether this is the only device listed. For example, an adapter
        // count of exactly 1 marks the row as the last one.
        info.setLastOne(mDeviceManagerGroupInfoAdapter.getAllDeviceCount() == DEVICE_COUNT_DEFAULT_SIZE);
        Intent intent = new Intent();
        intent.setClassName(activity, GO_TO_UN_BINDER_DEVICE_ACTIVITY);
        intent.putExtra(DETAIL_DEVICE_INFO, info);
        intent.putExtra(IS_NEED_VERIFY, isNeedVerify);
        // A non-empty mLimitTag, restored from saved state or read from the launching intent,
        // selects request code 3002 or 2009 and the analytics event 1371. Otherwise the code is
        // REQUEST_CODE_UNBINDER_DEVICE and the event is 1370.
        if (!TextUtils.isEmpty(mLimitTag)) {
            if (!SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
                ActivityHelper.startActivityForResult(this, intent, 3002);
            } else {
                ActivityHelper.startActivityForResult(this, intent, 2009);
            }
            HaHelper.onEvent("1371");
        } else {
            HaHelper.onEvent("1370");
            ActivityHelper.startActivityForResult(this, intent, REQUEST_CODE_UNBINDER_DEVICE);
        }
    }

    /**
     * The only handled item is the contact sync settings entry. A repeat tap that the fast-click
     * check rejects returns false without opening the screen twice.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_contact_sync_setting:
                // 为防止重复点击
                if (NoDuplicateClickListener.isInvalidEventByFastClickSameObject(
                    String.valueOf(R.id.menu_contact_sync_setting))) {
                    return false;
                }
                Intent intent = new Intent(mContent, HiContactSyncSettingActivity.class);
                ActivityHelper.startActivity(mContent, intent);
                return true;
            default:
                return false;
        }
    }

    /**
     * Updates the public name of one listed device in place when an event bus event arrives on the
     * main thread, without reloading the whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublicNameChangedEvent(PublicNameChangeEvent event) {
        if (event == null || event.getInfo() == null) {
            return;
        }

        // Only groups whose type key equals the event's device type are searched for a matching
        // device id; camera devices are grouped under the UNKNOWN key.
        final int eventDeviceType = event.getInfo().getDeviceType() == DeviceTypeEnum.CAMERA.value()
            ? DeviceTypeEnum.UNKNOWN.value() : event.getInfo().getDeviceType();
        // The lambda's return only skips groups of other types; every group with the matching key
        // is still searched.
        mDeviceHashMap.forEach((deviceType, deviceInfoList) -> {
            if (deviceType != eventDeviceType) {
                return;
            }
            findAndSetPublicName(event, deviceInfoList);
        });
    }

    /**
     * Matches rows by device id and copies the new public name into the stored entity, then
     * rebuilds the adapter data.
     */
    private void findAndSetPublicName(PublicNameChangeEvent event, List<DeviceManagerInfo> deviceInfoList) {
        if (deviceInfoList == null) {
            return;
        }
        // Iterates over a copy because refreshDeviceInfo re-sorts this same list with
        // Collections.sort, and doing that while forEach walks the original would raise
        // ConcurrentModificationException.
        new ArrayList<>(deviceInfoList).forEach(deviceInfo -> {
            if (deviceInfo == null || deviceInfo.getDeviceEntity() == null) {
                return;
            }

            if (!TextUtils.equals(deviceInfo.getDeviceEntity().getDeviceId(),
                event.getInfo().getDeviceEntity().getDeviceId())) {
                return;
            }
            deviceInfo.getDeviceEntity().setPublicName(event.getInfo().getDeviceEntity().getPublicName());
            refreshDeviceInfo();
        });
    }

    /**
     * Rebinds every row when the time zone taken now differs from the one stored in initView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mDeviceManagerGroupInfoAdapter != null && mTimeZone != getCurrentTimeZone()) {
            LogUtils.info(TAG, "onResume timezone changed.");
            mDeviceManagerGroupInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the entry tag and the loaded flag, so a recreated fragment keeps its request-code path
     * and knows whether data was already loaded.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(HiDeviceManagerSettingFragment.FROM_LIMIT_ACTIVITY_KEY, mLimitTag);
        outState.putBoolean(HiDeviceManagerSettingFragment.SAVE_INSTANCE_QUERY_COMPLETE, mIsQueryComplete);
        super.onSaveInstanceState(outState);
    }

    /**
     * Uses mContent from onCreate for the layout manager and adapter, and records the starting
     * time zone for onResume.
     */
    private void initView(View RootView) {
        mDeviceManagerRecycler = RootView.findViewById(R.id.device_manager_recycler);
        final LinearLayoutManagerFix manager = new LinearLayoutManagerFix(mContent);
        mDeviceManagerRecycler.setLayoutManager(manager);
        mDeviceManagerGroupInfoAdapter = new HiDeviceManagerGroupInfoAdapter(mContent);
        mDeviceManagerRecycler.setAdapter(mDeviceManagerGroupInfoAdapter);
        mTimeZone = getCurrentTimeZone();
    }

    /**
     * Restored state takes priority over the intent, so after recreation the tag comes from the
     * bundle even if the intent carries a different one.
     */
    private void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mIsQueryComplete = BundleHelper.getBoolean(savedInstanceState, SAVE_INSTANCE_QUERY_COMPLETE, false);
            mLimitTag = BundleHelper.getString(savedInstanceState, FROM_LIMIT_ACTIVITY_KEY, null);
        } else {
            mLimitTag = IntentHelper.getStringExtra(mIntent, FROM_LIMIT_ACTIVITY_KEY).orElse(null);
        }
        // The load starts before the click listener and phone-number listener are attached, and
        // those attach even if loadDeviceInfo returns early.
        loadDeviceInfo();
        mDeviceManagerGroupInfoAdapter.setOnItemClickListener(this);
        // 注册监听
        HiCallNoNumberDetectService.addPhoneNumberChangeListener(mPhoneNumberChangeListener);
    }

    /**
     * Reached from onDestroy and from MSG_LOAD_DATA_REMOVE_CALLBACK. Nulling the field lets
     * restartCheckWhenNetAvailable build a new listener next time.
     */
    private void setMsgLoadDataRemoveNetworkListener() {
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        mNetworkListener = null;
    }

    /**
     * Starts a load. With no connectivity it shows the no-network dialog, waits for the network,
     * and returns. With connectivity it closes that dialog if it exists and starts the getHmsInfo
     * chain under a new progress dialog.
     */
    private void loadDeviceInfo() {
        final Context context = this.getActivity();
        if (context == null || mPresenter == null) {
            return;
        }
        // One dialog instance is reused across offline attempts, so the later dismiss acts on the
        // same object that was shown.
        if (!NetworkUtil.checkConnectivityStatus(context)) {
            // 注册网络监听
            if (mHiCallNoNetworkDialog == null) {
                mHiCallNoNetworkDialog = new HiCallNoNetworkDialog();
            }
            mHiCallNoNetworkDialog.show(getFragmentManager(), HiCallNoNetworkDialog.class.getName());
            restartCheckWhenNetAvailable();
            return;
        } else {
            Optional.ofNullable(mHiCallNoNetworkDialog).ifPresent(noNetworkDialog -> {
                noNetworkDialog.dismiss();
            });
        }
        // 拉取设备列表
        mProgressDialog = showProgress(context.getString(R.string.msg_recycleview_footer_loading));
        // The progress dialog is set up before the request, because the callbacks read its timeout
        // state when the answer arrives.
        Optional.ofNullable(mProgressDialog).ifPresent(progressDialog -> {
            progressDialog.resetNewMessage(false);
        });
        mPresenter.getHmsInfo();
    }

    /**
     * Creates the listener only once, then registers it with the network status manager. It reacts
     * only when the network becomes available and no query has completed yet.
     */
    private void restartCheckWhenNetAvailable() {
        if (mNetworkListener == null) {
            mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
                @Override
                public void onAvailableChange(boolean newNetworkAvailable) {
                    // Two messages are posted in order: the handler first reloads and then
                    // unregisters the listener, so one network change triggers one retry.
                    if (newNetworkAvailable && !mIsQueryComplete) {
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                        mHandler.sendEmptyMessage(MSG_LOAD_DATA_REMOVE_CALLBACK);
                        LogUtils.info(TAG, "deviceManagerSetting onAvailableChange");
                    }
                }

                @Override
                public void onNetworkTypeChange(int netTypeWifi5g) {
                }
            };
        }

        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    /**
     * Empty lists are never keyed, so the adapter only receives types that have devices. Sorting
     * uses DeviceManagerInfo's own ordering, and a repeated key overwrites the previous entry.
     */
    private void putDeviceHashMap(int deviceType, List<DeviceManagerInfo> deviceManagerInfoList) {
        if (deviceManagerInfoList.size() > 0) {
            Collections.sort(deviceManagerInfoList);
            mDeviceHashMap.put(deviceType, deviceManagerInfoList);
        }
    }

    /**
     * Insertion order into the LinkedHashMap fixes the group order shown: handset, watch, smart
     * watch, pad, PC, TV, speaker, car, other, robot, then study vision.
     */
    private void refreshDeviceInfo() {
        int currentDeviceType = mCurrentDeviceEntity == null ? NOT_CURRENT_DEVICE_TYPE
            : mCurrentDeviceEntity.getDeviceType();
        putDeviceHashMap(DeviceTypeEnum.HANDSET.value(), mPhoneList);
        putDeviceHashMap(DeviceTypeEnum.WATCH.value(), mWatchList);
        putDeviceHashMap(DeviceTypeEnum.SMART_WATCH.value(), mSmartWatchList);
        putDeviceHashMap(DeviceTypeEnum.PAD.value(), mPadList);
        putDeviceHashMap(DeviceTypeEnum.PC.value(), mPCList);
        putDeviceHashMap(DeviceTypeEnum.SMART_TV.value(), mTvList);
        putDeviceHashMap(DeviceTypeEnum.SPEAKER.value(), mSoundBoxList);
        putDeviceHashMap(DeviceTypeEnum.CAR.value(), mCarList);
        putDeviceHashMap(DeviceTypeEnum.UNKNOWN.value(), mOtherList);
        putDeviceHashMap(DeviceTypeEnum.HUAWEI_ROBOT.value(), mRobotList);
        putDeviceHashMap(DeviceTypeEnum.MOBILE_TV.value(), mStudyVisionList);
        // Passes NOT_CURRENT_DEVICE_TYPE, which is -1, when no current-device entity was returned;
        // otherwise it passes that entity's device type.
        mDeviceManagerGroupInfoAdapter.putDeviceManagerMap(mDeviceHashMap, currentDeviceType);
        // 车机设备不为空则显示“设置”选项
        if (mSettingItem != null) {
            mSettingItem.setVisible(!CollectionHelper.isEmpty(mCarList));
        }
    }

    /**
     * 主线程消息处理
     *
     */
    public static class UiHandler extends Handler {
        /**
         * A weak reference, so messages still queued after the fragment is gone do not keep it in
         * memory.
         */
        WeakReference<HiDeviceManagerSettingFragment> fragmentWeakReference;

        /**
         * Bound to the main looper, so messages posted from any thread run on the UI thread.
         */
        public UiHandler(HiDeviceManagerSettingFragment fragment) {
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Messages are ignored when the fragment has been collected or is no longer added, so
         * loading never runs against a detached fragment.
         */
        @Override
        public void handleMessage(@NonNull final Message msg) {
            final HiDeviceManagerSettingFragment fragment = fragmentWeakReference.get();
            if (fragment != null && fragment.isAdded()) {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        fragment.loadDeviceInfo();
                        break;
                    // After removing the listener, this case falls through to default, which only
                    // breaks.
                    case MSG_LOAD_DATA_REMOVE_CALLBACK:
                        fragment.setMsgLoadDataRemoveNetworkListener();
                    default:
                        break;
                }
            }
        }
    }
}
