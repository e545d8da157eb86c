/*
 * Defines the integer vocabulary for call signalling with the native call library. IE keys name
 * the fields inside a call message. A separate set of operation codes travels in the action-type
 * field, and codes from 0xff00 upward report errors and custom events. initial loads the library
 * and runs its native init. After that, messages are allocated and released with objAlloc and
 * objFree, and callbacks are registered per message type through UspSys. Two native helpers
 * encrypt and decrypt a transport key against a public key and key version.
 */
package com.huawei.usp;

/**
 * Everything is static. IE values are declared out of numeric order (the remote device ID is 0 and
 * the local one is 1), so declaration order says nothing about a key's value.
 */
public class UspHiCall {

    /**
     * 协商层和uspapp上下行IE共通字段
     */
    /**
     *  本地协同设备ID
     */
    public static final int JEN_UHICALL_IE_LOCDEVCOMID               =1;
    /*
     *  远端协同设备ID
     *  消息：JEN_UHICALL_OPERATION_INVITE，必填。
     */
    public static final int JEN_UHICALL_IE_RMTDEVCOMID               =0;
    /*
     *  本地账户ID
     *  消息：JEN_UHICALL_OPERATION_INVITE，非必填。
     */
    public static final int JEN_UHICALL_IE_LOCACCOUNTID              =3;
    /*
     * 远端账户ID
     * 消息：JEN_UHICALL_OPERATION_INVITE，非必填。
     */
    public static final int JEN_UHICALL_IE_RMTACCOUNTID              =2;
    /**
     * 错误码
     * 消息：JEN_UHICALL_NTY_ERR，必填。
     */
    public static final int JEN_UHICALL_IE_ERRCODE                   =5;

    /**
     * 错误详细说明
     * 消息：JEN_UHICALL_NTY_ERR，必填。
     */
    public static final int JEN_UHICALL_IE_ERRDESC                   =6;

    /**
     * 用于确认事务，给后台使用，待讨论
     */
    public static final int JEN_UHICALL_IE_SERVICEID                 =7;

    /**
     * 业务类型
     * 消息：JEN_UHICALL_OPERATION_INVITE，必填。
     *       JEN_UHICALL_OPERATION_CANCEL，必填。
     */
    public static final int JEN_UHICALL_IE_SERTYPE                   =21;
    /*
     * 会话ID
     */
    public static final int JEN_UHICALL_IE_SESSIONID                 =8;
    /**
     * 互联id
     */
    public static final int JEN_UHICALL_IE_INTERWORKINGID            =9;
    /**
     * 互联平台，待讨论
     */
    public static final int JEN_UHICALL_IE_CHANNELTYPE               =11;
    /**
     * Trace ID takes 10, between interworking ID 9 and channel type 11, even though it is declared
     * after both.
     */
    public static final int JEN_UHICALL_IE_TRACEID                   =10;

    /**
     * 2.  视频会议信令
     */
    public static final int JEN_UHICALL_IE_BCID                      =12;
    /**
     * Local profile is 13 and requested profile is 14. Action type at 15 is the field that carries
     * the operation codes defined further down.
     */
    public static final int JEN_UHICALL_IE_LOCPROFILE                =13;
    public static final int JEN_UHICALL_IE_REQPROFILE                =14;
    public static final int JEN_UHICALL_IE_ACTIONTYPE                =15;  // 操作类型

    /**
     * Caller and callee numbers and device IDs fill 16 to 19 and device type is 20. Service type,
     * declared earlier, takes 21, so there is no gap before resolution at 22.
     */
    public static final int JEN_UHICALL_IE_CALLER_NUMBER             =16;
    public static final int JEN_UHICALL_IE_CALLEE_NUMBER             =17;
    public static final int JEN_UHICALL_IE_CALLER_DEVCOMID           =18;
    public static final int JEN_UHICALL_IE_CALLEE_DEVCOMID           =19;  //被叫协同设备ID
    public static final int JEN_UHICALL_IE_DEVTYPE                   =20;

    /**
     * X and Y resolution are separate keys, 22 and 23, so each is set on its own.
     */
    public static final int JEN_UHICALL_IE_RESOLX                    =22;
    public static final int JEN_UHICALL_IE_RESOLY                    =23;

