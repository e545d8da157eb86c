/*
 * Data holder for one account's video ringtone query result: the account ID, the ringtone version
 * and a DownloadFileEntity describing the file to fetch. The getters and setters apply no
 * validation, and LocalUserResp extends this class with device and risk fields.
 */
package com.huawei.user.videoringtone.model;

import com.huawei.caas.messages.aidl.user.model.DownloadFileEntity;

public class ContactsUserResp {
    /**
     * 账号ID
     */
    private String accountId;

    /**
     * 当前视频彩铃的版本号
     */
    private long version;

    /**
     * 彩铃信息返回，从Caas下载
     */
    private DownloadFileEntity ringtoneInfoRsp;

    public String getAccountId() {
        return accountId;
    }

    public DownloadFileEntity getRingtoneInfoRsp() {
        return ringtoneInfoRsp;
    }

    public long getVersion() {
        return version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setRingtoneInfoRsp(DownloadFileEntity ringtoneInfoRsp) {
        this.ringtoneInfoRsp = ringtoneInfoRsp;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
