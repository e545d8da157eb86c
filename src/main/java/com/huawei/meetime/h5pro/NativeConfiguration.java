/*
 * Snapshot of device and app settings that is built once in the constructor and then serialized to
 * JSON for the H5 page. The values come from HaHelper, CaasUtil, the system clock format,
 * H5ProUtils and SmcHelperApi. After construction nothing is re-read, so a changed setting only
 * shows up in a new instance. The getters and setters only read and write the stored fields.
 */
package com.huawei.meetime.h5pro;

import android.text.format.DateFormat;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.h5pro.utils.H5ProUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.util.CaasUtil;

public class NativeConfiguration {
    private boolean is24Format;
    private String appVersion;
    private String localLanguage;
    private int apiVersion;
    private String isSupportHaReport;
    /**
     * The SMC reply flags and the three reply numbers that follow are copied as SmcHelperApi
     * returns them, with no range check here.
     */
    private boolean isSupportReplySmcMsg;
    private boolean isSupportReplyFunction;
    private int replyPeriod;
    private int replyNum;
    private int replyInterval;

    public NativeConfiguration() {
        // Stored as the strings "true" or "false" rather than a boolean, the same form
        // WebbyH5ProLaunchOption uses for its separate isSupportHaReport argument.
        this.isSupportHaReport = HaHelper.isSupportHaOnReport() ? "true" : "false";
        this.appVersion = CaasUtil.getAppVersion(AppHolder.getInstance().getContext());
        // Follows the device's 12/24-hour setting as read through the application context, not any
        // activity context.
        this.is24Format = DateFormat.is24HourFormat(AppHolder.getInstance().getContext());
        this.localLanguage = H5ProUtils.getLanguage();
        // Fixed at 1 for every new instance; only setApiVersion can change it.
        this.apiVersion = 1;
        // Each SMC value is read through its own SmcHelperApi.create() call.
        this.isSupportReplySmcMsg = SmcHelperApi.create().isSupportReceiveSmc();
        this.isSupportReplyFunction = SmcHelperApi.create().isSupportReply();
        this.replyPeriod = SmcHelperApi.create().getReplyPeriod();
        this.replyNum = SmcHelperApi.create().getReplyNum();
        this.replyInterval = SmcHelperApi.create().getReplyInterval();
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getIsSupportHaReport() {
        return isSupportHaReport;
    }

    public String getLocalLanguage() {
        return localLanguage;
    }

    public int getReplyInterval() {
        return replyInterval;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getReplyPeriod() {
        return replyPeriod;
    }

    public boolean isIs24Format() {
        return is24Format;
    }

    public boolean isSupportReplyFunction() {
        return isSupportReplyFunction;
    }

    public boolean isSupportReplySmcMsg() {
        return isSupportReplySmcMsg;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setIs24Format(boolean is24Format) {
        this.is24Format = is24Format;
    }

    public void setIsSupportHaReport(String isSupportHaReport) {
        this.isSupportHaReport = isSupportHaReport;
    }

    public void setLocalLanguage(String localLanguage) {
        this.localLanguage = localLanguage;
    }

    public void setReplyInterval(int replyInterval) {
        this.replyInterval = replyInterval;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setReplyPeriod(int replyPeriod) {
        this.replyPeriod = replyPeriod;
    }

    public void setSupportReplyFunction(boolean supportReplyFunction) {
        isSupportReplyFunction = supportReplyFunction;
    }

    public void setSupportReplySmcMsg(boolean supportReplySmcMsg) {
        isSupportReplySmcMsg = supportReplySmcMsg;
    }
}
