package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.contacts.standardlib.model.ImsState;

import java.util.Optional;

/**
 * The dialpad's receiver of the IMS service state broadcast: updates the IMS register state and
 * then tells its listener.
 */
public class ImsStateChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * May be null; notification is then skipped and the register state is still updated.
     */
    private final ImsStateChangeListener mListener;

    public ImsStateChangeBroadcastReceiver(ImsStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if (ImsState.IMS_STATE_CHANGED.equals(intent.getAction())) {
            VtLteUtils.updateImsRegisterState(intent);
            Optional.ofNullable(mListener).ifPresent(listener -> listener.onImsStateChange(intent));
        }
    }

    /** Told of each IMS service state change. */
    public interface ImsStateChangeListener {
        void onImsStateChange(Intent intent);
    }
}
