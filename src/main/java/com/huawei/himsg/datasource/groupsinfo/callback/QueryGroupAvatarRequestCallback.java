/*
 * Handles the reply to a group avatar file query. On success it checks each returned file path
 * against the member count given at construction, and it asks for a fresh avatar update for the
 * group whenever a path fails that check. A failed query is only logged.
 */
package com.huawei.himsg.datasource.groupsinfo.callback;

import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.story.model.StoryFileRespEntity;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.datasource.groupsinfo.util.GroupAvatarUtils;
import com.huawei.himsg.utils.UploadAvatarUtils;

import java.util.List;
import java.util.Objects;

public class QueryGroupAvatarRequestCallback extends MsgRequestCallback<List<StoryFileRespEntity>> {
    private static final String TAG = GroupAvatarUtils.class.getSimpleName();

    /**
     * The member count and group id are fixed when the callback is built and are used for every
     * entry in the reply.
     */
    private final int mGroupMemberNum;
    private final String mGroupId;

    public QueryGroupAvatarRequestCallback(int memberNum, String groupId) {
        super();
        mGroupMemberNum = memberNum;
        mGroupId = groupId;
    }

    @Override
    public void onSuccess(int resultCode, List<StoryFileRespEntity> result) {
        LogUtils.info(TAG, "QueryGroupAvatarRequestCallback onSuccess" + resultCode);
        handleGroupAvatarRsp(result);
    }

    @Override
    public void onFailure(int errCode, String message) {
        LogUtils.error(TAG, "QueryGroupAvatarRequestCallback onFailure" + errCode);
    }

    private void handleGroupAvatarRsp(List<StoryFileRespEntity> groupAvatarFileRespList) {
        LogUtils.info(TAG, "handleGroupAvatarRsp");
        // A null or empty reply triggers nothing. Each non-null entry is checked on its own, so a
        // reply with two failing files calls executeUpdateAvatar twice.
        if (groupAvatarFileRespList == null || groupAvatarFileRespList.isEmpty()) {
            return;
        }
        LogUtils.info(TAG, "memberNum：" + mGroupMemberNum + "groupId:" + mGroupId);
        groupAvatarFileRespList.stream()
                .filter(Objects::nonNull)
                .forEach(fileRsp -> {
                    String filePath = fileRsp.getFilePath();
                    if (!GroupAvatarUtils.isGroupAvatarCorrect(mGroupMemberNum, filePath)) {
                        LogUtils.info(TAG, "handleGroupAvatarRsp, execute update group avatar.");
                        UploadAvatarUtils.executeUpdateAvatar(mGroupId, true, false);
                    }
                });
    }
}
