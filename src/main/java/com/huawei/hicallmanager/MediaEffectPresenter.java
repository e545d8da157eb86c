/*
 * Shows or hides a media effect button in step with call state and camera switches. Once onUiReady
 * registers it for in-call state and camera-selection events, state changes hide the button for
 * INCALL and NO_CALLS, while camera switches are posted to UiHandler and handled there. The
 * handler hides the button when no call exists, or when the user is not sharing the screen as
 * initiator and the media effect is unavailable, and then tells the UI the camera changed.
 * onUiUnready removes both registrations.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hicallmanager.mediaeffect.MediaEffectSceneStatus;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;

import java.lang.ref.WeakReference;

/**
 * Media Effect Presenter
 */
public class MediaEffectPresenter
    extends Presenter<MediaEffectPresenter.CallButtonUi>
    implements InCallListenerDispatcher.InCallStateListener, InCallCameraManager.OnCameraSelectionChangeListener {
    private static final String TAG = "MediaEffectPresenter";
    /**
     * Message code that UiHandler acts on; any other code is only logged.
     */
    private static final int MSG_CAMERA_STATE_CHANGE = 17;
    /**
     * Created along with the presenter, so it is bound to the looper of the thread that builds the
     * presenter, and camera events are processed there.
     */
    private final UiHandler mHandler = new UiHandler(this);

    /**
     * Constructor
     */
    public MediaEffectPresenter() {
        Log.info(TAG, "--- MediaEffectPresenter ---");
    }

    @Override
    public void onUiReady(CallButtonUi ui) {
        // A null UI skips the parent call and both listener registrations.
        if (ui == null) {
            return;
        }
        super.onUiReady(ui);
        InCallPresenter.getInstance().addInCallStateListener(this);
        InCallCameraManager.getInstance().addCameraSelectionListener(this);
    }

    @Override
    public void onUiUnready(CallButtonUi ui) {
        Log.info(TAG, "--- onUiUnready ---");
        super.onUiUnready(ui);
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallCameraManager.getInstance().removeCameraSelectionListener(this);
    }

    /**
     * update UI of media effect button
     *
     * @param state current incall state
     */
    private void updateUi(InCallPresenter.InCallState state) {
        Log.info(TAG, "updateUi: state= " + state);
        // No null check here because the only caller, onStateChange, has already checked that the
        // UI is non-null.
        final CallButtonUi ui = getUi();
        // Both handled states hide the button; any other state is logged as an error and leaves
        // the visibility as it was.
        switch (state) {
            case INCALL:
            case NO_CALLS:
                ui.setVisible(false);
                break;
            default:
                Log.error(TAG, "Unknown InCallState, state=" + state);
                break;
        }
    }

    @Override
    public void onActiveCameraSelectionChanged(boolean isUsingFrontCamera) {
        // The camera flag is not used; the handler rereads call, sharing and effect state when the
        // message runs.
        mHandler.sendEmptyMessage(MSG_CAMERA_STATE_CHANGE);
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
        CallList callList) {
        Log.info(TAG, "onStateChange: oldState: " + oldState + " newState: " + newState);
        final CallButtonUi ui = getUi();
        if (callList != null && ui != null) {
            updateUi(newState);
        }
    }

    /**
     * UI callback interface.
     */
    public interface CallButtonUi extends Ui {
        void setVisible(boolean visible);

        void notifyCameraSelectionChange();

        Context getContext();
    }

    /**
     * UI Handler.
     */
    public static class UiHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a released presenter alive; once the
         * reference is cleared, messages are dropped.
         */
        private final WeakReference<MediaEffectPresenter> ref;

        public UiHandler(MediaEffectPresenter ref) {
            this.ref = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MediaEffectPresenter presenter = ref.get();
            if (presenter == null) {
                Log.debug(TAG, "handleMessage return for invalid reference");
                return;
            }
            switch (msg.what) {
                case MSG_CAMERA_STATE_CHANGE:
                    CallButtonUi ui = presenter.getUi();
                    if (ui == null) {
                        break;
                    }
                    // No need update button when no call
                    if (!CallList.getInstance().hasCall()) {
                        ui.setVisible(false);
                        break;
                    }
                    // Hides first and then notifies, so the UI learns of the camera change after
                    // any hide; this path never makes the button visible.
                    hideIfEffectUnavailable(ui);
                    ui.notifyCameraSelectionChange();
                    break;
                default:
                    Log.debug(TAG, "unknown msg what");
                    break;
            }
        }

        private void hideIfEffectUnavailable(CallButtonUi ui) {
            // Sharing as the initiator keeps the current visibility even when the effect is
            // unavailable.
            if (!ShareScreenManager.getInstance().isShareInitiatorInSharing()
                && !MediaEffectSceneStatus.getInstance().isEffectAvailable()) {
                ui.setVisible(false);
            }
        }
    }
}
