/*
 * Shows the detail page for one kind of collected personal information, chosen by the integer
 * extras "category" and "type". It fills three text views from CollectInfoTypeUtils and sends a
 * tap on the info row to a page chosen by type. Only for type BEIDOU_HELPER (5) does it also show
 * a period spinner and count logged-in devices: setDetailText or a spinner change calls
 * getDeviceInfo, which asks DeviceManagerSettingPresenter for the device list, and the result
 * returns through queryDevicesInfo, where it is sorted into per-kind lists and counted by latest
 * login time within selectedDays. When offline, getDeviceInfo shows a no-network dialog and
 * registers a listener whose availability callback posts a reload message and then a
 * listener-removal message to UiHandler. The presenter must be bound before the first query, and
 * onDestroy unbinds it and drops pending messages and the listener.
 */
package com.huawei.meetime.login.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.contacts.standardlib.util.ThemeUtils;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDevInfoEntity;
import com.huawei.hicaas.aidl.model.ParcelLocalDeviceEntity;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.MorandiColorUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsConstants;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.utils.CollectInfoTypeUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.moments.story.ui.UserSelfDynamicListActivity;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.uikit.hwspinner.widget.HwSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * 个人信息收集的详情页面
 */
public class CollectInfoDetailActivity extends BaseActivity implements DeviceManagerSettingContract.View {
    private static final String TAG = "CollectInfoDetailActivity";
    /**
     * Intent extra key under which startDynamicListActivity passes the background color derived
     * from the account photo.
     */
    private static final String USER_STORY_BACKGROUND_COLOR = "user_story_background_color";
    private TextView intentionDetail;
    // 意向详情
    private TextView situationDetail;
    // 情况详情
    private TextView collectInfoDetail;
    // 收集信息详情
    private HwSpinner spinner;
    // 下拉框
    private int category = 0;
    // 分类
    private int type = 0;
    // 类型
    private int selectedPosition = 0;
    // 选择的下标
    private static final int ONE_WEEK = 7;
    // 一个星期天数
    private static final int ONE_MONTH_DAY = 30;
    // 一个月天数
    private static final int THREE_MONTH_DAY = 90;
    // 三个月天数
    private static final int ONE_YEAR_DAY = 365;
    // 一年天数
    private static final int THREE_MONTH = 3;
    // 3个月
    private int selectedDays;
    // 筛选天数
    private static final int HW_ACCOUNT_CHANNEL_REQUEST_CODE = 10005;
    // 华为帐号渠道返回码
    public static final int MSG_LOAD_DATA = 1000;
    // 载入数据
    public static final int MSG_LOAD_DATA_REMOVE_CALLBACK = 1001;
    // 载入数据去除回调
    private static final int BASIC_AVATAR = 1;
    // 基本信息_头像
    private static final int BASIC_NICK_NAME = 2;
    // 基本信息_昵称
    private static final int CONTACT_INDEX = 3;
    // 联系人下标
    private static final int MSG_INDEX = 1;
    // 短信下标
    private static final int CALL_INDEX = 0;
    // 拨号下标
    private static final int DEVICE_CALL = 11;
    // 拨号_设备拨号
    private static final int DEVICE_CONTACT = 12;
    // 拨号_联系人
    private static final int PERSONAL_CENTER = 13;
    // 个人中心
    private static final int BIG_DIPPER = 14;
    // 北斗卫星短报文
    private static final int TRANSACTION_INFO = 15;
    // 交易信息
    private static final int EXPRESS_INFO = 16;
    // 快递信息
    private static final int SOCIAL_MESSAGE = 10;
    // 社交消息
    private static final int BEIDOU_HELPER = 5;
    // 北斗卫星短报文助手
    private static final int EXPRESS_HELPER = 3;
    // 快递信息助手
    private static final int PAY_HELPER = 2;
    // 交易助手
    private static final int SWITCH_OPEN = 1;
    // 开关打开
    private HiCallNoNetworkDialog mHiCallNoNetworkDialog;
    // 没网提示的弹窗
    private NetworkStatusManager.NetworkStatusListener mNetworkListener;
    // 网络状态监听器
    private DeviceManagerSettingPresenter<UiHandler> mPresenter;
    // 设备管理信息 presenter
    private ParcelLocalDeviceEntity mCurrentDeviceEntity;
    // 当前登录设备的信息
    private String mDeviceId;
    // 本地DeviceId
    private LinkedHashMap<Integer, List<DeviceManagerInfo>> mDeviceHashMap = new LinkedHashMap<>();
    // 设备列表 map形式
    private List<DeviceManagerInfo> mPhoneList = new ArrayList<>();
    // 手机设备列表
    private List<DeviceManagerInfo> mWatchList = new ArrayList<>();
    // 手表设备列表
    private List<DeviceManagerInfo> mSmartWatchList = new ArrayList<>();
    // 运动手表设备列表
    private List<DeviceManagerInfo> mPadList = new ArrayList<>();
    // pad设备列表
    private List<DeviceManagerInfo> mTvList = new ArrayList<>();
    // 电视设备列表
    private List<DeviceManagerInfo> mSoundBoxList = new ArrayList<>();
    // 音箱设备列表
    private List<DeviceManagerInfo> mCarList = new ArrayList<>();
    // 车机设备列表
    private List<DeviceManagerInfo> mOtherList = new ArrayList<>();
    // 其他设备列表
    private List<DeviceManagerInfo> mRobotList = new ArrayList<>();
    // 智能机器人
    private List<DeviceManagerInfo> mStudyVisionList = new ArrayList<>();
    // 学习视频
    private int deviceTotalNum = 1;
    // 登录设备总数
    private View personalBasicInfo;
    // 个人基本信息
    private UiHandler mHandler = new UiHandler();

