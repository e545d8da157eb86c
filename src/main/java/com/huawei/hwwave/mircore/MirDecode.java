/*
 * Decodes the first audio track of a file into 16-bit PCM and cuts it into sections of about ten
 * seconds. Each section is converted to mono floats, passed through MirBeat beat tracking, and
 * handed to a Callback. The constructor opens the source and configures the codec. start() then
 * queues a DecoderCore on a single decode thread, which calls decodeFrame in a loop until the
 * output ends or maxDecodeTime is reached. The decode fields (flags, outStream, counters,
 * audioMediaFormat) are changed only by that task. Every callback is posted to one shared callback
 * thread, so they arrive in order: onDecodeStart, each onDataAvailable, then onDecodeEnd or
 * onDecodeError.
 */
package com.huawei.hwwave.mircore;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 类名 MirDecode
 * 描述 获取音乐pcm数据并获取节拍数据
 */
public class MirDecode {
    private static final String TAG = "MirDecode";

    /**
     * Capacity of each executor's task queue; a task submitted while 100 are waiting is dropped
     * silently by DiscardPolicy.
     */
    private static final int BLOCK_QUEUE_NUM = 100;
    /**
     * Sample rate given to MirBeat when the beat tracker is initialised; each section is later
     * passed with the file's own sample rate.
     */
    private static final int BEAT_SAMPLE_RATE = 8000;
    /**
     * A section is delivered once its buffered PCM reaches this many seconds, so sections run
     * slightly past ten seconds by up to one codec buffer.
     */
    private static final double MAX_SECTION_SECONDS = 10.0;
    private static final int US_PER_MS = 1000;
    /**
     * 1000 µs, so each dequeue call waits at most one millisecond before the loop tries again.
     */
    private static final long DEQUEUE_BUFFER_TIMEOUT_US = 1000L;
    private static final int BYTES_IN_PCM_16BIT = 2;
    private static final int INVALID_AUDIO_TRACK_INDEX = -1;
    private static final int BEAT_INTERVAL = 120;

