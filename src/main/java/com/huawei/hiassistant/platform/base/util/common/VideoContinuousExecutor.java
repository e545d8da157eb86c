/*
 * Moves a video being played between this device and a remote device and returns an int result
 * code from each public call. pullRemoteVideo asks the remote device for its play info through
 * disService().sendDisCommand and, on success, hands the reply to playVideoInLocal, which sends a
 * play command to a local VideoApi. pushRemoteVideo works the other way: it asks the local
 * VideoApi for play info and forwards its vodInfo to the remote device through playVideoInRemote.
 * Each step blocks the calling thread on a one-count CountDownLatch that its callback releases.
 * Results travel back through the shared errorCode field, and mVideoApi is created lazily and
 * released by destoryVideoApi.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoContinuousExecutor {
    private static final String CALL_PARAMS_GET_VIDEO_INFO = "{\"command\": \"hivoice.continue.getPlayInfo\"}";
    private static final String COMMAND_GET_VIDEO_INFO = "hivoice.continue.getPlayInfo";
    private static final String COMMAND_PLAY_VIDEO_INFO = "hivoice.continue.playVideo";
    private static final String DEVICE_TYPE_TV = "09C";
    private static final String DEVICE_TYPE_TV_HEGE = "02E";
    /**
     * Written when a wait in doAwaitOperation expires or is interrupted; both onTimeout callbacks
     * write the same value as the literal -10.
     */
    private static final int ERROR_DIS_TIMEOUT = -10;
    public static final int ERROR_DM_PARAMS = -11;
    private static final String LOCK_ERROR = "lock error";
    private static final String TAG = "VideoContinuousExecutor";
    private static final String VIDEO_PACKAGE_NAME = "com.huawei.himovie";
    private static final String VIDEO_TV_ACTION = "com.huawei.hivoice.action.VoicePlayService";
    private static final String VIDEO_TV_PACKAGE_NAME = "com.huawei.himovie.tv";
    /**
     * Bound for the local play reply in playVideoInLocal, far shorter than the WAITE_TIME used for
     * remote commands.
     */
    private static final long VIDEO_WAITE_TIME = 500;
    private static final long WAITE_TIME = 5500;
    /**
     * Holds the latest code written by any callback or timeout path; each public method returns
     * whatever it holds once its wait ends.
     */
    private int errorCode;
    /**
     * Created on demand by playVideoInLocal and pushRemoteVideo, and destroyed and nulled by
     * destoryVideoApi.
     */
    private VideoApi mVideoApi;
    /**
     * Chosen from the remote devType and written into cmdData; it must be set before a remote
     * command is built.
     */
    private String remoteDevtypePackage;

    /**
     * Nulling after destroy makes the next play or push build a new VideoApi instead of reusing a
     * destroyed one.
     */
    private void destoryVideoApi() {
        VideoApi videoApi = this.mVideoApi;
        if (videoApi != null) {
            videoApi.destroy();
            this.mVideoApi = null;
        }
    }

    /**
     * Waits at most WAITE_TIME (5500 ms). On timeout or interrupt errorCode is set to
     * ERROR_DIS_TIMEOUT, so the caller does not read a value left over from an earlier call.
     */
    private void doAwaitOperation(CountDownLatch countDownLatch) {
        try {
            if (!countDownLatch.await(WAITE_TIME, TimeUnit.MILLISECONDS)) {
                this.errorCode = ERROR_DIS_TIMEOUT;
            }
        } catch (InterruptedException e) {
            KitLog.error(TAG, LOCK_ERROR);
            this.errorCode = ERROR_DIS_TIMEOUT;
            // await clears the interrupt flag when it throws, so it is set again here for callers
            // further up the stack.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns VIDEO_TV_PACKAGE_NAME when devType is "09C" or DEVICE_TYPE_TV_HEGE, otherwise
     * VIDEO_PACKAGE_NAME; with no devType the value stays "" and gives the default. For example,
     * {"devType":"02E"} gives VIDEO_TV_PACKAGE_NAME.
     */
    private String getRemoteDeviceVideoPackage(String deviceCommand) {
        String devType = "";
        // Input that does not parse to a JSON object makes Gson throw an unchecked exception,
        // which this method does not catch.
        JsonObject deviceJson = new JsonParser().parse(deviceCommand).getAsJsonObject();
        if (deviceJson.has("devType")) {
            devType = deviceJson.get("devType").getAsString();
        }
        KitLog.info(TAG, "remote device: " + devType);
        if ("09C".equals(devType) || DEVICE_TYPE_TV_HEGE.equals(devType)) {
            return VIDEO_TV_PACKAGE_NAME;
        }
        return VIDEO_PACKAGE_NAME;
    }

    /**
     * Wraps the remote reply in a COMMAND_PLAY_VIDEO_INFO command for the local VideoApi. If no
     * reply comes within 500 ms, it returns errorCode unchanged; in the pull flow that is the 0
     * the remote callback just stored. If vodInfo is not valid JSON, parsing fails before either
     * put, so "{}" is sent.
     */
    private int playVideoInLocal(String vodInfo) {
        JSONObject playCommand = new JSONObject();
        try {
            JSONObject vodInfoJson = new JSONObject(vodInfo);
            playCommand.put("command", COMMAND_PLAY_VIDEO_INFO);
            playCommand.put("vodInfo", vodInfoJson);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInLocal json error");
        }
        if (this.mVideoApi == null) {
            this.mVideoApi = new VideoApi();
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        this.mVideoApi.sendMessenger(playCommand.toString(), (code, result) -> {
            KitLog.info(TAG, "errorCode is " + code);
            KitLog.debug(TAG, "local videoResult is {}", result);
            this.errorCode = code;
            processVideoPlayResult(result);
            countDownLatch.countDown();
        });
        try {
            countDownLatch.await(VIDEO_WAITE_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.error(TAG, LOCK_ERROR);
        }
        return this.errorCode;
    }

    /**
     * Sends a play command to the remote device and waits up to WAITE_TIME. The code comes from
     * processResultCode in onResult, or -10 from onTimeout. A null videoInfo returns -1 without
     * sending anything.
     */
    private int playVideoInRemote(String deviceCommand, JSONObject videoInfo) {
        if (videoInfo == null) {
            KitLog.error(TAG, "playVideoInRemote videoInfoJson null");
            return -1;
        }
        String commandData = "";
        try {
            JSONObject command = new JSONObject(deviceCommand);
            JSONObject cmdData = command.optJSONObject("cmdData");
            // Without a cmdData object the command is forwarded as given, with no package, action
            // or callParams added.
            if (cmdData != null) {
                cmdData.put("packageName", this.remoteDevtypePackage);
                cmdData.put("action", VIDEO_TV_ACTION);
                JSONObject callParams = new JSONObject();
                callParams.put("command", COMMAND_PLAY_VIDEO_INFO);
                // The local vodInfo is reshaped by VideoApi.getPushVideoInfo before it goes into
                // callParams.
                callParams.put("vodInfo", VideoApi.getPushVideoInfo(videoInfo));
                cmdData.put("callParams", callParams);
            }
            commandData = command.toString();
            KitLog.debug(TAG, "commandData try is {}", commandData);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInRemote json create error");
        }
        KitLog.debug(TAG, "commandData is {} errorCode is {}", commandData, Integer.valueOf(this.errorCode));
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ModuleInstanceFactory.Ability.disService().sendDisCommand(2, commandData, new DisCallbackAdapter() {
            @Override
            public void onResult(int requestType, int resultType, String result) {
                KitLog.info(VideoContinuousExecutor.TAG, "result type is " + resultType);
                // processResultCode also destroys the local VideoApi when the remote play returns
                // 0.
                VideoContinuousExecutor.this.processResultCode(resultType);
                countDownLatch.countDown();
            }

            @Override
            public void onTimeout() {
                KitLog.info(VideoContinuousExecutor.TAG, "result time out");
                VideoContinuousExecutor.this.errorCode = -10;
                countDownLatch.countDown();
            }
        });
        // Runs inside the pushRemoteVideo callback, so this wait blocks the thread that delivered
        // the local VideoApi reply.
        doAwaitOperation(countDownLatch);
        return this.errorCode;
    }

    /**
     * Only logs the reply's errorCode (optInt gives 0 when absent) and responseText; the errorCode
     * field is set by the callback, not here.
     */
    private void processVideoPlayResult(JSONObject result) {
        if (result == null) {
            KitLog.warn(TAG, "video play result is null");
            return;
        }
        int resultCode = result.optInt("errorCode");
        KitLog.debug(TAG, "pull play result is {} reason is {}", Integer.valueOf(resultCode), result.optString("responseText"));
    }

    /**
     * A code of 0 also releases mVideoApi, so a successful remote play frees the local messenger.
     */
    public void processResultCode(int errorCode) {
        this.errorCode = errorCode;
        if (errorCode == 0) {
            destoryVideoApi();
        }
    }

    /**
     * Returns 0 when both the remote query and the local play succeed; otherwise it returns the
     * remote code, the local code, or -10 on timeout.
     */
    public int pullRemoteVideo(String deviceCommand) {
        String commandData;
        KitLog.debug(TAG, "pullRemoteVideo");
        // Must run before the command is built because the package goes into cmdData; input that
        // is not a JSON object throws here, before anything is sent.
        this.remoteDevtypePackage = getRemoteDeviceVideoPackage(deviceCommand);
        try {
            JSONObject command = new JSONObject(deviceCommand);
            JSONObject cmdData = command.optJSONObject("cmdData");
            if (cmdData != null) {
                cmdData.put("packageName", this.remoteDevtypePackage);
                cmdData.put("action", VIDEO_TV_ACTION);
                JSONObject callParams = new JSONObject();
                callParams.put("command", COMMAND_GET_VIDEO_INFO);
                cmdData.put("callParams", callParams);
            }
            commandData = command.toString();
            KitLog.debug(TAG, "commandData try is {}", commandData);
        } catch (JSONException e) {
            KitLog.error(TAG, "playVideoInRemote json create error");
            // The empty string is still passed to sendDisCommand.
            commandData = "";
        }
        KitLog.debug(TAG, "commandData is {}", commandData);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ModuleInstanceFactory.Ability.disService().sendDisCommand(2, commandData, new DisCallbackAdapter() {
            @Override
            public void onResult(int requestType, int resultType, String result) {
                KitLog.info(VideoContinuousExecutor.TAG, "result type is " + resultType);
                KitLog.debug(VideoContinuousExecutor.TAG, "result data is {}", result);
                VideoContinuousExecutor.this.errorCode = resultType;
                // A failure code or an empty payload ends the flow, and the remote code stays as
                // the result.
                if (resultType != 0 || TextUtils.isEmpty(result)) {
                    countDownLatch.countDown();
                    return;
                }
                VideoContinuousExecutor executor = VideoContinuousExecutor.this;
                // The local play waits up to 500 ms inside this callback, so the outer 5500 ms
                // wait covers both the remote round trip and the local play.
                executor.errorCode = executor.playVideoInLocal(result);
                countDownLatch.countDown();
            }

            @Override
            public void onTimeout() {
                VideoContinuousExecutor.this.errorCode = -10;
                KitLog.info(VideoContinuousExecutor.TAG, "pullRemoteVideo timeout");
                countDownLatch.countDown();
            }
        });
        doAwaitOperation(countDownLatch);
        return this.errorCode;
    }

    /**
     * Reads the current play info from the local VideoApi and, when the code is 0 and the result
     * is non-null, sends its vodInfo to the remote device; a missing vodInfo makes
     * playVideoInRemote return -1.
     */
    public int pushRemoteVideo(String deviceCommand) {
        KitLog.debug(TAG, "pushRemoteVideo");
        if (this.mVideoApi == null) {
            this.mVideoApi = new VideoApi();
        }
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Set before the local request because the callback's playVideoInRemote reads it.
        this.remoteDevtypePackage = getRemoteDeviceVideoPackage(deviceCommand);
        this.mVideoApi.sendMessenger(CALL_PARAMS_GET_VIDEO_INFO, (code, result) -> {
            KitLog.info(TAG, "video errorCode is " + code);
            this.errorCode = code;
            // A non-zero code or a null result leaves the local code as the result.
            if (code == 0 && result != null) {
                KitLog.debug(TAG, "video result is {}", result.toString());
                this.errorCode = playVideoInRemote(deviceCommand, result.optJSONObject("vodInfo"));
                countDownLatch.countDown();
                return;
            }
            countDownLatch.countDown();
        });
        // If the callback counts down in time, both waits return at once. Each wait that expires
        // sets -10, but a callback that finishes during the second wait replaces it with its own
        // code.
        doAwaitOperation(countDownLatch);
        // The callback may still be in the nested wait of playVideoInRemote, so allow it a second period.
        doAwaitOperation(countDownLatch);
        return this.errorCode;
    }
}
