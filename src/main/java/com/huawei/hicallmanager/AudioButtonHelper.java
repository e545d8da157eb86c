/*
 * Keeps boolean flags for which audio routes are available and which icon the call audio button
 * shows, then writes them onto an ImageView whose background is a LayerDrawable with one layer per
 * route. The constructor copies route support from AudioModeProvider and device state. Callers
 * then set icon flags, directly or through updateAudioButtonIconVisibility, which picks one route
 * by priority, and call updateAudioButtonAllStatus. That method applies enabled state, alpha,
 * layer visibility, content description and selected state in turn. It ends with
 * setCustAudioButtonEnabled, which can override the enabled state, alpha and speaker layers
 * already written. Audio and video calls use separate layer ids chosen by mIsAudioCall, and layers
 * missing from the background are skipped without error.
 */
package com.huawei.hicallmanager;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.utils.DeviceUtils;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;

import java.util.List;

/**
 * State changes only through the setters, enableSupported and updateAudioButtonIconVisibility. It
 * reaches the view only when one of the update methods runs, so setting a flag alone changes
 * nothing on screen.
 */
public class AudioButtonHelper {
    /**
     * Drawable alpha values on the 0 to 255 scale, applied to single layers; HIDDEN makes a layer
     * fully transparent while it keeps its slot in the layer list.
     */
    private static final int HIDDEN = 0;

    private static final String LOG_TAG = "AudioButtonHelper";

    private static final int VISIBLE = 255;

    /**
     * View-level alpha for the whole button, set by updateAudioButtonAlpha from
     * audioButtonEnabled. The disabling branch of setCustAudioButtonEnabled sets it to the
     * disabled value again.
     */
    private static final float VIEW_DISABLE_ALPHA = 0.38f;

    private static final float VIEW_ENABLE_ALPHA = 1.0f;

    private final Context mContext;

    /**
     * Its background is expected to be a LayerDrawable; otherwise getLayerDrawable returns null
     * and the layer updates become no-ops.
     */
    private final ImageView mAudioButton;

    /**
     * Chooses between the audio-call layer ids and the vt_ prefixed ids, and between the colour
     * and size resources for the bluetooth icon; the more-indicator layer can appear only when
     * this is true.
     */
    private final boolean mIsAudioCall;

    // overall availability state of the modes
    /**
     * bluetoothSupported
     */
    private boolean bluetoothSupported;

    /**
     * speakerSupported
     */
    private boolean speakerSupported;

    /**
     * usingHeadset
     */
    private boolean usingHeadset;

    // AudioButton component state.
    /**
     * audioButtonEnabled
     */
    private boolean audioButtonEnabled;

    /**
     * showMoreIndicator
     */
    private boolean showMoreIndicator;

    /**
     * showBluetoothIcon
     */
    private boolean showBluetoothIcon;

    /**
     * showSpeakerphoneOnIcon
     */
    private boolean showSpeakerphoneOnIcon;

    /**
     * showSpeakerphoneOffIcon
     */
    private boolean showSpeakerphoneOffIcon;

    /**
     * showSpeakerphoneDisableIcon
     */
    private boolean showSpeakerphoneDisableIcon;

    /**
     * showHandsetIcon
     */
    private boolean showHandsetIcon;

    /**
     * showWiredHandsetIcon
     */
    private boolean showWiredHandsetIcon;

    /**
     * Unlike the other icon flags, its layer id is shared by both call types, and
     * updateAudioButtonBackground keeps it hidden while HiCarUtils.isMirrorLink() is true whatever
     * this flag holds.
     */
    private boolean showModemIcon;

    /**
     * hasIcarryHfpBluetoothDevice
     */
    private boolean hasIcarryHfpBluetoothDevice;

    /**
     * isModemRunning
     */
    private boolean isModemRunning;

