/*
 * Java face of the room native library: int codes for room message ids, notification types,
 * information-element tags, config items and operations, plus native calls to allocate and free
 * objects and to read version strings. initial() must run before the other native calls, because
 * it has UspSys load the usproom library and then calls native init; deactivate() calls native
 * destroy. Callbacks are registered and removed through UspSys under one fixed entity number,
 * keyed by the caller's obj value.
 */
package com.huawei.usp;

public class UspRoom {

    /**
     * Message ids skip 8 and 17; other groups reuse the same small numbers, so a value only means
     * something alongside its group.
     */
    public static final int JEN_UROOM_MSG_CREATE = 0;          //创建房间
    public static final int JEN_UROOM_MSG_DELETE = 1;          //删除房间
    public static final int JEN_UROOM_MSG_ADD_USER = 2;           //添加成员
    public static final int JEN_UROOM_MSG_MOD_USER = 3;           //修改成员
    public static final int JEN_UROOM_MSG_DEL_USER = 4;           //删除成员
    public static final int JEN_UROOM_MSG_ADD_LIVE_URL = 5;           //添加sharing直播地址
    public static final int JEN_UROOM_MSG_DEL_LIVE_URL = 6;           //删除sharing直播地址
    public static final int JEN_UROOM_MSG_NOTIFY_EVENT = 7;           //通知应用层事件
    public static final int JEN_UROOM_MSG_MEDIA_STATS = 9;           //质量日志
    public static final int JEN_UROOM_MSG_CONNECT_STATE = 10;          //网络状态变更通知：正常或异常
    public static final int JEN_UROOM_MSG_USER_OFFINE = 11;          //掉线通知
    public static final int JEN_UROOM_MSG_WARNING = 12;
    public static final int JEN_UROOM_MSG_ERROR = 13;
    public static final int JEN_UROOM_MSG_RESOLUTION_CHANGE = 14;
    /**
     * Screen sharing has three separate number sets: messages 15 and 16 here, notifications 21 to
     * 24, and operations 16 to 18, so a code from one group must not be passed where another group
     * is expected.
     */
    public static final int JEN_UROOM_MSG_START_SCREEN_SHARE = 15;          // 发起订阅屏幕流,状态变为sharing
    public static final int JEN_UROOM_MSG_STOP_SCREEN_SHARE = 16;          // 停止订阅屏幕流,状态不是sharing
    public static final int JEN_UROOM_MSG_SIGNAL_INFO = 18;               //信号质量

    /**
     * Notification types run from 0 to 24 with 20 left out.
     */
    public static final int JEN_UROOM_NTY_USER_ADD = 0;               //用户加入会议通知
    public static final int JEN_UROOM_NTY_USER_QUIT = 1;               //用户离会通知
    public static final int JEN_UROOM_NTY_ROOM_DEL = 2;               //会议将被销毁通知，用户在收到此消息后，可以自行释放会议连接
    public static final int JEN_UROOM_NTY_SDP_CHANGE = 3;               //会议SDP交换信息通知
    public static final int JEN_UROOM_NTY_AUDIO_DOWN = 4;               //音频链路降级消息
    public static final int JEN_UROOM_NTY_VIDEO_DOWN = 5;               //视频链路降级消息
    public static final int JEN_UROOM_NTY_USER_MUTED = 6;               //mute成功通知
    public static final int JEN_UROOM_NTY_USER_UNMUTED = 7;               //unmute成功消息
    public static final int JEN_UROOM_NTY_USER_HELD = 8;               //hold成功
    public static final int JEN_UROOM_NTY_USER_UNHELD = 9;               //unhold成功
    public static final int JEN_UROOM_NTY_USER_SPEAKING = 10;               //发言状态通知
    public static final int JEN_UROOM_NTY_OWNER_CANCEL = 11;               //拥有者权限转换通知
    public static final int JEN_UROOM_NTY_STRM_PUBLISHED = 12;               //流发布通知
    public static final int JEN_UROOM_NTY_STRM_UNPUBLISHED = 13;               //流取消发布通知
    public static final int JEN_UROOM_NTY_LIVE_DOWN = 14;               //与直播服务器连接中断
    public static final int JEN_UROOM_NTY_VIDEO_STOP = 15;               //发送端停止视频编码通知
    public static final int JEN_UROOM_NTY_VIDEO_START = 16;               //发送端可以编码视频通知
    public static final int JEN_UROOM_NTY_NEGO_RESULT = 17;           //修改用户信息的协商结果
    public static final int JEN_UROOM_NTY_USER_ENABLE_LOCAL_VIDEO = 18;               //用户开启本地视频通知
    public static final int JEN_UROOM_NTY_USER_DISABLE_LOCAL_VIDEO = 19;                //用户关闭本地视频通知
    public static final int JEN_UROOM_NTY_START_SCREEN_SHARE = 21;            //对端发布了屏幕流则收到此消息
    public static final int JEN_UROOM_NTY_STOP_SCREEN_SHARE = 22;              //对端停止屏幕流
    public static final int JEN_UROOM_NTY_ACCEPT_SCREEN_SHARE = 23;              //对端接受屏幕流
    public static final int JEN_UROOM_NTY_STOP_RECV_SCREEN_SHARE = 24;   // 接收端收到该ack后停止接收从而断开PC连接并停止显示收到的屏幕桌面
    
    

