/*
 * Pairs a payload queued before the WebSocket handshake with a TEXT or BYTE kind; WssManager picks
 * the send path from the payload's runtime type.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.websocket;

/**
 * WebSocket的缓存数据
 */
public class SocketCachedData<E> {
    DataType dataType;

    E data;

    /**
     * 构造方法
     *
     * @param dataType 数据缓存类型
     * @param data 缓存数据
     */
    public SocketCachedData(DataType dataType, E data) {
        this.dataType = dataType;
        this.data = data;
    }

    public E getData() {
        return data;
    }

    /**
     * 数据类型枚举
     */
    public enum DataType {
        BYTE,
        TEXT
    }
}
