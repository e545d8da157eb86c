/*
 * Declares the three roles of the media browser's MVP split: the presenter forwards folder and
 * selected-media queries to the model, the model reports results back through the presenter's
 * finish callbacks, and the presenter passes them on to the view.
 */
package com.huawei.mediaselector.browse.logic;

import com.huawei.mediaselector.bean.MediaEntity;

import java.util.List;

public interface MediaBrowserContract {

    interface View{

        void onQueryFolderMediaFinish(List<MediaEntity> mediaEntities);

        /**
         * Receives two lists, the queried media and, separately, the selected media.
         */
        void onQuerySelectedMediaFinish(List<MediaEntity> mediaEntities, List<MediaEntity> selectedMedias);
    }

    interface Presenter{

        void queryFoldMedia(String folderId, int pageNo, int pageSize, int sortStyle);

        void onQueryFolderMediaFinish(List<MediaEntity> mediaEntities);

        void querySelectMedia(List<String> allSelectedMediaIdList, String lastId, int pageNo, int pageSize, int sortStyle);

        void querySelectMediaForPreview(List<String> allSelectedMediaIdList, String detailSortCondition);

        /**
         * Same two-list callback the view receives; the presenter gets it first, from the model.
         */
        void onQuerySelectedMediaFinish(List<MediaEntity> mediaEntities, List<MediaEntity> selectedMedias);
    }

    interface Model {

        void queryFoldMedia(String folderId, int pageNo, int pageSize, int sortStyle);

        void querySelectMedia(List<String> allSelectedMediaIdList, String lastId, int pageNo, int pageSize, int sortStyle);

        void querySelectMediaForPreview(List<String> allSelectedMediaIdList, String detailSortCondition);

    }
}
