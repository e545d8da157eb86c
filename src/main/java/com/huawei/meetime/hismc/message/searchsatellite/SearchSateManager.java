/*
 * Runs the satellite-search dialog for two flows: sending a message and fetching replies. Each
 * flow has its own IHwSmcCallBack, registered with SmcServiceManager by its start method and
 * removed by stopSearch or onDisable. Callback methods post their Bundle as a Message whose what
 * is a fixed index 0 to 5 to a main-looper Handler, so all dialog updates run on the main thread.
 * An orientation or magnetic sensor listener, registered in the constructor and removed in
 * onDisable, keeps magneticAccuracy current; the start methods read it to decide whether the
 * dialog must calibrate first.
 */
package com.huawei.meetime.hismc.message.searchsatellite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.calibrate.CalibrateProcessListener;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.rsmc.IHwSmcCallBack;

import app.smc2.SmcUtils2;

import app.smc.dialog.SatelliteInvalidDialog;

public class SearchSateManager {
    private static final String TAG = "SMC_TAG_SearchSateManager";

    public final SearchSateDialog searchSateDialog;

    public final SensorManager sensorManager;

    public Context context;

    /**
     * Holds SENSOR_STATUS_UNRELIABLE until a sensor event reports another accuracy. It also stays
     * there if registerSensor found no sensor.
     */
    public int magneticAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

    /**
     * Read only by the index 1 system-status branch of both handlers. When it is false, status 3
     * is dropped while the system is idle.
     */
    public boolean locating = true;