    // UIhandler
    private void clearDeviceList() {
        // Empties every per-kind list and the map, so a new query result replaces the counts from
        // the previous query instead of adding to them.
        mPhoneList.clear();
        mPadList.clear();
        mWatchList.clear();
        mSmartWatchList.clear();
        mPadList.clear();
        mTvList.clear();
        mSoundBoxList.clear();
        mCarList.clear();
        mOtherList.clear();
        mRobotList.clear();
        mStudyVisionList.clear();
        mDeviceHashMap.clear();
    }

    /**
     * Reads "type" before initToolbar because the toolbar title is derived from it; missing extras
     * leave category and type at 0. If the toolbar cannot be found, initToolbar returns true and
     * the page stops before initView, so no views, presenter or listeners are set up.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect_info_detail_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        final Intent intent = getIntent();
        if (intent != null) {
            // 分类描述
            category = intent.getIntExtra("category", 0);
            // 类型描述
            type = intent.getIntExtra("type", 0);
        }
        if (initToolbar()) {
            return;
        }
        // Must be assigned before initView, which attaches the click listener to this row.
        personalBasicInfo = findViewById(R.id.linear_collect_info);
        initView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Plugin resources are updated first, so whatever the superclass does with the new
     * configuration reads the updated resources.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // 升级pluginResource资源
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true on failure, when the toolbar view or its delegate Toolbar is missing, and false
     * once the action bar is set with the type-specific title; the caller treats true as a reason
     * to abort.
     */
    private boolean initToolbar() {
        // findViewById 获取控件
        final MeeTimeToolBar hiMeeTimeAboutMeeTimeToolbar = (MeeTimeToolBar) findViewById(R.id.hwtoolbar);
        if (hiMeeTimeAboutMeeTimeToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutMeeTimeToolbar is null");
            return true;
        }
        final Toolbar hiMeeTimeAboutToolbar = hiMeeTimeAboutMeeTimeToolbar.getDelegateToolBar();
        if (hiMeeTimeAboutToolbar == null) {
            LogUtils.error(TAG, "onCreate, hiMeeTimeAboutToolbar is null");
            return true;
        }
        // ActionBar
        UiUtils.initActionBar(CollectInfoTypeUtils.getCollectInfoTitle(type, this), hiMeeTimeAboutToolbar, this,
            true);
        BaseWindow.Companion.updateAppBarMargin(hiMeeTimeAboutToolbar);
        return false;
    }

