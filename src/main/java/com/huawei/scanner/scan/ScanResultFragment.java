/*
 * Shows the outcome of a scanned QR code and lets the user ask to join the group it encodes.
 * onCreateView reads the scan data from the host activity's intent, then shows either the group
 * name, avatar and a join button, or an error view. Tapping join checks connectivity and sends the
 * request on a background thread while a progress view is up. QrCodeApplyCallback then opens the
 * joined group's chat or story screen, or toasts a failure, and finishes a FragmentActivity host.
 */
package com.huawei.scanner.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.processor.NewGroupProcessor;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.List;
import java.util.Optional;

/**
 * 扫描二维码页面
 */
public class ScanResultFragment extends Fragment {
    private static final String TAG = "ScanResultFragment";
    /**
     * Raw scanned text, sent as the QR code in the join request; it stays empty when the intent
     * extra is missing.
     */
    private String scanResult;

    /**
     * Avatar source for Glide; when it is empty, the default member drawable is shown instead.
     */
    private String mGroupImagePath;

    private String mGroupName;
    private TextView scanResultView;

    private ImageView scanResultErrorView;

    private View mView;

    private HwButton mJoinButton;

    private ImageView groupAvatar;

    private TextView groupNameView;

    /**
     * Set to the host activity in onCreateView; it is also passed to the callback, which finishes
     * it when it is a FragmentActivity.
     */
    private Context mContext;

    private MeeTimeToolBar mMeetimeToolbar;

    private View mProgressView;

    private View mMainContainer;

    /**
     * Stays OTHER unless the intent carries a type, so a missing or incomplete intent leads to the
     * error view.
     */
    private MsgScanHandler.ScanType scanType = MsgScanHandler.ScanType.OTHER;

