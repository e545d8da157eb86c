/*
 * Default processor that accepts only card-display messages and passes voice-service responses and
 * messenger commands unchanged to the presenter given by setPresenter. Until a presenter is set,
 * or after it is set to null, both calls are dropped without any effect.
 */
package com.huawei.message.personification.processor;

import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.message.personification.CardContract;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 默认处理类
 *
 */
public class HiVoiceMsgProcessorImpl implements HiVoiceMsgProcessor {
    private CardContract.Presenter mPresenter;

    @Override
    public Map<UiMessageType, Boolean> getAcceptMsgTypes() {
        // A new map is built on every call, so a caller can change the result without affecting
        // other callers.
        Map<UiMessageType, Boolean> acceptMsgTypes = new LinkedHashMap<>();
        acceptMsgTypes.put(UiMessageType.CARD_DISPLAY, true);
        return acceptMsgTypes;
    }

    @Override
    public void process(int result, boolean finished, String data, String type) {
        if (mPresenter != null) {
            mPresenter.processResponse(result, finished, data, type);
        }
    }

    @Override
    public void processMessengerCommand(String commandData) {
        if (mPresenter != null) {
            mPresenter.processMessengerCommand(commandData);
        }
    }

    @Override
    public void setPresenter(CardContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
