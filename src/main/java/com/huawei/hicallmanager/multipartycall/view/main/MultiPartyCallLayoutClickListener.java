/*
 * Click callbacks for the areas of the multi-party call layout, one method for each clickable
 * area.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

public interface MultiPartyCallLayoutClickListener {
    void onVideoViewClicked();

    void onQueueItemClicked();

    void onEnlargeShareScreenClicked();

    void onMemberQueueAreaClicked();

    void onAudioLayoutClicked();

    void onEffectBeautifyLayoutClicked();

}
