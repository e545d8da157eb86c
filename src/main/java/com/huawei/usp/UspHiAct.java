/*
 * Holds the integer keys and native entry points for the native library that handles account,
 * device and registration requests. IE field indices name the parts of a message, message numbers
 * pick the kind of request, and configuration type numbers pick a setting. initial loads the
 * library and runs its native init. After that, callers allocate a message object with objAlloc,
 * release it with objFree, and register callbacks per message number through UspSys. deactivate
 * runs the native destroy, and nothing in this class records whether initial ran first.
 */
package com.huawei.usp;

/**
 * Every member is static, so the class is used without instances. The constants are plain ints
 * with no Java-side checking, so a mistyped key is not caught here.
 */
public class UspHiAct {
    /** UspHiAct IE字段、消息号和配置参数类型 */

    /** IE内容字段 */
    public static final int JEN_UHIACT_IE_STATCODE                  = 0;  // for inside
    /**
     * IE indices run from 0 to 41 with no gaps and no repeats, so the next free index is 42.
     * Because IE indices and message numbers both start at 0, the same int can be an IE or a
     * message number, and only the place it is used tells them apart.
     */
    public static final int JEN_UHIACT_IE_RSPCODE                   = 1;
    public static final int JEN_UHIACT_IE_RSPDESC                   = 2;
    public static final int JEN_UHIACT_IE_BODY                      = 3;
    public static final int JEN_UHIACT_IE_DETACH                    = 4;
    public static final int JEN_UHIACT_IE_ACCESS_TOKEN              = 5;
    public static final int JEN_UHIACT_IE_USER_ID                   = 6;
    public static final int JEN_UHIACT_IE_USER_NAME                 = 7;
    public static final int JEN_UHIACT_IE_NICK_NAME                 = 8;
    public static final int JEN_UHIACT_IE_ACCOUNT_ID                = 9;
    public static final int JEN_UHIACT_IE_DEVICE_ID                 = 10;
    public static final int JEN_UHIACT_IE_DEVICE_TYPE               = 11;
    public static final int JEN_UHIACT_IE_DEVICE_MODEL              = 12;
    public static final int JEN_UHIACT_IE_PROFILE                   = 13;
    public static final int JEN_UHIACT_IE_PHONE_NUMBER              = 14;
    public static final int JEN_UHIACT_IE_SMS_CODE                  = 15;
    public static final int JEN_UHIACT_IE_DEVICE_COM_ID             = 16;
    public static final int JEN_UHIACT_IE_OPERATION_TYPE            = 17;
    public static final int JEN_UHIACT_IE_PHONE_NUM                 = 18;
    public static final int JEN_UHIACT_IE_NEW_PHONE_NUM             = 19;
    public static final int JEN_UHIACT_IE_POLICY                    = 20;
    public static final int JEN_UHIACT_IE_OLD_DEVICE_ID             = 21;
    public static final int JEN_UHIACT_IE_NEW_DEVICE_ID             = 22;
    public static final int JEN_UHIACT_IE_NEW_DEVICE_MODEL          = 23;
    public static final int JEN_UHIACT_IE_COUNTRY_CODE              = 24;
    public static final int JEN_UHIACT_IE_COM_TOKEN                 = 25;
    public static final int JEN_UHIACT_IE_RESOURCETYPE              = 26;
    public static final int JEN_UHIACT_IE_VERSIONID                 = 27;
    public static final int JEN_UHIACT_IE_THUFILENAME               = 28;
    public static final int JEN_UHIACT_IE_AUTHCODE                  = 29;
    public static final int JEN_UHIACT_IE_RCS_CARRIERCONFIG         = 30;
    public static final int JEN_UHIACT_IE_OSLANGUAGE                = 31;
    public static final int JEN_UHIACT_IE_FILENAMES                 = 32;
    public static final int JEN_UHIACT_IE_IS_ACTIVATE_DEVICE        = 33;
    public static final int JEN_UHIACT_IE_CHANNEL_NAME              = 34;
    public static final int JEN_UHIACT_IE_RTX_TYPE                  = 35;
    public static final int JEN_UHIACT_IE_RETURN_VALUE_TYPE         = 36;
    public static final int JEN_UHIACT_IE_GENERATE_TYPE             = 37;
    public static final int JEN_UHIACT_IE_USER_ID_LIST              = 38;
    public static final int JEN_UHIACT_IE_USER_REQ_URL              = 39;
    public static final int JEN_UHIACT_IE_SCENARIO                  = 40;
    public static final int JEN_UHIACT_IE_BOARD_PLATFORM            = 41;

    /** 消息号 */

