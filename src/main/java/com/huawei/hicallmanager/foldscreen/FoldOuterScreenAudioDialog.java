/*
 * Builds a full-screen dialog that lists the call's audio routes and sends the chosen one to
 * TelecomAdapter. The routes are speaker, wired or earpiece when supported, each connected HFP
 * Bluetooth device, and a running modem virtual device in mirror-link mode. onCreate sets up the
 * window and RecyclerView, then updateAudioModelItem copies the static list rebuilt by
 * getAudioModelItemData and marks the entry whose name matches the static selected name. The
 * adapter calls back audioSelected, which requests the route and notifies the static
 * RefreshAudioItemInterface listener. A rightward horizontal swipe, caught in dispatchTouchEvent,
 * dismisses the dialog.
 */
package com.huawei.hicallmanager.foldscreen;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.telecom.CallAudioState;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The static fields (route list, selected name, listener) are shared by every instance and by
 * static callers. The instance fields hold only this dialog's list copy, adapter and swipe
 * tracking.
 */
public class FoldOuterScreenAudioDialog extends Dialog
        implements FoldOuterAudioSelectedInterface {
    private static final String TAG = "FoldOuterScreenAudioDialog";

    // get bluetooth type
    /**
     * MERMAID
     */
    private static final String MERMAID = "16643";
    /**
     * ROC
     */
    private static final String ROC = "13568";
    /**
     * FIJI
     */
    private static final String FIJI = "5888";

    /**
     * Maps to type 3 in drawBluetoothModel, which still falls through to the generic Bluetooth
     * icon, as any unmatched model string does.
     */
    private static final String UNKNOW = "unknow";

    /**
     * Route type codes stored in AudioModeEntity; audioSelected switches on them and treats any
     * other value like AUDIO_MODE_BLUETOOTH.
     */
    private static final int AUDIO_MODE_SPEAKER = 0;

    private static final int AUDIO_MODE_WIRED_OR_EARPIECE = 1;

    private static final int AUDIO_MODE_BLUETOOTH = 2;

    /**
     * Swipe-to-dismiss limits for dispatchTouchEvent: a rightward move over 100 px, vertical drift
     * strictly inside ±30 px, and vertical speed under 1000. VELOCITY_TIME of 1000 ms makes that
     * speed pixels per second.
     */
    private static final int YSPEED_MIN = 1000;
    private static final int XDISTANCE_MIN = 100;
    private static final int YDISTANCE_MIN = 30;
    private static final int VELOCITY_TIME = 1000;

    private static final String MODEM_NAME = "Huawei HiCar";
    /**
     * getAudioModelItemData clears and refills this same instance, so any list reference it
     * returned earlier changes on the next rebuild.
     */
    private static List<AudioModeEntity> sAudioModeList = new ArrayList<>();
    /**
     * Per-dialog copy backing the adapter; it is created in onCreate and stays null before that,
     * which setSelectedAudioButton guards against.
     */
    private List<AudioModeEntity> mAudioModeList;
    /**
     * External screen list
     */
    private HwRecyclerView audioRecyclerView;

    /**
     * External screen list adapter
     */
    private FoldOuterScreenAudioAdapter mAdapter;

    private Context mContext;

    /**
     * Single process-wide listener told about each selection made in any dialog.
     */
    private static RefreshAudioItemInterface sSelectedAudioItemInterface;

    /**
     * Matched by exact text against entry names, so every entry with that name is marked selected.
     */
    private static String sSelectedAudioButtonName;

    private VelocityTracker mVelocityTracker;

    /**
     * Screen (raw) coordinates of the last ACTION_DOWN and latest ACTION_MOVE, compared to measure
     * the swipe.
     */
    private float mxAxisDown;
    private float myAxisDown;
    private float mxAxisMove;
    private float myAxisMove;


    public FoldOuterScreenAudioDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // onCreate falls back to getContext() if this is null.
        mContext = context;
    }

    /**
     * Two-step lookup: model string to an index, then index to drawable. For example "13568" gives
     * type 1 and the roc list icon. A null device, mirror-link mode, a null model or any unmatched
     * model all yield the generic Bluetooth icon.
     */
    private static int drawBluetoothModel(BluetoothDevice device) {
        if (device == null) {
            return R.drawable.ic_fold_outer_phone_bluetooth;
        }
        // In mirror-link mode the model query is skipped entirely.
        if (HiCarUtils.isMirrorLink()) {
            return R.drawable.ic_fold_outer_phone_bluetooth;
        }
        String ma = AudioDeviceManagerApi.create().getBluetoothModel(device);
        if (ma == null) {
            return R.drawable.ic_fold_outer_phone_bluetooth;
        }
        int type = -1;
        switch (ma) {
            case MERMAID:
                type = 0;
                break;
            case ROC:
                type = 1;
                break;
            case FIJI:
                type = 2;
                break;
            case UNKNOW:
                type = 3;
                break;
            default:
                break;
        }
        switch (type) {
            case 0:
                return R.drawable.ic_fold_outer_bluetooth_mermaid_list;
            case 1:
                return R.drawable.ic_fold_outer_bluetooth_roc_list;
            case 2:
                return R.drawable.ic_fold_outer_bluetooth_glass_list;
            default:
                return R.drawable.ic_fold_outer_phone_bluetooth;
        }
    }

    /**
     * An empty device list gives the generic icon, and a single device gives its icon even if its
     * audio isn't connected. With several devices, the first one whose Bluetooth audio is
     * connected wins; if none is connected, the generic icon is returned.
     */
    public static int getConnectedBluetoothEarphoneDrawable(Context context) {
        int res;
        List<BluetoothDevice> deviceList;
        deviceList = DeviceUtils.getConnectedIcarryHfpBluetoothDevices(context);
        if (deviceList.isEmpty()) {
            Log.info(TAG, "bluetooth ex : deviceList = NULL");
            return R.drawable.ic_fold_outer_phone_bluetooth;
        }
        int deviceSize = deviceList.size();
        if (deviceSize == 1) {
            res = drawBluetoothModel(deviceList.get(0));
            return res;
        }
        Log.info(TAG, "bluetooth deviceSize = " + deviceSize);
        for (BluetoothDevice device : deviceList) {
            if (AudioDeviceManagerApi.create().isBluetoothAudioConnected(device)) {
                return drawBluetoothModel(device);
            }
        }
        res = R.drawable.ic_fold_outer_phone_bluetooth;
        return res;
    }

    /**
     * Rebuilds the shared list in a fixed order: speaker, then wired/earpiece if supported, then
     * one entry per connected HFP device in returned order, then the modem entry. With a null
     * context it returns the current list untouched. For example, wired support plus two devices
     * and no modem gives four entries with types 0, 1, 2, 2.
     */
    public static List<AudioModeEntity> getAudioModelItemData(Context context) {
        if (context == null) {
            return Optional.ofNullable(sAudioModeList).orElse(null);
        }
        List<AudioModeEntity> data = sAudioModeList;
        if (data == null) {
            return null;
        }

        // Clearing before refilling keeps entries from piling up across repeated rebuilds.
        if (sAudioModeList.size() > 0) {
            sAudioModeList.clear();
        }
        Resources resource = context.getResources();
        // Index 0 names the speaker entry and index 1 the wired/earpiece entry; an empty text
        // leaves that entity's name unset.
        CharSequence[] res = resource.getTextArray(R.array.audio_mode_wired_dhfp);
        AudioModeEntity speaker = new AudioModeEntity();
        if (!TextUtils.isEmpty(res[0])) {
            speaker.setAudioName(res[0].toString());
        }
        speaker.setAudioIcon(R.drawable.fold_screen_volume_filled);
        speaker.setAudioType(AUDIO_MODE_SPEAKER);
        sAudioModeList.add(speaker);
        if (AudioModeProvider.isWiredHeadsetSupported()) {
            AudioModeEntity earpiece = new AudioModeEntity();
            if (!TextUtils.isEmpty(res[1])) {
                earpiece.setAudioName(res[1].toString());
            }
            earpiece.setAudioIcon(R.drawable.fold_outer_phone_headset);
            earpiece.setAudioType(AUDIO_MODE_WIRED_OR_EARPIECE);
            sAudioModeList.add(earpiece);
        }

        List<BluetoothDevice> deviceList =
                DeviceUtils.getConnectedIcarryHfpBluetoothDevices(context);
        if (deviceList != null && deviceList.size() > 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                AudioModeEntity bluetooth = new AudioModeEntity();
                bluetooth.setAudioName(CallUtils.getBtDeviceName(deviceList.get(i)));
                bluetooth.setAudioIcon(drawBluetoothModel(deviceList.get(i)));
                // This address is what audioSelected later passes to setBluetoothAudioRoute for
                // this entry.
                bluetooth.setBluetoothAddress(deviceList.get(i).getAddress());
                bluetooth.setAudioType(AUDIO_MODE_BLUETOOTH);
                sAudioModeList.add(bluetooth);
            }
        }

        AudioDeviceManagerApi.VirtualDeviceInfo modemDevice = AudioDeviceManagerApi.create().getModemDevice();
        // Added only when the modem device exists, isMirrorLink() is true and its state is
        // RUNNING. It carries the virtual device id and no address.
        if (modemDevice != null && HiCarUtils.isMirrorLink()
                && modemDevice.getState() == AudioDeviceManagerApi.VirtualDeviceState.RUNNING) {
            AudioModeEntity modemBluetooth = new AudioModeEntity();
            modemBluetooth.setAudioName(MODEM_NAME);
            modemBluetooth.setAudioIcon(R.drawable.ic_outer_screen_car_filled);
            modemBluetooth.setVirtualDeviceId(modemDevice.getId());
            modemBluetooth.setAudioType(AUDIO_MODE_BLUETOOTH);
            sAudioModeList.add(modemBluetooth);
        }

        return sAudioModeList;
    }

    /**
     * Returns early with no window or decor view. The flags let content extend beyond screen
     * limits and hide the status bar; zero padding and MATCH_PARENT in both dimensions make the
     * dialog cover the whole screen.
     */
    private void setWindowLayoutParams() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (window.getDecorView() == null) {
            return;
        }
        // set view parameters
        CallUtils.reportPointForInCallUILaunch(1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        WindowManagerApi.create().configInCallActivity(layoutParams, false);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * Lazily obtains a tracker and feeds it every event, so the measured velocity covers the whole
     * gesture since the last release.
     */
    private void createVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * Absolute vertical speed in pixels per second, or 0 when no tracker exists.
     */
    private int getScrollVelocity() {
        if (mVelocityTracker == null) {
            return 0;
        }
        mVelocityTracker.computeCurrentVelocity(VELOCITY_TIME);
        return Math.abs((int) mVelocityTracker.getYVelocity());
    }

    /**
     * After release the next event obtains a fresh tracker via createVelocityTracker.
     */
    private void recycleVelocityTracker() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * Sees each event before the child views, so a swipe is detected even over the list. The event
     * is always passed on to super, so scrolling and taps still work. Example: down at (50, 400),
     * move to (200, 410) gives x 150 > 100 and y 10 inside ±30, so it dismisses if vertical speed
     * is under 1000. A leftward swipe gives a negative xDistance and never dismisses.
     */
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        createVelocityTracker(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mxAxisDown = ev.getRawX();
                myAxisDown = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                mxAxisMove = ev.getRawX();
                myAxisMove = ev.getRawY();
                // Casting to int truncates fractional pixels toward zero.
                int xDistance = (int) (mxAxisMove - mxAxisDown);
                int yDistance = (int) (myAxisMove - myAxisDown);
                int yVelocity = getScrollVelocity();
                if (xDistance > XDISTANCE_MIN && yDistance < YDISTANCE_MIN &&
                        yDistance > -YDISTANCE_MIN && yVelocity < YSPEED_MIN) {
                    dismiss();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default: break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Keeps the old entries when the rebuild returns nothing. Selection is applied after the copy
     * because the rebuilt entities are new objects without the selected flag, and only then is the
     * adapter refreshed.
     */
    private void updateAudioModelItem() {
        List<AudioModeEntity> list = getAudioModelItemData(mContext);
        if (list != null && list.size() > 0) {
            mAudioModeList.clear();
            mAudioModeList.addAll(list);
        }
        setSelectedAudioButton(getSelectedAudioButtonName());
        notifyDataSetChangedAdapter();
    }

    /**
     * Null before onCreate creates the adapter.
     */
    private void notifyDataSetChangedAdapter() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mContext == null) {
            mContext = getContext();
        }
        // The content view must be set before window setup and findViewById.
        setContentView(R.layout.dialog_fold_outer_screen_audio);
        // initial screen parameters
        setWindowLayoutParams();

        audioRecyclerView = findViewById(R.id.dialog_fold_outer_screen_audio);
        // Created before the adapter because the adapter receives this very instance, and later
        // updates change it in place rather than replacing it.
        mAudioModeList = new ArrayList<AudioModeEntity>();

        mAdapter = new FoldOuterScreenAudioAdapter(getContext(), mAudioModeList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        audioRecyclerView.setLayoutManager(layoutManager);
        audioRecyclerView.setAdapter(mAdapter);
        updateAudioModelItem();
    }

    /**
     * Speaker and wired types request fixed routes, and only speaker logs the statistics event.
     * For Bluetooth or any other type, the address and virtual id are each sent when non-empty; a
     * modem entry has only an id. The listener is notified in every non-null case, even when no
     * route was sent.
     */
    @Override
    public void audioSelected(AudioModeEntity audioEntity) {
        if (audioEntity == null) {
            return;
        }
        switch (audioEntity.getAudioType()) {
            case AUDIO_MODE_SPEAKER:
                StatisticalHelper.onEvent("8050");
                Log.info(TAG, "Sending new Audio Mode: " +
                        CallAudioState.audioRouteToString(CallAudioState.ROUTE_SPEAKER));
                TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_SPEAKER);
                break;
            case AUDIO_MODE_WIRED_OR_EARPIECE:
                Log.info(TAG, "Sending new Audio Mode: " +
                        CallAudioState.audioRouteToString(CallAudioState.ROUTE_WIRED_OR_EARPIECE));
                TelecomAdapter.getInstance().setAudioRoute(CallAudioState.ROUTE_WIRED_OR_EARPIECE);
                break;
            case AUDIO_MODE_BLUETOOTH:
            default:
                if (!TextUtils.isEmpty(audioEntity.getBluetoothAddress())) {
                    Log.info(TAG, "Sending new Bluetooth Audio Mode with address");
                    TelecomAdapter.getInstance().setBluetoothAudioRoute(
                            audioEntity.getBluetoothAddress());
                }
                if (!TextUtils.isEmpty(audioEntity.getVirtualDeviceId())) {
                    Log.info(TAG, "Sending new Bluetooth Audio Virtual head unit with id");
                    TelecomAdapter.getInstance().setBluetoothAudioRoute(
                            audioEntity.getVirtualDeviceId());
                }
                break;
        }
        if (sSelectedAudioItemInterface != null) {
            sSelectedAudioItemInterface.refreshAudioItem(audioEntity);
        }
    }

    /**
     * interface for receive selected audio interface
     */
    public interface RefreshAudioItemInterface {
        /**
         * Called from audioSelected with the chosen entity after the route request has been made.
         */
        void refreshAudioItem(AudioModeEntity audioModeData);
    }

    public static String getSelectedAudioButtonName() {
        return sSelectedAudioButtonName;
    }

    /**
     * Shared across dialogs and read when updateAudioModelItem marks the selection.
     */
    public static void setSelectedAudioButtonName(String selectedAudioButtonName) {
        sSelectedAudioButtonName = selectedAudioButtonName;
    }

    /**
     * Only one listener is kept; each call replaces the previous one, and null stops
     * notifications.
     */
    public static void setSelectedAudioItemInterface(RefreshAudioItemInterface selectedAudioItemInterface) {
        sSelectedAudioItemInterface = selectedAudioItemInterface;
    }

    /**
     * Sets selected on entries whose name equals the text and clears it on all others. It does
     * nothing when the list is null or the name empty, leaving earlier flags as they were, and it
     * doesn't refresh the adapter itself.
     */
    public void setSelectedAudioButton(String selectedAudioButton) {
        if (mAudioModeList != null && !TextUtils.isEmpty(selectedAudioButton)) {
            for (int i = 0; i < mAudioModeList.size(); i++) {
                AudioModeEntity audioButton = mAudioModeList.get(i);
                audioButton.setSelected(TextUtils.equals(audioButton.getAudioName(),
                        selectedAudioButton));
            }
        }
    }
}
