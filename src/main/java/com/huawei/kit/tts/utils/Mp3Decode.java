/*
 * Decodes an MP3 stream from a cloud TTS response into PCM using an asynchronous MediaCodec.
 * onAsServerConnected wraps the response in an InputStreamWrapper and starts its download. For
 * synthesis mode 0, or mode 2 while TTS data saving is on, it then builds a new decoder through
 * decodeMp3. The codec pulls input through CodecCallback.onInputBufferAvailable, which takes
 * frame-sized slices from an 8 KB staging buffer refilled from the wrapper. Decoded output, format
 * changes and end of stream are posted to the Handler, and every callback checks mDecoder for null
 * so it does nothing once stopDecoder has run.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;

import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.nio.ByteBuffer;

import okhttp3.Response;

/**
 * This class is about mp3 file stream decode
 *
 */
public class Mp3Decode {
    private static final int BIT_RATE_UNIT = 1000;

    private static final String TAG = "Mp3Decode";

    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private static final int INVALID_VALUE_READ_BUFFER = -1;

    private static final int VALUE_BYTE_BIT = 8;

    private static final int VALUE_SAMPLE_COUNT = 576;

    private static final int VALUE_BIT_RATE = 24000;

    private static final int VALUE_CHANNEL_COUNT = 1;

    /**
     * Default number of bytes for each codec input: 576 * 24000 / (16000 * 8) = 108.
     * calculateMp3FrameLength gives the same 108 for the default rates, since 576 / 8 = 72 and
     * 24000 * 72 / 16000 = 108.
     */
    private static final int FRAME_LENGTH = (VALUE_SAMPLE_COUNT  * VALUE_BIT_RATE / (DEFAULT_SAMPLE_RATE * VALUE_BYTE_BIT));

    private static final int BYTE_BUFFER_LENGTH = 1 * 1024; // 1kb

    /**
     * Capacity of mByteBuffer; readSampleData keeps reading from the stream while at least one 1
     * KB chunk still fits in it.
     */
    private static final int BYTE_BUFFER_ALLOCATE_CAPACITY = 8 * BYTE_BUFFER_LENGTH; // 8kb

    private Context mContext;

    private String mBatchId;

    private InputStreamWrapper mInputStreamWrapper;

    private MediaCodec mDecoder;

    private Handler mHandler;

    private IHwTtsCallbackInner mCallback;

    /**
     * One callback instance is reused for every decoder that decodeMp3 creates.
     */
    private CodecCallback mCodecCallback = new CodecCallback();

    private ByteBuffer mByteBuffer;

    /**
     * Bit rate in bits per second. decodeMp3 multiplies the kbps value by 1000, and the result
     * sets both KEY_BIT_RATE and the frame length.
     */
    private int mCompressRate = VALUE_BIT_RATE;

    /**
     * Upper bound on the bytes readSampleData hands to each codec input buffer.
     */
    private int mFrameLength = FRAME_LENGTH;

    /**
     * The Handler receives decoder messages. Together with the callback and context, it is also
     * passed to each InputStreamWrapper created in onAsServerConnected.
     */
    public Mp3Decode(Context context, Handler handler, IHwTtsCallbackInner callback) {
        mContext = context;
        mHandler = handler;
        mCallback = callback;

        // Holds stream data waiting to be fed to the decoder, 8kb
        mByteBuffer = ByteBuffer.allocate(BYTE_BUFFER_ALLOCATE_CAPACITY);
    }

    /**
     * Computes bytes per frame as bitRate * 72 / sampleRate, and a sample rate of 0 falls back to
     * 16000. For example, 32000 bps at 24000 Hz gives 32000 * 72 / 24000 = 96. mInputStreamWrapper
     * must already be set.
     */
    private int calculateMp3FrameLength() {
        int sampleRate = mInputStreamWrapper.getSampleRate();
        if (sampleRate == 0) {
            sampleRate = DEFAULT_SAMPLE_RATE;
        }
        mFrameLength =  mCompressRate * (VALUE_SAMPLE_COUNT / VALUE_BYTE_BIT) / sampleRate;
        TLog.i(TAG, "mCompressRate = " + mCompressRate + " frameLength = " + mFrameLength);
        return mFrameLength;
    }

