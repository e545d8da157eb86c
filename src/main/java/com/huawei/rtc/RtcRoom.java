/*
 * Keeps one process-wide room session in static fields and drives it with UspMessage requests
 * addressed to a single allocated room object. create and join allocate that object and send the
 * entry request. Most other room calls return 1 while no object exists, and objFree releases it
 * and resets ownership and room state. Encoder settings gathered by setVideoCodec sit in two
 * static lists and are serialized to 20-byte records when join or startScreenShare sends them. A
 * synchronized map from user id to stream id, UspCfg accessors, and room and screen-share state
 * flags make up the rest of the shared state.
 */
package com.huawei.rtc;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspRoom;
import com.huawei.usp.UspSys;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtcRoom {
    public static final int INVALID_STRM_ID = 0;
    public static final int ROOM_VIDEO_FMT_NONE = 0;
    public static final int ROOM_VIDEO_FMT_720P = 1;
    public static final int ROOM_VIDEO_FMT_VGA = 2;
    public static final int ROOM_VIDEO_FMT_360P = 3;
    public static final int ROOM_VIDEO_FMT_180P = 4;
    public static final int ROOM_MEDIA_AUDIO = 0;
    public static final int ROOM_MEDIA_VIDEO = 1;
    public static final int ROOM_MEDIA_AUDIO2VIDEO = 0;
    public static final int ROOM_MEDIA_VIDEO2AUDIO = 1;
    public static final int ROOM_AUDIO_MP_OPEN = 1;
    public static final int ROOM_AUDIO_MP_CLOSE = 0;
    public static final int ROOM_VIDEO_CAMERA1_SURFACEVIEW = 101;
    public static final int ROOM_VIDEO_CAMERA1_SURFACETEXTURE = 102;
    public static final int ROOM_VIDEO_CAMERA1_NATIVECAMERA = 301;
    public static final int ROOM_VIDEO_CAMERA2 = 201;
    public static final int ROOM_VIDEO_CAMERA_SCREENCAPTURE = 401;
    public static final int ROOM_VIDEO_CAMERA_IPC = 402;
    public static final int ROOM_VIDEO_CAMERA_WELDEFEN = 403;
    public static final int ROOM_VIDEO_CAMERA_WITH_INPUT_DATA= 1000;
    public static final int ROOM_STA_IDLE = 0;
    public static final int ROOM_STA_CREATING = 1;
    public static final int ROOM_STA_CREATED = 2;
    public static final int ROOM_STA_JOINED = 3;
    public static final int ROOM_STA_DELETING = 4;
    public static final int ROOM_TYPE_P2P = 0;
    public static final int ROOM_TYPE_PUBLIC = 1;
    public static final int ROOM_TYPE_PRIVATE = 2;
    public static final int ROOM_TYPE_LIVE = 3;
    public static final int ROOM_TYPE_BOTHSIDE = 4;
    public static final int ROOM_SCREEN_SHARE_STATE_INIT = 0;
    public static final int ROOM_SCREEN_SHARE_STATE_PROCESSING = 1;
    public static final int ROOM_SCREEN_SHARE_STATE_DONE = 2;
    public static final int ROOM_VIDEO_ENCODER_TYPE_H264 = 1;
    public static final int ROOM_VIDEO_ENCODER_TYPE_H265 = 2;
    /**
     * Main-stream encoder settings, filled by setVideoCodec and sent by join when mediaAbility is
     * ROOM_MEDIA_VIDEO2AUDIO; freeStrm clears it.
     */
    public static List<VideoCodec> videoCodecList = new ArrayList<>();
    /**
     * Screen-share encoder settings, filled by setVideoCodec with isSlides true and sent by
     * startScreenShare; freeStrm does not clear this list.
     */
    public static List<VideoCodec> videoCodecListSlides = new ArrayList<>();
    private static final int INVALID_UOBJ_ID = 0;
    private static final String LOG_TAG = "RtcRoom";
    /**
     * Bytes per int in a serialized codec record, so each of its five fields spans four bytes.
     */
    private static final int BYTE_NUMBER = 4;
    /**
     * Maps user id to stream id; every access locks on this map, and freeStrm also clears
     * videoCodecList under the same lock.
     */
    private static Map<String, Integer> strmMap = new HashMap<String, Integer>();
    private static boolean isowner = false;
    private static boolean openAudioMp = true;
    /**
     * Handle of the allocated room object; INVALID_UOBJ_ID (0) means no room, and every sender
     * other than create and join then returns 1 without sending.
     */
    private static int objId = INVALID_UOBJ_ID;
    /**
     * Set to CREATING by create and to DELETING by delete or leave, reset to IDLE by objFree; any
     * other value arrives through setRoomState.
     */
    private static int roomState = ROOM_STA_IDLE;
    /**
     * Gates startScreenShare, which needs INIT, and stopScreenShare, which needs DONE; reset to
     * INIT whenever create or join allocates a room object.
     */
    private static int screenShareState = ROOM_SCREEN_SHARE_STATE_INIT;
    /**
     * join sends this flag and defaultStartVideo as fields 21 and 22, as 1 when true and 0 when
     * false.
     */
    private static boolean defaultStartAudio = true;
    private static boolean defaultStartVideo = true;

    /**
     * Splits value into four bytes with the least significant byte first, so 0x01020304 gives
     * {0x04, 0x03, 0x02, 0x01}. A negative value keeps its two's-complement bytes, so -1 gives
     * four 0xFF bytes.
     */
    public static byte[] Int2Bytes(int value) {
        byte[] targets = new byte[BYTE_NUMBER];
        for (int j = 3; j >= 0; j --) {
            targets[j] = (byte)(value >> (j * 8));
        }
        return targets;
    }

    /**
     * Packs one codec into a len-byte record: encoder type at offset 0, frame rate at 4, bitrate
     * at 8, width at 12 and height at 16, each in Int2Bytes order. len must be at least 20 or a
     * copy throws ArrayIndexOutOfBoundsException, and any bytes past 20 stay zero.
     */
    public static byte[] videoCodec2Bytes(VideoCodec videoCodec, int len) {
        byte[] bytes = new byte[len];
        byte[] int2byte = Int2Bytes(videoCodec.getEncoderType());
        for (int i = 0; i < BYTE_NUMBER; i++) {
            bytes[i] = int2byte[i];
        }
        int2byte = Int2Bytes(videoCodec.getFrameRate());
        for (int i = 0; i < BYTE_NUMBER; i++) {
            bytes[i + 4] = int2byte[i];
        }
        int2byte = Int2Bytes(videoCodec.getBitrate());
        for (int i = 0; i < BYTE_NUMBER; i++) {
            bytes[i + 8] = int2byte[i];
        }
        int2byte = Int2Bytes(videoCodec.getWidth());
        for (int i = 0; i < BYTE_NUMBER; i++) {
            bytes[i + 12] = int2byte[i];
        }
        int2byte = Int2Bytes(videoCodec.getHeight());
        for (int i = 0; i < BYTE_NUMBER; i++) {
            bytes[i + 16] = int2byte[i];
        }
        return bytes;
    }

    /**
     * Validates the settings and stores them in the main or slides list. Returns 0 after storing
     * and 1 when any check fails, and in that case neither list changes.
     */
    public static int setVideoCodec(int width, int height, int frameRate, int bitrate,
                                  int encoderType, int fecType, boolean isSlides) {
        // Frame rate must be strictly above the RtcMedia minimum and at most the maximum. Width
        // and height accept both of their limits.
        if (frameRate <= RtcMedia.MEDIA_START_MIN_FRAME_RATE || frameRate >
            RtcMedia.MEDIA_START_MAX_FRAME_RATE || width < RtcMedia.MEDIA_START_MIN_WIDTH ||
            width > RtcMedia.MEDIA_START_MAX_WIDTH || height < RtcMedia.MEDIA_START_MIN_HEIGHT ||
            height > RtcMedia.MEDIA_START_MAX_HEIGHT
        ) {
            return 1;
        }
        // Only a lower bitrate bound is checked here.
        if (bitrate < RtcMedia.MEDIA_START_MIN_BIT_RATE) {
            return 1;
        }
        // Only H264 (1) and H265 (2) are accepted.
        if (encoderType != ROOM_VIDEO_ENCODER_TYPE_H264 && encoderType != ROOM_VIDEO_ENCODER_TYPE_H265) {
            return 1;
        }
        boolean isModify = false;
        List<VideoCodec> videoCodecListTmp;
        if (!isSlides) {
            videoCodecListTmp = videoCodecList;
            UspLog.e(LOG_TAG, "set video encoder main");
        } else {
            videoCodecListTmp = videoCodecListSlides;
            UspLog.e(LOG_TAG, "set video encoder slides");
        }
        // Overwrites every entry of the same encoder type. A list built only through this method
        // therefore holds at most one entry per type.
        for (int i = 0; i < videoCodecListTmp.size(); ++i) {
            if (encoderType == videoCodecListTmp.get(i).getEncoderType()) {
                videoCodecListTmp.get(i).setFrameRate(frameRate);
                // The stored bitrate is kept unscaled, the same as on the add path below.
                videoCodecListTmp.get(i).setBitrate(bitrate);
                videoCodecListTmp.get(i).setWidth(width);
                videoCodecListTmp.get(i).setHeight(height);
                isModify = true;
            }
        }
        // A new encoder type is appended. List order is the order in which types were first set,
        // and that order becomes the record index that join and startScreenShare send.
        if (!isModify) {
            videoCodecListTmp.add(new VideoCodec(width, height, frameRate, bitrate,
                encoderType));
        }

        // 仅有H265时，自动补一个H264
        if (videoCodecListTmp.size() == 1 && videoCodecListTmp.get(0).getEncoderType() == ROOM_VIDEO_ENCODER_TYPE_H265) {
            // The added H264 entry copies this call's size, rate and bitrate. With two entries in
            // the list, a later H265 call only updates the H265 entry and leaves the H264 one as
            // it was.
            videoCodecListTmp.add(new VideoCodec(width, height, frameRate, bitrate, ROOM_VIDEO_ENCODER_TYPE_H264));
        }

        // Logs both lists in full after every successful call, each entry as
        // width|height|frameRate|bitrate|encoderType.
        for (int i = 0; i < videoCodecList.size(); ++i) {
            UspLog.i(LOG_TAG, "videoCodecList " + videoCodecList.get(i).getWidth() +
                "|" + videoCodecList.get(i).getHeight() + "|" + videoCodecList.get(i).getFrameRate() +
                "|" + videoCodecList.get(i).getBitrate() + "|" + videoCodecList.get(i).getEncoderType());
        }
        for (int i = 0; i < videoCodecListSlides.size(); ++i) {
            UspLog.i(LOG_TAG, "videoCodecListSlides " + videoCodecListSlides.get(i).getWidth() +
                "|" + videoCodecListSlides.get(i).getHeight() + "|" + videoCodecListSlides.get(i).getFrameRate() +
                "|" + videoCodecListSlides.get(i).getBitrate() + "|" + videoCodecListSlides.get(i).getEncoderType());
        }
        return 0;
    }

    /**
     * put replaces any earlier stream id for the same uid, so addStrm and updateStrm behave the
     * same.
     */
    public static void addStrm(String uid, int strmId) {
        synchronized (strmMap) {
            strmMap.put(uid, strmId);
        }
    }

    public static void updateStrm(String uid, int strmId) {
        synchronized (strmMap) {
            strmMap.put(uid, strmId);
        }
    }

    public static void removeStrm(String uid) {
        synchronized (strmMap) {
            strmMap.remove(uid);
        }
    }

    /**
     * Returns null when uid has no entry.
     */
    public static Integer getStrm(String uid) {
        synchronized (strmMap) {
            return strmMap.get(uid);
        }
    }

    /**
     * Clears the stream map and the main codec list together; the slides codec list keeps its
     * entries.
     */
    public static void freeStrm() {
        synchronized (strmMap) {
            strmMap.clear();
            videoCodecList.clear();
        }
    }

    /**
     * Copies the values into a new list while holding the lock, so callers can iterate it without
     * locking. The order follows HashMap iteration and is not defined.
     */
    public static List<Integer> getStrmList() {
        synchronized (strmMap) {
            List<Integer> list = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : strmMap.entrySet()) {
                list.add(entry.getValue());
            }
            return list;
        }
    }

    public static boolean isOwner() {
        return isowner;
    }

    public static boolean isOpenAudioMp() {
        return openAudioMp;
    }

    public static void setOpenAudioMp(boolean isOpen) {
        openAudioMp = isOpen;
    }

    /**
     * Reads through a UspCfg built from the initial instance id, or from 0 when none is set, with
     * the fixed second argument 14. The three accessors below follow the same pattern.
     */
    public static String getCfgStr(int paramId) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        UspCfg usrCfg = new UspCfg(instanceId, 14);
        return usrCfg.getString(paramId);
    }

    public static int getCfgUint(int paramId) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        UspCfg usrCfg = new UspCfg(instanceId, 14);
        return usrCfg.getUint(paramId);
    }

    public static int setCfgStr(int paramId, String value) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        UspCfg usrCfg = new UspCfg(instanceId, 14);
        return usrCfg.setString(paramId, value);
    }

    public static int setCfgUint(int paramId, int value) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        UspCfg usrCfg = new UspCfg(instanceId, 14);
        return usrCfg.setUint(paramId, value);
    }

    /**
     * Sends request type 3 on the room object with paramId in field 11, and with iValue in field 0
     * only when it is non-empty. Returns 1 without sending when there is no room object, else the
     * send result. The public toggles below reach the room only through this method.
     */
    private static int update(int paramId, String iValue) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 3);

        msg.addUint(11, paramId);
        if ((null != iValue) && !iValue.isEmpty()) {
            msg.addString(0, iValue);
        }
        return msg.send();
    }

    /**
     * Starts a room as owner. Any current room object is freed first, then a new one is allocated
     * and screen-share state is reset, and request type 0 carries the credentials, room id and
     * options.
     */
    public static int create(UserInfo entryUser, String roomId, int roomType, int mediaAbility,
                             int streamId) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId != INVALID_UOBJ_ID) {
            objFree();
        }
        isowner = true;

        objId = UspRoom.objAlloc(instanceId, INVALID_UOBJ_ID);
        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        setScreenShareState(ROOM_SCREEN_SHARE_STATE_INIT);

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 0);

        msg.addString(0, entryUser.getUserId());
        msg.addString(1, entryUser.getTokenType());
        msg.addString(2, entryUser.getToken());
        // A negative timestamp returns 1 after allocation, so the object stays allocated and
        // roomState is unchanged; objFree or the next create releases it.
        if(entryUser.getTokenTimeStamp() < 0) {
            UspLog.e(LOG_TAG, "tokenTimeStamp is error.");
            return 1;
        }
        // CREATING is set only after every check has passed, right before the message is completed
        // and sent.
        roomState = ROOM_STA_CREATING;
        msg.addUllong(3,
            INVALID_STRM_ID, entryUser.getTokenTimeStamp()); // tokenTimeStamp
        msg.addString(streamId, roomId);
        msg.addUint(7, roomType);
        msg.addUint(8, mediaAbility);
        msg.addUint(65,isOpenAudioMp()?1:0);
        return msg.send();
    }

    /**
     * Joins with request type 2, reusing the room object already held, such as one that create
     * allocated. A non-owner object is allocated only when none exists.
     */
    public static int join(UserInfo entryUser, String roomId, int roomType, int mediaAbility) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        // Only a fresh allocation clears ownership and resets screen-share state, so a creator
        // that then joins stays the owner.
        if (objId == INVALID_UOBJ_ID) {
            isowner = false;
            objId = UspRoom.objAlloc(instanceId, INVALID_UOBJ_ID);
            if (objId == INVALID_UOBJ_ID) {
                return 1;
            }

            setScreenShareState(ROOM_SCREEN_SHARE_STATE_INIT);
        }

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 2);

        msg.addString(0, entryUser.getUserId());
        msg.addString(1, entryUser.getTokenType());
        msg.addString(2, entryUser.getToken());
        if(entryUser.getTokenTimeStamp() < 0) {
            UspLog.e(LOG_TAG, "tokenTimeStamp is error.");
            return 1;
        }
        msg.addUllong(3,
            INVALID_STRM_ID, entryUser.getTokenTimeStamp()); // tokenTimeStamp
        msg.addString(6, roomId);
        msg.addUint(7, roomType);
        msg.addUint(8, mediaAbility);

        msg.addUint(21, getDefaultStartAudio() ? 1 : 0);
        msg.addUint(22, getDefaultStartVideo() ? 1 : 0);

        msg.addUint(65,isOpenAudioMp()?1:0);

        // ROOM_MEDIA_VIDEO2AUDIO has value 1, the same as ROOM_MEDIA_VIDEO. A video-capable join
        // therefore needs at least one main codec from setVideoCodec, and otherwise returns 1
        // without sending.
        if (ROOM_MEDIA_VIDEO2AUDIO == mediaAbility) {
            if (videoCodecList.size() == 0) {
                UspLog.e(LOG_TAG, "videoCodecList size is 0");
                return 1;
            }
            // Each codec becomes a 20-byte record in field 19 under its list index, so two codecs
            // go out as indexes 0 and 1.
            for (int i = 0; i < videoCodecList.size(); ++i) {
                VideoCodec videoCodec = videoCodecList.get(i);
                byte[] bytes = videoCodec2Bytes(videoCodec, 20);
                if (bytes == null) {
                    return 1;
                }
                if (videoCodec != null) {
                    msg.addByteArray(19, i, bytes);

                }
            }
        }
        return msg.send();
    }

    /**
     * Sends request type 1 after marking the room DELETING. The room object stays allocated until
     * objFree is called.
     */
    public static int delete() {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }

        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        roomState = ROOM_STA_DELETING;

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 1);

        return msg.send();
    }

    /**
     * Works like delete, but sends request type 4.
     */
    public static int leave() {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }

        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        roomState = ROOM_STA_DELETING;

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 4);

        return msg.send();
    }

    /**
     * With a room object present, it frees the object, clears ownership, returns roomState to IDLE
     * and calls RtcMedia.setMediaEncryptMode(1). Without one it does nothing, so repeated calls
     * have no further effect.
     */
    public static void objFree() {
        if (objId != INVALID_UOBJ_ID) {
            isowner = false;
            UspRoom.objFree(objId);
            objId = INVALID_UOBJ_ID;

            setRoomState(ROOM_STA_IDLE);
            RtcMedia.setMediaEncryptMode(1);
        }
    }

    /**
     * Sends request type 18 on the room object, with signalType in field 64 and the destination
     * ids, both client tokens and value as strings.
     */
    public static int sendSignalInfo(String dstUserId, String dstDeviceId,
                                     String srcClientToken, String toClientToken,
                                     String value, int signalType) {
        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }
        UspMessage msg = new UspMessage(instanceId, 33, INVALID_UOBJ_ID,
            objId, 18);
        msg.addUint(64, signalType);
        msg.addString(54, dstUserId);
        msg.addString(60, dstDeviceId);
        msg.addString(61, srcClientToken);
        msg.addString(62, toClientToken);
        msg.addString(63, value);
        return msg.send();

    }

    /**
     * true sends update code 12 and false sends 13; the result is update's return value.
     */
    public static int enableLocalVideo(boolean isEnabled) {
        int ret = 1;
        if (isEnabled) {
            ret = update(12, null);
        } else {
            ret = update(13, null);
        }
        return ret;
    }

    /**
     * isMaster true sends code 4, otherwise code 6.
     */
    public static int muteLocalAudio(boolean isMaster) {
        int ret = 1;
        if (isMaster) {
            ret = update(4, null);
        } else {
            ret = update(6, null);
        }
        return ret;
    }

    /**
     * Only ROOM_MEDIA_AUDIO2VIDEO (0) selects code 10; every other mediaType, not just 1, selects
     * 11.
     */
    public static int switchMedia(int mediaType) {
        int ret = 1;
        if (mediaType == ROOM_MEDIA_AUDIO2VIDEO) {
            ret = update(10, null);
        } else {
            ret = update(11, null);
        }
        return ret;
    }

    /**
     * Sends code 8 with param as its string; a null or empty param sends the code alone.
     */
    public static int switchRendererView(String param) {
        int ret = 1;
        ret = update(8, param);
        return ret;
    }

    public static int ntfyNetWorkStateChange(int availableStatus, int netType, String ipAddr,
                                             String subMask, String gateway) {
        int ret = 1;

        Integer instanceId = UspSys.getInitialInstanceId();
        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        // Request type 10 carries availableStatus and netType as uints and subMask and gateway in
        // fields 54 and 55.
        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 10);

        msg.addUint(44, availableStatus);
        msg.addUint(45, netType);
        msg.addString(54, subMask);
        msg.addString(55, gateway);

        ret = msg.send();

        return ret;
    }

    /**
     * Adds a publish stream url.
     * @param addrEles the stream url.
     */
    public static int addPublishStreamUrl(String addrEles) {
        int ret = 1;
        Integer instanceId = UspSys.getInitialInstanceId();

        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return ret;
        }

        // Request type 5 carries the url in field 12; removePublishStreamUrl uses type 6 with the
        // same field.
        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 5);

        msg.addString(12, addrEles);

        ret = msg.send();
        return ret;
    }

    /**
     * Removes a publish stream url.
     * @param addrEles the stream url.
     */
    public static int removePublishStreamUrl(String addrEles) {
        int ret = 1;
        Integer instanceId = UspSys.getInitialInstanceId();

        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return 1;
        }

        UspMessage msg = new UspMessage(instanceId, 33,
            INVALID_UOBJ_ID, objId, 6);

        msg.addString(12, addrEles);
        ret = msg.send();
        return ret;
    }

    public static boolean getDefaultStartAudio() {
        return defaultStartAudio;
    }

    public static int setDefaultStartAudio(boolean value) {
        defaultStartAudio = value;
        return 0;
    }

    public static boolean getDefaultStartVideo() {
        return defaultStartVideo;
    }

    public static int setDefaultStartVideo(boolean value) {
        defaultStartVideo = value;
        return 0;
    }

    public static int setRoomState(int state) {
        roomState = state;
        return 0;
    }

    public static int getRoomState() {
        return roomState;
    }

    /**
     * Requires a room object, JOINED state and screen-share state INIT. If any check fails it
     * returns 1, with nothing sent and no state changed.
     */
    public static int startScreenShare () {
        int ret = 1;
        Integer instanceId = UspSys.getInitialInstanceId();

        if (instanceId == null) {
            instanceId = 0;
        }

        if (objId == INVALID_UOBJ_ID) {
            return ret;
        }

        if (getRoomState() != ROOM_STA_JOINED) {
            return ret;
        }

        // Fixed value for field 11 of the start request; stopScreenShare uses 17.
        final int slides = 16;

        if (getScreenShareState() != ROOM_SCREEN_SHARE_STATE_INIT) {
            UspLog.e(LOG_TAG, "start screen share state is invalid: " + getScreenShareState());
            return ret;
        }

        UspMessage msg = new UspMessage(instanceId, 33,
                INVALID_UOBJ_ID, objId, 15);
        msg.addUint(11, slides);

        //设置辅流编码参数
        for (int i = 0; i < videoCodecListSlides.size(); ++i) {
            VideoCodec videoCodec = videoCodecListSlides.get(i);
            byte[] bytes = videoCodec2Bytes(videoCodec, 20);
            if (bytes == null) {
                return 1;
            }
            if (videoCodec != null) {
                // Slides codecs go in field 58 under their list index. An empty list sends the
                // request with no codec records.
                msg.addByteArray(58, i, bytes);
            }
        }
        // PROCESSING is set before send, so it holds whatever send returns and blocks another
        // start until the state returns to INIT.
        setScreenShareState(ROOM_SCREEN_SHARE_STATE_PROCESSING);

        ret = msg.send();

        return ret;
    }

    /**
     * Requires a room object, JOINED state and screen-share state DONE, then sends request type 16
     * with 17 in field 11. It does not change the screen-share state itself.
     */
    public static int stopScreenShare () {
        int ret = 1;
        Integer instanceId = UspSys.getInitialInstanceId();

        if (instanceId == null) {
            instanceId = 0;
        }
        if (objId == INVALID_UOBJ_ID) {
            return ret;
        }
        if (getRoomState() != ROOM_STA_JOINED) {
            return ret;
        }

        final int slides = 17;
        if (getScreenShareState() != ROOM_SCREEN_SHARE_STATE_DONE) {
            UspLog.e(LOG_TAG, "stop screen share state is invalid: " + getScreenShareState());
            return ret;
        }
        UspMessage msg = new UspMessage(instanceId, 33,
                INVALID_UOBJ_ID, objId, 16);
        msg.addUint(11, slides);

        ret = msg.send();

        return ret;
    }

    public static int getScreenShareState() {
        return screenShareState;
    }

    /**
     * Logs each transition as old->new before storing it, with no check on the value.
     */
    public static void setScreenShareState(int state) {
        UspLog.i(LOG_TAG, "screen share state [" + screenShareState + "->" + state + "]");
        screenShareState = state;
    }
}
