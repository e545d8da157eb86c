/*
 * Callbacks for answering a call by audio or by video, and for ending it.
 */
package com.huawei.hicallmanager.view.panel.listener;

public interface AnswerCallEventListener {

    void onAudioAnswerClick();

    void onVideoAnswerClick();

    void onCallEnd();
}
