/*
 * Keeps one process-wide pool of fire APNG animations loaded from an asset and keyed by message
 * id, plus a separate map of per-message fire status values and a single pending message id.
 * getDrawable gives a message its own drawable, taking over an idle drawable of another message
 * before loading a new one. Each such call schedules a delayed sweep in clearFireMaps that drops
 * idle entries. Both maps are concurrent, and the status accessors and isRunning are synchronized
 * on the instance, while getDrawable is not.
 */
package com.huawei.message.chat.ui.animator;

import android.content.Context;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存Apng对象
 */
public class FireApngDrawable {
    /**
     * 火焰动画资源文件名称
     */
    private static final String ASSERTS_ANI_FIRE = "red_packet_fire_ani.png";

    /**
     * 缓存FIRE_STATUS_UNKNOWN
     */
    public static final int FIRE_STATUS_UNKNOWN = -1;

    /**
     * 缓存FIRE_STATUS_NOT_FIRED
     */
    public static final int FIRE_STATUS_NOT_FIRED = 0;

    /**
     * 缓存FIRE_STATUS_FIRED
     */
    public static final int FIRE_STATUS_FIRED = 1;

    /**
     * 缓存FIRE_STATUS_FIRING
     */
    public static final int FIRE_STATUS_FIRING = 2;

    /**
     * 清理需要的时间
     */
    private static final int CLEAR_TIME_DELAY = 3000;

    /**
     * Created eagerly; getInstance returns this one object, and the private constructor keeps it
     * the only one.
     */
    private static FireApngDrawable sInstance = new FireApngDrawable();

    /**
     * 存放APNGDrawable
     * key: messageId
     */
    private Map<Long, APNGDrawable> mFireMaps = new ConcurrentHashMap<Long, APNGDrawable>();

    /**
     * 存放APNGDrawable播放状态
     * key: messageId
     */
    private Map<Long, Integer> mStatusMaps = new ConcurrentHashMap<Long, Integer>();

    /**
     * 清除时间
     */
    private volatile long mClearTime = 0L;

    /**
     * delayFired
     */
    private volatile long mDelayFireId = 0;

    private FireApngDrawable() {

    }

    /**
     * 获取Instance
     *
     * @return FireApngDrawable
     */
    public static FireApngDrawable getInstance() {
        return sInstance;
    }

    /**
     * clearFireMaps
     */
    private void clearFireMaps() {
        // Sweeps run only while more than this many drawables are cached, so a lone cached
        // drawable is always kept.
        int cacheNum = 1;
        mClearTime = System.currentTimeMillis() + CLEAR_TIME_DELAY;
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Sleeping on a background thread for the same delay lines the wake-up up with
                    // the deadline set above; an interrupted sweep is simply dropped.
                    Thread.sleep(CLEAR_TIME_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
                LogUtils.info("clearmFireMaps. " + this);

                // Example: calls at t=0 and t=1000 set the deadline to 3000 and then 4000; the
                // first task wakes near 3000, has not passed 4000 and skips, leaving the work to
                // the second task. Running drawables survive, and each removed idle one gets a
                // null callback so it no longer points at a view.
                if (System.currentTimeMillis() > mClearTime && mFireMaps.size() > cacheNum) {
                    Iterator iter = mFireMaps.entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        APNGDrawable apngDrawable = (APNGDrawable) entry.getValue();
                        if (!apngDrawable.isRunning()) {
                            iter.remove();
                            apngDrawable.setCallback(null);
                        }
                    }
                } else {
                    LogUtils.info("other thread will remove.");
                }
            }
        });
    }

    /**
     * get delay fire message id
     *
     * @return delay fire message id
     */
    public long getDelayFireId() {
        return mDelayFireId;
    }

    /**
     * getDrawable
     *
     * @param mcontext mcontext
     * @param messsageId messsageId
     * @return mDrawable
     */
    public APNGDrawable getDrawable(Context mcontext, long messsageId) {
        APNGDrawable drawable = null;
        Iterator<Map.Entry<Long, APNGDrawable>> iter;
        LogUtils.info("getDrawable cache size = " + mFireMaps.size() + " key " + messsageId);
        if (!mFireMaps.containsKey(messsageId)) {
            Map.Entry<Long, APNGDrawable> entry = null;
            iter = mFireMaps.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<Long, APNGDrawable> shadow = iter.next();
                // The first idle drawable met is reused, so which one is taken depends on the hash
                // map's iteration order.
                if (!shadow.getValue().isRunning()) {
                    entry = shadow;
                    break;
                }
            }

            if (entry != null && entry.getValue() != null) {
                LogUtils.info("getDrawable got a free one");
                mFireMaps.remove(entry.getKey());
                drawable = entry.getValue();
                // The reused drawable is reset before it is registered under its new message id.
                drawable.reset();
            } else {
                LogUtils.info("getDrawable add new one");
                drawable = APNGDrawable.fromAsset(mcontext, ASSERTS_ANI_FIRE);
            }
            // Reused or new, the drawable is set not to start on its own and to play a single
            // loop, leaving the start to the caller.
            drawable.setAutoPlay(false);
            int loopCount = 1;
            drawable.setLoopLimit(loopCount);
            mFireMaps.put(messsageId, drawable);
            clearFireMaps();
        } else {
            // A message that already owns a drawable gets it back only while it is running or
            // paused; an idle cached drawable makes this method return null.
            APNGDrawable tmpDrawable = mFireMaps.get(messsageId);
            if (tmpDrawable != null && (tmpDrawable.isRunning() || tmpDrawable.isPaused())) {
                tmpDrawable.setAutoPlay(false);

                LogUtils.info("getDrawable got the continue one");
                drawable = tmpDrawable;
            }
        }
        return drawable;
    }

    /**
     * getStatus
     *
     * @param messageId messageId
     * @return status
     */
    public synchronized int getStatus(long messageId) {
        // Message ids with no saved status report FIRE_STATUS_UNKNOWN (-1); otherwise the stored
        // value is returned.
        Integer intNull = mStatusMaps.get(messageId);
        if (intNull == null) {
            return FIRE_STATUS_UNKNOWN;
        }
        return mStatusMaps.get(messageId);
    }

    /**
     * isRunning
     *
     * @return isRunning
     */
    public synchronized boolean isRunning() {
        // True as soon as any cached drawable, for any message, is running.
        Iterator iter = mFireMaps.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            APNGDrawable apngDrawable = (APNGDrawable) entry.getValue();
            if (apngDrawable.isRunning()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存播放状态
     *
     * @param messageId messageId
     * @param status status
     */
    public synchronized void saveStatus(long messageId, int status) {
        mStatusMaps.put(messageId, status);
    }

    /**
     * setDelayFireId
     *
     * @param messageId messageId
     */
    public void setDelayFireId(long messageId) {
        this.mDelayFireId = messageId;
    }
}
