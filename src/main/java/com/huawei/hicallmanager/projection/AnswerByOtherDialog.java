/*
 * Lets the user answer an incoming call by audio on this phone or move it to a discovered device
 * of type 7. The device list is built once from HiCallDeviceDiscoveredPresenter. Outside voice
 * control, row 0 is the audio-answer entry and device rows follow. Under voice control only
 * devices are listed, each with a number. Picking a device starts the transfer through
 * HiCallDeviceTransferredUtil, shows a toast and dismisses. Cancelling resets the shared transfer
 * state and sends a cancel-migrate event for any transferring call. Every dismissal also finishes
 * the host activity.
 */
package com.huawei.hicallmanager.projection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.telecom.VideoProfile;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.hiuikit.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AnswerByOtherDialog extends BaseDialogFragment
        implements InCallListenerDispatcher.InCallStateListener, InCallListenerDispatcher.HiAiAssistantListener {

    private static final int DEFAULT_LIST_SIZE = 10;

    private static final int INVALID_VALUE = -1;

    private static final String TAG = AnswerByOtherDialog.class.getSimpleName();

    /**
     * Host activity, captured the first time the dialog is created and finished on every
     * dismissal.
     */
    private Activity mActivity;

    private AnswerByOtherAdapter mAdapter;

    /**
     * Holds only devices of type 7, refilled in initListAdapter. An assistant index selects
     * directly from this list, so the index does not count the audio row.
     */
    private final List<DeviceItem> mDeviceList = new ArrayList<>(DEFAULT_LIST_SIZE);

    private ListView mListView;

    public static void show(FragmentManager manager) {
        AnswerByOtherDialog dialog = new AnswerByOtherDialog();
        dialog.show(manager, TAG);
    }

    @Override
    public void dismiss() {
        // The voice-control flag is cleared on every dismissal so later dialogs start in touch
        // mode. Finishing the host activity ties its lifetime to this dialog.
        HiCallDeviceTransferredUtil.setIsVoiceControl(false);
        if (mActivity != null) {
            mActivity.finish();
        }
        super.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (mActivity == null) {
            mActivity = getActivity();
        }

        // The view is inflated without a parent because AlertDialog supplies the container through
        // setView.
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.hi_call_answer_by_other_dialog, null);
        mListView = contentView.findViewById(R.id.dialog_list);

        // Cancel Button
        final Button cancelButton = contentView.findViewById(R.id.bt_cancel);
        if (cancelButton != null) {
            cancelButton.setOnClickListener(v -> cancel());
        }

        // mListView must already be looked up, because initListAdapter attaches the adapter to it.
        initListAdapter();
        Dialog dialog = new AlertDialog.Builder(mActivity)
                .setView(contentView)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        // Back goes through cancel rather than a plain dismiss, so the transfer state is reset and
        // any in-progress migration is cancelled.
        dialog.setOnKeyListener((dInterface, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancel();
                return true;
            }
            return false;
        });

        // When voice control is on and exactly one device is found, that device is chosen at once
        // and no listeners are registered. Otherwise the dialog listens for call-state and
        // assistant events and reports itself as showing.
        if (mDeviceList.size() == 1 && HiCallDeviceTransferredUtil.isVoiceControl()) {
            mAdapter.selectTransferItem(mDeviceList.get(0));
        } else {
            InCallPresenter.getInstance().addInCallStateListener(this);
            InCallListenerDispatcher.getInstance().addHiAiAssistantListener(this);
            HiCallDeviceTransferredUtil.setTransferFragmentShowing(true);
            InCallPresenter.getInstance().notifyMoreOptionsDialogShowOrDismiss(true);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listeners added in onCreateDialog and clears the voice-control flag when the
        // view goes away.
        InCallPresenter.getInstance().removeInCallStateListener(this);
        InCallListenerDispatcher.getInstance().removeHiAiAssistantListener(this);
        HiCallDeviceTransferredUtil.setIsVoiceControl(false);
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        // NO_CALLS means the call has ended, so cancel resets the transfer bookkeeping. INCALL
        // means the call is already connected, so a plain dismiss is enough.
        switch (newState) {
            case NO_CALLS:
                cancel();
                break;
            case INCALL:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any stop, such as moving to the background, clears the showing flags and dismisses,
        // which also finishes the host activity.
        HiCallDeviceTransferredUtil.setTransferFragmentShowing(false);
        InCallPresenter.getInstance().notifyMoreOptionsDialogShowOrDismiss(false);
        dismiss();
    }

    @Override
    public void onVoiceControl(int commandType, Bundle extras) {
        Log.debug(TAG, "onVoiceControl commandType = " + commandType);
        switch (commandType) {
            // Command type -1 carries a device index chosen by voice.
            case -1:
                onAssistantControl(extras);
                break;
            default:
                break;
        }
    }

    /**
     * Resets the shared transfer state to 0 and clears the stored device item and the presenter's
     * transfer state and error reason. It then asks Telecom to cancel migration for the
     * transferring call, if there is one, before closing.
     */
    private void cancel() {
        HiCallDeviceTransferredUtil.setTransferState(0);
        HiCallDeviceTransferredUtil.clearDeviceItem();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferState();
        HiCallDeviceDiscoveredPresenter.getInstance().clearTransferErrorReasonOfDeviceItem();
        Call call = CallList.getInstance().getTransferringCall();
        if (call != null) {
            TelecomAdapter.getInstance().sendCallEvent(call.getId(), "huawei.telephony.event.CANCEL_MIGRATE", null);
        }
        dismiss();
    }

    /**
     * Maps an adapter position to a device entry and returns null for a null, empty or
     * out-of-range list. Example with 3 devices: under voice control positions 0..2 map to indices
     * 0..2. Otherwise positions 1..3 map to 0..2, while 0 and 4 return null.
     */
    private <T> T getItemFromListSafe(List<T> list, int position, boolean isVoiceControl) {
        if (list == null || list.size() == 0) {
            return null;
        }

        if (isVoiceControl) {
            if (position >= list.size()) {
                return null;
            }
            return list.get(position);
        } else {
            // Position 0 is the audio answer entry, so device items start at 1
            if (position > list.size() || position < 1) {
                return null;
            }
            return list.get(position - 1);
        }
    }

    /**
     * Adapter position of the last row, used to hide its divider. With 3 devices it is 2 under
     * voice control and 3 otherwise, because of the extra audio row.
     */
    private int getLastDeviceItemIndex() {
        if (HiCallDeviceTransferredUtil.isVoiceControl()) {
            return mDeviceList.size() - 1;
        }
        return mDeviceList.size();
    }

    private void initListAdapter() {
        mDeviceList.clear();
        mDeviceList.addAll(HiCallDeviceDiscoveredPresenter.getInstance().getDeviceItemList());

        // Only type 7 devices are offered. Every other discovered device is dropped before the
        // adapter reads the list.
        mDeviceList.removeIf(item -> item.getDeviceType() != 7);

        // The adapter reads mDeviceList directly, so the list must be filled before rows are
        // bound.
        mAdapter = this.new AnswerByOtherAdapter();
        mListView.setAdapter(mAdapter);
    }

    private void onAssistantControl(Bundle extras) {
        if (extras == null) {
            Log.debug(TAG, "handleVoiceControlMigrate return for extras null");
            return;
        }

        // The extra is a 0-based index into mDeviceList. A missing key gives -1, which fails the
        // range check, as does any index past the end.
        int index = extras.getInt("EVENT_VOICE_ANSWER_CALL_INDEX", INVALID_VALUE);
        Log.info(TAG, "onAssistantControl, device index = " + index);
        if (index >= 0 && index < mDeviceList.size() && mAdapter != null) {
            mAdapter.selectTransferItem(mDeviceList.get(index));
        }
    }

    public class AnswerByOtherAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra row for the audio-answer entry outside voice control. For example, 3
            // devices give 4 rows, or 3 under voice control.
            return !HiCallDeviceTransferredUtil.isVoiceControl() ? mDeviceList.size() + 1 : mDeviceList.size();
        }

        @Override
        public Object getItem(int position) {
            // Row 0 returns an empty placeholder item, because setData draws the audio row without
            // using any device data.
            if (position == 0 && !HiCallDeviceTransferredUtil.isVoiceControl()) {
                return new DeviceItem();
            }
            return getItemFromListSafe(mDeviceList, position, HiCallDeviceTransferredUtil.isVoiceControl());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder stays null if a recycled view carries some other tag. setData then
            // returns without binding, and the view is shown as it was.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.hi_call_answer_by_other_item,
                        null);
                holder = new ViewHolder();
                holder.dividerLine = convertView.findViewById(R.id.divider_line);
                holder.deviceIndex = convertView.findViewById(R.id.device_index);
                holder.deviceImg = convertView.findViewById(R.id.device_image);
                holder.deviceName = convertView.findViewById(R.id.device_name);
                holder.deviceTransferState = convertView.findViewById(R.id.transfer_state);
                holder.deviceTransferLayout = convertView.findViewById(R.id.hi_call_device_item);
                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }

            setData(position, holder);
            return convertView;
        }

        private void answerByAudio() {
            // Closes the dialog and its activity first, then answers the ringing call audio-only.
            dismiss();
            InCallPresenter.getInstance().answerIncomingCall(mActivity, VideoProfile.STATE_AUDIO_ONLY);
        }

        private void selectTransferItem(DeviceItem deviceItem) {
            if (deviceItem == null) {
                return;
            }

            // Starts the transfer with the first call in CallList, then marks this item's state as
            // 4 locally.
            HiCallDeviceTransferredUtil.startTransfer(deviceItem, CallList.getInstance().getFirstCall());
            deviceItem.setTransferState(4);

            DeviceItem transferredDeviceItem = HiCallDeviceTransferredUtil.getTransferredDeviceItem();
            int messageResId = R.string.transfering_device;
            // The default message is the transferring text. If a transferred item exists and this
            // device is a DMSDP one, type 10 picks a different string from every other type.
            if (transferredDeviceItem != null && deviceItem.isDmsdpDevice()) {
                messageResId = deviceItem.getDeviceType() != 10
                        ? R.string.projection_device
                        : R.string.available_ext_device_state;
            }
            Toast.makeText(mActivity, messageResId, Toast.LENGTH_SHORT).show();
            dismiss();
        }

        private void setData(int position, ViewHolder holder) {
            if (holder == null) {
                return;
            }

            holder.deviceTransferState.setVisibility(View.GONE);
            // The divider is hidden on the last row only, which getLastDeviceItemIndex finds by
            // counting the audio row.
            holder.dividerLine.setVisibility(position == getLastDeviceItemIndex() ? View.INVISIBLE : View.VISIBLE);
            if (position == 0 && !HiCallDeviceTransferredUtil.isVoiceControl()) {
                holder.deviceImg.setImageResource(R.drawable.ic_more_options_voice_answer);
                holder.deviceName.setText(R.string.vt_voice_answer);
                // The row can be tapped only when the transfer state is 0 or 3. In any other state
                // it is disabled, so a second answer or transfer cannot start while one is
                // running.
                if (HiCallDeviceTransferredUtil.getTransferState() == 0
                        || HiCallDeviceTransferredUtil.getTransferState() == 3) {
                    holder.deviceTransferLayout.setEnabled(true);
                    holder.deviceTransferLayout.setOnClickListener(v -> answerByAudio());
                } else {
                    holder.deviceTransferLayout.setEnabled(false);
                }
                return;
            }

            // Positions that map to no device, or to an item that is not a DeviceItem, leave the
            // row as already bound.
            Object item = getItemFromListSafe(mDeviceList, position, HiCallDeviceTransferredUtil.isVoiceControl());
            if (!(item instanceof DeviceItem)) {
                return;
            }

            final DeviceItem deviceItem = (DeviceItem) item;
            if (!HiCallDeviceTransferredUtil.isVoiceControl()) {
                holder.deviceIndex.setVisibility(View.GONE);
            } else {
                holder.deviceIndex.setVisibility(View.VISIBLE);
                // Numbers are 1-based for display, so the device at position 0 shows "1".
                holder.deviceIndex.setText(Integer.toString(position + 1));
            }
            holder.deviceImg.setImageResource(R.drawable.ic_more_options_tv_video);
            holder.deviceName.setText(deviceItem.getDeviceNickName());
            if (HiCallDeviceTransferredUtil.getTransferState() == 0
                    || HiCallDeviceTransferredUtil.getTransferState() == 3) {
                holder.deviceTransferLayout.setEnabled(true);
                holder.deviceTransferLayout.setOnClickListener(v -> {
                    // Stops the assistant before starting the transfer from a tap.
                    HiCallDeviceTransferredUtil.stopHIAIAssistantWhenIncomingCallAnswerByTv();
                    selectTransferItem(deviceItem);
                });
            } else {
                holder.deviceTransferLayout.setEnabled(false);
            }
        }

        /**
         * Caches the row's child views so a recycled row is bound without repeated lookups.
         * setData only hides the transfer-state view.
         */
        public class ViewHolder {
            View dividerLine;

            TextView deviceIndex;

            ImageView deviceImg;

            TextView deviceName;

            TextView deviceTransferState;

            RelativeLayout deviceTransferLayout;
        }
    }
}
