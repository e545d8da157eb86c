/*
 * Bridges the app to native audio code. onCreate stores the context, hands it and a class path to
 * the native side, registers the shared receiver for SCO, wired headset and Bluetooth headset
 * broadcasts, then loads a bundled model asset into native code. onDestroy unregisters that
 * receiver and clears the native references, so onCreate must run first.
 */
package com.huawei.hme;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.util.Log;

import com.huawei.AudioDeviceAndroid;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class Audio {
    public static void setAudioHostType(int type){
        AudioDeviceAndroid.setAudioHostType(type);
    }

    /**
     * Shared instance whose broadcastReceiver is registered in onCreate and unregistered in
     * onDestroy; both calls must use this same object.
     */
    private static AudioDeviceAndroid Boradcast = new AudioDeviceAndroid();
    /**
     * Set only by onCreate; onDestroy and copyTfModelToNative dereference it, so calling them
     * first throws NullPointerException.
     */
    private static Context mCtx = null;


    private static native void setAndroidObjects(Context ctx, String path);
    private static native void processTfModel( byte[] inputByte, int length);

    public static void onCreate( Context ctx ) {
        Log.i( "AudioDeviceMonitor", "AudioDeviceMonitor onCreate in" );
        mCtx = ctx;

        setAndroidObjects( ctx, "com/huawei/AudioDeviceAndroid" );
        // Register listener
        IntentFilter intent = new IntentFilter();
        intent.addAction( "android.media.SCO_AUDIO_STATE_CHANGED" );
        intent.addAction( "android.intent.action.HEADSET_PLUG" );
        intent.addAction( "android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED" );
        intent.addAction( "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED" );
        mCtx.registerReceiver( Boradcast.broadcastReceiver, intent );

        Log.i("AudioDeviceMonitor", "AudioDeviceMonitor onCreate out");

        copyTfModelToNative();
    }

    public static void onDestroy() {
        Log.i( "AudioDeviceMonitor", "AudioDeviceMonitor onDestroy in" );
        mCtx.unregisterReceiver( Boradcast.broadcastReceiver );

        Log.i( "AudioDeviceMonitor", "AudioDeviceMonitor onDestroy out" );

        // Passing nulls clears the objects handed to native code in onCreate.
        setAndroidObjects(null, null);
    }

    public static void copyTfModelToNative() {
        Log.i("AudioDeviceMonitor", "enter copyTfModelToNative");
        // The model is read until end of stream into a fixed 128 KiB buffer.
        byte[] data = new byte[128 * 1024];

        AssetManager assetManager = mCtx.getAssets();
        InputStream tfModelInput = null;
        try {
            tfModelInput = assetManager.open("models" + File.separator + "nn_model_default_0_v_4894.tflite");
            int readCount=0;
            int n;
            // Loops because one read may return fewer bytes than asked; it stops at end of stream,
            // when read returns -1, or once the buffer is full.
            while(readCount < data.length
                    && (n=tfModelInput.read(data, readCount, data.length - readCount)) > 0){
                readCount += n;
            }
            tfModelInput.close();
            Log.i("AudioDeviceMonitor", "read file succeed length " + readCount);
            // Only a read of 1 to 131071 bytes reaches native code; an empty asset or one that
            // fills all 131072 bytes is skipped.
            if(readCount > 0 && readCount < 128 * 1024){
                Log.i("AudioDeviceMonitor", "start copy native file");
                processTfModel(data,readCount);
                Log.i("AudioDeviceMonitor", "copy native file succeed");
            }
        } catch (IOException e) {
            Log.e("AudioDeviceMonitor","processTfModel error");
        }

        Log.i("AudioDeviceMonitor", "out copyTfModelToNative");
    }
}
