/*
 * Sits between MediaBrowserView and MediaBrowserModel: query calls are forwarded unchanged to the
 * model, and the model's finish callbacks are relayed to whichever view is bound. The model is
 * created once in the constructor and kept in the inherited model field, so every query reaches
 * the same model instance. Results that arrive while no view is present are dropped.
 */
package com.huawei.mediaselector.browse.logic;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.mediaselector.bean.MediaEntity;

import java.util.List;

public class MediaBrowserPresenter extends BasePresenter<MediaBrowserView, MediaBrowserModel, MediaBrowserContract.Presenter> implements MediaBrowserContract.Presenter {

    private static final String TAG = MediaBrowserPresenter.class.getSimpleName();

    private Context mContext;


    public MediaBrowserPresenter(Context context){
        this(context, false);
    }

    public MediaBrowserPresenter(Context context, boolean isFilterGif){
        this.mContext = context;
        init();
    }

    @Override
    @NonNull
    public MediaBrowserModel getModel() {
        // Builds a new model on every call; init calls it once, so calling it elsewhere would
        // yield a second, separate model.
        return new MediaBrowserModel(this);
    }

    @NonNull
    @Override
    public MediaBrowserContract.Presenter getContract() {
        return this;
    }

    private void init() {
        model = getModel();
    }

    @Override
    public void onQueryFolderMediaFinish(List<MediaEntity> mediaEntities) {
        // ifPresent skips the call when no view is present, so such a result is discarded rather
        // than queued.
        getView().ifPresent((view) -> {
            view.getContract().onQueryFolderMediaFinish(mediaEntities);
        });
    }

    @Override
    public void onQuerySelectedMediaFinish(List<MediaEntity> mediaEntities, List<MediaEntity> selectedMedias) {
        getView().ifPresent((view) -> {
            view.getContract().onQuerySelectedMediaFinish(mediaEntities, selectedMedias);
        });
    }

    @Override
    public void unBindView() {
        super.unBindView();
    }

    @Override
    public void queryFoldMedia(String folderId, int pageNum, int pageSize, int sortOrder) {
        // Because the model answers on the same thread, the view's onQueryFolderMediaFinish runs
        // before this method returns.
        model.getContract().queryFoldMedia(folderId, pageNum, pageSize, sortOrder);
    }

    @Override
    public void querySelectMedia(List<String> allSelectedMediaIdList, String lastId, int pageNo, int pageSize, int sortStyle) {
        model.getContract().querySelectMedia(allSelectedMediaIdList, lastId, pageNo, pageSize, sortStyle);
    }

    @Override
    public void querySelectMediaForPreview(List<String> allSelectedMediaIdList, String detailSortCondition) {
        model.getContract().querySelectMediaForPreview(allSelectedMediaIdList, detailSortCondition);
    }
}
