package com.huawei.openalliance.ad.inter.listeners;

import java.util.List;

/**
 * ContentIdListener for internally use
 *
 */
public interface ContentIdListener {

    /**
     * Called when the contentIds are reported
     *
     * @param contentIdList the contentId list
     */
    void onContentIdsReceived(List<String> contentIdList);
}
