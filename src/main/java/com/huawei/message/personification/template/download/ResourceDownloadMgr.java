/*
 * Coordinates downloads of named resources so that repeated requests for the same name share one
 * download and every caller's listener hears the result. download records the caller's listener
 * under the resource name and starts a ResourceDownloader only for a name not already pending.
 * That downloader reports back through notifyDownloadStatus, which clears the name and calls every
 * waiting listener. The name-to-listeners map is the shared state, guarded by locking on the map
 * itself. A network listener registered when the singleton is built restarts every pending name
 * once connectivity returns.
 */
package com.huawei.message.personification.template.download;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkStatusManager;
import com.huawei.base.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 资源下载管理器
 *
 */
public class ResourceDownloadMgr {
    private static final String TAG = ResourceDownloadMgr.class.getSimpleName();

    // 当前正在下载中的资源列表
    private final Map<String, List<ResDownloadStatusListener>> mDownloadResMap = new HashMap<>();

    private Context mContext;

    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_FAIL = -1;

    private ResourceDownloadMgr() {
        // Runs on the first getInstance call, when the holder class is initialised. The network
        // listener is registered here and this class never removes it.
        mContext = AppHolder.getInstance().getContext();
        NetworkStatusManager.getInstance().addNetworkStatusListener(mNetStatusListener);
    }

    /**
     * 获取单例对象
     *
     * @return 返回ResourceDownloadMgr对象
     */
    public static ResourceDownloadMgr getInstance() {
        return ResourceDownloadMgrSingleton.sInstance;
    }

    /**
     * 单例持有者
     *
     */
    public static class ResourceDownloadMgrSingleton {
        static ResourceDownloadMgr sInstance = new ResourceDownloadMgr();
    }

    /**
     * 下载状态监听器
     *
     */
    public interface ResDownloadStatusListener {
        /**
         * 资源下载结果回调接口
         *
         * @param result 下载结果
         * @param fileName 下载的文件名
         * @param filePath 下载后的文件路径
         */
        void onResDownloadStatus(int result, @NonNull String fileName, @NonNull String filePath);
    }

    private NetworkStatusManager.NetworkStatusListener mNetStatusListener =
            new NetworkStatusManager.NetworkStatusListener() {
        @Override
        public void onAvailableChange(boolean isAvailable) {
            // Only a change to available matters; going offline leaves pending names in the map
            // for this retry.
            if (!isAvailable) {
                return;
            }

            // 当网络从未连接变为已连接后，重试下载未下载资源
            Set<String> resNames;
            synchronized (mDownloadResMap) {
                Set<String> keys = mDownloadResMap.keySet();
                if (keys == null || keys.size() == 0) {
                    return;
                }
                // Names are copied under the lock and the downloads are started outside it, so
                // completion callbacks can update the map in the meantime.
                resNames = new HashSet<>(keys);
            }
            LogUtils.info(TAG, "retry download resource on network available.");
            for (String resName : resNames) {
                // Listeners stay attached to the name, so callers that got STATUS_FAIL while
                // offline are called again when this retry finishes.
                new ResourceDownloader().download(resName);
            }
        }
    };

    /**
     * 下载资源
     *
     * @param resName  待下载的资源
     * @param listener listener
     */
    public synchronized void download(@NonNull String resName, ResDownloadStatusListener listener) {
        if (TextUtils.isEmpty(resName)) {
            LogUtils.warn(TAG, "downloadResource, resName is null");
            return;
        }

        // 将资源加入到下载列表
        boolean shouldDownload = true;
        // A name already in the map joins the existing list instead of starting another request;
        // the same listener can be added more than once.
        synchronized (mDownloadResMap) {
            List<ResDownloadStatusListener> listeners = mDownloadResMap.get(resName);
            if (listeners != null) {
                shouldDownload = false;
                LogUtils.info(TAG, resName + " is already in downloading.");
                listeners.add(listener);
            } else {
                listeners = new ArrayList<>();
                listeners.add(listener);
                mDownloadResMap.put(resName, listeners);
            }
        }

        // The name stays registered even when offline. This listener gets STATUS_FAIL with an
        // empty path now, and gets the real result later if the retry after the network returns
        // completes.
        if (!NetworkUtil.checkConnectivityStatus(mContext)) {
            LogUtils.warn(TAG, "downloadResource, network is not available");
            listener.onResDownloadStatus(STATUS_FAIL, resName, "");
            return;
        }

        if (shouldDownload) {
            LogUtils.info(TAG, "downloadResource");
            new ResourceDownloader().download(resName);
        }
    }

    /**
     * 通知下载状态
     *
     * @param result   下载结果
     * @param fileName 下载的文件名
     * @param filePath 下载后的文件路径
     */
    public synchronized void notifyDownloadStatus(int result, @NonNull String fileName, @NonNull String filePath) {
        LogUtils.info(TAG, "notifyDownloadStatus, status = " + result);
        List<ResDownloadStatusListener> listeners;
        synchronized (mDownloadResMap) {
            listeners = mDownloadResMap.get(fileName);
            if (listeners == null) {
                return;
            }
            // The list is copied and the entry removed under the lock, and listeners are called
            // outside it. A listener that calls download for the same name therefore starts a
            // fresh request instead of joining the finished one. A name not in the map, already
            // notified or never requested, is ignored.
            listeners = new ArrayList<>(listeners);
            mDownloadResMap.remove(fileName);
        }

        for (ResDownloadStatusListener listener : listeners) {
            listener.onResDownloadStatus(result, fileName, filePath);
        }
    }

    /**
     * 注销下载监听器
     *
     * @param resName  resName
     * @param listener listener
     */
    public void unregisterListener(@NonNull String resName, @NonNull ResDownloadStatusListener listener) {
        synchronized (mDownloadResMap) {
            List<ResDownloadStatusListener> listeners = mDownloadResMap.get(resName);
            if (listeners != null) {
                // Leaves the list in the map even when it becomes empty, so the name still counts
                // as pending and is retried when the network returns.
                listeners.remove(listener);
            }
        }
    }
}