    /**
     * Construction method of AudioButtonHelper class
     *
     * @param context context
     * @param audioButton audioButton
     * @param isAudioCall isAudioCall
     */
    public AudioButtonHelper(final Context context, final ImageView audioButton,
            final boolean isAudioCall) {
        // The support flags are copied once from AudioModeProvider's stored supported-route mask.
        // Later changes to that mask reach these fields only through the setters, although
        // setCustAudioButtonEnabled queries AudioModeProvider directly.
        mContext = context;
        mAudioButton = audioButton;
        mIsAudioCall = isAudioCall;

        bluetoothSupported = AudioModeProvider.isBluetoothSupported();
        speakerSupported = AudioModeProvider.isSpeakerSupported();
        usingHeadset = AudioModeProvider.isWiredHeadsetSupported();
        hasIcarryHfpBluetoothDevice = DeviceUtils.hasIcarryHfpBluetoothDevice(context);
        // Passes the current HiCarUtils.isMirrorLink() result to the modem query; a true value
        // later makes updateAudioButtonIconVisibility pick the modem icon ahead of every other
        // route.
        isModemRunning = AudioDeviceManagerApi.create().isModemRunning(HiCarUtils.isMirrorLink());
    }

    /**
     * Shows or hides the bluetooth layer and its background layer together, and when showing,
     * first swaps in a tinted icon for the connected device. If the context is null or the
     * resource is missing, the existing layer drawable is kept but still made visible.
     */
    private void bluetoothItemIconSet(Context context, LayerDrawable layerDrawable,
            boolean isShowBluetoothIcon, boolean isAudioCall) {
        int bluetoothItemId = isAudioCall ? R.id.bluetoothItem : R.id.vt_bluetoothItem;
        if (isShowBluetoothIcon) {
            int bluetoothDrawableId = getConnectedBluetoothEarphoneDrawable(context);
            Drawable bluetoothDrawable = null;
            if (context != null) {
                try {
                    // mutate() gives this drawable its own state, so the setTint below does not
                    // recolour other drawables loaded from the same resource.
                    bluetoothDrawable = context.getDrawable(bluetoothDrawableId).mutate();
                } catch (Resources.NotFoundException e) {
                    Log.error(LOG_TAG, "bluetoothItemIconSet: bluetooth drawable resources not found");
                }
            }

            // bluetoothDrawable can be non-null only when context was non-null, so the context
            // calls in this block always have a context.
            if (bluetoothDrawable != null) {
                final int iconColor = isAudioCall
                        ? context.getColor(R.color.incall_btn_bg)
                        : context.getColor(R.color.bottom_menu_icon_selected_color);
                bluetoothDrawable.setTint(iconColor);
                layerDrawable.setDrawableByLayerId(bluetoothItemId, bluetoothDrawable);
                final int size = context.getResources().getDimensionPixelSize(
                        isAudioCall ? R.dimen.bluetooth_item_audio_icon_size :
                        R.dimen.bluetooth_item_icon_size);
                // setLayerSize takes a layer index rather than an id, hence the findIndexByLayerId
                // lookup; width and height use one dimension, so the icon stays square.
                layerDrawable.setLayerSize(layerDrawable.findIndexByLayerId(bluetoothItemId), size,
                        size);
            }
            // The background layer id is vt_bluetoothItem_bg for both call types;
            // updateShowLayerAlpha ignores it when the layer list lacks that id.
            updateShowLayerAlpha(layerDrawable, R.id.vt_bluetoothItem_bg, VISIBLE);
            updateShowLayerAlpha(layerDrawable, bluetoothItemId, VISIBLE);
        } else {
            updateShowLayerAlpha(layerDrawable, R.id.vt_bluetoothItem_bg, HIDDEN);
            updateShowLayerAlpha(layerDrawable, bluetoothItemId, HIDDEN);
        }
    }

