/*
 * Process-wide cache of album folders keyed by display name, plus a refresh flag per folder name.
 * getInstance lazily creates the single instance, and every map read and write then goes through
 * the static LOCK. getAllFolder and getBaseFolder look up a name from DbUtils and insert a folder
 * of the matching type on first request, so later calls return that same object until clear
 * empties both maps.
 */
package com.huawei.mediaselector;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.utils.DbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Single Case: Manage album picture cache
 */
public final class FolderMediaCache {
    /**
     * A static lock object, separate from the class monitor that getInstance synchronizes on.
     */
    private static final Object LOCK = new Object();

    private static FolderMediaCache sInstance;

    /**
     * Insertion-ordered, so getFolders lists folders in the order they were first added. Putting
     * an existing name replaces its value but keeps its position.
     */
    private Map<String, MediaFolder> nameToFolderMap;

    /**
     * A folder name with no entry counts as not refreshed.
     */
    private Map<String, Boolean> refreshStatus;

    private FolderMediaCache() {
        nameToFolderMap = new LinkedHashMap<>();
        refreshStatus = new HashMap<>();
    }

    /**
     * getInstance
     *
     * @return FolderMediaCache
     */
    public static synchronized FolderMediaCache getInstance() {
        if (sInstance == null) {
            sInstance = new FolderMediaCache();
        }
        return sInstance;
    }

    /**
     * add all folders to cache
     *
     * @param nameToFolderMap
     */
    public void addAll(Map<String, MediaFolder> nameToFolderMap) {
        // Null or empty input returns before locking. Names already cached are overwritten by the
        // incoming folders.
        if (CollectionHelper.isEmpty(nameToFolderMap)) {
            return;
        }
        synchronized (LOCK) {
            this.nameToFolderMap.putAll(nameToFolderMap);
        }
    }

    public void clear() {
        synchronized (LOCK) {
            this.nameToFolderMap.clear();
            this.refreshStatus.clear();
        }
    }

    /**
     * get the album of all pictures
     *
     * @param context
     * @return MediaFolder
     */
    public MediaFolder getAllFolder(Context context) {
        synchronized (LOCK) {
            String name = DbUtils.getAllPhotoName(context);
            // On first request this creates an ALL_PHOTO folder that carries only its name and
            // type.
            if (!nameToFolderMap.containsKey(name)) {
                MediaFolder mediaFolder = new MediaFolder();
                mediaFolder.setName(name);
                mediaFolder.setType(MediaFolder.MediaFolderType.ALL_PHOTO);
                nameToFolderMap.put(name, mediaFolder);
            }
            return nameToFolderMap.get(name);
        }
    }

    /**
     * get the album of BaseType
     *
     * @param context
     * @param baseType
     * @return MediaFolder
     */
    public MediaFolder getBaseFolder(Context context, int baseType) {
        synchronized (LOCK) {
            String name = DbUtils.getBaseName(context, baseType);
            // Same create-on-miss pattern, with NORMAL type. Each baseType maps to whatever name
            // DbUtils returns, so two types that resolve to the same name share one folder.
            if (!nameToFolderMap.containsKey(name)) {
                MediaFolder mediaFolder = new MediaFolder();
                mediaFolder.setName(name);
                mediaFolder.setType(MediaFolder.MediaFolderType.NORMAL);
                this.nameToFolderMap.put(name, mediaFolder);
            }
            return this.nameToFolderMap.get(name);
        }
    }

    /**
     * get all folders
     *
     * @return List<MediaFolder>
     */
    public List<MediaFolder> getFolders() {
        synchronized (LOCK) {
            // Returns a copied list, so later additions or removals in the cache do not change it;
            // the folder objects themselves are shared.
            return new ArrayList<>(this.nameToFolderMap.values());
        }
    }

    public Map<String, MediaFolder> getNameToFolders() {
        synchronized (LOCK) {
            // The lock covers only the return itself. Callers receive the backing map, and any
            // access through it happens outside LOCK.
            return nameToFolderMap;
        }
    }

    /**
     * get refresh status of folder name
     *
     * @param folderName
     * @return boolean
     */
    public boolean getRefreshStatus(String folderName) {
        if (TextUtils.isEmpty(folderName)) {
            return false;
        }
        synchronized (LOCK) {
            // An absent entry yields false rather than unboxing null.
            return refreshStatus.get(folderName) == null ? false : refreshStatus.get(folderName);
        }
    }

    /**
     * update Refresh status
     *
     * @param folderName
     * @param status
     */
    public void updateRefreshStatus(String folderName, boolean status) {
        // Null or empty names are ignored, matching getRefreshStatus, which reports false for
        // them.
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        synchronized (LOCK) {
            this.refreshStatus.put(folderName, status);
        }
    }
}
