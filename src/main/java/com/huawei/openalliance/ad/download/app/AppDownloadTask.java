package com.huawei.openalliance.ad.download.app;

import com.huawei.openalliance.ad.download.DownloadTask;
import com.huawei.openalliance.ad.inter.data.AppInfo;

/**
 * The download of an ad's app, with the ids of the ad it came from.
 */
public class AppDownloadTask extends DownloadTask {
    private AppInfo appInfo;

    private String contentId;

    private String slotId;

    private String showId;

    private int apiVersion;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Builds an AppDownloadTask for an app.
     */
    public static class Builder {
        private AppInfo appInfo;

        public Builder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        /**
         * Builds the task; its id is the app's package name.
         *
         * @return the task
         */
        public AppDownloadTask build() {
            AppDownloadTask task = new AppDownloadTask();
            task.appInfo = appInfo;
            if (appInfo != null) {
                task.setId(appInfo.getPackageName());
            }
            return task;
        }
    }
}
