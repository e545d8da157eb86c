/*
 * Bridges a cloud TTS HTTP response to a pull-style reader: asynchronousDownLoadAs checks the
 * multipart response and its JSON result part, then a pool thread copies audio chunks from the
 * stream, either as raw bytes or as serialized byte-array records that each carry phoneme text.
 * Every chunk goes to the callback's onProgress. In raw mode each chunk is also added, unless
 * back-stream mode is set, to a bounded list guarded by mLock, which read() drains through a
 * 4096-byte staging buffer. Errors and end of stream reach the given handler as numbered messages,
 * and release() stops the producer and wakes it if blocked. setSynthesisMode and
 * setIsOnlyBackStream must be called before asynchronousDownLoadAs, because the worker thread
 * reads them.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.kit.tts.constants.ConfigConstants;
import com.huawei.kit.tts.interfaces.IHwTtsCallbackInner;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import okhttp3.Response;

/**
 * Buffer from cloud server
 *
 */
public class InputStreamWrapper {
    /**
     * log tag
     */
    private static final String TAG = "InputStreamWrapper";

    /**
     * read into buffer size
     */
    private static final int BUFF_SIZE = 1024;
    /**
     * max list capability
     */
    private static final int MAX_LIST_CAPACITY = 1000;

    /**
     * Receives progress, finish and download-size callbacks; every use is null-checked, so a null
     * callback only silences them.
     */
    private IHwTtsCallbackInner mTtsCallback;
    private String mBatchId;
    private Context mContext;

    /**
     * Cleared by release() on another thread; both reader loops test it before each read, so they
     * stop after the read in progress returns.
     */
    private volatile boolean mRunFlag = true;

    /**
     * Set in the reader's finally block, so read() can return -1 once all buffered data has been
     * handed out.
     */
    private volatile boolean mEndFlag = false;

    // save data from cloud server
    private ByteBuffer mByteBuffer = ByteBuffer.allocate(4096);

    /**
     * Chunks waiting for read(), oldest first; producer and consumer touch it only while holding
     * mLock.
     */
    private List<byte[]> mBuffList = new ArrayList<>(MAX_LIST_CAPACITY);

    // used to lock block list
    private final Object mLock = new Object();

    /**
     * Target of the numbered messages 202, 208, 209 and 210; downLoad and readObjectInput use it
     * without a null check.
     */
    private Handler mHandler;

    // compress rate, read from the directives payload
    private int mCompressRate;
    // sample rate, read from the directives payload
    private int mSampleRate;
    // is single stream or not
    private boolean mIsOnlyBackStream = false;

    /**
     * Running total of audio bytes received, reported through setSizeDownload when the stream
     * ends.
     */
    private long mReadLength;
    private Response mResponse;
    private int mSynthesisMode;


    /**
     * InputStreamWrapper's method
     * @param response as means of constructing object
     * @param callback synthesize callback
     * @param batchId current batchId
     * @param context current context
     * @param handler main handler to deal error
     */
    public InputStreamWrapper(Response response, IHwTtsCallbackInner callback, String batchId, Context context,
        Handler handler) {
        TLog.d(TAG, "InputStreamWrapper create");
        mReadLength = 0;
        mTtsCallback = callback;
        mBatchId = batchId;
        mContext = context;
        mHandler = handler;
        mResponse = response;
    }

