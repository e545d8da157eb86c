/*
 * Bundles one fast-view card view with its engine instance, plus the message id and card width
 * last recorded for it. pause, resume and stop forward the lifecycle call to the instance only
 * when one is set. destroy detaches and empties the view, destroys the instance and clears both
 * references, so later lifecycle calls do nothing.
 */
package com.huawei.message.officialaccount.common.template.jscard;

import android.view.ViewGroup;
import android.view.ViewParent;

import com.huawei.base.utils.LogUtils;
import com.huawei.fastengine.fastview.FastView;
import com.huawei.fastengine.fastview.FastViewInstance;

/**
 * Holds a js card view and its instance
 *
 */
public class JsViewEntry {
    private static final String TAG = JsViewEntry.class.getSimpleName();

    private FastView mFastView;

    private FastViewInstance mFastViewInstance;

    /**
     * Message the card belongs to; it is 0 until setMsgId is called.
     */
    private long mMsgId;

    /**
     * Card width recorded last
     */
    private int lastCardWidth = 0;

    /**
     * A second call does nothing, because both fields are null after the first.
     */
    public void destroy() {
        if (mFastView != null) {
            LogUtils.info(TAG, "destroy mFastView");

            // Removed from parent container
            ViewParent parent = mFastView.getParent();
            // Detaching the view from its parent stops the old container from showing it.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mFastView);
            }

            mFastView.removeAllViews();
            mFastView = null;
        }

        if (mFastViewInstance != null) {
            LogUtils.info(TAG, "destroy mFastViewInstance");

            // The instance is destroyed only after its view has been detached and emptied.
            mFastViewInstance.onDestroy();
            mFastViewInstance = null;
        }
    }

    public FastView getFastView() {
        return mFastView;
    }

    public FastViewInstance getFastViewInstance() {
        return mFastViewInstance;
    }

    public int getLastCardWidth() {
        return lastCardWidth;
    }

    public long getMsgId() {
        return mMsgId;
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

    public void setFastView(FastView fastView) {
        mFastView = fastView;
    }

    public void setFastViewInstance(FastViewInstance fastViewInstance) {
        mFastViewInstance = fastViewInstance;
    }

    public void setLastCardWidth(int lastCardWidth) {
        this.lastCardWidth = lastCardWidth;
    }

    public void setMsgId(long msgId) {
        mMsgId = msgId;
    }

    public void stop() {
        if (mFastViewInstance != null) {
            mFastViewInstance.onStop();
        }
    }
}
