package com.huawei.caas.hitrans.fts;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.ChannelDataReceiver;
import com.huawei.caas.hitrans.p2p.ChannelStateListener;
import com.huawei.caas.messages.aidl.fts.mode.FtsConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * fts task. include send task and download task
 */
public abstract class FtsTask implements Runnable, ChannelDataReceiver, ChannelStateListener {
    /**
     * task state running
     */
    static final int STATE_RUNNING = 1;
    /**
     * task state finish
     */
    static final int STATE_FINISH = 2;
    /**
     * task state pause
     */
    static final int STATE_PAUSING = 3;
    /**
     * task state cancel
     */
    static final int STATE_CANCELED = 4;
    /**
     * float num 100
     */
    protected static final double HUNDRED_PERCENT = 100.0d;
    /**
     * error data
     */
    protected static final int INVALID_DATA = -1;
    /**
     * max retry times
     */
    protected static final int MAX_RETRY_TIME = 4;
    /**
     * short delay time
     */
    protected static final long SHORT_DELAY_TIME = 1 * 1000; // 1000ms
    /**
     * medium dealy time
     */
    protected static final long MEDIUM_DELAY_TIME = 5 * 1000; // 5000ms
    /**
     * 60 second wait time
     */
    protected static final long WAIT_TIME_60_SECOND = 60 * 1000; // 60000ms
    /**
     * long delay time without timeout happened
     */
    protected static final long LONG_WAIT_TIME = 100 * 1000; // 100000ms
    /**
     * file open mode,read only
     */
    protected static final String FILE_MODE_RO = "r";
    /**
     * file open mode,read/write
     */
    protected static final String FILE_MODE_RW = "rw";

    private static final String TAG = "HiFts_BaseTask";

    /* sha sample count */
    private static final long SIGNATURE_SAMPLE = 10L;

    /* file read buffer size */
    private static final int FILE_READ_BUFFER_SIZE = 1024;

    /* big int Radix sixteen */
    private static final int BIG_INT_RADIX = 16;

    /**
     * wake lock
     * mPartialLock acquire and release must in pairs
     */
    private PowerManager.WakeLock mPartialLock;

    private int mAppId;

    /**
     * file state observer
     */
    private IStateObserver mObserver;

    protected FtsSpeedReporter mSpeedReporter;

    /**
     * file id
     */
    protected final short mFileId;

    /**
     * remote communication id
     */
    protected String mRemoteComId;

    /**
     * send/receive file name
     */
    protected String mFilePath;

    /**
     * file channel
     */
    protected FileChannel mFileChannel;

    /**
     * current state
     */
    protected volatile int mState = 0;

    /**
     * file open in readable mode
     */
    protected java.nio.channels.FileChannel mParcelFileChannel = null;

    /**
     * fts transport state listener
     */
    protected FileTransStateListener mStateListener;

    /**
     * user can cancel fts task
     */
    protected boolean mIsCanceled = false;

    /**
     * current task will handle client message
     */
    protected int mPendingCmd = INVALID_DATA;

    /**
     * file length
     */
    protected long mFileLength;

    /**
     * file resume position
     */
    protected long mOffset;

    /* string signature of all part of the file that has been written */
    protected String mOffsetFileSha;

    /**
     * boolean indicate if we have started to report average transport speed
     */
    protected boolean mIsStartSpeedReporter;

    /**
     * send/receive file path
     * used for file open in readable mode
     */
    protected ParcelFileDescriptor mParcelFile;

    /**
     * message looper for issuing delayed messages
     */
    protected FtsMessageLooper mLooper;

    /**
     * map holding runnables of all delayed messages
     */
    protected Map<Integer, Runnable> mRunnableMap = new ConcurrentHashMap<>();

    /**
     * file security key
     */
    protected String mAesKey = "";

    /**
     * number of times  send data error
     */
    protected int mSendDataErrorTimes;

