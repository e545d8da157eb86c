/*
 * Process-wide singleton that forwards a saved image path to at most one registered listener.
 * setLongVideoLocalPathListener stores the listener behind a WeakReference, so the helper never
 * keeps it alive. saveLongVideoLocalPath, called from SpaceUtils.setShareImageBytes, delivers the
 * path only if the listener is still reachable. clearLongVideoLocalPathListener drops the
 * reference.
 */
package com.huawei.utils;

import com.huawei.base.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Long video cropping, after saving, give the preview picture to the third party
 */
public class SpaceThirdAppListenerHelper {
    private static final String TAG = "SpaceThirdAppListenerHelper";

    /**
     * Created eagerly when the class loads, so getInstance normally just returns this object.
     */
    private static volatile SpaceThirdAppListenerHelper sInstance = new SpaceThirdAppListenerHelper();

    private WeakReference<LongVideoLocalPathListener> mLongVideoLocalPathListener;

    private SpaceThirdAppListenerHelper() {
    }

    /**
     * 获取单例
     *
     * @return 获取单例
     */
    public static synchronized SpaceThirdAppListenerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SpaceThirdAppListenerHelper();
        }
        return sInstance;
    }

    /**
     * 清除接口
     */
    public void clearLongVideoLocalPathListener() {
        LogUtils.info(TAG, "clearLongVideoLocalPathListener");
        if (null != mLongVideoLocalPathListener) {
            mLongVideoLocalPathListener = null;
        }
    }

    /**
     * 保存路径
     *
     * @param path 路径
     */
    public void saveLongVideoLocalPath(String path) {
        LongVideoLocalPathListener longVideoLocalPathListener = null;
        if (null != mLongVideoLocalPathListener) {
            longVideoLocalPathListener = mLongVideoLocalPathListener.get();
        }
        // Logs true when no listener is left, whether it was never set, was cleared or was
        // collected; the path is then dropped, not queued.
        LogUtils.info(TAG, "LongVideoLocalPathListener has been clear ：" + (null == longVideoLocalPathListener));
        if (null != longVideoLocalPathListener) {
            longVideoLocalPathListener.getLocalImagePath(path);
        }
    }

    /**
     * 设置长视频截取预览帧的回调监听
     *
     * @param longVideoLocalPathListener 回调对象
     */
    public void setLongVideoLocalPathListener(LongVideoLocalPathListener longVideoLocalPathListener) {
        // Null is ignored rather than clearing the listener; clearLongVideoLocalPathListener is
        // the way to remove it. A non-null listener replaces any previous one.
        if (null == longVideoLocalPathListener) {
            return;
        }
        mLongVideoLocalPathListener = new WeakReference<>(longVideoLocalPathListener);
    }

    /**
     * 长视频预览图的回调接口
     *
     */
    public interface LongVideoLocalPathListener {
        /**
         * 获取路径接口
         *
         * @param localPath 路径
         */
        void getLocalImagePath(String localPath);
    }
}
