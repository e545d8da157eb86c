package com.huawei.message.chat.utils;

/**
 * AudioConstants. values of audio hint flag etc.
 */
public final class AudioConstants {
    /**
     * The final message value is max time.
     */
    public static final int VOICE_MAX_TIME = 60000;
    /**
     * Minimum time.
     */
    public static final int TIME_MIN = 1;
    /**
     * time unit
     */
    public static final float TIME_SPAN = 1000.0f;
    /**
     * division value to calculate the left and right displacement.
     */
    public static final int CALCULATE_WIDTH_DENOMINATOR = 2;
    /**
     * Move the audio record finger to the start.
     */
    public static final int MOVE_DIRECTION_TO_START = 2;
    /**
     * The value is audio-message.
     */
    public static final int TYPE_IS_AUDIO_MESSAGE = 1;
    /**
     * The value is video-message.
     */
    public static final int TYPE_IS_VIDEO_MESSAGE = 2;
    /**
     * The begin count down of voice is 0.
     */
    public static final int VOICE_BEGIN_COUNTDOWN_TIME = 0;
    /**
     * Finish the audio record.
     */
    public static final int FINISH_AUDIO_RECORD = 5;
    /**
     * Audio recorded start.
     */
    public static final int AUDIO_RECORD_START = 1;
    /**
     * Audio recorded stop.
     */
    public static final int AUDIO_RECORD_STOP = 2;
    /**
     * Change play mode to speaker.
     */
    public static final int AUDIO_PLAY_MODE_CHANGE_TO_SPEAKER = 0;
    /**
     * Change play mode to earpiece.
     */
    public static final int AUDIO_PLAY_MODE_CHANGE_TO_EARPIECE = 1;
    /**
     * The return value when no value available.
     */
    public static final int AUDIO_PLAY_MODE_UNKNOWN = -1;
    /**
     * Audio type is send.
     */
    public static final int AUDIO_TYPE_SEND_MESSAGE = 1;
    /**
     * Audio type is receive.
     */
    public static final int AUDIO_TYPE_RECEIVE_MESSAGE = 2;
    /**
     * Audio type is stealth message.
     */
    public static final int AUDIO_TYPE_STEALTH_MESSAGE = 3;
    /**
     * Audio type is reply send.
     */
    public static final int AUDIO_TYPE_REPLY_SEND_MESSAGE = 4;
    /**
     * Audio type is reply receive.
     */
    public static final int AUDIO_TYPE_REPLY_RECEIVE_MESSAGE = 5;
    /**
     * Audio type is replying_send.
     */
    public static final int AUDIO_TYPE_REPLYING_SEND_MESSAGE = 7;
    /**
     * Audio type is replying_receive.
     */
    public static final int AUDIO_TYPE_REPLYING_RECEIVE_MESSAGE = 8;
    /**
     * Audio type is REPLY_RECEIVED.
     */
    public static final int AUDIO_TYPE_REPLY_RECEIVED_MESSAGE = 9;
    /**
     * Audio type is BURNING_MESSAGE.
     */
    public static final int AUDIO_TYPE_BURNING_MESSAGE = 10;

    /**
     * The default number of the audio wave.
     */
    public static final int AUDIO_WAVE_NUMBER_DEFAULT = 9;
    /**
     * The audio wave need to limit max number.
     */
    public static final int AUDIO_WAVE_NUMBER_MAX = 28;
    /**
     * Small play volume.
     */
    public static final int AUDIO_PLAY_VOLUME_SMALL = 4;
    /**
     * time unit.
     */
    public static final int ONE_SECOND = 1000;
    /**
     * message move to the end of chat list.
     */
    public static final int MOVE_DIRECTION_TO_END = 1;
    /**
     * default move direction.
     */
    public static final int MOVE_DIRECTION_DEFAULT = 0;
    /**
     * audio record the seconds to start burn message.
     */
    public static final int SMC_VOICE_COUNT_DOWN_SECOND = 3;
    /**
     * record audio play mode. with bluetooth.
     */
    public static final int AUDIO_PLAY_WITH_BLUETOOTH = 3;
    /**
     * record audio play mode. in earpiece.
     */
    public static final int AUDIO_PLAY_WITH_EARPIECE = 2;
    /**
     * finish record the countdown time is 10.
     */
    public static final int VOICE_COUNT_DOWN_SECOND = 10;
    /**
     * pcm audio preview type
     */
    public static final int PCM_AUDIO_PREVIEW_TYPE = 11;
    /**
     * The START_COUNTDOWN_TIME of voice is 10.
     */
    public static final int VOICE_DURATION_DEMARACTION = 10;
    /**
     * message type is count off.
     */
    public static final int VOICE_HINT_MESSAGE_TYPE_COUNT_DOWN = 2;
    /**
     * message type is update countdown time.
     */
    public static final int VOICE_HINT_MESSAGE_TYPE_UPDATE_COUNT_DOWN_TIME = 4;
    /**
     * message type is finish.
     */
    public static final int VOICE_HINT_MESSAGE_TYPE_FINISH = 3;
    /**
     * message type is textview show.
     */
    public static final int VOICE_HINT_MESSAGE_TYPE_TOO_SHORT = 1;
    /**
     * VOICE_HINT_TOO_SHORT delay time is 500.
     */
    public static final int VOICE_HINT_TOO_SHORT_DELAY = 500;
    /**
     * The message id print.
     */
    public static final String LOG_STRING_MESSAGE_ID_IS = ", messageId is ";
    /**
     * The audio preview click enable delay time.
     */
    public static final int AUDIO_ENABLE_DELAY_TIME = 300;
    /**
     * The audio enable duration.
     */
    public static final int AUDIO_ENABLE_DURATION = 11;
    /**
     * hide play mode change hint.
     */
    public static final long HIDE_PLAY_MODE_DELAYED = 2000L;
    /**
     * continue to play unBurning message delayed.
     */
    public static final long CONTINUE_TO_PLAY_DELAYED = 500L;

    /**
     * Holds constants only, so it is never instantiated.
     */
    private AudioConstants() {
    }
}