    /**
     * create base task
     *
     * @param fileId file id
     * @param remoteComId remote id
     */
    public FtsTask(short fileId, String remoteComId) {
        mSpeedReporter = new FtsSpeedReporter();
        mFileId = fileId;
        mRemoteComId = remoteComId;
        mSpeedReporter.setData(fileId, remoteComId);
    }

    /**
     * Each call makes a new wake lock, so it must be called at most once per task; release()
     * releases only the last lock.
     */
    private void acquireWakeLock(String tag) {
        Context context = HwCaasEngine.getContext();
        PowerManager powerManager =
            (context == null) ? null : (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            HwLogUtil.w(TAG, "createWakeLock for cpu fail!!");
            return;
        }
        mPartialLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // Acquired with no timeout; only release() lets go of it.
        mPartialLock.acquire();
    }

    /**
     * sample the parcel file and compute its sha256 signature
     *
     * @param parcelFile path
     * @param fileLength file length
     * @return string signature
     */
    private static String generateParcelFileSha(ParcelFileDescriptor parcelFile, long fileLength) {
        if (parcelFile == null) {
            return "";
        }
        long parcelCursor = 0;
        long offset;
        ByteBuffer buffer = ByteBuffer.allocate(FILE_READ_BUFFER_SIZE);
        java.nio.channels.FileChannel fileChannel = null;
        FileInputStream fileInputStream = null;
        MessageDigest sha256;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
            fileInputStream = new FileInputStream(parcelFile.getFileDescriptor());
            fileChannel = fileInputStream.getChannel();
            // Gap skipped after each 1024-byte read, rounded down to whole buffers, so about
            // SIGNATURE_SAMPLE reads cover the file. Example: length 102400 gives offset 9216, and
            // reads start at 0, 10240, 20480 and so on.
            offset = (fileLength / (SIGNATURE_SAMPLE * FILE_READ_BUFFER_SIZE)) * FILE_READ_BUFFER_SIZE;
            while (true) {
                // The loop stops before a read whose gap and buffer would reach the end, so the
                // last partial stretch of the file is never hashed. A file shorter than 1024 bytes
                // hashes no data at all.
                if (parcelCursor + offset + FILE_READ_BUFFER_SIZE >= fileLength) {
                    break;
                }
                // Positional read that leaves the descriptor's own position unchanged.
                int readNum = fileChannel.read(buffer, parcelCursor);
                if (readNum <= 0) {
                    break;
                }
                sha256.update(buffer.array(), 0, readNum);
                parcelCursor += readNum + offset;
                buffer.clear();
            }
            String signature = String.format(
                Locale.ROOT, "%64s", new BigInteger(1, sha256.digest()).toString(BIG_INT_RADIX)).replace(' ', '0');
            HwLogUtil.i(TAG, "generateParcelFileSha parcel cursor " + parcelCursor + " offset " + fileLength);
            return signature;
        } catch (IOException ex) {
            HwLogUtil.i(TAG, "generateFileSha fail IOException");
            return "";
        } catch (NoSuchAlgorithmException ex) {
            HwLogUtil.i(TAG, "generateFileSha fail NoSuchAlgorithmException");
            return "";
        } finally {
            safeClose(fileChannel);
            safeClose(fileInputStream);
        }
    }

    /**
     * Uses the same sampling as generateParcelFileSha, so both sides get the same signature for
     * the same bytes and length.
     */
    private String generateRandomFileSha(RandomAccessFile file, long shaLength) {
        long cursor = 0;
        long offset;
        byte[] buffer = new byte[FILE_READ_BUFFER_SIZE];
        try {
            // A hash length past the end of the file is rejected, so hashing can only cover bytes
            // that are present.
            if (file == null || shaLength > file.length()) {
                HwLogUtil.e(TAG, "generateSimpleSignature param error");
                return "";
            }
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            offset = (shaLength / (SIGNATURE_SAMPLE * FILE_READ_BUFFER_SIZE)) * FILE_READ_BUFFER_SIZE;
            // Resets the file pointer, because the caller may have left it elsewhere.
            file.seek(cursor);
            while (true) {
                if (cursor + offset + FILE_READ_BUFFER_SIZE >= shaLength) {
                    break;
                }
                int readNum = file.read(buffer);
                if (readNum <= 0) {
                    break;
                }

                sha256.update(buffer, 0, readNum);
                cursor += readNum + offset;
                // Skips the sampling gap before the next read.
                file.seek(cursor);
            }
            String signature = String.format(Locale.ROOT, "%64s", new BigInteger(1, sha256.digest()).
                toString(BIG_INT_RADIX)).replace(' ', '0');
            HwLogUtil.i(TAG, "generateRandomFileSha parcel cursor " + cursor + " offset " + shaLength);
            return signature;
        } catch (IOException e) {
            HwLogUtil.e(TAG, "generateFileSignature method IOException.");
        } catch (NoSuchAlgorithmException ex) {
            HwLogUtil.e(TAG, "generateFileSha fail NoSuchAlgorithmException");
        }
        return "";
    }

    /**
     * close io stream
     *
     * @param closeable closeable
     */
    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                HwLogUtil.e(TAG, "IOException when close.");
            }
        }
    }

    /**
     * cancel.
     */
    public abstract void cancel();

    /**
     * remove runnable with specified id
     *
     * @param id remove key
     */
    public void cancelRunnable(int id) {
        if (mLooper == null) {
            return;
        }

        Runnable runnable = mRunnableMap.get(id);
        if (runnable != null) {
            // The looper entry is cancelled first, then dropped from the map, so a later
            // postTimeout with the same id starts from a clean slot.
            mLooper.cancel(runnable);
            mRunnableMap.remove(id);
        }
    }

    /**
     * finish.
     */
    public abstract void finish();

    /**
     * generate file signature
     *
     * @param file raf file
     * @param fileLength file length
     * @return sha256 as 64 hex characters
     */
    public String generateFileSha(RandomAccessFile file, long fileLength) {
        if (file != null) {
            return generateRandomFileSha(file, fileLength);
        }

        ParcelFileDescriptor parcelFile = mParcelFile;
        if (parcelFile != null) {
            return generateParcelFileSha(parcelFile, fileLength);
        }

        return "";
    }

    /**
     * get fts file AesKey.
     *
     * @return AesKey
     */
    public String getAesKey() {
        return mAesKey;
    }

    /**
     * get fts file appId.
     *
     * @return appId
     */
    public int getAppId() {
        return mAppId;
    }

    /**
     * get channel state
     *
     * @return channel state
     */
    public int getChannelState() {
        if (mFileChannel == null) {
            HwLogUtil.e(TAG, "no channel " + this);
            return 0;
        }

        return mFileChannel.getState();
    }

    /**
     * get file channel
     *
     * @return file channel
     */
    public FileChannel getFileChannel() {
        return mFileChannel;
    }

    /**
     * get file id
     *
     * @return file id
     */
    public int getFileId() {
        return mFileId;
    }

    /**
     * get file length
     *
     * @return file length
     */
    public long getFileLength() {
        return mFileLength;
    }

    /**
     * get file path
     *
     * @return file path
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * get state listener
     *
     * @return file transport state listener.
     */
    public FileTransStateListener getListener() {
        return mStateListener;
    }

    /**
     * get parcel file.
     *
     * @return send/receive file path
     */
    public ParcelFileDescriptor getParcelFile() {
        return mParcelFile;
    }

    /**
     * get remote id.
     *
     * @return remote id
     */
    public String getRemoteComId() {
        return mRemoteComId;
    }

    /**
     * handle pause
     */
    public void handlePause() {
        // Pausing a finished or cancelled task is ignored, so mState never goes back from those
        // states to STATE_PAUSING.
        if (mState == STATE_FINISH || mIsCanceled) {
            HwLogUtil.e(TAG, "invalid call pause");
            return;
        }

        HwLogUtil.i(TAG, "handle pause");
        // Makes the reporter send speed 0 while paused.
        mSpeedReporter.setPauseState(true);
        mState = STATE_PAUSING;
        if (mLooper != null) {
            // cancel all messages
            for (Map.Entry<Integer, Runnable> tmp : mRunnableMap.entrySet()) {
                HwLogUtil.i(TAG, "cancel " + tmp.getKey());
                mLooper.cancel(tmp.getValue());
            }
        }
        // Clears the map even when there is no looper, so no stale runnables are left.
        mRunnableMap.clear();
    }

    /**
     * whether it is send task.
     *
     * @return boolean
     */
    public boolean isSendTask() {
        return false;
    }

    /**
     * on channel state changed
     *
     * @param type channel type
     * @param id channel id
     * @param state channel state
     */
    @Override
    public void onStateChanged(String type, int id, int state) {
    }

    /**
     * open the file with original mode
     *
     * @param mode open the file mode
     * @return Random Access file
     */
    public RandomAccessFile openRandomFile(String mode) {
        RandomAccessFile file = null;
        try {
            if (TextUtils.isEmpty(mFilePath) || TextUtils.isEmpty(mode)) {
                return null;
            }
            file = new RandomAccessFile(new File(mFilePath), mode);
        } catch (IOException e) {
            HwLogUtil.e(TAG, " init with RandomAccessFile fail IOException");
            // Passing null here closes nothing; on failure the method returns null.
            safeClose(null);
        }
        return file;
    }

    /**
     * pause.
     */
    public abstract void pause();

    /**
     * resume.
     */
    public abstract void resume();

    /**
     * message runnable with specified delay
     *
     * @param cmd command
     * @param ms millisecond
     */
    public void postTimeout(int cmd, long ms) {
        if (mLooper == null) {
            return;
        }

        // Only one pending timeout exists per command; posting again replaces the earlier one.
        cancelRunnable(cmd);

        Runnable runnable = mLooper.postDelay(cmd, ms);
        mRunnableMap.put(cmd, runnable);
    }

    /**
     * release.
     */
    public void release() {
        if (mFileChannel != null) {
            // The channel is detached before the looper stops, so no new channel data reaches a
            // task that is being torn down.
            mFileChannel.close(this);
            mFileChannel = null;
        }
        if (mSpeedReporter != null) {
            mSpeedReporter.finish();
        }
        if (mPartialLock != null) {
            mPartialLock.release();
        }

        if (mLooper != null) {
            // The looper is quit before its pending runnables are cancelled. onFinish then runs
            // once the map is empty.
            mLooper.quit();

            // cancel all messages
            for (Runnable runnable : mRunnableMap.values()) {
                mLooper.cancel(runnable);
            }
            mRunnableMap.clear();

            mLooper.onFinish();
        }

        // Tells the observer, which is the manager, to drop this task from its map; this runs on
        // every exit path of run().
        updateState(STATE_FINISH);

        safeClose(mParcelFileChannel);
        mParcelFileChannel = null;

        // The descriptor is closed after its channel because the channel was opened from it.
        safeClose(mParcelFile);
        mParcelFile = null;
    }

    /**
     * run method
     */
    @Override
    public void run() {
        try {
            if (mIsCanceled) {
                HwLogUtil.w(TAG, "Run Error!! task has cancel");
            } else {
                // The wake lock tag includes the file id so that concurrent tasks can be told
                // apart.
                acquireWakeLock(TAG + "_" + mFileId);
                safeRun();
            }
        } catch (Exception e) {
            HwLogUtil.w(TAG, "Run Error!! " + (isSendTask() ? "SendTask" : "DownloadTask") + " ID:" + getFileId());
            // Any unexpected exception is reported as status 1001; release() in finally still
            // frees all resources.
            notifyFtsStateChanged(1001, "an unknown exception happened");
        } finally {
            release();
        }
        HwLogUtil.w(TAG, "Run Finish !! " + (isSendTask() ? "SendTask" : "DownloadTask") + " ID:" + getFileId());
    }

    /**
     * safe run
     */
    public abstract void safeRun();

    /**
     * set fts file AesKey.
     *
     * @param aesKey string Aes key
     */
    public void setAesKey(String aesKey) {
        mAesKey = aesKey;
    }

    /**
     * set fts app id.
     *
     * @param appId App Id
     */
    public void setAppId(int appId) {
        mAppId = appId;
    }

    /**
     * set file channel
     *
     * @param channel channel
     */
    public void setFileChannel(FileChannel channel) {
        if (channel == null) {
            HwLogUtil.e(TAG, "set null file channel");
            return;
        }

        FileChannel oldChannel = mFileChannel;
        // Setting the same channel again is skipped, so that the channel is not closed on this
        // task.
        if (oldChannel == channel) { // same channel
            return;
        }

        mFileChannel = channel;

        // make sure add callback before close old channel.
        channel.addFtsTask(this);

        if (oldChannel != null) {
            oldChannel.close(this);
        }
    }

    /**
     * set file length
     *
     * @param fileLength file length
     */
    public void setFileLength(long fileLength) {
        mFileLength = fileLength;
    }

    /**
     * set file path
     *
     * @param filePath file path.
     */
    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    /**
     * set parcel file.
     *
     * @param parcelFile send/receive file path
     */
    public void setParcelFile(ParcelFileDescriptor parcelFile) {
        mParcelFile = parcelFile;
    }

    /**
     * set state listener
     *
     * @param listener file transport state listener.
     */
    public void setStateListener(FileTransStateListener listener) {
        mStateListener = listener;
        mSpeedReporter.setSpeedListener(listener);
    }

    /**
     * set file state observer
     *
     * @param observer file state observer
     */
    public void setStateObserver(IStateObserver observer) {
        mObserver = observer;
    }

    public void notifyErrorAndQuitLooper(int stateCode, String reportInfo) {
        notifyErrorAndQuitLooper(stateCode, reportInfo, 0);
    }

    public void notifyFtsStateChanged(int statusCode, String reportInfo) {
        notifyFtsStateChanged(statusCode, reportInfo, 0);
    }

    /**
     * notify event error and quit looper,we have two async handle model one is thread,another is looper
     *
     * @param stateCode error code.
     * @param reportInfo error report extra info
     * @param fragment recv fragment number
     */
    public void notifyErrorAndQuitLooper(int stateCode, String reportInfo, int fragment) {
        notifyFtsStateChanged(stateCode, reportInfo, fragment);
        if (mLooper != null) {
            mLooper.quit();
        }
    }

    /**
     * notify file transport event.
     *
     * @param statusCode transport status code.
     * @param reportInfo error report extra info
     * @param fragment recv fragment number
     */
    public void notifyFtsStateChanged(int statusCode, String reportInfo, int fragment) {
        // Here the fragment number is logged as the error code.
        HwLogUtil.d(TAG,
            "Fts state changed: " + FtsConstants.getStateDesc(statusCode) + "(" + statusCode + ") errorCode " +
                fragment);

        if (mStateListener != null) {
            mStateListener.onFtsStateChanged(mRemoteComId, mFileId, statusCode, fragment);
        }

        // Only a fixed set of status codes is forwarded to event or error reporting; all others go
        // only to the listener.
        switch (statusCode) {
            case 1006:
                FtsEventReporter.reportEvent(statusCode, reportInfo);
                break;
            case 1001:
            case 1009:
            case 1010:
            case 1014:
            case 1015:
            case 1016:
                FtsEventReporter.reportError(statusCode, reportInfo);
                break;
            default:
                break;
        }
    }

    /**
     * update task state
     *
     * @param state new task state
     */
    public void updateState(int state) {
        // The observer is called before mState changes, so during the callback the task still
        // shows its previous state.
        if (mObserver != null) {
            mObserver.onTaskStateChanged(this, state);
        }

        mState = state;
    }

    /**
     * task state observer
     */
    public interface IStateObserver {
        /**
         * task state changed callback
         *
         * @param task  task state changed
         * @param state state
         */
        void onTaskStateChanged(FtsTask task, int state);
    }


}
