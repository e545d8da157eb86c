/*
 * Shows the outcome of a scan and, for group or family codes, lets the user ask to join. The scan
 * text, type, group image path and group name are read from the host activity's intent extras. The
 * type then picks between a join view and a plain error view. A join tap checks connectivity,
 * shows a progress view and submits the request on a background thread. The static callback then
 * opens the group chat or group story on success, or shows a mapped toast on failure, and finishes
 * the activity in both cases.
 */
package com.huawei.himsg.scan;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.scanner.scan.MsgScanHandler;
import com.huawei.uikit.hwbutton.widget.HwButton;

import huawei.android.widget.HwToolbar;

import java.util.Optional;

/**
 * Shows the scan result and lets the user join the scanned group.
 */
public class ScanResultFragment extends Fragment {
    private static final String TAG = ScanResultFragment.class.getSimpleName();

    /**
     * Failure codes compared with the value passed to QrCodeApplyCallback.onFailure to choose the
     * toast text.
     */
    private static final int GROUP_NOT_EXIST = 20501;

    private static final int ALREADY_IN_GROUP = 20502;

    private static final int QR_CODE_INVALID = 20503;

    private static final int SEARCH_GROUP_FAILED = 20507;

    private static final int SEARCH_GROUP_MEMBER_LIMITED = 20508;

    private static final int SEARCH_GROUP_INFO_FAILED = 20510;

    private static final int QR_CODE_EXPIRED = 20511;

    private HwToolbar toolBar;

    private Context mContext;

    private ImageView groupAvatar;

    private TextView groupNameView;

    private View mView;

    /**
     * Defaults to OTHER, so the error view is shown if extractFromIntent cannot fill it because
     * the fragment has no activity.
     */
    private MsgScanHandler.ScanType scanType = MsgScanHandler.ScanType.OTHER;

    /**
     * Raw scanned text, sent as the QR code in the join request.
     */
    private String scanResult;

    private String mGroupImagePath;

    private TextView scanResultView;

    private ImageView scanResultErrorView;

    private HwButton mJoinButton;

    private View mProgressView;

    private View mMainContainer;

