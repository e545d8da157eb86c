/*
 * Holds the three lookup keys for a stored transfer record: SHA tag, remote comId and file path.
 * TransferDataBaseHelper passes all three, in that order, as query arguments.
 */
package com.huawei.caas.hitrans.provider;

import android.text.TextUtils;

/**
 * 查找Fts传输文件记录的条件实体
 */
public class FindFtsFileEntity {
    private String mRemoteComId;

    private String mShaFileTag;

    private String mFilePath;

    public String getFilePath() {
        return mFilePath;
    }

    public String getRemoteComId() {
        return mRemoteComId;
    }

    public String getShaFileTag() {
        return mShaFileTag;
    }

    /**
     * 判断参数合法性
     *
     * @return 传输文件实体是否合法
     */
    public boolean isValid() {
        // All three fields must be non-empty, and findCaasFileSync returns null for an invalid
        // entity.
        return !TextUtils.isEmpty(mShaFileTag) && !TextUtils.isEmpty(mRemoteComId) && !TextUtils.isEmpty(mFilePath);
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public void setRemoteComId(String remoteComId) {
        mRemoteComId = remoteComId;
    }

    public void setShaFileTag(String shaFileTag) {
        mShaFileTag = shaFileTag;
    }
}
