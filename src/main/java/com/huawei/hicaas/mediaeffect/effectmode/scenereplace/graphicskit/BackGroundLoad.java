/*
 * Decodes a picture file, or prepares a looping, muted MediaPlayer for a media URI, on a single
 * background thread, and puts the result into a queue the caller supplied. loadBackGroundResAsync
 * records the most recently requested name in a shared volatile field and submits a task. Tasks
 * run one after another in the order submitted. Each task compares its own name with the latest
 * name and drops its result if a newer request has been made. The optional callback is notified
 * when a task finishes without returning early for that reason.
 */
package com.huawei.hicaas.mediaeffect.effectmode.scenereplace.graphicskit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.huawei.hicaas.mediaeffect.effectmode.scenereplace.IBackGroundLoadCallback;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * BackGround Loader
 */
public class BackGroundLoad {
    private static final String TAG = "Media_effect:" + BackGroundLoad.class.getSimpleName();
    /**
     * Type codes accepted by loadBackGroundResAsync. With any other value the task loads nothing
     * and only fires the callback.
     */
    private static final int BACKGROUND_PICTURE = 1;

    private static final int BACKGROUND_MEDIA = 2;

    /**
     * A single worker thread, so loads never overlap and are handled in the order they were
     * requested.
     */
    private ExecutorService mSingleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * The caller owns this queue and takes the loaded resources from it. Every task offers into
     * this same queue.
     */
    private ArrayBlockingQueue<BackGroundRes> mBackGroundQueue;

    private Context mContext;

    private IBackGroundLoadCallback mBackGroundLoadCallback;

    /**
     * Volatile because the caller thread writes it and the worker thread reads it to detect
     * superseded requests.
     */
    private volatile String mBackGroundName;

    public BackGroundLoad(ArrayBlockingQueue<BackGroundRes> queue, Context context) {
        mBackGroundQueue = queue;
        mContext = context;
    }

    /**
     * Synchronized so that updating the name and submitting the task happen as one step for
     * concurrent callers. For example, if A is requested and then B is requested before A's task
     * reaches its check, B is the current name and A's result is not offered.
     */
    public synchronized void loadBackGroundResAsync(String backGroundPicName, int backGroundType) {
        mBackGroundName = backGroundPicName;
        AsyncLoadBackGroundRes asyncLoadBackGround = new AsyncLoadBackGroundRes(mBackGroundQueue,
                backGroundPicName, backGroundType, mContext);
        mSingleThreadExecutor.execute(asyncLoadBackGround);
    }

    public void setBackGroundLoadCallback(IBackGroundLoadCallback backGroundLoadCallback) {
        mBackGroundLoadCallback = backGroundLoadCallback;
    }

    /**
     * Implementation for loading the background
     */
    public class AsyncLoadBackGroundRes implements Runnable {
        private ArrayBlockingQueue<BackGroundRes> mPicQueue;
        private String mBackGroundPicName;
        private Context mContext;
        private int mBackGroundType;

        public AsyncLoadBackGroundRes(ArrayBlockingQueue<BackGroundRes> picQueue,
                                      String backGroundPicName, int backGroundType,
                                      Context context) {
            mPicQueue = picQueue;
            mBackGroundPicName = backGroundPicName;
            mBackGroundType = backGroundType;
            mContext = context;
        }

        @Override
        public void run() {
            BackGroundRes backGroundRes;
            if (mBackGroundType == BACKGROUND_PICTURE) {
                // decodeFile returns null for a missing or undecodable file, and then nothing is
                // offered to the queue.
                Bitmap backgroundPicBitmap = BitmapFactory.decodeFile(mBackGroundPicName);
                if (backgroundPicBitmap != null) {
                    backGroundRes = new BackGroundRes(backgroundPicBitmap);
                    // The check comes after decoding, so a request that was superseded during a
                    // slow decode is still caught.
                    if (!Objects.equals(mBackGroundPicName, mBackGroundName)) {
                        Log.e(TAG, "Current scene is not this loaded, no need to offer.");
                        return;
                    }
                    mPicQueue.offer(backGroundRes);
                }
            } else if (mBackGroundType == BACKGROUND_MEDIA) {
                MediaPlayer mediaPlayer = new MediaPlayer();
                // Records whether setDataSource succeeded, which decides below whether the player
                // is kept or released.
                boolean setDataSource = true;
                Uri uri = Uri.parse(mBackGroundPicName);
                try {
                    mediaPlayer.setDataSource(mContext, uri);
                } catch (IOException | IllegalArgumentException | IllegalStateException e) {
                    setDataSource = false;
                    Log.d(TAG, "Media Player player setDataSource Failure");
                }
                // Stream type, looping and zero volume are set whether or not the data source was
                // accepted.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.setVolume(0, 0);
                if (setDataSource) {
                    backGroundRes = new BackGroundRes(mediaPlayer);
                    // A superseded player is released here because no other code holds a reference
                    // to it.
                    if (!Objects.equals(mBackGroundPicName, mBackGroundName)) {
                        Log.e(TAG, "Current scene is not this loaded, no need to offer.");
                        mediaPlayer.release();
                        return;
                    }
                    mPicQueue.offer(backGroundRes);
                } else {
                    mediaPlayer.release();
                }
            }
            // Also reached when the decode failed or the data source was rejected, so this call
            // does not prove that anything was queued.
            if (mBackGroundLoadCallback != null) {
                mBackGroundLoadCallback.onSceneLoadSuccess();
            }
        }
    }
}
