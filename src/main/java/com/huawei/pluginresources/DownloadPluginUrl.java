package com.huawei.pluginresources;

/**
 * Plug-in download information and installation related interface
 */
public interface DownloadPluginUrl {
    /**
     * Obtain plug-in download and installation information
     *
     * @param languageCode String, language code
     * @param forceFlag    boolean forced update flag
     * @return String
     */
    String getDownloadPluginUrl(String languageCode, boolean forceFlag);

    /**
     * Determine whether the network is available
     *
     * @return boolean
     */
    boolean isNetworkConnected();
}
