/*
 * Exposes the black-list database operations as the singleton implementation of BlackDbInterface,
 * registered through @ApiDefine. Each method forwards its arguments to the BlackListDbManager
 * singleton, BlackListDbHelper or BlackListSqliteHelper, and returns their result unchanged. The
 * class keeps no state of its own. Most methods first log their own name under TAG, so a trace
 * shows which entry point was used.
 */
package com.huawei.meetime.blackprovider;

import android.net.Uri;

import com.huawei.base.utils.LogUtils;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.blackprovider.blacklist.BlackListSqliteHelper;
import com.huawei.meetime.blackprovider.manager.BlackListDbHelper;
import com.huawei.meetime.blackprovider.manager.BlackListDbManager;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlackDbInterface;

import java.util.List;

/**
 * 黑名单相关数据库接口的实现
 */
@ApiDefine(uri = BlackDbInterface.class)
@Singleton
public class BlackDbImpl implements BlackDbInterface {
    /**
     * Log tag shared by every logging call in this class.
     */
    private static final String TAG = "BlackDbImpl";

    @Override
    public void addOrUpdateBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        LogUtils.info(TAG, "addOrUpdateBlackList");
        // The list is passed on as given, so how null, empty or duplicate entries are handled is
        // left to the manager.
        BlackListDbManager.getInstance().addOrUpdateBlackList(blackMemberEntityList);
    }

    @Override
    public String buildQuerySelection() {
        LogUtils.info(TAG, "buildQuerySelection");
        // Returns the selection string built by BlackListDbHelper without changing it, so callers
        // can filter their own queries in the same way.
        return BlackListDbHelper.buildQuerySelection();
    }

    @Override
    public void clearSingleContactBlacklistCache() {
        LogUtils.info(TAG, "clearSingleContactBlacklistCache");
        BlackListDbManager.getInstance().clearSingleContactBlacklistCache();
    }

    @Override
    public void createSingleContactCache() {
        LogUtils.info(TAG, "createSingleContactCache");
        BlackListDbManager.getInstance().createSingleContactCache();
    }

    @Override
    public void deleteAllBlackList() {
        LogUtils.info(TAG, "deleteAllBlackList");
        BlackListDbManager.getInstance().deleteAllBlackList();
    }

    @Override
    public void deleteBatchBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        LogUtils.info(TAG, "deleteBatchBlackList");
        BlackListDbManager.getInstance().deleteBatchBlackList(blackMemberEntityList);
    }

    @Override
    public void deleteBlackList(List<BlackMemberEntity> blackMemberEntityList) {
        LogUtils.info(TAG, "deleteBlackList");
        BlackListDbManager.getInstance().deleteBlackList(blackMemberEntityList);
    }

    @Override
    public Uri getBlackDbUri() {
        LogUtils.info(TAG, "getBlackDbUri");
        return BlackListSqliteHelper.getBlackDbUri(BlackListSqliteHelper.BlackListTable.TABLE_NAME);
    }

    @Override
    public List<BlackMemberEntity> queryBlackList(String ownerAccountId) {
        LogUtils.info(TAG, "queryBlackList");
        return BlackListDbManager.getInstance().queryBlackList(ownerAccountId);
    }

    /**
     * Unlike the methods above, this one and the next forward the call without logging it.
     */
    @Override
    public List<BlackMemberEntity> queryBlackListByRelation(String ownerAccountId, int relationship) {
        return BlackListDbManager.getInstance().queryBlackListByRelation(ownerAccountId, relationship);
    }

    /**
     * The boolean comes straight from the manager, so its meaning for an empty number list is
     * decided there.
     */
    @Override
    public boolean queryBlackListByRelationAndNumber(
            String ownerAccountId, int relationship, List<String> blockedNumberList) {
        return BlackListDbManager.getInstance().queryBlackListByRelationAndNumber(ownerAccountId,
                relationship, blockedNumberList);
    }
}
