/*
 * Turns calls to getDetailAppInfo, getRecommendList and searchApp into Bundle-backed Action
 * objects and posts them to a main-looper handler. The handler binds a new connection to the
 * engine's AIDL service for each request. When that connection is ready, the binder is stored in
 * the shared mFastappService field and the Action is dispatched by its mWhat code to a method that
 * makes the remote call. After that method returns, the connection is unbound and the field is
 * cleared. Remote replies arrive through FastAPPCallBack stubs, which parse the JSON "result"
 * string into result beans for the caller's IFastAppOpenCallBack; local failures go through
 * callBackFailed instead.
 */
package com.huawei.fastengine.fastview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.engine.IFastAPPAidlInterface;
import com.huawei.fastapp.engine.IFastAPPCallBack;
import com.huawei.fastengine.fastview.bean.AppInfo;
import com.huawei.fastengine.fastview.bean.DetailAppInfo;
import com.huawei.fastengine.fastview.bean.DetailAppInfoResult;
import com.huawei.fastengine.fastview.bean.RecommendResult;
import com.huawei.fastengine.fastview.bean.Result;
import com.huawei.fastengine.fastview.bean.SearchResult;
import com.huawei.fastengine.fastview.download.utils.log.FastViewLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * FastApp open task, including bindService and some task
 */
public class FastAppOpenTask {
    /**
     * Code reported for every failure detected on this side (no context, bind refused, missing
     * Bundle, RemoteException, JSON parse error), in place of the service's own result code.
     */
    public static final int ERROE_CODE_OTHER = 200;

    /**
     * Intent action that selects the engine's AIDL service; the target package is added from
     * Config.getPackageName() when the intent is built.
     */
    private static final String ACTION_AIDL_FASTAPP = "com.huawei.fastapp.engine.action.AIDL_SERVICE";

    /**
     * Bundle keys written by the public request methods and read back by the matching
     * handle*Action methods, so each pair must use the same key.
     */
    private static final String ACTION_PARAM_PACKAGE_NAME = "packageName";

    private static final String ACTION_PARAM_MAX_RESULTS = "maxResults";

    private static final String ACTION_PARAM_PAGE_NUMBER = "pageNum";

    private static final String ACTION_PARAM_KEY = "key";

    private static final String TAG = "FastAppOpenTask";

    private Context mContext;

    /**
     * Binder proxy shared by every connection of this task: set in onServiceConnected and set back
     * to null on disconnect and after each unbind.
     */
    private IFastAPPAidlInterface mFastappService;

