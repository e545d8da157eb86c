/*
 * Holds the public constants for activation results, where negative codes mark failure, refusal,
 * busy or no-network cases and 0 and 1 mean not activated and activated. It also defines the
 * broadcast type string with its enable and disable content strings, and the callback interface
 * through which a status check delivers a boolean status and one of these codes.
 */
package com.huawei.redpacket.activator;

/**
 * 红包激活对外接口
 */
public class ActivatorExport {
    /**
     * 返回状态
     *
     * RED_PACKET_ACTIVATOR_CLOUD_NO_CONFIG(-1):云上无配置
     */
    public static final int RED_PACKET_ACTIVATOR_CLOUD_NO_CONFIG = -1;

    /**
     * RED_PACKET_ACTIVATOR_NET_QUERY(-2):网络查询异常
     */
    public static final int RED_PACKET_ACTIVATOR_NET_QUERY = -2;

    /**
     * RED_PACKET_ACTIVATOR_REFUSE_ACTIVE(-3):用户拒绝激活
     */
    public static final int RED_PACKET_ACTIVATOR_REFUSE_ACTIVE = -3;

    /**
     * RED_PACKET_ACTIVATOR_FAILED_TO_ACTIVE(-4):激活失败
     */
    public static final int RED_PACKET_ACTIVATOR_FAILED_TO_ACTIVE = -4;

    /**
     * RED_PACKET_ACTIVATOR_BUSY(-5):忙碌
     */
    public static final int RED_PACKET_ACTIVATOR_BUSY = -5;

    /**
     * RED_PACKET_ACTIVATOR_NO_NET(-6):无网络
     */
    public static final int RED_PACKET_ACTIVATOR_NO_NET = -6;

    /**
     * RED_PACKET_ACTIVATOR_NOT_ACTIVATED(0):用户未激活
     */
    public static final int RED_PACKET_ACTIVATOR_NOT_ACTIVATED = 0;

    /**
     * RED_PACKET_ACTIVATOR_HAS_ACTIVATED(1):用户已激活
     */
    public static final int RED_PACKET_ACTIVATOR_HAS_ACTIVATED = 1;

    /**
     * 广播类型
     */
    public static final String RED_PACKET_ACTIVATED_DIFFUSION_TYPE = "RED_PACKET_ACTIVATED";

    /**
     * red_packet_activated_enable
     */
    public static final String RED_PACKET_ACTIVATED_DIFFUSION_CONTENT_ENABLE = "red_packet_activated_enable";

    /**
     * red_packet_activated_disable
     */
    public static final String RED_PACKET_ACTIVATED_DIFFUSION_CONTENT_DISABLE = "red_packet_activated_disable";

    /**
     * Returns only the simple class name, the same for every instance, since the class holds no
     * instance state.
     */
    @Override
    public String toString() {
        return ActivatorExport.class.getSimpleName();
    }

    /**
     * interface, get the activate status
     * 激活状态查询接口
     */
    public interface ActivatorCallback {
        /**
         * The activation status has been queried
         * 已查询到激活状态
         *
         * @param status status
         * @param code code
         */
        void onChecked(boolean status, int code);
    }
}