    /**
     * Returns a drawable resource id for the bluetooth layer. Mirror-link mode, a null device
     * list, an empty list, or a list where no device matches all fall back to the generic
     * bluetooth icon. Example: with two devices, where the first is neither an active hearing aid
     * nor audio-connected and the second is audio-connected, the loop returns
     * CallUtils.drawBluetoothModel for the second.
     */
    private int getConnectedBluetoothEarphoneDrawable(Context context) {
        if (HiCarUtils.isMirrorLink()) {
            return R.drawable.ic_meetime_switch_audio_route_bluetooth;
        }

        List<BluetoothDevice> connectedBluetoothDeviceList = DeviceUtils
                .getConnectedIcarryHfpBluetoothDevices(context);
        if (connectedBluetoothDeviceList == null) {
            return R.drawable.ic_meetime_switch_audio_route_bluetooth;
        }
        // If connecting multiple Bluetooth Devices, re-use this logic to choose a icon
        int deviceSize = connectedBluetoothDeviceList.size();
        Log.info(LOG_TAG, "bluetooth deviceSize:" + deviceSize);
        List<BluetoothDevice> hearingAidActiveDevice = AudioDeviceManagerApi.create()
                .getHearingAidActiveDevices();
        // With exactly one device, an active hearing aid gets the hearing-aid icon; any other
        // single device gets its model icon without checking whether its audio is connected.
        if (deviceSize == 1) {
            if (hearingAidActiveDevice.contains(connectedBluetoothDeviceList.get(0))) {
                return R.drawable.ic_meetime_switch_audio_route_hearing_aid;
            }
            return CallUtils.drawBluetoothModel(connectedBluetoothDeviceList.get(0));
        } else if (deviceSize > 1) {
            // Devices are checked in list order, and the first that is an active hearing aid or
            // has bluetooth audio connected decides the icon; for each device the hearing-aid test
            // runs first.
            for (int i = 0; i < deviceSize; i++) {
                if (hearingAidActiveDevice.contains(connectedBluetoothDeviceList.get(i))) {
                    return R.drawable.ic_meetime_switch_audio_route_hearing_aid;
                }
                if (AudioDeviceManagerApi.create()
                        .isBluetoothAudioConnected(connectedBluetoothDeviceList.get(i))) {
                    return CallUtils.drawBluetoothModel(connectedBluetoothDeviceList.get(i));
                }
            }
        }
        Log.info(LOG_TAG, "default bluetooth drawable");
        return R.drawable.ic_meetime_switch_audio_route_bluetooth;
    }

    /**
     * Returns null when the background is unset or not a LayerDrawable, which callers treat as
     * nothing to update.
     */
    private LayerDrawable getLayerDrawable() {
        Drawable back = mAudioButton.getBackground();
        if (back instanceof LayerDrawable) {
            return (LayerDrawable) back;
        }
        return null;
    }

    /**
     * Forces the speaker layers into a fixed state: speaker-on visible and speaker-off hidden, or,
     * when showSpeakerphoneDisableIcon is true, both hidden and the disable layer visible. The
     * disable layer is left untouched when the flag is false, and a null layerDrawable makes every
     * step a no-op.
     */
    private void setAudioButtonState(boolean isAudioCall, LayerDrawable layerDrawable,
            boolean showSpeakerphoneDisableIcon) {
        int speakerphoneOnItemId = isAudioCall ? R.id.speakerphoneOnItem : R.id.vt_speakerphoneOnItem;
        int speakerphoneOffItemIdd = isAudioCall ? R.id.speakerphoneOffItem : R.id.vt_speakerphoneOffItem;
        updateShowLayerAlpha(layerDrawable, speakerphoneOnItemId, VISIBLE);
        updateShowLayerAlpha(layerDrawable, speakerphoneOffItemIdd, HIDDEN);
        int speakerphoneDisableItemId = isAudioCall ? R.id.speakerphoneDisableItem
                : R.id.vt_speakerphoneDisableItem;
        if (showSpeakerphoneDisableIcon) {
            updateShowLayerAlpha(layerDrawable, speakerphoneOnItemId, HIDDEN);
            updateShowLayerAlpha(layerDrawable, speakerphoneOffItemIdd, HIDDEN);
            updateShowLayerAlpha(layerDrawable, speakerphoneDisableItemId, VISIBLE);
        }
        // invalidateSelf makes the LayerDrawable redraw after its layers' alpha changed.
        if (layerDrawable != null) {
            layerDrawable.invalidateSelf();
        }
    }

