/*
 * Collects VoIP call quality statistics into CSV files under a "voipQos" folder in the app's
 * external files directory, but only while VoipQosUtils.isCaasQualityDebug() is on. Callers pass
 * each statistics bundle to getSaveQosData, which formats a timestamped row and queues it in one
 * of four pending lists, chosen by local or remote and by audio or video. After onStart, a
 * background HandlerThread wakes every 2000 ms and appends the pending rows of the current media
 * kind to their CSV files, writing a header when a file is first created. A PhoneStateListener
 * keeps the LTE signal string that local rows carry up to date, and Wi-Fi RSSI takes its place
 * when the active network is Wi-Fi. onStop ends the thread, unregisters the listener and drops
 * rows that were not yet written.
 */
package com.huawei.hicallmanager.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.base.utils.FileUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hwvoipservice.mpc.ParcelLocalAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelLocalVideoStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteAudioStats;
import com.huawei.hwvoipservice.mpc.ParcelRemoteVideoStats;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VoipQosFileWriterUtil {
    /**
     * Computed once when the class loads, so the external files directory must be available at
     * that time.
     */
    private static final String SDCARD_DIR = FileUtils.getExternalFilesDirectory(null).getAbsolutePath();
    private static final String SDCARD_DIR_PATH = SDCARD_DIR + "/voipQos";
    /**
     * Delay in milliseconds before the first flush and between later flushes.
     */
    private static final int QOS_UPDATE_TIMER = 2000;
    /**
     * Limit checked by addData with ">", so a pending list can hold up to 11 rows before new rows
     * are dropped.
     */
    private static final int MAX_LIST_COUNT = 10;
    /**
     * Produces millisecond-precision local timestamps followed by a literal Z character, used as
     * the first column of every data row.
     */
    private static final SimpleDateFormat DATE_AND_TIME_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'", Locale.CHINA);
    /**
     * These four names are both the CSV file base names and the category keys that newData
     * switches on.
     */
    private static final String LOCAL_AUDIO_STATS = "LocalAudioStats";
    private static final String LOCAL_VIDEO_STATS = "LocalVideoStats";
    private static final String REMOTE_AUDIO_STATS = "RemoteAudioStats";
    private static final String REMOTE_VIDEO_STATS = "RemoteVideoStats";
    private static final String VOIP_QOS_FILE_SUFFIX = ".csv";
    /**
     * Each %s is one slot, and a slot filled with mLocalPhoneSignal expands into three CSV columns
     * because that string already holds two commas.
     */
    private static final String SAVE_REMOTE_VIDEO_STATUS = "%s,%s,%s,%s,%s,%s,%s,%s";
    private static final String SAVE_REMOTE_AUDIO_STATUS = "%s,%s,%s,%s,%s,%s";
    private static final String SAVE_LOCAL_VIDEO_STATUS = "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s";
    private static final String SAVE_LOCAL_AUDIO_STATUS = "%s,%s,%s,%s,%s,%s,%s,%s";
    /**
     * Signal triple in the order RSRP, RSSNR, RSSI, matching the RSRP,SINR,RSSI header columns.
     */
    private static final String PHONE_SIGNAL_STATUS = "%s,%s,%s";
    private static final String TAG = "VoipQosFileWriterUtil";
    private static VoipQosFileWriterUtil sInstance;
    /**
     * Message code for the periodic flush; it is the only code handleMessage acts on.
     */
    private static final int VOIP_QOS_QUALITY_UPDATE = 1002;
    private static final String THREAD_NAME = "QosHandlerThread";
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;
    /**
     * Preformatted "rsrp,rssnr,rssi" string that is appended to local rows; it starts as "0,0,0".
     */
    private String mLocalPhoneSignal;
    /**
     * The mSave lists hold the rows taken for the current flush, while the mAdd lists below
     * collect incoming rows between flushes.
     */
    private List<String> mSaveLocalAudioDataList = new ArrayList<String>();
    private List<String> mSaveRemoteAudioDataList = new ArrayList<String>();
    private List<String> mSaveLocalVideoDataList = new ArrayList<String>();
    private List<String> mSaveRemoteVideoDataList = new ArrayList<String>();
    private List<String> mAddLocalAudioDataList = new ArrayList<String>();
    private List<String> mAddRemoteAudioDataList = new ArrayList<String>();
    private List<String> mAddLocalVideoDataList = new ArrayList<String>();
    private List<String> mAddRemoteVideoDataList = new ArrayList<String>();
    /**
     * Chooses which pair of files saveData() flushes. It is set by onStart and then overwritten by
     * every queued row, so the media kind of the last row wins.
     */
    private boolean isVideo;
    private TelephonyManager mTelephonyManager;
    /**
     * Registered only through listenTelephonyManager and removed in cancelListen.
     */
    private PhoneStateListener mPhoneStateListener =
            new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    // Signal updates are ignored unless the debug switch is on.
                    if (mTelephonyManager == null || !VoipQosUtils.isCaasQualityDebug()) {
                        return;
                    }
                    // getDataNetworkType below needs READ_PHONE_STATE, so the update is skipped
                    // when that permission is not granted.
                    if (ContextCompat.checkSelfPermission(InCallApp.getContext(),
                            Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    VoipQosFileWriterUtil.getInstance().getPhoneSignal(mTelephonyManager
                            .getDataNetworkType(), signalStrength);
                }
            };

    private VoipQosFileWriterUtil() {
        // Seeds the signal string as "0,0,0" so local rows have three signal columns before any
        // update arrives.
        mLocalPhoneSignal  = getPhoneSignal(0, 0, 0);
        listenToWifiStateChange();
        mTelephonyManager = InCallApp.getContext().getSystemService(TelephonyManager.class);
    }

    private String getPhoneSignal(int rsrp, int rssnr, int rssi) {
        return String.format(Locale.ROOT, PHONE_SIGNAL_STATUS, rsrp, rssnr, rssi);
    }

    /**
     * Updates the signal only on LTE data. It reads the cell list through reflection, and each LTE
     * entry overwrites mLocalPhoneSignal and VoipQosUtils, so with two LTE entries the second
     * one's values remain.
     */
    public void getPhoneSignal(int dataNetworkType, SignalStrength signalStrength) {
        if (signalStrength == null) {
            return;
        }
        if (dataNetworkType != TelephonyManager.NETWORK_TYPE_LTE) {
            return;
        }

        try {
            Class<?> srClass = Class.forName("android.telephony.SignalStrength");
            // 获取对应方法
            Method method = srClass.getMethod("getCellSignalStrengths");
            if (method == null) {
                return;
            }
            method.setAccessible(true);

            Object object = method.invoke(signalStrength);
            // A null result also fails instanceof, so a missing list returns here without any
            // further checks.
            if (!(object instanceof List<?>)) {
                return;
            }
            List<CellSignalStrength> list = (List<CellSignalStrength>) object;
            if (list == null || list.isEmpty()) {
                return;
            }
            for (CellSignalStrength cell : list) {
                if (!(cell instanceof CellSignalStrengthLte)) {
                    continue;
                }
                CellSignalStrengthLte cellLte = (CellSignalStrengthLte) cell;
                int rsrp = cellLte.getRsrp();
                // getRSSI guards the API level, so RSSI is 0 on releases below Q.
                int rssi = getRSSI(cellLte);
                int rssnr = cellLte.getRssnr();
                mLocalPhoneSignal = getPhoneSignal(rsrp, rssnr, rssi);
                VoipQosUtils.setPhoneSignal(rsrp, rssnr, rssi);
            }
        } catch (ClassNotFoundException e) {
            Log.error(TAG, "ClassNotFoundException error");
        } catch (NoSuchMethodException e) {
            Log.error(TAG, "NoSuchMethodException error");
        } catch (InvocationTargetException e) {
            Log.error(TAG, "InvocationTargetException error");
        } catch (IllegalAccessException e) {
            Log.error(TAG, "IllegalAccessException error");
        } catch (Exception e) {
            // Any other runtime failure during the reflective call is caught here so a signal
            // callback cannot throw.
            Log.error(TAG, "new vibrator error");
        }
    }

    private int getRSSI(CellSignalStrengthLte cellLte) {
        if (cellLte == null) {
            return 0;
        }
        int rssi = 0;
        // CellSignalStrengthLte.getRssi is available only from API 29 (Q); older devices report 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rssi = cellLte.getRssi();
        }
        return rssi;
    }

    /**
     * Routes a row to a pending list: isClientQos selects local over remote, and isVideoStatsQos
     * selects video over audio. For example, (row, false, true) goes to mAddRemoteVideoDataList.
     * Empty rows are ignored.
     */
    private void saveData(String saveData, boolean isClientQos, boolean isVideoStatsQos) {
        if (TextUtils.isEmpty(saveData)) {
            return;
        }
        if (isClientQos) {
            if (isVideoStatsQos) {
                addData(saveData, mAddLocalVideoDataList);
            } else {
                addData(saveData, mAddLocalAudioDataList);
            }
        } else {
            if (isVideoStatsQos) {
                addData(saveData, mAddRemoteVideoDataList);
            } else {
                addData(saveData, mAddRemoteAudioDataList);
            }
        }
        isVideo = isVideoStatsQos;
    }

    /**
     * Flushes only the current media kind. While isVideo is true, pending audio rows stay queued
     * until the kind switches back or onStop clears them.
     */
    private void saveData() {
        if (isVideo) {
            saveBufferedWriter(LOCAL_VIDEO_STATS, getLocalVideoHeaderData());
            saveBufferedWriter(REMOTE_VIDEO_STATS, getRemoteVideoHeaderData());
        } else {
            saveBufferedWriter(LOCAL_AUDIO_STATS, getLocalAudioHeaderData());
            saveBufferedWriter(REMOTE_AUDIO_STATS, getRemoteAudioHeaderData());
        }
    }

    /**
     * Synchronized on the instance together with assembleData and clearAllAddData, so the handler
     * thread's snapshot does not interleave with callers adding rows. An identical row already in
     * the list is removed and re-added, which moves it to the end without adding a duplicate.
     */
    private synchronized void addData(final String saveData, List<String> list) {
        if (TextUtils.isEmpty(saveData) || list == null) {
            return;
        }
        // With 11 rows queued, 11 > 10 is true and the row is dropped. With 10 rows queued, the
        // row is still added.
        if (list.size() > MAX_LIST_COUNT) {
            return;
        }
        if (list.contains(saveData)) {
            list.remove(saveData);
        }
        list.add(saveData);
    }

    /**
     * Moves all pending rows into the save list and empties the pending list, so each row is
     * written only once. When nothing is pending, a new empty list is returned and
     * saveBufferedWriter stops early without touching the file.
     */
    private synchronized List<String> assembleData(List<String> saveList, List<String> wantSaveList) {
        if (saveList == null || wantSaveList == null || wantSaveList.isEmpty()) {
            return new ArrayList<String>();
        }
        saveList.clear();
        saveList.addAll(wantSaveList);
        wantSaveList.clear();
        return saveList;
    }

    /**
     * Lazily created singleton; the first call runs the constructor, which needs
     * InCallApp.getContext() to return a context.
     */
    public static synchronized VoipQosFileWriterUtil getInstance() {
        if (sInstance == null) {
            sInstance = new VoipQosFileWriterUtil();
        }
        return sInstance;
    }

    /**
     * Returns an empty string if formatting throws IllegalArgumentException, which leaves the time
     * column blank.
     */
    private static String dateToString(final long milliseconds) {
        try {
            final Date temp = new Date(milliseconds);
            return DATE_AND_TIME_FORMAT.format(temp);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Builds a local audio row from eight slots: time, six statistics and the signal triple, which
     * gives ten CSV columns to match the local audio header. A null stats object gives "", which
     * getSaveQosData does not queue.
     */
    private String getLocalAudioQosData(ParcelLocalAudioStats stats) {
        String date = dateToString(System.currentTimeMillis());
        if (stats != null) {
            return String.format(Locale.ROOT,
                    SAVE_LOCAL_AUDIO_STATUS,
                    date,
                    stats.getAudioLossRate(),
                    stats.getDelay(),
                    stats.getJitter(),
                    stats.getMos(),
                    stats.getSendBitRate(),
                    stats.getEncBitRate(),
                    mLocalPhoneSignal);
        }
        return "";
    }

    /**
     * Remote rows carry no signal columns: time plus five statistics make six columns.
     */
    private String getRemoteAudioQosData(ParcelRemoteAudioStats stats) {
        String date = dateToString(System.currentTimeMillis());
        if (stats != null) {
            return String.format(Locale.ROOT,
                    SAVE_REMOTE_AUDIO_STATUS,
                    date,
                    stats.getAudioLossRate(),
                    stats.getDelay(),
                    stats.getJitter(),
                    stats.getMos(),
                    stats.getRecvBitRate());
        }
        return "";
    }

    /**
     * Local video row with ten slots; the signal slot expands to three columns, giving twelve
     * columns in total.
     */
    private String getLocalVideoQosData(ParcelLocalVideoStats stats) {
        String date = dateToString(System.currentTimeMillis());
        if (stats != null) {
            return String.format(Locale.ROOT,
                    SAVE_LOCAL_VIDEO_STATUS,
                    date,
                    stats.getWidth(), stats.getHeight(),
                    stats.getDelay(), stats.getJitter(),
                    stats.getVideoLossRate(), stats.getSendFramRate(),
                    stats.getSendBitRate(), stats.getEncBitRate(),
                    mLocalPhoneSignal);
        }
        return "";
    }

    /**
     * Remote video row: time plus seven statistics, eight columns with no signal data.
     */
    private String getRemoteVideoQosData(ParcelRemoteVideoStats stats) {
        String date = dateToString(System.currentTimeMillis());
        if (stats != null) {
            return String.format(Locale.ROOT,
                    SAVE_REMOTE_VIDEO_STATUS,
                    date,
                    stats.getWidth(), stats.getHeight(),
                    stats.getDelay(), stats.getJitter(),
                    stats.getVideoLossRate(), stats.getRecvFramRate(),
                    stats.getRecvBitRate());
        }
        return "";
    }

    /**
     * LISTEN_NONE unregisters the listener, so no further signal updates reach getPhoneSignal.
     */
    private void cancelListen() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Drops only the pending rows. The save lists keep their last snapshot until assembleData
     * replaces it.
     */
    private synchronized void clearAllAddData() {
        clearData(mAddLocalAudioDataList);
        clearData(mAddRemoteAudioDataList);
        clearData(mAddLocalVideoDataList);
        clearData(mAddRemoteVideoDataList);
    }

    private void clearData(List<String> list) {
        if (list != null) {
            list.clear();
        }
    }

    /**
     * Returns the CSV file for a category. An existing file is returned without writing a header.
     * Otherwise the folder is created when needed, and the file is created in append mode and
     * given the header line, so a header appears only once per file.
     */
    private File initHeaderBufferedWriter(String qosTypeName, String headerData) {
        BufferedWriter objWriter = null;
        File csvFile = null;
        try {
            String dataFilePath = SDCARD_DIR_PATH + File.separator;
            final File temp = new File(dataFilePath + qosTypeName + VOIP_QOS_FILE_SUFFIX);
            if (temp.exists()) {
                return temp;
            }
            File dirs = new File(dataFilePath);
            // If the folder cannot be created, null is returned and saveBufferedWriter skips this
            // flush.
            if (!isExistsFile(dirs)) {
                Log.info(TAG, "create file fail");
                return null;
            }
            csvFile = new File(dirs, qosTypeName + VOIP_QOS_FILE_SUFFIX);
            objWriter = new BufferedWriter(new FileWriter(csvFile, true));
            objWriter.write(headerData);
            objWriter.newLine();
        } catch (IOException e) {
            Log.error(TAG, "IOException");
        } finally {
            closeBufferedWriter(objWriter);
        }
        return csvFile;
    }

    /**
     * True when the folder already exists or mkdirs manages to create it.
     */
    private boolean isExistsFile(File dirs) {
        if (dirs == null) {
            return false;
        }
        if (!dirs.exists()) {
            return dirs.mkdirs();
        }
        return true;
    }

    /**
     * Close failures are logged and swallowed so they do not abort the flush.
     */
    private void closeBufferedWriter(BufferedWriter objWriter) {
        try {
            if (objWriter != null) {
                objWriter.close();
            }
        } catch (IOException e) {
            Log.error(TAG, "IOException");
        }
    }

    /**
     * Header for local audio files. Its seven names plus RSRP,SINR,RSSI give the same ten columns
     * as getLocalAudioQosData.
     */
    private String getLocalAudioHeaderData() {
        return String.format(Locale.ROOT, SAVE_LOCAL_AUDIO_STATUS,
                "time",
                "audioLossRate",
                "delay",
                "jitter", "mos",
                "sendBitRate",
                "encBitRate",
                getPhoneHeaderSignal());
    }

    private String getPhoneHeaderSignal() {
        return String.format(Locale.ROOT, PHONE_SIGNAL_STATUS, "RSRP", "SINR", "RSSI");
    }

    /**
     * The format has six slots, so only the first six names are written, matching the six columns
     * of getRemoteAudioQosData.
     */
    private String getRemoteAudioHeaderData() {
        return String.format(Locale.ROOT, SAVE_REMOTE_AUDIO_STATUS,
                "time",
                "audioLossRate",
                "delay",
                "jitter", "mos",
                "recvBitRate",
                getPhoneHeaderSignal());
    }

    /**
     * Nine names plus the three signal names give twelve columns, matching local video rows.
     */
    private String getLocalVideoHeaderData() {
        return String.format(Locale.ROOT, SAVE_LOCAL_VIDEO_STATUS,
                "time",
                "videoWidth",
                "videoHeight",
                "delay",
                "jitter",
                "videoLossRate",
                "frameRate",
                "sendBitRate",
                "encBitRate",
                getPhoneHeaderSignal());
    }

    /**
     * The format has eight slots, so only the first eight names are written, matching
     * getRemoteVideoQosData rows.
     */
    private String getRemoteVideoHeaderData() {
        return String.format(Locale.ROOT, SAVE_REMOTE_VIDEO_STATUS,
                "time",
                "videoWidth",
                "videoHeight",
                "delay",
                "jitter",
                "videoLossRate",
                "frameRate",
                "recvBitRate",
                getPhoneHeaderSignal());
    }

    /**
     * True only when the active network's capabilities report Wi-Fi transport. If there is no
     * active network or no capabilities, the result is false.
     */
    private boolean isWifiConnected() {
        if (mConnectivityManager == null) {
            Log.info(TAG, "isWifiConnected(): mConnectivityManager is null");
            return false;
        }
        Network defaultNetwork = mConnectivityManager.getActiveNetwork();
        NetworkCapabilities defaultNetworkCapabilities =
                mConnectivityManager.getNetworkCapabilities(defaultNetwork);
        return defaultNetworkCapabilities != null
                && defaultNetworkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Returns 0 when the Wi-Fi manager or the connection info is unavailable.
     */
    private int getWifiRSSI() {
        if (mWifiManager == null) {
            Log.info(TAG, "getWifiRSSI(): mWifiManager is null");
            return 0;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            return wifiInfo.getRssi();
        }
        return 0;
    }

    /**
     * Only fetches the Wi-Fi and connectivity services that isWifiConnected and getWifiRSSI read;
     * no Wi-Fi listener is registered here.
     */
    private void listenToWifiStateChange() {
        mWifiManager = InCallApp.getContext().getSystemService(WifiManager.class);
        mConnectivityManager = InCallApp.getContext().getSystemService(ConnectivityManager.class);
    }

    /**
     * Subscribes mPhoneStateListener to signal strength changes, which then flow into
     * getPhoneSignal(int, SignalStrength).
     */
    private void listenTelephonyManager() {
        if (mTelephonyManager != null && mPhoneStateListener != null) {
            mTelephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Maps a category name to its pair of save and pending lists. An unknown name yields an empty
     * list, so nothing is written.
     */
    private List<String> newData(final String category) {
        List<String> ret = new ArrayList<String>();
        if (TextUtils.equals(LOCAL_AUDIO_STATS, category)) {
            ret = assembleData(mSaveLocalAudioDataList, mAddLocalAudioDataList);
        } else if (TextUtils.equals(LOCAL_VIDEO_STATS, category)) {
            ret = assembleData(mSaveLocalVideoDataList, mAddLocalVideoDataList);
        } else if (TextUtils.equals(REMOTE_AUDIO_STATS, category)) {
            ret = assembleData(mSaveRemoteAudioDataList, mAddRemoteAudioDataList);
        } else if (TextUtils.equals(REMOTE_VIDEO_STATS, category)) {
            ret = assembleData(mSaveRemoteVideoDataList, mAddRemoteVideoDataList);
        }
        return ret;
    }

    /**
     * Writes one category: it takes the pending rows first and only then opens or creates the
     * file. Rows are appended one per line, so earlier flushes are kept.
     */
    private void saveBufferedWriter(final String saveDataName, final String headerData) {
        List<String> allLines = newData(saveDataName);
        if (allLines.isEmpty()) {
            return;
        }
        File csvFile = initHeaderBufferedWriter(saveDataName, headerData);
        if (csvFile == null) {
            return;
        }
        BufferedWriter objWriter = null;
        try {
            objWriter = new BufferedWriter(new FileWriter(csvFile, true));
            for (int i = 0; i < allLines.size(); i++) {
                objWriter.write(allLines.get(i));
                objWriter.newLine();
            }
        } catch (IOException e) {
            Log.error(TAG, "IOException");
        } finally {
            closeBufferedWriter(objWriter);
        }
    }

    /**
     * Creates a new thread and handler on each call. The first flush runs 2000 ms after onStart,
     * and every flush then schedules the next one.
     */
    private void startHandlerThread() {
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(@NotNull Message msg) {
                switch (msg.what) {
                    case VOIP_QOS_QUALITY_UPDATE:
                        saveData();
                        // Rescheduling after the write keeps the roughly 2000 ms interval going
                        // until onStop removes the message or the looper quits.
                        sendEmptyMessageDelayed(VOIP_QOS_QUALITY_UPDATE, QOS_UPDATE_TIMER);
                        break;
                    default:
                        break;
                }
            }
        };
        mHandler.sendEmptyMessageDelayed(VOIP_QOS_QUALITY_UPDATE, QOS_UPDATE_TIMER);
    }

    /**
     * get data
     * @param isVideoStatsQos video or audio qos
     * @param isClientQos client or server qos
     * @param statistics qos data
     */
    public String getSaveQosData(boolean isVideoStatsQos, boolean isClientQos,
            Bundle statistics) {
        // When the debug switch is off, nothing is formatted or queued and "" is returned.
        if (!VoipQosUtils.isCaasQualityDebug()) {
            return "";
        }
        // On Wi-Fi, the signal becomes "0,0,<wifi rssi>" for both this class and VoipQosUtils,
        // replacing any LTE values until the next cellular update.
        if (isWifiConnected()) {
            mLocalPhoneSignal = getPhoneSignal(0, 0, getWifiRSSI());
            VoipQosUtils.setPhoneSignal(0, 0, getWifiRSSI());
        }
        String qosData;
        if (isVideoStatsQos) {
            if (isClientQos) {
                ParcelLocalVideoStats stats = VoipQosUtils.getLocalVideoStats(statistics);
                qosData = getLocalVideoQosData(stats);
            } else {
                ParcelRemoteVideoStats stats = VoipQosUtils.getRemoteVideoStats(statistics);
                qosData = getRemoteVideoQosData(stats);
            }
        } else {
            if (isClientQos) {
                ParcelLocalAudioStats stats = VoipQosUtils.getLocalAudioStats(statistics);
                qosData = getLocalAudioQosData(stats);
            } else {
                ParcelRemoteAudioStats stats = VoipQosUtils.getRemoteAudioStats(statistics);
                qosData = getRemoteAudioQosData(stats);
            }
        }
        // Only non-empty rows are queued. The same row is also returned to the caller whether or
        // not it was queued.
        if (!TextUtils.isEmpty(qosData)) {
            saveData(qosData, isClientQos, isVideoStatsQos);
        }
        return qosData;
    }

    /**
     * init impl
     * @param isVideoStatsQos video or audio qos
     */
    public void onStart(boolean isVideoStatsQos) {
        if (!VoipQosUtils.isCaasQualityDebug()) {
            return;
        }
        // Sets the initial media kind for flushing before the timer starts, so the first flush
        // targets the right pair of files even if no row has arrived yet.
        isVideo = isVideoStatsQos;
        listenTelephonyManager();
        startHandlerThread();
    }

    /**
     * end impl
     */
    public void onStop() {
        Log.info(TAG, "onStop():");
        if (mHandlerThread != null) {
            // quitSafely stops the looper after messages that are already due; later delayed
            // flushes do not run.
            mHandlerThread.quitSafely();
        }
        if (mHandler != null) {
            // Also clears any flush message still queued on the handler.
            mHandler.removeMessages(VOIP_QOS_QUALITY_UPDATE);
        }
        cancelListen();
        // Rows queued since the last flush are discarded, not written.
        clearAllAddData();
        mHandler = null;
        mHandlerThread = null;
    }
}
