/*
 * Holds one FastView and its FastViewInstance and forwards pause, resume and stop to the instance,
 * doing nothing while it is unset. destroy detaches the view from its parent, clears its children
 * and destroys the instance, then nulls both fields. Repeated calls are therefore harmless, and
 * lifecycle calls have no effect until the setters run again.
 */
package com.huawei.message.personification.template.jscard;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;

public class JsViewEntry {
    private static final String TAG = "JsViewEntry";

    private FastView mFastView;
    private FastViewInstance mFastViewInstance;

    public void setFastView(FastView fastView) {
        mFastView = fastView;
    }

    public void setFastViewInstance(FastViewInstance fastViewInstance) {
        mFastViewInstance = fastViewInstance;
    }

    public FastView getFastView() {
        return mFastView;
    }

    public FastViewInstance getFastViewInstance() {
        return mFastViewInstance;
    }

    public void pause() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onPause();
        }
    }

    public void resume() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onResume();
        }
    }

    public void stop() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onStop();
        }
    }

    /**
     * The view and the instance are checked separately, so destroy still cleans up whichever one
     * was set when only one exists.
     */
    public void destroy() {
        if (mFastView != null) {
            LogUtils.info(TAG, "destroy mFastView");
            ViewParent parent = mFastView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFastView);
            }
            mFastView.removeAllViews();
            mFastView = null;
        }

        if (mFastViewInstance != null) {
            LogUtils.info(TAG, "destroy mFastViewInstance");
            mFastViewInstance.onDestroy();
            mFastViewInstance = null;
        }
    }
}
