package com.huawei.hiuikit.audiowave;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.List;

/**
 * The volume wave of a voice or video message bubble and of the full-screen video message player.
 * It draws like the satellite message preview's wave; the bubble sets the wave's width before
 * init, and the player lets it fill its row.
 */
public class AudioPlayWaveView extends SmcAudioPlayWaveView {
    public AudioPlayWaveView(Context context) {
        super(context);
    }

    public AudioPlayWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called before the bubble measures the wave. The bars keep their dimension sizes at every
     * scale; the bubble applies the scale to the wave's width.
     *
     * @param waveType 1 for a voice message, 2 for a video message
     * @param audioType the message's audio type
     * @param scale the bubble's scale
     */
    public void initAudioMsgWave(int waveType, int audioType, float scale) {
        // Nothing to prepare: init loads the bars once the width is set.
    }

    /**
     * Called before the full-screen video message player loads the wave, which then fills the
     * width of its row.
     */
    public void initFullScreenVideoMsgWave() {
        // Nothing to prepare: init takes the row's width from the layout.
    }

    /**
     * Loads the volume values and the direction in which the played part grows; the wave keeps the
     * width that its layout has.
     *
     * @param audioType the message's audio type
     * @param volumeDataList the volume of each bar
     * @param moveDirection 0 from the start edge, 2 towards it (right to left)
     */
    public void init(int audioType, List<Short> volumeDataList, int moveDirection) {
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The satellite wave colours the bars of a received message (type 2) and of its preview only: a sent
        // message's (type 1) take the received ones, which show on either bubble.
        initAudioMsgWave(audioType == 1 ? 2 : audioType, getLayoutParams().width, volumeDataList, moveDirection);
    }
}
