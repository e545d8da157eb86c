/*
 * Holds media-effect scene state in one lazily created, process-wide instance: the current and
 * shown thumbnail names, saved and current smart camera flags, a scene view tag, a tab title
 * value, delete and downloaded flags, and several String-keyed collections. Callers reach it only
 * through getInstance and then read or write the fields directly through plain accessors. The
 * collection getters hand out the live objects, so callers share and mutate the same state. clear
 * resets every field and empties the collections in place.
 */
package com.huawei.mediaeffect;

import com.huawei.mediaeffect.bean.MsgBackgroundBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgMediaEffectSceneStatus {
    /**
     * Created on the first getInstance call and never reset; clear empties its contents instead of
     * discarding it.
     */
    private static MsgMediaEffectSceneStatus sInstance;

    private String currentThumbName;
    private String currentShownThumbName;
    private boolean mIsSavedSmartCameraOn;
    private boolean mIsCurrentSmartCameraOn;
    private String frontSceneViewTag;
    /**
     * These collections are mutable and are returned by reference. A setter replaces the
     * reference, so a collection obtained earlier keeps pointing at the old object.
     */
    private Map<String, Integer> downloadingThumbs = new HashMap<>();
    private List<String> newThumbnails = new ArrayList<>();
    /**
     * A LinkedHashMap keeps insertion order, but setBackBeanMap can install any Map type, and then
     * the order guarantee no longer holds.
     */
    private Map<String, MsgBackgroundBean> backBeanMap = new LinkedHashMap<>();
    private Map<String, Integer> resourceStatus = new HashMap<>();
    private int currentTableViewTitle;
    private boolean showDelete;
    private boolean isThumbDownloaded;

    private MsgMediaEffectSceneStatus() {
    }

    /**
     * The class-level lock makes concurrent first calls create a single instance. The fields read
     * and written afterwards are not synchronized.
     */
    public static synchronized MsgMediaEffectSceneStatus getInstance() {
        if (sInstance == null) {
            sInstance = new MsgMediaEffectSceneStatus();
        }
        return sInstance;
    }

    /**
     * Empties the collections in place, so references handed out earlier see the emptied contents.
     * Any collection installed through a setter must be non-null and mutable, because clear calls
     * clear() on each one.
     */
    public void clear() {
        currentThumbName = null;
        currentShownThumbName = null;
        mIsSavedSmartCameraOn = false;
        mIsCurrentSmartCameraOn = false;
        frontSceneViewTag = null;
        currentTableViewTitle = 0;
        showDelete = false;
        isThumbDownloaded = false;
        downloadingThumbs.clear();
        newThumbnails.clear();
        backBeanMap.clear();
        resourceStatus.clear();
    }

    /**
     * Returns the live map rather than a copy, so edits by the caller change the shared state.
     */
    public Map<String, MsgBackgroundBean> getBackBeanMap() {
        return backBeanMap;
    }

    public String getCurrentShownThumbName() {
        return currentShownThumbName;
    }

    public boolean getCurrentSmartCameraStatus() {
        return mIsCurrentSmartCameraOn;
    }

    public int getCurrentTableViewTitle() {
        return currentTableViewTitle;
    }

    public String getCurrentThumbName() {
        return currentThumbName;
    }

    public Map<String, Integer> getDownloadingThumbs() {
        return downloadingThumbs;
    }

    public String getFrontSceneViewTag() {
        return frontSceneViewTag;
    }

    public List<String> getNewThumbnails() {
        return newThumbnails;
    }

    public Map<String, Integer> getResourceStatus() {
        return resourceStatus;
    }

    public boolean getSavedSmartCameraStatus() {
        return mIsSavedSmartCameraOn;
    }

    public boolean isShowDelete() {
        return showDelete;
    }

    public boolean isThumbDownloaded() {
        return isThumbDownloaded;
    }

    /**
     * Replaces the stored map reference; a later clear empties whatever map was passed here.
     */
    public void setBackBeanMap(Map<String, MsgBackgroundBean> backBeanMap) {
        this.backBeanMap = backBeanMap;
    }

    public void setCurrentShownThumbName(String currentShownThumbName) {
        this.currentShownThumbName = currentShownThumbName;
    }

    public void setCurrentSmartCameraStatus(boolean isCurrentSmartCameraOn) {
        this.mIsCurrentSmartCameraOn = isCurrentSmartCameraOn;
    }

    public void setCurrentTableViewTitle(int currentTableViewTitle) {
        this.currentTableViewTitle = currentTableViewTitle;
    }

    public void setCurrentThumbName(String currentThumbName) {
        this.currentThumbName = currentThumbName;
    }

    public void setDownloadingThumbs(Map<String, Integer> downloadingThumbs) {
        this.downloadingThumbs = downloadingThumbs;
    }

    public void setFrontSceneViewTag(String frontSceneViewTag) {
        this.frontSceneViewTag = frontSceneViewTag;
    }

    public void setNewThumbnails(List<String> newThumbnails) {
        this.newThumbnails = newThumbnails;
    }

    public void setResourceStatus(Map<String, Integer> resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public void setSavedSmartCameraStatus(boolean isSavedSmartCameraOn) {
        this.mIsSavedSmartCameraOn = isSavedSmartCameraOn;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public void setThumbDownloaded(boolean isThumbDownloaded) {
        this.isThumbDownloaded = isThumbDownloaded;
    }
}