    public static final int JEN_UHIACT_MSG_REGISTER_REQ                       = 0;
    /**
     * Message numbers are not contiguous: 18, 42 and 43 are not assigned. A table sized by message
     * number, or a loop over 0 to 50, cannot treat every value as a valid request.
     */
    public static final int JEN_UHIACT_MSG_SMSCODE_REQ                        = 1;
    public static final int JEN_UHIACT_MSG_MODIFNUM_REQ                       = 2;
    public static final int JEN_UHIACT_MSG_MODIFYPOLICY_REQ                   = 3;
    public static final int JEN_UHIACT_MSG_DEREGISTER_REQ                     = 4;
    public static final int JEN_UHIACT_MSG_CONTACTINFOS_REQ                   = 5;
    public static final int JEN_UHIACT_MSG_REMOTEDEV_REQ                      = 6;
    public static final int JEN_UHIACT_MSG_GETACCOUNTINFO_REQ                 = 7;
    public static final int JEN_UHIACT_MSG_MIGRATEVOIP_REQ                    = 8;
    public static final int JEN_UHIACT_MSG_MODIFYDEVNOTES_REQ                 = 9;
    public static final int JEN_UHIACT_MSG_GETTHUMBNAILURL_REQ                = 10;
    public static final int JEN_UHIACT_MSG_GETFULLRESURL_REQ                  = 11;
    public static final int JEN_UHIACT_MSG_REMOTECAP_REQ                      = 12;
    public static final int JEN_UHIACT_MSG_GETCOMTOKEN_REQ                    = 13;
    public static final int JEN_UHIACT_MSG_DEVICEDELETE_REQ                   = 14;
    public static final int JEN_UHIACT_MSG_UPLOADINVITEDCONTACTNUM_REQ        = 15;
    public static final int JEN_UHIACT_MSG_GETRTNTOKEN_REQ                    = 16;
    public static final int JEN_UHIACT_MSG_MODIFYPROFILEPIC_REQ               = 17;
    public static final int JEN_UHIACT_MSG_GETFULLRESURL_V2_REQ               = 19;
    public static final int JEN_UHIACT_MSG_UPDATEPRIVACYSTATEMENT_REQ         = 20; // 更新公共隐私声明
    public static final int JEN_UHIACT_MSG_GETREGIONURL_REQ                   = 21; // 获取区域URL
    public static final int JEN_UHIACT_MSG_GETRCSCOMTOKEN_REQ                 = 22; // 获取固定token
    public static final int JEN_UHIACT_MSG_RCSSMSCODE_REQ                     = 23; // ProvMan请求短信验证码
    public static final int JEN_UHIACT_MSG_MODIFYRCSPROFILE_REQ               = 24; // 修改地址簿
    public static final int JEN_UHIACT_MSG_QUERYRCSPROFILE_REQ                = 25; // 查询地址簿
    public static final int JEN_UHIACT_MSG_RCSREGISTER_REQ                    = 26; // RCS注册
    public static final int JEN_UHIACT_MSG_RCSREMOTECAPABILITYQUERY_REQ       = 27; // 查询远程能力
    public static final int JEN_UHIACT_MSG_GETCAPABILITYSET_REQ               = 28; // 获取业务能力集
    public static final int JEN_UHIACT_MSG_REMOTEDEVQUERYV3_REQ               = 29; // 网络设备查询v3
    public static final int JEN_UHIACT_MSG_UPDATERCSPRIVACYSTATEMENT_REQ      = 30; // 更新RCS隐私声明
    public static final int JEN_UHIACT_MSG_RCSDEREGISTER_REQ                  = 31; // RCS去注册
    public static final int JEN_UHIACT_MSG_DELETEDEVICEBYACCOUNTID_REQ        = 32; // 注销指定的设备
    public static final int JEN_UHIACT_MSG_GETTHIRDPARTYCALLINDEX_REQ         = 33; // 获取第三方呼叫索引
    public static final int JEN_UHIACT_MSG_GETCONFIGSETINFO_REQ               = 34; // 获取配置信息集合
    public static final int JEN_UHIACT_MSG_RCSGETCHALLENGE_REQ                = 35; // RCS注册获取charllenge
    public static final int JEN_UHIACT_MSG_GETSUPPORTAREASLIST_REQ            = 36; // 获取全局版本终端支持广域网云空间接口
    public static final int JEN_UHIACT_MSG_PHONENUMBERVERIFY_REQ              = 37; // 电话号码验证
    public static final int JEN_UHIACT_MSG_DEVICELOGOUT_REQ                   = 38; // 后台主动注销设备
    public static final int JEN_UHIACT_MSG_GETRTXTOKEN_REQ                    = 39; // 获取rtx_token
    public static final int JEN_UHIACT_MSG_CONFIGQUERY_REQ                    = 40; // 联系人接口2配置查询
    public static final int JEN_UHIACT_MSG_COMINFOQUERY_REQ                   = 41; // ProvMan通用信息查询
    public static final int JEN_UHIACT_MSG_QUERYINTERWORKINGSWITCH_REQ        = 44; // 查询互通号码开关信息
    public static final int JEN_UHIACT_MSG_MODIFYINTERWORKINGSWITCH_REQ       = 45; // 设置互通号码开关信息
    public static final int JEN_UHIACT_MSG_QUERYCALLLOGSWITCH_REQ             = 46; // 增值业务查询呼叫日志开关
    public static final int JEN_UHIACT_MSG_MODIFYCALLLOGSWITCH_REQ            = 47; // 增值业务设置通话记录开关
    public static final int JEN_UHIACT_MSG_USER_COMMON_REQ                    = 48; // 增值业务通用请求
    public static final int JEN_UHIACT_MSG_REGISTER_FOR_OTHER_REQ             = 49; // 替他人注册
    /**
     * At 50, this is the highest message number defined here.
     */
    public static final int JEN_UHIACT_MSG_DEVICE_OFFLINE_INFO_REQ            = 50; // 离线通知信息上报

