/*
 * Shows the details of one signed-in device and lets the user remove it or edit its public name.
 * onCreate reads a DeviceManagerInfo from the host activity's intent, and onViewCreated builds the
 * header, toolbar and detail rows from it. The remove path runs from the unbind button through a
 * confirm dialog, an optional verification screen and a network check to the register service. Its
 * reply comes back on a binder callback that is re-posted to DeviceDetailHandler on the main
 * thread. A public-name edit is sent to a started service with a Messenger that wraps the same
 * handler, so both kinds of result are handled on the main looper.
 */
package com.huawei.meetime.login.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.HwDateUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.util.ServiceStartHelper;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.ICaasRegisterService;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicontacts.detail.BubblePhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.EditNameDialogUtil;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.TimeoutableProgressDialog;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.himsg.utils.GroupSettingAnimationHelper;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.R;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hms.HmsActionUtils;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.login.adapter.DeviceManagerInfo;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.CodeConstants;
import com.huawei.meetime.util.event.DeleteCurrentDeviceEvent;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * Device detail fragment
 *
 */
public class HiDeviceDetailFragment extends Fragment {
    private static final String TAG = "HiDeviceDetailFragment";

    private static final String DETAIL_DEVICE_INFO = "detail_device_info";

    /**
     * what value used for remove-device results; the callback posts it and handleMessage
     * dispatches on it, so it must not clash with the other case value handled there.
     */
    private static final int MSG_RESULT_REMOVE_DEVICE = 1000;

    /**
     * Request code for the verification screen; onActivityResult removes the device only when this
     * code comes back together with RESULT_OK.
     */
    private static final int REQUEST_CODE_HMS_VERIFY = 1001;

    private static final int ZERO = 0;

    private static final int ONE = 1;

    /**
     * Line limit for the public-name row; onGlobalLayoutListener cuts the text back to this many
     * lines and adds an ellipsis.
     */
    private static final int DISPLAY_NAME_MAX_LINES = 2;

    private static final int TRANSPARENCY_FORTY = 102; // 40%透明度，255 * 0.4
    /**
     * Baseline font size
     */
    private static final float DEVICE_FONT_SIZE = 14.0f;
    /**
     * Cap on the system font scale for the unbind button: above 2.0 the button's auto text size is
     * pinned to 14 × 2.0 = 28 dip.
     */
    private static final float MAX_FONT_SIZE_SCALE = 2.0f;

    /**
     * Header height as a fraction of screen width in landscape, 9/27 = 1/3; a 2340 px wide screen
     * gives a 780 px cover.
     */
    private static final float LAND_RATE = UiUtils.getDivideValue(9.0f, 27.0f);

    /**
     * Portrait fraction, 9/16 = 0.5625; a 1080 px wide screen gives 607.5, which
     * NumericUtils.convertDoubleToInt turns into the int cover height.
     */
    private static final float PORTRAIT_RATE = UiUtils.getDivideValue(9.0f, 16.0f);

    private static final int THREE = 3;

    /**
     * Parsed from the activity intent in initDatas. If it or its device entity is missing the
     * activity is finished, so the view code reads it without further checks.
     */
    private DeviceManagerInfo mDeviceManagerInfo;

    private String mDeviceId;

    private String mDeviceName;

    private String mDeviceComId;

    private TextView mDisplayNameTextView;

    /**
     * True when getCurrentDevice() equals 1. It picks the button label, shows the "current device"
     * hint, and on removal triggers DeleteCurrentDeviceEvent and local data clearing.
     */
    private boolean mIsCurrentDevice;

    private FragmentActivity mActivity;

    private FrameLayout mSettingHeaderLayout;

    private View mSettingContent;

    private LinearLayout mGroupInfoLayout;

    private TextView mToolbarTitleView;

    private ImageView mBackgroundImg;

    /**
     * Progress dialog for device removal. handleRemoveDeviceResult and removeDevice use
     * isTimeOut() on it to decide whether a late result or failure should still touch the UI.
     */
    private com.huawei.hiuikit.widget.TimeoutableProgressDialog mRemoveDeviceProgressDialog;