    /**
     * Writes each icon flag to the alpha of its layer. Nothing here clears other flags, so several
     * icons can be visible at once if the caller left more than one flag true.
     */
    private void updateAudioButtonBackground() {
        LayerDrawable layerDrawable = getLayerDrawable();
        if (layerDrawable == null) {
            return;
        }
        // The more indicator needs both showMoreIndicator and an audio call; for video calls it is
        // hidden whatever the flag holds.
        updateShowLayerAlpha(layerDrawable, mIsAudioCall ? R.id.moreIndicatorItem : R.id.vt_moreIndicatorItem,
                showMoreIndicator && mIsAudioCall ? VISIBLE : HIDDEN);
        bluetoothItemIconSet(mContext, layerDrawable, showBluetoothIcon, mIsAudioCall);
        updateShowLayerAlpha(layerDrawable, mIsAudioCall ? R.id.handsetItem : R.id.vt_handsetItem,
                showHandsetIcon ? VISIBLE : HIDDEN);
        updateShowLayerAlpha(layerDrawable, mIsAudioCall ? R.id.wiredhandsetItem : R.id.vt_wiredhandsetItem,
                showWiredHandsetIcon ? VISIBLE : HIDDEN);
        int speakerphoneOnItemId = mIsAudioCall ? R.id.speakerphoneOnItem : R.id.vt_speakerphoneOnItem;
        updateShowLayerAlpha(
                layerDrawable, speakerphoneOnItemId,
                showSpeakerphoneOnIcon ? VISIBLE : HIDDEN);
        // Auto-mirroring lets the speaker icons flip in right-to-left layouts.
        updateShowLayerAutoMirrored(layerDrawable, speakerphoneOnItemId);
        int speakerphoneOffItemId = mIsAudioCall ? R.id.speakerphoneOffItem
                : R.id.vt_speakerphoneOffItem;
        updateShowLayerAlpha(layerDrawable, speakerphoneOffItemId,
                showSpeakerphoneOffIcon ? VISIBLE : HIDDEN);
        updateShowLayerAutoMirrored(layerDrawable, speakerphoneOffItemId);
        int speakerphoneDisableItemId = mIsAudioCall ? R.id.speakerphoneDisableItem
                : R.id.vt_speakerphoneDisableItem;
        updateShowLayerAlpha(layerDrawable, speakerphoneDisableItemId,
                showSpeakerphoneDisableIcon ? VISIBLE : HIDDEN);
        updateShowLayerAlpha(layerDrawable, speakerphoneDisableItemId,
                showSpeakerphoneDisableIcon ? VISIBLE : HIDDEN);
        updateShowLayerAlpha(layerDrawable, R.id.modemItem, showModemIcon && !HiCarUtils.isMirrorLink() ? VISIBLE : HIDDEN);
        // One invalidate after all layer changes redraws the button once, not once per layer.
        layerDrawable.invalidateSelf();
    }

    /**
     * Looks the layer up by id and changes only that layer's alpha. A null drawable or an id
     * absent from the layer list leaves everything unchanged, so ids a given background lacks are
     * harmless.
     */
    private void updateShowLayerAlpha(LayerDrawable layerDrawable, int layerID, int alpha) {
        if (layerDrawable != null && layerDrawable.findDrawableByLayerId(layerID) != null) {
            layerDrawable.findDrawableByLayerId(layerID).setAlpha(alpha);
        }
    }

    private void updateShowLayerAutoMirrored(LayerDrawable layerDrawable, int layerID) {
        if (layerDrawable != null && layerDrawable.findDrawableByLayerId(layerID) != null) {
            layerDrawable.findDrawableByLayerId(layerID).setAutoMirrored(true);
        }
    }

    /**
     * enableSupported
     */
    public void enableSupported() {
        // Puts the helper into its disabled presentation: button disabled and every route icon
        // flag cleared except the speaker-disable flag. showMoreIndicator and the support flags
        // keep their values, and the view changes only when an update method runs afterwards.
        audioButtonEnabled = false;
        showSpeakerphoneOffIcon = false;
        showSpeakerphoneOnIcon = false;
        showBluetoothIcon = false;
        showHandsetIcon = false;
        showWiredHandsetIcon = false;
        showSpeakerphoneDisableIcon = true;
        showModemIcon = false;
    }

    /**
     * Get audio mode text
     *
     * @return audio mode text
     */
    public String getAudioText() {
        // Starts from the speaker text and changes it only when showMoreIndicator is true.
        // Example: showMoreIndicator true, showHandsetIcon true and usingHeadset false give the
        // earpiece text; with showMoreIndicator false the speaker text is returned whatever icon
        // flags are set. usingHeadset comes from wired-headset support, not from the route in use.
        int mode = R.string.audio_mode_speaker;
        if (showMoreIndicator) {
            if (showBluetoothIcon) {
                mode = R.string.audio_mode_bluetooth;
            } else if (showHandsetIcon || showWiredHandsetIcon) {
                // only showMoreIndicator then the current mode is either handset or wired headset
                mode = usingHeadset ? R.string.audio_mode_wired_headset
                        : R.string.audio_mode_earpiece;
            }
        }
        return mContext.getString(mode);
    }

