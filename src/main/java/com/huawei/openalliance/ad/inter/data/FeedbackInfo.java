package com.huawei.openalliance.ad.inter.data;

/**
 * One feedback option of an ad (a reason the user gives for not liking it), reported to the ad
 * service with the feedback event.
 */
public class FeedbackInfo {
}