    public static final int JEN_UHICALL_IE_CALLER_PATH_SET           =24;
    public static final int JEN_UHICALL_IE_CALLER_SWITH_TYPE         =25;  //主被叫通话按键注册信息存储
    /**
     * Counting RSP at 4, which is declared below, every value from 0 through 26 is taken. Past
     * this point the values jump to 31 and higher and are grouped by topic rather than by
     * sequence.
     */
    public static final int JEN_UHICALL_IE_ALERTING_LEVEL    = 26;  //振铃级别
    /**
     * 3.  Request参数
     */
    public static final int JEN_UHICALL_IE_RSP      =4;         //增加枚举值UNKNOWN
    /**
     * Cancel reason is 35 while the bye fields take 31 to 33 and cancel mute takes 61, so
     * neighbouring declarations do not share one numeric range.
     */
    public static final int JEN_UHICALL_IE_CANCELREASON              =35;
    public static final int JEN_UHICALL_IE_BYERELPARTY               =31;  // 释放方请求类型
    public static final int JEN_UHICALL_IE_BYEREASON                 =32;  // 释放方释放原因
    public static final int JEN_UHICALL_IE_BYEREASONDSC              =33;  // 释放方释放原因描述
    public static final int JEN_UHICALL_IE_CANCELMUTE                =61;
    /**
     *呼叫保持/恢复
     */
    public static final int JEN_UHICALL_IE_HOLDSTATUS=41;
    // 会议管理相关
    public static final int JEN_UHICALL_IE_MUTESTATUS=51;
    // 位置相关
    public static final int JEN_UHICALL_IE_PROVINCE                  =130;
    public static final int JEN_UHICALL_IE_CITY                      =131;
    public static final int JEN_UHICALL_IE_ADDRESS                   =132;
    public static final int JEN_UHICALL_IE_LAT                       =133;
    public static final int JEN_UHICALL_IE_LNG                       =134;
    /**
     *  响应码
     */
    public static final int JEN_UHICALL_IE_RSP_UNKNOWN           =0;
    /**
     * These two are read as values of the RSP field (key 4), not as keys. That is why they can
     * reuse 0 and 1 without clashing with the remote and local device ID keys.
     */
    public static final int JEN_UHICALL_IE_RSP_TUN_CONNING       =1;

    /**
     * 7. Notify 消息
     */
    public static final int JEN_UHICALL_IE_ALERTTONE                 =73; // alertTone string类型 振铃提示音
    /**
     * Alert reason is 71, and the tone and its description are 73 and 74. Value 72 is not assigned
     * in this class.
     */
    public static final int JEN_UHICALL_IE_ALERTREASON               =71;
    public static final int JEN_UHICALL_IE_ALERTTONEDSC              =74; // alertToneDsc string类型 振铃提示音描述
    public static final int JEN_UHICALL_IE_ALERTSUBSTATE             =75; // substate 用于notify消息单独处理seet、UTB模式cp，防止其他呼叫状态覆盖

    // 8:Confrence相关
    /**
     * 通话首页通话记录
     */
    public static final int JEN_UHICALL_IE_SUPPORT_CALLSERVICE   =82;
    /**
     * Display and video keys take 110, 111, 113 and 114. Projection state, declared further down,
     * fills the remaining 112.
     */
    public static final int JEN_UHICALL_IE_DISPLAY_TYPE          =110; // 屏幕显示类型
    public static final int JEN_UHICALL_IE_SHARE_VIDEO_STATUS    =111;
    public static final int JEN_UHICALL_IE_VIDEO_SPEECH_SWITCH   =113;
    public static final int JEN_UHICALL_IE_UPDATE_RTX_TYPE       =114;

    /**
     * 呼叫转移相关
     */
    public static final int JEN_UHICALL_IE_ORIGIN_DEVCOMID       =100;
    /**
     * Transfer keys fill 100 to 105 in declaration order, with the origin device ID at 100.
     */
    public static final int JEN_UHICALL_IE_TRANSFER_FROM         =101;
    public static final int JEN_UHICALL_IE_TRANSFER_INDICATION   =102;
    public static final int JEN_UHICALL_IE_TARGET_DEVCOMID       =103;
    public static final int JEN_UHICALL_IE_TRANSPARENT_PARA      =104;
    public static final int JEN_UHICALL_IE_REPLACE_ORI_DEVCOMID  =105;

