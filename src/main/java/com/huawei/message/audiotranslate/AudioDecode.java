/*
 * Decodes the audio track of a local media file into raw PCM chunks with MediaCodec in
 * asynchronous mode, running the codec callbacks on a dedicated HandlerThread. The expected order
 * is setFilePath and setOnDecodeListener, then prepare, then startDecode, and finally stopDecode
 * and release. prepare validates the path, starts the thread, selects the first track whose MIME
 * type begins with "audio/", creates a decoder for it, registers the callback and configures the
 * codec. After startDecode, CodecCallback feeds extractor samples into input buffers and passes
 * each decoded output chunk to onPartial. On end of stream it flushes the codec and calls
 * onComplete. Codec errors and an invalid path are reported through onError.
 */
package com.huawei.message.audiotranslate;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.utils.CommonUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Optional;

/**
 * The type Audio decode.
 *
 */
public class AudioDecode {
    private static final String TAG = AudioDecode.class.getSimpleName();
    private static final String MIME_TYPE_AUDIO = "audio/";
    private static final String DECODE_HANDLER_THREAD_NAME = "audio_message_decode_thread";

    /**
     * Must be set before prepare, which rejects it through CommonUtils.isValidLocalFilePath.
     */
    private String srcPath;

    /**
     * Thread whose looper runs the codec callbacks; created in prepare and quit in release.
     */
    private HandlerThread decoderThread;
    /**
     * Stays null when prepare fails or the file has no audio track; every use null-checks it.
     */
    private MediaCodec mediaDecode;
    private MediaExtractor mediaExtractor;
    /**
     * Ends up holding the selected audio track's format, which configure uses; with no audio track
     * it is the last track inspected, but then no codec exists to configure.
     */
    private MediaFormat mediaFormat;
    /**
     * Passed to setCallback so that every CodecCallback method runs on decoderThread.
     */
    private Handler mEncoderHandler;
    private OnDecodeListener onDecodeListener;
    /**
     * One callback instance, registered again after each reset in onError.
     */
    private CodecCallback mEncodeCodecCallback = new CodecCallback();

    /**
     * Created again by each prepare call and handed to the listener in onComplete.
     */
    private ArrayList<byte[]> chunkPcmDataContainer;
    private boolean isExecuting = false;

