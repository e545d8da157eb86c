/*
 * Shows the user's own video ringtone settings screen and drives it from a server query, user
 * actions and EventBus events. onCreateView binds the views, wires the add, delete, replace and
 * play controls and the ringtone switch, then asks VideoRingtoneManager for the current ringtone;
 * the answer picks one of six status flags that updateSetStatus turns into a layout on the UI
 * thread. A new video enters through setVideoRingtonePath, which validates it, shows the uploading
 * layout and starts the upload, whose callbacks and later risk-check events move the screen to
 * checking, ready or failed. The uploading flag and media path are written through
 * VideoRingtoneUtils on each status change, so a recreated fragment can show a pending upload
 * again. Adding, replacing and deleting check the network first and otherwise offer a dialog that
 * opens the system settings.
 */
package com.huawei.user.videoringtone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NoDuplicateClickListener;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.mediaselector.browse.MediaAlertDialogFragment;
import com.huawei.mediaselector.util.SelectUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.uikit.hwswitch.widget.HwSwitch;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.user.videoringtone.RingtoneNotificationManger;
import com.huawei.user.videoringtone.RiskResult;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.VideoRingtoneSettings;
import com.huawei.user.videoringtone.event.VideoRingtoneDeleteEvent;
import com.huawei.user.videoringtone.event.VideoRingtoneRiskEvent;
import com.huawei.user.videoringtone.event.VideoRingtoneUpdateEvent;
import com.huawei.user.videoringtone.model.VideoRingtoneModel;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneScenario;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.util.LinkedHashMap;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * viedo ringtone view
 *
 */
public class VideoRingtoneFragment extends Fragment {
    private static final String TAG = "VideoRingtoneFragment";

    /**
     * The preview screen is started by class name within this app's package, and PlayListener
     * passes the chosen video to it as JSON under the media-item-file-path extra.
     */
    private static final String VIDEO_PREVIEW_ACTIVITY =
        "com.huawei.story.view.ui.media.VideoRingtonePreviewActivity";
    private static final String EXTRA_USE_EMUI = "use_emui_ui";
    private static final int MAX_DURATION = 300;

    /**
     * Status selectors for updateSetStatus, each mapped to one show*Ui layout; UPLOADING_FLAG is
     * the only value that keeps the persisted uploading state set, and every other value clears
     * it.
     */
    private static final int UPLOADING_FLAG = 0;

    private static final int CHECKING_FLAG = 1;

    private static final int READY_FLAG = 2;

    private static final int INIT_FLAG = 3;

    private static final int CHECK_FAIL_FLAG = 4;

    private static final int UPLOAD_FAIL_FLAG = 5;
    /**
     * Tolerance added to the 60-second duration limit in setVideoRingtonePath: 60 * 1000 + 200 =
     * 60200, so a video reported at 60150 is accepted while one at 60201 is rejected.
     */
    private static final int VIDEO_DURATION_ROUND = 200;
    /**
     * Targets for setNetwork: the wireless settings action is tried first and the main settings
     * class is the fallback.
     */
    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";
    private static final String CLASS_NAME_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";
    private static final String CLASS_NAME_SETTINGS = "com.android.settings.Settings";

    private View mNoSetView;

    private View mSetView;

    private View mSetBelowView;

    /**
     * True when the system font scale is at least 1.75; set by setButtonViewShow and read by
     * showButtonView to choose between the two button rows.
     */
    private Boolean isBigShow;

    /**
     * There are two delete and two replace buttons, and every click handler and enable change
     * covers both pairs, so whichever row is visible behaves the same.
     */
    private View mSetButtonView;

    private HwButton mDelViewBtn;

    private HwButton mReplaceViewBtn;

    private View mCheckingView;

    private ImageView mVideoRingtoneContentView;

    private View mPlayBg;

    private HwButton mDelBtn;

    private HwButton mReplaceBtn;

    private HwSwitch mConfirmSwitch;

    /**
     * Raised while the switch is set from the server value, so the change listener does not send
     * that same value back as a user update.
     */
    private boolean mIsSwitchSyncing;

    private View mCheckFailView;

    private View mUploadFailView;

    private View mProgressBar;

    /**
     * Path of the video currently shown; it comes from the server model, the pending upload or
     * setVideoRingtonePath, and an empty value makes play clicks and thumbnail loading do nothing.
     */
    private String mMediaPath;

    private View mView;

