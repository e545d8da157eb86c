/*
 * Implements the native layer's system callbacks: it reports where the native libraries live and
 * carries messages to threads. sendMessage chooses one of four routes. Some messages are driven at
 * once on the caller's thread, msgid 100 goes to a shared background thread, one outgoing-call
 * message jumps to the front of the main queue, and all others join the end of the main queue.
 * DriveMsgHandler hands each queued message back to UspSys.driveMsg on its own looper thread. One
 * background HandlerThread in a static field, guarded by the class lock, serves every instance.
 */
package com.huawei.caas;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

import java.io.File;

public class HwCaasSysInterface implements UspSysInterface {
    private static final String LOG_TAG = "HwCaasSysInterface";
    private Context context;
    private Handler mainHandler; // 放到主线程处理的消息
    private Handler backgroundHandler; // 放到后台子线程处理的消息
    private static HandlerThread sBackgroundThread;

    public HwCaasSysInterface(Context context) {
        this.context = context;
        mainHandler = new DriveMsgHandler(Looper.getMainLooper());

        // Priority -20 gives the background message thread the highest scheduling priority. The
        // thread is never quit, so it is shared by all instances and only one looper thread stays alive.
        synchronized (HwCaasSysInterface.class) {
            if (sBackgroundThread == null || !sBackgroundThread.isAlive()) {
                HandlerThread handlerThread = new HandlerThread(LOG_TAG, -20);
                handlerThread.start();
                sBackgroundThread = handlerThread;
            }
            // Each instance gets its own handler on the shared looper; getLooper waits until the
            // started thread has prepared its looper.
            backgroundHandler = new DriveMsgHandler(sBackgroundThread.getLooper());
        }
    }

    /**
     * Returns true only when the path is a readable folder holding at least one entry, since
     * listFiles gives null for a missing or unreadable folder.
     */
    private static final boolean isValidLibPath(String nativePath) {
        File nativeDir = new File(nativePath);
        File[] fileList = nativeDir.listFiles();
        if (fileList != null && fileList.length > 0) {
            return true;
        }
        return false;
    }

    @Override
    public String getLibIgnore() {
        return null;
    }

    @Override
    public String getLibPath() {
        // Returns null without a context, an empty string when the library folder is empty or
        // unreadable, and the folder path otherwise.
        if (context == null) {
            Log.e(LOG_TAG, "get path, context is null");
            return null;
        }
        String nativePath = context.getApplicationInfo().nativeLibraryDir;

        printLibPath(nativePath);

        if (!isValidLibPath(nativePath)) {
            Log.e(LOG_TAG, "path is not valid");
            nativePath = "";
        }
        return nativePath;
    }

    // 每个字符加一后再打印，避免明文输出路径
    private void printLibPath(String nativePath) {
        // For example, "/data" is logged as "0ebub".
        char[] chars = nativePath.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int ascii = (int) chars[i];
            ascii++;
            chars[i] = (char) ascii;
        }
        Log.d(LOG_TAG, "get path, version:" + android.os.Build.VERSION.SDK_INT + " path:" + String.valueOf(chars));
    }

    @Override
    public void loadThirdLibrary() {
    }

    /**
     * Returns 0 once the message is queued and 1 when the handler refuses it; on the direct route
     * it returns what driveMsg returns.
     */
    @Override
    public int sendMessage(int msgid, Object obj) {
        if (obj instanceof UspMessage) {
            UspMessage uspMessage = (UspMessage) obj;
            // Messages whose source pid is 10 skip both queues and are driven on the calling
            // thread.
            if (uspMessage.getSrcPid() == 10) {
                return UspSys.driveMsg(msgid, obj);
            }
        }
        // This check comes before the outgoing-call test, so msgid 100 always goes to the
        // background thread.
        if (msgid == 100) {
            Message backgroundMessage = backgroundHandler.obtainMessage(msgid, obj);
            return backgroundHandler.sendMessage(backgroundMessage) ? 0 : 1;
        }
        Message message = mainHandler.obtainMessage(msgid, obj);
        if (obj instanceof UspMessage) {
            UspMessage uspMessage = (UspMessage) obj;
            String messageName = uspMessage.getString(40);
            // The name comes from field 40; placing this message at the front of the queue lets it
            // run before main-thread messages already pending.
            if (uspMessage.getSrcPid() == 150 && uspMessage.getDstPid() == 200 && "Caas:outgoing_call".equals(messageName)) {
                Log.d(LOG_TAG, "sendMessage, call sendMessageAtFrontOfQueue for outgoing.");
                return mainHandler.sendMessageAtFrontOfQueue(message) ? 0 : 1;
            }
        }
        return mainHandler.sendMessage(message) ? 0 : 1;
    }

    public class DriveMsgHandler extends Handler {
        public DriveMsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drives the message on this handler's looper thread and discards the result of
            // driveMsg.
            if (msg == null) {
                Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                return;
            }
            UspSys.driveMsg(msg.what, msg.obj);
        }
    }
}