    public final SensorEventListener magneticListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Only event.accuracy is used; the sensor values are ignored. onAccuracyChanged is
            // empty, so accuracy is followed through events alone.
            int accuracy = event.accuracy;
            // Repeats are skipped, so the dialog hears only transitions. For example, readings 0,
            // 3, 3, 3 cause one update, at the change to 3.
            if (accuracy == magneticAccuracy) {
                return;
            }
            LogUtils.info(TAG, "onSensorChanged, accuracy = " + accuracy);
            magneticAccuracy = accuracy;
            if (searchSateDialog != null) {
                // When the dialog is hidden, the new accuracy is still stored in magneticAccuracy
                // for the next start call to read.
                if (searchSateDialog.isDialogShowing()) {
                    searchSateDialog.setMagneticAccuracy(accuracy);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };


    /**
     * send message
     */
    public final IHwSmcCallBack searchCallBack = new IHwSmcCallBack.Stub() {
        // Each method posts its Bundle under a fixed index: send status 0, system status 1,
        // received message 2, satellite info 3, calibration info 4, service status 5. The handler
        // switches on these indices.
        @Override
        public void notifySendStatus(Bundle bundle) {
            sendHandleMessage(0, bundle);
        }

        @Override
        public void notifySysStatus(Bundle bundle) {
            sendHandleMessage(1, bundle);
        }

        @Override
        public void receiveSmcMessage(Bundle bundle) {
            sendHandleMessage(2, bundle);
        }

        @Override
        public void notifySateInfo(Bundle bundle) {
            sendHandleMessage(3, bundle);
        }

        @Override
        public void notifyCaliInfo(Bundle bundle) {
            sendHandleMessage(4, bundle);
        }

        @Override
        public void notifyServiceStatus(Bundle bundle) {
            sendHandleMessage(5, bundle);
        }
    };

    /**
     * send Reply MSG
     */
    public final IHwSmcCallBack replyCallBack = new IHwSmcCallBack.Stub() {
        // Uses the same index mapping as searchCallBack but posts to replyHandler. That handler
        // also acts on index 2, received replies.
        @Override
        public void notifySendStatus(Bundle bundle) {
            sendHandleReplyMessage(0, bundle);
        }

        @Override
        public void notifySysStatus(Bundle bundle) {
            sendHandleReplyMessage(1, bundle);
        }

        @Override
        public void receiveSmcMessage(Bundle bundle) {
            sendHandleReplyMessage(2, bundle);
        }

        @Override
        public void notifySateInfo(Bundle bundle) {
            sendHandleReplyMessage(3, bundle);
        }

        @Override
        public void notifyCaliInfo(Bundle bundle) {
            sendHandleReplyMessage(4, bundle);
        }

        @Override
        public void notifyServiceStatus(Bundle bundle) {
            sendHandleReplyMessage(5, bundle);
        }
    };

    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper. Messages without a Bundle are ignored. Indices 2 and 4 fall
            // to default and are only logged.
            LogUtils.info(TAG, "mHandler handleMessage: " + msg.what);
            if (!(msg.obj instanceof Bundle)) {
                return;
            }

            Bundle bundle = (Bundle) msg.obj;
            switch (msg.what) {
                case 0:
                    int status = bundle.getInt("status");
                    int cause = bundle.getInt("cause");
                    LogUtils.info(TAG, "send status: " + status + "cause: " + cause);
                    // The send result goes to SmcSendUtils first, then to the dialog with the
                    // status alone.
                    SmcSendUtils.getInstance().handleSendResult(status, cause);
                    searchSateDialog.onSendStatusChanged(status);
                    break;
                case 1:
                    int systemStatus = bundle.getInt("status");
                    int causeCode = bundle.getInt("cause");
                    LogUtils.info(TAG, "system status: " + systemStatus + ", causeCode: " + causeCode);
                    // Status 3 is dropped when locating is false and the system is idle. Every
                    // other case passes only the cause code to the dialog.
                    if (systemStatus == 3 && !SearchSateManager.this.locating &&
                            SmcServiceManager.getInstance().isSystemIdle()) {
                        LogUtils.info(TAG, "receive wait search satellite, but locate is = " +
                                SearchSateManager.this.locating);
                        return;
                    }
                    searchSateDialog.statusChangedUpdate(causeCode);
                    break;
                case 3:
                    searchSateDialog.onSatelliteUpdate(bundle);
                    break;
                case 5:
                    // Nothing happens while the service is disabled. Otherwise the
                    // invalid-satellite dialog is shown and the send is cancelled with false.
                    if (SmcServiceManager.getInstance().isServiceDisabled()) {
                        return;
                    }
                    SatelliteInvalidDialog.getInstance().showDialog(context);
                    searchSateDialog.cancelSmcSend(false);
                    break;
                default:
                    LogUtils.info(TAG, "default");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public final Handler replyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Mirrors handler, with two differences. Send status goes through handleSendStatus,
            // and index 2 delivers received replies to the dialog.
            LogUtils.info(TAG, "mReplyHandler handleMessage: " + msg.what);
            if (!(msg.obj instanceof Bundle)) {
                return;
            }

            Bundle bundle = (Bundle) msg.obj;
            switch (msg.what) {
                case 0:
                    handleSendStatus(bundle);
                    break;
                case 1:
                    int systemStatus = bundle.getInt("status");
                    int causeCode = bundle.getInt("cause");
                    LogUtils.info(TAG, "system status: " + systemStatus + ", causeCode: " + causeCode);
                    if (systemStatus == 3 && !SearchSateManager.this.locating &&
                            SmcServiceManager.getInstance().isSystemIdle()) {
                        LogUtils.info(TAG, "receive wait search satellite, but locate is = " +
                                SearchSateManager.this.locating);
                        return;
                    }
                    searchSateDialog.statusChangedUpdate(causeCode);
                    break;
                case 2:
                    searchSateDialog.onReceiveReply(bundle);
                    break;
                case 3:
                    searchSateDialog.onSatelliteUpdate(bundle);
                    break;
                case 4:
                    // Calibration info is consumed without action or logging.
                    break;
                case 5:
                    if (SmcServiceManager.getInstance().isServiceDisabled()) {
                        return;
                    }
                    SatelliteInvalidDialog.getInstance().showDialog(context);
                    searchSateDialog.cancelSmcSend(false);
                    break;
                default:
                    LogUtils.info(TAG, "default");
            }
        }
    };

