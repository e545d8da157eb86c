/*
 * Package-private contract for TTS operations: initialisation, speaking in several modes (plain,
 * long text, batch, synthesis only, pre-decode), stopping, release, engine download and removal,
 * version queries and settings. Several operations come in two overloads, one taking an Intent or
 * InitParams and the other taking plain values such as text and an utterance id.
 */
package com.huawei.hiai.tts.sdk;

import android.content.Intent;

import com.huawei.hiai.pdk.interfaces.tts.InitParams;

import java.util.List;

interface ITts {
    boolean checkServerVersion(int i);

    int deleteTargetEngine(Intent intent);

    void doBatchSpeak(List<String> list, String str);

    int doInit(Intent intent);

    boolean doInit(InitParams initParams);

    void doOnlySynthesis(String text, String utteranceId);

    void doRelease();

    void doRelease(Intent intent);

    int doSpeak(String str, Intent intent);

    void doSpeak(String text, String utteranceId);

    void doSpeakLongText(String text, String utteranceId);

    void doSpeakOnlyPreDecode(String text, String utteranceId, int preDecodeLevel);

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

    void setIsSaveTtsData(boolean value);

    boolean setLanguageType(String str);

    boolean setLogLevel(int logType, boolean value);

    boolean setParams(Intent intent);

    boolean setParams(InitParams initParams);

    boolean setStreamType(int i);
}
