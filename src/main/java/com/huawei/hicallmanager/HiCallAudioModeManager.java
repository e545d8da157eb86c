/*
 * Builds and shows a single-choice dialog of in-call audio routes, then applies the user's choice
 * through TelecomAdapter and AudioDeviceManagerApi. switchInCallMode checks its guards.
 * showInCallModeDialog then sizes two parallel arrays, getCheckedItem fills them with labels and
 * icons and returns the current route's index, and the click listener maps the chosen index back
 * to a route. Every step uses one index layout: 0 is the speaker, 1 is the earpiece or wired
 * headset, 2 onward holds one entry per connected Bluetooth device, and a modem entry follows when
 * a modem exists and HiCarUtils.isMirrorLink() holds. The singleton keeps no state between calls.
 */
package com.huawei.hicallmanager;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.telecom.CallAudioState;
import android.view.ContextThemeWrapper;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.hiuikit.permission.PermissionsUtil;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.util.List;

public class HiCallAudioModeManager {
    private static final String TAG = "HiCallAudioModeManager";

    /**
     * Dialog indices for the two fixed entries and the first Bluetooth slot; Bluetooth device i
     * sits at AUDIO_MODE_BLUETOOTH + i.
     */
    private static final int AUDIO_MODE_SPEAKER = 0;

    private static final int AUDIO_MODE_WIRED_OR_EARPIECE = 1;

    private static final int AUDIO_MODE_BLUETOOTH = 2;

    /**
     * Number of fixed entries (speaker plus earpiece or wired headset) added when sizing the
     * arrays.
     */
    private static final int BASE_ROUTE_NUM = 2;

    /**
     * Fixed label for the modem entry, used instead of a resource string.
     */
    private static final String MODEM_NAME = "Huawei HiCar";

