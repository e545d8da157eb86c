/*
 * Declares integer codes for a message-sync module, plus a static bridge to its native library.
 * initial() loads "usphiimsync" through UspSys before calling the native init. deactivate() calls
 * the native destroy, and clearEnv() calls the native clearEnvData; each logs first and returns
 * the native int unchanged. Callbacks go through UspSys with the fixed first argument 155, shared
 * by setCallback and unsetCallback. The constants fall into groups that reuse small numbers:
 * message types, field keys, sync states and config keys.
 */
package com.huawei.usp;

public class UspHiImSync {

    /**
     * Nothing here checks that initial() ran. If no loaded library binds these natives, calling
     * them throws UnsatisfiedLinkError.
     */
    public static native int    objAlloc(int serviceType, int appID);
    public static native void   objFree(int hSyncObj);

    /**
     * Message type codes 1 to 6. JEN_UHIIMSYNC_MSG_NTY_ERR has the same value, 1, as the field key
     * JEN_UHIIMSYNC_IE_ERRCODE, so the two groups must not be mixed.
     */
    public static final int JEN_UHIIMSYNC_MSG_NTY_ERR = 1;
    public static final int JEN_UHIIMSYNC_MSG_NTY_MSGRECV = 0x2;
    public static final int JEN_UHIIMSYNC_MSG_INIT_MSGSYNC = 0x3;
    public static final int JEN_UHIIMSYNC_MSG_STOP_ALL_MSGSYNC = 0x4;
    public static final int JEN_UHIIMSYNC_MSG_NTY_SKIPMSG = 0x5;
    public static final int JEN_UHIIMSYNC_MSG_NTY_SYNCING_MSG = 0x6;
    /*
      用户点击
    */
    public static final int JEN_UHIIMSEND_IE_USER_CHOICE = 0x24;
    /**
     * JEN_UHIIMSEND_IE_USER_CHOICE above keeps the JEN_UHIIMSEND_ prefix and the value 0x24 that
     * the same name has in UspHiImSend. JEN_UHIIMSEND_IE_P2P_FILEID further down does the same
     * with 0x25.
     */
    public static final int JEN_UHIIMSYNC_IE_FWD_MSGBUNDLE = 0x15;
    /**
     * Each bundle key has a _COUNT key one higher: 0x15 and 0x16 here, 0x19 and 0x1A below.
     */
    public static final int JEN_UHIIMSYNC_IE_FWD_MSGBUNDLE_COUNT = 0x16;
    public static final int JEN_UHIIMSYNC_IE_CALLERACCOUNTID = 0x17;
    public static final int JEN_UHIIMSYNC_IE_MEDIA_MSGBUNDLE = 0x19;
    public static final int JEN_UHIIMSYNC_IE_MEDIA_MSGBUNDLE_COUNT = 0x1A;

    /*
      分享标题
    */
    public static final int JEN_UHIIMSYNC_IE_SHARE_TITLE = 0x21;
    public static final int JEN_UHIIMSYNC_IE_SHARE_URL = 0x22;
    /*
      快速开播url
    */
    public static final int JEN_UHIIMSYNC_IE_QUICK_PLAY_URL = 0x23;
    /*
        gesture type =20时代表撤销消息
    */
    public static final int JEN_UHIIMSYNC_IE_CONTROL = 0x26;
    public static final int JEN_UHIIMSYNC_IE_STORYTOPICID = 0x1F;
    public static final int JEN_UHIIMSYNC_IE_STORYCOMMENTID = 0x20;
    /**
     * Many field names carry different numbers than in UspHiImSend. ATPARTIDLIST is 0x11 here and
     * 0x12 there; GROUPID is 0x14 here and 0x05 there. A key from one class cannot be assumed to
     * reach the same field in the other.
     */
    public static final int JEN_UHIIMSYNC_IE_ATPARTIDLIST = 0x11;
    public static final int JEN_UHIIMSYNC_IE_ATPARTNUMBERLIST = 0x12;
    /**
     * 精确到@内容，而不是直接到发该消息的人
     */
    public static final int JEN_UHIIMSYNC_IE_ATPARTINDEX = 0x13;

