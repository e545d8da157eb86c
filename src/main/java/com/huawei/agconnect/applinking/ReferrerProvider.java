package com.huawei.agconnect.applinking;

/**
 * Gives the install referrer that an app market keeps for the app (registered per market in
 * {@link AppLinkingConfig}).
 */
public interface ReferrerProvider {
}