    /**
     * Is or not AudioButtonEnabled
     *
     * @return audioButtonEnabled
     */
    public boolean isAudioButtonEnabled() {
        return audioButtonEnabled;
    }

    /**
     * Is or not bluetoothSupported
     *
     * @return bluetoothSupported
     */
    public boolean isBluetoothSupported() {
        return bluetoothSupported;
    }

    /**
     * Is or not HasIcarryHfpBluetoothDevice
     *
     * @return hasIcarryHfpBluetoothDevice
     */
    public boolean isHasIcarryHfpBluetoothDevice() {
        return hasIcarryHfpBluetoothDevice;
    }

    /**
     * Is or not ModemRunning
     *
     * @return isModemRunning
     */
    public boolean isModemRunning() {
        // Holds the constructor's query result or the last setModemRunning value; it is not
        // re-read from the device here.
        return isModemRunning;
    }

    /**
     * Is or not ShowBluetoothIcon
     *
     * @return showBluetoothIcon
     */
    public boolean isShowBluetoothIcon() {
        return showBluetoothIcon;
    }

    /**
     * Is or not ShowHandsetIcon
     *
     * @return showOrNotHandsetIcon
     */
    public boolean isShowHandsetIcon() {
        return showHandsetIcon;
    }

    /**
     * Is or not showModemIcon
     *
     * @return showModemIcon
     */
    public boolean isShowModemIcon() {
        return showModemIcon;
    }

    /**
     * Is or not ShowMoreIndicator
     *
     * @return isShowMoreIndicator
     */
    public boolean isShowMoreIndicator() {
        return showMoreIndicator;
    }

    /**
     * Is or not ShowSpeakerphoneDisableIcon
     *
     * @return showOrNotSpeakerphoneDisableIcon
     */
    public boolean isShowSpeakerphoneDisableIcon() {
        return showSpeakerphoneDisableIcon;
    }

    /**
     * Is or not ShowSpeakerphoneOffIcon
     *
     * @return showOrNotSpeakerphoneOffIcon
     */
    public boolean isShowSpeakerphoneOffIcon() {
        return showSpeakerphoneOffIcon;
    }

    /**
     * Is or not SpeakerphoneOnIcon
     *
     * @return isShowSpeakerphoneOnIcon
     */
    public boolean isShowSpeakerphoneOnIcon() {
        return showSpeakerphoneOnIcon;
    }

    /**
     * Is or not isShowWiredHandsetIcon
     *
     * @return isShowWiredHandsetIcon
     */
    public boolean isShowWiredHandsetIcon() {
        return showWiredHandsetIcon;
    }

    /**
     * Is or not SpeakerSupported
     *
     * @return speakerSupported
     */
    public boolean isSpeakerSupported() {
        return speakerSupported;
    }

    /**
     * isUsingHeadset
     *
     * @return true and false
     */
    public boolean isUsingHeadset() {
        return usingHeadset;
    }

    /**
     * Set or not AudioButtonEnabled
     *
     * @param audioButtonEnabled audio button status
     */
    public void setAudioButtonEnabled(final boolean audioButtonEnabled) {
        this.audioButtonEnabled = audioButtonEnabled;
    }

    /**
     * Set or not BluetoothSupported
     *
     * @param bluetoothSupported As param isBluetoothSupported() or not
     */
    public void setBluetoothSupported(final boolean bluetoothSupported) {
        this.bluetoothSupported = bluetoothSupported;
    }

