/*
 * Lazily created singleton that picks the content center URL and H5Pro build type once. It
 * combines a mode string from resources with the GRS domain. The constructor makes a synchronous
 * GRS lookup, so the first getInstance() call blocks on it.
 */
package com.huawei.meetime.h5pro.utils;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.health.h5pro.utils.EnvironmentHelper;
import com.huawei.meetime.h5pro.R;
import com.huawei.meetime.h5pro.grs.WebbyGrsClient;

public class EnvironmentModeHelper {
    private static final String TAG = EnvironmentModeHelper.class.getSimpleName();

    private EnvironmentMode environmentMode = new EnvironmentMode();

    private String mode;

    private String grsUrl;

    private EnvironmentModeHelper() {
        // The mode comes from a string resource. Any value other than RELEASE, BETA or GREEN falls
        // into the default branch, which behaves like RELEASE.
        mode = AppHolder.getInstance().getContext().getResources().getString(R.string.webby_content_center_mode);
        grsUrl = WebbyGrsClient.getWebbyGrsUrl();
        if (TextUtils.equals(mode, H5ProConstant.RELEASE_MODE)) {
            LogUtils.info(TAG, "use release environment h5");
            // For example, a GRS domain D gives D + "/cch5/hidsc-cms/". If GRS failed, grsUrl is
            // "", so the URL is just the suffix.
            environmentMode.setContentCenterUrl(grsUrl + H5ProConstant.CONTENT_DOMAIN_SUFFIX);
            environmentMode.setBuildType(EnvironmentHelper.BuildType.RELEASE);
        } else if (TextUtils.equals(mode, H5ProConstant.BETA_MODE)) {
            LogUtils.info(TAG, "use beta environment h5");
            // BETA and GREEN use the same "/sandbox/..." suffix and differ only in build type.
            environmentMode.setContentCenterUrl(grsUrl + H5ProConstant.BEAT_CONTENT_DOMAIN_SUFFIX);
            environmentMode.setBuildType(EnvironmentHelper.BuildType.BETA);
        } else if (TextUtils.equals(mode, H5ProConstant.GREEN_MODE)) {
            LogUtils.info(TAG, "use green environment h5");
            environmentMode.setContentCenterUrl(grsUrl + H5ProConstant.GREEN_CONTENT_DOMAIN_SUFFIX);
            environmentMode.setBuildType(EnvironmentHelper.BuildType.GREEN);
        } else {
            LogUtils.info(TAG, "use default mode");
            environmentMode.setContentCenterUrl(grsUrl + H5ProConstant.CONTENT_DOMAIN_SUFFIX);
            environmentMode.setBuildType(EnvironmentHelper.BuildType.RELEASE);
        }
    }

    public static class SingletonHolder {
        /**
         * Holder idiom: the JVM creates INSTANCE when SingletonHolder is first used, so creation
         * is lazy and runs only once even across threads.
         */
        private static final EnvironmentModeHelper INSTANCE = new EnvironmentModeHelper();

        private SingletonHolder() {
        }

        public static EnvironmentModeHelper getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取EnvironmentModeHelper实例对象
     *
     * @return EnvironmentModeHelper单实例对象
     */
    public static EnvironmentModeHelper getInstance() {
        return EnvironmentModeHelper.SingletonHolder.getInstance();
    }

    public EnvironmentMode getEnvironmentMode() {
        return environmentMode;
    }

    /**
     * Replaces the computed settings for every user of the singleton.
     */
    public void setEnvironmentMode(EnvironmentMode environmentMode) {
        this.environmentMode = environmentMode;
    }

    /**
     * Non-static inner class, so each EnvironmentMode holds a reference to the helper that created
     * it.
     */
    public class EnvironmentMode {
        private EnvironmentHelper.BuildType buildType;

        private String contentCenterUrl;

        public EnvironmentHelper.BuildType getBuildType() {
            return buildType;
        }

        public String getContentCenterUrl() {
            return contentCenterUrl;
        }

        public void setBuildType(EnvironmentHelper.BuildType buildType) {
            this.buildType = buildType;
        }

        public void setContentCenterUrl(String contentCenterUrl) {
            this.contentCenterUrl = contentCenterUrl;
        }
    }
}