    /**
     * setCallback is placed before configure because MediaCodec needs the callback set before
     * configure for asynchronous mode; configure uses no surface, no crypto and flags 0 for a
     * decoder. A failed configure is only logged and leaves the codec unconfigured.
     */
    private void changeToConfiguredStatus() {
        LogUtils.info(TAG, "changeToConfiguredStatus");
        if (mediaDecode != null) {
            mediaDecode.setCallback(mEncodeCodecCallback, mEncoderHandler);
            try {
                mediaDecode.configure(mediaFormat,
                        null, null,
                        0);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "changeToConfiguredStatus IllegalStateException");
            }
        }
    }

    /**
     * Called on end of stream. In asynchronous mode a flushed codec stops issuing input callbacks
     * until start is called again.
     */
    private void changeToFlushStatus() {
        LogUtils.info(TAG, "changeToFlushStatus");
        if (mediaDecode != null) {
            try {
                mediaDecode.flush();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "changeToFlushStatus IllegalStateException");
            }
        }
    }

    /**
     * Scans the tracks in order and stops at the first audio one. If none matches, mediaDecode
     * stays null and the configure step does nothing. An IOException from setDataSource or
     * createDecoderByType is only logged and does not notify the listener.
     */
    private void initMediaDecode() {
        try {
            mediaExtractor = new MediaExtractor();
            mediaExtractor.setDataSource(srcPath);
            for (int index = 0; index < mediaExtractor.getTrackCount(); index++) {
                mediaFormat = mediaExtractor.getTrackFormat(index);
                mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 2);
                String type = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (type.startsWith(MIME_TYPE_AUDIO)) {
                    // Selecting the track makes readSampleData return samples from this track
                    // only.
                    mediaExtractor.selectTrack(index);
                    mediaDecode = MediaCodec.createDecoderByType(type);
                    break;
                }
            }
            changeToConfiguredStatus();
        } catch (IOException e) {
            LogUtils.error(TAG, "init MediaDecode exception");
        }
    }

    private boolean isExecuting() {
        return isExecuting;
    }

    private void setIsExecuting(boolean isExecuting) {
        this.isExecuting = isExecuting;
    }

    /**
     * Prepares the codec for startDecode. An invalid path reports onError and returns before any
     * thread or codec is created, so a later startDecode finds a null codec and does nothing.
     */
    public void prepare() {
        LogUtils.info(TAG, "prepare");
        if (!CommonUtils.isValidLocalFilePath(srcPath)) {
            LogUtils.error(TAG, "srcPath is invalid");
            if (onDecodeListener != null) {
                onDecodeListener.onError();
            }
            return;
        }
        chunkPcmDataContainer = new ArrayList<>();
        decoderThread = new HandlerThread(DECODE_HANDLER_THREAD_NAME);
        decoderThread.start();
        mEncoderHandler = new Handler(decoderThread.getLooper());
        initMediaDecode();
    }

    /**
     * Release.
     */
    public void release() {
        LogUtils.info(TAG, "release");
        // Pending callbacks are removed before the thread quits, so no queued codec callback runs
        // after release.
        if (decoderThread != null && mEncoderHandler != null) {
            mEncoderHandler.removeCallbacksAndMessages(null);
            decoderThread.quitSafely();
        }

        try {
            if (mediaDecode != null) {
                // The finally block clears mediaDecode even if release throws.
                mediaDecode.release();
                mediaDecode = null;
            }
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "stop mediaDecode throw IllegalStateException.");
        } finally {
            mediaDecode = null;
        }

        if (mediaExtractor != null) {
            mediaExtractor.release();
            mediaExtractor = null;
        }
        // Clearing the listener means no callback still in flight can reach the caller after
        // release.
        if (onDecodeListener != null) {
            onDecodeListener = null;
        }
    }

    /**
     * Sets file path.
     *
     * @param filePath the file path
     */
    public void setFilePath(String filePath) {
        srcPath = filePath;
    }

    /**
     * Sets on decode listener.
     *
     * @param decodeListener the decode listener
     */
    public void setOnDecodeListener(OnDecodeListener decodeListener) {
        onDecodeListener = decodeListener;
    }

    /**
     * Start decode.
     */
    public void startDecode() {
        // The flag is set before start and reset if start throws; with no codec, Optional skips
        // the start call and the flag stays true.
        LogUtils.info(TAG, "startDecode");
        setIsExecuting(true);
        try {
            Optional.ofNullable(mediaDecode).ifPresent(MediaCodec::start);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "startDecode throw IllegalStateException.");
            setIsExecuting(false);
        }
    }

    /**
     * Stop decode.
     */
    public void stopDecode() {
        LogUtils.info(TAG, "stopDecode");
        // If stop throws, the flag is set back to true, since the stop did not take effect.
        setIsExecuting(false);
        try {
            if (mediaDecode != null) {
                mediaDecode.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "stopDecode throw IllegalStateException.");
            setIsExecuting(true);
        }
    }

    /**
     * The type Codec callback.
     */
    public class CodecCallback extends MediaCodec.Callback {
        /**
         * Private so that only the enclosing AudioDecode creates the single mEncodeCodecCallback.
         */
        private CodecCallback() {
        }

        @Override
        public void onError(@NonNull MediaCodec mediaCodec,
                            @NonNull MediaCodec.CodecException e) {
            // reset returns the codec to the uninitialized state, so changeToConfiguredStatus
            // registers the callback and configures it again. The codec is left configured but not
            // started, so decoding resumes only after another startDecode.
            LogUtils.warn(TAG, "onError CodecException.");
            try {
                mediaCodec.reset();
            } catch (MediaCodec.CodecException codecErr) {
                LogUtils.error(TAG, "reset throws CodecException");
            } catch (IllegalStateException invalEx) {
                LogUtils.error(TAG, "reset throws IllegalStateException");
            }
            changeToConfiguredStatus();
            if (onDecodeListener != null) {
                onDecodeListener.onError();
            }
        }

        @Override
        public void onInputBufferAvailable(@NonNull MediaCodec mediaCodec,
                                           int i) {
            LogUtils.debug(TAG, "onInputBufferAvailable inputBufferId = "
                    + i);
            try {
                ByteBuffer inputBuffer = mediaCodec.getInputBuffer(i);
                if (inputBuffer == null) {
                    LogUtils.warn(TAG, "prepareSample:inputBuffer is null");
                    return;
                }
                inputBuffer.clear();
                // With no extractor the size is 0, which takes the end-of-stream branch below.
                int sampleSize = mediaExtractor != null ? mediaExtractor.readSampleData(inputBuffer, 0) : 0;
                // readSampleData returns -1 when the track has no more samples. Example: -1 fails
                // the check, so an empty buffer flagged END_OF_STREAM is queued and the codec
                // later signals the flag on output.
                if (sampleSize > 0) {
                    //通知MediaDecode解码刚刚传入的数据
                    mediaCodec.queueInputBuffer(i, 0, sampleSize, (mediaExtractor != null ? mediaExtractor.getSampleTime() : 0), 0);
                    if (mediaExtractor != null) {
                        // Advancing after queuing makes the next input callback read the following
                        // sample.
                        mediaExtractor.advance();
                    }
                } else {
                    //告诉MediaDecode没有数据了
                    mediaCodec.queueInputBuffer(i, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            } catch (IllegalStateException iex) {
                LogUtils.error(TAG, "onInputBufferAvailable read exception.");
            }
        }

        @Override
        public void onOutputBufferAvailable(@NonNull MediaCodec mediaCodec,
                                            int outputBufferId,
                                            @NonNull final MediaCodec.BufferInfo bufferInfo) {
            LogUtils.debug(TAG, "onOutputBufferAvailable outputBufferId = "
                    + outputBufferId);

            // The flag is read before the buffer is released, and the completion step below runs
            // even if reading the buffer threw.
            boolean isEndOfStream = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;

            try {
                ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(outputBufferId);
                if (outputBuffer != null) {
                    // The chunk is copied out because the buffer goes back to the codec when it is
                    // released. Example: bufferInfo.size 4096 gives a 4096-byte array.
                    byte[] pcmByteSample = new byte[bufferInfo.size];
                    outputBuffer.get(pcmByteSample);
                    outputBuffer.clear();
                    // false means nothing is rendered, which suits a decoder configured without a
                    // surface.
                    mediaCodec.releaseOutputBuffer(outputBufferId, false);
                    if (onDecodeListener != null) {
                        // Each decoded chunk reaches the listener as soon as it is copied, on the
                        // decoder thread.
                        onDecodeListener.onPartial(pcmByteSample);
                    }
                }
            } catch (IllegalStateException iex) {
                LogUtils.error(TAG, "onOutputBufferAvailable decode IllegalStateException.");
            }

            //读取到文件流末尾,停止输出
            if (isEndOfStream) {
                LogUtils.info(TAG, "onOutputBufferAvailable BUFFER_FLAG_END_OF_STREAM");
                // Flushing stops further callbacks until the codec is started again.
                changeToFlushStatus();
                // onComplete fires after the codec has drained its last output.
                if (onDecodeListener != null) {
                    onDecodeListener.onComplete(chunkPcmDataContainer);
                }
            }
        }

        @Override
        public void onOutputFormatChanged(@NonNull MediaCodec mediaCodec,
                                          @NonNull MediaFormat mediaFormat) {
            // A format change is only logged; chunk copying does not read the output format.
            LogUtils.warn(TAG, "onOutputFormatChanged");
        }
    }

    /**
     * The interface On decode listener.
     */
    public interface OnDecodeListener {
        /**
         * On partial.
         *
         * @param data the data
         */
        void onPartial(byte[] data);

        /**
         * On complete.
         *
         * @param data the data
         */
        void onComplete(ArrayList<byte[]> data);

        /**
         * On error.
         */
        void onError();
    }
}
