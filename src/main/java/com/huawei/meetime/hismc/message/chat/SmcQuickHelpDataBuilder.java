/*
 * Collects the data for a quick help message and sends it. The constructor copies a location
 * message into a QuickHelpTransmitData held by an SmcQuickHelpFullData, and the chainable setters
 * fill that shared object, ignoring null arguments. updateQuickHelpInfo takes page input as JSON
 * or as an object and lets the registered change listener validate it. When the listener accepts,
 * it refreshes language, template version, selections, people count and help strings.
 * buildDataGramToSend then loads the routing fields into the SmcSendUtils singleton, sends the
 * transmit data and reports analytics, so the listener must be set before updates and the routing
 * setters called before sending.
 */
package com.huawei.meetime.hismc.message.chat;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.smcmodel.SmcContentType;
import com.huawei.himsg.smcmodel.SmcMapLocationData;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class SmcQuickHelpDataBuilder {
    private static final String TAG = SmcQuickHelpDataBuilder.class.getSimpleName();

    /**
     * The single instance created in the constructor; every setter writes into it and build
     * returns it as is.
     */
    private final SmcQuickHelpFullData smcQuickHelpFullData;

    /**
     * Validator consulted by updateQuickHelpInfo; while it is null, every update returns 2.
     */
    private OnQuickHelpInfoChangeListener onChangeListener;

    /**
     * Field values are read from smcMsg once, here; the members list is copied into a new list,
     * while other values are assigned as the getters return them.
     */
    public SmcQuickHelpDataBuilder(SmcMapLocationData smcMsg) {
        smcQuickHelpFullData = new SmcQuickHelpFullData(smcMsg);
    }

    /**
     * Parses the JSON into a QuickHelpInfo and delegates to the overload; a null parse result
     * makes it return 5, or 2 if no listener is set.
     */
    public int updateQuickHelpInfo(String jsonQuickHelpInfo) {
        LogUtils.info(TAG, "update quick help info");
        QuickHelpInfo quickHelpInfo = JsonUtils.fromJson(jsonQuickHelpInfo, QuickHelpInfo.class);
        return updateQuickHelpInfo(quickHelpInfo);
    }

    /**
     * Reads the first configured locale, e.g. "en_US" gives 1 and "zh_CN_#Hans" gives 0. Returns 0
     * for an empty locale, for unsupported languages, and for Chinese locales that neither end in
     * Hans nor equal one of the four #Hant forms below, which are compared ignoring case.
     */
    private int getSystemLanguageMark() {
        String locale = AppHolder.getInstance().getContext().getResources().getConfiguration().getLocales().get(0)
                .toString();
        if (TextUtils.isEmpty(locale)) {
            LogUtils.warn(TAG, "invalid locale string");
            return 0;
        }
        int foreignLanguageMark = 0;
        LogUtils.info(TAG, "locale: " + locale);
        if (locale.startsWith("zh")) {
            // 中文
            // zh_CN_#Hans 和 zh_Hans_CN 表示简体中文 &&
            // zh_TW_#Hant 和 zh_Hant_TW 表示繁体中文
            if (locale.endsWith("Hans")) {
                foreignLanguageMark = 0;
            } else if (locale.equalsIgnoreCase("zh_CN_#Hant") || locale.equalsIgnoreCase("zh_TW_#Hant")) {
                foreignLanguageMark = 2;
            } else if (locale.equalsIgnoreCase("zh_HK_#Hant") || locale.equalsIgnoreCase("zh_MO_#Hant")) {
                // 港澳繁体
                foreignLanguageMark = 3;
            } else {
                LogUtils.warn(TAG, "other chinese");
            }
        } else if (locale.startsWith("en")) {
            // 英文en
            foreignLanguageMark = 1;
        } else if (locale.startsWith("bo")) {
            // 藏语
            foreignLanguageMark = 4;
        } else if (locale.startsWith("ug")) {
            // 维语
            foreignLanguageMark = 5;
        } else {
            LogUtils.warn(TAG, "other unsupported language");
        }
        return foreignLanguageMark;
    }

    /**
     * Reports send analytics: event 9006 with the location flag, member count, whether content is
     * present, send mode, selected item count and people count, then report 80400000 built from
     * the same map.
     */
    private void sendHaSendMsg(QuickHelpTransmitData smcData) {
        LinkedHashMap<String, String> paramQuickHelp = new LinkedHashMap<>();
        paramQuickHelp.put("isCarryLocation", String.valueOf(smcData.isCarryLocation()));
        paramQuickHelp.put("contactsNumber", String.valueOf(smcData.getMembers().size()));
        paramQuickHelp.put("hasContent", String.valueOf(!TextUtils.isEmpty(smcData.getMsgContent())));
        paramQuickHelp.put("inputType", String.valueOf(smcData.getSendMode()));
        paramQuickHelp.put("selectedItemsNum", String.valueOf(smcData.getSelectedItemNum()));
        paramQuickHelp.put("companionsPeopleNum", String.valueOf(smcData.getPeopleNumNeedHelp()));
        HaHelper.onEvent("9006", paramQuickHelp);
        // clickSendTime is put into the map after onEvent has been called, so it is in the map
        // passed to the second report.
        paramQuickHelp.put("clickSendTime", String.valueOf(System.currentTimeMillis()));
        HaHelper.onReportException("80400000", paramQuickHelp);
    }

    /**
     * Returns the live object, not a copy, so later setter calls on this builder still change it.
     */
    public SmcQuickHelpFullData build() {
        return smcQuickHelpFullData;
    }

    /**
     * The send listener is set before sendSmcMsg, so callbacks raised synchronously during the send
     * reach this caller's listener.
     */
    public void buildDataGramToSend(Context context, SmcSendUtils.SendListener sendListener) {
        // SmcSendUtils is a singleton, so each call overwrites the context, address, account,
        // thread and listener left by any earlier send.
        SmcSendUtils smcSendUtils = SmcSendUtils.getInstance();
        smcSendUtils.registerSmcCallBack();
        smcSendUtils.setContext(context);
        smcSendUtils.setResend(false);
        // The communication id from setComId is the send address; if setComId was never called
        // with a non-null value, the address is null.
        smcSendUtils.setAddress(smcQuickHelpFullData.getSmcComId());
        smcSendUtils.setAccountId(smcQuickHelpFullData.getPeerAccountId());
        smcSendUtils.setThreadId(smcQuickHelpFullData.getThreadId());
        smcSendUtils.setSendListener(sendListener);
        smcSendUtils.sendSmcMsg(smcQuickHelpFullData.getQuickHelpTransmitData());
        // Analytics run after sendSmcMsg returns and use the same transmit data object.
        sendHaSendMsg(smcQuickHelpFullData.getQuickHelpTransmitData());
    }

    /**
     * Builds the page load parameters from the current transmit data: member names in member
     * order, template version, selected items and people count. getMembers() is streamed directly,
     * so it must be non-null here.
     */
    public QuickHelpInfo buildLoadH5Params() {
        return new QuickHelpInfo().setMemberNames(getQuickHelpTransmitData().getMembers().stream().map(Member::getName)
                .collect(Collectors.toList())).setTemplateVersion(getQuickHelpTransmitData().getQuickHelpTemplateVersion())
                .setSelectedItems(getQuickHelpTransmitData().getSelectedItems())
                .setPeopleNum(getQuickHelpTransmitData().getPeopleNumNeedHelp());
    }

    public QuickHelpTransmitData getQuickHelpTransmitData() {
        return smcQuickHelpFullData.getQuickHelpTransmitData();
    }

    /**
     * Like the other object setters, a null argument is only logged and the previous value is
     * kept; the int and long setters always apply.
     */
    public SmcQuickHelpDataBuilder setComId(String smcComId) {
        if (smcComId == null) {
            LogUtils.warn(TAG, "invalid comId");
            return this;
        }
        smcQuickHelpFullData.setSmcComId(smcComId);
        return this;
    }

    public SmcQuickHelpDataBuilder setExtContent(String extContent) {
        if (extContent == null) {
            LogUtils.warn(TAG, "invalid quick help string");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setExtContent(extContent);
        return this;
    }

    public SmcQuickHelpDataBuilder setMembers(List<Member> members) {
        if (members == null) {
            LogUtils.warn(TAG, "invalid members");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setMembers(members);
        return this;
    }

    public SmcQuickHelpDataBuilder setMsgContent(String msgContent) {
        if (msgContent == null) {
            LogUtils.warn(TAG, "invalid msgContent");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setMsgContent(msgContent);
        return this;
    }

    public SmcQuickHelpDataBuilder setNeedHelpPeopleNum(int peopleNum) {
        smcQuickHelpFullData.getQuickHelpTransmitData().setPeopleNumNeedHelp(peopleNum);
        return this;
    }

    public SmcQuickHelpDataBuilder setOnQuickHelpContentChangeListener(OnQuickHelpInfoChangeListener onChangeListener) {
        if (onChangeListener == null) {
            LogUtils.warn(TAG, "invalid listener");
            return this;
        }
        this.onChangeListener = onChangeListener;
        return this;
    }

    public SmcQuickHelpDataBuilder setPeerAccountId(String peerAccountId) {
        if (peerAccountId == null) {
            LogUtils.warn(TAG, "invalid comId");
            return this;
        }
        smcQuickHelpFullData.setPeerAccountId(peerAccountId);
        return this;
    }

    public SmcQuickHelpDataBuilder setQuickHelpLanguage(int languageMark) {
        smcQuickHelpFullData.getQuickHelpTransmitData().setQuickHelpLanguage(languageMark);
        return this;
    }

    /**
     * QuickHelpTransmitData.setSelectedItems stores a copy, so later changes to the caller's list
     * do not reach the transmit data.
     */
    public SmcQuickHelpDataBuilder setQuickHelpSelectedItems(List<Integer> selectedItems) {
        if (selectedItems == null) {
            LogUtils.warn(TAG, "invalid selected items");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setSelectedItems(selectedItems);
        return this;
    }

    /**
     * The array is copied by QuickHelpTransmitData.setQuickHelp, so later changes to quickHelpStr
     * do not reach the transmit data.
     */
    public SmcQuickHelpDataBuilder setQuickHelpString(String[] quickHelpStr) {
        if (quickHelpStr == null) {
            LogUtils.warn(TAG, "invalid quick help string");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setQuickHelp(quickHelpStr);
        return this;
    }

    public SmcQuickHelpDataBuilder setQuickHelpTemplateVersion(int templateVersion) {
        smcQuickHelpFullData.getQuickHelpTransmitData().setQuickHelpTemplateVersion(templateVersion);
        return this;
    }

    public SmcQuickHelpDataBuilder setSelectedNum(int selectedNum) {
        smcQuickHelpFullData.getQuickHelpTransmitData().setSelectedItemNum(selectedNum);
        return this;
    }

    public SmcQuickHelpDataBuilder setSendMode(SmcContentType mode) {
        if (mode == null) {
            LogUtils.warn(TAG, "invalid sysContent");
            return this;
        }
        smcQuickHelpFullData.getQuickHelpTransmitData().setSendMode(mode);
        return this;
    }

    public SmcQuickHelpDataBuilder setSmcMessageNumber(int smcMessageNumber) {
        smcQuickHelpFullData.getQuickHelpTransmitData().setSmcMessageNumber(smcMessageNumber);
        return this;
    }

    public SmcQuickHelpDataBuilder setThreadId(long threadId) {
        smcQuickHelpFullData.setThreadId(threadId);
        return this;
    }

    /**
     * Returns 2 when no listener is registered (checked first, even for null input), 5 for null
     * info, and the listener's own code when it is neither 0 nor 3. Otherwise it returns 0 after
     * refreshing the transmit data.
     */
    public int updateQuickHelpInfo(QuickHelpInfo quickHelpInfo) {
        if (onChangeListener == null) {
            LogUtils.error(TAG, "invalid change listener");
            return 2;
        }
        if (quickHelpInfo == null) {
            LogUtils.warn(TAG, "invalid quick help info");
            return 5;
        } else {
            // Empty selections or help strings are only logged; they still reach the listener,
            // which decides whether to accept them.
            if (CollectionHelper.isEmpty(quickHelpInfo.getSelectedItems()) || CollectionHelper.isEmpty(quickHelpInfo.getQuickHelp())) {
                LogUtils.warn(TAG, "empty quick help selected items or quick help str");
            }
        }
        // The listener receives the raw selected items, which may be null, together with the
        // people count.
        int resultCode = onChangeListener.onChange(quickHelpInfo.getSelectedItems(), quickHelpInfo.getPeopleNum());
        // Code 3 counts as success: the data is refreshed and 0 is returned, so a listener result
        // of 3 never reaches the caller.
        if (resultCode == 0 || resultCode == 3) {
            LogUtils.info(TAG, "quick help info updated, result code : " + resultCode);
        } else {
            LogUtils.info(TAG, "update quick help info failure resultCode: " + resultCode);
            return resultCode;
        }
        // 若当前返回码合法，刷新传输数据
        setQuickHelpLanguage(getSystemLanguageMark()).setQuickHelpTemplateVersion(quickHelpInfo.getTemplateVersion())
                .setQuickHelpSelectedItems(quickHelpInfo.getSelectedItems() == null ? new ArrayList<>() : quickHelpInfo.getSelectedItems())
                .setSelectedNum(quickHelpInfo.getSelectedItems() == null ? 0 : quickHelpInfo.getSelectedItems().size())
                .setNeedHelpPeopleNum(quickHelpInfo.getPeopleNum()).setQuickHelpString(quickHelpInfo.getQuickHelp())
                .setExtContent(quickHelpInfo.getExtContent());
        // The refresh chain above takes the language from the device locale, not from
        // quickHelpInfo. A null selection list is stored as an empty list with count 0, while
        // items [1, 4, 7] are stored as a copy with count 3. Null help strings or null ext content
        // leave the earlier values in place.
        return 0;
    }

    /**
     * 一键求助的数据结构
     *
     */
    public static class QuickHelpInfo {
        /**
         * Parsed from JSON by updateQuickHelpInfo(String) and built for page loading by
         * buildLoadH5Params; each object setter keeps the old value when given null.
         */
        private String extContent;

        private String extraContent;

        private List<String> memberNames;

        /**
         * Passed to the listener and, on acceptance, stored as peopleNumNeedHelp.
         */
        private int peopleNum;

        /**
         * Copied into the transmit data on accepted updates.
         */
        private String[] quickHelp;

        /**
         * May be null after JSON parsing; updateQuickHelpInfo then stores an empty list and a
         * count of 0.
         */
        private List<Integer> selectedItems;

        private int templateVersion;

        public String getExtContent() {
            return extContent;
        }

        public String getExtraContent() {
            return extraContent;
        }

        public List<String> getMemberNames() {
            return memberNames;
        }

        public int getPeopleNum() {
            return peopleNum;
        }

        public String[] getQuickHelp() {
            return quickHelp;
        }

        public List<Integer> getSelectedItems() {
            return selectedItems;
        }

        public int getTemplateVersion() {
            return templateVersion;
        }

        public QuickHelpInfo setExtContent(String extContent) {
            if (extContent == null) {
                LogUtils.warn(TAG, "null quick help ext content");
                return this;
            }
            this.extContent = extContent;
            return this;
        }

        public QuickHelpInfo setExtraContent(String extraContent) {
            if (extraContent == null) {
                LogUtils.warn(TAG, "invalid ext content");
                return this;
            }
            this.extraContent = extraContent;
            return this;
        }

        public QuickHelpInfo setMemberNames(List<String> memberNames) {
            if (memberNames == null) {
                LogUtils.warn(TAG, "invalid members name");
                return this;
            }
            this.memberNames = memberNames;
            return this;
        }

        public QuickHelpInfo setPeopleNum(int peopleNum) {
            this.peopleNum = peopleNum;
            return this;
        }

        public QuickHelpInfo setQuickHelp(String[] quickHelp) {
            if (quickHelp == null) {
                LogUtils.warn(TAG, "invalid quickHelp info");
                return this;
            }
            this.quickHelp = quickHelp;
            return this;
        }

        public QuickHelpInfo setSelectedItems(List<Integer> selectedItems) {
            if (selectedItems == null) {
                LogUtils.warn(TAG, "null selected items");
                return this;
            }
            this.selectedItems = selectedItems;
            return this;
        }

        public QuickHelpInfo setTemplateVersion(int version) {
            templateVersion = version;
            return this;
        }
    }

    /**
     * 一键求助页面内容发生变化时的获取验证内容的回调函数
     *
     */
    public interface OnQuickHelpInfoChangeListener {
        /**
         * Return 0 or 3 to accept the update; any other value stops it and is returned unchanged
         * by updateQuickHelpInfo. items may be null.
         */
        int onChange(List<Integer> items, int people);
    }

    /**
     * 传输的快速求助人员的数据结构
     *
     */
    public static class QuickHelpTransmitData extends SmcMapLocationData {
        private static final String TAG = QuickHelpTransmitData.class.getSimpleName();

        /**
         * quick help template version
         */
        protected int quickHelpTemplateVersion;

        /**
         * Copies each listed field of smcMsg. members becomes a new list holding the same Member
         * objects, or stays null when the source has none.
         */
        public QuickHelpTransmitData(SmcMapLocationData smcMsg) {
            smcMessageNumber = smcMsg.getSmcMessageNumber();
            msgContent = smcMsg.getMsgContent();
            extContent = smcMsg.getExtContent();
            longitudeFlag = smcMsg.getLongitudeFlag();
            longitude = smcMsg.getLongitude();
            latitudeFlag = smcMsg.getLatitudeFlag();
            latitude = smcMsg.getLatitude();
            versionNumber = smcMsg.getVersionNumber();
            doubleLongitude = smcMsg.getDoubleLongitude();
            doubleLatitude = smcMsg.getDoubleLatitude();
            globalMsgId = smcMsg.getGlobalMsgId();
            fromActId = smcMsg.getFromActId();
            fromPhone = smcMsg.getFromPhone();
            fromNickName = smcMsg.getFromNickName();
            members = smcMsg.getMembers() == null ? null : new ArrayList<>(smcMsg.getMembers());
            toSize = smcMsg.getToSize();
            isSend = smcMsg.isSend();
            intLongitude = smcMsg.getIntLongitude();
            intLatitude = smcMsg.getIntLatitude();
            coordinates = smcMsg.getCoordinates();
            inputContent = smcMsg.getInputContent();
            status = smcMsg.getStatus();
            sendTime = smcMsg.getSendTime();
            utcTime = smcMsg.getUtcTime();
            isCarryLocation = smcMsg.isCarryLocation();
            title = smcMsg.getTitle();
            subTitle = smcMsg.getSubTitle();
            sendMode = smcMsg.getSendMode();
            mCause = smcMsg.getCause();
            marketingName = smcMsg.getMarketingName();
        }

        public int getQuickHelpTemplateVersion() {
            return quickHelpTemplateVersion;
        }

        /**
         * Writes the inherited peopleNumNeedHelp, which the analytics report and buildLoadH5Params
         * read.
         */
        public QuickHelpTransmitData setPeopleNumNeedHelp(int peopleNum) {
            peopleNumNeedHelp = peopleNum;
            return this;
        }

        @Override
        public void setQuickHelp(String[] quickHelp) {
            if (quickHelp == null) {
                LogUtils.warn(TAG, "smcQuickHelp null");
                return;
            }
            // Stores a copy, so the caller may reuse its array; a null argument keeps the old
            // value.
            this.quickHelp = new String[quickHelp.length];
            System.arraycopy(quickHelp, 0, this.quickHelp, 0, quickHelp.length);
        }

        /**
         * Receives the codes 0 to 5 produced by getSystemLanguageMark.
         */
        public QuickHelpTransmitData setQuickHelpLanguage(int languageMark) {
            this.languageMark = languageMark;
            return this;
        }

        public QuickHelpTransmitData setQuickHelpTemplateVersion(int templateVersion) {
            quickHelpTemplateVersion = templateVersion;
            return this;
        }

        public QuickHelpTransmitData setSelectedItemNum(int selectedNum) {
            selectedItemNum = selectedNum;
            return this;
        }

        public QuickHelpTransmitData setSelectedItems(List<Integer> selectedItems) {
            if (selectedItems == null) {
                LogUtils.warn(TAG, "invalid selected items");
                return this;
            }
            // Stores a copy, so later changes to the caller's list are not seen.
            this.selectedItems = new ArrayList<>(selectedItems);
            return this;
        }
    }

    /**
     * 快速求助全量数据
     *
     */
    public static class SmcQuickHelpFullData {
        /**
         * Handed to SmcSendUtils.setAccountId when sending.
         */
        private String peerAccountId;

        private QuickHelpTransmitData quickHelpTransmitData;

        /**
         * Used as the send address by buildDataGramToSend.
         */
        private String smcComId;

        /**
         * Stays 0 until setThreadId is called.
         */
        private long threadId;

        public SmcQuickHelpFullData(SmcMapLocationData smcMsg) {
            quickHelpTransmitData = new QuickHelpTransmitData(smcMsg);
        }

        public String getPeerAccountId() {
            return peerAccountId;
        }

        public QuickHelpTransmitData getQuickHelpTransmitData() {
            return quickHelpTransmitData;
        }

        public String getSmcComId() {
            return smcComId;
        }

        public long getThreadId() {
            return threadId;
        }

        public void setPeerAccountId(String peerAccountId) {
            this.peerAccountId = peerAccountId;
        }

        /**
         * Null is ignored, so the transmit data created in the constructor is never replaced by
         * null.
         */
        public void setQuickHelpTransmitData(QuickHelpTransmitData quickHelpTransmitData) {
            if (quickHelpTransmitData == null) {
                LogUtils.warn(TAG, "quick help invalid trans");
                return;
            }
            this.quickHelpTransmitData = quickHelpTransmitData;
        }

        public void setSmcComId(String smcComId) {
            this.smcComId = smcComId;
        }

        public void setThreadId(long threadId) {
            this.threadId = threadId;
        }
    }

}
