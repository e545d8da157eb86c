/*
 * Streams written audio into the current StreamRequestBody while recording and keeps every
 * accepted buffer as a backup in a synchronized list. startRecord opens a new body and notifies
 * the listener, stopRecord closes it and notifies again, and the working flag gates writes in
 * between. encryptStreamRequestBody builds a second body from the backups on a background thread
 * so the same audio can be sent again. clearBackupAudioData empties the backups.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.audio;

import android.os.AsyncTask;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class AudioInputImpl implements AudioInput {
    private static final String TAG = "AudioInputImpl";
    private AudioInputListener listener;
    /**
     * Synchronized, because writes and the replay task run on different threads; iteration still
     * needs the explicit lock taken in the replay task.
     */
    private final List<byte[]> pendingBuffers = Collections.synchronizedList(new ArrayList(1));
    private StreamRequestBody streamBody;
    private boolean working = false;

    public AudioInputImpl() {
        this.working = false;
    }

    /**
     * Static accessor through which the anonymous replay task reaches the list.
     */
    public static List getPendingBuffers(AudioInputImpl audioInput) {
        return audioInput.pendingBuffers;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public void clearBackupAudioData() {
        this.pendingBuffers.clear();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public Optional<StreamRequestBody> encryptStreamRequestBody() {
        KitLog.debug(TAG, "encryptStreamRequestBody start {}", Integer.valueOf(this.pendingBuffers.size()));
        // With nothing to replay, no body is created and no task is started.
        if (this.pendingBuffers.isEmpty()) {
            return Optional.empty();
        }
        StreamRequestBody streamRequestBody = new StreamRequestBody();
        // Chunks are added off the caller's thread, so the returned body may still be filling when
        // the caller starts reading it.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            /* class com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.audio.AudioInputImpl.AnonymousClass1 */

            @Override // java.lang.Runnable
            public void run() {
                // Locking the list itself blocks writeAudioBuffer and clearBackupAudioData while
                // the chunks are copied, so the size and indices stay consistent.
                synchronized (AudioInputImpl.getPendingBuffers(AudioInputImpl.this)) {
                    if (AudioInputImpl.getPendingBuffers(AudioInputImpl.this).isEmpty()) {
                        return;
                    }
                    int size = AudioInputImpl.getPendingBuffers(AudioInputImpl.this).size();
                    for (int i = 0; i < size; i++) {
                        KitLog.debug(AudioInputImpl.TAG, " index = {}", Integer.valueOf(i));
                        streamRequestBody.addChunk((byte[]) AudioInputImpl.getPendingBuffers(AudioInputImpl.this).get(i));
                    }
                }
                // Waits 100 ms after the last chunk before closing; an interrupt only shortens the
                // wait and is logged.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    KitLog.error(AudioInputImpl.TAG, "InterruptedException");
                }
                streamRequestBody.close();
            }
        });
        KitLog.debug(TAG, "encryptStreamRequestBody end");
        return Optional.of(streamRequestBody);
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public boolean isInputWorking() {
        return this.working;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public void registerAudioInputListener(AudioInput.AudioInputListener inputListener) {
        this.listener = inputListener;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public void startRecord() {
        // A body left from an earlier recording is closed before it is replaced.
        StreamRequestBody streamRequestBody = this.streamBody;
        if (streamRequestBody != null) {
            streamRequestBody.close();
        }
        this.streamBody = new StreamRequestBody();
        AudioInput.AudioInputListener audioInputListener = this.listener;
        if (audioInputListener != null) {
            audioInputListener.onStartRecord(this.streamBody);
        }
        // Set only after the listener has been given the new body.
        this.working = true;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public void stopRecord() {
        KitLog.info(TAG, "stopRecord");
        // Cleared first so writes arriving during shutdown are refused; the closed body stays
        // referenced until the next startRecord.
        this.working = false;
        StreamRequestBody streamRequestBody = this.streamBody;
        if (streamRequestBody != null) {
            streamRequestBody.close();
        }
        AudioInput.AudioInputListener audioInputListener = this.listener;
        if (audioInputListener != null) {
            audioInputListener.onStopRecord();
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput
    public void writeAudioBuffer(byte[] buffer) {
        // Buffers are kept as backups only when they are also streamed, so the backup mirrors what
        // the live body received.
        if (this.streamBody == null || buffer == null) {
            KitLog.debug(TAG, "streamRequestBody is null");
        } else if (!this.working) {
            KitLog.debug(TAG, "already stoped");
        } else {
            this.pendingBuffers.add(buffer);
            this.streamBody.addChunk(buffer);
        }
    }
}
