/*
 * Declares the three roles of the media picker: a View that shows loading, folders and folder
 * contents, a Presenter that registers and refreshes data, and a Model that fetches it. Every
 * method returns void, so results cannot come back as return values.
 */
package com.huawei.mediaselector;

import android.content.Context;

import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.mediaselector.bean.SelectionConfig;

public interface MediaSelectorContract {
    interface View {
        // 显示加载中
        void showLoading(boolean isLoading);
        // 显示文件夹
        void showFolders();
        // 显示文件夹下媒体
        void showFolderMedia(MediaFolder mediaFolder);
        // 显示查询文件夹下的媒体
        void onQueryFolderMedia();
    }

    /**
     * The two refreshMedia overloads differ only in their last argument, a long time bound or a
     * loading flag.
     */
    interface Presenter {
        void register();
        void unRegister();

        // 刷新全局媒体数据
        void refreshMedia(SelectionConfig selectionConfig, MediaFolder mediaFolder,
                          long byTime);
        // 刷新指定文件夹下的所有媒体数据
        void refreshMedia(SelectionConfig selectionConfig, MediaFolder mediaFolder,
                          boolean isLoading);
        // 刷新文件夹
        void refreshFolders(SelectionConfig selectionConfig);
    }

    /**
     * fetchFolderMedia comes with and without a byTime bound.
     */
    interface Model {
        // 获取所有的媒体文件夹
        void fetchFolders(Context context, SelectionConfig selectionConfig);
        // 获取所有的媒体文件
        void fetchFolderMedia(Context context, SelectionConfig config, MediaFolder media,
                              long byTime);
        // 获取指定的文件夹下的数据
        void fetchFolderMedia(Context context, SelectionConfig selectionConfig,
                              MediaFolder mediaFolder);
    }
}