    private String mGroupName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LogUtils.i(TAG, "Scan result onCreateView");
        mView = inflater.inflate(R.layout.msg_scan_live_result_fragment, container, false);
        mContext = getActivity();
        toolBar = mView.findViewById(R.id.scan_result_tool_bar);
        scanResultView = mView.findViewById(R.id.scan_result_view);
        scanResultErrorView = mView.findViewById(R.id.scan_result_error_icon);
        mJoinButton = mView.findViewById(R.id.button_join_group);
        groupAvatar = mView.findViewById(R.id.group_avatar_view);
        groupNameView = mView.findViewById(R.id.group_name_view);
        mProgressView = mView.findViewById(R.id.msg_scan_result_progress_container);
        mMainContainer = mView.findViewById(R.id.msg_scan_result_main_container);
        // Must run before the switch below, because it sets scanType, mGroupName and
        // mGroupImagePath. When the intent or its extras are null it finishes the activity but
        // still returns here, so the switch runs with the defaults.
        extractFromIntent();
        UiUtils.initActionBar(this.getString(R.string.msg_qr_code_scan_result), toolBar, getActivity(), true);
        // JOIN_GROUP shows the avatar cropped to a circle. JOIN_FAMILY centre-crops it and rounds
        // the corners with a radius from the dimension resource. OTHER shows only the result text
        // and the error icon.
        switch (scanType) {
            case JOIN_GROUP:
                showJoinGroupView(RequestOptions.bitmapTransform(new CircleCrop()));
                mJoinButton.setText(R.string.msg_qr_code_scan_result_join_button);
                break;
            case JOIN_FAMILY:
                int round = getResources().getDimensionPixelOffset(R.dimen.emui_corner_radius_mediums);
                RoundedCorners transformation = new RoundedCorners(round);
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), transformation);
                showJoinGroupView(options);
                mJoinButton.setText(R.string.msg_qr_code_scan_result_join_family_button);
                break;
            case OTHER:
                scanResultView.setVisibility(View.VISIBLE);
                scanResultErrorView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        return mView;
    }

    private void showJoinGroupView(RequestOptions options) {
        mJoinButton.setVisibility(View.VISIBLE);
        groupAvatar.setVisibility(View.VISIBLE);
        groupNameView.setVisibility(View.VISIBLE);
        groupNameView.setText(mGroupName);
        // The listener's onDuplicateClick is empty, so taps it classes as duplicates are dropped
        // and a second request is not sent from them.
        mJoinButton.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            protected void onNormalClick(View view) {
                if (view == null || mContext == null) {
                    return;
                }
                if (view.getId() == R.id.button_join_group) {
                    // When offline, no request is made; the toast is shown only if the activity is
                    // still active.
                    if (!NetworkUtil.checkConnectivityStatus(mContext)) {
                        Optional.ofNullable(getActivity()).ifPresent(activity -> {
                            if (!ActivityHelper.isActivityActive(activity)) {
                                return;
                            }
                            HiToast.makeText(activity,
                                            activity.getString(R.string.hi_network_disconnected),
                                            Toast.LENGTH_SHORT)
                                    .show();
                        });
                        return;
                    }
                    applyToJoinGroup();
                }
            }

            @Override
            protected void onDuplicateClick() {
            }
        });

        // Without a group image path, the default member avatar is shown and the transform options
        // are not applied.
        if (ActivityHelper.isValidContext(mContext)) {
            if (!TextUtils.isEmpty(mGroupImagePath)) {
                Glide.with(mContext).load(mGroupImagePath).apply(options).into(groupAvatar);
            } else {
                Glide.with(mContext).load(mContext.getDrawable(R.drawable.ic_hu_default_member_avatar)).into(
                        groupAvatar);
            }
        }
    }

    private void applyToJoinGroup() {
        // Called on the UI thread before any work is queued, so the progress view replaces the
        // content at once.
        showProgress();
        ThreadExecutor.getInstance().execute(() -> {
            ApplyToJoinGroupEntity applyEntity = new ApplyToJoinGroupEntity();
            // The request carries the apply tag, the device type, the phone number read through
            // the application context, and the scanned text as the QR code.
            applyEntity.setApplyTag(1);
            applyEntity.setDeviceType(AccountUtils.getDeviceType());
            applyEntity.setPhoneNumber(
                    AccountUtils.getPhoneNumber(AppHolder.getInstance().getContext()));
            applyEntity.setQrCode(scanResult);
            int result = HwMsnManager.applyToJoinGroup(applyEntity,
                    new QrCodeApplyCallback(mContext, scanType));
            // A return of 1 is handled as an immediate failure: the progress view is hidden and a
            // failure toast shown on the UI thread, if the activity is still active. Any other
            // value leaves the progress shown and leaves the outcome to QrCodeApplyCallback.
            if (result == 1) {
                Optional.ofNullable(getActivity()).ifPresent(activity -> {
                    if (!ActivityHelper.isActivityActive(activity)) {
                        return;
                    }
                    activity.runOnUiThread(() -> {
                        hideProgress();
                        HiToast.makeText(mContext, R.string.hu_setting_operation_failed_warning,
                                        Toast.LENGTH_SHORT)
                                .show();
                    });
                });
            }
        });
    }

    private void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
        mMainContainer.setVisibility(View.GONE);
        toolBar.setVisibility(View.GONE);
    }

    private void hideProgress() {
        mProgressView.setVisibility(View.GONE);
        mMainContainer.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the scan result extras from the activity intent.
     */
    private void extractFromIntent() {
        // With no activity attached, every field keeps its default.
        Optional.ofNullable(getActivity()).ifPresent(activity -> {
            Intent intent = activity.getIntent();
            if (intent == null) {
                ActivityHelper.finishActivity(activity);
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras == null) {
                ActivityHelper.finishActivity(activity);
                return;
            }
            // Defaults are an empty result, type OTHER, an empty image path and the generic group
            // chat string as the name.
            scanResult = BundleHelper.getString(extras, "scan_results_that_cannot_be_parsed", "");
            scanType = MsgScanHandler.ScanType.getScanTypeByValue(BundleHelper.getInt(extras,
                    "app_internal_scan_result_type", MsgScanHandler.ScanType.OTHER.getType()));
            mGroupImagePath = BundleHelper.getString(extras, "scan_qr_code_join_group_image_path", "");
            mGroupName = BundleHelper.getString(extras, "scan_qr_code_join_group_name",
                    getString(R.string.msg_qr_code_group_chat));
        });
    }

    /**
     * Static so it holds no fragment reference. It keeps only the context and scan type given when
     * the request is made, and uses them to navigate and to finish the activity.
     */
    private static class QrCodeApplyCallback extends MsgRequestCallback<GetUserGroupInfoRespEntity> {
        private Context mContext;

        private MsgScanHandler.ScanType scanType;

        QrCodeApplyCallback(@NonNull Context context, MsgScanHandler.ScanType scanType) {
            this.scanType = scanType;
            mContext = context;
        }

        @Override
        public void onSuccess(int returnVal, GetUserGroupInfoRespEntity entity) {
            // Only the first group in the response is used. A null entity or an empty list skips
            // navigation, but the activity is still finished below.
            Optional.ofNullable(entity)
                    .map(GetUserGroupInfoRespEntity::getGroupInfoList)
                    .filter(list -> list.size() > 0)
                    .map(list -> list.get(0))
                    .ifPresent(groupInfoEntity -> {
                        switch (scanType) {
                            case JOIN_GROUP:
                                LogUtils.i(TAG, "start MessageChatActivity");
                                // The screen is opened from the application context held by
                                // AppHolder, not the finishing result activity.
                                ActivityStartUtils.startMessageChatActivity(AppHolder.getInstance().getContext(),
                                        groupInfoEntity.getGroupId());
                                break;
                            case JOIN_FAMILY:
                                LogUtils.i(TAG, "start MomentActivity");
                                ActivityStartUtils.startGroupStoryActivity(AppHolder.getInstance().getContext(),
                                        groupInfoEntity.getGroupId());
                                break;
                            default:
                                break;
                        }
                    });
            // The result screen closes after a success only when the stored context is a
            // FragmentActivity.
            if (mContext instanceof FragmentActivity) {
                ActivityHelper.finishActivity((FragmentActivity) mContext);
            }
        }

        @Override
        public void onFailure(int value, String description) {
            LogUtils.i(TAG, "apply To Join Group fail: " + value + " statusCode: " + description);
            if (mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                if (ActivityHelper.isActivityActive(activity)) {
                    String toastPrompt;
                    // Maps each known code to its message. SEARCH_GROUP_INFO_FAILED maps to an
                    // empty string, so no toast is shown, and any code not listed gets the invalid
                    // QR code message.
                    switch (value) {
                        case QR_CODE_INVALID:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_invalid);
                            break;
                        case QR_CODE_EXPIRED:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_expired);
                            break;
                        case GROUP_NOT_EXIST:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_group_not_exist);
                            break;
                        case SEARCH_GROUP_FAILED:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_search_group_failed);
                            break;
                        case SEARCH_GROUP_INFO_FAILED:
                            toastPrompt = "";
                            break;
                        case SEARCH_GROUP_MEMBER_LIMITED:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_group_member_limited);
                            break;
                        case ALREADY_IN_GROUP:
                            toastPrompt = mContext.getString(R.string.msg_group_invitation_valid);
                            break;
                        default:
                            toastPrompt = mContext.getString(R.string.msg_qr_code_scan_failed_qr_code_invalid);
                            break;
                    }

                    if (!TextUtils.isEmpty(toastPrompt)) {
                        // Posted to the UI thread so the toast works whichever thread delivers the
                        // callback.
                        activity.runOnUiThread(() -> HiToast.makeText(mContext, toastPrompt, Toast.LENGTH_SHORT).show());
                    }
                }
                // Runs even when the activity is no longer active, so any failure closes the
                // result screen.
                ActivityHelper.finishActivity(activity);
            }
        }
    }
}
