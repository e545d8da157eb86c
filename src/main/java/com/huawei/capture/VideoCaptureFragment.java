package com.huawei.capture;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.Nullable;

import com.huawei.hiuikit.utils.FoldScreenUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;

/**
 * Runs the capture fragment in video mode, which is set on attach, and listens for fold display
 * changes while started. The listener is registered in onStart and removed in onStop, with a flag
 * so neither step happens twice. When the fold status is 1 in multi-window mode, it sends a
 * message with what 2 to the inherited handler, and it does nothing if that handler is null.
 */
public class VideoCaptureFragment extends CaptureFragment {
    private static final String TAG = "VideoCaptureFragment";
    /**
     * True between a registration in onStart and the matching removal in onStop.
     */
    private boolean isDisplayModeRegister = false;

    private FoldScreenManagerApi.FoldDisplayModeListener mFoldDisplayModeListener = foldStatus -> {
        // Outside multi-window mode, every fold status is ignored.
        if (UiUtils.isInMultiWindowMode(getActivity())) {
            if (mHandler == null) {
                return;
            }
            if (foldStatus == 1) {
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Video mode is set on attach, ahead of onCreate and the rest of the lifecycle.
        setIsVideoCaptureMode(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isDisplayModeRegister) {
            // 注册折叠回调
            FoldScreenUtil.registerFoldDisplayStateChangeListener(mFoldDisplayModeListener);
            isDisplayModeRegister = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isDisplayModeRegister) {
            // 取消注册折叠回调
            FoldScreenUtil.unRegisterFoldDisplayStateChangeListener(mFoldDisplayModeListener);
            isDisplayModeRegister = false;
        }
    }
}
