/*
 * Writes a finished multi-party call to the system call log, then writes one row per participant
 * into a separate participant table. The public logCall checks the call and member list and
 * classifies the call type. The private overload then derives duration, features, ring time, start
 * time and names, and packs them into CallLogArgs. logCallAsync runs LogCallAsyncTask on
 * ThreadExecutor; its background step inserts the call log row and writes participant rows only
 * when that insert returns a Uri. Back on the main thread, each Uri is reported to its optional
 * listener. A single process-wide instance, guarded by LOCK, also caches the country ISO.
 */
package com.huawei.hicallmanager.calllog;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.telecom.DisconnectCause;
import android.telecom.VideoProfile;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.calllog.data.CallLogArgs;
import com.huawei.hicallmanager.location.CountryDetector;
import com.huawei.hicallmanager.multipartycall.data.CallParty;
import com.huawei.hicallmanager.multipartycall.data.CallPartyInfo;
import com.huawei.hicallmanager.multipartycall.utils.CallPartyUtils;
import com.huawei.hicallmanager.multipartycall.utils.MultiPartyConstants;
import com.huawei.hicontacts.meetime.casskit.DeviceTypeEnum;
import com.huawei.meetime.platformapi.message.GroupDbHelperApi;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * CallLogManager
 */
public final class CallLogManager {
    private static final String TAG = "CallLogManager";

    /**
     * Compared with DisconnectCause.getReason() together with code OTHER to detect a call that
     * ended by reaching the duration limit.
     */
    private static final String DISCONNECT_CAUSE_DESC_LIMITED_DURATION = "REACH_LIMITED_DURATION";

    /**
     * Written to the meetime_call_type column for every call logged through this class.
     */
    private static final int HICALL_CALLLOG_TYPE_MEETIME_ONLY = 1;

    // rejected by remote
    private static final int REJECTED_REMOTE = 304;

    /**
     * Bit present in every value getCaasCallFeature returns; the device-type bits below are OR-ed
     * on top of it.
     */
    private static final int FEATURES_CASS_VOIP = 0x40000000;

    private static final int FEATURES_DEVICE_TYPE_PC = 0x200000;

    private static final int FEATURES_DEVICE_TYPE_PAD = 0x2000000;

    private static final int FEATURES_DEVICE_TYPE_TV = 0x4000000;

    private static final int FEATURES_DEVICE_TYPE_WATCH = 0x8000000;

    private static final int FEATURES_DEVICE_TYPE_SPEAKER = 0x20000000;

    /**
     * Used by getCaasCallFeature for any device type that has no case of its own.
     */
    private static final int FEATURES_DEVICE_TYPE_UNKNOWN = 0x800000;

    /**
     * Guards both singleton creation and the lazy country ISO cache.
     */
    private static final Object LOCK = new Object();

    private static CallLogManager sInstance = null;

    /**
     * Filled on the first getCountryIso call and reused afterwards; while it is still null, each
     * call repeats the detector lookup.
     */
    private String mCurrentCountryIso;

    /**
     * Logs the call to the call log asynchronously.
     *
     * @param call the call to log
     * @param callmember members of the call
     *
     */
    public void logCall(Call call, List<CallParty> callmember) {
        if (call == null) {
            Log.error(TAG, "logCall:call is null.");
            return;
        }
        // A null or empty member list logs nothing, because the name, number, participants and
        // device type all come from the members.
        if (callmember != null && !callmember.isEmpty()) {
            DisconnectCause disconnectCause = call.getDisconnectCause();
            int callLogType = getCallType(call, disconnectCause.getCode());

            // Missed and blocked calls get a listener that only writes debug output; other types
            // pass null, so onPostExecute skips the callback for them.
            if (callLogType == CallLog.Calls.MISSED_TYPE
                || callLogType == CallLog.Calls.BLOCKED_TYPE) {
                LogCallCompletedListener listener = uri -> {
                    Log.debug(TAG, "logCall:missed or blocked call.");
                };
                logCall(call, callLogType, callmember, listener);
            } else {
                logCall(call, callLogType, callmember, null);
            }
        } else {
            Log.error(TAG, "logCall:invalid call members list, return");
        }
    }

