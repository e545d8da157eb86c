/*
 * Connects a screen to RecordManager for audio recording. startRecording checks the audio
 * permission, stops any running recorder and starts a new RecordManager with the given type;
 * RecordManagerCallBackImp passes that recorder's finish and wave-level events on to the
 * RecordPresenterCallback. releaseRecording drops the callback, stops the recorder and marks the
 * presenter inactive, after which recorder events are discarded.
 */
package com.huawei.message.chat.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.AudioEntity;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;

import java.util.List;

public class RecordPresenter {
    private static final String TAG = RecordPresenter.class.getSimpleName();

    private Context mContext;

    /**
     * True from construction until releaseRecording; nothing here sets it back to true.
     */
    private boolean mIsActiveRecord;

    private RecordManager mRecorder;

    private RecordPresenterCallback mRecordPresenterCallback;

    private RecordManager.RecordManagerCallBack mRecordManagerCallBack = new RecordManagerCallBackImp();

    public RecordPresenter(@NonNull Context context, @NonNull RecordPresenterCallback callback) {
        mContext = context;
        mRecordPresenterCallback = callback;
        mIsActiveRecord = true;
    }

    /**
     * The result callback only logs, so a grant does not start recording; recording begins only on
     * a later startRecording call.
     */
    public void checkAudioPermission() {
        PermissionManager.getInstance(mContext).requestRelatedPermissions(
                PermissionContactsUtil.AUDIO_REQUEST_PERMISSIONS, new MyCheckPermissionCallback());
    }

    public RecordPresenterCallback getRecordPresenterCallback() {
        LogUtils.info(TAG, "getRecordPresenterCallback");
        return mRecordPresenterCallback;
    }

    public boolean isActiveRecord() {
        LogUtils.info(TAG, "isActiveRecord: mIsActiveRecord is " + mIsActiveRecord);
        return mIsActiveRecord;
    }

    public boolean isPermission() {
        LogUtils.info(TAG, "isPermission");
        return PermissionManager.getInstance(mContext).checkRelationPermission(
                PermissionContactsUtil.AUDIO_REQUEST_PERMISSIONS);
    }

    public void releaseRecording() {
        LogUtils.info(TAG, "releaseRecording");
        if (mRecordPresenterCallback != null) {
            mRecordPresenterCallback = null;
        }

        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder = null;
        }
        mIsActiveRecord = false;
    }

    public void setRecordPresenterCallback(RecordPresenterCallback callback) {
        LogUtils.info(TAG, "setRecordPresenterCallback");
        mRecordPresenterCallback = callback;
    }

    /**
     * Passes the type string "2" to startRecording.
     */
    public void startOpusRecording() {
        startRecording("2");
    }

    /**
     * Returns silently without a context or the audio permission, and in that case any recorder
     * already running keeps running.
     */
    public void startRecording(String type) {
        LogUtils.info(TAG, "startRecording");
        if (mContext == null || !isPermission()) {
            return;
        }
        // A recorder that is already running is stopped before it is replaced.
        stopRecording();
        mRecorder = new RecordManager(mContext, mRecordManagerCallBack);
        mRecorder.startRecord(type);
    }

    public void stopRecording() {
        LogUtils.info(TAG, "stopRecording");
        if (mRecorder != null) {
            mRecorder.stopRecording();
            mRecorder = null;
        }
    }

    /**
     * Static, so it holds no reference to the presenter; both outcomes only log.
     */
    public static class MyCheckPermissionCallback implements CheckPermissionCallback {
        @Override
        public void onDenied(List<String> permissions) {
            LogUtils.info(TAG, "checkAudioPermission: onDenied");
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "checkAudioPermission: onGranted");
        }
    }

    /**
     * Define an interface for PresenterCallback to implement
     *
     */
    public interface RecordPresenterCallback {
        /**
         * callback when record finish
         *
         * @param recordEntity Audio file entity
         */
        void recordFinished(AudioEntity recordEntity);

        /**
         * update wave view
         *
         * @param value mAudio record level
         */
        void updateAudioWaveView(short value);
    }

    /**
     * Reads mRecordPresenterCallback at each event, so a callback set or cleared later takes
     * effect at once, and events after releaseRecording are dropped.
     */
    public class RecordManagerCallBackImp implements RecordManager.RecordManagerCallBack {
        @Override
        public void onRecordingFinished(AudioEntity recordEntity) {
            LogUtils.info(TAG, "RecordManagerCallBackImp: onRecordingFinished");
            if (mRecordPresenterCallback != null) {
                mRecordPresenterCallback.recordFinished(recordEntity);
            }
        }

        @Override
        public void onRecordingUpdateWave(short values) {
            LogUtils.info(TAG, "onRecordingUpdateWave");
            if (mRecordPresenterCallback != null) {
                mRecordPresenterCallback.updateAudioWaveView(values);
            }
        }
    }
}
