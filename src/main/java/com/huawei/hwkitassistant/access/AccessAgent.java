/*
 * Deduplicates asynchronous permission-list and signature checks per app uid and passes each
 * result to the waiting callbacks. For each uid, the first caller that finds an empty listener
 * list sends the request through the ApiClient and posts a 3000 ms timer task. Later callers only
 * join the list. The response handler stores the result in the shared AccessAppData and then
 * drains the list, or the timer task drains it, calling each waiting callback. createListeners
 * must run for a uid before its requests, because a uid without lists is answered at once.
 */
package com.huawei.hwkitassistant.access;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hmskit.kit.api.KitCheckAuthSignatureResponse;
import com.huawei.hmskit.kit.api.KitGetPermissionListResponse;
import com.huawei.hmskit.kit.api.ResponseEntity;
import com.huawei.hmskit.kitsupport.api.client.ApiClient;
import com.huawei.hmskit.kitsupport.api.client.KitResponseListener;
import com.huawei.hwkitassistant.util.DelayedTaskHandler;
import com.huawei.hwkitassistant.util.common.Logger2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * AccessAgent
 */
public class AccessAgent {
    private ApiClient client;

    private AccessAppData appData;

    private final DelayedTaskHandler permissionTimer;

    private final DelayedTaskHandler signatureTimer;

    /**
     * Per-uid callbacks waiting on a permission pull; an empty list means no pull is in flight.
     * Only createListeners adds lists to this map.
     */
    private Map<Integer, CopyOnWriteArrayList<AccessController2.Callback2>> permissionListeners = new ConcurrentHashMap<>();

    private Map<Integer, CopyOnWriteArrayList<AccessController2.Callback2>> signatureListeners = new ConcurrentHashMap<>();

    /**
     * Passed as the first argument of requestWithParams; this is separate from the per-uid app id
     * kept in AccessAppData.
     */
    private String appId;

    /**
     * Calling this again for a uid replaces both lists, so callbacks still waiting on that uid are
     * dropped and never notified.
     */
    public void createListeners(final int appUid) {
        CopyOnWriteArrayList<AccessController2.Callback2> permissions = new CopyOnWriteArrayList<>();
        permissionListeners.put(appUid, permissions);
        CopyOnWriteArrayList<AccessController2.Callback2> signatures = new CopyOnWriteArrayList<>();
        signatureListeners.put(appUid, signatures);
    }