    private void logCall(Call call, int callLogType, List<CallParty> callMembers,
                         @Nullable LogCallCompletedListener listener) {
        long callDuration = call.getDurationMillis();
        DisconnectCause disconnectCause = call.getDisconnectCause();
        // Code OTHER with the limited-duration reason replaces the measured duration, whatever it
        // was, before it feeds the start time and the duration column.
        if (disconnectCause.getCode() == DisconnectCause.OTHER
                && DISCONNECT_CAUSE_DESC_LIMITED_DURATION.equals(disconnectCause.getReason())) {
            // 达到通话时长上限时按 4 小时记录
            callDuration = 14400000L;
        }
        Log.info(TAG, "logCall: call duration = " + callDuration);

        boolean isVideoCall = VideoProfile.isVideo(call.getVideoState());
        int meetimeCallType = HICALL_CALLLOG_TYPE_MEETIME_ONLY;
        // For answered or placed calls, the video flag comes from this device's own party entry
        // rather than from the call's video state. If no valid party has the same call id, a new
        // CallParty stands in and its isVideoOn decides.
        if (callLogType == CallLog.Calls.INCOMING_TYPE
            || callLogType == CallLog.Calls.OUTGOING_TYPE) {
            String callId = call.getMyOwnCall().getCallId();
            CallParty callParty = callMembers.stream()
                    .filter(p -> CallPartyUtils.isCallPartyValid(p)
                                 && TextUtils.equals(callId, p.getCallId()))
                    .findAny().orElse(new CallParty());

            isVideoCall = callParty.getCallPartyInfo().isVideoOn();
        }

        // Example: a video call whose inviter reports device type 9 gets FEATURES_VIDEO |
        // 0x40000000 | 0x2000000.
        int callFeature = (isVideoCall ? CallLog.Calls.FEATURES_VIDEO : 0)
                | getCaasCallFeature(getCallerDeviceType(callMembers));
        Log.info(TAG, "logCall: callFeatures = " + callFeature);

        // A remote rejection overrides whatever getCallType chose, so the TYPE column and the
        // participant rows' source_type both get 304.
        if (isRejectedByRemoteCause(disconnectCause)) {
            callLogType = REJECTED_REMOTE;
        }
        Log.info(TAG, "logCall: callLogType = " + callLogType);

        // Ring time is counted only for incoming calls, in whole seconds from creation to
        // disconnect, and is never stored below 1. For example, 2500 ms gives 2, and 400 ms gives
        // 0, which is raised to 1. Outgoing calls keep 0.
        int ringTime = 0;
        if (call.isIncoming()) {
            ringTime = (int) ((call.getDisconnectedTimeMillis() - call.getCallCreateTime()) / 1000);
            ringTime = ringTime <= 0 ? 1 : ringTime;
        }
        Log.info(TAG, "logCall: ringTime = " + ringTime);

        // A zero duration means the call never connected, so the creation time is used; otherwise
        // the first connect time is used.
        long startTime = callDuration == 0 ? call.getCallCreateTime() :
                call.getFirstConnectTimeMillis();
        Log.info(TAG, "logCall: startTime = " + startTime);

        // Index 0 becomes the name column; participants is the inviter followed by the
        // comma-joined invitees, e.g. "A" and "B,C" give "A,B,C".
        String[] inviterAndInvitee = getInviterAndInvitee(callMembers);
        CallLogArgs.Builder logArgsBuilder = new CallLogArgs.Builder();
        // Duration is stored in whole seconds, truncated, so 59999 ms becomes 59.
        logArgsBuilder.setCallType(callLogType)
            .setDuration((int) (callDuration / 1000))
            .setFeatures(callFeature)
            .setRingTime(ringTime)
            .setStartTime(startTime)
            .setMeetimeCallType(meetimeCallType)
            .setLogCompleteListener(listener)
            .setName(inviterAndInvitee[0])
            .setParticipants(inviterAndInvitee[0] + "," + inviterAndInvitee[1])
            .setCountryIsoCode(getCountryIso())
            .setCallMembers(callMembers)
            .setGlobalGroupId(call.getGroupId())
            .setGlobalGroupName(GroupDbHelperApi.create().queryGroupName(call.getGroupId()))
            .setNumber(getCallerNumber(callMembers));
        logCallAsync(logArgsBuilder.build());
    }

