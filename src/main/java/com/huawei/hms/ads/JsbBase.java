package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.AdContentData;
import com.huawei.openalliance.ad.ipc.CallResult;
import com.huawei.openalliance.ad.ipc.RemoteCallResultCallback;
import com.huawei.openalliance.ad.utils.AsyncExec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the web page bridge's ad calls ("pps.*"): each names its call, finds the ad content
 * that the request names and answers through the bridge's callback.
 */
public abstract class JsbBase implements RemoteAdInvoker {
    private static final String TAG = "JsbBase";

    /**
     * The name of the call, under which results go back.
     */
    protected String callbackCode;

    /**
     * The name the page's answers go to; the call's own name until the page sends another.
     */
    protected String message;

    private Activity activity;

    public JsbBase(String callbackCode) {
        this.callbackCode = callbackCode;
        this.message = callbackCode;
    }

    /**
     * Hands a result to the bridge's callback.
     *
     * @param callback the callback, may be null
     * @param callName the name the answer goes back to
     * @param code a JsbResultCode
     * @param data the result's data, sent as text
     * @param finish whether the call ends with this answer
     */
    public static void callbackResult(RemoteCallResultCallback<String> callback, String callName, int code,
        Object data, boolean finish) {
        if (callback == null) {
            return;
        }
        CallResult<String> result = new CallResult<>();
        result.setCode(code);
        result.setData(data == null ? null : String.valueOf(data));
        AdLog.log(TAG, callName + " result " + code + (finish ? "" : " (more to come)"));
        callback.onRemoteCallResult(callName, result);
    }

    protected void sendResponse(RemoteCallResultCallback<String> callback, String callName, int code, Object data,
        boolean finish) {
        callbackResult(callback, callName, code, data, finish);
    }

    protected void sendResult(RemoteCallResultCallback<String> callback, boolean finish) {
        sendResponse(callback, message, JsbResultCode.SUCCESS, null, finish);
    }

    protected void processRequest(Context context, String content, AdContentCallback callback) {
        processRequest(context, content, true, callback);
    }

    /**
     * Finds the ad content that a request names by its "contentId" (and "slotId") and hands it to
     * the callback. The contents are those that the ad service delivered to this device; there is
     * no ad service here, so no content is found and the callback gets null.
     *
     * @param context context
     * @param content the request's json
     * @param needShowable whether only a content that may still be shown counts
     * @param callback gets the content, or null
     */
    protected void processRequest(Context context, String content, boolean needShowable,
        AdContentCallback callback) {
        String contentId = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                contentId = new JSONObject(content).optString("contentId");
            } catch (JSONException e) {
                AdLog.log(TAG, callbackCode + " bad request");
            }
        }
        AdContentData adContentData = findContent(context, contentId, needShowable);
        if (adContentData == null) {
            AdLog.log(TAG, callbackCode + " no ad content for " + contentId);
        }
        callback.onAdContent(adContentData);
    }

    private AdContentData findContent(Context context, String contentId, boolean needShowable) {
        // No ad service runs here, so no ad content was delivered to look up.
        return null;
    }

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    @Override
    public void handleError(String error) {
        AdLog.log(TAG, callbackCode + " error " + error);
    }

    @Override
    public Object invoke(Context context, String params) {
        return null;
    }

    @Override
    public AsyncExec.ThreadType getThreadType() {
        return AsyncExec.ThreadType.CALLING;
    }

    @Override
    public void onMessage(String message) {
        this.message = message;
    }

    @Override
    public Context wrapContext(Context context) {
        return context;
    }
}
