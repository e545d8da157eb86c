/*
 * A composite view that inflates a playback-mode hint layout and shows one hint container at a
 * time, or none. showPlayModeView turns an integer code into a call to one of the show methods.
 * Each show method makes the outer layout visible, makes one child container visible and hides the
 * other four. The Bluetooth hint is shown only when BluetoothApiUtil reports that audio is routed
 * to Bluetooth. All container fields are filled during construction, so every show and hide call
 * depends on the inflated layout containing those ids.
 */
package com.huawei.message.chat.ui.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.R;
import com.huawei.message.chat.utils.BluetoothApiUtil;

/**
 * 语音播放时切换听筒模式，扬声器模式，蓝牙耳机模式时提示语的View
 *
 */

public class AudioPlayModeHintView extends ConstraintLayout {
    private static final String TAG = "AudioPlayModeHintView";

    /**
     * Kept from the constructor and used both to inflate the layout and to check the Bluetooth
     * audio route.
     */
    private Context mContext;

    private ConstraintLayout mAudioPlayLayout;

    private LinearLayout mAudioPlayChangeToEarpieceView;

    private LinearLayout mAudioPlayChangeToSpeakerView;

    private LinearLayout mAudioPlayEarpieceView;

    private LinearLayout mAudioPlayBluetoothView;

    private LinearLayout mAudioPlayVolumeView;

    public AudioPlayModeHintView(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayModeHintView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayModeHintView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        // Both shorter constructors delegate here, so initView runs on every construction path and
        // the container fields are set before any show or hide call.
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        LogUtils.info(TAG, "initView");
        // Passing this view as the root attaches the inflated children to it and returns this
        // view, so the findViewById lookups below search those children.
        View view = LayoutInflater.from(mContext).inflate(R.layout.msg_audio_play_mode_hint, this);

        mAudioPlayLayout = view.findViewById(R.id.audio_play_mode_hint_layout);
        mAudioPlayEarpieceView = view.findViewById(R.id.audio_earpiece_play_container);
        mAudioPlayBluetoothView = view.findViewById(R.id.audio_bluetooth_play_container);
        mAudioPlayChangeToSpeakerView = view.findViewById(R.id.audio_change_to_speaker_play_container);
        mAudioPlayChangeToEarpieceView = view.findViewById(R.id.audio_change_to_earpiece_play_container);
        mAudioPlayVolumeView = view.findViewById(R.id.audio_volume_small_container);
    }

    /**
     * 隐藏View
     */
    public void hidePlayModeView() {
        // The outer layout is hidden along with each child, so a later show call must make it
        // visible again; every show method does this as its first step.
        mAudioPlayLayout.setVisibility(View.GONE);
        mAudioPlayEarpieceView.setVisibility(View.GONE);
        mAudioPlayBluetoothView.setVisibility(View.GONE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.GONE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.GONE);
        mAudioPlayVolumeView.setVisibility(View.GONE);
    }
    /**
     * 显示蓝牙播放View
     */
    public void showBluetoothView() {
        // When audio is not routed to Bluetooth, the method returns without touching any
        // visibility, so whichever hint was already showing stays on screen.
        if (!BluetoothApiUtil.isAudioOutToBt(mContext)) {
            return;
        }
        mAudioPlayLayout.setVisibility(View.VISIBLE);
        mAudioPlayEarpieceView.setVisibility(View.GONE);
        mAudioPlayBluetoothView.setVisibility(View.VISIBLE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.GONE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.GONE);
        mAudioPlayVolumeView.setVisibility(View.GONE);
    }

    /**
     * 显示切换到听筒播放View
     */
    public void showChangeToEarpieceView() {
        mAudioPlayLayout.setVisibility(View.VISIBLE);
        mAudioPlayEarpieceView.setVisibility(View.GONE);
        mAudioPlayBluetoothView.setVisibility(View.GONE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.GONE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.VISIBLE);
        mAudioPlayVolumeView.setVisibility(View.GONE);
    }

    /**
     * 显示切换到扬声器播放View
     */
    public void showChangeToSpeakerView() {
        mAudioPlayLayout.setVisibility(View.VISIBLE);
        mAudioPlayEarpieceView.setVisibility(View.GONE);
        mAudioPlayBluetoothView.setVisibility(View.GONE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.VISIBLE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.GONE);
        mAudioPlayVolumeView.setVisibility(View.GONE);
    }

    /**
     * 显示听筒播放View
     */
    public void showEarpieceView() {
        mAudioPlayLayout.setVisibility(View.VISIBLE);
        mAudioPlayEarpieceView.setVisibility(View.VISIBLE);
        mAudioPlayBluetoothView.setVisibility(View.GONE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.GONE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.GONE);
        mAudioPlayVolumeView.setVisibility(View.GONE);
    }

    /**
     * 显示播放模式提示
     *
     * @param showType 0 切换到扬声器, 1 切换到听筒, 2 听筒, 3 蓝牙, 4 音量小
     */
    public void showPlayModeView(int showType) {
        // The codes are 0 for the speaker-switch hint, 1 for the earpiece-switch hint, 2 for the
        // earpiece hint, 3 for the Bluetooth hint and 4 for the low-volume hint. For example, 3
        // calls showBluetoothView, which may change nothing. Any other value only logs a warning
        // and leaves the current visibility as it was.
        switch (showType) {
            case 0:
                showChangeToSpeakerView();
                break;
            case 1:
                showChangeToEarpieceView();
                break;
            case 2:
                showEarpieceView();
                break;
            case 3:
                showBluetoothView();
                break;
            case 4:
                showVolumeSmallView();
                break;
            default:
                LogUtils.warn(TAG, "default showType case.");
                break;
        }
    }

    /**
     * 显示音量小view
     */
    public void showVolumeSmallView() {
        // As in the other show methods, only one child container ends up visible, so calling a
        // different show method replaces this hint instead of stacking on top of it.
        mAudioPlayLayout.setVisibility(View.VISIBLE);
        mAudioPlayEarpieceView.setVisibility(View.GONE);
        mAudioPlayBluetoothView.setVisibility(View.GONE);
        mAudioPlayChangeToSpeakerView.setVisibility(View.GONE);
        mAudioPlayChangeToEarpieceView.setVisibility(View.GONE);
        mAudioPlayVolumeView.setVisibility(View.VISIBLE);
    }
}