    public void requestSignature(final int appUid, final AccessController2.Callback2 listener) {
        final Runnable callbackRunnable;
        CopyOnWriteArrayList<AccessController2.Callback2> listeners = signatureListeners.get(appUid);
        // A cached valid result, or a uid with no listener list, completes the caller
        // synchronously without any request.
        if (appData.isSignatureResultValid(appUid) ||  listeners == null) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }
        // An empty list means this caller starts the pull. A null listener still sends a request
        // but adds nothing, so the list stays empty and the next caller sends another request.
        if (listeners.isEmpty()) {
            if (listener != null) {
                listeners.add(listener);
            }
            callbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifySignatureListeners(appUid);
                }
            };
            // Ensures waiters are notified after 3000 ms even if no response arrives; the response
            // handler cancels this task.
            signatureTimer.postTask(appUid, 3000L, callbackRunnable);
            client.requestByCode(appUid, new KitResponseListener() {
                @Override
                public void onResponse(int code, String err, ResponseEntity responseEntity) {
                    onSignatureResponse(code, responseEntity);
                }
            });
            Logger2.info("AccessAgent", "pullSignature appUid ", appUid);
        } else {
            if (listener != null  ) {
                listeners.add(listener);
            }else{
                Logger2.debug("AccessAgent", "listeners is null, appUid ", appUid);
            }
        }
    }

    public void requestPermissions(final int appUid, final AccessController2.Callback2 listener) {
        final Runnable callbackRunnable;
        CopyOnWriteArrayList<AccessController2.Callback2> listeners = permissionListeners.get(appUid);
        String appId = null;
        // A permission pull needs both a listener list and a non-empty app id; getAppId yields an
        // empty string for an unknown uid, so that case also completes at once.
        boolean valid = listeners != null;
        if (valid) {
            appId = appData.getAppId(appUid);
            valid = !TextUtils.isEmpty(appId);
        }

        boolean isValid = appData.isPermissionResultValid(appUid);
        if (!valid || isValid ) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        if (listeners.isEmpty()) {
            if (listener != null) {
                listeners.add(listener);
            }
            callbackRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyPermissionListeners(appUid);
                }
            };
            permissionTimer.postTask(appUid, 3000L, callbackRunnable);
            client.requestWithParams(this.appId, appUid, appData.getAppId(appUid), new KitResponseListener() {
                @Override
                public void onResponse(int code, String err, ResponseEntity responseEntity) {
                    onPermissionResponse(code, responseEntity);
                }
            });
            Logger2.info("AccessAgent", "pullPermissionList appUid ", appUid);
        } else {
            if (listener != null  ) {
                listeners.add(listener);
            }else{
                Logger2.debug("AccessAgent", "listeners is null, appUid ", appUid);
            }
        }
    }

    /**
     * An entity of any other type is ignored and the timer task is left to notify. The uid is
     * taken from the response body, not from the request.
     */
    private void onSignatureResponse(int code, ResponseEntity response) {
        if (!(response instanceof KitCheckAuthSignatureResponse)) {
            Logger2.warn("AccessAgent", "onSignatureCallback get unexpected entity type");
            return;
        }
        KitCheckAuthSignatureResponse signatureResponse = (KitCheckAuthSignatureResponse) response;
        int appUid = signatureResponse.getAppUid();
        Logger2.info("AccessAgent", "onSignatureCallback result ", code, " appUid ", appUid);
        appData.setAuthorizedSignature(appUid, code, signatureResponse.isAuthorizedSignature());
        // The result is stored before notifying, so callbacks that read AccessAppData see it.
        // Waiters are notified here only when cancelTask returns true.
        if (signatureTimer.cancelTask(appUid)) {
            notifySignatureListeners(appUid);
        }
    }

    /**
     * After this, every uid needs createListeners again; until then its requests complete
     * immediately without pulling.
     */
    public void clearListeners() {
        permissionListeners.clear();
        signatureListeners.clear();
    }

    private void onPermissionResponse(int code, ResponseEntity response) {
        if (!(response instanceof KitGetPermissionListResponse)) {
            Logger2.warn("AccessAgent", "onPermissionsCallback get unexpected entity type");
            return;
        }
        KitGetPermissionListResponse permissionListResponse = (KitGetPermissionListResponse) response;
        int appUid = permissionListResponse.getAppUid();
        Logger2.info("AccessAgent", "onPermissionsCallback result ", code, " appUid ", appUid);
        appData.setPermissionList(appUid, code, permissionListResponse.getPermissionList());
        if (permissionTimer.cancelTask(appUid)) {
            notifyPermissionListeners(appUid);
        }
    }

    private void notifyPermissionListeners(int appUid) {
        notifyListeners(appUid, permissionListeners);
    }

    private void notifyListeners(int appUid, Map<Integer, CopyOnWriteArrayList<AccessController2.Callback2>> lshas){
        CopyOnWriteArrayList<AccessController2.Callback2> listeners = lshas.get(appUid);

        if (listeners == null) {
            Logger2.info("AccessAgent", "notifyResult appUid Error, appUid ", appUid);
            return;
        }

        // A CopyOnWriteArrayList iterator walks a snapshot, so removing entries inside the loop
        // does not disturb it. Callbacks added during notification are not in the snapshot.
        // Removing each callback before onComplete empties the list, so the next request starts a
        // fresh pull.
        Iterator<AccessController2.Callback2> iterator = listeners.iterator();
        Logger2.debug("AccessAgent", "notifyResult appUid begin, listeners exist ", iterator.hasNext());
        while (iterator.hasNext()) {
            AccessController2.Callback2 listener = iterator.next();
            listeners.remove(listener);
            listener.onComplete();
        }
    }

    /**
     * Each timer has its own handler on the given looper, so signature and permission tasks keyed
     * by the same uid are cancelled independently.
     */
    public AccessAgent(@NonNull final Looper looper, ApiClient client, AccessAppData appData, String appId) {
        this.client = client;
        this.appData = appData;
        this.appId = appId;
        this.signatureTimer = new DelayedTaskHandler(looper);
        this.permissionTimer = new DelayedTaskHandler(looper);
    }

    private void notifySignatureListeners(final int appUid) {
        notifyListeners(appUid, signatureListeners);
    }

}
