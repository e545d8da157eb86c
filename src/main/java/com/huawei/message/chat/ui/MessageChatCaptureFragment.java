/*
 * Hosts the capture screen for recording video messages inside a chat and keeps the chat view and
 * the camera view in step. onCreate restores or extracts a CaptureConfig, stamps the activity's
 * hash code on it as the video message id, and writes it back into the activity intent. It then
 * installs a back listener and registers on EventBus. onResume lets the base capture resume only
 * when the parent chat view is hidden or the pull animation is on, and the capture permissions are
 * granted; otherwise it runs onPause. showMessageChatFragment finds the hosting message fragment
 * from the activity type or the split-screen tag and shows it, or finishes the activity when none
 * is found.
 */
package com.huawei.message.chat.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.capture.CaptureConfig;
import com.huawei.capture.CaptureFragment;
import com.huawei.capture.event.VideoAvailableEvent;
import com.huawei.capture.listener.BackListener;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.mediaeffect.MsgMediaEffectFragment;
import com.huawei.meetime.platformapi.message.MessageHelperApi;
import com.huawei.message.threads.logic.ThreadSplitScreenHelper;
import com.huawei.utils.CaptureUtils;
import com.huawei.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * capture fragment
 *
 */
public class MessageChatCaptureFragment extends CaptureFragment {
    private static final String TAG = "MessageChatCaptureFragment";

    /**
     * Bundle key holding whether the parent chat view was shown at save time; onCreate requests
     * permissions when it reads false.
     */
    private static final String FIRST_COME_IN_FLAG = "first_come_in_flag";

    /**
     * Set through setIsPullAnimOn; when true, onResume goes on even while the parent chat view is
     * shown.
     */
    private boolean mIsPullAnimOn = false;
    /**
     * JSON form of the CaptureConfig, saved under "config" and reused after recreation; while
     * empty, onCreate still pulls the config from the intent.
     */
    private String mCaptureConfig;
    /**
     * Set by a configuration change outside message split-screen mode, so the next change back
     * into that mode replays onResume once.
     */
    private boolean mIsNeedResume = false;

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Static entry point that lets anonymous callbacks reach the private showMessageChatFragment.
     */
    public static void showChatFragmentFor(MessageChatCaptureFragment fragmentRef, boolean isNeedShow) {
        fragmentRef.showMessageChatFragment(isNeedShow);
    }

    @Nullable
    private Fragment getFragment(FragmentActivity activity) {
        // The tag depends on whether the thread came from contacts; the result is null when no
        // fragment carries that tag.
        return activity.getSupportFragmentManager().findFragmentByTag(
                ThreadSplitScreenHelper.isFromContact()
                        ? MessageHelperApi.create().getContactMessageTag()
                        : ThreadSplitScreenHelper.getCurrentMessageTag());
    }

    private void initDragDropListener() {
        Fragment parentFgm = getParentFragment();
        // A missing parent or a parent of another type leaves nothing to initialise.
        if (parentFgm != null && parentFgm instanceof MessageChatFragment) {
            ((MessageChatFragment) parentFgm).initDragDropListener();
        }
    }

    private boolean isChatFragmentShown() {
        Fragment parentFgm = getParentFragment();
        if (parentFgm != null && parentFgm instanceof MessageChatFragment) {
            return ((MessageChatFragment) parentFgm).getIsChatFragmentShown();
        }
        // Without a MessageChatFragment parent the chat view counts as shown, so onResume resumes
        // capture only while the pull animation is on.
        return true;
    }

