/*
 * Base fragment for ringtone and music pickers that previews a chosen sound through one shared
 * MediaPlayer. Subclasses implement playRing, stopRing and notifyDataSetChanged. changeRingtone
 * and stopAnyPlayingRingtone post delayed messages to mServiceHandler, whose background thread
 * then calls playRing or stopRing. mediaPlayRingtone prepares the player asynchronously, and any
 * error is routed through setErrorMessage to mHandler, which abandons audio focus and records the
 * URI as unsupported. initServiceHandler must run before the posting methods do anything, and the
 * lifecycle callbacks stop playback, quit the thread and release the player.
 */
package com.huawei.meetime.ringtone;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class RingtoneFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<RingInfo>> {
    /**
     * 对应类的 TAG
     */
    private static final String TAG = "RingtoneFragment";
    /**
     * message of ringtone not supported
     */
    private static final int NOT_SUPPORT_RINGTONE = 1;
    /**
     * message of change ringtone
     */
    private static final int CHANGE_RINGTONE_MSG = 2;
    /**
     * message of stop ringtone
     */
    private static final int STOP_RINGTONE_MSG = 3;
    /**
     * delay time in milliseconds of selection ringtone played
     */
    private static final int DELAY_MS_SELECTION_PLAYED = 100;
    /**
     * current uri of ringtone or music
     */
    protected Uri mCurrentUri;
    /**
     * handle ringtone
     */
    protected MediaPlayer mMediaPlayer;
    /**
     * vibrator type
     */
    protected String mVibType;
    /**
     * ringtone message handler running on the handler thread
     */
    protected Handler mServiceHandler;
    /**
     * thread of the ringtone message handler
     */
    protected HandlerThread mHandlerThread;
    /**
     * name of the handler thread
     */
    protected String mLooper;
    /**
     * check the ring state
     */
    protected boolean isValidRingtone = true;
    /**
     * used for do not support ringtone
     */
    protected List<Uri> unsupportedRingtones = new ArrayList<>(16);
    /**
     * used for do not support music
     */
    protected List<Uri> unsupportedMusics = new ArrayList<>(16);
    /**
     * lock for player
     */
    protected Object playRingLock = new Object();
    /**
     * handle the player state
     */
    protected Handler mHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that creates the fragment. Player error callbacks and the catch in mediaPlayRingtone
        // deliver their reports here.
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                LogUtils.error(getRingtoneTag(), "mHandler handleMessage msg null");
                return;
            }
            // Only NOT_SUPPORT_RINGTONE is acted on; any other code is logged and dropped.
            if (msg.what != NOT_SUPPORT_RINGTONE) {
                LogUtils.error(getRingtoneTag(), "handleMessage NOT_SUPPORT_RINGTONE msg.what:"
                        + msg.what);
                return;
            }
            // Focus is given up before the URI is marked, so a failed preview does not keep
            // holding audio focus.
            abandonAudioFocus();
            // setErrorMessage stores the failing URI in obj; if obj is not a Uri, nothing is
            // recorded.
            if (msg.obj instanceof Uri) {
                Uri uri = (Uri) msg.obj;
                reportInvalidRingtone(RingtoneFragment.this, uri);
            } else {
                LogUtils.error(getRingtoneTag(), "handleMessage NOT_SUPPORT_RINGTONE msg.obj not Uri");
            }
        }
    };
    /**
     * releaseMediaPlayer takes playRingLock first and then this lock; keep that order anywhere
     * both are held, or two threads can deadlock.
     */
    private final Object stopRingLock = new Object();

    /**
     * Static entry used by mHandler to mark a URI unsupported on the given fragment; it only
     * delegates to setInvalidRingtone.
     */
    public static void reportInvalidRingtone(RingtoneFragment ringtoneFragment, Uri uri) {
        ringtoneFragment.setInvalidRingtone(uri);
    }

    /**
     * get tag of ringtone
     *
     * @return tag of ringtone
     */
    public static String getRingtoneTag() {
        return TAG;
    }

    /**
     * Stops the player if it is playing, releases it and clears the field, so the next
     * mediaPlayRingtone builds a new MediaPlayer. Holding both locks keeps this from interleaving
     * with stopRingtoneAndVibration.
     */
    private void releaseMediaPlayer() {
        synchronized (playRingLock) {
            synchronized (stopRingLock) {
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
        }
    }

    private void setInvalidRingtone(Uri uri) {
        // The flag is cleared even for a null URI and stays false until the next mediaPlayRingtone
        // resets it.
        isValidRingtone = false;
        if (uri == null) {
            LogUtils.error(TAG, "setInvalidRingtone uri null");
            return;
        }
        // LocalMusicSettingFragment instances record into the music list and every other subclass
        // into the ringtone list. The contains checks keep each URI in a list at most once.
        if (this instanceof LocalMusicSettingFragment) {
            if (!unsupportedMusics.contains(uri)) {
                unsupportedMusics.add(uri);
            }
        } else {
            if (!unsupportedRingtones.contains(uri)) {
                unsupportedRingtones.add(uri);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * abandonAudioFocus
     */
    public void abandonAudioFocus() {
        if (getActivity() == null || (getActivity().isFinishing() && getActivity().isDestroyed())) {
            return;
        }
        AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * change ringtone or music play state
     */
    public void changeRingtone() {
        // Does nothing until initServiceHandler has created mServiceHandler. Each call cancels the
        // pending play and reposts it, so bursts collapse into one playRing: three calls 40 ms
        // apart give a single play 100 ms after the last one.
        if (mServiceHandler != null) {
            LogUtils.info(TAG, "Change ringtone");
            // 先移除当前线程中尚未处理的同类消息
            mServiceHandler.removeMessages(CHANGE_RINGTONE_MSG);
            // 延时发送播放消息
            mServiceHandler.sendEmptyMessageDelayed(CHANGE_RINGTONE_MSG, DELAY_MS_SELECTION_PLAYED);
        }
    }

    /**
     * get current uri of ringtone or music
     *
     * @return current uri of ringtone or music
     */
    public Uri getCurrentUri() {
        return mCurrentUri;
    }

    /**
     * init ringtone message handler
     */
    public void initServiceHandler() {
        // A second call keeps the first handler and its thread.
        if (mServiceHandler != null) {
            LogUtils.error(TAG, "initServiceHandler mServiceHandler is not null");
            return;
        }
        // The thread is reused if it already exists. HandlerThread needs a non-null name, so
        // mLooper must be set before this call.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(mLooper);
            mHandlerThread.start();
        }
        // getLooper waits until the started thread has its looper and returns null if the thread
        // is no longer alive. In that case no handler is created and the posting methods stay
        // no-ops.
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mServiceHandler = new Handler(looper) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    if (msg == null) {
                        LogUtils.error(getRingtoneTag(), "mServiceHandler handleMessage msg null");
                        return;
                    }
                    // playRing and stopRing run here, on the background thread rather than the
                    // main thread.
                    switch (msg.what) {
                        case CHANGE_RINGTONE_MSG:
                            LogUtils.info(getRingtoneTag(), "Service handle playRing");
                            playRing();
                            break;
                        case STOP_RINGTONE_MSG:
                            LogUtils.info(getRingtoneTag(), "Service handle stopRing");
                            stopRing();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    /**
     * media play ringtone
     *
     * @param uri       ringtone uri
     * @param context   context
     * @param vibraType vibrator type
     */
    public void mediaPlayRingtone(Uri uri, Context context, String vibraType) {
        if (context == null) {
            LogUtils.error(TAG, "mediaPlayRingtone context is null");
            return;
        }
        try {
            // Reset to valid before each attempt; a later error clears it again through
            // setErrorMessage and mHandler.
            isValidRingtone = true;
            // The player is reused across previews, and reset returns it to the idle state so a
            // new data source can be set.
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            } else {
                mMediaPlayer.reset();
            }
            mMediaPlayer.setDataSource(context, uri);
            mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_RING)
                    .build());
            // prepareAsync returns at once; playback starts only in the prepared listener.
            mMediaPlayer.prepareAsync();
            // Returning false makes MediaPlayer also call the completion listener, which abandons
            // audio focus.
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                setErrorMessage(uri);
                return false;
            });
            mMediaPlayer.setOnPreparedListener(
                    mp -> RingtoneHelper.playRingtoneAndVibrator(
                            getActivity(), uri, vibraType, mp));
            mMediaPlayer.setOnCompletionListener(player -> abandonAudioFocus());
        } catch (IOException | IllegalStateException e) {
            LogUtils.error(TAG, "mediaPlayRingtone Exception");
            setErrorMessage(uri);
        }
    }

    /**
     * tip ringtone data set changed
     */
    public abstract void notifyDataSetChanged();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public Loader<List<RingInfo>> onCreateLoader(int id, @Nullable Bundle args) {
        // A plain Loader does no loading by itself.
        return new Loader<>(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback directly on this thread, then clears pending messages so the handler
        // thread does not start or stop a ringtone after teardown.
        stopRing();
        if (mServiceHandler != null) {
            mServiceHandler.removeMessages(CHANGE_RINGTONE_MSG);
            mServiceHandler.removeMessages(STOP_RINGTONE_MSG);
        }
        if (mHandlerThread != null) {
            LogUtils.info(TAG, "mHandlerThread quit and set null");
            // quit ends the looper and discards any messages still queued.
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        // The player is released last, after the stop and after the queued work has been cleared.
        releaseMediaPlayer();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<RingInfo>> loader, List<RingInfo> data) {
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<RingInfo>> loader) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The stop is queued with a 100 ms delay, while focus is released at once.
        stopAnyPlayingRingtone();
        abandonAudioFocus();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here means that, after the fragment is shown again, the next preview creates a
        // fresh MediaPlayer.
        releaseMediaPlayer();
    }

    /**
     * play ringtone Asynchronously
     */
    public abstract void playRing();

    /**
     * requestAudioFocus
     */
    public void requestAudioFocus() {
        if (getActivity() == null || (getActivity().isFinishing() && getActivity().isDestroyed())) {
            return;
        }
        AudioManager audioManager = getActivity().getSystemService(AudioManager.class);
        // Requested on the ring stream with no listener, so focus changes from other apps are not
        // reported to this fragment.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_RING, 2);
    }


    /**
     * set error message handler
     */
    public void setErrorMessage(Uri uri) {
        // Safe to call from any thread, including MediaPlayer callbacks. The message carries the
        // URI to mHandler's thread, where it is marked unsupported.
        Message message = mHandler.obtainMessage(NOT_SUPPORT_RINGTONE);
        message.obj = uri;
        mHandler.sendMessage(message);
    }

    /**
     * stop any playing ringtone or music
     */
    public void stopAnyPlayingRingtone() {
        // Uses the same 100 ms collapsing as changeRingtone, but only for STOP_RINGTONE_MSG; a
        // pending play message stays queued.
        if (mServiceHandler != null) {
            LogUtils.info(TAG, "stopAnyPlayingRingtone");
            // 先移除当前线程中尚未处理的同类消息
            mServiceHandler.removeMessages(STOP_RINGTONE_MSG);
            // 延时发送停止消息
            mServiceHandler.sendEmptyMessageDelayed(STOP_RINGTONE_MSG, DELAY_MS_SELECTION_PLAYED);
        }
    }

    /**
     * stop ringtone Asynchronously
     */
    public abstract void stopRing();

    /**
     * stop ringtone and vibration
     */
    public void stopRingtoneAndVibration() {
        // Serialises concurrent stops from the handler thread and from onDestroy, and against
        // releaseMediaPlayer. It does not guard against mediaPlayRingtone, which does not take this lock.
        synchronized (stopRingLock) {
            LogUtils.info(TAG, "stopRing");
            try {
                // isPlaying can itself throw IllegalStateException on a player in the error state,
                // and the catch below absorbs that.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                // Vibration is stopped using mCurrentUri and mVibType even when nothing was
                // playing.
                VibratorHelper.stopRingtoneVibrator(getActivity(), mCurrentUri, mVibType);
            } catch (IllegalStateException exception) {
                LogUtils.error(TAG, "stopRing IllegalStateException");
            }
        }
    }
}
