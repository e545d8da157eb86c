package com.huawei.hiassistant.platform.base.bean;

/**
 * A block of recorded audio: its bytes, the count of valid bytes and the volume computed from them.
 */
public class AudioDataMessage {
    private byte[] buffers;

    private int size;

    private int volume;

    public byte[] getBuffers() {
        return buffers;
    }

    public int getSize() {
        return size;
    }

    public int getVolume() {
        return volume;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