    /**
     * 配置参数类型
     */
    // 信令服务器地址
    public static final int JEN_UHIACT_CFG_SERVERADDR               = 0;
    // 信令服务器端口
    public static final int JEN_UHIACT_CFG_SERVERPORT               = 1;
    // http交互类型 0-短连接， 1-长连接
    public static final int JEN_UHIACT_CFG_HTTPTYPE                 = 2;
    // profile存放路径
    public static final int JEN_UHIACT_CFG_PROFILE                  = 3;
    // 本地公钥
    public static final int JEN_UHIACT_CFG_LOCAL_PUBKEY             = 4;
    // 本地私钥
    public static final int JEN_UHIACT_CFG_LOCAL_PRIVKEY            = 5;
    // 密钥对版本
    public static final int JEN_UHIACT_CFG_KEY_VERSION              = 6;
    // HLogin登录连接超时时间
    public static final int JEN_UHIACT_CFG_CONN_TIMEOUT             = 7;
    // quic 转 http 的失败计数
    public static final int JEN_UHIACT_CFG_QUIC_FAIL_CNT            = 8;
    // HLogin 是否回退到 http/1.1
    public static final int JEN_UHIACT_CFG_QUIC_FALLBACK            = 9;
    // 设置语音识别状态
    public static final int JEN_UHIACT_CFG_STT_ENABLE_STATE         = 10;
    // 设置对外上报间隔
    public static final int JEN_UHIACT_CFG_REPORT_INTEVAL           = 11;


    /**
     * 生成Ecdh协商密钥对
     * @param zone
     *         0 - 共通密钥,前向安全
     *         1 - 域密钥,同域终端之间通信
     * @return 返回密钥版本
     *
     */
    public static native int genEcdhKeyPair(int zone);

    /**
     * ui为消息 消息分配内存空间,通过objFree释放
     *
     *
     * @param msgType 消息类型
     * @param hdl 为消息分配内存空间的句柄。
     *
     * @return   0   分配成功
     * @return   1   分配失败。
     */
    public static native int objAlloc(int msgType, int hdl);

    /**
     * 动态释放objAlloc()申请的内存
     *
     * @param hdl objAlloc() 申请的句柄。
     *
     * @return 无返回值。
     */
    public static native void objFree(int hdl);

    /**
     * init and destroy are private, so outside code reaches them only through initial and
     * deactivate.
     */
    private static native int init();

    private static native int destroy();

    /**
     * The library must be loaded before init, because a native method can only be bound once its
     * library is in the process. The status from init is returned unchanged. No flag guards this
     * method, so a second call runs loadLibrary and init again.
     */
    public static int initial() {
        UspSys.loadLibrary("usphiact");

        return init();
    }

    /**
     * Returns destroy's status as it is, without checking that initial ever succeeded.
     */
    public static int deactivate() {
        return destroy();
    }

    /**
     * Registers cb for one message number through UspSys, always with the fixed first argument
     * 150. UspHiCall passes 153 in the same position, and unsetCallback uses 150 too, so
     * registration and removal name the same pair.
     */
    public static int setCallback(int msgType, UspSysCb cb) {
        return UspSys.registerCallBack(150, msgType, cb);
    }

    /**
     * No callback object is passed, so the removal is identified only by 150 and msgType, not by a
     * particular cb instance.
     */
    public static int unsetCallback(int msgType) {
        return UspSys.unregisterCallBack(150, msgType);
    }


}
