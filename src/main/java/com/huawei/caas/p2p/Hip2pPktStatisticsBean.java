/*
 * Models a packet statistics report: a status integer and a list of audio and video RTP and RTCP
 * byte and packet counters, all filled from JSON by Gson. The outer bean and the nested
 * PktStatisticsBean offer the same four parsers. Each parses either a single object or an array,
 * taken from the whole input or from the value under one key of an outer JSON object. The keyed
 * single-object parsers return null on a JSONException, while the keyed array parsers return an
 * empty list, so callers must handle both shapes of failure.
 */
package com.huawei.caas.p2p;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.caas.common.utils.HwLogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Hip2pPktStatisticsBean {
    private static final String LOG_TAG = "Hip2pPktStatisticsBean";

    /**
     * The JSON member must be spelled pkt_stat to fill this field, since Gson matches member names
     * to field names; a missing member leaves it 0.
     */
    private int pkt_stat;
    /**
     * Gson builds this list from a JSON array of PktStatisticsBean objects; it stays null, not
     * empty, when the member is absent.
     */
    private List<PktStatisticsBean> pktStatistics;

    public static Hip2pPktStatisticsBean objectFromData(String str) {
        return new Gson().fromJson(str, Hip2pPktStatisticsBean.class);
    }

    public static Hip2pPktStatisticsBean objectFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            return new Gson().fromJson(jsonObject.getString(key), Hip2pPktStatisticsBean.class);
        } catch (JSONException e) {
            HwLogUtil.e(LOG_TAG, "objectFromData exception.");
            return null;
        }
    }

    public static List<Hip2pPktStatisticsBean> arrayHip2pPktStatisticsBeanFromData(String str) {
        List<Hip2pPktStatisticsBean> hip2pPktStatisticsBeanList;
        // The anonymous TypeToken subclass keeps the element type at runtime, which List.class
        // could not; without it Gson would fill the list with untyped maps instead of beans.
        Type listType = new TypeToken<ArrayList<Hip2pPktStatisticsBean>>() {}.getType();
        hip2pPktStatisticsBeanList = new Gson().fromJson(str, listType);
        return hip2pPktStatisticsBeanList;
    }

    /**
     * Like the one-argument form but parses the text under key; if the outer JSON is malformed or
     * the key is absent, the error is logged and an empty, modifiable list is returned instead of
     * null.
     */
    public static List<Hip2pPktStatisticsBean> arrayHip2pPktStatisticsBeanFromData(String str, String key) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            List<Hip2pPktStatisticsBean> hip2pPktStatisticsBeanList;
            Type listType = new TypeToken<ArrayList<Hip2pPktStatisticsBean>>() {}.getType();
            hip2pPktStatisticsBeanList = new Gson().fromJson(jsonObject.getString(key), listType);
            return hip2pPktStatisticsBeanList;
        } catch (JSONException e) {
            HwLogUtil.e(LOG_TAG, "arrayHip2pPktStatisticsBeanFromData exception.");
            return new ArrayList<Hip2pPktStatisticsBean>();
        }
    }

    public List<PktStatisticsBean> getPktStatistics() {
        return pktStatistics;
    }

    public int getPkt_stat() {
        return pkt_stat;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPktStatistics.
     */
    public void setPktStatistics(List<PktStatisticsBean> pktStatisticsBeanList) {
        pktStatistics = pktStatisticsBeanList;
    }

    public void setPkt_stat(int paramInt) {
        pkt_stat = paramInt;
    }

    /**
     * packet resource statisticsBean
     */
    public static class PktStatisticsBean {
        private static final String LOG_TAG = "PktStatisticsBean";

        /**
         * Counters are ints filled by Gson from JSON members of the same names; type is stored as
         * given, with no check of its range.
         */
        private int videoRtpBytes;
        private int audioRtcpBytes;
        private int videoRtpCnt;
        private int audioRtcpCnt;
        private int audioRtpBytes;
        private int videoRtcpBytes;
        private int audioRtpCnt;
        private int type;
        private int videoRtcpCnt;

        public static PktStatisticsBean objectFromData(String str) {
            return new Gson().fromJson(str, PktStatisticsBean.class);
        }

        /**
         * Returns null both when the outer JSON cannot be parsed and when key is missing, unlike
         * the keyed array parser below, which returns an empty list.
         */
        public static PktStatisticsBean objectFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), PktStatisticsBean.class);
            } catch (JSONException e) {
                HwLogUtil.e(LOG_TAG, "objectFromData exception.");
                return null;
            }
        }

        /**
         * Parses a JSON array of counter objects, e.g. [{"type":1,"audioRtpCnt":5}] gives one bean
         * with type 1, audioRtpCnt 5 and every other counter 0.
         */
        public static List<PktStatisticsBean> arrayPktStatisticsBeanFromData(String str) {
            List<PktStatisticsBean> pktStatisticsBeanList;
            Type listType = new TypeToken<ArrayList<PktStatisticsBean>>() {}.getType();
            pktStatisticsBeanList = new Gson().fromJson(str, listType);
            return pktStatisticsBeanList;
        }

        public static List<PktStatisticsBean> arrayPktStatisticsBeanFromData(String str, String key) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                List<PktStatisticsBean> pktStatisticsBeanList;
                Type listType = new TypeToken<ArrayList<PktStatisticsBean>>() {}.getType();
                pktStatisticsBeanList = new Gson().fromJson(jsonObject.getString(key), listType);
                return pktStatisticsBeanList;
            } catch (JSONException e) {
                HwLogUtil.e(LOG_TAG, "arrayPktStatisticsBeanFromData exception.");
                return new ArrayList<PktStatisticsBean>();
            }
        }

        public int getAudioRtcpBytes() {
            return this.audioRtcpBytes;
        }

        public int getAudioRtcpCnt() {
            return this.audioRtcpCnt;
        }

        public int getAudioRtpBytes() {
            return this.audioRtpBytes;
        }

        public int getAudioRtpCnt() {
            return this.audioRtpCnt;
        }

        public int getType() {
            return this.type;
        }

        public int getVideoRtcpBytes() {
            return this.videoRtcpBytes;
        }

        public int getVideoRtcpCnt() {
            return this.videoRtcpCnt;
        }

        public int getVideoRtpBytes() {
            return this.videoRtpBytes;
        }

        public int getVideoRtpCnt() {
            return this.videoRtpCnt;
        }

        public void setAudioRtcpBytes(int p) {
            this.audioRtcpBytes = p;
        }

        public void setAudioRtcpCnt(int p) {
            this.audioRtcpCnt = p;
        }

        public void setAudioRtpBytes(int p) {
            this.audioRtpBytes = p;
        }

        public void setAudioRtpCnt(int p) {
            this.audioRtpCnt = p;
        }

        public void setType(int p) {
            this.type = p;
        }

        public void setVideoRtcpBytes(int p) {
            this.videoRtcpBytes = p;
        }

        public void setVideoRtcpCnt(int p) {
            this.videoRtcpCnt = p;
        }

        public void setVideoRtpBytes(int p) {
            this.videoRtpBytes = p;
        }

        public void setVideoRtpCnt(int p) {
            this.videoRtpCnt = p;
        }
    }
}
