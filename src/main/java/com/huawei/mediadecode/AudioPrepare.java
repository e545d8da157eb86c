/*
 * Converts queued G.711 audio chunks to AAC and hands the encoded frames to an Mp4GenerateProcess.
 * start() builds the encoder and runs handleData on a ThreadExecutor worker, while feedData adds
 * chunks to an unbounded queue from any thread. The worker decodes each chunk with
 * G711DecoderUtil. Its callback runs doEncoder on that same worker, so a chunk is written to a
 * cache file, encoded and drained before the next one is polled. The first output format goes to
 * onAudioTrack and encoded buffers go to onAudioData; an end marker stops the worker and fires
 * AudioFinishCallback.
 */
package com.huawei.mediadecode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioPrepare {
    private static final String TAG = AudioPrepare.class.getSimpleName();

    private Mp4GenerateProcess util;

    private Mp4GenerateProcess.AudioInfo audioInfo;

    private AudioFinishCallback audioFinishCallback;

    private BlockingQueue<Mp4GenerateProcess.MediaData> audioQueue;

    private MediaCodec mAudioEncoder;

    /**
     * Becomes true only when the encoder first reports its output format. After that, start() does
     * nothing and onAudioTrack is not called again.
     */
    private boolean isInit = false;

    /**
     * Created on the worker thread when the first non-final chunk arrives, then reused for every
     * later chunk.
     */
    private G711DecoderUtil decoderUtil = null;

    /**
     * Runs on the thread that calls startDecoder, so a chunk is fully encoded before handleData
     * polls the next one.
     */
    private G711DecoderUtil.DecoderFinishCallback callback = (filePath, timeStamp) -> {
        LogUtils.info(TAG, "onDecoderFinish");
        doEncoder(filePath, timeStamp);
    };

    public AudioPrepare(Mp4GenerateProcess process, Mp4GenerateProcess.AudioInfo audioInfo,
        AudioFinishCallback audioFinishCallback) {
        this.util = process;
        this.audioInfo = audioInfo;
        this.audioFinishCallback = audioFinishCallback;
        this.audioQueue = new LinkedBlockingQueue<>();
    }

    public interface AudioFinishCallback {
        void onAudioFinish();
    }

    /**
     * Sample rate and channel count come from audioInfo, and sampleRateInBit is used as the AAC
     * bit rate.
     */
    private void createAudioEncoderWorker() {
        LogUtils.info(TAG, "createAudioEncoderWorker");
        MediaFormat encoderFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
            audioInfo.sampleRateInHz, audioInfo.channel);
        encoderFormat.setInteger(MediaFormat.KEY_BIT_RATE, audioInfo.sampleRateInBit);
        try {
            mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        } catch (IOException e) {
            LogUtils.error(TAG, "createAudioEncoderWorker IOException");
        }
        mAudioEncoder.configure(encoderFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mAudioEncoder.start();
    }

    /**
     * Reads the whole decoded file and queues it as one input buffer with presentation time 0 and
     * no flags, so it must fit within one buffer's capacity. A short read drops the chunk.
     */
    private void doEncoder(String filePath, long timeStamp) {
        try (FileInputStream fis = new FileInputStream(filePath)) {
            long size = fis.getChannel().size();
            byte[] inputData = new byte[(int) size];
            int len = fis.read(inputData);
            if (len != size) {
                LogUtils.error(TAG, "read failed " + len);
                return;
            }

            ByteBuffer[] inputBuffers = mAudioEncoder.getInputBuffers();
            int index = mAudioEncoder.dequeueInputBuffer(-1);
            LogUtils.info(TAG, "doEncoder index: " + index);
            if (index >= 0) {
                ByteBuffer inputBuffer = inputBuffers[index];
                inputBuffer.clear();
                LogUtils.info(TAG, "inputBuffer limit: " + inputBuffer.limit() + " remain: " + inputBuffer.remaining()
                    + " capacity: " + inputBuffer.capacity());
                inputBuffer.put(inputData, 0, len);
                mAudioEncoder.queueInputBuffer(index, 0, len, 0, 0);
            }
            handleOutputBuffer(timeStamp);
        } catch (IOException e) {
            LogUtils.error(TAG, "doEncoder IOException ");
        }
    }

    private void handleData() {
        while (true) {
            if (audioQueue.size() <= 0) {
                continue;
            }
            Mp4GenerateProcess.MediaData mediaData = audioQueue.poll();
            if (mediaData == null) {
                continue;
            }
            // The end marker is checked before decoding, so it never reaches G711DecoderUtil. The
            // loop exits after notifying, and any chunks still queued are not read.
            if (isEndOfAudio(mediaData.bytes, mediaData.timeStamp)) {
                LogUtils.info(TAG, "end of file");
                audioFinishCallback.onAudioFinish();
                break;
            }
            if (decoderUtil == null) {
                decoderUtil = new G711DecoderUtil(callback);
            }
            decoderUtil.startDecoder(mediaData);
        }
    }

    /**
     * The first dequeue waits up to 1 ms and later ones up to 10 ms, and the loop runs only while
     * a dequeue returns a buffer index. For example, FORMAT_CHANGED followed by TRY_AGAIN_LATER
     * reports the track once and returns with no data written.
     */
    private void handleOutputBuffer(long timeStamp) {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 1000);
        while (true) {
            LogUtils.info(TAG, "doEncoder outputBufferIndex: " + outputBufferIndex);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat mediaFormat = mAudioEncoder.getOutputFormat();
                if (!isInit) {
                    util.onAudioTrack(mediaFormat);
                    isInit = true;
                }
                outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 10000);
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 10000);
            } else if (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = mAudioEncoder.getOutputBuffer(outputBufferIndex);
                if (outputBuffer == null) {
                    LogUtils.info(TAG, "encodedData is null");
                    return;
                }
                // Every encoded buffer from one chunk gets that chunk's timestamp, written as
                // presentationTimeUs.
                bufferInfo.presentationTimeUs = timeStamp;
                util.onAudioData(outputBuffer, bufferInfo);
                outputBuffer.clear();
                mAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mAudioEncoder.dequeueOutputBuffer(bufferInfo, 10000);
            } else {
                LogUtils.info(TAG, "unknown outputBufferIndex");
            }
            if (outputBufferIndex < 0) {
                break;
            }
        }
    }

    /**
     * The queue is unbounded, so put does not wait for space. An interrupt drops the chunk after
     * logging.
     */
    public void feedData(Mp4GenerateProcess.MediaData mediaData) {
        try {
            audioQueue.put(mediaData);
        } catch (InterruptedException e) {
            LogUtils.error(TAG, "put data failed");
        }
    }

    /**
     * Only a non-null, zero-length array together with a negative timestamp marks the end. A null
     * array is treated as an ordinary chunk, which G711DecoderUtil then ignores.
     */
    public boolean isEndOfAudio(byte[] bytes, long timeStamp) {
        return bytes != null && bytes.length == 0 && timeStamp < 0;
    }

    public void start() {
        if (!isInit) {
            createAudioEncoderWorker();
            ThreadExecutor.getInstance().execute(this::handleData);
        }
    }

    /**
     * Requires the encoder created by start(). Afterwards mAudioEncoder is null, so no further
     * encoding can run.
     */
    public void stopCodec() {
        LogUtils.info(TAG, "stopCodec");
        mAudioEncoder.stop();
        mAudioEncoder.release();
        mAudioEncoder = null;
    }
}
