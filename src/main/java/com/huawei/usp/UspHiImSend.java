/*
 * Declares integer codes for a message-sending module, plus a static bridge to its native library.
 * initial() passes "usphiimsend" to UspSys.loadLibrary and only then calls the native init,
 * because calling a native method before any library binds it throws UnsatisfiedLinkError.
 * deactivate() returns the native destroy result. Callbacks are added and removed through UspSys
 * with the fixed first argument 156, keyed by message type. objAlloc, objFree and
 * stopSendingTargetMsg hand their arguments directly to native code.
 */
package com.huawei.usp;

public class UspHiImSend {
    /**
     * Status codes are a value group of their own. JEN_UHIIMSNED_STATUS_SENT,
     * JEN_UHIIMSEND_CFG_RETRY_MAX_COUNT and JEN_UHIIMSNED_MSG_MSGSEND are all 0, so a number means
     * something only next to the group the receiving call expects.
     */
    public static final int JEN_UHIIMSNED_STATUS_SENT = 0x0000;         /**< 默认状态 */
    /**
     * 0xFFFFFFFF does not fit in a positive int, so this constant is -1 as a Java int. Widening it
     * to long gives -1L, not 4294967295.
     */
    public static final int JEN_UHIIMSNED_STATUS_INVALID = 0xFFFFFFFF;  /**< 未知状态 */
    public static final int JEN_UHIIMSNED_STATUS_SENDFAILED = 0x0040;   /**< 消息发送失败 */

    /**
     * Config keys are plain indices 0 to 4, one per setting, not bit flags. For example, 1|2 gives
     * 3, which is a third key rather than both settings.
     */
    public static final int JEN_UHIIMSEND_CFG_RETRY_MAX_COUNT = 0;      /**< int，消息重传的最大次数，<=0示不重传，达到最大重传次数后仍然没有收到ack的，会认为消息投递失败 */
    public static final int JEN_UHIIMSEND_CFG_RETRY_INTERVAL = 1;       /**< ms，消息发送每次重传的间隔 */
    public static final int JEN_UHIIMSEND_CFG_FILE_FRAGMENT_SIZE = 2;   /**< KB, 表示消息中每个多媒体文件分片最大多少KB */
    public static final int JEN_UHIIMSEND_CFG_MSG_DELIVERY_ENABLE = 3; /**< 是否启动消息达应答，true：启动 false:不启动*/
    public static final int JEN_UHIIMSEND_CFG_MSG_DISPLAY_ENABLE = 4;  /**< 是否启动消息已读回执，true：启动 false:不启动*/

    /**
     * The _IE_ keys name message fields. The values 0x01 through 0x34 and 0x64 through 0x78 each
     * occur once. They are declared out of numeric order, though: the 0x12 to 0x1A keys and 0x0D
     * come last. Check a new key against the whole list.
     */
    public static final int JEN_UHIIMSEND_IE_MSG_ID = 0x01;

/*
  msg：消息的DBID，本地库唯一标识，此字段只用于sdk跟上层的交互
*/
    public static final int JEN_UHIIMSEND_IE_DBMSGID = 0x02;

/*
  msg：消息发送者的COMID
  consultMsg：消息发送者的COMID
 */
    public static final int JEN_UHIIMSEND_IE_FROMCOMID = 0x03;

/*
  msg：消息接收者的COMID
  consultMsg：消息接收者的COMID
 */
    public static final int JEN_UHIIMSEND_IE_TOCOMID = 0x04;

    public static final int JEN_UHIIMSEND_IE_GROUPID = 0x05;

/*
  msg：会话ID， 此标识作为客户端和服务器端的唯一标识，网络下发的会话，会话ID为服务器定义；当此推送为主动发起，即主动发起单聊或者群聊时，会话ID为客户端本地取的有约束规则
 */
    public static final int JEN_UHIIMSEND_IE_REFERID = 0x06;

/*
  0–  普通会话消息
  2–  公告消息
  3– 公告屏蔽消息
  4– 群成员变更消息推送(id列表形式)
  5– 群成员变更消息推送(appID 列表形式)
  6– 更新群信息
  7–  通知
  8– 系统通知
  9– 提示
 */
    public static final int JEN_UHIIMSEND_IE_CONTENTTYPE = 0x07;

/*
   内容
*/
    public static final int JEN_UHIIMSEND_IE_MSGCONTENT = 0x08;

/*
   消息受理结果, 详细参见状态码定义
*/
    public static final int JEN_UHIIMSEND_IE_RESPONSECODE = 0x09;