    /**
     * 用户属性 uint，用户ID
     */
    public static final int JEN_UROOM_IE_USER_ID = 0;
    /**
     * 用户属性 uint，用户ID类型
     */
    public static final int JEN_UROOM_IE_TOKEN_TYPE = 1;

    /**
     * 用户属性 String类型
     */
    public static final int JEN_UROOM_IE_TOKEN = 2;
    /**
     * 用户属性 byte类型
     */
    public static final int JEN_UROOM_IE_TOKEN_TIME = 3;
    /**
     * 用户属性 handle类型
     */
    public static final int JEN_UROOM_IE_USER_LIST = 4;
    /**
     * 会议属性 String类型
     */
    public static final int JEN_UROOM_IE_ROOM_NAME = 5;
    /**
     * 会议属性 UINT类型
     */
    public static final int JEN_UROOM_IE_ROOM_ID = 6;
    /**
     * 会议属性 UINT类型
     */
    public static final int JEN_UROOM_IE_ROOM_TYPE = 7;
    /**
     * 媒体属性 UINT类型
     */
    public static final int JEN_UROOM_IE_MEDIA_TYPE = 8;
    /**
     * 媒体属性 BUNDLE类型
     */
    public static final int JEN_UROOM_IE_LOCAL_SDP = 9;
    /**
     * 媒体属性 BUNDLE类型
     */
    public static final int JEN_UROOM_IE_REMOTE_SDP = 10;
    /**
     * 会议属性 UINT类型
     */
    public static final int JEN_UROOM_IE_OPERATION = 11;
    /**
     * 会议属性 STRING类型
     */
    public static final int JEN_UROOM_IE_LIVE_URL = 12;
    /**
     * 会议属性 BUNDLE类型
     */
    public static final int JEN_UROOM_IE_NTY_EVNET = 13;
    /**
     * 订阅流属性 STRING类型
     */
    public static final int JEN_UROOM_IE_MEDIA_ID = 14;
    /**
     * 订阅流属性 STRING类型
     */
    public static final int JEN_UROOM_IE_STRM_ID = 15;
    /**
     * 订阅流属性 STRING类型
     */
    public static final int JEN_UROOM_IE_VIDEO_FMT = 16;
    /**
     * 错误码 UINT类型
     */
    public static final int JEN_UROOM_IE_RETCODE = 17;
    /**
     * 错误描述 STRING类型
     */
    public static final int JEN_UROOM_IE_RETDESC = 18;
    /**
     * 视频编码参数
     */
    public static final int JEN_UROOM_IE_NTY_ENCODER_PARAMS = 20;
    /*会议是否默认启动音频*/
    public static final int JEN_UROOM_IE_DEFAULT_START_AUDIO = 21;
    /*会议是否默认启动视频*/
    public static final int JEN_UROOM_IE_DEFAULT_START_VIDEO = 22;
    /*会议支持的额外信息*/
    public static final int JEN_UROOM_IE_ROOM_ADDIINFO = 23;

