/*
 * Connects the Usp layer to Android. sendMessage queues a Message on a static main-thread Handler,
 * and that handler later passes each message's what and obj to UspSys.driveMsg on the main thread.
 * getLibPath reports the app's native library directory, or null when no Context was given.
 */
package com.huawei.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysInterface;

public class RtcSysInterface implements UspSysInterface {
    private Context context = null;
    private static final String LOG_TAG = "RtcSysInterface";
    private static final Handler jniMsgHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                Log.e(LOG_TAG, "jniMsgHandler handle message is null");
                return;
            }
            UspSys.driveMsg(msg.what, msg.obj);
            return;
        }
    };

    public RtcSysInterface(Context ctx) {
        this.context = ctx;
    }

    public String getLibIgnore() {
        return null;
    }

    public String getLibPath() {
        if (context == null) {
            return null;
        }
        return context.getApplicationInfo().nativeLibraryDir;
    }

    public int sendMessage(int what, Object obj) {
        // Returns 0 when the message was queued and 1 when Handler.sendMessage refused it.
        return jniMsgHandler.sendMessage(jniMsgHandler.obtainMessage(what, obj)) ? 0 : 1;
    }

    public void loadThirdLibrary() {
    }
}