    // read the http stream response into the buffer list
    private void downLoad(InputStream inputStream) {
        long startTs = System.currentTimeMillis();
        byte[] mp3Buff = new byte[BUFF_SIZE];
        byte[] dealBuff;
        int readLength;

        try {
            // Loops until end of stream, an IOException, or release() clearing mRunFlag; stopping
            // through release() sends no finish callback or message.
            while (mRunFlag) {
                readLength = inputStream.read(mp3Buff, 0, BUFF_SIZE);

                if (readLength == -1) {
                    TLog.d(TAG, "reach the end of the http input stream");
                    if (mTtsCallback != null) {
                        mTtsCallback.setSizeDownload(mReadLength);
                        // In back-stream mode end of data is signalled by message 208 instead of
                        // onFinish, because nothing was queued for read().
                        if (mIsOnlyBackStream) {
                            // back stream mode
                            mHandler.sendEmptyMessage(208);
                        } else {
                            mTtsCallback.onFinish(mBatchId);
                        }
                    }
                    break;
                }

                if (readLength > 0) {
                    mReadLength += readLength;
                    // Every read gets a fresh array of exact length, so chunks handed to
                    // onProgress, the debug writer and the list are not overwritten by later
                    // reads.
                    dealBuff = new byte[readLength];

                    // copy data to output buffer
                    System.arraycopy(mp3Buff, 0, dealBuff, 0, readLength);

                    if (mTtsCallback != null) {
                        mTtsCallback.onProgress(mBatchId, dealBuff, 1);
                    }

                    // save tts audio data to a file
                    if (ConfigConstants.getIsSaveTtsDataInner()) {
                        // The effectively final copy lets the lambda capture this chunk;
                        // SERIAL_EXECUTOR keeps the debug file appends in arrival order.
                        byte[] finalDealBuff = dealBuff;
                        AsyncTask.SERIAL_EXECUTOR.execute(
                            () -> TFileUtil.appendBufferToFile(mContext, "ttsdebug/cloud",
                                TFileUtil.getMp3FileName(mBatchId), finalDealBuff));
                    }

                    // only buffer the data when this is not a back stream
                    if (!mIsOnlyBackStream) {
                        // May block inside saveBuff while the list is full, which pauses reading
                        // from the network until read() frees a slot.
                        saveBuff(dealBuff);
                    }
                }
            }
        } catch (IOException ioe) {
            TLog.w(TAG, "IOException while read from http inputStream: " + ioe.getMessage());
            // Any read failure becomes message 202 with no payload, unlike sendErrorMessage, which
            // attaches "code:message".
            mHandler.sendEmptyMessage(202);
        } finally {
            TFileUtil.close(inputStream);
            mEndFlag = true;
        }

        TLog.d(TAG, "read all from server length=" + mReadLength + " cost " + (System.currentTimeMillis() - startTs));
    }

    // get input stream from response, and check errors
    private Optional<InputStream> getInputStreamFromResponse() {
        // Each failure path sends one error message and returns empty; asynchronousDownLoadAs then
        // closes the response.
        if (mResponse == null) {
            sendErrorMessage(10004, "response null");
            return Optional.empty();
        }

        if (mTtsCallback != null) {
            mTtsCallback.setTtsServerUrl(mResponse.request().url().toString());
        }

        AsMultipartStream stream = AsResponseUtils.getMultiStream(mResponse);
        if (stream == null) {
            sendErrorMessage(10005, "stream null");
            return Optional.empty();
        }

        String resultPart = AsResponseUtils.getResultPart(stream);
        if (resultPart == null) {
            sendErrorMessage(10005, "resultPart null");
            return Optional.empty();
        }

        Gson gson = new Gson();
        // Gson stores JSON numbers in an untyped map as Double, which is why numbers are read
        // through String.valueOf and BigDecimal: 0.0 becomes "0.0" and intValue() gives 0.
        Map<String, Object> map = gson.fromJson(resultPart, new TypeToken<Map<String, Object>>() {}.getType());
        if (map == null) {
            TLog.e(TAG, "JSONException");
            sendErrorMessage(10006, "json exception");
            return Optional.empty();
        } else {
            int errorCode = new BigDecimal(String.valueOf(map.get("errorCode"))).intValue();
            String errorMessage = String.valueOf(map.get("errorMsg"));
            Object bv = map.get("directives");
            // Directives are parsed before errorCode is checked, so the rates are recorded even
            // when the server reports an error.
            if (bv instanceof List) {
                parseResultPart((List<Map<String, Map<String, Object>>>) bv);
            }
            if (errorCode != 0) {
                sendErrorMessage(errorCode, errorMessage);
                return Optional.empty();
            }
        }
        // ofNullable turns a null audio stream into an empty result without any error message.
        return Optional.ofNullable(AsResponseUtils.getIputStream(stream));
    }

    // To parse the returned directives
    private void parseResultPart(List<Map<String, Map<String, Object>>> directives) {
        if (directives == null || directives.size() == 0) {
            TLog.i(TAG, "directives is empty");
            return;
        }
        Map<String, Object> payloadBv;
        // Each payload that has compress_rate or sample_rate overwrites the earlier value, so the
        // last directive wins; keys that never appear leave the field at 0.
        for (Map directive : directives) {
            if (directive == null) {
                continue;
            }
            if (!directive.containsKey("payload")) {
                continue;
            }

            payloadBv = (Map<String, Object>) directive.get("payload");
            if (payloadBv == null) {
                continue;
            }

            if (payloadBv.containsKey("compress_rate")) {
                // A value such as 16000.0 from Gson becomes 16000.
                mCompressRate = new BigDecimal(String.valueOf(payloadBv.get("compress_rate"))).intValue();
            }

            if (payloadBv.containsKey("sample_rate")) {
                mSampleRate = new BigDecimal(String.valueOf(payloadBv.get("sample_rate"))).intValue();
            }
        }
    }