    /**
     * Declared after 23, though its value 19 fills the gap between RETDESC (18) and ENCODER_PARAMS
     * (20); IE tags 0 to 23 are therefore all taken.
     */
    public static final int JEN_UROOM_IE_VIDEO_CODEC = 19;  //uint, 是否支持视频编码
    /**
     * From here IE tags jump from 23 into the 44 to 65 range, leaving 24 to 43 and 49 unused in
     * this class.
     */
    public static final int JEN_UROOM_IE_WARNING = 47;

    public static final int JEN_UROOM_IE_ERROR = 48;

    //切片
    public static final int JEN_UROOM_IE_VIDEO_CODEC_SLIEDS = 58;

    /* 音视频质量数据*/
    public static final int JEN_UROOM_IE_AUDIO_SEND_QOS_DATA = 50;
    /**
     * Together with the audio send tag above, the four quality tags fill 50 to 53 in the order
     * audio send, audio receive, video send, video receive.
     */
    public static final int JEN_UROOM_IE_AUDIO_RECV_QOS_DATA = 51;
    public static final int JEN_UROOM_IE_VIDEO_SEND_QOS_DATA = 52;
    public static final int JEN_UROOM_IE_VIDEO_RECV_QOS_DATA = 53;
    /**
     * 65 is the highest IE tag in this class.
     */
    public static final int JEN_UROOM_IE_AUDIO_MP = 65;

    public static final int JEN_UROOM_IE_NETWORK_ACCESS_TYPE = 54;              //网络类型
    public static final int JEN_UROOM_IE_NETWORK_MOBILE_TYPE = 55;
    /**
     * Height (56) is declared before width (57), the reverse of their numeric order.
     */
    public static final int JEN_UROOM_IE_RESOLUTION_HEIGHT = 56;
    public static final int JEN_UROOM_IE_RESOLUTION_WIDTH = 57;
    /**
     * Signal tags are declared out of order, with DBM 61 before RSSI 60; together they cover 60 to
     * 64.
     */
    public static final int JEN_UROOM_IE_NETWORK_SIGNAL_DBM = 61;
    public static final int JEN_UROOM_IE_NETWORK_SIGNAL_RSSI = 60;
    public static final int JEN_UROOM_IE_NETWORK_SIGNAL_LEVEL = 62;
    public static final int JEN_UROOM_IE_NETWORK_SIGNAL_RSRQ = 63;
    public static final int JEN_UROOM_IE_NETWORK_SIGNAL_INDEX = 64;

    //判断设备是否支持编码
    public static final int JEN_UROOM_IE_HAS_CHECK_CODEC = 59;

    /**
     * The connection and offline tags 44 to 46 come last in the source but are the lowest values
     * of the upper IE range.
     */
    public static final int JEN_UROOM_IE_CONNECT_CHANGE_STATE = 44;              //状态变化
    public static final int JEN_UROOM_IE_CONNECT_CHANGE_REASON = 45;              //原因
    public static final int JEN_UROOM_IE_USER_OFFINE_REASON = 46;              //用户离线原因

    /**
     * Config tags restart at 0 and skip 5, so they overlap IE and message values and are only
     * meaningful as config keys.
     */
    public static final int JEN_UROOM_CFG_ADDR = 0;//u8
    public static final int JEN_UROOM_CFG_PORT = 1;//u32
    public static final int JEN_UROOM_CFG_APPID = 2;//u8
    public static final int JEN_UROOM_CFG_JOIN_EXPIRY = 3;//u32
    public static final int JEN_UROOM_CFG_VIDEO_LAYOUT = 4;//u32
    public static final int JEN_UROOM_CFG_OPSADDR = 6;//u8
    public static final int JEN_UROOM_CFG_OPSPORT = 7;//u32
    public static final int JEN_UROOM_CFG_CHR_CAP_TMRLEN = 8;//u32 //体验中心采集时间间隔
    public static final int JEN_UROOM_CFG_CHR_REPORT_TMRLEN = 9;//u32 //体验中心上报时间间隔
    public static final int JEN_UROOM_CFG_ENALBE_METRIC_REPORT = 10;//u32
    public static final int JEN_UROOM_CFG_METRIC_REPORT_MODE = 11;//u32
    public static final int JEN_UROOM_CFG_NETWORKTYPE = 12;//u32
    public static final int JEN_UROOM_CFG_MOBILETYPE = 13;//u32
    public static final int JEN_UROOM_CFG_SYS_VER = 14;//u8
    public static final int JEN_UROOM_CFG_SYS_MODEL = 15;//u8
    public static final int JEN_UROOM_CFG_DEV_BRAND = 16;//u8
    /**
     * Same name as UspMedia's WIFI_RSSI config, but 17 here against 58 there, so the constants
     * from the two classes are not interchangeable.
     */
    public static final int JEN_UROOM_CFG_WIFI_RSSI = 17;//u32
    public static final int JEN_UROOM_CFG_UE_LOCATION = 18;//u32

