package com.huawei.mediacapture.util;

import android.util.Log;

/**
 * 本文件定义 ArgbBuffer 类
 *
 */
public class ArgbBuffer {
    /**
     * 最大延时时间
     */
    public static final int MAX_DELAYTIME = 15;

    /**
     * 每个 ARGB 像素的字节数
     */
    private static final int ARGB_BUFFER_SIZE = 4;

    private static final String TAG = MediaCaptureLog.TAG + ArgbBuffer.class.getSimpleName();

    private static final int MAX_POOL_SIZE = 7;

    private static final Object SPOOL_SYNC = new Object();

    private static int bufferSize;

    private static ArgbBuffer sPool;

    private static int sWidth;

    private static int sHeight;

    private static int sPoolSize = 0;

    private ArgbBuffer next;

    private byte[] data;

    private byte[] alphaData;

    private long timeStamp;

    private int mWidth;

    private int mHeight;

    /**
     * New buffers take their alpha size and dimensions from the last init() call, so a buffer
     * created before init() has an empty alpha array and zero width and height.
     */
    public ArgbBuffer(int size) {
        this.data = new byte[size];
        this.alphaData = new byte[sWidth * sHeight];
        this.timeStamp = System.currentTimeMillis();
        this.mWidth = sWidth;
        this.mHeight = sHeight;
    }

    /**
     * 初始化 ArgbBuffer
     *
     * @param width  预览分辨率的宽
     * @param height 预览分辨率的高
     */
    public static void init(int width, int height) {
        Log.i(TAG, "init, width " + width + ", height" + height);
        unInit();
        synchronized (SPOOL_SYNC) {
            sWidth = width;
            sHeight = height;
            // Four bytes per pixel, for example 1280x720 gives 3,686,400 bytes; the int product
            // overflows past about 536 million pixels.
            bufferSize = width * height * ARGB_BUFFER_SIZE;
            sPoolSize = 0;
            sPool = null;
        }
    }

    /**
     * 获取 ArgbBuffer 实例
     *
     * @return ArgbBuffer 实例
     */
    public static ArgbBuffer obtain() {
        // Only the pool is guarded; allocation happens outside the lock so that other threads are
        // not blocked while a large array is created.
        synchronized (SPOOL_SYNC) {
            if (sPool != null) {
                ArgbBuffer m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }
        // When the pool is empty a fresh buffer is allocated instead of waiting, so obtain() never
        // returns null.
        return new ArgbBuffer(bufferSize);
    }

    /**
     * 断开缓存池中各节点之间的链接
     */
    public static void unInit() {
        // Unlinking each node lets pooled buffers be collected once the pool head is dropped;
        // sPool and sPoolSize themselves are reset by init().
        synchronized (SPOOL_SYNC) {
            ArgbBuffer current = sPool;
            while (current != null) {
                ArgbBuffer temp = current;
                current = current.next;
                temp.next = null;
            }
        }
    }

    /**
     * 获取 alpha 数据
     *
     * @return alpha 数据
     */
    public byte[] getAlphaData() {
        return alphaData;
    }

    /**
     * 获取数据
     *
     * @return 数据
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 获取时间
     *
     * @return 时间
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * 获取高
     *
     * @return 高
     */
    public int getmHeight() {
        return mHeight;
    }

    /**
     * 获取宽
     *
     * @return 宽
     */
    public int getmWidth() {
        return mWidth;
    }

    /**
     * 将该 ArgbBuffer 实例放回缓存池
     */
    public void recycle() {
        // After init() changes the resolution, or after setData() replaces the array with one of
        // another length, the buffer no longer matches the current size and is left for the garbage
        // collector.
        if (data.length != bufferSize || mWidth != sWidth || mHeight != sHeight) {
            // 异样的数据直接丢弃处理
            return;
        }
        synchronized (SPOOL_SYNC) {
            // At most seven buffers stay pooled; any more are dropped, so idle memory stays
            // bounded.
            if (sPoolSize < MAX_POOL_SIZE) {
                this.next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 更新时间
     */
    public void updateTimeStamp() {
        this.timeStamp = System.currentTimeMillis();
    }
}