    /**
     * Progress dialog handed in by the edit-name dialog callback; it is kept here so
     * handleModifyPublicName can dismiss it when the service replies.
     */
    private TimeoutableProgressDialog mModifyDisNameProgressDialog;

    /**
     * Created at field initialisation so both the binder callback and the Messenger passed in
     * modifyDisplayName can post to it from the first use.
     */
    private DeviceDetailHandler mDeviceHandler = new DeviceDetailHandler(this);

    /**
     * For verify
     */
    private boolean isNeedVerify = true;

    /**
     * Handle message
     */
    public static class DeviceDetailHandler extends Handler {
        /**
         * Weak so that messages queued on the main looper do not keep a destroyed fragment
         * reachable.
         */
        private WeakReference<HiDeviceDetailFragment> weakReference;

        /**
         * Bound to the main looper, so every message is handled on the UI thread whatever thread
         * posted it.
         */
        private DeviceDetailHandler(HiDeviceDetailFragment fragment) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(fragment);
        }

        /**
         * Drops every message once the fragment is no longer active. This covers replies that
         * arrive after the user has left the screen.
         */
        @Override
        @SuppressWarnings("squid:S1262")
        public void handleMessage(@NonNull Message msg) {
            HiDeviceDetailFragment fragment = weakReference.get();
            if (!ActivityHelper.isFragmentActive(fragment)) {
                LogUtils.info(TAG, "handleMessage invalid fragment.");
                return;
            }
            switch (msg.what) {
                // Replies from the service started in modifyDisplayName arrive through the
                // Messenger with this what value and are routed to the public-name handler.
                case 102039:
                    fragment.handleModifyPublicName(msg);
                    break;
                case MSG_RESULT_REMOVE_DEVICE:
                    fragment.handleRemoveDeviceResult(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Remove device result callback
     */
    private final class HiDeviceDetailRemoveDeviceCallBack extends IHwResponseCallback.Stub {
        /**
         * Runs on a binder thread, so it only copies resultCode into arg1 and re-posts it; all UI
         * work then happens in handleRemoveDeviceResult on the main thread.
         */
        @Override
        public void onRequestCallback(int resultCode, String message, Bundle bundle) {
            Message msg = mDeviceHandler.obtainMessage(MSG_RESULT_REMOVE_DEVICE);
            msg.arg1 = resultCode;
            mDeviceHandler.sendMessage(msg);
        }
    }

    /**
     * Second half of the verified remove path: removeDeviceWithVerify started the verification
     * screen, and a successful return here proceeds to the actual removal.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info(TAG, "onActivityResult, requestCode = " + requestCode + ", resultCode = " + resultCode);
        if (requestCode == REQUEST_CODE_HMS_VERIFY && resultCode == Activity.RESULT_OK) {
            removeDevice(mDeviceId);
        }
    }

    /**
     * Data is loaded here, before any view exists, because initView and initToolbar read
     * mDeviceManagerInfo, mDeviceName and mDeviceComId. If no activity is attached, nothing is
     * initialised.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Optional.ofNullable(getActivity()).ifPresent(fragmentActivity -> {
            mActivity = fragmentActivity;
            initDatas(mActivity.getIntent());
            GroupSettingAnimationHelper.init(mActivity);
            GroupSettingAnimationHelper.setFixedHeaderHeight(0);
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hi_device_detail_fragment, container, false);
    }

    /**
     * Dismisses a still-visible removal dialog so it does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRemoveDeviceProgressDialog != null && mRemoveDeviceProgressDialog.isShowing()) {
            mRemoveDeviceProgressDialog.dismiss();
        }
    }

    /**
     * Order matters: initView and initToolbar look up the views that updateMorandiBgHeight later
     * resizes, so the height pass must run last.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!ActivityHelper.isActivityActive(mActivity)) {
            LogUtils.info(TAG, "invalid activity");
            return;
        }
        StatusBarUtils.setStatusBarColor(mActivity);
        initView(view);
        initToolbar(view);
        adjustCurveScreen(view);
        updateMorandiBgHeight();
    }

    /**
     * Adjust margins for curved screens
     */
    private void adjustCurveScreen(View view) {
        // Collects the name container and the settings content so RingUtil can adjust their
        // margins together for curved-edge screens.
        List<View> viewList = new ArrayList<>();
        viewList.add(view.findViewById(R.id.group_name_container));
        viewList.add(view.findViewById(R.id.msg_group_setting_content));
        RingUtil.adjustMargin(getActivity(), viewList);
    }

    /**
     * Init toolbar
     */
    private void initToolbar(View view) {
        View toolbarLayout = view.findViewById(R.id.toolbar);
        ActivityStartUtils.itemAdjustCurveScreen(mActivity, toolbarLayout);
        ViewGroup.LayoutParams layoutParams = toolbarLayout.getLayoutParams();
        // Only a FrameLayout parent gives the toolbar a topMargin to set; other layout params are
        // left unchanged.
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
            // In multi-window mode the toolbar sits flush at the top; otherwise it is pushed down
            // by the status bar height so it is not drawn under it.
            if (mActivity.isInMultiWindowMode()) {
                params.topMargin = 0;
            } else {
                params.topMargin = AppUtils.getStatusBarHeight(mActivity);
            }
            toolbarLayout.setLayoutParams(params);
        }

        View backHeader = view.findViewById(R.id.toolbar_back_header);
        backHeader.setContentDescription(getResources().getText(R.string.up_navigation));
        // The back arrow simply delegates to the activity's back handling; no result is set here,
        // unlike a successful removal.
        Optional.ofNullable(backHeader).ifPresent(backArrowView ->
                backArrowView.setOnClickListener(v -> {
                    mActivity.onBackPressed();
                }));
        mToolbarTitleView = view.findViewById(R.id.toolbar_title_header);
        // The title is forced left-to-right so the device nickname keeps its direction under
        // right-to-left locales.
        mToolbarTitleView.setTextDirection(View.TEXT_DIRECTION_LTR);
        mToolbarTitleView.setText(mDeviceName);
    }

    /**
     * Init view
     */
    private void initView(View view) {
        if (!ActivityHelper.isActivityActive(mActivity)) {
            LogUtils.info(TAG, "initView invalid data");
            return;
        }
        mSettingHeaderLayout = view.findViewById(R.id.group_settings_header_decoration);
        mGroupInfoLayout = view.findViewById(R.id.group_info_container);
        mSettingContent = view.findViewById(R.id.msg_group_setting_content);
        // The converted com id is the key both for the big background bitmap and for the default
        // avatar request, so both images derive from the same identifier.
        String deviceComId = ContactPhotoManager.convertDeviceComIdIdentifier(mDeviceComId);
        mBackgroundImg = view.findViewById(R.id.msg_group_setting_background_img);
        mBackgroundImg.setBackground(BubblePhotoUtils.getInstance(mActivity).getBigBg(deviceComId));
        ImageView avatarView = view.findViewById(R.id.msg_group_setting_avatar);
        setDeviceAvatar(avatarView, deviceComId, mDeviceManagerInfo.getDeviceType());
        // Posted so that getBottom() is read after layout, when it holds the header's real bottom
        // edge for the scroll animation helper.
        Optional.ofNullable(view.<View>findViewById(R.id.group_setting_header)).ifPresent(contentView ->
                contentView.post(() ->
                        GroupSettingAnimationHelper.setHeaderMaxBottomY(contentView.getBottom())));
        setGroupAndDisplayName(view);
        TextView deviceModel = view.findViewById(R.id.device_model_content);
        deviceModel.setText(mDeviceManagerInfo.getDeviceEntity().getDeviceModel());
        TextView deviceLogin = view.findViewById(R.id.device_login_content);
        // The latest login time is passed as both ends of the range, so a single formatted time is
        // shown.
        deviceLogin.setText(formatTime(mDeviceManagerInfo.getLatestLoginTime(),
                mDeviceManagerInfo.getLatestLoginTime()));
        TextView removeBtn = view.findViewById(R.id.btn_unbinding_device);
        // Applies only when the view really is an HwButton and the user's font scale exceeds 2.0,
        // for example 3.0, where text would otherwise grow past the 28 dip cap.
        if (removeBtn instanceof HwButton && DensityUtils.getFontSizeScale() > MAX_FONT_SIZE_SCALE) {
            ((HwButton) removeBtn).setAutoTextSize(TypedValue.COMPLEX_UNIT_DIP, DEVICE_FONT_SIZE * MAX_FONT_SIZE_SCALE);
        }
        // Watches get no remove button; every other device type shows it with a label that depends
        // on whether it is this device.
        if (mDeviceManagerInfo.getDeviceType() == DeviceTypeEnum.WATCH.value()) {
            removeBtn.setVisibility(View.GONE);
        } else {
            removeBtn.setVisibility(View.VISIBLE);
            removeBtn.setText(mIsCurrentDevice ? R.string.hicall_remove_this_device : R.string.hicall_unbind_button);
            // NoDuplicateClickListener sends only non-repeated taps to onNormalClick; repeated
            // taps reach the empty onDuplicateClick and are ignored.
            removeBtn.setOnClickListener(new NoDuplicateClickListener() {
                /**
                 * On click callback
                 */
                @Override
                public void onNormalClick(View view) {
                    clickUnbindBtn();
                }

                @Override
                public void onDuplicateClick() {

                }
            });
        }
    }

    /**
     * Builds a default image request from the com id and asks ContactPhotoManager to bind the
     * device photo of the given type into targetView.
     */
    private void setDeviceAvatar(ImageView targetView, String deviceCmoId, int deviceType) {
        ContactPhotoManager.DefaultImageRequest defaultImageRequest =
                new ContactPhotoManager.DefaultImageRequest(null, deviceCmoId,
                        4, true, true);

        ContactPhotoManager.getInstance(AppHolder.getInstance().getContext()).bindDevicePhoto(
                targetView, false,  deviceType, THREE, defaultImageRequest);
    }

    /**
     * Format the login time range
     */
    private String formatTime(long releaseStartTime, long releaseEndTime) {
        // A fresh Formatter over the default locale is created for each call, so no formatter
        // state is shared between calls.
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        return HwDateUtils.formatChinaDateRange(AppHolder.getInstance().getContext(), formatter,
                releaseStartTime, releaseEndTime, 21);
    }

    /**
     * Handle remove device
     */
    private void removeDeviceWithVerify(boolean isNeedVerify, String deviceId) {
        // Entry point after the user confirms in RemoveDeviceDialog. It stops silently if the
        // activity is gone and shows the no-network dialog instead of calling the service when
        // offline.
        if (!ActivityHelper.isActivityActive(mActivity)) {
            return;
        }
        if (!NetworkUtil.checkConnectivityStatus(mActivity)) {
            HiCallNoNetworkDialog.showDialog(getFragmentManager(), null);
            return;
        }
        // With verification the removal resumes in onActivityResult; without it the service is
        // called at once. The flag comes from the "is_need_verify" intent extra, which defaults to
        // true.
        if (isNeedVerify) {
            LogUtils.info(TAG, "remove startHmsVerify");
            HmsActionUtils.startHmsVerify(this, REQUEST_CODE_HMS_VERIFY);
        } else {
            removeDevice(deviceId);
        }
    }

    /**
     * Shows the progress dialog before the remote call, so the result handler can tell a live
     * request (dialog present and not timed out) from a stale one.
     */
    private void removeDevice(String deviceId) {
        mRemoveDeviceProgressDialog = showTimeoutDialog(getString(
                R.string.hicall_removing_device)).orElse(null);
        ICaasRegisterService registerService = CaasServicePoolAdapter.getInstance().getRegisterService();
        if (registerService != null) {
            try {
                LogUtils.info(TAG, "removeDevice deviceId:" + LogUtils.toLogSafeId(deviceId) + " deviceType:" +
                        mDeviceManagerInfo.getDeviceType());
                registerService.deleteDeviceInfo(deviceId, mDeviceManagerInfo.getDeviceType(),
                        new HiDeviceDetailRemoveDeviceCallBack());
                // Returning here leaves the dialog up until the callback arrives; only a
                // RemoteException or a null service falls through to the failure toast below.
                return;
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "removeDevice fail for remote exception");
            }
        } else {
            LogUtils.info(TAG, "removeDevice fail for remote service is null");
        }
        // A dialog that has already timed out is left alone, while the failure toast is still
        // shown in both cases.
        if (mRemoveDeviceProgressDialog != null && !mRemoveDeviceProgressDialog.isTimeOut()) {
            mRemoveDeviceProgressDialog.dismiss();
        }
        HiToast.makeHiText(mActivity, getString(R.string.txt_service_repuest_failure),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns empty when no activity is attached, and callers then store null. The dialog is made
     * non-cancelable so the user cannot dismiss it while removal is pending.
     */
    private Optional<com.huawei.hiuikit.widget.TimeoutableProgressDialog> showTimeoutDialog(String msg) {
        if (mActivity == null) {
            return Optional.empty();
        }
        com.huawei.hiuikit.widget.TimeoutableProgressDialog progressDialog =
                new com.huawei.hiuikit.widget.TimeoutableProgressDialog(mActivity,
                        getString(R.string.txt_service_repuest_failure));
        progressDialog.setIconAttribute(android.R.attr.alertDialogIcon);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return Optional.ofNullable(progressDialog);
    }

    /**
     * Runs on the main thread via DeviceDetailHandler. A result that arrives after the dialog
     * timed out, or with no dialog at all, is logged and ignored.
     */
    private void handleRemoveDeviceResult(int resultCode) {
        if (!ActivityHelper.isActivityActive(mActivity)) {
            LogUtils.info(TAG, "initView invalid data");
            return;
        }
        if (mRemoveDeviceProgressDialog == null || mRemoveDeviceProgressDialog.isTimeOut()) {
            LogUtils.info(TAG, "handleRemoveDeviceResult: time out");
            return;
        }
        mRemoveDeviceProgressDialog.dismiss();
        BaseCodeConstants.logLogin(TAG, resultCode, "deleteDeviceInfo");
        // resultCode 0 is success. Any other code is passed to CodeConstants.DeviceDelete, which
        // chooses the toast text.
        if (resultCode == ZERO) {
            if (mIsCurrentDevice) {
                EventBus.getDefault().post(new DeleteCurrentDeviceEvent(TAG));
            }
            // Local data clearing runs off the UI thread. The finish is posted back only after it
            // completes, so the activity closes with RESULT_OK after the data is gone.
            ThreadExecutor.getInstance().execute(() -> {
                if (mIsCurrentDevice) {
                    LoginUtils.deleteDataForDeviceDeleted(AppHolder.getInstance().getContext(), true);
                    CaasUtil.clearUserProfile();
                }
                mActivity.runOnUiThread(() -> {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                });
            });
        } else {
            CodeConstants.DeviceDelete.INSTANCE.toastPrompt(resultCode, TAG, "handleRemoveDeviceResult");
        }
    }

    /**
     * Reads the device info parcelable from the activity intent and copies out the id, nickname
     * and com id that the rest of the fragment uses.
     */
    private void initDatas(Intent targetIntent) {
        mDeviceManagerInfo = IntentHelper.getParcelableExtra(targetIntent, DETAIL_DEVICE_INFO,
                DeviceManagerInfo.class, null);
        // Without an entity none of the device fields can be filled in, so the host activity is
        // finished and the fields stay null.
        if (mDeviceManagerInfo == null || mDeviceManagerInfo.getDeviceEntity() == null) {
            ActivityHelper.finishActivity(mActivity);
            return;
        }
        HaHelper.onEvent("9011");
        mIsCurrentDevice = (mDeviceManagerInfo.getCurrentDevice() == ONE);
        mDeviceId = mDeviceManagerInfo.getDeviceEntity().getDeviceId();
        mDeviceName = mDeviceManagerInfo.getDeviceEntity().getNickName();
        mDeviceComId = mDeviceManagerInfo.getDeviceEntity().getDeviceComId();

        // Missing extra means verification is required, matching the field's default.
        isNeedVerify = IntentHelper.getBooleanExtra(targetIntent, "is_need_verify", true);
        LogUtils.info(TAG, "initDatas mDeviceId:" + LogUtils.toLogSafeId(mDeviceId) + " mDeviceComId:" +
                LogUtils.toLogSafeId(mDeviceComId) + ", isNeedVerify:" + isNeedVerify);
    }

    /**
     * Records the tap with whether this is the current device and its type, then lets
     * RemoveDeviceDialog confirm. The removal runs only from the dialog's callback.
     */
    private void clickUnbindBtn() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("isCurrentDevice", mIsCurrentDevice ? "1" : "0");
        map.put("deviceType", String.valueOf(mDeviceManagerInfo.getDeviceType()));
        HaHelper.onEvent("1369", map);

        RemoveDeviceDialog.showDialogRemoveDevice(this, mDeviceManagerInfo,
                () -> removeDeviceWithVerify(isNeedVerify, mDeviceId));
    }

    /**
     * Size the header background according to the screen width
     */
    private void updateMorandiBgHeight() {
        // Sizes the coloured header from the screen width, then aligns the padding, background
        // height and content minimum height of the other views to that cover height.
        Resources res = getResources();
        if (res == null) {
            return;
        }
        int screenWidth = res.getDisplayMetrics().widthPixels;
        // The rate is chosen from the current orientation, so the cover is one third of the width
        // in landscape and 9/16 of it in portrait.
        float rate = AppUtils.isLandscape(mActivity) ? LAND_RATE : PORTRAIT_RATE;
        int coverHeightByTheme =
                NumericUtils.convertDoubleToInt(screenWidth * rate);
        LogUtils.debug(TAG, "screenWidth:" + screenWidth + " rate:" + rate);
        Optional.ofNullable(mSettingHeaderLayout).ifPresent(view ->
                view.setPadding(view.getPaddingStart(), coverHeightByTheme, view.getPaddingEnd(),
                        view.getPaddingBottom()));
        Optional.ofNullable(mGroupInfoLayout).ifPresent(view -> {

            // Subtracting half the avatar size lifts the info block so the avatar's centre lines
            // up with the bottom edge of the cover.
            int avatarMarginMove = coverHeightByTheme - (res.getDimensionPixelSize(
                    R.dimen.mt_me_photo_size) / 2);
            view.setPadding(view.getPaddingStart(), avatarMarginMove, view.getPaddingEnd(),
                    view.getPaddingBottom());
        });
        Optional.ofNullable(mBackgroundImg).ifPresent(view -> {
            // The background is extended by the top corner radius so it shows under the rounded
            // top corners of the content card.
            int backgHeight = coverHeightByTheme + res.getDimensionPixelSize(
                    R.dimen.msg_top_corner_radius);
            view.getLayoutParams().height = backgHeight;
        });
        // Keeps the content at least one cover height tall.
        Optional.ofNullable(mSettingContent).ifPresent(view ->
                view.setMinimumHeight(coverHeightByTheme));
    }

    /**
     * Set group name and display name
     */
    private void setGroupAndDisplayName(View view) {
        // Fills the name and the current-device hint. The public-name row is added only when the
        // message feature is enabled in AppConfig.
        TextView groupNameTextView = view.findViewById(R.id.msg_group_name);
        groupNameTextView.setText(mDeviceName);
        TextView msgContentTextView = view.findViewById(R.id.msg_sub_content);
        msgContentTextView.setText(R.string.hi_hicall_device_manager_current_device_hint);
        msgContentTextView.setVisibility(mIsCurrentDevice ? View.VISIBLE : View.GONE);
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            setDisplayName(view);
        }
    }

    /**
     * Show the public name as an editable link
     */
    private void setDisplayName(View view) {
        // Builds a static label followed by a clickable, underlined public name. Devices that
        // HiCallUtils treats as private get no row at all.
        if (mDeviceManagerInfo == null || mDeviceManagerInfo.getDeviceEntity() == null) {
            LogUtils.info(TAG, "mDeviceManagerInfo or getDeviceEntity is null");
            return;
        }
        if (HiCallUtils.Companion.isDevicePrivate(mDeviceManagerInfo.getDeviceEntity().getDeviceType())) {
            return;
        }
        mDisplayNameTextView = view.findViewById(R.id.device_display_name);
        mDisplayNameTextView.setVisibility(View.VISIBLE);
        mDisplayNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String displayName = mDeviceManagerInfo.getDeviceEntity().getPublicName();
        // An empty or null public name is shown as the "not set" text. updateState then colours it
        // with the accent colour instead of the secondary text colour.
        if (TextUtils.isEmpty(displayName)) {
            displayName = getString(R.string.hicall_public_name_not_set);
        }
        // The label comes from a format string with the public-name title and an empty second
        // argument; the clickable name is appended after it.
        String endDisplayString = getString(R.string.mt_comment_release,
                getString(R.string.hicall_public_name), "");
        mDisplayNameTextView.setText(endDisplayString);
        SpannableStringBuilder displayNameStyle = new SpannableStringBuilder(displayName);
        // The span covers the whole name, so a tap anywhere on it opens the editor.
        displayNameStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Editing is allowed only while the device status is true; otherwise a toast
                // explains that the name cannot be changed.
                if (mDeviceManagerInfo.getDeviceEntity().getDeviceStatus()) {
                    EditNameDialogUtil.showEditPublicNameDialog(getActivity().getFragmentManager(), mDeviceId,
                            mDeviceManagerInfo.getDeviceEntity().getPublicName(),
                            (deviceId, publicName, progressDialog) ->
                                    modifyDisplayName(deviceId, publicName, progressDialog));
                } else {
                    HiToast.showHiTextToast(AppHolder.getInstance().getContext(), getString(
                            R.string.hicall_device_not_login_cannot_edit_public_name), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                updateState(textPaint);
            }
        }, 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod, set above, is what makes the appended ClickableSpan respond to taps.
        mDisplayNameTextView.append(displayNameStyle);
        // The line limit can only be checked after layout, when getLineCount() is known, hence a
        // global layout listener instead of a check here.
        mDisplayNameTextView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * The display name need limit 2 lines
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Truncation example: with three lines and the second line ending at offset
                    // 40, the text is cut to offsets 0 to 39, dropping one character to make room,
                    // and "..." is appended. The new text triggers another layout, and the check
                    // then finds at most two lines.
                    if (mDisplayNameTextView.getLineCount() > DISPLAY_NAME_MAX_LINES) {
                        int lineEnd = mDisplayNameTextView.getLayout().getLineEnd(DISPLAY_NAME_MAX_LINES - 1);
                        // subSequence keeps the spans within the kept range, so the visible part
                        // of the name stays clickable after truncation.
                        CharSequence temp = mDisplayNameTextView.getText().subSequence(0, lineEnd - 1);
                        mDisplayNameTextView.setText(temp);
                        mDisplayNameTextView.append("...");
                    }
                }
            };