    public static final int JEN_UHIIMSYNC_IE_GROUPID = 0x14;

    /**
     * The field key for service type (0xE) is a different number from the config key
     * JEN_UHIIMSYNC_CFG_SERVICE_TYPE (4); each is meaningful only in its own group.
     */
    public static final int JEN_UHIIMSYNC_IE_SERVICETYPE = 0xE;
    /*
      是否开启消息已读回执  true：启用 false:不启动
    */
    public static final int JEN_UHIIMSYNC_IE_MSGDISPLAYENABLE = 0x10;
    /*
      是否开启消息达应答   true：启用 false:不启动
    */
    public static final int JEN_UHIIMSYNC_IE_MSGDELIVERYENABLE = 0x0F;
    /*
      结果码
    */
    public static final int JEN_UHIIMSYNC_IE_ERRCODE = 1;
    /*
       错误描述
    */
    public static final int JEN_UHIIMSYNC_IE_ERRDESC = 2;
    /**
     * Field keys 0x01 to 0x36, except 0x18, 0x1C and 0x1E, and 0x64 to 0x79 each occur once in
     * this class. Check a new key against the whole list, since the declarations are not in
     * numeric order.
     */
    public static final int JEN_UHIIMSYNC_IE_FROMCOMID = 3;
    /*
        消息的接收方ComID
    */
    public static final int JEN_UHIIMSYNC_IE_TOCOMID = 4;
    /*
       int ，消息内容类型
       消息内容类型0: 文本；  /消息内容类型2：媒体类型；
    */
    public static final int JEN_UHIIMSYNC_IE_CONTENTTYPE = 0x05;
    /*
       内容
    */
    public static final int JEN_UHIIMSYNC_IE_MSGCONTENT = 0x06;
    /**
     * 客户端本地产生的唯一标识ID
     */
    public static final int JEN_UHIIMSYNC_IE_GLOBALMSGID = 0x07;
    /*
       客户端消息的序列号
    */
    public static final int JEN_UHIIMSYNC_IE_MSGSEQ = 0x08;
    /*
       主叫号码
    */
    public static final int JEN_UHIIMSYNC_IE_CALLERPHONENUMBER = 0x0A;
    /*
       被叫号码  短信的时候是字符串
    */
    public static final int JEN_UHIIMSYNC_IE_CALLEEPHONENUMBER = 0x0B;
    /*
        同步的状态，若为0，则是正常状态  1，数据缺失，  2,消息重复 3解码错误
    */
    public static final int JEN_UHIIMSYNC_IE_SYNCSTATE = 0x0C;
    /*
      整型，选填，服务器延时可见消息的类型
    */
    public static final int JEN_UHIIMSYNC_IE_MSGOPT = 0x0D;