    /**
     *  接受方信息
     */
    public static final int JEN_UHICALL_IE_ANSWER                    =81; // answer string类型
    /**
     * Reject fields take 91 to 94, kept apart from the answer field at 81.
     */
    public static final int JEN_UHICALL_IE_REJECTREASON              =91;
    public static final int JEN_UHICALL_IE_REJECTTONE                =92;
    public static final int JEN_UHICALL_IE_REJECTTONEDSC             =93; // rejectToneDsc string类型
    public static final int JEN_UHICALL_IE_REJECTRSNDSC              =94; // 用户发起拒绝时，设置的拒绝描述。
    /**
     *  加解密相关
     */
    public static final int JEN_UHICALL_IE_ENCRPTY_TYPE = 115;
    /**
     * Encryption-related keys occupy 115 to 118: type, callee public key version, caller public
     * key and encrypt key.
     */
    public static final int JEN_UHICALL_IE_CALLEE_PUBKEY_VER = 116;
    public static final int JEN_UHICALL_IE_CALLER_PUBKEY = 117;
    public static final int JEN_UHICALL_IE_ENCRYPT_KEY = 118; // EncryptKey
    /**
     * PrjState
     */
    public static final int JEN_UHICALL_IE_PROJECTION_STATE  = 112;
    /*
     * Asp加密后的数据
     * 操作：各个操作。但是在NotifyMusicCtrlEventAsp上传递的EventType必须在const.h中有定义，
     *       并且在Notify方法中通过ProgramsConst.h中的定义制定一个枚举值读一下这个数值是多少，
     *       后续处理时再通过这个枚举值来具体处理不同的数据。
     * see @SdkMessgeCode UspHiMsg.java
     */
    public final static int JEN_UHICALL_IE_CUSTOM_CMD_ID = 140;
    /**
     * Custom command ID and data are a pair at 140 and 141. They sit just after the location
     * block, which runs from 130 to 134.
     */
    public final static int JEN_UHICALL_IE_CUSTOM_CMD_DATA = 141;

    /**
     * 扩展帧率
     */
    public static final int JEN_UHICALL_IE_EXT_FRAME_RATE               =200;

    /**
     * The hide-number flag and the third-party fields run from 120 to 124, directly below the room
     * and network block that starts at 125.
     */
    public static final int JEN_UHICALL_IE_HIDE_PHONE_NUMBER_FLAG   =120;
    public final static int JEN_UHICALL_IE_THIRD_PARTY_CALL_INDEX   =121;
    //由usp向voip传递的已监听此VOIPCallServicePackage广播Intent的第三方Componet的名字（需要开启权限）。
    public final static int JEN_UHICALL_IE_THIRD_PARTY_APP_NAME     =122;
    //存储voip向usp传递的设备信息字符串，该字符串由操作INTENT的IE内容解释指定。
    public final static int JEN_UHICALL_IE_THIRD_PARTY_CALLER_INFO        =123;
    public final static int JEN_UHICALL_IE_THIRD_PARTY_EXT_CALLER_INFO    =124;

    /**
     * 房间及网络相关
     */
    public static final int JEN_UHICALL_IE_ROOM_RTX_TYPE         =125;
    /**
     * Room, network and invite fields run from 125 to 128 and then resume at 135 to 138, because
     * 130 to 134 are already the location keys.
     */
    public static final int JEN_UHICALL_IE_ROOM_MEDIA_TYPE       =126;
    public static final int JEN_UHICALL_IE_NET_OPT_FLAGS         =127;
    public static final int JEN_UHICALL_IE_INVITE_EXTRA_INFO     =128;
    public static final int JEN_UHICALL_IE_TUN_CREATE_PRE        =135;
    public static final int JEN_UHICALL_IE_RTX_TOKEN_INFO        =136;
    public static final int JEN_UHICALL_IE_EARLY_JOIN_FLAG       =137;
    public static final int JEN_UHICALL_IE_INVITE_TIMESTAMP      =138;

    /**
     * 通信会话/呼叫的状态
     */
    /**
     * 上行操作类型
     * 操作IE内容字段 JEN_UHICALL_IE_ACTIONTYPE
     * 对应的IE字段类型void*
     */
    public static final int JEN_UHICALL_OPERATION_INVITE                     =0x000;     // 邀请
    /**
     * Upstream operations are small values from 0x000 to 0x009. Downstream ones start at 0x100 and
     * list operations at 0x200, so the high byte tells the three groups apart. For example, REJECT
     * 0x102 has high byte 1 and so is downstream.
     */
    public static final int JEN_UHICALL_OPERATION_BYE                        =0x001;     // Bye
    public static final int JEN_UHICALL_OPERATION_CANCEL                     =0x002;     // 取消
    public static final int JEN_UHICALL_OPERATION_HOLD                       =0x003;     // 保持
    public static final int JEN_UHICALL_OPERATION_MUTE                       =0x004;     // 静音
    public static final int JEN_UHICALL_OPERATION_CANCEL_MUTE                =0x005;     // 取消静音
    public static final int JEN_UHICALL_OPERATION_TRANSFER                   =0x006;    // 呼叫转移
    /**
     * SWITCHED is 0x009 even though it is declared before UPDATE 0x007 and CUSTOM 0x008.
     */
    public static final int JEN_UHICALL_OPERATION_SWITCHED                   =0x009;    // 切换完成
    public static final int JEN_UHICALL_OPERATION_UPDATE                     =0x007;    // 会议管理更新
    public static final int JEN_UHICALL_OPERATION_CUSTOM                     =0x008;
    /**
     * 下行操作类型
     * 操作IE内容字段 JEN_UHICALL_IE_ACTIONTYPE
     * 对应的IE字段类型void*
     */
    public static final int JEN_UHICALL_OPERATION_ALERTING                   =0x100;    // 振铃中
    /**
     * ANSWER is 0x101, right after ALERTING 0x100. The downstream codes run without gaps up to
     * UPDATEACK 0x107.
     */
    public static final int JEN_UHICALL_OPERATION_ANSWER                     =0x101;   // 通话中
    public static final int JEN_UHICALL_OPERATION_REJECT             =0x102;  // 拒绝
    public static final int JEN_UHICALL_OPERATION_HOLDACK                    =0x103;    // Hold应答
    public static final int JEN_UHICALL_OPERATION_MUTEACK                    =0x104;
    public static final int JEN_UHICALL_OPERATION_TERMINATED                 =0x105;
    public static final int JEN_UHICALL_OPERATION_HEARTBEAT                  =0x106;
    public static final int JEN_UHICALL_OPERATION_UPDATEACK                  =0x107;    // 会议管理更新

