package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 分布式服务能力接口
 *
 */
public interface DisServiceAbilityInterface extends AbilityInterface {
    /**
     * 命令类型：深度链接
     */
    int COMMAND_DEEPLINK = 1;
    /**
     * 命令类型：消息
     */
    int COMMAND_MESSENGER = 2;
    /**
     * 命令类型：透传
     */
    int COMMAND_TRANS = 3;

    /**
     * 发送dis命令
     *
     * @param integer      命令类型
     * @param discKey      命令标识
     * @param callbackData 回调数据
     * @return 命令发送结果
     */
    int sendDisCommand(int integer, String discKey, DisCallbackAdapter callbackData);

    /**
     * 发送回复
     *
     * @param conversationId 会话ID
     * @param replyType      回复类型
     * @param body           回复体
     * @return 命令发送结果
     */
    int sendResponse(String conversationId, int replyType, String body);

    /**
     * 获取分布式设备列表
     *
     * @return 设备列表
     */
    String getDisDevicesList();

    /**
     * 获取缓存设备列表
     *
     * @return 缓存设备列表
     */
    String getCachedDevicesList();

    /**
     * 初始化分布式服务引擎
     */
    void initDisServiceEngine();
}