    /**
     * Runs on the main looper, so binding starts on the main thread whatever thread called the
     * public method; a message whose obj is not an Action is dropped without any callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof Action) {
                bindService((Action) object);
            }
        }
    };

    public FastAppOpenTask(@NonNull Context context) {
        mContext = context;
    }

    /**
     * Builds an intent from the service action and the configured package, then binds with
     * BIND_AUTO_CREATE so the service is started if needed; a missing context or a false return
     * from bindService reports ERROE_CODE_OTHER through callBackFailed.
     */
    private void bindService(@Nullable Action action) {
        if (mContext == null) {
            callBackFailed(action, ERROE_CODE_OTHER);
            FastViewLogUtils.e(TAG, "bindService context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_AIDL_FASTAPP);
        try {
            // If setPackage throws IllegalArgumentException, the error is only logged and binding
            // goes ahead with an intent that carries just the action.
            intent.setPackage(Config.getPackageName());
        } catch (IllegalArgumentException e) {
            FastViewLogUtils.e(TAG, "setPackage throw");
        }

        // Each request gets its own connection object, which is how the Action reaches
        // onServiceConnected.
        boolean bindService = mContext.bindService(intent, new MyServiceConnection(action), Context.BIND_AUTO_CREATE);
        if (!bindService) {
            callBackFailed(action, ERROE_CODE_OTHER);
            FastViewLogUtils.e(TAG, "bind service failed");
        }
    }

    /**
     * One-shot connection: it carries one Action, runs it once when the service connects and then
     * unbinds itself.
     */
    public class MyServiceConnection implements ServiceConnection {
        private Action mAction;

        public MyServiceConnection(@Nullable Action action) {
            mAction = action;
        }

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Stored before handleAIDLAction because that method reads the field and reports
            // failure when it is null.
            mFastappService = IFastAPPAidlInterface.Stub.asInterface(service);
            try {
                handleAIDLAction(mAction);
            } catch (RemoteException e) {
                // A RemoteException from the remote call is turned into an empty failure result of
                // the type that matches the action's mWhat.
                callBackFailed(mAction, ERROE_CODE_OTHER);
                FastViewLogUtils.e(TAG, "handleAIDLAction[what=" + mAction.mWhat + "] throw RemoteException!");
            }
            // Unbinding happens on both the normal and the exception path, and it also clears
            // mFastappService.
            unbindService(this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mFastappService = null;
        }
    }

    /**
     * Builds an empty result of the type the caller expects for the action's mWhat; for example
     * GET_RECOMMEND_LIST (1001) gives RecommendResult(errCode, null, 0). Nothing is sent when the
     * action has no callback.
     */
    private void callBackFailed(@NonNull Action action, int errCode) {
        if (action.mCallback != null) {
            Result result = null;
            switch (action.mWhat) {
                case FastAppOpenTask.MSG.GET_RECOMMEND_LIST:
                    result = new RecommendResult(errCode, null, 0);
                    break;
                case FastAppOpenTask.MSG.SEARCH_APPS:
                    result = new SearchResult(errCode, null);
                    break;
                case FastAppOpenTask.MSG.GET_DERAIL_APP_INFO:
                    result = new DetailAppInfoResult(errCode, null);
                    break;
                default:
                    FastViewLogUtils.e(TAG, "handleAIDLAction unknown action [what=" + action.mWhat + "].");
                    break;
            }
            // For an unknown mWhat, result is still null here, so the callback receives null.
            action.mCallback.onResult(result);
        }
    }

    /**
     * Routes the action by mWhat to the method that makes the remote call; an unknown code is only
     * logged and the callback is not invoked.
     */
    private void handleAIDLAction(@NonNull Action action) throws RemoteException {
        if (mFastappService == null) {
            callBackFailed(action, ERROE_CODE_OTHER);
            FastViewLogUtils.e(TAG, "handleAIDLAction mFastappService is null");
            return;
        }
        switch (action.mWhat) {
            case FastAppOpenTask.MSG.GET_RECOMMEND_LIST:
                handleRecommendAction(action);
                break;
            case FastAppOpenTask.MSG.SEARCH_APPS:
                handleSearchAppAction(action);
                break;
            case FastAppOpenTask.MSG.GET_DERAIL_APP_INFO:
                handleDetailAppInfoAction(action);
                break;
            default:
                FastViewLogUtils.e(TAG, "handleAIDLAction unknown action [what=" + action.mWhat + "].");
                break;
        }
    }

    /**
     * Reads the package name from the Bundle (null if the key is absent) and asks the service for
     * details. A null callback ends the request with only a log line, while a missing Bundle
     * reports ERROE_CODE_OTHER.
     */
    private void handleDetailAppInfoAction(@NonNull Action action) throws RemoteException {
        if (action.mCallback == null) {
            FastViewLogUtils.e(TAG, "handleDetailAppInfoAction callback is null!");
            return;
        }
        Bundle params = action.mParam;
        if (params == null) {
            FastViewLogUtils.e(TAG, "handleDetailAppInfoAction check param error!");
            callBackFailed(action, ERROE_CODE_OTHER);
            return;
        }
        String packageName = params.getString(ACTION_PARAM_PACKAGE_NAME);
        mFastappService.getDetailAppInfo(packageName, new FastAPPCallBack(action.mCallback) {
            @Override
            public void onResult(int result, Bundle data) throws RemoteException {
                // Success needs both code 0 and a Bundle; otherwise the service's code is
                // forwarded unchanged, with its "result" string as the reason when data exists.
                if (result == 0 && data != null) {
                    DetailAppInfo detailAppInfo = new DetailAppInfo();
                    try {
                        String resultStr = data.getString("result");
                        JSONObject resultJson = JSON.parseObject(resultStr);
                        // When the "detailAppInfo" member is missing, the caller still gets code 0
                        // with an empty DetailAppInfo.
                        JSONObject detailJson = resultJson.getJSONObject("detailAppInfo");
                        if (detailJson != null) {
                            AppInfo baseInfo = new AppInfo(detailJson);
                            detailAppInfo.setBaseInfo(baseInfo);
                            detailAppInfo.setOneSentense(detailJson.getString("oneSentense"));
                            detailAppInfo.setDeveloper(detailJson.getString("developer"));
                            detailAppInfo.setAppIntro(detailJson.getString("appIntro"));
                            detailAppInfo.setScreenShots(detailJson.getString("screenShots"));
                        }
                    } catch (JSONException exception) {
                        FastViewLogUtils.e(TAG, "handleDetailAppInfoAction onResult catch a Exception: " + exception.getMessage());
                        // On a parse error the fields set before the exception are still returned,
                        // now paired with ERROE_CODE_OTHER.
                        mCallback.onResult(new DetailAppInfoResult(ERROE_CODE_OTHER, detailAppInfo));
                        return;
                    }
                    FastViewLogUtils.i(TAG, "handleDetailAppInfoAction onResult callback success, packageName="
                            + detailAppInfo.getPkgName());
                    mCallback.onResult(new DetailAppInfoResult(result, detailAppInfo));
                } else {
                    DetailAppInfoResult detailAppInfoResult = new DetailAppInfoResult(result, null);
                    if (data != null) {
                        detailAppInfoResult.setReason(data.getString("result"));
                    }
                    mCallback.onResult(detailAppInfoResult);
                }
            }
        });
    }

    /**
     * Reads the page number and page size from the Bundle (Bundle.getInt yields 0 for an absent
     * key) and requests one page of recommendations.
     */
    private void handleRecommendAction(@NonNull Action action) throws RemoteException {
        if (action.mCallback == null) {
            FastViewLogUtils.e(TAG, "handleRecommendAction callback is null!");
            return;
        }
        Bundle params = action.mParam;
        if (params == null) {
            callBackFailed(action, ERROE_CODE_OTHER);
            FastViewLogUtils.e(TAG, "handleRecommendAction check param error!");
            return;
        }
        final int pageNum = params.getInt(ACTION_PARAM_PAGE_NUMBER);
        final int maxResults = params.getInt(ACTION_PARAM_MAX_RESULTS);
        mFastappService.getRecommendList(pageNum, maxResults, new FastAPPCallBack(action.mCallback) {
            @Override
            public void onResult(int result, Bundle data) throws RemoteException {
                if (result == 0 && data != null) {
                    List<AppInfo> appList = new ArrayList<>();
                    // Stays 0 if parsing fails before "hasNextPage" is read, and that value is
                    // then reported with the error.
                    int hasNextPage = 0;
                    try {
                        String resultStr = data.getString("result");
                        JSONObject resultJSON = JSON.parseObject(resultStr);
                        hasNextPage = resultJSON.getIntValue("hasNextPage");
                        String recommendList = resultJSON.getString("appList");
                        // "appList" is read as a string and parsed again as an array of objects,
                        // each wrapped in an AppInfo; a null array leaves the list empty, not
                        // null.
                        List<JSONObject> appListJSON = JSON.parseArray(recommendList, JSONObject.class);
                        if (appListJSON != null) {
                            for (JSONObject appInfoJSON : appListJSON) {
                                appList.add(new AppInfo(appInfoJSON));
                            }
                        }
                    } catch (JSONException exception) {
                        FastViewLogUtils.e(TAG, "handleRecommendAction catch a Exception: " + exception.getMessage());
                        // On a parse error, the entries added before the exception are returned
                        // with ERROE_CODE_OTHER instead of a null list.
                        mCallback.onResult(new RecommendResult(ERROE_CODE_OTHER, appList, hasNextPage));
                        return;
                    }
                    FastViewLogUtils.i(TAG, "handleRecommendAction callback success: return appListSize = " + appList.size());
                    mCallback.onResult(new RecommendResult(result, appList, hasNextPage));
                } else {
                    // A service failure reports hasNextPage as -1, while callBackFailed uses 0 for
                    // the same slot.
                    RecommendResult recommendResult = new RecommendResult(result, null, -1);
                    if (data != null) {
                        recommendResult.setReason(data.getString("result"));
                    }
                    mCallback.onResult(recommendResult);
                }
            }
        });
    }

    /**
     * Same flow as handleRecommendAction, but it passes the search key and returns a SearchResult
     * without paging data.
     */
    private void handleSearchAppAction(@NonNull Action action) throws RemoteException {
        if (action.mCallback == null) {
            FastViewLogUtils.e(TAG, "handleSearchAppAction callback is null!");
            return;
        }
        Bundle params = action.mParam;
        if (params == null) {
            FastViewLogUtils.e(TAG, "handleSearchAppAction check param error!");
            callBackFailed(action, ERROE_CODE_OTHER);
            return;
        }
        String keyWords = params.getString(ACTION_PARAM_KEY);
        mFastappService.searchApp(keyWords, new FastAPPCallBack(action.mCallback) {
            @Override
            public void onResult(int result, Bundle data) throws RemoteException {
                if (result == 0 && data != null) {
                    List<AppInfo> appList = new ArrayList<>();
                    try {
                        String resultStr = data.getString("result");
                        JSONObject resultJSON = JSON.parseObject(resultStr);
                        // Parsed the same way as the recommendation list: the "appList" string is
                        // turned into a JSON array, and each entry becomes one AppInfo.
                        String recommendList = resultJSON.getString("appList");
                        List<JSONObject> appListJSON = JSON.parseArray(recommendList, JSONObject.class);
                        if (appListJSON != null) {
                            for (JSONObject appInfoJSON : appListJSON) {
                                appList.add(new AppInfo(appInfoJSON));
                            }
                        }
                    } catch (JSONException exception) {
                        FastViewLogUtils.e(TAG, "handleSearchAppAction onResult catch a Exception: " + exception.getMessage());
                        mCallback.onResult(new SearchResult(ERROE_CODE_OTHER, appList));
                        return;
                    }
                    FastViewLogUtils.i(TAG, "handleSearchAppAction onResult callback success: return appListSize = " + appList.size());
                    mCallback.onResult(new SearchResult(result, appList));
                } else {
                    SearchResult searchResult = new SearchResult(result, null);
                    if (data != null) {
                        searchResult.setReason(data.getString("result"));
                    }
                    mCallback.onResult(searchResult);
                }
            }
        });
    }

    /**
     * Payload carried in Message.obj; mWhat repeats Message.what because the handler and the
     * dispatch code read only the Action.
     */
    public static class Action {
        public Bundle mParam;

        public IFastAppOpenCallBack mCallback;

        public int mWhat;

        public Action(Bundle param, IFastAppOpenCallBack callback, int what) {
            mParam = param;
            mCallback = callback;
            mWhat = what;
        }
    }

    /**
     * Binder stub base for replies from the service; each subclass implements onResult and
     * forwards the parsed bean to mCallback.
     */
    public abstract class FastAPPCallBack extends IFastAPPCallBack.Stub {
        IFastAppOpenCallBack mCallback;

        public FastAPPCallBack(@NonNull IFastAppOpenCallBack callback) {
            mCallback = callback;
        }
    }

    /**
     * Message.obtain(mHandler) sets the handler as target, so sendMessage delivers the request to
     * the main-looper handler above.
     */
    private void sendMessage(int what, Bundle params, IFastAppOpenCallBack callback) {
        Message message = Message.obtain(mHandler);
        message.what = what;
        message.obj = new Action(params, callback, what);
        mHandler.sendMessage(message);
    }

    /**
     * Any exception from unbinding, such as an IllegalArgumentException for a connection that is
     * not bound, is logged and swallowed; the proxy field is cleared in every case.
     */
    private void unbindService(ServiceConnection serviceConn) {
        FastViewLogUtils.i(TAG, "unbind Service");
        try {
            if (mContext != null) {
                mContext.unbindService(serviceConn);
            }
        } catch (Exception e) {
            FastViewLogUtils.e(TAG, "unbind service error");
        }
        mFastappService = null;
    }

    /**
     * Returns at once; the result reaches the callback later, either from the service reply or
     * from callBackFailed.
     */
    public void getDetailAppInfo(@NonNull String packName, @NonNull IFastAppOpenCallBack<DetailAppInfoResult> callback) {
        Bundle params = new Bundle();
        params.putString(ACTION_PARAM_PACKAGE_NAME, packName);
        sendMessage(MSG.GET_DERAIL_APP_INFO, params, callback);
    }

    /**
     * pageNum and maxResults are passed to the service unchecked.
     */
    public void getRecommendList(int pageNum, int maxResults, @NonNull IFastAppOpenCallBack<RecommendResult> callback) {
        Bundle params = new Bundle();
        params.putInt(ACTION_PARAM_PAGE_NUMBER, pageNum);
        params.putInt(ACTION_PARAM_MAX_RESULTS, maxResults);
        sendMessage(MSG.GET_RECOMMEND_LIST, params, callback);
    }

    /**
     * The key is passed to the service as given.
     */
    public void searchApp(@NonNull String kwy, @NonNull IFastAppOpenCallBack<SearchResult> callback) {
        Bundle params = new Bundle();
        params.putString(ACTION_PARAM_KEY, kwy);
        sendMessage(MSG.SEARCH_APPS, params, callback);
    }

    /**
     * Request codes used both as Message.what and as Action.mWhat; callBackFailed and
     * handleAIDLAction both switch on them to choose the result type and the remote call.
     */
    public interface MSG {
        int GET_DERAIL_APP_INFO = 1003;

        int GET_RECOMMEND_LIST = 1001;

        int SEARCH_APPS = 1002;
    }
}
