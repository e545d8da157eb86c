package com.huawei.fastengine.fastview;

/** Messages that a card sends to its host. */
public interface ICardMessage {
    void onCardMessage(FastViewInstance instance, String message);
}
