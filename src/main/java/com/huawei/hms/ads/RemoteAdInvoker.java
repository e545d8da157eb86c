/*
 * Contract for running a request from a string of parameters, either asynchronously through
 * execute with a String result callback or directly through invoke.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.AsyncExec;

import org.json.JSONException;

public interface RemoteAdInvoker {
    void bindActivity(Activity activity);

    /**
     * May throw JSONException, so callers must handle it.
     */
    void execute(Context context, String params, RemoteCallResultCallback<String> callback) throws JSONException;

    void handleError(String error);

    Object invoke(Context context, String params);

    /**
     * Reports the AsyncExec thread type that the implementation selects.
     */
    AsyncExec.ThreadType getThreadType();

    void onMessage(String message);

    Context wrapContext(Context context);
}