    /**
     * Sends the new name to the service as a bundle with the device id and trimmed name. The
     * Messenger over mDeviceHandler lets the reply land in handleModifyPublicName.
     */
    private void modifyDisplayName(String deviceId, String displayName, TimeoutableProgressDialog progressDialog) {
        LogUtils.info(TAG, "modify display name");
        HaHelper.onEvent("9012");
        mModifyDisNameProgressDialog = progressDialog;
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName("com.huawei.meetime",
                "com.huawei.hicontacts.meetime.HiCallManagerService");
        intent.setComponent(componentName);
        // The service replies through this Messenger, so the reply is handled on the main looper
        // and is dropped if the fragment is no longer active.
        Messenger clientMessenger = new Messenger(mDeviceHandler);
        intent.putExtra("extra_client_messenger", clientMessenger);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        // Trimmed before sending, so leading and trailing spaces never reach the service.
        bundle.putString("public_name", displayName.trim());
        intent.putExtra("extra_modify_public_name", bundle);
        intent.putExtra("extra_query_type", 9);

        // The tag suffix labels this start request in ServiceStartHelper's handling.
        ServiceStartHelper.startService(getContext(), intent, TAG + "modifyDevicePublicName");
    }

    /**
     * Dismisses the edit dialog's progress only while it is still showing.
     */
    private void dismissPublicNameProgressDialog() {
        if ((mModifyDisNameProgressDialog != null) && (mModifyDisNameProgressDialog.isShowing())) {
            mModifyDisNameProgressDialog.dismiss();
        }
    }