    public static final int JEN_UHIIMSEND_IE_GLOBALMSGID = 0x0A;

    public static final int JEN_UHIIMSEND_IE_STATUS = 0x0B;

    public static final int JEN_UHIIMSEND_IE_MSGSEQ = 0x0C;

    public static final int JEN_UHIIMSEND_IE_TO_DEVICE_TYPE = 0x0F;

/*
   被叫号码
*/
    public static final int JEN_UHIIMSEND_IE_CALLEEPHONENUMBER = 0x0E;

    public static final int JEN_UHIIMSEND_IE_MSG_OPT_TYPE = 0x10;

    public static final int JEN_UHIIMSEND_IE_MSG_SERVICE_TYPE = 0x11;

/*
   整型（节点id），按照int16_t类型解析，多用户，服务器分发消息时使用。
*/
    public static final int JEN_UHIIMSEND_IE_BATCHCALLEELISTID = 0x18;

/*
   字符串（节点id），按照int64_t类型解析，多用户，服务器分发消息时使用。
*/
    public static final int JEN_UHIIMSEND_IE_BATCHCALLEELISTNUM = 0x1B;

/*
   被叫account
*/
    public static final int JEN_UHIIMSEND_IE_CALLEEACCOUNTID = 0x1C;

/*
   字符串（节点id），按照int64_t类型解析，多用户，服务器分发消息时使用。
*/
    public static final int JEN_UHIIMSEND_IE_CALLEEACCOUNTNUM = 0x1D;

/*
   引用的session id
*/
    public static final int JEN_UHIIMSEND_IE_REFGLOBALMSGID = 0x1E;

    public static final int JEN_UHIIMSEND_IE_STORYTOPICID = 0x1F;

    public static final int JEN_UHIIMSEND_IE_STORYCOMMENTID = 0x20;

/*
   分享标题
*/
    public static final int JEN_UHIIMSEND_IE_SHARE_TITLE = 0x21;

/*
   分享跳转的url
*/
    public static final int JEN_UHIIMSEND_IE_SHARE_URL = 0x22;

/*
   快速开播url
*/
    public static final int JEN_UHIIMSEND_IE_QUICK_PLAY_URL = 0x23;

/*
   用户点击
*/
    public static final int JEN_UHIIMSEND_IE_USER_CHOICE = 0x24;

/*
   文件上传完成通知中，对应文件上传id
*/
    public static final int JEN_UHIIMSEND_IE_P2P_FILEID = 0x25;

/*
   gesture type =20时代表撤销消息
*/
    public static final int JEN_UHIIMSEND_IE_CONTROL = 0x26;

/*
   文件总字节长度
*/
    public static final int JEN_UHIIMSEND_IE_FRAGMENTFILESIZE = 0x27;

/*
   文件分片的起始位置

*/
    public static final int JEN_UHIIMSEND_IE_FRAGMENTOFFSET = 0x28;

/*
   文件分片的字节长度
*/
    public static final int JEN_UHIIMSEND_IE_FRAGMENTSIZE = 0x29;

/*
   已经发送过的消息id，用于去重
*/
    public static final int JEN_UHIIMSEND_IE_SOURCEMESSAGEID = 0x2A;

/*
   额外的消息，是json串
*/
    public static final int JEN_UHIIMSEND_IE_EXTRA_MSG = 0x2B;

/*
   mts消息 标示，原生消息 为0  ,mts 为1
*/
    public static final int JEN_UHIIMSEND_IE_MTSMSGFLAG = 0x2C;

/*
   拆分accessurl
*/
    public static final int JEN_UHIIMSEND_IE_SPLIT_MEDIA_TAG = 0x2D;