    /*
        消息的发送时间，如果是文件，则为完成时间
    */
    public static final int JEN_UHIIMSYNC_IE_MSGTIME = 0x09;
    /*
       被叫account
    */
    public static final int JEN_UHIIMSYNC_IE_CALLEEACCOUNTID = 0x1B;
    /*
       引用的session id
    */
    public static final int JEN_UHIIMSYNC_IE_REFGLOBALMSGID = 0x1D;
    /*
        扩展参数,解析方式："[4,2,5],a=b,c=d" 分块1为透传扩展项，针对某些需求增加的字段 分块2为定长必填项 分块三为key value项
    */
    public static final int JEN_UHIIMSYNC_IE_EXT_PARAMS = 0x36;
    /*
        推送控制项位或结果，1：有声 2：震动 3:有声震动 0:静默推送
    */
    public static final int JEN_UHIIMSYNC_IE_NOTIFY_CONTROL = 0x35;
    /*
      文件上传完成通知中，对应文件上传id
    */
    public static final int JEN_UHIIMSEND_IE_P2P_FILEID = 0x25;
    /*
       文件总字节长度
    */
    public static final int JEN_UHIIMSYNC_IE_FRAGMENTFILESIZE = 0x27;
    /*
       文件分片的起始位置
   */
    public static final int JEN_UHIIMSYNC_IE_FRAGMENTOFFSET = 0x28;
    /*
      文件分片的字节长度
    */
    public static final int JEN_UHIIMSYNC_IE_FRAGMENTSIZE = 0x29;
    /*
      已经发送过的消息id，用于去重
    */
    public static final int JEN_UHIIMSYNC_IE_SOURCEMESSAGEID = 0x2A;
    /*
        额外的消息，是json串
    */
    public static final int JEN_UHIIMSYNC_IE_EXTRA_MSG = 0x2B;
    /*
      mts消息 标示，原生消息 为0  ,mts 为1
    */
    public static final int JEN_UHIIMSYNC_IE_MTSMSGFLAG = 0x2C;
    public static final int JEN_UHIIMSYNC_IE_SPLIT_MEDIA_TAG = 0x2D;
    public static final int JEN_UHIIMSYNC_IE_FROM_DEVICE_TYPE = 0x2E;
    public static final int JEN_UHIIMSYNC_IE_TO_DEVICE_TYPE = 0x2F;
    /*
      签字版本信息（public key的摘要信息)
    */
    public static final int JEN_UHIIMSYNC_IE_PUBLIC_KEY_SIGN = 0x31;
    public static final int JEN_UHIIMSYNC_IE_MSG_STATUS = 0x30;
    public static final int JEN_UHIIMSYNC_IE_MSG_SIGNATURE = 0x32;
    /*
     区分不同的公众号类型和其它聊天类型。
    */
    public static final int JEN_UHIIMSYNC_IE_CHAT_TYPE = 0x34;

    /*
      文件本地全路径名，用于发送文件上传
    */
    public static final int JEN_UHIIMSYNC_IE_FILEPATH = 0x64;
    /*
      URL  文件下载的URL
    */
    public static final int JEN_UHIIMSYNC_IE_FILEURL = 0x65;
    /*
      文件名
    */
    public static final int JEN_UHIIMSYNC_IE_FILENAME = 0x66;
    /*
      文件大小
    */
    public static final int JEN_UHIIMSYNC_IE_FILESIZE = 0x67;
    /*
      语音文件时长
    */
    public static final int JEN_UHIIMSYNC_IE_FILEDURATION = 0x68;
    /*
      语音文件声波采点 |分隔
    */
    public static final int JEN_UHIIMSYNC_IE_FILESOUNDWAVE = 0x69;
    /*
      文件描述，如文件用途等
    */
    public static final int JEN_UHIIMSYNC_IE_FILENOTE = 0x6A;
    /*
      原始文件的宽
    */
    public static final int JEN_UHIIMSYNC_IE_FILEWIDTH = 0x6B;
    /*
      原始文件的高
    */
    public static final int JEN_UHIIMSYNC_IE_FILEHEIGHT = 0x6C;
    /*
      缩略图文件的URL
    */
    public static final int JEN_UHIIMSYNC_IE_THUMBURL = 0x6D;
    /*
      缩略图文件的宽
    */
    public static final int JEN_UHIIMSYNC_IE_THUMBWIDTH = 0x6E;
    /*
      缩略图文件的高
    */
    public static final int JEN_UHIIMSYNC_IE_THUMBHEIGHT = 0x6F;
    /*
        纬度
    */
    public static final int JEN_UHIIMSYNC_IE_LATITUDE = 0x71;
    /*
      经度
    */
    public static final int JEN_UHIIMSYNC_IE_LONGITUDE = 0x70;
    /*
       AES密钥
   */
    public static final int JEN_UHIIMSYNC_IE_FILEAESKEY = 0x72;
    /*
       对应下标的队列，逗号分隔
   */
    public static final int JEN_UHIIMSYNC_IE_SUBFILEINDEX = 0x73;
    /*
      当前显示文件的下标，在文件本名中表现出来，文件本名没有下标的都为0.
    */
    public static final int JEN_UHIIMSYNC_IE_FILEDISPLAYINDEX = 0x74;
    public static final int JEN_UHIIMSYNC_IE_FILEMEDIATYPE = 0x75;
    public static final int JEN_UHIIMSYNC_IE_SHARE_FILE_TYPE = 0x76;
    /*
       只针对接收图片（0原图  可不显示。1  压缩图  显示。）
   */
    public static final int JEN_UHIIMSYNC_IE_FILE_SOURCE_TYPE = 0x77;