    // octet-stream mode
    private void readObjectInput(InputStream octetInputStream) {
        long startTs = System.currentTimeMillis();
        ObjectInputStream input = null;
        try {
            input = createAudioObjectInputStream(octetInputStream);
            while (mRunFlag) {
                // Each record is a byte[] object followed by a UTF string holding phoneme JSON,
                // read in that order.
                Object o = input.readObject();
                if (o == null) {
                    TLog.d(TAG, "reach the end of the http input stream");
                    if (mTtsCallback != null) {
                        mTtsCallback.setSizeDownload(mReadLength);
                        // A null object marks the end and sends message 209; a non-array object
                        // only ends the loop, with no message.
                        mHandler.sendEmptyMessage(209);
                    }
                    break;
                }

                byte[] buffer = null;
                if (o instanceof byte[]) {
                    buffer = (byte[]) o;
                }
                if (buffer == null) {
                    break;
                }

                String phonemeJson = input.readUTF();
                int readLength = buffer.length;
                mReadLength += readLength;

                byte[] dealBuff = new byte[readLength];
                System.arraycopy(buffer, 0, dealBuff, 0, readLength);

                if (mTtsCallback != null) {
                    mTtsCallback.onProgress(mBatchId, dealBuff, 1);
                    mTtsCallback.onPhonemeProgress(mBatchId, phonemeJson, 0, "");
                }

                // save tts audio data
                if (ConfigConstants.getIsSaveTtsDataInner()) {
                    // dealBuff is a fresh array for each record, so the lambda may capture it
                    // directly.
                    AsyncTask.SERIAL_EXECUTOR.execute(
                        () -> TFileUtil.appendBufferToFile(mContext, "ttsdebug/cloud",
                            TFileUtil.getMp3FileName(mBatchId), dealBuff));
                    saveBuff(dealBuff);
                }
            }

        } catch (IOException | ClassNotFoundException e) {
            TLog.w(TAG, "IOException while read from http inputStream: " + e.getMessage());
            mHandler.sendEmptyMessage(202);
        } finally {
            TFileUtil.close(input);
            TFileUtil.close(octetInputStream);
            mEndFlag = true;
        }
        TLog.d(TAG, "read all from server length=" + mReadLength + " cost " + (System.currentTimeMillis() - startTs));
    }

