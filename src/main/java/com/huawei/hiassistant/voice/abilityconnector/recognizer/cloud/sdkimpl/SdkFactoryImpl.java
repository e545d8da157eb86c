/*
 * Receives raw audio buffers, checks them, and hands them to a shared single-thread executor. The
 * executor either forwards each buffer unchanged or Opus-encodes it before writing to the lazily
 * created AudioInput. With Opus on, oemLong mode concatenates two raw buffers and encodes them as
 * one frame; otherwise each buffer is encoded alone and every two frames are written behind a
 * 4-byte length header. pendingBuffers holds the half-built pair and is only touched under this
 * object's monitor. startVoiceRecognize resets the pair, the byte counter and the encoder engine,
 * and stopAudioInput reports that counter before stopping the input.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl;

import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkimpl.audio.AudioInputImpl;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.AudioInput;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SdkFactoryImpl implements SdkFactory {
    /**
     * Static, so buffers from every instance run one at a time in submission order.
     */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    private static final String TAG = "SdkFactoryImpl";
    private AudioInput audioInput;
    private boolean needOpus = false;
    private boolean oemLong = false;
    private List<byte[]> pendingBuffers = new ArrayList(1);
    /**
     * Raw bytes accepted by writeAudio since startVoiceRecognize, reported when the input stops.
     */
    private long uploadedSize = 0;

    /**
     * Big-endian: 300 gives {0, 0, 1, 44}.
     */
    private byte[] intToBytes(int num) {
        return new byte[]{(byte) ((num >> 24) & 255), (byte) ((num >> 16) & 255), (byte) ((num >> 8) & 255), (byte) (num & 255)};
    }

    private synchronized void dispatchBuffer(byte[] buffer) {
        EXECUTOR.execute(() -> {
            processAudio(buffer);
        });
    }

    private byte[] concatBytes(byte[]... arrays) {
        int totalLength = 0;
        for (byte[] array : arrays) {
            totalLength += array.length;
        }
        byte[] result = new byte[totalLength];
        int offset = 0;
        for (byte[] part : arrays) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    public SdkFactoryImpl() {
        // The engine is set up eagerly here, though encodeAudio would also create it on first use.
        OpusLib.getInstance().initLibrary();
    }

    /**
     * Drops the buffer silently while no AudioInput has been created through getAudioInput.
     */
    private void writeToInput(byte[] buffer) {
        AudioInput input = this.audioInput;
        if (input == null) {
            return;
        }
        input.writeAudioBuffer(buffer);
    }

    /**
     * Encodes two raw buffers together as one frame. If encoding fails the pair is dropped so the
     * next two buffers form a fresh pair.
     */
    private synchronized void bufferOpusPair(byte[] buffer) {
        this.pendingBuffers.add(buffer);
        if (this.pendingBuffers.size() > 1) {
            // Two 640-byte buffers from writeAudio become one 1280-byte input to the encoder.
            byte[] resultOpusFrame = encodeOpus(concatBytes(this.pendingBuffers.get(0), this.pendingBuffers.get(1)));
            if (resultOpusFrame == null) {
                KitLog.warn(TAG, "oem long, audioBufferAdd invalid buffer");
                this.pendingBuffers.clear();
                return;
            }
            writeToInput(resultOpusFrame);
            this.pendingBuffers.clear();
        }
    }

    private synchronized void bufferPcmPair(byte[] buffer) {
        this.pendingBuffers.add(buffer);
        if (this.pendingBuffers.size() > 1) {
            // The header holds the summed frame length: frames of 40 and 38 bytes give the header
            // {0, 0, 0, 78} and 82 bytes in all.
            writeToInput(concatBytes(intToBytes(this.pendingBuffers.get(0).length + this.pendingBuffers.get(1).length), this.pendingBuffers.get(0), this.pendingBuffers.get(1)));
            this.pendingBuffers.clear();
        }
    }

    /**
     * Runs on the executor thread and reads the flags at that moment, so a flag change after
     * writeAudio still affects buffers not yet processed.
     */
    private void processAudio(byte[] buffer) {
        synchronized (this) {
            if (!this.needOpus) {
                writeToInput(buffer);
            } else if (this.oemLong) {
                bufferOpusPair(buffer);
            } else {
                byte[] resultOpusFrame = encodeOpus(buffer);
                // A frame that fails to encode is skipped, so it never takes a slot in the pair.
                if (resultOpusFrame == null) {
                    KitLog.warn(TAG, "audioBufferAdd invalid buffer");
                } else {
                    bufferPcmPair(resultOpusFrame);
                }
            }
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public synchronized void clean() {
        clearBackupAudioData();
        stopAudioInput();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public void clearBackupAudioData() {
        AudioInput input = this.audioInput;
        if (input != null) {
            input.clearBackupAudioData();
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public void clearLibraryEngine() {
        OpusLib.getInstance().destroyLibrary();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public byte[] encodeOpus(byte[] pcmData) {
        return OpusLib.getInstance().encodeAudio(pcmData);
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public Optional<StreamRequestBody> encryptStreamRequestBody() {
        AudioInput input = this.audioInput;
        return input != null ? input.encryptStreamRequestBody() : Optional.empty();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public synchronized AudioInput getAudioInput() {
        if (this.audioInput == null) {
            this.audioInput = new AudioInputImpl();
        }
        return this.audioInput;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public void setNeedOpus(boolean flag) {
        this.needOpus = flag;
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public void setOemLong(boolean isOem) {
        this.oemLong = isOem;
        KitLog.debug(TAG, "isOemLong:" + this.oemLong);
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public void startVoiceRecognize() {
        KitLog.info(TAG, "startVoiceRecognize");
        this.uploadedSize = 0;
        // Clearing is queued behind any buffers already submitted, so those are still processed
        // before the half-built pair is discarded.
        EXECUTOR.execute(() -> {
            synchronized (this) {
                this.pendingBuffers.clear();
            }
        });
        // Destroying and then re-initialising gives each recognition a new native encoder handle;
        // both calls run on the caller's thread.
        OpusLib.getInstance().destroyLibrary();
        OpusLib.getInstance().initLibrary();
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public synchronized void stopAudioInput() {
        KitLog.debug(TAG, "stopAudioInput " + this.audioInput);
        if (this.audioInput != null) {
            // The counter is reported only when an input exists.
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setUploadVoiceSize(this.uploadedSize);
            this.audioInput.stopRecord();
        }
    }

    @Override // com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface.SdkFactory
    public synchronized void writeAudio(byte[] buffer) {
        if (this.audioInput == null) {
            KitLog.error(TAG, "writeAudio audioInput null");
        } else if (!this.audioInput.isInputWorking()) {
            KitLog.error(TAG, "writeAudio audioInput no working");
        } else if (buffer == null) {
            KitLog.error(TAG, "writeAudio buffer null");
        } else if (!this.needOpus || buffer.length == 640) {
            this.uploadedSize += (long) buffer.length;
            dispatchBuffer(buffer);
        } else {
            KitLog.error(TAG, "writeAudio buffer length error");
        }
    }
}
