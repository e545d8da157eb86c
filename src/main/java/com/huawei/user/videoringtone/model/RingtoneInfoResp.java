/*
 * Pairs an output file description with the AES key string for that ringtone file. Both are set
 * and read through plain accessors with no checks, so either may be null until set.
 */
package com.huawei.user.videoringtone.model;

import com.huawei.caas.messages.aidl.urlhttp.model.OutputFileInfoEntity;

/**
 * 彩铃信息返回，从Caas下载
 */
public class RingtoneInfoResp {
    /**
     * 该视频彩铃文件信息
     */
    private OutputFileInfoEntity outputFileInfo;

    /**
     * 加密该视频彩铃文件用的Key
     */
    private String aesKey;

    public String getAesKey() {
        return aesKey;
    }

    public OutputFileInfoEntity getOutputFileInfo() {
        return outputFileInfo;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setOutputFileInfo(OutputFileInfoEntity outputFileInfo) {
        this.outputFileInfo = outputFileInfo;
    }
}
