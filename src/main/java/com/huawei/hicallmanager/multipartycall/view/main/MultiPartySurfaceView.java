/*
 * Wraps a SurfaceView that passes its surface lifecycle and touch input, tagged with a surface id,
 * to a presenter set through init. Each constructor registers the view as its own SurfaceHolder
 * callback, so surfaceCreated, surfaceChanged and surfaceDestroyed arrive here. They are passed on
 * only once a presenter exists; until init runs, lifecycle callbacks are dropped and touches get
 * default SurfaceView handling. The surface id can be replaced later through setSurfaceId, and
 * each callback reports whichever id is current when it fires.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.meetime.vendor.api.view.SurfaceViewApi;

public class MultiPartySurfaceView extends SurfaceView
        implements SurfaceHolder.Callback {
    private static final String TAG = "MultiPartySurfaceView";

    /**
     * Set only by init and null until then, which makes every callback below a no-op.
     */
    private ICaasSurfaceViewPresenter mPresenter;
    /**
     * Identifier sent back with each presenter call; setSurfaceId can overwrite it but never with
     * null.
     */
    private String mSurfaceId;

    public MultiPartySurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public MultiPartySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.debug(TAG, "MultiPartySurfaceView constructor");
        getHolder().addCallback(this);
    }

    public MultiPartySurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public String getSurfaceId() {
        return mSurfaceId;
    }

    /**
     * 初始化view
     *
     * @param presenter presenter
     * @param surfaceId surface id
     */
    public void init(ICaasSurfaceViewPresenter presenter, String surfaceId) {
        mPresenter = presenter;
        mSurfaceId = surfaceId;
        Log.debug(TAG,
                "init: surfaceId = " + surfaceId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.debug(TAG, "onTouchEvent SurfaceId = "
                + mSurfaceId + " Action = " + event.getAction());
        if (mPresenter != null) {
            // The presenter gets a copy made by MotionEvent.obtain rather than the framework's own
            // event, so it may keep the copy after this call returns; its boolean result becomes
            // this view's result.
            return mPresenter.doOnTouch(this, MotionEvent.obtain(event), mSurfaceId);
        }
        return super.onTouchEvent(event);
    }

    /**
     * set Radius
     *
     * @param radius radius
     */
    public void setRadius(float radius) {
        // Corner rounding is delegated to the vendor SurfaceViewApi, applied to this view.
        SurfaceViewApi.create().setCornerRadius(this, radius);
    }

    /**
     * 外部修改surfaceId, 为null时不修改
     *
     * @param surfaceId surface id
     */
    public void setSurfaceId(String surfaceId) {
        if (surfaceId != null) {
            mSurfaceId = surfaceId;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPresenter != null) {
            Log.debug(TAG, "surfaceCreated " + mSurfaceId);
            // The presenter receives -1 when getDisplay returns null, a value distinct from every
            // Surface.ROTATION_* constant (0 to 3).
            int rotation = -1;
            Display display = getDisplay();
            if (null != display) {
                rotation = display.getRotation();
            }

            mPresenter.onSurfaceCreated(mSurfaceId, holder.getSurface(), rotation);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mPresenter != null) {
            Log.debug(TAG, "surfaceChanged " + width + " "
                    + height + " surfaceId=" + mSurfaceId);
            mPresenter.onSurfaceChanged(mSurfaceId, width, height, format);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPresenter != null) {
            Log.debug(TAG, "surfaceDestroyed " + mSurfaceId);
            // Only the surface with id "1000" has its local video cleared through
            // MultiPartyCallManager. This happens before the presenter is told of the destruction,
            // while holder.getSurface still returns the surface being torn down.
            if (TextUtils.equals(mSurfaceId, "1000")) {
                MultiPartyCallManager multiPartyCallManager = MultiPartyCallManager.getInstance();
                if (multiPartyCallManager != null) {
                    Log.info(TAG, "set null video with own call");
                    multiPartyCallManager.clearLocalVideo(holder.getSurface());
                }
            }
            mPresenter.onSurfaceDestroyed(mSurfaceId);
        }
    }

    /**
     * callbacks that signals active of surface view
     */
    public interface ICaasSurfaceViewPresenter {

        /**
         * 处理点击事件
         *
         * @param surfaceId surface id
         */
        void doOnClick(String surfaceId);

        /**
         * 处理touch事件
         *
         * @param view      surface view
         * @param event     touch event
         * @param surfaceId surface id
         * @return 是否处理事件
         */
        boolean doOnTouch(View view, MotionEvent event, String surfaceId);

        /**
         * 处理surfaceCreated事件
         *
         * @param surfaceId surface id
         * @param surface   surface
         * @param rotation  旋转角度
         */
        void onSurfaceCreated(String surfaceId, Surface surface, int rotation);

        /**
         * 处理surfaceChanged事件
         *
         * @param surfaceId surface id
         * @param width     宽度
         * @param height    高度
         * @param format    surface格式
         */
        void onSurfaceChanged(String surfaceId, int width, int height, int format);

        /**
         * 处理surfaceDestroyed事件
         *
         * @param surfaceId surface id
         */
        void onSurfaceDestroyed(String surfaceId);
    }
}
