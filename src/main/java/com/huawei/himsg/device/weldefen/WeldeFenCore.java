/*
 * Connects a single shared instance to the device SDK, mirrors the devices it reports into an
 * in-memory map, a chat menu cache and the local database, and turns the SDK's asynchronous
 * callbacks into blocking calls. Init runs on an executor task and moves the status from TASK_UNDO
 * through TASK_DOING to TASK_DONE: it connects, initialises the database cache, registers a local
 * broadcast receiver and runs a type 1 device sync. Every blocking method creates a one-slot
 * queue, passes the SDK a callback that offers one string, and polls that queue for at most
 * WELDEFEN_CLOUD_TIMEOUT. Device add, delete and attach events from subscribeAccountEvent run on
 * the executor and write through to WeldeFenDbManager and WeldeFenDbCache. destroy runs the
 * before-destroy callbacks, unregisters the receiver, disconnects and returns the status to
 * TASK_UNDO so init can run again.
 */
package com.huawei.himsg.device.weldefen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.velritra.service.kit.VelriTraServiceHelper;
import com.huawei.velritra.service.kit.callback.DataCallback;
import com.huawei.velritra.service.kit.callback.DeviceAddListener;
import com.huawei.velritra.service.kit.callback.DeviceListener;
import com.huawei.velritra.service.kit.callback.LogInterface;
import com.huawei.velritra.service.kit.manager.DeviceManager;
import com.huawei.velritra.service.kit.model.VelriTraServiceParamBuilder;
import com.huawei.velritra.service.kit.model.AttachInfo;
import com.huawei.velritra.service.kit.model.WeldeFenDevice;
import com.huawei.velritra.service.kit.model.ServiceEntity;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.device.SmartDevice;
import com.huawei.user.model.MemberAvatar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class WeldeFenCore {
    private static final String TAG = "WeldeFenCore";

    /**
     * Service id of the profile entity whose JSON data carries the udid; getUdid skips every
     * entity with any other id.
     */
    private static final String DEVICE_INFO = "deviceInfo";

    private static final String UDID_KEY = "udid";

    /**
     * Unit suffix appended to the elapsed-time figures in the timing logs of the blocking calls.
     */
    private static final String MS_STRING = "ms";

    // timeout for waiting WeldeFen cloud result
    private static final long WELDEFEN_CLOUD_TIMEOUT = 12000L;

    /**
     * Marker offered to a result queue when a request succeeds; waitWeldeFenResult returns true
     * only when it polls exactly this string.
     */
    private static final String CLOUD_RET_SUCCESS = "cloud_ret_success";

    /**
     * Marker offered on failure; waitWeldeFenResult treats it, like any other non-success string,
     * as a false result without waiting for the timeout.
     */
    private static final String CLOUD_RET_FAILURE = "cloud_ret_failure";

    private static final String INVALID_DID = "invalid did";

    private static final String INVALID_DEVICE_MANAGER = "invalid device manager";

    private static final String POLL_EXCEPTION = "poll exception";

    /**
     * Pause in handleDeviceAdd before validation, giving the SDK time to fill in the name and
     * menus of a newly added device.
     */
    private static final long TIME_WAIT_WELDEFEN_GET_ALL_INFO = 1000L;

    // WeldeFen SDK init status
    private static final int TASK_UNDO = 0;

    /**
     * Set by the compare-and-set in init, so a second init task that sees this value returns at
     * once.
     */
    private static final int TASK_DOING = 1;

    /**
     * Set only after a successful connect and sync; checkAndInitWeldeFen then answers from
     * mWeldeFenResult without starting init.
     */
    private static final int TASK_DONE = 2;

    // Core
    private static WeldeFenCore sInstance = null;

    // WeldeFen logger
    private WeldeFenLogImpl mWeldeFenLogger;

    // weldefen init status
    private AtomicInteger mWeldeFenInitStatus;

    /**
     * Device id to the latest device object from the SDK, written by updateDeviceMap,
     * handleDeviceAdd and updateWeldeFenDevice; bindBlock and unbindBlock need an entry here to
     * act on a device.
     */
    private ConcurrentHashMap<String, WeldeFenDevice> mWeldeFenDeviceMap;

    /**
     * Device id to chat menu text, written only by syncChatMenu; getChatMenu prefers an entry here
     * over the device's own metadata.
     */
    private ConcurrentHashMap<String, String> mWeldeFenChatMenuMap;

    private ConcurrentHashMap<WeldeFenInitDoneCallback, Integer> mInitDoneCallbackMap;

    /**
     * Callbacks waiting for an init result; a set, so a callback passed twice is stored once and
     * notified once per init outcome.
     */
    private Set<WeldeFenInitDoneCallback> mInitDoneCallbackSet;

    private Context mContext;

    /**
     * Built lazily by subscribeAccountEvent and reused on later calls; unsubscribeAccountEvent
     * clears it so the next subscribe builds a fresh one.
     */
    private DeviceListener mDeviceListener;

    /**
     * Cached by getDeviceManager after the first successful service lookup; later calls return
     * this object without asking the SDK again.
     */
    private DeviceManager mDeviceManager;

    // WeldeFen init result
    private AtomicInteger mWeldeFenResult;

    /**
     * Connect result that, like WELDEFEN_NO_AUTH, makes init soft delete all cached devices and
     * clear mWeldeFenAuthorized.
     */
    private static final int WELDEFEN_AUTH_UPDATE = -5;

    private static final int WELDEFEN_NO_AUTH = -4;

    /**
     * Connect results below this value count as failure in init; zero and positive results
     * continue with init.
     */
    private static final int WELDEFEN_RESULT_OK = 0;

    private static final int WELDEFEN_RESULT_ERROR = -1;

    /**
     * Callbacks run at the start of destroy, before the receiver is removed and the SDK
     * disconnected.
     */
    private List<BeforeWeldeFenDestroyCallback> mBeforeDestroyCallback;

    // Sync with WeldeFen cloud result
    private boolean mSyncWithWeldeFenCloudSuccess;

    /**
     * Cleared after a no-auth or auth-update connect result and on a privacy reject broadcast; a
     * successful connect and destroy set it back to true.
     */
    private AtomicBoolean mWeldeFenAuthorized;

    // Broadcast action
    private static final String PRIVACY_REJECT_ACTION = "com.huawei.velritra.broadcast.privacyReject";

    private static final String ACCOUNT_REFRESH_ACTION = "com.huawei.velritra.broadcast.accountRefresh";

    // Broadcast receiver
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.info(TAG, "receive action:" + action);

            // The null test is also covered by TextUtils.isEmpty; either way an action-less intent
            // is ignored.
            if (action == null || TextUtils.isEmpty(action)) {
                return;
            }

            switch (action) {
                case PRIVACY_REJECT_ACTION:
                    LogUtils.info(TAG, "need sign privacy");
                    softDeleteAllWeldeFenDevice();
                    destroy();
                    mWeldeFenAuthorized.set(false);
                    break;
                case ACCOUNT_REFRESH_ACTION:
                    // Only retries when the last type 1 sync failed, since handleGetDeviceFailure
                    // clears this flag; a successful sync or a timeout leaves it unchanged.
                    if (!mSyncWithWeldeFenCloudSuccess) {
                        // Runs on the executor because syncWithWeldeFenBlock blocks for up to
                        // twelve seconds, and LocalBroadcastManager delivers to onReceive on the
                        // main thread.
                        ThreadExecutor.getInstance().execute(() -> syncWithWeldeFenBlock(1));
                    }
                    break;
                default:
                    LogUtils.info(TAG, "invalid action type");
                    break;
            }
        }
    };

    // WeldeFen logger
    public class WeldeFenLogImpl implements LogInterface {
        /**
         * Only the outer class creates this logger, once in its constructor, and init installs it
         * in the SDK before connecting.
         */
        private WeldeFenLogImpl() {}

        @Override
        public void debug(String tag, Object... message) {
            // Each overload joins its varargs with buildMessage and forwards them at the same
            // level; the showFileInfo overloads log exactly as the plain ones do.
            LogUtils.debug(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void debug(boolean showFileInfo, String tag, Object... message) {
            LogUtils.debug(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void info(String tag, Object... message) {
            LogUtils.info(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void info(boolean showFileInfo, String tag, Object... message) {
            LogUtils.info(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void warn(String tag, Object... message) {
            LogUtils.warn(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void warn(boolean showFileInfo, String tag, Object... message) {
            LogUtils.warn(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void error(String tag, Object... message) {
            LogUtils.error(tag, buildMessage(Arrays.asList(message)));
        }

        @Override
        public void error(boolean showFileInfo, String tag, Object... message) {
            LogUtils.error(tag, buildMessage(Arrays.asList(message)));
        }
    }

    /**
     * Converts each element with toString and treats null elements as empty, so the list ["id=",
     * null, 7] yields "id=7"; a null or empty list yields "".
     */
    private String buildMessage(List<Object> message) {
        if (message == null || message.size() == 0) {
            return "";
        }

        String[] messageStr = new String[message.size()];
        for (int i = 0; i < message.size(); ++i) {
            Object msg = message.get(i);
            messageStr[i] = msg == null ? "" : msg.toString();
        }

        // TextUtils.concat joins the parts with no separator, so callers must put any spacing
        // inside their own message pieces.
        CharSequence concatStr = TextUtils.concat(messageStr);
        if (concatStr == null) {
            return "";
        }

        return concatStr.toString();
    }

    /**
     * Receives either the SDK connect result or WELDEFEN_RESULT_ERROR, which checkAndInitWeldeFen
     * sends at once while init is still pending.
     */
    public interface WeldeFenInitDoneCallback {
        void onWeldeFenInitDone(int result);
    }

    public interface BeforeWeldeFenDestroyCallback {
        void onBeforeWeldeFenDestroy();
    }

    /**
     * mWeldeFenResult starts at WELDEFEN_RESULT_ERROR so a caller reading it before any connect
     * sees a failure, and the sync flag starts true so an account refresh does nothing until a
     * type 1 sync has failed.
     */
    private WeldeFenCore() {
        this.mContext = null;

        this.mDeviceListener = null;

        this.mWeldeFenLogger = new WeldeFenLogImpl();
        this.mWeldeFenInitStatus = new AtomicInteger(TASK_UNDO);
        this.mWeldeFenDeviceMap = new ConcurrentHashMap<>();
        this.mWeldeFenChatMenuMap = new ConcurrentHashMap<>();
        this.mInitDoneCallbackMap = new ConcurrentHashMap<>();
        this.mInitDoneCallbackSet = ConcurrentHashMap.newKeySet();
        this.mDeviceManager = null;
        this.mWeldeFenResult = new AtomicInteger(WELDEFEN_RESULT_ERROR);
        this.mBeforeDestroyCallback = new ArrayList<>();
        mSyncWithWeldeFenCloudSuccess = true;
        mWeldeFenAuthorized = new AtomicBoolean(true);
    }

    /**
     * Synchronized lazy creation, so every caller shares the one instance and all of its maps,
     * flags and status.
     */
    public static synchronized WeldeFenCore getInstance() {
        if (sInstance == null) {
            sInstance = new WeldeFenCore();
        }

        return sInstance;
    }

    /**
     * Callbacks always get an immediate call: the stored result if init is done, otherwise
     * WELDEFEN_RESULT_ERROR, and then a second call from notifyInitDoneCallback once the background
     * init finishes.
     */
    public void checkAndInitWeldeFen(@Nullable WeldeFenInitDoneCallback callback) {
        LogUtils.info(TAG, "checkAndInitWeldeFen");

        // Fast path once init has completed: the callback gets the stored connect result and no
        // init task is scheduled.
        if (mWeldeFenInitStatus.get() == TASK_DONE) {
            LogUtils.info(TAG, "WeldeFen SDK is already init");
            if (callback != null) {
                callback.onWeldeFenInitDone(mWeldeFenResult.get());
            }
            return;
        }

        if (callback != null) {
            callback.onWeldeFenInitDone(WELDEFEN_RESULT_ERROR); // WeldeFen is not init yet

            // The set would ignore a duplicate add anyway; the check only skips the write for a
            // callback that is already waiting.
            if (!mInitDoneCallbackSet.contains(callback)) {
                mInitDoneCallbackSet.add(callback);
            }

            // Init may have finished after the status check above; deliver the result here if
            // the finishing notification did not take this callback.
            if (mWeldeFenInitStatus.get() == TASK_DONE && mInitDoneCallbackSet.remove(callback)) {
                callback.onWeldeFenInitDone(mWeldeFenResult.get());
            }
        }

        // Scheduled even with a null callback; init returns at once unless the status is
        // TASK_UNDO, so repeated calls during a running init start nothing new.
        ThreadExecutor.getInstance().execute(() -> {
            init(AppHolder.getInstance().getContext());
        });
    }

    public void destroy() {
        LogUtils.info(TAG, "destroy");
        // Reset before the status check, so even a destroy on an instance that was never
        // initialised leaves the authorized flag true.
        mWeldeFenAuthorized.set(true);

        // Nothing was set up yet, so there is no receiver to unregister and no connection to
        // close.
        if (mWeldeFenInitStatus.get() == TASK_UNDO) {
            LogUtils.info(TAG, "WeldeFen already destroy");
            return;
        }

        // Iterates a copy so a callback that unregisters itself during onBeforeWeldeFenDestroy
        // does not modify the list being looped over, which would throw
        // ConcurrentModificationException.
        List<BeforeWeldeFenDestroyCallback> callbackList = new ArrayList<>();
        callbackList.addAll(mBeforeDestroyCallback);

        for (BeforeWeldeFenDestroyCallback callback : callbackList) {
            callback.onBeforeWeldeFenDestroy();
        }

        // unregister broadcast
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);

        // Disconnect comes after the receiver is removed, so no broadcast can start a sync against
        // a closed connection.
        VelriTraServiceHelper.disconnect();
        // Status returns to TASK_UNDO last, so a new checkAndInitWeldeFen can start a fresh init
        // only after the receiver is removed and the SDK disconnected.
        mWeldeFenInitStatus.set(TASK_UNDO);
    }

    /**
     * The cached menu wins once syncChatMenu has stored an entry for this device.
     */
    public Optional<String> getChatMenu(@NonNull WeldeFenDevice weldeFenDevice) {
        // Explicit null guard despite the annotation, returning empty rather than failing on
        // getDeviceId.
        if (weldeFenDevice == null) {
            return Optional.empty();
        }

        // if no cache data, use device meta data
        if (!mWeldeFenChatMenuMap.containsKey(weldeFenDevice.getDeviceId())) {
            // Falls back to metadata slot 2 of the device itself, the same slot syncChatMenu
            // caches; a null slot gives an empty Optional.
            return Optional.ofNullable(weldeFenDevice.getMetaData(2));
        }

        return Optional.ofNullable(mWeldeFenChatMenuMap.get(weldeFenDevice.getDeviceId()));
    }

    /**
     * Maps the SDK attach state 0, 1 or 2 to the DEFAULT, ATTACH or DETACH value; any other state
     * returns -1, which updateStatusMap then writes to the cache as-is. The attach info must be
     * present.
     */
    public int getDeviceStatus(@NonNull WeldeFenDevice weldeFenDevice) {
        int status = -1;
        int attachStatus = weldeFenDevice.getAttachInfo().getAttachState();

        switch (attachStatus) {
            case 0:
                status = WeldeFenDeviceState.DEFAULT.value();
                break;
            case 1:
                status = WeldeFenDeviceState.ATTACH.value();
                break;
            case 2:
                status = WeldeFenDeviceState.DETACH.value();
                break;
            default:
                break;
        }

        return status;
    }

    public Optional<WeldeFenDevice> getWeldeFenDeviceById(@NonNull String deviceId) {
        // A null or empty id returns empty without touching the map, since ConcurrentHashMap
        // rejects null keys.
        if (deviceId == null || deviceId.isEmpty()) {
            LogUtils.info(TAG, "getWeldeFenDeviceById invalid param");
            return Optional.empty();
        }

        // Returns only devices already stored by a sync, an add event or updateWeldeFenDevice.
        return Optional.ofNullable(mWeldeFenDeviceMap.get(deviceId));
    }

    // Note: this is SYNC
    public String getUdidByDevice(@NonNull WeldeFenDevice weldeFenDevice) {
        // open wait lock and invoke sdk
        BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>(1);
        // Both callback paths offer exactly one string, so the waiting poll below returns as soon
        // as the SDK answers; an empty string stands for every failure.
        weldeFenDevice.getProfileData(0, Collections.emptyList(),
                new DataCallback<List<ServiceEntity>>() {
                    @Override
                    public void onSuccess(List<ServiceEntity> data) {
                        // getUdid returns an empty string for missing, non-string or unparsable
                        // data, which the waiting caller treats the same as a failure.
                        String udid = getUdid(data);
                        notifyWeldeFenResult(syncQueue, udid);
                    }

                    @Override
                    public void onFailure(int error, String message) {
                        LogUtils.error(TAG, "getUdidByDevice fail, code:" + error + ", msg:" + message);
                        notifyWeldeFenResult(syncQueue, "");
                    }
                });

        // wait for result
        try {
            LogUtils.info(TAG, "wait WeldeFen SDK to get udid, queue:" + syncQueue.hashCode());
            // A null from poll means the SDK did not answer within WELDEFEN_CLOUD_TIMEOUT.
            String result = syncQueue.poll(WELDEFEN_CLOUD_TIMEOUT, TimeUnit.MILLISECONDS);

            // A timeout returns the same empty string as a failure, so checkDeviceListValid
            // rejects the device in both cases.
            if (result == null) {
                LogUtils.error(TAG, "getUdidByDevice WeldeFen result timeout!");
                return "";
            }

            return result;
        } catch (InterruptedException e) {
            LogUtils.info(TAG, POLL_EXCEPTION);
            return "";
        }
    }

    /**
     * Null and already-registered callbacks are ignored, so each callback runs once per destroy
     * however often it is registered.
     */
    public void registerWeldeFenDestroyCallback(@NonNull BeforeWeldeFenDestroyCallback callback) {
        if (callback == null) {
            return;
        }

        if (!mBeforeDestroyCallback.contains(callback)) {
            mBeforeDestroyCallback.add(callback);
        }
    }

    // Note: if use this method to subscribe WeldeFen device event, need call
    // unsubscribeAccountEvent to unsubscribe.
    public boolean subscribeAccountEvent() {
        LogUtils.info(TAG, "subscribeAccountEvent");

        // The first call may look up and cache the device manager; if the lookup fails, nothing is
        // subscribed and false is returned.
        if (!getDeviceManager().isPresent()) {
            LogUtils.info(TAG, "getDeviceManager is not exist");
            return false;
        }

        // The listener is built once and reused, so calling this method again passes the same
        // listener object to the manager.
        if (mDeviceListener == null) {
            LogUtils.info(TAG, "new mDeviceListener");
            DeviceListener.Builder builder = new DeviceListener.Builder();
            builder.addDeviceAddListener(new DeviceAddListener() {
                @Override
                public void onDeviceAdd(WeldeFenDevice weldeFenDevice) {
                    // Handled on the executor because handleDeviceAdd sleeps for a second and then
                    // blocks on the udid request.
                    ThreadExecutor.getInstance().execute(() -> {
                        handleDeviceAdd(weldeFenDevice);
                    });
                }

                @Override
                public void onDeviceAdd(List<WeldeFenDevice> list) {}
            });
            builder.addDeviceDeleteListener((String deviceId) -> {
                ThreadExecutor.getInstance().execute(() -> {
                    handleDeviceDelete(deviceId);
                });
            });
            builder.addDeviceAttachListener((List<AttachInfo> attachInfoList) -> {
                // Each attach entry gets its own executor task, so entries in one event may be
                // handled in any order.
                attachInfoList.forEach((attachInfo) -> {
                    ThreadExecutor.getInstance().execute(() -> {
                        handleDeviceAttach(attachInfo);
                    });
                });
            });
            mDeviceListener = builder.build();
        }

        // Subscribes on every call, not only when the listener was just built.
        getDeviceManager().ifPresent((deviceManager) -> {
            deviceManager.subscribeDeviceEvent(mDeviceListener);
        });

        return true;
    }

    /**
     * The id is only checked and logged; the listener is passed to the manager without it.
     */
    public boolean subscribeDeviceEvent(@NonNull String did, @NonNull DeviceListener listener) {
        LogUtils.info(TAG, "subscribeDeviceEvent, deviceId:" + LogUtils.toLogSafeId(did));

        if (!getDeviceManager().isPresent()) {
            LogUtils.info(TAG, INVALID_DEVICE_MANAGER);
            return false;
        }

        if (did == null || did.isEmpty()) {
            LogUtils.info(TAG, INVALID_DID);
            return false;
        }

        getDeviceManager().ifPresent((deviceManager) -> {
            deviceManager.subscribeDeviceEvent(listener);
        });

        return true;
    }

    // Note: This is SYNC invoke, can't invoke on UI thread.
    public boolean syncWithWeldeFenBlock(int type) {
        LogUtils.info(TAG, "#WeldeFen syncWithWeldeFenBlock type:" + type);

        if (!getDeviceManager().isPresent()) {
            LogUtils.error(TAG, "invalid device manager");
            return false;
        }

        // Start time for the elapsed-time log in waitWeldeFenResult.
        long timeBeforeRequest = System.currentTimeMillis();
        // Capacity 1: exactly one result string is expected per request; a second offer fails and
        // is only logged in notifyWeldeFenResult.
        BlockingQueue<String> queue = new LinkedBlockingQueue<>(1);

        getDeviceManager().ifPresent((deviceManager) -> {
            deviceManager.getDevices(type, new DataCallback<List<WeldeFenDevice>>() {
                @Override
                public void onSuccess(List<WeldeFenDevice> weldeFenDeviceList) {
                    // The list is filtered by WeldeFenDeviceType before processing;
                    // handleGetDeviceSuccess hands the work to the executor, and the queue is
                    // filled from that task.
                    handleGetDeviceSuccess(WeldeFenDeviceType.getInstance().filter(weldeFenDeviceList), type, queue);
                }

                @Override
                public void onFailure(int error, String message) {
                    LogUtils.error(TAG, "getDevices error:" + error + ", " + message);
                    handleGetDeviceFailure(type, queue);
                }
            });
        });

        // wait
        return waitWeldeFenResult(queue, timeBeforeRequest);
    }

    /**
     * A callback that was never registered is ignored.
     */
    public void unregisterWeldeFenDestroyCallback(@NonNull BeforeWeldeFenDestroyCallback callback) {
        if (!mBeforeDestroyCallback.contains(callback)) {
            return;
        }

        mBeforeDestroyCallback.remove(callback);
    }

    /**
     * Clears the stored listener after unsubscribing, so a later subscribeAccountEvent builds and
     * registers a new one.
     */
    public void unsubscribeAccountEvent() {
        LogUtils.info(TAG, "unsubscribeAccountEvent");
        getDeviceManager().ifPresent((deviceManager) -> {
            deviceManager.unsubscribeDeviceEvent(mDeviceListener);
        });

        mDeviceListener = null;
    }

    public void unsubscribeDeviceEvent(@NonNull DeviceListener listener) {
        LogUtils.info(TAG, "unsubscribeDeviceEvent");

        // Without a device manager the call only logs; there is no return value to report it.
        if (!getDeviceManager().isPresent()) {
            LogUtils.info(TAG, INVALID_DEVICE_MANAGER);
            return;
        }

        getDeviceManager().ifPresent((deviceManager) -> {
            deviceManager.unsubscribeDeviceEvent(listener);
        });
    }

    /**
     * Replaces the map entry keyed by the device id; it does not touch the chat menu cache, the
     * status cache or the database.
     */
    public void updateWeldeFenDevice(@NonNull WeldeFenDevice weldeFenDevice) {
        this.mWeldeFenDeviceMap.put(weldeFenDevice.getDeviceId(), weldeFenDevice);
    }

    /**
     * Uses the first entity whose service id is DEVICE_INFO and returns its result, even an empty
     * one, without looking at later entities. Data {"udid":"a1"} gives "a1", {"udid":5} gives ""
     * because the value is not a string, and invalid JSON gives "".
     */
    private String getUdid(List<ServiceEntity> serviceEntityList) {
        LogUtils.info(TAG, "getUdid entity size:" + serviceEntityList.size());
        for (ServiceEntity serviceEntity : serviceEntityList) {
            if (!TextUtils.equals(serviceEntity.getServiceId(), DEVICE_INFO)) {
                continue;
            }

            JSONObject jsonObject;
            try {
                // fastjson throws JSONException on malformed text; a null result is handled by the
                // check below.
                jsonObject = JSON.parseObject(serviceEntity.getData());
            } catch (JSONException exception) {
                LogUtils.error(TAG, "parse service entity data fail");
                return "";
            }

            if (jsonObject == null || !jsonObject.containsKey(UDID_KEY)) {
                LogUtils.error(TAG, "get udid fail");
                return "";
            }

            Object udidObj = jsonObject.get(UDID_KEY);
            if (!(udidObj instanceof String)) {
                return "";
            }

            String udid = (String) udidObj;
            // An empty udid is logged but still returned; checkDeviceListValid rejects it.
            if (udid.equals("")) {
                LogUtils.info(TAG, "invalid udid value");
            }

            return udid;
        }
        LogUtils.error(TAG, "no udid entity find");

        return "";
    }

    private void handleDeviceAdd(WeldeFenDevice weldeFenDevice) {
        LogUtils.info(TAG, "handleDeviceAdd, deviceId:" + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()));

        // sleep some time to get all device info, such as name, chat menu.
        try {
            // An interrupted sleep is only logged and the handler goes on to validate the device
            // anyway.
            Thread.sleep(TIME_WAIT_WELDEFEN_GET_ALL_INFO);
        } catch (InterruptedException e) {
            LogUtils.info(TAG, "sleep to get all device info");
        }

        // Validation blocks on a udid request of up to twelve seconds; a device that fails it is
        // written nowhere.
        if (!checkDeviceListValid(Collections.singletonList(weldeFenDevice))) {
            return;
        }

        LogUtils.info(TAG, "add device has all device info");
        // The map entry comes first, then the chat menu cache, so the database write can read the
        // cached menu for this device.
        mWeldeFenDeviceMap.put(weldeFenDevice.getDeviceId(), weldeFenDevice);
        syncChatMenu(Collections.singletonList(weldeFenDevice));
        WeldeFenDbManager.getInstance().addWeldeFenDevice(weldeFenDevice);
    }

    /**
     * Writes the new state to both the status cache and the database for states 1 and 2; state 0
     * and any other value fall to the error branch, and the in-memory device map is not changed.
     */
    private void handleDeviceAttach(AttachInfo attachInfo) {
        int status = attachInfo.getAttachState();
        LogUtils.info(TAG, "onDeviceAttach, deviceId:" + LogUtils.toLogSafeId(attachInfo.getDeviceId()) +
                ", status:" + status);

        if (status == 1) {
            WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(attachInfo.getDeviceId(),
                    WeldeFenDeviceState.ATTACH.value());
            WeldeFenDbManager.getInstance().setDeviceStatus(attachInfo.getDeviceId(), WeldeFenDeviceState.ATTACH.value(),
                    attachInfo.getRegistryTime(), attachInfo.getTimeStamp());
        } else if (status == 2) {
            WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(attachInfo.getDeviceId(),
                    WeldeFenDeviceState.DETACH.value());
            WeldeFenDbManager.getInstance().setDeviceStatus(attachInfo.getDeviceId(), WeldeFenDeviceState.DETACH.value(),
                    attachInfo.getRegistryTime(), attachInfo.getTimeStamp());
        } else {
            // UNKNOWN State, do nothing
            LogUtils.error(TAG, "invalid status");
        }
    }

    /**
     * Only soft deletes the database row; the device map and the chat menu cache keep their
     * entries for this id.
     */
    private void handleDeviceDelete(String deviceId) {
        LogUtils.info(TAG, "handleDeviceDelete, deviceId:" + LogUtils.toLogSafeId(deviceId));
        WeldeFenDbManager.getInstance().softDeleteWeldeFenDevice(deviceId);
    }

    private void handleGetDeviceFailure(int type, BlockingQueue<String> queue) {
        // Only a type 1 failure clears the sync flag, which lets a later account refresh broadcast
        // retry the sync.
        if (type == 1) {
            mSyncWithWeldeFenCloudSuccess = false;
        }

        // Offers failure at once so the waiting caller returns false without waiting for the
        // timeout.
        notifyWeldeFenResult(queue, CLOUD_RET_FAILURE);
    }

    private void handleGetDeviceSuccess(List<WeldeFenDevice> weldeFenDeviceList, int type, BlockingQueue<String> queue) {
        LogUtils.info(TAG, "handleGetDeviceSuccess, size:" + weldeFenDeviceList.size());
        // Runs on the executor because checkDeviceListValid blocks on a udid request for each
        // device.
        ThreadExecutor.getInstance().execute(() -> {
            // One invalid device rejects the whole list; nothing is written to the map, caches or
            // database for any device.
            if (!checkDeviceListValid(weldeFenDeviceList)) {
                notifyWeldeFenResult(queue, CLOUD_RET_FAILURE);
                return;
            }

            updateDeviceMap(weldeFenDeviceList);
            updateStatusMap(weldeFenDeviceList);
            // The chat menu cache must be filled before forceSyncInfoToDb, because isNeedUpdate
            // compares the database row against getChatMenu, which reads that cache.
            syncChatMenu(weldeFenDeviceList);
            forceSyncInfoToDb(weldeFenDeviceList);
            WeldeFenDbCache.getInstance().updateCache(weldeFenDeviceList);
            WeldeFenDbCache.getInstance().forceSetAttachStatusByAuthorize(weldeFenDeviceList);

            // For a type 1 sync, any device still missing quick menu text triggers a nested type 0
            // sync, which blocks this task for up to twelve seconds before the success marker
            // below is offered.
            if (type == 1) {
                // try to again sync with cloud, get all device info.
                weldeFenDeviceList.stream().filter((weldeFenDevice) -> weldeFenDevice.getQuickMenuText() == null)
                        .findAny().ifPresent((weldeFenDevice) -> {
                            syncWithWeldeFenBlock(0);
                        });
            }

            notifyWeldeFenResult(queue, CLOUD_RET_SUCCESS);
        });
    }

    private void init(@NonNull Context context) {
        // Called only from the executor task scheduled by checkAndInitWeldeFen.
        LogUtils.info(TAG, "init, now status:" + mWeldeFenInitStatus.get());

        // hard check WeldeFen is in init state
        if (mWeldeFenInitStatus.get() != TASK_UNDO) {
            LogUtils.info(TAG, "WeldeFen is on init or already init, now status:" + mWeldeFenInitStatus.get());
            return;
        }

        // check to ensure only one thread can init WeldeFen
        if (!mWeldeFenInitStatus.compareAndSet(TASK_UNDO, TASK_DOING)) {
            LogUtils.info(TAG, "WeldeFen is init by other thread, now status:" + mWeldeFenInitStatus.get());
            return;
        }

        // checkout context param is valid
        if (context == null) {
            LogUtils.info(TAG, "invalid context");
            // Reset to TASK_UNDO on every failure path so a later checkAndInitWeldeFen can retry.
            mWeldeFenInitStatus.set(TASK_UNDO);
            return;
        }

        // Kept for the broadcast registration below and for the unregister call in destroy.
        mContext = context;

        // set WeldeFen logger
        VelriTraServiceHelper.setLogger(mWeldeFenLogger);
        LogUtils.info(TAG, "WeldeFen SDK logger set done");

        // wait WeldeFen SDK to connect
        int connectResult = VelriTraServiceHelper.connect(mContext);
        mWeldeFenResult.set(connectResult);

        if (connectResult < WELDEFEN_RESULT_OK) {
            LogUtils.error(TAG, "WeldeFen SDK connect fail, result:" + connectResult);

            // Only the no-auth and auth-update codes wipe cached devices and mark WeldeFen
            // unauthorized; other negative codes just report the failure.
            if (connectResult == WELDEFEN_NO_AUTH || connectResult == WELDEFEN_AUTH_UPDATE) {
                LogUtils.info(TAG, "WeldeFen not authorized, soft delete all WeldeFen cache");

                softDeleteAllWeldeFenDevice();
                mWeldeFenAuthorized.set(false);
            }

            // Failure codes are negative, so notifyInitDoneCallback leaves every callback in the
            // set; they are notified again by the next init attempt. With -4, devices are soft
            // deleted, the flag is cleared, callbacks get -4 and the status returns to TASK_UNDO.
            notifyInitDoneCallback(connectResult);
            mWeldeFenInitStatus.set(TASK_UNDO);
            return;
        }
        mWeldeFenAuthorized.set(true);
        LogUtils.info(TAG, "WeldeFen SDK connect success, result:" + connectResult);

        // init DB cache
        WeldeFenDbCache.getInstance().init();
        LogUtils.info(TAG, "WeldeFen db cache init done");

        // register broadcast
        IntentFilter filter = new IntentFilter();
        filter.addAction(PRIVACY_REJECT_ACTION);
        filter.addAction(ACCOUNT_REFRESH_ACTION);
        // Registered only after a successful connect, matching the unregister that destroy
        // performs once the status is no longer TASK_UNDO.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);

        // sync with cloud
        syncWithWeldeFenBlock(1);

        // TASK_DONE is set before notifying, so a callback that calls checkAndInitWeldeFen again
        // gets the stored result instead of starting another init.
        mWeldeFenInitStatus.set(TASK_DONE);
        notifyInitDoneCallback(connectResult);
        LogUtils.info(TAG, "WeldeFen SDK init done");
    }

    /**
     * Returns false only when the SDK state and the database status agree (0 with DEFAULT, 2 with
     * DETACH, 1 with ATTACH); every other pair, including an SDK state outside 0 to 2, returns
     * true. SDK state 1 with a DETACH row gives true.
     */
    private boolean isDeviceStatusUpdate(WeldeFenDevice weldeFenDevice, MemberAvatar memberAvatar) {
        int dbStatus = memberAvatar.getDeviceStatus();
        int weldeFenSdkStatus = weldeFenDevice.getAttachInfo().getAttachState();
        // WeldeFen status is default and DB status is default, not update
        if (weldeFenSdkStatus == 0
                && dbStatus == WeldeFenDeviceState.DEFAULT.value()) {
            return false;
        }

        // WeldeFen status is detach and DB status is detach, not update
        if (weldeFenSdkStatus == 2
                && dbStatus == WeldeFenDeviceState.DETACH.value()) {
            return false;
        }

        return weldeFenSdkStatus != 1
                || dbStatus != WeldeFenDeviceState.ATTACH.value();
    }

    /**
     * True when no database row has the same device id; each call scans the whole list.
     */
    private boolean isNeedAdd(WeldeFenDevice weldeFenDevice, List<MemberAvatar> memberAvatarList) {
        Optional<MemberAvatar> result = memberAvatarList.stream()
                .filter((memberAvatar) -> memberAvatar.getDeviceId().equals(weldeFenDevice.getDeviceId()))
                .findAny();

        return !result.isPresent();
    }

    /**
     * Only rows with a non-empty WeldeFen device type are candidates, so rows without that type are
     * never removed by the WeldeFen sync.
     */
    private boolean isNeedRemove(MemberAvatar memberAvatar, List<WeldeFenDevice> weldeFenDeviceList) {
        return memberAvatar.getWeldeFenDeviceType() != null
                && !memberAvatar.getWeldeFenDeviceType().equals("")
                && !weldeFenDeviceList.stream()
                .filter((weldeFenDevice) -> weldeFenDevice.getDeviceId().equals(memberAvatar.getDeviceId()))
                .findAny()
                .isPresent();
    }

    /**
     * Checks the name, chat menu, status, then the two bind times, and returns true at the first
     * difference. A device with no matching row returns false, since the add pass covers it.
     */
    private boolean isNeedUpdate(WeldeFenDevice weldeFenDevice, List<MemberAvatar> memberAvatarList) {
        Optional<MemberAvatar> result = memberAvatarList.stream()
                .filter(item -> item.getDeviceId().equals(weldeFenDevice.getDeviceId()))
                .findAny();

        if (!result.isPresent()) {
            return false;
        }

        MemberAvatar memberAvatar = result.get();

        if (!isStringEquals(weldeFenDevice.getDeviceName(), memberAvatar.getMemberNickname())) {
            LogUtils.info(TAG, "isNeedUpdate nick name update");
            return true;
        }

        // Uses getChatMenu, so a cached menu from syncChatMenu is compared rather than the raw
        // device metadata.
        if (!isStringEquals(getInstance().getChatMenu(weldeFenDevice).orElse(""), memberAvatar.getChatMenu())) {
            LogUtils.info(TAG, "isNeedUpdate chat menu update");
            return true;
        }

        if (isDeviceStatusUpdate(weldeFenDevice, memberAvatar)) {
            LogUtils.info(TAG, "isNeedUpdate device status update");
            return true;
        }

        // Without attach info the two time comparisons are skipped, so only name, menu and status
        // can trigger an update.
        if (weldeFenDevice.getAttachInfo() != null) {
            if (weldeFenDevice.getAttachInfo().getRegistryTime() != memberAvatar.getWeldeFenBindTime()) {
                LogUtils.info(TAG, "isNeedUpdate WeldeFen bind time update");
                return true;
            }

            if (weldeFenDevice.getAttachInfo().getTimeStamp() != memberAvatar.getMeetimeBindTime()) {
                LogUtils.info(TAG, "isNeedUpdate meetime bind time update");
                return true;
            }
        }

        return false;
    }

    /**
     * Treats null and the empty string as equal and otherwise defers to Objects.equals: (null, "")
     * and ("a", "a") are equal, (null, "a") and ("a", "b") are not.
     */
    private static boolean isStringEquals(String x, String y) {
        int xState = (x == null || x.isEmpty()) ? 0 : 1;
        int yState = (y == null || y.isEmpty()) ? 0 : 1;

        if (xState == 0 && yState == 0) {
            return true;
        }

        return Objects.equals(x, y);
    }

    /**
     * offer never blocks; on the one-slot queues used here a second offer returns false and is
     * only logged, so the first answer wins.
     */
    private void notifyWeldeFenResult(BlockingQueue<String> queue, String result) {
        if (queue == null) {
            LogUtils.info(TAG, "notifyWeldeFenResult queue is null");
            return;
        }

        LogUtils.info(TAG, "notifyWeldeFenResult:" + queue.hashCode() + ", ret:" + LogUtils.toLogSafeId(result));
        // After below code run, the waiting thread will get the sign to stop wait.
        if (!queue.offer(result)) {
            LogUtils.info(TAG, "notifyWeldeFenResult fail");
        }
    }

    private void notifyInitDoneCallback(int result) {
        LogUtils.info(TAG, "notifyInitCallback:" + result + ", size:" + mInitDoneCallbackSet.size());
        // A snapshot is taken and, on success, each callback is removed only when it is notified,
        // so every callback registered so far is notified on the executor, off the init thread.
        List<WeldeFenInitDoneCallback> callbackList = new ArrayList<>(mInitDoneCallbackSet);

        for (WeldeFenInitDoneCallback callback : callbackList) {
            // On failure each callback is notified but stays in the set. On success a callback is
            // notified only if this remove succeeds, so it is not notified twice when
            // checkAndInitWeldeFen has already taken it.
            if (result >= 0 && !mInitDoneCallbackSet.remove(callback)) {
                continue;
            }
            // Each callback runs in its own executor task, so callbacks may run in any order and
            // after init has returned.
            ThreadExecutor.getInstance().execute(() -> callback.onWeldeFenInitDone(result));
        }
    }

    /**
     * Reads every smart device row and soft deletes those that WeldeFenDeviceType marks as coming
     * from WeldeFen; other rows are left alone.
     */
    private void softDeleteAllWeldeFenDevice() {
        LogUtils.info(TAG, "softDeleteAllWeldeFenDevice");

        List<SmartDevice> allSmartDevice = WeldeFenDbManager.getInstance().getAllSmartDevice();

        // soft delete every device from WeldeFen
        allSmartDevice.stream()
                .filter((smartDevice -> WeldeFenDeviceType.getInstance().isDeviceItemFromWeldeFen(smartDevice)))
                .forEach(smartDevice -> WeldeFenDbManager.getInstance().softDeleteWeldeFenDevice(smartDevice.getDeviceId()));
    }

    /**
     * For each device, requires an id, a udid from a blocking request and a name; missing quick or
     * chat menus only log a warning. Stops at the first invalid device and returns true for an
     * empty list, so n devices can take up to n times twelve seconds.
     */
    private boolean checkDeviceListValid(List<WeldeFenDevice> weldeFenDeviceList) {
        LogUtils.info(TAG, "check WeldeFen device list valid");
        for (WeldeFenDevice weldeFenDevice : weldeFenDeviceList) {
            String deviceId = weldeFenDevice.getDeviceId();
            if (deviceId == null || deviceId.isEmpty()) {
                LogUtils.error(TAG, "device has no device id, not use");
                return false;
            }

            String udid = getUdidByDevice(weldeFenDevice);
            LogUtils.info(TAG, "check device valid, deviceId:" + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()) +
                    ", udid:" + LogUtils.toLogSafeId(udid));

            if (udid.equals("")) {
                LogUtils.error(TAG, "device has no udid, not use");
                return false;
            }

            String deviceName = weldeFenDevice.getDeviceName();
            if (deviceName == null || deviceName.isEmpty()) {
                LogUtils.error(TAG, "device has no name, not use");
                return false;
            }

            String quickMenu = weldeFenDevice.getQuickMenuText();
            if (quickMenu == null || quickMenu.isEmpty()) {
                LogUtils.warn(TAG, "device has no quick menu");
            }

            String chatMenu = weldeFenDevice.getMetaData(2);
            if (chatMenu == null || chatMenu.isEmpty()) {
                LogUtils.warn(TAG, "device has no chat menu");
            }
        }

        return true;
    }

    /**
     * Three passes over one database snapshot: add devices that are missing, update changed rows,
     * then soft delete WeldeFen rows that the SDK no longer returns.
     */
    private void forceSyncInfoToDb(List<WeldeFenDevice> weldeFenDeviceList) {
        // A null list writes nothing and removes nothing.
        if (weldeFenDeviceList == null) {
            LogUtils.warn(TAG, "invalid device lsit");
            return;
        }

        // get all member avatar from db
        List<MemberAvatar> dbData = WeldeFenDbManager.getInstance().getAllMemberAvatar();
        LogUtils.info(TAG, "forceSyncInfoToDb, WeldeFen sdk size:" + weldeFenDeviceList.size() +
                ", local size:" + dbData.size());

        weldeFenDeviceList.forEach((weldeFenDevice) -> {
            if (isNeedAdd(weldeFenDevice, dbData)) {
                WeldeFenDbManager.getInstance().addWeldeFenDevice(weldeFenDevice);
                // Returning from the lambda skips the update check for a device that was just
                // added.
                return;
            }

            if (isNeedUpdate(weldeFenDevice, dbData)) {
                WeldeFenDbManager.getInstance().updateWeldeFenDevice(weldeFenDevice);
            }
        });

        // Each snapshot row is compared against the full SDK list, so any WeldeFen row whose id
        // the SDK no longer returns is soft deleted.
        dbData.forEach((memberAvatar) -> {
            if (isNeedRemove(memberAvatar, weldeFenDeviceList)) {
                LogUtils.info(TAG, "forceSyncInfoToDb need remove WeldeFen device");
                WeldeFenDbManager.getInstance().softDeleteWeldeFenDevice(memberAvatar.getDeviceId());
            }
        });
    }

    /**
     * Returns the cached manager when present; otherwise requests the device_manager service with
     * two scopes. A null service gives empty without caching, so the next call tries again.
     */
    private Optional<DeviceManager> getDeviceManager() {
        if (mDeviceManager != null) {
            return Optional.of(mDeviceManager);
        }

        LogUtils.info(TAG, "start new device manager");

        VelriTraServiceParamBuilder builder = new VelriTraServiceParamBuilder();
        builder.addScope("com.huawei.velritra.CloudControl");
        builder.addScope("com.huawei.velritra.RequestCloud");
        Object serviceObject = VelriTraServiceHelper.getService("device_manager", builder.createParameters());
        if (serviceObject == null) {
            LogUtils.error("device manager is null");
            return Optional.empty();
        }

        if (!(serviceObject instanceof DeviceManager)) {
            LogUtils.error(TAG, "device manager format error");
        }

        // Cached from here on, so later calls skip the service lookup.
        mDeviceManager = (DeviceManager) serviceObject;
        return Optional.of(mDeviceManager);
    }

    /**
     * Stores metadata slot 2 for each device, which getChatMenu then prefers over the device's own
     * metadata; a null slot removes the cached entry.
     */
    private void syncChatMenu(List<WeldeFenDevice> weldeFenDeviceList) {
        weldeFenDeviceList.forEach((weldeFenDevice) -> {
            // An empty string is cached as-is; only a null slot removes the entry.
            String chatMenu = weldeFenDevice.getMetaData(2);
            if (chatMenu == null) {
                mWeldeFenChatMenuMap.remove(weldeFenDevice.getDeviceId());
            } else {
                mWeldeFenChatMenuMap.put(weldeFenDevice.getDeviceId(), chatMenu);
            }
        });
    }

    /**
     * Copies only the attach state into the cached device object, changing it in place; an empty
     * id or an id missing from the map is ignored, and the registry time and timestamp are not
     * copied.
     */
    private void updateAttachInfo(AttachInfo attachInfo) {
        if (attachInfo.getDeviceId() == null || attachInfo.getDeviceId().isEmpty()) {
            return;
        }

        if (mWeldeFenDeviceMap.get(attachInfo.getDeviceId()) == null) {
            LogUtils.warn(TAG, "updateAttachInfo, can't get WeldeFen device");
            return;
        }

        mWeldeFenDeviceMap.get(attachInfo.getDeviceId()).getAttachInfo().setAttachState(attachInfo.getAttachState());
    }

    /**
     * Overwrites entries for the listed ids and leaves entries for ids absent from the list in
     * place.
     */
    private void updateDeviceMap(List<WeldeFenDevice> weldeFenDeviceList) {
        LogUtils.info(TAG, "updateDeviceMap");
        weldeFenDeviceList.forEach((weldeFenDevice) -> {
            mWeldeFenDeviceMap.put(weldeFenDevice.getDeviceId(), weldeFenDevice);
        });
    }

    private void updateStatusMap(List<WeldeFenDevice> weldeFenDeviceList) {
        LogUtils.info(TAG, "updateStatusMap");
        weldeFenDeviceList.forEach((weldeFenDevice) -> {
            // Unknown attach states come back as -1 from getDeviceStatus and are written to the
            // cache unchanged.
            int deviceStatus = getDeviceStatus(weldeFenDevice);
            LogUtils.info(TAG, "deviceId:" + LogUtils.toLogSafeId(weldeFenDevice.getDeviceId()) +
                    ", device status:" + deviceStatus);

            WeldeFenDbCache.getInstance().setWeldeFenDeviceStatus(weldeFenDevice.getDeviceId(), deviceStatus);
        });
    }

    /**
     * Returns true only when CLOUD_RET_SUCCESS arrives within the timeout; a timeout, an interrupt
     * or any other string gives false. A success polled 800 ms after the request logs 800ms and
     * returns true.
     */
    private boolean waitWeldeFenResult(BlockingQueue<String> queue, long timeBeforeRequest) {
        LogUtils.info(TAG, "waitWeldeFenResult queue:" + queue.hashCode());

        String result;
        try {
            result = queue.poll(WELDEFEN_CLOUD_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            LogUtils.info(TAG, POLL_EXCEPTION);
            return false;
        }

        if (result == null) {
            LogUtils.error(TAG, "WeldeFen result timeout!");
            return false;
        }

        // Elapsed time is measured from before the request was sent, so it includes any SDK
        // queueing as well as the wait.
        long timeAfterRequest = System.currentTimeMillis();

        if (result.equals(CLOUD_RET_SUCCESS)) {
            LogUtils.info(TAG, "WeldeFen result success, WeldeFen cloud used:" +
                    (timeAfterRequest - timeBeforeRequest) + MS_STRING);
        } else {
            LogUtils.info(TAG, "WeldeFen result failure, WeldeFen cloud used:" +
                    (timeAfterRequest - timeBeforeRequest) + MS_STRING);
            return false;
        }

        return true;
    }

    /**
     * Both callback paths offer an empty string that only wakes the waiter; success is judged by
     * the returned list, which holds the ids the SDK reports as attached. A timeout returns an
     * empty list.
     */
    public List<String> batchBindBlock(@NonNull List<String> deviceIdList) {
        LogUtils.info(TAG, "batchBindBlock");

        if (!getDeviceManager().isPresent()) {
            LogUtils.error(TAG, INVALID_DEVICE_MANAGER);
            return Collections.emptyList();
        }

        long timeBeforeQuery = System.currentTimeMillis();
        List<String> result = new ArrayList<>();
        BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>(1);

        // The check above cached the manager, so this call returns it.
        getDeviceManager().get().attach(deviceIdList, new DataCallback<List<AttachInfo>>() {
            @Override
            public void onSuccess(List<AttachInfo> attachInfoList) {
                LogUtils.info(TAG, "attach success");
                attachInfoList.forEach((attachInfo) -> {
                    updateAttachInfo(attachInfo);
                    // Ids come from the SDK's answer, not from deviceIdList, so the returned list
                    // may be shorter than the input; the final log compares both sizes.
                    result.add(attachInfo.getDeviceId());
                });

                notifyWeldeFenResult(syncQueue, "");
            }

            @Override
            public void onFailure(int error, String message) {
                LogUtils.error(TAG, "attach fail:" + error + ", " + message);
                notifyWeldeFenResult(syncQueue, "");
            }
        });

        try {
            LogUtils.info(TAG, "waiting WeldeFen cloud batch bind, queue:" + syncQueue.hashCode());
            String r = syncQueue.poll(WELDEFEN_CLOUD_TIMEOUT, TimeUnit.MILLISECONDS);

            if (r == null) {
                LogUtils.error(TAG, "batchBindBlock timeout!");
                return Collections.emptyList();
            }

            long timeAfterQuery = System.currentTimeMillis();
            LogUtils.info(TAG, "batchBindBlock success, WeldeFen cloud used:" +
                    (timeAfterQuery - timeBeforeQuery) + MS_STRING);
        } catch (InterruptedException e) {
            LogUtils.info(TAG, POLL_EXCEPTION);
        }

        LogUtils.info(TAG, "batchBindBlock, target size:" + deviceIdList.size() +
                ", success size:" + result.size());
        return result;
    }

    /**
     * Mirrors batchBindBlock using detach; the returned list holds the ids the SDK reports as
     * detached, and a timeout returns an empty list.
     */
    public List<String> batchUnbindBlock(@NonNull List<String> deviceIdList) {
        LogUtils.info(TAG, "batchUnbindBlock");

        if (!getDeviceManager().isPresent()) {
            LogUtils.error(TAG, INVALID_DEVICE_MANAGER);
            return Collections.emptyList();
        }

        long timeBeforeQuery = System.currentTimeMillis();
        List<String> result = new ArrayList<>();
        BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>(1);

        getDeviceManager().get().detach(deviceIdList, new DataCallback<List<AttachInfo>>() {
            @Override
            public void onSuccess(List<AttachInfo> attachInfoList) {
                LogUtils.info(TAG, "detach success");
                // Each detached device also has its cached attach state updated, so
                // getDeviceStatus on the map entry sees the new state.
                attachInfoList.forEach((attachInfo) -> {
                    updateAttachInfo(attachInfo);
                    result.add(attachInfo.getDeviceId());
                });

                notifyWeldeFenResult(syncQueue, "");
            }

            @Override
            public void onFailure(int error, String message) {
                LogUtils.error(TAG, "detach fail:" + error + ", " + message);
                notifyWeldeFenResult(syncQueue, "");
            }
        });

        try {
            LogUtils.info(TAG, "waiting WeldeFen cloud batch unbind, queue:" + syncQueue.hashCode());
            String r = syncQueue.poll(WELDEFEN_CLOUD_TIMEOUT, TimeUnit.MILLISECONDS);

            if (r == null) {
                LogUtils.error(TAG, "batchUnbindBlock timeout!");
                return Collections.emptyList();
            }

            long timeAfterQuery = System.currentTimeMillis();
            LogUtils.info(TAG, "batchUnbindBlock success, WeldeFen cloud used:" +
                    (timeAfterQuery - timeBeforeQuery) + MS_STRING);
        } catch (InterruptedException e) {
            LogUtils.info(TAG, POLL_EXCEPTION);
        }

        LogUtils.info(TAG, "batchUnbindBlock, target size:" + deviceIdList.size() +
                ", success size:" + result.size());
        return result;
    }

    /**
     * Works only on devices already in the map from a sync or add event; attaches one device and,
     * on success, copies the new attach state into the cached device.
     */
    public boolean bindBlock(@NonNull String did) {
        LogUtils.info(TAG, "bindBlock deviceId:" + LogUtils.toLogSafeId(did));

        if (!getDeviceManager().isPresent()) {
            LogUtils.error(TAG, INVALID_DEVICE_MANAGER);
            return false;
        }

        if (did == null || did.isEmpty()) {
            LogUtils.info(TAG, INVALID_DID);
            return false;
        }

        // get specify WeldeFen device
        WeldeFenDevice weldeFenDevice = mWeldeFenDeviceMap.get(did);
        if (weldeFenDevice == null) {
            LogUtils.warn(TAG, "get WeldeFen device fail");
            return false;
        }

        long timeBeforeQuery = System.currentTimeMillis();
        BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>(1);
        // Success and failure offer the two markers, so waitWeldeFenResult returns as soon as
        // either arrives instead of waiting for the timeout.
        weldeFenDevice.attach(new DataCallback<AttachInfo>() {
            @Override
            public void onSuccess(AttachInfo attachInfo) {
                LogUtils.info(TAG, "bindBlock success");
                updateAttachInfo(attachInfo);
                notifyWeldeFenResult(syncQueue, CLOUD_RET_SUCCESS);
            }

            @Override
            public void onFailure(int error, String message) {
                LogUtils.error(TAG, "attach fail:" + error + ", " + message);
                notifyWeldeFenResult(syncQueue, CLOUD_RET_FAILURE);
            }
        });

        // wait
        return waitWeldeFenResult(syncQueue, timeBeforeQuery);
    }

    /**
     * Mirrors bindBlock using detach, with the same preconditions: a device manager, a non-empty
     * id and a device already in the map.
     */
    public boolean unbindBlock(@NonNull String did) {
        LogUtils.info(TAG, "unbindBlock:" + LogUtils.toLogSafeId(did));

        if (!getDeviceManager().isPresent()) {
            LogUtils.error(TAG, INVALID_DEVICE_MANAGER);
            return false;
        }

        if (did == null || did.isEmpty()) {
            LogUtils.info(TAG, INVALID_DID);
            return false;
        }

        // get specify WeldeFen device
        WeldeFenDevice weldeFenDevice = mWeldeFenDeviceMap.get(did);
        if (weldeFenDevice == null) {
            LogUtils.warn(TAG, "get WeldeFen device fail");
            return false;
        }

        long timeBeforeQuery = System.currentTimeMillis();
        BlockingQueue<String> syncQueue = new LinkedBlockingQueue<>(1);
        // On success the cached device's attach state is updated before the success marker is
        // offered, so the caller sees the new state once this method returns true.
        weldeFenDevice.detach(new DataCallback<AttachInfo>() {
            @Override
            public void onSuccess(AttachInfo attachInfo) {
                LogUtils.info(TAG, "detach success");
                updateAttachInfo(attachInfo);
                notifyWeldeFenResult(syncQueue, CLOUD_RET_SUCCESS);
            }

            @Override
            public void onFailure(int error, String message) {
                LogUtils.error(TAG, "detach fail:" + error + ", " + message);
                notifyWeldeFenResult(syncQueue, CLOUD_RET_FAILURE);
            }
        });

        // wait
        return waitWeldeFenResult(syncQueue, timeBeforeQuery);
    }
}