    /**
     * One listener shared by the play overlay and the thumbnail, so both open the same preview.
     */
    private PlayListener playListener = new PlayListener();

    private View mMainView;

    private View mInitLoadingView;

    private NetworkStatusManager mNetworkStatusManager;

    /**
     * Opens the preview for mMediaPath; clicks are ignored while an upload is pending or when no
     * path is held, and the entity uses the same path for the media and its thumbnail.
     */
    public class PlayListener extends NoDuplicateClickListener {
        @Override
        public void onDuplicateClick() {
        }

        @Override
        public void onNormalClick(View view) {
            if (VideoRingtoneUtils.isVideoRingtoneUploading()) {
                return;
            }
            if (TextUtils.isEmpty(mMediaPath)) {
                LogUtils.error("VideoRingtoneFragment", "play videoPath is invalid");
                return;
            }
            Context context = getContext();
            if (ActivityHelper.isContextActive(context)) {
                Intent intent = new Intent();
                intent.setClassName(context, VIDEO_PREVIEW_ACTIVITY);
                intent.putExtra("media-item-file-path",
                    JsonUtils.toJson(new MediaEntity.Builder().path(mMediaPath)
                        .thumbPath(mMediaPath).build()));
                ActivityHelper.startActivity(context, intent);
            } else {
                LogUtils.error("VideoRingtoneFragment", "context is not active");
            }
        }
    }

