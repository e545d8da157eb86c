/*
 * Appends tagged log entries to two files in device-protected storage, switching between them as
 * each fills, and can dump both into a caller's writer. The public writeLog packs each entry into
 * a LogData and posts it to a dedicated HandlerThread. That thread's handler passes the entry
 * through forwardWriteLog to the private writeLog, which picks the target file and appends under
 * LOCK. getKeyLogFile takes the same LOCK, so a dump never interleaves with an append. After
 * deInit the handler is null and new entries are dropped.
 */
package com.huawei.contacts.standardlib.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.hicontacts.utils.CloseUtils;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactsKeyLog {
    private static final int DELETE_FILE_RETRY_MAX_COUNT = 3;

    /**
     * Byte limit compared with File.length before and after each append, so a file can pass it by
     * the size of its last entry.
     */
    private static final int FILE_MAX_LENGTH = 150000;

    private static final String CHAR_SET_NAME = "UTF-8";

    /**
     * Written before and after each file's content in a dump, so the two files can be told apart.
     */
    private static final String FILE_SEPARATOR = "#############################################################################################################";

    /**
     * Serialises appends on the handler thread with dumps made on the caller's thread.
     */
    private static final Object LOCK = new Object();

    private static final String KEY_LOG_FILE_NAME1 = "key_log1.txt";

    private static final String KEY_LOG_FILE_NAME2 = "key_log2.txt";

    private static final String SLASH_N = System.lineSeparator();

    /**
     * Ends every stored entry on any platform; dumps re-end lines with SLASH_N.
     */
    private static final String SLASH_R_N = "\r\n";

    private static final String TAG = "ContactsKeyLog";

    private static ContactsKeyLog sContactsKeyLog = null;

    private Context mContext;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    /**
     * Built on the caller's thread, so the stored time and process id are those of the writeLog
     * call, not of the later file write.
     */
    public static class LogData {
        private String mDate;

        private String mLogContent;

        private int mProcessId;

        private String mTag;

        public LogData(String tag, String logContent) {
            this.mTag = tag;
            this.mLogContent = logContent;
            this.mDate = ContactsKeyLog.getTimestamp();
            this.mProcessId = android.os.Process.myPid();
        }

        public String getDate() {
            return this.mDate;
        }

        public String getLogCotent() {
            return this.mLogContent;
        }

        public int getProcessId() {
            return this.mProcessId;
        }

        public String getTag() {
            return this.mTag;
        }
    }

    /**
     * HandlerThread.quit drops messages still queued, and the singleton stays in place without a
     * thread, so every later writeLog returns without logging.
     */
    public void deInit() {
        this.mHandlerThread.quit();
        this.mHandler = null;
    }

    private void deleteFile(File keyLogFile) {
        // Stops at the first successful delete; at most three attempts, each failure logged.
        for (int i = 0; i < 3 && !keyLogFile.delete(); i++) {
            Log.error(TAG, "delete file fail!");
        }
    }

    public static void forwardWriteLog(ContactsKeyLog contactsKeyLog, String tag, String logCotent, int processId, String date) {
        contactsKeyLog.writeLog(tag, logCotent, processId, date);
    }

    /**
     * A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe,
     * between caller threads; milliseconds follow a colon.
     */
    private static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Only the first call's context is used; contexts passed later are ignored.
     */
    public static synchronized ContactsKeyLog getInstance(@NonNull Context context) {
        ContactsKeyLog contactsKeyLog;
        synchronized (ContactsKeyLog.class) {
            if (sContactsKeyLog == null) {
                sContactsKeyLog = new ContactsKeyLog(context);
            }
            contactsKeyLog = sContactsKeyLog;
        }
        return contactsKeyLog;
    }

    /**
     * readLine strips the stored \r\n, so each line is re-ended with SLASH_N; if the file cannot
     * be opened nothing is written, not even the separators, and the caller's writer is never
     * closed here.
     */
    private void getKeyLog(File src, BufferedWriter writer) {
        FileInputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(src);
            inputStreamReader = new InputStreamReader(inputStream, CHAR_SET_NAME);
            bufferedReader = new BufferedReader(inputStreamReader);
            writer.write(FILE_SEPARATOR + SLASH_N);
            for (String lineString = bufferedReader.readLine(); lineString != null; lineString = bufferedReader.readLine()) {
                writer.write(lineString + SLASH_N);
            }
            writer.write(FILE_SEPARATOR + SLASH_N);
            writer.flush();
        } catch (FileNotFoundException e) {
            Log.error(TAG, "getKeyLog: read file failed");
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "getKeyLog UnsupportedEncodingException");
        } catch (IOException e) {
            Log.error(TAG, "getKeyLog IOException");
        } finally {
            CloseUtils.closeQuietly(TAG, inputStream);
            CloseUtils.closeQuietly(TAG, inputStreamReader);
            CloseUtils.closeQuietly(TAG, bufferedReader);
        }
    }

    /**
     * Dumps file 1 then file 2; a null writer or missing context writes nothing.
     */
    public void getKeyLogFile(BufferedWriter writer) {
        synchronized (LOCK) {
            if (writer == null) {
                return;
            }
            if (this.mContext == null) {
                return;
            }
            getKeyLog(new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log1.txt"), writer);
            getKeyLog(new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log2.txt"), writer);
        }
    }

    public static String getTimestamp() {
        return getCurrentDate();
    }

    /**
     * Keeps the application context so the singleton holds no shorter-lived context; with a null
     * context entries are still queued but the file methods return early.
     */
    private ContactsKeyLog(Context context) {
        this.mHandlerThread = null;
        this.mHandler = null;
        this.mContext = null;
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
        this.mHandlerThread = new HandlerThread("contactsKeyLog");
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    return;
                }
                // Messages carrying anything other than LogData are ignored.
                if (msg.obj instanceof LogData) {
                    LogData logData = (LogData) msg.obj;
                    ContactsKeyLog.forwardWriteLog(ContactsKeyLog.this, logData.getTag(), logData.getLogCotent(), logData.getProcessId(), logData.getDate());
                }
            }
        };
    }

    public void writeLog(String tag, String logCotent) {
        if (tag != null && logCotent != null) {
            // A local copy keeps the null check and the send on the same reference if deInit runs
            // meanwhile.
            Handler handler = this.mHandler;
            // After deInit, mHandler is null and the entry is dropped.
            if (handler == null) {
                return;
            }
            Message message = Message.obtain();
            message.obj = new LogData(tag, logCotent);
            handler.sendMessage(message);
        }
    }

    /**
     * Appends to file 1 while it is under the limit; once an append brings file 1 to the limit,
     * file 2 is deleted so later entries start it empty. When file 2 then reaches the limit, file
     * 1 is deleted, its length becomes 0 and writing returns to it.
     */
    private void writeLog(String tag, String logCotent, int processId, String date) {
        synchronized (LOCK) {
            if (this.mContext == null) {
                return;
            }
            File keyLogFile1 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log1.txt");
            File keyLogFile2 = new File(this.mContext.createDeviceProtectedStorageContext().getFilesDir(), "key_log2.txt");
            // Example: file 1 at 149990 bytes gets a 40-byte entry, reaches 150030, and file 2 is
            // deleted; the next entry sees file 1 at or over the limit and goes to file 2.
            if (keyLogFile1.length() < 150000) {
                write(tag, logCotent, processId, date, keyLogFile1);
                if (keyLogFile1.length() >= 150000) {
                    deleteFile(keyLogFile2);
                }
            } else {
                write(tag, logCotent, processId, date, keyLogFile2);
                if (keyLogFile2.length() >= 150000) {
                    deleteFile(keyLogFile1);
                }
            }
        }
    }

    private void write(String tag, String logCotent, int processId, String date, File writeFile) {
        BufferedWriter writer = null;
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // Append mode; the file is created if it does not exist.
            fileOutputStream = new FileOutputStream(writeFile, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, CHAR_SET_NAME);
            writer = new BufferedWriter(outputStreamWriter);
            // Produces one line such as "<date> 1234 Tag:message" followed by \r\n.
            writer.write(date + " " + processId + " " + tag + ":" + logCotent);
            writer.write(SLASH_R_N);
            writer.flush();
        } catch (FileNotFoundException e) {
            Log.error(TAG, "write file failed");
        } catch (UnsupportedEncodingException e) {
            Log.error(TAG, "write UnsupportedEncodingException");
        } catch (IOException e) {
            Log.error(TAG, "write IOException");
        } finally {
            CloseUtils.closeQuietly(TAG, writer);
            CloseUtils.closeQuietly(TAG, fileOutputStream);
            CloseUtils.closeQuietly(TAG, outputStreamWriter);
        }
    }
}