    /**
     * Puts up the progress view on the calling UI thread, then builds and sends the join request
     * off it. The outcome normally arrives through QrCodeApplyCallback. The progress view is taken
     * down here only when the call itself returns 1, and then a generic failure toast is shown.
     */
    private void applyToJoinGroup() {
        showProgress();
        ThreadExecutor.getInstance().execute(() -> {
            ApplyToJoinGroupEntity applyToJoinGroupEntity = new ApplyToJoinGroupEntity();
            applyToJoinGroupEntity.setApplyTag(1);
            applyToJoinGroupEntity.setDeviceType(AccountUtils.getDeviceType());
            applyToJoinGroupEntity.setPhoneNumber(AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
            applyToJoinGroupEntity.setQrCode(scanResult);
            int statusCode = HwMsnManager.applyToJoinGroup(applyToJoinGroupEntity,
                    new QrCodeApplyCallback(mContext, scanType));
            if (statusCode == 1) {
                // Posted back to the UI thread because it touches views and toasts; it is skipped
                // if the activity is gone or no longer active, so nothing runs against a dead
                // host.
                Optional.ofNullable(getActivity()).ifPresent((context) -> {
                    if (!ActivityHelper.isActivityActive(context)) {
                        return;
                    }
                    context.runOnUiThread(() -> {
                        hideProgress();
                        HiToast.makeHiText(mContext, R.string.hu_setting_operation_failed_warning,
                                Toast.LENGTH_SHORT).show();
                    });
                });
            }
        });
    }

    /**
     * Copies the scan payload from the host activity's extras into fields, using a default for
     * each missing key. A missing intent or extras bundle finishes the activity and leaves every
     * field at its initial value.
     */
    private void extractFromIntent() {
        Optional.ofNullable(getActivity()).ifPresent((activity) -> {
            Intent intent = activity.getIntent();
            if (intent == null) {
                ActivityHelper.finishActivity(activity);
                return;
            }
            Bundle arguments = intent.getExtras();
            if (arguments == null) {
                ActivityHelper.finishActivity(activity);
                return;
            }
            scanResult = BundleHelper.getString(arguments, "scan_results_that_cannot_be_parsed", "");
            // A missing type falls back to the OTHER value, so the result view shows the error
            // state.
            scanType = MsgScanHandler.ScanType.getScanTypeByValue(BundleHelper.getInt(arguments,
                    "app_internal_scan_result_type", MsgScanHandler.ScanType.OTHER.scanTypeValue));
            mGroupImagePath = BundleHelper.getString(arguments, "scan_qr_code_join_group_image_path", "");
            mGroupName = BundleHelper.getString(arguments, "scan_qr_code_join_group_name",
                    getString(R.string.msg_qr_code_group_chat));
        });
    }

    /**
     * Reverse of showProgress: the containers are swapped back even when the toolbar cannot be
     * found, and only the toolbar step is skipped.
     */
    private void hideProgress() {
        mProgressView.setVisibility(View.GONE);
        mMainContainer.setVisibility(View.VISIBLE);

        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in hideProgress.");
            return;
        }
        View toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolBar in hideProgress.");
            return;
        }
        mMeetimeToolbar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "Scan result onCreateView");
        mView = inflater.inflate(R.layout.msg_scan_result_fragment, container, false);
        mContext = getActivity();
        mMeetimeToolbar = mView.findViewById(R.id.scan_result_tool_bar);
        scanResultView = mView.findViewById(R.id.scan_result_view);
        scanResultErrorView = mView.findViewById(R.id.scan_result_error_icon);
        mJoinButton = mView.findViewById(R.id.button_join_group);
        groupAvatar = mView.findViewById(R.id.group_avatar_view);
        groupNameView = mView.findViewById(R.id.group_name_view);
        mProgressView = mView.findViewById(R.id.msg_scan_result_progress_container);
        mMainContainer = mView.findViewById(R.id.msg_scan_result_main_container);

        // Must run before the switch below, which branches on the scanType set here.
        extractFromIntent();

        String actionBarTitle = getString(R.string.msg_qr_code_scan_result);
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in onCreateView.");
        } else {
            Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
            if (toolbar == null) {
                LogUtils.error(TAG, "can not get toolBar in onCreateView.");
            } else {
                UiUtils.initActionBar(actionBarTitle, toolbar, getActivity(), true, false);
            }
        }
        switch (scanType) {
            case JOIN_GROUP:
                // Join group: the avatar is cropped to a circle.
                showJoinGroupView(RequestOptions.bitmapTransform(new CircleCrop()));
                mJoinButton.setText(R.string.msg_qr_code_scan_result_join_button);
                break;
            case JOIN_FAMILY:
                // Join family: the avatar is centre-cropped first, then given rounded corners
                // whose radius is this dimension in pixels. The order matters because the corners
                // are applied to the cropped image.
                int size = getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_mediums);
                RoundedCorners roundedCorners = new RoundedCorners(size);
                showJoinGroupView(new RequestOptions().transform(new Transformation[]{new CenterCrop(),
                        roundedCorners}));
                mJoinButton.setText(R.string.msg_qr_code_scan_result_join_family_button);
                break;
            case OTHER:
                // Unparseable code: only the result text and error icon are shown, and no join
                // button is wired.
                scanResultView.setVisibility(View.VISIBLE);
                scanResultErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return mView;
    }

    /**
     * Makes the join views visible, wires the join button and loads the avatar. The given options
     * apply only when a path is loaded; the default drawable is loaded without them.
     */
    private void showJoinGroupView(RequestOptions requestOptions) {
        mJoinButton.setVisibility(View.VISIBLE);
        groupAvatar.setVisibility(View.VISIBLE);
        groupNameView.setVisibility(View.VISIBLE);
        groupNameView.setText(mGroupName);
        mJoinButton.setOnClickListener(new NoDuplicateClickListener() {
            // Repeat taps reported as duplicates are ignored, so each tap the listener treats as
            // normal sends at most one request.
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                // mContext is null before onCreateView has run, or when getActivity returned null
                // there, so the click does nothing in those cases.
                if (view == null || getFragmentContext(ScanResultFragment.this) == null) {
                    return;
                }
                if (view.getId() != R.id.button_join_group) {
                    return;
                }
                // An offline tap only toasts a disconnected message and leaves the page as it is,
                // so the user can tap again.
                if (NetworkUtil.checkConnectivityStatus(getFragmentContext(ScanResultFragment.this))) {
                    triggerJoinGroup(ScanResultFragment.this);
                } else {
                    Optional.ofNullable(ScanResultFragment.this.getActivity()).ifPresent((activity) -> {
                        if (!ActivityHelper.isActivityActive(activity)) {
                            return;
                        }
                        HiToast.makeHiText(activity, activity.getString(R.string.hi_network_disconnected),
                                Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
        // An invalid context skips only the avatar load; the click listener above is already set.
        if (!ActivityHelper.isValidContext(mContext)) {
            return;
        }
        if (!TextUtils.isEmpty(mGroupImagePath)) {
            Glide.with(mContext).load(mGroupImagePath).apply(requestOptions).into(groupAvatar);
        } else {
            Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar)).into(groupAvatar);
        }
    }

    /**
     * Hides the main content and toolbar behind the progress view while the request runs. The
     * toolbar is hidden only when both it and its delegate exist, but the containers are swapped
     * regardless.
     */
    private void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
        mMainContainer.setVisibility(View.GONE);

        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in showProgress.");
            return;
        }
        View toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolBar in showProgress.");
            return;
        }
        mMeetimeToolbar.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Static accessor so the anonymous click listener can read the fragment's context through the
     * outer instance.
     */
    public static Context getFragmentContext(ScanResultFragment fragment) {
        return fragment.mContext;
    }

    public static void triggerJoinGroup(ScanResultFragment scanResultFragment) {
        scanResultFragment.applyToJoinGroup();
    }

    /**
     * callback for applyToJoin Group
     */
    public static class QrCodeApplyCallback extends MsgRequestCallback<GetUserGroupInfoRespEntity> {
        /**
         * Type chosen at scan time; it decides which screen opens on success.
         */
        private MsgScanHandler.ScanType scanType;

        /**
         * Host activity taken from the fragment; it is used to start screens, show toasts and
         * finish the host.
         */
        private Context mContext;

        public QrCodeApplyCallback(@NonNull Context context, MsgScanHandler.ScanType scanType) {
            this.scanType = scanType;
            mContext = context;
        }

        /**
         * Takes the first group in the response; a null result or empty list skips navigation. A
         * group with an empty name gets a local name set up before navigation. A FragmentActivity
         * host is finished afterwards whether or not a group was found.
         */
        @Override
        public void onSuccess(int statusCode, GetUserGroupInfoRespEntity result) {
            Optional.ofNullable(result).map(
                    GetUserGroupInfoRespEntity::getGroupInfoList).filter(groupInfoEntities -> groupInfoEntities.size() > 0)
                    .map(groupInfoEntities -> groupInfoEntities.get(0)
                    ).ifPresent(groupInfoEntity -> {
                        if (TextUtils.isEmpty(groupInfoEntity.getGroupName())) {
                            NewGroupProcessor.getInstance().initGroupLocalName(groupInfoEntity.getGroupId());
                        }
                        switch (scanType) {
                            case JOIN_GROUP:
                                LogUtils.info(getLogTag(), "start MessageChatActivity");
                                // When the host intent has isMms set to 1, the host activity
                                // starts the chat; otherwise the application context does.
                                if (mContext instanceof Activity
                                        && IntentHelper.getIntExtra(((Activity) mContext).getIntent(),
                                        "isMms", 0) == 1) {
                                    ActivityStartUtils.startMessageChatActivity(mContext, groupInfoEntity.getGroupId());
                                } else {
                                    ActivityStartUtils
                                            .startMessageChatActivity(AppHolder.getInstance().getContext(),
                                                    groupInfoEntity.getGroupId());
                                }
                                break;
                            case JOIN_FAMILY:
                                LogUtils.info(getLogTag(), "start MomentActivity");
                                // Same isMms rule as above, applied to the group story screen.
                                if (mContext instanceof Activity
                                        && IntentHelper.getIntExtra(((Activity) mContext).getIntent(),
                                        "isMms", 0) == 1) {
                                    ActivityStartUtils.startGroupStoryActivity(mContext, groupInfoEntity.getGroupId());
                                } else {
                                    ActivityStartUtils.startGroupStoryActivity(AppHolder.getInstance().getContext(),
                                            groupInfoEntity.getGroupId());
                                }
                                break;
                            default:
                                break;
                        }
                    });
            if (mContext instanceof FragmentActivity) {
                ActivityHelper.finishActivity((FragmentActivity) mContext);
            }
        }

        /**
         * Maps the error code to a message and toasts it on the UI thread if the host is still
         * active. A FragmentActivity host is then finished even when it is no longer active. Codes
         * without their own case get the invalid-QR-code message.
         */
        @Override
        public void onFailure(int errorCode, String errorMsg) {
            LogUtils.info(getLogTag(), "apply To Join Group fail: " + errorCode + " statusCode: " + errorMsg);
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                if (ActivityHelper.isActivityActive(activity)) {
                    String content;
                    switch (errorCode) {
                        case 20501:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_group_not_exist);
                            break;
                        case 20502:
                            content = mContext.getString(R.string.msg_group_invitation_valid);
                            break;
                        case 20503:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_invalid);
                            break;
                        case 20507:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_search_group_failed);
                            break;
                        case 20508:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_group_member_limited);
                            break;
                        case 20510:
                            // Empty content means this code shows no toast.
                            content = "";
                            break;
                        case 20511:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_expired);
                            break;
                        default:
                            content = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_invalid);
                            break;
                    }
                    if (!TextUtils.isEmpty(content)) {
                        String finalContent = content;
                        activity.runOnUiThread(
                                () -> HiToast.makeHiText(mContext, finalContent, Toast.LENGTH_SHORT).show());
                    }
                }
                ActivityHelper.finishActivity(activity);
            }
        }
    }

    /**
     * Shared with the static callback class for its log lines.
     */
    public static String getLogTag() {
        return TAG;
    }
}