    /**
     * Registers for EventBus before any view exists, so delete, risk and update events can arrive
     * from creation until onDestroy unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNetworkStatusManager = NetworkStatusManager.getInstance();
        EventUtils.eventBusRegister(this);
    }

    /**
     * Order matters: initModuleView must bind the views first because setButtonViewShow and the
     * init methods use them, and initModuleStatus runs last because its callback may already
     * change the layout.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.video_ringtone_fragment, container, false);
        RingtoneNotificationManger.getInstance().removeRiskNotification();
        initModuleView();
        setButtonViewShow();
        initAddBtn();
        initSwitchView();
        initDeleteBtn();
        initReplaceBtn();
        initModuleStatus();
        // Offline the status methods never reveal the main view, so this dialog is the way
        // forward; cancelling it hides the loading view.
        if (!mNetworkStatusManager.isNetworkAvailable()) {
            showNetworkDisableDialog();
        }
        return mView;
    }

    /**
     * Reads the font scale from the application context; at 1.75 or more the large-font button row
     * replaces the lower row, so a scale of 2.0 sets isBigShow true and 1.3 sets it false. If the
     * context or configuration is missing, isBigShow is left unset.
     */
    private void setButtonViewShow() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null || context.getResources() == null) {
            LogUtils.info("VideoRingtoneFragment", "app holder context is null");
            return;
        }
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration == null) {
            LogUtils.info("VideoRingtoneFragment", "configuration is null");
            return;
        }
        float scaleSize = 1.75f;
        if (configuration.fontScale >= scaleSize) {
            LogUtils.info("VideoRingtoneFragment", "configuration is big show");
            isBigShow = true;
            mSetButtonView.setVisibility(View.VISIBLE);
            mSetBelowView.setVisibility(View.GONE);
        } else {
            isBigShow = false;
        }
    }

    /**
     * The add button and both replace buttons all go through showDialog, which checks the network
     * and then opens capture.
     */
    private void initAddBtn() {
        mView.findViewById(R.id.video_ringtone_add_btn).setOnClickListener(new NoDuplicateClickListener() {

            @Override
            public void onDuplicateClick() {
                LogUtils.info("VideoRingtoneFragment", "addBtn onDuplicateClick");
            }

            @Override
            public void onNormalClick(View view) {
                LogUtils.info("VideoRingtoneFragment", "addBtn onNormalClick");
                showDialog();
            }
        });
    }

    /**
     * The switch starts checked and then takes the server value when it arrives; the listener is
     * attached only after the initial setChecked, so that call sends no update.
     */
    private void initSwitchView() {
        mConfirmSwitch = mView.findViewById(R.id.hi_setting_video_ringtone_switch);
        mConfirmSwitch.setChecked(true);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VideoRingtoneSettings.getVideoRingtoneSwitch(activity, new VideoRingtoneSettings.GetVideoSwitchCallback() {
                @Override
                public void onSuccess(int code, Integer isSwitchOpen) {
                    if (mConfirmSwitch == null) {
                        return;
                    }
                    // Posting to the switch runs the change on its UI thread, and the null check
                    // is repeated because the posted block runs later.
                    mConfirmSwitch.post(() -> {
                        if (mConfirmSwitch == null) {
                            return;
                        }
                        mIsSwitchSyncing = true;
                        // Only a value of 1 counts as open; any other value unchecks the switch.
                        mConfirmSwitch.setChecked(isSwitchOpen == 1);
                        mIsSwitchSyncing = false;
                    });
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
        }
        // Sends the new state as 1 or 0; the same analytics event is logged on success and on
        // failure, so it records the user's choice rather than the outcome.
        mConfirmSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mIsSwitchSyncing) {
                return;
            }
            VideoRingtoneSettings.updateSettingsSwitch(mConfirmSwitch.isChecked() ? 1 : 0, new VideoRingtoneSettings.UpdateVideoSwitchCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    LinkedHashMap<String, String> customHaEvents = new LinkedHashMap<String, String>();
                    customHaEvents.put("selectType", isChecked ? "Open" : "Close");
                    HaHelper.onEvent("8071", customHaEvents);
                }

                @Override
                public void onFailure(int code, String message) {
                    LinkedHashMap<String, String> customHaEvents = new LinkedHashMap<String, String>();
                    customHaEvents.put("selectType", isChecked ? "Open" : "Close");
                    HaHelper.onEvent("8071", customHaEvents);
                }
            });
        });
    }

    private void initDeleteBtn() {
        initDeleteBtn(mDelViewBtn);
        initDeleteBtn(mDelBtn);
    }

    private void initReplaceBtn() {
        initReplaceBtn(mReplaceBtn);
        initReplaceBtn(mReplaceViewBtn);
    }

    /**
     * Offline the network dialog is shown; otherwise an analytics event is logged and confirmation
     * is asked before anything is deleted.
     */
    private void initDeleteBtn(View view) {
        view.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
            }

            @Override
            public void onNormalClick(View view) {
                if (!mNetworkStatusManager.isNetworkAvailable()) {
                    showNetworkDisableDialog();
                } else {
                    HaHelper.onEvent("8079");
                    showDeleteDialog();
                }
            }
        });
    }

    private void initReplaceBtn(View view) {
        view.setOnClickListener(new NoDuplicateClickListener() {
            @Override
            public void onDuplicateClick() {
                LogUtils.info("VideoRingtoneFragment", "mReplaceBtn onDuplicateClick");
            }

            @Override
            public void onNormalClick(View view) {
                HaHelper.onEvent("8078");
                LogUtils.info("VideoRingtoneFragment", "mReplaceBtn onNormalClick");
                showDialog();
            }
        });
    }

    /**
     * Gate before capture: offline the network dialog takes the place of the capture screen.
     */
    private void showDialog() {
        boolean isNetWorkEnable = mNetworkStatusManager.isNetworkAvailable();
        if (!isNetWorkEnable) {
            showNetworkDisableDialog();
            return;
        }
        gotoCapatureActivity();
    }

    private void gotoCapatureActivity() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VideoRingtoneUtils.gotoCaptureActivity(activity);
        }
    }

    /**
     * The dialog gets a null first entry followed by the network-error text and the labels for the
     * settings and cancel buttons. Confirm opens the system settings through setNetwork, while
     * cancel hides the initial loading view, which would otherwise stay because no status method
     * reveals the main view offline. Nothing is shown when the fragment has no activity.
     */
    private void showNetworkDisableDialog() {
        FragmentActivity activity = getActivity();
        MediaAlertDialogFragment.MediaListener network = new MediaAlertDialogFragment.MediaListener() {
            @Override
            public void onCancel() {
                mInitLoadingView.setVisibility(View.GONE);
                LogUtils.info("VideoRingtoneFragment", "network error dialog, cancel called");
            }

            @Override
            public void onConfirm() {
                LogUtils.info("VideoRingtoneFragment", "network error dialog, confirm called");
                setNetwork();
            }
        };
        if (activity != null) {
            MediaAlertDialogFragment.showDialog(new String[] {null, getString(com.huawei.mediaselector.R.string.ms_network_error),
                getString(com.huawei.mediaselector.R.string.ms_setnetwork_btn), getString(android.R.string.cancel)},
                activity.getSupportFragmentManager(), network);
        }
    }

    /**
     * Tries the wireless settings screen first. The fallback reuses the same intent, so the extra
     * is kept, and only the target changes to the main settings screen.
     */
    private void setNetwork() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME_SETTINGS);
        intent.setAction(CLASS_NAME_WIRELESS_SETTINGS);
        intent.putExtra(EXTRA_USE_EMUI, true);
        ActivityHelper.startActivityWithoutAnim(activity, intent, () -> {
            intent.setPackage(PACKAGE_NAME_SETTINGS);
            intent.setAction(null);
            intent.setClassName(PACKAGE_NAME_SETTINGS, CLASS_NAME_SETTINGS);
            ActivityHelper.startActivityWithoutAnimation(activity, intent);
        });
    }

    /**
     * Loads the account's own ringtone for the settings scenario and picks the starting layout. A
     * null model or a failed query falls back to the no-set screen, or to the uploading screen
     * when an upload is still pending, so a half-finished upload stays visible.
     */
    private void initModuleStatus() {
        VideoRingtoneManager.getOwnVideoRingtone(AccountUtils.getCurrentAccountId(),
            VideoRingtoneScenario.SETTINGS_CALL.getIndex(),
            new VideoRingtoneManager.GetVideoRingtoneCallback() {
                @Override
                public void onSuccess(int code, VideoRingtoneModel model) {
                    if (model == null) {
                        updateNoSetStatus();
                        return;
                    }
                    // A NOT_SET model shows the no-set screen, which may still resume a pending
                    // upload. Any other model is shown when no upload is pending.
                    if (model.getStatus() == RiskResult.NOT_SET.getIndex()) {
                        updateNoSetStatus();
                    } else if (!VideoRingtoneUtils.isVideoRingtoneUploading()) {
                        updateVideoStatus(model);
                    } else {
                        // updateUploadingStatus restores the pending path first if none is held
                        // yet.
                        updateUploadingStatus();
                    }
                }

                @Override
                public void onExists(boolean isExist) {
                    LogUtils.info("VideoRingtoneFragment", "exist video:" + isExist);
                }

                @Override
                public void onFailure(int code, String message) {
                    if (VideoRingtoneUtils.isVideoRingtoneUploading()) {
                        updateUploadingStatus();
                    } else {
                        updateNoSetStatus();
                    }
                    LogUtils.info("VideoRingtoneFragment", "getLocalVideoRingtone fail: " + message + "  code : " + code);
                }
            });
    }

    /**
     * Maps a server status to a layout: CHECKING, CHECK_PASS and CHECK_FAIL record the video URI
     * and show checking, ready or check-failed; any other status changes nothing, so the loading
     * view stays.
     */
    private void updateVideoStatus(VideoRingtoneModel model) {
        int riskResultType = model.getStatus();
        if (riskResultType == RiskResult.CHECKING.getIndex()
            || riskResultType == RiskResult.CHECK_PASS.getIndex()
            || riskResultType == RiskResult.CHECK_FAIL.getIndex()) {
            mMediaPath = model.getVideoUri();
        }
        if (riskResultType == RiskResult.CHECKING.getIndex()) {
            updateSetStatus(CHECKING_FLAG);
        }
        if (riskResultType == RiskResult.CHECK_PASS.getIndex()) {
            updateSetStatus(READY_FLAG);
        }
        if (riskResultType == RiskResult.CHECK_FAIL.getIndex()) {
            updateSetStatus(CHECK_FAIL_FLAG);
        }
    }

    /**
     * Binds every view once per onCreateView and starts with the main view hidden behind the
     * loading view; updateSetStatus or updateNoSetStatus reveals it once a status is known and the
     * network is up.
     */
    private void initModuleView() {
        mNoSetView = mView.findViewById(R.id.video_ringtone_init_set);
        mSetView = mView.findViewById(R.id.video_ringtone_content_set);
        mSetBelowView = mView.findViewById(R.id.video_ringtone_content_follow_layout);
        mSetButtonView = mView.findViewById(R.id.video_ringtone_content_button_layout);
        mDelViewBtn = mView.findViewById(R.id.video_ringtone_delete_button);
        mReplaceViewBtn = mView.findViewById(R.id.video_ringtone_replace_button);
        mProgressBar = mView.findViewById(R.id.video_ringtone_loading);
        mCheckingView = mView.findViewById(R.id.video_ringtone_checking);
        mPlayBg = mView.findViewById(R.id.video_ringtone_video_play_view);
        mDelBtn = mView.findViewById(R.id.video_ringtone_delete);
        mCheckFailView = mView.findViewById(R.id.video_ringtone_check_fail);
        mReplaceBtn = mView.findViewById(R.id.video_ringtone_replace_btn);
        mVideoRingtoneContentView = mView.findViewById(R.id.video_ringtone_video_view);
        mUploadFailView = mView.findViewById(R.id.video_ringtone_upload_fail);
        mMainView = mView.findViewById(R.id.video_ringtone_main_view);
        mInitLoadingView = mView.findViewById(R.id.video_ringtone_init_loading);
        mPlayBg.setOnClickListener(playListener);
        mVideoRingtoneContentView.setOnClickListener(playListener);
        mMainView.setVisibility(View.GONE);
        mInitLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Deletes on the server; success returns to the no-set screen, and failure only re-enables the
     * delete buttons that showDeleteDialog disabled.
     */
    private void deleteVideoRingtone() {
        VideoRingtoneManager.deleteVideoRingtone(AccountUtils.getCurrentAccountId(),
            new VideoRingtoneManager.PublishVideoRingtoneCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    updateNoSetStatus();
                }

                @Override
                public void onFailure(int code, String message) {
                    deleteRingtoneFail();
                }
            });
    }

    /**
     * Runs the re-enable on the UI thread, as view changes require.
     */
    private void deleteRingtoneFail() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                setDelBtnEnable(true);
            });
        }
    }

    /**
     * Asks for confirmation, and both answers log the same analytics event with a different
     * selectType. Confirm greys out the delete buttons before the asynchronous delete, so they
     * cannot be pressed again while it runs.
     */
    private void showDeleteDialog() {
        VideoRingtoneAlertDialogFragment.VideoListener listener = new VideoRingtoneAlertDialogFragment.VideoListener() {
            @Override
            public void onCancel() {
                LinkedHashMap<String, String> customHaEvents = new LinkedHashMap<String, String>();
                customHaEvents.put("selectType", "Cancel");
                HaHelper.onEvent("8080", customHaEvents);
            }

            @Override
            public void onConfirm() {
                LinkedHashMap<String, String> customHaEvents = new LinkedHashMap<String, String>();
                customHaEvents.put("selectType", "Delete");
                HaHelper.onEvent("8080", customHaEvents);
                setDelBtnEnable(false);
                deleteVideoRingtone();
            }
        };
        Optional.ofNullable(getActivity()).ifPresent(activity -> VideoRingtoneAlertDialogFragment.showDialog(
            new String[] {null, getString(R.string.video_ringtone_delete_des),
                getString(R.string.video_ringtone_delete), getString(R.string.video_ringtone_cancel)},
            activity.getSupportFragmentManager(), listener));
    }

    /**
     * Keeps both delete buttons in step: enabled uses the emphasis colour from the application
     * context and disabled uses grey, so colour and enabled state match after this call.
     */
    private void setDelBtnEnable(boolean isEnable) {
        if (isEnable) {
            mDelBtn.setEnabled(true);
            mDelViewBtn.setEnabled(true);
            Context contenxt = AppHolder.getInstance().getContext();
            mDelBtn.setTextColor(ContextCompat.getColor(contenxt, R.color.meetime_hwbotton_emphasize_color));
            mDelViewBtn.setTextColor(ContextCompat.getColor(contenxt, R.color.meetime_hwbotton_emphasize_color));
        } else {
            mDelBtn.setEnabled(false);
            mDelViewBtn.setEnabled(false);
            mDelBtn.setTextColor(Color.GRAY);
            mDelViewBtn.setTextColor(Color.GRAY);
        }
    }

    /**
     * Shows the no-set screen, unless no path is held and an upload is pending; then the pending
     * path is restored and the uploading screen shown instead. After a delete mMediaPath is still
     * set, so that check is skipped and the no-set screen appears directly. Offline the layout is
     * left untouched.
     */
    private void updateNoSetStatus() {
        if (TextUtils.isEmpty(mMediaPath)) {
            boolean isUploading = VideoRingtoneUtils.isVideoRingtoneUploading();
            LogUtils.info("VideoRingtoneFragment", "updateNoSetStatus isUploading: " + isUploading);
            if (isUploading) {
                mMediaPath = VideoRingtoneUtils.getUploadingMediaPath();
                updateSetStatus(UPLOADING_FLAG);
                return;
            }
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mNetworkStatusManager.isNetworkAvailable()) {
                    mMainView.setVisibility(View.VISIBLE);
                    mInitLoadingView.setVisibility(View.GONE);
                    mNoSetView.setVisibility(View.VISIBLE);
                    mSetView.setVisibility(View.GONE);
                    mSetBelowView.setVisibility(View.GONE);
                    mSetButtonView.setVisibility(View.GONE);
                    mCheckingView.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * With no path held, the uploading screen is shown only if the persisted flag is still set,
     * and the path is restored first; if the upload has finished in the meantime nothing changes.
     * With a path held, uploading is shown directly.
     */
    private void updateUploadingStatus() {
        if (TextUtils.isEmpty(mMediaPath)) {
            boolean isUploading = VideoRingtoneUtils.isVideoRingtoneUploading();
            LogUtils.info("VideoRingtoneFragment", "updateNoSetStatus isUploading: " + isUploading);
            if (isUploading) {
                mMediaPath = VideoRingtoneUtils.getUploadingMediaPath();
                updateSetStatus(UPLOADING_FLAG);
            }
        } else {
            updateSetStatus(UPLOADING_FLAG);
        }
    }

    /**
     * Central layout switch that runs on the UI thread and does nothing without an activity. The
     * first call that finds the main view hidden while online reveals it with a 300 ms fade and
     * hides the loading view. The chosen layout is applied, then the uploading state is persisted:
     * UPLOADING_FLAG stores mMediaPath and true, while READY_FLAG stores an empty path and false.
     */
    private void updateSetStatus(int status) {
        LogUtils.info("VideoRingtoneFragment", "updateSetStatus status: " + status);
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (mMainView.getVisibility() == View.GONE && mNetworkStatusManager.isNetworkAvailable()) {
                    mMainView.setVisibility(View.VISIBLE);
                    mInitLoadingView.setVisibility(View.GONE);
                    AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                    animation.setDuration(300L);
                    mMainView.startAnimation(animation);
                }
                switch (status) {
                    case UPLOADING_FLAG:
                        showUploadingUi();
                        break;
                    case CHECKING_FLAG:
                        showCheckingUi();
                        break;
                    case CHECK_FAIL_FLAG:
                        showCheckFailUi();
                        break;
                    case INIT_FLAG:
                        showInitUi();
                        break;
                    case UPLOAD_FAIL_FLAG:
                        showUploadFailUi();
                        break;
                    case READY_FLAG:
                        showReadyUi();
                        break;
                    default:
                        LogUtils.info("VideoRingtoneFragment", "no ui set for status");
                        break;
                }
                // Persisting here keeps the saved state in step with the screen, so a recreated
                // fragment resumes an upload only while the uploading layout is current.
                if (status == UPLOADING_FLAG) {
                    saveUploadingStatus(mMediaPath, true);
                } else {
                    saveUploadingStatus("", false);
                }
            });
        }
    }

    /**
     * Writes the shared flag and path through VideoRingtoneUtils; the flag is read by
     * initModuleStatus, PlayListener and the update methods, and the path is read back by
     * updateNoSetStatus and updateUploadingStatus.
     */
    private void saveUploadingStatus(String mediaPath, boolean isUploading) {
        VideoRingtoneUtils.setVideoRingtoneUploading(isUploading);
        VideoRingtoneUtils.setUploadingMediaPath(mediaPath);
    }

    /**
     * Each show*Ui method sets the same group of views, so whichever ran last fully defines the
     * layout; this one disables every action button.
     */
    private void showInitUi() {
        mNoSetView.setVisibility(View.VISIBLE);
        mSetView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mSetBelowView.setVisibility(View.GONE);
        mSetButtonView.setVisibility(View.GONE);
        mCheckingView.setVisibility(View.GONE);
        mPlayBg.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.GONE);
        mUploadFailView.setVisibility(View.GONE);
        mDelBtn.setEnabled(false);
        mReplaceBtn.setEnabled(false);
        mDelViewBtn.setEnabled(false);
        mReplaceViewBtn.setEnabled(false);
    }

    /**
     * Checking: delete and replace stay available while the server reviews the video.
     */
    private void showCheckingUi() {
        mNoSetView.setVisibility(View.GONE);
        mSetView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showButtonView();
        mCheckingView.setVisibility(View.VISIBLE);
        mPlayBg.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.GONE);
        mUploadFailView.setVisibility(View.GONE);
        setDelBtnEnable(true);
        mReplaceBtn.setEnabled(true);
        mReplaceViewBtn.setEnabled(true);
        updateImageBgUi();
    }

    /**
     * Check failed: the failure overlay takes the place of the checking one, and the user can
     * delete or replace the video.
     */
    private void showCheckFailUi() {
        mNoSetView.setVisibility(View.GONE);
        mSetView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showButtonView();
        mCheckingView.setVisibility(View.GONE);
        mPlayBg.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.VISIBLE);
        mUploadFailView.setVisibility(View.GONE);
        setDelBtnEnable(true);
        mReplaceBtn.setEnabled(true);
        mReplaceViewBtn.setEnabled(true);
        updateImageBgUi();
    }

    /**
     * Upload failed: the same controls as check failed, but with the upload-failure overlay.
     */
    private void showUploadFailUi() {
        mNoSetView.setVisibility(View.GONE);
        mSetView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showButtonView();
        mCheckingView.setVisibility(View.GONE);
        mPlayBg.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.GONE);
        mUploadFailView.setVisibility(View.VISIBLE);
        setDelBtnEnable(true);
        mReplaceBtn.setEnabled(true);
        mReplaceViewBtn.setEnabled(true);
        updateImageBgUi();
    }

    /**
     * Ready is the only layout that shows the play overlay.
     */
    private void showReadyUi() {
        mNoSetView.setVisibility(View.GONE);
        mSetView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        showButtonView();
        mCheckingView.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.GONE);
        mUploadFailView.setVisibility(View.GONE);
        mPlayBg.setVisibility(View.VISIBLE);
        setDelBtnEnable(true);
        mReplaceBtn.setEnabled(true);
        mReplaceViewBtn.setEnabled(true);
        updateImageBgUi();
    }

    /**
     * Uploading shows the progress bar and disables delete and replace, so the video cannot be
     * changed mid-upload; PlayListener also ignores clicks while the flag is set.
     */
    private void showUploadingUi() {
        mNoSetView.setVisibility(View.GONE);
        mSetView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        showButtonView();
        mCheckingView.setVisibility(View.GONE);
        mCheckFailView.setVisibility(View.GONE);
        mUploadFailView.setVisibility(View.GONE);
        mPlayBg.setVisibility(View.GONE);
        setDelBtnEnable(false);
        mReplaceBtn.setEnabled(false);
        mReplaceViewBtn.setEnabled(false);
        updateImageBgUi();
    }

    /**
     * Unboxes isBigShow, so it relies on setButtonViewShow having set it.
     */
    private void showButtonView() {
        if (isBigShow) {
            mSetButtonView.setVisibility(View.VISIBLE);
            mSetBelowView.setVisibility(View.GONE);
        } else {
            mSetBelowView.setVisibility(View.VISIBLE);
            mSetButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the video thumbnail into the content view with Glide, centre-cropped. The signature
     * from CommonUtils.getObjectKey is part of Glide's cache key, so the bitmap is reloaded
     * whenever that key changes. Nothing is loaded when no path is held.
     */
    private void updateImageBgUi() {
        if (TextUtils.isEmpty(mMediaPath)) {
            return;
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            RequestOptions options = new RequestOptions();
            options.centerCrop();
            options.signature(CommonUtils.getObjectKey(mMediaPath));
            Glide.with((Activity) activity).asBitmap()
                .load(mMediaPath).apply(options).into(mVideoRingtoneContentView);
        }
    }

    /**
     * Ends the EventBus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tells VideoRingtoneManager that this screen is visible only between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        VideoRingtoneManager.setVideoRingToneView(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoRingtoneManager.setVideoRingToneView(true);
    }

    /**
     * Delete a video ringtone asynchronously
     *
     * @param event videoRingtoneDeleteEvent
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRingtoneDeleted(VideoRingtoneDeleteEvent event) {
        // Server-side delete triggered by an event; on success the no-set screen is shown, and a
        // failure is dropped without feedback.
        LogUtils.info(TAG, "VideoRingtoneDeleteEvent");
        VideoRingtoneManager.deleteVideoRingtone(AccountUtils.getCurrentAccountId(),
            new VideoRingtoneManager.PublishVideoRingtoneCallback() {
                @Override
                public void onSuccess(int code, String message) {
                    updateNoSetStatus();
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
    }

    /**
     * set video ringtone path
     *
     * @param mediaPath media path
     */
    public void setVideoRingtonePath(String mediaPath) {
        // Needs a created view, a non-empty path and an active activity; otherwise the call is
        // only logged.
        if (mVideoRingtoneContentView == null || TextUtils.isEmpty(mediaPath)
            || !ActivityHelper.isActivityActive(getActivity())) {
            LogUtils.error(TAG, "setVideoRingtonePath params error");
            return;
        }
        FragmentActivity activity = getActivity();
        long fileSize = FileUtils.getFileSize(mediaPath);
        // Type is checked first, then size, then duration, so each rejection shows its own
        // message.
        if (TextUtils.isEmpty(mediaPath) || !CommonUtils.isValidVideo(mediaPath)
            || !VideoUtils.isValidVideoStoryType(mediaPath)) {
            HiToast.makeHiText(activity, getString(R.string.st_edit_corrupted_video_type), 0).show();
            return;
        }
        // Files larger than 300000000, as reported by FileUtils.getFileSize, are refused.
        if (fileSize > 300000000L) {
            HiToast.makeHiText(activity, getString(R.string.video_ringtone_not_support_max_size,
                SelectUtils.formatSize(300L)),
                0).show();
            return;
        }

        long videoDuration = VideoUtils.getLocalVideoDuration(mediaPath);
        if (videoDuration > 60 * 1000L + VIDEO_DURATION_ROUND) {
            HiToast.makeHiText(activity, getString(R.string.video_ringtone_not_support_max_duration, 60L),
                0).show();
            return;
        }
        // A zero or negative duration means it could not be read; this case is only logged.
        if (videoDuration <= 0) {
            LogUtils.error(TAG, "setVideoRingtonePath duration error");
            return;
        }
        // The uploading screen is shown and persisted before the upload starts, so a recreated
        // fragment can show it again.
        mMediaPath = mediaPath;
        updateSetStatus(UPLOADING_FLAG);
        String accountId = AccountUtils.getCurrentAccountId();
        // Posted with SET_CONTENT; this fragment's own updateCheckResult acts only on CHECK_PASS
        // and CHECK_FAIL and so ignores it.
        EventBus.getDefault().post(new VideoRingtoneRiskEvent(accountId, RiskResult.SET_CONTENT.getIndex()));
        VideoRingtoneManager.updateVideoRingtone(mMediaPath, new VideoRingtoneManager
            .PublishVideoRingtoneCallback() {
            // A successful upload moves to checking, and the final verdict arrives later through
            // updateCheckResult. Failure shows the upload-failed layout, which also clears the
            // persisted uploading state.
            @Override
            public void onSuccess(int code, String message) {
                updateSetStatus(CHECKING_FLAG);
                LogUtils.info(TAG, message);
            }

            @Override
            public void onFailure(int code, String message) {
                updateSetStatus(UPLOAD_FAIL_FLAG);
                LogUtils.error(TAG, message);
            }
        });
    }

    /**
     * Updates the shown status from a risk check result
     *
     * @param videoRingtoneRiskEvent update riskResult
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCheckResult(VideoRingtoneRiskEvent videoRingtoneRiskEvent) {
        // Results are ignored while the set view is hidden, so a verdict cannot bring up the
        // content layout over the no-set or loading screen; only CHECK_PASS and CHECK_FAIL change
        // the layout.
        if (videoRingtoneRiskEvent == null || mSetView == null || mSetView.getVisibility() == View.GONE) {
            return;
        }
        LogUtils.info(TAG, "videoRingtoneRiskEvent: " + videoRingtoneRiskEvent.getRiskResult());
        if (videoRingtoneRiskEvent.getRiskResult() == RiskResult.CHECK_PASS.getIndex()) {
            updateSetStatus(READY_FLAG);
        }
        if (videoRingtoneRiskEvent.getRiskResult() == RiskResult.CHECK_FAIL.getIndex()) {
            updateSetStatus(CHECK_FAIL_FLAG);
        }
    }

    /**
     * updateUpdatingResult
     *
     * @param videoRingtoneUpdateEvent update updating result
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUpdatingResult(VideoRingtoneUpdateEvent videoRingtoneUpdateEvent) {
        // Same visibility guard as updateCheckResult; only a CHECKING result is acted on, and it
        // moves the screen to the checking layout.
        if (videoRingtoneUpdateEvent == null || mSetView == null || mSetView.getVisibility() == View.GONE) {
            return;
        }
        LogUtils.info(TAG, "videoRingtoneUpdateEvent: " + videoRingtoneUpdateEvent.getUpdateResult());
        if (videoRingtoneUpdateEvent.getUpdateResult() == RiskResult.CHECKING.getIndex()) {
            updateSetStatus(CHECKING_FLAG);
        }
    }
}