    /**
     * Static and single-threaded, so decode tasks from all instances run one at a time, in
     * submission order.
     */
    private static final ExecutorService DECODE_EXECUTOR = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(BLOCK_QUEUE_NUM), new MirDecodeThreadFactory("Decode"),
            new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Single thread shared by all instances, which keeps each instance's callbacks in the order
     * they were posted.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(BLOCK_QUEUE_NUM), new MirDecodeThreadFactory("callback"),
            new ThreadPoolExecutor.DiscardPolicy());

    private final MediaExtractor mediaExtractorAudio;
    private MediaCodec mediaDecoderAudio;
    private boolean isInitSuccess = false;

    private MediaFormat audioMediaFormat;
    /**
     * Set once the extractor runs out of samples; after that decodeFrame stops asking for input
     * buffers.
     */
    private boolean isEndOfInputStream = false;
    /**
     * Loop-exit flag for DecoderCore.run, set on the codec's end-of-stream buffer or when
     * maxDecodeTime is reached.
     */
    private boolean isEndOfOutputStream = false;
    /**
     * Holds raw PCM bytes of the section being built; it is emptied each time a section is
     * delivered.
     */
    private ByteArrayOutputStream outStream;
    /**
     * Counts PCM bytes, not samples, written since decoding began; subtracting the buffered bytes
     * gives a section's start offset.
     */
    private int sampleCount = 0;
    /**
     * Whole seconds of delivered sections, compared with maxDecodeTime after each output buffer.
     */
    private int curDecodeTime = 0;

    private Callback callback;
    private int beatInterval = BEAT_INTERVAL;
    /**
     * Set only when a task was actually queued, so a failed init leaves it false and start() keeps
     * doing nothing.
     */
    private boolean hasStarted = false;
    private int maxDecodeTime;

    /**
     * 构造函数，创建一个音乐文件解码节拍统计的实例
     *
     * @param context       上下文
     * @param musicFileUri  音乐文件的uri地址
     * @param maxDecodeTime 解码最大时长，单位：s
     */
    public MirDecode(Context context, Uri musicFileUri, int maxDecodeTime) {
        // If the source or codec setup fails, both media objects are released at once and start()
        // will never queue work, so no callback fires.
        this.maxDecodeTime = maxDecodeTime;
        mediaExtractorAudio = new MediaExtractor();
        if (isSetDataSourceFileSuccess(context, musicFileUri)) {
            createMediaDecoderAudio();
        }
        if (!isInitSuccess) {
            Log.e(TAG, "Mir decoder init failed!");
            if (mediaDecoderAudio != null) {
                mediaDecoderAudio.release();
            }
            mediaExtractorAudio.release();
        }
    }

    /**
     * 将源短整形pcm数据转换为浮点数数组，并重采样为单声道数据
     *
     * @param pcmRawDataByte 音乐文件pcm数据数组数据
     * @param channelCount   音乐文件通道数
     * @return 返回单声道pcm数据浮点数数组
     */
    private float[] changeRawDataToFloat(byte[] pcmRawDataByte, int channelCount) {
        // Reads the bytes as little-endian signed 16-bit samples and scales them to floats. For
        // more than one channel it averages each interleaved frame into a single value.
        ByteBuffer byteBuffer = ByteBuffer.wrap(pcmRawDataByte);
        byteBuffer.rewind();
        short[] shortRawData = new short[pcmRawDataByte.length / 2];
        // asShortBuffer takes the byte order that is current at the time of the call, so the order
        // must be set before the view is made.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.asShortBuffer().get(shortRawData);
        float[] floatRawData = new float[pcmRawDataByte.length / 2];
        // Scale factor: 32767 maps to 1.0 and -32768 maps to about -1.00003.
        final float bit = 1 / 32767.0f;
        for (int index = 0; index < floatRawData.length; index++) {
            floatRawData[index] = shortRawData[index] * bit;
        }
        if (channelCount <= 1) {
            return floatRawData;
        }
        // Stereo example: samples 16384 and -16384 become 0.5 and -0.5, and their average gives
        // one mono value of 0.0.
        float[] oneChannelData = new float[floatRawData.length / channelCount];
        for (int index = 0; index < floatRawData.length; index += channelCount) {
            float addData = 0;
            for (int chIndex = 0; chIndex < channelCount; chIndex++) {
                if (index + chIndex < floatRawData.length) {
                    addData += floatRawData[index + chIndex];
                }
            }
            oneChannelData[index / channelCount] = addData / channelCount;
        }
        return oneChannelData;
    }

    /**
     * 创建相应的MediaFormat，并设置成员变量解码器的输出PCM
     */
    private void createMediaDecoderAudio() {
        // 1. 配置audio解码器
        /** 1.1 选择音轨，获取音频通道 */
        int audioTrack = INVALID_AUDIO_TRACK_INDEX;
        // Picks the first track whose MIME type starts with "audio/".
        int numTracks = mediaExtractorAudio.getTrackCount();
        for (int i = 0; i < numTracks; ++i) {
            MediaFormat format = mediaExtractorAudio.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                Log.e(TAG, "Mime is null!");
                // A track with no MIME type ends the search, so audio tracks after it are never
                // considered.
                break;
            } else if (mime.startsWith("audio/")) {
                audioTrack = i;
                break;
            }
        }

        /** 1.2 当找到音轨后，执行配置 */
        if (audioTrack < 0) {
            isInitSuccess = false;
            return;
        }

        try {
            // The extractor must have the track selected before readSampleData returns its
            // samples.
            mediaExtractorAudio.selectTrack(audioTrack);
            audioMediaFormat = mediaExtractorAudio.getTrackFormat(audioTrack);
            String mime = audioMediaFormat.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                Log.e(TAG, "Audio mime is null!");
                isInitSuccess = false;
                return;
            }

            Log.i(TAG, "Audio media format: " + String.valueOf(audioMediaFormat));
            mediaDecoderAudio = MediaCodec.createDecoderByType(mime);

            /** 设置为PCM_16 */
            audioMediaFormat.setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT);

            // The format has just been asked for 16-bit PCM output, which matches
            // BYTES_IN_PCM_16BIT and the little-endian conversion. The codec is reset to its
            // uninitialised state before configure, with no surface, no crypto and flag 0 so that
            // it acts as a decoder.
            mediaDecoderAudio.reset();
            mediaDecoderAudio.configure(audioMediaFormat, null, null, 0);

            Log.i(TAG, "Audio decoder name: " + mediaDecoderAudio.getName());

            // The section buffer exists only after a successful setup; decoding depends on it.
            outStream = new ByteArrayOutputStream();

            isInitSuccess = true;
        } catch (IOException | IllegalArgumentException | IllegalStateException | MediaCodec.CryptoException e) {
            isInitSuccess = false;
            Log.e(TAG, "Create media codec failed!");
        }
    }

    /**
     * 设置成员变量解码器的数据源为给定音频文件地址的uri
     *
     * @param context      为Activity或者Fragment中使用此库需传入Context使用
     * @param audioFileUri 音频文件地址的uri
     * @return true 设置数据源成功，否则返回false
     */
    private boolean isSetDataSourceFileSuccess(Context context, Uri audioFileUri) {
        // A null context or URI fails setup before the extractor is touched.
        if (context == null || audioFileUri == null) {
            Log.e(TAG, "Context or ringtone uri is null!");
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        try {
            // No request headers are passed; the application context is used so the extractor
            // holds no reference to an Activity.
            mediaExtractorAudio.setDataSource(applicationContext, audioFileUri, null);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Set data source failed with io or argument error!");
            return false;
        } catch (Exception e) {
            Log.e(TAG, "Set data source failed!");
            return false;
        }
    }

    /**
     * 此方法允许接入方修改时间间隔来调整节拍密度。
     *
     * @param interval 时间间隔
     */
    public void setBeatInterval(int interval) {
        // The value is read once, when the beat tracker is initialised at the start of
        // DecoderCore.run, so it must be set before start() to have any effect.
        if (interval <= 0) {
            Log.e(TAG, "The interval must be greater than 0");
            return;
        }
        this.beatInterval = interval;
    }

    /**
     * Mir解码类构造出来后，需设置Callback，然后调用start函数启动。start函数为异步函数，解码后的数据通过Callback返回
     *
     * @param callback Mir解码函数中的回调接口
     */
    public void setCallback(Callback callback) {
        // Must be non-null by the time the decode task runs; otherwise run throws
        // MirDecodeException before any decoding.
        this.callback = callback;
    }

    /**
     * Mir解码开始函数
     */
    public void start() {
        // A second call is refused, because the codec and extractor are released when the first
        // task finishes.
        if (hasStarted) {
            Log.e(TAG, "Instance has invoked start!");
            return;
        }
        Log.d(TAG, "start() called");
        if (isInitSuccess && !hasStarted) {
            // If init failed, nothing is queued and no callback will ever be invoked.
            DECODE_EXECUTOR.execute(new DecoderCore());
            hasStarted = true;
        }
    }

    /**
     * 自定义异常
     */
    public static class MirDecodeException extends RuntimeException {
        /**
         * MirDecodeException的构造函数
         *
         * @param message 异常信息
         */
        public MirDecodeException(String message) {
            super(message);
        }
    }

    /**
     * 创建MirDecode线程池相关线程的工厂类
     */
    public static class MirDecodeThreadFactory implements ThreadFactory {
        private static final int ATOMIC_INTEGER_INIT_NUM = 1;
        private static final AtomicInteger POOL_NUM = new AtomicInteger(ATOMIC_INTEGER_INIT_NUM);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(ATOMIC_INTEGER_INIT_NUM);
        private final String namePrefix;

        /**
         * Mir构造类的构造函数
         *
         * @param threadName 线程名称
         */
        public MirDecodeThreadFactory(String threadName) {
            // New threads join the security manager's group if one is installed, and otherwise the
            // group of the thread creating the factory.
            SecurityManager securityManager = System.getSecurityManager();
            group = (securityManager != null) ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // POOL_NUM is shared by all factories. With the two static executors created in
            // declaration order, the first threads are named "MirDecodePool-1-Decodethread-1" and
            // "MirDecodePool-2-callbackthread-1".
            namePrefix = "MirDecodePool-" + POOL_NUM.getAndIncrement() + "-" + threadName + "thread-";
        }

        /**
         * 创建线程
         *
         * @param runnable 需要执行的入口函数
         * @return 创建的线程
         */
        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the thread's stack size to the platform default.
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0L);
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread uncaughtThread, Throwable exception) {
                    if (uncaughtThread == null || exception == null) {
                        Log.e(TAG, "Thread or exception is null.");
                        return;
                    }

                    // Errors that escape a task are only logged; the thread that ends is replaced
                    // by the pool when it next needs one.
                    Log.e(TAG, "Thread: " + thread.getName() + " exception: " + exception.getMessage());
                }
            });

            /* 设置线程为非守护线程 */
            if (thread.isDaemon()) {
                // A new thread inherits daemon status from the thread that creates it, so it is
                // cleared explicitly here.
                thread.setDaemon(false);
            }
            return thread;
        }
    }

    /**
     * 用于解码的音频数据的元数据
     */
    public static class MetaDataInfo {
        /**
         * Times are in seconds. channelCount is the file's original count, even though the
         * delivered data has been mixed to mono.
         */
        private double startTime;
        private double duration;
        private int sampleRate;
        private int channelCount;

        /**
         * Meta Data Info 构造函数
         *
         * @param las          解码音频的起始时间
         * @param lds          解码音频数据的时长
         * @param sampleRate   解码音频数据的采样率
         * @param channelCount 解码音频数据的通道数
         */
        public MetaDataInfo(double las, double lds, int sampleRate, int channelCount) {
            startTime = las;
            duration = lds;
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
        }

        /**
         * 获取解码音频文件的通道数
         *
         * @return 解码音频文件的通道数
         */
        public int getChannelCount() {
            return channelCount;
        }

        /**
         * 获取解码音频数据段的时长，单位为s
         *
         * @return 时长，单位为s
         */
        public double getDuration() {
            return duration;
        }

        /**
         * 获取解码音频文件的采样率，单位为Hz
         *
         * @return 音频文件的采样率
         */
        public int getSampleRate() {
            return sampleRate;
        }

        /**
         * 获取当前解码数据段在整首歌曲中的起始时间
         *
         * @return 起始时间
         */
        public double getStartTime() {
            return startTime;
        }

        @Override
        public String toString() {
            return "MetaDataInfo{" + "startTime=" + startTime + ", duration=" + duration
                    + ", sampleRate=" + sampleRate + ", channelCount=" + channelCount + "}";
        }
    }

    /**
     * 自定义解码器Callback函数
     */
    public abstract static class Callback {
        /**
         * 在onDataAvailable之后回调的函数
         */
        public abstract void onDecodeEnd();

        /**
         * 回调在发生内部错误时调用的函数
         *
         * @param errorInfo 异常信息
         */
        public void onDecodeError(String errorInfo) {
            // Default only logs; subclasses may override it to react to errors, which are
            // delivered on the callback thread.
            Log.e(TAG, "onDecodeError: " + errorInfo);
        }

        /**
         * 在解码开始时调用的函数
         *
         * @param sampleRate   采样率
         * @param channelCount 声道数
         * @param durationMs   总时长，单位ms
         */
        public abstract void onDecodeStart(int sampleRate, int channelCount, long durationMs);

        /**
         * 回调在一段数据解码完成后调用的函数
         *
         * @param oneChannelData 解码得到的pcm数据
         * @param timeCurve      节拍数据
         * @param metaDataInfo   元数据包含信息
         */
        public abstract void onDataAvailable(float[] oneChannelData,
                                             float[] timeCurve, MetaDataInfo metaDataInfo);
    }

    /**
     * 执行MirDecoder的核心类
     */
    public class DecoderCore implements Runnable {
        /**
         * Private, so the only instances are the ones start() creates.
         */
        private DecoderCore() {
        }

        /**
         * 解码过程中MediaCodec编码控制和数据更新的方法
         *
         * @throws MirDecodeException 发生错误抛出的异常
         */
        private void decodeFrame(long mirHandle) throws MirDecodeException {
            // 1. Feed data into audio decoder by buffer
            try {
                // One step of the pipeline: it feeds at most one input buffer and drains at most
                // one output buffer. The input side is skipped entirely (index -1) once the
                // extractor has hit its end.
                int indexInputAudioBuffer = isEndOfInputStream
                        ? -1 : mediaDecoderAudio.dequeueInputBuffer(DEQUEUE_BUFFER_TIMEOUT_US);
                if (indexInputAudioBuffer >= 0) {
                    ByteBuffer inputAudioBuffer = mediaDecoderAudio.getInputBuffer(indexInputAudioBuffer);
                    if (inputAudioBuffer == null) {
                        Log.w(TAG, "Input buffer is null!");
                        return;
                    }

                    // A size of 0 or less means the extractor has no more samples. The dequeued
                    // input buffer is queued back empty with the end-of-stream flag, so the codec
                    // can drain the frames it still holds.
                    int audioSampleSize = mediaExtractorAudio.readSampleData(inputAudioBuffer, 0);
                    if (audioSampleSize <= 0) {
                        mediaDecoderAudio.queueInputBuffer(indexInputAudioBuffer, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        isEndOfInputStream = true;
                        return;
                    }

                    // Sample time and flags come from the extractor's current sample; advance must
                    // come after the buffer is queued so that the next call reads the next sample.
                    long audioSampleTime = mediaExtractorAudio.getSampleTime();
                    int audioSampleFlags = mediaExtractorAudio.getSampleFlags();
                    if (isEndOfInputStream) {
                        audioSampleFlags |= MediaCodec.BUFFER_FLAG_END_OF_STREAM;
                    }

                    mediaDecoderAudio.queueInputBuffer(
                            indexInputAudioBuffer,
                            0,
                            audioSampleSize,
                            audioSampleTime,
                            audioSampleFlags);
                    mediaExtractorAudio.advance();
                }
            } catch (IllegalStateException | MediaCodec.CryptoException | IllegalArgumentException e) {
                // Codec and extractor failures are turned into MirDecodeException, which ends the
                // run loop and goes to onDecodeError.
                throw new MirDecodeException("Dequeue input buffer exception");
            } catch (Exception e) {
                throw new MirDecodeException("Exception error when fill input buffer!");
            }

            // 2. Accumulate PCM data from output audio buffer into outStream
            try {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                // The BufferInfo is filled in by this call with the offset, size and flags of the
                // dequeued output buffer.
                int indexOutputAudioBuffer = mediaDecoderAudio.dequeueOutputBuffer(info, DEQUEUE_BUFFER_TIMEOUT_US);
                // A negative index covers try-again-later and format or buffer change notices. A
                // format change updates the sample rate and channel count, and then the loop
                // simply calls decodeFrame again.
                if (indexOutputAudioBuffer == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The decoder's real output rate and channel count replace the container's
                    // values, because the section timing math divides by them.
                    MediaFormat outputFormat = mediaDecoderAudio.getOutputFormat();
                    if (outputFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
                        audioMediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE,
                                outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
                    }
                    if (outputFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                        audioMediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT,
                                outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                    }
                }
                // A negative index means nothing usable this time, so the method returns and the
                // run loop calls again.
                if (indexOutputAudioBuffer < 0) {
                    Log.w(TAG, "Output buffer invalid!");
                    return;
                }

                // The last buffer may still hold PCM; it is buffered first, and then
                // processByteBuffer delivers whatever remains as a final, shorter section.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    ByteBuffer lastAudioBuffer = mediaDecoderAudio.getOutputBuffer(indexOutputAudioBuffer);
                    if (lastAudioBuffer != null && info.size > 0) {
                        decodeByteBuffer(mirHandle, lastAudioBuffer, info);
                    }
                    processByteBuffer(mirHandle);
                    isEndOfOutputStream = true;
                } else {
                    ByteBuffer outputAudioBuffer = mediaDecoderAudio.getOutputBuffer(indexOutputAudioBuffer);
                    if (outputAudioBuffer != null) {
                        decodeByteBuffer(mirHandle, outputAudioBuffer, info);
                    }

                    // This will release the output buffer back to the codec. So this must be
                    // called after all operations on the output buffer "outputAudioBuffer" are performed.
                    mediaDecoderAudio.releaseOutputBuffer(indexOutputAudioBuffer, false);
                }
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                throw new MirDecodeException("Dequeue output buffer exception!");
            } catch (Exception e) {
                throw new MirDecodeException("Exception error when get output buffer!");
            }
        }

        /**
         * Copies info.size bytes starting at info.offset from the codec buffer into outStream. It
         * returns false, with nothing written, when the range falls outside the buffer. Example:
         * offset 0 and size 4096 in a buffer of capacity 8192 are accepted; offset 6000 with size
         * 4096 is rejected.
         */
        private boolean isFillOutputStreamSuccess(ByteBuffer outputAudioBuffer,
                                                  MediaCodec.BufferInfo info) {
            if ((info.size < 0) || (info.offset < 0) || (info.offset + info.size > outputAudioBuffer.capacity())) {
                Log.e(TAG, "Buffer offset: " + info.offset + " size: " + info.size
                        + " capacity" + outputAudioBuffer.capacity());
                // The buffer's position and limit are reset even on rejection, so the codec gets
                // it back in a clean state.
                outputAudioBuffer.clear();
                Log.e(TAG, "Buffer write failed, offset: "
                        + info.offset + " size: " + info.size);
                return false;
            }

            try {
                int buffLen = info.size;
                byte[] tempBuff = new byte[buffLen];
                // Reading starts at the codec-reported offset, not at the buffer's current
                // position.
                outputAudioBuffer.position(info.offset);
                outputAudioBuffer.get(tempBuff, 0, info.size);
                outputAudioBuffer.clear();

                outStream.write(tempBuff, 0, info.size);
            } catch (IllegalArgumentException | BufferUnderflowException | IndexOutOfBoundsException e) {
                Log.e(TAG, "Buffer write failed, offset: "
                        + info.offset + " size: " + info.size);
                return false;
            }

            return true;
        }

        /**
         * Buffers the PCM and, once about ten seconds are buffered, delivers one section and adds
         * its length to curDecodeTime. It then checks whether maxDecodeTime has been reached.
         */
        private void decodeByteBuffer(long mirHandle, ByteBuffer outputAudioBuffer,
                                      MediaCodec.BufferInfo info) {
            if (!isFillOutputStreamSuccess(outputAudioBuffer, info)) {
                return;
            }
            // Without a rate and channel count the byte count cannot be turned into seconds, so
            // the section logic is skipped, though the bytes stay buffered.
            if (!audioMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                    || !audioMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                Log.e(TAG, "Decode byte buffer: media format key error!");
                return;
            }
            int sampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCountOriginal = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Counted only after a successful copy, so rejected buffers do not shift later section
            // start times.
            sampleCount += info.size;
            int dataByteCount = outStream.size();
            if (sampleRate == 0 || channelCountOriginal == 0) {
                Log.e(TAG, "Get sample rate or channel count error!");
                return;
            }
            // Bytes divided by rate, channels and 2 bytes per sample gives seconds. At 44100 Hz
            // stereo, 1,764,000 bytes give exactly 10.0 s.
            double dataSeconds =
                    dataByteCount * 1.0 / sampleRate / channelCountOriginal / BYTES_IN_PCM_16BIT;

            /* 累积满10秒的数据后回调，并清空缓存 */
            if (dataSeconds >= MAX_SECTION_SECONDS) {
                final byte[] pcmRawDataByte = outStream.toByteArray();
                outStream.reset();
                // sampleCount already includes this section, so subtracting it leaves the bytes
                // before it. For the second 44100 Hz stereo section, (3,528,000 - 1,764,000) bytes
                // give a start time of 10.0 s.
                final double dataStartSeconds = (sampleCount - dataByteCount) * 1.0
                        / sampleRate / channelCountOriginal / BYTES_IN_PCM_16BIT;
                final float[] oneChannelData = changeRawDataToFloat(pcmRawDataByte, channelCountOriginal);
                // Beat tracking runs on the decode thread; only the delivery to the callback is
                // moved to the callback thread.
                final float[] beats = MirBeat.trackSegmentBeats(mirHandle, oneChannelData, sampleRate);
                final MetaDataInfo metaDataInfo = new MetaDataInfo(dataStartSeconds, dataSeconds,
                        sampleRate, channelCountOriginal);
                // The arrays and metadata are new for each section, so the callback can keep them;
                // the buffer was reset before they were made.
                CALLBACK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDataAvailable(oneChannelData, beats, metaDataInfo);
                    }
                });
                curDecodeTime += dataSeconds;
            }
            // With a limit of 30 and ten-second sections, decoding stops after the third section.
            // A limit of 0 or less stops at the first buffer that reaches this check.
            if (curDecodeTime >= maxDecodeTime) {
                Log.i(TAG, "Decode stop: cur decode time "
                        + curDecodeTime + " over max time " + maxDecodeTime);
                isEndOfOutputStream = true;
            }
        }

        /**
         * Delivers whatever PCM is buffered as the final section, with its real length, then
         * resets the byte counter.
         */
        private void processByteBuffer(long mirHandle) {
            if (!audioMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                    || !audioMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
                Log.e(TAG, "Process byte buffer: media format key error!");
                return;
            }
            int sampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCountOriginal = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            int dataByteCount = outStream.size();
            final byte[] pcmRawDataByte = outStream.toByteArray();
            // The buffer is cleared before the rate check, so on a bad rate or channel count the
            // leftover bytes are dropped without a callback.
            outStream.reset();
            if (sampleRate == 0 || channelCountOriginal == 0) {
                Log.e(TAG, "Get sample rate or channel count error!");
                return;
            }
            // Uses the same byte-to-seconds conversion as decodeByteBuffer; for example, 441,000
            // leftover bytes at 44100 Hz stereo give a 2.5 s final section.
            double dataStartTime = (sampleCount - dataByteCount) * 1.0
                    / sampleRate / channelCountOriginal / BYTES_IN_PCM_16BIT;
            double dataDuration = dataByteCount * 1.0
                    / sampleRate / channelCountOriginal / BYTES_IN_PCM_16BIT;
            final float[] oneChannelData = changeRawDataToFloat(pcmRawDataByte, channelCountOriginal);
            final MetaDataInfo metaDataInfo = new MetaDataInfo(dataStartTime, dataDuration,
                    sampleRate, channelCountOriginal);

            final float[] beats = MirBeat.trackSegmentBeats(mirHandle, oneChannelData, sampleRate);
            CALLBACK_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    callback.onDataAvailable(oneChannelData, beats, metaDataInfo);
                }
            });
            sampleCount = 0;
        }

        /**
         * Frees the MirBeat instance, then stops and releases the codec and the extractor; the
         * object cannot decode again after this.
         */
        private void decodeCoreRelease(long mirHandle) {
            MirBeat.destroyMirInstance(mirHandle);

            try {
                // stop can throw if the codec never reached a started state, for example when
                // setup fails before mediaDecoderAudio.start; the exception is logged so that
                // release still runs.
                mediaDecoderAudio.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "Exception occur while stop mediacodec: " + e.getMessage());
            }
            mediaDecoderAudio.release();
            mediaExtractorAudio.release();
        }

        @Override
        public void run() {
            // Stays 0 if the MirBeat instance is never created; the finally block passes it to
            // release either way.
            long mirHandle = 0;
            try {
                if (callback == null) {
                    throw new MirDecodeException("Callback function is null!");
                }
                mirHandle = MirBeat.createMirInstance();
                // Uses the rate and beatInterval as they are when the task runs, which is why
                // setBeatInterval must come before start.
                if (!MirBeat.isTrackSegmentBeatsInit(mirHandle, BEAT_SAMPLE_RATE, beatInterval)) {
                    throw new MirDecodeException("Mir beat track init failed!");
                }
                /* 回调onDecodeStart */
                CALLBACK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (!audioMediaFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                                || !audioMediaFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT)
                                || !audioMediaFormat.containsKey(MediaFormat.KEY_DURATION)) {
                            Log.e(TAG, "MediaFormat key error!");
                            return;
                        }
                        int sampleRate = audioMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        int channelCount = audioMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        // KEY_DURATION is in microseconds; dividing by 1000 gives milliseconds, so
                        // 215,000,000 µs is reported as 215,000 ms.
                        long totalTime = audioMediaFormat.getLong(MediaFormat.KEY_DURATION) / US_PER_MS;
                        callback.onDecodeStart(sampleRate, channelCount, totalTime);
                    }
                });
                // The codec must be started before any buffer is dequeued; MediaCodec's
                // CodecException is an IllegalStateException, so it is caught below.
                mediaDecoderAudio.start();
                // The loop ends when the output side reaches its end, or when maxDecodeTime is
                // hit. Frames still inside the codec after input ends are drained.
                while (!isEndOfOutputStream) {
                    // Each pass feeds at most one input buffer and drains at most one output
                    // buffer. The loop keeps draining after input ends until the end-of-stream
                    // buffer arrives or the time limit sets the flag.
                    decodeFrame(mirHandle);
                }
                /* callback decoder end  */
                CALLBACK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecodeEnd();
                    }
                });
            } catch (MirDecodeException | IllegalStateException exception) {
                // Only these two exception types are reported through the callback; others go to
                // the thread's uncaught-exception handler.
                CALLBACK_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDecodeError(exception.getMessage());
                    }
                });
            } finally {
                // Runs on success and on failure, so native and media resources are always
                // released once the task ends.
                decodeCoreRelease(mirHandle);
            }
        }
    }
}
