/*
 * Holds red packet limit rules read from a JSON array and picks the one rule set to apply now.
 * fromJson wraps the array under the settingsBeanList key before JsonUtils parses it. getSet
 * chooses in priority order: a built-in local default for a null or empty list, the sole entry
 * when there is one, a "temp" entry whose window covers the current time, the first "default"
 * entry, then the first entry. The chosen temp entry is cached in newestTempSet.
 */
package com.huawei.redpacket.bean;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class RedPacketSettings {
    /**
     * Limits copied into localDefaultSet by the constructor; the two amount limits are also given
     * to the personal part.
     */
    public static final int DEFAULT_MAX_COUNT = 100;

    public static final int DEFAULT_CREATE_TIMES = 500;

    public static final int DEFAULT_SEND_TIMES = 200;

    public static final int DEFAULT_MAX_AMOUNT = 20000;

    public static final int DEFAULT_MAX_TOTAL_MOUNT = 2000000;

    /**
     * Prepended, with JSON_TAIL appended, so a bare JSON array becomes an object whose one field
     * maps to settingsBeanList.
     */
    private static final String JSON_HEAD = "{\"settingsBeanList\":";

    private static final String JSON_TAIL = "}";

    private static final String TIME_DEFAULT_START = "2021/01/01 00:00:00";

    private static final String TIME_DEFAULT_END = "9999/12/31 23:59:59";

    private static final String TYPE_DEFAULT = "default";

    private static final String TYPE_LOCAL_DEFAULT = "localDefault";

    private static final String TYPE_TEMP = "temp";

    private static final String TIME_TYPE_UTC = "UtcTime";

    private static final String TIME_TYPE_LOCAL = "LocalTime";

    /**
     * Pattern for every start and end time string, e.g. "2021/06/01 08:00:00"; a string that does
     * not match parses to the current time.
     */
    private static final String DATA_FORMAT = "yyyy/MM/dd HH:mm:ss";

    private List<SettingsList> settingsBeanList;

    private SettingsList localDefaultSet = new SettingsList();

    /**
     * Latest-starting temp entry whose window held the current time when checkNewestTempSet ran;
     * once set, getSet returns it without checking the window again.
     */
    private SettingsList newestTempSet;

    /**
     * Builds the fallback rule set used when no list is present; the personal part carries only
     * amount limits, and both minimums are 1.
     */
    public RedPacketSettings() {
        localDefaultSet.setType(TYPE_LOCAL_DEFAULT);
        localDefaultSet.setTimeType(TIME_TYPE_LOCAL);
        localDefaultSet.setStartTime(TIME_DEFAULT_START);
        localDefaultSet.setEndTime(TIME_DEFAULT_END);
        localDefaultSet.setMaxSendTimes(DEFAULT_SEND_TIMES);
        localDefaultSet.setMaxCreateTimes(DEFAULT_CREATE_TIMES);
        localDefaultSet.setGroup(new GroupBean());
        localDefaultSet.setPersonal(new PersonalBean());
        localDefaultSet.getGroup().setMaxAmount(DEFAULT_MAX_AMOUNT);
        localDefaultSet.getGroup().setMinAmount(1);
        localDefaultSet.getGroup().setMaxRedPacketSize(DEFAULT_MAX_COUNT);
        localDefaultSet.getGroup().setMaxTotalAmount(DEFAULT_MAX_TOTAL_MOUNT);
        localDefaultSet.getPersonal().setMaxAmount(DEFAULT_MAX_AMOUNT);
        localDefaultSet.getPersonal().setMinAmount(1);
    }

    /**
     * Scans every "temp" entry that has both times, keeps those with start <= now <= end (both
     * ends inclusive), and stores the one with the strictly latest start, so on equal starts the
     * earlier list entry wins. E.g. temp entries starting 2021/05/01 and 2021/06/01, both still
     * open, leave the 2021/06/01 one. If none qualifies, newestTempSet keeps its old value.
     */
    private void checkNewestTempSet() {
        boolean newestSetInit = false;
        for (SettingsList set : settingsBeanList) {
            if (TYPE_TEMP.equals(set.getType())) {
                if (set.getStartTime() == null || set.getEndTime() == null) {
                    LogUtils.warn("getSet. continue for StartTime is null or EndTime is null");
                    continue;
                }
                // A time that fails to parse reads as the moment of parsing, so a bad start counts
                // as already begun and a bad end almost always as already passed.
                Date startTime = setTimeToDate(set, set.getStartTime());
                Date endTime = setTimeToDate(set, set.getEndTime());
                // 检查是否符合时间限制
                Date curTime = new Date(System.currentTimeMillis());
                if (startTime.getTime() <= curTime.getTime() && curTime.getTime() <= endTime.getTime()) {
                    // 第一次check最新SettingsList
                    if (!newestSetInit) {
                        newestTempSet = set;
                        newestSetInit = true;
                        continue;
                    }

                    // The current best start is parsed again on each comparison, using that
                    // entry's own timeType.
                    if (setTimeToDate(newestTempSet, newestTempSet.getStartTime()).getTime()
                        < startTime.getTime()) {
                        newestTempSet = set;
                    }
                }
            }
        }
        if (newestTempSet != null) {
            LogUtils.info("init newestTempSet " + newestTempSet.getType() + ", "
                + newestTempSet.getStartTime());
        }
    }

    /**
     * Expects json to be the text of a JSON array, e.g. "[{...}]" becomes
     * {"settingsBeanList":[{...}]}.
     */
    public static RedPacketSettings fromJson(String json) {
        LogUtils.info("RedPacketSettings fromJson, mCloudSettings is init from cloud");
        String str = JSON_HEAD + json + JSON_TAIL;
        return JsonUtils.fromJson(str, RedPacketSettings.class);
    }

    /**
     * Parses in the device's default time zone; on ParseException it returns the current time
     * instead of failing.
     */
    private Date stringToDate(String time, String format) {
        DateFormat df = new SimpleDateFormat(format);
        Date date;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Only timeType "UtcTime" parses in UTC; any other value, including null, goes through
     * stringToDate in the default zone. E.g. "2021/01/01 00:00:00" as UtcTime is midnight UTC,
     * while as LocalTime on a UTC+8 device it is 16:00 UTC on the previous day.
     */
    private Date setTimeToDate(SettingsList set, String time) {
        if (!TIME_TYPE_UTC.equals(set.getTimeType())) {
            return stringToDate(time, DATA_FORMAT);
        }
        DateFormat df = new SimpleDateFormat(DATA_FORMAT);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return df.parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public List<SettingsList> getList() {
        return settingsBeanList;
    }

    @NonNull
    public SettingsList getSet() {
        SettingsList set = null;
        int listSize = settingsBeanList == null ? 0 : settingsBeanList.size();
        if (settingsBeanList == null || listSize == 0) {
            return localDefaultSet;
        } else if (listSize == 1) {
            return settingsBeanList.get(0);
        }

        // A cached temp entry skips the scan and is returned even if its window has closed since
        // it was cached.
        if (newestTempSet != null) {
            return newestTempSet;
        }

        checkNewestTempSet();

        if (newestTempSet != null) {
            return newestTempSet;
        }

        // 返回默认set集
        for (SettingsList tmpSet : settingsBeanList) {
            // Takes the first entry whose type equals "default" exactly; the match is
            // case-sensitive.
            if (TYPE_DEFAULT.equals(tmpSet.getType())) {
                set = tmpSet;
                break;
            }
        }

        // With no "default" entry, e.g. a list holding only closed temp entries, the first list
        // element is used.
        if (set == null) {
            set = settingsBeanList.get(0);
        }

        return set;
    }

    /**
     * Replaces the list as given; a temp entry cached earlier stays cached.
     */
    public void setList(List<SettingsList> settingsBeanList) {
        this.settingsBeanList = settingsBeanList;
    }

    /**
     * Writes each entry's own text, then its group and personal text, each followed by a comma, so
     * a non-empty list yields output ending in ",}".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RedPacketSettings{");
        for (SettingsList i : settingsBeanList) {
            sb.append(i.toString());
            sb.append(",");
            sb.append(i.getGroup().toString());
            sb.append(",");
            sb.append(i.getPersonal().toString());
            sb.append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Group limits; the local default sets maxAmount 20000, minAmount 1, maxRedPacketSize 100 and
     * maxTotalAmount 2000000.
     */
    public static class GroupBean {
        private int maxAmount;
        private int minAmount;
        private int maxRedPacketSize;
        private int maxTotalAmount;

        public int getMaxAmount() {
            return maxAmount;
        }

        public int getMaxRedPacketSize() {
            return maxRedPacketSize;
        }

        public int getMaxTotalAmount() {
            return maxTotalAmount;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public void setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
        }

        public void setMaxRedPacketSize(int maxRedPacketSize) {
            this.maxRedPacketSize = maxRedPacketSize;
        }

        public void setMaxTotalAmount(int maxTotalAmount) {
            this.maxTotalAmount = maxTotalAmount;
        }

        public void setMinAmount(int minAmount) {
            this.minAmount = minAmount;
        }

        @Override
        public String toString() {
            return "GroupBean{"
                + "maxAmount=" + maxAmount
                + ", minAmount=" + minAmount
                + ", maxRedPacketSize=" + maxRedPacketSize
                + ", maxTotalAmount=" + maxTotalAmount + '}';
        }
    }

    /**
     * Personal limits hold only a maximum and a minimum amount, with local defaults 20000 and 1.
     */
    public static class PersonalBean {
        private int maxAmount;
        private int minAmount;

        public int getMaxAmount() {
            return maxAmount;
        }

        public int getMinAmount() {
            return minAmount;
        }

        public void setMaxAmount(int maxAmount) {
            this.maxAmount = maxAmount;
        }

        public void setMinAmount(int minAmount) {
            this.minAmount = minAmount;
        }

        @Override
        public String toString() {
            return "PersonalBean{"
                + "maxAmount=" + maxAmount
                + ", minAmount=" + minAmount + '}';
        }
    }

    /**
     * One rule set; startTime and endTime are strings in DATA_FORMAT, read in the time zone that
     * timeType selects.
     */
    public static class SettingsList {
        private String type; // { default, localDefault, temp }
        private String timeType; // { UtcTime, LocalTime }
        private String startTime;
        private String endTime;
        private int maxSendTimes;
        private int maxCreateTimes;
        private GroupBean group;
        private PersonalBean personal;

        public String getEndTime() {
            return endTime;
        }

        public GroupBean getGroup() {
            return group;
        }

        public int getMaxCreateTimes() {
            return maxCreateTimes;
        }

        public int getMaxSendTimes() {
            return maxSendTimes;
        }

        public PersonalBean getPersonal() {
            return personal;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getTimeType() {
            return timeType;
        }

        public String getType() {
            return type;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        public void setMaxCreateTimes(int maxCreateTimes) {
            this.maxCreateTimes = maxCreateTimes;
        }

        public void setMaxSendTimes(int maxSendTimes) {
            this.maxSendTimes = maxSendTimes;
        }

        public void setPersonal(PersonalBean personal) {
            this.personal = personal;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Calls group.toString() and personal.toString() directly, so both must be set before
         * printing.
         */
        @Override
        public String toString() {
            return "SettingsList{"
                + "type='" + type
                + ", timeType='" + timeType
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", maxSendTimes=" + maxSendTimes
                + ", maxCreateTimes=" + maxCreateTimes
                + ", group=" + group.toString()
                + ", personal=" + personal.toString()
                + '}';
        }
    }
}
