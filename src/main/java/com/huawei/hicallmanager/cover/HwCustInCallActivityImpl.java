/*
 * Provides cover-screen customisations for the in-call activity. It picks a custom or bundled
 * cover layout and a custom or fixed cover background. It caches the dot-matrix answer fragment
 * and registers it as a cover listener. For the 234_2363 cover it rotates, resizes and forces the
 * direction of the cover layout. It also fills the audio-route chooser dialog when there is
 * neither an earpiece nor a wired headset, listing the speaker first and each connected hands-free
 * Bluetooth device after it. createFragment has to run before addCoverListener, because
 * registration only uses a fragment that has already been cached.
 */
package com.huawei.hicallmanager.cover;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.telecom.CallAudioState;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.huawei.hicallmanager.ArrayWithIconAdapter;
import com.huawei.hicallmanager.AudioModeProvider;
import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.HiCallCoverModeManager;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.TelecomAdapter;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.hicallmanager.utils.HwCustInCallUtils;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.resource.Resource;

import java.util.List;

public class HwCustInCallActivityImpl extends HwCustInCallActivity {
    /**
     * Dialog positions: the speaker is always index 0, and Bluetooth devices start at index 1.
     */
    private static final int AUDIO_MODE_SPEAKER = 0;
    private static final int AUDIO_MODE_BLUETOOTH = 1;

    /**
     * Number of non-Bluetooth entries (only the speaker), so the dialog arrays hold the Bluetooth
     * count plus one.
     */
    private static final int BASE_ROUTE_NUM = 1;

    /**
     * Read once at class load and true when the property is unset, so the speaker/Bluetooth
     * chooser is built only on devices that report no earpiece.
     */
    private static final boolean IS_EARPIECE_AVAILABLE =
            SystemPropertiesApi.create().getBoolean("ro.huawei.earpiece_available", true);

    private static final String TAG = "HwCustInCallActivityImpl";
    private BaseInCallActivity activity = null;
    /**
     * Stays null until createFragment finds a CoverAnswerRightFragment; addCoverListener only
     * registers it once it is set.
     */
    private CoverAnswerRightFragment coverDeclineFragment;

    /**
     * Whether cover windows are supported, read from the system property.
     */
    public boolean isSupportCoverWindows() {
        // When the property is unset, cover windows count as supported.
        return SystemPropertiesApi.create().getBoolean(Constants.CONFIG_SUPPORT_COVER, true);
    }

    public void initCustInCallActivity(BaseInCallActivity callActivity) {
        this.activity = callActivity;
    }

    /**
     * Get view.
     */
    public View createCoverFragmentView(LayoutInflater inflater, Context coverContext) {
        View view = null;
        // A null inflater yields null instead of the bundled layout.
        if (inflater == null) {
            return view;
        }
        if (HwCustInCallUtils.haveCustCover()) {
            try {
                // A non-positive id means no custom layout was found, so the code falls through to
                // the bundled one.
                int resId = HwCustInCallUtils
                        .getCustomCoverLayout(coverContext, "cover_incall_screen");
                if (resId > 0) {
                    view = inflater.inflate(resId, null);
                }
            } catch (InflateException e) {
                Log.info(TAG, "createCoverFragmentView InflateException Exception");
            } catch (Exception e) {
                Log.info(TAG, "createCoverFragmentView Exception");
            }
        }
        // Also reached when inflation threw, since those exceptions are only logged.
        if (view == null) {
            view = inflater.inflate(R.layout.cover_incall_screen, null);
        }
        return view;
    }

    /**
     * Cover screen status listener.
     */
    public void addCoverListener(List<CoverInterfaceListener> coverListener) {
        // Does nothing unless the decline fragment was cached first; calling it twice adds the
        // same fragment twice.
        if (HwCustCoverConstants.DOTMATRIXCOVER) {
            if (coverDeclineFragment != null) {
                if (coverListener == null) {
                    return;
                }
                coverListener.add(coverDeclineFragment);
            }
        }
    }