    /**
     * FILE_SOURCE_TYPE takes 0x77 here, so THUMBNAME and REAL_SENT_HASH sit one higher than in
     * UspHiImSend. There, THUMNAME is 0x77 and REAL_SENT_HASH is 0x78.
     */
    public static final int JEN_UHIIMSYNC_IE_THUMBNAME = 0x78;
    /*
      类型：字符串，配置服务器-发送hash之后，返回真实的hash
    */
    public static final int JEN_UHIIMSYNC_IE_REAL_SENT_HASH = 0x79;
    /*
      类型：字符串，发送加签时候填写
    */
    public static final int JEN_UHIIMSYNC_IE_SIGN_INFO = 0x33;
    /**
     * These four values match the states listed in the comment on JEN_UHIIMSYNC_IE_SYNCSTATE, so a
     * value read under that key can be compared with them.
     */
    public static final int JEN_UHIIMSYNC_SYNCSTATE_NORMAL = 0;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_MISSED = 1;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_DUPLICATED = 2;
    public static final int JEN_UHIIMSYNC_SYNCSTATE_DECODEERR = 3;
    /**
     * Config keys are consecutive indices 0 to 5. They overlap the sync-state and message-type
     * numbers, and only the call that takes a config key gives them this meaning.
     */
    public static final int JEN_UHIIMSYNC_CFG_RETRY_MAX_COUNT = 0;
    public static final int JEN_UHIIMSYNC_CFG_RETRY_INTERVAL = 1;
    public static final int JEN_UHIIMSYNC_CFG_CLIENT_MSG_SEQ = 2;
    public static final int JEN_UHIIMSYNC_CFG_STORAGE_ROOT_DIR = 3;
    public static final int JEN_UHIIMSYNC_CFG_SERVICE_TYPE = 4;             // 值类型：int.
    public static final int JEN_UHIIMSYNC_CFG_SYNC_MESSAGE_MODE = 5;        // 值类型：int.
    private static final String TAG = "UspHiImSync";

    private UspHiImSync() {

    }

    /**
     * The library is loaded first, then init() is called; its result is returned as is, and no
     * initialized flag is stored.
     */
    public static int initial() {
        UspLog.d(TAG, "initial UspHiImSync.");
        UspSys.loadLibrary("usphiimsync");
        return init();
    }

    private static native int init();

    public static int deactivate() {
        UspLog.d(TAG, "destroy UspHiImSync.");
        return destroy();
    }

    private static native int destroy();

    /**
     * Unlike deactivate, this calls clearEnvData rather than destroy; both only log and forward
     * the native int.
     */
    public static int clearEnv(){
        UspLog.d(TAG, "clearEnvData UspHiImSync.");
        return clearEnvData();
    }

    private static native int clearEnvData();

    /**
     * The fixed 155 must match the value in unsetCallback, or callbacks registered here could not
     * be removed through this class.
     */
    public static int setCallback(
            int msgType,
            UspSysCb sysCb) {
        return UspSys.registerCallBack(
                155,
                msgType,
                sysCb);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(155, msgType);
    }
}