    public SearchSateManager(@NonNull Context context) {
        super();

        this.context = context;
        // Builds the dialog once; the final field keeps it for the manager's lifetime. Sensor
        // listening starts here and lasts until onDisable.
        searchSateDialog = new SearchSateDialog(context);
        // getSystemService may return null. registerSensor and unregistSensor both check for that.
        sensorManager = context.getSystemService(SensorManager.class);
        registerSensor();
    }

    public final void handleSendStatus(Bundle bundle) {
        // Only some type and status values reach the dialog. Type 3 forwards an error only when
        // status is 64; for example, type 3 with status 1 does nothing. Types 4, 5, 6, 330 and 331
        // go to onReceiverAck, and any other type is ignored.
        int type = bundle.getInt("type");
        LogUtils.info(TAG, "send status, type: " + type);
        if (type == 3) {
            int status = bundle.getInt("status");
            if (status == 64) {
                int cause = bundle.getInt("cause");
                LogUtils.info(TAG, "replyMsg send fail, cause: " + cause);
                searchSateDialog.onSendError(type, status, cause);
            }
            return;
        } else if (type == 4 || type == 5 || type == 6) {
            searchSateDialog.onReceiverAck(type);
            return;
        }

        if (type == 330 || type == 331) {
            searchSateDialog.onReceiverAck(type);
        }
    }

    public void updateDialogLocating(boolean locating) {
        // Acts only while the dialog is showing. true calls dismissAndNotify and false calls
        // dismissDialog. The locating field is not changed here.
        if (searchSateDialog != null && searchSateDialog.isDialogShowing()) {
            if (locating) {
                searchSateDialog.dismissAndNotify();
            } else {
                searchSateDialog.dismissDialog();
            }
        }
    }

    public boolean isDialogShowing() {
        return searchSateDialog != null && searchSateDialog.isDialogShowing();
    }

    /**
     * release search satellite module, dismiss dialog
     */
    public void onDisable() {
        LogUtils.info(TAG, "onDisable.");
        // Removes both callbacks because either flow may be active, then closes the dialog if it
        // is showing.
        unregistSensor();
        SmcServiceManager.getInstance().unregisterCallBack(searchCallBack);
        SmcServiceManager.getInstance().unregisterCallBack(replyCallBack);
        if (searchSateDialog.isDialogShowing()) {
            searchSateDialog.dismissDialog();
            LogUtils.info(TAG, "onDisable, dismiss searchSateDialog.");
        }
    }