    private void handleModifyPublicName(Message msg) {
        LogUtils.info(TAG, "handle modify display name");
        // The progress is cleared first, so it disappears even when the reply carries no bundle.
        dismissPublicNameProgressDialog();
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return;
        }
        // On success the name echoed back by the service, defaulting to an empty string, becomes
        // the stored and displayed value. On failure the service's message is toasted as it is.
        boolean isSuccess = BundleHelper.getSafeBoolean(bundle, "key_remote_result");
        LogUtils.info(TAG, "handleModifyPublicName, isSuccess = " + isSuccess);
        if (isSuccess) {
            String publicName = BundleHelper.getSafeString(bundle, "public_name", "");
            if (mDeviceManagerInfo.getDeviceEntity() != null) {
                mDeviceManagerInfo.getDeviceEntity().setPublicName(publicName);
            }
            updatePublicNameView(publicName);
        } else {
            LogUtils.error(TAG, "handleModifyPublicName, server return failed.");
            String failedMsg = BundleHelper.getSafeString(bundle, "key_remote_result_message", "");
            Toast.makeText(getContext(), failedMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds the public-name row in the same way as setDisplayName, after storing the new name
     * and notifying other screens through PublicNameChangeEvent.
     */
    private void updatePublicNameView(String input) {
        if (mDeviceManagerInfo == null || mDeviceManagerInfo.getDeviceEntity() == null) {
            LogUtils.info(TAG, "mDeviceManagerInfo or getDeviceEntity is null");
            return;
        }
        mDeviceManagerInfo.getDeviceEntity().setPublicName(input);
        // Posting the event with the updated DeviceManagerInfo lets listeners refresh their copy
        // without reloading.
        PublicNameChangeEvent publicNameChangeEvent = new PublicNameChangeEvent(mDeviceManagerInfo);
        EventBus.getDefault().post(publicNameChangeEvent);
        mDisplayNameTextView.setVisibility(View.VISIBLE);
        mDisplayNameTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String displayName = input;
        if (TextUtils.isEmpty(displayName)) {
            displayName = getString(R.string.hicall_public_name_not_set);
        }
        String endDisplayString = getString(R.string.mt_comment_release,
                getString(R.string.hicall_public_name), "");
        mDisplayNameTextView.setText(endDisplayString);
        SpannableStringBuilder displayNameStyle = new SpannableStringBuilder(displayName);
        displayNameStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (mDeviceManagerInfo.getDeviceEntity().getDeviceStatus()) {
                    EditNameDialogUtil.showEditPublicNameDialog(getActivity().getFragmentManager(), mDeviceId,
                            mDeviceManagerInfo.getDeviceEntity().getPublicName(),
                            (deviceId, publicName, progressDialog) ->
                                    modifyDisplayName(deviceId, publicName, progressDialog));
                } else {
                    HiToast.showHiTextToast(AppHolder.getInstance().getContext(), getString(
                            R.string.hicall_device_not_login_cannot_edit_public_name), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                updateState(textPaint);
            }
        }, 0, displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDisplayNameTextView.append(displayNameStyle);
        mDisplayNameTextView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Replaces the default link styling for both public-name spans. The underline is always set,
     * even when the fragment is detached and the colour step is skipped.
     */
    private void updateState(@NonNull TextPaint textPaint) {
        textPaint.setUnderlineText(true);
        if (null == getActivity()) {
            return;
        }
        // An unset name gets the accent colour, dimmed to 40% when the device status is false,
        // marking it as not editable. A set name uses the theme's secondary text colour.
        if (TextUtils.isEmpty(mDeviceManagerInfo.getDeviceEntity().getPublicName())) {
            textPaint.setColor(getActivity().getColor(R.color.basic_meetime_color));
            if (!mDeviceManagerInfo.getDeviceEntity().getDeviceStatus()) {
                textPaint.setAlpha(TRANSPARENCY_FORTY); // 设置40%透明度
            }
        } else {
            textPaint.setColor(CallUtils.getSystemColor(getActivity(), android.R.attr.textColorSecondary));
        }
    }

    /**
     * Returns the log tag
     */
    public static String getLogTag() {
        // Exposes the fragment's log tag so other classes can log under the same tag.
        return TAG;
    }

}