    /**
     * Binds the presenter before setDetailText because, for the device-count type, setDetailText
     * goes straight to getDeviceInfo, which skips the query while mPresenter is null. The spinner
     * gets its adapter and listener for every type but is visible only for BEIDOU_HELPER.
     */
    private void initView() {
        intentionDetail = (TextView) findViewById(R.id.intention_detail);
        // 意向详情
        situationDetail = (TextView) findViewById(R.id.situation_detail);
        // 情况详情
        collectInfoDetail = (TextView) findViewById(R.id.collect_info_detail);
        // 收集信息详情
        spinner = findViewById(R.id.during_spinner);
        // 增加近30日，近90日
        if (type == BEIDOU_HELPER) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
        bindPresenter();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item,
            android.R.id.text1, generateItems()) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView,
                @NonNull ViewGroup parent) {
                // Each drop-down row is restyled, then the row matching selectedPosition, which
                // onItemSelected keeps current, gets the selected background; rows are recycled,
                // so both branches must set a background.
                View view = super.getDropDownView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                resetTextView(textView);
                if (position == selectedPosition) {
                    textView.setBackgroundResource(R.drawable.spinner_bg_selected);
                } else {
                    textView.setBackgroundResource(R.drawable.spinner_bg);
                }
                return view;
            }
        };
        spinner.setAdapter(adapter);
        // The default period matches position 0 of generateItems, so counts shown before any
        // selection use seven days.
        selectedDays = ONE_WEEK;
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position,
                final long id) {
                // Stores the position for the drop-down highlight, then maps it to a day count and
                // starts a fresh network query.
                selectedPosition = position;
                freshLoginDevices(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        setDetailText();
        // 个人基本信息内容
        personalBasicInfo.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onNormalClick(final View view) {
                collectedInfo();
            }

            @Override
            public void onDuplicateClick() {
            }
        });
    }

    /**
     * On resume, only non-device types re-read their texts, so any change in what
     * CollectInfoTypeUtils returns shows up; the device type skips this because setDetailText
     * would start another device query.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (type != BEIDOU_HELPER) {
            setDetailText();
        }
    }

    /**
     * Sets the three detail texts and recolors the collected-info text to match. For BEIDOU_HELPER
     * it then replaces that text with the device count or a no-network message through
     * getDeviceInfo.
     */
    private void setDetailText() {
        intentionDetail.setText(CollectInfoTypeUtils.getIntentionDetail(type, this));
        // 意向描述
        situationDetail.setText(CollectInfoTypeUtils.getSituationDetail(type, this));
        // 情况描述
        collectInfoDetail.setText(CollectInfoTypeUtils.getCollectInfoDetail(type, this));
        // 详细收集信息
        setTextColor();
        if (type == BEIDOU_HELPER) {
            getDeviceInfo();
        }
    }

    /**
     * Uses the theme color only when the collected-info text equals the
     * collection_situation_detail_click_and_view string, otherwise the theme's secondary text
     * color. The comparison reads the current text, so it must run after the text is set;
     * refreshDeviceInfo and getDeviceInfo change the text without calling this.
     */
    private void setTextColor() {
        //是否设置为点击可查看的颜色
        if (TextUtils.equals(
            collectInfoDetail.getText().toString(),
            getResources().getString(R.string.collection_situation_detail_click_and_view))) {
            collectInfoDetail.setTextColor(
                getColor(R.color.hicall_theme_color));
        } else {
            collectInfoDetail.setTextColor(
                ThemeUtils.getColor(getResources(), getTheme(), android.R.attr.textColorSecondary));
        }
    }

    /**
     * Gives drop-down rows start and end padding from the hisearch_margin_or_padding_12dp
     * dimension, no vertical padding, start-and-center gravity, and a minimum width from the
     * collect_info_pop_window_min_height dimension, all read through the application context's
     * resources.
     */
    private void resetTextView(TextView textView) {
        textView.setPadding(
            (int) AppHolder.getInstance().getContext().getResources()
                .getDimension(R.dimen.hisearch_margin_or_padding_12dp), 0,
            (int) AppHolder.getInstance().getContext().getResources()
                .getDimension(R.dimen.hisearch_margin_or_padding_12dp), 0);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setMinWidth((int) AppHolder.getInstance().getContext().getResources()
            .getDimension(R.dimen.collect_info_pop_window_min_height));
    }

    /**
     * The four labels are, in order, 7 days, 1 month, 3 months and 1 year; each count is passed
     * twice, so it both picks the plural form and fills the format argument. freshLoginDevices
     * relies on this order when it maps positions 0 to 3 to 7, 30, 90 and 365 days.
     */
    private String[] generateItems() {
        String[] items = {getResources().getQuantityString(R.plurals.several_day, ONE_WEEK, ONE_WEEK),
            getResources().getQuantityString(R.plurals.several_month, 1, 1),
            getResources().getQuantityString(R.plurals.several_month, THREE_MONTH, THREE_MONTH),
            getResources().getQuantityString(R.plurals.several_year, 1, 1)};
        return items;
    }

    /**
     * Routes a tap on the info row by page type. The helper-backed types BIG_DIPPER,
     * TRANSACTION_INFO and EXPRESS_INFO open their helper only when its switch reads SWITCH_OPEN
     * (1) and do nothing otherwise. BEIDOU_HELPER (5) doubles as the page type that shows the
     * device count, and that type has no case here, so the tap is ignored.
     */
    private void collectedInfo() {
        switch (type) {
            case BASIC_AVATAR:
            case BASIC_NICK_NAME:
                startHmsAccountDetailActivity();
                break;
            case BIG_DIPPER:
                if (CollectInfoTypeUtils.helperSwitchValue(BEIDOU_HELPER) == SWITCH_OPEN) {
                    CollectInfoTypeUtils.startHelperActivity(BEIDOU_HELPER);
                }
                break;
            case TRANSACTION_INFO:
                if (CollectInfoTypeUtils.helperSwitchValue(PAY_HELPER) == SWITCH_OPEN) {
                    CollectInfoTypeUtils.startHelperActivity(PAY_HELPER);
                }
                break;
            case EXPRESS_INFO:
                if (CollectInfoTypeUtils.helperSwitchValue(EXPRESS_HELPER) == SWITCH_OPEN) {
                    CollectInfoTypeUtils.startHelperActivity(EXPRESS_HELPER);
                }
                break;
            // These three cases open the main page, through the application context, at the tab
            // index given by CALL_INDEX (0), CONTACT_INDEX (3) or MSG_INDEX (1).
            case DEVICE_CALL:
                // 拨号_设备拨号
                MainPageUtils.goToMainActivity(AppHolder.getInstance().getContext(), CALL_INDEX);
                break;
            case DEVICE_CONTACT:
                // 拨号_联系人
                MainPageUtils.goToMainActivity(AppHolder.getInstance().getContext(), CONTACT_INDEX);
                break;
            case SOCIAL_MESSAGE:
                // 社交消息
                MainPageUtils.goToMainActivity(AppHolder.getInstance().getContext(), MSG_INDEX);
                break;
            case PERSONAL_CENTER:
                // 个人中心
                startDynamicListActivity();
                break;
            default:
                break;
        }
    }

    /**
     * True for any type other than the three helper-backed ones; for those, true only when the
     * matching helper switch is SWITCH_OPEN. Example: type EXPRESS_INFO (16) with the express
     * helper switch at 0 fails both helper checks and reaches the last line, where type !=
     * TRANSACTION_INFO gives false.
     */
    private boolean enableHelperManager() {
        // 非助手类型的页面均可管理
        if (type != BIG_DIPPER && type != EXPRESS_INFO && type != TRANSACTION_INFO) {
            return true;
        }
        if (CollectInfoTypeUtils.helperSwitchValue(BEIDOU_HELPER) == SWITCH_OPEN && type == BIG_DIPPER) {
            return true;
        }
        if (CollectInfoTypeUtils.helperSwitchValue(EXPRESS_HELPER) == SWITCH_OPEN && type == EXPRESS_INFO) {
            return true;
        }
        return CollectInfoTypeUtils.helperSwitchValue(PAY_HELPER) == SWITCH_OPEN && type == TRANSACTION_INFO;
    }

    /**
     * Offline, it shows a prompt toast and returns without reporting the event or opening
     * anything. Online, it opens the account detail URI with ACTION_VIEW for a result under
     * HW_ACCOUNT_CHANNEL_REQUEST_CODE (10005); onActivityResult only forwards to the superclass.
     */
    private void startHmsAccountDetailActivity() {
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            BaseCodeConstants.commontoastPrompt(TAG, 100005, "edit_menu_click");
            return;
        }
        HaHelper.onEvent("1307");
        // Optional.of(this) is never empty, so the lambda always runs.
        Optional.of(this)
            .ifPresent(context -> {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    HmsConstants.URI_ACCOUNT_DETAIL_HMS);
                intent.putExtra("clientId", "YOUR_HMS_CLIENT_ID");
                //通过华为登录返回的信息，查看账号或修改头像
                ActivityHelper.startActivityForResult(context, intent,
                    HW_ACCOUNT_CHANNEL_REQUEST_CODE);
            });
    }

    /**
     * Forwards isMms=1 only when this activity was itself started with isMms 1. It also passes,
     * under USER_STORY_BACKGROUND_COLOR, a color that MorandiColorUtil derives from the stored
     * account photo.
     */
    private void startDynamicListActivity() {
        HaHelper.onEvent("1012");
        Optional.of(this)
            .ifPresent(context -> {
                Intent dynamicIntent = new Intent(context, UserSelfDynamicListActivity.class);
                if (IntentHelper.getIntExtra(context.getIntent(), "isMms", 0) == 1) {
                    dynamicIntent.putExtra("isMms", 1);
                }
                // 背景色
                int imagePhotoColor =
                    MorandiColorUtil.getMorandiColor(this,
                        HiSharedPreferencesUtils
                            .getMtAccountPhoto(AppHolder.getInstance().getContext()));
                dynamicIntent.putExtra(USER_STORY_BACKGROUND_COLOR, imagePhotoColor);
                ActivityHelper.startActivity(context, dynamicIntent);
            });
    }

    /**
     * Creates the presenter with UiHandler and this activity and registers this activity as its
     * view; query results come back through queryDevicesInfo and the other contract callbacks.
     */
    @Override
    public void bindPresenter() {
        Optional.ofNullable(this).ifPresent(activity -> {
            mPresenter = new DeviceManagerSettingPresenter<>(mHandler, activity);
            mPresenter.bindView(this);
        });
    }

    /**
     * Home finishes the page and reports the item as handled; any other item returns false, so it
     * is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityHelper.finishActivity(this);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * A failed query leaves the current detail text and device lists unchanged.
     */
    @Override
    public void queryDevicesInfoError(int code, String msg) {
    }

    /**
     * A null info keeps the previous lists and text. Otherwise the lists are cleared first so
     * repeated queries do not accumulate, and a null device list counts as empty, giving a total
     * of 0. mDeviceId is set before sorting because handlerDeviceInfo compares against it; with no
     * current-device entity it is the empty string.
     */
    @Override
    public void queryDevicesInfo(int resultCode, String msg, ParcelLocalDevInfoEntity info,
        ParcelLocalDeviceEntity entity) {
        // 查询多设备登录设备的信息结果回调
        LogUtils.info(TAG, TAG + " :queryDevicesInfo:resultCode: " + resultCode + "message:" + msg);
        if (info == null) {
            return;
        }
        clearDeviceList();
        List<ParcelLocalDeviceEntity> deviceList = info.getDeviceList();
        if (deviceList == null) {
            deviceList = new ArrayList<>();
        }
        mCurrentDeviceEntity = entity;
        mDeviceId = mCurrentDeviceEntity == null ? "" : mCurrentDeviceEntity.getDeviceId();
        // 控制和过滤显示的设备类型
        fetchDeviceList(deviceList);
        refreshDeviceInfo();
    }

    /**
     * Walks the list by index through CollectionHelper, skipping any index for which it yields an
     * empty Optional.
     */
    private void fetchDeviceList(List<ParcelLocalDeviceEntity> deviceList) {
        int size = deviceList.size();
        for (int i = 0; i < size; i++) {
            CollectionHelper.getValueFromList(deviceList, i).ifPresent(this::handlerDeviceInfo);
        }
    }

    /**
     * The current-device flag is set by matching the id against mDeviceId. VOIP entries and
     * entries with an empty communication id are dropped before sorting, so they never count.
     * CAMERA devices go to the other list, and types without a branch are only logged, so they are
     * not counted.
     */
    private void handlerDeviceInfo(ParcelLocalDeviceEntity localDeviceEntity) {
        String deviceId = localDeviceEntity.getDeviceId();
        DeviceManagerInfo deviceManagerInfo = new DeviceManagerInfo();
        if (mDeviceId.equals(deviceId)) {
            deviceManagerInfo.setCurrentDevice(1);
        } else {
            deviceManagerInfo.setCurrentDevice(0);
        }
        int deviceType = localDeviceEntity.getDeviceType();
        deviceManagerInfo.setDeviceType(deviceType);
        deviceManagerInfo.setDeviceName(localDeviceEntity.getNickName());
        deviceManagerInfo.setDeviceEntity(localDeviceEntity);
        deviceManagerInfo.setLatestLoginTime(localDeviceEntity.getLatestLoginTime());
        String equipId = localDeviceEntity.getDeviceComId();
        // VOIP设备和没有通信ID的设备不统计
        if (localDeviceEntity.isVoip()
                || TextUtils.isEmpty(equipId)) {
            return;
        }
        if (deviceType == DeviceTypeEnum.HANDSET.value()) {
            mPhoneList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.WATCH.value()) {
            mWatchList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.SMART_WATCH.value()) {
            mSmartWatchList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.PAD.value()) {
            mPadList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.SMART_TV.value()) {
            mTvList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.SPEAKER.value()) {
            mSoundBoxList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.CAR.value()) {
            mCarList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.CAMERA.value()) {
            mOtherList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.HUAWEI_ROBOT.value()) {
            mRobotList.add(deviceManagerInfo);
        } else if (deviceType == DeviceTypeEnum.MOBILE_TV.value()) {
            mStudyVisionList.add(deviceManagerInfo);
        } else {
            LogUtils.info(TAG, "not Invalid device");
        }
    }

    /**
     * Sums the ten per-kind counts for selectedDays and writes the total into collectInfoDetail,
     * replacing the text set earlier; the field's initial value of 1 is replaced on the first
     * call.
     */
    private void refreshDeviceInfo() {
        deviceTotalNum = getDeviceInfoListRecently(mPhoneList, selectedDays)
            + getDeviceInfoListRecently(mWatchList, selectedDays)
            + getDeviceInfoListRecently(mSmartWatchList, selectedDays)
            + getDeviceInfoListRecently(mPadList, selectedDays)
            + getDeviceInfoListRecently(mTvList, selectedDays)
            + getDeviceInfoListRecently(mCarList, selectedDays)
            + getDeviceInfoListRecently(mOtherList, selectedDays)
            + getDeviceInfoListRecently(mRobotList, selectedDays)
            + getDeviceInfoListRecently(mStudyVisionList, selectedDays)
            + getDeviceInfoListRecently(mSoundBoxList, selectedDays);
        collectInfoDetail.setText(CollectInfoTypeUtils.getLoginDevices(this, deviceTotalNum));
    }

    @Override
    public void hmsInfo(ParcelHmsInfoEntity entity) {
    }

    @Override
    public void hmsInfoError(int code, Intent intent) {
    }

    /**
     * Unbinds the presenter, then removes every pending UiHandler message so a queued reload
     * cannot run on a destroyed page, and deregisters the network listener if one is still held.
     */
    @Override
    public void onDestroy() {
        unbindPresenter();
        mHandler.removeCallbacksAndMessages(null);
        if (mNetworkListener != null) {
            setMsgLoadDataRemoveNetworkListener();
        }
        super.onDestroy();
    }

    @Override
    @NonNull
    public Object getContract() {
        return null;
    }

    /**
     * The null check makes repeated calls harmless; after this, getDeviceInfo no longer queries.
     */
    @Override
    public void unbindPresenter() {
        if (mPresenter != null) {
            mPresenter.unBindView();
            mPresenter = null;
        }
    }

    /**
     * Creates the listener on first use and registers it with NetworkStatusManager, passing the
     * same instance on each call.
     */
    private void restartCheckWhenNetAvailable() {
        if (mNetworkListener == null) {
            getNetworkListener();
        }
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetworkListener);
    }

    /**
     * Offline, it shows the no-network dialog unless it is already added, writes the no-network
     * warning into collectInfoDetail and waits for connectivity through the listener. Online, it
     * asks the presenter for device info, and the result arrives in queryDevicesInfo; with no
     * presenter bound nothing happens and the text stays as it is.
     */
    private void getDeviceInfo() {
        // 联网查询登录设备数
        if (!NetworkStatusManager.getInstance().isNetworkAvailable()) {
            if (mHiCallNoNetworkDialog == null) {
                mHiCallNoNetworkDialog = new HiCallNoNetworkDialog();
            }
            if (!mHiCallNoNetworkDialog.isAdded()) {
                mHiCallNoNetworkDialog.show(getSupportFragmentManager(),
                    HiCallNoNetworkDialog.class.getName());
            }
            // 收集信息详情设置为无网络文字，
            collectInfoDetail.setText(AppHolder.getInstance().getContext().getResources()
                .getString(R.string.im_message_no_network_warning));
            restartCheckWhenNetAvailable();
        } else {
            if (mPresenter != null) {
                mPresenter.getDeviceManagerInfo();
            }
        }
    }

    /**
     * 获取网络监听
     */
    private void getNetworkListener() {
        // On becoming available, it posts MSG_LOAD_DATA and then MSG_LOAD_DATA_REMOVE_CALLBACK.
        // UiHandler handles them in that order on the thread whose looper it was created with, so
        // the query starts before the listener is removed and nulled. Loss of connectivity and
        // network type changes are ignored.
        mNetworkListener = new NetworkStatusManager.NetworkStatusListener() {
            @Override
            public void onNetworkTypeChange(int networkType) {
            }

            @Override
            public void onAvailableChange(boolean isAvailable) {
                if (isAvailable) {
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA);
                    mHandler.sendEmptyMessage(MSG_LOAD_DATA_REMOVE_CALLBACK);
                    LogUtils.info(TAG, " onAvailableChange");
                }
            }
        };
    }

    /**
     * @param deviceManagerList 设备列表
     * @param days 天数
     * @return 最近几天内登录过的设备个数
     */
    private int getDeviceInfoListRecently(List<DeviceManagerInfo> deviceManagerList, long days) {
        // Counts entries whose latest login time is strictly later than now minus the given days,
        // so login times must be epoch milliseconds. days is a long, so the product is computed in
        // long: 365 days is 31,536,000,000 ms, above the int maximum. Example: days 7 gives a
        // cutoff 604,800,000 ms before now, and a device last seen exactly at the cutoff is
        // excluded.
        List<DeviceManagerInfo> collect = deviceManagerList.stream()
            .filter(e -> e.getLatestLoginTime() > (System.currentTimeMillis() - days * 24 * 3600
                // 1天的毫秒数
                * 1000))
            .collect(Collectors.toList());
        return collect.size();
    }

    /**
     * Positions 0 to 3 follow the order of generateItems, and any other position keeps the
     * previous day count. It then runs a full getDeviceInfo, so the count comes from a new
     * presenter query rather than from the lists already held.
     */
    private void freshLoginDevices(int position) {
        switch (position) {
            case 0:
                selectedDays = ONE_WEEK;
                break;
            case 1:
                selectedDays = ONE_MONTH_DAY;
                break;
            case 2:
                selectedDays = THREE_MONTH_DAY;
                break;
            case 3:
                selectedDays = ONE_YEAR_DAY;
                break;
            default:
                break;
        }
        // 联网查询登录设备数
        getDeviceInfo();
    }

    /**
     * Non-static, so it holds this activity; onDestroy clears its queue. MSG_LOAD_DATA reruns
     * getDeviceInfo, and MSG_LOAD_DATA_REMOVE_CALLBACK deregisters the network listener.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(@NonNull final Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    getDeviceInfo();
                    break;
                case MSG_LOAD_DATA_REMOVE_CALLBACK:
                    setMsgLoadDataRemoveNetworkListener();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nulls the field after removal, so the next offline check builds a fresh listener and the
     * null check in onDestroy skips removal.
     */
    private void setMsgLoadDataRemoveNetworkListener() {
        NetworkStatusManager.getInstance().removeNetworkStatusListener(mNetworkListener);
        mNetworkListener = null;
    }
}
