package com.huawei.hicallmanager.multipartycall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SurfaceView that passes its lifecycle to the presenter under mSurfaceId so the renderer knows
 * which stream a surface belongs to.
 */
public class MultiPartySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MultiPartySurfaceView";

    private ICaasSurfaceViewPresenter mPresenter;

    private String mSurfaceId;

    private float mCornerRadius;

    /**
     * Every constructor registers this view as its own holder callback. Without that, surface
     * events never reach the presenter.
     */
    public MultiPartySurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    /**
     * constructor with attrs
     * @param context context
     * @param attrs attrs
     */
    public MultiPartySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(TAG, "MultiPartySurfaceView constructor");
        getHolder().addCallback(this);
    }

    /**
     * constructor with attrs and defStyleAttr
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public MultiPartySurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /**
     * init method
     * @param presenter presenter
     * @param surfaceId surfaceId
     */
    public void init(ICaasSurfaceViewPresenter presenter, String surfaceId) {
        mPresenter = presenter;
        mSurfaceId = surfaceId;
        Log.d(TAG, "init: surfaceId = " + mSurfaceId);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mPresenter != null) {
            Log.d(TAG, "surfaceCreated " + mSurfaceId);
            // -1 tells the presenter that no display was attached, so the rotation is unknown.
            int rotation = -1;
            Display display = getDisplay();
            if (display != null) {
                rotation = display.getRotation();
            }
            mPresenter.onSurfaceCreated(mSurfaceId, holder.getSurface(), rotation);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mPresenter != null) {
            Log.d(TAG, "surfaceChanged " + width + " " + height + " surfaceId=" + mSurfaceId);
            mPresenter.onSurfaceChanged(mSurfaceId, width, height, format);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mPresenter != null) {
            Log.d(TAG, "surfaceDestroyed " + mSurfaceId);
            mPresenter.onSurfaceDestroyed(mSurfaceId);
        }
    }

    /**
     * Sets the corner radius through the hidden SurfaceView#setCornerRadius method.
     * @param radius radius
     */
    public void setRadius(float radius) {
        Log.d(TAG, "setRadius " + radius + " mCornerRadius " + mCornerRadius + mSurfaceId);
        // A radius equal to the last one is skipped to avoid a repeated reflective call. Float
        // comparison goes through CallUtils.
        if (CallUtils.isEqualsFloat(radius, mCornerRadius)) {
            return;
        }
        try {
            Method method = SurfaceView.class.getDeclaredMethod("setCornerRadius", float.class);
            method.setAccessible(true);
            method.invoke(this, radius);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException");
        }
        // The radius is stored even when the call failed, so the same value is not tried again.
        mCornerRadius = radius;
    }

    public interface ICaasSurfaceViewPresenter {
        /**
         * surfaceChanged
         * @param surfaceId surfaceId
         * @param width width
         * @param height height
         * @param format format
         */
        void onSurfaceChanged(String surfaceId, int width, int height, int format);

        /**
         * surfaceCreated
         * @param surfaceId surfaceId
         * @param surface surface
         * @param rotation rotation
         */
        void onSurfaceCreated(String surfaceId, Surface surface, int rotation);

        /**
         * surfaceDestroyed
         * @param surfaceId surfaceId
         */
        void onSurfaceDestroyed(String surfaceId);

        /**
         * doOnClick
         * @param surfaceId surfaceId
         */
        void doOnClick(String surfaceId);

        /**
         * doOnTouch
         * @param v v
         * @param event event
         * @param surfaceId surfaceId
         * @return boolean
         */
        boolean doOnTouch(View v, MotionEvent event, String surfaceId);
    }
}