    // object stream that only resolves the byte array class used for audio chunks
    private static ObjectInputStream createAudioObjectInputStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only the byte array class name is accepted; every other class in the stream
                // fails before it is loaded.
                if (!byte[].class.getName().equals(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "unexpected class in audio stream");
                }
                return super.resolveClass(desc);
            }

            @Override
            protected Class<?> resolveProxyClass(String[] interfaces) throws IOException {
                // Dynamic proxies are refused outright, since audio records never need them.
                throw new InvalidClassException("proxy class in audio stream");
            }
        };
    }

    // save buff
    private void saveBuff(byte[] buff) {
        if (buff == null || buff.length == 0) {
            TLog.w(TAG, "saveBuff buff is null");
            return;
        }

        synchronized (mLock) {
            // Backpressure: waits while the list holds MAX_LIST_CAPACITY chunks, until read()
            // removes one or release() clears the list; after an interrupt it logs and checks the
            // size again.
            while (mBuffList.size() == MAX_LIST_CAPACITY) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    TLog.w(TAG, "mLock wait InterruptedException");
                }
            }
            mBuffList.add(buff);
        }
    }

    // send error message
    private void sendErrorMessage(int resultCode, String errorMessage) {
        if (mHandler == null) {
            TLog.i(TAG, "send download error message handler is null");
            return;
        }

        // Code 40002 maps to message 210 with no payload; any other code goes out as 202 whose obj
        // is, for example, "10005:stream null".
        if (resultCode == 40002) {
            mHandler.sendMessage(mHandler.obtainMessage(210));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(202,
                resultCode + ":" + errorMessage));
        }
        TLog.i(TAG, "send download resultCode = " + resultCode + " errorMessage = " + errorMessage);
    }

    /**
     * download data asynchronously
     */
    public void asynchronousDownLoadAs() {
        Optional<InputStream> streamOptional = Optional.empty();
        try {
            streamOptional = getInputStreamFromResponse();
        } finally {
            // The finally block also closes the response if getInputStreamFromResponse throws, so
            // only a returned stream keeps it open.
            if (!streamOptional.isPresent() && mResponse != null) {
                mResponse.close();
            }
        }
        streamOptional.ifPresent(inputStream -> TtsSdkThreadPool.getInstance()
            .execute(() -> {
                try {
                    // synthesis mode 2 delivers an octet-stream
                    if (mSynthesisMode == 2) {
                        TLog.d(TAG, "download mimeType is octet-stream");
                        readObjectInput(inputStream);
                    } else {
                        TLog.d(TAG, "download mimeType is audio/mp3");
                        downLoad(inputStream);
                    }
                } finally {
                    // Runs on the worker thread after either reader ends, closing the response and
                    // stream even if the reader threw.
                    if (mResponse != null) {
                        TLog.i(TAG, "close response");
                        mResponse.close();
                    }
                    TFileUtil.close(inputStream);
                }
            }));
    }

    /**
     * get compress rate
     * @return compress rate
     */
    public int getCompressRate() {
        return mCompressRate;
    }

    /**
     * get sample rate
     * @return sample rate
     */
    public int getSampleRate() {
        return mSampleRate;
    }

    /**
     * whether the stream is a backstream.
     * @return backstream or not
     */
    public boolean isOnlyBackStream() {
        return mIsOnlyBackStream;
    }

    /**
     * read buffer from buff list
     *
     * @param buff buffer target
     * @return actual read size
     */
    public int read(byte[] buff) {
        // Returns 0 for a null or empty target without touching the list.
        if (buff == null || buff.length == 0) {
            return 0;
        }

        // read from block list and put into target buffer
        synchronized (mLock) {
            // Moves only whole chunks into mByteBuffer, stopping at the first chunk larger than
            // the free space: with 3500 bytes held, 596 are free, so a 1024-byte chunk stays
            // listed.
            while (!mBuffList.isEmpty()) {
                int remain = mByteBuffer.remaining();
                byte[] subBuff = mBuffList.get(0);

                if (remain < subBuff.length) {
                    break;
                }

                mBuffList.remove(subBuff);
                // Wakes a producer blocked in saveBuff now that the list has room.
                mLock.notifyAll();
                mByteBuffer.put(subBuff, 0, subBuff.length);
            }
        }

        // no data buffered yet
        if (mByteBuffer.position() == 0) {
            // Returns -1 only after the reader has finished and nothing is staged; 0 means wait
            // and call again.
            if (mEndFlag) {
                return -1;
            } else {
                return 0;
            }
        }

        // Fill the target buff
        int size = Math.min(buff.length, mByteBuffer.capacity() - mByteBuffer.remaining());
        ((Buffer) mByteBuffer).flip();
        mByteBuffer.get(buff, 0, size);
        // compact moves unread bytes to the front and leaves the buffer in write mode: with 3072
        // staged and a 2048-byte target, 2048 are returned and 1024 remain at the start.
        mByteBuffer.compact();

        return size;
    }

    // release the buff list
    public void release() {
        TLog.d(TAG, "release begin");
        long start = System.currentTimeMillis();

        // Clearing the list and notifying wakes a producer blocked in saveBuff; it adds its chunk,
        // sees mRunFlag false and exits the loop.
        mRunFlag = false;
        synchronized (mLock) {
            mBuffList.clear();
            mLock.notifyAll();
        }
        TLog.d(TAG, "release end, cost " + (System.currentTimeMillis() - start));
    }

    /**
     * set this stream whether is a backstream.
     * @param backStream whether is backup stream
     */
    public void setIsOnlyBackStream(boolean backStream) {
        TLog.d(TAG, "isOnlyBackStream = " + mIsOnlyBackStream);
        mIsOnlyBackStream = backStream;
    }

    /**
     * set synthesis mode.
     * @param modeMode as means of synthesize mode
     */
    public void setSynthesisMode(int modeMode) {
        mSynthesisMode = modeMode;
    }
}
