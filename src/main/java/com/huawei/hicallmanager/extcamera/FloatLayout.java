/*
 * Provides a relative layout for a floating window that consumes back key presses instead of
 * passing them on. A back press shows an exit warning toast and signals a handler supplied once
 * through setHandler; other keys follow the normal dispatch.
 */
package com.huawei.hicallmanager.extcamera;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;

/**
 * 悬浮窗口布局，拦截返回按键
 */
public class FloatLayout extends RelativeLayout {
    private static final String TAG = "FloatLayout";

    private static final int MESSAGE_DELAY_TIME = 1500;
    public FloatLayout(Context context) {
        super(context);
        mContext = context;
    }
    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Posts to the main looper so the toast can be requested from any thread; it uses the
     * application context and skips a null toast from makeText.
     */
    private void showToast(String showContent) {
        if (showContent == null) {
            Log.error(TAG, "call method showToast, text is null.");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = CallUtils.makeText(InCallApp.getContext(), showContent, Toast.LENGTH_SHORT);
            if (toast == null) {
                return;
            }
            toast.show();
        });
    }

    private Context mContext;

    /**
     * 屏蔽全屏悬浮窗返回按键
     *
     * @param event event
     * @return 事件处理结果
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        // Only back key events that are not ACTION_UP are consumed; the ACTION_UP of a back press
        // still goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            Log.debug(TAG, "keycode back.");
            // Messages 1 and 2 act as a guard: while either is pending, repeated back presses show no second
            // toast. Message 2 follows 1500 ms later; its meaning belongs to the handler's owner.
            if (mHandler != null && !mHandler.hasMessages(1) && !mHandler.hasMessages(2)) {
                mHandler.sendEmptyMessage(1);
                showToast(mContext.getResources().getString(R.string.exit_hicall_warning_string));
                mHandler.sendEmptyMessageDelayed(2,
                        MESSAGE_DELAY_TIME);
            }
            // Returned even when no handler is set, so back is swallowed without a toast until
            // setHandler is called.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Only the first non-null handler is kept; later calls are ignored, and passing null leaves it
     * unset.
     */
    public void setHandler(Handler handler) {
        if (mHandler == null) {
            mHandler = handler;
        }
    }
    private Handler mHandler;
}
