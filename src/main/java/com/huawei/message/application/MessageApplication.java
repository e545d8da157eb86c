/*
 * Starts the message module at app launch when either the message feature or the multi-party call
 * feature is enabled. In that case it initializes the shared message utilities and then Fresco,
 * with Fresco set up on a background thread. The application context from the constructor is kept
 * in a static field for that later setup. On termination it releases the utilities only when they
 * report an initialized service.
 */
package com.huawei.message.application;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.util.AppConfig;

public class MessageApplication extends IAppContract.SubApplication {
    private static final String TAG = MessageApplication.class.getSimpleName();

    /**
     * Set once in the constructor and read by onCreate and its background Fresco task.
     */
    private static Context mContext;

    /**
     * construction
     *
     * @param application application
     */
    public MessageApplication(@NonNull Context application) {
        super(application);
        mContext = application;
    }

    @Override
    public void asyncPreOnCreate() {
        super.asyncPreOnCreate();
    }

    @Override
    public void asyncProcessOnCreate() {
        super.asyncProcessOnCreate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean messageBean = AppConfig.getInstance().isSupportMessageFeatureForPrintLog();
        boolean multiCallBean = AppConfig.getInstance().isSupportMultiPartyCallFeature();
        LogUtils.info(TAG, "MessageFeature" + messageBean + "MultiPartyCallFeature" + multiCallBean);
        // With both features off, neither the utilities nor Fresco are initialized.
        if (!messageBean && !multiCallBean) {
            return;
        }
        MessageApplicationUtils.getInstance().onCreate();
        ImagePipelineConfig.Builder configBuilder = ImagePipelineConfig.newBuilder(mContext)
                .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048));
        ImagePipelineConfig config = configBuilder.build();
        // Fresco initialization runs off the calling thread; a NoClassDefFoundError is logged
        // rather than propagated out of the task.
        ThreadExecutor.getInstance().execute(() -> {
            try {
                Fresco.initialize(mContext, config);
            } catch (NoClassDefFoundError error) {
                LogUtils.e(TAG, "init fresco error");
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        boolean isInitService = MessageApplicationUtils.getInstance().isInitService();
        LogUtils.info(TAG, "onTerminate: isInitService:" + isInitService);
        // Teardown runs only when isInitService reports true.
        if (isInitService) {
            MessageApplicationUtils.getInstance().onTerminate();
        }
    }
}
