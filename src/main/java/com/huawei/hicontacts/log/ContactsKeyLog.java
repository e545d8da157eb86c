/*
 * Appends key log lines to two UTF-8 files in device protected storage, doing the file work on a
 * dedicated background thread. Callers on any thread queue an entry whose pid and timestamp are
 * fixed at that moment, and the handler thread later writes it. Writing goes to the first file
 * until it holds at least 150000 bytes, then to the second. When the file just written reaches the
 * limit, the other file is deleted, so the two files take turns and old entries are dropped.
 * getInstance must run before logging, and after deInit later entries are dropped.
 */
package com.huawei.hicontacts.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.utils.ExceptionMapping;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes key log entries on a background thread into two alternating files
 * in device protected storage.
 */
public class ContactsKeyLog {
    private static final String TAG = "ContactsKeyLog";
    /**
     * Compared with File.length in bytes, and only after a write, so a file can pass the limit by
     * one entry.
     */
    private static final int FILE_MAX_LENGTH = 150000; // 150K
    private static final String KEY_LOG_FILE_NAME1 = "key_log1.txt";
    private static final String KEY_LOG_FILE_NAME2 = "key_log2.txt";
    private static final String SLASH_N = "\n";
    private static final String SLASH_R_N = "\r\n";
    private static final int DELETE_FILE_RETRY_MAX_COUNT = 3;
    private static final String FILE_SEPARATOR = "#############################################################################################################";
    private static final String CHAR_SET_NAME = "UTF-8";

    /**
     * Static lock around choosing a file, writing to it and deleting the other, so this sequence
     * runs as one step.
     */
    private static final Object LOCK = new Object();
    private static ContactsKeyLog sContactsKeyLog = null;
    private Context mContext;
    private HandlerThread mHandlerThread = new HandlerThread("contactsKeyLog");
    private Handler mHandler = null;

    private ContactsKeyLog(Context context) {
        // Only the application context is kept. A null context leaves mContext null, and the
        // private writeLog then drops every entry.
        mContext = context != null ? context.getApplicationContext() : null;
        mHandlerThread.start();
        // Bound to the background looper, so handleMessage runs off the caller's thread; messages
        // whose obj is not LogData are ignored.
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj instanceof LogData) {
                    LogData data = (LogData) msg.obj;
                    writeLog(data.getTag(), data.getLogCotent(), data.getProcessId(),
                            data.getDate());
                }
            }
        };
    }

    /**
     * Only the first call creates the instance, so only its context is used; contexts passed later
     * are ignored.
     */
    public synchronized static ContactsKeyLog getInstance(Context context) {
        if (sContactsKeyLog == null) {
            sContactsKeyLog = new ContactsKeyLog(context);
        }
        return sContactsKeyLog;
    }

    /**
     * After this, writeLog drops its entries because the handler is null. Messages still queued
     * are dropped when the looper quits.
     */
    public void deInit() {
        mHandlerThread.quit();
        mHandler = null;
    }

    /**
     * write log content
     * @param tag tag
     * @param logContent log content
     */
    public void writeLog(String tag, String logContent) {
        // Read once into a local so a deInit that clears mHandler between the null check and the
        // send cannot cause a NullPointerException.
        Handler handler = mHandler;
        if (tag == null || logContent == null || handler == null) return;
        // The pid and timestamp are captured here on the caller's thread, so they show when the
        // entry was queued, not when it was written.
        LogData data = new LogData(tag, logContent);
        Message message = Message.obtain();
        message.obj = data;
        handler.sendMessage(message);
    }
    
    private void writeLog(String tag,String content,int pid, String date){
        if (mContext == null) {
            return;
        }
        synchronized (ContactsKeyLog.LOCK) {
            File file1 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    KEY_LOG_FILE_NAME1);
            File file2 = new File(mContext.createDeviceProtectedStorageContext().getFilesDir(),
                    KEY_LOG_FILE_NAME2);
            // Example: the first file is at 149990 bytes, so the entry goes there and the file
            // reaches 150050. The second file is then deleted, and the next entry goes to the now
            // empty second file. Later, when the second file reaches the limit, the first is
            // deleted and writing moves back to it.
            if (file1.length() < FILE_MAX_LENGTH) {
                write(tag, content, pid, date, file1);
                if (file1.length() >= FILE_MAX_LENGTH) {
                    deleteFile(file2);
                }
            } else {
                write(tag, content, pid, date, file2);
                if (file2.length() >= FILE_MAX_LENGTH) {
                    deleteFile(file1);
                }
            }
        }
    }
    
    /**
     * Makes up to three attempts and stops at the first success. File.delete also returns false
     * for a file that does not exist, so a missing file logs three failures.
     */
    private void deleteFile(File file) {
        int count = 0;
        boolean isDelete = false;
        while ((count < DELETE_FILE_RETRY_MAX_COUNT) && (!isDelete)) {
            isDelete = file.delete();
            count++;
        	if(!isDelete){
        		HwLog.e(TAG, "delete file fail!");
        	}
        }
    }

    /**
     * Opens the file in append mode and writes one line per entry as date, pid and tag:content,
     * ending in CRLF. Every exception is logged and swallowed, so a failed write only loses that
     * entry.
     */
    private void write(
            String tag, String content, int pid, String date, File file) {
        FileOutputStream outputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter bw = null;
        try {
            outputStream = new FileOutputStream(file, true);
            outputStreamWriter = new OutputStreamWriter(outputStream, CHAR_SET_NAME);
            bw = new BufferedWriter(outputStreamWriter);
            bw.write(date + " " + pid + " " + tag + ":" + content);
            bw.write(SLASH_R_N);
            bw.flush();
        } catch (FileNotFoundException e) {
            HwLog.e(TAG, "write file failed" + ExceptionMapping.getMappedException(
                    "FileNotFoundException"));
        } catch (UnsupportedEncodingException e) {
            HwLog.e(TAG, "write UnsupportedEncodingException");
        } catch (IOException e) {
            HwLog.e(TAG, "write IOException");
        } catch (Exception e) {
            HwLog.e(TAG, "write Exception");
        } finally {
            CloseUtils.closeQuietly(TAG, bw);
            CloseUtils.closeQuietly(TAG, outputStream);
            CloseUtils.closeQuietly(TAG, outputStreamWriter);
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat is not thread-safe and this
     * runs on the callers' threads. Milliseconds follow a colon, not a dot.
     */
    private static String getCurrentDate() {
        SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss:SSS");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Holds one queued entry, with its content, pid and time fixed when it is created.
     */
    private static class LogData {
        private String mTag;
        private String mLogContent;
        private int mProcessId;
        private String mDate;

        LogData(String tag, String logContent) {
            mTag = tag;
            mLogContent = logContent;
            mProcessId = android.os.Process.myPid();
            mDate = getCurrentDate();
        }

        public String getTag() {
            return mTag;
        }

        public String getLogCotent() {
            return mLogContent;
        }

        public int getProcessId() {
            return mProcessId;
        }

        public String getDate() {
            return mDate;
        }

    }
}
