/*
 * Keeps one FileChannel per P2P channel in a process-wide singleton and sets KeepAliveService's
 * in-messaging flag as channels are created and removed. create reuses the FileChannel of an
 * existing P2P channel. removeFileChannel clears the flag once the map is empty, and
 * closeAllFileChannel tears everything down, including the file-transfer P2P channels.
 */
package com.huawei.caas.hitrans.fts;

import com.huawei.caas.KeepAliveService;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hitrans.p2p.P2pChannel;
import com.huawei.caas.hitrans.p2p.P2pChannelManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * FileChannelManager.
 *
 * <br>
 */
public class FileChannelManager {
    private static final String TAG = "HiFts_FChanelMgr";

    private static volatile FileChannelManager sInstance;

    private Map<P2pChannel, FileChannel> mFileChannels = new ConcurrentHashMap<>();

    private FileChannelManager() {
        // Makes sure the P2P channel manager exists before any channel is requested.
        P2pChannelManager.getInstance();
    }

    /**
     * getInstance.
     *
     * @return FileChannelManager
     */
    public static FileChannelManager getInstance() {
        // Double-checked locking; the volatile field makes the finished instance visible to other
        // threads.
        if (sInstance == null) {
            synchronized (FileChannelManager.class) {
                if (sInstance == null) {
                    sInstance = new FileChannelManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * closeAllFileChannel.
     */
    public void closeAllFileChannel() {
        HwLogUtil.i(TAG, "close all file channel");
        for (FileChannel channel : mFileChannels.values()) {
            channel.closeAllTask();
        }
        mFileChannels.clear();
        KeepAliveService.setInMessaging(false);
        // After the file channels are gone, closes every P2P channel opened under the
        // file-transfer app id.
        P2pChannelManager.getInstance().closeSpecialAppIdP2pChannels(FileTransManager.P2P_APP_FTS);
    }

    /**
     * create.
     *
     * @param remoteId remote id
     * @param appId application id
     * @return FileChannel
     */
    public FileChannel create(String remoteId, int appId) {
        if (remoteId == null) {
            HwLogUtil.e(TAG, "remoteComId is null");
            return null;
        }
        P2pChannel p2pChannel = P2pChannelManager.getInstance().getOrCreateChannel(remoteId, appId);
        if (p2pChannel == null) {
            HwLogUtil.e(TAG, "p2pChannel is null");
            return null;
        }
        if (P2pChannelManager.getInstance().isServer(remoteId)) {
            // When this side is the server, it connects at once, passing false as the second
            // argument.
            p2pChannel.connect(remoteId, false);
        }
        // The same P2P channel always maps to the same FileChannel, so repeated calls share one
        // task map.
        FileChannel channel = mFileChannels.get(p2pChannel);
        if (channel == null) {
            channel = new FileChannel();
            channel.setP2pChannel(p2pChannel);
            mFileChannels.put(p2pChannel, channel);
            HwLogUtil.i(TAG, "create file channel: " + appId);
        }
        // Set on every successful create, even when the channel already existed.
        KeepAliveService.setInMessaging(true);
        return channel;
    }

    /**
     * remove.
     *
     * @param fileChannel channel
     */
    public void removeFileChannel(P2pChannel fileChannel) {
        mFileChannels.remove(fileChannel);
        if (mFileChannels.size() == 0) {
            KeepAliveService.setInMessaging(false);
        }
    }

}