    public static final int JEN_UHIIMSEND_IE_MSGPROCESSID = 0x2E;

/*
   是否开启消息达应答   true：启用 false:不启动
*/
    public static final int JEN_UHIIMSEND_IE_DELIVERY_ENABLE = 0x2F;

/*
   是否开启消息已读回执  true：启用 false:不启动
*/
    public static final int JEN_UHIIMSEND_IE_DISPLAY_ENABLE = 0x30;

/*
   这个字段是服务器与客户端的交互字段，实现多终端同步时需要填写
*/
    public static final int JEN_UHIIMSEND_IE_FROM_DEVICE_TYPE = 0x31;

/*
   签字版本信息（public key的摘要信息)
*/
    public static final int JEN_UHIIMSEND_IE_PUBLIC_KEY_SIGN = 0x32;

    public static final int JEN_UHIIMSEND_IE_MSG_SIGNATURE = 0x33;

/*
   区分不同的公众号类型和其它聊天类型。
*/
    public static final int JEN_UHIIMSEND_IE_CHAT_TYPE = 0x34;

/*
   当前显示文件的下标，在文件本名中表现出来，文件本名没有下标的都为0.
*/
    public static final int JEN_UHIIMSEND_IE_DISPLAYINDEX = 0x74;

/*
   文件本地全路径名，用于发送文件上传
*/
    public static final int JEN_UHIIMSEND_IE_FILEPATH = 0x64;

/*
   URL  文件下载的URL
*/
    public static final int JEN_UHIIMSEND_IE_FILEURL = 0x65;

/*
   文件名
*/
    public static final int JEN_UHIIMSEND_IE_FILENAME = 0x66;

/*
   文件大小
*/
    public static final int JEN_UHIIMSEND_IE_FILESIZE = 0x67;

/*
   语音文件时长
*/
    public static final int JEN_UHIIMSEND_IE_FILEDURATION = 0x68;

/*
   语音文件声波采点 |分隔
*/
    public static final int JEN_UHIIMSEND_IE_FILESOUNDWAVE = 0x69;

/*
   文件描述，如文件用途等
*/
    public static final int JEN_UHIIMSEND_IE_FILENOTE = 0x6A;

/*
   原始文件的宽
*/
    public static final int JEN_UHIIMSEND_IE_FILEWIDTH = 0x6B;

/*
   原始文件的高
*/
    public static final int JEN_UHIIMSEND_IE_FILEHEIGHT = 0x6C;

/*
   缩略图文件的URL
*/
    public static final int JEN_UHIIMSEND_IE_THUMBURL = 0x6D;

/*
   缩略图文件的宽
*/
    public static final int JEN_UHIIMSEND_IE_THUMBWIDTH = 0x6E;

/*
   缩略图文件的高
*/
    public static final int JEN_UHIIMSEND_IE_THUMBHEIGHT = 0x6F;

/*
   纬度
*/
    public static final int JEN_UHIIMSEND_IE_LATITUDE = 0x71;

/*
   经度
*/
    public static final int JEN_UHIIMSEND_IE_LONGITUDE = 0x70;

/*
   AES密钥
*/
    public static final int JEN_UHIIMSEND_IE_FILEAESKEY = 0x72;

/*
   对应下标的队列，逗号分隔
*/
    public static final int JEN_UHIIMSEND_IE_SUBFILEINDEX = 0x73;

    public static final int JEN_UHIIMSEND_IE_FILEMEDIATYPE = 0x75;

    public static final int JEN_UHIIMSEND_IE_SHARE_FILE_TYPE = 0x76;

/*
   字符串，表示缩略图文件名
*/
    public static final int JEN_UHIIMSEND_IE_THUMNAME = 0x77;

