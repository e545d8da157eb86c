/*
 * Holds the type and amount of a reward. The type is normalized when passed to the constructor,
 * but the setters store values as given.
 */
package com.huawei.openalliance.ad.inter.data;

import com.huawei.openalliance.ad.annotations.DataKeep;
import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.utils.StringUtils;

import java.io.Serializable;

/**
 * 此类提供访问用户获得的奖励的手段。
 *
 * @see IAwardAd
 */
@DataKeep
@InnerApi
public class RewardItem implements Serializable {
    private static final long serialVersionUID = 30424300L;
    /**
     * Package-private, so code in this package can assign these fields directly and skip the
     * normalization the constructor applies.
     */
    String type;
    int amount;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Stores the type unchanged, unlike the constructor, which runs it through
     * StringUtils.normalize.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 独立构造器
     *
     * @param type 类型名称
     * @param amount 数量
     */
    public RewardItem(String type, int amount) {
        this.type = StringUtils.normalize(type);
        // The amount is kept as given; zero or negative values are not rejected here.
        this.amount = amount;
    }

    /**
     * 奖励的数量
     *
     * @return 奖励数量
     */
    @InnerApi
    public int getAmount() {
        return amount;
    }

    /**
     * 返回奖励的类型
     *
     * @return 奖励类型
     */
    @InnerApi
    public String getType() {
        return type;
    }
}
