package com.huawei.hiai.tts.sdk;

import android.content.Intent;

import com.huawei.hiai.pdk.interfaces.tts.InitParams;

import java.util.List;

/**
 * Each Intent form of doInit, doSpeak and prepare returns an int, while the matching String or
 * InitParams form returns boolean or nothing. Callers that need a status must use the Intent form.
 */
interface ITts {
    boolean checkServerVersion(int i);

    int deleteTargetEngine(Intent intent);

    void doBatchSpeak(List<String> list, String str);

    int doInit(Intent intent);

    boolean doInit(InitParams initParams);

    void doOnlySynthesis(String str, String str2);

    void doRelease();

    void doRelease(Intent intent);

    int doSpeak(String str, Intent intent);

    void doSpeak(String str, String str2);

    void doSpeakLongText(String str, String str2);

    void doSpeakOnlyPreDecode(String str, String str2, int i);

    void doSpeakStop();

    void doSpeakStop(Intent intent);

    void downloadTargetEngine(String str);

    long getSupportMaxLength();

    String getVersion();

    int getVersionCode();

    boolean initOnAppStart();

    boolean isEngineExist(String str);

    boolean isSpeaking();

    boolean isSpeaking(Intent intent);

    int prepare(Intent intent);

    void setIsSaveTtsData(boolean z);

    boolean setLanguageType(String str);

    boolean setLogLevel(int i, boolean z);

    boolean setParams(Intent intent);

    boolean setParams(InitParams initParams);

    boolean setStreamType(int i);
}
