package com.huawei.petalpaysdk.entity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the pay SDK's constants: the third-party pay types the wallet may support.
 */
public final class Constants {
    private Constants() {
    }

    /** Third-party pay types. */
    public static final class PayType {
        public static final String ALIPAY = "ALIPAY";

        public static final String WECHAT_PAY = "WECHATPAY";

        public static final String UNION_PAY = "UNIONPAY";

        public static final List<String> ALL_PAY_TYPE =
            Collections.unmodifiableList(Arrays.asList(ALIPAY, WECHAT_PAY, UNION_PAY));

        private PayType() {
        }
    }
}
