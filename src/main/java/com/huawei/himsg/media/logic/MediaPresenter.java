/*
 * Presenter linking MediaDisplayFragment with MediaModel: the view's delete and load requests pass
 * through to the model's contract. The presenter registers itself as the load listener, so
 * finished results come back here. Results are shown only while a fragment is bound.
 */
package com.huawei.himsg.media.logic;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;

import com.huawei.base.mvp.BasePresenter;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.media.model.MediaItem;
import com.huawei.himsg.media.ui.MediaDisplayFragment;

import java.util.List;
import java.util.Objects;

public class MediaPresenter extends BasePresenter<MediaDisplayFragment, MediaModel, MediaContract.Presenter>
        implements MediaContract.Model.OnLoadFinishedListener, MediaContract.Presenter {
    private static final String TAG = "MediaPresenter";

    private MediaDisplayFragment mMediaFragment;

    public MediaPresenter(@NonNull Context context, long threadId, LoaderManager manager) {
        LogUtils.info(TAG, "MediaPresenter ");
        // Fails with NullPointerException on a null context before the model and its loader are
        // built.
        Objects.requireNonNull(context);
        model = new MediaModel(context, threadId, this, manager);
    }

    @NonNull
    @Override
    public MediaContract.Presenter getContract() {
        return this;
    }

    @Override
    public void deleteMedias(List<MediaItem> mediaItems) {
        model.getContract().deleteMedias(mediaItems);
    }

    @Override
    public void deleteMessages(List<?> mediaItems) {
        model.getContract().deleteMessages(mediaItems);
    }

    @Override
    public void loadMedia() {
        model.getContract().loadMedia(this);
    }

    @Override
    public void onLoadFinished(List<MediaItem> mediaItems) {
        // Results that arrive after unBindView are dropped, because the fragment reference has
        // been cleared.
        if (mMediaFragment != null) {
            mMediaFragment.getContract().displayMedia(mediaItems);
        }
    }

    @Override
    public void bindView(MediaDisplayFragment fragment) {
        super.bindView(fragment);
        // The typed reference is kept here so onLoadFinished can reach the fragment's display
        // contract.
        mMediaFragment = fragment;
    }

    @Override
    public void unBindView() {
        super.unBindView();
        mMediaFragment = null;
    }

    @Override
    @NonNull
    public MediaModel getModel() {
        return model;
    }
}