    /**
     * Create fragment.
     */
    public void createFragment(CoverCallCardFragment parFragment) {

        if (HwCustCoverConstants.DOTMATRIXCOVER) {
            // The lookup runs only while the cache is empty, so the first instance found is kept.
            // If the child found is not a CoverAnswerRightFragment, the field stays null and the
            // next call retries.
            if (coverDeclineFragment == null) {
                if (parFragment == null) {
                    return;
                }
                Fragment fg = parFragment.getChildFragmentManager()
                        .findFragmentById(R.id.coverAnswerFragment1);
                if (fg instanceof CoverAnswerRightFragment) {
                    coverDeclineFragment = (CoverAnswerRightFragment) fg;
                }
            }
        }
    }

    /**
     * Build the Cust Audio Mode Dialog.
     */
    public void custInCallModeBuilder(AlertDialog.Builder toBuilder,
            BaseInCallActivity inCallActivity) {
        if (toBuilder == null || inCallActivity == null) {
            return;
        }

        AudioManager manager = inCallActivity.getSystemService(AudioManager.class);
        // A missing AudioManager is treated as no wired headset.
        boolean isWiredHeadsetPresent = manager != null && manager.isWiredHeadsetOn();
        // If there is only speaker and bt, show dialog because we don't have toggle button.
        if (!IS_EARPIECE_AVAILABLE && !isWiredHeadsetPresent) {
            final boolean isBluetoothDeviceInUse = AudioModeProvider.isBluetoothInUse();
            List<BluetoothDevice> btDevices = DeviceUtils
                    .getConnectedIcarryHfpBluetoothDevices(toBuilder.getContext());
            // With two devices the arrays have length 3: index 0 is the speaker, and indices 1 and
            // 2 are the devices in list order.
            int btDeviceCount = btDevices.size();
            CharSequence[] deviceOptions = new CharSequence[btDeviceCount
                    + BASE_ROUTE_NUM];
            // Starts at index 1 when Bluetooth is in use, else at the speaker. The loop then moves
            // it to any device that is an active hearing aid or has Bluetooth audio connected, and
            // the last match wins.
            int selectedItem = isBluetoothDeviceInUse ? AUDIO_MODE_BLUETOOTH : AUDIO_MODE_SPEAKER;
            CharSequence[] routeNames = inCallActivity.getResources()
                    .getTextArray(R.array.audio_mode_no_earpiece);
            Integer[] routeImage = new Integer[btDeviceCount +
                    BASE_ROUTE_NUM];
            // Only the first entry of the no-earpiece route names is used; device names come from
            // the devices.
            deviceOptions[AUDIO_MODE_SPEAKER] = routeNames[AUDIO_MODE_SPEAKER];
            // Only config speaker
            routeImage[AUDIO_MODE_SPEAKER] = R.drawable.ic_meetime_switch_audio_route_speaker;
            // i indexes btDevices from 0, and position shifts it one slot past the speaker entry.
            for (int i = AUDIO_MODE_SPEAKER; i < btDeviceCount; i++) {
                int position = i + BASE_ROUTE_NUM;
                deviceOptions[position] = CallUtils.getBtDeviceName(btDevices.get(i));
                routeImage[position] = CallUtils.drawBluetoothModel(btDevices.get(i));

                List<BluetoothDevice> activeDevices = AudioDeviceManagerApi.create()
                        .getHearingAidActiveDevices();
                // highlight Hearing Aid device in dialog
                boolean isHearingAidActive = activeDevices.contains(btDevices.get(i));
                // highlight bluetooth device in dialog
                if (isHearingAidActive || AudioDeviceManagerApi.create()
                        .isBluetoothAudioConnected(btDevices.get(i))) {
                    selectedItem = position;
                }
            }
            ArrayWithIconAdapter adapter = new ArrayWithIconAdapter(toBuilder.getContext(),
                    Resource.Layout.SELECT_DIALOG_SINGLE_CHOICE_EMUI, android.R.id.text1,
                    deviceOptions, routeImage);
            // The listener gets the same list, so a clicked position maps back to the same device.
            // When an earpiece or wired headset is present, the builder is left untouched.
            toBuilder.setSingleChoiceItems(adapter, selectedItem,
                    new InCallModeDialogClickListener(btDevices));
        }
    }

