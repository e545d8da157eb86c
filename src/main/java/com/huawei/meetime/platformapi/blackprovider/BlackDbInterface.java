/*
 * The blocklist operations that BlacklistApi forwards to, once it has looked up the implementation
 * under the module name. Entries are BlackMemberEntity rows kept per owner account.
 */
package com.huawei.meetime.platformapi.blackprovider;

import android.net.Uri;

import com.huawei.meetime.model.BlackMemberEntity;

import java.util.List;

/**
 * Blocklist database of the signed-in account, as the BlackListProvider module offers it.
 */
public interface BlackDbInterface {
    void addOrUpdateBlackList(List<BlackMemberEntity> blackMemberEntityList);

    String buildQuerySelection();

    void clearSingleContactBlacklistCache();

    void createSingleContactCache();

    void deleteAllBlackList();

    void deleteBatchBlackList(List<BlackMemberEntity> blackMemberEntityList);

    void deleteBlackList(List<BlackMemberEntity> blackMemberEntityList);

    Uri getBlackDbUri();

    List<BlackMemberEntity> queryBlackList(String ownerAccountId);

    List<BlackMemberEntity> queryBlackListByRelation(String ownerAccountId, int relationship);

    /**
     * Gives one yes-or-no answer about the whole list of numbers for that owner and relationship;
     * no per-number result comes back.
     */
    boolean queryBlackListByRelationAndNumber(String ownerAccountId, int relationship, List<String> blockedNumberList);
}
