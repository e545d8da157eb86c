/*
 * A static facade over BlackDbInterface. Each method gets the implementation registered under the
 * module name through PlatformApiFactory, then forwards its arguments and result unchanged. This
 * class keeps no reference, so every call asks the factory again.
 */
package com.huawei.meetime.platformapi.blackprovider;

import android.net.Uri;

import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.PlatformApiFactory;

import java.util.List;

/**
 * Static entry to the blocklist database that the BlackListProvider module registers.
 */
public final class BlacklistApi {
    /**
     * Module name under which BlackListProviderModuleBootstrap registers the database.
     */
    private static final String MODULE_NAME = "BlackListProvider";

    /**
     * Private, so no instance can be made outside the class.
     */
    private BlacklistApi() {
    }

    private static BlackDbInterface db() {
        // The factory documents its result as never null, so each method below calls it without a
        // check.
        return PlatformApiFactory.create(MODULE_NAME, BlackDbInterface.class);
    }

    /**
     * The list goes to the database as given; this layer neither copies it nor checks it for null.
     */
    public static void addOrUpdateBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        db().addOrUpdateBlackList(blackMemberEntityList);
    }

    public static String buildQuerySelection() {
        return db().buildQuerySelection();
    }

    public static void clearSingleContactBlacklistCache() {
        db().clearSingleContactBlacklistCache();
    }

    public static void createSingleContactCache() {
        db().createSingleContactCache();
    }

    public static void deleteAllBlackList() {
        db().deleteAllBlackList();
    }

    public static void deleteBatchBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        db().deleteBatchBlackList(blackMemberEntityList);
    }

    public static void deleteBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        db().deleteBlackList(blackMemberEntityList);
    }

    public static Uri getBlackDbUri() {
        return db().getBlackDbUri();
    }

    public static List<BlackMemberEntity> queryBlackList(String ownerAccountId) {
        return db().queryBlackList(ownerAccountId);
    }

    public static List<BlackMemberEntity> queryBlackListByRelation(String ownerAccountId, int relationship) {
        return db().queryBlackListByRelation(ownerAccountId, relationship);
    }

    public static boolean queryBlackListByRelationAndNumber(String ownerAccountId, int relationship,
            List<String> blockedNumberList) {
        return db().queryBlackListByRelationAndNumber(ownerAccountId, relationship, blockedNumberList);
    }
}