    private void showMessageChatFragment(boolean isNeedShow) {
        FragmentActivity activity = getActivity();
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }
        FragmentTransaction fragmentTrans = activity.getSupportFragmentManager().beginTransaction();
        Fragment messageFragment = null;
        // Lookup order is board activity, then chat activity, then split-screen tag; the board and
        // chat fragments are found by fixed tag names.
        if (activity instanceof MessageBoardActivity) {
            messageFragment = activity.getSupportFragmentManager().findFragmentByTag("MessageBoardFragment");
        } else if (activity instanceof MessageChatActivity) {
            messageFragment = activity.getSupportFragmentManager().findFragmentByTag("MessageChatFragment");
        } else if (DisplayShareUtils.isNeedSplitScreen(getContext())) {
            messageFragment = getFragment(activity);
        } else {
            LogUtils.error(TAG, "is not any fragment");
        }
        if (messageFragment instanceof MessageBoardFragment) {
            ((MessageBoardFragment) messageFragment).showMessageChatView(isNeedShow);
            // commitAllowingStateLoss lets the show go through even after the activity has saved
            // its state.
            fragmentTrans.show(messageFragment);
            fragmentTrans.commitAllowingStateLoss();
        } else if (messageFragment instanceof MessageChatFragment) {
            MessageChatFragment messageChatFragment = (MessageChatFragment) messageFragment;
            // For chat type 2 the chat view is left as it is, but the fragment is still shown.
            if (messageChatFragment.getChatType() != 2) {
                messageChatFragment.showMessageChatView(isNeedShow);
            }
            fragmentTrans.show(messageFragment);
            fragmentTrans.commitAllowingStateLoss();
        } else if (TextUtils.equals(activity.getClass().getName(), "com.huawei.meetime.MainMenuActivity")) {
            LogUtils.info(TAG, "current is split screen mode.");
        } else {
            LogUtils.info(TAG, "message chat fragment is not exist.");
            // Any other host has no chat to return to, so the activity is closed.
            activity.finish();
        }
    }

    /**
     * Requests the capture permissions if they are not granted yet.
     */
    public void checkPermission() {
        ArrayList<String> permissions = CaptureUtils.getPermissions(true);
        // Requests only when the check fails; a denial sends the user back to the chat view, while
        // a grant just logs.
        if (!PermissionManager.getInstance(getContext()).checkRelationPermission(permissions)) {
            PermissionManager.getInstance(getContext())
                    .requestRelatedPermissions(permissions, new CheckPermissionCallback() {
                        @Override
                        public void onDenied(List<String> list) {
                            LogUtils.info(TAG, "checkPermission:onDenied");
                            showChatFragmentFor(MessageChatCaptureFragment.this, true);
                        }

                        @Override
                        public void onGranted() {
                            LogUtils.info(TAG, "checkPermission:onGranted");
                        }
                    });
        }
    }

    public boolean isPullAnimOn() {
        return mIsPullAnimOn;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: leaving split-screen mode sets the flag; coming back calls onResume once and
        // clears it, and later changes inside split-screen mode do nothing.
        if (ThreadSplitScreenHelper.isMessageSplitScreenMode(getContext())) {
            if (mIsNeedResume) {
                onResume();
                mIsNeedResume = false;
            }
        } else {
            mIsNeedResume = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Saved state means recreation; both the permission check and the config come from the
            // bundle.
            if (savedInstanceState != null) {
                // The flag reads false when the chat view was hidden at save time, or when no flag
                // was saved.
                if (!BundleHelper.getBoolean(savedInstanceState, FIRST_COME_IN_FLAG, false)) {
                    LogUtils.info(TAG, "first show capture fragment, need to check permission.");
                    checkPermission();
                }
                CaptureConfig captureConfig =
                        JsonUtils.fromJson(BundleHelper.getString(savedInstanceState, "config", ""),
                                CaptureConfig.class);
                // Runs only when the saved JSON parses to a config and the activity still has an
                // intent.
                if (captureConfig != null && activity.getIntent() != null) {
                    // The id is set from the hash code of the current activity instance, so it
                    // follows the recreated activity.
                    captureConfig.setVideoMsgId(activity.hashCode());
                    Bundle bundle = new Bundle();
                    mCaptureConfig = JsonUtils.toJson(captureConfig);
                    bundle.putString("config", mCaptureConfig);
                    // Puts the updated config into the intent extras under "config", overwriting
                    // any earlier value there.
                    activity.getIntent().putExtras(bundle);
                }
            }
            // Reached on first creation, or when the saved state yielded no config.
            if (TextUtils.isEmpty(mCaptureConfig) && activity.getIntent() != null) {
                CommonUtils.extractConfigFromIntent(activity.getIntent(), CaptureConfig.class).ifPresent(
                    (captureConfig) -> {
                        captureConfig.setVideoMsgId(activity.hashCode());
                        Bundle bundle = new Bundle();
                        mCaptureConfig = JsonUtils.toJson(captureConfig);
                        bundle.putString("config", mCaptureConfig);
                        activity.getIntent().putExtras(bundle);
                    });
            }
            LogUtils.info(TAG, "onCreate hash code " + activity.hashCode());
        }

        LogUtils.info(TAG, "onCreate: ");
        // The base onCreate runs only after the config has been written into the intent.
        super.onCreate(savedInstanceState);
        setBackListener(new BackListener() {
            @Override
            public void onBack() {
                // Going back from capture shows the chat view again.
                showChatFragmentFor(MessageChatCaptureFragment.this, true);
            }
        });

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "on destroy: ");
        super.onDestroy();
        // Unregisters only if registered, so a destroy without a successful register does not
        // fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPause() {
        LogUtils.info(TAG, "capture fragment on pause.");
        // The parent's drag-drop listener is set up again before the base pause.
        initDragDropListener();
        super.onPause();
    }

    @Override
    public void onResume() {
        // A video message hosted in chat or split screen is first handed back to the chat without
        // showing its view.
        quitVideoMsgWhileCalling(false);
        videoMsgChangeCaptureBack();
        // Example: with the chat shown and no pull animation, only onPause runs and super.onResume
        // is never called.
        if (isChatFragmentShown() && !mIsPullAnimOn) {
            LogUtils.info(TAG, "capture fragment on resume not ok.");
            onPause();
            return;
        }
        ArrayList<String> permissions = CaptureUtils.getPermissions(true);
        // True here means the capture permissions passed the check, so the base capture may
        // resume.
        boolean needPermission = PermissionManager.getInstance(getContext())
                .checkRelationPermission(permissions);
        if (!needPermission) {
            LogUtils.info(TAG, "capture fragment on resume not ok for has no permission.");
            onPause();
        } else {
            super.onResume();
            LogUtils.info(TAG, "capture fragment on resume ok.");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("config", mCaptureConfig);
        // Read back in onCreate to decide whether to ask for permissions.
        outState.putBoolean(FIRST_COME_IN_FLAG, isChatFragmentShown());
    }

    /**
     * 监听是否有摄像头数据返回
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoAvailable(VideoAvailableEvent event) {
        if (event == null) {
            return;
        }
        // Only video message events bring the chat back; other events are ignored.
        if (event.getIsVideoMsg()) {
            LogUtils.info(TAG, "receive video msg event, begin to show chat.");
            showMessageChatFragment(true);
        }
    }

    @Override
    public void quitVideoMsgWhileCalling(boolean needShowChat) {
        LogUtils.info(TAG, "quit videoMsg while calling");
        // Acts only for video messages hosted in MessageChatActivity or shown in split screen.
        if (isVideoMsg()
                && (getActivity() instanceof MessageChatActivity || DisplayShareUtils.isNeedSplitScreen(getContext()))) {
            showMessageChatFragment(needShowChat);
        }
    }

    /**
     * Removes the video beauty child fragment, if present.
     */
    public void removeChildFragment() {
        // Without an attached fragment the child fragment manager cannot be used, so nothing is
        // done.
        if (!isAdded()) {
            return;
        }
        Fragment fragment = getChildFragmentManager().findFragmentByTag("video_beauty_fragment");
        if (fragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Removal is allowed after state save, like the other commits here.
        fragmentTransaction.remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Re-attaches the media effect client of the video beauty child fragment.
     */
    public void resetMediaEffectListener() {
        if (!isAdded()) {
            return;
        }
        Fragment beautyFragment = getChildFragmentManager().findFragmentByTag("video_beauty_fragment");
        // Any fragment under this tag must be a MsgMediaEffectFragment, or the cast throws.
        if (beautyFragment != null) {
            ((MsgMediaEffectFragment) beautyFragment).setMediaEffectClientAfterSlide();
        }
    }

    /**
     * Read by onResume to let capture resume while the chat view is still shown.
     */
    public void setIsPullAnimOn(boolean isPullAnimOn) {
        mIsPullAnimOn = isPullAnimOn;
    }
}
