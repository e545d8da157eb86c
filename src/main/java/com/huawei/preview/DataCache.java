package com.huawei.preview;

import android.text.TextUtils;

import com.huawei.mediaselector.bean.MediaEntity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设计思路：创建DataCache类，在内存中开辟数据缓存空间读写数据
 *
 */
public class DataCache {
    /**
     * Created lazily by getInstance and kept for the life of the process; entries stay until
     * removeData is called for their key.
     */
    private static DataCache sInstance;

    /**
     * 数据缓存容器
     */
    private final Map<String, List<MediaEntity>> mId2medias = new HashMap<>();

    /**
     * The message whose media were revoked while a preview showed them; -1 when there is none.
     */
    private long mCurrentMessageId = -1L;

    /**
     * The text that tells the user the message was revoked.
     */
    private CharSequence mCurrentRevokeMessage;

    /**
     * Whether the preview still has to check the revoked message.
     */
    private boolean mIsShowRevokeDialog;

    /**
     * 获取数据缓存单例
     */
    public static synchronized DataCache getInstance() {
        if (null == sInstance) {
            sInstance = new DataCache();
        }
        return sInstance;
    }

    /**
     * 获取数据缓存
     *
     * @param id 数据缓存之key
     * @return 数据缓存之value
     */
    public List<MediaEntity> getData(String id) {
        // An empty or null id reads as an empty immutable list, but an unknown non-empty id
        // returns null, so callers must check both.
        if (TextUtils.isEmpty(id)) {
            return Collections.emptyList();
        }
        // Reads and writes lock on the map itself, so callers on any thread see a consistent
        // HashMap.
        synchronized (mId2medias) {
            return mId2medias.get(id);
        }
    }

    /**
     * 删除数据缓存
     *
     * @param id 数据缓存之key
     */
    public void removeData(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (mId2medias) {
            mId2medias.remove(id);
        }
    }

    /**
     * 插入数据缓存
     *
     * @param id        数据缓存之key
     * @param mediaList 数据缓存之value
     */
    public void setData(String id, List<MediaEntity> mediaList) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        synchronized (mId2medias) {
            // The list is stored as given, so later changes by the caller show up to every reader
            // of this key.
            mId2medias.put(id, mediaList);
        }
    }

    /**
     * Drops every cached media list.
     */
    public void clear() {
        synchronized (mId2medias) {
            mId2medias.clear();
        }
    }

    public long getCurrentMessageId() {
        return mCurrentMessageId;
    }

    public CharSequence getCurrentRevokeMessage() {
        return mCurrentRevokeMessage;
    }

    public boolean isShowRevokeDialog() {
        return mIsShowRevokeDialog;
    }

    public void setShowRevokeDialog(boolean isShowRevokeDialog) {
        mIsShowRevokeDialog = isShowRevokeDialog;
    }
}