    /**
     * Picks the bit rate in this order: the one the wrapper parsed from the response, then the
     * bitRate argument, then 24000. For example, a wrapper value of 0 and an argument of 32 give
     * 32000. It then replaces any running decoder with a new MPEG audio decoder configured from
     * getInputMediaFormat and starts it. A setup failure is logged and sent to the Handler instead
     * of being thrown.
     */
    private void decodeMp3(int bitRate) {
        if (mInputStreamWrapper != null) {
            int compressRate = mInputStreamWrapper.getCompressRate();
            TLog.i(TAG, "bitRate parse from cloud response = " + compressRate);
            if (compressRate == 0) {
                TLog.i(TAG, "bitRate parse from local request = " + bitRate);
                compressRate = bitRate;
            }
            mCompressRate = (compressRate != 0) ? compressRate * BIT_RATE_UNIT : VALUE_BIT_RATE;
            calculateMp3FrameLength();
        }
        try {
            // initialize the MediaCodecDecoder
            long startTimeStamp = System.currentTimeMillis();
            // if save audio option is on
            if (ConfigConstants.getIsSaveTtsDataInner()) {
                // clear the old file
                TFileUtil.deleteFile(mContext, "ttsdebug/cloud", TFileUtil.getMp3FileName(mBatchId));
                TFileUtil.deleteFile(mContext, "ttsdebug/cloud", TFileUtil.getPcmFileName(mBatchId));
            }

            // Releases the previous codec before the field is overwritten, so that no running
            // codec is left without a reference.
            stopDecoder();
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_MPEG);
            MediaFormat mediaFormat = getInputMediaFormat();
            mDecoder.configure(mediaFormat, null, null, 0);
            mDecoder.setCallback(mCodecCallback);
            TLog.i(TAG, "start decode stream");
            // From here, input and output buffers arrive through mCodecCallback.
            mDecoder.start();
            long endTimeStamp = System.currentTimeMillis();
            TLog.d(TAG, "initDecoder end, cost " + (endTimeStamp - startTimeStamp));
        } catch (IOException | IllegalStateException | MediaCodec.CryptoException | IllegalArgumentException e) {
            TLog.e(TAG, "MediaCodec init error: " + e.getMessage());
            if (mHandler != null) {
                // decoder init error
                mHandler.sendEmptyMessage(205);
            }
        }
    }

    /**
     * Builds a mono MPEG audio format from the wrapper's sample rate (16000 if 0) and
     * mCompressRate, so decodeMp3 must set the rate first.
     */
    private MediaFormat getInputMediaFormat() {
        int sampleRate = mInputStreamWrapper.getSampleRate();
        // if sampleRate is 0 , use DEFAULT_SAMPLE_RATE
        if (sampleRate == 0) {
            sampleRate = DEFAULT_SAMPLE_RATE;
        }
        TLog.i(TAG, "start decode stream, compressRate = " + mCompressRate + ", sampleRate = " + sampleRate);
        MediaFormat mediaFormat = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, sampleRate,
                VALUE_CHANNEL_COUNT);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mCompressRate);
        return mediaFormat;
    }

    /**
     * Copies one slice of staged stream data into the codec input buffer and returns its length.
     * It returns -1 when nothing is staged, which onInputBufferAvailable turns into end of stream.
     * The staging buffer stays in write mode between calls: it is flipped only to take the slice
     * and compacted back afterwards.
     */
    private int readSampleData(ByteBuffer inputBuffer) {
        // the stream is read in 1KB chunks
        byte[] bytes = new byte[BYTE_BUFFER_LENGTH];
        int readLength = 0;
        if (mByteBuffer == null) {
            TLog.d(TAG, "mByteBuffer is null");
            return INVALID_VALUE_READ_BUFFER;
        }

        int remainingLength = mByteBuffer.remaining();

        // keep reading from the stream while at least one chunk of space remains in the buffer
        while (remainingLength >= BYTE_BUFFER_LENGTH) {
            remainingLength = mByteBuffer.remaining();
            if (remainingLength < BYTE_BUFFER_LENGTH) {
                break;
            }
            // A read of 0 leaves the buffer unchanged and the loop tries again; -1 stops reading.
            readLength = mInputStreamWrapper.read(bytes);
            if (readLength == INVALID_VALUE_READ_BUFFER) {
                break;
            }
            if (readLength > 0) {
                TLog.d(TAG, "readSampleData read from stream readLength = " + readLength);
                mByteBuffer.put(bytes, 0, readLength);
            }
        }

        // Return "-1" if there is no data remaining
        if (mByteBuffer.position() == 0) {
            return INVALID_VALUE_READ_BUFFER;
        }

        // Check how much the remaining length can be read
        int bufferLength = Math.min(mFrameLength, mByteBuffer.capacity() - mByteBuffer.remaining());

        // If there is data remaining, fill mByteBuffer to inputBuffer and return length.
        byte[] inputBytes = new byte[bufferLength];
        mByteBuffer.flip();
        mByteBuffer.get(inputBytes);
        inputBuffer.put(inputBytes);
        // compact moves the unread bytes to the front and restores write mode for the next refill.
        mByteBuffer.compact();
        return bufferLength;
    }

    /**
     * called when the connection to the server succeeds
     *
     * @param batchId    batchId
     * @param response   response from cloud
     * @param synthesisMode synthesis mode
     * @param bitRate    bit rate in kbps, 0 falls back to the default 24k
     */
    public void onAsServerConnected(String batchId, Response response, int synthesisMode, int bitRate) {
        // Staged data from a previous stream is dropped first; with a null response, only this
        // step and the batch id change.
        TLog.d(TAG, "onServerConnected");
        if (mByteBuffer != null) {
            mByteBuffer.clear();
        }
        mBatchId = batchId;

        if (response == null) {
            TLog.d(TAG, "onServerConnected response null");
            return;
        }

        if (mInputStreamWrapper != null) {
            mInputStreamWrapper.release();
        }
        // readSampleData pulls all decoder input from this wrapper.
        mInputStreamWrapper = new InputStreamWrapper(response, mCallback, mBatchId, mContext,
            mHandler);
        mInputStreamWrapper.setSynthesisMode(synthesisMode);
        // every mode other than 0 only passes the stream back
        mInputStreamWrapper.setIsOnlyBackStream(synthesisMode != 0 ? true :
                false);
        // download runs asynchronously, the mediaCodec pulls data as it arrives
        mInputStreamWrapper.asynchronousDownLoadAs();

        if (synthesisMode == 0) {
            TLog.i(TAG, "synthesisMode " + synthesisMode + " support decode mp3 stream to pcm");
            decodeMp3(bitRate);
        }

        // in mode 2 decode only to catch audio data when saving TTS data
        if (synthesisMode == 2
                && ConfigConstants.getIsSaveTtsDataInner()) {
            decodeMp3(bitRate);
        }
    }

    /**
     * release the mediaCodec and close the inputStream
     */
    public void release() {
        // Discards staged bytes, then releases the codec and the wrapper; mInputStreamWrapper is
        // not set to null here.
        TLog.i(TAG, "release");
        if (mByteBuffer != null) {
            mByteBuffer.clear();
        }
        stopDecoder();

        // release the input stream
        if (mInputStreamWrapper != null) {
            mInputStreamWrapper.release();
        }

    }

    /**
     * just stop the mediaCodecDecoder, not release inputStream
     */
    public void stopDecoder() {
        TLog.i(TAG, "stopDecoder");
        // The codec is released and mDecoder is set to null even when stop throws.
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                TLog.i(TAG, "stopDecoder end");
            } catch (IllegalStateException e) {
                TLog.e(TAG, "stopDecoder IllegalStateException");
            } finally {
                mDecoder.release();
                // With the field null, any later CodecCallback call returns early.
                mDecoder = null;
            }
        }
    }

    /**
     * Handles the decoder's asynchronous events for the enclosing instance, reading and writing
     * its fields directly.
     */
    public class CodecCallback extends MediaCodec.Callback {
        private CodecCallback() {
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            try {
                if (mDecoder == null) {
                    return;
                }
                ByteBuffer inputBuffer = codec.getInputBuffer(index);
                inputBuffer.clear();
                // Each available input buffer gets at most one frame length of data.
                int length = readSampleData(inputBuffer);
                TLog.d(TAG, "onInputBufferAvailable " + index + " readSampleData size " + length);
                // Any result that is not positive queues an empty buffer flagged as end of stream,
                // so input ends the first time nothing is staged after a refill.
                if (length > 0) {
                    codec.queueInputBuffer(index, 0, length, -1, 0);
                } else {
                    codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    long downloadEndTime = System.currentTimeMillis();
                    TLog.i(TAG, "download end time = " + downloadEndTime);
                }
            } catch (IllegalStateException e) {
                TLog.e(TAG, "onInputBufferAvailable IllegalStateException: " + e.getMessage());
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            if (mDecoder == null) {
                return;
            }

            try {
                ByteBuffer outBuffer = codec.getOutputBuffer(index);
                MediaFormat bufferFormat = codec.getOutputFormat(index);
                TLog.d(TAG, "bufferFormat " + bufferFormat);
                // Only non-empty output is copied into a new array and posted, so the Handler gets
                // its own byte[] while the codec keeps its buffer.
                if (info.size > 0) {
                    byte[] data = new byte[info.size];
                    TLog.d(TAG, "onOutputBufferAvailable size=" + info.size + ", outBuffer.remaining=" +
                           outBuffer.remaining());
                    outBuffer.get(data); // copy the pcm data out of the codec buffer
                    outBuffer.clear();

                    // decoded pcm data
                    Message message = mHandler.obtainMessage(204, data);
                    mHandler.sendMessage(message);
                }
                // Every output buffer, empty or not, has to be returned to the codec so it can
                // keep producing output.
                codec.releaseOutputBuffer(index, false);
            } catch (IllegalStateException e) {
                TLog.e(TAG, "onOutputBufferAvailable IllegalStateException: " + e.getMessage());
            }

            // The end-of-stream buffer's data is sent and the buffer released above.
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // end of decoded data
                mHandler.sendEmptyMessage(206);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            // Only reports the error through the callback under the current batch id; stopDecoder
            // or release must still tear the codec down.
            TLog.e(TAG, "CodecCallback onError", e);
            if (mCallback != null) {
                mCallback.onError(mBatchId, "media decode error");
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            if (mDecoder == null) {
                return;
            }
            try {
                // Posts the format from codec.getOutputFormat rather than the format argument;
                // both are logged.
                MediaFormat outputMediaFormat = codec.getOutputFormat();
                TLog.d(TAG, "outputMediaFormat " + outputMediaFormat + " mediaFormat " + format);
                // decoded output format
                Message message = mHandler.obtainMessage(203, outputMediaFormat);
                mHandler.sendMessage(message);
            } catch (IllegalStateException e) {
                TLog.e(TAG, "onOutputFormatChanged IllegalStateException: " + e.getMessage());
            }
        }
    }
}
