/*
 * Mediates between a media selector view and a model. Refresh calls read the context from a weak
 * reference and forward the request to the model. Subscriber methods take event-bus events on the
 * main thread and pass them to the view. The view and context are both held weakly, so every entry
 * point first reads its reference and returns with a warning once it has been cleared. The
 * subscribers only receive events while the presenter is registered: register hands it to
 * EventUtils, and unRegister removes it from the default EventBus.
 */
package com.huawei.mediaselector;

import android.content.Context;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.mediaselector.bean.MediaFolder;
import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.mediaselector.event.LoadFolderEvent;
import com.huawei.mediaselector.event.LoadFolderMediaEvent;
import com.huawei.mediaselector.event.QueryFolderMediaEvent;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * the presenter of the media selector
 *
 */
public class MediaSelectorPresenter implements MediaSelectorContract.Presenter {
    private static final String TAG = MediaSelectorPresenter.class.getSimpleName();
    /**
     * Held weakly so the presenter does not keep the context or view from being collected, which
     * means get() may return null at any call.
     */
    private WeakReference<Context> mContextRef;
    private WeakReference<MediaSelectorContract.View> mViewRef;
    /**
     * Created in the constructor, and each refresh method forwards its request here.
     */
    private MediaSelectorContract.Model mModel;

    /**
     * creates the presenter bound to the given view
     *
     * @param view    View
     * @param context Context
     */
    public MediaSelectorPresenter(MediaSelectorContract.View view, Context context) {
        mViewRef = new WeakReference<>(view);
        mContextRef = new WeakReference<>(context);
        mModel = new MediaSelectorModel();
    }

    // handle fetch folder event which will show folders in view
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderFetched(LoadFolderEvent event) {
        MediaSelectorContract.View view = mViewRef.get();
        // A cleared view or a null event ends handling; the warning reports only whether the view
        // was null, so a null event alone logs false.
        if (view == null || event == null) {
            LogUtils.warn(TAG, "onFolderFetched: view is null ? " + (view == null));
            return;
        }
        view.showFolders();
    }

    // handle fetch folder media event which will show folder media in view
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFolderMediaFetched(LoadFolderMediaEvent event) {
        MediaSelectorContract.View view = mViewRef.get();
        if (view == null || event == null) {
            LogUtils.warn(TAG, "onFolderMediaFetched: view is null ? " + (view == null));
            return;
        }
        // Hides the progress indicator that refreshMedia shows when needProgress is true, and does
        // so before the folder's media is displayed.
        view.showLoading(false);
        view.showFolderMedia(event.getMediaFolder());
    }

    /**
     * The event's contents are never read; it is only checked for null before the view is
     * notified.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryFolderMedia(QueryFolderMediaEvent event) {
        MediaSelectorContract.View view = mViewRef.get();
        if (view == null || event == null) {
            LogUtils.warn(TAG, "onQueryFolderMedia: view is null ? " + (view == null));
            return;
        }
        view.onQueryFolderMedia();
    }

    @Override
    public void refreshFolders(SelectionConfig config) {
        Context context = mContextRef.get();
        if (context == null) {
            LogUtils.warn(TAG, "refreshFolders: failed");
            return;
        }
        mModel.fetchFolders(context, config);
    }

    @Override
    public void refreshMedia(SelectionConfig config, MediaFolder mediaFolder, boolean needProgress) {
        Context context = mContextRef.get();
        MediaSelectorContract.View view = mViewRef.get();
        // Unlike the other refresh methods, this one also needs the view, because it may turn on
        // the loading indicator.
        if (null == context || null == view) {
            LogUtils.warn(TAG,
                    "refreshMedia: context is null ? " + (context == null) + ", view is null ? "
                            + (view == null));
            return;
        }
        // Loading is shown only when requested; onFolderMediaFetched switches it off when the
        // media event arrives.
        if (needProgress) {
            view.showLoading(true);
        }
        mModel.fetchFolderMedia(context, config, mediaFolder);
    }

    @Override
    public void refreshMedia(SelectionConfig config, MediaFolder mediaFolder, long id) {
        Context context = mContextRef.get();
        if (context == null) {
            LogUtils.warn(TAG, "refreshMedia: failed");
            return;
        }
        // This id variant never touches the view or the loading state, and only passes the id on
        // to the model.
        mModel.fetchFolderMedia(context, config, mediaFolder, id);
    }

    /**
     * used for unregister event bus
     */
    @Override
    public void unRegister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * used for register event bus
     */
    @Override
    public void register() {
        // Registration goes through EventUtils, whereas unRegister calls the default EventBus
        // directly.
        EventUtils.eventBusRegister(this);
    }
}
