package com.huawei.petalpaysdk.api;

import com.huawei.petalpaysdk.entity.callback.PayEnvStatusCallback;
import com.huawei.petalpaysdk.entity.pay.PayResult;
import com.huawei.petalpaysdk.entity.withhold.WithholdResult;

/**
 *  sdk与上层的交互接口类
 *
 */
public interface PayApi {
    /**
     *  如果当前环境支持支付，返回true；否则返回false
     * @return  true or false
     */
    boolean isSupportPay();

    /**
     *  如果当前环境支持代扣，返回true；否则返回false
     * @param from:
     *           WITHHOLD 协议代扣业务
     *           WITHHOLD_ORDER 协议代扣拓展，包含商品信息的协议代扣业务
     *           ISV_WITHHOLD isv refer协议代扣业务
     *           ISV_WITHHOLD_ORDER isv refer协议代扣拓展，包含商品信息的协议代扣业务
     * @return  true or false
     */
    boolean isSupportWithhold(String from);

    /**
     *  如果当前环境支持收红包，返回true；否则返回false
     * @return  true or false
     */
    boolean isSupportRedPack();

    /**
     * 该接口用于判断当前设备支持哪些第三方支付
     * @param payTypes 传入需要查询的支付方式，可多选,多选时使用"|"分隔；为空时查询所有支付方式
     * @param callback 异步返回结果包括每个支付方式是否支持，返回结果为Map<String, PayEnvStatus>
     *                 String为支付方式，PayEnvStatus为产品关注的支持状态
     *                 当发生异常时，callback的默认返回结果为所有支付方式都不支持(即PayEnvStatus.isSupport() == false)
     */
    void checkPayEnv(String payTypes, PayEnvStatusCallback callback);

    /**
     *  收款
     * @param orderStr  订单信息字符串
     * @return  同步返回，返回支付结果
     */
    PayResult pay(String orderStr);

    /**
     *  isv商户收款
     * @param orderStr  订单信息字符串
     * @return  同步返回，返回支付结果
     */
    PayResult isvPay(String orderStr);

    /**
     * 收红包
     * @param orderStr  订单信息字符串
     * @return  同步返回，返回支付结果
     */
    PayResult payForRedPacket(String orderStr);

    /**
     * 三方支付
     * @param orderStr  订单信息字符串
     * @param thirdPayType  先调用checkPayEnv接口，根据checkPayEnv接口返回的三方支付列表，传入一个且只能传入一个三方支付方式
     * @return  同步返回，返回支付结果
     */
    PayResult thirdPay(String orderStr, String thirdPayType);

    /**
     *  付款（渠道代扣）
     * @param orderStr  订单信息字符串
     * @return  同步返回，返回代扣结果
     */
    WithholdResult isvWithhold(String orderStr);

    /**
     * 有商品的协议代扣（isv）
     * @param orderStr  包含订单信息的字符串
     * @return          同步返回代扣结果
     */
    PayResult isvWithholdOrder(String orderStr);

    /**
     * 付款（协议代扣）
     * @param orderStr  包含订单信息的字符串
     * @return          同步返回代扣结果
     */
    WithholdResult withhold(String orderStr);

    /**
     * 有商品的协议代扣
     * @param orderStr  包含订单信息的字符串
     * @return          同步返回代扣结果
     */
    PayResult withholdOrder(String orderStr);
}