    /**
     * 获取单例实例
     *
     * @return CallLogManager
     */
    public static CallLogManager getInstance() {
        // Holding LOCK for the check and the assignment makes concurrent first calls create only
        // one instance.
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new CallLogManager();
            }
            return sInstance;
        }
    }

    private CallLogManager() {}

    /**
     * 添加通话记录到ContactsProvider
     *
     * @param logArgs CallLogArgs
     * @return Uri
     */
    private Uri addCallLogToContactProvider(CallLogArgs logArgs) {
        // Returns null without inserting when the args or the app context are missing; the async
        // task treats that like a failed write.
        if (logArgs == null || InCallApp.getContext() == null) {
            Log.debug(TAG, "addCall: log args or context is invalid");
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, logArgs.getCallerNumber());
        values.put(CallLog.Calls.COUNTRY_ISO, logArgs.getCountryIso());
        values.put(CallLog.Calls.DURATION, logArgs.getCallDurationInSec());
        values.put("ring_times", logArgs.getCallRingTime());
        values.put(CallLog.Calls.DATE, logArgs.getCallStartTime());
        // Rows are stored already marked read and attributed to a fixed VoIP connection-service
        // component name.
        values.put(CallLog.Calls.IS_READ, 1);
        values.put(CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME,
            "com.huawei.hwvoipservice/com.huawei.hicaas.hicall.nativeadapter" +
            ".CaasVoipConnectionService");
        values.put(CallLog.Calls.CACHED_NAME, logArgs.getName());
        values.put(CallLog.Calls.TYPE, logArgs.getCallType());
        values.put("meetime_call_type", logArgs.getMeetimeCallType());
        values.put(CallLog.Calls.FEATURES, logArgs.getCallFeatures());
        values.put("room_id", "1");
        values.put("is_room_valid", 0);
        values.put("participants_name", logArgs.getParticipants());
        values.put("participants_digest", logArgs.getParticipants());

        // Group columns are written only when both the group id and the group name are non-empty.
        if (!TextUtils.isEmpty(logArgs.getGlobalGroupId()) &&
                !TextUtils.isEmpty(logArgs.getGlobalGroupName())) {
            values.put("global_group_id", logArgs.getGlobalGroupId());
            values.put("global_group_name", logArgs.getGlobalGroupName());
        }

        Uri result = null;
        // These three exception types are logged and turned into a null Uri, the same result as
        // the early return above.
        try {
            result = InCallApp.getContext().getContentResolver().insert(
                    CallLog.Calls.CONTENT_URI, values);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "addCall: exception happened when insert call logs", e);
            return null;
        }
        return result;
    }

    /**
     * Static bridge that lets the static nested LogCallAsyncTask reach the private insert on a
     * given instance.
     */
    public static Uri addCallLogThroughManager(
            CallLogManager mgr, CallLogArgs logArgs) {
        return mgr.addCallLogToContactProvider(logArgs);
    }

    /**
     * Static bridge to the private participant-table write, used by LogCallAsyncTask.
     */
    public static void logHiContactsCallLogThroughManager(CallLogManager mgr, Uri uri,
                                                           CallLogArgs logArgs) {
        mgr.logHiContactsCallLog(uri, logArgs);
    }

    /**
     * @return string value.
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * Starts from INCOMING_TYPE or OUTGOING_TYPE by direction. Only an incoming call whose
     * previous state equals 4 is reclassified by disconnect code: MISSED, or any code other than
     * ANSWERED_ELSEWHERE, REJECTED and LOCAL, gives MISSED_TYPE. ANSWERED_ELSEWHERE and REJECTED
     * map to their own types, and LOCAL falls through to INCOMING_TYPE.
     */
    private int getCallType(Call call, int disconnectCause) {
        boolean isIncoming = call.isIncoming();
        int callLogType = isIncoming ? CallLog.Calls.INCOMING_TYPE : CallLog.Calls.OUTGOING_TYPE;

        boolean isNotGoneCall = call.getPreviousState() == 4;
        if (isIncoming && isNotGoneCall) {
            Log.debug(TAG, "getCallType: missed call type");
            if (disconnectCause == DisconnectCause.MISSED) {
                return CallLog.Calls.MISSED_TYPE;
            } else if (disconnectCause == DisconnectCause.ANSWERED_ELSEWHERE) {
                return CallLog.Calls.ANSWERED_EXTERNALLY_TYPE;
            } else if (disconnectCause == DisconnectCause.REJECTED) {
                return CallLog.Calls.REJECTED_TYPE;
            } else if (disconnectCause != DisconnectCause.LOCAL) {
                return CallLog.Calls.MISSED_TYPE;
            }
        }

        return callLogType;
    }

    /**
     * Returns the device type of the first valid inviter in list order; with no valid inviter, the
     * HANDSET ordinal is returned.
     */
    private int getCallerDeviceType(List<CallParty> callMembers) {
        for (CallParty m : callMembers) {
            if (!CallPartyUtils.isCallPartyValid(m)) {
                continue;
            }
            if (m.isInviter()) {
                return m.getCallPartyInfo().getDeviceType();
            }
        }
        return DeviceTypeEnum.HANDSET.ordinal(); // return default handset device type
    }

    /**
     * Gives the first number listed for the first valid inviter, or an empty string when members,
     * inviter or numbers are missing.
     */
    private String getCallerNumber(List<CallParty> callMembers) {
        if (callMembers == null || callMembers.isEmpty()) {
            return "";
        }
        for (CallParty m : callMembers) {
            if (!CallPartyUtils.isCallPartyValid(m)) {
                continue;
            }
            if (m.isInviter()) {
                List<String> numberList = m.getCallPartyInfo().getCallMemberPhoneNumber();
                if (numberList == null || numberList.isEmpty()) {
                    return "";
                }
                return numberList.get(0);
            }
        }
        return "";
    }

    /**
     * Index 0 holds the name of the valid inviter; if several are flagged, the last one seen wins.
     * Index 1 joins every other valid member's name with commas in list order, and is empty when
     * there are none.
     */
    private String[] getInviterAndInvitee(List<CallParty> callMembers) {
        String[] callNames = new String[2];
        StringBuilder invitee = new StringBuilder();
        Log.debug(TAG, "getInviterAndInvitee: call members:" + callMembers.size());
        for (CallParty callMember: callMembers) {
            if (!CallPartyUtils.isCallPartyValid(callMember)) {
                continue;
            }
            if (callMember.isInviter()) { // assume only one Inviter
                callNames[0] = CallPartyUtils.getCallLogName(callMember);
            } else {
                if (invitee.length() != 0) {
                    invitee.append(",");
                }
                invitee.append(CallPartyUtils.getCallLogName(callMember));
            }
        }
        callNames[1] = invitee.toString();
        return callNames;
    }

    /**
     * True only for code REJECTED with a reason that contains the fixed marker; a null cause or
     * null reason gives false.
     */
    private boolean isRejectedByRemoteCause(DisconnectCause cause) {
        if (cause == null || cause.getReason() == null ||
                cause.getCode() != DisconnectCause.REJECTED) {
            return false;
        }
        String causeAsString = cause.getReason();
        String remoteRejectString = "INCOMING_REJECTED_BY_REMOTE";

        Log.debug(TAG, "isRejectedByRemoteCause reason= "
            + causeAsString + " causeAsString = " + remoteRejectString);
        return causeAsString.contains(remoteRejectString);
    }

    /**
     * Listener for completion of logging the call to the call log database.
     */
    public interface LogCallCompletedListener {
        /**
         * 通话记录写入完成时回调
         *
         * @param uri 写入的通话记录uri，失败时为null
         */
        void onLogCompleted(@Nullable Uri uri);
    }

    /**
     * Each call gets a new task. ThreadPerTaskExecutor forwards it to the shared ThreadExecutor,
     * so AsyncTask's own executors are not used.
     */
    private void logCallAsync(CallLogArgs args) {
        new LogCallAsyncTask(CallLogManager.getInstance())
                .executeOnExecutor(new ThreadPerTaskExecutor(), args);
    }

    // 写入 Hi 联系人
    private void logHiContactsCallLog(Uri logUri, CallLogArgs logArgs) {
        Log.debug(TAG, "logHiContactsCallLog: start insert hicontact call log");
        List<CallParty> callMembers = logArgs.getCallMembers();
        if (callMembers == null || callMembers.isEmpty()) {
            Log.error(TAG, "logHiContactsCallLog: no call members");
            return;
        }
        if (logUri == null || logUri.getLastPathSegment() == null) {
            Log.error(TAG, "logHiContactsCallLog: invalid call log uri");
            return;
        }
        // The call log row id is the numeric last segment of the insert Uri. Values at or below 0,
        // including the 0L fallback, stop here, so no participant row is linked to an invalid id.
        if (NumericUtils.parseLong(logUri.getLastPathSegment(), 0L) <= 0) {
            Log.debug(TAG, "logHiContactsCallLog: invalid uri id");
            return;
        }
        long calllogId = NumericUtils.parseLong(logUri.getLastPathSegment(), 0L);

        // Writes one row per valid member, linked to the call log row by calls_id. An exception
        // stops the remaining members but leaves the rows already inserted.
        try {
            for (CallParty callMember: callMembers) {
                if (!CallPartyUtils.isCallPartyValid(callMember)) {
                    continue;
                }
                CallPartyInfo callPartyInfo = callMember.getCallPartyInfo();
                ContentValues values = new ContentValues();
                values.put("calls_id", calllogId);
                values.put("contact_id", callPartyInfo.getContactId());
                values.put("photo_file_id", callPartyInfo.getPhotoFileId());
                values.put("photo_uri", callPartyInfo.getPhotoUri());
                values.put("lookup_uri", callPartyInfo.generateLookupUri());

                List<String> phoneNumbers = callPartyInfo.getCallMemberPhoneNumber();
                if (phoneNumbers != null && phoneNumbers.size() > 0) {
                    values.put("number", phoneNumbers.get(0));
                }

                values.put("name",
                        CallPartyUtils.getDisplayName(callMember, true, false));
                // participant_type is 0 for the inviter and 1 for everyone else; data1 below is 0
                // when isEverInvite is true, else 1.
                values.put("participant_type", callMember.isInviter() ? 0 : 1);
                values.put("hw_account_id", callPartyInfo.getCallMemberAccountId());
                values.put("hicall_device_com_id", callPartyInfo.getCommunicationId());
                values.put("device_type", callPartyInfo.getDeviceType());
                // Copies the final call log type, including the remote-rejection value 304.
                values.put("source_type", logArgs.getCallType());
                values.put("data1", callMember.isEverInvite() ? 0 : 1);
                InCallApp.getContext()
                        .getContentResolver()
                        .insert(MultiPartyConstants.CallLogData.MPC_PARTICIPANT_URI, values);
            }
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.debug(TAG, "logHiContactsCallLog: write hi contacts db error" + e.getMessage());
        }
    }

    /**
     * AsyncTask for logging call asynchronously.
     */
    public static class LogCallAsyncTask extends AsyncTask<CallLogArgs, Void, Uri[]> {
        /**
         * Weak reference to the manager; the static sInstance in CallLogManager also holds the
         * same instance strongly.
         */
        private WeakReference<CallLogManager> mRef;
        /**
         * Filled in doInBackground in the same order as the args, so onPostExecute can pair each
         * Uri with its listener by index.
         */
        private LogCallCompletedListener[] mListeners;

        /**
         * AsyncTask for logging call asynchronously.
         *
         * @param mgr CallLogManager
         */
        public LogCallAsyncTask(CallLogManager mgr) {
            mRef = new WeakReference<>(mgr);
        }

        @Override
        public Uri[] doInBackground(CallLogArgs... callInfo) {
            CallLogManager mgr = mRef.get();
            int count = callInfo.length;
            Log.info(getLogTag(), "LogCallAsyncTask insert count = " + count);
            Uri[] result = new Uri[count];
            mListeners = new LogCallCompletedListener[count];
            for (int i = 0; i < count; i++) {
                CallLogArgs logArgs = callInfo[i];
                mListeners[i] = logArgs.getCallLogCompleteListener();
                // Participant rows are written only after the call log insert yields a Uri, since
                // their calls_id is taken from it.
                result[i] = addCallLogThroughManager(mgr, logArgs);
                if (result[i] != null) {
                    logHiContactsCallLogThroughManager(mgr, result[i], logArgs);
                }
            }
            return result;
        }

        @Override
        public void onPostExecute(Uri[] result) {
            // Walks mListeners in step with result; a null Uri is logged as a failure and still
            // reported to its listener.
            int i = 0;
            for (Uri uri : result) {
                // 写入失败则打印错误日志
                if (uri == null) {
                    Log.warn(getLogTag(), "Failed to write call to the log.");
                }
                LogCallCompletedListener listener = mListeners[i++];
                if (listener != null) {
                    listener.onLogCompleted(uri);
                }
            }
        }
    }

    /**
     * Executor that hands tasks to ThreadExecutor.
     */
    public static class ThreadPerTaskExecutor implements Executor {
        /**
         * Private, so only CallLogManager, through logCallAsync, creates instances.
         */
        private ThreadPerTaskExecutor() {}

        @Override
        public void execute(@NonNull Runnable command) {
            ThreadExecutor.getInstance().execute(command);
        }
    }

    /**
     * Looks up the ISO through CountryDetector under LOCK on first use and returns the cached
     * value afterwards.
     */
    public String getCountryIso() {
        synchronized (LOCK) {
            if (mCurrentCountryIso == null) {
                CountryDetector detector = CountryDetector.getInstance(InCallApp.getContext());
                mCurrentCountryIso = detector.getCurrentCountryIso();
            }
            return mCurrentCountryIso;
        }
    }

    /**
     *
     * @param deviceType deviceType
     * @return CAAS call features.
     */
    public int getCaasCallFeature(int deviceType) {
        // Maps device-type codes to feature bits. Every result includes FEATURES_CASS_VOIP; codes
        // 7, 9, 16, 4 and 5 add the TV, pad, PC, speaker and watch flag respectively. Code 2 adds
        // nothing, and any other code adds the unknown flag. Example: 16 gives 0x40000000 |
        // 0x200000 = 0x40200000.
        int callFeature;
        switch (deviceType) {
            case 2:
                callFeature = FEATURES_CASS_VOIP;
                break;
            case 7:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_TV;
                break;
            case 9:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_PAD;
                break;
            case 16:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_PC;
                break;
            case 4:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_SPEAKER;
                break;
            case 5:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_WATCH;
                break;
            default:
                callFeature = FEATURES_CASS_VOIP | FEATURES_DEVICE_TYPE_UNKNOWN;
        }
        return callFeature;
    }
}
