package com.huawei.hicallmanager.sharescreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.hicallmanager.Log;
import com.huawei.sharescreen.IShareScreenCallback;

/**
 * Asks for the screen capture permission when no call screen is there to ask for it: for a
 * screen share of the calling UI (the result goes to ShareScreenManager as the call screen would
 * hand it on) or, from the call service, for a third-party VoIP call (the result goes to the
 * service's callback: 0 granted, 1 refused). Closes once answered.
 */
public class ScreenRecordActivity extends Activity {
    private static final String TAG = "ScreenRecordActivity";

    private static final String EXTRA_FROM_VOIP = "is_from_voip";

    private static final int REQUEST_SHARE = 151;

    private static final int REQUEST_INVITE_SHARE = 152;

    private static final int AUTHORIZE_GRANTED = 0;

    private static final int AUTHORIZE_REFUSED = 1;

    private static IShareScreenCallback sCallback;

    private boolean mIsFromVoip;

    private boolean mIsAnswered;

    /**
     * Starts the permission request.
     *
     * @param context context to start from
     * @param callback the call service's callback of a VoIP request, else null
     * @param isFromVoip true when the call service asks
     */
    public static void launch(Context context, IShareScreenCallback callback, boolean isFromVoip) {
        if (context == null) {
            Log.error(TAG, "launch: context is null");
            return;
        }
        sCallback = callback;
        Intent intent = new Intent(context, ScreenRecordActivity.class);
        intent.putExtra(EXTRA_FROM_VOIP, isFromVoip);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "launch: activity not found");
            answer(isFromVoip, AUTHORIZE_REFUSED);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mIsFromVoip = intent != null && intent.getBooleanExtra(EXTRA_FROM_VOIP, false);
        if (savedInstanceState != null) {
            // The request is already on screen; its result comes to this recreated activity.
            return;
        }
        MediaProjectionManager projectionManager = getSystemService(MediaProjectionManager.class);
        Intent captureIntent = projectionManager == null ? null : projectionManager.createScreenCaptureIntent();
        if (captureIntent == null || getPackageManager().resolveActivity(captureIntent, 0) == null) {
            Log.error(TAG, "onCreate: no screen capture request available");
            finishWithResult(RESULT_CANCELED, null);
            return;
        }
        try {
            startActivityForResult(captureIntent, getRequestCode());
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, "onCreate: media projection not found");
            finishWithResult(RESULT_CANCELED, null);
        }
    }

    private int getRequestCode() {
        if (mIsFromVoip) {
            return REQUEST_SHARE;
        }
        return ShareScreenManager.getInstance().isInviteShare() ? REQUEST_INVITE_SHARE : REQUEST_SHARE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.info(TAG, "onActivityResult: request = " + requestCode + ", result = " + resultCode);
        if (mIsAnswered) {
            return;
        }
        mIsAnswered = true;
        if (mIsFromVoip) {
            answer(true, resultCode == RESULT_OK ? AUTHORIZE_GRANTED : AUTHORIZE_REFUSED);
        } else {
            ShareScreenManager.getInstance().dealActivityForResult(requestCode, resultCode, data);
        }
        finish();
    }

    private void finishWithResult(int resultCode, Intent data) {
        if (!mIsAnswered) {
            mIsAnswered = true;
            if (mIsFromVoip) {
                answer(true, AUTHORIZE_REFUSED);
            } else {
                ShareScreenManager.getInstance().dealActivityForResult(getRequestCode(), resultCode, data);
            }
        }
        finish();
    }

    private static void answer(boolean isFromVoip, int result) {
        IShareScreenCallback callback = sCallback;
        sCallback = null;
        if (!isFromVoip || callback == null) {
            return;
        }
        try {
            callback.onAuthorizeResult(result);
        } catch (RemoteException e) {
            Log.error(TAG, "answer: RemoteException");
        }
    }
}