    //9:list相关
    public static final int JEN_UHICALL_OPERATION_LIST                =0x200;
    /**
     * ADD and DELETE follow LIST 0x200 as 0x201 and 0x202.
     */
    public static final int JEN_UHICALL_OPERATION_ADD                        =0x201;
    public static final int JEN_UHICALL_OPERATION_DEL                        =0x202;

    /*
     * 错误通知消息，只有一个错误码字段
     * 操作IE内容字段 JEN_UHICALL_IE_ERRCODE
     */
    public static final int JEN_UHICALL_NTY_ERR                          =0xff00;

    /*
     * Asp通用自定义处理
     * 消息内容存在JEN_UHICALL_IE_CUSTOM_CMD_DATA
     *  @see SdkMessgeCode UspHiMsg.java
     */
    public final static int JEN_UHICALL_NTY_EVENT                           = 65281;
    /*
     * 收到Create
     */
    public final static int JEN_UHICALL_NTY_RECV_CREATE                    = 65282;
    /*
     * 自定义消息错误码
     */
    public final static int JEN_UHICALL_NTY_CUSTOM_CMD_ERR                    = 65283;

    // 信令层回调
    public static int setCallback(int msgType, UspSysCb cb) {
        // Routes through UspSys with the fixed first argument 153, where UspHiAct uses 150.
        // unsetCallback passes the same 153, so registration and removal name the same pair.
        return UspSys.registerCallBack(153, msgType, cb);
    }

    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(153, msgType);
    }

    /**
     * ui为消息 消息分配内存空间,通过objFree释放
     *
     * @param msgType
     *         消息类型
     * @param hdl
     *         消息句柄
     * @return 0：成功；非0：失败
     */
    public static native int objAlloc(int msgType, int hdl);

    /**
     * 动态释放objAlloc()申请的内存
     *
     * @param hdl
     *         objAlloc()返回的句柄
     */
    public static native void objFree(int hdl);

    /**
     * 加密传输密钥
     *
     * @param pubKey
     *         公钥
     * @param version
     *         密钥版本
     * @param transKey
     *         传输密钥
     * @return 加密后的传输密钥（十六进制字符串）
     */
    public static native String encryptTransKey(String pubKey, String version, byte[] transKey);

    /**
     * 解密传输密钥
     *
     * @param transKeyCipher
     *         加密后的传输密钥（十六进制字符串）
     * @param pubKey
     *         公钥，如果为空，取精确协商公钥
     * @param version
     *         密钥版本，如果为空，取精确协商公钥版本号
     * @return 解密后的传输密钥
     */
    public static native byte[] decryptTransKey(String transKeyCipher, String pubKey, String version);

    private static native int init();

    private static native int destroy();

    /**
     * Logs, loads the native library, then runs init and returns its status. The load must come
     * first so the native init can bind. Nothing stops a second call from repeating both steps.
     */
    public static int initial() {
        UspLog.d(TAG, "initial UspHiCall.");
        UspSys.loadLibrary("usphicall");
        return init();
    }

    /**
     * Logs and calls destroy, without checking that initial ran or succeeded.
     */
    public static int deactivate() {
        UspLog.d(TAG, "destroy UspHiCall.");
        return destroy();
    }

    /**
     * TAG is a compile-time constant, so initial and deactivate above can use it before its
     * declaration and never see it unset.
     */
    private static final String  TAG     = "UspHiCall";

}
