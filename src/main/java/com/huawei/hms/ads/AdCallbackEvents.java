/*
 * Holds the string constants that name ad callback events: one for an invalid native content id,
 * and show, close, error, completed and click events for both interstitial and reward ads, plus
 * reward granted.
 */
package com.huawei.hms.ads;

public interface AdCallbackEvents {
    String NATIVE_INVALID_CONTENT_ID = "native.cb.invalidcontentid";

    String INTERSTITIAL_SHOW = "interstitial.cb.show";

    String INTERSTITIAL_CLOSE = "interstitial.cb.close";

    String INTERSTITIAL_ERROR = "interstitial.cb.error";

    String INTERSTITIAL_COMPLETED = "interstitial.cb.completed";

    String INTERSTITIAL_CLICK = "interstitial.cb.click";

    String REWARD_SHOW = "reward.cb.show";

    String REWARD_ERROR = "reward.cb.error";

    String REWARD_GRANTED = "reward.cb.reward";

    String REWARD_COMPLETED = "reward.cb.completed";

    String REWARD_CLICK = "reward.cb.click";

    String REWARD_CLOSE = "reward.cb.close";
}