    /**
     * Set audio button enable
     */
    public void setCustAudioButtonEnabled() {
        // Applies an override only on devices whose earpiece property is false, or while
        // HiCarUtils.isMirrorLink() is true; otherwise it returns at once. It reads
        // AudioModeProvider directly rather than the cached support fields.
        if (AudioModeProvider.isIsEarpieceAvailable() && !HiCarUtils.isMirrorLink()) {
            return;
        }
        // Without speaker support the button keeps the state written earlier in
        // updateAudioButtonAllStatus.
        if (!AudioModeProvider.isSpeakerSupported()) {
            return;
        }
        LayerDrawable layerDrawable = getLayerDrawable();
        // Example: on a device whose earpiece property is false, outside mirror link, a supported
        // mask of 8 gives 8 & 4 = 0 and 8 & 2 = 0, so neither wired headset nor bluetooth is
        // supported. The button is then disabled, dimmed and locked to the speaker layers,
        // overriding the enabled state and alpha written earlier.
        if (HiCarUtils.isMirrorLink() || !(AudioModeProvider.isWiredHeadsetSupported()
                || AudioModeProvider.isBluetoothSupported())) {
            mAudioButton.setEnabled(false);
            mAudioButton.setAlpha(VIEW_DISABLE_ALPHA);
            setAudioButtonState(mIsAudioCall, layerDrawable, showSpeakerphoneDisableIcon);
        } else {
            // When another route such as bluetooth or wired headset is in use, neither branch runs
            // and the layers keep what updateAudioButtonBackground wrote.
            if (AudioModeProvider.isSpeakerInUse()) {
                setAudioButtonState(mIsAudioCall, layerDrawable, showSpeakerphoneDisableIcon);
            } else if (AudioModeProvider.isEarpieceInUse()) {
                updateShowLayerAlpha(layerDrawable, R.id.handsetItem, HIDDEN);
                setAudioButtonState(mIsAudioCall, layerDrawable, showSpeakerphoneDisableIcon);
            }
        }
    }

    /**
     * Set or not HasIcarryHfpBluetoothDevice
     *
     * @param hasIcarryHfpBluetoothDevice iCarry
     */
    public void setHasIcarryHfpBluetoothDevice(final boolean hasIcarryHfpBluetoothDevice) {
        this.hasIcarryHfpBluetoothDevice = hasIcarryHfpBluetoothDevice;
    }

    /**
     * Set or not ModemRunning
     *
     * @param modemRunning As param isModemRunning() or not
     */
    public void setModemRunning(final boolean modemRunning) {
        isModemRunning = modemRunning;
    }

    /**
     * Set or not showBluetoothIcon
     *
     * @param showBluetoothIcon As param isShowBluetoothIcon() or not
     */
    public void setShowBluetoothIcon(final boolean showBluetoothIcon) {
        this.showBluetoothIcon = showBluetoothIcon;
    }

    /**
     * Set or not ShowHandsetIcon
     *
     * @param showHandsetIcon As param isShowHandsetIcon() or not
     */
    public void setShowHandsetIcon(final boolean showHandsetIcon) {
        this.showHandsetIcon = showHandsetIcon;
    }

    /**
     * Set or not ShowModemIcon
     *
     * @param showModemIcon As param isShowModemIcon() or not
     */
    public void setShowModemIcon(final boolean showModemIcon) {
        this.showModemIcon = showModemIcon;
    }

    /**
     * Set or not ShowMoreIndicator
     *
     * @param showMoreIndicator As param isShowMoreIndicator() or not
     */
    public void setShowMoreIndicator(final boolean showMoreIndicator) {
        this.showMoreIndicator = showMoreIndicator;
    }

    /**
     * Set or not showSpeakerphoneDisableIcon
     *
     * @param showSpeakerphoneDisableIcon As param isShowSpeakerphoneDisableIcon() or not
     */
    public void setShowSpeakerphoneDisableIcon(final boolean showSpeakerphoneDisableIcon) {
        this.showSpeakerphoneDisableIcon = showSpeakerphoneDisableIcon;
    }

    /**
     * Set or not showSpeakerphoneOffIcon
     *
     * @param showSpeakerphoneOffIcon As param isShowSpeakerphoneOffIcon() or not
     */
    public void setShowSpeakerphoneOffIcon(final boolean showSpeakerphoneOffIcon) {
        this.showSpeakerphoneOffIcon = showSpeakerphoneOffIcon;
    }

    /**
     * Set or not showSpeakerphoneOnIcon
     *
     * @param showSpeakerphoneOnIcon As param isShowSpeakerphoneOnIcon() or not
     */
    public void setShowSpeakerphoneOnIcon(final boolean showSpeakerphoneOnIcon) {
        this.showSpeakerphoneOnIcon = showSpeakerphoneOnIcon;
    }

