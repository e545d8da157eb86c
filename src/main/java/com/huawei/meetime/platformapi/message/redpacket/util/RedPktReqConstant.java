/*
 * Integer request and reply codes for red packet operations, declared as compile-time constants,
 * which lets a switch use them as case labels. Every value in the class is distinct, and a switch
 * over them needs that, because duplicate case labels fail to compile. The codes fall in a block
 * from 100 to 133 and a separate block from 200 to 204, with 0 as the default and 160 and 161 as
 * request codes.
 */
package com.huawei.meetime.platformapi.message.redpacket.util;

public class RedPktReqConstant {
    /**
     * Same 160 and 161 as RedPktConstant.REQUEST_CODE_*, so the two copies must change together.
     */
    public static final int REQUEST_CODE_CREATE_RED_PACKET = 160;
    public static final int REQUEST_CODE_OPEN_RED_PACKET = 161;
    /**
     * 默认请求码
     */
    public static final int REQ_CODE_DEFAULT = 0;
    public static final int REQ_UNAUTHORIZED = 125;
    /**
     * 创建红包 和 红包记录两个操作入口回复code
     */
    public static final int REQ_RED_PKT_CREATE = 100;

    /**
     * 打开红包
      */
    public static final int REQ_OPEN_RED_PKT = 106;
    public static final int REQ_OPEN_VIDEO_RED_PKT = 107;
    /**
     * 发出的红包记录
     */
    public static final int REQ_SEND_RED_PKT_HISTORY = 103;
    /**
     * 领到的红包
     */
    public static final int REQ_ACCEPT_RED_PKT_HISTORY = 102;
    /**
     * Codes are declared out of numeric order across the class, so check a new code against every
     * existing value, not just the last one written.
     */
    public static final int REQ_DEL_RED_PKT_SEND_HISTORY = 104;
    public static final int REQ_DEL_RED_PKT_ACCEPT_HISTORY = 105;
    public static final int REQ_ADD_IMG_EMOJI = 101;
    /**
     * 关闭三方红包页面code
     */
    public static final int CLOSE_RED_FA_PAGE = 115;
    public static final int REQ_CLOSE_VIDEO_RED_PKT = 116;
    public static final int REQ_START_RED_PKT_NUM_TO_VIDEO = 114;

    /**
     * 更新支付结果
     */
    public static final int REQ_UPDATE_PAY_RESULT = 112;
    public static final int REQ_RED_PKT_DETAIL = 110;
    public static final int REQ_RED_PKT_DETAIL_FOR_RECORD = 111;
    /**
     * 关闭红包领取页面
     */
    public static final int REQ_CLOSE_OPEN_PKT_PAGE = 128;
    public static final int VIDEOING_ACCEPT_RED_PACKET = 108;

    /**
     * 红包创建完成
     */
    public static final int CREATE_RED_PKT_OVER = 117;

    /**
     * 更新表情
     */
    public static final int REQ_UPDATE_EMOTICONS = 118;

    /**
     * 更新用户信息
     */
    public static final int REQ_UPDATE_USER_INFO = 119;

    /**
     * 红包风控
     */
    public static final int REQ_RISK_NOTIFY = 122;

    /**
     * 红包领取失败，红包未领取完
     */
    public static final int OPEN_RED_PACKET_FAIL_NOT_OVER = 120;
    public static final int OPEN_RED_PACKET_OPEN_PROCESSING = 121;

    /**
     * 109 sits among the earlier codes by value, although it is declared here beside the other
     * open failures, 120 and 121.
     */
    public static final int OPEN_RED_PACKET_FAIL = 109;
    /**
     * 自定义表情的删除和使用
     */
    public static final int REQ_CREATE_DELETE_CUSTOM_EMOJI = 133;
    /**
     * 跳转红包详情页
     */
    public static final int REQ_OPEN_DETAILS_PAGE = 131;


    /**
     * 红包页面展示状态发送
     */
    public static final int REQ_PAGE_STATUS = 200;
    public static final int RED_PKT_PRESENTER = 201;
    public static final int REQ_HA_EVENT = 202;
    public static final int REQ_DOWNLOAD_EMOTICON_FOR_MSG = 203;
    public static final int REQ_DOWNLOAD_EMOTICON_FOR_DETAIL = 204;

}
