/*
 * Wraps AudioManager focus requests and finds the package of the first active media session.
 * requestAudioFocus chooses between a builder-based transient request on music attributes and the
 * legacy stream-based call, depending on whether music is playing. abandonAudioFocus builds a GAIN
 * request around the given listener and abandons it. getAudioRecordPackageVersion resolves the
 * package through getAudioRecordPackageName, then reads that package's version code.
 */
package com.huawei.hiassistant.platform.base.util.voice;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

/**
 * Audiofocus related interfaces
 *
 */
public class AudioFocusUtil {
    private static final String TAG = "AudioFocusUtil";

    private AudioFocusUtil() {
    }

    /**
     * Does nothing when audioManager is null. Otherwise it abandons a request built from the same
     * listener that was passed in.
     */
    public static void abandonAudioFocus(AudioManager audioManager, AudioManager.OnAudioFocusChangeListener listener) {
        KitLog.debug(TAG, "abandonAudioFocus()");
        if (audioManager == null) {
            KitLog.debug(TAG, "audioManager is null");
            return;
        }
        AudioFocusRequest audioFocusRequest = getAbandonAudioFocusRequest(listener).orElse(null);
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * Builds a GAIN request with legacy STREAM_SYSTEM attributes and delayed gain accepted,
     * attaching the caller's listener.
     */
    private static Optional<AudioFocusRequest> getAbandonAudioFocusRequest(
            AudioManager.OnAudioFocusChangeListener listener) {
        AudioAttributes audioAttribute = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_SYSTEM)
                .build();
        AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(audioAttribute)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(listener)
                .build();
        return Optional.of(audioFocusRequest);
    }

    /**
     * Returns "" in three cases: no MediaSessionManager, the MEDIA_CONTENT_CONTROL permission not
     * granted, or no active sessions. Otherwise it returns the package of the first controller in
     * the list.
     */
    public static String getAudioRecordPackageName() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        MediaSessionManager mediaSessionManager = context.getSystemService(MediaSessionManager.class);
        if (mediaSessionManager == null) {
            KitLog.error(TAG, "get mediaSessionManager fail");
            return "";
        }
        if (context.checkSelfPermission("android.permission.MEDIA_CONTENT_CONTROL")
                != PackageManager.PERMISSION_GRANTED) {
            KitLog.error(TAG, "no permission MEDIA_CONTENT_CONTROL");
            return "";
        }
        // The session list is requested with a component built from this class, after the
        // permission check above has passed.
        List<MediaController> mediaControllerList = mediaSessionManager.getActiveSessions(
                new ComponentName(context, AudioFocusUtil.class));
        if (mediaControllerList.size() > 0) {
            return mediaControllerList.get(0).getPackageName();
        }
        return "";
    }

    /**
     * Returns 0 when getPackageInfo throws NameNotFoundException or returns null. Otherwise it
     * returns the package's long version code.
     */
    public static long getAudioRecordPackageVersion() {
        long version = 0;
        try {
            PackageInfo packageInfo = IAssistantConfig.getInstance().getAppContext().getPackageManager()
                    .getPackageInfo(getAudioRecordPackageName(), 0);
            if (packageInfo != null) {
                version = packageInfo.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "cannot find packageName");
        }
        return version;
    }

    /**
     * Builds a transient focus request with legacy STREAM_MUSIC attributes, delayed gain accepted,
     * and the caller's listener.
     */
    private static Optional<AudioFocusRequest> getRequestAudioFocus(
            AudioManager.OnAudioFocusChangeListener listener) {
        AudioAttributes audioAttribute = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttribute)
                .setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(listener).build();
        return Optional.of(audioFocusRequest);
    }

    /**
     * Returns without requesting focus if either argument is null.
     */
    public static void requestAudioFocus(AudioManager audioManager,
            AudioManager.OnAudioFocusChangeListener audioFocusListener) {
        if (audioManager == null) {
            KitLog.debug(TAG, "audioManager is null");
            return;
        }
        if (audioFocusListener == null) {
            KitLog.debug(TAG, "audioFocusListener is null");
            return;
        }
        // If music is playing, focus is requested with the builder-based transient request on
        // music attributes. Otherwise the legacy call requests transient focus on STREAM_SYSTEM
        // and its result is logged.
        if (audioManager.isMusicActive()) {
            AudioFocusRequest audioFocusRequest = getRequestAudioFocus(audioFocusListener).orElse(null);
            if (audioFocusRequest != null) {
                audioManager.requestAudioFocus(audioFocusRequest);
            }
            KitLog.debug(TAG, "requestAudioFocus, stream music = {}", 0);
        } else {
            KitLog.debug(TAG, "requestAudioFocus, stream system = {}",
                    audioManager.requestAudioFocus(audioFocusListener,
                            AudioManager.STREAM_SYSTEM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT));
        }
    }
}