    /*
       类型：字符串，配置服务器-发送hash之后，返回真实的hash
    */
    public static final int JEN_UHIIMSEND_IE_REAL_SENT_HASH = 0x78;

/*
   @的人的列表
*/
    public static final int JEN_UHIIMSEND_IE_ATPARTIDLIST = 0x12;
    public static final int JEN_UHIIMSEND_IE_ATPARTNUMBERLIST = 0x13;

/*
   合并转发时间
*/
    public static final int JEN_UHIIMSEND_IE_FWD_MSGTIME = 0x14;

/*
   合并转发的内容
*/
    public static final int JEN_UHIIMSEND_IE_FWD_MSGBUNDLE = 0x15;

/*
   主叫accountid，短串
*/
    public static final int JEN_UHIIMSEND_IE_CALLERACCOUNTID = 0x16;

/*
   主叫号码字符串，手机用户显示
*/
    public static final int JEN_UHIIMSEND_IE_CALLERACCOUNTNUM = 0x17;

/*
   每一项媒体消息实例 需要解析
*/
    public static final int JEN_UHIIMSEND_IE_MEDIA_MSGBUNDLE = 0x19;

    public static final int JEN_UHIIMSEND_IE_MSGTIME = 0x1A;

/*
   主叫号码
*/
    public static final int JEN_UHIIMSEND_IE_CALLERPHONENUMBER = 0x0D;

/*
* RCS 消息或媒体消息的类型定义。
*/
    public static final int JEN_UHIIMSNED_MSG_MSGSEND = 0x0000;           /**< 发送普通消息 */
    /**
     * Message type codes are not contiguous: 0x0000, 0x0001, 0x0008, 0x0009, then 0x000B to
     * 0x000E.
     */
    public static final int JEN_UHIIMSNED_MSG_MSGSENDACK = 0x0001;        /**< 发送普通消息的ack */
    public static final int JEN_UHIIMSNED_MSG_MSGSTATUSSEND = 0x0008;     /**< 请求消息的状态 */
    public static final int JEN_UHIIMSNED_MSG_MSGSTAUSSENDACK = 0x0009;   /**< 请求消息的状态ack */
    public static final int JEN_UHIIMSNED_MSG_MSGREADSEND = 0x000B;       /**< 发送已读消息 */
    public static final int JEN_UHIIMSNED_MSG_MSGREADSENDACK = 0x000C;    /**< 发送已读消息的ack */
    public static final int JEN_UHIIMSNED_MSG_STATUS = 0x000D;            /**< 发送已读消息的状态变更通知 */
    public static final int JEN_UHIIMSNED_MSG_ERR = 0x000E;               /**< 异常消息 */

    /**
     * The library is loaded before init() runs. init()'s int is returned unchanged, and no
     * initialized flag is kept here, so objAlloc can be reached whatever init() returned.
     */
    public static int initial() {
        UspLog.d(TAG, "initial UspHiImSend.");
        UspSys.loadLibrary("usphiimsend");
        return init();
    }

    /**
     * Returns the native destroy() int as is; no Java-side state is reset.
     */
    public static int deactivate() {
        return destroy();
    }

    /**
     * This method and unsetCallback pass the same fixed first argument, 156, to UspSys. If it
     * changed in only one of them, callbacks registered here could not be removed through this
     * class.
     */
    public static int setCallback(
            int msgType,
            UspSysCb sysCb) {
        return UspSys.registerCallBack(
                156,
                msgType,
                sysCb);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(156, msgType);
    }

    /**
     * Logs the id, then returns the native stopSending result unchanged. A null id does not break
     * the log line, since string concatenation renders it as "null". The null is then passed on to
     * native code as is.
     */
    public static int stopSendingTargetMsg(String globalMsgId){
        UspLog.d(TAG,"stopSendingTargetMsg globalMsgId " + globalMsgId);
        return stopSending(globalMsgId);
    }

    private static native int init();
    private static native int destroy();

    /**
     * Public natives with no Java-side check: the int handle comes from native code, and objFree
     * takes such a handle back.
     */
    public static native int objAlloc(int mediaType, int sendType);
    public static native void objFree(int ahObj);
    private static native int stopSending(String globalMsgId);

    /**
     * TAG is a compile-time constant, so the methods above that use it see its value even though
     * it is declared later.
     */
    private static final String TAG = "UspHiImSend";

    /**
     * The private constructor keeps the class from being instantiated outside itself; all members
     * are static.
     */
    private UspHiImSend(){}
}