    private HiCallAudioModeManager() {
        Log.info(TAG, "HiCallAudioModeManager init... ");
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    public static class SingletonHolder {
        static final HiCallAudioModeManager INSTANCE = new HiCallAudioModeManager();

        private SingletonHolder() {}
    }

    public static HiCallAudioModeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fills the dialog entries and returns the index of the currently selected audio route.
     *
     * @return index of the checked item
     */
    public int getCheckedItem(AudioDeviceManagerApi.VirtualDeviceInfo modem, List<BluetoothDevice> bluetoothdevices,
        CharSequence[] lineItems, Integer[] iconItems) {
        int checkedItem;
        int numberOfDevices = 0;
        int iconIndex = 0;
        boolean isbluetoothmode = false;
        AudioManager audioManager =
            InCallApp.getContext().getSystemService(AudioManager.class);
        boolean isWiredHeadsetOn = audioManager != null && audioManager.isWiredHeadsetOn();
        int audioMode = AudioModeProvider.getAudioMode();
        // The current route picks the default selection. A Bluetooth route starts at index 2, the
        // first device slot, until the loop below finds the active device.
        if (audioMode == CallAudioState.ROUTE_BLUETOOTH) {
            isbluetoothmode = true;
            checkedItem = AUDIO_MODE_BLUETOOTH;
        } else if (audioMode == CallAudioState.ROUTE_SPEAKER) {
            checkedItem = AUDIO_MODE_SPEAKER;
        } else {
            checkedItem = AUDIO_MODE_WIRED_OR_EARPIECE;
        }
        Resources res = InCallApp.getContext().getResources();
        // With a wired headset plugged in, the wired label array is used so that entry 1 names the
        // headset; the icon for entry 1 uses the same test.
        CharSequence[] lineItemsTmp = res.getTextArray(isWiredHeadsetOn
            ? R.array.audio_mode_wired_dhfp : R.array.audio_mode_dhfp);
        lineItems[iconIndex] = lineItemsTmp[0];
        iconItems[iconIndex++] = R.drawable.ic_meetime_switch_audio_route_speaker;
        lineItems[iconIndex] = lineItemsTmp[1];
        if (isWiredHeadsetOn) {
            iconItems[iconIndex++] = R.drawable.ic_meetime_switch_audio_route_headset;
        } else {
            iconItems[iconIndex++] = R.drawable.ic_meetime_switch_audio_route_earpiece;
        }
        // A null list counts as no devices, leaving only the two fixed entries.
        if (bluetoothdevices != null) {
            numberOfDevices = bluetoothdevices.size();
        }
        // Example: with the route on Bluetooth and two devices where only the second has audio
        // connected, the entries are speaker, earpiece, device 0 and device 1, and checkedItem
        // becomes 3. If several devices match, the last one wins.
        for (int i = 0; i < numberOfDevices; ++i) {
            // A hearing aid gets its own icon and counts as active without the Bluetooth audio
            // check.
            boolean isHearingAidDevice =
                AudioDeviceManagerApi.create().getHearingAidActiveDevices()
                .contains(bluetoothdevices.get(i));
            Log.info(TAG, "getCheckedItem: isHearingAidDevice " + isHearingAidDevice);
            lineItems[AUDIO_MODE_BLUETOOTH + i] = CallUtils.getBtDeviceName(bluetoothdevices.get(i));
            if (isHearingAidDevice) {
                iconItems[AUDIO_MODE_BLUETOOTH + i] = R.drawable.ic_meetime_switch_audio_route_hearing_aid;
            } else {
                iconItems[AUDIO_MODE_BLUETOOTH + i] = CallUtils.drawBluetoothModel(bluetoothdevices.get(i));
            }
            if (isbluetoothmode && (isHearingAidDevice || AudioDeviceManagerApi.create()
                .isBluetoothAudioConnected(bluetoothdevices.get(i)))) {
                checkedItem = AUDIO_MODE_BLUETOOTH + i;
            }
        }
        // The modem takes the slot after the last device, so callers must size the arrays with one
        // extra entry under this same condition, as showInCallModeDialog does. A running modem
        // overrides any selection made above.
        if (modem != null && HiCarUtils.isMirrorLink()) {
            final int hicarid = AUDIO_MODE_BLUETOOTH + numberOfDevices;
            lineItems[hicarid] = MODEM_NAME;
            iconItems[hicarid] = R.drawable.ic_meetime_switch_audio_route_hicar;
            if (modem.getState() == AudioDeviceManagerApi.VirtualDeviceState.RUNNING) {
                return hicarid;
            }
        }
        return checkedItem;
    }

    private void showInCallModeDialog(Activity activity) {
        // the context is wrapped with the dialog theme
        final List<BluetoothDevice> bluetoothdevices = DeviceUtils
            .getConnectedIcarryHfpBluetoothDevices(new ContextThemeWrapper(activity,
                CallUtils.getDialogThemeId()));
        final int deviceNumber = bluetoothdevices.size();

        AudioDeviceManagerApi.VirtualDeviceInfo modem = AudioDeviceManagerApi.create().getModemDevice();
        int virtualDeviceCount = 0;
        if (modem != null && HiCarUtils.isMirrorLink()) {
            virtualDeviceCount++;
        }
        // Example: three devices plus a shown modem give 3 + 1 + 2 = 6 entries, with the modem at
        // index 5.
        CharSequence[] lineItems = new CharSequence[deviceNumber + virtualDeviceCount + BASE_ROUTE_NUM];
        Integer[] iconItems = new Integer[deviceNumber + virtualDeviceCount + BASE_ROUTE_NUM];
        int checkedItem = getCheckedItem(modem, bluetoothdevices, lineItems, iconItems);
        final AudioDeviceManagerApi.VirtualDeviceInfo finalMmodem = modem;
        DialogInterface.OnClickListener listener = (dialog, item) -> {
            // Every choice is first passed by index to CallUtils.closeSpeakerByUser, before the
            // route changes.
            CallUtils.closeSpeakerByUser(item);
            switch (item) {
                case AUDIO_MODE_SPEAKER:
                    StatisticalHelper.onEvent("8050");
                    Log.info(TAG, "Sending new Audio Mode: "
                        + CallAudioState.audioRouteToString(CallAudioState.ROUTE_SPEAKER));
                    TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                    // The speaker-off flag is cleared only for the speaker entry and set for every
                    // other choice.
                    CallUtils.setSpeakerOff(false);
                    break;
                case AUDIO_MODE_WIRED_OR_EARPIECE:
                    Log.info(TAG, "Sending new Audio Mode: "
                        + CallAudioState.audioRouteToString(CallAudioState.ROUTE_WIRED_OR_EARPIECE));
                    TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                    CallUtils.setSpeakerOff(true);
                    break;
                default:
                    // Any index from 2 up is a Bluetooth device or the modem;
                    // setBluetoothAudioRoute tells them apart.
                    setBluetoothAudioRoute(bluetoothdevices, finalMmodem, item);
                    CallUtils.setSpeakerOff(true);
                    break;
            }
        };
        HiCallDialogUtils.showInCallModeDialog(lineItems, iconItems,
            checkedItem, listener);
    }

    private void setBluetoothAudioRoute(List<BluetoothDevice> bluetoothdevices,
        AudioDeviceManagerApi.VirtualDeviceInfo modem, int item) {
        final int deviceNumber = bluetoothdevices.size();
        // Maps the dialog index back to the device list: with three devices, items 2 to 4 select
        // devices 0 to 2.
        if (item >= AUDIO_MODE_BLUETOOTH && item < deviceNumber + AUDIO_MODE_BLUETOOTH) {
            Log.info(TAG, "Sending new Bluetooth Audio Mode with address");
            List<BluetoothDevice> hearingAidConnectedDevice =
                AudioDeviceManagerApi.create().getHearingAidConnectedDevices();
            int deviceListIndex = item - AUDIO_MODE_BLUETOOTH;
            // Before the route is set by address, the device becomes the active hearing aid or
            // active headset, or both, when it is connected in that role.
            if (hearingAidConnectedDevice.contains(bluetoothdevices.get(deviceListIndex))) {
                AudioDeviceManagerApi.create()
                    .setHearingAidActiveDevice(bluetoothdevices.get(deviceListIndex));
            }
            List<BluetoothDevice> headsetConnectedDevice =
                AudioDeviceManagerApi.create().getConnectedAndIcarryHfpBluetoothDevices();
            if (headsetConnectedDevice.contains(bluetoothdevices.get(deviceListIndex))) {
                AudioDeviceManagerApi.create()
                    .setBluetoothHeadsetActiveDevice(bluetoothdevices.get(deviceListIndex));
            }
            TelecomAdapter.getInstance().setBluetoothAudioRoute(
                bluetoothdevices.get(deviceListIndex).getAddress());
        }
        // With three devices the modem is item 5, and its id is passed where a Bluetooth address
        // would go.
        final int hicarid = AUDIO_MODE_BLUETOOTH + deviceNumber;
        // The modem index is reached only when the modem entry was shown, so modem is not null
        // here.
        if (item == hicarid) {
            final String hicarmodem = modem.getId();
            TelecomAdapter.getInstance().setBluetoothAudioRoute(hicarmodem);
        }
    }

    /**
     * [Function Description]: Create a single incall audio mode for dialer and pop window
     *
     * @param shouldAutoDisappear if true, the audio popup window disappears automatically
     */
    public void switchInCallMode(boolean shouldAutoDisappear) {
        Log.info(TAG, "switchInCallMode()...shouldAutoDisappear:" + shouldAutoDisappear);
        // Guards run in this order: a dialog already visible, mirror-link mode, no activity, then
        // the Bluetooth connect permission. Any of them ends the call without showing the dialog.
        if (HiCallDialogUtils.isShowWithAudioAlertDialogWindow()) {
            Log.debug(TAG, "mAudioAlertDialog is already showing!");
            return;
        }
        if (HiCarUtils.isMirrorLink()) {
            Log.debug(TAG, "not show mode dialog when caas call in hicar.");
            return;
        }

        BaseInCallActivity activity = InCallPresenter.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        if (!PermissionsUtil.hasBluetoothConnectPermission(activity)) {
            Log.error(TAG, "No BT permission");
            // The permission request is sent and this call returns; the dialog is not shown after
            // the grant from here.
            PermissionsUtil.requestBluetoothConnectPermission(activity, 1005);
            return;
        }
        showInCallModeDialog(activity);

        if (shouldAutoDisappear) {
            // Asks the activity to dismiss the window later, and only after it has been shown.
            activity.sendDisappearAudioModeWindowsMessage();
        }
    }
}
