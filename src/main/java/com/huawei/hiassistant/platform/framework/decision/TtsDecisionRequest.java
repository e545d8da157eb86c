package com.huawei.hiassistant.platform.framework.decision;

/**
 * parser for the TTS broadcast messages of the DecisionEngine: hands the parsed payload to
 * TtsMsgParserListenerImpl
 *
 */
public class TtsDecisionRequest extends DecisionRequest {
    public TtsDecisionRequest() {
        setListener(new TtsMsgParserListenerImpl());
    }
}
