/*
 * Lets callers register a network-change listener and query network info and link-turbo flags.
 */
package com.huawei.caas.optnet;

public interface IAbilitySupporter {

    void setNetChangeListener(INetChangeListener netChangeListener);

    RtxNetworkInfo[] getRtxNetworkInfo();

    boolean isAudioLinkTurboOn();

    boolean isVideoLinkTurboOn();
}
