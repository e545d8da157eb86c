/*
 * Runs the browser's media queries through GalleryDbUtils and hands each result straight to the
 * presenter's finish callback. Each query waits for GalleryDbUtils to return, and the callback
 * runs on that same thread before the query method returns. Both selected-media queries report
 * through one callback, so the receiver cannot tell from the callback which query produced a
 * result.
 */
package com.huawei.mediaselector.browse.logic;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BaseModel;
import com.huawei.mediaselector.bean.MediaEntity;
import com.huawei.utils.GalleryDbUtils;

import java.util.List;

public class MediaBrowserModel extends BaseModel<MediaBrowserPresenter, MediaBrowserContract.Model> implements MediaBrowserContract.Model {

    private static final String TAG = MediaBrowserModel.class.getSimpleName();

    public MediaBrowserModel(MediaBrowserPresenter presenter){
        super(presenter);
    }

    @NonNull
    @Override
    public MediaBrowserContract.Model getContract() {
        return this;
    }

    @Override
    public void queryFoldMedia(String folderId, int pageNum, int pageSize, int sortOrder) {
        List<MediaEntity> mediaEntities = GalleryDbUtils.queryFoldMedia(folderId, pageNum, pageSize, sortOrder);
        presenter.getContract().onQueryFolderMediaFinish(mediaEntities);
    }

    @Override
    public void querySelectMedia(List<String> allSelectedMediaIdList, String lastId, int pageNo, int pageSize, int sortStyle) {
        // The pair's first list becomes mediaEntities and its second selectedMedias in the
        // callback.
        Pair<List<MediaEntity>, List<MediaEntity>> tempList = GalleryDbUtils.querySelectMedia(allSelectedMediaIdList, lastId, pageNo, pageSize, sortStyle);
        presenter.getContract().onQuerySelectedMediaFinish(tempList.first, tempList.second);
    }

    @Override
    public void querySelectMediaForPreview(List<String> allSelectedMediaIdList, String lastId) {
        // lastId here receives the value the presenter passes as detailSortCondition.
        Pair<List<MediaEntity>, List<MediaEntity>> tempList = GalleryDbUtils.querySelectMediaForPreview(allSelectedMediaIdList, lastId);
        presenter.getContract().onQuerySelectedMediaFinish(tempList.first, tempList.second);
    }
}