    /**
     * InCallModeDialogClickListener callback method.
     */
    public static final class InCallModeDialogClickListener implements DialogInterface.OnClickListener {
        final List<BluetoothDevice> mBtDevices;

        public InCallModeDialogClickListener(List<BluetoothDevice> devices) {
            this.mBtDevices = devices;
        }

        @Override
        public void onClick(DialogInterface dialog, int item) {
            // Item 0 routes audio to the speaker. Item n from 1 to the device count routes
            // Bluetooth to device n-1 by its address; with two devices, item 2 picks the second
            // one. Other items change no route, and every click closes the dialog.
            int btDeviceCount = mBtDevices.size();
            switch (item) {
                case AUDIO_MODE_SPEAKER:
                    TelecomAdapter.getInstance().setAudioRoute(
                            CallAudioState.ROUTE_SPEAKER);
                    break;
                default:
                    if ((item >= AUDIO_MODE_BLUETOOTH)
                            && (item < btDeviceCount + AUDIO_MODE_BLUETOOTH)) {
                        TelecomAdapter.getInstance().setBluetoothAudioRoute(
                                mBtDevices.get(item - AUDIO_MODE_BLUETOOTH)
                                        .getAddress());
                    }
                    break;
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Judge the cover rotation.
     */
    public boolean hasCustInCallActivity() {
        // True for either of the two cover geometries handled by the rotation and layout methods.
        return HwCustInCallUtils.IS_COVER_500_2560 || HwCustInCallUtils.IS_COVER_234_2363;
    }

    /**
     * Rotation and move the cover layout.
     */
    public void rotationAndMoveCoverLayout(View rotationView) {
        if (rotationView == null) {
            return;
        }
        if (HwCustInCallUtils.IS_COVER_234_2363) {
            // The rotation keeps the view's centre but swaps its visible width and height, so the
            // view is shifted by half their difference. For example, width 500 and height 300 give
            // 100: the view moves 100 up and 100 right. Odd differences truncate.
            rotationView.setRotation(90.0F);
            int difValue = (CoverConstants.getCoverRectWidth() - CoverConstants
                    .getCoverRectHight()) / 2;
            rotationView.setTranslationY(-difValue);
            rotationView.setTranslationX(difValue);
        }
    }

    /**
     * Set cover layout direction.
     */
    public void setCoverLayoutDirection() {
        if (HwCustInCallUtils.IS_COVER_234_2363) {
            // Forces left-to-right on this cover regardless of locale direction.
            HiCallCoverModeManager.getInstance().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
    }

    /**
     * Get the cover layout params.
     */
    public FrameLayout.LayoutParams getCoverLayoutParams(FrameLayout.LayoutParams lp) {
        FrameLayout.LayoutParams layoutParams = lp;
        if (HwCustInCallUtils.IS_COVER_234_2363) {
            // Height and width are passed swapped to match the 90-degree rotation in
            // rotationAndMoveCoverLayout; other covers get lp back unchanged.
            layoutParams = new FrameLayout.LayoutParams(CoverConstants.getCoverRectHight(),
                    CoverConstants.getCoverRectWidth());
            layoutParams.topMargin = CoverConstants.getCoverRectTop();
            layoutParams.leftMargin = CoverConstants.getCoverRectLeft();
        }
        return layoutParams;
    }

    /**
     * Update cover bg.
     */
    public void upCoverdateBg(Context context, View incallMainBg) {
        // Both branches can run, and on a dot-matrix cover the solid colour replaces any custom
        // drawable set here.
        if (HwCustInCallUtils.haveCustCover() && context != null && incallMainBg != null) {
            int resId = HwCustInCallUtils.getCustDrawableCoverRes(context, "cover_bg");
            if (resId > 0) {
                incallMainBg.setBackgroundResource(resId);
            }
        }
        if (HwCustCoverConstants.DOTMATRIXCOVER && context != null && incallMainBg != null) {
            if (context.getResources() == null) {
                return;
            }

            int color = context.getResources().getColor(R.color.dav_cover_background);
            incallMainBg.setBackgroundColor(color);
        }
    }
}