    public final void registerSensor() {
        if (sensorManager == null) {
            LogUtils.error(TAG, "regist, mSensorManager is null, return.");
            return;
        }
        // Prefers the orientation sensor and falls back to the magnetic field sensor. With
        // neither, no listener is registered.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (sensor == null) {
            LogUtils.error(TAG, "registMagneticListener TYPE_ORIENTATION is null.");
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        if (sensor == null) {
            return;
        }
        try {
            // The 50000 is registerListener's sampling period in microseconds, which is 50 ms.
            // IllegalStateException is caught and logged so construction still finishes.
            sensorManager.registerListener(magneticListener, sensor, 50000);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "registMagneticListener IllegalStateException.");
        }
    }

    /**
     * sendHandleMessage
     *
     * @param msgType msgType
     * @param bundle  bundle
     */
    public void sendHandleMessage(int msgType, Bundle bundle) {
        // A null Bundle is dropped here, so handleMessage never sees one. Message.obtain takes a
        // message from the pool rather than allocating.
        if (bundle == null) {
            LogUtils.error(TAG, "sendHandleMessage bundle is null.");
            return;
        }

        LogUtils.info(TAG, "sendHandleMessage msgType = " + msgType);
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    /**
     * sendHandleReplyMessage
     *
     * @param msgType msgType
     * @param bundle  bundle
     */
    public void sendHandleReplyMessage(int msgType, Bundle bundle) {
        // Same guard and posting as sendHandleMessage, but onto replyHandler.
        if (bundle == null) {
            LogUtils.error(TAG, "sendHandleReplyMessage bundle is null.");
            return;
        }

        LogUtils.info(TAG, "sendHandleReplyMessage msgType: " + msgType);
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.obj = bundle;
        replyHandler.sendMessage(msg);
    }

    /**
     * Stops the running search: its service callback is dropped and the dialog closed. The caller
     * records any failure.
     *
     * @param isSend true for a message send, false for a reply fetch
     */
    public void stopSearch(boolean isSend) {
        LogUtils.info(TAG, "stopSearch, isSend: " + isSend);
        // Removes only the callback of the chosen flow. The sensor listener stays registered.
        SmcServiceManager.getInstance().unregisterCallBack(isSend ? searchCallBack : replyCallBack);
        if (searchSateDialog.isDialogShowing()) {
            searchSateDialog.dismissDialog();
        }
    }

    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    public void updateDialogStatus(boolean signalOk) {
        // Does nothing unless the dialog is showing. signalOk true reports send status 64 to the
        // dialog; false reports receiver status 27.
        if (searchSateDialog == null || !searchSateDialog.isDialogShowing()) {
            return;
        }

        if (signalOk) {
            searchSateDialog.onSendStatusChanged(64);
        } else {
            searchSateDialog.updateReceiverStatusChanged(27);
        }
    }

    /**
     * startSearchSatellite
     * searchSatellite
     */
    public void startSearchSatellite(CalibrateProcessListener listener) {
        // Reads accuracy once, so the dialog and the calibration check use the same value.
        int current_magneticAccuracy = magneticAccuracy;
        LogUtils.info(TAG, "startSearchSatellite start Search satellite, megnecticAccuracy: " + current_magneticAccuracy);
        // The callback is registered before the dialog is shown.
        SmcServiceManager.getInstance().registerCallBack(searchCallBack);
        searchSateDialog.showDialogWithContext(current_magneticAccuracy, true);
        // If calibration is needed, an analytics event is sent and the listener is handed to the
        // dialog. Otherwise a non-null listener is finished at once.
        if (SmcUtils2.isNeedCalibrate(current_magneticAccuracy)) {
            HaHelper.onEvent("1782");
            searchSateDialog.setCalibrateListener(listener);
        } else {
            LogUtils.info(TAG, "no need calibrate.");
            if (listener != null) {
                listener.finish();
            }
        }
    }

    public void startSearchSatellite4Reply(CalibrateProcessListener listener) {
        // Same steps as startSearchSatellite, but with replyCallBack and false passed to the
        // dialog. No analytics event is sent.
        int curBagnneticAccuracy = magneticAccuracy;
        LogUtils.info(TAG, "startSearchSatellite4Reply start Search satellite, megnecticAccuracy: " + curBagnneticAccuracy);
        SmcServiceManager.getInstance().registerCallBack(replyCallBack);
        searchSateDialog.showDialogWithContext(curBagnneticAccuracy, false);
        if (SmcUtils2.isNeedCalibrate(curBagnneticAccuracy)) {
            searchSateDialog.setCalibrateListener(listener);
        } else {
            LogUtils.info(TAG, "no need calibrate.");
            if (listener != null) {
                listener.finish();
            }
        }
    }

    /**
     * unRegist listener
     */
    public final void unregistSensor() {
        // With no SensorManager there was nothing to register, so there is nothing to remove.
        if (sensorManager == null) {
            LogUtils.error(TAG, "unRegist, mSensorManager is null, return.");
            return;
        }
        sensorManager.unregisterListener(magneticListener);
    }
}
