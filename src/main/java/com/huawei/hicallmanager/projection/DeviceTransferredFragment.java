/*
 * Shows the in-call screen used while a call runs on another device: the target device's nickname,
 * a running duration, and end-call, mute and transfer-back buttons. The fragment is the UI half of
 * DeviceTransferredPresenter, which pushes timer text, mute state, visibility and quit or dismiss
 * requests into it through the DeviceTransferredUi methods. Mute state lives in mIsMuted and is
 * mirrored to the button, to telecom and to the other device through a call event; onResume and
 * onHiddenChanged resync it from AudioModeProvider. The transfer-back dialog is built once and
 * reused, and the call-limitation view is inflated from a ViewStub on first use.
 */
package com.huawei.hicallmanager.projection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.BaseFragment;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.utils.CaasUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.meetime.vendor.resource.Resource;

public class DeviceTransferredFragment extends BaseFragment<DeviceTransferredPresenter, DeviceTransferredPresenter.DeviceTransferredUi>
            implements View.OnClickListener, DeviceTransferredPresenter.DeviceTransferredUi {

    private static final String TAG = "DeviceTransferredFragment";

    /**
     * Extras key carrying the mute flag in the migration mute call event; the presenter reads the
     * same key from incoming mute control data, so both must match.
     */
    private static final String KEY_IS_MIGRATE_MUTE_ON = "migrate_mute_on";

    /**
     * Column count handed to DeviceUtils.getCompatibleColumnCount when sizing the button row.
     */
    private static final int COLUMN_COUNT_LANDS = 6;

    private TextView mTextDeviceName;

    private TextView mTextTimer;

    private TextView mTextTransferTo;

    private ImageButton mBtMute;

    /**
     * Created on the first transfer-back tap and reused after that, so repeated taps show one
     * dialog instead of stacking new ones.
     */
    private AlertDialog mTransferBackDialog;

    /**
     * Local copy of the mute state; written only through setTransferredMuteState so the mute
     * button's selected state stays in step.
     */
    private boolean mIsMuted;

    /**
     * Null until initCallLimitationView inflates the stub; showCallLimitationSecondCountdownTip
     * triggers that on demand.
     */
    private TextView mCallLimitationView;

    @Override
    public DeviceTransferredPresenter.DeviceTransferredUi getUi() {
        return this;
    }

    @Override
    public DeviceTransferredPresenter createPresenter() {
        return new DeviceTransferredPresenter();
    }

    /**
     * Dismisses only when the dialog exists and is showing and the host activity is present, not
     * finishing and not destroyed; otherwise does nothing.
     */
    private void dismissDialog() {
        FragmentActivity activity = getActivity();
        boolean isActivityStop = (activity == null || activity.isFinishing() || activity.isDestroyed());
        if (mTransferBackDialog != null && mTransferBackDialog.isShowing() && !isActivityStop) {
            mTransferBackDialog.dismiss();
        }
    }

    /**
     * Inflates the limitation stub, then finds the inflated TextView by its own id. Once inflated,
     * the stub leaves the hierarchy, so a later lookup of the stub returns null and the method
     * returns early. The view starts hidden; the caller makes it visible.
     */
    private void initCallLimitationView() {
        Log.debug(TAG,"initCallLimitationView");
        View view = getView();
        if (view == null) {
            Log.info(TAG, "view is null! can't init call limitation view");
            return;
        }
        ViewStub limitationTextViewStub = view.findViewById(R.id.voip_transfer_call_limitation_view_stub);
        if (limitationTextViewStub == null) {
            return;
        }
        limitationTextViewStub.inflate();
        mCallLimitationView = view.findViewById(R.id.voip_video_call_limitation_view_transfer);
        if (mCallLimitationView != null) {
            mCallLimitationView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the transferred device item. The format string gets an empty argument,
     * so the device name shows in its own TextView rather than inside the sentence. If no nickname
     * can be shown and no transfer is active, the host InCallActivity is asked to hide this
     * fragment. Orientation is applied on every path past the activity check.
     */
    private void initValues() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DeviceItem deviceItem = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
        if (mTextTransferTo != null) {
            int resId = HiCallDeviceTransferredUtil.isDeviceProjection() ? R.string.projection_to_fragment
                    : R.string.transfer_to_fragment;
            mTextTransferTo.setText(activity.getResources().getString(resId, ""));
        }
        if (mTextDeviceName != null && deviceItem != null &&
                !TextUtils.isEmpty(deviceItem.getDeviceNickName())) {
            mTextDeviceName.setText(deviceItem.getDeviceNickName());
        } else {
            Log.error(TAG, "Can not find transferred device item.");
            if (!HiCallDeviceTransferredUtil.isTransferred() && activity instanceof InCallActivity) {
                ((InCallActivity) activity).hideDeviceTransferredFragmentOnQuit();
            }
        }
        setFragmentOrientation();
    }

    /**
     * The mute button starts from mIsMuted, so a view recreated after a mute change shows the
     * current state.
     */
    private void initView(View view) {
        mTextDeviceName = view.findViewById(R.id.text_device_name);
        mTextTransferTo = view.findViewById(R.id.text_transfer_to);
        mTextTimer = view.findViewById(R.id.text_transfer_timer);
        setOnClickListener(view.findViewById(R.id.bt_end_call), this);
        setOnClickListener(view.findViewById(R.id.bt_transfer_back), this);
        mBtMute = view.findViewById(R.id.bt_mute);
        setOnClickListener(mBtMute, this);
        if (mBtMute != null) {
            mBtMute.setSelected(mIsMuted);
        }
        resetButtonContainerLayout(view);
    }

    /**
     * Disconnects the active call, if any. When the call list holds exactly one call, the whole
     * in-call UI exits at once and this fragment runs quitExit; with more calls, the screen stays.
     */
    private void onEndCall() {
        Log.info(TAG, "onEndCall");
        Call call = CallList.getInstance().getActiveCall();
        if (call != null) {
            TelecomAdapter.getInstance().disconnectCall(call.getId());
        }
        if (CallList.getInstance().getCallCount() == 1) {
            InCallPresenter.getInstance().quickExit();
            quitExit();
        }
    }

    /**
     * Acts only with an active call. The local flag is flipped first, because sendMuteEvent and
     * mute both read it. For example, false becomes true, the event carries true, and telecom is
     * muted.
     */
    private void onMuteChange() {
        Call call = CallList.getInstance().getActiveCall();
        if (call != null) {
            setTransferredMuteState(!mIsMuted);
            sendMuteEvent();
            TelecomAdapter.getInstance().mute(mIsMuted);
            Log.info(TAG, "on mute change, mIsMuted change to " + mIsMuted);
        }
    }

    /**
     * Reuses an existing dialog, showing it only if hidden; otherwise builds one whose message
     * depends on whether the transfer is a projection.
     */
    private void onTransferBack() {
        Log.info(TAG, "onTransferBack");
        if (mTransferBackDialog != null) {
            if (!mTransferBackDialog.isShowing()) {
                mTransferBackDialog.show();
            }
            return;
        }

        int resId;
        if (HiCallDeviceTransferredUtil.isDeviceProjection()) {
            resId = R.string.projection_back_to_phone_confirm;
        } else {
            resId = R.string.transfer_back_to_phone_confirm;
        }
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(),
                Resource.Style.THEME_EMUI_DIALOG_ALERT);
        mTransferBackDialog = new AlertDialog.Builder(context)
                .setMessage(resId)
                .setPositiveButton(R.string.ok,
                        (dialog, which) -> {
                            // Confirming moves the call back to the phone and hides any countdown
                            // tip still on screen.
                            if (dialog == null) {
                                return;
                            }
                            HiCallDeviceTransferredUtil.transferBackToPhone(true);
                            hideCallLimitationTip();
                        })
                .setNegativeButton(R.string.custom_message_cancel,
                        (dialog, which) -> {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        })
                .create();
        CaasUtils.setDialogCaasTheme(mTransferBackDialog);
        mTransferBackDialog.show();
    }

    /**
     * Sets the button row width to a column-grid width plus one gutter, only when the container
     * has RelativeLayout params. For example, if the compatible column count is 4, width = width
     * of 4 columns + 1 gutter. The params are changed in place during onCreateView, before the
     * view is attached, so the first layout uses them.
     */
    private void resetButtonContainerLayout(View parent) {
        if (parent == null) {
            Log.error(TAG, "resetButtonContainerLayout parent null");
            return;
        }
        View buttonContainerLayout = parent.findViewById(R.id.transferred_button_layout);
        if (buttonContainerLayout != null && buttonContainerLayout.getLayoutParams()
                instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams;
            layoutParams = (RelativeLayout.LayoutParams) buttonContainerLayout.getLayoutParams();
            if (layoutParams != null) {
                int columnsCount = DeviceUtils.getCompatibleColumnCount(getActivity(),
                        COLUMN_COUNT_LANDS);
                int width = ColumnSystemApi.create().getWidthByColumnCount(getActivity(),
                        columnsCount) + ColumnSystemApi.create().getGutterWidth(getActivity());
                layoutParams.width = width;
            }
        }
    }

    /**
     * Sends the current mIsMuted as a call event on the active call; does nothing without one.
     * Callers must update mIsMuted first.
     */
    private void sendMuteEvent() {
        Call activeCall = CallList.getInstance().getActiveCall();
        if (activeCall == null) {
            return;
        }
        Log.debug(TAG, "send mute event, mIsMuted = " + mIsMuted);
        String callId = activeCall.getId();
        Bundle telecomExtras = new Bundle();
        telecomExtras.putBoolean(KEY_IS_MIGRATE_MUTE_ON, mIsMuted);
        TelecomAdapter
                .getInstance()
                .sendCallEvent(callId, "huawei.telephony.event.MIGRATION_MUTE",
                        telecomExtras);
    }

    /**
     * Locks portrait while a transfer is active on a screen that is neither a tablet nor unfolded;
     * otherwise returns orientation to the user's setting, which releases the lock once the
     * transfer ends.
     */
    private void setFragmentOrientation() {
        Activity activity = getActivity();
        if (activity == null) {
            Log.debug(TAG, "onHiddenChanged activity is null");
            return;
        }
        if (HiCallDeviceTransferredUtil.isTransferred()
                && !CallUtils.isTabletOrUnfoldedState()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    private void setOnClickListener(View view, View.OnClickListener rightOnClickListener) {
        if (view != null && rightOnClickListener != null) {
            view.setOnClickListener(rightOnClickListener);
        }
    }

    /**
     * Closes the confirmation only when the transfer state is 0 or an incoming call is showing;
     * other requests leave an open dialog alone.
     */
    @Override
    public void dismissTransferBackDialog() {
        if (HiCallDeviceTransferredUtil.getTransferState() == 0
                || InCallPresenter.getInstance().getInCallState() == InCallPresenter.InCallState.INCOMING) {
            dismissDialog();
        }
    }

    @Override
    public void hideCallLimitationTip() {
        if (mCallLimitationView != null) {
            mCallLimitationView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the three bound buttons are routed; any other view is ignored.
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.bt_end_call) {
            onEndCall();
        } else if (id == R.id.bt_transfer_back) {
            onTransferBack();
        } else if (id == R.id.bt_mute) {
            onMuteChange();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        Log.info(TAG, "onCreateView.");
        super.onCreateView(inflater, container, savedInstanceState);
        // initView must run before initValues, which writes into the text views it binds.
        View view = inflater.inflate(R.layout.hicall_device_transferred_layout, container, false);
        initView(view);
        initValues();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.info(TAG, "onHiddenChanged, hidden = " + hidden);
        super.onHiddenChanged(hidden);
        // Orientation is updated on both hide and show. On becoming visible during a transfer,
        // mute is reloaded from the audio provider and sent again to the other device, since it
        // may have changed while hidden, and the header is refreshed.
        setFragmentOrientation();
        if (!hidden && HiCallDeviceTransferredUtil.isTransferred()) {
            setTransferredMuteState(AudioModeProvider.getInstance().getMute());
            sendMuteEvent();
            initValues();
        }
    }

    @Override
    public void onResume() {
        Log.info(TAG, "onResume.");
        super.onResume();
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity instanceof InCallActivity) {
            ((InCallActivity) fragmentActivity).updateBackground();
        }
        // Sends a mute event only when the provider disagrees with the local flag, avoiding a
        // redundant event on each resume.
        if (mIsMuted != AudioModeProvider.getInstance().getMute()) {
            setTransferredMuteState(AudioModeProvider.getInstance().getMute());
            sendMuteEvent();
        }
        initValues();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the countdown tip when the fragment stops, so a stale tip is not shown on return.
        hideCallLimitationTip();
    }

    /**
     * Asks the activity to hide this fragment only if the view exists and the fragment is visible,
     * and cancels notification id 3. Dialog dismissal runs whatever the view state.
     */
    @Override
    public void quitExit() {
        Log.info(TAG, "Quit exit.");
        Context activity = getActivity();
        View view = getView();
        if (view != null && activity != null) {
            if (activity instanceof InCallActivity && isVisible()) {
                ((InCallActivity) activity).hideDeviceTransferredFragmentOnQuit();
            }
            NotificationManager notificationManager = activity
                    .getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.cancel(3);
            }
        }
        dismissDialog();
    }

    @Override
    public void setTransferredDurationTime(String time, String accTime) {
        if (mTextTimer != null && getResources() != null) {
            mTextTimer.setVisibility(View.VISIBLE);
            mTextTimer.setText(time);
            String callDuration = getResources().getString(R.string.call_duration);
            String contentDescription = callDuration + accTime;
            mTextTimer.setContentDescription(contentDescription);
        }
    }

    /**
     * Changes only the local flag and the button; it neither mutes telecom nor sends an event,
     * which keeps incoming mute commands from echoing back.
     */
    @Override
    public void setTransferredMuteState(boolean mute) {
        mIsMuted = mute;
        if (mBtMute != null) {
            mBtMute.setSelected(mIsMuted);
        }
    }

    @Override
    public void setVisibility(boolean visibility) {
        View view = getView();
        if (view != null) {
            Log.debug(TAG, "setVisibility to " + visibility);
            view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCallLimitationSecondCountdownTip(long leftSeconds) {
        if (mCallLimitationView == null) {
            initCallLimitationView();
        }
        if (mCallLimitationView == null) {
            return;
        }
        mCallLimitationView.
                setText(String.format(InCallApp.getContext().getString(R.string.hicall_call_limited_30s),
                leftSeconds));
        mCallLimitationView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams layoutParams = mCallLimitationView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            ShareScreenManager.getInstance().setTimeLimitBottom(params.bottomMargin);
        }
    }
}