    /**
     * Shares the value 0 with many constants in other groups here.
     */
    public static final int USER_OFFLINE_QUIT = 0;
    // REPORT_MODE
    public static final int JEN_UROOM_METRIC_MODE_REAL_TIME = 0;
    public static final int JEN_UROOM_METRIC_MODE_NON_REAL_TIME = 1;

    /**
     * Operation codes run from 0 to 13 and then 16 to 18, leaving 14 and 15 unused.
     */
    public static final int JEN_UROOM_OPER_REJOIN_NETWORK = 0;  //网络重连
    public static final int JEN_UROOM_OPER_REJOIN_AUDIODOWN = 1; //音频重连
    public static final int JEN_UROOM_OPER_REJOIN_VIDEODOWN = 2;
    public static final int JEN_UROOM_OPER_REJOIN_ROOMDOWN = 3;
    public static final int JEN_UROOM_OPER_MUTE = 4;
    public static final int JEN_UROOM_OPER_HOLD = 5;
    public static final int JEN_UROOM_OPER_UNMUTE = 6;
    public static final int JEN_UROOM_OPER_UNHOLD = 7;
    public static final int JEN_UROOM_OPER_VIDEO_SWITCH = 8;
    public static final int JEN_UROOM_OPER_SET_OWNER = 9;
    public static final int JEN_UROOM_OPER_AUDIO2VIDEO = 10;
    public static final int JEN_UROOM_OPER_VIDEO2AUDIO = 11;
    public static final int JEN_UROOM_OPER_ENABLE_LOCAL_VIDEO = 12;
    public static final int JEN_UROOM_OPER_DISABLE_LOCAL_VIDEO = 13;
    public static final int JEN_UROOM_OPER_START_SCREEN_SHARE = 16;        // 发送端开始发送屏幕流
    public static final int JEN_UROOM_OPER_STOP_SCREEN_SHARE = 17;        // 停止屏幕共享
    public static final int JEN_UROOM_OPER_ACCEPT_SCREEN_SHARE = 18;      // 接收端接收屏幕流，建立PC连接
    
    

    public static int initial() {
        // Loading must come before init(), because calling a native method before its library is
        // loaded throws UnsatisfiedLinkError.
        UspSys.loadLibrary("usproom");
        return init();
    }

    public static int deactivate() {
        // Only the native destroy runs; this class keeps no Java-side state to reset.
        return destroy();
    }

    private static native int init();

    private static native int destroy();

    // 33: room entity id
    public static int setCallback(int obj, UspSysCb cbClass) {
        // The obj value is passed as the second argument; unsetCallback sends the same fixed
        // entity with the obj it is given, so pass the obj used here to target the same pair.
        return UspSys.registerCallBack(33, obj, cbClass);
    }

    public static int unsetCallback(int obj) {
        return UspSys.unregisterCallBack(33, obj);
    }

    /**
     * Parameters differ from UspMedia's objAlloc: here an entity and a type, there an object type
     * and an id.
     */
    public static native int objAlloc(int entity, int type);
    public static native void objFree(int handle);

    /**
     * The three version strings are read straight from the native library, so initial() must
     * already have loaded it.
     */
    public static native String getProductVersion();
    public static native String getVersion();
    public static native String getBuildTime();
}
