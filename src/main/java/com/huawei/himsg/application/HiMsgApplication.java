/*
 * A messaging sub-application that does its startup work in asyncPreOnCreate, and only when the
 * message feature is enabled. It starts the feature loader and the gallery picker check on the
 * message thread pool. It creates a PetalEditorWidget on the calling thread to find out whether
 * the petal editor is supported. It prefetches the satellite service account on the general thread
 * pool. The editor answer arrives in the listener, which stores the flag in shared preferences and
 * unregisters the widget's content observer.
 */
package com.huawei.himsg.application;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.featurelayer.featureframework.FeatureLoader;
import com.huawei.himsg.cache.AccountDataCache;
import com.huawei.mediaeditor.listener.PetalEditorListener;
import com.huawei.mediaeditor.widget.PetalEditorWidget;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.utils.CommonUtils;

/**
 * HiMsgApplication
 *
 */
public class HiMsgApplication extends IAppContract.SubApplication {

    /**
     * tag
     */
    private static final String TAG = "HiMsgApplication";
    /**
     * Stays null until checkIsSupportPetalEditor runs; the listener reads it to unregister the
     * observer.
     */
    private PetalEditorWidget mPetalEditorWidget;
    private PetalEditorListener mPetalEditorListener = new PetalEditorListener() {
        @Override
        public void resultFromPetalEditor(String resultfromPetalEditor) {}

        // Persists the support answer and then unregisters the observer that
        // checkIsSupportPetalEditor registered. The null check covers the field not having been
        // assigned yet.
        @Override
        public void isSupportPetalEditor(boolean isSupport) {
            MsgSharedPreferencesUtils.setIsSupportPetalEditor(AppHolder.getInstance().getContext(), isSupport);
            if (null != mPetalEditorWidget) {
                mPetalEditorWidget.unregisterContentObserver();
            }
        }

    };

    /**
     * The context given to the constructor; FeatureLoader is only initialised when it is an
     * Application.
     */
    private Context mContext;
    /**
     * HiMsgApplication
     *
     * @param application context
     */
    public HiMsgApplication(@NonNull Context application) {
        super(application);
        mContext = application;
    }

    private void checkIsSupportPetalEditor() {
        mPetalEditorWidget = new PetalEditorWidget(AppHolder.getInstance().getContext(), mPetalEditorListener);
        // The observer is registered before checkIsSuport is called and stays registered until the
        // listener reports a result.
        mPetalEditorWidget.registerContentObserver();
        mPetalEditorWidget.checkIsSuport();
    }

    private void initFeatureLoader() {
        // Feature loading is skipped entirely when IS_NEW_HONOR_PRODUCT_SUPPORT is set.
        if (SystemUtils.IS_NEW_HONOR_PRODUCT_SUPPORT) {
            return;
        }
        if (mContext instanceof Application) {
            LogUtils.info(TAG, "onCreate: the mContext is Application.");
            // attachBaseContext is called before init.
            FeatureLoader.attachBaseContext((Application) mContext);
            FeatureLoader.init((Application) mContext);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.info(TAG, "onCreate.");
    }

    @Override
    public void asyncPreOnCreate() {
        super.asyncPreOnCreate();
        LogUtils.info(TAG, "asyncPreOnCreate");
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            return;
        }
        // FeatureLoader初始化，在异步线程中执行
        MsgThreadExecutor.getInstance().execute(() -> {
            initFeatureLoader();
            CommonUtils.checkIsSupportGalleryPicker(mContext);
        });
        checkIsSupportPetalEditor();
        ThreadExecutor.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        /**
                         * 预获取北斗账号信息
                         */
                        AccountDataCache.getInstance().getSatelliteAccountData();
                        LogUtils.info(TAG, "getSatelliteAccountData end");
                    }
                });
    }

    @Override
    public void asyncProcessOnCreate() {
        super.asyncProcessOnCreate();
    }
}
