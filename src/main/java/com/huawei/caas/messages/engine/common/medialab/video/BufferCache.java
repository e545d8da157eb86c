/*
 * Holds a first-in, first-out list of pending codec buffers, each pairing a buffer index with its
 * BufferInfo. Each method synchronizes on the same private lock, so add, poll, size and clear can
 * be called from different threads without interleaving.
 */
package com.huawei.caas.messages.engine.common.medialab.video;

import android.media.MediaCodec;
import android.util.Pair;

import java.util.LinkedList;

/**
 * 保存缓存帧信息的类
 */
public class BufferCache {

    private final Object mLock = new Object();

    /**
     * Kept in insertion order, and poll takes the oldest entry; each BufferInfo is stored as
     * given, so later changes to that object show in the queued entry.
     */
    private LinkedList<Pair<Integer, MediaCodec.BufferInfo>> mPendingBuffers = new LinkedList<>();

    /**
     * 向待处理的缓冲帧队列中添加数据
     *
     * @param index 索引值
     * @param bufinfo 单个帧的信息
     */
    public void add(int index, MediaCodec.BufferInfo bufinfo) {
        synchronized (mLock) {
            mPendingBuffers.add(new Pair<>(index, bufinfo));
        }
    }

    /**
     * 清空缓存帧队列
     */
    public void clear() {
        synchronized (mLock) {
            mPendingBuffers.clear();
        }
    }

    /**
     * 从缓存帧队列头部移除帧数据的引用，没有时返回null
     *
     * @return 头元素的数据
     */
    public Pair<Integer, MediaCodec.BufferInfo> poll() {
        synchronized (mLock) {
            return mPendingBuffers.poll();
        }
    }

    /**
     * 获取缓存队列的大小
     *
     * @return 缓存队列的大小
     */
    public int size() {
        synchronized (mLock) {
            return mPendingBuffers.size();
        }
    }
}
