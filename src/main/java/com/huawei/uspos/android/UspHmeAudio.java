/*
 * Prepares the voice module: loads the two native libraries through UspSys, hands the context to
 * Audio.onCreate, then runs the native init and passes its result back.
 */
package com.huawei.uspos.android;

import android.content.Context;

import com.huawei.hme.Audio;
import com.huawei.usp.UspSys;

public class UspHmeAudio {

    private static native int init();

    public static native int destroy();

    /**
     * 初始化Hme语音模块
     *
     * @param context 上下文。
     * @return 若成功，则为0；否则，为失败。
     */
    public static int initial(Context context) {
        UspSys.loadLibrary("HME-Audio");
        UspSys.loadLibrary("usphmeaudio");

        // The native init is reached only after both libraries are loaded and Audio.onCreate has
        // run.
        Audio.onCreate(context);
        return init();
    }

    /**
     * 设置第三方应用类型。
     * @param typeValue 第三方应用类型。
     */
    public static void setAudioHostType(int typeValue) {
        Audio.setAudioHostType(typeValue);
    }
}