    /**
     * Set or not showWiredHandsetIcon
     *
     * @param showWiredHandsetIcon As param isShowWiredHandsetIcon() or not
     */
    public void setShowWiredHandsetIcon(final boolean showWiredHandsetIcon) {
        this.showWiredHandsetIcon = showWiredHandsetIcon;
    }

    /**
     * Set or not SpeakerSupported
     *
     * @param speakerSupported As param isSpeakerSupported() or not
     */
    public void setSpeakerSupported(final boolean speakerSupported) {
        this.speakerSupported = speakerSupported;
    }

    /**
     * setUsingHeadset
     *
     * @param usingHeadset true and false
     */
    public void setUsingHeadset(final boolean usingHeadset) {
        this.usingHeadset = usingHeadset;
    }

    @Override
    public String toString() {
        return "AudioButtonHelper{"
                + "bluetoothSupported=" + bluetoothSupported
                + ", speakerSupported=" + speakerSupported
                + ", usingHeadset=" + usingHeadset
                + ", audioButtonEnabled=" + audioButtonEnabled
                + ", showMoreIndicator=" + showMoreIndicator
                + ", showBluetoothIcon=" + showBluetoothIcon
                + ", showSpeakerphoneOnIcon=" + showSpeakerphoneOnIcon
                + ", showSpeakerphoneOffIcon=" + showSpeakerphoneOffIcon
                + ", showSpeakerphoneDisableIcon=" + showSpeakerphoneDisableIcon
                + ", showHandsetIcon=" + showHandsetIcon
                + ", showWiredHandsetIcon=" + showWiredHandsetIcon
                + ", showModemIcon=" + showModemIcon
                + ", hasIcarryHfpBluetoothDevice=" + hasIcarryHfpBluetoothDevice
                + ", isModemRunning=" + isModemRunning
                + '}';
    }

    /**
     * Update all states of AudioButton
     */
    public void updateAudioButtonAllStatus() {
        // Order matters: setCustAudioButtonEnabled runs last, so the earlier steps cannot undo its
        // overrides of enabled state, alpha and speaker layers. The content description is
        // computed from the flags before that override.
        updateAudioButtonEnableStatus();
        updateAudioButtonAlpha();
        updateAudioButtonBackground();
        updateContentDescription();
        updateAudioButtonSelectStatus();
        setCustAudioButtonEnabled();
    }

    /**
     * Update AudioButton alpha
     */
    public void updateAudioButtonAlpha() {
        mAudioButton.setAlpha(audioButtonEnabled ? VIEW_ENABLE_ALPHA : VIEW_DISABLE_ALPHA);
    }

    /**
     * Update whether AudioButton is enable
     */
    public void updateAudioButtonEnableStatus() {
        mAudioButton.setEnabled(audioButtonEnabled);
    }

    /**
     * Select AudioButton icon
     */
    public void updateAudioButtonIconVisibility() {
        // Picks one route by priority (modem, then bluetooth, speaker, wired headset, and finally
        // handset) and sets only that flag to true. It never clears flags, so a flag left true
        // from an earlier call stays true unless cleared, for example by enableSupported. Example:
        // audio mode 10 (bits 2 and 8) with the modem not running sets only showBluetoothIcon.
        if (isModemRunning()) {
            setShowModemIcon(true);
        } else if (AudioModeProvider.isBluetoothInUse()) {
            setShowBluetoothIcon(true);
        } else if (AudioModeProvider.isSpeakerInUse()) {
            setShowSpeakerphoneOnIcon(true);
        } else if (AudioModeProvider.isWiredHeadsetInUse()) {
            setShowWiredHandsetIcon(true);
        } else {
            setShowHandsetIcon(true);
        }
    }

    /**
     * Select AudioButton
     */
    public void updateAudioButtonSelectStatus() {
        // The selected state tracks showSpeakerphoneOnIcon; setSelected is called and logged only
        // when the value actually changes.
        if (mAudioButton.isSelected() != showSpeakerphoneOnIcon) {
            Log.info(LOG_TAG, "showAudioButton setSelected: " + showSpeakerphoneOnIcon);
            mAudioButton.setSelected(showSpeakerphoneOnIcon);
        }
    }

    /**
     * updateContentDescription
     */
    public void updateContentDescription() {
        // The description comes from getAudioText, so it follows the same showMoreIndicator rule
        // as the spoken route name.
        mAudioButton.setContentDescription(getAudioText());
    }
}
